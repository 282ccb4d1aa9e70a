/*
 * Converts drawing shapes between cell-anchored bounds and on-screen rectangles for the sheet
 * editor, and applies a finished resize drag back to the shapes. computeShapeRect turns bounds
 * into view pixels for the active pane. resizeShapes takes the tracked start and end frames plus
 * the tracker's two motion events, adjusts frames that cross the frozen split or pass the sheet's
 * top or leading edge, and stores them as cell bounds between undo attach and detach. Hit tests go
 * through the active sheet view and leave out auto filter controls.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.edit.view.ShapeDragTracker;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.TrackItem;

import java.util.ArrayList;

public final class ShapeBoundsController extends DrawingBoundsHandler {
    /**
     * Fetched from the freeze pane tracker on the first resize and reused afterwards.
     */
    private ShapeDragTracker tracker;
    private EditorBookView bookView;

    public ShapeBoundsController(EditorSheetView sheetView) {
        super(sheetView);
        // The book view is read once here; later calls use it for the active pane and the view
        // sizes.
        this.bookView = sheetView.getBookView();
    }

    @Override
    public final RectF computeShapeRect(IShape shape) {

        // Fills the shared tempRect, then returns a copy, so later calls that reuse tempRect leave
        // a returned rect unchanged.
        RectF rect = tempRect;

        ShapeBounds bounds = ((BoundsShape) shape.getBounds()).getShapeBounds();
        // Bit 0 of the pane number picks the horizontal scroll and bit 1 the vertical scroll: pane
        // 3 uses scrollX[1] and scrollY[1], and pane 2 uses scrollX[0] and scrollY[1].
        int paneNo = bookView.getActiveSheetView().getPane();

        int fr = bounds.firstRow;
        int fc = bounds.firstCol;
        int tr = bounds.lastRow;
        int tc = bounds.lastCol;

        int fcFreezeW = sheetController.getColumnLeft(fc, false) - sheetController.scrollX[paneNo & 1];
        int frFreezeH = sheetController.getRowTop(fr, false) - sheetController.scrollY[paneNo >> 1];

        int fcW = sheetController.getColumnWidth(fc, false);
        int frH = sheetController.getRowHeight(fr, false);

        // Column offsets are in 1/1024 of the column width and row offsets in 1/256 of the row
        // height. Offset 512 in an 80-pixel column puts the edge 40 pixels in.
        rect.left = fcFreezeW + (fcW * bounds.firstColOffset / 1024f);
        rect.top = frFreezeH + (frH * bounds.firstRowOffset / 256f);

        int tcFreezeW = sheetController.getColumnLeft(tc, false) - sheetController.scrollX[paneNo & 1];
        int trFreezeH = sheetController.getRowTop(tr, false) - sheetController.scrollY[paneNo >> 1];

        int tcW = sheetController.getColumnWidth(tc, false);
        int trH = sheetController.getRowHeight(tr, false);

        rect.right = tcFreezeW + (tcW * bounds.lastColOffset / 1024f);
        rect.bottom = trFreezeH + (trH * bounds.lastRowOffset / 256f);

        int dx = sheetController.frozenWidth;
        int dy = sheetController.frozenHeight;

        boolean bLTR = sheetController.sheet.isRightToLeft();
        // Panes to the right of or below the frozen split are shifted by the frozen width, the
        // frozen height, or both; pane 0 is not shifted.
        switch (bookView.getActiveSheetView().getPane()) {
            case 1:
                rect.offset(dx, 0);
                break;
            case 2:
                rect.offset(0, dy);
                break;
            case 3:
                rect.offset(dx, dy);
                break;
        }
        // bLTR holds true for right-to-left sheets. The two edges are then mirrored across the
        // view width without the row header and exchanged.
        if (bLTR) {
            float tmp = rect.left;
            rect.left = TextUtil.mirror(rect.right, 0, bookView.getWidth() - bookView.getRowHeaderWidth());
            rect.right = TextUtil.mirror(tmp, 0, bookView.getWidth() - bookView.getRowHeaderWidth());
        }

        return new RectF(rect);
    }

    @Override
    public final void resizeShapes(ShapeContainer shapeContainer, ArrayList startTrackItems, ArrayList endTrackItems) {

        // Item i of each track list belongs to shape i of the container. The end item gives the
        // frame to apply, and the start item gives the frame before the drag.
        int shapeCount = shapeContainer.getShapeCount();

        CalcEditorActivity mainActivity = (CalcEditorActivity) sheetView.getContext();

        if (shapeCount == 0 && (shapeCount != startTrackItems.size() || shapeCount != endTrackItems.size())) {
            return;
        }

        // actionStart and actionEnd bracket the whole change, and the method has no return between
        // them.
        mainActivity.notifyEvent(CVMutableEvent.create(this, "actionStart", null, null));

        boolean boundsChanged = false;

        DrawingUndoHelper drawingUndoHelper = (DrawingUndoHelper) mainActivity.getDrawingUndoManager();
        // Every setBounds and flip change below happens between attachToLayer and the detach and
        // flush calls.
        drawingUndoHelper.attachToLayer();

        if (tracker == null) {
            tracker = bookView.getFreezePaneTracker().getShapeDragTracker();
        }
        // motions[0] and motions[1] give the drag's two points, (x1, y1) and (x2, y2).
        MotionEvent[] motions = tracker.getMotionEvents();

        MotionEvent m1 = motions[0];
        MotionEvent m2 = motions[1];

        float x1 = m1.getX();
        float y1 = m1.getY();
        float x2 = m2.getX();
        float y2 = m2.getY();

        // fr and fc take the first scroll entries. fcW and frH are the second scroll entries minus
        // the frozen size and those first entries: with scrollX {100, 400} and frozen width 200,
        // fcW is 100.
        int fr = sheetController.scrollX[0];
        int fc = sheetController.scrollY[0];
        int dx = sheetController.frozenWidth;
        int dy = sheetController.frozenHeight;
        int fcW = sheetController.scrollX[1] - dx - fr;
        int frH = sheetController.scrollY[1] - dy - fc;

        int diffX = 0;
        int diffY = 0;

        // View width without the row header; right-to-left mirroring uses this as its axis.
        int globalFcW = bookView.getWidth() - bookView.getRowHeaderWidth();

        int paneNo = bookView.getActiveSheetView().getPane();
        boolean bIsRTL = sheetView.getSheet().isRightToLeft();

        PointF spot;
        // according to track direction, we determine from where snap is started.
        if (tracker.isForward()) {

            // forward
            spot = new PointF(x1, y1);
            // the frozen split is mirrored in right-to-left sheets
            if (bIsRTL) {
                dx = globalFcW - dx;
            }
            // A forward drag that crosses the frozen split sets the jump to apply: crossing dx to
            // the right adds fcW, and crossing to the left subtracts it. The vertical test does
            // the same with dy and frH.
            if (x1 < dx && x2 > dx) {
                diffX = fcW;
            } else if (x1 > dx && x2 < dx) {
                diffX = -fcW;

            }
            if (y1 < dy && y2 > dy) {
                diffY = frH;
            } else if (y1 > dy && y2 < dy) {
                diffY = -frH;
            }
        } else {
            // backward
            spot = new PointF(x2, y2);
        }

        // The snap point is mirrored into left-to-right coordinates before the cell conversion.
        if (bIsRTL) {
            spot.set(globalFcW - spot.x, spot.y);
        }

        for (int i = 0; i < shapeCount; i++) {
            IShape shape = shapeContainer.getShape(i);
            RectF originFrame = ((TrackItem) endTrackItems.get(i)).rect;
            RectF startFrame = ((TrackItem) startTrackItems.get(i)).rect;

            // Copied so that the adjustments below leave the tracked end frame unchanged.
            RectF endFrame = new RectF();
            endFrame.left = originFrame.left;
            endFrame.right = originFrame.right;
            endFrame.top = originFrame.top;
            endFrame.bottom = originFrame.bottom;

            if (tracker.isForward()) {

                // forward
                if (x1 < dx && x2 > dx) {
                    // Only the edge under the dragged handle moves: left handles shift the left
                    // edge and right handles shift the right edge.
                    if (tracker.isTopLeftHandle() || tracker.isBottomLeftHandle()) {
                        endFrame.left += diffX;
                    } else if (tracker.isTopRightHandle() || tracker.isBottomRightHandle()) {
                        endFrame.right += diffX;
                    }
                } else if (x1 > dx && x2 < dx) {
                    if (tracker.isTopLeftHandle() || tracker.isBottomLeftHandle()) {
                        endFrame.left += diffX;
                    } else if (tracker.isTopRightHandle() || tracker.isBottomRightHandle()) {
                        endFrame.right += diffX;
                    }
                }
                if (y1 < dy && y2 > dy) {
                    // Likewise, top handles shift the top edge and bottom handles shift the bottom
                    // edge.
                    if (tracker.isTopLeftHandle() || tracker.isTopRightHandle()) {
                        endFrame.top += diffY;
                    } else if (tracker.isBottomRightHandle() || tracker.isBottomLeftHandle()) {
                        endFrame.bottom += diffY;
                    }
                } else if (y1 > dy && y2 < dy) {
                    if (tracker.isTopLeftHandle() || tracker.isTopRightHandle()) {
                        endFrame.top += diffY;
                    } else if (tracker.isBottomRightHandle() || tracker.isBottomLeftHandle()) {
                        endFrame.bottom += diffY;
                    }
                }

                // check wheter its over left area or not
                if (bIsRTL) {
                    switch (paneNo) {
                    case 0: // left-top
                    case 2: // left-bottom
                        // In right-to-left sheets the right edge is limited instead. For pane 0
                        // with fr 50 and globalFcW 300, a right edge of 400 gives 350 > 300, so it
                        // becomes 350.
                        if (endFrame.right - fr > globalFcW) {
                            endFrame.right = globalFcW + fr;
                            boundsChanged = true;
                        }
                        break;
                    case 1: // right-top
                    case 3: // right-bottom
                        if (endFrame.right - fcW > globalFcW + fr) {
                            endFrame.right = globalFcW + fr + fcW;
                            boundsChanged = true;
                        }
                        break;
                    }
                } else {
                    switch (paneNo) {
                    case 0: // left-top
                    case 2:// left-bottom
                        // A left edge before the sheet start is pulled back: in pane 0 with fr 50,
                        // left -80 gives -30, which is below 0, so left becomes -50.
                        if (endFrame.left + fr < 0) {
                            endFrame.left = -fr;
                            boundsChanged = true;
                        }
                        break;
                    case 1: // right-top
                    case 3:// right-bottom
                        if (endFrame.left + fcW + fr < 0) {
                            endFrame.left = -fr - fcW;
                            boundsChanged = true;
                        }
                        break;
                    }
                }

                float top = 0;
                //check whether its over top area or not.
                switch (paneNo) {
                case 0: // left-top
                case 1: // right-top
                    // The top edge is limited the same way, with frH added for the lower panes 2
                    // and 3.
                    top = endFrame.top + fc;
                    if (tracker.isForward() && top < 0) {
                        endFrame.top = -fc;
                        boundsChanged = true;
                    }
                    break;
                case 2:// left-bottom
                case 3:// right-bottom
                    top = endFrame.top + frH + fc;
                    if (tracker.isForward() && top < 0) {
                        endFrame.top = -fc - frH;
                        boundsChanged = true;
                    }
                    break;
                }

            }

            // Mirrors back into sheet coordinates, the reverse of the step applied to spot.
            if (bIsRTL) {
                float tmp = endFrame.left;
                endFrame.left = TextUtil.mirror(endFrame.right, 0, globalFcW);
                endFrame.right = TextUtil.mirror(tmp, 0, globalFcW);
            }

            // Convert the frame back to cell-anchored bounds.
            shape.setBounds(bookView.convertToCellWithPoint(endFrame, spot));

            // Set FlipH or FlipV value.
            if (DrawingUtils2.isAutoShape(shape.getShapeType())) {
                AutoShape autoshape = (AutoShape) shape;
                // An end edge landing exactly on the opposite start edge means the frame turned
                // over, so the flip is toggled. Start left 10, right 50 and end left 50, right 90
                // flips horizontally.
                if (originFrame.left == startFrame.right || originFrame.right == startFrame.left) {
                    autoshape.setFlipH(!autoshape.isFlipH());
                }
                if (originFrame.top == startFrame.bottom || originFrame.bottom == startFrame.top) {
                    autoshape.setFlipV(!autoshape.isFlipV());
                }
            }
        }

        // The undo step is closed before the views are reset.
        drawingUndoHelper.detach(false);
        drawingUndoHelper.flush();

        EditUtils.resetEditorViews(mainActivity);

        // shapeBounds is sent only when a frame was clamped.
        if (boundsChanged) {
            mainActivity.notifyEvent(CVMutableEvent.create(this, "shapeBounds", null, null));
        }

        mainActivity.notifyEvent(CVMutableEvent.create(this, "actionEnd", null, null));
    }

    @Override
    public final IShape hitTestShape(float xEvent, float yEvent) {

        // The coordinates are truncated to int for the sheet view's hit test.
        IShape shape = ((EditorSheetView) bookView.getActiveSheetView()).getShapeAt((int) xEvent, (int) yEvent);

        // Auto filter controls are not treated as selectable shapes.
        if (shape instanceof CVHostControlShape) {
            CVHostControlShape control = (CVHostControlShape) shape;
            ShapeControl shapeControl = control.getControl();
            if (shapeControl != null && shapeControl instanceof AutoFilter) {
                shape = null;
            }
        }
        return shape;
    }

	@Override
	public final Object findShapeAt(final float x, final float y) {
		// Same result as hitTestShape.
		return hitTestShape(x, y);
	}

	@Override
	public final RectF getShapeBounds(final Object target) {
		// The target must be an IShape; any other object throws ClassCastException.
		return computeShapeRect((IShape)target);
	}
}
