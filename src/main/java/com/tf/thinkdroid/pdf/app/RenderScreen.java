/*
 * Runs the PDF viewer screen: it resolves the launching document to a local path, copying content
 * streams into a temp file when needed, and passes it to RenderView.initView. Menu selections
 * become internal action codes in onOptionsItemSelected and are sent to RenderView, to dialogs or
 * to other activities, whose replies return through onActivityResult keyed by request code.
 * updateConfiguration recomputes the viewport, the thumbnail galleries, the inline bookmarks and
 * the search view on creation, on rotation, on gallery toggles and for each new document. Search
 * goes through the SearchManager singleton, and the search view switches the menu between
 * search-only and normal. Deferred work, a stored search or a menu refresh, is posted to
 * messageHandler as message 1002 or 1001.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.common.i18n.CurrentLocale;
import com.tf.thinkdroid.common.app.FullScreenController;
import com.tf.thinkdroid.common.app.ViewerHost;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.ExtendedToast;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.pdf.cpdf.CpdfSupport;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PdfPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Rendering screen. Handles document intents with a content:// or file:// scheme.
 */
public class RenderScreen extends Activity implements Handler.Callback, ViewerHost {
    // Search navigation items stay hidden unless the search view is expanded
    private static boolean isHiddenWhenSearching(int id) {
        // Used in both directions: showOnlySearchMenuItem forces these two items visible while
        // searching, and restoreOptionsMenuItems and onPrepareOptionsMenu keep them hidden
        // otherwise.
        return id == R.id.action_find_backward
                || id == R.id.action_find_forward;
    }

    static {
        // Runs once when the class loads, before any instance exists, so every System.getProperty
        // read in onCreate and in the menu code sees these values; they are process-wide system
        // properties and stay set until changed.
        String zoompolicy = "";
        // isEnabled masks the first byte with the second: 6 & 2 is 2, so this first branch is
        // taken and the zoom policy becomes pinch; the traditional branch is reached only when
        // that test fails.
        if (isEnabled((byte) 6, (byte) 2)) {
            zoompolicy = "pinch";
        } else if (isEnabled((byte) 6, (byte) 1)) {
            zoompolicy = "traditional";
        }

        // The values set here are read back with defaults elsewhere, for example editingpolicy in
        // onCreate and onNewIntentContinued, and aboutpolicy, savepolicy and sendpolicy in the
        // menu code.
        System.setProperty("com.seltatec.zoompolicy", zoompolicy);
        System.setProperty("com.seltatec.aboutpolicy", "enabled");
        System.setProperty("com.seltatec.editingpolicy", "enabled");
        System.setProperty("com.seltatec.savepolicy", "enabled");
        System.setProperty("com.seltatec.sendpolicy", "enabled");
        System.setProperty("com.seltatec.zoomtoastpolicy", "enabled");
        System.setProperty("com.seltatec.s+andboxpolicy", "disabled");
        System.setProperty("com.seltatec.viewmodepolicy", "continuous");
        // Setting layoutpolicy to disabled makes onPrepareOptionsMenu hide the view mode item,
        // even though that method's own default is enabled.
        System.setProperty("com.seltatec.layoutpolicy", "disabled");

        // The declaration below has no initializer, so this earlier assignment in the static block
        // is not overwritten; it is the bundle key under which the document name is passed to
        // DocumentExporter in action 45.
        documentNameKey = "document_name";
    }

    public static String documentNameKey;

    /**
     * Value returned by BookmarksScreen through request 10001 and handed back to it on the next
     * launch, and to BookmarksFragment as EXTRA_COOKIE; reset to null for every new document.
     */
    private String cookie;

    boolean pendingFlag;

    /**
     * Set in onCreateOptionsMenu; collapseSearch, expandSearch, showOnlySearchMenuItem and
     * restoreOptionsMenuItems dereference it, so they must not run before the menu exists.
     */
    protected Menu optionsMenu;

    /**
     * Main document view, bound in onCreate and set to null in onDestroy after doFinish releases
     * it.
     */
    RenderView renderView;

    /**
     * Copy of the opened document made for PDF export in action 45; removeTempSavedDocFile deletes
     * it on every resume and before the next export copy is made.
     */
    protected File tempSavedDocFile;

    /**
     * Captured in onCreate; isUiThread compares the calling thread with it to decide whether
     * showToastMessage can act directly or must post to the main handler.
     */
    private Thread uiThread;

    // stored bookmarks fragment after hiding
    BookmarksFragment portraitBookmarks = null, landscapeBookmarks = null;

    /**
     * Thumbnail strips: verticalGallery is used in portrait and horizontalGallery in landscape,
     * and the toggle methods copy one strip's expanded state onto the other so a rotation keeps
     * it.
     */
    GalleryView verticalGallery, horizontalGallery;

    private ImageButton toggleLeftButton, toggleRightButton, topButton, bottomButton;

    /**
     * Created with the looper of the thread that constructs the activity and dispatched to
     * handleMessage; updateSearch queues 1002 and updateOptionsMenu queues 1001 on it.
     */
    private Handler messageHandler = new Handler(this);

    /**
     * Receives page navigation broadcasts from the annotation list; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver navigationReceiver;

    protected PdfScrollView scrollView;

    AnnotTools annotTools;

    /**
     * Passed unchanged to initView on every load; nothing in this class changes it.
     */
    private boolean thumbnailsEnabled = true;

    /**
     * Forced to false in onCreate, before the first initView call, and passed to initView with
     * every document.
     */
    private boolean fitToWidth = true;

    /**
     * Recomputed for each document: true only when the editingpolicy property is enabled and, when
     * a local path is known, that file is writable; it also controls redaction and page mode items
     * in the menu.
     */
    private boolean editingEnabled = false;

    /**
     * Changed only by showGalleryViews; updateConfiguration reads it to show or hide the landscape
     * gallery, its panel and the toggle buttons.
     */
    private boolean galleryVisible = false;

    /**
     * Created lazily on the main looper by getHandler, which is used to repost toasts from other
     * threads.
     */
    private Handler handler;

    /**
     * Set in onPause and cleared in onResume; showToastAt returns without showing anything while
     * it is true.
     */
    private boolean paused = false;

    /**
     * Shared toast instance; showToastMessage replaces it, while showToastAt reuses it and only
     * changes its text, duration and position.
     */
    public ExtendedToast toast;

    /**
     * Last page view dialog opened by action 8; onResume refreshes it on tablets while it is still
     * showing.
     */
    PageViewDialog settingsDialog;

    /**
     * Query that handleFindKey submits again; filled from the intent's search-key extra or the
     * last query run by findNext, and cleared when a new document replaces the current one.
     */
    String searchText = "";

    /**
     * Tracks whether the inline bookmarks panel is up, so updateConfiguration can rebuild it for a
     * new orientation.
     */
    boolean bookmarksShown = false;

    /**
     * Integer ids of the items showOnlySearchMenuItem hid, so restoreOptionsMenuItems shows
     * exactly those items again and leaves the others as they were.
     */
    ArrayList hiddenMenuIds;

    /**
     * Set when the menu switches to search-only; updateDecorations2 consumes it once to keep the
     * vertical gallery hidden and then resets it.
     */
    protected boolean searchMode;

    /**
     * Created in onCreate; receives every touch and focus change and switches full-screen mode,
     * reporting back through onModeChanged.
     */
    FullScreenController fullScreenController;

    /**
     * the menu item holding the search view
     */
    protected static MenuItem searchMenuItem;

    /**
     * Action view of searchMenuItem, obtained in onCreateOptionsMenu; the find methods read its
     * query text.
     */
    SearchView searchView;

    /**
     * Copies the content identified by the given uri to a new temporary file.
     *
     * @return the local copy; throws an exception if an io error occurs
     */
    File saveUriToTempFile(Uri uri, String displayName) throws IOException {
        // The resolver stream is closed by the outer finally even when creating the temp file or
        // copying fails, and the output stream by the inner finally, so neither stays open on any
        // path.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            File tempFile = TempFileUtils.createTempFile(this, displayName);
            FileOutputStream out = new FileOutputStream(tempFile);
            try {
                // Copies in 16 KB chunks until read signals end of stream with -1; a failing read
                // or write propagates as IOException to the caller.
                byte[] buf = new byte[16384];
                int size;
                while ((size = in.read(buf)) != -1) {
                    out.write(buf, 0, size);
                }
            } finally {
                out.close();
            }

            // The caller gets the new file and uses its absolute path as the document path.
            return tempFile;
        } finally {
            in.close();
        }
    }

    /**
     * Returns true if the given path resolves to a location inside this application's data directory.
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            // Canonical paths resolve symbolic links and dot segments, so a path is compared by
            // where it really points, not by how it is spelled.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator makes the prefix end at a directory boundary: with data dir
            // /x/app, the path /x/app2/a.pdf does not match, while /x/app/a.pdf does.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When either path cannot be resolved the path is reported as inside, so
            // onNewIntentContinued does not open it directly and copies the stream instead.
            return true;
        }
    }

    /**
     * @param newIntent    The new intent
     * @param firstRunFlag when this props set to true, the method proceed
     *                     as if no previous instance of this activity has been created
     */
    private void handleNewIntent(final Intent newIntent, boolean firstRunFlag) {
        // documentOpen ends up as the forceLayoutRefresh argument of onNewIntentContinued when
        // loading continues directly.
        boolean documentOpen = false;
        boolean hasPasswordDialog;
        // Only a later intent needs the checks and cleanup below; on the first run there is no
        // previous document to compare with or dialog to close.
        if (!firstRunFlag) {
            // new document event
            Uri newUri = newIntent.getData();
            // Without a new URI, or without a current one to compare against, the intent is
            // ignored and the open document stays as it is.
            if (newUri == null || getIntent() == null || getIntent().getData() == null) {
                return;
            }
            // Opening the URI that is already shown only produces a toast; the document is not
            // reloaded.
            if (newUri.equals(getIntent().getData())) {
                showToastMessage(getString(R.string.errSameFileOpen));
                return;
            }
            if (renderView != null) {
                // If AddStickynote Dialog is visible, we have to dismiss first!
                renderView.dismissAddStickyNoteAnnotationDialog();
            }

            // A message dialog of the previous document must not stay open for the new one.
            if (MessageHelper.dialog != null && MessageHelper.dialog.isShowing()) {
                MessageHelper.dialog.dismiss();
                MessageHelper.dialog = null;
                // A dismissed dialog makes documentOpen true below whenever a render state exists,
                // so the old document still goes through closeDocWithSave.
                hasPasswordDialog = true;
            } else {
                hasPasswordDialog = false;
            }
            // update view
            this.updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
        } else {
            hasPasswordDialog = false;
        }

        try {
            if (messageHandler != null) {
                // Drops a queued stored-search message so it cannot run against the document being
                // replaced; a later updateSearch queues a new one.
                messageHandler.removeMessages(1002);
            }

            // For a new document the search UI is collapsed and the stored query dropped, before
            // any search-key extra below sets a new one.
            if (!firstRunFlag && searchMenuItem != null) {
                if (searchMenuItem != null) {
                    // hide search on new document
                    searchMenuItem.collapseActionView();
                }
                if (searchView != null) {
                    searchView.setQuery("", false);
                }
                searchText = "";
            }

            Bundle bundle = newIntent.getExtras();
            // A search-key extra sets the text that handleFindKey searches for once message 1002
            // is handled.
            if (bundle != null && bundle.containsKey("search-key")) {
                searchText = bundle.getString("search-key");
            }

            // Stays true when nothing is open, so loading continues at once; otherwise the result
            // of closeDocWithSave decides.
            boolean viewCleared = true;
            if (renderView.getRenderState() != null) {
                documentOpen = hasPasswordDialog || renderView.getRenderState().documentOpen;
                if (documentOpen) {
                    FindBar findBar = renderView.getFindBar();
                    if (findBar != null && findBar.getVisibility() == View.VISIBLE) {
                        findBar.show(false);
                        renderView.getFindManager().clear();
                    }
                    // When this returns false, loading is left to the Runnable, which always
                    // forces a layout refresh; when it returns true, loading continues directly
                    // below.
                    viewCleared = renderView.closeDocWithSave(false,
                            // continue after saving, if requested
                            new Runnable() {
                                public void run() {
                                    onNewIntentContinued(newIntent, true);
                                }
                            }, firstRunFlag, newIntent);
                }
            }
            if (viewCleared) {
                onNewIntentContinued(newIntent, documentOpen);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is shown to the full-screen controller first without consuming it, so normal
        // dispatch to the views still happens.
        if (fullScreenController != null) {
            fullScreenController.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean areGalleryViewsVisible() {
        return galleryVisible;
    }

    public void collapseSearch() {
        // Collapsing triggers onMenuItemActionCollapse, which restores the items hidden for
        // search.
        optionsMenu.findItem(R.id.action_search).collapseActionView();
    }

    public void expandSearch(String query) {
        if (query != null) {
            // A non-empty query is submitted at once, which runs onQueryTextSubmit and therefore
            // findNext; an empty one only fills the field; null leaves the field unchanged, as
            // when updateConfiguration re-expands after a rotation.
            searchView.setQuery(query, !query.isEmpty());
        }
        optionsMenu.findItem(R.id.action_search).expandActionView();
    }

    /**
     * Returns the action bar heights.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight() {
        ActionBar actionBar = getActionBar();
        // A missing or hidden action bar counts as height 0.
        if (actionBar != null && actionBar.isShowing()) {
            return actionBar.getHeight();
        }
        return 0;
    }

    public synchronized Handler getHandler() {
        // Synchronized so that concurrent first calls from worker threads cannot create two
        // handlers; the handler always posts to the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void handleFindKey() {
        // Acts only when a stored query exists and both the search item and the view are ready;
        // otherwise the message is consumed without effect.
        if (searchText != null && !searchText.isEmpty()) {
            if (searchMenuItem != null && renderView != null) {
                if (SearchManager.getInstance() != null) {
                    // The running search and its query are cancelled and cleared before the stored
                    // text is submitted again.
                    SearchManager.getInstance().cancelSearch();
                    SearchManager.getInstance().clearQuery();
                }

                // The menu switches to search-only and any text selection is cancelled before the
                // query is submitted through expandSearch.
                this.showOnlySearchMenuItem();
                renderView.cancelSelection(true);
                expandSearch(searchText);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1002 comes from updateSearch and 1001 from updateOptionsMenu; every message is reported
        // as handled, including unknown ones.
        if (msg.what == 1002) {
            handleFindKey();
        } else if (msg.what == 1001) {
            invalidateOptionsMenu();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void hideBookmarks() {
        // Fragments are detached, not removed, so showBookmarks can attach the same instances
        // again later.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (portraitBookmarks != null) {
            ft.detach(portraitBookmarks);
        }
        if (landscapeBookmarks != null) {
            ft.detach(landscapeBookmarks);
        }
        ft.commit();
        // Each panel is hidden only if it is currently visible, and views missing from the current
        // layout are skipped.
        View port = findViewById(R.id.bookmarks_portrait_panel);
        if (port != null && port.getVisibility() == View.VISIBLE) {
            port.setVisibility(View.GONE);
        }
        View land = findViewById(R.id.document_gallery_layout);
        if (land != null && land.getVisibility() == View.VISIBLE) {
            land.setVisibility(View.GONE);
        }
        View land2 = findViewById(R.id.gallery_layout);
        if (land2 != null && land2.getVisibility() == View.VISIBLE) {
            land2.setVisibility(View.GONE);
        }
        View port2 = findViewById(R.id.document_bookmarks_layout);
        if (port2 != null && port2.getVisibility() == View.VISIBLE) {
            port2.setVisibility(View.GONE);
        }

        bookmarksShown = false;
    }

    public void hideLoadingIndicator() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Return true when the full screen mode is active.
     */
    public final boolean isFullScreen() {
        // Depends on the controller created in onCreate.
        return fullScreenController.isFullScreenActive();
    }

    protected boolean isShowingSearch() {
        SearchManager.getInstance();
        return SearchManager.isSearchActive();
    }

    /**
     * @return true if method was called in UI thread (main application thread)
     */
    public boolean isUiThread() {
        // Compares with the thread recorded in onCreate, not with the main looper's thread.
        return uiThread == Thread.currentThread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000: the result intent is loaded as a new document through the first-run path, which
        // skips the same-URI check and the dialog cleanup but still closes an open document.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                handleNewIntent(data, true);
            }
        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                cookie = data.getStringExtra("cookie");

                // A uri extra takes precedence over a page target; a page_num of 0 or less means
                // no navigation at all.
                String outlineTitle = data.getStringExtra("uri");
                if (outlineTitle != null) {
                    renderView.gotoURI(outlineTitle);
                } else {
                    int page = data.getIntExtra("page_num", 0);
                    if (page > 0) {
                        int xScroll = data.getIntExtra("x_scroll", 0);
                        int yScroll = data.getIntExtra("y_scroll", 0);
                        // Uses the same constant arguments as the navigation broadcast receiver,
                        // with the returned scroll offsets as the target point.
                        renderView.gotoLocation(page, 9, new PdfPoint(xScroll, yScroll), 0, false);
                    }
                }
            }
        } else if (requestCode == 10002) {
            // 10002: reply to the voice data check from triggerTTS; any result other than a pass
            // opens the platform installer instead of starting speech.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // Check Pass.
                renderView.startTTS();
            } else {
                // Voice data missing: ask to install it.
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        } else if (requestCode == 10003
                || requestCode == 10004
                || requestCode == 10005) {
            // 10003 to 10005 come from showSaveAs; the chosen file is written only on RESULT_OK,
            // but the document is closed for 10004 and 10005 whatever the result.
            if (resultCode == RESULT_OK) {

                try {
                    // Selected directory
                    RenderState renderState = renderView.getRenderState();
                    // Saving copies from the document's current local path, which may be a temp
                    // copy of a content URI.
                    File tempSavedLocalFile = new File(renderState.filePath);
                    String curPath = data.getStringExtra("selected_dir");
                    File targetFile = new File(curPath);
                    boolean isExist = targetFile.exists();

                    // The target is created empty when missing, so doSaveAs always receives an
                    // existing file.
                    if (!isExist) {
                        targetFile.createNewFile();
                    }
                    renderView.doSaveAs(tempSavedLocalFile, targetFile);
                } catch (Exception e) {
                    // An error message is required to inform the user.
                    MessageHelper.showMessage(RenderScreen.this, R.string.cantCreateFile, false, false);
                }
            }
            // closeDoc receives false for 10004 and true for 10005, matching the
            // shouldOpenPrevious flag given to showSaveAs.
            if (requestCode == 10004) {
                renderView.closeDoc(false);
            } else if (requestCode == 10005) {
                renderView.closeDoc(true);
            }
        } else if (requestCode == 4097) {
            // 4097: the screen finishes on any result code.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // The new orientation is passed directly here, rather than derived from the display size
        // as the ORIENTATION_UNDEFINED callers do.
        updateConfiguration(config.orientation);
        // update configuration (ie. rotation)
        renderView.configHelper.onConfigChanged(config);

        // update view positions
        annotTools.postDelayed(new Runnable() {
            public void run() {
                // Posted with delays so they run after the relayout started above: the annotation
                // tools are raised after 100 ms and the page is redrawn after 500 ms.
                annotTools.bringToFront();
            }
        }, 100);

        renderView.postDelayed(new Runnable() {
            public void run() {
                renderView.invalidate();
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before setContentView, so this
        // runs first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        uiThread = Thread.currentThread();

        toast = ExtendedToast.makeText(this, "", Toast.LENGTH_SHORT);

        fullScreenController = new FullScreenController(this, this);
        Intent intent = getIntent();
        // searchMode and fitToWidth are reset before handleNewIntent below loads the first
        // document.
        searchMode = false;
        fitToWidth = false;
        // With the static block setting editingpolicy to enabled this is true here;
        // onNewIntentContinued narrows it for each file.
        editingEnabled = System.getProperty("com.seltatec.editingpolicy", "disabled").equalsIgnoreCase("enabled");

        super.onCreate(savedInstanceState);
        // The indeterminate progress stays on until hideLoadingIndicator is called.
        setProgressBarIndeterminateVisibility(true);

        // setup layout
        setContentView(R.layout.main);

        renderView = (RenderView) findViewById(R.id.render_view);
        renderView.setVisibility(View.VISIBLE);

        /** Initialize main page layouts */
        verticalGallery = (GalleryView) findViewById(R.id.gallery);
        verticalGallery.init(renderView, true);
        horizontalGallery = (GalleryView) findViewById(R.id.sidebarGallery);
        horizontalGallery.init(renderView, false);

        toggleLeftButton = (ImageButton) findViewById(R.id.barToggleButton);
        // Both toggle buttons run the same steps: flip the gallery of the current orientation,
        // mirror its state on the other one and relayout.
        toggleLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleLeftGalleryLayout();
            }
        });
        toggleRightButton = (ImageButton) findViewById(R.id.galleryToggleButton);
        toggleRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleRightGalleryLayout();
            }
        });

        bottomButton = (ImageButton) findViewById(R.id.hideawayBottomBar);
        // The top and bottom bars flip gallery visibility; updateConfiguration sets both bars to
        // GONE in either orientation.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showGalleryViews(!areGalleryViewsVisible());
            }
        });
        topButton = (ImageButton) findViewById(R.id.hideawayTopBar);
        topButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showGalleryViews(!areGalleryViewsVisible());
            }
        });

        // Runs before the scroll bar and annotation tools are bound; it only touches the views
        // found so far and tolerates a missing render state.
        this.updateConfiguration(Configuration.ORIENTATION_UNDEFINED);

        scrollView = (PdfScrollView) findViewById(R.id.scrollBar);
        // The scroll bar is scrollViewWidth wide and full height, pinned to the left edge in
        // right-to-left contexts and to the right edge otherwise.
        RelativeLayout.LayoutParams gbrlp = new RelativeLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.scrollViewWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        if (RtlUtils.isRtlContext(this)) {
            gbrlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            gbrlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        scrollView.setLayoutParams(gbrlp);
        scrollView.init(renderView, false);

        annotTools = (AnnotTools) findViewById(R.id.annot_tools);
        annotTools.setRenderView(renderView);

        // broadcast receiver for intent coming from annot list
        IntentFilter navigationFilter = new IntentFilter("com.tf.intent.action.ACTION_NAVIGATION_RECEIVED");
        navigationReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, final Intent intent) {
                // A missing page_num extra yields page 0, which is passed on unchanged.
                int pageNum = intent.getIntExtra("page_num", 0);

                // GoTo the page
                renderView.gotoLocation(pageNum, 9, new PdfPoint(0, 0), 0, false);
            }
        };
        // Registered here and unregistered in onDestroy, so it receives broadcasts for the whole
        // life of the activity.
        registerReceiver(navigationReceiver, navigationFilter);
        // and initialize document set in intent
        handleNewIntent(intent, true);
        // Applies the non-full-screen decorations once the first document has been set up.
        this.updateDecorations2(false);

        View rootViwe = this.getWindow().getDecorView();
        // A shrinking decor view is taken as the soft keyboard opening and hides the annotation
        // tools; growing again restores them only while the galleries are visible. Example: height
        // 1800 to 1100 hides the tools, 1100 back to 1800 shows them.
        rootViwe.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                int height = bottom - top;
                int oHeight = oldBottom - oldTop;

                // Keyboard is shown
                if (height < oHeight) {
                    annotTools.setToolsVisible(false);
                }
                // Keyboard is hide
                else if (height > oHeight) {
                    if (areGalleryViewsVisible()) {
                        if (!annotTools.isToolsVisible()) {
                            annotTools.setToolsVisible(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        optionsMenu = menu;

        // The About item is shown unless aboutpolicy is disabled; a missing property counts as
        // enabled.
        if (!System.getProperty("com.seltatec.aboutpolicy", "enabled").equalsIgnoreCase("disabled")) {
            MenuItem aboutMenuItem = menu.findItem(R.id.action_about);
            aboutMenuItem.setVisible(true);
        }
        //set search view first
        searchMenuItem = menu.findItem(R.id.action_search);
        // searchMenuItem is static, so it refers to the menu of the instance that most recently
        // created one.
        searchView = (SearchView) searchMenuItem.getActionView();

        final MenuItem findBackward = menu.findItem(R.id.action_find_backward);
        final MenuItem findForward = menu.findItem(R.id.action_find_forward);

        // The search item stays visible but is disabled for documents whose render state is not
        // searchable.
        if (!renderView.getRenderState().searchable) {
            MenuItemUtils.setItemEnabled(searchMenuItem, false);
        } else {
            MenuItemUtils.setItemEnabled(searchMenuItem, true);
        }
        searchMenuItem.setVisible(true);

        // Typed text passes the search filter first and then a cap of 50 characters.
        SearchInputFilter searchFilter = new SearchInputFilter(getApplicationContext());
        // limit length...
        MaxLengthFilter lengthFilter = new MaxLengthFilter(getApplicationContext(), 50);
        // The search field and its close button are looked up by framework id name, since
        // SearchView offers no public getter for them.
        int resourceIdentifier = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText textView = (EditText) searchView.findViewById(resourceIdentifier);
        textView.setFilters(new InputFilter[]{searchFilter, lengthFilter});

        // A missing resource is tolerated only in debug builds; release builds rethrow the
        // exception.
        try {
            searchView.setQueryHint(getString(R.string.search_hint));
            resourceIdentifier = this.getResources().getIdentifier("android:id/search_close_btn", null, null);
            ImageView closeButton = (ImageView) searchView.findViewById(resourceIdentifier);
            // The close button also clears the SearchManager query, not just the text in the
            // field.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchManager.getInstance().clearQuery();
                    searchView.setQuery("", false);
                }
            });
        } catch (Resources.NotFoundException e) {
            if (!BuildFlags.isDebugBuild()) {
                throw e;
            }
        }

        // Expanding hides everything but search; collapsing restores what was hidden; returning
        // true lets both actions proceed.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                restoreOptionsMenuItems();
                return true;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                showOnlySearchMenuItem();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Only submission searches; returning false on change leaves typing to SearchView's
            // default handling.
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                // The previous and next arrows appear only after a first submission.
                findBackward.setVisible(true);
                findForward.setVisible(true);
                findNext();
                return true;
            }
        });
        // The arrows start hidden each time the menu is created.
        findBackward.setVisible(false);
        findForward.setVisible(false);

        findBackward.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                findPrevious();
                return true;
            }
        });
        findForward.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                findNext();
                return true;
            }
        });

        // Queues message 1002 so a stored search runs again now that the search view exists.
        updateSearch();
        return true;
    }

    /**
     * Shows the menu items hidden while searching again.
     */
    private void restoreOptionsMenuItems() {
        // The find arrows are hidden again in every case; other items reappear only if
        // showOnlySearchMenuItem recorded their id, so items hidden before search stay hidden.
        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            if (isHiddenWhenSearching(item.getItemId())) {
                item.setVisible(false);
            } else if (hiddenMenuIds != null && hiddenMenuIds.contains(item.getItemId())) {
                item.setVisible(true);
            }
        }
    }

    private void toggleLeftGalleryLayout() {
        // Only the gallery of the current orientation is toggled, and its new state is copied to
        // the other; with an undefined orientation nothing is toggled but the layout is still
        // refreshed.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalGallery.toggleLayout();
            verticalGallery.setExpanded(horizontalGallery.isExpanded());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalGallery.toggleLayout();
            horizontalGallery.setExpanded(verticalGallery.isExpanded());
        }
        updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
    }

    private void toggleRightGalleryLayout() {
        // Same steps as toggleLeftGalleryLayout, so both buttons behave alike.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalGallery.toggleLayout();
            verticalGallery.setExpanded(horizontalGallery.isExpanded());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalGallery.toggleLayout();
            horizontalGallery.setExpanded(verticalGallery.isExpanded());
        }
        updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
    }

    private void findNext() {
        // With an empty field hasSearchQuery shows a toast and nothing is searched.
        if (hasSearchQuery()) {
            SearchManager iSearchManager = SearchManager.getInstance();
            String lastQuery = iSearchManager.getLastQuery();
            String searchQuery = searchView.getQuery().toString();
            // The submitted text becomes the stored query that handleFindKey restores later.
            searchText = searchQuery;
            // A changed query discards the old search and starts a new one; the same query starts
            // again only when the last run has no results, otherwise it steps through the existing
            // ones.
            boolean sameQuery = lastQuery.equals(searchQuery);
            searchView.clearFocus();
            if (!sameQuery) {
                iSearchManager.cancelSearch();
                iSearchManager.clearQuery();
                iSearchManager.startSearch(searchQuery, 1);
            } else if (!iSearchManager.hasResults()) {
                iSearchManager.startSearch(searchQuery, 1, false);
            }
            iSearchManager.findNext();
        }
    }

    private void findPrevious() {
        if (hasSearchQuery()) {
            SearchManager iSearchManager = SearchManager.getInstance();
            String lastQuery = iSearchManager.getLastQuery();
            String searchQuery = searchView.getQuery().toString();
            // Same query handling as findNext but stepping backward; unlike findNext it does not
            // update searchText.
            boolean sameQuery = lastQuery.equals(searchQuery);
            searchView.clearFocus();
            if (!sameQuery) {
                iSearchManager.cancelSearch();
                iSearchManager.clearQuery();
                iSearchManager.startSearch(searchQuery, 1);
            } else if (!iSearchManager.hasResults()) {
                iSearchManager.startSearch(searchQuery, 1, false);
            }
            iSearchManager.findPrevious();
        }
    }

    @Override
    protected void onDestroy() {
        // doFinish(false) releases the document view before the field is cleared, and the receiver
        // from onCreate is unregistered before the superclass teardown.
        if (renderView != null) {
            renderView.doFinish(false);
            renderView = null;
        }
        unregisterReceiver(navigationReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Cancelled key events are swallowed.
        if (event.isCanceled()) {
            return true;
        }

        RenderState renderState = renderView.getRenderState();
        // Keys are intercepted only while a document is open; otherwise the framework handles
        // them.
        if (renderState != null && renderState.documentOpen) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back asks the view to finish, and its result decides whether the event
                    // counts as handled.
                    return renderView != null ? renderView.doFinish(true) : true;
                default:
                    // Other keys are swallowed during speech, passed to the framework during a
                    // find, and offered to the view first while its config helper is active.
                    if (renderView.isTTSActive(false)) {
                        return true;
                    } else if (renderView.getFindManager().active) {
                        return super.onKeyUp(keyCode, event);
                    } else if (renderView.configHelper.isActive()) {
                        return renderView.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
                    }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onModeChanged(boolean fullscreen) {
        // Invoked after full screen mode is changes
        updateDecorations2(fullscreen);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // New intent means new document...
        handleNewIntent(newIntent, false);
    }

    /**
     * Performs the actual load for handleNewIntent: resolves the URI to a local path and display
     * name, chooses a layout type and editing flag, then calls RenderView.initView.
     */
    protected void onNewIntentContinued(Intent newIntent, boolean forceLayoutRefresh) {
        // Stored before loading, so later reads of getIntent, such as the same-URI test and the
        // isOnlineFile extra, refer to the new document.
        setIntent(newIntent);

        // reset some stuff
        cookie = null;

        // get new document info
        String filePath = null;
        File file = null;
        String displayName;
        Uri uri = newIntent.getData();
        if (uri != null) {
            String scheme = newIntent.getScheme();
            // For content URIs the last segment may itself carry a file path, which the branches
            // below try first.
            displayName = uri.getLastPathSegment();

            if (scheme.equalsIgnoreCase("content")) {
                if (displayName != null) {
                    if (displayName.toLowerCase(Locale.US).startsWith("file://")
                            && !isInsideAppDataDir(displayName.substring(7))) {
                        filePath = displayName.substring(7);
                        displayName = filePath.substring(filePath.lastIndexOf('/') + 1);
                    } else if (displayName.toLowerCase(Locale.US).endsWith(".pdf") && new File(displayName).exists()
                            && !isInsideAppDataDir(displayName)) {
                        String shortName = displayName.substring(displayName.lastIndexOf('/') + 1);
                        filePath = displayName;
                        displayName = shortName;
                    } else {
                        displayName = null;
                    }
                } else {
                    displayName = null;
                }

                if (displayName == null) {
                    // The name comes from the resolver and the content is copied to a temp file,
                    // which initView receives as file; a failed copy shows an error and stops the
                    // load.
                    displayName = FileNameUtils.getDisplayName(this, uri);

                    try {
                        file = saveUriToTempFile(uri, displayName);
                        filePath = file.getAbsolutePath();
                    } catch (Exception e) {
                        MessageHelper.showMessage(this, R.string.failedToLoadFile, true, false);
                        return;
                    }
                }
            } else if (scheme.equalsIgnoreCase("file")) {
                // File URIs are opened in place, and the name stays the last path segment.
                filePath = uri.getPath();
            } else {
                // Other schemes get no name and no path; initView still receives the URI.
                displayName = null;
            }
        } else {
            displayName = null;
        }

        // title
        String documentTitle = getResources().getString(R.string.app_name);
        // Without a display name the app name becomes the title.
        setTitle(displayName != null ? displayName : documentTitle);

        // readOnly is read from the render state at this point, before initView loads the new
        // document.
        boolean isReadOnly = renderView.getRenderState() != null ? renderView.getRenderState().readOnly : false;
        // Continuous mode on a writable document gives 131073, horz gives 65538, and all other
        // cases, including continuous on a read-only document, give 131074.
        int layoutType = DrawSettings.getLayoutMode(this).equalsIgnoreCase("cont") && !isReadOnly ? 131073
                : DrawSettings.getLayoutMode(this).equalsIgnoreCase("horz") ? 65538 : 131074;

        editingEnabled = System.getProperty("com.seltatec.editingpolicy", "disabled").equalsIgnoreCase("enabled");
        // Editing also needs a writable local file; with no path the policy alone decides.
        if (editingEnabled && filePath != null) {
            File docFile = new File(filePath);
            editingEnabled = docFile.canWrite();
        }

        // Forwarded to initView, and null when the extra is absent.
        String password = newIntent.getStringExtra("password");

        renderView.initView(uri, displayName, filePath, password, file, 0, layoutType, false, thumbnailsEnabled, fitToWidth, true, true, editingEnabled);
        // A refresh is forced when a previous document was open or when loading resumes after a
        // deferred save.
        if (forceLayoutRefresh) {
            renderView.invalidate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // map the menu item to an internal action code
        if (itemId != android.R.id.home) {
            // Menu ids become internal action codes for the switch below; the home button keeps
            // its framework id, and any unmapped id returns true without action. The shape tools
            // also show a zoom warning first.
            if (itemId == R.id.action_annot_rect) {
                showZoomToast();
                itemId = 53;
            } else if (itemId == R.id.action_annot_ellipse) {
                showZoomToast();
                itemId = 54;
            } else if (itemId == R.id.action_annot_line) {
                showZoomToast();
                itemId = 55;
            } else if (itemId == R.id.action_annot_arrow) {
                showZoomToast();
                itemId = 56;
            } else if (itemId == R.id.action_annot_fill) {
                showZoomToast();
                itemId = 57;
            } else if (itemId == R.id.action_annot_textbox) {
                showZoomToast();
                itemId = 58;
            } else if (itemId == R.id.action_exit_pen) {
                // These two items act directly and return without reaching the switch.
                renderView.showColorPicker(0);
                return true;
            } else if (itemId == R.id.action_draw_text) {
                renderView.setDrawMode(0);
                return true;
            } else if (itemId == R.id.action_redaction_submenu) {
                itemId = 50;
            } else if (itemId == R.id.action_save) {
                itemId = 2;
            } else if (itemId == R.id.action_save_as) {
                itemId = 47;
            } else if (itemId == R.id.action_online_save) {
                // Save and its online variant map to different codes but both call doSave, and
                // both Save As items open showSaveAs.
                itemId = 62;
            } else if (itemId == R.id.action_online_save_as) {
                itemId = 63;
            } else if (itemId == R.id.action_send) {
                itemId = 3;
            } else if (itemId == R.id.action_properties) {
                itemId = 16;
            } else if (itemId == R.id.action_zoom) {
                itemId = 17;
            } else if (itemId == R.id.action_single_date) {
                itemId = 65;
            } else if (itemId == R.id.action_dual_date) {
                itemId = 66;
            } else if (itemId == R.id.action_layout_continuous) {
                itemId = 64;
            } else if (itemId == R.id.action_layout_horizontal) {
                itemId = 60;
            } else if (itemId == R.id.action_layout_vertical) {
                itemId = 61;
            } else if (itemId == R.id.action_use_reading_layout) {
                itemId = 5;
            } else if (itemId == R.id.action_use_normal_layout) {
                itemId = 4;
            } else if (itemId == R.id.action_settings) {
                itemId = 8;
            } else if (itemId == R.id.action_view_bookmarks) {
                itemId = 9;
            } else if (itemId == R.id.action_pdf) {
                itemId = 45;
            } else if (itemId == R.id.action_about) {
                itemId = 19;
            } else {
                return true;
            }
        }

        // Fetched once here and shared by the cases below.
        RenderState renderState = renderView.getRenderState();

        switch (itemId) {
            case 2:
                renderView.doSave();
                break;

            case 3: {
                // Send exports the document file. With a local copy, a temp copy with the modified
                // annotations written into it is exported; without one, unsaved annotation changes
                // cancel the send.
                RenderState rs = renderView.getRenderState();
                Uri exportUri = Uri.fromFile(new File(rs.filePath));

                if (rs.localCopy != null) {
                    // mounted is the state Environment reports when external storage is usable;
                    // any other state cancels the send with a message.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        try {
                            // The file is copied through saveUriToTempFile with a file URI, and
                            // then the modified annotations are written into that copy.
                            File tempFile = saveUriToTempFile(exportUri, rs.fileName);
                            renderView.saveModifiedAnnots(tempFile.getPath(), true, false);
                            exportUri = Uri.fromFile(tempFile);
                        } catch (Exception e) {
                            exportUri = null;
                            MessageHelper.showMessage(this, R.string.cantCreateFile, false, false);
                        }
                    } else {
                        exportUri = null;
                        MessageHelper.showMessage(this, R.string.cannotSaveTempFile, false, false);
                    }
                } else if (rs.document.getAnnotationStore() != null && rs.document.getAnnotationStore().hasChanges()) {
                    MessageHelper.showMessage(this, R.string.cantSaveCopy, false, false);
                    exportUri = null;
                }

                if (exportUri != null) {
                    TempFileUtils.exportFile(this, rs.fileName, exportUri);
                }
                break;
            }

            case 4:
                // Code 4, from the normal layout item, turns read mode on and hides the tools;
                // code 5, from the reading layout item, turns it off and shows them. The menu is
                // then rebuilt so onPrepareOptionsMenu swaps the two items.
                renderView.setReadMode(true);
                if (annotTools.isShown()) {
                    annotTools.setToolsVisible(false);
                }
                renderView.updateLayout();
                invalidateOptionsMenu();
                break;

            case 5:
                renderView.setReadMode(false);
                if (!annotTools.isToolsVisible()) {
                    annotTools.setToolsVisible(true);
                }
                renderView.updateLayout();
                invalidateOptionsMenu();
                break;

            case 8:
                // A new dialog is created each time and kept so onResume can refresh it.
                settingsDialog = new PageViewDialog(this, renderView);
                settingsDialog.show();
                break;

            case 9:
                // Bookmarks open either as a separate screen, replying through request 10001, or
                // inline as fragments, depending on MessageHelper.useBookmarksScreen.
                if (renderState != null && renderState.documentOpen) {
                    if (MessageHelper.useBookmarksScreen(this)) {
                        if (renderState.document != null) {
                            // The document is handed to BookmarksScreen statically before it is
                            // launched.
                            BookmarksScreen.init(renderState.document);
                            Intent intent = new Intent(this, BookmarksScreen.class);
                            intent.setAction(Intent.ACTION_PICK);
                            if (cookie != null) {
                                intent.putExtra("cookie", cookie);
                            }
                            startActivityForResult(intent, 10001);
                        }
                    } else {
                        showBookmarks();
                    }
                } else {
                    MessageHelper.showUnavailable(this);
                }
                break;

            case 10:
                renderView.getFindBar().show(true);
                break;

            case 11:
                // Selection needs a selectable render state and either usable annotation tools or
                // a document that allows selection.
                if (renderState.selectable) {
                    if (renderView.isUsableAnnotEditTools()) {
                        renderView.startSelection(6);
                    } else if (renderState.document.canSelect()) {
                        renderView.startSelection(6);
                    } else {
                        MessageHelper.showMessage(this, R.string.toastCannotSelect, false, false);
                    }
                } else {
                    MessageHelper.showUnavailable(this);
                }
                break;

            case 13:
                renderView.rotate(-90);
                break;
            case 14:
                renderView.rotate(90);
                break;
            case 15:
                renderView.rotate(180);
                break;

            case 16:
                if (renderState != null && renderState.documentOpen) {
                    // Properties go to an in-package activity as one flat list alternating label
                    // and value, such as Title, T, Author, A; a missing creation date gets an
                    // empty value.
                    Resources resources = getResources();
                    Intent propertiesIntent = new Intent("com.tf.intent.action.VIEW_PROPERTIES");
                    Bundle propertiesBundle = new Bundle();
                    ArrayList<String> properties = new ArrayList<>();
                    String title = renderState.document.getTitle();
                    properties.add(resources.getString(R.string.pdf_prop_title));
                    properties.add(title);
                    String author = renderState.document.getAuthor();
                    properties.add(resources.getString(R.string.pdf_prop_author));
                    properties.add(author);
                    String subject = renderState.document.getSubject();
                    properties.add(resources.getString(R.string.pdf_prop_subject));
                    properties.add(subject);
                    String creator = renderState.document.getCreator();
                    properties.add(resources.getString(R.string.pdf_prop_creator));
                    properties.add(creator);
                    GregorianCalendar calendar = renderState.document.getCreationDate();
                    if (calendar != null) {
                        Date date = new Date(calendar.getTimeInMillis());
                        // Date and time use the device's locale formats and are joined by a space.
                        String dateText = DateFormat.getDateFormat(this).format(date) + " "
                                + DateFormat.getTimeFormat(this).format(date);
                        properties.add(resources.getString(R.string.pdf_prop_created));
                        properties.add(dateText);
                    } else {
                        properties.add(resources.getString(R.string.pdf_prop_created));
                        properties.add("");
                    }
                    propertiesBundle.putStringArrayList("ARRAY_LIST", properties);
                    propertiesIntent.putExtra("custom_properties", propertiesBundle);
                    // setPackage limits the intent to this app's own components.
                    propertiesIntent.setPackage(getPackageName());
                    try {
                        startActivity(propertiesIntent);
                    } catch (Exception e) {
                        // Any launch failure is shown as its exception text.
                        MessageHelper.showMessage(this, e.toString(), false, false);
                    }
                } else {
                    MessageHelper.showUnavailable(this);
                }
                break;

            case 17: {
                final RenderView view = renderView;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pdf_zoom);
                String percentFormat = getString(R.string.pdf_percent);
                // The list has 4 entries for read-only documents and 5 otherwise, where Fit comes
                // first, so the which index passed to onZoomItemSelected shifts by one: 50% is
                // index 1 when read-only and index 2 when writable.
                String[] zoomItems = new String[view.getRenderState().readOnly ? 4 : 5];
                int index = 0;
                if (!view.getRenderState().readOnly) {
                    index = 1;
                    zoomItems[0] = getString(R.string.pdf_zoom_fit);
                }
                // Each label fills the placeholder of the percent format, written 1% in
                // right-to-left formats; String.format uses the default locale's digits, while
                // Arabic or useAsciiDigits force plain digits through Integer.toString.
                zoomItems[index++] = MessageHelper.replacePlaceholder(percentFormat, MessageHelper.isRtlFormat() ? "1%" : "%1",
                        !MessageHelper.useAsciiDigits() && !CurrentLocale.getLocale().getLanguage().equals("ar")
                                ? String.format("%d", Integer.valueOf(25)) : Integer.toString(25));
                zoomItems[index++] = MessageHelper.replacePlaceholder(percentFormat, MessageHelper.isRtlFormat() ? "1%" : "%1",
                        !MessageHelper.useAsciiDigits() && !CurrentLocale.getLocale().getLanguage().equals("ar")
                                ? String.format("%d", Integer.valueOf(50)) : Integer.toString(50));
                zoomItems[index++] = MessageHelper.replacePlaceholder(percentFormat, MessageHelper.isRtlFormat() ? "1%" : "%1",
                        !MessageHelper.useAsciiDigits() && !CurrentLocale.getLocale().getLanguage().equals("ar")
                                ? String.format("%d", Integer.valueOf(75)) : Integer.toString(75));
                zoomItems[index] = MessageHelper.replacePlaceholder(percentFormat, MessageHelper.isRtlFormat() ? "1%" : "%1",
                        !MessageHelper.useAsciiDigits() && !CurrentLocale.getLocale().getLanguage().equals("ar")
                                ? String.format("%d", Integer.valueOf(100)) : Integer.toString(100));
                builder.setItems(zoomItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        view.onZoomItemSelected(which);
                    }
                });
                AlertDialog zoomDialog = builder.create();
                zoomDialog.getListView().setSelector(R.drawable.exit_dialog_button_background);
                zoomDialog.show();
                break;
            }

            case 19: {
                // The inline About dialog is used only when aboutdlgpolicy is enabled; the static
                // block does not set it, so by default the About activity below is launched.
                if (System.getProperty("com.seltatec.aboutdlgpolicy", "disabled").equalsIgnoreCase("enabled")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                    LayoutInflater factory = LayoutInflater.from(this);

                    View aboutView = factory.inflate(R.layout.about, null);
                    TextView appName = (TextView) aboutView.findViewById(R.id.appname);
                    // The app name replaces %s in the layout's own appname text.
                    appName.setText(MessageHelper.replacePlaceholder(appName.getText().toString(), "%s",
                            getResources().getString(R.string.app_name)));
                    ((TextView) (aboutView.findViewById(R.id.version)))
                            .setText(MessageHelper.getVersion(this));
                    ((TextView) (aboutView.findViewById(R.id.reg_deu)))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) (aboutView.findViewById(R.id.reg_eng)))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) (aboutView.findViewById(R.id.reg_fra)))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) (aboutView.findViewById(R.id.reg_ita)))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) (aboutView.findViewById(R.id.reg_spa)))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) (aboutView.findViewById(R.id.reg_cht)))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) (aboutView.findViewById(R.id.reg_chs)))
                            .setMovementMethod(LinkMovementMethod.getInstance());

                    alertDialog.setView(aboutView, 0, 0, 0, 0);
                    alertDialog.show();
                    break;
                }
                // The About activity is addressed by action name alone; a missing handler shows
                // the exception text.
                Intent aboutIntent = new Intent("com.tf.thinkdroid.common.activity.PdfAboutActivity");
                aboutIntent.putExtra("product", getResources().getString(R.string.app_name));
                aboutIntent.putExtra("version", MessageHelper.getVersion(this));
                aboutIntent.putExtra("iconid", R.drawable.pdf_about_icon);
                try {
                    startActivity(aboutIntent);
                } catch (ActivityNotFoundException e) {
                    MessageHelper.showMessage(this, e.toString(), false, false);
                }
                break;
            }

            case 39:
                // The current scheme is compared with sepia and night by equals; anything else
                // counts as normal and is preselected.
                if (renderState != null && renderState.documentOpen) {
                    final RenderView view = renderView;
                    Resources resources = getResources();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.pdf_color_scheme);
                    String[] schemeItems = {resources.getString(R.string.pdf_scheme_normal), resources.getString(R.string.pdf_scheme_sepia),
                            resources.getString(R.string.pdf_scheme_night)};
                    final PdfDocument3 document = view.getRenderState().document;
                    ColorScheme currentScheme = document.getColorScheme();
                    final ColorScheme normalScheme = new ColorScheme();
                    final ColorScheme sepiaScheme = new ColorScheme(Color.rgb(189, 181, 160),
                            Color.rgb(33, 33, 33));
                    final ColorScheme nightScheme = new ColorScheme(Color.rgb(25, 24, 22),
                            Color.rgb(184, 179, 162));
                    final int selected;
                    if (currentScheme.equals(sepiaScheme)) {
                        selected = 1;
                    } else if (currentScheme.equals(nightScheme)) {
                        selected = 2;
                    } else {
                        selected = 0;
                    }
                    builder.setSingleChoiceItems(schemeItems, selected, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing the entry that is already selected only closes the dialog.
                            if (which != selected) {
                                document.setColorScheme(which == 1 ? sepiaScheme : which == 2 ? nightScheme : normalScheme);
                                view.invalidate();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                }
                // Reached only when no document is open, since the open case breaks out above.
                MessageHelper.showUnavailable(this);
                break;

            case 45: {
                // When annotations have unsaved changes, the opened file is copied into a fresh
                // temp file in its own directory and exported from there; otherwise the opened
                // file is exported directly.
                if (CpdfSupport.isAvailable()) {
                    RenderState rs = renderView.getRenderState();
                    if (rs != null && rs.document != null && rs.document.getAnnotationStore() != null
                            && rs.document.getAnnotationStore().hasChanges()) {
                        // A copy left by a previous export is deleted before the new one is made.
                        removeTempSavedDocFile();

                        String openedFilePath = rs.filePath;
                        String fileName = renderView.getRenderState().fileName;
                        File originDocFile = new File(openedFilePath);
                        File tempSaveFile = TempFileUtils.createTempFile(this, fileName, false, false, originDocFile.getParent());
                        // The copy runs through TempFileUtils.copyFile with a callback that hides
                        // the loading indicator.
                        TempFileUtils.copyFile(getApplicationContext(), new Runnable() {
                            public void run() {
                                hideLoadingIndicator();
                            }
                        }, originDocFile, tempSaveFile, true);

                        // Kept so onResume or the next export deletes it.
                        tempSavedDocFile = tempSaveFile;
                    }
                }

                String exportFilePath;
                String docName;

                if (tempSavedDocFile != null) {
                    exportFilePath = tempSavedDocFile.getAbsolutePath();
                    docName = tempSavedDocFile.getName();
                } else {
                    exportFilePath = renderView.getRenderState().filePath;
                    docName = renderView.getRenderState().fileName;
                }

                PDFLib pfHandler = new PDFLib();
                RandomAccessFile exportFile = null;
                try {
                    // The export source is opened read-only with the document's password; on
                    // failure the file handle is closed, an error is shown and the case ends.
                    exportFile = new RandomAccessFile(exportFilePath, "r");
                    pfHandler.openDocument(exportFile, renderView.getRenderState().password);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (exportFile != null) {
                        try {
                            exportFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                    MessageHelper.showMessage(this, R.string.failedToLoadFile, false, false);
                    break;
                }

                // The exporter receives the temp copy, which is null when the opened file is
                // exported directly; the document name travels in a bundle under documentNameKey.
                DocumentExporter documentExporter = new DocumentExporter(renderView, pfHandler, tempSavedDocFile);
                Bundle timeBundle = new Bundle();
                timeBundle.putString(documentNameKey, docName);
                documentExporter.start(timeBundle);
                break;
            }

            case 47:
                showSaveAs(false, false);
                break;

            case 48:
                triggerTTS();
                break;

            case 50:
                showComments();
                break;

            case 51:
                renderView.selectAll();
                break;

            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
                // Shape codes need an annotatable, writable document; each code then maps to a
                // RenderView draw mode, for example 57 from the fill item gives mode 2 and 58 from
                // the text box item gives mode 7.
                if (!renderState.document.isAnnotatable()) {
                    MessageHelper.showMessage(this, R.string.cannotAnnotate, false, false);
                } else if (renderState.readOnly) {
                    MessageHelper.showMessage(this, R.string.toastCannotAnnotate, false, false);
                } else if (itemId == 52) {
                    renderView.setDrawMode(1);
                } else if (itemId == 53) {
                    renderView.setDrawMode(3);
                } else if (itemId == 54) {
                    renderView.setDrawMode(4);
                } else if (itemId == 55) {
                    renderView.setDrawMode(5);
                } else if (itemId == 56) {
                    renderView.setDrawMode(6);
                } else if (itemId == 57) {
                    renderView.setDrawMode(2);
                } else if (itemId == 58) {
                    renderView.setDrawMode(7);
                }
                break;

            case 60:
                // The layout mode is stored through DrawSettings and read again by
                // onNewIntentContinued and onPrepareOptionsMenu.
                DrawSettings.setLayoutMode(this, "horz");
                renderView.updateLayout();
                break;
            case 61:
                DrawSettings.setLayoutMode(this, "vert");
                renderView.updateLayout();
                break;

            case 62:
                renderView.doSave();
                break;

            case 63:
                showSaveAs(false, false);
                break;

            case 64:
                DrawSettings.setLayoutMode(this, "cont");
                renderView.updateLayout();
                break;

            case 65:
                // The menu shows the item for the current page mode, so choosing it switches to
                // the other: 65 turns dual page on, and 66 turns it off and also forces a layout
                // refresh.
                DrawSettings.setDualPage(this, true);
                invalidateOptionsMenu();
                renderView.postInvalidate();
                // Passing true redraws the galleries without changing their selection.
                updateSiblingViews(true);
                break;
            case 66:
                DrawSettings.setDualPage(this, false);
                invalidateOptionsMenu();
                renderView.refreshLayout(true);
                renderView.postInvalidate();
                updateSiblingViews(true);
                break;

            case android.R.id.home:
                // Home leaves draw mode and closes the document through closeDocWithSave with no
                // follow-up action.
                renderView.setDrawMode(0);
                renderView.closeDocWithSave(true, null);
                break;

            default:
                break;
        }

        // Every path that reaches the end reports the item as handled.
        return true;
    }

    @Override
    protected void onPause() {
        // Search is marked inactive, speech stops and the current toast is cancelled before paused
        // is set.
        if (SearchManager.getInstance() != null) {
            SearchManager.getInstance().setActive(false);
        }

        if (renderView != null) {
            // we are paused - stop any TTS
            renderView.cancelTTS();
        }

        // Users can leave this activity intentionally.
        // So we must cancel current displaying toast messages in here.
        toast.toast.cancel();

        paused = true;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Markup mode needs both a started draw mode and the greaywallOnCanvas resource flag; in
        // that mode only the exit pen, draw mode and draw text items are shown.
        boolean markupMode = (renderView.isDrawModeStarted() && getResources().getBoolean(R.bool.greaywallOnCanvas));
        if (markupMode) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
            // markup mode options
            MenuItem exitPen = menu.findItem(R.id.action_exit_pen);
            if (exitPen != null) {
                exitPen.setVisible(true);
            }

            MenuItem drawMode = menu.findItem(R.id.action_draw_mode);
            if (drawMode != null) {
                drawMode.setVisible(true);
            }

            MenuItem drawText = menu.findItem(R.id.action_draw_text);
            if (drawText != null) {
                drawText.setVisible(true);
            }
        } else {
            SearchManager.getInstance();
            SearchManager.isSearchActive();
            // Otherwise every item except the find arrows is shown first, and the rules below then
            // hide or disable single items, so later rules override this pass.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);

                if (!isHiddenWhenSearching(item.getItemId())) {
                    item.setVisible(true);
                }
            }

            MenuItem exitPen = menu.findItem(R.id.action_exit_pen);
            if (exitPen != null) {
                exitPen.setVisible(false);
            }

            MenuItem drawMode = menu.findItem(R.id.action_draw_mode);
            if (drawMode != null) {
                drawMode.setVisible(false);
            }

            MenuItem drawText = menu.findItem(R.id.action_draw_text);
            if (drawText != null) {
                drawText.setVisible(false);
            }

            MenuItem redact = menu.findItem(R.id.action_redact);
            if (redact != null) {
                // With editing the redact item is enabled only while annotation tools are usable;
                // without it, redaction and its submenu are hidden.
                if (editingEnabled) {
                    redact.setEnabled(renderView.isUsableAnnotEditTools());
                    MenuItemUtils.setItemEnabled(redact, renderView.isUsableAnnotEditTools());
                } else {
                    redact.setVisible(false);
                    menu.findItem(R.id.action_redaction_submenu).setVisible(false);
                }
            }

            // Online files swap the regular save items for the online ones; the flag comes from
            // the intent stored by onNewIntentContinued.
            boolean isOnlineFile = getIntent().getBooleanExtra("isOnlineFile", false);

            MenuItem save = menu.findItem(R.id.action_save);
            if (save != null) {
                if (System.getProperty("com.seltatec.savepolicy", "enabled").equalsIgnoreCase("enabled") && !isOnlineFile) {
                    save.setVisible(true);
                    // Save is visible whenever the policy allows it, but enabled according to
                    // renderView.canSave.
                    save.setEnabled(renderView.canSave(true));
                } else {
                    save.setVisible(false);
                }
            }

            MenuItem saveAs = menu.findItem(R.id.action_save_as);
            if (saveAs != null) {
                // saveaspolicy is not set in the static block, so its default of enabled applies.
                if (System.getProperty("com.seltatec.saveaspolicy", "enabled").equalsIgnoreCase("enabled") && !isOnlineFile) {
                    saveAs.setVisible(true);
                } else {
                    saveAs.setVisible(false);
                }
            }

            MenuItem onlineSave = menu.findItem(R.id.action_online_save);
            if (onlineSave != null) {
                if (isOnlineFile) {
                    onlineSave.setVisible(true);
                    onlineSave.setEnabled(renderView.canSave(true));
                } else {
                    onlineSave.setVisible(false);
                }
            }

            MenuItem onlineSaveAs = menu.findItem(R.id.action_online_save_as);
            if (onlineSaveAs != null) {
                if (isOnlineFile) {
                    onlineSaveAs.setVisible(true);
                } else {
                    onlineSaveAs.setVisible(false);
                }
            }

            MenuItem send = menu.findItem(R.id.action_send);
            if (System.getProperty("com.seltatec.sendpolicy", "enabled").equalsIgnoreCase("enabled")) {
                send.setVisible(true);
            } else {
                send.setVisible(false);
            }

            MenuItem dropboxItem = menu.findItem(R.id.action_send_dropbox);
            if (SamsungUtils.checkDropboxIntegration(this)) {
                dropboxItem.setVisible(true);
            } else {
                dropboxItem.setVisible(false);
            }

            MenuItem zoomItem = menu.findItem(R.id.action_zoom);
            if (renderView != null) {
                RenderState renderState = renderView.getRenderState();
                // For read-only documents zoom is enabled only when the current page has text; for
                // writable documents the item keeps its state.
                if (renderState != null && renderState.readOnly) {
                    if (!renderView.checkHasText(renderState.currentPage)) {
                        zoomItem.setEnabled(false);
                    } else {
                        zoomItem.setEnabled(true);
                    }
                }
            }

            MenuItem singlePageItem = menu.findItem(R.id.action_single_date);
            // The single and dual items appear one at a time, by the current dual-page setting,
            // are disabled in read mode and are hidden without editing.
            singlePageItem.setVisible(!DrawSettings.isDualPage(this));
            if (renderView != null && renderView.getReadMode()) {
                singlePageItem.setEnabled(false);
            }
            if (!editingEnabled) {
                singlePageItem.setVisible(false);
            }
            MenuItem dualPageItem = menu.findItem(R.id.action_dual_date);
            dualPageItem.setVisible(DrawSettings.isDualPage(this));
            if (renderView != null && renderView.getReadMode()) {
                dualPageItem.setEnabled(false);
            }
            if (!editingEnabled) {
                dualPageItem.setVisible(false);
            }

            MenuItem layoutTypeItem = menu.findItem(R.id.action_view_mode);
            // The title follows the stored layout mode, but the item is shown only when
            // layoutpolicy is enabled, which the static block turns off.
            if (DrawSettings.getLayoutMode(this).equalsIgnoreCase("cont")) {
                layoutTypeItem.setTitle(R.string.layout_type_con);
            } else if (DrawSettings.getLayoutMode(this).equalsIgnoreCase("horz")) {
                layoutTypeItem.setTitle(R.string.layout_type_sin);
            } else {
                layoutTypeItem.setTitle(R.string.layout_type_vert);
            }
            layoutTypeItem.setVisible(System.getProperty("com.seltatec.layoutpolicy", "enabled").equalsIgnoreCase("enabled"));

            MenuItem readingLayout = menu.findItem(R.id.action_use_reading_layout);
            // The reading item shows in reading view and the normal item otherwise; see how codes
            // 4 and 5 map to read mode in onOptionsItemSelected.
            readingLayout.setVisible(renderView.isReadingView());
            MenuItem normalLayout = menu.findItem(R.id.action_use_normal_layout);
            normalLayout.setVisible(!renderView.isReadingView());

            MenuItem pdf = menu.findItem(R.id.action_pdf);
            pdf.setVisible(true);
            // PDF export stays visible but is disabled in Knox mode.
            if (SamsungUtils.isKnoxMode(getApplicationContext())) {
                pdf.setEnabled(false);
                MenuItemUtils.setItemEnabled(pdf, false);
            }
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = this.getWindow();
        // Returns early, before paused is cleared, when no window or decor view exists.
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        if (DeviceFeatures.isTablet() && settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.refresh();
        }

        // System UI is made visible again on every resume.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        paused = false;

        // Any export copy left by action 45 is deleted on return to this screen.
        removeTempSavedDocFile();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (fullScreenController != null) {
            fullScreenController.onFocusChanged(hasFocus);
        }
    }

    protected void removeTempSavedDocFile() {
        // The field is cleared even when delete fails, so each copy is deleted at most once from
        // here.
        if (tempSavedDocFile != null) {
            if (tempSavedDocFile.exists()) tempSavedDocFile.delete();
            tempSavedDocFile = null;
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        fullScreenController.applyFullScreen(fullScreen);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showBookmarks() {
        // Bookmarks take over in full-screen mode; portrait versus landscape is judged from the
        // current display size, not from the configuration.
        findViewById(R.id.document_bookmarks_layout).setVisibility(View.GONE);
        setFullScreen(true);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("EXTRA_COOKIE", cookie);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Equal width and height counts as landscape here.
        if (metrics.widthPixels < metrics.heightPixels) { // portrait orientation
            findViewById(R.id.document_bookmarks_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bookmarks_portrait_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.gallery_portrait_layout).setVisibility(View.VISIBLE);
            // Each orientation has its own fragment, created once with the cookie and then only
            // attached again, since hideBookmarks detaches rather than removes it.
            if (portraitBookmarks == null) {
                portraitBookmarks = new BookmarksFragment(renderView);
                portraitBookmarks.setArguments(args);
                ft.replace(R.id.gallery_portrait_layout, portraitBookmarks, "BookmarksListPort");
            } else {
                ft.attach(portraitBookmarks);
            }
        } else { // landscape orientation
            findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.document_gallery_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gallery_landscape_layout).setVisibility(View.VISIBLE);
            if (landscapeBookmarks == null) {
                landscapeBookmarks = new BookmarksFragment(renderView);
                landscapeBookmarks.setArguments(args);
                ft.replace(R.id.gallery_landscape_layout, landscapeBookmarks, "BookmarksListLand");
            } else {
                ft.attach(landscapeBookmarks);
            }
        }
        ft.commit();
        bookmarksShown = true;

        // Both buttons close the panel through hideBookmarks.
        findViewById(R.id.addmark_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideBookmarks();
            }
        });
        findViewById(R.id.number_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideBookmarks();
            }
        });
    }

    public void showComments() {
        // CommentsScreen receives the document and the view statically before it starts.
        CommentsScreen.init(renderView.getRenderState().document, renderView);
        startActivity(new Intent(this, CommentsScreen.class));
    }

    /**
     * Show the gallery views and the scroll bar.
     */
    public void showGalleryViews(boolean on) {
        // Acts only on a real change; showing also shows the tools and collapses both galleries
        // before the relayout.
        if (on && !galleryVisible) {
            if (!annotTools.isToolsVisible()) {
                annotTools.setToolsVisible(true);
            }
            galleryVisible = true;
            verticalGallery.setExpanded(false);
            horizontalGallery.setExpanded(false);
            updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
        } else if (!on && galleryVisible) {
            annotTools.setToolsVisible(false);
            galleryVisible = false;
            updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
        }
    }

    public void showLoadingIndicator() {
        setProgressBarIndeterminateVisibility(true);
    }

    /**
     * Hide all options menu items, except of the search ones
     */
    protected void showOnlySearchMenuItem() {
        // searchMode is flagged for updateDecorations2, and a new id list replaces the old one, so
        // only the items hidden by this call are restored later.
        searchMode = true;
        hiddenMenuIds = null;
        hiddenMenuIds = new ArrayList<Integer>();
        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            int itemId = item.getItemId();
            // Search and the find arrows are forced visible; any other visible item is hidden and
            // its id recorded once.
            if (itemId == R.id.action_search || isHiddenWhenSearching(itemId)) {
                item.setVisible(true);
            } else if (item.isVisible()) {
                item.setVisible(false);
                if (!hiddenMenuIds.contains(item.getItemId())) {
                    hiddenMenuIds.add(Integer.valueOf(item.getItemId()));
                }
            }
        }
    }

    public void showSaveAs(boolean key, boolean shouldOpenPrevious) {
        Intent sendIntent = new Intent("com.tf.intent.action.SAVE_AS");
        // In release builds the save dialog intent is limited to this package; debug builds
        // resolve it by action alone.
        if (!BuildFlags.isDebugBuild()) {
            sendIntent.setPackage(this.getPackageName());
        }
        String filePath = renderView.getRenderState().filePath;
        if (filePath != null && filePath.length() > 0) {
            // For /sdcard/docs/a.pdf this gives init_dir /sdcard/docs and init_name a.pdf; a path
            // whose only separator is at position 0, such as /a.pdf, is passed whole as init_name.
            int pos = filePath.lastIndexOf(File.separatorChar);
            if (pos > 0) {
                sendIntent.putExtra("init_dir", filePath.substring(0, pos));
                sendIntent.putExtra("init_name", filePath.substring(pos + 1));
            } else {
                sendIntent.putExtra("init_name", filePath);
            }
        }
        sendIntent.putExtra("title", this.getString(R.string.saveAs));
        sendIntent.putExtra("is_select_format", false);
        sendIntent.putExtra("extension", "pdf");
        sendIntent.putExtra("dir_tag", "local");
        sendIntent.putExtra("office_type", 6);

        // key false gives 10003, save only; key true gives 10004, or 10005 when shouldOpenPrevious
        // is set, and onActivityResult closes the document after those two.
        int requestCode = !key ? 10003 : !shouldOpenPrevious ? 10004 : 10005;

        try {
            // The picker starts only while the current file still exists; otherwise fileNotExist
            // is shown.
            File checkFile = new File(filePath);
            boolean fileExists = checkFile.exists();
            if (fileExists) {
                startActivityForResult(sendIntent, requestCode);
            } else {
                throw new FileNotFoundException();
            }

        } catch (ActivityNotFoundException e) {
            MessageHelper.showMessage(this, e.toString(), false, false);
        } catch (FileNotFoundException fe) {
            MessageHelper.showMessage(this, R.string.fileNotExist, false, false);
        }
    }

    public void showToastMessage(final String msg) {
        // Off the UI thread the call is posted to the main handler and repeated there; on it, the
        // previous toast is cancelled and replaced, and the new one is shown only while the decor
        // view is on screen.
        if (isUiThread()) {
            if (toast != null) {
                toast.toast.cancel();
            }
            toast = ExtendedToast.makeText(this, msg, Toast.LENGTH_SHORT);
            if (this.getWindow().getDecorView().isShown()) {
                toast.show();
            }
        } else { // use handler
            getHandler().post(new Runnable() {
                public void run() {
                    showToastMessage(msg);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showToastMessage(String msg, int duration, int gravity) {
        Rect r = new Rect();
        Window w = this.getWindow();
        int xOffset = 0, yOffset = 0;
        // The visible display frame excludes system bars, and the offsets below keep the toast
        // inside it.
        w.getDecorView().getWindowVisibleDisplayFrame(r);

        int w_screen, h_screen;   // screen size
        int w_abh;                // actionbar height

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        w_screen = size.x;
        h_screen = size.y;

        // Top: the offset is the action bar height, plus the frame top when the status bar is
        // visible, minus the status bar height when content does not start at y 0. Example: frame
        // top 72, bar 168 and status bar 72 give 168.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            // status bar height
            int sbh;
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                w_abh = actionBar.getHeight();
            } else {
                w_abh = 0;
            }

            // The status bar height is read from the platform dimen by name and is 0 when the
            // resource is missing.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                sbh = getResources().getDimensionPixelSize(resourceId);
            } else
                sbh = 0;
            if (FullScreenController.isStatusBarVisible(this)) {
                yOffset = r.top + w_abh;
                if (this.getWindow().findViewById(android.R.id.content).getTop() != 0) {
                    yOffset -= sbh;
                }
            } else {
                yOffset = w_abh;
            }
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // Bottom: the offset is the strip of screen below the visible frame, for example a
            // 2000 px screen with frame bottom 1880 gives 120.
            yOffset = h_screen - r.bottom;
            w_abh = 0;
        } else {
            w_abh = 0;
        }
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            // Both horizontal cases add a 5 dp margin to the distance from the frame edge to the
            // screen edge.
            xOffset = r.left + (int) (dipToPixels(this, (float) 5));
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            xOffset = w_screen - r.right + (int) (dipToPixels(this, (float) 5));
        }

        // Debug builds print the measured values to standard error.
        if (BuildFlags.isDebugBuild()) {

            System.err.println("Screen Width : " + w_screen);
            System.err.println("Screen Height : " + h_screen);
            System.err.println("Actionbar Height : " + w_abh);
            System.err.println("temp Top, Left     : " + r.top + "," + r.left);
            System.err.println("temp bottom, Right : " + r.bottom + "," + r.right);

            System.err.println("Offset X : " + xOffset);
            System.err.println("Offset Y : " + yOffset);
        }
        showToastMessage(msg, duration, gravity, xOffset, yOffset);
    }

    public static float dipToPixels(Context ctx, float dpSize) {
        // Scales by the display density, for example 5 dp at density 3.0 is 15.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpSize, ctx.getResources().getDisplayMetrics());
    }

    public void showToastMessage(final String msg, final int duration, final int gravity, final int xOffset, final int yOffset) {
        // Checks the main looper's thread rather than uiThread, and reposts through runOnUiThread
        // when called elsewhere.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) { // call in UIthread
            showToastAt(msg, duration, gravity, xOffset, yOffset);
            return;
        }

        // Here we are not in UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                showToastAt(msg, duration, gravity, xOffset, yOffset);
            }
        });
    }

    public void triggerTTS() {
        // Asks the text-to-speech engine to check its voice data; the answer comes back as request
        // 10002.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, 10002);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateConfiguration(int orientation) {
        // Callers pass ORIENTATION_UNDEFINED to derive the orientation from the display, where a
        // square display counts as portrait.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = metrics.widthPixels > metrics.heightPixels ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        }

        // update view port
        RenderView view = renderView;
        if (view != null) {
            RenderState state = view.getRenderState();
            if (state != null && state.viewport != null) {
                // From API 17 the real display size, including system decorations, sets the
                // viewport; older versions use the metrics size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point size = new Point();

                    getWindowManager().getDefaultDisplay().getRealSize(size);
                    state.viewport.setViewSize(size.x, size.y);
                } else {
                    state.viewport.setViewSize(metrics.widthPixels, metrics.heightPixels);
                }
            }
        }

        if (verticalGallery != null && horizontalGallery != null) {
            // update view type
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                verticalGallery.setVisibility(View.GONE);
                horizontalGallery.setVisibility(galleryVisible ? View.VISIBLE : View.GONE);
                horizontalGallery.setExpanded(horizontalGallery.isExpanded());
                View layout = findViewById(R.id.gallery_panel);
                if (layout != null) {
                    layout.setVisibility(horizontalGallery.isExpanded() && galleryVisible ? View.VISIBLE : View.GONE);
                }
                View landscapeView = findViewById(R.id.gallery_portrait_panel);
                if (landscapeView != null) {
                    landscapeView.setVisibility(View.GONE);
                }
                toggleLeftButton.setVisibility(galleryVisible && horizontalGallery.isExpanded() ? View.VISIBLE : View.GONE);
                toggleRightButton.setVisibility(galleryVisible && !horizontalGallery.isExpanded() ? View.VISIBLE : View.GONE);
                topButton.setVisibility(View.GONE);
                bottomButton.setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait shows the vertical gallery, always collapsed, unless full screen or
                // search is active; its panel depends on full screen alone.
                horizontalGallery.setVisibility(View.GONE);
                verticalGallery.setVisibility(!isFullScreen() && !isShowingSearch() ? View.VISIBLE : View.GONE);
                verticalGallery.setExpanded(false);
                View layout = findViewById(R.id.gallery_portrait_panel);
                if (layout != null) {
                    layout.setVisibility(!isFullScreen() ? View.VISIBLE : View.GONE);
                }
                View landscapeView = findViewById(R.id.gallery_panel);
                if (landscapeView != null) {
                    landscapeView.setVisibility(View.GONE);
                }
                toggleLeftButton.setVisibility(View.GONE);
                toggleRightButton.setVisibility(View.GONE);
                topButton.setVisibility(View.GONE);
                bottomButton.setVisibility(View.GONE);
            }
            // The galleries are then synced to the current page.
            updateSiblingViews(false);
        }

        SearchManager iSearchManager = SearchManager.getInstance();
        // While search is showing, SearchManager is set suppressed and the search view is expanded
        // again after layout, keeping its current text.
        if (this.isShowingSearch()) {
            iSearchManager.setSuppressed(true);
            searchView.post(new Runnable() {
                public void run() {
                    expandSearch(null);
                }
            });
        }

        // Inline bookmarks are rebuilt for the new orientation by hiding and showing them again.
        if (!MessageHelper.useBookmarksScreen(this) && bookmarksShown) {
            hideBookmarks();
            showBookmarks();
        }
    }

    private void updateDecorations2(boolean fullscreen) {
        if (BuildFlags.isDebugBuild()) Log.d("RenderScreen", "updateDecorations() full ? " + fullscreen);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // only the portrait layout shows the vertical gallery
        if (metrics.widthPixels <= metrics.heightPixels && verticalGallery != null) {
            // Outside search and full screen the portrait gallery is shown expanded, except right
            // after search mode, when it stays hidden once and the flag is reset; landscape is
            // left unchanged here.
            if (!isShowingSearch() && !fullscreen) {
                if (searchMode) {
                    verticalGallery.setVisibility(View.GONE);
                    verticalGallery.setExpanded(false);
                    searchMode = false;
                } else {
                    verticalGallery.setVisibility(View.VISIBLE);
                    verticalGallery.setExpanded(true);
                }
                updateSiblingViews(false);
            } else {
                // During search or full screen the vertical gallery is hidden and collapsed.
                verticalGallery.setVisibility(View.GONE);
                verticalGallery.setExpanded(false);
            }
        }
    }

    final boolean hasSearchQuery() {
        // Showing toast when there is no searchQuery in searchView of Actionber.
        if (searchView.getQuery().length() <= 0) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.no_search_query),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void showZoomToast() {
        Toast.makeText(this, R.string.zoom_available_warning, Toast.LENGTH_LONG).show();
    }

    protected static boolean isEnabled(byte property, byte bit) {
        // True when every bit set in bit is also set in property: (6, 2) is true and (6, 1) is
        // false.
        return (property & bit) == bit;
    }

    final void cancelToast() {
        if (toast != null) {
            toast.toast.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void showToastAt(String msg, int duration, int gravitycode, int xOffset, int yOffset) {
        // no toast while the activity is paused
        if (paused) {
            return;
        }
        // When the toast's view is a LinearLayout its content is centred, and in right-to-left
        // contexts its text direction is forced to left to right.
        View view = toast.toast.getView();
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(Gravity.CENTER);
            if (RtlUtils.isRtlContext(this)) {
                ((LinearLayout) view).setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }

        // The shared toast is reused: duration, position and text are replaced, and it is shown
        // only while the decor view is on screen.
        toast.setDuration(duration);
        toast.setGravity(gravitycode, xOffset, yOffset);
        toast.setText(msg);

        if (this.getWindow().getDecorView().isShown()) {
            toast.show();
        }
    }

    final void showTimedToast(String textid, int duration) {
        // Two message dialogs are dismissed through MessageHelper before the toast is shown.
        MessageHelper.dismiss(this, 13);
        MessageHelper.dismiss(this, 11);

        int gravity;

        // Right-to-left formats place the toast at the top left, all others at the top right;
        // showToastMessage then computes the offsets for that corner.
        if (MessageHelper.isRtlFormat()) {
            gravity = Gravity.LEFT | Gravity.TOP;

            View galleryLayout = findViewById(R.id.sidebarGallery);
            if (galleryLayout != null && galleryLayout.getVisibility() == View.VISIBLE) {
                galleryLayout.getWidth();
            }
        } else {
            gravity = Gravity.RIGHT | Gravity.TOP;
        }

        showToastMessage(textid, 1000, gravity);
    }

    /**
     * Starts a search for the stored search text.
     */
    public void updateSearch() {
        // Posted rather than run inline, so handleFindKey runs after the current menu setup has
        // finished.
        messageHandler.sendEmptyMessage(1002);
    }

    public void updateOptionsMenu() {
        // Queued on messageHandler, so invalidateOptionsMenu runs on that handler's thread
        // whichever thread asks for the refresh.
        messageHandler.sendEmptyMessage(1001);
    }

    public void updateSiblingViews(boolean forceUpdate) {
        RenderView viewL = renderView;
        // Does nothing until a document is open.
        if (viewL == null || viewL.getRenderState() == null || !viewL.getRenderState().documentOpen) return;

        GalleryView galleryView = verticalGallery;
        if (galleryView != null) {
            // getPageNum() - 1 turns page 1 into gallery position 0; forceUpdate skips the
            // reselection and only redraws.
            if (!forceUpdate) {
                galleryView.setSelection(viewL.getPageNum() - 1);
            }
            galleryView.postInvalidate();
        }

        galleryView = horizontalGallery;
        if (galleryView != null) {
            if (!forceUpdate) {
                galleryView.setSelection(viewL.getPageNum() - 1);
            }
            galleryView.postInvalidate();
        }
    }
}
