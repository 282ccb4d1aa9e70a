/*
 * Builds a horizontal bar at the fixed header height with its own background. Children added
 * through single-argument addView are centered vertically. The nested Button, ImageButton and
 * Label classes apply the bar's backgrounds, white text and text size, so they can be placed in it
 * directly.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * Action bar layout.
 */
public class TFActionBar extends LinearLayout {

    public TFActionBar(Context context) {
        super(context);
        init();
    }

    public TFActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Context.
     */
    private Context context;

    /**
     * Shared by both constructors. It fills the parent's width, takes its height in pixels from
     * the header-height dimension, and clears padding so children sit flush with the edges.
     */
    private void init() {
        context = getContext();
        int height = context.getResources().getDimensionPixelSize(R.dimen.doc_manager_file_list_header_height);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0,0,0,0);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_background));
    }

    /**
     * Gives each child vertical centering. A child without layout params gets wrap-content params
     * centered vertically. Existing LinearLayout params keep their horizontal gravity bits because
     * CENTER_VERTICAL is ORed in. Any other params type goes through unchanged.
     */
    @Override
    public void addView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            params = layoutParams;
        }
        else if (params instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) params;
            layoutParams.gravity |= Gravity.CENTER_VERTICAL;
        }
        addView(child, params);
    }

    /**
     * Button of the actionbar.
     */
    public static class Button extends android.widget.Button {

        public Button(Context context) {
            super(context);

            Resources res = getContext().getResources();
            setBackgroundDrawable(res.getDrawable(R.drawable.generic_menu_background));
            setTextColor(res.getColor(R.color.white));
            // The integer resource is passed to setTextSize(float), so it is read as scaled
            // pixels.
            setTextSize(res.getInteger(R.integer.actionbar_button_text_size));
        }

        /**
         * Only delegates to the superclass, so drawing is unchanged.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * ImageButton.
     */
    public static class ImageButton extends android.widget.ImageButton {
        public ImageButton(Context context) {
            super(context);
            init();
        }

        public ImageButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ImageButton(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            Resources res = getContext().getResources();
            setBackgroundDrawable(res.getDrawable(R.drawable.generic_button_background));
        }

        /**
         * Returning false tells the framework this view does not draw the alpha itself, so the
         * framework applies it.
         */
        @Override
        protected boolean onSetAlpha(final int alpha) {
            return false;
        }
    }

    /**
     * Label.
     */
    public static class Label extends TextView {

        public Label(Context context) {
            super(context);
            init();
        }

        public Label(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public Label(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            setTextColor(getContext().getResources().getColor(R.color.white));
            setTextSize(getContext().getResources().getInteger(R.integer.actionbar_button_text_size));
            // Padding is in raw pixels: five on the left and right, none above or below.
            setPadding(5, 0, 5, 0);
        }
    }
}
