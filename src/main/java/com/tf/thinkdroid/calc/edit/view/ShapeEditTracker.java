package com.tf.thinkdroid.calc.edit.view;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CalcImageUtil;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackListener;
import com.tf.thinkdroid.common.widget.track.TrackTargetHandler;
import com.tf.thinkdroid.drawing.view.FillPainter;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Handles touch gestures over the sheet's shapes. It keeps the selection target and each shape's
 * selected flag in step, and shows an angle tooltip while dragging. Target changes made through it
 * are wrapped in "actionStart" and "actionEnd" events.
 */
public class ShapeEditTracker extends TrackBoundsView implements TrackTargetHandler {

    /** The paint for the tooltip. */
    private Paint paint;

    /** The x coordinate of the last long press or scroll. */
    private float pressedX;

    /** The y coordinate of the last long press or scroll. */
    private float pressedY;

    /** A flag whether onUp is in progress or not. */
    private boolean inUp;

    /** A flag whether dragging is enabled or not. */
    private boolean dragEnabled;

    /** The calculator activity. */
    protected CalcEditorActivity activity;

    /** The shape which is touched now. */
    private IShape touchedShape;

    /** A flag whether the touched auto shape has a chart or not. */
    private boolean autoShapeSelectable;

    /**
     * Down time of the last single tap up, from MotionEvent. A double-tap event arriving more than
     * 500 ms after it is ignored.
     */
    private double downTime;

    /**
     * Set by a scroll that passes the drag check and cleared in onUp. While set, a long press does
     * not start a search.
     */
    private boolean scrolling;

    /** A flag whether a long press is in progress or not. */
    public boolean longPressed;

    /** Whether the one shape framed hosts an object of its own (a chart or a table). */
    public boolean tableOrChartSelected;

    /**
     * Union of the rotated and flipped bounds of all track items. It is recomputed only when mode
     * 1 is set, and clampToBounds reads it.
     */
    protected RectF selectionBounds;

    /** A flag whether target changes are notified or not. */
    private boolean notifyUpdate;

    /**
     * Set by onDoubleTapEvent and cleared by the single-tap callbacks. While set, a long press
     * does not start a search.
     */
    private boolean doubleTapPending;

    /**
     * Text drawn by draw(); null means no tooltip. Down, pointer down, long press and up all clear
     * it.
     */
    private String tooltipText;


    public ShapeEditTracker(CalcEditorActivity a, TrackListener l, int minSnapDistance) {
        super(a, l, minSnapDistance);

        selectionBounds = new RectF();
        paint = FillPainter.newPaint();
        // -1 marks "no pressed point"; onUp writes the same value back.
        pressedX = pressedY = -1;

        this.activity = a;
    }

    /**
     * Return the transformation matrix of the shape.
     * @param targetItem    the track item
     * @return              the transformation matrix of the shape
     */
    public static Matrix getShapeMatrix(TrackItem targetItem) {
        // get the shape rectangle.
        final RectF rect = targetItem.bounds;

        // The matrix comes only from the item's bounds, rotation and flip flags, not from the
        // shape itself.
        return CalcImageUtil.createTransformMatrix(null, rect.left, rect.top,
                rect.width(), rect.height(),
                targetItem.rotation, targetItem.flipH, targetItem.flipV);
    }

    /**
     * Return the target mode at the specified point.
     * @param ev    the action event
     * @return      the track mode at the specified point
     */
    public final int getTargetModeAt(MotionEvent ev) {
        // if touched shape is null,
        // we should re-find the shape with the event.
        if (touchedShape == null) {
            // A shape found by an earlier down is kept; the hit test runs only when none is
            // remembered.
            touchedShape = (IShape)trackListener.findShapeAt(ev.getX(), ev.getY());
        }

        return getTargetMode(ev);
    }

    @Override
    protected void clampToBounds(MotionEvent prevEvent, MotionEvent curEvent) {
        super.clampToBounds(prevEvent, curEvent);

        // clamp the offsets while moving.
        if (mode == 1) {
            EditorSheetView sheetView = (EditorSheetView) activity.getEditorBookView().getActiveSheetView();
            ShapeRectCalculator rectCalculator = activity.getEditorBookView().getLayoutModel();
            int rectWidth = activity.getEditorBookView().getRowHeaderWidth();
            int rectHeight = activity.getEditorBookView().getColHeaderHeight();
            int viewWidth = sheetView.getWidth();

            // clamp the x offset.
            if (sheetView.getSheet().isRightToLeft()) {
                // Right-to-left sheets clamp the right edge instead: it may pass the view width by
                // at most the header width.
                float offsetRight = selectionBounds.right + offsetX;
                if (offsetRight > viewWidth && (rectWidth - (offsetRight - viewWidth)) < 0) {
                    offsetX = viewWidth - selectionBounds.right + rectWidth;
                }
            } else {
                float offsetLeft = selectionBounds.left + offsetX;
                if (offsetLeft < 0 && (offsetLeft + rectWidth) < 0)  {
                    offsetX = -selectionBounds.left - rectWidth;
                }
            }

            // clamp the y offset.
            float offsetTop = selectionBounds.top + offsetY;
            if (offsetTop < 0 && (offsetTop + rectHeight) < 0) {
                offsetY = -selectionBounds.top - rectHeight;
            }
        }
    }

    /**
     * Same as applyTarget, except onTargetChange fires no "shapeSelectionUpdate". The flag stays
     * false until the next applyTarget or setTarget(x, y).
     */
    public final void setTargetSilently(ShapeContainer target) {
        activity.fireEvent(CVMutableEvent.obtain(this, "actionStart", null, null));
        notifyUpdate = false;
        super.applyTarget(target);
        activity.fireEvent(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }

    /** Whether a touch adds shapes to the selection (or drops them from it) instead of replacing it. */
    public final boolean isMultiSelection() {
        return pendingMultiSelect;
    }

    public final void setMultiSelection(boolean multiSelection) {
        pendingMultiSelect = multiSelection;
    }

    /** Sets the point of the last long press or scroll; -1, -1 for none. */
    public final void setTouchPoint(float x, float y) {
        pressedX = x;
        pressedY = y;
    }

    public final boolean isDragMode() {
        // True only for modes 2 to 5; modes 0, 1 and 6 and above are not drag modes.
        return (mode == 2 ||
                mode == 4 ||
                mode == 3 ||
                mode == 5);
    }

    public final void reset() {
        // Mode 0 is set first. The synthetic up event at the last pressed point then runs onUp's
        // cleanup without reaching the mode 8 context-menu branch.
        setMode(0, null);
        // fake event
        onUp(MotionEvent.obtain(-1, -1, -1, pressedX, pressedY, -1));
    }

    @Override
    public final void applyTarget(ShapeContainer target) {
        activity.fireEvent(CVMutableEvent.obtain(this, "actionStart", null, null));
        // Marks the change for notification. Clearing the target also clears autoShapeSelectable,
        // which onDown would otherwise leave over from an earlier touch.
        notifyUpdate = true;
        super.applyTarget(target);
        tableOrChartSelected = target != null && target.getShapeCount() == 1 && target.getShape(0) instanceof CVHostControlShape;
        if (target == null) {
            autoShapeSelectable = false;
        }
        activity.fireEvent(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }

    public final ArrayList getTargets() {
        // Returns the inherited list itself, so a caller's changes affect the tracker.
        return trackItems;
    }

    @Override
    public void onTargetUpdate(ShapeContainer target) {
        // Updates arriving while this tracker's own super.onUp runs are dropped; updateTracker
        // comes through here as well.
        if (!inUp) {
            super.onTargetUpdate(target);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // draw the tooltip, if any
        if (tooltipText != null) {
            String tip = tooltipText;
            if (tip != null) {
                int maxWidth;
                ArrayList<String>longPressedMessages;
                float textSize;
                float textPadding; // the padding in the longPressed tip
                Resources res = context.getResources();
                float density = activity.getResources().getDisplayMetrics().density;

                // API 11 and later use 15sp; older platforms use 13sp.
                if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, res.getDisplayMetrics());
                else
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, res.getDisplayMetrics());


                // calculate the position
                paint.reset();
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);
                textPadding = 6 * density;
                // One row is text width plus padding on both sides. For example, 100 px of text at
                // density 2 gives 100 + 2 * 12 = 124.
                float width = paint.measureText(tip) + 2 * textPadding;
                float height = 20 * density;
                // Centred on the pressed point, never left of 0.
                float x = Math.max(0, pressedX - width / 2);

                // The space available is the sheet view width minus the book view's left offset.
                maxWidth = activity.getEditorBookView().getActiveSheetView().getWidth() -
                        activity.getEditorBookView().getRowHeaderWidth();
                longPressedMessages = new ArrayList<String>();

                //if the tip(width + 2 * textPadding) is over the width
                if (x + width > maxWidth) {

                    String message = tip;
                    String [] words = message.split(" "); //$NON-NLS-1$
                    // determine where the line should be cut for re-layouting
                    int cnt, startIndex = 0;
                    // Greedy word wrap. Each line's budget starts at both paddings and adds word
                    // widths, not counting spaces. A word that pushes the total past maxWidth
                    // starts the next line. A single word wider than maxWidth still gets a line of
                    // its own, unsplit.
                    float totalLength = 2 * textPadding;
                    for (cnt=0; cnt < words.length; cnt++) {
                        //the message is too long for max-width
                        totalLength += paint.measureText(words[cnt]);
                        if (totalLength > maxWidth) {
                            StringBuilder line = new StringBuilder();
                            for (int i=startIndex; i < cnt; i++) {
                                line.append(words[i]).append(" "); //$NON-NLS-1$
                            }
                            // Empty when the very first word overflows; nothing is added then.
                            if (line.length() != 0) {
                                line.deleteCharAt(line.length()-1); //remove last white space
                                longPressedMessages.add(line.toString());
                            }
                            startIndex = cnt;
                            totalLength = paint.measureText(words[cnt]) + (2 * textPadding);
                        }
                        // check the end of message
                        if (cnt == (words.length-1)) {
                            // make a line
                            StringBuilder line = new StringBuilder();
                            for (int i=startIndex; i <= cnt; i++) {
                                line.append(words[i]).append(" "); //$NON-NLS-1$
                            }
                            if (line.length() != 0) {
                                line.deleteCharAt(line.length()-1); //remove last white space
                                longPressedMessages.add(line.toString());
                            }
                        }
                    }

                    // get the maximum length from the collected lines
                    width = 0;
                    for (String line: longPressedMessages) {
                        float lineLength = paint.measureText(line) + (2 * textPadding);
                        if (lineLength > width) {
                            width = lineLength;
                        }
                    }

                    // set the x position
                    x = Math.max(0, pressedX - width / 2);

                    //check the tool-tip position when is over the screen area
                    if ((x + width) > maxWidth) { //right
                        // Moves the box so its right edge sits at maxWidth plus the left offset.
                        x = maxWidth - width +  activity.getEditorBookView().getRowHeaderWidth();
                    }

                } else { //one line
                    longPressedMessages.add(tip);
                }
                final float longPressedMarginY = 80; // the up margin of the longPressed tip from the pressed point
                // The box sits 80 px above the pressed point, a value not scaled by density, and
                // one row higher per line; it never goes above 0. For example, pressedY 300 at
                // density 2 with 2 lines gives 300 - 80 - 80 = 140.
                float y = Math.max(0, pressedY + (-longPressedMarginY) - (height * longPressedMessages.size()));

                int maxHeight = activity.getEditorBookView().getActiveSheetView().getHeight();
                // Only the first row's height is checked against the bottom of the view.
                if ((y + height) >  maxHeight) { //bottom
                    y = maxHeight - height;
                }
                // draw shadow
                final float shadowOffset = 2 * density;
                // Background, border and shadow cover one row per line.
                float finalHeight = height * longPressedMessages.size();

                paint.reset();
                paint.setColor(0x26000000);
                paint.setStyle(Paint.Style.FILL);
                // The shadow is a blurred translucent fill drawn 2 dp down and right, before the
                // background, so the background covers its inner part.
                paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
                canvas.drawRect(
                        x + shadowOffset,
                        y +shadowOffset,
                        x + width + shadowOffset,
                        y + finalHeight + shadowOffset,
                        paint);
                // draw a tooltip background
                paint.reset();
                paint.setColor(0xfff2efe4);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y, x + width, y + finalHeight, paint);

                // draw a tooltip border
                paint.reset();
                paint.setColor(0xffb3ad9b);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1 * density);
                canvas.drawRect(x, y, x + width, y + finalHeight, paint);

                // draw text
                paint.reset();
                paint.setColor(0xff000000);
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);
                for (String linePrompt : longPressedMessages) {
                    // Subtracting half of ascent plus descent centres the glyphs vertically in
                    // each row.
                    canvas.drawText(linePrompt, x + textPadding, y + height / 2
                            - (paint.ascent() + paint.descent()) / 2, paint);
                    y += height;
                }
            }

        }
    }

    @Override
    protected int getTargetMode(MotionEvent ev) {
        int targetMode = super.getTargetMode(ev);


        // With targetShapes set, the superclass mode is kept. Otherwise mode 1 needs a touched
        // shape and falls back to 0.
        if (targetShape != null) {
            return targetMode;
        }
        else {
            switch (targetMode) {
                case 1:
                    if (touchedShape != null) {
                        targetMode = 1;
                    }
                    else {
                        targetMode = 0;
                    }
                    break;
                default:
                    break;
            }

        }

        return targetMode;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        doubleTapPending = true;
        boolean b = false;

        // The hit test always runs anew here, replacing any remembered shape.
        touchedShape = (IShape)trackListener.findShapeAt(ev.getX(),  ev.getY());
        if (touchedShape == null) {
            // A double tap on empty space clears the selection only on the up event; the down and
            // move parts pass straight to the superclass.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                applyTarget(null);
                setMode(0, ev);
            }

            b = super.onDoubleTapEvent(ev);
        }
        else {
            // Time since the last single tap up, in milliseconds.
            double doubletapTimeout = ev.getEventTime() - downTime;
            // a slow second tap or a moving one is not taken as a double tap
            if (doubletapTimeout > 500 || // long click
                    ev.getAction() == MotionEvent.ACTION_MOVE) {
                // do nothing
            }
            else {
                // a double tap on a simple shape starts the text editing
                if (CalcImageUtil.isSimpleShape(touchedShape)) {
                     // Runs before the superclass sees the event.
                     activity.getAction(R.id.shape_text).action(null);
                }
                b = super.onDoubleTapEvent(ev);
            }
        }

        return b;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
       // Shape text editing ends and the popup closes before the new touch is evaluated.
       if (activity.isShapeEditing()) {
            activity.endShapeEdit();
        }
        // close the popup menu.
        activity.getSPopupView().dismiss();

        tooltipText = null;

        float x = ev.getX();
        float y = ev.getY();
        touchedShape = (IShape)trackListener.findShapeAt(x, y);

        ShapeContainer target = (ShapeContainer)getTarget();
        boolean containsShape = false;
        boolean result = false;
        if (touchedShape != null) {
            if (target != null) {
                // check whether the target has the touched shape.
                int num = target.getShapeCount();
                // Membership is decided by shape ID, not by object identity.
                for (int i = 0; i < num; i++) {
                    IShape shape = target.getShape(i);
                    if (shape.getShapeID() == touchedShape.getShapeID()) {
                        containsShape = true;
                        break;
                    }
                }
            }

            // check if the shape is an CVHostControlShape.
            if (touchedShape instanceof CVHostControlShape) {
                CVHostControlShape autoShape = (CVHostControlShape)touchedShape;
                // autoShapeSelectable changes only when a CVHostControlShape is touched; true means it
                // has a chart. Any other touch leaves the previous value.
                autoShapeSelectable = autoShape.getChart() != null;
            }
        }

        // set the mode
        setMode(getTargetMode(ev), ev);

        // The touch is accepted and dragging enabled only for modes 2 to 6, or when the touched
        // shape already belongs to the target.
        if (touchedShape == null) {
            if (mode == 6 || mode == 3 ||
                    mode == 2 || mode == 5 ||
                    mode == 4) {
                result = true;
                dragEnabled = true;
            }
            else {
                result = false;
                dragEnabled = false;
            }
        }
        else if (containsShape){
            result = true;
            dragEnabled = true;
        }
        else {
            if (mode == 6 || mode == 3 ||
                    mode == 2 || mode == 5 ||
                    mode == 4) {
                result = true;
                dragEnabled = true;
            }
            else {
                result = false;
                dragEnabled = false;
            }
        }

        return result;
    }

    @Override
    public void onLongPress(MotionEvent ev) {
        // Set before the superclass call, so the superclass already sees the long press in
        // progress. onUp clears it.
        longPressed = true;
        super.onLongPress(ev);
        // a press held on the selected shapes (not on a handle): its release shows their menu
        if (getMode() == MODE_MOVE) {
            setMode(MODE_PRESSED, ev);
        }

        if (mode != 0) {
            pressedX = ev.getX();
            pressedY = ev.getY();
            tooltipText = null;

            // A search starts only for a single-pointer long press that is neither inside a scroll
            // nor part of a pending double tap.
            if (!scrolling && !doubleTapPending && ev.getPointerCount() == 1) {
                activity.onSearchStart();
            }
        }
    }

    @Override
    public boolean onPointerDown(MotionEvent ev) {
        if (tooltipText != null) {
            tooltipText = null;
            // The event is fired so listeners drop the tooltip at once.
            activity.fireEvent(CVMutableEvent.obtain(this, "shapeSelectionAdjusting", null, null));
        }
        return super.onPointerDown(ev);
    }

    @Override
    public boolean onPointerUp(MotionEvent ev) {
        boolean result = false;

        // When autoShapeSelectable is false, the event is forwarded only if the lifted pointer is
        // over a CVHostControlShape without a chart. Every other case returns false without calling the
        // superclass, and touchedShape is replaced either way.
        if (!autoShapeSelectable) {
            int actionIndex = ev.getActionIndex();
            float x = ev.getX(actionIndex);
            float y = ev.getY(actionIndex);
            touchedShape = (IShape)trackListener.findShapeAt(x, y);

            if (touchedShape instanceof CVHostControlShape) { // same to onDown event
                if (((CVHostControlShape)touchedShape).getChart() == null) {
                    result = super.onPointerUp(ev);
                }
            }
        }

        return result;
    }

    @Override
    public boolean onScroll(MotionEvent oldev, MotionEvent newev, float dx, float dy) {
        boolean result = false;

        // if dragging is prohibited, do nothing.
        if (!dragEnabled) {
            return result;
        }

        this.scrolling = true;
        result = super.onScroll(oldev, newev, dx, dy);
        // The pressed point follows the finger so the tooltip moves with it.
        if (getMode() != 0) {
            pressedX = newev.getX();
            pressedY = newev.getY();
        }

        if (result) {
            // Only mode 6 produces a tooltip, and only when object information is turned on in
            // preferences.
            if (CalcPreferences.isShowObjectInformation(activity)) {
                switch (mode) {
                    case 6:
                        // get the first shape.
                        ShapeContainer target = (ShapeContainer)getTarget();
                        IShape shape = null;
                        if (target != null && target.getShapeCount() > 0) {
                            shape = target.getShape(0);
                        }
                        if (shape == null) {
                            return false;
                        }

                        // if the number of targeted shapes is more than one,
                        // calculate the shape index via the selected index or the touched shape.
                        int targetIndex = 0;
                        // With several shapes, the one used is the superclass's primaryIndex if
                        // set, otherwise the touched shape's index in the target.
                        if (((ShapeContainer)getTarget()).getShapeCount() > 1) {
                            if (primaryIndex != -1) {
                                targetIndex = primaryIndex;
                                shape = ((ShapeContainer)getTarget()).getShape(primaryIndex);
                            }
                            else if (touchedShape != null
                                    && ((ShapeContainer)getTarget()).indexOf(touchedShape) != -1) {
                                targetIndex = ((ShapeContainer)getTarget()).indexOf(touchedShape);
                                shape = touchedShape;
                            }
                        }

                        // The angle is shown with one fractional digit. For example, 30.46 gives
                        // "30.5°" in an English locale.
                        NumberFormat fmt = NumberFormat.getInstance();
                        fmt.setMinimumFractionDigits(2);
                        fmt.setMaximumFractionDigits(2);

                        // no angle is shown for a stroke type shape.
                        if (!DrawingUtils2.isStrokeShape(shape.getShapeType())) {
                            // Track items are indexed like the target's shapes.
                            float rotation = ((TrackItem)trackItems.get(targetIndex)).rotation;

                            fmt.setMinimumFractionDigits(1);
                            fmt.setMaximumFractionDigits(1);

                            tooltipText = fmt.format(rotation) + "\u00b0";
                        }
                        break;
                }
            }

            activity.fireEvent(CVMutableEvent.obtain(this, "shapeSelectionAdjusting", null, null));
        }

        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        boolean result = false;

        doubleTapPending = false;
        if (touchedShape != null) {
            // While selecting shapes, a tap on a charted auto shape outside the target is consumed
            // without showing a menu.
            if (pendingMultiSelect) {
                ShapeRange target = (ShapeRange) getTarget();
                if (target == null || !target.contains(touchedShape)) {
                    if (touchedShape instanceof CVHostControlShape) {
                        CVHostControlShape autoShape = (CVHostControlShape)touchedShape;
                        if (autoShape.getChart() != null) {
                            return true;
                        }
                    }
                }
            }

            showContextMenu(ev);
            result = true;
        }

        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        boolean result = false;

        doubleTapPending = false;
        // Recorded for the 500 ms check in onDoubleTapEvent.
        downTime = ev.getDownTime();
        if (touchedShape == null) {
            // A tap on empty space clears the selection only if one exists.
            if (getTarget() != null) {
                applyTarget(null);
                setMode(0, ev);
            }
        } else {
            if (pendingMultiSelect) {
                ShapeRange target = (ShapeRange) getTarget();
                if (target == null || !target.contains(touchedShape)) {
                    if (touchedShape instanceof CVHostControlShape) {
                        CVHostControlShape autoShape = (CVHostControlShape)touchedShape;
                        if (autoShape.getChart() != null) {
                            return true;
                        }
                    }
                }

                // While selecting shapes, the superclass resolves the target from the tap point;
                // otherwise the tapped shape alone replaces the target.
                setTarget(ev.getX(), ev.getY());
            } else {
                ShapeContainer shapes = new ShapeRange();
                shapes.add(touchedShape);
                applyTarget(shapes);
            }

            result = true;
        }

        return result;
    }

    @Override
    public void onTargetChange(Object old_target, Object new_target) {
        ShapeContainer oldTarget = (ShapeContainer)old_target;
        ShapeContainer newTarget = (ShapeContainer)new_target;

        if (oldTarget != null) {
            // Both sides use subRange(0, count) rather than the containers passed in.
            oldTarget = oldTarget.subRange(0, oldTarget.getShapeCount());
        }

        if (newTarget != null) {
            newTarget = newTarget.subRange(0, newTarget.getShapeCount());
        }

        // Modifies the selected state of IShapes in the document range.
        if (newTarget == null || newTarget.getShapeCount() == 0) {
            if (activity.isShapeEditing()) {
                activity.endShapeEdit();
            }
            CalcImageUtil.setAllShapesSelected(oldTarget, false);
        }
        else {
            if (oldTarget == null) {
                CalcImageUtil.setAllShapesSelected(newTarget, true);
            }
            else {
                int oldTargetSize = oldTarget.getShapeCount();
                int newTargetSize = newTarget.getShapeCount();
                if (oldTargetSize != newTargetSize || newTargetSize > 1) {
                    // Deselects the shapes excluded from the new target,
                    for (int i = 0; i < oldTargetSize; i++) {
                        IShape oldShape = oldTarget.getShape(i);
                        if (newTarget.indexOf(oldShape) == -1) {
                            oldShape.setSelected(false);
                        }
                    }

                    // and then selects the shapes added to the new target.
                    for (int i = 0; i < newTargetSize; i++) {
                        IShape newShape = newTarget.getShape(i);
                        if (oldTarget.indexOf(newShape) == -1) {
                            newShape.setSelected(true);
                        }
                    }
                }
                else {
                    // Selects the shape added to the new target,
                    // and then deselects the excluded from the new target.
                    if (newTarget.getShape(0).getShapeID() != oldTarget.getShape(0).getShapeID()) {
                        newTarget.getShape(0).setSelected(true);
                        oldTarget.getShape(0).setSelected(false);
                    }
                }
            }
        }

        // The event is recycled right after firing, so listeners must not keep it.
        if (notifyUpdate) {
            // the screen keeps the selected shapes as each is told selected or not
            for (int i = 0; oldTarget != null && i < oldTarget.getShapeCount(); i++) {
                if (newTarget == null || newTarget.indexOf(oldTarget.getShape(i)) == -1) {
                    activity.fireEvent(CVMutableEvent.obtain(this, "shapeSelection", oldTarget.getShape(i), null));
                }
            }
            for (int i = 0; newTarget != null && i < newTarget.getShapeCount(); i++) {
                if (oldTarget == null || oldTarget.indexOf(newTarget.getShape(i)) == -1) {
                    activity.fireEvent(CVMutableEvent.obtain(this, "shapeSelection", null, newTarget.getShape(i)));
                }
            }
            CVMutableEvent evt = CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, null);
            activity.fireEvent(evt);
            evt.recycle();
        }
    }

    @Override
    public boolean onUp(MotionEvent ev) {
        longPressed = false;
        pressedX = -1;
        pressedY = -1;
        scrolling = false;



        if (tooltipText != null) {
            tooltipText = null;
            activity.fireEvent(CVMutableEvent.obtain(this, "shapeSelectionAdjusting", null, null));
        }

        boolean b;
        // In mode 8 the release shows the context menu instead of running the superclass's up
        // handling.
        if (getMode() == 8) {
            setMode(0, ev);
            b = showContextMenu(ev);
        }
        else {
            // inUp makes onTargetUpdate ignore updates raised during the superclass's up handling.
            inUp = true;
            b = super.onUp(ev);
            inUp = false;
        }

        return b;
    }

    @Override
    protected void setMode(int mode, MotionEvent ev) {
        super.setMode(mode, ev);

        // Starts from an empty rect; RectF.union replaces an empty rect with the first item's
        // transformed bounds.
        if (mode == 1) {
            // clean up the current bounds
            selectionBounds.set(0, 0, 0, 0);

            for (TrackItem item : (ArrayList<TrackItem>) trackItems) {
                RectF r = item.bounds;
                // if the item matrix is null, union the original rect directly
                Matrix m = getShapeMatrix(item);
                if (m == null) {
                    selectionBounds.union(r);
                } else {
                    // if the matrix of item is not null, get the transformed shape rect
                    RectF transformedRect = new RectF(r.left, r.top, r.right, r.bottom);
                    m.mapRect(transformedRect);
                    selectionBounds.union(transformedRect);
                }
            }

        }
    }

    @Override
    public void setTarget(float touchX, float touchY) {
        // Wrapped in action events like applyTarget, with notification enabled.
        activity.fireEvent(CVMutableEvent.obtain(this, "actionStart", null, null));
        notifyUpdate = true;
        super.setTarget(touchX, touchY);
        activity.fireEvent(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }

    @Override
    public void setTarget(Object target) {
        // Goes through applyTarget so the action events and notification flag apply.
        this.applyTarget((ShapeContainer) target);
    }

    @Override
    protected boolean showContextMenu(MotionEvent ev) {
        ShapeRange target = (ShapeRange)getTarget();
        boolean shown = false;

        // While selecting shapes the menu is always shown; otherwise it needs a non-empty target.
        if (pendingMultiSelect) {
            sendPressedPosition(ev.getX(), ev.getY());
            shown = true;
        }
        else {
            if (target == null || target.getShapeCount() <= 0) {
                // do nothing
            } else {
                sendPressedPosition(ev.getX(), ev.getY());
                shown = true;
            }
        }

        return shown;
    }


    /**
     * Passes the x,y coordinates to the popup view and shows it.
     */
    public final void sendPressedPosition(float x, float y) {
        ActionContext actionContext = new ActionContext();
        // Coordinates are truncated to int before being passed to popup view 1.
        actionContext.put("pressedX", (int)x);
        actionContext.put("pressedY", (int)y);
        activity.getSPopupView().show(1, actionContext);
    }

    @Override
    public void updateTracker(Object target) {
        this.onTargetUpdate((ShapeContainer)target);
    }
}
