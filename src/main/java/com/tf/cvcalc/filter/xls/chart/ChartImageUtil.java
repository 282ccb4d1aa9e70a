/*
 * Renders a hosted chart shape into a picture. A platform-specific ChartImageHelper is loaded by
 * reflection, and the shape's bounds are turned into a pixel size. The helper then draws the chart
 * object and its data into image bytes, which are wrapped in a TFPicture flagged as a chart image.
 * Non-chart shapes, a null result from the helper and any thrown error all end in a null return;
 * errors are logged and not rethrown.
 */
package com.tf.cvcalc.filter.xls.chart;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.MemoryUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.spreadsheet.dex.ChartImageHelper;
import com.tf.spreadsheet.doc.util.SizeUtil;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;

/** 차트 도형을 이미지로 만들어 TFPicture 로 리턴한다.
 */
public class ChartImageUtil {
    public static TFPicture makeChartImage(CVHostControlShape shape, ShapeBounds bounds) {
        // A fallback size of 100 by 100 pixels, used again when the computed bounds give a zero
        // dimension.
        int cx = 100;
        int cy = 100;
        String cn = (MemoryUtil.isAndroid()
            ? "com.tf.thinkdroid.calcchart.view.filter.xls.AndroidChartImageHelper"
            : "com.tf.cvchart.view.filter.SwingChartImageHelper");
        
        try {
            // The helper class is named as a string and obtained through its static getInstance
            // method, so this class has no compile-time link to either the Android or the Swing
            // chart view.
            ChartImageHelper imageHelper = (ChartImageHelper)Class.forName(cn).getMethod("getInstance").invoke(null);
            if (shape.isChart()) {
                ChartObject chartObject = (ChartObject)shape.getHostedObject();
                int w = 0;
                int h = 0;

                if (bounds instanceof RectangularBounds) {
                    w = ((RectangularBounds)bounds).getWidth();
                    h = ((RectangularBounds)bounds).getHeight();
                } else if (bounds instanceof ChildBounds) {
                    Rectangle pRect = shape.getParentRect();
                    if (pRect == null) {
                        IShape child = shape;

                        // With no parent rectangle, the loop climbs every enclosing GroupShape and
                        // keeps the rectangle of the last one with rectangular bounds, so the
                        // outermost such group supplies the reference size.
                        while (child.getContainer() instanceof GroupShape) {
                            child = (IShape)child.getContainer();

                            if (child.getBounds() instanceof RectangularBounds) {
                                pRect = ((RectangularBounds)child.getBounds()).getRect();
                            }
                        }
                    }
                    RatioBounds rb = ((ChildBounds)bounds).ratioBounds;

                    // Ratio bounds are fractions of the parent; the parent offset does not affect the size.
                    // Width 1000 at x 200 with left 0.1 and right 0.6 gives 1000 * 0.5 =
                    // 500.
                    w = (int) (pRect.width * (rb.right - rb.left));
                    h = (int) (pRect.height * (rb.bottom - rb.top));
                }

                // Sizes from the bounds are converted to pixels by SizeUtil before rendering.
                cx = SizeUtil.toPixel(w);
                cy = SizeUtil.toPixel(h);

                if ((cx == 0) || (cy == 0)) {
                    TFLog.logSevere(Category.CALC, "Chart bounds is invalidate");
                    cx = 100;
                    cy = 100;
                }

                // Rendering receives the chart object, its chartData and the final pixel size.
                byte[] imageBytes = imageHelper.makeByteArrayOfChartImage(chartObject, chartObject.chartData, cx, cy);

                if (imageBytes != null) {
                    TFPicture picture = new TFPicture(RoBinary.fromBytes(imageBytes), 4);
                    picture.chartImage = true;

                    return picture;
                }
            }
        } catch (Throwable e) {
            // 이미지를 만들지 못해도 예외를 던지지 않고 null 을 리턴한다.
            TFLog.logSevere(Category.CALC, e.getMessage(), e);
        }
        return null;
    }
}
