package com.tf.thinkdroid.show.comment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowUtils;

/**
 * Places a comment button on the slide: its top-left corner is the comment's anchor (EMU) where
 * the slide view draws it at the given scale, and its size is the button text measured with the text paint plus the padding on each
 * side. The button keeps its size in pixels whatever the zoom.
 */
public final class CommentLayout {
    private static Paint textPaint;

    private CommentLayout() {
    }

    /** The paint the button text is measured with, at the comment margin's text size. */
    public static Paint getTextPaint() {
        if (textPaint == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(CommentDimens.getMargin());
            textPaint = paint;
        }
        return textPaint;
    }

    /** Fills bounds with the button's rectangle at scale. */
    public static void computeBounds(ShowComment comment, RectF bounds, float scale) {
        String text = comment.getButtonText();
        Rect textBounds = new Rect();
        getTextPaint().getTextBounds(text, 0, text.length(), textBounds);
        float padding = CommentDimens.getPadding();
        // A comment not placed yet (no anchor) is measured at the origin.
        // The anchor is in EMU, the shapes' unit, mapped to pixels as the slide view maps the slide's size.
        float left = comment.anchor == null ? 0 : ShowUtils.dpToPx(comment.anchor.x * scale);
        float top = comment.anchor == null ? 0 : ShowUtils.dpToPx(comment.anchor.y * scale);
        bounds.set(left, top, left + textBounds.width() + padding * 2, top + textBounds.height() + padding * 2);
    }

    /** The button's rectangle at zoom, written into bounds, or into a new RectF when bounds is null. */
    public static RectF getBounds(ShowComment comment, RectF bounds, float zoom) {
        if (bounds == null) {
            bounds = new RectF();
        }
        computeBounds(comment, bounds, zoom);
        return bounds;
    }
}
