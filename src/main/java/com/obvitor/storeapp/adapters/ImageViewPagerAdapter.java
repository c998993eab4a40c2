package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvitor.storeapp.fragments.ImageGalleryFragment;

import java.util.List;

/**
 * Pages of the full-screen image gallery, one ImageGalleryFragment per image URL. Each page is
 * numbered from 1, so it shows e.g. "1 / 5".
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> images;

    public ImageViewPagerAdapter(FragmentManager fm, Context context, List<String> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageGalleryFragment.newInstance(images.get(position), position + 1, images.size());
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
