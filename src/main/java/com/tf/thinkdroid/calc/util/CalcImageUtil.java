/*
 * Turns a spreadsheet view into a PNG file that can be shared: either the cells of the current
 * selection on the active sheet, or the single anchored shape or chart that is selected.
 * saveShareImage picks the source, builds a Bitmap through createSheetBitmap or the shape and
 * chart renderers, writes it under the session image directory and recycles it. Shape images are
 * sized from the cell anchor and grown for glow, reflection and rotation, with getRotatedBounds
 * supplying the rotated box. The remaining helpers build flip and rotation matrices, flatten
 * groups, set selection on a whole container and sort shapes into simple and complex ones.
 */
package com.tf.thinkdroid.calc.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.base.TFLog;
import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvcalc.doc.TableControl;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.drawing.util.Measure;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.RenderContext;
import com.tf.thinkdroid.calc.view.CellRenderer;
import com.tf.thinkdroid.calc.view.ShapeViewFactory;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;
import com.tf.thinkdroid.calc.view.ViewCalculator;
import com.tf.thinkdroid.calcchart.view.data.HorizontalPosition;
import com.tf.thinkdroid.calcchart.view.data.VerticalPosition;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.drawing.view.PlainShapeRenderer;
import com.tf.thinkdroid.drawing.view.TextShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A Utility class for the sheet and shape image.
 */
public final class CalcImageUtil {
    /**
     * Gets a bitmap drawn with a sheet.
     */
    private static Bitmap createSheetBitmap(CalcViewerActivity activity) {
        // Only the first range of the selection is drawn; other ranges of a multi-range selection
        // are ignored.
        CalcSheet sheet = activity.getBookView().activeSheet;
        CellRange sheetRange = sheet.getSelection().getRangeAt(0);
        int startCol = sheetRange.getFirstCol();
        int lastCol = sheetRange.getLastCol();
        int pictureWidth = 0;
        
        for (int col = startCol; col <= lastCol; col++) {
            // Column widths are scaled by 7 and padded by 5 before rounding, so a width of 8.43
            // adds round(64.01) = 64 pixels.
            pictureWidth += (int) Math.round(sheet.getColumnWidth(col) * 7 + 5);
        }
        
        int firstRow = sheetRange.getFirstRow();
        int lastRow = sheetRange.getLastRow();
        int picturHeight = 0;
        
        for (int row = firstRow; row <= lastRow; row++) {
            // Row heights are scaled by 96/72, so a height of 15 adds 20 pixels.
            picturHeight += Math.round(sheet.getRowHeight(row) * 96 / 72);
        }
        
        Bitmap bitmap = null;
        
        // An empty total on either axis yields null, because Bitmap.createBitmap rejects a zero
        // size.
        if (pictureWidth != 0 && picturHeight != 0) {
            // RGB_565 has no alpha channel, so the sheet image is opaque and filled with white
            // first.
            bitmap = Bitmap.createBitmap(pictureWidth, picturHeight, Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            
            try {
                GridRenderer gridRenderer = new GridRenderer(activity, 3);
                
                CellRenderer cr = new CellRenderer(activity);
                cr.showSelection = false;
                
                cr.setSize(pictureWidth, picturHeight);
                gridRenderer.setSize(pictureWidth, picturHeight);
                
                // The calculator works at zoom 1.0 with its origin at the range's top-left cell,
                // so pixel positions match the sizes summed above.
                ViewCalculator shapeRectCalc = new ViewCalculator(activity.getBookView(), sheet, 1.0f);
                shapeRectCalc.setOrigin(sheetRange.getFirstRow(), sheetRange.getFirstCol());
                
                RenderContext context = new RenderContext();
                
                gridRenderer.setRectCalculator(shapeRectCalc);
                context.setCalculator(shapeRectCalc);
                
                VerticalPosition top = new VerticalPosition();
                HorizontalPosition left = new HorizontalPosition();
                
                top.index = sheetRange.getFirstRow();
                left.index = sheetRange.getFirstCol();
                
                context.setBackgroundColor(-1);
                
                // locate walks from the start index in top and left up to the picture size,
                // returns the last row or column that fits, and updates index and offset, which
                // are then copied into the context.
                context.lastRow = shapeRectCalc.locate(3, picturHeight, top);
                context.lastColumn = shapeRectCalc.locate(3, pictureWidth, left);
                context.setFirstRow(top.index);
                context.firstColumn = left.index;
                
                context.setColumnOffset(left.offset);
                context.setRowOffset(top.offset);
                
                // Cells are drawn before the grid so the grid lines stay on top of cell fills.
                cr.draw(canvas, context, true, false);
                gridRenderer.draw(canvas, context, true);
                
            } catch (Exception e) {
                // Any failure while rendering discards the partly drawn bitmap, and the caller
                // then treats the result as no image.
                bitmap = null;
            }
        }
        
        return bitmap;
    }
    
    /**
     * Creates a transform matrix, reusing the given one if it is not null.
     */
    public static Matrix createTransformMatrix(Matrix matrix, float left, float top, float width,
            float height, double rotation, boolean flipH, boolean flipV) {

        // A null return means no transform is needed; callers must check for null before using the
        // matrix.
        if (!flipH && !flipV && rotation == 0d) {
            return null;
        }
        
        float halfWidth = width * .5f;
        float halfHeight = height * .5f;
        
        float scaleX = flipH ? -1 : 1;
        float scaleY = flipV ? -1 : 1;
        
        // Draw with an inverted angle if the matrix has odd flip feature. 
        float angle = (float) rotation;
        // With exactly one flip the mirror reverses the sense of rotation, so the angle is negated
        // to keep the visual turn; two flips cancel and keep the sign.
        if (flipH ^ flipV) {
            angle = -angle;
        }
        
        if (matrix == null) { // allocate if it was not given.
            matrix = new Matrix();
        }
        // The steps move the box center to the origin, mirror, rotate and move back, so flipping
        // and rotation happen about the center of the box at (left, top).
        matrix.setTranslate(-left, -top);
        matrix.postTranslate(-halfWidth, -halfHeight);
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(angle);
        matrix.postTranslate(halfWidth, halfHeight);
        matrix.postTranslate(left, top);
        
        return matrix;
    }
    
    /**
     * Saves an image for share. 
     * 
     * @param activity A viewer activity.
     * @param achorObjectOnly If true, an anchor shape on the current sheet will be saved as an image.
     * If false, the current sheet will be saved as an image.
     * 
     * @return The image file is created into the specified path, or null if it could not be created.
     */
    public static File saveShareImage(CalcViewerActivity activity, boolean achorObjectOnly) {
        Bitmap bitmap = null;
        
        if (achorObjectOnly) {
            // Only the first shape of the current shape range is exported.
            IShape shape = activity.getShapeRange().getShape(0);
            ShapeBounds bounds = shape.getBounds();
            
            CalcSheet sheet = activity.getBook().getActiveSheet();
            
            Rect r = new Rect();
            
            // The cast assumes the shape's bounds are cell-anchored; the anchor gives first and
            // last cells plus offsets inside them.
            com.tf.cvcalc.doc.ShapeBounds cvBounds = ((BoundsShape) bounds).getShapeBounds();
            int sRow = cvBounds.firstRow;
            int sCol = cvBounds.firstCol;
            int eRow = cvBounds.lastRow;
            int eCol = cvBounds.lastCol;
            
            ShapeRectCalculator shapeRectCalc = activity.getBookView().getLayoutModel();
            
            int leftRectFromCellRect = shapeRectCalc.getColumnLeft(sCol, false);
            int topRectFromCellRect = shapeRectCalc.getRowTop(sRow, false);
            int startCellRectWidth = shapeRectCalc.getColumnWidth(sCol, false);
            int startCellRectHeight = shapeRectCalc.getRowHeight(sRow, false);
            
            // Column offsets are in 1/1024 of the cell width, so a 64-pixel column with offset 512
            // adds 32 pixels.
            r.left = leftRectFromCellRect + (startCellRectWidth * cvBounds.firstColOffset >> 10);
            // Row offsets are in 1/256 of the cell height, so a 20-pixel row with offset 128 adds
            // 10 pixels.
            r.top = topRectFromCellRect + (startCellRectHeight * cvBounds.firstRowOffset >> 8);
            
            int rightRectFromCellRect = shapeRectCalc.getColumnLeft(eCol, false);
            int bottomRectFromCellRect = shapeRectCalc.getRowTop(eRow, false);
            int endCellRectWidth = shapeRectCalc.getColumnWidth(eCol, false);
            int endCellRectHeight = shapeRectCalc.getRowHeight(eRow, false);
            
            r.right = rightRectFromCellRect + (endCellRectWidth * cvBounds.lastColOffset >> 10);
            r.bottom = bottomRectFromCellRect + (endCellRectHeight * cvBounds.lastRowOffset >> 8);
            
            // A zero width or height means the anchor points were never set, so no file is made.
            if (r.right == r.left || r.bottom == r.top) {
                // the case of that a shape is not set its anchor points.
                return null;
            }
            
            // After this the rectangle starts at 0,0 and right and bottom hold the shape's width
            // and height.
            r.right -= r.left;
            r.bottom -= r.top;
            r.left = 0;
            r.top = 0;
            
            if (shape instanceof CVHostControlShape) {
                ShapeControl shapeControl = ((CVHostControlShape) shape).getControl();
                // Table controls and any host control other than a chart leave the bitmap null, so
                // no file is made for them.
                if (shapeControl != null && !(shapeControl instanceof TableControl)) {
                    if (shapeControl instanceof ChartModel) {
                        ChartModel chart = (ChartModel) shapeControl;
                        
                        Picture picture = new Picture();
                        ChartRenderer chartRenderer = new ChartRenderer(chart, sheet, sheet);
                        chartRenderer.layout();
                        
                        int chartWidth = r.right - r.left;
                        int chartHeight = r.bottom - r.top;
                        // The chart is drawn at the anchor size, with ARGB_8888 so the areas it
                        // leaves transparent stay transparent.
                        bitmap = Bitmap.createBitmap(chartWidth, chartHeight, Config.ARGB_8888);
                        chartRenderer.draw(picture.beginRecording(chartWidth, chartHeight), 0, 0, chartWidth, chartHeight);
                        picture.endRecording();
                        chartRenderer.draw(new Canvas(bitmap), 0, 0, chartWidth, chartHeight);
                    }
                }
            } else {
                int userShapeWidth = r.right;
                int userShapeHeight = r.bottom;
                
                float reflectionMargin = 0;
                float shadowMargin = 0;
                
                ReflectionFormat reflectionFmt = shape.getReflectionFormat();
                GlowFormat glowFormat = shape.getGlowFormat();
                
                // A visible glow widens the image by twice the glow radius in pixels.
                if (glowFormat != null && glowFormat.isVisible()) {
                    shadowMargin = Measure.toPixel(Measure.toPoint(glowFormat.getRadius()));
                    userShapeWidth += shadowMargin * 2;
                    
                    // The margin is negated so that subtracting it adds the same amount to the
                    // height and the drawing rectangle later starts at minus the radius.
                    shadowMargin = -shadowMargin;
                    userShapeHeight -= shadowMargin * 2;
                }
                
                if (reflectionFmt != null && reflectionFmt.isVisible()) {
                    reflectionMargin = Measure.toPixel(Measure.toPoint(reflectionFmt.getDistance()));
                    // A visible reflection doubles the height and adds the reflection distance,
                    // leaving room for the mirrored copy below the shape.
                    userShapeHeight = 2 * userShapeHeight + (int) reflectionMargin;
                }
                
                ShapeViewFactory shapeRenderFactory = new ShapeViewFactory(null);
                ShapeDrawer renderer = shapeRenderFactory.createRenderer(shape);
                
                r = new Rect((int) shadowMargin, (int) shadowMargin, userShapeWidth, userShapeHeight);
                
                // A rotated shape is drawn into a bitmap that covers its rotated bounds.
                double rotation = shape.getRotation();
                if (rotation != 0) {
                    // For a 100x50 box turned 90 degrees the bounds are x 25..75 and y -25..75,
                    // giving a 50x100 bitmap and a shift of -25, 25 that brings the top-left
                    // corner to 0,0.
                    float[] rect = getRotatedBounds(r, rotation);
                    float transX = -rect[0];
                    float transY = -rect[1];
                    
                    bitmap = Bitmap.createBitmap(
                            (int) (transX + rect[2]),
                            (int) (transY + rect[3]),
                            Config.ARGB_8888);    
                    
                    Canvas offScreenCanvas = new Canvas(bitmap);
                    
                    // Only plain and text shape renderers can draw rotated; any other renderer
                    // leaves the bitmap blank and only logs.
                    if (renderer instanceof PlainShapeRenderer) {
                        ((PlainShapeRenderer) renderer).drawRotated(offScreenCanvas, r, 
                                transX, transY, 1f);
                    } else if (renderer instanceof TextShapeRenderer) {
                        ((TextShapeRenderer) renderer).drawRotated(offScreenCanvas, r,
                                new RectF(r), transX, transY, 1f);
                    } else {
                        TFLog.logFine(TFLog.Category.SHOW, "No Supporting rendering rotated shape(chart, table)");
                    }
                } else {
                    bitmap = Bitmap.createBitmap(userShapeWidth, userShapeHeight, Config.ARGB_8888);
                    
                    // The unrotated shape is drawn opaque, as the rotated one is: the last
                    // argument is the alpha, not the zoom.
                    renderer.draw(new Canvas(bitmap), r, 1f);
                }
 
            }

        } else {
            // The sheet path may return null for an empty size or a rendering failure, which the
            // check below turns into a null result.
            bitmap = createSheetBitmap(activity);
        }

        if (bitmap == null) {
            return null;
        }
        
        OutputStream out = null;
        File pictureFile = null;
        
        try {
            long time = System.currentTimeMillis();
            
            String lastPath = "image" + File.separator;
            // Files go into an image folder under the session base directory tied to the
            // activity's intent data.
            String strImgPath = StorageUtil.getSessionBaseDir(activity, activity.getIntent().getData(), false) + File.separator + lastPath;
            
            // The timestamp in milliseconds keeps repeated exports from reusing one file name.
            pictureFile = new File(strImgPath + "calc_share_png_" + time + ".png");
            if (!pictureFile.exists()) {
                StorageUtil.ensureDirectory(strImgPath);
                
                pictureFile.createNewFile();    
            }
            
            out = new FileOutputStream(pictureFile);
         
            // PNG ignores the quality value, so 100 only fills the parameter.
            bitmap.compress(CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch(NullPointerException e) {
            return null;
        } finally {
            // The stream is closed and the bitmap recycled on every path, including the early null
            // returns; the bitmap must not be used after this.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        
        return pictureFile;
    }
    
    /**
     * Flattens a shape tree into ary in depth-first order, adding only leaf shapes; group shapes
     * themselves are never added.
     */
    public static void collectShapes(IShape shape, ArrayList ary) {
        if (shape instanceof GroupShape) {
            ShapeRange range = ((GroupShape) shape).getChildShapes().toShapeRange();
            for (int i = 0; i < range.getShapeCount(); i++) {
                collectShapes(range.getShape(i), ary);
            }
        } else {
            ary.add(shape);
        }
    }
    
    /**
     * Sets shapes to be selected.
     */
    public static void setAllShapesSelected(ShapeContainer shapes,
            boolean isSelected) {
        // A null container is a no-op.
        if (shapes == null){
            return;
        }
        
        int numShapes = shapes.getShapeCount();
        IShape shape;
        
        if (isSelected) { 
            
            for (int i = 0; i < numShapes; i++) {
                shape = shapes.getShape(i);
                if (!shape.isSelected()) {
                    // setSelected is only called for shapes whose state differs, so shapes already
                    // selected are left untouched.
                    shape.setSelected(true);
                }
            }
            
        } else {
            // Deselection walks a copy of the shapes taken before any shape is changed.
            ArrayList tmpShapes = new ArrayList(shapes.getShapeCount());
            
            for (int i = 0; i < numShapes; i++) {
                tmpShapes.add(shapes.getShape(i));
            }
            
            for (Iterator shapeItr = tmpShapes.iterator(); shapeItr.hasNext();) {
                shape = (IShape) shapeItr.next();
                if (shape.isSelected()) {
                    shape.setSelected(false);
                }
            }
        }
    }
    
    /**
     * Is a shape simple?
     */
    public static boolean isSimpleShape(IShape shape) {
        
        // Host controls, groups, and auto shapes of line or connector type count as complex; every
        // other shape, and also null, is reported as simple.
        boolean complexShape = false;
        
        if (shape instanceof CVHostControlShape
                || shape instanceof GroupShape) {
            
            complexShape = true;
            
        } else if (shape instanceof AutoShape) {
            
            int shapeType = shape.getShapeType();
            if (DrawingUtils2.isLineType(shapeType)
                    || DrawingUtils2.isConnectorType(shapeType)) {
                
                complexShape = true;
            }
        }
        
        return !complexShape;
    }
    
    /**
     * Returns minX, minY, maxX, maxY of the rectangle's corners after rotating by angle degrees
     * about its center, with coordinates relative to its own top-left, so the result can be
     * negative.
     */
    private static float[] getRotatedBounds(Rect origin, double angle) {
        float w = origin.width();
        float h = origin.height();
        
        // The four corners are packed as x,y pairs for mapPoints, which writes the rotated pairs
        // in the same order.
        float[] points = new float[] { 0, 0, w, 0, w, h, 0, h };
        float[] rotatedPoints = new float[8];
        
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle, w * 0.5f, h * 0.5f);
        matrix.mapPoints(rotatedPoints, points);
        
        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        
        // The loop steps two at a time, reading the x at i and the y at i + 1 of each corner.
        for (int i = 0; i < points.length; i += 2) {
            if (rotatedPoints[i] < minX) {
                minX = rotatedPoints[i];
            }
            if (maxX < rotatedPoints[i]) {
                maxX = rotatedPoints[i];
            }
            
            if (rotatedPoints[i + 1] < minY) {
                minY = rotatedPoints[i + 1];
            }
            if (maxY < rotatedPoints[i + 1]) {
                maxY = rotatedPoints[i + 1];
            }
        }
        
        return new float[] {minX, minY, maxX, maxY};
    }

}
