package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.pdf.blocker.PageRangeQuery;
import com.tf.thinkdroid.pdf.cpdf.Annotation;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.PdfPoint;
import com.tf.thinkdroid.pdf.render.PdfRegion;
import com.tf.thinkdroid.pdf.render.PdfUpdateListener;
import com.tf.thinkdroid.pdf.render.ViewRenderer;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

/**
 * The PDF viewer's page view. It opens the document on a thread of its own (RenderView$5), lays
 * its pages out (one below the other, side by side, or in pairs for dual pages) at the zoom and
 * draws them as PDFBox renders them (on a render thread, a few pages kept), with the matches of the
 * search, the text selection and the annotation being drawn over them. Its gesture handler
 * (PointerTool, or a SelectionTool for an annotation, an InkTool for the drawing tools) takes the
 * touches; its popup bars (edit tools, selection, annotation, ink, pointer) hand their commands to
 * the view's pieces (RenderView$N). It saves annotations into the file, reads a page aloud and
 * tells the screen (RenderScreen) of what changed. A place on a page is in the engine's units (300
 * per inch from the page's top left); the pieces reach the state under the names docState, state
 * and renderState, the screen under activity and screen.
 */
public class RenderView extends View implements PdfUpdateListener
{
    private static final int GAP = 8;

    final RenderState state = new RenderState();
    final RenderState docState = state;
    final RenderState renderState = state;
    final Activity activity;
    final Activity screen;
    final Resources resources;
    final SearchManager findManager;
    final SearchManager searchResults;
    final RenderView documentView = this;
    final ConfigHelper configHelper = new ConfigHelper();
    final ZoomController zoomController = new ZoomController();
    final Point anchorPoint = new Point();
    int lastHit = -1;
    /** 2 while a drawing tool draws. */
    int toolMode;
    PointerTool gestureHandler;
    Thread renderThread;
    boolean touchPending;
    /** Set when the document is closed or an open stopped to ask for the password (the prompt stays due); cleared when an open starts. */
    boolean cancelled;
    Rect selectionRect;
    PageRangeQuery pendingSelection;
    int drawMode;
    int dropdownIndex;

    private final Handler touchHandler = new RenderView$12(this);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private RectF[] pageRects = new RectF[0];
    private float contentWidth, contentHeight;
    private float scale = 1;
    private float zoom;
    private boolean fitWidth;
    private boolean readMode;
    private final Map<Integer, Bitmap> bitmaps = new LinkedHashMap<Integer, Bitmap>(8, 0.75f, true);
    private final LinkedHashSet<Integer> wanted = new LinkedHashSet<Integer>();
    /** Counts the times all pages were to be drawn anew: a page drawn before that is not kept. */
    private int redraws;
    private PopupWindow currentPopup;
    private PopupWindow menuPopup;
    private Dialog currentDialog;
    private NoteDialog noteDialog;
    private int stickyPage;
    private Point stickyPoint;
    private Point selectionStart;
    private int touchMode;
    private int ttsPage;
    private Object findRange;
    /** Lays the pages out anew when the layout settings change (dual pages, across or down). */
    private final android.content.SharedPreferences.OnSharedPreferenceChangeListener settingsListener = (prefs, key) -> {
        if ("dual".equals(key) || "layout".equals(key))
            post(() -> refreshLayout(true));
    };
    private int findColor = 0x66ffff00;

    public RenderView(Context context)
    {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = screen = context instanceof Activity ? (Activity)context : null;
        resources = context.getResources();
        findManager = searchResults = new SearchManager(this);
        gestureHandler = new PointerTool(this, null, null);
        state.statusListener = state.pdfDoc = this;
        gestures = new GestureDetector(context, new Gestures());
        scaleGestures = new ScaleGestureDetector(context, new Gestures());
        setFocusable(true);
        DrawSettings.prefs(context).registerOnSharedPreferenceChangeListener(settingsListener);
    }

    // ---- opening and closing ----

    /**
     * Opens the document at filePath (the copy of uri when it came as content) on the view's open
     * thread; layoutType and fitToWidth how its pages are laid out.
     */
    public void initView(Uri uri, String displayName, String filePath, String password, File localCopy, int page, int layoutType,
            boolean reflow, boolean thumbnails, boolean fitToWidth, boolean b1, boolean b2, boolean editing)
    {
        if (state.document != null)
            closeDoc(false);
        state.sourceUri = localCopy != null ? uri : null;
        state.localCopy = localCopy;
        state.filePath = filePath;
        state.fileName = displayName != null ? displayName : filePath == null ? null : new File(filePath).getName();
        state.readOnly = !editing;
        state.passwordPending = true;
        fitWidth = fitToWidth;
        openDocument(password);
    }

    private void openDocument(String password)
    {
        state.document = state.engine = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());
        state.documentOpen = false;
        cancelled = false;
        new RenderView$5(this, state.filePath, password).start();
    }

    /** Opens the document for PDFLib, at once. */
    public PdfDocument3 openDocument(PDFLib pdfLib, PdfOpenHandler handler, RandomAccessFile raf, Uri uri, String password,
            int viewMode, int zoomLevel, int backgroundColor, Drawable backgroundDrawable)
    {
        PdfDocument3 document = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());
        if (raf != null)
            document.load(raf, password, pdfLib);
        else
            document.load(uri.getPath(), password, pdfLib);
        state.document = state.engine = document;
        state.filePath = document.getDocument().fileName;
        state.screenRenderer = state.viewport = new ViewRenderer(getWidth(), getHeight());
        state.screenRenderer.setBackgroundColor(backgroundColor);
        state.screenRenderer.setBackgroundDrawable(backgroundDrawable);
        setReadMode(viewMode == PDFLib.VIEW_MODE_REFLOW);
        documentOpened();
        if (handler != null)
            handler.onOpened(pdfLib);
        return document;
    }

    /** Run after an open ended: the progress goes, an open document is shown, then after. */
    void postDeleteProgress(final Runnable after)
    {
        post(() -> {
            if (activity instanceof RenderScreen)
                ((RenderScreen)activity).hideLoadingIndicator();
            if (!state.documentOpen && state.document != null && state.document.getNumberOfPages() > 0)
                documentOpened();
            if (after != null)
                after.run();
        });
    }

    private void documentOpened()
    {
        state.documentOpen = true;
        state.busy = false;
        state.searchable = state.selectable = state.document.canSelect();
        if (state.viewport == null)
            state.screenRenderer = state.viewport = new ViewRenderer(getWidth(), getHeight());
        setCurrentPage(1);
        updateLayout();
        scrollTo(0, 0);
        if (activity instanceof RenderScreen)
        {
            ((RenderScreen)activity).updateSiblingViews(false);
            ((RenderScreen)activity).updateOptionsMenu();
        }
    }

    /** Whether the file at path is no PDF (it does not start as one). */
    static boolean isNotPdf(String path)
    {
        try (java.io.InputStream in = new java.io.FileInputStream(path))
        {
            byte[] head = new byte[5];
            return in.read(head) < 5 || !new String(head, "ISO-8859-1").equals("%PDF-");
        }
        catch (java.io.IOException e)
        {
            return true;
        }
    }

    public boolean pdfCancelled()
    {
        return cancelled;
    }

    /**
     * The document's progress, handed to the screen's thread: 1 a message (progress its string),
     * 2 the open began, 4 the password is asked for, 20 the password was wrong, 18 matches were
     * found on a page.
     */
    public void pdfUpdate(final int type, final int value)
    {
        post(() -> {
            if (type == 1)
                MessageHelper.showMessage(activity, value, !state.documentOpen, false);
            else if (type == 2 && activity instanceof RenderScreen)
                ((RenderScreen)activity).showLoadingIndicator();
            else if (type == 4 || type == 20)
                askPassword(type == 20);
            else
                invalidate();
        });
    }

    private void askPassword(boolean wrong)
    {
        com.tf.thinkdroid.common.dialog.PasswordDialog dialog = new com.tf.thinkdroid.common.dialog.PasswordDialog(activity);
        dialog.setMessage(resources.getString(wrong ? R.string.pdf_wrong_password : R.string.pdf_password_needed));
        dialog.setPasswordMode(true);
        dialog.setApprovalListener(password -> {
            state.passwordPending = true;
            openDocument(password);
        });
        dialog.setOnCancelListener(d -> activity.finish());
        dialog.show();
    }

    /** Closes the document; with closeApp the screen too. */
    public void closeDoc(boolean closeApp)
    {
        cancelTTS();
        hidePopupBar();
        findManager.cancelSearch();
        cancelled = true;
        if (state.document != null)
            state.document.close();
        state.documentOpen = false;
        synchronized (wanted)
        {
            bitmaps.clear();
            wanted.clear();
        }
        pageRects = new RectF[0];
        if (closeApp && activity != null)
            activity.finish();
        invalidate();
    }

    /**
     * Closes the document, first asking whether to save its changes (RenderView$52, $53 go on from
     * the answer: with closeDoc the document closes, with closeApp the screen, with intent the next
     * document opens). Returns whether it closed at once.
     */
    public boolean closeDocWithSave(boolean closeDoc, Runnable after, boolean closeApp, Intent intent)
    {
        if (canSave(true))
        {
            currentDialog = new AlertDialog.Builder(activity).setTitle(R.string.pdf_viewer_title).setMessage(R.string.pdf_save_changes)
                    .setPositiveButton(R.string.saveAs, new RenderView$52(this, closeDoc, closeApp, intent))
                    .setNegativeButton(R.string.pdf_dont_save, new RenderView$53(this, closeDoc, closeApp, intent)).show();
            return false;
        }
        if (closeDoc)
            closeDoc(closeApp);
        return true;
    }

    public boolean closeDocWithSave(boolean closeDoc, Runnable after)
    {
        return closeDocWithSave(closeDoc, after, closeDoc, null);
    }

    /** Leaves the document: asking to save its changes (prompt) or not; returns that the key was taken. */
    public boolean doFinish(boolean prompt)
    {
        if (prompt)
            closeDocWithSave(true, null, true, null);
        else
            closeDoc(false);
        return true;
    }

    // ---- saving ----

    public boolean canSave(boolean any)
    {
        return state.document != null && state.documentOpen && state.document.hasChanges();
    }

    /** Saves the annotations into the file (or asks where, for a document handed over as content). */
    public void doSave()
    {
        new RenderView$52(this, false, false, null).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    /** Writes the document with its annotations to path; with asNew it is the document's file now. */
    public void saveModifiedAnnots(String path, boolean annotations, boolean asNew) throws java.io.IOException
    {
        state.document.save(new File(path), asNew);
    }

    /** Saves the document as target (RenderView$51); source is the file or content it came from. */
    public void doSaveAs(Object source, File target)
    {
        new RenderView$51(this).onFileSaved(target);
    }

    /** The document is the file at path now, under name. */
    public void registerFile(Uri uri, String name, String path)
    {
        state.filePath = path;
        state.fileName = name;
        state.sourceUri = null;
        if (activity != null)
            activity.setTitle(name);
    }

    /** Reads the document again from its file (after it was saved into it). */
    public void refreshDocument()
    {
        int page = getPageNum();
        state.document.close();
        state.document.open(state.filePath, state.password, this);
        redrawAnnotations();
        gotoPage(page, null, false, true);
    }

    // ---- layout and drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (state.viewport != null)
            state.viewport.setViewSize(w, h);
        int page = getPageNum();
        updateLayout();
        if (page > 0)
            gotoPage(page, null, false, true);
    }

    /** Lays the pages out anew for the layout settings, the zoom and the view's size. */
    public void updateLayout()
    {
        if (!state.documentOpen || getWidth() == 0)
            return;
        int count = getNumPages();
        boolean across = "horz".equalsIgnoreCase(DrawSettings.getLayoutMode(getContext()));
        boolean dual = DrawSettings.isDualPage(getContext()) && !across && !readMode;
        float[] w = new float[count], h = new float[count];
        float maxW = 1, maxH = 1;
        for (int i = 0; i < count; i++)
        {
            PageSize size = state.document.getPageSize(i + 1, 72, 72);
            w[i] = size.width;
            h[i] = size.height;
            maxW = Math.max(maxW, w[i]);
            maxH = Math.max(maxH, h[i]);
        }
        float fitW = (getWidth() - GAP * (dual ? 3 : 2)) / (dual ? 2 * maxW : maxW);
        float fitH = (getHeight() - GAP * 2) / maxH;
        float newScale = zoom > 0 ? zoom : fitWidth ? fitW : Math.min(fitW, fitH);
        if (newScale != scale)
            synchronized (wanted)
            {
                bitmaps.clear();
            }
        scale = newScale;
        RectF[] rects = new RectF[count];
        float x = GAP, y = GAP, rowHeight = 0;
        for (int i = 0; i < count; i++)
        {
            rects[i] = new RectF(x, y, x + w[i] * scale, y + h[i] * scale);
            if (across)
                x = rects[i].right + GAP;
            else if (dual && i % 2 == 0)
            {
                x = rects[i].right + GAP;
                rowHeight = rects[i].height();
            }
            else
            {
                y += Math.max(rowHeight, rects[i].height()) + GAP;
                x = GAP;
                rowHeight = 0;
            }
        }
        contentWidth = 0;
        contentHeight = 0;
        for (RectF r : rects)
        {
            contentWidth = Math.max(contentWidth, r.right + GAP);
            contentHeight = Math.max(contentHeight, r.bottom + GAP);
        }
        pageRects = rects;
        scrollTo(getScrollX(), getScrollY());
        invalidate();
        wantVisible();
    }

    public void refreshLayout(boolean keepPage)
    {
        int page = getPageNum();
        updateLayout();
        if (keepPage)
            gotoPage(page, null, false, true);
    }

    /** PDFLib's zoom: reading view, the zoom level (percent * 100, or 0 to 3 a fit mode). */
    public void calcView(boolean reflow, int zoomLevel, Object location, int flags)
    {
        state.readingView = reflow;
        state.zoomLevel = zoomLevel;
        fitWidth = zoomLevel == 2;
        zoom = zoomLevel > 3 ? zoomLevel / 10000f * resources.getDisplayMetrics().densityDpi / 72f : 0;
        updateLayout();
    }

    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(Math.max(0, Math.min(x, (int)contentWidth - getWidth())), Math.max(0, Math.min(y, (int)contentHeight - getHeight())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        wantVisible();
        int page = pageAt(l + getWidth() / 2f, t + getHeight() / 2f);
        if (page > 0 && page != getPageNum())
        {
            setCurrentPage(page);
            if (activity instanceof RenderScreen)
                ((RenderScreen)activity).updateSiblingViews(false);
        }
    }

    @Override
    protected int computeVerticalScrollRange()
    {
        return (int)contentHeight;
    }

    @Override
    protected int computeHorizontalScrollRange()
    {
        return (int)contentWidth;
    }

    /** The page (from 1) nearest to the content point x, y; 0 without pages. */
    private int pageAt(float x, float y)
    {
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < pageRects.length; i++)
        {
            RectF r = pageRects[i];
            float dx = x < r.left ? r.left - x : x > r.right ? x - r.right : 0;
            float dy = y < r.top ? r.top - y : y > r.bottom ? y - r.bottom : 0;
            if (dx * dx + dy * dy < bestDistance)
            {
                bestDistance = dx * dx + dy * dy;
                best = i + 1;
            }
        }
        return best;
    }

    private void setCurrentPage(int page)
    {
        state.currentPage = state.pageNo = state.keptPage = page;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.GRAY);
        if (!state.documentOpen)
            return;
        ColorScheme scheme = state.document.getColorScheme();
        RectF visible = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        Paint fill = new Paint();
        for (int i = 0; i < pageRects.length; i++)
        {
            RectF r = pageRects[i];
            if (!RectF.intersects(r, visible))
                continue;
            int page = i + 1;
            Bitmap bitmap;
            synchronized (wanted)
            {
                bitmap = bitmaps.get(page);
            }
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, r, paint);
            else
            {
                fill.setColor(scheme.background);
                canvas.drawRect(r, fill);
            }
            drawMarks(canvas, page, r, fill);
        }
        wantVisible();
    }

    /** Has the pages in sight drawn that are not drawn yet. */
    private void wantVisible()
    {
        RectF visible = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        synchronized (wanted)
        {
            for (int i = 0; i < pageRects.length; i++)
                if (RectF.intersects(pageRects[i], visible) && !bitmaps.containsKey(i + 1))
                    wanted.add(i + 1);
            if (wanted.isEmpty())
                return;
        }
        requestRender();
    }

    /** What is drawn over page: the matches found, the selection, the annotation being edited, the tool's strokes. */
    private void drawMarks(Canvas canvas, int page, RectF r, Paint fill)
    {
        Vector hits = findManager.getResults();
        for (int i = 0; i < hits.size(); i++)
        {
            SearchManager.Hit hit = (SearchManager.Hit)hits.get(i);
            if (hit.page != page)
                continue;
            fill.setColor(i == lastHit ? 0x88ff8800 : findColor);
            for (Object rect : state.document.getRects(page, hit.range))
                canvas.drawRect(toView(page, (Rect)rect), fill);
        }
        if (pendingSelection != null && state.document.getSelectionPage() == page)
        {
            fill.setColor(0x553366ff);
            for (Object rect : state.document.getRects(page, pendingSelection))
                canvas.drawRect(toView(page, (Rect)rect), fill);
        }
        gestureHandler.draw(canvas, page);
    }

    private void requestRender()
    {
        synchronized (wanted)
        {
            if (renderThread != null)
                return;
            renderThread = new Thread(this::renderPages, "pdf-render");
        }
        renderThread.start();
    }

    /** The render thread: draws the pages wanted, one after the other, at the scale of the moment. */
    private void renderPages()
    {
        while (true)
        {
            int page, redraw;
            float at = scale;
            synchronized (wanted)
            {
                redraw = redraws;
                if (wanted.isEmpty() || state.document == null || !state.documentOpen)
                {
                    wanted.clear();
                    renderThread = null;
                    return;
                }
                page = wanted.iterator().next();
                wanted.remove(page);
            }
            try
            {
                Bitmap bitmap = state.document.renderPage(page, at);
                synchronized (wanted)
                {
                    if (at == scale && redraw == redraws)
                        bitmaps.put(page, bitmap);
                    while (bitmaps.size() > 6)
                        bitmaps.remove(bitmaps.keySet().iterator().next());
                }
            }
            catch (RuntimeException e)
            {
                com.tf.thinkdroid.pdf.pdf.ErrorLog.log(-1, "page " + page + " not drawn: " + e);
            }
            postInvalidate();
        }
    }

    /** A rectangle of page (engine's units) on the content. */
    RectF toView(int page, Rect rect)
    {
        RectF r = pageRects[page - 1];
        float f = scale * 72 / 300;
        return new RectF(r.left + rect.left * f, r.top + rect.top * f, r.left + rect.right * f, r.top + rect.bottom * f);
    }

    /** A page rectangle (engine's units) on the screen (the view). */
    public Rect getScreenRect(int page, PdfRegion region)
    {
        if (page < 1 || page > pageRects.length)
            return new Rect();
        RectF r = toView(page, region.toRect());
        r.offset(-getScrollX(), -getScrollY());
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /** A point of the view on page, in the engine's units. */
    public Point getPagePoint(int page, int x, int y)
    {
        if (page < 1 || page > pageRects.length)
            return new Point();
        RectF r = pageRects[page - 1];
        float f = 300 / (scale * 72);
        return new Point(Math.round((x + getScrollX() - r.left) * f), Math.round((y + getScrollY() - r.top) * f));
    }

    /** The page under the view's point. */
    int getPageAt(MotionEvent e)
    {
        return pageAt(e.getX() + getScrollX(), e.getY() + getScrollY());
    }

    /** Draws all pages anew (their annotations changed). */
    public void redrawAnnotations()
    {
        synchronized (wanted)
        {
            bitmaps.clear();
            redraws++;
        }
        invalidate();
        wantVisible();
        if (activity instanceof RenderScreen)
            ((RenderScreen)activity).updateSiblingViews(true);
    }

    public void refresh()
    {
        redrawAnnotations();
    }

    /** Draws the annotation being made or edited anew. */
    public void refreshAnnotation()
    {
        invalidate();
    }

    /** The screen's commands follow what changed (save). */
    public void updateDecorations(boolean changed)
    {
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    // ---- pages and zoom ----

    public int getPageNum()
    {
        return state.currentPage;
    }

    public int getNumPages()
    {
        return state.document == null || !state.documentOpen ? 0 : state.document.getNumberOfPages();
    }

    /** Shows page (from 1) at the top of the view. */
    public void gotoPage(int page, Object location, boolean addHistory, boolean redraw)
    {
        if (page < 1 || page > pageRects.length)
            return;
        RectF r = pageRects[page - 1];
        scrollTo(Math.round(r.left) - GAP, Math.round(r.top) - GAP);
        setCurrentPage(page);
        if (activity instanceof RenderScreen)
            ((RenderScreen)activity).updateSiblingViews(false);
        if (redraw)
            invalidate();
    }

    public void goToPage(int page, boolean redraw)
    {
        gotoPage(page, null, true, redraw);
    }

    public void moveToPage(int page, boolean redraw)
    {
        gotoPage(page, null, true, redraw);
    }

    /** Shows the place where (a PdfPoint or PdfRegion of the page) at the top left of the view. */
    public void gotoLocation(int page, int kind, Object where, int zoomLevel, boolean addHistory)
    {
        gotoPage(page, where, addHistory, true);
        Point at = where instanceof PdfPoint ? new Point(((PdfPoint)where).x, ((PdfPoint)where).y)
                : where instanceof PdfRegion ? new Point(((PdfRegion)where).x, ((PdfRegion)where).y) : null;
        if (at != null && page <= pageRects.length)
        {
            RectF r = toView(page, new Rect(at.x, at.y, at.x, at.y));
            scrollTo(getScrollX(), Math.round(r.top) - GAP);
        }
    }

    public void gotoURI(String uri)
    {
        com.tf.thinkdroid.common.util.IntentUtils.startActivityIfAvailable(getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Goes where PDFLib put the state's location. */
    public void scrollToLocation()
    {
        if (state.target.page > 0)
            gotoLocation(state.target.page, state.target.kind, state.target.point, 0, true);
    }

    /**
     * Scrolls a screen forward or back; with testOnly it only tells whether it can. While reading
     * aloud the view follows the page read: forward goes no further than its end while it has
     * sentences left, then to the top of the next page.
     */
    public boolean scrollScreenful(boolean forward, boolean testOnly)
    {
        boolean can = forward ? canScrollVertically(1) || getPageNum() < getNumPages() : canScrollVertically(-1);
        if (can && !testOnly && forward && state.speaking && ttsPage > 0 && ttsPage <= pageRects.length)
        {
            if (state.ttsEngine.getSentence(state.ttsIndex) == null)
                gotoPage(ttsPage + 1, null, false, true);
            else
                scrollBy(0, Math.min(getHeight() - GAP * 4, Math.max(0, Math.round(pageRects[ttsPage - 1].bottom) + GAP - getScrollY() - getHeight())));
        }
        else if (can && !testOnly)
            scrollBy(0, (forward ? 1 : -1) * (getHeight() - GAP * 4));
        return can;
    }

    /** Scrolls by dx, dy steps times. */
    public void scrollDelta(int dx, int dy, int steps)
    {
        scrollBy(dx * steps, dy * steps);
    }

    public void zoomIn()
    {
        setZoom(scale * 1.25f);
    }

    public void zoomOut()
    {
        setZoom(scale / 1.25f);
    }

    /**
     * The zoom dialog's choice: fit (when the document may be edited, the list begins with it),
     * then 25, 50, 75 and 100 percent of the page's size.
     */
    public void onZoomItemSelected(int which)
    {
        if (state.readOnly)
            which++;
        if (which == 0)
        {
            zoom = 0;
            refreshLayout(true);
        }
        else
            setZoom(which * 0.25f * resources.getDisplayMetrics().densityDpi / 72f);
    }

    /** Zooms to scale (pixels per point), keeping the page shown. */
    private void setZoom(float newScale)
    {
        zoom = Math.max(0.1f, Math.min(newScale, 10f));
        state.zoomLevel = Math.round(zoom * 72 / resources.getDisplayMetrics().densityDpi * 10000);
        refreshLayout(true);
    }

    /** Zooms so that region of the page shown fills the view (PDFLib). */
    public void performZoom(PdfRegion region)
    {
        if (region.width > 0)
            setZoom(getWidth() / (region.width * 72f / 300));
    }

    public void rotate(int degrees)
    {
        state.document.rotatePage(getPageNum(), degrees);
        redrawAnnotations();
        refreshLayout(true);
    }

    /** Reading view: the pages alone, no drawing tools, no editing. */
    public void setReadMode(boolean on)
    {
        readMode = on;
        state.pageIndex = state.readingView = on;
        if (on)
            resetTool(false);
        post(new RenderView$7(this));
    }

    public boolean getReadMode()
    {
        return readMode;
    }

    public boolean isReadingView()
    {
        return readMode;
    }

    public boolean checkHasText(int page)
    {
        return state.document != null && state.documentOpen && page > 0 && !state.document.getChars(page).isEmpty();
    }

    // ---- touches ----

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return state.documentOpen && gestureHandler.onTouch(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event)
    {
        SamsungUtils.handleSPenHoverScrollEvent(activity, this, event, new RenderView$23(this));
        return super.onHoverEvent(event);
    }

    /**
     * The touches no tool takes: in selection mode a touch is decided on by RenderView$12 and a
     * drag then stretches the selection; else an annotation touched is taken by a SelectionTool,
     * and the rest scrolls, zooms (pinch, double tap) or selects the word pressed (long press).
     */
    boolean defaultTouch(MotionEvent event)
    {
        scaleGestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (touchMode == 5 && action != MotionEvent.ACTION_DOWN)
        {
            int page = state.document.getSelectionPage();
            pendingSelection = state.document.createSelection(selectionStart, getPagePoint(page, (int)event.getX(), (int)event.getY()), false,
                    state.pageIndex, getSelectionOption(), true, page);
            if (action == MotionEvent.ACTION_UP)
            {
                touchMode = 0;
                state.showHint = true;
                showSelectionBar();
            }
            invalidate();
            return true;
        }
        if (state.selecting && action == MotionEvent.ACTION_DOWN)
        {
            int page = getPageAt(event);
            selectionStart = getPagePoint(page, (int)event.getX(), (int)event.getY());
            setCurrentPage(page);
            touchHandler.sendMessage(touchHandler.obtainMessage(0, MotionEvent.obtain(event)));
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && !state.selecting)
        {
            Annotation annotation = getTouchedAnnotation(event);
            if (annotation != null && annotation.isSelectable() && !readMode)
            {
                gestureHandler.cancel(false);
                gestureHandler = new SelectionTool(this, annotation, false);
                return gestureHandler.onTouch(event);
            }
        }
        gestures.onTouchEvent(event);
        return true;
    }

    /** The annotation at the touch, the topmost. */
    Annotation getTouchedAnnotation(MotionEvent event)
    {
        int page = getPageAt(event);
        if (page < 1)
            return null;
        Point at = getPagePoint(page, (int)event.getX(), (int)event.getY());
        Vector annotations = state.document.getAnnotations(state.pageIndex, page);
        for (int i = annotations.size() - 1; i >= 0; i--)
        {
            Rect r = new Rect(((Annotation)annotations.get(i)).getRect());
            r.inset(-15, -15);
            if (r.contains(at.x, at.y))
                return (Annotation)annotations.get(i);
        }
        return null;
    }

    void setTouchMode(int mode)
    {
        touchMode = mode;
        state.showHint = true;
    }

    void clearPending()
    {
        touchPending = false;
        pendingSelection = null;
    }

    int getSelectionOption()
    {
        return 0;
    }

    /** The drawing or selecting tool ends: the default handler takes the touches again. */
    void resetTool(boolean redraw)
    {
        gestureHandler.cancel(false);
        gestureHandler = new PointerTool(this, null, null);
        toolMode = 0;
        drawMode = 0;
        state.selecting = false;
        hidePopupBar();
        if (activity != null)
            activity.invalidateOptionsMenu();
        if (redraw)
            invalidate();
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            if (pendingSelection != null)
                cancelSelection(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
        {
            scrollBy(Math.round(dx), Math.round(dy));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            zoomController.show(true);
            if (zoom > 0)
            {
                zoom = 0;
                refreshLayout(true);
            }
            else
                setZoom(scale * 2);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            int page = getPageAt(e);
            Point at = getPagePoint(page, (int)e.getX(), (int)e.getY());
            if (state.selectable && state.document.hitTest(at, state.pageIndex, page))
            {
                pendingSelection = state.document.createSelection(at, at, true, state.pageIndex, getSelectionOption(), true, page);
                showSelectionBar();
                invalidate();
            }
            else if (!readMode)
            {
                setCurrentPage(page);
                gestureHandler = new PointerTool(RenderView.this, at, null);
            }
        }

        public boolean onScale(ScaleGestureDetector detector)
        {
            setZoom(scale * detector.getScaleFactor());
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector)
        {
        }
    }

    // ---- text selection ----

    /** Selection mode: a touch on text begins a selection, elsewhere it offers the pointer's commands. */
    public void startSelection(int mode)
    {
        resetTool(false);
        cancelSelection(false);
        state.selecting = true;
        state.showHint = false;
        invalidate();
    }

    /** Drops the selection (the mode stays). */
    public void cancelSelection(boolean redraw)
    {
        if (state.document != null)
            state.document.clearSelection();
        pendingSelection = null;
        selectionRect = null;
        hidePopupBar();
        if (redraw)
            invalidate();
    }

    public boolean isTextSelected()
    {
        return state.document != null && state.document.hasSelection();
    }

    /** Selects the text of the page shown. */
    public void selectAll()
    {
        if (!state.selectable)
        {
            MessageHelper.showMessage(activity, R.string.toastCannotSelect, false, true);
            return;
        }
        pendingSelection = state.document.selectAll(getPageNum());
        if (pendingSelection == null)
            MessageHelper.showMessage(activity, R.string.pdf_no_text, false, true);
        else
            showSelectionBar();
        invalidate();
    }

    public String getSelectedText()
    {
        return state.document.getSelectedText();
    }

    /** Puts the selected text on the clipboard. */
    public void copySelection()
    {
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", getSelectedText()));
        Toast.makeText(getContext(), R.string.pdf_copied, Toast.LENGTH_SHORT).show();
        cancelSelection(true);
    }

    // ---- popup bars ----

    /** A bar of buttons over the view: each gives its id and name to listener. */
    private PopupWindow showBar(ActionListener listener, PopupWindow.OnDismissListener dismissed, int[] ids, String[] names, int[] labels)
    {
        hidePopupBar();
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(0xffe8e8e8);
        for (int i = 0; i < names.length; i++)
        {
            Button button = new Button(getContext());
            button.setId(ids == null ? View.NO_ID : ids[i]);
            button.setText(labels[i]);
            button.setAllCaps(false);
            final int id = ids == null ? i : ids[i];
            final String name = names[i];
            button.setOnClickListener(v -> listener.onAction(id, name));
            bar.addView(button);
        }
        PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xffe8e8e8));
        popup.setOnDismissListener(dismissed);
        if (getWindowToken() != null)
            popup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getTop() + 8);
        currentPopup = popup;
        return popup;
    }

    void setCurrentPopup(PopupWindow popup)
    {
        currentPopup = popup;
    }

    void setMenuPopup(PopupWindow popup)
    {
        menuPopup = popup;
    }

    public boolean isPopupBarVisible()
    {
        return currentPopup != null && currentPopup.isShowing();
    }

    public void hidePopupBar()
    {
        if (currentPopup != null)
            currentPopup.dismiss();
        if (menuPopup != null)
            menuPopup.dismiss();
        currentPopup = menuPopup = null;
    }

    /** The edit tools: select text, select all and the drawing tools (RenderView$2). */
    public void showEditBar(View anchor, boolean show)
    {
        if (!show)
        {
            hidePopupBar();
            return;
        }
        showBar(new RenderView$2(this, anchor), new RenderView$20(this),
                new int[] { R.id.btn_text_select, R.id.btn_select_all, R.id.btn_pen, R.id.btn_fill, R.id.btn_rect, R.id.btn_ellipse,
                        R.id.btn_line, R.id.btn_arrow, R.id.btn_highlight },
                new String[] { "select", "selectall", "pen", "fill", "rect", "ellipse", "line", "arrow", "textbox" },
                new int[] { R.string.pdf_select_text, R.string.pdf_select_all, R.string.pdf_pen, R.string.pdf_highlighter, R.string.pdf_rectangle,
                        R.string.pdf_ellipse, R.string.pdf_line, R.string.pdf_arrow, R.string.pdf_text_box });
    }

    /** The selection's commands (RenderView$13). */
    void showSelectionBar()
    {
        if (!state.document.hasSelection())
            return;
        selectionRect = null;
        for (Object rect : state.document.getRects(state.document.getSelectionPage(), state.document.getSelection()))
            if (selectionRect == null)
                selectionRect = new Rect((Rect)rect);
            else
                selectionRect.union((Rect)rect);
        showBar(new RenderView$13(this), new RenderView$14(this), null,
                new String[] { "copy", "highlight", "underline", "crossout", "sticky", "search", "more" },
                new int[] { R.string.pdf_copy, R.string.pdf_highlight, R.string.pdf_underline, R.string.pdf_strikeout, R.string.pdf_note,
                        R.string.pdf_search, R.string.pdf_more });
    }

    /** More commands for the selection: read aloud, select all. */
    void showMoreMenu(boolean show)
    {
        PopupWindow popup = showBar((id, name) -> {
            hidePopupBar();
            if (id == 0 && activity instanceof RenderScreen)
                ((RenderScreen)activity).triggerTTS();
            else if (id == 1)
                selectAll();
        }, new RenderView$3(this), null, new String[] { "tts", "selectall" }, new int[] { R.string.pdf_read_aloud, R.string.pdf_select_all });
        currentPopup = null;
        menuPopup = popup;
    }

    /** The commands at a point where no text is (RenderView$19): search, select all, add a note there. */
    void showPointerBar(int page, Point at)
    {
        stickyPage = page;
        stickyPoint = at;
        showBar(new RenderView$19(this), new RenderView$18(this), new int[] { R.id.btn_add_sticky, R.id.btn_select_all, R.id.btn_search },
                new String[] { "sticky", "selectall", "search" }, new int[] { R.string.pdf_add_note, R.string.pdf_select_all, R.string.pdf_search });
    }

    /** An annotation's commands (RenderView$15), as fit its kind. */
    void showAnnotationBar(Annotation annotation)
    {
        int kind = annotation.getType();
        Vector<String> names = new Vector<String>();
        Vector<Integer> labels = new Vector<Integer>();
        if (kind == 1 || kind == 7 || kind <= 4)
            add(names, labels, "note", R.string.pdf_note);
        add(names, labels, "color", R.string.pdf_color);
        if (kind == 7)
            add(names, labels, "fontsize", R.string.pdf_font_size);
        if (kind >= 10)
            add(names, labels, "thickness", R.string.pdf_thickness);
        if (kind == 12 || kind == 13)
            add(names, labels, "fillcolor", R.string.pdf_fill_color);
        add(names, labels, "delete", R.string.pdf_delete);
        int[] texts = new int[labels.size()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = labels.get(i);
        showBar(new RenderView$15(this, annotation), new RenderView$16(this), null, names.toArray(new String[0]), texts);
    }

    private static void add(Vector<String> names, Vector<Integer> labels, String name, int label)
    {
        names.add(name);
        labels.add(label);
    }

    /** The ink tool's commands (RenderView$17): done, undo, cancel. */
    void showInkBar()
    {
        showBar(new RenderView$17(this), new RenderView$16(this), null, new String[] { "done", "undo", "cancel" },
                new int[] { R.string.pdf_done, R.string.pdf_undo, android.R.string.cancel });
    }

    // ---- annotations ----

    /** The drawing tool of mode: 0 none, 1 pen, 2 highlighter, 3 rectangle, 4 ellipse, 5 line, 6 arrow, 7 text box. */
    public void setDrawMode(int mode)
    {
        if (mode == 0)
        {
            resetTool(true);
            return;
        }
        cancelSelection(false);
        gestureHandler.cancel(false);
        gestureHandler = new InkTool(this, mode);
        drawMode = mode;
        toolMode = 2;
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    public boolean isDrawModeStarted()
    {
        return toolMode == 2;
    }

    /** Whether annotations may be made here: the document allows it and the reading view is off. */
    public boolean isUsableAnnotEditTools()
    {
        return state.document != null && state.document.isEditable() && !state.pageIndex;
    }

    /** The callback that makes the shape the tool of mode drew (RenderView$40 to $44). */
    ActionCallback shapeCallback(int mode)
    {
        switch (mode)
        {
        case 3:
            return new RenderView$40(this);
        case 4:
            return new RenderView$41(this);
        case 5:
            return new RenderView$42(this);
        case 6:
            return new RenderView$43(this);
        default:
            return new RenderView$44(this);
        }
    }

    /** Asks for a note's text, then adds it (RenderView$37) where the pointer or the selection is. */
    public void addSticky(String text)
    {
        if (gestureHandler.point == null && state.document.hasSelection())
        {
            stickyPage = state.document.getSelectionPage();
            Rect first = (Rect)state.document.getRects(stickyPage, state.document.getSelection()).firstElement();
            stickyPoint = new Point(first.left, first.top);
        }
        else if (gestureHandler.point == null)
        {
            stickyPage = getPageNum();
            stickyPoint = new Point(150, 150);
        }
        noteDialog = new NoteDialog(getContext(), text, false, new RenderView$37(this));
        noteDialog.show();
    }

    public void dismissAddStickyNoteAnnotationDialog()
    {
        if (noteDialog != null && noteDialog.isShowing())
            noteDialog.dismiss();
        noteDialog = null;
    }

    /**
     * Makes an annotation of kind (see Annotation) where the tools put it: a note at the note's
     * place, a text mark over the selection, a shape or ink where the drawing tool drew; title is
     * its subject, text what it says (a text box without text asks for it first).
     */
    void startMarkup(final int kind, final String title, String text, final int color)
    {
        PdfDocument3 document = state.document;
        int page;
        Rect rect = null;
        Vector rects = null;
        Vector paths = null;
        if (kind == 1)
        {
            page = stickyPage;
            rect = new Rect(stickyPoint.x, stickyPoint.y, stickyPoint.x + 1, stickyPoint.y + 1);
        }
        else if (kind >= 2 && kind <= 4)
        {
            page = document.getSelectionPage();
            rects = document.getRects(page, document.getSelection());
            rect = new Rect();
            for (Object line : rects)
                rect.union((Rect)line);
        }
        else
        {
            InkTool tool = (InkTool)gestureHandler;
            if (kind == 7 && text == null)
            {
                noteDialog = new NoteDialog(getContext(), "", false, new MessageCallback()
                {
                    @Override
                    public void onText(String entered)
                    {
                        startMarkup(7, title, entered, color);
                    }
                });
                noteDialog.show();
                return;
            }
            page = tool.page;
            paths = tool.strokes;
            rect = tool.bounds();
        }
        Context context = getContext();
        Annotation annotation = document.addAnnotation(page, kind, rect, rects, paths, title, text != null ? text : title,
                kind == 7 && color == 0 ? DrawSettings.getFontColor(context) : color,
                kind <= 4 ? 0 : kind == 7 ? DrawSettings.getBorderWidth(context) : drawMode == 2 ? DrawSettings.getHighlightWidth(context)
                        : DrawSettings.getThickness(context), DrawSettings.getFontSize(context));
        if ((kind == 12 || kind == 13) && DrawSettings.getFillColor(context) != 0)
            annotation.setThickness(DrawSettings.getFillColor(context));
        if (drawMode == 2)
            annotation.setOpacity(DrawSettings.getOpacity(context));
        cancelSelection(false);
        resetTool(false);
        redrawAnnotations();
        updateDecorations(true);
    }

    /** Keeps color as the colour of the next annotation of kind. */
    void saveAnnotColor(int kind, int color)
    {
        if (kind == 18)
            DrawSettings.setPenColor(getContext(), color);
        else if (kind >= 2 && kind <= 4)
            DrawSettings.setHighlightColor(getContext(), color);
        else
            DrawSettings.setBorderColor(getContext(), color);
    }

    /** The colours to choose from: their names and values. */
    private void chooseColor(IntValueListener listener, DialogInterface.OnDismissListener dismissed)
    {
        final int[] colors = resources.getIntArray(R.array.pdf_color_values);
        currentDialog = new AlertDialog.Builder(activity).setTitle(R.string.pdf_color)
                .setItems(R.array.pdf_color_names, (d, which) -> listener.onValue(colors[which])).create();
        if (dismissed != null)
            currentDialog.setOnDismissListener(dismissed);
        currentDialog.show();
    }

    /** The annotation's colour (mode 1) or fill (mode 2) (RenderView$24). */
    void showColorSelector(Annotation annotation, int mode)
    {
        chooseColor(new RenderView$24(this, mode, annotation), new RenderView$25(this));
    }

    /** The drawing tools' colour (RenderView$22) or width (RenderView$33). */
    public void showColorPicker(int mode)
    {
        currentDialog = new AlertDialog.Builder(activity).setItems(new CharSequence[] { resources.getString(R.string.pdf_color),
                resources.getString(R.string.pdf_thickness) }, (d, which) -> {
                    if (which == 0)
                        chooseColor(new RenderView$22(this, mode == 0 ? 1 : mode), null);
                    else
                        currentDialog = new AlertDialog.Builder(activity).setItems(R.array.pdf_widths, new RenderView$33(this)).show();
                }).show();
    }

    /** A text box's font size, typed or picked (RenderView$27 to $29). */
    void setFontSize(Annotation annotation)
    {
        AutoCompleteTextView input = new AutoCompleteTextView(getContext());
        input.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, resources.getStringArray(R.array.pdf_font_sizes)));
        input.setThreshold(1000);
        input.setOnItemClickListener(new RenderView$27(this, input));
        input.setOnClickListener(new RenderView$28(this, input));
        currentDialog = new AlertDialog.Builder(activity).setTitle(R.string.pdf_font_size).setView(input)
                .setPositiveButton(android.R.string.ok, new RenderView$29(this, NumberFormat.getInstance(), input, annotation)).create();
        currentDialog.setOnDismissListener(new RenderView$31(this));
        currentDialog.show();
    }

    /** An annotation's line width (RenderView$35). */
    void setBorderWidth(Annotation annotation)
    {
        currentDialog = new AlertDialog.Builder(activity).setTitle(R.string.pdf_thickness).setItems(R.array.pdf_widths, new RenderView$35(this, annotation))
                .setOnCancelListener(new RenderView$36(this)).show();
    }

    /** Asks before an annotation is deleted (RenderView$46). */
    void showAnnotDeleteDialog(Annotation annotation)
    {
        currentDialog = new AlertDialog.Builder(activity).setMessage(R.string.pdf_delete_annotation)
                .setPositiveButton(R.string.pdf_delete, new RenderView$46(this, annotation)).setNegativeButton(android.R.string.cancel, new RenderView$47(this))
                .show();
    }

    void resetDialog()
    {
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        currentDialog = null;
        gestureHandler.reset();
    }

    // ---- reading aloud ----

    /** Reads the page shown aloud, sentence by sentence (RenderView$48 goes on after each). */
    public void startTTS()
    {
        cancelTTS();
        state.ttsEngine = new TTSEngine(getContext(), () -> post(new RenderView$48(this)));
        state.speaking = true;
        ttsPage = getPageNum();
        readPage(0);
    }

    /** Takes the text of the page read (mode 0) or of the next one (mode 3); speaks its first sentence while speaking. */
    void readPage(int mode)
    {
        if (mode == 3)
            ttsPage++;
        state.ttsEngine.setText(state.document.getPageText(ttsPage));
        state.ttsIndex = 0;
        if (state.speaking)
            speak(nextSentence(true));
    }

    /** The sentence to read; with advance the one after it is next. */
    String nextSentence(boolean advance)
    {
        String sentence = state.ttsEngine.getSentence(state.ttsIndex);
        if (advance)
            state.ttsIndex++;
        return sentence;
    }

    void speak(String sentence)
    {
        if (sentence != null)
            state.ttsEngine.speak(sentence);
    }

    public void cancelTTS()
    {
        state.speaking = false;
        if (state.ttsEngine != null)
            state.ttsEngine.shutdown();
        state.ttsEngine = null;
    }

    public boolean isTTSActive(boolean any)
    {
        return state.speaking;
    }

    // ---- what PDFLib sets and asks ----

    public RenderState getRenderState()
    {
        return state;
    }

    public SearchManager getFindManager()
    {
        return findManager;
    }

    /** The view has no find bar of its own: the screen's search field finds. */
    public FindBar getFindBar()
    {
        return null;
    }

    public Object getFindRange()
    {
        return findRange;
    }

    public void setFindRange(Object range)
    {
        findRange = range;
    }

    public void setFindColor(int color)
    {
        findColor = color;
    }

    /** Shows a match of the search. */
    void showHit(SearchManager.Hit hit)
    {
        Rect first = (Rect)state.document.getRects(hit.page, hit.range).firstElement();
        gotoLocation(hit.page, 2, new PdfPoint(first.left, first.top - 60), 0, false);
        invalidate();
    }

    /** Follows the screen's configuration (a turn): the pages are laid out anew. */
    final class ConfigHelper
    {
        void onConfigChanged(Configuration config)
        {
            post(() -> refreshLayout(true));
        }

        boolean isActive()
        {
            return state.documentOpen;
        }
    }

    /** The zoom buttons (RenderView$8, $9) over the view; with autoHide they go after a while. */
    final class ZoomController
    {
        private PopupWindow popup;
        private final Runnable hider = this::hide;

        void show(boolean autoHide)
        {
            if (popup == null)
            {
                ZoomControls controls = new ZoomControls(getContext());
                controls.setOnZoomInClickListener(new RenderView$8(RenderView.this));
                controls.setOnZoomOutClickListener(new RenderView$9(RenderView.this));
                popup = new PopupWindow(controls, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            if (!popup.isShowing() && getWindowToken() != null)
                popup.showAtLocation(RenderView.this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            removeCallbacks(hider);
            if (autoHide)
                postDelayed(hider, 3000);
        }

        void hide()
        {
            if (popup != null)
                popup.dismiss();
        }
    }
}
