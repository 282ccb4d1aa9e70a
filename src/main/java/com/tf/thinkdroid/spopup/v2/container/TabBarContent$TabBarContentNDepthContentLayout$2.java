/*
 * Height animation that grows the depth layout from its last applied height toward the full space
 * below the action bar. Each frame recomputes maxHeight from the decor view, the action bar and
 * the top margin, so a window resize during the animation is followed.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class TabBarContent$TabBarContentNDepthContentLayout$2 extends Animation
{

    final TabBarContent$TabBarContentNDepthContentLayout layout;

    TabBarContent$TabBarContentNDepthContentLayout$2(TabBarContent$TabBarContentNDepthContentLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {

        Activity activity = (Activity) layout.owner.context;
        View contentView = activity.getWindow().getDecorView();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int actionBarHeight = 0;
        if (activity.getActionBar().isShowing())
        {
            actionBarHeight = activity.getActionBar().getHeight();
        }

        int topLayoutMargin = layout.resources.getDimensionPixelSize(R.dimen.spopup_top_layout_margin);

        TabBarContent.maxHeight = contentView.getHeight() - actionBarHeight - topLayoutMargin;

        // Linear interpolation from maxLayoutHeight to maxHeight: with maxLayoutHeight 600 and
        // maxHeight 1704, time 0.5 gives (1104 * 0.5) + 600 = 1152.
        int newHeight = (int) ((TabBarContent.maxHeight - layout.owner.depthLayout.maxLayoutHeight) * interpolatedTime)
                + layout.owner.depthLayout.maxLayoutHeight;

        // Goes through the owner, so the frame is dropped unless its animationState is
        // ANIMATION_NONE; setHeight stores a positive height in maxLayoutHeight, so the next frame
        // starts from this one.
        layout.owner.setLayoutHeight(newHeight);

    }
}
