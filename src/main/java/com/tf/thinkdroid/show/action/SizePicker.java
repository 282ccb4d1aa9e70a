package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * SizePicker, made of a size preview and a seekBar.
 */
class SizePicker extends LinearLayout {

    private PenSizePreview preview;
    private SeekBar seekBar;

    /**
     * Creates SizePicker instance.
     * 
     * @param context  context
     */
    public SizePicker(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * Creates SizePicker instance.
     * 
     * @param context  context
     * @param attrs  attributes
     */
    public SizePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context);
    }

    private void buildLayout(Context context) {

        // build seekBar
        SeekBar seekBar = new SeekBar(context);
        // Padding equal to the thumb offset leaves room for the thumb at both ends of the track.
        int padding = seekBar.getThumbOffset();

        seekBar.setPadding(padding, 0, padding, 0);  //horizontal padding

        // Every progress change, from the user or from setValue, redraws the preview.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // build previewView
        PenSizePreview pp = new PenSizePreview(context);

        // build container
        FrameLayout preContainer = new FrameLayout(context);
        preContainer.addView(pp);

        // add preview container and seekBar
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER;
        addView(preContainer, params);
        // The seekBar fills the width; the preview container takes the weighted share and stays
        // centered.
        addView(seekBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // set views 
        preview = pp;
        // Both fields must be set before updatePreview runs, since it reads them.
        this.seekBar = seekBar;

        // Syncs the preview with the seekBar's starting progress.
        updatePreview();
    }

    /**
     * Updates the preview with the seekBar's progress.
     */
    final void updatePreview() {
        int progress = seekBar.getProgress();
        PenSizePreview preview = this.preview;
        // Negative progress is shown as size 0.
        if (progress < 0) {
            progress = 0;
        }
        // Redraws only when the size actually changed. maxSize only grows here; setMaxValue resets
        // it.
        if (preview.penSize != progress) {
            preview.penSize = progress;
            // the preview's maximum grows with the pen size
            if (preview.maxSize < progress) {
                preview.maxSize = progress;
            }
            preview.invalidate();
        }
    }

    /**
     * Gets current value of the seekBar.
     * 
     * @return the current value of the seekBar
     */
    public final int getValue() {
        return seekBar.getProgress();
    }

    /**
     * Set value to the seekBar.
     * 
     * @param value value
     */
    public final void setValue(int value) {
        seekBar.setProgress(value);
    }

    /**
     * Sets the maximum of the seekBar and the preview to a fixed 128; the argument is ignored.
     * 
     * @param value maximum value
     */
    public final void setMaxValue(int value) {
        seekBar.setMax(128);
        PenSizePreview preview = this.preview;
        if (preview.maxSize != 128) {
            preview.maxSize = 128;
            // A pen size above the new maximum is clamped, e.g. 200 becomes 128.
            if (preview.penSize > 128) {
                preview.penSize = 128;
            }
            preview.requestLayout();
        }
    }
}
