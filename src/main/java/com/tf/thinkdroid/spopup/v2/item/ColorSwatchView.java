/*
 * Draws a fixed-size colour swatch for a TwoPartItem: a filled rectangle inset on every side,
 * outlined in the border colour. Its width, height and inset come from dimension resources read
 * once in the constructor. onMeasure always reports that size, whatever the parent asks for.
 * setColor replaces the colour and invalidates, so the next onDraw repaints with it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import com.tf.thinkdroid.R;

final class ColorSwatchView extends View {
  final TwoPartItem owner;
  protected Paint paint = new Paint();
  private RectF rect = new RectF();
  /**
   * A null initial colour is stored as 0 so onDraw has a value to unbox.
   */
  protected Integer color;
  protected int width;
  protected int height;
  protected float inset;
  
  public ColorSwatchView(TwoPartItem twoPartItem, Context context, Integer initialColor) {
    super(context);
    owner = twoPartItem;
    if (initialColor == null)
      this.color = Integer.valueOf(0);
    else
      this.color = initialColor;

    width = owner.mRes.getDimensionPixelSize(R.dimen.spopup_color_swatch_width);
    height = owner.mRes.getDimensionPixelSize(R.dimen.spopup_color_swatch_height);
    inset = twoPartItem.mRes.getDimension(R.dimen.spopup_color_swatch_inset);

    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(width, height);
    layoutparams.gravity = Gravity.CENTER;
    setLayoutParams(layoutparams);
  }

  public final void setColor(Integer newColor) {
    this.color = newColor;
    invalidate();
  }

  public final void onDraw(Canvas canvas) {
    this.paint.setAntiAlias(true);
    this.paint.setColor(this.color.intValue());
    this.paint.setStyle(Paint.Style.FILL);
    // The fill and the outline use the same rect. With a 40x20 view and an inset of 2, it spans
    // from 2,2 to 38,18.
    this.rect.set(this.inset, this.inset, getWidth() - this.inset, getHeight() - this.inset);
    canvas.drawRect(this.rect, this.paint);
    // The one Paint is reused, so its colour and style are reset for the stroke pass.
    this.paint.setColor(owner.mRes.getColor(R.color.spopup_color_swatch_border));
    this.paint.setStyle(Paint.Style.STROKE);
    this.rect.set(this.inset, this.inset, getWidth() - this.inset, getHeight() - this.inset);
    canvas.drawRect(this.rect, this.paint);
  }

  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(this.width, this.height);
  }
}
