/*
 * Shows the current shared page and turns touches into pen strokes. onDraw fetches the page from
 * the registry, sizes the view to fit the page image to the shorter screen side, and passes that
 * scale to the page so strokes line up with the image. Touch coordinates are divided by the same
 * scale, so strokes are kept in image pixels. In mode 3 a press deletes closed strokes whose
 * bounds hold the point; in other modes the pen tool makes a shape that is updated while moving
 * and copied into the page on release.
 */
package com.jaldevex.screenshare;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tf.thinkdroid.share.ShareManager;

public class SharedView extends View {

    private int screenWidth;
    private int screenHeight;
    private int pageHeight;
    private int pageWidth;
    private int minSide;
    private int pageNo;

    private Shape2 activeShape;
    private PenTool penTool;
    private float pageScale;
    private String label;

    public SharedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A view of the shared pages whose pen is the tool's. */
    public SharedView(Context context, PenTool penTool) {
        super(context);
        this.penTool = penTool;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Display dpy = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display size is recorded only here, so until a configuration change these fields and
        // minSide stay 0.
        screenWidth = dpy.getWidth();
        screenHeight = dpy.getHeight();
        minSide = Math.min(screenWidth, screenHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate(0, 0);
        final SharedPage page = SharedPage.getPage(this.pageNo, -1);

        int width = this.getWidth();
        int height = this.getHeight();

        this.pageWidth = width;
        this.pageHeight = height;

        if (page != null) {

            final Bitmap bitmap = page.getBitmap(true);
            if (bitmap != null) {

                this.pageWidth = bitmap.getWidth();
                this.pageHeight = bitmap.getHeight();
                // The shorter screen side sets the scale: landscape 1280x800 with a 1000x1400
                // image gives 800/1400, about 0.571, and a 571x800 view, while portrait 800x1280
                // gives 0.8 and an 800x1120 view; equal sides take this branch.
                if (this.minSide == this.screenHeight) {
                    this.pageScale = (((float) this.minSide) / ((float) this.pageHeight));
                    width = (int) (this.pageWidth * this.pageScale);
                    height = this.minSide;
                } else {
                    this.pageScale = (((float) this.minSide) / ((float) this.pageWidth));
                    width = this.minSide;
                    height = (int) (this.pageHeight * this.pageScale);
                }

                // Centered layout params resize the view to the scaled page on the next layout
                // pass.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                this.setLayoutParams(params);
                page.setScale(this.pageScale);
            }
            Log.d("SS115", "pageDrawning " + pageNo + "("+page.getPageId()+")");
            // A false result means the page's cache holds no image, so the page is asked to
            // refresh it.
            if (!page.draw(canvas, width, height, this.label)) {
                page.refreshCache(penTool);
            }
            canvas.translate(0, 0);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean b = true;

        if (!ShareManager.isDrawingEnabled()) {
            // Returning false leaves the event unconsumed so other views can handle it.
            b = false;
        } else {
            final SharedPage page = SharedPage.getPage(this.pageNo, -1);
            // without a page image the event is consumed but ignored
            if (page.getBitmap(false) != null) {
                final int mode = ShareManager.getPenMode();
                final int action = evt.getAction();
                // View pixels become image pixels, e.g. x 400 at scale 0.5 gives 800.
                int x = (int) (evt.getX() / this.pageScale);
                int y = (int) (evt.getY() / this.pageScale);
                // Snapshot of the stroke in progress, taken before the switch changes activeShape.
                Shape2 shape = this.activeShape;
                switch (action) {
                    case (MotionEvent.ACTION_DOWN): {
                        if (mode == 3) {
                            // Walks backwards so removing an entry does not shift the ones still
                            // to be checked; every shape is cast to PenShape2, and only closed
                            // ones whose path bounds contain the point are removed.
                            for (int i = page.size() - 1; i >= 0; --i) {
                                final PenShape2 penShape = (PenShape2) page.get(i);
                                if (penShape.isClosed()) {

                                    final Path p = penShape.getPath();
                                    final RectF r = new RectF();
                                    p.computeBounds(r, true);
                                    if (r.contains(x, y)) {
                                        page.remove(penShape);
                                    }
                                }
                            }
                        } else {
                            this.activeShape = this.penTool.createShape();
                        }
                        break;
                    }
                    case (MotionEvent.ACTION_MOVE): {
                        // Erasing acts only on press; other modes redraw only when update reports
                        // the shape changed.
                        if (mode == 3) {
                            // do nothing
                        } else if(shape != null && shape.update()) {
                                this.invalidate();
                        }

                        break;
                    }
                    case (MotionEvent.ACTION_UP): {
                        if (mode != 3) {
                            if (shape != null) {
                                // A last update takes the final point, then the page stores a
                                // copy, with a redraw only if the shape was already on the page.
                                shape.update();
                                if (page.replaceShape(shape)) {
                                    this.invalidate();
                                }
                            }
                            this.activeShape = null;
                        }
                        break;
                    }
                    case (MotionEvent.ACTION_CANCEL): {
                        // Cancel drops the stroke from the page as well as from the active slot.
                        this.activeShape = null;

                        if (shape != null) {
                            page.remove(shape);
                            this.invalidate();
                        }
                        break;
                    }
                    default: {
                        // Any other action, including multi-touch pointer events, throws.
                        throw (new IllegalArgumentException("Unknown action : " + action));
                    }
                }
            }
        }
        return b;
    }

    public void setPage(int pageNo, int i) {
        // Only the number is kept; the page is looked up again on every draw and touch, and no
        // redraw is requested here.
        this.pageNo = pageNo;
    }

}
