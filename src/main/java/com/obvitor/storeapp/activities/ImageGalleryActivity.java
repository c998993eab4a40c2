/*
 * Shows a swipeable pager of image strings passed as numbered extras, starting at a requested
 * slide.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ImageViewPagerAdapter;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends AppCompatActivity {
    List<String> images = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        // The activity requires extras. It reads MAX_NUMBER entries under keys IMAGE0, IMAGE1 and
        // so on, and any missing key adds the FALSE marker instead of being skipped.
        for (int i = 0; i < getIntent().getExtras().getInt(Constants.MAX_NUMBER, 0); i++) {
            images.add(getIntent().getExtras().getString(Constants.IMAGE + i, Constants.FALSE));
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // With a count of 0, no adapter is set and the pager stays empty; only a debug log is
        // written.
        if (images.size() > 0) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager(), this, images));
            // "sliderNumber" selects the first page shown, defaulting to 0.
            viewPager.setCurrentItem(getIntent().getIntExtra("sliderNumber", 0));
        } else {
            if(Constants.DEBUG) Log.e(Constants.LOG_TAG, "No Image");
        }
    }
}
