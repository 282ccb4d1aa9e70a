/*
 * Works out where in the sheet a newly placed object should go. A pixel rectangle is scaled by the
 * view's zoom, moved so its top-left corner sits at an anchor, and converted to sheet bounds. When
 * no shapes are selected, the anchor is the first cell of the active selection. Otherwise it is
 * the top-left of the box enclosing every selected shape. Both anchor lookups return (0,0) on any
 * exception, so toSheetBounds always has a point to work with.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.common.util.PathPool;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public abstract class PositionedAction extends ProgressAction {
    
    /**
     * @param activity
     * @param actionId
     */
    public PositionedAction(TFActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * 
     * @param activity
     * @param actionId
     * @param controls
     */
    public PositionedAction(TFActivity activity, int actionId, CalcCtrlBase[] controls) {
        // Unlike the two-argument constructor, this one stores the controls and attaches them.
        super(activity, actionId);
        this.controls = controls;
        attachControls();
    }
    
    /**
     * Scales the given rectangle by the zoom factor and converts it to sheet bounds placed at the
     * selected cell, or at the selected shapes when there are any.
     */
    protected final BoundsShape toSheetBounds(Rectangle rect, EditorBookView view) {
        float zoom = view.getZoomFactor();
        if (zoom != 1.0f) {
            // The caller's rectangle is changed in place, and the int compound assignment
            // truncates, so a width of 33 at zoom 1.5 becomes 49, not 49.5.
            rect.width *= zoom;
            rect.height *= zoom;
        }
        
        RectF rcF = new RectF(rect.x, rect.y, rect.x+rect.width, rect.y+rect.height);

        BoundsShape sheetBounds;
        // With no shapes selected the anchor is the selected cell. The header sizes are subtracted
        // so the point is measured from the sheet area rather than from the whole view.
        if (getEditorActivity().getShapeRange() == null) {
            Point origin = getCellOrigin();
            origin.x -= view.getRowHeaderWidth();
            origin.y -= view.getColHeaderHeight();
            
            // When the anchor lands exactly on the sheet's top-left corner, it is moved 2 dp right
            // and 2 dp down.
            if (origin.x == 0 && origin.y == 0) {
                origin.x += (int) DisplayUtils.dpToPx(2.0f);
                origin.y += (int) DisplayUtils.dpToPx(2.0f);
            }
            
            // offsetTo moves only the corner, so the scaled width and height are kept.
            rcF.offsetTo(origin.x, origin.y);
            sheetBounds = view.convertToCellRect(rcF);
        } else {
            Point origin = getShapeOrigin();
            rcF.offsetTo(origin.x, origin.y);
            
            ShapeRectCalculator calculator = view.getLayoutModel();
            sheetBounds = calculator.toCellBoundsF(rcF, false);
        }
        
        return (sheetBounds);
    }

    /**
     * Returns the position of the first cell of the selection.
     * 
     * @return anchor position
     */
    protected Point getCellOrigin() {
        Point location;
        
        try {
            EditorBookView view = getEditorActivity().getEditorBookView();
            CellRange2 selRange = view.getBook2().getSelection();
            // Any exception from these lookups yields (0,0) in the catch below.
            location = view.getCellPosition(selRange.getActiveRange().getFirstRow(), selRange.getActiveRange().getFirstCol(), null);
        } catch (Exception e) {
            location = new Point();
        }
        
        return location;
   }
    
    /**
     * Returns the left-top position of the bounds enclosing the selected shapes.
     * 
     * @return anchor position
     */
    private Point getShapeOrigin() {
        Point location;
        
        try {
            CalcEditorActivity activity = getEditorActivity();
            ShapeContainer shapes = activity.getShapeRange();
            Rectangle totalBounds = null;
            ShapeRectCalculator calculator = activity.getEditorBookView().getLayoutModel();
            
            for (int i=0; i<shapes.size(); i++) {
                IShape shape = shapes.get(i);
                BoundsShape rect = (BoundsShape) shape.getBounds();
                Rectangle bounds = calculator.toPixelBounds(rect, false);
                
                double rotation = shape.getRotation();
                
                // A shape turned nearer to 90 or 270 degrees than to 0 or 180 has its box rotated
                // a quarter turn about its centre, which swaps width and height. For example, a
                // 100x40 box becomes 40x100 around the same centre.
                if ((rotation >= 45 && rotation < 135) || (rotation >= 225 && rotation < 315)) {
                    AffineTransform trans = AffineTransform.getRotateInstance(Math.PI / 2.0f, bounds.getCenterX(), bounds.getCenterY());
                    // The pooled path is handed back with recycle once its bounds have been
                    // copied.
                    java.awt.geom.GeneralPath path = PathPool.obtain(bounds);
                    path.transform(trans);
                    bounds.setBounds(path.getBounds());
                    PathPool.recycle(path);
                }
    
                // The first shape seeds the union, and each later box grows it with add.
                if (totalBounds == null) {
                    totalBounds = new Rectangle(bounds);
                } else {
                    totalBounds.add(bounds);
                }
           }
    
           // With no shapes totalBounds is still null, so this line throws and the catch returns
           // (0,0).
           location = new Point(totalBounds.x, totalBounds.y);
        } catch (Exception e) {
            location = new Point();
        }

        return location;
    }

}
