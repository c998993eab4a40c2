/*
 * Shows one gallery image with a "position / count" label above it. newInstance packs the URL,
 * position and count into the fragment's arguments bundle, and onCreate reads them back into
 * fields. onCreateView inflates the layout, fills the label and starts an asynchronous Glide load.
 * The first load goes into a SimpleTarget that copies the finished drawable into the image view;
 * if it fails, a second load of the same URL goes straight into that view.
 */
package com.obvitor.storeapp.fragments;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

public class ImageGalleryFragment extends Fragment {
    String imageUrl;
    int positon;
    int count;

    /**
     * The values travel in the arguments Bundle rather than a constructor, so the system can
     * recreate the fragment with them; onCreate expects all three keys to be present.
     */
    public static ImageGalleryFragment newInstance(String imageUrl, int position, int count) {
        ImageGalleryFragment fragmentFirst = new ImageGalleryFragment();
        Bundle args = new Bundle();
        args.putString(Constants.LINK, imageUrl);
        args.putInt("POSITION", position);
        args.putInt("COUNT", count);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built through newInstance, since getArguments() is otherwise
        // null; a missing int key reads back as 0.
        imageUrl = getArguments().getString(Constants.LINK);
        positon = getArguments().getInt("POSITION");
        count = getArguments().getInt("COUNT");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.item_image_gallery, container, false);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        new Picasso.Builder(getActivity()).build().shutdown();

        // The label shows the values exactly as passed, with no offset added: position 3 and count
        // 10 give "3 / 10".
        TextView tv = (TextView) view.findViewById(R.id.lbl_position);
        tv.setTypeface(AppController.Fontiran);

        ((TextView) view.findViewById(R.id.lbl_position)).setText(positon + " / " + count);

        // fitCenter scales the image to fit inside the target while keeping its aspect ratio; view
        // is final so the callbacks can still find the image view after onCreateView has returned.
        Glide.with(getActivity()).load(imageUrl)
                .fitCenter()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the same URL is requested again, this time with the ImageView
                        // itself as the target, so Glide sets the view directly instead of going
                        // through these callbacks.
                        Glide.with(getActivity()).load(imageUrl)
                                .fitCenter()
                                .into(((ImageView) view.findViewById(R.id.image)));


                    }

                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(glideDrawable);
                    }
                });


        return view;
    }
}
