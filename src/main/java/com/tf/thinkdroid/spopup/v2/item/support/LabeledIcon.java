package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The image of a button that shows only an image: its icon, widened to the button's word where the
 * word is wider, with the word written in white in its middle. Without a word it is the icon.
 */
public class LabeledIcon extends Drawable {

	/** Gives the button its icon with its word; the button drops its side padding, so the word has its whole width. */
	public static void show(ImageView button, Drawable icon, CharSequence word) {
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
		button.setImageDrawable(of(button.getContext(), icon, word));
	}

	/** The icon with the word of its button or menu item. */
	public static Drawable of(Context context, Drawable icon, CharSequence word) {
		return new LabeledIcon(context, icon, word);
	}

	private final Drawable icon;
	private final String word;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int padding;
	private final float textSize;
	private final float wordWidth;

	private LabeledIcon(Context context, Drawable icon, CharSequence word) {
		this.icon = icon;
		this.word = word == null ? "" : word.toString();
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		textSize = 12 * density;
		paint.setTextSize(textSize);
		wordWidth = paint.measureText(this.word);
		padding = (int) (2 * density);
	}

	@Override
	public int getIntrinsicWidth() {
		int width = icon.getIntrinsicWidth();
		return word.isEmpty() ? width : Math.max(width, (int) wordWidth + 2 * padding);
	}

	@Override
	public int getIntrinsicHeight() {
		return icon.getIntrinsicHeight();
	}

	/** Draws the icon in the middle of the button, as wide as the word or, a little narrower, as the button. */
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = Math.min(bounds.width() - padding, getIntrinsicWidth());
		int height = Math.min(bounds.height(), getIntrinsicHeight());
		icon.setBounds(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + (width + 1) / 2, bounds.centerY() + (height + 1) / 2);
		icon.draw(canvas);
		if (!word.isEmpty()) {
			// a word wider than the button is written smaller
			paint.setTextSize(textSize * Math.min(1, Math.max(0, width - 2 * padding) / wordWidth));
			canvas.drawText(word, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean isStateful() {
		return icon.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return icon.setState(state);
	}

	@Override
	public void setAlpha(int alpha) {
		icon.setAlpha(alpha);
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		icon.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
