package com.obvitor.storeapp.utilities;

import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;

import com.obvitor.storeapp.R;

/**
 * Parent of the FillGap screens; gives them the action bar height of the current theme.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The theme's actionBarSize in pixels, or -1 when the theme does not set it.
     */
    protected int getActionBarSize() {
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionBarSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionBarSize;
    }
}
