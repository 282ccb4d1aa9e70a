/*
 * Turns a slide show into a drawing surface. Strokes that the overlaid RecognizeView reports are
 * handed to the pad's insert methods. insertShape files each resulting ScribbleShape in a
 * per-slide list and a flat list inside a ScribbleDoc, and converts it into a drawing-model shape
 * in the slide's shape container inside one undo edit. startFreeDrawMode makes a fresh
 * ScribbleDoc, hides the small-screen buttons and pauses the show; end invalidates each slide that
 * holds a scribble, discards the doc's lists and resumes the show. Touches go to a GestureHandler,
 * which forwards navigation gestures to the action popup only while drawing mode is off, and the
 * line style setters mirror each change into the recognize view's paint.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.DrawingUtils;
import com.tf.drawing.util.InkShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.LocaleHelper;
import com.tf.thinkdroid.common.view.GestureCallback;
import com.tf.thinkdroid.common.view.GestureHandler;
import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.Constants._ShapeType;
import com.tf.thinkdroid.recognize.GestureListener;
import com.tf.thinkdroid.recognize.RecognizeTouchListener;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleShapeWriter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScribbleSlideView extends AttachableScribblePad implements GestureListener, RecognizeTouchListener {
    /**
     * Baseline size for the next onSizeChanged rescale. It is updated on every size change and can
     * be seeded with setOldScribbleViewSize.
     */
    private int oldWidth = 0;
    private int oldHeight = 0;
    protected RecognizeView recognizeView;
    private ScribbleDoc scribbleDoc;
    private GestureHandler gestureHandler;
    protected LinearLayout buttonsLayout;
    /**
     * Set by toggleFreeDraw and cleared by end; while true, a single tap that hits a shape clears
     * the scribbles.
     */
    boolean freeDrawMode = false;
    /**
     * Holds the hit-tested shape only during single-tap handling and is reset to null once the
     * scribbles are cleared.
     */
    ScribbleShape selectedShape = null;
    ShowActivity showActivity;

    public ScribbleSlideView(Context context) {
        super(context);
    }

    public ScribbleSlideView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ScribbleSlideView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Serializes the scribble with ScribbleShapeWriter, using this view's width and height and a
     * zoom-derived ratio, then builds a path shape in slideContainer through InkShapeUtils. All of
     * this happens between beginEdit and endEdit of the slide undo handler, so the insertion is
     * one undo step. The result is null when writing throws IOException before a shape is created.
     */
    private IShape createShape(ShapeContainer slideContainer, ScribbleShape scribbleShape,
        float zoomFactor) {
        IShape shape = null;
        ShowUndoController undoManager = this.showActivity.getUndoController();
        try {
            undoManager.slideUndoHandler.beginEdit();

            int shapeType = scribbleShape.getShapeType();
            StringBuilder sb = new StringBuilder(1024);
            // The inverse zoom is converted through ShowUtils.pxToDp, so at zoom 2 the input is
            // 0.5. The same ratio scales the ellipse bounds below.
            float ratioPixelToMillimeter = ShowUtils.pxToDp((1f / zoomFactor));
            ScribbleShapeWriter.writeShape(sb, scribbleShape, getWidth(), getHeight(), ratioPixelToMillimeter);
            boolean isArrowType = scribbleShape.getLineEnds();

            Paint.Cap lTimLineCap = lineCap;

            // Maps the pad's Paint.Cap to the cap code stored in LineFormat: ROUND gives 0, SQUARE
            // gives 1, and any other value, such as BUTT, gives 2.
            int lineEnd;
            if (lTimLineCap == Paint.Cap.ROUND) {
                lineEnd = 0;
            } else if (lTimLineCap == Paint.Cap.SQUARE) {
                lineEnd = 1;
            } else {
                lineEnd = 2;
            }
            LineFormat lineFormat = new LineFormat();
            lineFormat.setCapType(lineEnd);

            // Freeform paths (type 20) and arrows are both created as type 20 path shapes. A
            // flipped scribble is mirrored horizontally, rotated by -180 and given the FLIPPED
            // path.
            if (shapeType == 20 || isArrowType) {
                shape = InkShapeUtils.createPathShape(
                        slideContainer, sb.toString(), null, RATIO_PX2PT / zoomFactor,
                        20);
                if (scribbleShape.isFlipped()) {
                    shape.setFlipH(true);
                    shape.setRotation(-180);
                    ((AutoShape)shape).setPath(ShapePath.FLIPPED);
                }
                if (isArrowType) {
                    // For an arrow scribble of type 5 the arrowhead goes on the line's start;
                    // every other arrow gets it on the end.
                    if (shapeType == 5) {
                        lineFormat.setBeginArrowType(1);
                    } else {
                        lineFormat.setEndArrowType(1);
                    }
                }
                // Removing the fill format leaves the path drawn as an outline only.
                shape.remove(IShape.FILL_FORMAT);

            } else if (shapeType == 3) {
                RectF rectF = scribbleShape.bounds;
                RectangularBounds rectangularBounds = null;
                if (rectF != null) {
                    Rectangle rectangle = new Rectangle();
                    rectangle.x = (int)(rectF.left * ratioPixelToMillimeter);
                    rectangle.y = (int)(rectF.top * ratioPixelToMillimeter);
                    rectangle.width = (int)(rectF.width() * ratioPixelToMillimeter);
                    rectangle.height = (int)(rectF.height() * ratioPixelToMillimeter);
                    rectangularBounds = new RectangularBounds(rectangle);
                }
                shape = InkShapeUtils.createPathShape(
                    slideContainer, sb.toString(), rectangularBounds, RATIO_PX2PT / zoomFactor, shapeType);
                ((AutoShape)shape).setPath(com.tf.drawing.PresetPath.forType(3));
                shape.setRotation((double)scribbleShape.rotation);

            } else {
                shape = InkShapeUtils.createPathShape(
                        slideContainer, sb.toString(), null, RATIO_PX2PT / zoomFactor, shapeType);
                // In the general case the container is also set on the shape explicitly.
                shape.setContainer(slideContainer);
            }
            shape.setLineFormat(lineFormat);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These calls sit after the try, so the edit opened by beginEdit is closed and announced
        // even when writing the shape throws.
        undoManager.slideUndoHandler.endEdit();
        undoManager.slideUndoHandler.notifyEdit();
        
        return shape;
    }

    /**
     * Creates the overlay that captures and recognizes strokes and adds it, filling the parent, to
     * the activity's root frame layout. The context must be a ShowActivity because of the cast,
     * and this is also where showActivity is assigned. The view is registered for recognize and
     * touch callbacks and starts with the pad's current width, cap and color. Recognition is
     * disabled when the shape-detect preference is off.
     */
    private void initRecognizeView(Context context) {
        recognizeView = new RecognizeView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        showActivity = (ShowActivity)getContext();
        FrameLayout recogizeParent = (FrameLayout)showActivity
                .findViewById(R.id.slide_show_layout_root);
        recogizeParent.addView(recognizeView, lp);
        recognizeView.setEnableOutline(false);
        recognizeView.setRecognizeListener(this);
        recognizeView.setRecognizeTouchListener(this);
        recognizeView.setRecognizeViewType(RecognizeType.RECOG_SHAPE);
        recognizeView.shapeWidth = lineWidth;
        recognizeView.shapeEndType = lineCap;
        recognizeView.shapeColor = lineColor;
        recognizeView.updatePaint();
        recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
    }

    /**
     * Sets slide shapes, using the given slide index
     * 
     * @param slideIndex
     *            the slide's index
     */
    public final void setSlideShapes(int slideIndex) {
        // The index is resolved to a Slide through the document, and that slide's id then selects
        // its scribble list in the ScribbleDoc.
        Slide slide = showActivity.getSlideShowModel().getDocumentRef().holder.showDoc.getSlide(slideIndex);
        setShapes(scribbleDoc.getShapes(slide.slideId));
    }

    /**
     * Whether the current slide has multiple shapes
     * 
     * @return true if the current slide has multiple shapes
     */
    public final boolean hasMultipleShapes() {
        ScribbleShape[] shapes = getShapes();
        // A null array and an array with one shape both count as false.
        return shapes != null && shapes.length > 1;
    }

    /**
     * Return the number of shapes in the given slide
     * 
     * @param slideId
     *            the slide's id
     * @return the number of shapes
     */
    public final int getShapeCount(int slideId) {
        return this.scribbleDoc.getShapes(slideId).size();
    }

    /**
     * Re-reads the stored checkbox preference and only touches the recognize view when the value
     * differs from the current flag.
     */
    public final void updateDetectEngine() {
        boolean toggleOn = ShowPreferences.isCheckboxChecked(this.getContext());
        if (toggleOn != isUsingDetectShapeEngine) {
            isUsingDetectShapeEngine = toggleOn;
            recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
        }
    }

    public final boolean isDrawingModeOn() {
        return this.freeDrawMode;
    }

    /**
     * toggle free drawing mode
     * 
     * @return the new free drawing state
     */
    public final boolean toggleFreeDraw() {
        // Entering free-draw mode turns drawing mode off, which also hides the recognize view.
        // Leaving free-draw mode does not turn drawing mode back on.
        this.freeDrawMode = !this.freeDrawMode;
        if (freeDrawMode) {
            this.setDrawingMode(false);
        }
        return this.freeDrawMode;
    }

    @Override
    public void end() {
        this.freeDrawMode = false;
        showActivity.getViewMode().setMode(0);
        int slideIdPrev = -1;
        int numShapes = scribbleDoc != null ? scribbleDoc.allShapes.size() : 0;
        for (int i = 0; i < numShapes; i++) {
            ScribbleShape scribbleShape = scribbleDoc.allShapes.get(i);
            if (scribbleShape != null) {
                ScribbleDoc scribbleSlideInfo = scribbleDoc;
                int slideId = -1;
                // the first slide that holds the shape
                search:
                for (Iterator<Integer> s = scribbleSlideInfo.slideShapes.keySet().iterator(); s.hasNext();) {
                    Integer num = s.next();
                    for (Iterator<ScribbleShape> iterator =
                            scribbleSlideInfo.slideShapes.get(num).iterator(); iterator.hasNext();) {
                        if (iterator.next().equals(scribbleShape)) {
                            slideId = num.intValue();
                            break search;
                        }
                    }
                }
                // Consecutive shapes on the same slide cause a single invalidation, so shapes A
                // and B on slide 7 followed by C on slide 9 invalidate slide 7 once and slide 9
                // once.
                if (slideIdPrev != slideId) {
                    showActivity.getSlideRenderer().invalidateSlide(slideId);
                }
                slideIdPrev = slideId;
            }
        }
        if (scribbleDoc != null)
        {
            ScribbleDoc scribbleSlideInfo = this.scribbleDoc;
            if (scribbleSlideInfo.slideShapes != null) 
            {
                scribbleSlideInfo.slideShapes.clear();
                // Setting allShapes to null also makes onSizeChanged skip its rescaling step until
                // a new doc exists.
                scribbleSlideInfo.slideShapes = null;
            }
            if (scribbleSlideInfo.allShapes != null) 
            {
                scribbleSlideInfo.allShapes.clear();
                scribbleSlideInfo.allShapes = null;
            }
        }
        if (shapes != null) 
        {
            shapes.clear();
        }

        // Undoes the effects of startFreeDrawMode: the overlay is hidden, the buttons come back on
        // small screens, and the paused show resumes.
        recognizeView.setVisibility(View.GONE);
        if (!showActivity.isLargeScreen())
        {
            View buttons = showActivity.findViewById(R.id.slide_show_layout_buttons);
            if (buttons != null)
            {
                buttons.setVisibility(View.VISIBLE);
            }
        }
        showActivity.onSlideShowResume();
    }

    @Override
    public ScribbleShape getSelectedShape() {
        return selectedShape;
    }

    /**
     * Initializes itself
     * 
     * @param context
     *            the context
     */
    @Override
    protected void init(Context context) {
        // The order matters. Preferences are set before the child views because initRecognizeView
        // copies lineWidth, lineCap, lineColor and the detect flag into the new overlay.
        scribbleDoc = new ScribbleDoc(this);
        initPreference(context);
        initShapes();
        initGestureListeners(context);
        initChildViews(context);
    }

    @Override
    protected void initChildViews(Context context) {
        initRecognizeView(context);
    }

    @Override
    protected void initGestureListeners(Context context) {
        // The callbacks read isDrawingMode and freeDrawMode each time they run, so mode changes
        // take effect without rebuilding the handler.
        gestureHandler = new GestureHandler(
                context, new GestureCallback() {

                    // Returning true claims the down event, so the gesture's later events are not
                    // refused here.
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                        // While drawing, a fling is declined so that strokes are not turned into
                        // slide navigation; otherwise the action popup decides.
                        if (isDrawingMode) {
                            return false;
                        } else {
                            return showActivity.getActionPopup().onFling(e1, e2, velocityX,
                                velocityY);
                        }
                    }

                    public void onLongPress(MotionEvent e) {
                    }

                    // Scale gestures follow the same rule: they are declined while drawing and
                    // otherwise delegated to the action popup.
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (isDrawingMode) {
                            return false;
                        } else {
                            return showActivity.getActionPopup().onScale(detector);
                        }
                    }

                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        if (isDrawingMode) {
                            return false;
                        } else {
                            return showActivity.getActionPopup().onScaleBegin(detector);
                        }
                    }

                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (!isDrawingMode) {
                            showActivity.getActionPopup().onScaleEnd(detector);
                        }
                    }

                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY) {
                        // Scrolling is never consumed by this view.
                        return false;
                    }

                    public void onShowPress(MotionEvent e) {
                    }

                    // In free-draw mode a tap is hit-tested against the scribbles. Any hit clears
                    // the scribbles through showActivity.clearScribbles(false) inside a single
                    // undo edit and consumes the tap; a miss returns false.
                    public boolean onSingleTapUp(MotionEvent event) {
                        if (freeDrawMode) {
                            selectedShape = findShapeByCoordination(event.getX(), event.getY());
                            if (selectedShape != null) 
                            {
                                ShowUndoController undoController = showActivity.getUndoController();
                                undoController.slideUndoHandler.beginEdit();
                                showActivity.clearScribbles(false);
                                undoController.slideUndoHandler.endEdit();
                                undoController.slideUndoHandler.notifyEdit();
                                selectedShape = null;
                                return true;
                            }
                        }
                        return false;
                    }

                });

        // Double taps reach the action popup only outside drawing mode; the other two callbacks
        // never consume.
        gestureHandler.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            public boolean onDoubleTap(MotionEvent e) {
                if (isDrawingMode) {
                    return false;
                } else {
                    return showActivity.getActionPopup().onDoubleTap(e);
                }
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

        });
    }

    @Override
    protected void initPreference(Context context) {
        // Default session state: drawing on, black 5-unit lines at zoom ratio 1, and shape
        // detection taken from the stored checkbox.
        this.isDrawingMode = true;
        this.isUsingDetectShapeEngine = ShowPreferences.isCheckboxChecked(context);
        this.lineColor = Color.BLACK;
        this.lineWidth = 5;
        this.zoomRatio = 1f;
    }

    @Override
    public void insertShape(ScribbleShape scribbleShape) {
        // The pad width is stamped on the shape before it is stored, so the shape keeps the width
        // that was active when it was inserted.
        int slideId = showActivity.getSlideShowModel().getCurrentSlide().slideId;
        scribbleShape.setWidth(lineWidth);

        ShowState showState = showActivity.getSlideShowModel();
        // The current slide's id is passed to getSlideByIndex, and the index of the returned slide
        // is compared with the model's position. The model only moves when the two differ.
        int slideNo = showState.getDocumentRef().holder.showDoc.indexOfSlide(showState.getDocumentRef().holder.showDoc.getSlideByIndex(slideId));
        if (showState.position != slideNo) {
            showState.setCurrentSlide(slideNo);
        }
        ScribbleDoc scribbleDoc = this.scribbleDoc;
        // The shape is added to both the per-slide list and the flat list; end and onSizeChanged
        // walk the flat list.
        scribbleDoc.getShapes(slideId).add(scribbleShape);
        scribbleDoc.allShapes.add(scribbleShape);
        // The pad's visible shapes are refreshed only when the model is still on the slide the
        // shape was added to.
        if (showActivity.getSlideShowModel().getCurrentSlide().slideId == slideId) {
            setShapes(scribbleDoc.getShapes(slideId));
        }
        this.showActivity.onSlideIdChanged(slideId);

        ShowState showState2 = showActivity.getSlideShowModel();
        // The target container holds the shapes of the slide with that id.
        ShapeContainer slideContainer = showState2.getDocumentRef().holder.showDoc.getSlideByIndex(slideId).getShapes();
        // The current zoom feeds createShape, which uses it to convert pixels to document units.
        float zoomFactor = showActivity.getFlowController().getZoom();
        IShape pptxShape = createShape(slideContainer, scribbleShape, zoomFactor);
        if (pptxShape != null) {
            pptxShape.setOuterShadowFormat(null);
            // The shadow is cleared, and the pairing in shapeMap lets removeShape later delete the
            // same drawing shape from its slide.
            scribbleDoc.shapeMap.put(scribbleShape, pptxShape);
            showActivity.getSlideShowModel().getShapeUpdater().update(pptxShape, 4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are painted only when a current slide view exists and has no animation attached.
        SlideView slideView = showActivity.getCurrentSlideView();
        if (slideView != null && slideView.getAnimation() == null) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onGesturePerformed(String command, List params, GestureType gestureType,
        PointF start, PointF end, int gesturePK, ArrayList pointList) {
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        super.onLayout(changeSize, left, top, right, bottom);
        // Realignment is posted rather than run inline, so the recognize view is sized after this
        // layout pass has placed the slide layout.
        getHandler().post(layoutRunnable);
    }

    @Override
    public boolean onScroll(MotionEvent event) {
        return false;
    }

    @Override
    public void onShapePerformed(String command, List params, _ShapeType shapeType, PointF start,
        float height, float width, RectF rect, float linePadding, Path path, int angle,
        ArrayList pointList) {
        // Recognized coordinates are offset by the scroll view's scroll position so that the
        // shapes land in content coordinates. For example, a point at (10, 20) with scroll (0,
        // 300) becomes (10, 320). When the scroll view is not found, the offsets stay 0.
        float scrollX = 0;
        float scrollY = 0;

        ShowScrollView showScrollView = (ShowScrollView)showActivity.findViewById(R.id.showScrollView);
        if (showScrollView != null) {
            scrollX = showScrollView.getScrollX();
            scrollY = showScrollView.getScrollY();
        }

        Path shapePath = recognizeView.getPath();
        // An unrecognized stroke is inserted from the overlay's own path, translated in place.
        if (shapeType == _ShapeType.S_UNKNOWN) {
            Matrix matrixScroll = new Matrix();
            matrixScroll.postTranslate(scrollX, scrollY);
            shapePath.transform(matrixScroll);
            insertPath(shapePath, recognizeView.getPaint());
        } else if (shapeType == _ShapeType.S_ELLIPSE) {
            Matrix matrixScroll = new Matrix();
            matrixScroll.postTranslate(scrollX, scrollY);
            path.transform(matrixScroll);
            RectF rectF = new RectF(rect);
            rectF.left += scrollX;
            rectF.right += scrollX;
            rectF.top += scrollY;
            rectF.bottom += scrollY;
            insertPath(path, recognizeView.getPaint(), 3, linePadding, rectF);

        } else {
            // The remaining types are rebuilt from the recognizer's point list as new PointF
            // objects, so the caller's points are left unchanged.
            ArrayList points = new ArrayList();
            for (int i = 0; i < pointList.size(); i++) {
                PointF shapePoint = (PointF)pointList.get(i);
                points.add(new PointF(shapePoint.x + scrollX, shapePoint.y + scrollY));
            }
            // Arrows and lines go to insertLinePoints with and without an arrowhead. Circles and
            // rectangles pass type codes 3 and 1, triangles use the boolean overload, and anything
            // else uses the default.
            if (shapeType == _ShapeType.S_ARROW) {
                insertLinePoints(points, true);
            } else if (shapeType == _ShapeType.S_LINE) {
                insertLinePoints(points, false);
            } else if (shapeType == _ShapeType.S_CIRCLE) {
                insertPoints(points, 3);
            } else if (shapeType == _ShapeType.S_RECTANGLE) {
                insertPoints(points, 1);
            } else if (shapeType == _ShapeType.S_TRIANGLE) {
                insertPoints(points, true);
            } else {
                insertPoints(points);
            }
        }
        // After any insertion, the last shape in the pad list is treated as the new one.
        int shapeSize = shapes.size();
        if (shapeSize > 0) {
            updateUndoRedoAfterAddShape((ScribbleShape)shapes.get(shapeSize - 1));
            invalidate();
        }
        // shapePath is the overlay's own path in every branch, so resetting it clears the
        // recognized stroke from the overlay.
        shapePath.reset();
        recognizeView.invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        // Rescales every stored scribble from the previous size to the new one. Both rectangles
        // start at the origin, so dx and dy are 0 and the matrix reduces to a scale. For example,
        // 800x600 to 1600x1200 gives sx = sy = 2 and moves a point at (100, 50) to (200, 100).
        super.onSizeChanged(width, height, oldwidth, oldheight);
        int oldw = oldWidth;
        int oldh = oldHeight;
        // Rescaling is skipped when either side is 1 or the doc's flat list is gone, but the new
        // size is still recorded below as the next baseline.
        if (width != 1 && height != 1 && this.scribbleDoc.allShapes != null) {
            ScribbleDoc scribbleDoc = this.scribbleDoc;
            RectF oldRect = new RectF(0, 0, oldw, oldh);
            RectF newRect = new RectF(0, 0, width, height);
            float dx = newRect.left - oldRect.left;
            float dy = newRect.top - oldRect.top;
            float sx = newRect.width() / oldRect.width();
            float sy = newRect.height() / oldRect.height();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-oldRect.left, -oldRect.top);
            matrix.postScale(sx, sy);
            matrix.postTranslate(oldRect.left + dx, oldRect.top + dy);
            ArrayList<ScribbleShape> scribbleShape = scribbleDoc.allShapes;
            for (Iterator<ScribbleShape> i = scribbleShape.iterator(); i.hasNext();) {
                i.next().transform(matrix);
            }
        }
        oldWidth = width;
        oldHeight = height;
        RecognizeView recognizeView = this.recognizeView;
        // The overlay's stroke width is re-synced after every resize.
        if (recognizeView != null) {
            recognizeView.shapeWidth = lineWidth;
            recognizeView.updatePaint();
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Outside drawing mode the result stays true. In drawing mode the overlay paint is
        // refreshed, and the result is true only when buttonsLayout is set and the touch lies
        // within its left, top, right and bottom edges, edges included.
        boolean isTouchedOnButtons = true;
        if (this.isDrawingMode) {
            this.recognizeView.updatePaint();
            if (buttonsLayout == null
                                        || !(buttonsLayout.getLeft() <= event.getX())
                                        || !(event.getX() <= buttonsLayout.getRight())
                                        || !(buttonsLayout.getTop() <= event.getY())
                                        || !(event.getY() <= buttonsLayout.getBottom())) {
                isTouchedOnButtons = false;
            }
        }
        return isTouchedOnButtons;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event on this view goes through the gesture handler built in
        // initGestureListeners.
        return gestureHandler.onTouchEvent(event);
    }

    @Override
    public void removeShape(ScribbleShape shape) {
        // Mirrors insertShape: the shape leaves the pad list and the model is moved to the current
        // slide when its position differs.
        shapes.remove(shape);
        Slide slide = this.showActivity.getCurrentSlide();
        int slideId = slide.slideId;
        ShowState showState = showActivity.getSlideShowModel();
        int slideNo = showState.getDocumentRef().holder.showDoc.indexOfSlide(showState.getDocumentRef().holder.showDoc.getSlideByIndex(slideId));
        boolean needsToUpdateSlideNo = showState.position != slideNo;
        if (needsToUpdateSlideNo) {
            showState.setCurrentSlide(slideNo);
        }
        // Only shapes that insertShape converted successfully have a mapped drawing shape; that
        // shape is removed from the current slide's container.
        IShape iShape = (IShape)scribbleDoc.shapeMap.get(shape);
        if (iShape != null) {
            slide.getShapes().removeShape(iShape);
        }
        ScribbleDoc scribbleSlideInfo = this.scribbleDoc;
        // The per-slide list is null-checked before use; the flat list is used directly.
        ArrayList<ScribbleShape> scribbleShape = scribbleSlideInfo.getShapes(slideId);
        if (scribbleShape != null) {
            scribbleShape.remove(shape);
        }
        scribbleSlideInfo.allShapes.remove(shape);
    }

    public void setButtonsLinearLayout(LinearLayout linearLayout) {
        this.buttonsLayout = linearLayout;
    }

    @Override
    public void setDrawingMode(boolean isDrawingMode) {
        super.setDrawingMode(isDrawingMode);
        if (recognizeView != null) {
            recognizeView.setVisibility(isDrawingMode ? VISIBLE : GONE);
            if (isDrawingMode) {
                showActivity.getHandler().post(new Runnable() {

                    public void run() {
                        layoutRecognizeView(recognizeView);
                    }

                });
            }
        }
    }

    @Override
    public void setLineCap(Paint.Cap lineCap) {
        // Each style setter updates the pad first and then pushes the same value into the
        // overlay's paint.
        super.setLineCap(lineCap);
        recognizeView.shapeEndType = lineCap;
        recognizeView.updatePaint();
    }

    @Override
    public void setLineColor(int color) {
        super.setLineColor(color);
        recognizeView.shapeColor = color;
        // The overlay's opacity comes from the color's alpha byte, so 0x80FF0000 gives 128.
        recognizeView.shapeOpacity = Color.alpha(color);
        recognizeView.updatePaint();
    }

    @Override
    public void setLineWidth(float width) {
        super.setLineWidth(width);
        recognizeView.shapeWidth = width;
        recognizeView.updatePaint();
    }

    /**
     * Seeds the baseline that the next onSizeChanged scales from.
     */
    public void setOldScribbleViewSize(int width, int height) {
        oldWidth = width;
        oldHeight = height;
    }

    public void setScribbleDoc(ScribbleDoc scribbleDoc) {
        this.scribbleDoc = scribbleDoc;
    }

    public void setToggleDetectMode(boolean z) {
        // The choice is persisted first, so that updateDetectEngine, which re-reads the
        // preference, sees the new value.
        ShowPreferences.setCheckboxPref(this.getContext(), z);
        updateDetectEngine();
    }

    @Override
    public void startFreeDrawMode() {
        super.startFreeDrawMode();
        this.scribbleDoc = new ScribbleDoc(this);
        // The overlay is only created if init has not already built it.
        if (recognizeView == null) {
            initRecognizeView(showActivity);
        }
        if (!showActivity.isLargeScreen())
        {
            View buttons = showActivity.findViewById(R.id.slide_show_layout_buttons);
            if (buttons != null)
            {
                buttons.setVisibility(View.GONE);
            }
        }
        // The show is paused until end calls onSlideShowResume.
        showActivity.onSlideShowPause();
    }

    @Override
    public void updateUndoRedoAfterAddShape(final ScribbleShape scribbleShape) {
        int slideId = this.showActivity.getCurrentSlide().slideId;
        this.showActivity.onSlideIdChanged(slideId);
    }

    // fits the recognize view over the slide area of the scroll view
    private void layoutRecognizeView(RecognizeView view) {
        // Copies the bounds of the scroll view's first child into the overlay's layout params for
        // later passes. It also calls layout() directly so the new bounds apply at once.
        if (view != null) {
            FrameLayout slideLayout = (FrameLayout)((ShowScrollView)showActivity.findViewById(R.id.showScrollView)).getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
            params.width = slideLayout.getWidth();
            params.height = slideLayout.getHeight();
            params.leftMargin = slideLayout.getLeft();
            params.rightMargin = slideLayout.getRight();
            params.bottomMargin = slideLayout.getBottom();
            params.topMargin = slideLayout.getTop();
            view.layout(slideLayout.getLeft(), slideLayout.getTop(),slideLayout.getRight(), slideLayout.getBottom());
        }
    }

    /**
     * Posted by onLayout. It reads the recognizeView field when it runs, so it acts on whatever
     * overlay exists at that moment, or on none.
     */
    private Runnable layoutRunnable = new Runnable() {

        public void run() {
            layoutRecognizeView(recognizeView);
        }

    };

}
