/*
 * Draws a comment as a filled bubble with three rounded corners and a cut bottom-right corner that
 * shows a fold. The fill and border colours come from a style chosen by the comment's author id,
 * and a selected comment gets a fixed border colour and a wider stroke. The comment's button text
 * is then drawn near the top-left corner, inset by the shared padding. One Paint, Path and RectF
 * are created on first use and reused on every call, and the paint's style, colour, stroke width
 * and text size are put back at the end.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowCommentStyle;

public final class CommentPainter {
	/**
	 * Sizes and colours are read from resources once, when the painter is created.
	 */
	private final float cornerRadius = CommentDimens.resources.getDimension(R.dimen.show_commentbubble_rounding_radius);
	private final float foldSize = CommentDimens.resources.getDimension(R.dimen.show_commentbubble_fold_size);
	private final float borderWidth = CommentDimens.resources.getDimension(R.dimen._5dp);
	private final float selectedBorderWidth = CommentDimens.resources.getDimension(R.dimen._6dp);
	private final int selectedBorderColor = CommentDimens.resources.getColor(R.color.show_bubble_bg_select);
	private final float textSize = CommentDimens.getMargin();
	private final int textColor = CommentDimens.resources.getColor(R.color.show_bubble_text_color);
	
	private Paint paint;
	private Path path;
	private RectF bounds;

	public final boolean drawComment(Canvas canvas, ShowComment comment, RectF rect) {
		if (this.paint == null) {
			this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		Paint paint = this.paint;
		Style prePaintStyle = paint.getStyle();
		int preColor = paint.getColor();
		float preTextSize = paint.getTextSize();
		float preStrokeWidth = paint.getStrokeWidth();
		
		// The author id selects the style that supplies the background and the unselected border
		// colour.
		ShowCommentStyle style = ShowCommentStyle.fromIndex(comment.getAuthorId());
		
		if (this.path == null) {
			this.path = new Path();
		}
		// The reused path must be reset, or each drawn comment would keep the outlines of every
		// earlier one.
		this.path.reset();
		Path path = this.path;
		
		if (this.bounds == null) {
			this.bounds = new RectF();
		}
		RectF bounds = this.bounds;
		
		float cornerRadius = this.cornerRadius;
		float foldSize = this.foldSize;
		float left = rect.left;
		float top = rect.top;
		float right = rect.right;
		float bottom = rect.bottom;

		// Draw path (round-rect)
		bounds.set(left, top, left + cornerRadius, top + cornerRadius);
		path.arcTo(bounds, 180, 90);
		path.lineTo(right - cornerRadius, top);
		bounds.set(right -cornerRadius, top, right, top + cornerRadius);
		path.arcTo(bounds, 270, 90);
		// The bottom-right corner is cut diagonally by foldSize instead of being rounded.
		path.lineTo(right, bottom - foldSize);
		path.lineTo(right - foldSize, bottom);
		path.lineTo(left + cornerRadius, bottom);
		bounds.set(left, bottom - cornerRadius, left + cornerRadius, bottom);
		path.arcTo(bounds, 90, 90);
		// Closing the path adds the left edge back to the starting arc.
		path.close();
		
		// Fill the path
		paint.setStyle(Style.FILL);
		paint.setColor(style.getBackgroundColor());
		canvas.drawPath(path, paint);

		// Draw path (folding)
		path.moveTo(rect.right - foldSize, rect.bottom);
		path.lineTo(rect.right - foldSize, rect.bottom - foldSize);
		path.lineTo(rect.right, rect.bottom - foldSize);

		// Draw border
		if (comment.isSelected) {
			paint.setStyle(Style.STROKE);
			paint.setColor(selectedBorderColor);
			paint.setStrokeWidth(selectedBorderWidth);
		} else {
			paint.setStyle(Style.STROKE);
			paint.setColor(style.getBorderColor());
			paint.setStrokeWidth(borderWidth);
		}
		canvas.drawPath(path, paint);

		// Draw text
		paint.setStyle(Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String buttonText = comment.getButtonText();
		// The text is measured with the layout's text paint but drawn with this paint at textSize.
		Paint textPaint = CommentLayout.getTextPaint();
		Rect textBounds = new Rect();
		textPaint.getTextBounds(buttonText, 0, buttonText.length(), textBounds);
		float padding = CommentDimens.getPadding();
		float x = rect.left + padding;
		// textBounds.top is negative, so its absolute value lowers the baseline until the glyph
		// tops sit one padding below the bubble; with padding 8, top 100 and textBounds.top -14
		// the baseline is 122.
		float y = padding + rect.top + Math.abs(textBounds.top);
		PointF position = new PointF();
		position.set(x, y);
		canvas.drawText(buttonText, position.x, position.y, paint);

		// Restore paint
		paint.setColor(preColor);
		paint.setStyle(prePaintStyle);
		paint.setStrokeWidth(preStrokeWidth);
		paint.setTextSize(preTextSize);
		
		// Always reports success.
		return true;
	}
}
