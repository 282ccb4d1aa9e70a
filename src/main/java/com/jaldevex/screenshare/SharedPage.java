/*
 * A page of the shared screen is a list of shapes plus a PageImageCache keyed by its page id; a
 * static registry holds pages by page number and creates them on first request. Drawing lays the
 * cached background image scaled to the view, then draws the shapes on a separate layer. A
 * background image is offered only once nextStrokeId reaches 16383; below that getBitmap returns
 * null. Opening a page records the screen sink for pages created later and notifies the page's
 * view and the static listener.
 */
package com.jaldevex.screenshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tf.thinkdroid.share.ShareManager;

import java.util.ArrayList;

public class SharedPage extends ArrayList {

    /**
     * Built before the static block runs, so its nextStrokeId takes initialStrokeId's default 0
     * rather than 1, and its cache file uses page id -1.
     */
    public static final SharedPage emptyPage = new SharedPage(0, -1);
    private static final long serialVersionUID = -1170703460296679743L;
    private static int initialStrokeId;
    private static ArrayList pages;
    private static ScreenSink defaultScreen;

    static {
        initialStrokeId = 1;
        pages = new ArrayList();
    }

    private final PageImageCache cache;
    private int pageId;
    private int pageNo;
    private float scale;
    private ScreenSink screen;
    private int nextStrokeId;
    private Paint strokePaint;
    private Paint textPaint;
    private static SharedPageListener listener;
    private SharedPageListener view;

    private SharedPage(int pageNo, int pageId) {
        this.strokePaint = new Paint();
        this.strokePaint.setStrokeCap( Paint.Cap.ROUND );
        this.strokePaint.setStyle( Paint.Style.STROKE );
        this.textPaint = new Paint();
        this.textPaint.setTextSize(30);
        this.nextStrokeId = SharedPage.initialStrokeId;
        this.pageNo = pageNo;
        this.pageId = pageId;
        // Pages made after open pick up the sink set there.
        this.screen = SharedPage.defaultScreen;
        this.cache = new PageImageCache(this.pageId);
    }

    public final int getPageId() {
        return this.pageId;
    }

    private boolean isFull() {
        // This gate decides both whether getBitmap offers an image and whether draw shows the
        // placeholder.
        return this.nextStrokeId >= 16383;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final boolean draw(Canvas canvas, int w, int h, String pageStr) {
        boolean b = false;

        final Bitmap bitmap = this.getBitmap(true);

        // Pages without an assigned id (-1) draw nothing and report true, so the caller does not
        // refresh the cache.
        if (this.pageId < 0) {
            b = true;
        } else {
            int tx = 0;
            int ty = 0;
            if (bitmap != null) {

                final Bitmap scaledBm = Bitmap.createScaledBitmap( bitmap, w, h, true );
                // Offsets center the unscaled bitmap in the w by h area, e.g. w 800 and a 600-wide
                // bitmap give tx 100, while the scaled copy itself is drawn at the origin.
                tx = (w - this.getBitmap(false).getWidth()) / 2;
                ty = (h - this.getBitmap(false).getHeight()) / 2;
                Paint paint = null;

                canvas.drawBitmap(scaledBm, 0, 0, paint);
                canvas.translate((float) tx, ty);
            } else if (this.isFull()) {
                // With no image yet, a grey placeholder shows the label and page number.
                canvas.drawColor(0xFFCCCCCC);
                canvas.drawText(pageStr + " " + this.pageNo + " ...", 30, 60, this.textPaint);
                return !this.cache.isEmpty();

            }

            if (this.size() > 0) {

                final Rect clip = canvas.getClipBounds();
                // Shapes go on their own layer so DST_OUT erase strokes cut through earlier
                // strokes but leave the background bitmap intact; inside it the centering offset
                // is undone and the page scale applied, mapping image coordinates to view pixels.
                int saveCount = canvas.saveLayer(clip.left, clip.top, clip.right, clip.bottom, null, android.graphics.Canvas.ALL_SAVE_FLAG);
                canvas.translate(-tx, -ty);
                canvas.scale(this.scale, this.scale);
                for (int i = 0; i < this.size(); i++) {
                    ((Shape2) this.get(i)).draw(canvas, this.strokePaint);
                }
                canvas.restoreToCount(saveCount);
            }

            // Undoes the translate from the image branch so the canvas leaves as it came in; with
            // no bitmap both offsets are 0.
            canvas.translate(-tx, -ty);
            b = !this.cache.isEmpty();

        }

        return b;
    }

    public final synchronized boolean replaceShape(Shape2 shape) {
        // The page keeps a copy, so later updates to the caller's shape do not show until it is
        // replaced again; a shape not on the page is not added and false is returned.
        final int index = this.indexOf(shape);
        final boolean b = index >= 0;
        if (b) {
            this.set(index, shape.copy());
        }

        return b;
    }

    @Override
    public synchronized boolean remove(Object shape) {
        // The cast makes passing a non-shape throw ClassCastException instead of returning false.
        if (super.remove((Shape2) shape)) {
            return true;
        }
        return false;
    }

    public static SharedPage getPage(int pageNo, int id) {
        if (pageNo < 0) {
            return null;
        }
        SharedPage page = null;
        synchronized (pages) {
            // The list grows with null slots up to pageNo, and the empty slot is then filled with
            // a new page whose id is -1.
            if (pageNo < pages.size()) {
                page = (SharedPage) pages.get(pageNo);
            } else {
                while (pageNo >= pages.size()) {
                    pages.add(null);
                }
            }
            if (page == null) {
                page = new SharedPage(pageNo, -1);
                pages.set(pageNo, page);
            } else if (page.pageId <= 0) {
                page.pageId = -1;
            }
        }
        return page;
    }

    public final Bitmap getBitmap(boolean autoload) {
        if (!isFull()) {
            return null;
        }
        return this.cache.getBitmap(autoload);
    }

    /** The listener told when a page is opened (the client screen). */
    public static void setListener(SharedPageListener pageListener) {
        listener = pageListener;
    }

    /** The view that draws this page, told when the page is opened again. */
    public final void attachView(SharedPageListener pageView) {
        this.view = pageView;
    }

    /** Whether the page may be drawn on: the share session allows it. */
    public final boolean isDrawingEnabled() {
        return ShareManager.isDrawingEnabled();
    }

    /** Opens the page for the screen: its view and the listener are told. */
    public static void open(int pageNo, ScreenSink sink) {
        defaultScreen = sink;
        // defaultScreen is set first so a page created by this lookup takes the sink in its
        // constructor; pageNo must not be negative, since getPage then returns null.
        SharedPage page = getPage(pageNo, -1);
        page.screen = sink;
        if (page.view != null) {
            page.view.onPageChanged(page);
        }
        if (listener != null) {
            listener.onPageUpdated(page);
        }
    }

    public final void refreshCache(PenTool tool) {
        if (cache.isEmpty()) {
            return;
        }
    }
}
