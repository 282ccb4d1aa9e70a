/*
 * Writes scribble shapes as text. The first line is "width,height". The second is the rounded
 * left, top, width and height of the union of the shapes' bounds, and each shape then writes its
 * own text through appendTo. writeShape and writeShapes share this layout, and both grow one RectF
 * by calling unionRects on each computeBounds result. Only writeShape scales that bound by a dpi
 * factor before rounding.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.RectF;

import java.io.IOException;

public final class ScribbleShapeWriter {

  /**
   * An all-zero r1 counts as empty, so dst simply takes r2: r1 (0,0,0,0) with r2 (5,5,10,10) gives
   * (5,5,10,10) rather than stretching to the origin. Otherwise each edge takes the min or max,
   * and an inverted pair is swapped so left <= right and top <= bottom. dst may be r1 itself.
   */
  private static void unionRects(RectF r1, RectF r2, RectF dst) {
    if (r1.left != 0 || r1.top != 0 || r1.right != 0 || r1.bottom != 0) {
      float l, t, r, b;
      l = Math.min(r1.left, r2.left);
      t = Math.min(r1.top, r2.top);
      r = Math.max(r1.right, r2.right);
      b = Math.max(r1.bottom, r2.bottom);
      if (r < l) {
        float tmp = r;
        r = l;
        l = tmp;
      }
      if (b < t) {
        float tmp = b;
        b = t;
        t = tmp;
      }
      dst.set(l, t, r, b);
    } else {
      dst.set(r2);
    }
  }

  public static void writeShape(Appendable writer, ScribbleShape shape, int width, int height, Float dpi_scale) throws IOException {
    writer.append(String.valueOf(width)).append(",").append(String.valueOf(height));
    
    RectF shapeBound = new RectF();
    RectF allShapeBound = shapeBound == null ? new RectF() : shapeBound;
    RectF bounds = new RectF();
    shape.computeBounds(bounds, true);
    unionRects(allShapeBound, bounds, allShapeBound);
    
    // A null or zero factor leaves the bound unscaled; a factor of 1.5 turns left 10 into 15
    // before rounding.
    if (dpi_scale != null && dpi_scale != 0.f) {
      shapeBound.left *= dpi_scale;
      shapeBound.top *= dpi_scale;
      shapeBound.right *= dpi_scale;
      shapeBound.bottom *= dpi_scale;
    }
    // Width and height are rounded on their own, not derived from the rounded edges.
    writer.append("\n").append(String.valueOf(Math.round(shapeBound.left))).append(",").append(String.valueOf(Math.round(shapeBound.top)))
          .append(",").append(String.valueOf(Math.round(shapeBound.width()))).append(",").append(String.valueOf(Math.round(shapeBound.height())));
    
    writer.append("\n");
    shape.appendTo(writer);
  }

  public static void writeShapes(Appendable writer, ScribbleShape[] shapes, int width, int height, Float dpi_scale) throws IOException {
    writer.append(String.valueOf(width)).append(",").append(String.valueOf(height));
    RectF shapeBound = new RectF();
    // With null shapes the bound stays all-zero, so the header reads 0,0,0,0.
    if (shapes != null) {
      unionShapeBounds(shapes, shapeBound);
    }
    writer.append("\n").append(String.valueOf(Math.round(shapeBound.left))).append(",").append(String.valueOf(Math.round(shapeBound.top)))
          .append(",").append(String.valueOf(Math.round(shapeBound.width()))).append(",").append(String.valueOf(Math.round(shapeBound.height())));
    
    int cnt = shapes != null ? shapes.length : 0;
    if (cnt > 0) {
      // Each shape starts on its own line after the header, and no dpi scaling is applied here.
      for (int i = 0; i < cnt; i++) {
        writer.append("\n");
        shapes[i].appendTo(writer);
      }
    }
  }

  private static void unionShapeBounds(ScribbleShape[] shapes, RectF shapeBound) {
    RectF allShapeBound = shapeBound == null ? new RectF() : shapeBound;
    RectF bounds = new RectF();
    for (ScribbleShape shape : shapes) {
      shape.computeBounds(bounds, true);
      unionRects(allShapeBound, bounds, allShapeBound);
    }
  }

}
