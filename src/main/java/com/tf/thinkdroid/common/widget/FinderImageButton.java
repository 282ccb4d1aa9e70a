package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;

/**
 * Image button and alpha value is distinguished by enable
 */
final class FinderImageButton extends ImageButton {

    /** a parent view */
    final FinderView finder;

    /**
     * Constructor
     *
     * @param finder A parent view.
     * @param context Context
     * @param imgResId The image resource id to use
     * @param description A content description that explains the purpose of this view
     */
    private FinderImageButton(FinderView finder, Context context, int imgResId, String description) {
        super(context);
        this.finder = finder;
        finder.setGravity(Gravity.CENTER);
        setImageResource(imgResId);
        setContentDescription(description);
    }

    /**
     * The byte argument is ignored; it only tells this package-level constructor apart from the
     * private one.
     */
    FinderImageButton(FinderView finder, Context context, int imgResId, String description, byte unused) {
        this(finder, context, imgResId, description);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is set first; alpha then follows it, 1 when enabled and 0.4 when
        // disabled.
        super.setEnabled(enabled);

        if (enabled) {
            setAlpha(1f);
        } else {
            setAlpha(0.4f);
        }
    }

}
