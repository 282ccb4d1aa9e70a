/*
 * Turns drawing shapes anchored to sheet cells into view rectangles for the touch tracker, and
 * writes the tracker's moves, resizes and rotations back into cell anchors. computeShapeRect
 * converts anchors to pixels through the ShapeRectCalculator given to setSheetController,
 * mirroring them on right-to-left sheets. The apply methods go the other way through the BookView.
 * Each change runs between attachToLayer and detach/commit on the activity's DrawingUndoHelper so
 * it becomes one undo edit, and the editor views are reset afterwards. Multi-shape moves and
 * resizes also send "actionStart" and "actionEnd" events around their work.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.RectF;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.edit.view.ShapeEditTracker;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.ShapeTrackHandler;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.TrackItem;

import java.awt.Rectangle;
import java.util.ArrayList;

public class DrawingBoundsHandler extends ShapeTrackHandler {

	/**
	 * Scratch rect reused by computeShapeRect; callers get a copy, never this object.
	 */
	protected RectF tempRect = new RectF();
	/**
	 * Null until setSheetController is called, and computeShapeRect needs it.
	 */
	protected ShapeRectCalculator sheetController;
	protected EditorSheetView sheetView;
    /**
     * Fetched from the sheet view the first time resizeShapes runs, then kept.
     */
    private ShapeEditTracker cachedView;
	
	public DrawingBoundsHandler(EditorSheetView view) {
		super(view);
		this.sheetView = view;
	}

	/**
	 * shape의 bounds로부터 view좌표의 rect를 구한다.
	 * @param _shape
	 */
    @Override
    public RectF computeShapeRect(IShape _shape) {
    	ShapeBounds bounds = ((BoundsShape)_shape.getBounds()).getShapeBounds();
    	RectF rect = tempRect;
    	//상위 Row의 위치를 구한다.
        int startRow = bounds.firstRow;
        int startCol = bounds.firstCol;
        int endRow = bounds.lastRow;
        int endCol = bounds.lastCol;
        
        //시작쪽 위치 계산
        int baseColX = sheetController.getColumnX(startCol);
        int baseRowY = sheetController.getRowY(startRow);
        int startColWidth = sheetController.getColumnWidth(startCol, false);
        int startRowHeight = sheetController.getRowHeight(startRow, false);
        
        // Column offsets are in 1/1024 of the column width and row offsets in 1/256 of the row
        // height. Example: column x 100, width 64 and firstColOffset 512 give left = 100 + 64 *
        // 512 / 1024 = 132. Row y 40, height 20 and firstRowOffset 128 give top = 40 + 20 * 128 /
        // 256 = 50.
        rect.left = baseColX + (startColWidth * bounds.firstColOffset / 1024.f);
        rect.top = baseRowY + (startRowHeight * bounds.firstRowOffset / 256.f);
        
        //끝쪽 계산
        baseColX = sheetController.getColumnX(endCol);
        baseRowY = sheetController.getRowY(endRow);
        int endColWidth = sheetController.getColumnWidth(endCol, false);
        int endRowHeight = sheetController.getRowHeight(endRow, false);
        
        rect.right = baseColX + (endColWidth * bounds.lastColOffset / 1024.f);
        rect.bottom = baseRowY + (endRowHeight * bounds.lastRowOffset / 256.f);
        if (sheetView.getSheet().isRightToLeft()) {
        	// mirror the rect horizontally for right-to-left sheets
        	float left = rect.left;
            int rightViewPortOffset = 0;
            // Both edges are truncated to int and reflected across the view width, so left and
            // right swap roles. Example: width 800 turns 100..200 into 600..700.
            rect.left = sheetView.getWidth() - ((int)rect.right + rightViewPortOffset);
            rect.right = sheetView.getWidth() - ((int)left + rightViewPortOffset);
        }
        
        // Returns a copy, so later writes to tempRect do not change rects already handed out.
        return new RectF(rect);
    }

    @Override
	public IShape hitTestShape(float _x, float _y) {
		IShape shape = sheetView.getShapeAt((int)_x, (int)_y);
		
		// A host control shape holding an AutoFilter counts as no hit, so filter buttons are never
		// picked up as shapes.
		if (shape instanceof CVHostControlShape) {
			ShapeControl control = ((CVHostControlShape)shape).getControl();
			if (control != null && control instanceof AutoFilter) { //AutoFilter
				shape = null;
			}
		}
		return shape;
	}

	@Override
    public final void moveShape(IShape shape, float deltaX, float deltaY) {
		CalcEditorActivity acti = (CalcEditorActivity) sheetView.getContext();
		DrawingUndoHelper helper = (DrawingUndoHelper)acti.getDrawingUndoManager();
		// The move must happen between attach and detach so the helper records it; commit then
		// stores it as one undo edit.
		helper.attachToLayer();
		super.moveShape(shape, deltaX, deltaY);
		helper.detach(false);
		helper.commit();
        EditUtils.resetEditorViews(acti);
	}

	@Override
    public final void applyBoundsChange(IShape shape, RectF oldRect, RectF newRect) {
        CalcEditorActivity activity = (CalcEditorActivity) sheetView.getContext();
        BookView view = sheetView.getBookView();
        //얼마나 변했는지에 따라서 position과 width, height를 변경한다.
        final float deltaX = (newRect.left - oldRect.left);
        final float deltaY = (newRect.top - oldRect.top);
        final float deltaWidth = (newRect.right - newRect.left) - (oldRect.right - oldRect.left);
        final float deltaHeight = (newRect.bottom - newRect.top) - (oldRect.bottom - oldRect.top);
        
        //bounds를 구한다.
        Rectangle bounds = view.convertToRect((BoundsShape)shape.getBounds());
        // Compound assignment onto the int Rectangle fields truncates each float delta toward
        // zero.
        bounds.x += deltaX;
        bounds.y += deltaY;
        bounds.width += deltaWidth;
        bounds.height += deltaHeight;

        //다시 cellBound로 변경한다.
        BoundsShape boundsShape = view.convertRectToCell(bounds);

        //쉐이프의 bounds를 변경한다.
        DrawingUndoHelper helper = (DrawingUndoHelper)activity.getDrawingUndoManager();
		helper.attachToLayer();
        shape.setBounds(boundsShape);
        helper.detach(false);
		helper.commit();
        EditUtils.resetEditorViews(activity);
    }

    @Override
    public void resizeShapes(ShapeContainer container, final ArrayList oldTracks, 
    													final ArrayList newTracks) {

    	CalcEditorActivity activity = (CalcEditorActivity) sheetView.getContext();
        BookView view = sheetView.getBookView();
        int count = container.getShapeCount();

		int oldSize = oldTracks.size();
		int newSize = newTracks.size();
        // Returns only when the container is empty while a track list is not. Otherwise both track
        // lists need at least getShapeCount() entries, since each is read at index i. The return
        // comes before "actionStart", so no unpaired event is sent.
        if (count == 0 && (count != oldSize || count != newSize)) {
        	return;
        }
        
        activity.notifyEvent(CVMutableEvent.obtain(this, "actionStart", null, null));

        boolean needAdjust = false;
        int width = view.getActiveSheetView().getWidth();
        
        /** bounds를 변경한다.*/
        DrawingUndoHelper helper = (DrawingUndoHelper)activity.getDrawingUndoManager();
		helper.attachToLayer();
        
        if (cachedView == null) {
        	cachedView = sheetView.getShapeTracker();
        }
        
        boolean editMode = cachedView.isDragMode();
        // The layout model's second scroll entry is the offset used by the clamping below.
        float scrollX = view.getLayoutModel().scrollX[1];
        float scrollY = view.getLayoutModel().scrollY[1];

        for (int i = 0; i < count; i++) {

        	IShape shape = container.getShape(i);
            // left is the new track rect and right is the old one.
            RectF left = ((TrackItem)newTracks.get(i)).bounds;
    		RectF right = ((TrackItem)oldTracks.get(i)).bounds;

    		final RectF viewRectF = new RectF();

    		// While dragging, a rect that runs past the visible area has its left edge clamped to
    		// -scrollX and needAdjust set. Only left and top are clamped, so the opposite edges
    		// keep their values. Example (left to right): scrollX 50 and left.left -80 give -30 <
    		// 0, so left becomes -50. On right-to-left sheets, x values are mirrored as width - x.
    		if (sheetView.getSheet().isRightToLeft()) {
                if (editMode == true && left.right - scrollX > width) {
                    needAdjust = true;
                    viewRectF.left = -scrollX;
                } else {
                    viewRectF.left = width - left.right;
                }
                viewRectF.right = width - left.left;
            } else {
                if (editMode == true && left.left + scrollX < 0) {
                    needAdjust = true;
                    viewRectF.left = -scrollX;
                } else {
                    viewRectF.left = left.left;
                }
                viewRectF.right = left.right;
            }
            // The same clamp applied to the top edge, measured against scrollY.
            if (editMode == true && left.top + scrollY < 0) {
                viewRectF.top = -scrollY;
                needAdjust = true;
            } else {
                viewRectF.top = left.top;
            }
            viewRectF.bottom = left.bottom;

            shape.setBounds(view.convertToCellRect(viewRectF));

            // For auto shapes, a new edge equal to the opposite old edge toggles that axis's flip.
            // Example: old 10..60 and new 60..110 horizontally toggles FlipH.
            if (DrawingUtils2.isAutoShape(shape.getShapeType())) {
                AutoShape autoShape = (AutoShape) shape;
                // check for flipping
                if (left.left == right.right || left.right == right.left) {
                    autoShape.setFlipH(!autoShape.isFlipH());
                }
                if (left.top == right.bottom || left.bottom == right.top) {
                    autoShape.setFlipV(!autoShape.isFlipV());
                }
            }
        }
        helper.detach(false);
		helper.commit();
        EditUtils.resetEditorViews(activity);

        // "shapeBounds" goes out only if some edge was clamped, after the commit and before
        // "actionEnd".
        if (needAdjust) {
            activity.notifyEvent(CVMutableEvent.obtain(this, "shapeBounds", null, null));
        }
        activity.notifyEvent(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }
    
    @Override
    public final void setSheetController(ShapeRectCalculator table) {
        this.sheetController = table;
    }

    @Override
    public final void moveShapes(ShapeContainer container, ArrayList oldTracks, 
														ArrayList newTracks) {
        CalcEditorActivity activity = (CalcEditorActivity)sheetView.getContext();
        
        activity.notifyEvent(CVMutableEvent.obtain(this, "actionStart", null, null));
        DrawingUndoHelper helper = (DrawingUndoHelper)activity.getDrawingUndoManager();
		helper.attachToLayer();
        
        int count = container.getShapeCount();
        // Calls super.moveShape, not this.moveShape, which would attach and commit its own undo
        // edit per shape; here all shapes share one edit.
        for (int i = 0; i < count; i++) {
            IShape shape = container.getShape(i);            
            RectF newBounds = ((TrackItem)newTracks.get(i)).bounds;
            RectF oldBounds = ((TrackItem)oldTracks.get(i)).bounds;
            super.moveShape(shape, newBounds.left - oldBounds.left, newBounds.top - oldBounds.top);
        }

        helper.detach(false);
		helper.commit();
        EditUtils.resetEditorViews(activity);
        activity.notifyEvent(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }

	@Override
	public Object findShapeAt(float _x, float _y) {
		// The Object-based callbacks below cast to IShape and delegate to the typed methods; an
		// argument that is not an IShape throws ClassCastException.
		return hitTestShape(_x, _y);
	}

	@Override
	public RectF getShapeBounds(Object _shape) {
		return computeShapeRect((IShape)_shape);
	}

	@Override
	public void onBoundsChanged(Object _shape, RectF oldRect, RectF newRect) {
		applyBoundsChange((IShape)_shape, oldRect, newRect);
	}

	@Override
	public void onRotationChanged(Object _shape, float prev, float radian) {
		CalcEditorActivity acti = (CalcEditorActivity) sheetView.getContext();
		DrawingUndoHelper helper = (DrawingUndoHelper)acti.getDrawingUndoManager();
		// Only the new angle is applied and prev is not used; the rotation is set between attach
		// and detach like the other changes.
		helper.attachToLayer();
		((IShape)_shape).setRotation(radian);
		helper.detach(false);
		helper.commit();
        EditUtils.resetEditorViews(acti);
	}
}
