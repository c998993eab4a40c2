/*
 * Variant of FillGapBaseActivity whose header keeps scrolling up until it reaches the top, instead
 * of stopping below the action bar.
 */
package com.obvitor.storeapp.utilities;

import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;

public abstract class FillGap2BaseActivity<S extends Scrollable> extends FillGapBaseActivity<S> {

    @Override
    protected float getHeaderTranslationY(int scrollY) {
        // The value is clamped to zero or more. With 300 px of flexible space and a 60 px bar,
        // scrollY 100 gives 140, and any scrollY of 240 or more gives 0.
        return ScrollUtils.getFloat(-scrollY + mFlexibleSpaceImageHeight - mHeaderBar.getHeight(), 0, Float.MAX_VALUE);
    }
}
