/*
 * Runs the spreadsheet viewer screen. It ties a loaded CalcDocument to the SurfaceBookView and
 * BookView, and builds the action bar, the sheet navigation list, search and the autofilter popup.
 * Property change events reach this class through propertyChange or notifyEvent and are handled on
 * the UI thread. Loading goes through CalcDocumentLoader, the LoadCallback methods and the Handler
 * from getHandler. onLoadStarted picks the first sheet, onSheetLoaded and onRowsLoaded report
 * progress, and message 256 ends with onBookLoaded and closeDocument. State shared across these
 * steps lives in stateFlags, shownSheets, sheetIndexList, currentSheetIndex and focusedPage, and
 * onPostCreate must run before events flow because it creates propertySupport.
 */
package com.tf.thinkdroid.calc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tf.base.BuildFlags;
import com.tf.base.measure.MeasureLog;
import com.tf.common.api.Document;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.context.FrameworkContext;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSupport;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.FilterData;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.filter.LoadCallback;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.DocumentRegistry;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.action.ActivityResultAction;
import com.tf.thinkdroid.calc.action.CancelAction;
import com.tf.thinkdroid.calc.action.ExportHelper;
import com.tf.thinkdroid.calc.action.FindNextAction;
import com.tf.thinkdroid.calc.action.FormatCellAction;
import com.tf.thinkdroid.calc.action.ZoomAction;
import com.tf.thinkdroid.calc.action.HideCommentsAction;
import com.tf.thinkdroid.calc.action.CursorMoveAction;
import com.tf.thinkdroid.calc.action.OrientationAction;
import com.tf.thinkdroid.calc.action.CalcPrintAction;
import com.tf.thinkdroid.calc.action.ReplaceAction;
import com.tf.thinkdroid.calc.action.SaveAsAction;
import com.tf.thinkdroid.calc.action.ScrollAction;
import com.tf.thinkdroid.calc.action.SearchAction;
import com.tf.thinkdroid.calc.action.SelectChartTypeAction;
import com.tf.thinkdroid.calc.action.SendViaAction;
import com.tf.thinkdroid.calc.action.SettingsAction;
import com.tf.thinkdroid.calc.action.SortAction;
import com.tf.thinkdroid.calc.action.UnfreezePanesAction;
import com.tf.thinkdroid.calc.action.ZoomFitToWidthAction;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.util.CalcMemoryHandler;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.CellRenderer;
import com.tf.thinkdroid.calc.view.OverlayRenderer;
import com.tf.thinkdroid.calc.view.RenderContext;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.SheetSpinnerAdapter;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calc.view.ViewCalculator;
import com.tf.thinkdroid.calcchart.CalcEventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.HorizontalPosition;
import com.tf.thinkdroid.calcchart.view.data.VerticalPosition;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.DocumentViewer;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.PageRangeDialog;
import com.tf.thinkdroid.common.dialog.PageRangeListener;
import com.tf.thinkdroid.common.dialog.PasswordDialog;
import com.tf.thinkdroid.common.text.TextPreferences;
import com.tf.thinkdroid.common.util.AutoTestHelper;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.FileTypeUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.ActionBarListener;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionBarFactory;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.pdf.export.PdfExportState;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.undo.UndoManager;

/**
 * Implements LoadCallback so the document reports load progress here. CalcEventNotifier and
 * PropertyChangeListener let the views and the document send events to propertyChange, and
 * ActionBarListener serves the action bar manager built in setupLayout.
 */
public class CalcViewerActivity extends TFActivity implements LoadCallback, CalcEventNotifier, DocumentViewer,
        ActionBarListener, PropertyChangeListener {
    /**
     * Built in onCreate and handed to the action bar by refreshSheetNavigation; it turns a list
     * position into a sheet index through sheetIndexList.
     */
    ActionBar.OnNavigationListener navigationListener;
    /**
     * Path of a temporary file; onResume deletes the file when it exists and clears this field
     * only once the delete succeeds.
     */
    public String tempFilePath;
    /**
     * List positions in the save-options dialog 263: the clicked index is compared with
     * openChoice, then shareChoice, then printChoice.
     */
    static int openChoice = 0;
    /**
     * True on KitKat and later, or when TfPdfWriter reports its library as loaded.
     */
    private static final boolean PDF_EXPORT_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || TfPdfWriter.isLoadedPdfLib();
    static int shareChoice = -1;
    static int printChoice = 1;
    /**
     * Item array that the save-options dialog 263 lists.
     */
    private static int sheetListItemsResId = R.array.send_items_without_pdf;

    /**
     * Bit set of the FLAG_ constants, changed only through setFlag and clearFlag.
     */
    private int stateFlags;
    /**
     * Holds the value from getLastNonConfigurationInstance; onRestoreInstanceState reads it once
     * and then clears it.
     */
    private Object lastInstance;
    private Bundle savedState;

    /**
     * The document on screen, set by bindBook and again by the load-completed message. Many
     * methods dereference it without a null check, so they may run only after bindBook.
     */
    public CalcDocument book;

    /**
     * surfaceView and bookView are looked up in bindViews, which loadDocumentContent calls;
     * bookView is the BookView held by the surface view.
     */
    public SurfaceBookView surfaceView;
    public BookView bookView;

    /**
     * Created in onPostCreate. It passes events that reached propertyChange on to listeners such
     * as surfaceView, which initEventListeners adds and onDestroy removes.
     */
    protected PropertyChangeSupport propertySupport;
    /**
     * Created by createSearchHelper when the search item expands or startSearch runs, and reset
     * whenever onSheetChanged runs.
     */
    protected SearchHelper searchHelper;
    /**
     * Created on demand by getLoader and nulled by closeDocument; it is also the cancel and
     * approval listener of the password dialog 259.
     */
    protected CalcDocumentLoader documentLoader;
    protected Handler handler;

    /**
     * Value of the intent extra "search-key"; when it is non-empty, startSearch runs it once after
     * the first view is built.
     */
    protected String searchKeyword;

    /**
     * Sheets shown at least once. A sheet gets defaultZoom only when it first enters this set, so
     * later visits keep the zoom the user chose; the indices are saved and restored with the
     * instance state.
     */
    private AbstractSet shownSheets = new HashSet();
    /**
     * Holds the OrientationChangeListener objects added by addListener; onConfigurationChanged
     * casts each entry to that type when the orientation changes.
     */
    private AbstractList navigationListeners = new ArrayList();
    /**
     * Scale factors derived in onCreate from resource percents divided by 100, so 100 becomes 1.0
     * and 50 becomes 0.5.
     */
    protected float defaultZoom;
    protected float[] zoomLevels;
    /**
     * Set by onBookLoaded and onAllLoaded. After that, refreshSheetNavigation widens the list to
     * every sheet and the navigation listener stops firing activeSheet events itself.
     */
    public boolean sheetsLoaded = false;
    /**
     * Turns true in initEventListeners. It keeps that method from running twice and decides
     * whether save options and search show in the options menu.
     */
    protected boolean firstViewReady = false;
    protected long startTime;
    /**
     * Stays -1 until a sheet or rows arrive. onRowsLoaded lifts a negative value to 0, and
     * onBookLoaded sets it to the last sheet index.
     */
    public int currentSheetIndex = -1;
    protected boolean isTablet = false;
    protected boolean drmRestricted = false;
    /**
     * Decides whether a sheet is reset to defaultZoom and the origin on its first showing, and how
     * onLoadStarted and refreshSheetNavigation choose sheets.
     */
    private boolean restoreZoom = true;

    protected ActionController actionController;
    protected ViewController viewController;
    /**
     * Kept up to date by the global-layout listener in bindViews; the movedBy event reads it to
     * decide whether to hide the soft keyboard.
     */
    public boolean keyboardShown;

    protected SearchHelper createSearchHelper() {

        return new SearchHelper(this);

    }

    public static boolean isViewer () {
        return true;
    }

    /**
     * The level argument is ignored; the message goes to the log at WARN under the "Calcdroid"
     * tag.
     */
    public static void warn (int level, String message) {
        Log.println(Log.WARN, "Calcdroid", message);
    }

    /**
     * The level is ignored; the message and the stack trace of e are logged together at DEBUG.
     */
    public static void debug (int level, String message, Throwable e) {
        Log.println(Log.DEBUG, "Calcdroid", message + "\n" + Log.getStackTraceString(e));
    }

    protected LayoutHelper createLayoutHelper () {

        return new DefaultLayoutHelper();

    }

    public final CalcDocument getBook () {

        return book;

    }

    /**
     * Builds the find-and-replace dialog that onCreateDialog returns for id 264. Its OK button
     * uses whatever is registered under R.id.calc_action_replace, so registerActions must have run
     * before the dialog is created.
     */
    public final AlertDialog createKeywordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.calc_dialog_keyword, null);
        final EditText text = (EditText)v.findViewById(R.id.keywrod);
        // The keyword field is configured with 256 as its limit.
        MenuItemUtils.configureEditText(text, 256);
        ((TextView)v.findViewById(R.id.title)).setText(R.string.calc_find_and_replace_prompt);

        builder.setTitle(R.string.calc_find_and_replace);
        builder.setView(v);

        builder.setNegativeButton(R.string.calc_cancel, null);
        builder.setPositiveButton(R.string.calc_ok, (ReplaceAction)getAction(R.id.calc_action_replace));

        final AlertDialog dialog = builder.create();

        // OK stays enabled only while the field holds at least one character; the check runs on
        // each edit, not before the first one.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(text.getText() == null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                } else {
                    String content = text.getText().toString();
                    if(content == null || content.length() == 0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Focus and the soft keyboard are requested 500 ms later, once the dialog has had time to
        // appear.
        text.postDelayed(new Runnable () {
            public void run () {
                text.requestFocus();
                InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                SoftInputUtils.showSoftInputSafely(mgr, text, 0, null);
            }
        }, 500);

        return dialog;

    }

    /**
     * Marks the framework context of this activity's type (1) read-only; isReadOnly then reports
     * it and getThumbnail refuses to draw.
     */
    public void releaseContext () {

        FrameworkContext frameworkContext = FrameworkContext.getInstance();
        frameworkContext.getContext(getType()).setReadOnly(true);

    }

    /**
     * Ends loading: the static cancelLoading stops work in progress, this loader is closed, and
     * the field is cleared so getLoader builds a new one. The load-completed message calls it
     * last.
     */
    public final void closeDocument () {

        CalcDocumentLoader loader = documentLoader;

        CalcDocumentLoader.cancelLoading();

        loader.close();

        documentLoader = null;

        clearFlag(FLAG_HAS_DOCUMENT);

        // DRM 이면서 EDIT 권한을 가진 문서가 아니면 drmRestricted 를 설정
        if(isDrmRestrictedCheck()) {
            ActivityContextUtils context = ActivityContextUtils.of(book);
            // A missing context is treated like one without edit rights, so the document counts as
            // restricted.
            if(context != null ? !context.canEdit() : true) {
                drmRestricted = true;

            }
        }

    }

    /**
     * Syncs FLAG_HIDDEN_SHEETS_SHOWN with the saved preference and acts only when the two differ.
     * It runs from onLoadStarted and when the settings screen returns.
     */
    @Override
    protected void onPrepareContent() {

        boolean showHiddenSheets = CalcPreferences.isShowHiddenSheets(getApplicationContext());
        boolean sHiddenSheets = hasFlag(FLAG_HIDDEN_SHEETS_SHOWN);
        if (sHiddenSheets != showHiddenSheets) {
            if (showHiddenSheets) {
                setFlag(FLAG_HIDDEN_SHEETS_SHOWN);

            } else {
                clearFlag(FLAG_HIDDEN_SHEETS_SHOWN);

            }

            // The event carries the old and new setting, for example false then true when hidden
            // sheets are turned on, and is recycled once propertyChange returns.
            CVMutableEvent nMutableEvent = CVMutableEvent.obtain(this,
                    "showHiddenSheets", Boolean.valueOf(!showHiddenSheets), Boolean.valueOf(showHiddenSheets));
            propertyChange(nMutableEvent);
            nMutableEvent.recycle();

            // The sheet list is rebuilt so hidden sheets join it or leave it.
            refreshSheetNavigation(currentSheetIndex);

            // When hidden sheets leave the list, the book view restores its active sheet.
            if (!showHiddenSheets) {
                bookView.restoreActiveSheet();

            }

        }

    }

    public final boolean isHiddenSheetsShown() {

        return hasFlag(FLAG_HIDDEN_SHEETS_SHOWN);

    }

    public BookView getBookView() {

        return bookView;

    }

    private SheetSpinnerAdapter sheetSpinnerAdapter = null;

    public final View getSurfaceView () {

        return surfaceView;

    }

    /**
     * 시트 목록을 숨긴다.
     */
    public void hideSheetList() {

        setSheetListVisible(false);

    }

    /**
     * Print is registered only on KitKat and later, matching the print item added in
     * setupActionBarItems and enabled in updateActionItems.
     */
    protected void registerOptionalActions () {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            putAction(R.id.calc_action_print, new CalcPrintAction(this, R.id.calc_action_print));

        }

    }

    public final void focusBookView () {

        surfaceView.requestFocus();

    }

    protected ShapeContainer shapeRange;
    protected boolean shapeSelectionIgnored = false;

    public final ShapeContainer getShapeRange () {

        return shapeRange;

    }

    /**
     * Selects the list entry of the active sheet, whose position comes from sheetIndexList because
     * hidden sheets may be skipped. With sheetIndexList [0, 2, 3] and active sheet 2, position 1
     * is selected; if the active sheet is not listed, the selection stays as it is.
     */
    public final void syncSheetNavigation () {

        ActionBar actionBar = getActionBar();

        if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            int removeBeforeListIndex = sheetIndexList.indexOf(book.getActiveSheetIndex());
            if(removeBeforeListIndex != -1) {
                actionBar.setSelectedNavigationItem(removeBeforeListIndex);
            }
        }
    }

    public final int getCurrentSheetIndex () {

        return currentSheetIndex;

    }

    /**
     * CalcEventNotifier 등 이벤트 리스너를 초기화한다
     */
    public void initEventListeners () {

        // Registers surfaceView for the events propertyChange passes on, points the book view's
        // notifications at this activity and posts ListenerReadyTask. firstViewReady is set last
        // so the load callbacks do not call this again.
        propertySupport.addPropertyChangeListener(surfaceView);
        bookView.setEventNotifier(this);

        runOnUiThread(new ListenerReadyTask(this));

        firstViewReady = true;

    }

    /**
     * 뷰가 전혀 없는 상테에서 문서가 로딩된 후 화면을 초기화한다.
     */
    public void initFirstView () {

        BuildFlags.trace("CalcViewerActivity.initFirstViewWithModel().. - " + (System.currentTimeMillis() - startTime));
        if (BuildFlags.isDebug()) {
            MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel-start");
        }

        surfaceView.setThreadPriority(10);
        // The first time the active sheet is shown, and while restoreZoom holds, it starts at
        // defaultZoom. Its scroll starts at row 0, column 0 and its pane origin at the freeze row
        // and column.
        CalcSheet sheet = book.getActiveSheet();
        if (!shownSheets.contains(sheet)) {
            shownSheets.add(sheet);
            if (restoreZoom) {
                sheet.setZoom(defaultZoom);
                sheet.setTopRow(0);
                sheet.setLeftColumn(0);
                sheet.setPaneTopRow(sheet.getFreezeRow());
                sheet.setPaneLeftColumn(sheet.getFreezeColumn());

            }

        }

        // A failure in setBook is only logged, and only in debug builds, so the rest of the setup
        // still runs.
        try {
            bookView.setBook(book);

        } catch (Exception e) {
            if (BuildFlags.isDebug()) {
                Log.d("Calcdroid", "Exception : BookView.setBook()");
            }
        }

        // A background thread compares the last loaded row with the last row. With 100 and 500,
        // 100 + 30 < 500, so selectCell(131, 500) is called; with fewer than 30 rows left unloaded
        // nothing happens.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final int visibleSheetCount = 30;

                int baSheetIndex = book.getActiveSheet().getLastLoadedRow();
                int nSheetIndex = book.getActiveSheet().getLastRow();
                if (((baSheetIndex + visibleSheetCount) < nSheetIndex)) {
                    bookView.selectCell(baSheetIndex + visibleSheetCount + 1, nSheetIndex);
                }
            }
        }).start();

        // Once the layout is refreshed, this activity also listens to the document's own event
        // support.
        bookView.refreshLayout();
        book.events.support.addPropertyChangeListener(CalcViewerActivity.this);

        notifyEvent(CVMutableEvent.obtain(this, "sheetLoaded", (Object)null, (Object)Integer.valueOf(currentSheetIndex)));

        // 액션바 초기화
        viewController.init();
        initActionBar();

        if (BuildFlags.isDebug()) {
            MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName()
                    + ".initFirstViewWithModel.handler.initActionBar-end, initWidgets.start");
        }

        // The rest runs on a later handler turn: actions are registered once (FLAG_HAS_ACTION),
        // widgets and action items are set up and the progress indicator is hidden. Then the
        // action bar is laid out, the controller starts and onLayoutReady comes last.
        getHandler().post(new Runnable () {
            @Override
            public void run () {
                if (BuildFlags.isDebug()) {
                    MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName()
                            + ".initFirstViewWithModel.handler-start");
                }

                if(!hasFlag(FLAG_HAS_ACTION)) {
                    registerActions();

                    setFlag(FLAG_HAS_ACTION);
                }

                if (BuildFlags.isDebug()) {
                    MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName()
                            + ".initFirstViewWithModel.handler.initActionBar-start");
                }

                initWidgets();

                if (BuildFlags.isDebug()) {
                    MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName()
                            + ".initFirstViewWithModel.handler.initWidgets-end, enableActions.start");
                }

                updateActionItems();

                if (BuildFlags.isDebug()) {
                    MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName()
                            + ".initFirstViewWithModel.handler.enableActions.end");
                }

                setProgressBarIndeterminateVisibility(false);
                hasTaskPermission(false);

                getActionbarManager().updateLayout();

                getActionbarManager().refresh();
                actionController.start();
                onLayoutReady();

                if (BuildFlags.isDebug()) {
                    MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName()
                            + ".initFirstViewWithModel.handler-end");
                }
            }
        });

        updateFormatItem();

        if (BuildFlags.isDebug()) {
            MeasureLog.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel-start");
        }

        // refreshSheetNavigation changes the action bar, so off the UI thread it is posted
        // instead.
        if (isUiThread()) {
            refreshSheetNavigation(currentSheetIndex);
        }
        else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshSheetNavigation(currentSheetIndex);
                }
            });
        }

        // Posted after the setup runnable on the same handler, so it runs after that one.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                startSearch();
            }
        });

    }

    /**
     * 다시 그리라고 요청을 보낸다.
     */
    public final void scheduleRefresh () {

        // On the handler, the view with id lieftop_text_view is removed from its parent if it is
        // still attached. Then the view controller gets the book again and refreshes.
        getHandler().post(new Runnable() {
            public void run() {
                View textViewGroup = findViewById(R.id.lieftop_text_view);
                // the first refresh took the view away
                if (textViewGroup != null) {
                ViewGroup DbViewParent = (ViewGroup)textViewGroup.getParent();
                DbViewParent.removeView(textViewGroup);
                }

                getViewController().setBook(book);

                viewController.refresh();
            }
        });
    }

    public void onSearchStart () { }
    public void onSearchEnd() { }

    /**
     * True when the document's context carries "drm_file" set; false when there is no context.
     */
    @Override
    protected boolean isDrmRestrictedCheck () {

        ActivityContextUtils context = ActivityContextUtils.of(book);
        return context != null ? context.getBoolean("drm_file", false) : false;

    }

    public final boolean isDrmRestricted () {

        return drmRestricted;

    }

    /**
     * Builds the loader on first use with a DocumentLoadListener for this activity; after
     * closeDocument clears it, the next call builds a fresh one.
     */
    @Override
    public DocumentLoader getLoader () {

        if (documentLoader == null) {
            List loadListeners = new ArrayList();
            loadListeners.add(new DocumentLoadListener(this));

            documentLoader = new CalcDocumentLoader(this, loadListeners);

        }

        return documentLoader;

    }

    public final void setZoom (float zoom) {

        bookView.setZoomFactor(zoom);

    }

    /**
     * Called for each sheet as loading goes on, and the loaded index becomes currentSheetIndex.
     * For the active sheet, listeners are set up if needed and a SheetChangeTask is posted. The
     * navigation list is then refreshed up to that index, at once on the UI thread and posted
     * otherwise.
     */
    @Override
    public void onSheetLoaded (final int sheetIndex) {

        currentSheetIndex = sheetIndex;
        final CalcSheet sheet = book.getSheet(sheetIndex);

        bookView.onSheetLoaded(sheet);
        propertyChange(CVMutableEvent.obtain(this, "sheetLoaded", (Object)null, (Object)Integer.valueOf(sheetIndex)));

        if (book.getActiveSheetIndex() == sheetIndex) {
            if (!this.firstViewReady) {
                this.initEventListeners();
            }

            getHandler().post(new SheetChangeTask(this, sheet));
        }

        if(isUiThread()) {
            refreshSheetNavigation(sheetIndex);
        } else {
            getHandler().post(new Runnable() {
                public void run () {
                    refreshSheetNavigation(sheetIndex);
                }
            });
        }

    }

    @Override
    public final void onRowsLoaded (int row, int col) {
        if (currentSheetIndex < 0) {
            currentSheetIndex = 0;

        }

        // && binds tighter than ||. Listeners start when no page was requested (focusedPage -1)
        // while restoreZoom holds, or when row equals the active sheet index and either a page was
        // requested or col exceeds the active sheet's top row; firstViewReady keeps this to once.
        if (!this.firstViewReady && (restoreZoom && this.focusedPage == -1
                || book.getActiveSheetIndex() == row && (focusedPage >= 0 || col > book.getActiveSheet().getTopRow()))) {
            this.initEventListeners();

        }

    }

    /**
     * Bits of stateFlags: actions registered, document held, hidden sheets shown.
     */
    private static final int FLAG_HAS_ACTION                    = 0x0001;
    private static final int FLAG_HAS_DOCUMENT                  = 0x0002;
    private static final int FLAG_HIDDEN_SHEETS_SHOWN          = 0x0004;

    /**
     * Handles a click in the popup list that showFilterList filled.
     */
    protected void onFilterItemSelected (int position, long id) {

        // ArrayAdapter item ids equal positions. Rows 0 to 2 are the three fixed sort entries
        // added in showFilterList, and later rows are filter values shifted by 3. For example,
        // position 5 selects values[2].
        if (id == 0) {
            sortAscending();

        } else if (id == 1) {
            sortDescending();

        } else if (id == 2) {
            selectAllFilterValues();

        } else {
            Object[] content = currentSelection.getFilterData().values;
            filterByValue(content[position - 3]);

        }

        setSheetListVisible(false);

    }

    /**
     * Maps navigation list positions to sheet indices. refreshSheetNavigation rebuilds it, and the
     * navigation listener and syncSheetNavigation read it.
     */
    ArrayList sheetIndexList = new ArrayList();

    public void setActionItemEnabled(int id, boolean vcv) {

        ActionBarManager menu = getActionbarManager();
        if (menu != null) {
            menu.setItemEnabled(id, vcv);
        }

    }

    /**
     * Before the base onCreate it reads the intent extras and picks window features and tablet
     * mode. After it, it loads the zoom levels, creates the controllers and builds the sheet
     * navigation listener.
     */
    @Override
    protected final void onCreate (Bundle savedInstanceState, int layoutId,
            boolean isSupportedActionBar) {

        BuildFlags.trace("CalcViewerActivity.onCreate()");
        startTime = System.currentTimeMillis();

        Intent m_AppIntent = getIntent();
        if(m_AppIntent != null) {
            // "search-key" sets the initial search and "extra_page" the initial sheet; focusedPage
            // stays -1 when that extra is missing.
            searchKeyword = m_AppIntent.getStringExtra("search-key");

            focusedPage = m_AppIntent.getIntExtra("extra_page", -1);
            Log.i("LORDEDOR-SIDESYNC", "sideSyncFocusedPage:" + focusedPage);
        }

        PdfExportState.setExporting(false);

        if (BuildFlags.isDebug()) {
            Log.d("Calcdroid", "onCreate(Bundle,int,boolean): " + this + " (" + savedInstanceState + ")");
        }

        // Hardware acceleration is requested on API level 20 (KITKAT_WATCH) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // A legacy theme below Honeycomb gets a window without a title bar.
        if((DateFormatUtil.hasLegacyTheme(CalcViewerActivity.this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        }

        isTablet = FileTypeUtils.isTabletMode(this);

        firstViewReady = false;

        DisplayUtils.init(CalcViewerActivity.this);

        super.onCreate(savedInstanceState, layoutId, isSupportedActionBar);
        BuildFlags.trace("TFActivity.onCreate() end.. - " + (System.currentTimeMillis() - startTime));

        CalcMemoryManager.setInstance(new CalcMemoryManager(new CalcMemoryHandler()));

        Resources resources = getResources();
        int zoomLevelInts[] = resources.getIntArray(R.array.default_shown_zoom_level_in_calc);
        this.zoomLevels = new float[zoomLevelInts.length];
        // Each resource percent becomes a factor; an entry of 50 becomes 0.5. initWidgets later
        // passes the first and last entries to setZoomLimits.
        for(int i = 0; i < zoomLevels.length; i++) {
            zoomLevels[i] = zoomLevelInts[i] / 100.0f;

        }
        defaultZoom = resources.getInteger(R.integer.config_calc_default_zoom) / 100.0f;
        // 복원 조건을 위해 onRestoreInstanceState 호출전에 저장해둔다.
        lastInstance = getLastNonConfigurationInstance();
        savedState = new Bundle();

        this.textPreferences = TextPreferences.load(this);
        this.actionController = createController();
        this.viewController = createViewController();

        if (BuildFlags.isDebug()) {
            Log.d("Calcdroid", "last instance: " + lastInstance);
        }

        fullScreener.listener = this;
        // The action bar shows the sheets as a drop-down list, which refreshSheetNavigation fills
        // later.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The list position is turned into a sheet index; with sheetIndexList [0, 2, 3], position
        // 1 picks sheet 2.
        navigationListener = new ActionBar.OnNavigationListener() {
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                if(bookView.cellSelectionVisible) {
                    bookView.cellSelectionVisible = false;
                }

                CalcSheet oldSheet = book.getActiveSheet();
                int newSheetIndex = (Integer)sheetIndexList.get(itemPosition);
                CalcSheet newSheet = book.getSheet(newSheetIndex);

                // While a page requested by the intent is pending, choosing a different sheet only
                // drops that request and resyncs the list to the active sheet. Otherwise the
                // active sheet changes to the chosen one.
                if(CalcViewerActivity.this.focusedPage != -1 && newSheetIndex != CalcViewerActivity.this.focusedPage) {
                    CalcViewerActivity.this.focusedPage = -1;
                    CalcViewerActivity.this.syncSheetNavigation();

                }else {
                    CalcViewerActivity.this.book.changeActiveSheet(oldSheet, newSheetIndex);

                }

                // Until all sheets are loaded, the activeSheet event is fired here directly and
                // then recycled.
                if (!sheetsLoaded) {
                    CVMutableEvent nMutableEvent = CVMutableEvent.obtain(book,
                            "activeSheet",
                            oldSheet, newSheet);
                    notifyEvent(nMutableEvent);
                    nMutableEvent.recycle();

                }

                SurfaceBookView.preload();

                // Returning false tells the action bar that the selection was not consumed.
                return false;

            }

        };

        BuildFlags.trace("CalcViewerActivity.onCreate() end.. - " + (System.currentTimeMillis() - startTime));
    }

    protected void focusView (View view) {

        if (!view.hasFocus()) {
            view.requestFocus();

        }

    }

    /**
     * Passes the result to handleLoadResult with the app name as title; the load-completed message
     * uses this to report an error result.
     */
    public final void openDocument (final LoadResult documentLoadResult) {

        handleLoadResult(documentLoadResult, getString(R.string.calc_name), null);

    }

    /**
     * Gives a sheet defaultZoom only on its first appearance, tracked by shownSheets. It also
     * resets the search so the next search starts on the new sheet.
     */
    public void onSheetChanged (CalcSheet sheet) {

        if (!shownSheets.contains(sheet)) {
            shownSheets.add(sheet);

            if (restoreZoom) {
                sheet.setZoom(defaultZoom);

            }

        }

        if(searchHelper != null) {
            searchHelper.reset();

        }

    }

    /**
     * Finishes the view once the whole book is in: it leaves full-screen mode, points
     * currentSheetIndex at the last sheet and sets up listeners if needed. It then applies the
     * active sheet and refreshes the action bar state.
     */
    public void onBookLoaded (CalcDocument book) {

        if (isFullScreenMode()) {
            setFullScreenMode(false);
        }

        currentSheetIndex = book.getSheetCount() - 1;

        if (!firstViewReady) {
            initEventListeners();

        }

        final CalcSheet currentSheet = book.getActiveSheet();
        onSheetChanged(currentSheet);
        this.updateActionBarSheetState(currentSheet);

        this.sheetsLoaded = true;

        // Only the first sheet that is not hidden gets its tab selected; with hidden flags [true,
        // false, false], sheet 1 is selected and sheets 0 and 2 are cleared.
        boolean first = true;
        for(int i = 0; i < book.getSheetCount(); i++) {
            if(first && !book.getSheet(i).isHidden()) {
                book.getSheet(i).setTabSelected(true);
                first = false;

            } else {
                book.getSheet(i).setTabSelected(false);
            }

        }

        updateActionItems();

    }

    /**
     * Fills sheetListView with three fixed sort entries followed by the filter's values and places
     * it near (x, y) in the book view; if the list is already shown, it is hidden instead.
     * currentSelection keeps the filter so onFilterItemSelected can apply the choice.
     */
    public void showFilterList (IShape shape, AutoFilter filter, int x, int y, int width) {

        this.currentSelection = filter;

        FilterData filterData = filter.getFilterData();

        List items = new ArrayList();
        Resources resources = getResources();
        items.add(resources.getString(com.tf.thinkdroid.calc.R.string.calc_ascending_order));
        items.add(resources.getString(com.tf.thinkdroid.calc.R.string.calc_descending_order));
        items.add(resources.getString(com.tf.thinkdroid.calc.R.string.calc_custom_sort));

        Object unique[] = filterData.values;
        for(int i = 0; i < unique.length; i++) {
            items.add(unique[i].toString());
        }

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, items);
        sheetListView.setAdapter(adapter);

        // The list is taken as 200 dp wide and lined up with the right edge of the cell. At
        // density 2 it is 400 px, so with width 100 x moves from 500 to 200, and never below 0.
        int sale = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, resources.getDisplayMetrics());
        x = Math.max(0, x - (sale - width));

        // 메뉴가 BookView 의 아래까지 나가는 모양일 경우 위로 올린다.
        int top = (int)getBookView().getY();
        int cvHeight = getBookView().getHeight();
        int bottom = top + cvHeight;
        // The popup height is taken as 230 dp.
        int popupHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
        // When the popup would run past the bottom of the book view, it moves above the filtered
        // shape. The shape's rows give a host rectangle whose height is subtracted along with the
        // popup height.
        if(y + popupHeight > bottom) {
            Rect hostRect = new Rect();
            ShapeRectCalculator CVViewCalc = getBookView().getLayoutModel();
            BoundsShape boundsShape = (BoundsShape)shape.getBounds();

            ShapeBounds bounds = boundsShape.getShapeBounds();
            int startRow = bounds.firstRow;
            int endRow = bounds.lastRow;

            int hostSize = CVViewCalc.getRowHeight(startRow, false);

            // Row offsets count in 1/256 of a row height, and both ends use the first row's
            // height: offset 128 on a 40 px row gives 20 px.
            hostRect.top = CVViewCalc.getRowTop(startRow) + ((bounds.firstRowOffset * hostSize) >> 8);

            int hostStartOffset = CVViewCalc.getRowTop(endRow);

            hostRect.bottom = hostStartOffset + ((bounds.lastRowOffset * hostSize) >> 8);

            final int popupWindowMaxHeight = getBookView().getResources().getDimensionPixelSize(com.tf.thinkdroid.calc.R.dimen.calc_popup_max_height);
            int hostTmpRectWidth = hostRect.bottom - hostRect.top;
            // A host taller than calc_popup_max_height is cut to that height, measured up from its
            // bottom.
            if(hostTmpRectWidth > popupWindowMaxHeight)
            {
                hostRect.top = hostRect.bottom - popupWindowMaxHeight;
            }
            y = y - popupHeight - hostRect.height();

        }

        // On right-to-left sheets, x is mirrored inside the book view's width minus the vertical
        // scrollbar.
        if(book.getActiveSheet().isRightToLeft()) {

            syncViewZoom();
            // popup 위치 RTL 반영
            int listWidth = sheetListView.getWidth();
            x = getBookView().getWidth() - getBookView().getVerticalScrollbarWidth() - (listWidth + x);

        }

        // A second request while the list is showing hides it.
        if(isSheetListShown()) {
            setSheetListVisible(false);

        } else {
            // The header size is added to both coordinates, then y is pulled up to bottom -
            // popupHeight when it would overflow and raised to 0 when negative.
            int hostViewWidth = bookView.getSheetHeader().getWidth();
            int hostViewHeight = bookView.getSheetHeader().getHeight();

            x = x+hostViewWidth;

            Rect screenRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);

            y+=hostViewHeight;
            if(y + popupHeight > bottom) {
                y= bottom - popupHeight;

            }
            if(y<0) {
                y = 0;

            }

            sheetListView.setX(x);
            sheetListView.setY(y);

            setSheetListVisible(true);

        }

    }

    /**
     * The range is created on the first selection and set back to null when its last shape is
     * removed, so null stands for no selection.
     */
    protected final void updateShapeSelection (IShape shape, boolean selected) {

        if(selected) {
            if(shapeRange == null) {
                shapeRange = new ShapeRange();
            }
            shapeRange.add(shape);

        } else if(shapeRange != null) {
            shapeRange.remove(shape);
            if(shapeRange.size() == 0) {
                shapeRange = null;
            }
        }

    }

    /**
     * The book view's shape tracker follows the range, or is cleared when the range is null.
     */
    public final void setShapeRange (ShapeContainer range) {

        shapeRange = range;
        if(shapeRange == null) {
            getBookView().setShapeTrackerTarget(null);

        } else {
            ShapeRange tracking = shapeRange.getRange();
            getBookView().setShapeTrackerTarget(tracking);

        }

    }

    /**
     * On the UI thread the command joins the orientation listeners at once; from any other thread
     * it is posted wrapped in a CalcViewerCommand.
     */
    public final void runWhenReady (final CalcCommand command) {

        if(isUiThread()) {
            addListener(command);

        } else {
            getHandler().post(new CalcViewerCommand(this, command));
        }

    }

    /**
     * The same path as propertyChange, used when this activity serves as the book view's event
     * notifier.
     */
    @Override
    public final void notifyEvent(PropertyChangeEvent event) {

        this.propertyChange(event);

    }

    /**
     * Selects one value in the current autofilter, then fires cellContent for the filter's range
     * on its sheet and autofilterConditionChanged so the views update.
     */
    protected final void filterByValue(Object value) {

        currentSelection.select(value);
        AutoFilterModel source = currentSelection.model;
        CalcSheet sheet = source.getSheet();
        CellRange targetRange = source.getRange();

        propertyChange(CVMutableEvent.obtain(this,
                "cellContent", (Object)null,
                (Object)new CellRange2(TextUtil.toReference(sheet), targetRange)));

        propertyChange(CVMutableEvent.obtain(this, "autofilterConditionChanged", (Object)null, (Object)null));
    }

    /**
     * Runs the body while holding this activity's monitor, so bodies passed here never overlap;
     * getThumbnail draws through it.
     */
    public final synchronized void runSynchronized(Runnable synhronized) {

        synhronized.run();

    }

    /**
     * The message is always the generic unknown-error string and only the title varies. The dialog
     * is built and shown on the handler, so this can be called from any thread.
     */
    public final void showErrorAlert (String title) {

        final String msg = getString(com.tf.thinkdroid.common.R.string.common_unknow_error);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        getHandler().post(new Runnable() {
            public void run() {
                AlertDialog alert = builder.create();
                alert.setButton(AlertDialog.BUTTON_POSITIVE, (CharSequence)getString(R.string.calc_alert_ok), (DialogInterface.OnClickListener)null);
                alert.show();
            }
        });

    }

    /**
     * Receives the events that propertyChange routes by the "target:activity" propagation id; it
     * does nothing here.
     */
    protected void onTargetEvent (String name, PropertyChangeEvent event) { }

    /** Whether the comments of the sheets are hidden (the comment display setting). */
    private boolean allCommentsHidden;

    public void setHideAllComments (boolean hidden) {
        allCommentsHidden = hidden;
    }

    /** Whether the comments show (new comments follow it). */
    public boolean isCommentVisible () {
        return !allCommentsHidden;
    }

    /**
     * Whether the screen takes key commands now: once the document's sheets are read
     * ({@code kind} tells what the keys are for, 1 the shortcuts).
     */
    protected boolean canHandleKey (int kind) {
        return isSheetsLoaded();
    }

    /** Called once the first view of the document is laid out with its action bar. */
    public void onLayoutReady () { }

    /** Called when the soft keyboard comes up over the screen. */
    public void onKeyboardOpen () { }

    /** Called when the soft keyboard goes away. */
    public void onKeyboardClose () { }

    /** Called after another sheet became the active one, with its index. */
    public void onActiveSheetChanged (int sheetIndex) { }

    /**
     * The argument only controls the action bar's progress indicator: true while loading, false
     * once the first view is up (see onResume and initFirstView).
     */
    public final void hasTaskPermission(boolean hasPermission) {
        ActionBarManager menu = this.getActionbarManager();

        if (menu != null) {
            int tsept = this.savedOrientation;
            menu.setProgressVisible(hasPermission);
        }
    }

    /**
     * Returns false when no action is registered under the id, and true after running it.
     */
    public final boolean performAction (int actionId, ActionContext ctx) {

        ActionEventUtils action = getAction(actionId);
        if (action == null) {
            return false;
        } else {
            action.action(ctx);
            return true;
        }

    }

    /**
     * Inflates the options menu, keeps it in optionsMenu and wires the search item's expand,
     * collapse and query handling.
     */
    public boolean setupOptionsMenu (Menu menu) {

        getMenuInflater().inflate(R.menu.calc_options, menu);
        optionsMenu = menu;

        // Save options and search appear only once the first view is ready.
        if (firstViewReady) {
            MenuItem item = menu.findItem(R.id.calc_menu_save_options);
            if (item != null) {
                item.setVisible(true);
            }

            MenuItem item2 = menu.findItem(R.id.calc_menu_search);
            if (item2 != null) {
                item2.setVisible(true);
            }

        } else {
            MenuItem item = menu.findItem(R.id.calc_menu_save_options);
            if (item != null) {
                item.setVisible(false);
            }
            MenuItem item2 = menu.findItem(R.id.calc_menu_search);
            if (item2 != null) {
                item2.setVisible(false);
            }
        }

        // Find-next starts hidden; the search expand listener shows it.
        menu.findItem(R.id.calc_menu_find_next).setVisible(false);

        // Without an active sheet, unfreeze is hidden; otherwise updateFormatItem shows it only
        // for a frozen sheet.
        if((book == null || book.sheetList == null) || (book.getActiveSheet() == null)) {

            menu.findItem(R.id.calc_menu_unfreeze).setVisible(false);

        } else {
            updateFormatItem();

        }

        MenuItem search = menu.findItem(R.id.calc_menu_search);
        // Expanding search hides the other items and shows find-next, and collapsing reverses
        // that; both turn cell selection mode off.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem v) {
                fullScreener.setSearching(false);

                Menu menu = optionsMenu;

                if (menu != null) {
                    MenuItem menuItem;

                    if ((menuItem = menu.findItem(R.id.calc_menu_find_next)) != null)
                        menuItem.setVisible(false);

                    if ((menuItem = menu.findItem(R.id.calc_menu_save_options)) != null)
                        menuItem.setVisible(true);

                    // Unfreeze comes back only when the active sheet is frozen.
                    if ((menuItem = menu.findItem(R.id.calc_menu_unfreeze)) != null) {
                        if (bookView.activeSheet != null)
                            menuItem.setVisible(bookView.activeSheet.isFrozen());
                        else
                            menuItem.setVisible(false);
                    }
                    if ((menuItem = menu.findItem(R.id.calc_action_zoom)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.calc_action_orientation)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.calc_action_preferences)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.calc_action_replace)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.calc_action_hide_all_comments)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.calc_action_zoom_fit_width)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.select_all)) != null)
                        menuItem.setVisible(true);
                    if ((menuItem = menu.findItem(R.id.print)) != null)
                        menuItem.setVisible(true);
                }

                if (bookView != null){
                    bookView.setSelectionMode(false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem v) {

                fullScreener.setSearching(true);

                // The helper is created on the first expand and reset on later ones, so each
                // search starts fresh.
                if(searchHelper == null) {
                    searchHelper = createSearchHelper();

                }else {
                    searchHelper.reset();

                }
                bookView.setSelectionMode(false);

                Menu menu = optionsMenu;

                if (menu != null) {
                    MenuItem menuItem;

                    if ((menuItem = menu.findItem(R.id.calc_menu_find_next)) != null) {
                        menuItem.setVisible(true);

                        // Find-next is enabled only when the query is not empty.
                        if (searchView != null && (searchView.getQuery() != null && searchView.getQuery().length() > 0)) {
                            MenuItemUtils.setItemEnabled(menuItem, true);

                        } else {
                            MenuItemUtils.setItemEnabled(menuItem, false);

                        }

                    }

                    if ((menuItem = menu.findItem(R.id.calc_menu_save_options)) != null)
                        menuItem.setVisible(false);

                    if ((menuItem = menu.findItem(R.id.calc_menu_unfreeze)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.calc_action_zoom)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.calc_action_orientation)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.calc_action_preferences)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.calc_action_replace)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.calc_action_hide_all_comments)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.calc_action_zoom_fit_width)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.select_all)) != null)
                        menuItem.setVisible(false);
                    if ((menuItem = menu.findItem(R.id.print)) != null)
                        menuItem.setVisible(false);

                }
                return true;
            }

        });

        searchView = (SearchView)search.getActionView();
        MenuItemUtils.styleSearchView(this, searchView);

        searchView.setQueryHint(getString(R.string.calc_find));
        // While the user types, find-next follows whether the query is empty. Submitting clears
        // the field's focus and jumps to the first match.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                if(query == null || query.length() == 0) {
                    MenuItemUtils.setItemEnabled(optionsMenu.findItem(R.id.calc_menu_find_next), false);
                    bookView.setSelectionMode(false);
                }
                else {
                    MenuItemUtils.setItemEnabled(optionsMenu.findItem(R.id.calc_menu_find_next), true);
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                searchHelper.onKeywordChange(query);
                searchHelper.onNext();
                return true;
            }

        });

        return true;
    }

    /** 컨트롤러를 생성한다. */
    protected ActionController createController () {

        return new ActionController(this);

    }

    public final ActionController getController () {

        return actionController;

    }

    public ViewController createViewController () {

        return new ViewController(this);

    }

    public final ViewController getViewController () {

        return viewController;

    }

    @Override
    public UndoManager getUndoManager() {

        return null;

    }

    /** Search 시작 */
    public final void startSearchMode() {

        // The started mode is kept in actionMode, which isActionModeActive and
        // updateCellSelectionMode read.
        actionMode = startActionMode(new SearchActionModeCallback(this));

    }

    /** 콘텍스트 액션모드가 활성중인가? */
    public final boolean isActionModeActive() {

        return actionMode != null;

    }

    public ActionMode actionMode = null;

    /**
     * False until the options menu exists.
     */
    public final boolean isSearchExpanded() {

        return optionsMenu != null && optionsMenu.findItem(R.id.calc_menu_search).isActionViewExpanded();

    }

    /**
     * Shows unfreeze only while the active sheet is frozen; off the UI thread the change is
     * posted.
     */
    public final void updateFormatItem () {

        if((optionsMenu != null) && (book != null) && (book.sheetList != null) && (book.getActiveSheet() != null)) {
            if(isUiThread()) {
                optionsMenu.findItem(R.id.calc_menu_unfreeze).setVisible(book.getActiveSheet().isFrozen());

            } else {
                getHandler().post(new Runnable() {
                    public void run () {
                        optionsMenu.findItem(R.id.calc_menu_unfreeze).setVisible(book.getActiveSheet().isFrozen());
                    }
                });
            }
        }

    }

    public Menu optionsMenu = null;
    public AutoFilter currentSelection = null;

    /**
     * Starts as FALSE; getPendingFlag treats null as false.
     */
    private Boolean pendingFlag = Boolean.FALSE;

    public final boolean getPendingFlag () {

        return pendingFlag != null ? pendingFlag.booleanValue() : false;

    }

    protected Set textPreferences = null;

    /**
     * Applies the hidden-sheets preference, then chooses the starting sheet: the intent's page if
     * it is a valid index, otherwise the first visible sheet.
     */
    @Override
    public final void onLoadStarted () {

        onPrepareContent();

        int zoomSheetIndex = 0;

        if (focusedPage >= 0 && focusedPage < book.getSheetCount()) {
            book.setActiveSheetIndex(focusedPage);

        } else if (restoreZoom) {
            // With hidden sheets shown, or when every sheet is hidden, sheet 0 is used; with
            // hidden flags [true, false], sheet 1 is chosen.
            if (!hasFlag(FLAG_HIDDEN_SHEETS_SHOWN)) {
                for (int i = 0; i < book.getSheetCount(); i++) {
                    if (!book.getSheet(i).isHidden()) {
                        zoomSheetIndex = i;
                        break;
                    }

                }
            }

            book.setActiveSheetIndex(zoomSheetIndex);

        }

    }

    /**
     * Shows the zoom for one second as a whole percent, truncated: 1.25 gives "125%" and 0.999
     * gives "99%". The toast sits top-left on right-to-left sheets and top-right otherwise.
     */
    public void showZoomToast (float zoomFactor) {

        int popupGravity = book != null && book.getActiveSheet() != null && book.getActiveSheet().isRightToLeft() ? Gravity.LEFT | Gravity.TOP : Gravity.RIGHT | Gravity.TOP;

        // For the Arabic and Hebrew language codes the percent sign goes before the number.
        if(CurrentLocale.get().getLanguage().equals("ar") ||
                CurrentLocale.get().getLanguage().equals("iw")) {
            showToastAtGravity("%" + ((int)(zoomFactor * 100)), 1000, popupGravity);

        } else {
            showToastAtGravity( ((int)(zoomFactor * 100)) + "%", 1000, popupGravity);
        }

    }

    protected final void setFlag(int flag) {

        stateFlags |= flag;

    }

    private void clearFlag(int flag) {

        stateFlags &= ~flag;

    }

    /**
     * Every bit of flag must be set; with a one-bit constant this is a plain test.
     */
    protected final boolean hasFlag(int flag) {

        return (stateFlags & flag) == flag;

    }

    /**
     * Sheet index asked for by the intent's "extra_page", or -1; it is cleared when the user picks
     * another sheet from the list.
     */
    int focusedPage = -1;
    protected void onSelectionChanged (int row, int col) { }

    /**
     * Sheet tools are disabled when the sheet's type is 2 and enabled otherwise.
     */
    public void updateActionBarSheetState(CalcSheet sheet) {
        final ActionBarManager menu = getActionbarManager();

        if (menu != null) {
            menu.setItemEnabled(R.id.calc_action_sheet_tools, sheet.getSheetType() != 2);
        }

    }

    /**
     * Attaches a CalcDocumentSupport when the book has none, registers this activity for load
     * callbacks and hands the book to the view controller. Until this runs, load callbacks cannot
     * reach the activity.
     */
    public final void bindBook (CalcDocument book) {

        this.book = book;
        if (book.getSupport() == null) {
            new CalcDocumentSupport(book);

        }

        book.addLoadCallback(this);
        viewController.setBook(book);

    }

    /**
     * With no shape range, cell selection mode is switched on; with a non-empty range, it is
     * switched off. The search action mode's previous and next items are shown or hidden to match.
     */
    public void updateCellSelectionMode (ShapeContainer range) {

        if(getBookView() != null) {
            if (range == null) {
                if(!getBookView().isSelectionModeEnabled()) {
                    getBookView().setSelectionMode(true);

                    if(actionMode != null) {
                        actionMode.getMenu().findItem(R.id.find_previous).setVisible(true);
                        actionMode.getMenu().findItem(R.id.find_next).setVisible(true);

                    }

                }

            } else if (range.size() > 0 && getBookView().isSelectionModeEnabled()) {
                getBookView().setSelectionMode(false);

                if(actionMode != null) {
                    actionMode.getMenu().findItem(R.id.find_previous).setVisible(false);
                    actionMode.getMenu().findItem(R.id.find_next).setVisible(false);

                }
            }
        }

    }

    final void addListener(OrientationChangeListener listener) {

        navigationListeners.add(listener);

    }

    /*
     * 속성変更イベント処理
     */
    public void dispatchEvent(String property, PropertyChangeEvent e) {

        // Acts on events by property name; propertyChange calls it before passing the event on.
        // Any NullPointerException inside is caught and ignored, and "selction" is matched exactly
        // as written.
        try {
            // A touch moves focus to the view that was touched.
            if ("touchedDown".equals(property)) {
                final View source = (View)e.getSource();

                focusView(source);

            } else if ("touchedUp".equals(property)) {

            } else if ("selction".equals(property)) {
                // A selection change reports the selection's row and column to onSelectionChanged.
                if (bookView != null && bookView.getActiveSheet() != null) {

                    CellRange2 aQr = bookView.getActiveSheet().getSelection();

                    if (aQr == null) {

                    } else {
                        onSelectionChanged(aQr.getRow(), aQr.getColumn());

                    }

                } else {

                }

            } else if ("sheetComplete".equals(property)) {
                // 새로 만든 시트가 정상 적으로 initialize됐음.
                CalcSheet sheet = (CalcSheet)e.getNewValue();
                if(sheet != null) {
                    updateActionBarSheetState(sheet);
                }
                syncSheetNavigation();

            }else if("zoom".equals(property)) {
                showZoomToast(bookView.getZoomFactor());

            } else if("shapeSelection".equals(property)) {
                // Shape selection events are ignored while shapeSelectionIgnored is set. A shape
                // is added only if it is still selected and removed only if it no longer is.
                if(!shapeSelectionIgnored) {
                    if(e.getNewValue() == null) { // unselect
                        IShape shape = (IShape)e.getOldValue();
                        if(!shape.isSelected()) {
                            updateShapeSelection(shape, false);
                        }
                    } else { // new shape selected
                        IShape shape = (IShape)e.getNewValue();
                        if(shape.isSelected()) {
                            updateShapeSelection(shape, true);
                        }
                    }
                }
            } else if("shapeSelectionUpdate".equals(property)) {
                // Re-applies the range so the book view's tracker matches it.
                if(shapeRange == null) {
                    setShapeRange(null);

                } else {
                    setShapeRange(shapeRange);

                }
                updateCellSelectionMode(shapeRange);

            } else if ("viewCurrentSheetRightToLeft".equals(property) || "activeSheet".equals(property)) {
                hideSheetList();

            } else if("hideAllComments".equals(property)) {
                // While comments are hidden, the item's title switches to the show-all string.
                if((Boolean)e.getNewValue()) {
                    getActionbarManager().setItemTitle(R.id.calc_action_hide_all_comments, getResources().getString(R.string.calc_show_all_memos));

                } else {
                    getActionbarManager().setItemTitle(R.id.calc_action_hide_all_comments, getResources().getString(R.string.calc_hide_all_memos));

                }

            } else if ("movedBy".equals(property)) {
                if (optionsMenu != null) {
                    MenuItem searchViewItem = null;

                    searchViewItem = optionsMenu.findItem(R.id.calc_menu_search);

                    if (searchViewItem != null) {
                        if (searchViewItem.isActionViewExpanded()) {
                            Point diffPoint = (Point)e.getNewValue();
                            // The keyboard is hidden only when the view moved on both axes: (5, 0)
                            // keeps it, while (5, 3) hides it and ends the search.
                            if ((diffPoint.x != 0 && diffPoint.y != 0)) {

                                if(keyboardShown) {
                                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                                    onSearchEnd();
                                    searchView.clearFocus();
                                }

                            }

                        }

                    }

                }
            }
        } catch (NullPointerException e1) {
        }

    }



    /**
     * FilterSortTask runs asynchronously. sortAscending passes true and sortDescending passes
     * false.
     */
    protected void sortFilterColumn (boolean ascending) {

        FilterSortTask sortTask = new FilterSortTask(this, this);
        sortTask.execute(new Boolean[]{Boolean.valueOf(ascending)});
    }

    @Override
    public final Document getCallback() {

        return book;

    }

    protected ViewGroup contentContainer;
    protected ViewGroup spinnerContainer;
    public SearchView searchView = null;

    /**
     * Shows or hides the list by adding it to or removing it from spinnerContainer. Callers pass
     * true only while it is detached, as showFilterList does, because a view that already has a
     * parent cannot be added again.
     */
    public final void setSheetListVisible(boolean visible) {
        if(!visible) {
            // Removal first checks that the list is a child, so hiding twice does no harm.
            if(spinnerContainer != null && sheetListView != null && spinnerContainer.indexOfChild(sheetListView) != -1) {
                sheetListView.setVisibility(View.INVISIBLE);
                spinnerContainer.removeView(sheetListView);
            }

        } else {
            if(spinnerContainer != null && sheetListView != null) {
                sheetListView.setVisibility(View.VISIBLE);
                spinnerContainer.addView(sheetListView);

            }

        }

    }

    protected ListView sheetListView = null;

    @Override
    protected StateUpdater createStateUpdater() {

        return null;

    }

    /**
     * 지정한 시트까지의 목록으로 액션바의 시트 탐색 목록을 새로고친다.
     */
    public final void refreshSheetNavigation(int index) {

        // Rebuilds the navigation list up to index; nothing happens without a book or an action
        // bar.
        if(book == null)
            return;

        // Without restoreZoom, calls for sheets before the active one are skipped until that sheet
        // is reached.
        if (restoreZoom) {
            if (index < 0)
                return;
        } else if (index < book.getActiveSheetIndex()) {
            return;
        }

        // Once all sheets are loaded, any index that gets this far is widened to the last sheet.
        if (sheetsLoaded && index != book.getSheetCount() - 1) {
            index = book.getSheetCount() - 1;
        }

        final ActionBar actionBar = getActionBar();
        if(actionBar == null)
            return;

        sheetIndexList.clear();

        List nameList = new ArrayList();

        boolean showHiddenSheets = CalcPreferences.isShowHiddenSheets(CalcViewerActivity.this);

        // With five sheets loaded, sheet 1 hidden and hidden sheets off, the names are [s0, s2,
        // s3, s4] and sheetIndexList is [0, 2, 3, 4].
        for(int i = 0; i <= index; i++) {
            final CalcSheet sheet = book.getSheet(i);

            if(!sheet.isHidden() || showHiddenSheets) {
                nameList.add(sheet.getName());

                sheetIndexList.add(Integer.valueOf(i));

            }

        }


        ActivityContextUtils context = ActivityContextUtils.of(book);
        if(context != null) {
            String fileName = context.getFileName();
            if(fileName != null) {

                // The adapter is built once, with the file name as its title, and attached with
                // navigationListener. Later calls update its names and reselect the active sheet's
                // position.
                if(sheetSpinnerAdapter == null) {
                    CalcSheet sheet = book.getActiveSheet();

                    List absNameList = new ArrayList();
                    absNameList.add(sheet.getName());

                    sheetSpinnerAdapter = new SheetSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, fileName, nameList);

                    actionBar.setListNavigationCallbacks(sheetSpinnerAdapter, navigationListener);

                    if(!restoreZoom) {
                        syncSheetNavigation();
                    }
                } else {
                    // If the active sheet is not in the list, the adapter is left unchanged.
                    if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
                        int i = sheetIndexList.indexOf(book.getActiveSheetIndex());
                        if (i != -1) {
                            sheetSpinnerAdapter.setFileName(fileName);
                            sheetSpinnerAdapter.setSheetNames(nameList);
                            sheetSpinnerAdapter.notifyDataSetChanged();
                            actionBar.setSelectedNavigationItem(i);

                        }

                    }

                }

            }

        }

    }

    public final void setPendingFlag (boolean isPended) {

        pendingFlag = isPended;

    }

    /**
     * Runs only when the intent carried a search keyword: it opens the search field, then a new
     * helper searches for the keyword automatically.
     */
    protected void startSearch() {
        if(searchKeyword == null || searchKeyword.isEmpty())
            return;

        onSearchRequested();

        searchHelper = createSearchHelper();
        searchHelper.setAutoSearch(true);
        searchHelper.onKeywordChange(searchKeyword);
    }

    public final boolean isSheetsLoaded () {

        return sheetsLoaded;

    }

    /**
     * Reports the screen as not editable; the arrow-key handling in onKeyDown and the balloon
     * variant depend on this.
     */
    @Override
    public boolean isEnabled () {
        return false;
    }

    /**
     * Marks loading as done and updates the status handler. An active sheet of type 2 at index 0
     * is re-applied to the book view, and controller entry 0 is updated.
     */
    @Override
    public void onAllLoaded() {

        BuildFlags.trace("CalcViewerActivity.allLoaded() end.. - " + (System.currentTimeMillis() - startTime));
        this.sheetsLoaded = true;

        statusHandler.update(book);

        CalcSheet sheet = book.getActiveSheet();
        if(sheet.getSheetType() == 2 && sheet.getIndex() == 0) {
            getBookView().applySheet(sheet);

        }

        actionController.get(0).update();

    }

    /**
     * Only binds the views; the document arrives later through the load callbacks.
     */
    @Override
    protected final void loadDocumentContent() {
        bindViews();
    }

    /** 액션 바 객체를 초기화한다. */
    protected void initActionBar () {

        // The manager is enabled and reports to this activity.
        ActionBarManager actionbarmenu = getActionbarManager();
        actionbarmenu.setEnabled(true);
        actionbarmenu.setListener(this);

    }

    /** 액션 객체를 등록한다. */
    public void registerActions () {

        // Maps each action id to its action object, which getAction and performAction look up. The
        // three share ids get a FindNextAction with third argument 0, 1 and 2.
        this.putAction(R.id.calc_action_zoom_fit_width, new ZoomFitToWidthAction(this, R.id.calc_action_zoom_fit_width));
        this.putAction(R.id.calc_action_orientation, new OrientationAction(this, R.id.calc_action_orientation, actionController));
        this.putAction(R.id.calc_action_preferences, new SelectChartTypeAction(this, R.id.calc_action_preferences));
        putAction(R.id.calc_menu_search, new SearchAction(this, R.id.calc_menu_search));
        putAction(R.id.calc_action_sort, new SortAction(this, R.id.calc_action_sort));
        putAction(R.id.calc_action_save_as, new SaveAsAction(this, R.id.calc_action_save_as, this.actionController));
        registerOptionalActions();
        putAction(R.id.MI_SAVE, new SendViaAction(this, R.id.MI_SAVE));
        putAction(R.id.calc_action_zoom, new ZoomAction(this, R.id.calc_action_zoom));
        putAction(R.id.calc_action_replace, new ReplaceAction(this, R.id.calc_action_replace));
        putAction(R.id.calc_action_scroll, new ScrollAction(this, R.id.calc_action_scroll));
        putAction(R.id.calc_action_move, new CursorMoveAction(this, R.id.calc_action_move));
        putAction(R.id.calc_action_settings, new SettingsAction(this, R.id.calc_action_settings));
        putAction(R.id.calc_share_cells, new FindNextAction(this, R.id.calc_share_cells, 0));
        putAction(R.id.calc_share_sheet, new FindNextAction(this, R.id.calc_share_sheet, 1));
        putAction(R.id.calc_share_shapes, new FindNextAction(this, R.id.calc_share_shapes, 2));
        putAction(R.id.calc_action_cancel, new CancelAction(this, R.id.calc_action_cancel));
        putAction(R.id.calc_action_unfreeze_panes, new UnfreezePanesAction(this, R.id.calc_action_unfreeze_panes));
        putAction(R.id.calc_action_hide_all_comments, new HideCommentsAction(this, R.id.calc_action_hide_all_comments));
        putAction(R.id.calc_action_format_cell, new FormatCellAction(this, R.id.calc_action_format_cell));

    }

    @Override
    public String getApplicationName() {

        return getString(R.string.calc_name);

    }

    /**
     * A Handler built without a looper binds to the looper of the calling thread; onResume calls
     * this before the base onResume.
     */
    private void ensureHandler () {

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // Messages that arrive after finish() are dropped.
                    if (!isFinishing()) {
                        switch (message.what) {
                        // Message 8 closes the loader, shows an error, makes the context read-only
                        // and removes dialog 259; LoadStatus.failed records the failure.
                        case 8:
                            documentLoader.close();
                            showError(getResources().getString(R.string.calc_name), false);
                            releaseContext();
                            dismissProgressDialog();
                            LoadStatus.failed = true;
                            break;
                        case 256: {
                            if (BuildFlags.isDebug()) {
                                Log.d("Calcdroid", "load completed");
                            }
                            AutoTestHelper.onDocumentLoaded(CalcViewerActivity.this);
                            // Message 256 carries the loaded book. Each registered load callback
                            // gets onAllLoaded, then the list is set to null so none fires twice.
                            book = (CalcDocument)message.obj;
                            CalcDocument loadedBook = book;
                            for (LoadCallback callback : loadedBook.loadCallbacks) {
                                callback.onAllLoaded();
                            }
                            loadedBook.loadCallbacks = null;
                            try {
                                CalcDocument checkedBook = book;
                                int sheetCount = checkedBook.getSheetCount();
                                for (int i = 0; i < sheetCount; i++) {
                                    CalcSheet sheet = checkedBook.getSheet(i);
                                    if (sheet.isFrozen()) {
                                        int freezeRow = sheet.getFreezeRow();
                                        int freezeColumn = sheet.getFreezeColumn();
                                        // 고정 위치가 보이는 범위 안에 있는지 확인한다.
                                        boolean columnInRange = freezeColumn > 0 && sheet.getLeftColumn() < freezeColumn
                                                && sheet.getRightColumn() >= freezeColumn;
                                        boolean rowInRange = freezeRow > 0 && sheet.getTopRow() < freezeRow
                                                && sheet.getBottomRow() >= freezeRow;
                                        // Freeze row 3 with top row 0 and bottom row 20 is in
                                        // range, so the freeze is kept. A frozen sheet whose
                                        // freeze row and column are both 0 has neither in range
                                        // and is unfrozen.
                                        if (!columnInRange && !rowInRange) {
                                            sheet.setFrozen(false);
                                            sheet.setFreezeRow(0);
                                            sheet.setFreezeColumn(0);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // If checking the sheets throws, an error result goes through
                                // openDocument and the rest of the completion is skipped.
                                LoadResult result = documentLoader.createErrorResult(e);
                                openDocument(result);
                                break;
                            }
                            // Completion order: onBookLoaded, then the activeBook event, then
                            // removal of dialog 259, then closeDocument.
                            onBookLoaded(book);
                            CVMutableEvent event = CVMutableEvent.obtain(this, "activeBook", null, book);
                            propertyChange(event);
                            event.recycle();
                            dismissProgressDialog();
                            closeDocument();
                            break;
                        }
                        // 259, 260 and 262 show the dialogs with those ids; 512 sets errorShown,
                        // which later lifecycle steps and getThumbnail check.
                        case 259:
                            showDialog(259);
                            break;
                        case 260:
                            showDialog(260);
                            break;
                        case 262:
                            showDialog(262);
                            break;
                        case 512:
                            errorShown = true;
                            break;
                        default:
                            break;
                        }
                    }
                }
            };
        }

    }

    /**
     * Creates the handler on first use.
     */
    @Override
    public Handler getHandler () {

        if (handler == null) {
            ensureHandler();

        }

        return handler;

    }

    /**
     * Returns a shape only when exactly one is selected and it is a CVHostControlShape; otherwise
     * null.
     */
    public IShape getSelectedShape () {

        if (shapeRange != null && shapeRange.size() == 1 && shapeRange.get(0) instanceof CVHostControlShape) {
            return shapeRange.get(0);
        }
        return null;

    }

    // 사이드 싱크용
    @Override
    public int getSideSyncFocusedPage() {
        // The active sheet index, or 0 while there is no book.
        return book != null ? book.getActiveSheetIndex() : 0 ;
    }

    /**
     * Draws the first visible sheet (sheet 0 when hidden sheets are shown) at half zoom into a new
     * ARGB_4444 bitmap of the given size. It returns null for DRM files, read-only contexts, after
     * an error, or when the bitmap cannot be allocated. A drawing failure is logged and the partly
     * drawn bitmap is still returned.
     */
    @Override
    public Bitmap getThumbnail(int maxWidth, int maxHeight) {
        ActivityContextUtils context = ActivityContextUtils.of(book);
        if(context != null && !context.getBoolean("drm_file", false) && !isReadOnly() && !errorShown) {
            Bitmap result = null;

            try {
                result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_4444);
            } catch(OutOfMemoryError e) {
                BuildFlags.trace("OutOfMemorryError is occured in CalcViewerActivity.getThumbnail().");
                return result;
            }

            try {
                int sheetIndex = 0;
                boolean showHiddenSheets = CalcPreferences.isShowHiddenSheets(getApplicationContext());
                if(!showHiddenSheets) {
                    for(int i = 0; i < book.getSheetCount(); i++) {
                        if(!book.getSheet(i).isHidden()) {
                            sheetIndex = i;
                            break;
                        }
                    }
                }

                final CalcSheet sheet = book.getSheet(sheetIndex);

                final OverlayRenderer filterView = new OverlayRenderer(this, 3);
                final CellRenderer drawer = new CellRenderer(this);
                drawer.drawHeaders = false;

                drawer.setSize(maxWidth, maxHeight);
                filterView.setSize(maxWidth, maxHeight);

                // 0.5F is the scale the thumbnail is drawn at.
                final ViewCalculator inCalc = new ViewCalculator(getBookView(), sheet, 0.5F);

                inCalc.setOrigin(0, 0);

                final RenderContext layout = new RenderContext();
                layout.setSheet(sheet);
                layout.setCalculator(inCalc);
                filterView.setCalculator(inCalc);

                VerticalPosition outOffset = new VerticalPosition();
                HorizontalPosition widthOffset = new HorizontalPosition();
                outOffset.index = 0;
                widthOffset.index = 0;

                layout.setActiveIndex(-1);

                // Each position starts at index 0. locate's result becomes the last row or column
                // for the given height or width, and the position object then supplies the first
                // index and its offset.
                layout.lastRow = inCalc.locate(3, maxHeight, outOffset);
                layout.lastColumn = inCalc.locate(3, maxWidth, widthOffset);

                layout.setFirstRow(outOffset.index);
                layout.firstColumn = widthOffset.index;

                layout.setColumnOffset(widthOffset.offset);
                layout.setRowOffset(outOffset.offset);

                final Bitmap m_Bitmap = result;

                final Canvas canvas = new Canvas(result);
                // Under the activity's monitor, the whole bitmap is filled white inside a saved
                // clip, the clip is restored, and then cells and the overlay are drawn.
                runSynchronized(new Runnable() {

                    @Override
                    public void run() {
                        Paint paint = FillPainter.getPaint();
                        paint.setColor(Color.WHITE);

                        paint.setStyle(Paint.Style.FILL);

                        int prevSaveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);

                        canvas.clipRect(0, 0, m_Bitmap.getWidth(), m_Bitmap.getHeight());
                        canvas.drawRect(0, 0, m_Bitmap.getWidth(), m_Bitmap.getHeight(), paint);

                        canvas.restoreToCount(prevSaveCount);

                        drawer.draw(canvas, layout, false, true);
                        filterView.draw(canvas, layout, false);

                    }

                });

            } catch(Exception e) {
                Log.w("Calcdroid", "error on saving thumbnail: " + e);
            }
            return result;
        }
        return null;
    }

    /**
     * Type 1 selects this screen's framework context in releaseContext, isReadOnly and
     * onPostCreate.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onModeChanged (boolean isReadMode) {



    }

    /**
     * Enables the action bar items once the first view exists, updates controller entries 5 and 6,
     * then refreshes and lays out the bar. Print is enabled only on KitKat and later, and only
     * when the utility's restricted-mode check is false.
     */
    public void updateActionItems () {

        ActionBarManager menu = getActionbarManager();
        if (menu != null) {
            menu.setItemEnabled(R.id.calc_action_open, true);
            menu.setItemEnabled(R.id.MI_SAVE, true);
            actionController.get(5).update();
            actionController.get(6).update();
            menu.setItemEnabled(R.id.calc_action_sheet_tools,
                    book.getActiveSheet().getSheetType() != 2);
            menu.setItemEnabled(R.id.calc_menu_search, true);
            menu.setItemEnabled(R.id.calc_action_replace, true);
            menu.setItemEnabled(R.id.calc_action_zoom, true);
            menu.setItemEnabled(R.id.calc_action_hide_all_comments, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !SamsungUtils.isKnoxMode(this)) {
                menu.setItemEnabled(R.id.calc_action_print, true);
            }
            menu.setItemEnabled(R.id.calc_action_preferences, true);
            menu.setItemEnabled(R.id.calc_action_zoom_fit_width, true);
            menu.refresh();
            menu.updateLayout();
        }

    }

    public final ListView getSheetListView () {

        return sheetListView;

    }

    public final BookView requireBookView () {

        return bookView;

    }

    /**
     * Reads the flag that releaseContext sets on the type-1 context.
     */
    public final boolean isReadOnly () {

        return FrameworkContext.getInstance().getContext(getType()).isReadOnly();

    }

    /**
     * Entry point for every event aimed at this activity.
     */
    @Override
    public void propertyChange (final PropertyChangeEvent event) {

        try {
            // Events from other threads are posted to the handler as a PropertyChangeTask and
            // handled there.
            if(!isUiThread()) {
                getHandler().post(new PropertyChangeTask(this, event));

            } else {
                String action = event.getPropertyName();

                // The comparison is by reference, so only the literal "target:activity" matches.
                // Such events go to onTargetEvent and are neither dispatched nor passed on.
                if (event.getPropagationId() == "target:activity") {
                    onTargetEvent(action, event);

                } else {
                    // "activeSheet" is also compared by reference. It first runs onSheetChanged
                    // and onActiveSheetChanged, then every event goes through dispatchEvent and on
                    // to the propertySupport listeners.
                    if ("activeSheet" == action) {
                        CalcSheet newSheet = (CalcSheet)event.getNewValue();
                        onSheetChanged(newSheet);
                        if (newSheet != null) {
                            onActiveSheetChanged(newSheet.getIndex());
                        }
                    }

                    dispatchEvent(action, event);
                    propertySupport.firePropertyChange(event);
                }
            }
        }catch(NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes dialog 259, which onCreateDialog builds as the password dialog.
     */
    public final void dismissProgressDialog () {

        removeDialog(259);

    }

    /**
     * Besides finding the views, installs a layout listener that tracks whether the soft keyboard
     * is up.
     */
    protected void bindViews() {

        this.surfaceView = (SurfaceBookView)findViewById(R.id.cv_surface_view);
        this.bookView = surfaceView.getBookView();
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                surfaceView.getWindowVisibleDisplayFrame(r);

                // Root height minus visible height: a root of 1920 px with 1000 px visible gives
                // 920, so the keyboard counts as shown.
                int heightDiff = surfaceView.getRootView().getHeight() - (r.bottom - r.top);
                boolean wasShown = keyboardShown;
                if (heightDiff > 100) { //if more than 100 pixels, its probably a keyboard...
                    keyboardShown = true;
                }else {
                    keyboardShown = false;
                }
                // The callbacks fire only on a change, not on every layout pass.
                if (keyboardShown && !wasShown) {
                    onKeyboardOpen();
                } else if (!keyboardShown && wasShown) {
                    onKeyboardClose();
                }
            }
        });

    }

    public final SearchHelper getSearchHelper () {

        return searchHelper;

    }

    /**
     * Inflates the spinner layout into calc_spinner and sets the zoom limits from the first and
     * last zoomLevels. It prepares the popup list (id shuffle) detached and hidden, then installs
     * bookView as the container view; any exception is printed and the remaining steps are
     * skipped.
     */
    public void initWidgets () {

        try {
            spinnerContainer =  (ViewGroup)findViewById(R.id.calc_spinner);
            this.getLayoutInflater().inflate(R.layout.calc_spinner, spinnerContainer, true);

            bookView.setZoomLimits(zoomLevels[0],zoomLevels[zoomLevels.length - 1]);

            sheetListView = (ListView)findViewById(R.id.shuffle);
            sheetListView.setBackgroundResource(com.tf.thinkdroid.common.R.drawable.calendar_dialog_background2);

            sheetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position,
                        long id) {
                    try {
                        onFilterItemSelected(position, id);
                    }catch(Exception exception) {
                        exception.printStackTrace();
                    }
                }

            });

            setSheetListVisible(false);

            setContainerView(this.bookView);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Re-applies the active sheet to the book view; showFilterList calls this before measuring on
     * right-to-left sheets.
     */
    public void syncViewZoom() {

        BookView view = getBookView();
        view.applySheet(view.getActiveSheet());

    }

    protected final void sortAscending () {

        sortFilterColumn(true);

    }

    protected final void sortDescending () {

        sortFilterColumn(false);

    }

    /**
     * Selects every value of the current filter, then fires the same two events as filterByValue.
     */
    protected final void selectAllFilterValues () {

        currentSelection.selectAll();
        AutoFilterModel source = currentSelection.model;
        CalcSheet sheet = source.getSheet();
        CellRange targetRange = source.getRange();

        propertyChange(CVMutableEvent.obtain(this,
                "cellContent", (Object)null,
                (Object)new CellRange2(TextUtil.toReference(sheet), targetRange)));

        propertyChange(CVMutableEvent.obtain(this, "autofilterConditionChanged", (Object)null, (Object)null));

    }

    /** 리스트가 보여지는 중인가? */
    public final boolean isSheetListShown () {

        return spinnerContainer != null && sheetListView != null && spinnerContainer.indexOfChild(sheetListView) != -1  && sheetListView.getVisibility() == View.VISIBLE;

    }

    /**
     * Builds the action bar manager from the factory, then adds the items and extras;
     * setupActionBarItems reads the manager just stored.
     */
    @Override
    public void setupLayout () {

        ActionBarManager actionbarMenu = ActionBarFactory.create((ActionFrameWorkActivity)this);
        actionbarMenu.setListener(this);
        setActionbarManager(actionbarMenu);

        setupActionBarItems();
        initActionBarExtras();

    }

    /** Adds the items of the screen's action bar that follow the common ones (the editor's undo and redo); none here. */
    protected void initActionBarExtras() {
    }

    protected void setupActionBarItems() {

        ActionBarManager actionbarMenu = getActionbarManager();
        Resources resources = getResources();
        actionbarMenu.addItem(R.id.calc_action_orientation, resources.getString(R.string.ts_share),null, true);
        actionbarMenu.addItem(R.id.calc_action_replace, resources.getString(R.string.calc_find_and_replace), resources.getDrawable(R.drawable.actionbar_ic_find_and_replace_calc), true);
        actionbarMenu.addItem(R.id.calc_action_zoom, resources.getString(R.string.calc_zoom), resources.getDrawable(R.drawable.actionbar_ic_search_calc), true);
        actionbarMenu.addItem(R.id.calc_action_hide_all_comments, resources.getString(R.string.calc_hide_all_memos), null, true);
        // Print is added only on KitKat and later, matching registerOptionalActions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actionbarMenu.addItem(R.id.calc_action_print, resources.getString(R.string.common_print), resources.getDrawable(R.drawable.actionbar_ic_print), true);
        }
        actionbarMenu.addItem(R.id.calc_action_preferences, resources.getString(R.string.dict_name), resources.getDrawable(R.drawable.actionbar_ic_online_dictionary_calc), true);

        actionbarMenu.addItem(R.id.calc_action_zoom_fit_width, resources.getString(R.string.calc_save), resources.getDrawable(R.drawable.actionbar_ic_save_calc), true);

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {

       // Only result code 1 is handled for this request. The data goes to the action registered
       // under R.id.calc_action_activity_result when it is an ActivityResultAction.
       if(requestCode == 6516850) {
            if (resultCode == 1) {
                ActionEventUtils action = getAction(R.id.calc_action_activity_result);
                if(action instanceof ActivityResultAction) {
                    ActivityResultAction rootAction = (ActivityResultAction) action;
                    rootAction.intent = data;
                    // The action receives request code 1, and the base class is called with the
                    // action's id in place of the request code.
                    rootAction.requestCode = 1;
                    super.onActivityResult(rootAction.getActionID(), resultCode, data);
                }
            }

        } else if (requestCode == R.id.calc_action_settings) {
            // Returning from settings re-applies the hidden-sheets preference.
            onPrepareContent();
       } else if (requestCode == R.id.calc_request_code) {

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {

        // Back closes an open panel first; only when none is open does it go to the base behavior.
        if (viewController.isPanelShown()) {
            viewController.setPanelShown(false);

        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Compared before the base method runs.
        boolean orientationChanged = savedOrientation != newConfig.orientation;

        super.onConfigurationChanged(newConfig);
        // The filter popup is hidden on every configuration change, whether or not the orientation
        // changed.
        setSheetListVisible(false);

        if (orientationChanged) {
            final int orientation = newConfig.orientation;
            // Each orientation listener is told, the sheet spinner is redrawn and the book view is
            // laid out again.
            for (OrientationChangeListener listener : (AbstractList<OrientationChangeListener>)navigationListeners) {
                listener.onOrientationChanged();
            }

            if(sheetSpinnerAdapter != null) {
                sheetSpinnerAdapter.notifyDataSetChanged();

            }

            bookView.refreshLayout();

            // A visible balloon is dismissed and shown again on the handler for the new
            // orientation.
            if(dropboxBalloon != null && dropboxBalloon.isShowing()) {
                getHandler().post(new Runnable() {

                    public void run() {
                        dropboxBalloon.dismiss();
                        if (isEnabled()) {
                            SamsungUtils.showDropboxBalloonForEditor(CalcViewerActivity.this, isDropBoxLogin(), 1, fullScreener, orientation, true);
                        } else {
                            SamsungUtils.showDropboxBalloon(CalcViewerActivity.this, isDropBoxLogin(), 4, fullScreener, true);
                        }
                    }

                });

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PdfExportState.setExporting(false);
        // Delegates to the three-argument onCreate with calc_main, asking for the action bar from
        // Honeycomb on.
        onCreate(savedInstanceState, R.layout.calc_main, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);

    }

    @Override
    public Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
        case 263:
            AlertDialog.Builder dialogBuilder = null;
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.calc_selection_filter);
            // Position openChoice (0) runs save-as, through the registered action once
            // FLAG_HAS_ACTION is set and through a new SaveAsAction before that. printChoice (1)
            // asks for a page range and exports all pages (0) or the current page (1).
            dialogBuilder.setItems(sheetListItemsResId,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int itemID) {
                    final ExportHelper docUtil = new ExportHelper(CalcViewerActivity.this);
                    if (itemID == openChoice) {
                        ActionContext qtx = new ActionContext(2);
                        qtx.put("thinkdroid.action.data", getIntent().getData());
                        qtx.put("thinkdroid.action.filename", ActivityContextUtils.of(getCallback()).getFileName());
                        if (hasFlag(FLAG_HAS_ACTION)) {
                            getAction(R.id.calc_action_save_as).action(qtx);
                        } else {
                            new SaveAsAction(CalcViewerActivity.this, R.id.calc_action_save_as, actionController).action(qtx);
                        }
                    } else if (itemID == shareChoice) {
                        docUtil.export(null, null);
                    } else if (itemID == printChoice) {
                        PageRangeDialog dlg = new PageRangeDialog(CalcViewerActivity.this);
                        dlg.setOnOkListener(new PageRangeListener() {
                            public void onOk(DialogInterface dialog, int which,
                                    int pageRangeType) {
                                if (which == 0) { // ALL.
                                    docUtil.export(0, pageRangeType);
                                } else if (which == 1) { // CURRENT
                                    docUtil.export(1, pageRangeType);
                                }
                            }
                        });
                        dlg.show();
                    }
                }
            });

            AlertDialog saveOption = dialogBuilder.create();
            saveOption.getListView().setSelector(com.tf.thinkdroid.common.R.drawable.popup_mold_item_bg);

            dialog = saveOption;

            break;

        case 264:
            dialog = createKeywordDialog();
            break;

        case 259:
            PasswordDialog pwDialog = new PasswordDialog(this);
            pwDialog.setPasswordMode(true);
            pwDialog.setCancelable(true);
            // The password dialog reports cancel and approval to documentLoader, so the loader
            // must exist when dialog 259 is shown.
            pwDialog.setOnCancelListener(documentLoader);
            pwDialog.setApprovalListener(documentLoader);

            dialog = pwDialog;
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is built before the base method runs, and true keeps it shown.
        setupOptionsMenu(menu);
        super.onCreateOptionsMenu(menu);
        return true;

    }

    @Override
    public void onDestroy() {

        BuildFlags.trace("CalcViewerActivity.onDestroy()");

        // Undoes onPostCreate and initEventListeners: surfaceView stops listening, the render
        // thread stops and the document leaves the DocumentRegistry. Null checks cover an activity
        // that never got that far.
        if(propertySupport != null){
            propertySupport.removePropertyChangeListener(surfaceView);
        }

        if(surfaceView != null) {
            surfaceView.stopRenderThread();

        }

        if (book != null) {
            DocumentRegistry.getInstance().unregister(book.getBook());
        }

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ctrlPressed = event.isCtrlPressed();
        boolean shiftPressed = event.isShiftPressed();
        boolean altPressed = event.isAltPressed();

        // Alt+A alone moves focus to the action bar's focus view.
        if (!ctrlPressed && !shiftPressed && altPressed) {
            if (keyCode == KeyEvent.KEYCODE_A) {
                View focusView = mActionbarManager.getFocusView();
                if (focusView != null) {
                    focusView.requestFocus();
                    return true;
                }
            }
        }

        switch(keyCode) {

        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Arrow keys act only while surfaceView has focus and isEnabled is false. Without
            // selection mode they scroll; in selection mode they move the cell cursor.
            if(!isEnabled() && (surfaceView != null && surfaceView.hasFocus())) {
                if(bookView != null && !bookView.isSelectionModeEnabled()) {
                    ActionContext ctx = new ActionContext(4);
                    ctx.put("scrollKeyCode", Integer.valueOf(keyCode));
                    performAction(R.id.calc_action_scroll, ctx);

                } else {
                    ActionContext ctx = new ActionContext(4);
                    ctx.put("moveKeyCode", Integer.valueOf(keyCode));
                    performAction(R.id.calc_action_move, ctx);

                }

                return true;

            }

            break;

        // Page up, page down and home scroll whenever surfaceView has focus.
        case KeyEvent.KEYCODE_PAGE_UP:
        case KeyEvent.KEYCODE_PAGE_DOWN:
        case KeyEvent.KEYCODE_MOVE_HOME: {
            if(surfaceView != null && surfaceView.hasFocus()) {
                ActionContext ctx = new ActionContext(4);
                ctx.put("scrollKeyCode", Integer.valueOf(keyCode));
                performAction(R.id.calc_action_scroll, ctx);
                return true;

            }

            break;
        }
        }

        // The zoom keys step by 0.1, so 1.0 becomes 1.1 or 0.9.
        if(keyCode == KeyEvent.KEYCODE_ZOOM_IN) {
            if(bookView != null) {
                bookView.setZoomFactor(bookView.getZoomFactor() + 0.1f);
                return true;

            }

        } else if(keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
            if(bookView != null) {
                bookView.setZoomFactor(bookView.getZoomFactor() - 0.1f);
                return true;

            }

        } else if(keyCode == KeyEvent.KEYCODE_TAB) {
            // When Tab's next focus target would be surfaceView, it is skipped, along with one
            // LinearLayout after it. The view found is made focusable and gets focus.
            if(!surfaceView.hasFocus()) {
                View view = getCurrentFocus();
                view = view != null ? view.focusSearch(View.FOCUS_FORWARD) : null;

                if(view != null && view.equals(surfaceView)) {
                    view = view.focusSearch(View.FOCUS_FORWARD);

                    if(view instanceof LinearLayout) {
                        view = view.focusSearch(View.FOCUS_FORWARD);

                    }

                    if(view != null) {
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();
                        return true;
                    }

                }

            }

        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem) {

        int selectedID = menuItem.getItemId();
        // Find-next reads the current query each time, so edits count without submitting.
        if (selectedID == R.id.calc_menu_find_next) {
            if(searchView != null) {
                searchView.clearFocus();
                searchHelper.onKeywordChange(searchView.getQuery());
                searchHelper.onNext();
                fullScreener.setSearching(true);
            }
        } else if (selectedID == R.id.calc_menu_save_options) {
            showDialog(263);

        } else if (selectedID == R.id.calc_menu_unfreeze) {
            // Unfreeze runs its action with no context, then hides its own item.
            getAction(R.id.calc_action_unfreeze_panes).action(null);
            menuItem.setVisible(false);

        } else {
            return super.onOptionsItemSelected(menuItem);

        }

        return true;

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        BuildFlags.trace("CalcViewerActivity.onPoseCreate() start.. - " + (System.currentTimeMillis() - startTime));

        super.onPostCreate(savedInstanceState);
        Log.i("onPost","onPost");
        // After an error, the key listener, the framework context and propertySupport are not set
        // up.
        if (errorShown) {
            return;
        }

        keyListener = new CalcKeyListener(this);

        FrameworkContext frameworkContext = FrameworkContext.getInstance();
        // The type-1 context matches getType and is created only when absent.
        if(frameworkContext.getContext(1) == null) {
            frameworkContext.createContext(1);

        }

        // propertyChange and initEventListeners use this support object, so it has to exist before
        // events flow.
        propertySupport = new PropertyChangeSupport(this);

        Intent openIntent = getIntent();
        boolean isNewFile = openIntent.getBooleanExtra("newfile", false)
                || openIntent.getBooleanExtra("templatefile", false);
        // A new or template file shows the balloon on a later handler turn, in the editor form
        // when isEnabled is true.
        if(isNewFile) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if(isEnabled()) {
                        SamsungUtils.showDropboxBalloonForEditor(CalcViewerActivity.this, isDropBoxLogin(), 1, fullScreener, getResources().getConfiguration().orientation, false);
                    } else {
                        SamsungUtils.showDropboxBalloon(CalcViewerActivity.this, isDropBoxLogin(), 4, fullScreener, false);
                    }
                }
            });
        }

        BuildFlags.trace("CalcViewerActivity.onPoseCreate() end.. - " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public boolean onPrepareOptionsMenu (ActionBarManager menu) {

        return true;

    }

    @Override
    public void onRestoreInstanceState (Bundle savedInstanceState) {

        if(BuildFlags.isDebug()) {
            Log.d("Calcdroid", "onRestoreInstanceState: " + this);
        }
        if(errorShown) {
            return;
        }

        // After a configuration change with a kept NonConfigurationState, the book counts as
        // loaded again: its active sheet is marked shown and onBookLoaded runs.
        if(lastInstance instanceof NonConfigurationState) {
            Object holder = lastInstance;
            shownSheets.add(book.getActiveSheet());
            onBookLoaded(book);

        }

        lastInstance = null;

        boolean fullScreenMode = savedInstanceState.getBoolean("fullScreen");

        if(fullScreenMode) {
            setFullScreenMode(true);

        }

        startupState = savedInstanceState.getInt("activationStatus");
        if(bookView != null) {
            bookView.restoreScrollState(savedInstanceState);
            // The indices saved in onSaveInstanceState become shown sheets again, so those sheets
            // keep their zoom.
            int[] shownSheetIndices = savedInstanceState.getIntArray("shownSheets");
            CalcDocument book = bookView.getBook();
            if(shownSheetIndices != null && book != null) {
                for(int i = 0; i < shownSheetIndices.length; i++) {
                    shownSheets.add(book.getSheet(shownSheetIndices[i]));
                }
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume () {

        BuildFlags.trace("CalcViewerActivity.onResume() start.. - " + (System.currentTimeMillis() - startTime));
        if (BuildFlags.isDebug()) {
            Log.d("Calcdroid", "onResume()");
        }

        // The handler must exist before the base onResume runs.
        ensureHandler();
        super.onResume();

        if(errorShown) {
            return;
        }

        AutoTestHelper.resume();

        try {
            // A NullPointerException here is only logged in debug builds.
            refreshSheetNavigation(currentSheetIndex); } catch(NullPointerException e) { if(BuildFlags.isDebug())Log.d("Calcdroid", "NullPointerException : onResume()"); }

        // When storage is missing, an error screen opens with request code 4097; if none can
        // start, a message shows and the activity finishes.
        if(!StorageUtil.isStorageAvailable() && StorageUtil.needsStorage(this)) {
            String title = getString(R.string.calc_name);
            String msg = getString(com.tf.thinkdroid.common.R.string.common_external_storage_errorknot_eject);
            Intent errorIntent = IntentUtils.createErrorIntent(title, msg, null, this);
            try {
                IntentUtils.startActivitySafelyForResult(this, errorIntent, 4097);

            } catch(ActivityNotFoundException e) {
                showMessage(msg, false);
                finish();

            }

        }

        // The progress indicator runs until the first view is ready.
        if(!firstViewReady) {
            setProgressBarIndeterminateVisibility(true);
            hasTaskPermission(true);

        } else {
            setProgressBarIndeterminateVisibility(false);
            hasTaskPermission(false);

        }

        // A visible balloon is dismissed and shown again 200 ms later.
        if(dropboxBalloon != null && dropboxBalloon.isShowing()) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dropboxBalloon.dismiss();
                    if(isEnabled()) {
                        SamsungUtils.showDropboxBalloonForEditor(CalcViewerActivity.this, isDropBoxLogin(), 1, fullScreener, getResources().getConfiguration().orientation, true);
                    } else {
                        SamsungUtils.showDropboxBalloon(CalcViewerActivity.this, isDropBoxLogin(), 4, fullScreener, true);
                    }
                }
            }, 200);
        }

        // The path is cleared only after a successful delete, so a failed delete is tried again on
        // the next resume; if the file is already gone, the path is kept.
        if(tempFilePath != null) {
            File f = new File(tempFilePath);
            if(f.exists()) {
                if(f.delete())
                    tempFilePath = null;
            }

        }

        BuildFlags.trace("CalcViewerActivity.onResume() end.. - " + (System.currentTimeMillis() - startTime));

    }

    @Override
    public void onSaveInstanceState (Bundle outState) {

        if(BuildFlags.isDebug()) {
            Log.d("Calcdroid", "onSaveInstanceState: " + this);
        }

        outState.putBoolean("fullScreen", isFullScreenMode());
        outState.putInt("activationStatus", startupState);
        if(bookView != null) {
            bookView.saveScrollState(outState);
        }

        // Shown sheets are saved by index in the set's iteration order, which does not matter on
        // restore.
        int shownSheetCount = shownSheets.size();
        if(shownSheetCount > 0) {
            int[] shownIndices = new int[shownSheetCount];
            Iterator shownSheetIter = shownSheets.iterator();
            for(int i  = 0; i < shownSheetCount; i++) {
                if(!shownSheetIter.hasNext()) {
                    break;
                }
                shownIndices[i] = ((CalcSheet)shownSheetIter.next()).getIndex();

            }

            outState.putIntArray("shownSheets", shownIndices);

        }

        super.onSaveInstanceState(outState);

    }

    @Override
    public boolean onSearchRequested() {
        // Also expands the search item; returns true even before the menu exists.
        super.onSearchRequested();
        if(optionsMenu != null) {
            optionsMenu.findItem(R.id.calc_menu_search).expandActionView();
        }
        return true;
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Loading resumes when the screen starts and is suspended in onStop.
        if(documentLoader != null) {
            documentLoader.resumeLoading();

        }

    }

    @Override
    public void onStop() {

        BuildFlags.trace("CalcViewerActivity.onStop()");

        // The appStoped event goes out before the base onStop.
        propertyChange(CVMutableEvent.obtain(this, "appStoped", null, null));
        super.onStop();

        if(documentLoader != null) {
            documentLoader.suspendLoading();

        }

    }

    public final float getDefaultZoom() {

        return defaultZoom;

    }

}
