package com.obvitor.storeapp.utilities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView placed inside a ScrollView. It lays out all its rows at their full height and
 * leaves scrolling to the outer ScrollView.
 */
public class NestedRcyclerView extends RecyclerView {

    public NestedRcyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A ScrollView measures its child with no height limit; asking for "at most a very large
        // height" makes the grid as tall as all its rows.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
