/*
 * Height animation that shrinks the depth layout linearly from maxHeight down to fullHeight
 * through the owner's setLayoutHeight; for example, maxHeight 1704 and fullHeight 900 at time 0.25
 * give 1704 - 804 * 0.25 = 1503.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class TabBarContent$TabBarContentNDepthContentLayout$3 extends Animation
{

    final TabBarContent$TabBarContentNDepthContentLayout layout;

    TabBarContent$TabBarContentNDepthContentLayout$3(TabBarContent$TabBarContentNDepthContentLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {

        int newHeight = (int) (TabBarContent.maxHeight - (TabBarContent.maxHeight - layout.fullHeight) * interpolatedTime);
        layout.owner.setLayoutHeight(newHeight);

    }
}
