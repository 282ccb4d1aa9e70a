/*
 * Reacts to the lightness and transparency seek bars of a NaturalColorChooserItem. It writes their
 * positions into the item's color state while they move and commits through onAction when a drag
 * ends.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.widget.SeekBar;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    final NaturalColorChooserItem item;

    protected SeekBarChangeHandler(NaturalColorChooserItem item) {
        this.item = item;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar with id 1 sets lightness as progress over the lightness bar's max, so 250 of
        // 1000 gives 0.25; any other bar is treated as transparency.
        if (seekBar.getId() == 1) {
            int hueSeekBarMax = this.item.lightnessSeekBar.getMax();
            float hueValue = 1.0F * progress / hueSeekBarMax;
            this.item.lightnessProgress = progress;
            this.item.hsl[2] = hueValue;
            this.item.updateColor();
            if (this.item.alphaEnabled && this.item.currentColor != null) {
                this.item.applyAlpha();
            }
        }
        else {
            int alphaSeekBarMax = this.item.transparencySeekBar.getMax();
            // Transparency is inverted into alpha: progress 40 of 100 gives 255 - round(102) =
            // 153, and progress 0 gives fully opaque 255.
            int alphaColor = 255 - Math.round(255.0F * progress / alphaSeekBarMax);
            this.item.alpha = alphaColor;
            this.item.applyAlpha();
            this.item.transparencyProgress = progress;
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.item.onAction(null);
    }
}
