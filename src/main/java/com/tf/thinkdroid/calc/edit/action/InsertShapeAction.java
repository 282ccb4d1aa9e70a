/*
 * Inserts the shape chosen from a grid picker, which arrives as the "selectedGridItem" extra on an
 * OK result. The shape is a 130dp square scaled by the view's zoom. With no shapes selected it
 * goes at the active cell's on-screen position. With shapes selected it goes at the top-left of
 * their pixel union, offset by 40 pixels when the selection is a single non-group, non-control
 * shape. While a non-group AutoShape already has the same bounds, the shape moves diagonally in
 * 40-pixel steps. The new shape then becomes the only selected one. The change is made between
 * attachToLayer and endEdit/detachFromLayer on the drawing undo helper.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;

import com.tf.common.util.GeomPool;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * 도형을 삽입한다. 
 */
public final class InsertShapeAction extends CalcEditorAction {
    /**
     * This static field is shared by all instances. The first constructor call builds it, with
     * colors chosen by the current theme.
     */
    private static GradientDrawable gradientBackground = null;
    /**
     * The default size is 130dp converted to pixels. Zoom scaling happens on a separate Rectangle,
     * so this value keeps its unzoomed size.
     */
    private Dimension defaultSize;

    public InsertShapeAction(TFActivity activity, int group) {
        super(activity, R.id.calc_edit_shape_style);
        
        this.defaultSize = new Dimension((int)DisplayUtils.dpToPx(130.0F), (int)DisplayUtils.dpToPx(130.0F));
        
        if (gradientBackground == null) {
            gradientBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                DateFormatUtil.isAlternateTheme((Context)activity) ? new int[] {0xff4284c5, 0xff86cfe8} : new int[] {0xff328bd9, 0xff74cdf9});
        }
    }
    
    /**
     * Returns the active cell's on-screen pixel position. Any exception, for example from a
     * missing view, gives (0,0).
     */
    private Point getActiveCellPoint() {
        Point p;
        try {
            CalcEditorActivity act = getEditorActivity();
            EditorBookView view = act.getEditorBookView();
            
            CellRange2 range = view.getBook2().getSelection();
            p = view.getCellPosition(range.getActiveRow(), range.getActiveColumn(), null);
        } catch (Exception e) {
            p = new Point();
        }
        return p;
    }
    
    /**
     * Return a point to compute the shape`s origin location.
     * @return shapes origin point (pixel)
     */
    private Point getShapesOriginPoint() {
        // Rectangles of shapes rotated from 45 up to 135 degrees, or 225 up to 315, are turned 90
        // degrees about their center before the union. Example: a 100x40 box at (0,0) becomes
        // 40x100 at (30,-30). An empty selection leaves the union null, and the resulting
        // exception also gives (0,0).
        Point p = null;
        try {
            CalcEditorActivity act = getEditorActivity();            
            ShapeContainer container = act.getShapeRange();
            BoundsShape boundsShape = null;
            Rectangle rect = null;
            Rectangle union = null;
            
            ShapeRectCalculator rectCalc = act.getEditorBookView().getLayoutModel();
            for (int i = 0; i < container.size(); i++) {
                IShape shape = container.get(i);
                boundsShape = (BoundsShape)shape.getBounds();
                rect = rectCalc.toPixelBounds(boundsShape, false);
                
                // 회전각에 따라 직사각형의 넓이/높이를 swap해준다.
                double rotation = shape.getRotation();
                if ((rotation >= 45.0 && rotation < 135.0)//
                    || (rotation >= 225.0 && rotation < 315.0)) {
                    AffineTransform at = AffineTransform.getRotateInstance((Math.PI / 2), rect.getCenterX(), rect.getCenterY());
                    // The path comes from GeomPool and is released right after its bounds are
                    // read.
                    java.awt.geom.GeneralPath gp = GeomPool.obtain(rect);
                    gp.transform(at);
                    rect.setBounds(gp.getBounds());
                    GeomPool.release(gp);
                }
                
                if (union == null)
                    union = new Rectangle(rect);
                else
                    union.add(rect);
            }
            
            p = new Point(union.x, union.y);

        } catch (Exception e) {
            p = new Point();
        }
        
        return p;
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        CalcEditorActivity act = getEditorActivity();
        
        Intent itemParam = getExtraIntent(actionContext);
        Integer resultCode = getExtraResultCode(actionContext);
        
        // With neither an intent nor a result code, the popup is asked to stay open and nothing is
        // inserted. A result other than OK also inserts nothing.
        if (itemParam == null && resultCode == null) {
            setExtraClosePopup(actionContext, false);
            
            
        } else if (itemParam != null && (resultCode != null && resultCode.intValue() == Activity.RESULT_OK)) {
            EditorBookView bookView2 = act.getEditorBookView();
            // -1 is the value used when the extra is missing.
            int intExtra = itemParam.getIntExtra("selectedGridItem", -1);

            DrawingUndoHelper manager2 = (DrawingUndoHelper) getEditorActivity().getDrawingUndoManager();
            // Attaching here pairs with endEdit and detachFromLayer at the end of this branch, so
            // the insertion forms one drawing edit.
            manager2.attachToLayer();
            
            CalcSheet sheetModel = act.getBook().getActiveSheet();
            IShape shape = null;
            
            Dimension dimension = defaultSize;
            shape = com.tf.thinkdroid.drawing.edit.GridItemFactory.createGridItem(sheetModel.getShapeContainer(), intExtra);
            
            // 사용자가 지정한 zoom factor를 반영하기 위한다.
            Rectangle psize = new Rectangle(defaultSize);
            // Example: at density 2, 130dp is 260 pixels, and at zoom 1.5 the shape becomes
            // 390x390 pixels.
            float zoom = bookView2.getZoomFactor();
            if (zoom != 1) {
                psize.width = (int)(psize.width * zoom);
                psize.height = (int)(psize.height * zoom);
            }
            
            BoundsShape sbound = null;
            Point point = null;
            
            Rectangle bounds = null;
            // 현재 온스크린에 포커스가 있는 셀의 좌표에 위치시킨다.
            if (getEditorActivity().getShapeRange() == null) {
                point = getActiveCellPoint();
                // 셀 위치가 row header, column header의 경계와 같으면 위치를 조금 안쪽으로 보정해준다.
                if (point.x == bookView2.getRowHeaderWidth() && point.y == bookView2.getColHeaderHeight()) {
                    point.x += (int) DisplayUtils.dpToPx(2.0F);
                    point.y += (int) DisplayUtils.dpToPx(2.0F);
                }
                
                psize.x = point.x;
                psize.y = point.y;
                bounds = psize;
                // Active-cell placement converts through convertRectToCell. The selected-shape
                // branch uses the layout model's toCellBounds instead, and the overlap loop
                // repeats whichever conversion was chosen.
                sbound = bookView2.convertRectToCell(bounds);
                
            // 현재 선택된 shape들 이후의 좌표에 위치시킨다.
            } else {
                point = getShapesOriginPoint();
                if (getEditorActivity().getShapeRange().size() == 1 && 
                    !com.tf.drawing.util.DrawingUtils2.isGroupType(getEditorActivity().getShapeRange().get(0).getShapeType()) && 
                    !(getEditorActivity().getShapeRange().get(0) instanceof CVHostControlShape)) {
                    
                    // 그룹도형이 아닌 선택된 도형이 1개인 경우에는 선택된 도형의 origin 좌표로부터 40 픽셀만큼 떨어진 위치를 origin으로 사용, item을 삽입한다.
                    bounds = psize;
                    // 10 * (1 + 3) is 40 pixels right and down from the selected shape's origin.
                    bounds.x = point.x + 10 * (1 + 3);
                    bounds.y = point.y + 10 * (1 + 3);
                    
                } else {
                    // 선택된 도형이 그룹도형이거나 여러 개인 경우.
                    bounds = psize;
                    bounds.x = point.x;
                    bounds.y = point.y;
                   
                }                
                sbound = bookView2.getLayoutModel().toCellBounds(bounds, false);
            }
            
            // 같은 위치에 이미 도형이 있으면 겹치지 않을 때까지 40 픽셀씩 옮긴다.
            int count = 0;
            boolean found = true;
            // Each pass scans the sheet's shapes from last to first and skips group shapes and
            // anything that is not an AutoShape with BoundsShape bounds. On a match it counts one
            // more collision and tries again at the next step.
            while (found) {
                found = false;
                
                ShapeContainer shapes = bookView2.getActiveSheet().getShapes();
                for (int i = shapes.size() - 1; i >= 0; i--) {
                    IShape s = shapes.get(i);
                    
                    if (!(s instanceof AutoShape) || com.tf.drawing.util.DrawingUtils2.isGroupType(s.getShapeType()))
                        continue;

                    ShapeBounds bounds2 = s.getBounds();
                    
                    if (!(bounds2 instanceof BoundsShape))
                        continue;
                    
                    // The bounds count as a match only when isSameAs holds in both directions.
                    if (((BoundsShape)bounds2).isSameAs(sbound) && sbound.isSameAs((BoundsShape) bounds2)) {
                        found = true;
                        count++;
                        break;
                    }
                }
                
                if (found) {
                    // The offset is measured from the original point, not from the last try.
                    // Example: after two collisions the shape moves 80 pixels right and down.
                    bounds.x = point.x + count * 10 * (1 + 3);
                    bounds.y = point.y + count * 10 * (1 + 3);
                    if (getEditorActivity().getShapeRange() == null) {
                        sbound = bookView2.convertRectToCell(bounds);
                    } else {
                        sbound = bookView2.getLayoutModel().toCellBounds(bounds, false);
                    }
                } else {
                    break;
                }
            }
            
            // The bounds are applied only after the overlap search has settled on a free position.
            shape.setBounds(sbound);

            // All previously selected shapes are deselected, so the new shape ends up as the only
            // selection.
            if (act.getShapeRange() != null){
            	com.tf.thinkdroid.calc.util.CalcImageUtil.setAllShapesSelected(act.getShapeRange(), false);
            }
            
            shape.setSelected(true);
            
            act.notifyEvent(CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, this));

            // This closes the drawing edit opened by attachToLayer before focus and the dialog
            // change.
            manager2.endEdit();
            manager2.detachFromLayer();
            
            showEditDialog();
            bookView2.requestFocus();
            
            // The popup is dismissed only in full-screen mode or when the status bar is hidden.
            if (act.fullScreener.isFullScreen(act) || FullScreener.isStatusBarHidden(act)) {
                act.getEditorViewController().dismissSpopup();
            }
        }
    }
}
