/*
 * Turns touches on a color field into hue and saturation for the owning NaturalColorChooserItem,
 * and draws a pointer bitmap at the last touch point. On each move or release, the touch is
 * clamped to the picker's size and stored in the item's static pointerX/pointerY. It is then
 * mapped to fractions for setHueAndSaturation, lightness is reset to the middle, and the lightness
 * and transparency seek bars are synced. A release also commits through onAction and selects tab
 * 1, while a press only stops enclosing ScrollViews from taking over the drag.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.R;

/**
 * The ColorPointerView is a simple View that receives MotionEvents
 * and changes the selected color based on the touch position.
 *
 */

final class ColorPointerView extends View {
    final NaturalColorChooserItem item;

    public ColorPointerView(NaturalColorChooserItem item, Context context) {
        super(context);
        this.item = item;
        this.setBackgroundResource(R.drawable.spopup_color_field_background);
    }

    /**
     * Clamping to 0..pickerWidth and 0..pickerHeight keeps both fractions within 0..1.
     * pointerX/pointerY are static, so every instance draws its pointer at the same spot.
     */
    private void updateFromTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        x = (x < 0.0F) ? 0.0F : x;
        y = (y < 0.0F) ? 0.0F : y;

        x = (x > this.item.pickerWidth) ? this.item.pickerWidth : x;
        y = (y > this.item.pickerHeight) ? this.item.pickerHeight : y;
        NaturalColorChooserItem.pointerX = x;
        NaturalColorChooserItem.pointerY = y;

        float xPosition;
        // In RTL the left edge is the high end: with pickerWidth 200 and x 50, xPosition is 0.75
        // instead of 0.25.
        if (RtlUtils.isRtlContext(this.item.mContext)) {
            xPosition = (this.item.pickerWidth - x) * 1.0F / this.item.pickerWidth;
        }
        else {
            xPosition = (x) * 1.0F / this.item.pickerWidth;
        }

        // Inverted so the top edge gives 1 and the bottom edge gives 0.
        float yPosition = 1.0F - y / this.item.pickerHeight;
        this.item.setHueAndSaturation(xPosition, yPosition);
        // Lightness goes back to the midpoint after every touch, and the progress below becomes
        // round(0.5 * 1000) = 500.
        this.item.hsl[2] = 0.5F;
        if (this.item.alphaEnabled) {
            // A fully transparent alpha is reset to opaque 255, and the transparency bar to
            // progress 0, which SeekBarChangeHandler maps back to 255.
            if (this.item.alpha == 0) {
                this.item.alpha = 255;
                this.item.transparencySeekBar.setProgress(0);
            }
            this.item.applyAlpha();
        }
        this.invalidate();
        int progress = Math.round(this.item.hsl[2] * 1000.0F / 1.0F);
        this.item.lightnessSeekBar.setProgress(progress);
    }

    private void setParentScrollDisabled(boolean isDisabled) {
        ViewParent parentView;
        // Walks every ancestor, not only the nearest, so all enclosing ScrollViews leave the drag
        // to this view.
        for (parentView = this.getParent(); parentView != null; parentView = parentView.getParent()) {
            if (parentView instanceof ScrollView) {
                ((ScrollView)parentView).requestDisallowInterceptTouchEvent(isDisabled);
            }
        }

    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = NaturalColorChooserItem.pointerX;
        float y = NaturalColorChooserItem.pointerY;
        Bitmap bitmap = BitmapFactory.decodeResource(this.item.mContext.getResources(), R.drawable.spopup_color_pointer);
        // Subtracting half the bitmap's size centers the pointer image on the stored point.
        canvas.drawBitmap(bitmap, x - (float)(bitmap.getWidth() / 2), y - (float)(bitmap.getHeight() / 2), null);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press only blocks parent scrolling; the color itself changes on move and on
            // release.
            case MotionEvent.ACTION_DOWN: {
                setParentScrollDisabled(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                updateFromTouch(event);
                // The release commits the chosen color and switches the shared tab selection to
                // index 1.
                this.item.onAction(null);
                this.item.tabSelection.select(1);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateFromTouch(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                this.setParentScrollDisabled(false);
                break;
            }
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }
}
