/*
 * Full-size overlay view that routes touch pairs to a ShapeDragTracker and draws its tracker view
 * while a drag mode is active. init must run before the other methods, because it builds the
 * tracker on the editor book view's first sheet view with a ShapeBoundsController fed by the
 * layout model; only getSelectedShape checks for a missing tracker. addToOverlay and
 * removeFromOverlay attach and detach the view on the activity's sheet overlayer and fire a
 * viewAppendSheetOverlayer event with true or false. The tracking flag, set in handleTouch and
 * cleared on removal, controls whether onDraw paints the tracker.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ShapeBoundsController;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * Overlay view hosting a ShapeDragTracker built on the first sheet view of the activity's copied
 * book view.
 */
public class FreezePaneTracker extends View {

    private BookView bookView;
    protected CalcEditorTrackerView trackerView;
    protected ShapeBoundsController sheetTrackerModel;
    private ShapeDragTracker tracker;
    /**
     * True while the tracker is in an active mode after a handled touch; only then does onDraw
     * paint.
     */
    private boolean tracking;
    /**
     * Pane index last seen by handleTouch; it starts at 0.
     */
    private int lastPosition;

    public FreezePaneTracker(Context context) {
        super(context);

        // A plain View skips onDraw unless this is cleared.
        setWillNotDraw(false);
    }

    public final void init() {
        this.setVisibility(VISIBLE);

        CalcEditorActivity appCtx = (CalcEditorActivity) getContext();

        bookView = ((CalcEditorActivity) getContext()).getEditorBookView();
        ShapeRectCalculator rectCal = bookView.getLayoutModel();

        trackerView = new CalcEditorTrackerView(getContext());

        // The controller is always built on sheet view 0. handleTouch refreshes the target when
        // the active pane changes.
        EditorSheetView sheetView = (EditorSheetView) appCtx.getEditorBookView().getSheetViewAt(0);
        sheetTrackerModel = new ShapeBoundsController(sheetView);

        sheetTrackerModel.setSheetController(rectCal);

        // The touch pitch dimension in pixels, truncated to int, serves as the tracker's grid
        // distance.
        int GRID_DISTANCE = ((int) appCtx.getResources().getDimension(R.dimen.calc_edit_touch_pitch));

        tracker = new ShapeDragTracker(appCtx, sheetTrackerModel, GRID_DISTANCE);
        // The tracker listens to its own target changes and reports back to this view.
        tracker.setTargetChangeListener(tracker);

        tracker.setCallback(this);

        trackerView.setTracker(tracker);

    }

    /**
     * 영역선택 취소 후에 새로운 shape를 선택했을때 이전 터치 영역이 유지되지 않도록 함
     */
    public final void resetTracking(float x, float y) {
        // x and y are ignored; the touch point is reset to −1, −1.
        tracker.setTouchPoint(-1, -1);
    }

    /**
     * 터치 이벤트를 트랙커에 전달하고 트랙커 표시 여부를 갱신한다.
     */
    public final boolean handleTouch(MotionEvent e1, MotionEvent e2) {
        
        // 페이지 이동
        if (e1.getAction() != e1.ACTION_MOVE && lastPosition != bookView.getActiveSheetView()
                .getPane()) {
            // Move events never trigger this. For any other event, if the active pane differs from
            // lastPosition, the pane is recorded and the target refreshed before the tracker sees
            // the event.
            lastPosition = bookView.getActiveSheetView().getPane();
            refreshTarget();
        }

        boolean handled = tracker.handleTouch(this, e1, e2);
        // Tracker drawing turns on with the first handled touch in an active mode and off once no
        // mode is active. An unhandled touch while a mode is still active leaves it as it was.
        if (handled && tracker.isAnyActiveMode()) {
            if (!tracking) {
                trackerView.setEnableDrawTracker(true);
                tracking = true;
            }
        } else if (!tracker.isAnyActiveMode()) {
            if (tracking) {
                tracking = false;
                trackerView.setEnableDrawTracker(false);
            }
        }

        // The view is redrawn after every touch, handled or not.
        invalidate();

        return handled;
    }

    /**
     * 트랙커 추가. freezePane 를 띄운다.
     */
    public final void addToOverlay() {
        CalcEditorActivity appCtx = (CalcEditorActivity) getContext();
        CalcSheetOverlayerLayout sheetOverlayerLayout = appCtx.getSheetOverlayer();

        // The overlay fills the whole sheet overlayer.
        sheetOverlayerLayout.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        appCtx.fireEvent(CVMutableEvent.create(this,
                "viewAppendSheetOverlayer", null, Boolean.valueOf(true)));
    }

    /**
     * 트랙커 삭제. freezePane를 종료한다.
     */
    public final void removeFromOverlay() {
        CalcEditorActivity appCtx = (CalcEditorActivity) getContext();
        CalcSheetOverlayerLayout sheetOverlayerLayout = appCtx.getSheetOverlayer();

        // The tracking field is reset and drawing is disabled.
        tracking = false;
        // Disabled before the view is removed, so a later add starts without a stale tracker
        // drawing.
        trackerView.setEnableDrawTracker(false);

        sheetOverlayerLayout.removeView(this);

        appCtx.fireEvent(CVMutableEvent.create(this,
                "viewAppendSheetOverlayer", null, Boolean.valueOf(false)));
    }

    /**
     * 타겟을 리턴.
     */
    public final IShape getShape() {
        // The whole target is cast to IShape. getSelectedShape instead returns the first shape of
        // a container target.
        return (IShape) tracker.getTarget();
    }

    public final void refreshTarget() {
        tracker.onTargetUpdate((ShapeContainer) tracker.getTarget());
    }

    /**
     * 트랙커를 리턴.
     */
    public final ShapeDragTracker getTracker() {
        return tracker;
    }

    /**
     * 다중선택 여부 리턴.
     */
    public final boolean isMultiSelection() {
        return tracker.isMultiSelection();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tracker view paints onto this view's canvas.
        if (trackerView != null && tracking)
            trackerView.draw(canvas);
    }

    public void setMultiSelectionByContextMenu(boolean multiSelection) {
        tracker.setMultiSelection(multiSelection);
    }

    public void setShapeTarget(ShapeContainer target) {
        tracker.setTargetSilently(target);
    }

    public void setTarget(ShapeContainer target) {
        tracker.applyTarget(target);
    }

    /** The shape the tracker frames when it frames one (the target's first shape); null otherwise. */
    public final IShape getSelectedShape() {
        // Returns null when init has not run, the target is not a ShapeContainer, or the container
        // is empty.
        Object target = tracker == null ? null : tracker.getTarget();
        if (target instanceof ShapeContainer && ((ShapeContainer) target).getShapeCount() > 0) {
            return ((ShapeContainer) target).getShape(0);
        }
        return null;
    }

    /** The tracker that drags shapes across the frozen panes. */
    public final ShapeDragTracker getShapeDragTracker() {
        return tracker;
    }
}
