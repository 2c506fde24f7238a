package org.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The "depth" page animation: the next page fades in and grows from behind the leaving one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving out to the left behaves as a normal slide
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page coming in: held in place against the slide, faded and scaled by distance
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
