/*
 * Runs a document viewer screen that loads a native graphics library, opens the file named by the
 * launching intent through LordedorOfficeEngineView, and offers search, zoom, seek-bar paging,
 * printing and sharing. Opening runs from onCreate through setupViews to startOpenFile, which runs
 * openFile on an AsyncFileOpenTask (or on the main thread when the debug preference is set) and
 * hands the integer result to updateOpenResult; 0 means success, and other codes pick an error
 * message or the password dialog. Across configuration changes the open engine, History and path
 * are carried in a KeepedInfo; otherwise onDestroy stores the reading position and closes the
 * engine. Background work reports to the main thread through MessageHandler, and the fields
 * mResult, mPath, mTempFile and mDialog are shared by these steps, so the order of calls matters.
 */
package com.lordedor.office;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.drm.DRMException;
import com.lordedor.drm.DRMFile;
import com.lordedor.drm.DRMHandler;
import com.tf.base.BuildFlags;
import com.tf.common.util.NativeLibLoader;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.ViewerHost;
import com.tf.thinkdroid.common.app.DropboxBalloonHost;
import com.tf.thinkdroid.common.dialog.ImageSendDialog;
import com.tf.thinkdroid.common.helper.PauseAware;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.helper.DirectShareHelper;
import com.tf.thinkdroid.common.helper.SbeamCallback;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.ExtendedToast;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.sidesync.ISideSyncImpl;
import com.tf.thinkdroid.common.util.samsung.sidesync.SideSyncBroadCastReceiver;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

/**
 * Besides the viewer role, the interfaces are served by getDropboxBalloon/setDropboxBalloon,
 * isOnPause (backed by isPauseState), setSBeamUris, and getSideSyncDocPath/getSideSyncFocusedPage,
 * which the side-sync receiver registered in onResume can query.
 */
public class LordedorOfficeViewerActivity extends Activity
        implements ViewerHost, DropboxBalloonHost, PauseAware, SbeamCallback, ISideSyncImpl
{
    // Fields
    private static boolean ENABLE_DEBUG = false;
    private static final String TAG = "LordedorViewerActivity";
    /**
     * Request code on which onActivityResult simply finishes the activity when the launched
     * activity returns.
     */
    public static final int REQUEST_ERROR_ACTIVITY = 4097;
    /**
     * MIME type given to SbeamHelper in onCreate when the device feature is available.
     */
    private static final String TFM_MIMETYPE_FOR_SBEAM = "text/DirectSharePolarisViewer";
    /**
     * Set once in onCreate from getPreviewMode; when true, onCreateOptionsMenu shows only the
     * attach item and hides the blank group.
     */
    private boolean mIsPreviewMode;
    public static String KEY_DOCUMENT_NAME = "document_name";
    public static String KEY_DOCUMENT_SESSION = "document_session";
    /**
     * Zoom percentages listed by the zoom dialog; the chosen entry is divided by 100, so 200
     * becomes a scale of 2.0 passed to setScale.
     */
    static final int[] ZOOM_VALUES = { 25, 50, 75, 100, 200, 300, 400, 500 };
    SeekBar mSeekBar;
    TextView mCurrentPage;
    private ExtendedToast mPageToast;
    private Toast mWarningToast;
    private boolean mIsRTL;
    /**
     * Dialog ids passed to showDialog/removeDialog and built in onCreateDialog; the values only
     * need to be distinct.
     */
    private static final int DIALOG_PASSWORD = 1;
    private static final int DIALOG_ZOOM = 2;
    private static final int DIALOG_SAVE_AS_PROGRESS = 3;
    private static final int DIALOG_WAIT_FOR_DEBUGGER = 4;
    private static final int DIALOG_INSTALL_PROGRESS = 5;
    private static final int DIALOG_LOADING_DOCUMENT = 6;
    private static final int DIALOG_UNABLE_THIS_VERSION = 7;
    /**
     * Message codes posted to MessageHandler; each one maps to a single onSaveAs* or
     * onInstallAppData* callback.
     */
    private static final int MSG_SAVE_AS_START = 1;
    private static final int MSG_SAVE_AS_PROGRESS = 2;
    private static final int MSG_SAVE_AS_DONE = 3;
    private static final int MSG_INSTALL_APPDATA_STARTED = 4;
    private static final int MSG_INSTALL_APPDATA_DONE = 5;
    private static final int ACTIVITY_REQUEST_SAVE_AS = 1;
    /**
     * Request code for the DRM agent launched from setupViews; onActivityResult opens the file
     * only if the handler then reports a login.
     */
    private static final int ACTIVITY_REQUEST_DRM_AGENT_CHECK = 2;
    /**
     * Result codes that share mResult with the engine's own open codes; updateOpenResult maps each
     * to a DRM message, so they must not clash with engine return values.
     */
    private static final int ERROR_DRM_OPEN_EXCEPTION = 100;
    private static final int ERROR_DRM_OPEN_COUNT_EXCEEDED = 101;
    private static final int ERROR_DRM_PRINT_COUNT_EXCEEDED = 102;
    private static final int ERROR_DRM_LICENSE_EXPIRED = 103;
    /**
     * Read from the Dropbox login provider in onCreate; when true and integration is on,
     * onCreateOptionsMenu adds the extra attach item.
     */
    protected boolean dropbox_Logged_In;
    /**
     * Shared by both panel toggles, so it reflects whichever panel was toggled last; onBackPressed
     * and showFindPanel use it to decide whether to hide the panels.
     */
    boolean mIsPanelVisible;
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity;
     * asyncCloseFile sets it to null.
     */
    MessageHandler mMessageHandler;
    private RelativeLayout mFrame;
    LordedorOfficeEngineView mLordedorOfficeView;
    /**
     * Created and opened in setupViews on a fresh start or taken from KeepedInfo after a
     * configuration change; it stores per-path reading positions.
     */
    History mHistory;
    /**
     * Path the engine opens; for content URIs or DRM files it is replaced by a temporary copy, and
     * getSideSyncDocPath and setSBeamUris report this value.
     */
    protected String mPath;
    /**
     * Shown by updateTitle; null for non-file URIs, in which case the app name is used.
     */
    protected String mPathForTitle;
    /**
     * False only after a content URI was copied to a temp file; it hides the bookmark menu and
     * guards addBookmark.
     */
    boolean mIsLocalFile;
    /**
     * Null until the password dialog stores the entered text; updateOpenResult only asks for a
     * password while this is still null.
     */
    String mPassword;
    int mInitialPositionFromIntent;
    /**
     * Open result: 1 from construction until an open finishes, 0 on success, otherwise an engine
     * or DRM error code; onResume, onDestroy and onRetainNonConfigurationInstance act only when it
     * is 0.
     */
    int mResult;
    /**
     * Temporary copy of a content URI or a decrypted DRM file; closeFile and asyncCloseFile delete
     * it.
     */
    private File mTempFile;
    /**
     * Holds whichever AlertDialog onCreateDialog built last (password, zoom, debugger or version
     * dialog); onBackPressed dismisses it if it is showing.
     */
    AlertDialog mDialog;
    ProgressDialog mLoadingProgressDialog;
    ProgressDialog mSaveAsProgressDialog;
    SaveAsThread mSaveAsThread;
    /**
     * Set when onRetainNonConfigurationInstance hands the engine to the next instance, so
     * onDestroy must not close it.
     */
    boolean mEngineRetained;
    PowerManager.WakeLock mWakeLock;
    LinearLayout mFindPanel;
    EditText mFindEditText;
    ImageButton mFindPrevButton;
    ImageButton mFindNextButton;
    ImageButton mFindCancelButton;
    SearchView mSearchView;
    MenuItem mSearchMenuItem;
    SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;
    public FullScreener fullScreener;
    /**
     * Non-null while an open task is pending; onBackPressed ignores back presses until
     * onPostExecute clears it.
     */
    AsyncTask mFileOpenTask;
    AsyncTask mFileCloseTask;
    private int mPageToastXoffset;
    private int mPageToastYoffset;
    private IHncActivityListener mHncActivityListener;
    private Menu menu;
    private SbeamHelper mSbeamHelper;
    private DirectShareHelper mSbeamObserver;
    PopupWindow dropboxBaloon;
    /**
     * True between onPause and onResume; returned by isOnPause.
     */
    protected boolean isPauseState;
    private SideSyncBroadCastReceiver mSideSyncReceiver;//sidesync
    /**
     * Initialised from the "extra_page" intent extra in onCreate (−1 when absent).
     */
    protected int sideSyncFocusedPage; // sidesync
    
    /**
     * Plain main-thread handler used for the delayed synchronous open and the delayed full-screen
     * refresh.
     */
    final Handler mHandler;
    private boolean mIsFinishViewPagination = false;

    public static final String DROPBOX_LOGIN_PROVIDER = "content://com.dropbox.android.provider.SDK/is_any_user_logged_in";
    public static final String DROPBOX_LOGIN_COLUMN = "logged_in";
    
    /**
     * Constructor.
     */
    public LordedorOfficeViewerActivity() {
        // mResult starts at 1 so that a teardown before any open finishes is treated as "not
        // opened"; the MessageHandler is created here so it binds to the thread that constructs
        // the activity.
        this.mIsFinishViewPagination = false;
        this.mResult = 1;
        this.mMessageHandler = new MessageHandler(this);
        this.mHandler = new Handler();
        this.mFileOpenTask = null;
        this.mFileCloseTask = null;
        this.mHncActivityListener = null;
        this.mSbeamHelper = null;
        this.mSbeamObserver = null;
        this.dropbox_Logged_In = false;
        this.isPauseState = false;
        this.mSideSyncReceiver = null; // sidesync
        this.sideSyncFocusedPage = 0; // sidesync
    }

    /**
     * Adds a menu item for the first activity of this package that handles the
     * action of the given intent.
     * 
     * @param menu
     * @param menuId
     * @param showAsAction
     * @param collectionIntent
     */
    private void addExtraActionMenu(Menu menu, int menuId, int showAsAction, Intent collectionIntent) {
        // Nothing is added when the intent extra is null or when no activity of this package
        // handles its action.
        if (collectionIntent != null) {
            String intentAction = collectionIntent.getAction();
    
            // Only the action is copied, and the query is limited to this package, so extras and
            // data of the supplied intent do not affect which activity is picked.
            Intent intent = new Intent(intentAction);
            intent.setPackage(getPackageName());
    
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            // The first match supplies both the label and the icon; any further matches are
            // ignored.
            if (list.size() > 0) {
                ResolveInfo resolveInfo = list.get(0);
                Drawable icon = resolveInfo.activityInfo.loadIcon(pm);
                CharSequence itemName = resolveInfo.activityInfo.loadLabel(pm);
    
                MenuItem item = menu.add(Menu.NONE, menuId, Menu.NONE, (String) itemName);
                item.setShowAsAction(showAsAction);
                item.setIcon(icon);
                // The supplied intent is stripped of URI grant flags and pinned to the matched
                // component, so the menu item launches exactly that activity with the intent's own
                // extras.
                removeUriGrantFlags(collectionIntent);
                collectionIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                item.setIntent(collectionIntent);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    // @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        startActivity(item.getIntent());
                        return true;
                    }
                });
            }
        }
    }

    private void removeUriGrantFlags(Intent intent) {
        // Clears the four URI grant bits by masking them out of the existing flags and leaves
        // every other flag unchanged.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    private boolean isForwardableIntent(Intent intent) {
        // The grant flags are removed from the caller's intent itself before resolving, so the
        // intent that onPostCreate later starts carries none of them.
        removeUriGrantFlags(intent);
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves to nothing is reported as forwardable.
        if (info == null || info.activityInfo == null) {
            return true;
        }
        ActivityInfo activityInfo = info.activityInfo;
        // Returns false only when the target is an activity of this package that is not exported;
        // targets in other packages, or exported ones here, are forwardable.
        return !(getPackageName().equals(activityInfo.packageName) && !activityInfo.exported);
    }

    final int closeFile() {
        // Tears down in a fixed order: history store, view, view's native resources, then the
        // engine itself, before dropping the references; the view is used by the first two calls
        // and must be non-null.
        this.mHistory.close();
        this.mLordedorOfficeView.close();
        this.mLordedorOfficeView.destroy();
        LordedorOfficeEngine.finish();

        // After this the activity holds no engine state, so callers must not use
        // mLordedorOfficeView or mHistory again.
        this.mLordedorOfficeView = null;
        this.mPath = null;
        this.mHistory = null;

        // delete tmp file if it exists.
        if (this.mTempFile != null) {
            try {
                // Failure to delete the temporary copy is ignored; the return value is 0 in every
                // case.
                this.mTempFile.delete();
            } catch (Exception e) {
                // ignore
            }
        }

        return 0;
    }

    final void findCancel() {
        if (this.mLordedorOfficeView != null) {
            this.mLordedorOfficeView.findCancel();
        }
        hideSoftInput(this.mFindEditText);
        hideFindPanel();
    }

    final boolean findNext() {
        boolean hasFound = false;

        if (this.mLordedorOfficeView != null) {
            // The query comes from the action-bar search view; an empty query returns false
            // without searching or showing a toast.
            final String word = this.mSearchView.getQuery().toString();

            if (0 < word.length()) {
                // The second argument is false here and true in findPrev, which is the only
                // difference between the two searches.
                hasFound = this.mLordedorOfficeView.find(word, false, false);
                // A miss shows the "not found" toast; a hit shows nothing.
                this.showFindErrorToast(hasFound);
            }
        }

        return hasFound;
    }

    final boolean findPrev() {
        boolean hasFound = false;

        if (this.mLordedorOfficeView != null) {
            final String word = this.mSearchView.getQuery().toString();

            if (0 < word.length()) {
                hasFound = this.mLordedorOfficeView.find(word, true, false);
                this.showFindErrorToast(hasFound);
            }
        }

        return hasFound;
    }

    @Deprecated
    private void fullscreen() {
        // Sets the full-screen window flag, using the flag itself as the mask.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private DRMHandler getDrmHandler() {
        // The handler instance is looked up by the DRM id string resource; callers check it for
        // null before use.
        return DRMHandler.getInstance(getString(R.string.drm_corp_id));
    }

    private void goHelp() {
        // Opens help through IntentUtils with the fixed argument 8.
        Intent intent = IntentUtils.createHelpIntent(this, 8);
        startActivity(intent);
    }

    private void hideFindPanel() {
        this.mFindPanel.setVisibility(View.GONE);
    }

    final void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((view != null) && (imm != null)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    final boolean isFindPanelVisible() {
        return (this.mFindPanel.getVisibility() == View.VISIBLE);
    }

    private boolean isNaskaDRMFile(String path) {
        // Compares the start of the file with this header text; the result is true only when the
        // first bytes decode to exactly this string.
        String header1 = "<## NASCA DRM FILE";
        int ret = -1;
        boolean ret_flag = false;
    
        FileInputStream input = null;
    
        try {
            input = new FileInputStream(path);
            String header2 = new String(header1);
            // Reads as many bytes as the header has characters; a shorter file leaves trailing
            // zero bytes, so it fails the comparison.
            byte[] tmp = new byte[header1.length()];
            input.read(tmp, 0, header1.length());
            header2 = new String(tmp);
            // compareTo returns 0 only for equal strings; any exception leaves ret at −1, so the
            // method returns false.
            ret = header1.compareTo(header2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is set in finally so the result is the same whether or not closing the
            // stream throws.
            if (ret == 0) {
                ret_flag = true; 
            }
    
            if (input != null) {
                try {
                    input.close();
                    input = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret_flag;
    }

    private void print() {
        Log.d(TAG, "Printing!!");
        Bundle config = new Bundle();
        // Only the file name of mPath is passed, so a temporary copy's generated name is what the
        // print job sees.
        config.putString(KEY_DOCUMENT_NAME, new File(this.mPath).getName());

        // HwpPrintAction receives the engine view and draws from it, so printing requires an
        // opened document.
        HwpPrintAction printAction = new HwpPrintAction(this, this.mLordedorOfficeView);

        printAction.doIt(config);
    }

    private void saveAs(String filePath, String mimeType) {
        // The thread is created before the dialog is shown because onPrepareDialog starts it
        // through onSaveAsShowed; reversing the order would start nothing.
        this.mSaveAsThread = new SaveAsThread(this, filePath, mimeType, mMessageHandler);

        this.showDialog(DIALOG_SAVE_AS_PROGRESS);

        File file = new File(filePath);
        // mSaveAsProgressDialog is assigned in onCreateDialog, which showDialog has already run,
        // so it is set at this point.
        this.mSaveAsProgressDialog.setMessage(file.getName());
    }

    private void saveAsFile() {
    }

    final void sendAsImage() {
        // The send listener reads the dialog back from the clicked view's tag to get the selected
        // pages and shares them as images.
        ImageSendDialog dlg = new ImageSendDialog(this);

        dlg.setOnSendListener(new View.OnClickListener() {
            // @Override
            public void onClick(View v) {
                List<String> pages = ((ImageSendDialog) v.getTag()).getSelectedPages();
                Intent intent = IntentUtils.createSendIntent(LordedorOfficeViewerActivity.this, pages, "image/*");
                LordedorOfficeViewerActivity.this.startActivity(intent);
            }
        });

        Log.d("TFLOG", "dlg.show()");
        dlg.show();
    }

    private void sendAsPdf() {
        // The PDF title is the file name of mPath, which for copied or decrypted files is the
        // temporary name.
        String title = new File(this.mPath).getName();
        SendAsPdfTask sendTask = new SendAsPdfTask(this, this.mLordedorOfficeView, title);

        // Run on the thread pool where it is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendTask.execute();
        }
    }

    private void sendFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_select_file_type);

        // The order of these labels fixes the indices the click handler tests: 0 sends as PDF, 1
        // sends the original.
        String[] items = {
                getResources().getString(R.string.select_as_pdf),
                getResources().getString(R.string.select_org_file),
        };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            // @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    sendAsPdf();
                else if (which == 1)
                    sendOriginalFile();
                else if (which == 2)
                    sendFileToDropbox();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The list selector is replaced with a transparent focus drawable; touching outside closes
        // the dialog.
        alertDialog.getListView().setSelector(R.drawable.btn_focus_transparent);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void sendFileToDropbox() {
        sendOriginalFile(true);
    }

    private void sendOriginalFile() {
        sendOriginalFile(false);
    }

    final void sendOriginalFile(boolean isDropboxApp) {
        // Shares the intent's data URI, not mPath, so the original document is sent even when a
        // temporary copy was opened.
        Uri uri = getIntent().getData();

        if (!isDropboxApp) {
            Intent intent = IntentUtils.createShareIntent(this, uri, null);
            startActivity(intent);
        } else {
            // Hands the URI to the Dropbox app through its landing-page action and EXTRA_STREAM.
            Intent intent = new Intent("com.dropbox.android.intent.action.DOCS_LANDING_PAGE");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

                // When no activity handles that action, the Dropbox website is opened in a browser
                // instead.
                Uri APPURI = Uri.parse("http://www.dropbox.com");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, APPURI);
                startActivity(marketIntent);

            }
        }
    }

    private void setupFindPanel() {
        // Binds the legacy find panel's edit text and buttons; the panel itself is shown and
        // hidden by showFindPanel and hideFindPanel.
        this.mFindPanel = (LinearLayout) this.findViewById(R.id.find_panel);

        this.mFindEditText = (EditText) this.findViewById(R.id.find_editText);
        this.mFindEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean isHandled = false;

                // Only a hardware-key press (IME_NULL with ACTION_DOWN) runs a search; other
                // editor actions return false so the default handling applies.
                if ((actionId == EditorInfo.IME_NULL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Object tag = view.getTag();

                    // The view tag selects the direction: Boolean true searches backward, false
                    // forward; without a Boolean tag nothing is searched.
                    if ((tag != null) && (tag instanceof Boolean)) {
                        boolean isDirUp = ((Boolean) tag).booleanValue();

                        if (isDirUp) {
                            isHandled = findPrev();
                        } else {
                            isHandled = findNext();
                        }
                    }
                }

                return isHandled;
            }
        });

        // The soft keyboard is shown when the field gains focus rather than at setup time.
        showSoftInputDelayed(this.mFindEditText);

        this.mFindPrevButton = (ImageButton) this.findViewById(R.id.find_searchPrev);
        this.mFindPrevButton.setOnClickListener(new View.OnClickListener() {
            // @Override
            public void onClick(View view) {
                findPrev();
            }
        });

        this.mFindNextButton = (ImageButton) this.findViewById(R.id.find_searchNext);
        this.mFindNextButton.setOnClickListener(new View.OnClickListener() {
            // @Override
            public void onClick(View view) {
                findNext();
            }
        });

        this.mFindCancelButton = (ImageButton) this.findViewById(R.id.find_cancel);
        this.mFindCancelButton.setOnClickListener(new View.OnClickListener() {
            // @Override
            public void onClick(View view) {
                findCancel();
            }
        });
    }

    private void setupToasts() {
        // One warning toast is created here and reused by showToast, so each new warning replaces
        // the previous text.
        this.mWarningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // toast gravity and margin
        int pageToastYoffset = DateFormatUtil.dipToPixel(this, 10);

        // Resolve yoffset for the case of devices whose action bar height is
        // abnormal.
        if (getActionBar() == null) {
            // Without an action bar the page toast's top offset is set from the screen density:
            // 24, 32 or 48 pixels for low, medium and high density; other densities keep the 10 dp
            // value.
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // 120
                pageToastYoffset = 24;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                pageToastYoffset = 32;
                break;
            case DisplayMetrics.DENSITY_HIGH: // 240
                pageToastYoffset = 48;
                break;
            }
        }

        // The horizontal offset is 10 dp; mIsRTL must already be set, since it chooses the corner
        // below.
        this.mPageToastXoffset = DateFormatUtil.dipToPixel(this, 10);
        this.mPageToastYoffset = pageToastYoffset;

        // Page-number toast with a duration of 1000, anchored at the top right, or top left for
        // right-to-left layouts.
        this.mPageToast = ExtendedToast.makeText(this, "", 1000);

        if (mIsRTL) {
            this.mPageToast.setGravity(Gravity.TOP | Gravity.LEFT, mPageToastXoffset, mPageToastYoffset);
        } else {
            this.mPageToast.setGravity(Gravity.TOP | Gravity.RIGHT, mPageToastXoffset, mPageToastYoffset);
        }
    }

    final void setupViews() {
        // A non-empty library name resource wins: its "-18" variant is loaded and the platform
        // checks below are skipped.
        String library_name = getString(R.string.pref_default_hwp_viewer_lib_name);
        if (!library_name.isEmpty()) {
            System.loadLibrary(library_name + "-18");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later without a configured library, only the version dialog is shown
                // and setup stops, so no engine view, find panel or seek bar is created.
                showDialog(DIALOG_UNABLE_THIS_VERSION);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NativeLibLoader.loadPlatformLibrary("hancomgraphics-5.0");
            } else {
                // The graphics library is chosen by API level, with the 4.4.3 and 4.4.4 releases
                // of KitKat getting their own build; each branch loads exactly one library.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && (Build.VERSION.RELEASE.equals("4.4.3") || Build.VERSION.RELEASE.equals("4.4.4"))) {
                    NativeLibLoader.loadLibrary("hancomgraphics-4.4.3", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    NativeLibLoader.loadLibrary("hancomgraphics-19", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    NativeLibLoader.loadLibrary("hancomgraphics-18", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    NativeLibLoader.loadLibrary("hancomgraphics-17", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NativeLibLoader.loadLibrary("hancomgraphics-16", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    NativeLibLoader.loadLibrary("hancomgraphics-14", true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    NativeLibLoader.loadLibrary("hancomgraphics-11", true);
                } else {
                    NativeLibLoader.loadLibrary("hancomgraphics-9", true);
                }
            }
        }
        // The view is created only after a native library is loaded, since its engine depends on
        // it.
        this.mLordedorOfficeView = new LordedorOfficeEngineView(this);
        // set the behavior for single tap.
        this.mLordedorOfficeView.setOnSingleTapListener(new OnTapListener() {
            // @Override
            public boolean onDown(int x, int y) {
                return false;
            }

            // @Override
            public boolean onDoubleTap(int x, int y) {
                return false;
            }

            // @Override
            public boolean onSingleTap(int x, int y) {
                // A single tap toggles both panels only when isFlingStopped() returns false;
                // returning false lets the view keep handling the tap.
                if (!mLordedorOfficeView.isFlingStopped()) {
                    toggleTopPanel();
                    toggleBottomPanel();
                }

                return false;
            }
        });

        this.mLordedorOfficeView.setOnPositionChangeListener(new OnPositionChangeListener() {
            // @Override
            public void onPositionChanged(View view) {
                // Every position change refreshes the seek bar and the page counter.
                updateBottomPanel();
            }
        });

        this.mLordedorOfficeView.setOnKeyListener(new View.OnKeyListener() {
            // @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Alt+S on the document view opens the search field via onSearchRequested.
                if (event.isAltPressed() && KeyEvent.KEYCODE_S == event.getKeyCode()) {
                    onSearchRequested();
                    return true;
                }
                return false;
            }
        });

        // Non-null only when onRetainNonConfigurationInstance returned a KeepedInfo for the
        // previous instance, meaning a document was already open.
        final Object savedInstance = getLastNonConfigurationInstance();

        if (null == savedInstance) {
            // Fresh start: a new history store is opened before any file is opened, because
            // updateOpenResult reads the saved position from it.
            this.mHistory = new History(this);
            this.mHistory.open();

            if (getResources().getBoolean(R.bool.config_enable_drm)) {
                DRMHandler drmHandler = getDrmHandler();

                // DRM - check agent.
                if (null != drmHandler && drmHandler.isAgentInstalled(this)) {
                    // With DRM on, opening waits for the agent's result in onActivityResult;
                    // without an agent the activity shows a toast and finishes.
                    drmHandler.runAgent(this, ACTIVITY_REQUEST_DRM_AGENT_CHECK);
                } else {
                    showToast(R.string.drm_msg_need_agent, Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                // The loading dialog is shown first so that updateContentView or updateOpenResult
                // can remove it when the open ends.
                showDialog(DIALOG_LOADING_DOCUMENT);
                startOpenFile();
            }
        }

        // used keeped-info.
        else {
            if (Constants.DEBUG) {
                Log.d(TAG, "use keeped info\n");
            }

            final KeepedInfo keepedInfo = (KeepedInfo) savedInstance;
            // The retained engine is handed to the new view, so the document is shown without
            // reopening the file.
            this.mLordedorOfficeView.restoreEngine(keepedInfo.engine);
            this.mHistory = keepedInfo.history;
            this.mPath = keepedInfo.path;
            this.mPathForTitle = keepedInfo.title;
            this.mIsLocalFile = keepedInfo.isLocalFile;

            // Marks the document as opened so onResume, onDestroy and later retention treat it the
            // same as a fresh successful open.
            this.mResult = 0;

            updateContentView();
            updateTitle();
        }

        this.setupFindPanel();

        this.mSeekBar = (SeekBar) this.findViewById(R.id.seekbar);
        // The bar maps 0..100000 onto the view's 0..1 position, giving fine steps for long
        // documents.
        this.mSeekBar.setMax(100000);
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags move the document; for example, progress 25000 of 100000
                    // sets position 0.25. Programmatic updates from updateSeekBar are ignored
                    // here, which avoids a feedback loop.
                    LordedorOfficeViewerActivity.this.mLordedorOfficeView.setPosition((float) progress / (float) seekBar.getMax());
                    LordedorOfficeViewerActivity.this.updateCurrentPageText();
                }
            }

            // @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        this.mCurrentPage = (TextView) this.findViewById(R.id.current_page);
    }

    private void showAbout() {
        // The "title" extra carries the string resource id, not the text.
        Intent intent = IntentUtils.createAboutIntent(this);
        intent.putExtra("title", R.string.about_title);
        startActivity(intent);
    }

    private void showFindErrorToast(boolean find) {
        // Only a failed search produces feedback.
        if (!find) {
            this.showToast(R.string.find_not_found, Toast.LENGTH_SHORT);
        }
    }

    private void showFindPanel() {
        // The find panel gets focus with its text selected, and if the panels were showing, both
        // are hidden so they do not overlap it.
        this.mFindPanel.setVisibility(View.VISIBLE);
        this.mFindEditText.requestFocus();
        this.mFindEditText.selectAll();

        if (mIsPanelVisible) {
            toggleTopPanel();
            toggleBottomPanel();
        }
    }

    private void showPreferences() {
        Intent intent = new Intent(this, HwpViewerPreferenceActivity.class);
        startActivity(intent);
    }

    private void showProperties() {
    }

    final void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((view != null) && (imm != null)) {
            // Shows the keyboard through SoftInputUtils with SHOW_IMPLICIT; nothing happens for a
            // null view or missing service.
            SoftInputUtils.showSoftInputSafely(imm, view, InputMethodManager.SHOW_IMPLICIT, null);
        }
    }

    private void showSoftInputDelayed(View view) {
        // Replaces any existing focus listener on the view; the keyboard appears each time the
        // view gains focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    showSoftInput(view);
                }
            }
        });
    }

    private void toggleBottomPanel() {
        // Slides the bottom panel in or out; showing it first refreshes the seek bar and page
        // text, then cancels the page toast, since the panel already shows the page.
        ViewGroup panel = (ViewGroup) this.findViewById(R.id.bottom_panel);

        if (panel.getVisibility() != View.VISIBLE) {
            this.onShowBottomPanel();

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.viewer_panel_slide_in_bottom);
            panel.startAnimation(animation);
            panel.setVisibility(View.VISIBLE);
            mIsPanelVisible = true;

            this.mPageToast.toast.cancel();
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.viewer_panel_slide_out_bottom);
            panel.startAnimation(animation);
            panel.setVisibility(View.GONE);
            mIsPanelVisible = false;
        }
    }

    private void toggleTopPanel() {
        // Uses the same bottom slide animations as the bottom panel and also writes
        // mIsPanelVisible.
        ViewGroup panel = (ViewGroup) this.findViewById(R.id.top_panel);

        if (panel.getVisibility() != View.VISIBLE) {
            this.onShowTopPanel();

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.viewer_panel_slide_in_bottom);
            panel.startAnimation(animation);
            panel.setVisibility(View.VISIBLE);
            mIsPanelVisible = true;
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.viewer_panel_slide_out_bottom);
            panel.startAnimation(animation);
            panel.setVisibility(View.GONE);
            mIsPanelVisible = false;
        }
    }

    @Deprecated
    private void unfullscreen() {
        // A flag value of 0 under the full-screen mask clears only that flag.
        this.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void updateContentView() {
        if (Constants.DEBUG) {
            Log.d(TAG, "updateContentView");
        }

        LinearLayout mainPanel = (LinearLayout) this.findViewById(R.id.main_panel);
        // Full width with weight 1 lets the document view take the space left in the main panel by
        // the other children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        lp.weight = 1;
        // Inserted at index 0 so the document view sits above the panel's other children; this
        // must run once per view, since a view can have only one parent.
        mainPanel.addView(this.mLordedorOfficeView, 0, lp);

        // Opening has finished, so the loading dialog is removed and its reference cleared.
        this.removeDialog(DIALOG_LOADING_DOCUMENT);
        this.mLoadingProgressDialog = null;
    }

    private void updateTitle() {
        // Copied content URIs have no title, so the app name is shown for them.
        String title = mPathForTitle != null ? mPathForTitle : getString(R.string.app_name);
        ((TextView) this.findViewById(R.id.document_name)).setText(title);

        // The action bar title is set only when the dynamic action bar is in use; otherwise only
        // the in-layout title view is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && getResources().getBoolean(R.bool.config_use_dynamic_actionbar)) {
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setTitle(title);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////////////////////////////////////////////////

    protected void addBookmark() {
    }

    protected void asyncCloseFile() {
        // Closes on a new thread so the engine teardown does not block the caller; finish() is
        // called before the view is destroyed, and the fields are cleared after.
        Thread thread = new Thread(new Runnable() {
            // @Override
            public void run() {
                mHistory.close();
                mLordedorOfficeView.close();

                finish();

                mLordedorOfficeView.destroy();
                mLordedorOfficeView = null;
                mMessageHandler = null;
                mPath = null;
                mHistory = null;

                // The engine is finished only after the view has been destroyed, matching the
                // order in closeFile.
                LordedorOfficeEngine.finish();

                // delete tmp file if it exists.
                if (mTempFile != null) {
                    mTempFile.delete();
                }
            }
        });

        thread.start();
    }

    protected void asyncOpenFile() {
        // The returned task is kept so onBackPressed and onDestroy can see that an open is
        // running.
        this.mFileOpenTask = new AsyncFileOpenTask().execute();
    }

    protected void cancelToast() {
        // Both toasts may be null before setupToasts has run, hence the checks.
        if (this.mWarningToast != null) {
            this.mWarningToast.cancel();
        }
        if (this.mPageToast != null) {
            this.mPageToast.toast.cancel();
        }
    }

    protected Boolean checkDropbox() {
        // Returns the SamsungUtils integration check result as a Boolean.
        if (!SamsungUtils.checkDropboxIntegration(this)) {
            return false;
        }

        return true;
    }

    @SuppressWarnings("rawtypes")
    public Object createCallbackInstance(Class callback) {
        // Builds a dynamic proxy for any callback interface; only a call named onRearClicked has
        // an effect (toggling full screen), and every call returns null.
        InvocationHandler handler = new InvocationHandler() {

            // @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("onRearClicked".equals(method.getName()))
                    fullScreener.toggleFullScreen();
                return null;
            }
        };
        // The proxy is defined in the callback interface's own class loader so it can implement
        // that interface.
        return Proxy.newProxyInstance(callback.getClassLoader(), new Class[] { callback }, handler);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An optional listener gets the first chance at every key event; if it consumes the event,
        // normal dispatch is skipped.
        if (this.mHncActivityListener != null && this.mHncActivityListener.dispatchKeyEvent(event))
            return true;

        return super.dispatchKeyEvent(event);
    }

    protected Uri getBookmarksUri() {
        // Bookmarks are stored under the base URI that BookmarksAdapter provides for this context.
        return BookmarksAdapter.getBaseUri(this);
    }

    protected String getCurrentPageString(int current, int total) {
        // Page index is zero-based: current 0 of 12 gives "1/12", while right-to-left layouts
        // reverse the order to "12/1", formatted with Locale.US digits.
        if (mIsRTL) {
            return String.format(Locale.US, "%d/%d", total, current + 1);
        }
        return String.format("%d/%d", current + 1, total);
    }

    // used to get viewer's mPopupWindow of dropbox balloon.
    @Override
    public PopupWindow getDropboxBalloon() {
        return this.dropboxBaloon;
    }

    public View getFirstVisiableMenuItemInActionBar() {
        // Picks the first menu item that is both visible and enabled; if none qualifies, the id
        // stays −1 and the lookup below finds no view.
        int firstFocusMenuId = -1;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.isEnabled()) {
                firstFocusMenuId = item.getItemId();
                break;
            }
        }
        View view = findViewById(firstFocusMenuId);
        if (view != null) {
            ViewParent parent = view.getParent();
            // When the item view sits in a FrameLayout, the grandparent is used if it is a
            // LinearLayout, otherwise the FrameLayout itself.
            if (parent instanceof FrameLayout) {
                view = (ViewGroup) parent.getParent();

                // The menu item view sits in a FrameLayout whose parent is
                // expected to be a LinearLayout.
                if (!(view instanceof LinearLayout)) {
                    // if current parent is not LinearLayout, we will use the
                    // previous parent
                    view = (View) parent;
                }
            }
            // Made focusable, also in touch mode, so Alt+A in onKeyDown can move focus to it.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
        return view;
    }

    /**
     * Returns a MIME type for use when sharing the file with other
     * applications.
     * 
     * @return MIME type.
     */
    protected String getMimeType() {
        // Wildcard MIME type for sharing; subclasses may narrow it.
        return "*/*";
    }

    public boolean getPreviewMode() {
        // Preview mode is set only by the PREVIEW action; any other action, or none, gives false.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null)
                if (action.equals("com.tf.intent.action.PREVIEW")) {
                    return true;
                }
        }

        return false;
    }

    @Override
    public String getSideSyncDocPath() {
        return mPath;
    }
    
    @Override
    public int getSideSyncFocusedPage() {
        // Page 0 is reported when no engine view exists.
        if (this.mLordedorOfficeView != null) {
            return this.mLordedorOfficeView.getCurrentPage();
        }
        else return 0;
    }

    /**
     * Returns a suffix for use when saving the file on local storage.
     * 
     * @return Suffix includes dot.
     */
    protected String getSuffix() {
        // The suffix for copied content URIs is empty unless a subclass overrides this.
        return "";
    }

    /**
     * Returns a suffix of path.
     * 
     * @param path
     *            Physical file path
     * @return Suffix including dot.
     */
    protected String getSuffix(String path) {
        // Everything from the last dot on: "/sdcard/doc.hwp" gives ".hwp", and a path with no dot
        // gives "".
        int index = path.lastIndexOf(".");
        return (index < 0) ? "" : path.substring(index);
    }

    public boolean isOnPause() {
        return isPauseState;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Overriden methods
    ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the DRM agent check and the error activity are handled; other request codes are
        // ignored.
        switch (requestCode) {
        case ACTIVITY_REQUEST_DRM_AGENT_CHECK:
            DRMHandler drmHandler = getDrmHandler();

            // A logged-in DRM session lets opening go ahead; otherwise the user is told to log in
            // and the activity closes.
            if (null != drmHandler && drmHandler.isLoggedIn()) {
                showDialog(DIALOG_LOADING_DOCUMENT);
                startOpenFile();
            } else {
                showToast(R.string.drm_msg_need_login, Toast.LENGTH_SHORT);
                finish();
            }
            break;
        case REQUEST_ERROR_ACTIVITY:
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the shown dialog, then the find panel, then the panels; each of these
        // also refocuses the frame so the Menu key works again.
        if (null != this.mDialog && this.mDialog.isShowing()) {
            this.mDialog.dismiss();

            // Recover focus for Menu-key.
            if (null != this.mFrame) {
                this.mFrame.requestFocus();
            }
        } else if (this.isFindPanelVisible()) {
            this.findCancel();

            // Recover focus for Menu-key.
            if (null != this.mFrame) {
                this.mFrame.requestFocus();
            }
        } else if (mIsPanelVisible) {
            this.toggleTopPanel();
            this.toggleBottomPanel();

            // Recover focus for Menu-key.
            if (null != this.mFrame) {
                this.mFrame.requestFocus();
            }

        } else if (null == this.mFileOpenTask) {
            // The default back action runs only when no open task is pending, so back is ignored
            // while a document is loading.
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A showing balloon is closed and re-flagged after the layout change; the work is posted
        // so it runs once the new layout exists.
        if (this.dropboxBaloon != null && dropboxBaloon.isShowing()) {
            getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    View decorView = getWindow().getDecorView();

                    // Tags of the quick action anchor view and its callback.
                    View view = decorView.findViewWithTag(1001);
                    if (view == null) {
                        view = decorView.findViewWithTag(100);
                    }

                    // Close the balloon and let it be shown again.
                    if (view != null) {
                        // Clicking the balloon's close button dismisses it through its own handler
                        // before the flag is written.
                        dropboxBaloon.getContentView().findViewById(R.id.dropbox_balloon_close_btn).performClick();

                        view.post(new Runnable() {
                            // @Override
                            public void run() {
                                // Setting is_show_dropbox_balloon to true lets the balloon be
                                // shown again after the change.
                                SharedPreferences prefs = getSharedPreferences("dropbox_balloon_preference", MODE_PRIVATE);
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putBoolean("is_show_dropbox_balloon", true);
                                ed.commit();
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are reset before super.onCreate, so a reused instance starts with no document, no
        // password and a local-file default.
        this.mHistory = null;
        this.mPath = null;
        this.mPathForTitle = null;
        this.mTempFile = null;
        this.mPassword = null;
        this.mInitialPositionFromIntent = -1;
        this.mIsLocalFile = true;
        this.mEngineRetained = false;
        this.mIsPanelVisible = false;

        super.onCreate(savedInstanceState);

        if (Constants.DEBUG) {
            Log.d(TAG, "onCreate");
        }

        // Window features must be requested before setContentView; the action bar or no-title
        // feature below is requested for the same reason.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The RTL flag must be known before setupToasts and the zoom dialog, which read it.
        this.mIsRTL = RtlUtils.isRtlContext(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The screen layout is inflated once and given to both the optional listener and
        // setContentView.
        this.mFrame = (RelativeLayout) inflater.inflate(R.layout.viewer_screen_view, null, true);

        // Optional activity listener, instantiated by the class name from resources.
        final String hwpHandlerClassName = getString(R.string.hwp_action_handler);
        // An empty class name means no listener; a class that cannot be found or instantiated
        // leaves mHncActivityListener null and the activity runs without it.
        if (!hwpHandlerClassName.equals("")) {
            try {
                mHncActivityListener = (IHncActivityListener) Class.forName(hwpHandlerClassName).newInstance();
            } catch (final InstantiationException e) {
                if (Constants.DEBUG) {
                    e.printStackTrace();
                }
            } catch (final IllegalAccessException e) {
                if (Constants.DEBUG) {
                    e.printStackTrace();
                }
            } catch (final ClassNotFoundException e) {
                if (Constants.DEBUG) {
                    e.printStackTrace();
                }
            }

            // The listener gets the activity and the frame before its own onCreate.
            if (this.mHncActivityListener != null) {
                mHncActivityListener.setActivity(this);
                mHncActivityListener.setContentView(mFrame);
                mHncActivityListener.onCreate();
            }
        }

        // The wake lock comes from DateFormatUtil.newWakeLock.
        this.mWakeLock = DateFormatUtil.newWakeLock(this);

        // Preview mode is requested through the intent action.
        mIsPreviewMode = getPreviewMode();

        // The dynamic action bar needs ICS and the config flag; otherwise the window has no title
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && getResources().getBoolean(R.bool.config_use_dynamic_actionbar)) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            this.setContentView(this.mFrame);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(this.mFrame);
        }

        // Listener for the preferences.
        this.mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            // @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                onPreferenceChanged(sharedPreferences, key);
            }
        };

        // The listener is kept in a field because SharedPreferences does not hold a strong
        // reference to registered listeners; onDestroy unregisters it.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this.mPreferenceChangeListener);
        // Must be read before the setup choice below and before startOpenFile and startCloseFile
        // consult it.
        ENABLE_DEBUG = sharedPrefs.getBoolean("enable_debug", false);

        // Toasts are set up before views because setupViews may call showToast on the DRM path.
        this.setupToasts();

        if (ENABLE_DEBUG) {
            // In debug mode view setup is deferred until the debugger dialog's Continue button is
            // pressed.
            this.waitForDebugger();
        } else {
            this.setupViews();
        }

        // The rear-button callback and full screener are created after setupViews, and the full
        // screener is used by later key and menu handlers.
        setRearCallback();
        this.fullScreener = new FullScreener(this, this);
        
        // The Sbeam helper and observer exist only when the device feature is available; onPause,
        // onResume and setSBeamUris rely on the same check.
        if (DeviceFeatures.isSbeamAvailable()) {
            mSbeamHelper = new SbeamHelper(this, TFM_MIMETYPE_FOR_SBEAM);
            mSbeamObserver = new DirectShareHelper(new Handler(), this);
        }

        // To check the logged in status of Dropbox account
        // We query the content provider (data: column name + status value).
        final Cursor cursor = getContentResolver().query(Uri.parse(DROPBOX_LOGIN_PROVIDER), null, null, null, null);

        // A missing provider returns a null cursor and leaves dropbox_Logged_In false; a non-zero
        // value in the first row means a user is logged in.
        if (cursor != null) {
            // 첫번째 로우에 값을 가지고 있는 커서를 받으므로, 값을 읽어오기 위해 커서의 위치를 첫번째 자리로 옮긴다
            if (cursor.moveToPosition(0)) {
                // 위치된 커서의 DROPBOX_LOGIN_COLUMN 에서 값을 받아온다.
                dropbox_Logged_In = cursor.getInt(cursor.getColumnIndex(DROPBOX_LOGIN_COLUMN)) != 0;
            }
            cursor.close();
        }

        this.getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }

        });

        // Above KitKat the action bar icon is replaced with an empty drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && getActionBar() != null) {
            getActionBar().setIcon(new BitmapDrawable());
        }
        // A missing "extra_page" extra gives −1.
        sideSyncFocusedPage = getIntent().getIntExtra("extra_page", -1);
        Log.i("LORDEDOR-SIDESYNC", "sideSyncFocusedPage:" + sideSyncFocusedPage);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater = null;

        switch (id) {
        // Password prompt: OK stores the text and restarts opening with it; cancel or back closes
        // the activity.
        case DIALOG_PASSWORD: {
            inflater = LayoutInflater.from(this);
            final View content = inflater.inflate(R.layout.viewer_dlg_password, null);

            final EditText input = (EditText) content.findViewById(R.id.dlg_password_input);
            this.showSoftInputDelayed(input);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_password_title);
            builder.setView(content);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                // @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditText input = (EditText) content.findViewById(R.id.dlg_password_input);
                    mPassword = input.getText().toString();
                    dialog.dismiss();

                    // The loading dialog is shown again because updateOpenResult removed it before
                    // showing this prompt.
                    showDialog(DIALOG_LOADING_DOCUMENT);
                    startOpenFile();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                // @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                // @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            input.addTextChangedListener(new TextWatcher() {
                // @Override
                public void afterTextChanged(Editable s) {
                    // OK is enabled only while the field contains text, so an empty password is
                    // never submitted.
                    if (s.length() == 0) {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }

                // @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                // @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing
                }

            });

            this.mDialog = builder.create();
            return this.mDialog;
        }
        case DIALOG_ZOOM: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_zoom);

            // Labels such as "25%" are built from ZOOM_VALUES; right-to-left layouts put the
            // percent sign first, giving "%25", with Locale.US digits.
            String[] zloomStrings = new String[LordedorOfficeViewerActivity.ZOOM_VALUES.length];
            for (int i = 0; i < LordedorOfficeViewerActivity.ZOOM_VALUES.length; i++) {
                if (mIsRTL) {
                    zloomStrings[i] = "%" + String.format(Locale.US, "%d", LordedorOfficeViewerActivity.ZOOM_VALUES[i]);
                } else {
                    zloomStrings[i] = String.format("%d", LordedorOfficeViewerActivity.ZOOM_VALUES[i]) + "%";
                }
            }
            builder.setItems(zloomStrings, new DialogInterface.OnClickListener() {
                // @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list index picks the value, so 300 gives scale 3.0.
                    float scale = LordedorOfficeViewerActivity.ZOOM_VALUES[which] / 100f;
                    LordedorOfficeViewerActivity.this.mLordedorOfficeView.setScale(scale);
                }
            });
            this.mDialog = builder.create();

            this.mDialog.getListView().setSelector(R.drawable.btn_focus_transparent);
            return this.mDialog;
        }
        case DIALOG_SAVE_AS_PROGRESS: {
            // Progress bar from 0 to 100; the thread itself is started later from onPrepareDialog.
            this.mSaveAsProgressDialog = new ProgressDialog(this);
            this.mSaveAsProgressDialog.setTitle(R.string.dialog_generate_file);
            this.mSaveAsProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.mSaveAsProgressDialog.setMax(100);
            this.mSaveAsProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getText(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                // @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel first stops the thread, then posts a DONE message with progress 0 and
                    // arg2 1, so onSaveAsDone dismisses the dialog on the handler thread.
                    Message msg = mMessageHandler.obtainMessage(MSG_SAVE_AS_DONE);
                    Bundle b = msg.getData();
                    b.putInt("arg1", 0);
                    b.putInt("arg2", 1); // sent-cancel-command
                    msg.setData(b);
                    LordedorOfficeViewerActivity.this.onSaveAsCanceled();
                    mMessageHandler.sendMessage(msg);
                }
            });
            // Cancelling with back drops both references without posting a DONE message.
            this.mSaveAsProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                // @Override
                public void onCancel(DialogInterface dialog) {
                    mSaveAsProgressDialog = null;
                    mSaveAsThread = null;
                }
            });

            return this.mSaveAsProgressDialog;
        }
        case DIALOG_WAIT_FOR_DEBUGGER: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Waiting for a debugger");
            // Continue runs setupViews, which holds everything onCreate skipped while waiting.
            builder.setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                // @Override
                public void onClick(DialogInterface dialog, int which) {
                    setupViews();
                    LordedorOfficeViewerActivity.this.removeDialog(DIALOG_WAIT_FOR_DEBUGGER);
                }
            });

            this.mDialog = builder.create();
            // Clears mDialog only if it still points at this dialog, so a newer dialog stored
            // there is kept.
            this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDialog != null && mDialog == dialog)
                        mDialog = null;
                }
            });

            return this.mDialog;
        }
        case DIALOG_INSTALL_PROGRESS: {
            // Indeterminate spinner that cannot be cancelled.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_install_appdata));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            return progressDialog;
        }
        case DIALOG_LOADING_DOCUMENT: {
            // Non-cancellable loading spinner; onInstallAppDataStart and onInstallAppDataDone swap
            // its message while app data is installed.
            this.mLoadingProgressDialog = new ProgressDialog(this);
            this.mLoadingProgressDialog.setMessage(getString(R.string.msg_loading_appdata));
            this.mLoadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mLoadingProgressDialog.setIndeterminate(true);
            this.mLoadingProgressDialog.setCancelable(false);
            // The reference is cleared only when it still points at this dialog instance.
            this.mLoadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mLoadingProgressDialog != null && mLoadingProgressDialog == dialog)
                        mLoadingProgressDialog = null;
                }
            });
            return this.mLoadingProgressDialog;
        }

        case DIALOG_UNABLE_THIS_VERSION: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Its only button closes the activity, which ends the session when no library is
            // available for this version.
            builder.setTitle(getApplicationContext().getString(R.string.unable_this_version_title));
            builder.setMessage(getApplicationContext().getString(R.string.unable_this_version_msg));
            builder.setNeutralButton(getApplicationContext().getString(R.string.unable_this_version_confirm),
                    new DialogInterface.OnClickListener() {
                // @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            this.mDialog = builder.create();
            this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDialog != null && mDialog == dialog)
                        mDialog = null;
                }
            });

            return this.mDialog;
        }

        default:
            break;
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is kept for getFirstVisiableMenuItemInActionBar.
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        // add menu
        if (getIntent().getBooleanExtra("add_collection_menu", false)) {
            addExtraActionMenu(menu, R.id.menu_collection, MenuItem.SHOW_AS_ACTION_ALWAYS, (Intent) getIntent().getExtras().get("collection_menu_intent"));
        }

        if (getIntent().getBooleanExtra("add_edit_menu", false)) {
            addExtraActionMenu(menu, R.id.menu_edit, MenuItem.SHOW_AS_ACTION_NEVER, (Intent) getIntent().getParcelableExtra("edit_menu_intent"));
        }

        // The base viewer menu is inflated after the extra items, so the extras come first.
        getMenuInflater().inflate(R.menu.viewer_menu, menu);

        // check preview mode
        if (mIsPreviewMode) {
            Log.d(TAG, "PreviewMode");
            menu.findItem(R.id.menu_attach_spd).setVisible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                menu.findItem(R.id.menu_attach_spd).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            menu.setGroupVisible(R.id.group_blank, false);

        } else {
            if (SamsungUtils.checkDropboxIntegration(this)) {
                menu.findItem(R.id.menu_attach).setVisible(true);
            }

            if (mIsLocalFile) {
                menu.findItem(R.id.menu_open_in).setVisible(false);
            }
            // The open-in, open and properties items are hidden here whether or not the file is
            // local.
            menu.findItem(R.id.menu_open_in).setVisible(false);
            menu.findItem(R.id.menu_open).setVisible(false);
            menu.findItem(R.id.menu_properties).setVisible(false);

            // With the dynamic action bar, search runs through the collapsible search view, and
            // the separate previous/next items are hidden.
            if (getResources().getBoolean(R.bool.config_use_dynamic_actionbar)) {
                this.mSearchMenuItem = menu.findItem(R.id.menu_search);
                mSearchMenuItem.setVisible(true);
                mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                    // @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Expanding and collapsing the search view switch the menu key setup
                        // through SamsungUtils.
                        SamsungUtils.configMenuKeysForSearch(LordedorOfficeViewerActivity.this, menu);
                        return true;
                    }

                    // @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        SamsungUtils.configMenuKeys(LordedorOfficeViewerActivity.this, menu);
                        return true;
                    }
                });

                // add search widget(field)
                this.mSearchView = (SearchView) mSearchMenuItem.getActionView();

                MenuItemUtils.styleSearchView(LordedorOfficeViewerActivity.this, mSearchView);

                try {
                    mSearchView.setQueryHint(getString(R.string.find_hint));
                } catch (Resources.NotFoundException e) {
                    if (!BuildFlags.isVendorBuild())
                        throw e;
                }
                // Submitting searches forward and leaves full screen; each text change cancels the
                // engine's current search so stale matches are cleared.
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    // @Override
                    public boolean onQueryTextSubmit(String query) {
                        findNext();
                        LordedorOfficeViewerActivity.this.fullScreener.setFullScreen(false);
                        LordedorOfficeViewerActivity.this.fullScreener.refresh();
                        return true;
                    }

                    // @Override
                    public boolean onQueryTextChange(String query) {
                        mLordedorOfficeView.findCancel();
                        return true;
                    }
                });

                // Remove find-related menus for ICS.
                menu.findItem(R.id.menu_find_prev).setVisible(false);
                menu.findItem(R.id.menu_find_next).setVisible(false);
            }

            // Hide the bookmark menu unless the configuration enables it.
            if (!getResources().getBoolean(R.bool.config_supply_print)) {
                menu.findItem(R.id.menu_add_bookmark).setVisible(false);
            }

            // If document is not local file, we disable bookmark menu
            if (!mIsLocalFile) {
                menu.findItem(R.id.menu_add_bookmark).setVisible(false);
            }

            // Help is always visible outside preview mode.
            menu.findItem(R.id.menu_help).setVisible(true);

            // Show the about menu if configured.
            if (getResources().getBoolean(R.bool.config_show_tutorial)) {
                menu.findItem(R.id.menu_info).setVisible(true);
            }

            // Printing is hidden below KitKat when the item exists.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) && menu.findItem(R.id.menu_print) != null) {
                menu.findItem(R.id.menu_print).setVisible(false);
            }
            // Disable print menu if device is under KNOX EDM.
            if (SamsungUtils.isKnoxMode(LordedorOfficeViewerActivity.this)) {
                // In KNOX mode the print item stays visible but is disabled, both directly and
                // through MenuItemUtils.
                MenuItem printItem = menu.findItem(R.id.menu_print);
                printItem.setEnabled(false);
                MenuItemUtils.setItemEnabled(printItem, false);
            }
        } // end of not-preview
        
        // The extra attach item is added with order 100 only when integration is on, the base
        // attach item exists and a Dropbox user is logged in.
        if(SamsungUtils.checkDropboxIntegration(this) && menu.findItem(R.id.menu_attach) != null) {
            if(dropbox_Logged_In) {
                MenuItem attachMenu = menu.add(0, R.id.menu_attach_new, 100, R.string.menu_attach_text);
                attachMenu.setIcon(R.drawable.ic_actionbar_attach);
                attachMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        
        return true;
    }

    @Override
    public void onDestroy() {
        // Toasts are cancelled first so none outlive the activity.
        this.cancelToast();

        // support library onDestroy.
        if (null != this.mHncActivityListener) {
            this.mHncActivityListener.onDestroy();
        }

        // A thumbnail is written only after a successful open and when the thumbnail config flag
        // is on.
        if (this.mResult == 0 && getResources().getBoolean(R.bool.config_use_thumbnail)) {
            this.saveSeltatecThumbnail();
        }

        // A running open task is cancelled with interruption; openFile checks isCancelled between
        // its steps and returns 1.
        if (null != this.mFileOpenTask && this.mFileOpenTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.mFileOpenTask.cancel(true);
            this.mFileOpenTask = null;
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this.mPreferenceChangeListener);
        this.mPreferenceChangeListener = null;

        // A retained engine belongs to the next instance and is left open; otherwise the reading
        // position is saved (only after a successful open) and the file is closed.
        if (false == this.mEngineRetained && null != this.mLordedorOfficeView) {
            if (this.mResult == 0) {
                float position = this.mLordedorOfficeView.getPosition();
                this.mHistory.addFilePosition(this.mPath, position);
            }

            this.startCloseFile();
        }

        if (this.mDialog != null) {
            this.mDialog = null;
        }

        super.onDestroy();

        if (Constants.DEBUG) {
            Log.d(TAG, "onDestroy");
        }

        // Resets the balloon flag so a later launch starts with it off.
        SharedPreferences pref = getSharedPreferences("dropbox_balloon_preference", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("is_show_dropbox_balloon", false);
        edit.commit();
    }

    /**
     * Switches the loading dialog back to the loading message once app data installation ends.
     */
    protected void onInstallAppDataDone() {
        if (this.mLoadingProgressDialog != null) {
            this.mLoadingProgressDialog.setMessage(getString(R.string.msg_loading_appdata));
        }
    }

    /**
     * Shows the install message while openFile installs app data.
     */
    protected void onInstallAppDataStart() {
        if (this.mLoadingProgressDialog != null) {
            this.mLoadingProgressDialog.setMessage(getString(R.string.msg_install_appdata));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the document view first, whatever happens below; Tab and any Alt
        // combination leave full screen.
        this.mLordedorOfficeView.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_TAB) {
            this.fullScreener.setFullScreen(false);
            this.fullScreener.refresh();
        }
        if (event.isAltPressed()) {
            this.fullScreener.setFullScreen(false);
            this.fullScreener.refresh();

            // Alt+A moves focus to the first usable action bar item.
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_A:
                View view = getFirstVisiableMenuItemInActionBar();
                if (view != null) {
                    view.requestFocus();
                }
                break;
            }
        }

        // Enter key toggles full screen mode while the find panel is hidden
        // and the search view is collapsed.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!this.mLordedorOfficeView.isFlingStopped() && !this.isFindPanelVisible() && mSearchMenuItem != null && !mSearchMenuItem.isActionViewExpanded()) {
                this.fullScreener.toggleFullScreen();
            }
            // Enter is always consumed, and toggles full screen only when isFlingStopped() returns
            // false, the find panel is hidden and the search view exists but is collapsed.
            return true;
        }

        // Other keys fall through to the default handling.
        if (event != null)
            return super.onKeyDown(keyCode, event);

        return true;
    }

    @Override
    public void onModeChanged(boolean isEditMode) {
    }

    protected void onOpenFile() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for handled items; print, attach, attach-new and help return false after
        // acting.
        int itemId = item.getItemId();

        if (itemId == R.id.menu_zoom_out) {
            float scale = this.mLordedorOfficeView.getScale();
            // Zoom steps by 0.25 and is bounded: zoom out needs at least 0.75, so the smallest
            // result is 0.5; zoom in needs at most 4.75, so the largest is 5.0.
            if (scale >= 0.75F) {
                this.mLordedorOfficeView.setScale(scale - 0.25F);
            }
        } else if (itemId == R.id.menu_zoom_in) {
            float scale = this.mLordedorOfficeView.getScale();
            if (scale <= 4.75F) {
                this.mLordedorOfficeView.setScale(scale + 0.25F);
            }
        }  else if (itemId == R.id.menu_find_prev) {
            // Collapse action view as soon as handling menu since it looks
            // awkward otherwise
            this.mSearchView.clearFocus();
            this.findPrev();
        } else if (itemId == R.id.menu_find_next) {
            // Collapse action view as soon as handling menu since it looks
            // awkward otherwise
            this.mSearchView.clearFocus();
            this.findNext();
        } else if (itemId == R.id.menu_zoom) {
            this.showDialog(DIALOG_ZOOM);
        } else if (itemId == R.id.menu_add_bookmark) {
            if (mIsLocalFile) {
                this.addBookmark();
            }
        } else if (itemId == R.id.menu_print) {
            this.print();
            return false;
        } else if (itemId == R.id.menu_send_as) {
            sendFile();
        } else if (itemId == R.id.menu_attach) {
            sendOriginalFile(true);
            return false;
        } else if (itemId == R.id.menu_attach_new) {
            sendOriginalFile(true);
            return false;
        } else if (itemId == R.id.menu_open_in) {
        } else if (itemId == R.id.menu_setting) {
            this.showPreferences();
        } else if (itemId == R.id.menu_open) {
        } else if (itemId == R.id.menu_help) {
            goHelp();
            return false;
        } else if (itemId == R.id.menu_info) {
            this.showAbout();
        } else if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_attach_spd) {
            // The attach item in preview mode returns the launching intent to the caller with
            // RESULT_OK and closes.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            // Unknown ids return false so other handlers may take them.
            return false;
        }

        return true;
    }

    @Override
    public void onPause() {
        // The pause flag is set before anything else so isOnPause reports true during the rest of
        // the teardown.
        isPauseState = true;
        this.cancelToast();
        if (null != this.mHncActivityListener) {
            this.mHncActivityListener.onPause();
        }
        super.onPause();

        if (Constants.DEBUG) {
            Log.d(TAG, "onPause");
        }

        if (DeviceFeatures.isSbeamAvailable()) {
            // The observer exists only when the device feature is available, which is the same
            // check used when it was created.
            mSbeamObserver.unregister();
        }
        
        // The receiver registered in onResume is unregistered here; the field is kept, so onResume
        // registers the same instance again.
        if(mSideSyncReceiver != null) {
            unregisterReceiver(mSideSyncReceiver);
        }
        
        // Tells side sync that the viewer is no longer active (state 0); onResume sends 1.
        IntentUtils.sendSideSyncStateBroadcast(this, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // An intent nested in the EXTRA_INTENT extra is started 500 ms after creation, and
            // only when isForwardableIntent allows it.
            final Intent intent = (Intent) extras.get(Intent.EXTRA_INTENT);
            if (intent != null && isForwardableIntent(intent)) {
                new Handler().postDelayed(new Runnable() {

                    // @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 500);
            }
        }
    }

    protected void onPreferenceChanged(SharedPreferences prefs, String prefsKey) {
        // Only the full-screen preference is acted on; its value switches full screen on or off.
        if (prefsKey.equals("lordedor_viewer_use_fullscreen")) {
            if (prefs.getBoolean(prefsKey, false)) {
                this.fullScreener.setFullScreen(true);
            } else {
                this.fullScreener.setFullScreen(false);
            }
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Showing the save-as dialog is what starts the save thread.
        if (id == DIALOG_SAVE_AS_PROGRESS) {
            this.onSaveAsShowed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (Constants.DEBUG) {
            Log.d(TAG, "onRestart");
        }
    }

    @Override
    public void onResume() {
        // The pause flag is cleared before resuming so isOnPause is false during resume work.
        isPauseState = false;
        if (null != this.mHncActivityListener) {
            this.mHncActivityListener.onResume();
        }

        super.onResume();

        // After a successful open the loading and pagination dialogs are dismissed, covering an
        // open that finished while the activity was paused.
        if (0 == this.mResult) {
            this.removeDialog(DIALOG_LOADING_DOCUMENT);
            this.mLoadingProgressDialog = null;
            // Dismiss view pagination dialog
            if (this.mLordedorOfficeView != null) {
                this.mLordedorOfficeView.dismissPaginationDialog();
            }
        }

        if (Constants.DEBUG) {
            Log.d(TAG, "onResume");
        }

        if (DeviceFeatures.isSbeamAvailable()) {
            mSbeamObserver.register();
            // If the helper's stored state differs from the current setting, the observer is
            // notified as if the setting had just changed.
            if (mSbeamHelper.sbeamOn != mSbeamHelper.isSbeamEnabled()) {
                mSbeamObserver.onChange(true);
            }
        }

        Window window = getWindow();
        if (null != window) {
            View decorView = window.getDecorView();
            if (null != decorView) {
                // The system UI is forced visible on each resume.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                
                if (this.dropboxBaloon != null && this.dropboxBaloon.isShowing()) {
                    // After 200 ms a showing balloon is closed and its flag set so it can be shown
                    // again, the same as in onConfigurationChanged.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View decorView = getWindow().getDecorView();

                            // Tags of the quick action anchor view and its callback.
                            View view = decorView.findViewWithTag(1001);
                            if (view == null) {
                                view = decorView.findViewWithTag(100);
                            }
    
                            // Close the balloon and let it be shown again.
                            if (view != null) {
                                dropboxBaloon.getContentView().findViewById(R.id.dropbox_balloon_close_btn).performClick();
    
                                view.post(new Runnable() {
                                    // @Override
                                    public void run() {
                                        SharedPreferences prefs = getSharedPreferences("dropbox_balloon_preference", MODE_PRIVATE);
                                        SharedPreferences.Editor ed = prefs.edit();
                                        ed.putBoolean("is_show_dropbox_balloon", true);
                                        ed.commit();
                                    }
                                });
                            }
                        }
    
                    }, 200);
                }
    
                // The receiver is created once and registered on every resume for the side-sync
                // file-info request, then the active state (1) is broadcast.
                if (mSideSyncReceiver == null){
                	mSideSyncReceiver = new SideSyncBroadCastReceiver(this);
                }
                IntentFilter filter = new IntentFilter("com.sec.android.sidesync.action.REQUEST_LORDEDOR_FILEINFO");
                registerReceiver(mSideSyncReceiver,filter);

                IntentUtils.sendSideSyncStateBroadcast(this, 1);

            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // checking.
        if (Constants.DEBUG) {
            Log.d(TAG, "onRetainNonConfigurationInstance");
        }

        Object retainedInstace = null;
        // State is retained only after a successful open; otherwise null is returned and the next
        // instance opens the file again.
        if (0 == this.mResult) {
            final KeepedInfo keepedInfo = new KeepedInfo(this);
            keepedInfo.engine = this.mLordedorOfficeView.keepEngine();
            keepedInfo.history = this.mHistory;
            keepedInfo.title = this.mPathForTitle;
            keepedInfo.path = this.mPath;
            keepedInfo.isLocalFile = this.mIsLocalFile;

            retainedInstace = keepedInfo;
            // Marks the engine as handed over so onDestroy leaves it open.
            this.mEngineRetained = true;
        }

        // This may be null.
        return retainedInstace;
    }

    protected void onSaveAsCanceled() {
        // Cancelling sets the thread's flag; the thread only checks it at the start of run.
        if (null != this.mSaveAsThread) {
            this.mSaveAsThread.cancel();
            this.mSaveAsThread = null;
        }
    }

    protected void onSaveAsDone(int result) {
        // Shows the final value, then dismisses and drops the dialog; the thread reference is
        // cleared even when no dialog exists.
        if (null != this.mSaveAsProgressDialog) {
            this.mSaveAsProgressDialog.setProgress(result);
            this.mSaveAsProgressDialog.dismiss();
            this.mSaveAsProgressDialog = null;

            if (Constants.DEBUG) {
                Log.d(TAG, "saveAsDone: " + result);
            }
        }

        this.mSaveAsThread = null;
    }

    protected void onSaveAsProgress(int result) {
        // Progress is applied only while the dialog exists.
        if (null != this.mSaveAsProgressDialog) {
            this.mSaveAsProgressDialog.setProgress(result);
        }
    }

    protected void onSaveAsShowed() {
        // Starts the thread prepared by saveAs.
        if (null != this.mSaveAsThread) {
            this.mSaveAsThread.start();
        }
    }

    protected void onSaveAsStart(int result) {
        // Sets the initial progress value when the dialog exists.
        if (null != this.mSaveAsProgressDialog) {
            this.mSaveAsProgressDialog.setProgress(result);

            if (Constants.DEBUG) {
                Log.d(TAG, "saveAsStart: " + result);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Search expands the action-bar search view when it exists and always reports the request
        // as handled.
        if (this.mSearchMenuItem != null) {
            this.mSearchMenuItem.expandActionView();
        }
        return true;
    }

    protected void onShowBottomPanel() {
        // Showing the bottom panel refreshes its seek bar and page text.
        this.updateBottomPanel();
    }

    protected void onShowTopPanel() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Constants.DEBUG) {
            Log.d(TAG, "onStart");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Toasts are cancelled when the activity is no longer visible.
        this.cancelToast();
        if (Constants.DEBUG) {
            Log.d(TAG, "onStop");
        }
    }

    protected int openDrmFile(LordedorOfficeViewerActivity.AsyncFileOpenTask task) {
        // Decrypts a DRM file into a temporary file and opens that copy; non-DRM files, or DRM
        // files without a login, are opened from mPath directly.
        DRMHandler drmHandler = getDrmHandler();

        if (drmHandler.isDRMFile(this.mPath) && drmHandler.isLoggedIn()) {
            try {
                final DRMFile drmFile = drmHandler.createDRMFile(this.mPath);
                final File filesDir = this.getFilesDir();
                final File outputDir = new File(filesDir, "hnc/tmp");

                // The temp name is built from the path with slashes turned into dots:
                // "/sdcard/a.hwp" gives prefix ".sdcard.a.hwp-" and suffix ".hwp" inside
                // filesDir/hnc/tmp.
                this.mTempFile = File.createTempFile(this.mPath.replace('/', '.') + "-", this.getSuffix(this.mPath), outputDir);
                // mPath now points at the decrypted copy, which closeFile later deletes through
                // mTempFile.
                this.mPath = mTempFile.getCanonicalPath();

                // decrypt
                drmFile.decryptTo(this.mPath);
                // The open count is reduced only after decryption succeeds.
                drmFile.decreaseOpenCount();
            } catch (DRMException dex) {
                if (Constants.DEBUG) {
                    dex.printStackTrace();
                    Log.d(TAG, "DRM open exception: " + dex);
                }
                // DRM failures return ERROR_DRM_OPEN_EXCEPTION, which updateOpenResult maps to the
                // unsupported-format message.
                return ERROR_DRM_OPEN_EXCEPTION;
            } catch (IOException ex) {
                if (Constants.DEBUG) {
                    ex.printStackTrace();
                }
            }
        }

        return this.mLordedorOfficeView.open(mPath, mPassword);
    }

    protected int openFile(LordedorOfficeViewerActivity.AsyncFileOpenTask task) {
        // Runs on the background task, or on the main thread with a null task in debug mode; it
        // returns 1 on cancellation or on any exception during preparation, otherwise the engine's
        // open result.
        final Resources resources = this.getResources();
        final File filesDir = this.getFilesDir();

        // If it's first or not.
        if (this.mPath == null) {
            // Start engine.
            try {
                // The app-data step runs with no task or an uncancelled one.
                if ((null == task) || (null != task && !task.isCancelled())) {
                    InputStream is = resources.openRawResource(R.raw.appdata);

                    // The bundled app data is installed only when the engine reports it as
                    // outdated; the task reports the start and end so the loading message can
                    // change.
                    if (LordedorOfficeEngine.needAppDataUpdate(is, filesDir)) {
                        // start to install.
                        if (null != task) {
                            task.sendMessage(MSG_INSTALL_APPDATA_STARTED);
                        }

                        if (Constants.DEBUG) {
                            Log.d(TAG, "install app data");
                        }

                        // re-open InputStream: becasue InputStream can't
                        // support mark/reset.
                        is.close();
                        is = resources.openRawResource(R.raw.appdata);

                        // Installation uses the fresh stream, which starts at the beginning of the
                        // resource.
                        LordedorOfficeEngine.installAppData(this, null, is, filesDir);

                        // finish to installing.
                        if (null != task) {
                            task.sendMessage(MSG_INSTALL_APPDATA_DONE);
                        }
                    }

                    is.close();
                }

                // Initialize engine.
                if (null != task && task.isCancelled()) {
                    // Cancellation is checked between the long steps, and 1 is returned as a
                    // general failure.
                    return 1;
                }

                // The engine is started on the files directory that holds the installed app data.
                LordedorOfficeEngine.start(filesDir);

                // File name retrievement.
                if ((null != task) && task.isCancelled()) {
                    return 1;
                }

                Intent intent = this.getIntent();
                Uri uri = intent.getData();

                // Without a data URI mPath stays null, and the engine is asked to open null.
                if (null != uri) {
                    // Any scheme other than "file" is copied into a temporary file, since the
                    // engine opens paths; a URI with no scheme throws here and is caught below as
                    // a failure.
                    if (!uri.getScheme().equals("file")) {
                        final File outputDir = new File(filesDir, "hnc/tmp");
                        // The temp name is the URI text with slashes turned into dots plus
                        // getSuffix(), which is empty in this class.
                        final File outputFile = File.createTempFile(uri.toString().replace('/', '.') + "-", this.getSuffix(), outputDir);
                        this.mTempFile = outputFile;

                        final InputStream is = this.getContentResolver().openInputStream(uri);
                        OutputStream os = null;

                        try {
                            os = new FileOutputStream(outputFile);

                            // Copies in 8 KB chunks until read returns zero or −1, checking
                            // cancellation before each write.
                            byte[] buf = new byte[8192];
                            int len = is.read(buf);

                            while (len > 0) {
                                if ((null != task) && (task.isCancelled())) {
                                    return 1;
                                }

                                os.write(buf, 0, len);
                                len = is.read(buf);
                            }
                        } finally {
                            // The input is closed first; the nested finally closes the output even
                            // if that throws.
                            try {
                                is.close();
                            } finally {
                                if (os != null) {
                                    os.close();
                                }
                            }
                        }

                        // Copied content has no title and counts as non-local, which hides
                        // bookmarks.
                        this.mPathForTitle = null;
                        this.mPath = outputFile.getAbsolutePath();
                        this.mIsLocalFile = false;
                    } else {
                        // File URIs are opened in place, titled by their file name, and may carry
                        // an "offset" extra read into mInitialPositionFromIntent.
                        this.mPath = uri.getPath();
                        this.mPathForTitle = new File(mPath).getName();

                        if (intent.hasExtra("offset")) {
                            this.mInitialPositionFromIntent = intent.getIntExtra("offset", -1);
                        }
                    }
                }
            } catch (IOException ioe) {
                // Any I/O error during preparation ends with result 1, the general read error.
                Log.w(TAG, "openFile", ioe);

                if (Constants.DEBUG) {
                    Log.d(TAG, Log.getStackTraceString(ioe));
                }
                return 1;
            } catch (Exception ex) {
                if (Constants.DEBUG) {
                    Log.d(TAG, "openFile: " + Log.getStackTraceString(ex));
                }
                return 1;
            }
        }
        
        // setting sbeamuris send as a hyperlink.
        if (DeviceFeatures.isSbeamAvailable()) {
            // The file is offered for beaming when the device supports it.
            setSBeamUris();
        }

        // opening
        if ((null != task) && (task.isCancelled())) {
            return 1;
        }

        // The DRM config flag chooses between the DRM path, which may decrypt first, and a direct
        // engine open with the optional password.
        if (getResources().getBoolean(R.bool.config_enable_drm)) {
            return openDrmFile(task);
        } else {
            return this.mLordedorOfficeView.open(this.mPath, this.mPassword);
        }
    }

    protected void saveSeltatecThumbnail() {
        // Writes a 480×522 PNG thumbnail under external storage and announces it with a broadcast.
        if (null != this.mLordedorOfficeView) {
            final Uri uri = this.getIntent().getData();
            final File extStorage = Environment.getExternalStorageDirectory();
            final StringBuilder pathBuilder = new StringBuilder(extStorage.getAbsolutePath());

            // thumbnail path.
            pathBuilder.append(File.separator).append(StorageUtil.getSystemFolder().getName()).append(File.separator).append("file").append(uri.getPath());
            // The path mirrors the document URI path: "/docs/a.hwp" becomes a directory
            // ".../file/docs/a.hwp" that holds thumbnail.png.
            new File(pathBuilder.toString()).mkdirs();
            pathBuilder.append(File.separator).append("thumbnail").append('.').append("png");

            if (Constants.DEBUG) {
                Log.d(TAG, "thumbnail: " + pathBuilder.toString());
            }

            try {
                OutputStream output = new FileOutputStream(pathBuilder.toString());
                try {
                    // The stream is closed in finally even if drawing the thumbnail throws.
                    this.mLordedorOfficeView.saveThumbnail(output, 480, 522);
                } finally {
                    output.close();
                }
            } catch (FileNotFoundException e) {
                // On a write failure no broadcast is sent.
                return;
            } catch (IOException ex) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
            intent.setData(uri);
            // Outside vendor builds the broadcast is limited to this package.
            if (!BuildFlags.isVendorBuild()) {
                intent.setPackage(this.getPackageName());
            }
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void setDropboxBalloon(PopupWindow dropboxBalloon) {
        this.dropboxBaloon = dropboxBalloon;
    }

    public void setRearCallback() {
        // Only when the config flag is set is the rear callback installed, reflectively; any
        // failure, such as the class not existing on this platform, is ignored.
        if (getResources().getBoolean(R.bool.config_supply_rear_callback)) {
            try {
                // call the api reflectively to set the rear-clicking callback.
                // get the class of api and callback.
                Class<?> window = Class.forName("android.view.Window");
                // The nested interface name is looked up at run time so the code still loads where
                // it does not exist.
                Class callback = Class.forName("android.view.Window$RearCallback");

                // create a proxy instance.
                Object rearCallback = createCallbackInstance(callback);

                // invoke the api.
                Method m = window.getMethod("setRearCallback", callback);
                // Installs the proxy on this activity's window.
                m.invoke(getWindow(), rearCallback);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void setSBeamUris() {
        int length = 0;

        // Offers mPath as the single beam URI when the file exists; otherwise a null array is
        // passed.
        if (mSbeamHelper != null) {
            Uri[] Uris = null;
            File file = new File(mPath);
            if (file.exists()) {
                length = 1;
                Uris = new Uri[length];
                Uris[0] = Uri.fromFile(file);
            }
            if (BuildFlags.isVendorBuild()) {
                Log.d(TAG, "setBeamUris before");
            }
            mSbeamHelper.setBeamUris(Uris, this);
            if (BuildFlags.isVendorBuild())
                Log.d(TAG, "setBeamUris after");
        } else {

            Log.d(TAG, "setSBeamUris : mSbeamHelper null ");
        }

    }

    protected void showToast(int resIdOfMessage, int duration) {
        // Reuses the single warning toast, so a new message replaces one still showing.
        this.mWarningToast.setText(resIdOfMessage);
        this.mWarningToast.setDuration(duration);
        this.mWarningToast.show();
    }

    protected void startCloseFile() {
        // Debug mode closes synchronously on the main thread; otherwise on a background thread.
        if (ENABLE_DEBUG) {
            this.closeFile();
        } else {
            this.asyncCloseFile();
        }
    }

    protected void startOpenFile() {
        // Debug mode opens on the main thread so it can be stepped through; otherwise on an
        // AsyncTask.
        if (ENABLE_DEBUG) {
            this.syncOpenFile();
        } else {
            this.asyncOpenFile();
        }
    }

    protected void syncOpenFile() {
        // The open is posted 200 ms later on the main thread so the loading dialog can appear
        // before the thread is blocked.
        this.showDialog(DIALOG_LOADING_DOCUMENT);

        // updating.
        this.mHandler.postDelayed(new Runnable() {
            // @Override
            public void run() {
                // engine opening.
                mResult = openFile(null);
                // Runs updateOpenResult as onPostExecute does in the async path.
                updateOpenResult();
            }
        }, 200);
    }

    protected void updateBottomPanel() {
        // The seek bar is refreshed before the page text; both read the current engine view.
        this.updateSeekBar();
        this.updateCurrentPageText();
    }

    protected void updateCurrentPageText() {
        if (this.mLordedorOfficeView != null) {
            // Current page and page count come from the view and are formatted by
            // getCurrentPageString.
            final String currentPageString = getCurrentPageString(this.mLordedorOfficeView.getCurrentPage(), this.mLordedorOfficeView.getNumberOfPages());
            this.mCurrentPage.setText(currentPageString);
        }
    }

    protected void updateOpenResult() {
        // check result code
        if (this.mResult == 0) {
            // content view
            this.updateContentView();
            this.updateTitle();
            this.onOpenFile();
            // The saved reading position for this path is restored from History after the view is
            // attached.
            this.mLordedorOfficeView.setPosition(this.mHistory.getFilePosition(this.mPath));
            
            // Full screen is turned off once the layout has run, and refreshed 500 ms later.
            getWindow().getDecorView().post(new Runnable() {
                
                @Override
                public void run() {
                    fullScreener.setFullScreen(false);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {     
                            fullScreener.refresh();
                        }
                    }, 500);
                
                }
            });
           
            return;
        }

        if (Constants.DEBUG) {
            Log.d(TAG, "error code: " + this.mResult);
        }

        // responding to failure.
        if (null == mPassword && this.mResult == 11) {
            // password is demanded
            this.showDialog(DIALOG_PASSWORD);

            // Disable OK button
            if (this.mDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                // The OK button starts disabled because the field is empty; the TextWatcher
                // enables it once text is typed.
                this.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            // Every failure other than the password request removes the loading and pagination
            // dialogs before the error dialog.
            this.removeDialog(DIALOG_LOADING_DOCUMENT);
            this.mLoadingProgressDialog = null;
            // Dismiss view pagination dialog
            if (this.mLordedorOfficeView != null) {
                this.mLordedorOfficeView.dismissPaginationDialog();
            }

            // set the message to show.
            String message = getResources().getString(R.string.msg_open_error_prefix);
            int stringRes = R.string.msg_open_error_read;

            // Codes map to messages: 2 compressed, 3 length, 4 unsupported, 8 cancelled, 9 and 10
            // file too large, 12 security, and 100–103 the DRM messages; 6 and 11 use the read
            // error, as do 1 and other unlisted codes only through the branch below.
            if (this.mResult == 2) {
                stringRes = R.string.msg_open_error_compressed;
            } else if (this.mResult == 3) {
                stringRes = R.string.msg_open_error_length;
            } else if (this.mResult == 4) {
                stringRes = R.string.msg_open_error_not_supported; 
            } else if (this.mResult == 6) {
                stringRes = R.string.msg_open_error_read;
            } else if (this.mResult == 8) {
                stringRes = R.string.msg_open_error_cancelled;
            } else if (this.mResult == 9) {
                stringRes = R.string.msg_open_error_file_size_over;
            } else if (this.mResult == 10) {
                stringRes = R.string.msg_open_error_file_size_over;
            } else if (this.mResult == 11) {
                stringRes = R.string.msg_open_error_read;
            } else if (this.mResult == 12) {
                stringRes = R.string.msg_open_error_security;
            } else if (this.mResult == ERROR_DRM_OPEN_EXCEPTION) {
                // drm open exception.
                stringRes = R.string.drm_error_not_supported_format;
            } else if (this.mResult == ERROR_DRM_OPEN_COUNT_EXCEEDED) {
                // open count exceeded.
                stringRes = R.string.drm_msg_open_count_exceeded;
            } else if (this.mResult == ERROR_DRM_PRINT_COUNT_EXCEEDED) {
                // print count exceeded.
                stringRes = R.string.drm_msg_print_count_exceeded;
            } else if (this.mResult == ERROR_DRM_LICENSE_EXPIRED) {
                // expiration date exceeded.
                stringRes = R.string.drm_msg_license_date_expired;
            } else {
                // null string.
                message = "";

                // Unlisted codes drop the prefix and show either the Naska-DRM message, when the
                // file starts with that header, or the general error.
                if (isNaskaDRMFile(mPath)) {
                    stringRes = R.string.msg_naska_drm_not_support;
                } else {
                    stringRes = R.string.msg_open_error_general;
                }
            }

            message = message + getResources().getString(stringRes);
            // The error dialog is given this activity as its callback context.
            LordedorOfficeViewerUtils.showErrorDlg(this, message, this);
        }
    }

    protected void updateSeekBar() {
        if (this.mLordedorOfficeView != null) {
            // Position 0.4 with max 100000 gives progress 40000; fromUser is false for this
            // update, so the listener does not move the document.
            int progress = (int) (this.mSeekBar.getMax() * this.mLordedorOfficeView.getPosition());
            this.mSeekBar.setProgress(progress);
        }
    }

    protected void waitForDebugger() {
        // The JNI library is loaded before the debugger dialog so native code can be debugged once
        // Continue is pressed.
        LordedorOfficeEngine.loadJni();
        this.showDialog(DIALOG_WAIT_FOR_DEBUGGER);
    }

    /**
     * Wraps openFile on a background thread; the result is applied on the main thread in
     * onPostExecute.
     */
    private class AsyncFileOpenTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return openFile(this);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Clearing mFileOpenTask re-enables the back key before the result is shown.
            LordedorOfficeViewerActivity.this.mResult = result;
            LordedorOfficeViewerActivity.this.mFileOpenTask = null;
            LordedorOfficeViewerActivity.this.updateOpenResult();
        }

        public void sendMessage(int msg) {
            // Install progress goes through the activity's handler so the dialog is updated on the
            // main thread.
            LordedorOfficeViewerActivity.this.mMessageHandler.sendEmptyMessage(msg);
        }
    }

    /**
     * Thin wrapper over FileHistoryStorage that stores a reading position per path; it must be
     * opened before use and is closed with the document.
     */
    class History {
        private FileHistoryStorage mStorage;

        public History(Context context) {
            this.mStorage = new FileHistoryStorage(context);
        }

        public void addFilePosition(String filePath, float position) {
            this.mStorage.addFilePosition(filePath, position);
        }

        public void close() {
            this.mStorage.close();
        }

        public float getFilePosition(String filePath) {
            return this.mStorage.getFilePosition(filePath);
        }

        public void open() {
            this.mStorage.open();
        }
    }

    /**
     * State carried across a configuration change: the live engine, the history store and the path
     * and title fields; the constructor ignores its argument.
     */
    private static class KeepedInfo {
        LordedorOfficeEngine engine;
        boolean isLocalFile;
        History history;
        String title;
        String path;

        private KeepedInfo(LordedorOfficeViewerActivity thiz) {
            super();
        }

    }

    /**
     * Save-as worker driven by the save-as dialog: run posts a DONE message with progress 100
     * unless cancel was called first; the constructor keeps only the handler.
     */
    private static class SaveAsThread extends Thread {
        private final Handler mHandler;
        /**
         * Volatile so a cancel from the main thread is seen by the worker.
         */
        private volatile boolean mCancelled = false;

        SaveAsThread(LordedorOfficeViewerActivity activity, String filePath, String mimeType, Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            // The value goes in the message's data bundle as "arg1", which is where MessageHandler
            // reads it.
            Message msg = mHandler.obtainMessage(MSG_SAVE_AS_DONE);
            msg.getData().putInt("arg1", 100);
            mHandler.sendMessage(msg);
        }

        public void cancel() {
            mCancelled = true;
        }
    }

    /**
     * Delivers save-as and install messages to the activity while holding it only weakly, so
     * pending messages do not keep a destroyed activity alive.
     */
    private static class MessageHandler extends Handler {
        private WeakReference mRef;

        public MessageHandler(LordedorOfficeViewerActivity hwpViewer) {
            this.mRef = new WeakReference(hwpViewer);
        }

        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            LordedorOfficeViewerActivity hwpViewerNonSaving = (LordedorOfficeViewerActivity) mRef.get();
            if (null != hwpViewerNonSaving) {
                switch (msg.what) {
                case MSG_SAVE_AS_START:
                    hwpViewerNonSaving.onSaveAsStart(msg.getData().getInt("arg1"));
                    break;
                case MSG_SAVE_AS_PROGRESS:
                    hwpViewerNonSaving.onSaveAsProgress(msg.getData().getInt("arg1"));
                    break;
                case MSG_SAVE_AS_DONE:
                    hwpViewerNonSaving.onSaveAsDone(msg.getData().getInt("arg1"));
                    break;
                case MSG_INSTALL_APPDATA_STARTED:
                    hwpViewerNonSaving.onInstallAppDataStart();
                    break;
                case MSG_INSTALL_APPDATA_DONE:
                    hwpViewerNonSaving.onInstallAppDataDone();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
