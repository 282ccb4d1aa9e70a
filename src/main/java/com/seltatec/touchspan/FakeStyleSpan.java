/*
 * Bold is drawn with the paint's fake-bold flag and italic with a horizontal skew of -0.25, which
 * leans glyphs to the right; other style bits are ignored.
 */
package com.seltatec.touchspan;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * StyleSpan that always renders bold and italic as fake styles, whatever the typeface.
 */
class FakeStyleSpan extends StyleSpan {

  public FakeStyleSpan(int style) {
    super(style);
  }

  public FakeStyleSpan(Parcel src) {
    super(src);
  }

  private static void apply(Paint paint, int style) {
    if ((style & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }
    if ((style & Typeface.ITALIC) != 0) {
      paint.setTextSkewX(-0.25f);
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    apply(ds, getStyle());
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    // Applied while measuring as well as drawing, so both use the same paint settings.
    apply(paint, getStyle());
  }
}
