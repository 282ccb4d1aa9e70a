/*
 * Tracks touches on the shapes selected in a slide view: moving, corner resizing and rotating,
 * with moves and resizes snapped to slide, margin and other shape positions, plus table cell
 * selection and column/row resizing through a TableTouchTracker shared by every tracker. onDown
 * picks the gesture mode and, for modes 1 to 5, builds the snap helpers. computeSnapMove turns a
 * drag into offsetX/offsetY and fills snapResults. draw paints those results as guide lines, then
 * the handles, the table borders and a size or position label at the last touch point. onUp
 * commits a table resize as one undo step and clears the snap state. A long press on a selected
 * shape starts a platform drag, and clip data dropped onto the slide view from another source is
 * pasted.
 */
package com.tf.thinkdroid.show.tracker;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.DrawingUtils;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.drawing.util.RotationUtil;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.ShapeProperties;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ImageDragShadowBuilder;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowSelectionController;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextHelper;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.graphics.TableGridLayout;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableBoundsCalculator;
import com.tf.thinkdroid.show.table.TableResizeHandle;
import com.tf.thinkdroid.show.table.TableResizer;
import com.tf.thinkdroid.show.table.TableTouchTracker;
import com.tf.thinkdroid.show.undo.edit.ShowTableCellSizeEdit;
import com.tf.thinkdroid.show.widget.ShapeTrackListener;
import com.tf.thinkdroid.show.widget.ShowContextMenu;
import com.tf.thinkdroid.show.widget.ShowTouchListener;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.snap.MarginSnapHelper;
import com.tf.thinkdroid.show.widget.snap.ShapeSnapHelper;
import com.tf.thinkdroid.show.widget.snap.SlideSnapHelper;
import com.tf.thinkdroid.show.widget.snap.SnapCandidate;
import com.tf.thinkdroid.show.widget.snap.SnapProvider;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Slide에서의 ShapeView를 위한 tracker
 */
public final class ShapeTracker extends TrackBoundsView implements ShowTouchListener {
    /**
     * Last touch position used to place the info label in draw; -1 in either field means no label,
     * and onDown, onUp and onPointerDown reset both to -1.
     */
    private float longPressX = -1.0f;
    private float longPressY = -1.0f;
    /** 최근 drag 이벤트를 처리한 액션 */
    int lastDragAction;
    /**
     * Set to 2 just before a shape context menu is shown and passed to the menu as its side
     * argument.
     */
    private int contextMenuSide;

    /**
     * Snap sources for the current gesture, rebuilt in onDown for modes 1 to 5 and emptied in
     * onUp; while empty, computeSnapMove finds no snap points and the shape follows the finger.
     */
    private ArrayList<SnapProvider> snapHelpers = new ArrayList<SnapProvider>();
    /**
     * Guide line segments produced by the latest computeSnapMove and read by draw; cleared at the
     * start of each computeSnapMove and in onDown and onUp, so guides vanish when the finger
     * lifts.
     */
    private ArrayList<SnapCandidate> snapResults = new ArrayList<SnapCandidate>();
    /**
     * Shared by drawLabel and the guide line drawing; every use starts with reset() so no style
     * carries over from the previous drawing step.
     */
    private Paint paint = new Paint();
    /**
     * True from a long press in a non-zero mode until the next down, pointer down or up; while
     * true, draw shows no info label.
     */
    private boolean longPressed = false;
    /**
     * Posts to the main looper so that the drag started by a long press runs after the current
     * touch event has returned.
     */
    private Handler handler = null;
    /**
     * Set when a long press starts a drag, so that onSingleTapConfirmed swallows the one tap that
     * follows and does not open a context menu.
     */
    private boolean skipNextTap = false;
    /**
     * Table state shared through TableTouchTracker.instance, so cell selection and resize handles
     * survive when a new ShapeTracker is created.
     */
    private TableTouchTracker tableHelper;
    SlideView slideView;

    /**
     * Creates or reuses the shared table tracker, creates this tracker's main-looper handler and
     * registers the slide view's drag listener that separates this view's own shape drags from
     * drops that carry pasted content.
     */
    public ShapeTracker(Context context, TrackListener listener, int minSnapDistance,
            SlideView slideView) {
        super(context, listener, minSnapDistance);
        this.slideView = slideView;
        TableTouchTracker tracker;
        // Only the first tracker creates the shared instance, so the TrackListener given to later
        // trackers is never passed to the table tracker.
        if (TableTouchTracker.instance == null) {
            tracker = new TableTouchTracker(context, listener);
            TableTouchTracker.instance = tracker;
        } else {
            tracker = TableTouchTracker.instance;
        }
        tableHelper = tracker;

        // The field initializer leaves handler null, so each tracker gets its own handler here.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new TrackerHandler());
        }

        // Initialize slide view's drag event listener
        this.slideView.setOnDragListener(new View.OnDragListener() {
            // Keeps act.hasPendingSave in step with a drag: startShapeDrag sets it, EXITED clears
            // it, and ENTERED right after EXITED sets it again. A DROP while the flag is false
            // pastes the clip data; a DROP while it is true falls through to the EXITED case and
            // only clears it. Every event returns true, so the view keeps receiving the drag.
            @Override
            public boolean onDrag(View v, DragEvent e) {
                ShowEditorActivity act = (ShowEditorActivity) ShapeTracker.this.context;

                // Acts only in normal mode
                if (act.getViewMode().isNormalMode() == false)
                    return true;

                int action = e.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Re-entering the view directly after leaving it sets the flag again, so
                        // the drop that follows is treated like a drop of this view's own drag.
                        if (lastDragAction == DragEvent.ACTION_DRAG_EXITED) {
                            act.hasPendingSave = true;
                        }
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DROP:
                        // from paste action
                        if (!act.hasPendingSave) {
                            pasteClipData(e);
                            break;
                        }
                        // a drop of this view's own drag only resets the flag
                    case DragEvent.ACTION_DRAG_EXITED:
                        act.hasPendingSave = false;
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        break;
                }

                // Saved after the switch so the next ENTERED can test for EXITED; events that
                // arrive outside normal mode return earlier and are not recorded.
                lastDragAction = action;

                return true;
            }
        });

    }

    /**
     * Never returns null; with no target it returns an empty ShapeRange, so the callers in this
     * class can call getShapeCount() without a null check.
     */
    private ShapeContainer getSelection() {
        ShapeContainer selection = (ShapeContainer) super.getTarget();

        if (selection == null)
            selection = new ShapeRange();

        return selection;
    }

    /**
     * Draws the info text as a boxed label above the touch point. It wraps the text into several
     * lines when the box would pass the usable width, then draws a blurred shadow, a filled
     * background, a border and one text line per row.
     */
    private void drawLabel(Canvas canvas, String label) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;

        // The text is 13sp, or 15sp on Honeycomb and later, converted to pixels with the display
        // metrics; the padding and the 20dp line height scale with density.
        float textSize = 13;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            textSize = 15;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                res.getDisplayMetrics());

        // reset paint
        paint.reset();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        float labelPadding = 6f * density;
        // Box width is the text width plus 6dp padding on each side; for example, a 100 px text at
        // density 2 gives 100 + 24 = 124 px. The box starts centred on longPressX and is clamped
        // so that labelX is never negative.
        float labelW = paint.measureText(label) + 2 * labelPadding;
        float labelH = 20 * density;

        // draw label to the longPressX, longPressY
        float labelX = Math.max(0, longPressX - labelW / 2);
        float labelY;
        float viewW = (float) slideView.getWidth();

        // get content size
        float[] size = DateFormatUtil.getContentSize((ShowEditorActivity) context);

        // correct x position
        boolean showMore = false;
        // The usable width is capped at size[1] in portrait and at size[0] in landscape. When the
        // view is wider than that cap, showMore later centres the box in the view; in landscape
        // without a cap, 50 px are taken off the view width.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (viewW > size[1]) {
                viewW = size[1];
                showMore = true;
            }
        } else {
            if (viewW > size[0]) {
                viewW = size[0];
                showMore = true;
            } else {
                viewW -= 50;
            }
        }

        // If longPressX value is too large, re allocate...
        ArrayList<String> labels = new ArrayList<String>();
        float labelW2 = labelW;
        // Wrapping only happens when the centred box would pass the usable width; otherwise the
        // whole label is drawn as one line.
        if (labelX + labelW > viewW) {
            float elementW = 2 * labelPadding;
            // divide label by space
            String[] words = label.split(" ");
            // A single word is cut into equal chunks. The scan starts at one third of its length
            // and finds the first prefix wider than viewW minus padding; the chunk length is that
            // prefix length minus 2. For example, if the first overflowing prefix has 20
            // characters, a 30-character word becomes 18 + 12. If no prefix overflows, the word
            // stays whole.
            if (words.length == 1) {
                int numberOfChars = 0;
                for (int i = label.length() / 3; i < label.length(); i++) {
                    float w = paint.measureText(label.substring(0, i));
                    if (w > viewW - labelPadding) {
                        numberOfChars = i - 2;
                        String subStr = label.substring(0, numberOfChars);
                        float subW = paint.measureText(subStr);
                        break;
                    }
                }
                if (numberOfChars == 0) {
                    labels.add(label);
                } else {
                    for (int i = 0; i < label.length(); i += numberOfChars) {
                        String subStr = label.substring(i, (i + numberOfChars) > label.length() ? label
                                .length() : (i + numberOfChars));
                        labels.add(subStr);
                    }
                }
            } else {
                int startIndex = 0;
                for (int i = 0; i < words.length; i++) {
                    // check size
                    float w = paint.measureText(words[i]);
                    // Word widths are summed without spaces, starting from both paddings. When
                    // word i makes the sum pass viewW, words startIndex..i-2 become one line and
                    // the next line starts at word i-1, so the word before the overflowing one
                    // moves down together with it.
                    elementW += w;
                    if (elementW > viewW) {
                        StringBuilder buff = new StringBuilder();
                        for (int j = startIndex; j < (i - 1); j++) {
                            buff.append(words[j]).append(" ");
                        }
                        // delete last space
                        if (buff.length() != 0) {
                            buff.deleteCharAt(buff.length() - 1);
                            labels.add(buff.toString());
                            startIndex = i - 1;
                            elementW = paint.measureText(words[i]) + 2 * labelPadding;
                        }
                    }

                    // At the last word, everything from startIndex to the end becomes the final
                    // line, so the last words are never dropped even when no overflow flushed
                    // them.
                    if (i == words.length - 1) {
                        StringBuilder buff = new StringBuilder();
                        for (int j = startIndex; j <= i; j++) {
                            buff.append(words[j]).append(" ");
                        }
                        // delete last space
                        if (buff.length() == 0)
                            continue;
                        buff.deleteCharAt(buff.length() - 1);
                        labels.add(buff.toString());
                    }
                }
            }
            // calculates maximum width
            labelW2 = 0f;
            // The box width becomes the widest wrapped line plus padding, which may be narrower
            // than the unwrapped label.
            for (int i = 0; i < labels.size(); i++) {
                String s = labels.get(i);
                float t = paint.measureText(s) + 2 * labelPadding;
                if (t > labelW2)
                    labelW2 = t;
            }

            // calculate labelX. centering...
            labelX = Math.max(0, longPressX - labelW2 / 2);
            // The box is centred again on the touch point with its new width. If it would still
            // pass the right edge it is aligned to viewW minus half a padding; otherwise it is
            // nudged right by half a padding.
            if (labelX + labelW2 > viewW) {
                labelX = viewW - labelW2 - labelPadding / 2;
            } else {
                labelX += labelPadding / 2;
            }
        } else {
            labels.add(label);
        }

        // With a capped width, the box is centred in the view instead of at the touch point: view
        // width / 2 - viewW / 2 + half a padding.
        if (showMore) {
            labelX = slideView.getWidth() / 2f - viewW / 2f + labelPadding / 2;
        }

        // correct y position
        labelY = Math.max(0, longPressY - 80 - labels.size() * labelH);
        // The box rises 80 px above the touch plus the height of all lines, and labelY is clamped
        // so it is never negative. For example, a touch at y 300 with two 40 px lines gives 300 -
        // 80 - 80 = 140. The bottom clamp only checks the height of one line.
        int screenH = slideView.getHeight();
        if (labelY + labelH > screenH)
            labelY = screenH - labelH;

        // calculate label height
        float labelsH = labelH * labels.size();

        // draw shadow
        paint.reset();
        // The shadow is the same box shifted 2dp right and down and blurred with a 15 px radius,
        // so it shows below and to the right of the background.
        paint.setColor(0x26000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL));
        float shadow = 2f * density;

        // The shadow is drawn first so the background and border painted after it cover the
        // overlap.
        canvas.drawRect(labelX + shadow, labelY + shadow, labelX + labelW2 + shadow, labelY + labelsH
                + shadow, paint);

        // draw background
        paint.reset();
        paint.setColor(0xfff2efe4);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(labelX, labelY, labelX + labelW2, labelY + labelsH, paint);

        // draw border
        paint.reset();
        paint.setColor(0xffb3ad9b);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * 1f);
        canvas.drawRect(labelX, labelY, labelX + labelW2, labelY + labelsH, paint);
        // reset paint
        paint.reset();
        paint.setColor(0xff000000);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // Each line is centred vertically in its 20dp row by offsetting the baseline by half of
        // (ascent + descent); labelY then advances one row.
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), labelX + labelPadding,
                    (labelY + labelH / (float) 2) - (paint.ascent() + paint.descent()) / 2, paint);
            labelY += labelH;
        }
    }

    /**
     * Hands the dropped clip data and its description to the clipboard paste action under two
     * context keys; a drop without clip data does nothing.
     */
    private void pasteClipData(DragEvent event) {
        ClipData clipdata = event.getClipData();
        if (clipdata != null) {
            ActionContext ac = new ActionContext();
            ac.put("thinkdroid.action.paste.clipdata", clipdata);
            ac.put("thinkdroid.action.paste.clipdescription", event.getClipDescription());
            ((ShowEditorActivity) context).getAction(R.id.clipboard_paste).action(ac);
        }
    }

    /**
     * First shape of the current selection, or null when nothing is selected.
     */
    private IShape getFirstShape() {
        ShapeContainer selection = getSelection();

        return selection != null && selection.getShapeCount() > 0 ? selection.getShape(0) : null;
    }

    /** A long press on the selection: the drag starts and the tap that ends the press is skipped. */
    final void onLongPress() {
        // Runs the same steps as TrackerHandler, but on the calling thread instead of through the
        // handler.
        skipNextTap = true;
        startShapeDrag();
    }

    /**
     * Marks a pending save before the drag starts, so the drop listener treats a drop back onto
     * this view as this view's own drag. The clip data is built from the activity's drawing
     * document, and the shadow is a fixed drawable scaled to a 100dp square. When createClipData
     * returns null no drag starts, but the flag stays set.
     */
    private void startShapeDrag() {
        ShowEditorActivity act = (ShowEditorActivity) context;
        act.hasPendingSave = true;
        ShapeContainer selection = act.getDrawingDocument();
        ClipData data = ShowShapeUtils.createClipData(act, selection);
        if (data != null) {
            Drawable drawable = act.getResources().getDrawable(R.drawable.calc_drag_shapes);
            int shadowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F,
                    act.getResources().getDisplayMetrics());
            slideView.startDrag(data, new ImageDragShadowBuilder(slideView, drawable, shadowSize, shadowSize),
                    slideView, 0);
        }
    }

    /**
     * Acts only when a shape lies under the document point. If the tracker is busy in a mode other
     * than 0 or 8 and the hit shape is not the current target, the hold is released and the mode
     * becomes 8. After retargeting, a failed target resets to mode 0, and mode 0 opens the context
     * menu.
     */
    @Override
    protected final void selectShapeAt(MotionEvent event, float documentX, float documentY) {
        IShape shape;

        shape = (IShape) trackListener.findShapeAt(documentX, documentY);
        if (shape != null) {
            if ((getMode() != 0)
                    && (getMode() != 8) && targetShape != shape) {

                shapeHeld = false;
                setMode(8, event);
            }

            setTarget(documentX, documentY);

            if (targetShape == null) {
                setMode(0, null);
            }

            if (getMode() == 0) {
                showContextMenu(event);
            }
        }
    }

    /**
     * Turns a drag from sp to ep into offsetX/offsetY with snapping. Points are converted from px
     * to dp and divided by zoom. For a move (mode 1), the snap is tested at the new top-left,
     * bottom-right and centre of the base shape's rotated bounding box; for a resize, at the
     * dragged corner. The nearest snap on each axis within the threshold wins, guide segments go
     * to snapResults, and the corrected delta is multiplied back by zoom in px. With no base
     * shape, the plain delta is used.
     */
    @Override
    protected final void computeSnapMove(MotionEvent sp, MotionEvent ep) {
        if (!ShowPreferences.isSnapEnabled(this.context)) {
            super.computeSnapMove(sp, ep);
            return;
        }

        // Results from the previous move event are dropped so that draw only shows guides for the
        // current position.
        snapResults.clear();

        // 이동 시작 위치의 절대 pixel위치.
        int sx = Math.round(ShowUtils.pxToDp(sp.getX()) / slideView.getZoom());
        int sy = Math.round(ShowUtils.pxToDp(sp.getY()) / slideView.getZoom());

        // 이동이 끝난 위치의 절대 pixel위치.
        int x = Math.round(ShowUtils.pxToDp(ep.getX()) / slideView.getZoom());
        int y = Math.round(ShowUtils.pxToDp(ep.getY()) / slideView.getZoom());

        // 우선 기준이 될 shape을 결정한다.
        IShape baseShape = null;

        // 선택이 여러개 되어 있으면, border로 선정된걸 기준 shape으로 한다.
        if (getSelection().getShapeCount() > 1 && primaryIndex != -1)
            baseShape = getSelection().getShape(primaryIndex);

        // 여러개 선택이 아닐경우는 첫번째 shape을 기준으로 한다.
        if (baseShape == null)
            baseShape = getFirstShape();

        // With several shapes selected, the primary (bordered) shape drives snapping and the
        // others follow by the same offset; otherwise the first shape does.
        if (baseShape != null) {
            // 회전방향에 따라 이동 구간을 계산하여 기준 shape의 새로운 바운드를 구한다.
            Rectangle bounds = ShapeUtils.getBounds(baseShape);

            // relBounds is the axis-aligned box around the rotated shape, so a rotated shape snaps
            // by its visible outline rather than its unrotated frame.
            AffineTransform trans = RotationUtil.createRotateTransform(baseShape, bounds.getCenterX(), bounds.getCenterY());
            Rectangle relBounds = trans.createTransformedShape(bounds).getBounds();

            // 처음 누른 위치의 shape의 상대 위치와 이동 영역을 계산해서 새로 이동될 shape의 위치를 계산한다.
            int rx = sx - relBounds.x, ry = sy - relBounds.y;
            // rx/ry keep the finger's offset inside the box. For example, a box at (100,50) sized
            // 40x20 with the touch starting at (110,60) and ending at (150,90) gives rx=10, ry=10,
            // nsp=(140,80), nep=(180,100) and cp=(160,90).
            Point nsp = new Point(x - rx, y - ry);
            Point nep = new Point(nsp.x + relBounds.width, nsp.y + relBounds.height);
            Point cp = new Point(nsp.x + relBounds.width / 2, nsp.y + relBounds.height / 2);
            Point edgePoint = new Point(x, y);

            if (mode != 1) {
                int tmode = mode;
                // 뒤집힌 shape은 좌우 모서리가 바뀐다.
                if (baseShape.isFlipH() ^ baseShape.isFlipV()) {
                    // With exactly one flip, the handle modes 2/3 and 4/5 swap, so the unrotated
                    // corner chosen below is the one the user actually dragged; with both flips or
                    // none the mode is kept.
                    switch (tmode) {
                        case 2:
                            tmode = 3;
                            break;
                        case 3:
                            tmode = 2;
                            break;
                        case 4:
                            tmode = 5;
                            break;
                        case 5:
                            tmode = 4;
                            break;
                    }
                }

                // The dragged corner is taken from the unrotated bounds, rotated into screen
                // orientation by trans and then moved by the drag delta. Mode 6 matches no case,
                // so it keeps the finger point.
                switch (tmode) {
                    case 2:
                        edgePoint.x = bounds.x;
                        edgePoint.y = bounds.y;
                        break;
                    case 3:
                        edgePoint.x = bounds.x + bounds.width;
                        edgePoint.y = bounds.y;
                        break;
                    case 4:
                        edgePoint.x = bounds.x;
                        edgePoint.y = bounds.y + bounds.height;
                        break;
                    case 5:
                        edgePoint.x = bounds.x + bounds.width;
                        edgePoint.y = bounds.y + bounds.height;
                        break;
                }

                trans.transform(edgePoint, edgePoint);
                edgePoint.x += (x - sx);
                edgePoint.y += (y - sy);
            }

            // helper들로 부터 snap위치를 구한다.
            ArrayList<Point> snapPoints = new ArrayList<Point>();
            // candidiate의 idx에 해당하는 변경된접점
            HashMap<SnapCandidate, Integer> candidates = new HashMap<SnapCandidate, Integer>();

            // Each helper's candidates are merged into one map, and put() replaces the entry for
            // an equal key from an earlier snap call.
            for (SnapProvider helper : snapHelpers) {
                if (mode == 1) {
                    // 세 점에 대해 snap을 구한다.
                    Point snapPoint = helper.snap(nsp);
                    if (snapPoint != null) {
                        HashMap<SnapCandidate, Integer> psc = helper.getCandidates();

                        for (SnapCandidate sc : psc.keySet()) {
                            candidates.put(sc, psc.get(sc));
                        }

                        snapPoints.add(snapPoint);
                    }

                    // The snap for the bottom-right point is shifted back by the box size, and the
                    // snap for the centre by half of it, so every snap point in the list is a
                    // top-left position that can be compared with nsp.
                    snapPoint = helper.snap(nep);
                    if (snapPoint != null) {
                        HashMap<SnapCandidate, Integer> psc = helper.getCandidates();

                        for (SnapCandidate sc : psc.keySet()) {
                            candidates.put(sc, psc.get(sc));
                        }

                        // end point 기준의 snap은 width/height 를 빼야 한다.
                        snapPoint.x -= relBounds.width;
                        snapPoint.y -= relBounds.height;
                        snapPoints.add(snapPoint);
                    }

                    snapPoint = helper.snap(cp);
                    if (snapPoint != null) {
                        HashMap<SnapCandidate, Integer> psc = helper.getCandidates();

                        for (SnapCandidate sc : psc.keySet()) {
                            candidates.put(sc, psc.get(sc));
                        }

                        snapPoint.x -= (relBounds.width / 2);
                        snapPoint.y -= (relBounds.height / 2);
                        snapPoints.add(snapPoint);
                    }
                } else {
                    Point snapPoint = helper.snap(edgePoint);

                    if (snapPoint != null) {
                        HashMap<SnapCandidate, Integer> psc = helper.getCandidates();

                        for (SnapCandidate sc : psc.keySet()) {
                            candidates.put(sc, psc.get(sc));
                        }

                        snapPoints.add(snapPoint);
                    }
                }
            }

            // Snap threshold in document units shrinks as zoom grows: at zoom 1.5 it is round(60 /
            // 1.5) = 40. Ranges start at threshold + 1, so a snap is taken only when its distance
            // is at most the threshold.
            int min_distance = Math.round(60.0F / slideView.getZoom());
            int minRangeX = min_distance + 1;
            int minRangeY = min_distance + 1;

            Point src;
            if (mode == 1) {
                src = new Point(nsp);
            } else {
                src = new Point(edgePoint);
            }

            Point sp2 = new Point(src);
            // X and Y are picked independently, so the result can combine the x of one snap point
            // with the y of another; a snap point that already matches src on an axis is ignored
            // for that axis.
            for (Point dest : snapPoints) {
                if (dest != null) {
                    if (dest.x != src.x) {
                        int dist = Math.abs(dest.x - src.x);
                        if (dist < minRangeX) {
                            sp2.x = dest.x;
                            minRangeX = dist;
                        }
                    }
                    if (dest.y != src.y) {
                        int dist = Math.abs(dest.y - src.y);
                        if (dist < minRangeY) {
                            sp2.y = dest.y;
                            minRangeY = dist;
                        }
                    }
                }
            }

            // create snap result
            ArrayList<SnapCandidate> finishCandidates = new ArrayList<SnapCandidate>();
            ArrayList<SnapCandidate> finishCandidatesY = new ArrayList<SnapCandidate>();

            // idx별 최소값 구하기
            int minIdxValue0 = min_distance + 1;
            // Candidates are split by direction (0 versus any other value). For each direction
            // only those with the smallest stored value are kept, with ties kept too; a value
            // above the threshold never qualifies because the minimum starts at threshold + 1.
            int minIdxValue1 = min_distance + 1;
            Iterator<SnapCandidate> it = candidates.keySet().iterator();
            while (it.hasNext()) {
                SnapCandidate sc = it.next();
                if (sc.direction == 0) {
                    if (candidates.get(sc) < minIdxValue0) {
                        minIdxValue0 = candidates.get(sc);
                        finishCandidates.clear();
                        finishCandidates.add(sc);
                    } else if (candidates.get(sc) == minIdxValue0) {
                        finishCandidates.add(sc);
                    }
                } else {
                    if (candidates.get(sc) < minIdxValue1) {
                        minIdxValue1 = candidates.get(sc);
                        finishCandidatesY.clear();
                        finishCandidatesY.add(sc);
                    } else if (candidates.get(sc) == minIdxValue1) {
                        finishCandidatesY.add(sc);
                    }
                }
            }

            Dimension dim = slideView.getDocument().getPageSetup().getSlideSize();
            // candidate의 시작점과 끝점을 구한다.
            for (SnapCandidate sc : candidates.keySet()) {
                // Each kept guide is widened to also cover the snapped shape, in slide fractions.
                // For example, for direction 0 with slide width 960, start 0.5, end 0.6, sp2.x 400
                // and box width 200 in a move, start becomes 0.4167 and end 0.625. A resize only
                // adds the corner point itself.
                if (finishCandidates.contains(sc) || finishCandidatesY.contains(sc)) {
                    double startRate = sc.start;
                    double endRate = sc.end;

                    if (sc.direction == 0) {
                        startRate = Math.min(startRate, (double) sp2.x / (double) dim.width);
                        if (mode == 1) {
                            endRate =
                                    Math.max(endRate, (double) (sp2.x + relBounds.width)
                                            / (double) dim.width);
                        } else {
                            endRate = Math.max(endRate, (double) sp2.x / (double) dim.width);
                        }
                    } else {
                        startRate = Math.min(startRate, (double) sp2.y / (double) dim.height);
                        if (mode == 1) {
                            endRate =
                                    Math.max(endRate, (double) (sp2.y + relBounds.height)
                                            / (double) dim.height);
                        } else {
                            endRate = Math.max(endRate, (double) sp2.y / (double) dim.height);
                        }
                    }

                    SnapCandidate snapCandi =
                            new SnapCandidate(sc.direction, sc.position, startRate, endRate);
                    snapResults.add(snapCandi);
                }
            }

            // A move puts the finger back at its offset from the snapped top-left. A resize shifts
            // the finger by the snap correction: if the corner moved from 140 to 138, x drops by 2
            // as well.
            if (mode == 1) {
                x = sp2.x + rx;
                y = sp2.y + ry;
            } else {
                x = sp2.x - edgePoint.x + x;
                y = sp2.y - edgePoint.y + y;
            }
        }

        // 이동이 가능한 픽셀값을 내부에서 사용되는 사각형 유닛으로 변경한다.
        offsetX = ShowUtils.dpToPx(x - sx) * slideView.getZoom();
        offsetY = ShowUtils.dpToPx(y - sy) * slideView.getZoom();
    }

    /**
     * The tracker claims a touch only when a shape lies under the raw event coordinates, or while
     * the flow mode is active even if nothing is hit.
     */
    @Override
    public final boolean isTouchHandled(MotionEvent event) {
        boolean selected;

        // 선택된 쉐입이 없어도, flow 진행 중엔 터치를 받아야 함.
        selected =
                trackListener.findShapeAt(event.getX(), event.getY()) != null
                        || ((ShowEditorActivity) context).getFlowState().flowMode;

        return selected;
    }

    /**
     * Full-screen mode ignores retargeting entirely. In locked view mode, clearing the target also
     * resets the finder's found state and disables its replace button. In every mode that gets
     * this far, the target is only applied when the document holder exists and contains the
     * current slide position.
     */
    @Override
    public final void applyTarget(ShapeContainer target) {
        ShowEditorActivity act = (ShowEditorActivity) context;

        // for slide show
        if (act.getViewMode().isFullScreen()) {
            return;
        }
        // for view mode
        else if (act.getViewMode().isLocked()) {
            if (target == null) {
                // close Finder View.
                FinderView finderView = act.getFinderView();
                if (finderView != null) {
                    if (finderView.isReplaceMode())
                        finderView.getReplaceButton().setEnabled(false);
                    finderView.setTextFinded(false);
                }
            }
        }

        DocumentHolder holder = act.getSlideShowModel().getDocumentRef().holder;
        int idx = act.getSlideShowModel().position;

        if (holder == null || !holder.containsSlide(idx)) {
            return;
        }

        super.applyTarget(target);
    }

    /**
     * Table handles are checked first (the tracker's own handles, then the resizer handles of the
     * selected cells). After that, any track item hit in modes 2 to 6 counts, so rotate handles
     * count as well as resize handles. With an empty selection it returns false.
     */
    @Override
    public final boolean isOnResizeHandle(MotionEvent event) {
        ShapeContainer selection = getSelection();

        // for table
        IShape shape = getFirstShape();
        if (shape instanceof ShowTableShape) {

            float scaleX = slideView.getZoom();

            if (tableHelper.isOnHandle(event, scaleX)) {
                return true;
            }
            if (tableHelper.resizer.isOnHandle(event, scaleX, tableHelper.selectedCells))
                return true;
        }

        // getTargetMode is asked per item, so the first hit handle decides and the loop stops
        // there.
        if (selection.getShapeCount() > 0 && trackItems != null && trackItems.size() > 0) {
            boolean hit = false;

            for (int i = 0; i < trackItems.size(); i++) {
                TrackItem h = (TrackItem) trackItems.get(i);
                int mode = getTargetMode(event, h.bounds, h.rotation, h.handleType);

                // resize handles and rotate handle
                if (mode == 5
                        || mode == 4
                        || mode == 3
                        || mode == 2
                        || mode == 6) {
                    hit = true;
                    break;
                }
            }

            return hit;
        }

        return false;
    }

    /**
     * A single selected table replaces the base handles with one track item built from the table's
     * grid layout bounds. Any other non-empty selection clears the table cell selection and uses
     * the base handles.
     */
    @Override
    public final void updateSelection(ShapeContainer selection) {
        if (selection != null && selection.getShapeCount() > 0) {
            IShape shape = selection.getShape(0);

            // A multi-selection whose first shape is a table takes the base branch, so it gets
            // ordinary handles.
            if (shape instanceof ShowTableShape && selection.getShapeCount() == 1) {
                trackItems.clear();

                tableHelper.setTableShape(shape);
                RectF cBounds = new RectF();
                addTrackItem(shape, ShowShapeUtils.getTableBounds(context, (ShowTableShape) shape,
                        tableHelper.gridLayout, cBounds, slideView.getZoom()), 0f, false);
            } else {
                if (tableHelper.selectedCells != null)
                    tableHelper.clearSelection();

                super.updateSelection(selection);
            }
        } else {
            // An empty or null selection removes all handles (the table's cell selection too) and
            // asks for a redraw.
            tableHelper.clearSelection();
            trackItems.clear();
            invalidateSelf();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        Resources res = ((ShowEditorActivity) context).getResources();
        float density = res.getDisplayMetrics().density;

        if (ShowPreferences.isSnapGuideEnabled(context)) {
            // Guide lines are drawn before super.draw, so the handles are painted over them; they
            // only appear during moves and corner resizes.
            switch (mode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: {
                    // draw guide lines.
                    paint.reset();
                    paint.setColor(0xff777777);
                    paint.setStrokeWidth(density * 1f);

                    // 이동 이벤트가 아닌곳에서 snap영역을 표시하기 위해 사용한다.
                    float scale = slideView.getZoom();
                    // Guide endpoints are slide fractions scaled by the slide size in dp, the
                    // dp-to-px factor and zoom. For example, with a slide width of 960 and a
                    // factor of 2, start 0.25 maps to x = 480.
                    float zoom = ShowUtils.dpToPx(1f) * scale;
                    Dimension dim = ((ShowEditorActivity) context).getSlideShowModel()
                            .getDocumentRef().holder.showDoc.getPageSetup().getSlideSize();

                    // 지정된 값에 따라 라인을 표시한다.
                    for (SnapCandidate sc : snapResults) {
                        // Direction 0 gives a horizontal segment at the height fraction
                        // sc.position; any other direction gives a vertical segment at the width
                        // fraction sc.position.
                        int sx, ex, sy, ey;
                        if (sc.direction == 0) {
                            sx = (int) ((float) dim.width * zoom * sc.start);
                            ex = (int) ((float) dim.width * zoom * sc.end);
                            sy = ey = (int) (sc.position * ((float) dim.height * zoom));
                        } else {
                            sy = (int) ((float) dim.height * zoom * sc.start);
                            ey = (int) ((float) dim.height * zoom * sc.end);
                            sx = ex = (int) (sc.position * ((float) dim.width * zoom));
                        }
                        canvas.drawLine(sx, sy, ex, ey, paint);
                    }
                    // draw guide lines end.
                    break;
                }
            }
        }

        super.draw(canvas);

        // draw table lines
        IShape shape = getFirstShape();

        // Table overlays need the shared grid layout; without it cellInfo stays null and no table
        // lines, selection box or resize handle are drawn.
        if (shape instanceof ShowTableShape) {
            TableTouchTracker track = tableHelper;
            float zoom = slideView.getZoom();

            if (shape != null) {
                ShapeBounds bounds = shape.getBounds();

                if (bounds instanceof RectBounds) {
                    RectangularBounds rectBounds = (RectangularBounds) bounds;

                    Rectangle cellInfo = null;
                    if (track.gridLayout != null) {
                        RectangularBounds alignedB = track.gridLayout.tableBounds;

                        // cellInfo takes left/top from the shape bounds converted to px and its
                        // size from the grid layout's aligned table bounds; the row and column
                        // handles draw against this rectangle.
                        int x = Math.round(ShowUtils.dpToPx(rectBounds.getLeft()));
                        int y = Math.round(ShowUtils.dpToPx(rectBounds.getTop()));
                        int width = Math.round(alignedB.getWidth());
                        int height = Math.round(alignedB.getHeight());
                        cellInfo = new Rectangle(x, y, width, height);
                    }

                    if (cellInfo != null) {
                        // draw table cell border.
                        ShapeContainer selection =
                                ((ShowActivity) track.trackListener.slideView.getContext()).getDrawingDocument();
                        IShape selectionShape = null;
                        if (selection.getShapeCount() > 0) {
                            selectionShape = selection.getShape(0);
                        }

                        if (selectionShape instanceof ShowTableShape) {
                            Color horizontalBorderColor = null;
                            Color verticalBorderColor = null;
                            ShowTableShape sShape = (ShowTableShape) selectionShape;

                            ShowActivity adb = (ShowActivity) track.trackListener.slideView.getContext();
                            ShapeContainer styleSelection = adb.getDrawingDocument();
                            IShape styleShape = null;
                            if (styleSelection.getShapeCount() > 0) {
                                styleShape = styleSelection.getShape(0);
                            }

                            if (styleShape instanceof ShowTableShape) {
                                ShowTableShape tShape = (ShowTableShape) styleShape;
                                TableStyleContext styleContext =
                                        com.tf.show.doc.table.style.TableStyleHandler
                                                .getTableStyle(tShape)
                                                .getTableStyleContext(TableStyleElement.Whole_Table);
                                horizontalBorderColor =
                                        TableTouchTracker.getBorderColor(tShape, styleContext,
                                                TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
                                verticalBorderColor =
                                        TableTouchTracker.getBorderColor(tShape, styleContext,
                                                TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
                            }

                            // Fallback grid lines are drawn only when the table style gives
                            // neither an inside horizontal nor an inside vertical border colour,
                            // as 1 px strokes in the tracker's border colour.
                            if (horizontalBorderColor == null && verticalBorderColor == null) {
                                track.borderPaint
                                        .setStyle(android.graphics.Paint.Style.STROKE);
                                track.borderPaint.setColor(track.borderColor);
                                track.borderPaint
                                        .setStrokeWidth(1);
                                canvas.save();

                                TableElementList trows = sShape.getTableRowList();

                                for (int ri = 0; ri < trows.size(); ++ri) {
                                    TableElementList tcells =
                                            ((TableRow) trows.get(ri)).getTableCellList();
                                    for (int ci = 0; ci < tcells.size(); ++ci) {
                                        TableCell cell = (TableCell) tcells.get(ci);
                                        Integer rowSpan = cell.getRowSpan();
                                        Integer gridSpan = cell.getGridSpan();
                                        Boolean vMerge = cell.isVerticalMerge();
                                        Boolean hMerge = cell.isHorizontalMerge();

                                        Rectangle2D cell2D =
                                                track.gridLayout.getCellBounds(sShape, ri, ci);

                                        // cell border 위치 계산
                                        float sx = (float) cell2D.getX() * zoom;
                                        // Cell bounds from the grid layout are scaled by zoom into
                                        // view pixels.
                                        float sy = (float) cell2D.getY() * zoom;
                                        float ex = (float) cell2D.getMaxX() * zoom;
                                        float ey = (float) cell2D.getMaxY() * zoom;

                                        // draw left
                                        if (!hMerge) {
                                            // Every cell draws its left and top edges unless
                                            // merged. Right and bottom edges are drawn only by
                                            // cells spanning a single column or row, so merged
                                            // areas show no inner lines.
                                            canvas
                                                    .drawLine(sx, sy, sx, ey, track.borderPaint);
                                        }

                                        // draw top
                                        if (!vMerge) {
                                            canvas
                                                    .drawLine(sx, sy, ex, sy, track.borderPaint);
                                        }

                                        // draw right
                                        if (gridSpan <= 1 && !hMerge) {
                                            canvas
                                                    .drawLine(ex, sy, ex, ey, track.borderPaint);
                                        }

                                        // draw bottom
                                        if (rowSpan <= 1 && !vMerge) {
                                            canvas
                                                    .drawLine(sx, ey, ex, ey, track.borderPaint);
                                        }
                                    }
                                }

                                canvas.restore();
                            }
                        }
                        /*
                         * draw cell selection box
                         */
                        if (track.selectedCells.size() != 0) {
                            // The selection box is a 2dp stroke around the union of the selected
                            // cells; the corner handles are inset by the stroke width, and the
                            // column and row resize handles are drawn after it.
                            Rectangle2D selectionRect =
                                    ShowTableUtils.getSelectionBounds(track.selectedCells);
                            if (selectionRect != null) {
                                float lineWidth = DisplayUtils.dpToPx(2f);
                                track.selectionPaint
                                        .setColor(0xff41bddc);
                                track.selectionPaint
                                        .setStyle(android.graphics.Paint.Style.STROKE);
                                track.selectionPaint.setStrokeWidth(lineWidth);

                                float sx = Math.round(selectionRect.getX()
                                        * zoom);
                                float sy = Math.round(selectionRect.getY()
                                        * zoom);
                                float w = Math
                                        .round(selectionRect.getWidth()
                                                * zoom);
                                float h = Math
                                        .round(selectionRect.getHeight()
                                                * zoom);
                                Rect rect =
                                        new Rect((int) sx, (int) sy,
                                                (int) (sx + w), (int) (sy + h));

                                Rect handleOuterRect =
                                        new Rect((int) (sx + lineWidth),
                                                (int) (sy + lineWidth),
                                                (int) (sx + w - lineWidth),
                                                (int) (h + sy - lineWidth));

                                canvas.save();
                                canvas.drawRect(rect,
                                        track.selectionPaint);
                                track.drawSelectionHandles(canvas,
                                        handleOuterRect);
                                TableResizeHandle handleG = track.columnHandle;
                                float angleG = track.columnOffset;
                                handleG.draw(canvas, cellInfo, zoom);
                                TableResizeHandle handleH = track.rowHandle;
                                float angleH = track.rowOffset;
                                handleH.draw(canvas, cellInfo, zoom);
                                canvas.restore();
                            }
                        }

                        // draw resize handle
                        TableResizer resizer =
                                track.resizer;
                        if (resizer.target.cells.size() != 0) {
                            Rectangle2D selectRect =
                                    ShowTableUtils.getSelectionBounds(resizer.target.cells);
                            if (selectRect != null) {
                                double left = selectRect.getX();
                                double width = selectRect.getWidth();
                                double top = selectRect.getY();
                                double height = selectRect.getHeight();

                                float sx = Math.round(left * zoom);
                                float sy = Math.round(zoom * width);
                                float ex = Math.round(zoom * top);
                                float ey = Math.round(zoom * height);

                                canvas.save();
                                // While the resizer holds a touch position (not -1), resizeCells
                                // draws a live preview onto this canvas; the handle bitmap is
                                // hidden while a resizer drag is in progress.
                                if (resizer.touchX != -1
                                        && resizer.touchY != -1) {
                                    TableTouchTracker.resizeCells(resizer.target, resizer.touchX,
                                            resizer.touchY, zoom, canvas);
                                }
                                if (!resizer.target.dragging) {
                                    canvas
                                            .drawBitmap(resizer.handleBitmap, sx + sy
                                                    - resizer.bitmapOffsetX, ex + ey - resizer.bitmapOffsetY,
                                                    resizer.bitmapPaint);
                                }
                                canvas.restore();
                            }
                        }
                    }
                }
            }
        }

        // Draw location(x,y,width,height), rotation informations(angle) near the touch point.
        if (longPressX != -1 && longPressY != -1) {
            // The label only follows the finger after a move or scroll (longPressed is false).
            // With several shapes selected it describes the primary shape and its track item.
            Resources resource = context.getResources();

            String label = null;
            int targetIdx = 0;

            if (!longPressed && ShowPreferences.isShapeInfoEnabled(context)) {
                if (getSelection().getShapeCount() > 1 && primaryIndex != -1) {
                    targetIdx = primaryIndex;
                    shape = getSelection().getShape(targetIdx);
                }

                // set number format
                NumberFormat formatter = NumberFormat.getInstance();
                // Values use the locale's number format with exactly two decimals; rotation later
                // switches to one.
                formatter.setMinimumFractionDigits(2);
                formatter.setMaximumFractionDigits(2);

                if (trackItems != null && trackItems.size() > 0) {
                    switch (mode) {
                        case 1: {
                            // move
                            RectF rect = ((TrackItem) trackItems.get(targetIdx)).bounds;
                            // Positions are converted from px to dp, divided by zoom, handed to
                            // CSS2UnitValue as a twip value, converted to EMU and then to
                            // centimetres.
                            float x = (float) CSS2UnitValue.Unit.cm.fromEmu(CSS2UnitValue.toEmu(
                                    String.valueOf(ShowUtils.pxToDp((rect.left
                                            / slideView.getZoom()))),
                                    CSS2UnitValue.Unit.twip));
                            float y = (float) CSS2UnitValue.Unit.cm.fromEmu(CSS2UnitValue.toEmu(
                                    String.valueOf(ShowUtils.pxToDp((rect.top
                                            / slideView.getZoom()))),
                                    CSS2UnitValue.Unit.twip));
                            label =
                                    resource.getString(R.string.Name_PositionX) + ": "
                                    + formatter.format(x) + "cm, "
                                    + resource.getString(R.string.Name_PositionY) + ": "
                                    + formatter.format(y) + "cm";
                            break;
                        }
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            // resize
                            if (shape != null
                                    && !DrawingUtils2.isLineType(shape.getShapeType())) {
                                RectF rect = ((TrackItem) trackItems.get(targetIdx)).bounds;
                                float width = (float) CSS2UnitValue.Unit.cm.fromEmu(CSS2UnitValue.toEmu(String.valueOf(ShowUtils.pxToDp((rect.width() / slideView.getZoom()))), CSS2UnitValue.Unit.twip));
                                float height = (float) CSS2UnitValue.Unit.cm.fromEmu(CSS2UnitValue.toEmu(String.valueOf(ShowUtils.pxToDp((rect.height() / slideView.getZoom()))), CSS2UnitValue.Unit.twip));

                                label = resource.getString(R.string.Name_Width) + ": "
                                        + formatter.format(width) + "cm, "
                                        + resource.getString(R.string.Name_Height) + ": "
                                        + formatter.format(height) + "cm";
                            }

                            break;
                        case 6:
                            // rotate
                            if (shape != null
                                    && !DrawingUtils2.isLineType(shape.getShapeType())) {
                                float rotation =
                                        ((TrackItem) trackItems.get(targetIdx)).rotation;
                                // Rotation is shown with one decimal and a degree sign. Line-type
                                // shapes get no size or rotation label.
                                formatter.setMinimumFractionDigits(1);
                                formatter.setMaximumFractionDigits(1);
                                label = formatter.format(rotation) + '\u00B0';
                            }
                            break;
                    }
                }
            }

            if (label != null) {
                drawLabel(canvas, label);
            }
        }
    }

    @Override
    public final Object getExtraData() {
        return tableHelper;
    }

    @Override
    public final Object getTarget() {
        return getSelection();
    }

    /**
     * Ends a pending multi-select and retargets at the tap, then dispatches on the first selected
     * shape. In slide show mode the tap is swallowed; a group edits the child under the finger; a
     * host control shape does nothing; a text-capable unlocked shape starts text editing; a locked
     * info shape runs the info action; a table edits the tapped cell. With no shape, the action
     * popup handles the tap.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (pendingMultiSelect) {
            pendingMultiSelect = false;
            multiSelectEnded = true;
        }

        ShowEditorActivity act = (ShowEditorActivity) context;
        setTarget(event.getX(), event.getY());
        IShape shape = getFirstShape();
        boolean handled = false;

        if (shape != null) {
            if (act.getViewMode().isSlideShowMode()) {
                // Block text edit.
                return true;
            }

            boolean isLock = ShapeProperties.isLocked(shape);
            if (shape instanceof GroupShape) {
                // find the deepest shape in the group under the touch point.
                ShapeContainer flatSelection = getSelection();
                // The flattened selection is tested from the last index to the first; the first
                // child whose bounds contain the un-rotated tap point becomes currentTouch, and
                // null means no child was hit.
                flatSelection = DrawingUtils.flatten(flatSelection, true);
                IShape currentTouch = null;
                if (flatSelection.getShapeCount() > 0) {
                    RectF bounds = new RectF();
                    for (int i = flatSelection.getShapeCount() - 1; i >= 0; --i) {
                        currentTouch =
                                flatSelection.getShape(i);
                        ShowShapeUtils.getShapeBounds(context, currentTouch, bounds,
                                slideView.getZoom(), 10f, 10f);

                        java.awt.geom.Point2D.Float pointInt =
                                new java.awt.geom.Point2D.Float((int) event.getX(), (int) event.getY());
                        Point2D pointOut = new java.awt.geom.Point2D.Float();
                        Rectangle2D rect =
                                new Rectangle2D.Float(bounds.left, bounds.top,
                                        bounds.right - bounds.left, bounds.bottom - bounds.top);
                        // rotate
                        AffineTransform rotation =
                                AffineTransform.getRotateInstance(Math.toRadians(-currentTouch
                                        .getRotation()), rect.getCenterX(), rect
                                        .getCenterY());
                        // The tap point is un-rotated by the child's rotation and then by each
                        // enclosing group's rotation about that group's own centre, so hits work
                        // inside rotated groups.
                        IShape tempShape = currentTouch;
                        while (tempShape.getContainer() instanceof GroupShape) {
                            tempShape = (IShape) tempShape.getContainer();
                            ShowShapeUtils.getShapeBounds(context, tempShape, bounds,
                                    slideView.getZoom(), 10f, 10f);
                            Rectangle2D groupRect =
                                    new Rectangle2D.Float(bounds.left, bounds.top,
                                            bounds.right - bounds.left, bounds.bottom - bounds.top);
                            rotation.concatenate(AffineTransform.getRotateInstance(Math
                                    .toRadians(-tempShape.getRotation()),
                                    groupRect.getCenterX(), groupRect.getCenterY()));
                        }
                        // get point
                        rotation.transform(pointInt, pointOut);
                        if (rect.contains(pointOut.getX(), pointOut
                                .getY())) {
                            break;
                        }
                        currentTouch = null;
                    }
                }
                // Group children are edited only when they can hold text and are not tables or
                // host controls; the lock check uses the top-level group, not the child. All other
                // group taps are consumed without action.
                if (currentTouch != null
                        && DrawingUtils2.canHaveText(currentTouch)
                        && !(currentTouch instanceof ShowTableShape) && !isLock
                        && !(currentTouch instanceof CVHostControlShape)) {
                    DefaultStyledDocument doc = TextDocumentUtils.getDocument(currentTouch);
                    ShowSelectionController controller =
                            (ShowSelectionController) act
                                    .getViewMode();
                    controller.selectShapeForEdit(true, doc, null, new Point(
                            (int) event.getX(), (int) event.getY()), shape,
                            currentTouch);
                    handled = true;
                } else {
                    handled = true;
                }
            } else if (shape instanceof CVHostControlShape) {
                // do nothing
                handled = true;
            } else if (DrawingUtils2.canHaveText(shape)
                    && shape instanceof ShowTableShape == false && !isLock) {
                // process text edit
                DefaultStyledDocument doc = TextDocumentUtils.getDocument(shape);

                act.getViewMode().beginTextEdit(doc, null,
                        new Point((int) event.getX(), (int) event.getY()), true);
                handled = true;
            } else if (ShapeProperties.isInfoShape(shape) && isLock) {
                ShowAction infoAction =
                        (ShowAction) ((ShowEditorActivity) context)
                                .getAction(R.id.info);
                ActionContext actionContext = new ActionContext(1);
                ActionEventUtils.setExtraSelected(actionContext, Boolean.TRUE);
                infoAction.action(actionContext);
                handled = true;
            } else {
                // handle table's double tab(only table text, not table).
                if (shape instanceof ShowTableShape) {
                    // updateHandle stays false only when the table reports no row or column size;
                    // in that case neither the handles nor the cell selection change.
                    boolean updateHandle;

                    // Not support,if does not have table`s row and column size.
                    IShape selection = getFirstShape();
                    if (selection != null
                            && selection instanceof ShowTableShape) {
                        float x = event.getX(), y = event.getY();
                        ShowTableShape st = (ShowTableShape) selection;
                        Integer row = st.getRowSize();
                        Integer col = st.getColumnSize();

                        // A new grid layout locates the tapped cell. A running text edit is ended
                        // before the cell edit starts, and the cell's document is bound to the
                        // table shape first.
                        if (row == null || col == null) {
                            updateHandle = false;
                        } else {
                            TableGridLayout layout = new TableGridLayout();
                            layout.computeLayout(
                                    (ShowActivity) context, st);

                            CellInfo info = layout.findCellAt(st, slideView.getZoom(), x, y);
                            if (info != null && info.selectedCell != null) {
                                DefaultStyledDocument doc =
                                        info.selectedCell.getTextBody().doc;
                                doc.setShape((ShowAutoShape) selection);
                                ShowInputController controller = act.getViewMode();
                                tableHelper.selectCell(info);
                                if (controller.isEditing()) {
                                    controller.endTextEdit();
                                }
                                // A table without its own text document gets the tapped cell's
                                // document as its client textbox, and the view is recreated before
                                // editing starts.
                                if (ShapeTextHelper.getTextDocument(st) == null) {
                                    TableCell cell = info.selectedCell;
                                    if (cell != null) {
                                        DefaultStyledDocument cellDoc = cell.getTextBody().doc;
                                        st.setClientTextbox(new ShowClientTextbox(cellDoc));
                                        act.getViewMode().onCreateView();
                                    }
                                }
                                controller.beginTextEdit(doc, info,
                                        new Point((int) x, (int) y), true);
                            }
                            updateHandle = true;
                        }
                    } else {
                        updateHandle = true;
                    }

                    // Handle state is reset to 0 and replayed as a touch down at the tap, so the
                    // resize handles follow the newly selected cell; the base onDoubleTap runs
                    // afterwards for every table tap.
                    if (updateHandle) {
                        ShowTableShape tableShape =
                                (ShowTableShape) shape;
                        // update handle
                        tableHelper.tableShape = tableShape;
                        tableHelper.setState(0);
                        tableHelper.handleTouchDown(event, tableShape,
                                slideView.getZoom());
                        invalidateSelf();
                    }
                }
                handled = super.onDoubleTap(event);
            }
        } else {
            handled = act.getActionPopup().onDoubleTap(event);
        }

        return handled;
    }

    /**
     * Every down clears the info label and stops the parent scroll container from intercepting, so
     * dragging a shape does not scroll the page. A touch on a table handle switches to mode 100
     * and ends here. Otherwise the mode comes from the hit handle, and modes 1 to 5 get fresh snap
     * helpers for the slide, its margins and all shapes on the current slide.
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        ((ShowEditorActivity) context).clearSearchFocus();
        longPressed = false;
        longPressX = -1;
        longPressY = -1;

        // Release parent scrollview to trigger scrolling, add to control the
        // annoying scrolling when in shape mode.
        if (slideView.getParent() != null
                && slideView.getParent().getParent() != null) {
            slideView.getParent().getParent().requestDisallowInterceptTouchEvent(
                    true);
        }

        ShapeContainer selection = getSelection();
        IShape shape = getFirstShape();
        // handle resize handle.
        if (shape instanceof ShowTableShape) {

            boolean comeSignal =
                    tableHelper.handleTouchDown(event, (ShowTableShape) shape, slideView.getZoom());
            if (comeSignal) {
                // table resize
                setMode(100, null);
                return true;
            } else {
                // A table touch that hits no handle resets the mode to 0 before the general handle
                // test below.
                setMode(0, null);
            }

        }

        if (selection.getShapeCount() > 0) {
            int mode = getTargetMode(event);

            if (mode != 0) {
                setMode(mode, event);

                // Snap helpers are rebuilt on every move or resize start, so shapes added since
                // the last gesture are included.
                switch (mode) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        // for snaping
                        snapHelpers.clear();
                        snapResults.clear();
                        snapHelpers.add(new SlideSnapHelper(slideView));
                        snapHelpers.add(new MarginSnapHelper(slideView));
                        ShapeSnapHelper helper = new ShapeSnapHelper(slideView);
                        ShapeContainer shapeContainer =
                                DrawingUtils.flatten(slideView.getCurrentSlide()
                                        .getShapes(), true);
                        helper.setShapes(shapeContainer);
                        snapHelpers.add(helper);
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Flings are forwarded to the action popup only when no shape gesture is active, and are
     * always reported as handled.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        if (mode == 0) {
            ((ShowEditorActivity) context).getActionPopup().onFling(e1, e2, velocityX, velocityY);
        }

        return true;
    }

    /**
     * A long press during a shape gesture holds the shape and shows the label at the press point.
     * If the pressed shape is part of the current selection, message 0 is posted so the drag
     * starts after this callback returns; a press on an unselected shape starts no drag.
     */
    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        if (mode != 0) {
            shapeHeld = true;
            longPressed = true;
            longPressX = event.getX();
            longPressY = event.getY();

            invalidateSelf();
        }
        IShape shape = (IShape) trackListener.findShapeAt(event.getX(), event.getY());
        if (shape != null) {
            // check whether the pressed shape is selected.
            ShapeContainer group = ((ShowEditorActivity) context).getDrawingDocument();

            int count = group.getShapeCount();
            for (int i = 0; i < count; ++i) {
                if (group.getShape(i).equals(shape)) {
                    // start dragging the selected shape
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                }
            }
        }
    }

    /**
     * A second finger removes the long-press label and redraws before the base class handles the
     * pointer.
     */
    @Override
    public final boolean onPointerDown(MotionEvent event) {
        if (longPressed) {
            longPressed = false;
            longPressX = -1;
            longPressY = -1;
            invalidateSelf();
        }
        return super.onPointerDown(event);
    }

    /**
     * Mode 8 never zooms. Otherwise a span change of more than 1 px zooms through the action popup
     * and resets the mode to 0, unless a shape is held or a multi-select is pending; in that case
     * the event is consumed so the slide does not zoom under the finger.
     */
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        boolean handled = false;

        if (getMode() != 8) {
            float previous = detector.getPreviousSpan();
            float current = detector.getCurrentSpan();

            // prevent zoom when user touch and drag shape.
            if (Math.abs(current - previous) > 1) {
                if (!shapeHeld && !pendingMultiSelect) {
                    setMode(0, null);
                    handled = ((ShowEditorActivity) context).getActionPopup().onScale(detector);
                } else {
                    handled = true;
                }
            }
        }

        return handled;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return ((ShowEditorActivity) context).getActionPopup().onScaleBegin(detector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        ((ShowEditorActivity) context).getActionPopup().onScaleEnd(detector);
    }

    /**
     * In an active mode the label follows the finger. A table resize in progress is handled here
     * and skips the base class; everything else goes to the base scroll handling. In mode 0 the
     * parent scroll container may intercept again, undoing the block set in onDown.
     */
    @Override
    public final boolean onScroll(MotionEvent sp, MotionEvent event,
            float distanceX, float distanceY) {
        boolean handled = true;

        if (mode != 0) {
            longPressX = event.getX();
            longPressY = event.getY();

            boolean handledTable = false;
            IShape shape = getFirstShape();
            if (shape instanceof ShowTableShape) {
                // handles table resizing
                if (tableHelper.getSelectedCell() != null) {
                    // While the resizer is dragging, only the touch point is stored and draw
                    // previews the resize. Otherwise the active column or row handle moves;
                    // visible handles are still moved when the active one did not move, and only a
                    // moved handle updates the resize.
                    TableResizer resizer = tableHelper.resizer;
                    if (resizer.target.dragging) {
                        resizer.touchX = event.getX();
                        resizer.touchY = event.getY();
                        handledTable = true;
                    } else {
                        boolean handleMoved = false;
                        if (tableHelper.resizing) {
                            if (tableHelper.columnMode) {
                                handleMoved = tableHelper.columnHandle.onMove(event);
                            } else {
                                handleMoved = tableHelper.rowHandle.onMove(event);
                            }
                        }
                        // update needless handle to right location
                        if (!handleMoved && tableHelper.handlesVisible) {
                            tableHelper.columnHandle.onMove(event);
                            tableHelper.rowHandle.onMove(event);
                        }
                        if (handleMoved) {
                            tableHelper.updateResize(event);
                            handledTable = true;
                        }
                    }
                }
                if (handledTable) {
                    invalidateSelf();
                    return handled;
                }
            }

            handled = super.onScroll(sp, event, distanceX, distanceY);
        } else {
            // Release parent scrollview to trigger scrolling, add to
            // control the annoying scrolling when in shape mode.
            if (slideView.getParent() != null
                    && slideView.getParent().getParent() != null) {
                slideView.getParent().getParent().requestDisallowInterceptTouchEvent(
                        false);
            }
        }

        return handled;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        boolean handled = false;

        if (skipNextTap) {
            // The first confirmed tap after a long-press drag is dropped and reported as
            // unhandled.
            skipNextTap = false;
            return handled;
        }

        // A tap on the rotate handle (mode 6) goes to the base class; any other tap shows the
        // context menu and marks the selection controller for refresh.
        if (getTargetMode(event) == 6)
            handled = super.onSingleTapConfirmed(event);
        else {
            handled = showContextMenu(event);
            ((ShowSelectionController) ((ShowEditorActivity) context)
                    .getViewMode()).needsRefresh = true;
        }

        return handled;
    }

    /**
     * While the notes overlay is open, taps are consumed so no shape gets selected. In mode 0 or
     * 8, or with a pending multi-select, the target is updated at the tap and the mode reset to 0
     * before the base class runs.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        boolean handled;

        if (((ShowEditorActivity) context).hasNotesOverlay()) {
            // return true for not selecting shape.
            handled = true;
        } else {
            // tapUp 시점에 멀티 선택상태에서 선택값을 최신화 한다.
            if (getMode() == 0
                    || getMode() == 8
                    || pendingMultiSelect) {
                setTarget(event.getX(), event.getY());
                setMode(0, event);
            }

            handled = super.onSingleTapUp(event);
        }

        return handled;
    }

    /**
     * Clears the label and snap state so guides disappear. Mode 8 ends with a context menu, and
     * mode 0 returns false. For a table, a handle drag is committed inside one undo update, and a
     * resizer drag is finished when no handle resize applied; if either changed the table, the
     * selection is refreshed and the base class is skipped.
     */
    @Override
    public final boolean onUp(MotionEvent event) {
        longPressed = false;
        snapHelpers.clear();
        snapResults.clear();
        longPressX = -1;
        longPressY = -1;

        if (mode == 8) {
            setMode(0, event);
            showContextMenu(event);
        }

        if (mode == 0) {
            return false;
        }

        IShape shape = getFirstShape();

        // handle up of table's resize handle
        if (shape instanceof ShowTableShape) {
            ShowTableShape tableshape = (ShowTableShape) shape;

            TableTouchTracker helper = tableHelper;
            float zoom = slideView.getZoom();

            boolean performed = false;

            // Resizing stops before the size is applied, so a following move event cannot change
            // the handle again.
            helper.resizing = false;

            // The delta comes from the column handle or the row handle, depending on which one was
            // in use.
            CellInfo info = ShowTableUtils.getCellInfo(helper.selectedCells);
            if (info != null) {
                float delta;
                if (helper.columnMode) {
                    delta = helper.columnHandle.getDelta();
                } else {
                    delta = helper.rowHandle.getDelta();
                }
                Boolean columnMode = helper.columnMode;

                ShapeTrackListener listener = helper.trackListener;
                TableGridLayout grid = helper.gridLayout;
                // beginUpdate and endUpdate are paired whenever an edit context exists. An edit is
                // posted only when applyCellSize reported a change, and only then is the selection
                // listener told about the table.
                if (listener.editContext != null)
                    listener.editContext.undoSupport.beginUpdate();

                boolean resized = TableBoundsCalculator.applyCellSize(listener.slideView.getContext(), grid,
                        tableshape, info, zoom, delta, columnMode);
                ShowTableCellSizeEdit edit = null;
                if (resized) {
                    // cell size edit start
                    edit = new ShowTableCellSizeEdit(
                            (ShowEditorActivity) listener.slideView.getContext(), info,
                            tableshape, delta, columnMode);
                }

                ShapeContainer container = new ShapeRange();
                container.add(tableshape);
                if (listener.editContext != null) {
                    if (edit != null) {
                        listener.editContext.undoSupport.postEdit(edit);
                        listener.editContext.undoSupport.endUpdate();

                        if (listener.selectionListener != null) {
                            listener.selectionListener.selectionChanged(container);
                        }
                    } else {
                        listener.editContext.undoSupport.endUpdate();
                    }
                }

                // reset table touch track settings.
                helper.columnHandle.reset(event);
                // Both handles are reset from the up event even when no resize happened, so no
                // handle keeps a stale delta.
                helper.rowHandle.reset(event);

                if (resized) {
                    helper.setTableShape(tableshape);
                    performed = true;
                } else {
                    // When no handle resize applied, an ongoing resizer drag is finished by
                    // applying resizeCells with no canvas at the lift point. Success recreates the
                    // view; otherwise the popup's selection item is disabled.
                    TableResizer resizer = helper.resizer;
                    boolean performed2 = false;
                    if (resizer.target.dragging) {
                        resizer.touchX = -1;
                        resizer.touchY = -1;
                        resizer.target.dragging = false;
                        performed2 = TableTouchTracker.resizeCells(
                                resizer.target, event.getX(), event
                                        .getY(), zoom, null);
                    }

                    if (performed2) {
                        helper.activity.getViewMode().onCreateView();
                        performed = true;
                    } else {
                        ActionItem2 selItem =
                                helper.activity.getSpopupManager().findItem(R.id.selection_item);
                        if (selItem != null) {
                            selItem.setEnabled(false);
                        }
                    }
                }
            }
            // After a table resize, the handles are rebuilt for the new cell sizes and false is
            // returned without calling the base onUp.
            if (performed) {
                // update seleciton.
                updateSelection(getSelection());
                return false;
            }
        }

        boolean handled = super.onUp(event);
        // A final redraw removes the guide lines and the label when either feature is enabled;
        // shapeHeld is cleared after the base class has finished the gesture.
        if (ShowPreferences.isSnapGuideEnabled(context)
                || ShowPreferences.isShapeInfoEnabled(context)) {
            invalidateSelf();
        }
        // reset state for single mode
        shapeHeld = false;
        return handled;
    }

    /**
     * Casts to ShapeContainer and applies it through applyTarget, so the full-screen and
     * slide-existence checks also cover this path.
     */
    @Override
    public final void setTarget(Object target) {
        ShapeContainer selection = (ShapeContainer) target;
        applyTarget(selection);
    }

    /**
     * Chooses and opens a context menu for the tap. With nothing selected and no multi-select
     * pending, a menu only appears when side sync is enabled on Honeycomb or later. Otherwise the
     * menu type depends on multi-select, several shapes, a table cell or the single shape's kind;
     * flags saying whether delete and note items apply are passed to the menu. The base
     * onSingleTapConfirmed result is returned, except on the early-return paths.
     */
    @Override
    protected final boolean showContextMenu(MotionEvent event) {
        boolean handled = false;
        ShowEditorActivity act = (ShowEditorActivity) context;
        ShowContextMenu menu = act.getPreviewControls();

        if (menu != null) {
            ShapeContainer selection = getSelection();
            IShape shape = getFirstShape();
            ShowSelectionController controller =
                    (ShowSelectionController) act.getViewMode();

            // The empty-selection menu toggles showEmptyMenu: a qualifying tap with the flag false
            // only sets it to true, and the next qualifying tap shows menu 9 and sets it back to
            // false, so the menu opens on every second tap. Editing, slide show, full screen or a
            // tap outside the phone area only set the flag to true.
            if (selection.getShapeCount() == 0 && !pendingMultiSelect) {
                // context menu checking.
                if (menu != null
                        && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                        && act.isSideSyncEnabled()) {
                    View phoneView = act.findViewById(R.id.phone_playback_view);

                    int[] phoneXY = {0, 0};

                    // The tap is offset by the phone view's screen position and tested against a
                    // rectangle of the container's size at that position; without a phone view,
                    // the tap counts as inside.
                    boolean isContains = true;
                    if (phoneView != null) {
                        phoneView.getLocationOnScreen(phoneXY);
                        View phoneContainer = act.findViewById(R.id.top_container);
                        int[] phoneContainerXY = {0, 0};
                        phoneContainer.getLocationOnScreen(phoneContainerXY);

                        Rect phoneRect =
                                new Rect(phoneXY[0], phoneXY[1], phoneXY[0]
                                        + phoneContainer.getWidth(), phoneXY[1]
                                        + phoneContainer.getHeight());
                        isContains =
                                phoneRect.contains(
                                        (int) ((event.getX() + phoneXY[0])),
                                        (int) (event.getY() + phoneXY[1]));
                    }

                    if (!controller.showEmptyMenu || controller.isEditing()
                            || controller.isSlideShowMode() || controller.isFullScreen() || !isContains) {
                        controller.showEmptyMenu = true;
                    } else {
                        menu.show(9, act.getContainerView(),
                                2,
                                (int) (event.getX() + phoneXY[0]),
                                (int) (event.getY() + phoneXY[1]), null, null);
                        controller.showEmptyMenu = false;
                    }
                    return handled;
                } else {
                    controller.showEmptyMenu = false;
                    return handled;
                }
            } else {
                int menuType;
                boolean isGarbage;
                boolean hasNote;
                Integer position[] = null;

                if (pendingMultiSelect) {
                    menuType = 17;
                    isGarbage = true;
                    hasNote = false;
                } else if (selection.getShapeCount() > 1) {
                    // In a multi-selection, any table or cell-based shape selects menu 11;
                    // otherwise menu 12 is used.
                    menuType = -1;
                    for (int i = 0; i < selection.getShapeCount(); i++) {
                        IShape curshape =
                                selection.getShape(i);
                        if (curshape instanceof ShowTableShape
                                || ShapeProperties.isCellBased(curshape)) {
                            menuType = 11;
                            break;
                        }
                    }
                    if (menuType == -1)
                        menuType = 12;
                    isGarbage = true;
                    hasNote = false;
                } else if (shape instanceof ShowTableShape) {
                    // For a table, a cell position of (-1, -1) leaves the menu to the base tap
                    // handling, any other position opens the cell menu 4, and no position opens
                    // menu 3.
                    position = tableHelper
                            .findCellPosition(event, (ShowTableShape) shape, slideView.getZoom());
                    invalidateSelf();

                    if (position != null) {
                        if (position[0] == -1
                                && position[1] == -1) {
                            return super.onSingleTapConfirmed(event);
                        }
                        menuType = 4;
                    } else {
                        menuType = 3;
                    }
                    isGarbage = true;
                    hasNote = false;
                } else {
                    if (shape instanceof GroupShape) {
                        menuType = 13;
                        isGarbage = false;
                    } else if (shape instanceof CVHostControlShape) {
                        // for convertor
                        menuType = 10;
                        isGarbage = true;
                    } else if (DrawingUtils2.canHaveText(shape)
                            && !ShapeProperties.isLocked(shape)) {
                        menuType = 1;
                        isGarbage = true;
                    } else {
                        menuType = 2;
                        isGarbage = true;
                    }

                    // For non-media shapes, a shape with a text box is deletable only if its
                    // document has text and it has client data, and ink shapes never are. A note
                    // exists when the note index, read from client data or from the cell text
                    // property, is neither null nor -1. Media shapes get neither flag.
                    if (!(shape instanceof ShowMediaShape)) {
                        if (shape.getClientTextbox() != null) {
                            DefaultStyledDocument doc = TextDocumentUtils.getDocument(shape);
                            isGarbage =
                                    doc != null && shape.getClientData() != null ? doc.getLength() > 0
                                            : false;
                        }

                        isGarbage = shape.isInkType() ? false : isGarbage;

                        // retrieving note index.
                        Integer note_id = -1;
                        if (!ShapeProperties.isCellBased(shape)) {
                            ShowClientData clientData = (ShowClientData) shape.getClientData();
                            if (clientData != null)
                                note_id = clientData.getNoteIndex();
                        } else {
                            // check if has note by cell
                            note_id = ShapeTextHelper.findTextPropertyValue(shape);
                        }
                        hasNote = note_id != null && note_id != -1;
                    } else {
                        isGarbage = false;
                        hasNote = false;
                    }
                }

                // The cell menu uses screen coordinates with the cell position. The other menus
                // use coordinates relative to the top container plus the action bar height, and
                // only open when not editing, a refresh is pending and there are handles or a
                // pending multi-select. Every non-cell path then sets needsRefresh to true again.
                this.contextMenuSide = 2;
                int[] xy = {0, 0};
                slideView.getLocationOnScreen(xy);

                if (menuType == 4)
                    menu.show(menuType, slideView, contextMenuSide,
                            (int) (event.getX() + xy[0]), (int) (event.getY() + xy[1]),
                            position[0], position[1]);
                else {
                    if (!controller.isEditing() && controller.needsRefresh) {
                        if (trackItems.size() > 0 || pendingMultiSelect) {
                            View parent = act.findViewById(R.id.top_container);
                            int[] topxy = {0, 0};
                            parent.getLocationOnScreen(topxy);
                            int x =
                                    (int) ((xy[0] - topxy[0]) + event.getX());
                            int y =
                                    (int) ((xy[1] - topxy[1]) + event.getY()
                                            + act.getActionBar().getHeight());

                            menu.show(menuType,
                                    slideView, contextMenuSide, x, y, isGarbage,
                                    hasNote);
                        }
                    }
                    controller.needsRefresh = true;
                }
            }
        }

        // The base class always sees the tap after a menu decision, and its result becomes the
        // return value.
        handled = super.onSingleTapConfirmed(event);
        return handled;
    }

    /**
     * Casts the tracker target to a ShapeContainer and rebuilds handles through updateSelection,
     * including the single-table case.
     */
    @Override
    public final void updateTracker(Object target) {
        ShapeContainer selection = (ShapeContainer) target;
        updateSelection(selection);
    }

    /**
     * Runs on the main looper for every message it receives. Like the no-argument onLongPress, it
     * marks the next tap to be skipped and starts the shape drag.
     */
    private class TrackerHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // the long press consumes the following single tap.
            skipNextTap = true;
            startShapeDrag();
            return true;
        }
    }
}
