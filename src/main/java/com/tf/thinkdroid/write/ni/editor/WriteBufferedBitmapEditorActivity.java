/*
 * Runs the document editor screen on top of a native engine reached through writeInterface. Native
 * libraries load with the class; onCreate checks the font tables first and, only if they are
 * ready, wires the input connection, scribble pad, clipboard listener, hard-keyboard history, idle
 * auto-save and multi-window drop handling. The factory overrides supply the editor's event
 * controller, UI, action and status managers, and the getters narrow them back to those editor
 * types. Soft-keyboard visibility is one static flag fed by a layout listener and by
 * showSoftKeyboard. Saving is tied to the lifecycle: edits reschedule the idle timer, onStop may
 * auto-save, and onPostSave can quit and pass a pending reopen intent to redirectIntent.
 */
package com.tf.thinkdroid.write.ni.editor;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.seltatec.io.IoUtils;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibLoader;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.HostControl;
import com.tf.cvchart.doc.util.ChartObjectUtils;
import com.tf.drawing.IShape;
import com.tf.ni.Bounds;
import com.tf.ni.Range;
import com.tf.thinkdroid.calcchart.CalcChartHost;
import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartExporter;
import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartImporter;
import com.tf.thinkdroid.common.app.TimeoutListener;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.spopup.v2.SPopupHost;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.scribblepad.ScribblePadHandler;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem$Mode;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.FindContext;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;
import com.tf.thinkdroid.write.ni.edit.AutoSaveHandler;
import com.tf.thinkdroid.write.ni.edit.MultiWindowDropHandler;
import com.tf.thinkdroid.write.ni.edit.WriteEventController;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.edit.WriteScribblePadEventHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.InsertObjectTab;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.util.WriteClipChangedListener;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteExtendedViewEventHandler;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Editor activity for Write documents. It also acts as chart host, S-popup host, keyboard-status
 * source and event-controller container for the helpers it creates.
 */
public class WriteBufferedBitmapEditorActivity extends AbstractWriteActivity implements CalcChartHost, SPopupHost, IKeyboardStatusSPopup, IEventControllerContainer {
    private static final boolean DEBUG = false;
    /**
     * Dialog id that onCreateDialog turns into the save-before-reopen prompt; any other id falls
     * through to the base class.
     */
    public static final int DIALOG_CONFIRM_TO_SAVE_BEFORE_REOPEN = 769;
    /**
     * onDestroy compares the engine's document open count against this limit of 10.
     */
    private static final int MAX_DOCUMENT_OPEN_COUNT_ON_THREAD = 10;
    private static final String TAG = "WriteBufferedBitmapEditorActivity";
    /**
     * Created in onCreate only after font setup succeeds. deRegisterIdleTimer, onDocumentModified,
     * onPause and registerAutoSaveHandler all call into it, so they rely on that setup having run.
     */
    AutoSaveHandler autoSaveHelper;
    /**
     * Kept as a field so onDestroy removes the same listener instance that onCreate added to the
     * clipboard service.
     */
    private WriteClipChangedListener clipListener;
    /**
     * Two-entry history of Configuration.hardKeyboardHidden: [0] is the previous value and [1] the
     * current one. It stays null until onCreate gets past font initialisation, and updates before
     * that are skipped.
     */
    private int[] mHardKeyboardHidden;
    /**
     * Stays false if the activity-info lookup in onCreate throws, so onMovedBy then never forces a
     * redraw.
     */
    private boolean mHardwareAccelerated;
    /**
     * Stored here only and exposed through the keyboard-status getter and setter.
     */
    public boolean mKeyboardIsClosedOpenSpopup;
    /**
     * Static, so every instance of this activity shares one value. The layout listener,
     * showSoftKeyboard and ShowSoftKeyboardRunnable all write it.
     */
    static boolean mShowingKeyboard = false;
    /**
     * -1 means no baseline root height has been captured yet. checkShowingKeyboard resets it
     * before attaching its listener.
     */
    int mRootViewHeight;
    /**
     * Built once in createEventHandler and added to the recognize container. Later calls reuse it
     * and only rebind its listener. onDestroy releases it and clears the reference.
     */
    private RecognizeView recognizeView;
    /**
     * Holds the intent for a new document while the user is asked to save a modified one.
     * doQuitByForce takes it and clears it, then redirects to it.
     */
    Intent reopenIntent;
    /**
     * Built in onCreate. getScribblePadHandler returns it to createEventHandler, which wraps it in
     * the scribble pad event handler.
     */
    private WriteScribblePadHandler scribblePadHandler;
    /**
     * Read in onDestroy when fewer than the maximum number of documents are open.
     */
    public boolean initializedFontTable = false;
    /**
     * Reused output buffer for the engine's caret bounds. All four sides zero is read in
     * onSizeChanged as "no caret captured".
     */
    private Bounds mCaretBounds = new Bounds();
    /**
     * Created lazily and reused, so every getSelectedShape caller gets this same object.
     */
    private CVHostControlShape mCVHostControlShape = null;
    /**
     * Makes initSoftKeyboardListener attach the layout listener at most once per instance, even
     * though showSoftKeyboard calls it on every request.
     */
    private boolean initKeyboardListner = false;
    /**
     * Whether the last key pressed is the back key, so its release can close a showing S-popup
     * first.
     */
    boolean mBackpressed;

    static {
        // Loaded when the class is first initialised, so the native libraries are in place before
        // any instance is created.
        NativeLibLoader.load("skia_tf", Boolean.valueOf(true));
        NativeLibLoader.load("tfbidi", Boolean.valueOf(true));
        NativeLibLoader.load("tfexternal", Boolean.valueOf(true));
        NativeLibLoader.load("tffont2", Boolean.valueOf(true));
        NativeLibLoader.load("tfimage", Boolean.valueOf(true));
        NativeLibLoader.load("hncimageEffects", Boolean.valueOf(true));
        // Each library is loaded with the same Boolean argument, in the order listed, as part of
        // one static block.
        NativeLibLoader.load("TfoWrite", Boolean.valueOf(true));
    }

    /**
     * Clears the popup-keyboard flag and the pending reopen intent. The field initialisers set
     * everything else.
     */
    public WriteBufferedBitmapEditorActivity() {
        this.mKeyboardIsClosedOpenSpopup = false;
        this.reopenIntent = null;
    }

    /**
     * Attaches the listener that keeps mShowingKeyboard up to date. Only called through
     * initSoftKeyboardListener, so it is attached once per instance. Example: display height 1920,
     * root height 1920, main layout 1100, no bars or finder. fitsDisplay is false, shrunkHeight is
     * 820 and threshold is 0, so the keyboard counts as shown on both phone (>1) and tablet
     * (>100).
     */
    private void checkShowingKeyboard() {
        // The listener is attached to the main editor layout, and the closure keeps this view to
        // measure it on every layout pass.
        final View mainLayout = findViewById(R.id.write_editor_main_layout);
        this.mRootViewHeight = -1;
        // Infers whether the soft keyboard is shown from how much the root view has shrunk.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isNormalWindow = SamsungUtils.isNormalWindow();
                boolean isAllowMultiWindow = SamsungUtils.isAllowMultiWindow(WriteBufferedBitmapEditorActivity.this, mainLayout);
                // height is the whole window's root view and measuredHeight is just the editor
                // layout, so their difference is what the keyboard, bars and finder take up.
                int height = mainLayout.getRootView().getMeasuredHeight();
                int measuredHeight = mainLayout.getMeasuredHeight();
                boolean isShowing = WriteBufferedBitmapEditorActivity.this.getActionBar().isShowing();
                boolean isFullScreen = WriteBufferedBitmapEditorActivity.this.fullScreener.isFullScreenEnabled();
                // The action bar height is counted only while the bar is showing and full-screen
                // is enabled; otherwise it is 0.
                int actionBarHeight = (!isShowing || !isFullScreen) ? 0 : WriteBufferedBitmapEditorActivity.this.getActionBar().getHeight();
                // The status bar is counted under the same conditions, and only in a normal
                // (non-multi) window.
                int statusBarHeight = (!isShowing || !isFullScreen || !isNormalWindow) ? 0 : DateFormatUtil.getStatusBarHeight(WriteBufferedBitmapEditorActivity.this);
                // displaySize[1] is compared with the root height in pixels to tell a root cut
                // short by the system from one that fills the display.
                float[] displaySize = DateFormatUtil.getDisplaySize(WriteBufferedBitmapEditorActivity.this);
                TFMWriteEditorUIManager writeUIManager = WriteBufferedBitmapEditorActivity.this.getWriteUIManager();
                // The finder's height counts only when the finder is enabled and its view exists;
                // otherwise it adds 0 to the threshold.
                int finderViewHeight = (writeUIManager == null || !writeUIManager.isFinderView() || writeUIManager.getFinderView() == null) ? 0 : writeUIManager.getFinderView().getMeasuredHeight();
                boolean fitsDisplay;
                // The root view is shorter than the display. It "fits" when content plus bars fill
                // the root exactly, or the root equals the display minus the status bar. In that
                // case the status bar is already excluded and is dropped from the threshold.
                if (displaySize[1] > ((float) height)) {
                    fitsDisplay = (height - actionBarHeight) - finderViewHeight == measuredHeight
                            || displaySize[1] - ((float) statusBarHeight) == ((float) height);
                    if (fitsDisplay) {
                        statusBarHeight = 0;
                    }
                } else {
                    // A root at least as tall as the display never fits, so no baseline is stored
                    // and the live root height is used instead.
                    fitsDisplay = false;
                }
                // The baseline is captured only on the first fitting layout, so later layouts
                // measure the shrink against the unshrunk height.
                if (fitsDisplay && WriteBufferedBitmapEditorActivity.this.mRootViewHeight == -1) {
                    WriteBufferedBitmapEditorActivity.this.mRootViewHeight = (int) (displaySize[1] - ((float) statusBarHeight));
                }
                int shrunkHeight;
                if (fitsDisplay) {
                    shrunkHeight = WriteBufferedBitmapEditorActivity.this.mRootViewHeight;
                } else {
                    shrunkHeight = height;
                }
                // shrunkHeight is now the number of pixels the main layout has lost.
                shrunkHeight -= measuredHeight;
                // Example: a phone with a 150 px action bar shown in full-screen, the status bar
                // dropped because the root fits, and no finder gives a threshold of 150. The
                // keyboard then counts as shown once the layout has lost more than 151 px.
                int threshold = (actionBarHeight + statusBarHeight) + finderViewHeight;
                // Tablets need more than 100 px beyond the bars, phones more than 1 px. On a phone
                // with an S-popup showing the flag is forced false. In a multi-window phone layout
                // it is left unchanged.
                if (DateFormatUtil.isTablet((Context) WriteBufferedBitmapEditorActivity.this)) {
                    WriteBufferedBitmapEditorActivity.mShowingKeyboard = shrunkHeight > threshold + 100;
                } else if (WriteBufferedBitmapEditorActivity.this.getWriteUIManager().isShowSPopup()) {
                    WriteBufferedBitmapEditorActivity.mShowingKeyboard = false;
                } else if (!isAllowMultiWindow) {
                    WriteBufferedBitmapEditorActivity.mShowingKeyboard = shrunkHeight > threshold + 1;
                }
            }
        });
    }

    /**
     * Back-key chain. Closes one UI layer per press in this order: multi-select gallery back to
     * single, S-popup, finder, print preview, full-screen, crop tracker. Returns false only when
     * nothing was open.
     */
    private boolean closeUIComponent() {
        // Both managers are read through a cast to WriteEditorUIManager, so mWriteUIManager must
        // be that type whenever the back key is handled.
        PopupManager sPopupManager = ((WriteEditorUIManager) this.mWriteUIManager).getSPopupManager();
        WriteEditorSPopupHandler sPopupHandler = ((WriteEditorUIManager) this.mWriteUIManager).getSPopupHandler();
        if (sPopupHandler != null) {
            ObjectPropertiesSPopup objectPropertiesSopUp = sPopupHandler.getObjectPropertiesSopUp();
            if (objectPropertiesSopUp != null) {
                ObjectPropertiesTab objectPropertiesTab = objectPropertiesSopUp.getObjectPropertiesTab();
                if (objectPropertiesTab != null) {
                    InsertObjectTab insertObjectTab = objectPropertiesTab.getInsertObjectTab();
                    if (insertObjectTab != null) {
                        GalleryItem galleryItem = insertObjectTab.getGalleryItem();
                        // Only a shown gallery in multi-select mode is reset. A hidden gallery, or
                        // one in single mode, falls through to the popup check on the same press.
                        if (galleryItem != null && galleryItem.getView() != null && galleryItem.getView().isShown() && galleryItem.getMode() == GalleryItem$Mode.MULTI) {
                            galleryItem.resetToSingle();
                            return true;
                        }
                    }
                }
            }
        }
        // A showing S-popup is the next layer closed. The finder and later layers wait for another
        // back press.
        if (sPopupManager != null && sPopupManager.isShowing()) {
            sPopupManager.dismiss();
            return true;
        }
        // The finder is only closed when it is enabled and visible. GONE also frees its layout
        // space.
        if (this.mWriteUIManager.isFinderView()) {
            FinderView finderView = this.mWriteUIManager.getFinderView();
            if (finderView.getVisibility() == View.VISIBLE) {
                finderView.setVisibility(View.GONE);
                return true;
            }
        }
        // In print preview, the exit action is performed and the press is consumed, whatever the
        // full-screen state.
        if (this.isPrintPreviewMode) {
            this.mWriteActionManager.performAction(WriteViewerActionID.write_action_print_preview_exit);
            return true;
        } else if (!isToggleFullScreenByBackKey() || !isFullScreenMode()) {
            WriteCropTracker cropTracker = getWriteView().getCropTracker();
            // The tracker counts as open only when it exists, is visible and has a target.
            // Otherwise false lets the default back handling run.
            if (cropTracker == null || !cropTracker.isVisible() || cropTracker.getTarget() == null) {
                return false;
            }
            cropTracker.resetTracker();
            cropTracker.setVisible(false);
            return true;
        } else {
            setFullScreenMode(false);
            return true;
        }
    }

    /**
     * Rewrites the primary clip only when at least one text item carries this activity's internal
     * annotation. Annotated items become plain copies of their text (toString() drops any spans).
     * Other items and the description are kept. With no annotated item, the clipboard is left
     * untouched.
     */
    private void initInternalClipData() {
        // Called on the UI thread from onReadyInternalClip, after the engine reports an internal
        // clip.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipDescription description = primaryClip.getDescription();
            // Clips whose description lacks text/plain are left as they are, even if they carry an
            // annotation.
            if (description.hasMimeType("text/plain")) {
                int itemCount = primaryClip.getItemCount();
                boolean hasInternalAnnotation = false;
                // The loop does not stop at the first match. It only records whether any item
                // carries an annotation for this activity's class name.
                for (int i = 0; i < itemCount; i++) {
                    if (WriteUtils.hasInternalAnnotation(primaryClip.getItemAt(i).getText(), getComponentName().getClassName())) {
                        hasInternalAnnotation = true;
                    }
                }
                if (hasInternalAnnotation) {
                    ClipData clipData = null;
                    itemCount = primaryClip.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        ClipData.Item itemAt = primaryClip.getItemAt(i);
                        CharSequence text = itemAt.getText();
                        if (WriteUtils.hasInternalAnnotation(text, getComponentName().getClassName())) {
                            // The first item builds the new ClipData with the original
                            // description, and each later item is appended, so item order is kept.
                            if (clipData == null) {
                                ClipData.Item item = new ClipData.Item(text.toString());
                                clipData = new ClipData(description, item);
                            } else {
                                clipData.addItem(new ClipData.Item(text.toString()));
                            }
                        } else if (clipData == null) {
                            // Items without the annotation are passed on as the same Item objects,
                            // including any URI or intent they hold.
                            clipData = new ClipData(description, itemAt);
                        } else {
                            clipData.addItem(itemAt);
                        }
                    }
                    // Replacing the primary clip notifies the primary-clip listeners, including
                    // clipListener added in onCreate.
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        }
    }

    /**
     * Returns false when the font tables cannot be set up. In that case this activity finishes and
     * InitializeFontActivity is started with the callback file path and storage path. onCreate
     * then skips the rest of its setup. Launch failures are only printed.
     */
    private boolean initializeFont() {
        // The extracter singleton is created with this activity as its context only when none
        // exists yet. Later calls keep the existing one.
        if (AndroidFontExtracter.getInstance() == null) {
            AndroidFontExtracter.setInstance(new AndroidFontExtracter(this));
        }
        // The trailing '/' makes this a directory prefix for initializeForWrite.
        String storagePath = StorageUtil.getStoragePath() + "/";
        Log.d(TAG, "initializeForWrite(str) start.. with str: " + storagePath);
        boolean initializeForWrite = AndroidFontManager.initializeForWrite(storagePath);
        Log.d(TAG, "initializeForWrite(str) finished.. with: " + initializeForWrite);
        // The outcome is also stored in the inherited mInitFont field before the check below.
        this.mInitFont = initializeForWrite;
        if (!initializeForWrite) {
            Intent intent = new Intent(this, InitializeFontActivity.class);
            // The font activity gets every extra of the launch intent, plus this class to call
            // back, the document path from getCallbackPath and the storage path. getCallbackPath
            // may copy a content URI to a temp file first.
            intent.putExtras(getIntent());
            intent.putExtra("callback_package_name", WriteBufferedBitmapEditorActivity.class);
            intent.putExtra("callback_filePath", getCallbackPath());
            intent.putExtra("storage_path", storagePath);
            try {
                // finish runs before startActivity inside one try, so an exception from either is
                // printed and the method still returns false.
                finish();
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return initializeForWrite;
    }

    /**
     * Sets both entries to the current value, so the next comparison sees no transition until the
     * configuration changes again.
     */
    private void invalidateHardKeyboardStatus() {
        // Called from toggleSoftInput after it has acted on the stored transition.
        this.mHardKeyboardHidden[0] = this.mHardKeyboardHidden[1] = getResources().getConfiguration().hardKeyboardHidden;
    }

    /**
     * Copies the content behind uri into a new temp file under the storage path's tmp directory
     * and returns the file's absolute path, or null on any IOException. The prefix is the whole
     * URI string with each '/' replaced by '_', and the suffix comes from getSuffixFromMimeType,
     * so a null type gives ".docx". The result of mkdir is not checked, so an existing tmp
     * directory is simply reused. Both streams are closed by try-with-resources before the path is
     * returned.
     */
    private String saveFileFromContentProvider(Uri uri, String mimeType) {
        File file = new File(getFileStoragePath(), "tmp");
        file.mkdir();
        String prefix = uri.toString().replace('/', '_');
        String suffixFromMimeType = getSuffixFromMimeType(mimeType);
        try {
            // createTempFile puts generated characters between prefix and suffix, so copying the
            // same URI twice gives two distinct files.
            File tempFile = File.createTempFile(prefix, suffixFromMimeType, file);
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 OutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                IoUtils.copy(inputStream, fileOutputStream);
            }
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Save and Save As both go to WriteBackupDialogListener; Discard only closes the dialog. The
     * message is added only when a session manager exists.
     */
    private void showConfirmToSaveBeforeReopenDialog() {
        DialogInterface.OnClickListener wriGeneralListener = new WriteBackupDialogListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_write_app_name);
        DocumentSessionManager documentSessionManager = getDocumentSessionManager();
        if (documentSessionManager != null) {
            // The session's file name fills the placeholder in the message resource.
            builder.setMessage(getString(R.string.drm_str_wri_dlg_content, new Object[]{documentSessionManager.getFilename()}));
        }
        builder.setPositiveButton(R.string.str_wri_dlg_btn_save, wriGeneralListener);
        builder.setNeutralButton(R.string.str_wri_dlg_btn_save_as, wriGeneralListener);
        // Discard has a null listener, so the dialog just closes and reopenIntent stays set.
        builder.setNegativeButton(R.string.str_wri_dlg_btn_discard, null);
        builder.show();
    }

    /**
     * Shifts the current value into the previous slot. Does nothing until onCreate has allocated
     * the array.
     */
    private void updateHardKeyboardStatus(Configuration configuration) {
        if (this.mHardKeyboardHidden != null) {
            this.mHardKeyboardHidden[0] = this.mHardKeyboardHidden[1];
            // Example: from [1, 1], a configuration with hardKeyboardHidden 2 gives [1, 2], which
            // toggleSoftInput reads as the keyboard having just been hidden.
            this.mHardKeyboardHidden[1] = configuration.hardKeyboardHidden;
        }
    }

    /**
     * With no selected target, a pending candidate is promoted to the target before trackers are
     * refreshed and shown.
     */
    final void updateShapeTracker() {
        WriteEditorView writeEditorView = getWriteView();
        if (writeEditorView != null) {
            WriteMultiShapeBoundsHandler multiShapeBoundsHandler = writeEditorView.getMultiShapeBoundsHandler();
            // Also posted from onFilterEnded once a document loads, so a shape picked as a
            // candidate during loading becomes the selection.
            if (multiShapeBoundsHandler.countTargets() == 0 && multiShapeBoundsHandler.getCandidate() != null) {
                multiShapeBoundsHandler.setTarget(multiShapeBoundsHandler.getCandidate());
                multiShapeBoundsHandler.setCandidate(null);
            }
            if (multiShapeBoundsHandler.countTargets() > 0) {
                // updateTracker runs only with at least one target, but tracker visibility is
                // switched on in both cases.
                multiShapeBoundsHandler.updateTracker();
            }
            writeEditorView.setVisibleTrackers(true);
        }
    }

    @Override
    public void changeColor(int actionId, int colorType, Intent intent) {
        // A missing color extra gives -1, and that value is passed on unchanged.
        int color = intent.getIntExtra("color", -1);
        // Fill color goes through the action performer with this activity as context. Every other
        // color action goes to the action manager with the color as its argument.
        if (actionId == R.id.action_fill_color) {
            getActionPerformer().performActionWithExtras(this, Integer.valueOf(color), actionId);
            return;
        }
        this.mWriteActionManager.performAction(actionId, Integer.valueOf(color));
    }

    @Override
    protected ActionPerformer createActionPerformer() {
        return new WriteActionPerformer();
    }

    @Override
    public IWriteContextMenuHandler createContextMenuHandler() {
        return new TFMWriteEditorContextMenuHandler(this);
    }

    @Override
    protected WriteEventHandler createEventHandler(WriteInterface writeInterface) {
        // The controller gets the main, scroll and preview views. The extended-view handler and
        // the edit handler both work on the main view, and all of them get this activity twice, as
        // activity and as container.
        WriteEventController writeEventController = new WriteEventController(writeInterface, this, this, this.writeView, this.writeScrollView, this.writePreviewView);
        writeEventController.setExtendedViewEventHandler(new WriteExtendedViewEventHandler(writeInterface, this, this, this.writeView));
        TFMWriteEditEventHandler editEventHandler = new TFMWriteEditEventHandler(writeInterface, this, this, this.writeView);
        ((WriteScrollView) findViewById(R.id.write_scroll_view)).addFastScrollListener(editEventHandler);
        writeEventController.setEditEventHandler(editEventHandler);
        // the pen: strokes on the recognize panel (shown by its toggle) are read as the edit handler's gestures
        if (this.recognizeView == null) {
            // Only the first call creates the view and sets the toggle's click listener. Later
            // calls keep both and only rebind the recognize listener and the gesture button.
            this.recognizeView = new RecognizeView(this);
            ((ViewGroup) findViewById(R.id.write_recognize_view)).addView(this.recognizeView);
            findViewById(R.id.write_recognize_toggle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle sends this fixed action id to the action manager rather than
                    // switching the view itself.
                    WriteBufferedBitmapEditorActivity.this.mWriteActionManager.performAction(8888245);
                }
            });
        }
        this.recognizeView.setRecognizeListener(editEventHandler);
        // The view is set to gesture recognition each time, so strokes reach the edit handler as
        // gestures.
        this.recognizeView.setRecognizeViewType(RecognizeType.RECOG_GESTURE);
        editEventHandler.setGestureButton(findViewById(R.id.write_recognize_toggle));
        // The controller starts in mode 1. onConfigurationChanged and the scribble pad path handle
        // mode 3 separately.
        writeEventController.setMode((byte) 1);
        // getScribblePadHandler returns the handler built in onCreate, which the scribble pad
        // event handler then wraps.
        writeEventController.setScribblePadEventHandler(new WriteScribblePadEventHandler(this, (WriteScribblePadHandler) getScribblePadHandler()));
        addExternalKeyboardListener(editEventHandler);
        // The edit handler is registered for external keyboard events before
        // prepareExternalKeyboard runs.
        prepareExternalKeyboard();
        return writeEventController;
    }

    @Override
    protected IWriteUIManager createUIManager() {
        return new TFMWriteEditorUIManager(this);
    }

    @Override
    protected IWriteActionManager createWriteAcionManager() {
        return new TFMWriteEditorActionManager(this, this.writeInterface);
    }

    @Override
    protected IWriteStatusManager createWriteStatusManager() {
        return new TFMWriteEditorStatusManager(this, this.writeInterface);
    }

    public void deRegisterIdleTimer(int autoSaveType) {
        // Passes straight to autoSaveHelper, so it needs onCreate's setup to have run.
        this.autoSaveHelper.deRegisterIdleTimer(autoSaveType);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Every key down rewrites the flag, so a back release only counts if the most recent
            // key down was back.
            this.mBackpressed = keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK;
        }
        // On back-key release with an S-popup showing, dismissing it consumes the event before
        // default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && this.mBackpressed) {
            PopupManager sPopupManager = getWriteUIManager().getSPopupManager();
            if (sPopupManager.isShowing()) {
                sPopupManager.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Closes the editor without asking to save (the save that asked for it is done). A pending
     * reopen intent is then started.
     */
    void doQuitByForce() {
        // The load state is reset to 0 before quitting, so later save callbacks no longer read it
        // as quit-after-save.
        setLoadState(0);
        if (this.documentSessionManager != null) {
            // Clearing the modified flag lets later checks, such as the auto-save test in onStop,
            // treat the document as saved.
            this.documentSessionManager.setModified(false);
        }
        Intent intent = this.reopenIntent;
        // The field is cleared before use, so a second call finishes the activity instead of
        // starting the same intent again.
        this.reopenIntent = null;
        if (intent != null) {
            redirectIntent(intent);
        } else {
            finish();
        }
    }

    public String getCallbackPath() {
        String filePath = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                if (data.getScheme().contentEquals("content")) {
                    if (data.getAuthority().equals("media")) {
                        // try-with-resources closes the cursor after the first row is read, and
                        // also when the query result is null.
                        try (Cursor query = getContentResolver().query(data, null, null, null, null)) {
                            if (query != null && query.getCount() > 0) {
                                // The cursor starts before the first row, so moveToNext moves onto
                                // it.
                                query.moveToNext();
                                filePath = query.getString(query.getColumnIndex("_data"));
                            }
                        }
                    } else {
                        filePath = saveFileFromContentProvider(data, getIntent().getType());
                    }
                } else {
                    filePath = data.getPath();
                }
            }
        }
        return filePath;
    }

    @Override
    public int getDocType() {
        // Passed as the docType argument to the engine's caret, display and comment calls
        // throughout this class.
        return 0;
    }

    @Override
    public WriteEventController getEventController() {
        // The cast holds because createEventHandler builds a WriteEventController. A handler of
        // any other type would throw ClassCastException.
        return (WriteEventController) getEventHandler();
    }

    @Override
    public String getFileStoragePath() {
        return StorageUtil.getStoragePath();
    }

    @Override
    public boolean getKeyboardIsClosedOpenSpopup() {
        return this.mKeyboardIsClosedOpenSpopup;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.write_buffered_bitmap_editor;
    }

    @Override
    protected int getMenuId() {
        return R.menu.write_editor_main;
    }

    @Override
    public PopupManager getSPopupManagerV2() {
        return getWriteUIManager().getSPopupManager();
    }

    @Override
    public ScribblePadHandler getScribblePadHandler() {
        return this.scribblePadHandler;
    }

    /**
     * Returns the shared CVHostControlShape wrapping the chart host control of the active shape.
     * Each call rebinds the same instance. Returns null when nothing is active or the id has no
     * host control.
     */
    @Override
    public IShape getSelectedShape() {
        ShapeInfo activeTarget = ((WriteEditorView) this.writeView).getMultiShapeBoundsHandler().getActiveTarget();
        if (activeTarget != null) {
            HostControl hostControl = ChartObjectUtils.findById(activeTarget.mId);
            if (hostControl != null) {
                if (this.mCVHostControlShape == null) {
                    this.mCVHostControlShape = new CVHostControlShape();
                }
                this.mCVHostControlShape.setHostControl(hostControl);
                return this.mCVHostControlShape;
            }
        }
        return null;
    }

    @Override
    public boolean getShowingKeyboard() {
        return mShowingKeyboard;
    }

    /**
     * Falls back to ".docx" for null or unmatched types. The template check follows the document
     * check, and "msword" is tested before "vnd.ms-word". For example, "application/msword" gives
     * ".doc" and "application/rtf" gives ".rtf".
     */
    public String getSuffixFromMimeType(String mimeType) {
        return mimeType == null ? ".docx" : mimeType.contains("openxmlformats-officedocument.wordprocessingml.document") ? ".docx" : mimeType.contains("openxmlformats-officedocument.wordprocessingml.template") ? ".dotx" : mimeType.contains("text/plain") ? ".txt" : mimeType.contains("rtf") ? ".rtf" : mimeType.contains("msword") ? ".doc" : mimeType.contains("vnd.ms-word") ? ".dot" : ".docx";
    }

    @Override
    public int getType() {
        // A fixed type value returned for this activity.
        return 2;
    }

    @Override
    public TFMWriteEditorActionManager getWriteActionManager() {
        // Narrows the inherited getter to the type built by createWriteAcionManager. The status,
        // UI and view getters below narrow to the types their factories and layout build in the
        // same way.
        return (TFMWriteEditorActionManager) super.getWriteActionManager();
    }

    @Override
    public TFMWriteEditorStatusManager getWriteStatusManager() {
        return (TFMWriteEditorStatusManager) super.getWriteStatusManager();
    }

    @Override
    public TFMWriteEditorUIManager getWriteUIManager() {
        return (TFMWriteEditorUIManager) super.getWriteUIManager();
    }

    @Override
    public WriteEditorView getWriteView() {
        return (WriteEditorView) super.getWriteView();
    }

    @Override
    protected void handleFindKey() {
        // Nothing happens unless a non-empty pending find key exists.
        if (this.mFindKey != null && !this.mFindKey.isEmpty()) {
            FinderView finderView = getWriteUIManager().getFinderView();
            finderView.setReplaceMode(false);
            // The finder is shown in find-only mode with the keyword filled in before the engine
            // search runs.
            finderView.setVisibility(View.VISIBLE, false);
            finderView.setFindKeywordText(this.mFindKey);
            // The engine searches from the current document with fixed flags; the view is redrawn
            // afterwards rather than by the finder.
            this.writeInterface.find(getDocId(), this.mFindKey, false, false, 3);
            int currentPage = this.writeInterface.getCurrentPage(getDocId());
            // The page found by the search is read back and set again, then the view is
            // invalidated so that page is drawn.
            this.writeInterface.changePage(getDocId(), currentPage);
            this.writeView.invalidate();
        }
    }

    @Override
    public void handleFinderViewEditTextFocusChanged(boolean hasFocus) {
        Caret caret = getWriteView().getCaret();
        WriteCaretView caretView = this.writeView.getCaretView();
        if (caret != null && this.writeView != null) {
            // The caret handler is hidden while the finder's edit text has focus and shown again
            // when it loses focus.
            this.writeView.setCaretHandlerVisible(!hasFocus);
            if (hasFocus) {
                // Blinking stops while the finder has focus, and the caret view is redrawn when
                // the caret still reports active.
                caret.stop();
                if (caret.isActive() && caretView != null) {
                    caretView.invalidate();
                }
            } else if (!caret.isActive()) {
                // Restarted only when it is not already running, so repeated focus losses don't
                // start it twice.
                caret.start();
            }
        }
    }

    @Override
    public void hideSoftKeyboard(Runnable runnable) {
        super.hideSoftKeyboard(runnable);
    }

    @Override
    public void initSoftKeyboardListener() {
        if (!this.initKeyboardListner) {
            this.initKeyboardListner = true;
            checkShowingKeyboard();
        }
    }

    @Override
    protected void initStatically() {
        super.initStatically();
        // Chart importer and exporter instances are built with the application context rather than
        // this activity.
        NativeWriteChartImporter.newInstance(getApplicationContext());
        NativeWriteChartExporter.newInstance(getApplicationContext());
    }

    @Override
    protected void initWriteView() {
        super.initWriteView();
        WriteEditorView writeEditorView = (WriteEditorView) this.writeView;
        // The caret must exist before the caret view below is bound to it.
        writeEditorView.createCaret();
        if (useCaretView()) {
            // useCaretView returns true, so the engine's own caret drawing is turned off and
            // WriteCaretView draws the caret from the engine's state instead.
            this.writeInterface.setDisplayCaret(getDocType(), getDocId(), false);
            WriteCaretView writeCaretView = (WriteCaretView) findViewById(R.id.caret_view);
            writeCaretView.setWriteInterface(this.writeInterface);
            writeCaretView.setCaret(writeEditorView.getCaret());
            writeEditorView.setCaretView(writeCaretView);
        } else {
            this.writeInterface.setDisplayCaret(getDocType(), getDocId(), true);
        }
    }

    @Override
    public boolean isEditor() {
        return true;
    }

    @Override
    protected void notifyHardKeyboardAttached() {
        super.notifyHardKeyboardAttached();
    }

    @Override
    protected void notifyHardKeyboardDetached() {
        super.notifyHardKeyboardDetached();
    }

    @Override
    public void onActionErrorHappened(final int actionId, int errorCode) {
        // The dialog is built on the UI thread and skipped once the activity is finishing or
        // destroyed. Only action id 200018 shows a dialog; every other id returns without effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!WriteBufferedBitmapEditorActivity.this.isDestroyed() && !WriteBufferedBitmapEditorActivity.this.isFinishing()) {
                    switch (actionId) {
                        case 200018:
                            AlertDialog.Builder builder = new AlertDialog.Builder(WriteBufferedBitmapEditorActivity.this);
                            builder.setTitle(R.string.str_wri_title_error_message);
                            builder.setMessage(R.string.str_wri_dialog_cancel_save_notice);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.create().show();
                            return;
                        default:
                            return;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A true result from stopping text-to-speech consumes the press. Otherwise the helper sees
        // it, then one UI layer is closed, and the default back handling runs only when nothing
        // was open.
        if (!this.mWriteActionManager.getTtsHelper().stop()) {
            this.mALCHelper.onBackPressed();
            if (!closeUIComponent()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onChartLoaded() {
        // The base handling runs first, then the event controller is told, in the same order for
        // loading below.
        super.onChartLoaded();
        ((WriteEventController) getEventHandler()).onChartLoaded();
    }

    @Override
    public void onChartLoading() {
        super.onChartLoading();
        ((WriteEventController) getEventHandler()).onChartLoading();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TFMWriteEditorUIManager writeUIManager = getWriteUIManager();
        // The UI manager adapts first, then the hard-keyboard history is shifted so
        // toggleSoftInput can detect a hide.
        writeUIManager.onConfigurationChanged(configuration);
        updateHardKeyboardStatus(configuration);
        // Caret bounds are refreshed here so onSizeChanged, which follows the resize, can decide
        // whether to bring the caret back into view.
        this.writeInterface.getCaretBounds(getDocType(), getDocId(), this.mCaretBounds);
        // The on-screen keyboard button is shown only while the hardware keyboard is hidden.
        if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            writeUIManager.setKeyboardButtonVisibility(true);
        } else {
            writeUIManager.setKeyboardButtonVisibility(false);
        }
        WriteEventController eventController = getEventController();
        // In mode 3 the free-drawing UI and the scribble pad handler adapt to the new
        // configuration; other modes skip this.
        if (eventController != null && eventController.getMode() == (byte) 3) {
            ((WriteEditorActionManager) this.mWriteActionManager).getFreeDrawingAction().configurationChangeUI();
            WriteScribblePadEventHandler scribblePadEventHandler = eventController.getScribblePadEventHandler();
            if (scribblePadEventHandler != null) {
                scribblePadEventHandler.onConfigurationChanged(configuration);
            }
        }
        // Runs only on an actual orientation change. On phones outside the scribble mode, portrait
        // (1) with an S-popup showing reserves a bottom margin of the popup height; otherwise the
        // margin is cleared. The full-screen refresh waits 500 ms.
        if (this.mOrientation != configuration.orientation) {
            this.mOrientation = configuration.orientation;
            if (!DateFormatUtil.isTablet((Context) this) && eventController.getMode() != (byte) 3) {
                if (this.mOrientation == 1 && getWriteUIManager().getSPopupManager().isShowing()) {
                    setShowUiMainLayoutMargin(0, 0, 0, ColorUtil.getSPopupHeight(this));
                    View mainLayout = findViewById(R.id.alc_main_layout);
                    if (mainLayout != null) {
                        mainLayout.requestLayout();
                    }
                } else {
                    setShowUiMainLayoutMargin(0, 0, 0, 0);
                    View mainLayout = findViewById(R.id.alc_main_layout);
                    if (mainLayout != null) {
                        mainLayout.requestLayout();
                    }
                }
            }
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WriteBufferedBitmapEditorActivity.this.fullScreener.refresh();
                }
            }, 500);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (initializeFont()) {
            try {
                // The flag decides whether onMovedBy forces a scroll-view redraw.
                this.mHardwareAccelerated = (getPackageManager().getActivityInfo(getComponentName(), 0).flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("WriteViewerActivity", e.getMessage(), e);
            }
            // The view's input connection is created here so input method text reaches the engine
            // through WriteInputConnection; onStop later resets its selection.
            WriteInputConnection writeInputConnection = new WriteInputConnection(getWriteView());
            getWriteView().setInputConnection(writeInputConnection);
            // The scribble pad handler needs the engine interface before createEventHandler wraps
            // it.
            this.scribblePadHandler = new WriteScribblePadHandler(this);
            this.scribblePadHandler.setWriteInterface(this.writeInterface);
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            // Defaults are written only when absent, so user choices survive: tooltips on, idle
            // auto-save 300. commit() writes synchronously.
            if (!defaultSharedPreferences.contains("write_pref_key_show_shape_tooltip")) {
                edit.putBoolean("write_pref_key_show_shape_tooltip", true);
            }
            if (!defaultSharedPreferences.contains("write_pref_key_idle_time_auto_save")) {
                edit.putInt("write_pref_key_idle_time_auto_save", 300);
            }
            edit.commit();
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The listener gets this activity and is kept in clipListener so onDestroy can remove
            // it.
            this.clipListener = new WriteClipChangedListener(this);
            clipboardManager.addPrimaryClipChangedListener(this.clipListener);
            // Both slots start at the current value, so no transition is seen until a
            // configuration change shifts them.
            this.mHardKeyboardHidden = new int[2];
            this.mHardKeyboardHidden[0] = getResources().getConfiguration().hardKeyboardHidden;
            this.mHardKeyboardHidden[1] = this.mHardKeyboardHidden[0];
            this.autoSaveHelper = new AutoSaveHandler(this);
            // The drop handler is set up on the main view right away, and no reference to it is
            // kept here.
            new MultiWindowDropHandler(this, this.writeView).init();
            // The font list is reset once the font tables are known to be ready.
            WriteEditorUtil.resetFontList();
            // After any decor layout change, a showing finder popup is re-anchored 100 ms later.
            // In PopupWindow.update, -1 keeps the current width and height.
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    TFMWriteEditorUIManager writeUIManager = WriteBufferedBitmapEditorActivity.this.getWriteUIManager();
                    if (writeUIManager != null && writeUIManager.isInitFinerView()) {
                        final FinderView finderView = writeUIManager.getFinderView();
                        if (finderView != null && finderView.getPopupWindow() != null && finderView.getPopupWindow().isShowing() && finderView.getPopupAnchor() != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finderView.getPopupWindow().update(finderView.getPopupAnchor(), -1, -1);
                                }
                            }, 100);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog;
        switch (id) {
            // Only the reopen dialog id is built here, and any exception while building falls back
            // to the base dialog.
            case DIALOG_CONFIRM_TO_SAVE_BEFORE_REOPEN:
                Log.e(TAG, "onCreateDialog() : 1");
                try {
                    DialogInterface.OnClickListener wriGeneralListener = new WriteBackupDialogListener(this);
                    Log.e(TAG, "onCreateDialog() : 2");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    Log.e(TAG, "onCreateDialog() : 3");
                    builder.setTitle(R.string.str_write_app_name);
                    DocumentSessionManager documentSessionManager = getDocumentSessionManager();
                    if (documentSessionManager != null) {
                        String filename = documentSessionManager.getFilename();
                        // Unlike showConfirmToSaveBeforeReopenDialog, a null filename leaves out
                        // the message instead of formatting it.
                        if (filename != null) {
                            builder.setMessage(getString(R.string.drm_str_wri_dlg_content, new Object[]{filename}));
                            Log.e(TAG, "onCreateDialog() : 4");
                        }
                    }
                    builder.setPositiveButton(R.string.str_wri_dlg_btn_save, wriGeneralListener);
                    builder.setNeutralButton(R.string.str_wri_dlg_btn_save_as, wriGeneralListener);
                    builder.setNegativeButton(R.string.str_wri_dlg_btn_discard, null);
                    Log.e(TAG, "onCreateDialog() : 5");
                    // The dialog is created but not shown; the activity's dialog handling shows
                    // it.
                    dialog = builder.create();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog = super.onCreateDialog(id, bundle);
                    break;
                }
            default:
                dialog = super.onCreateDialog(id, bundle);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognize view is released after the base onDestroy.
        if (this.recognizeView != null) {
            this.recognizeView.release();
            this.recognizeView = null;
        }
        if (this.writeInterface != null) {
            // The open count is read before closeCurrentDocument, so it includes the document
            // being closed.
            int documentOpenCount = this.writeInterface.getDocumentOpenCount();
            closeCurrentDocument();
            if (documentOpenCount < MAX_DOCUMENT_OPEN_COUNT_ON_THREAD) {
                boolean initializedFontTable = this.initializedFontTable;
            }
        }
        if (getEventHandler() != null) {
            // The event controller gets its own destroy call after the document is closed.
            getEventHandler().onDestroy();
        }
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(this.clipListener);
    }

    @Override
    public void onDocumentModified() {
        super.onDocumentModified();
        // Every edit moves the idle auto-save timer forward from the current time, so a save only
        // fires after a pause in editing.
        this.autoSaveHelper.rescheduleIdleTimer(System.currentTimeMillis(), AutoSaveHandler.TYPE_IDLE);
        FindContext findContext = getWriteActionManager().getFindContext();
        if (findContext.isEnabled()) {
            FinderView finderView = this.mWriteUIManager.getFinderView();
            // Stale find results are dropped unless the change comes from a replace, so Find Next
            // stays disabled until a new search runs.
            if (!this.onReplace && finderView != null && finderView.getVisibility() == View.VISIBLE) {
                findContext.clearResult();
                finderView.getFindNextButton().setEnabled(false);
                finderView.setTextFinded(false);
            }
        }
    }

    @Override
    public void onFilterEnded(int filterType, int docType, int docId, int result) {
        super.onFilterEnded(filterType, docType, docId, result);
        // Only filter type 0 with result 0 updates trackers and sets the view background.
        // setFiltering(false) runs for every result.
        if (filterType == 0 && result == 0) {
            // Posted so the tracker update runs after this callback has returned, on the handler's
            // thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    WriteBufferedBitmapEditorActivity.this.updateShapeTracker();
                }
            });
            this.writeInterface.setDocumentViewBackgroundColor(docType, docId, -4079167);
        }
        setFiltering(false);
    }

    @Override
    public void onLayoutEnded(int docType, int docId) {
        super.onLayoutEnded(docType, docId);
        // 100 ms after each layout, a reserved save-as-PDF job is posted once and cleared, and the
        // progress dialog shows the PDF message.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WriteBufferedBitmapEditorActivity.this.isDestroyed() && !WriteBufferedBitmapEditorActivity.this.isFinishing()) {
                    Runnable reserveSaveAsPdfRunnable = ((WriteEditorActionManager) WriteBufferedBitmapEditorActivity.this.mWriteActionManager).getReserveSaveAsPdfRunnable();
                    if (reserveSaveAsPdfRunnable != null) {
                        WriteBufferedBitmapEditorActivity.this.getHandler().post(reserveSaveAsPdfRunnable);
                        ((WriteEditorActionManager) WriteBufferedBitmapEditorActivity.this.mWriteActionManager).setReserveSaveAsPdfRunnable(null);
                        String message = WriteBufferedBitmapEditorActivity.this.getResources().getString(R.string.str_write_exp_txt_create_pdf);
                        if (WriteBufferedBitmapEditorActivity.this.mWriteUIManager != null) {
                            WriteBufferedBitmapEditorActivity.this.mWriteUIManager.handleProgressDlg(204, -1, message, false);
                        }
                    }
                }
            }
        }, 100);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // On phones any S-popup is dismissed. On every device a non-floating one is dismissed too,
        // so a phone can see two dismiss calls.
        if (!DateFormatUtil.isTablet((Context) this)) {
            getWriteUIManager().getSPopupHandler().getSPopupManager().dismiss();
        }
        WriteEditorUIManager writeUIManager = getWriteUIManager();
        if (!writeUIManager.getSPopupHandler().getSPopupManager().isFloating()) {
            writeUIManager.getSPopupHandler().getSPopupManager().dismiss();
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onMovedBy(float dx, float dy) {
        // Zero movement skips everything, including the base handling.
        if (!(dx == 0.0f && dy == 0.0f)) {
            super.onMovedBy(dx, dy);
            if (this.mHardwareAccelerated) {
                // invalidate is called directly only on the UI thread; from any other thread
                // postInvalidate queues the redraw.
                if (isUiThread()) {
                    if (this.writeScrollView != null) {
                        this.writeScrollView.invalidate();
                    }
                } else if (this.writeScrollView != null) {
                    this.writeScrollView.postInvalidate();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Uri data = intent.getData();
        // Nothing happens unless both intents carry data and a session exists, and the base
        // onNewIntent is not called in that case.
        if (data != null && getIntent() != null && getIntent().getData() != null && this.documentSessionManager != null) {
            boolean isSameTemplate;
            String newTemplateName = intent.getStringExtra("templatefile_name");
            String currentTemplateName = getIntent().getStringExtra("templatefile_name");
            // Template names match only when both are present and equal; one missing name counts
            // as a different template.
            if (newTemplateName == null || currentTemplateName == null) {
                isSameTemplate = false;
            } else {
                isSameTemplate = newTemplateName.equals(currentTemplateName);
            }
            boolean isNewFile = this.documentSessionManager.isNewFile();
            boolean isSamePath = data.getPath().equals(getIntent().getData().getPath());
            // Example: asking to reopen /docs/a.docx while that same path is open, not new and not
            // a template shows the toast. The same template path with the same template name does
            // too.
            if (isSamePath && !isNewFile && !this.documentSessionManager.isTemplateFile()
                    || isSamePath && this.documentSessionManager.isTemplateFile() && isSameTemplate) {
                getWriteUIManager().showToastMessage(getString(R.string.vo_doc_error_can_not_reopen_same_document));
            } else {
                // A save dialog still open from finishing is hidden and dropped before the reopen
                // goes ahead.
                if (this.finishSaveDialog != null) {
                    this.finishSaveDialog.hide();
                    this.finishSaveDialog = null;
                }
                // A modified document keeps the intent in reopenIntent and asks to save first, and
                // doQuitByForce redirects to it later. An unmodified one is redirected at once.
                if (this.documentSessionManager.isModified()) {
                    this.reopenIntent = intent;
                    showConfirmToSaveBeforeReopenDialog();
                } else {
                    super.onNewIntent(intent);
                    redirectIntent(intent);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar home item finishes the activity directly, bypassing closeUIComponent.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while finishing, so the engine and timers are not touched during teardown.
        if (!isFinishing()) {
            // Caret bounds are captured on pause so onSizeChanged can bring the caret into view
            // when the layout returns.
            this.writeInterface.getCaretBounds(getDocType(), getDocId(), this.mCaretBounds);
            getEventHandler().onPaused();
            // The idle timer is removed so no auto-save fires while paused.
            this.autoSaveHelper.deRegisterIdleTimer(AutoSaveHandler.TYPE_IDLE);
            TFMWriteEditorUIManager writeUIManager = getWriteUIManager();
            if (writeUIManager != null && writeUIManager.isInitFinerView()) {
                FinderView finderView = writeUIManager.getFinderView();
                if (finderView != null) {
                    PopupWindow window = finderView.getPopupWindow();
                    if (window != null && window.isShowing()) {
                        // A showing finder popup is dismissed so its window does not outlive the
                        // paused activity.
                        window.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onPostSave(int result) {
        super.onPostSave(result);
        // Result codes 10, 11 and 12 skip both the path-bar refresh and the quit-after-save step.
        if (result != 10 && result != 11 && result != 12) {
            mTargetPath.equals(getDocumentSessionManager().getFilePath());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the top and bottom file path bars are refreshed on the UI thread;
                    // either may be absent from the layout, so each is null-checked.
                    FilePathBarControl filePathBarControl = (FilePathBarControl) WriteBufferedBitmapEditorActivity.this.findViewById(R.id.txt_filepath_bottom);
                    if (filePathBarControl != null) {
                        filePathBarControl.updateUI();
                    }
                    filePathBarControl = (FilePathBarControl) WriteBufferedBitmapEditorActivity.this.findViewById(R.id.txt_filepath_top);
                    if (filePathBarControl != null) {
                        filePathBarControl.updateUI();
                    }
                }
            });
            // When the load state asks to quit after saving, the editor closes on the UI thread
            // and any pending reopen intent is started.
            if (getLoadState() == WriteBackupDialogListener.LOAD_STATE_QUIT_AFTER_SAVE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WriteBufferedBitmapEditorActivity.this.doQuitByForce();
                    }
                });
            }
        }
    }

    @Override
    public void onReadyInternalClip(int docType, int docId) {
        // Skipped during drag and drop; otherwise the clipboard rewrite runs on the UI thread.
        if (!this.dragNDrop) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WriteBufferedBitmapEditorActivity.this.initInternalClipData();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WriteEventHandler eventHandler = getEventHandler();
        // A missing handler is built again with the same factory used at setup.
        if (eventHandler == null) {
            eventHandler = createEventHandler(this.writeInterface);
        }
        if (eventHandler != null) {
            eventHandler.onResumed();
        } else {
            // With no handler at all, the process exits with status -1.
            System.exit(-1);
        }
    }

    @Override
    public void onSizeChanged() {
        boolean isCaretSelection = true;
        super.onSizeChanged();
        boolean hasCaretBounds;
        if (this.mCaretBounds.top == 0 && this.mCaretBounds.left == 0 && this.mCaretBounds.bottom == 0 && this.mCaretBounds.right == 0) {
            hasCaretBounds = false;
        } else {
            hasCaretBounds = true;
        }
        if (hasCaretBounds) {
            // Example: selection type 0 or 6 counts as a caret selection and posts a "bounds"
            // action with the current page. Any other type, such as 1, posts nothing.
            int selectionType = this.writeInterface.getSelectionType(getDocId());
            if (selectionType != 0) {
                if (selectionType != 6) {
                    isCaretSelection = false;
                }
            }
            if (isCaretSelection) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted, so the action runs after the size change has been handled, with
                        // the page read at that time.
                        WriteBufferedBitmapEditorActivity.this.getActionPerformer().performAction(WriteBufferedBitmapEditorActivity.this, new String[]{"bounds"}, Integer.valueOf(WriteBufferedBitmapEditorActivity.this.getWriteInterface().getCurrentPage(WriteBufferedBitmapEditorActivity.this.getDocId())));
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            WriteEditorView writeEditorView = getWriteView();
            Range range = new Range();
            // The engine's current range is pushed into the input connection, using 0..0 when it
            // is invalid, and then the input method is restarted so it reads the new selection.
            getWriteInterface().getRange(getDocId(), range);
            if (range.mValid) {
                writeEditorView.getInputConnection().setSelection(range.mStart, range.mEnd);
            } else {
                writeEditorView.getInputConnection().setSelection(0, 0);
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).restartInput(writeEditorView);
            // Auto-save on stop needs the preference on, the activity not hidden and not already
            // saved. With a session, it also needs a modified document that is not a backup,
            // online or cached file, not an encrypted doc or docx, and not loading charts or saving.
            if (!this.mActivityHided && !this.mSaved && PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("write_pref_key_auto_save", false)) {
                if (this.documentSessionManager != null) {
                    boolean isExcludedFileType = this.documentSessionManager.getFileType() == DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED || this.documentSessionManager.getFileType() == DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED;
                    if (!this.documentSessionManager.isModified() || this.documentSessionManager.isBackupFile() || this.documentSessionManager.isOnlineFile() || this.documentSessionManager.isCachedFile() || isExcludedFileType || this.documentSessionManager.isChartLoading() || this.documentSessionManager.isSaving()) {
                        return;
                    }
                }
                // Without GET_TASKS the task counts as not on top, so auto-save runs.
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Auto-save unless this app's own task is still in front.
                boolean isOwnTaskOnTop = checkCallingOrSelfPermission("android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED
                        && activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(getPackageName());
                if (!isOwnTaskOnTop) {
                    // The save action gets true as its argument, the same as the idle timeout
                    // path.
                    this.mWriteActionManager.performAction(WriteViewerActionID.write_action_save, Boolean.valueOf(true));
                }
            }
        }
    }

    @Override
    public void onZoomChanged() {
        super.onZoomChanged();
        // With the flag off, a zoom change only turns it on and shows no toast. Later changes show
        // the zoom percent 500 ms afterwards.
        if (this.mIsShowZoomToast) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZoomInfo zoomInfo = WriteBufferedBitmapEditorActivity.this.writeInterface.getZoomInfo(WriteBufferedBitmapEditorActivity.this.getDocId());
                    if (zoomInfo != null) {
                        PositionToast positionToast = new PositionToast(WriteBufferedBitmapEditorActivity.this.getString(R.string.alc_percent_zoom_text, new Object[]{Integer.valueOf(zoomInfo.getZoomPercent())}));
                        // The zoom info is read when the runnable runs, not when zoom changed, and
                        // nothing is shown once the activity is finishing.
                        if (!WriteBufferedBitmapEditorActivity.this.isDestroyed() && !WriteBufferedBitmapEditorActivity.this.isFinishing()) {
                            WriteBufferedBitmapEditorActivity.this.getWriteUIManager().showToastMessage(positionToast);
                            positionToast.hide();
                            positionToast.showAtPosition(17);
                        }
                    }
                }
            }, 500);
        } else {
            this.mIsShowZoomToast = true;
        }
    }

    /**
     * Finishes now and relaunches with the intent 500 ms later. The pending intent is updated in
     * place (immutable, as Android 12 asks), and with request code 0 a pending relaunch is replaced.
     */
    protected void redirectIntent(Intent intent) {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // finish runs right after the alarm is set, so the relaunch starts a new activity instead
        // of reusing this one.
        finish();
    }

    /**
     * Registers an idle timer whose broadcast action is unique per document and type. For example,
     * docId 3 and type 1 give "...docId=3.type=1". The request code is the type, and
     * FLAG_UPDATE_CURRENT makes re-registering update the existing intent. On timeout, only type 1
     * saves, and only when the document is modified and not already saving.
     */
    public void registerAutoSaveHandler(final int autoSaveType) {
        this.autoSaveHelper.registerIdleTimer(new TimeoutListener() {
            @Override
            public String getAction() {
                return String.format("com.tf.thinkdroid.idle.autosave.term.docId=%d.type=%d", new Object[]{Integer.valueOf(WriteBufferedBitmapEditorActivity.this.getDocId()), Integer.valueOf(autoSaveType)});
            }

            public Context getContext() {
                return WriteBufferedBitmapEditorActivity.this.getApplicationContext();
            }

            @Override
            public int getIdleTimeout() {
                // The term comes from autoSaveHelper for this type and is read each time it is
                // asked for, not cached in the listener.
                return WriteBufferedBitmapEditorActivity.this.autoSaveHelper.getAutoSaveTerm(autoSaveType);
            }

            @Override
            public PendingIntent getPendingIntent() {
                return PendingIntent.getBroadcast(WriteBufferedBitmapEditorActivity.this.getApplicationContext(), autoSaveType, new Intent(getAction()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            @Override
            public void onTimeout(Context context) {
                // The context passed in is cast to AbstractWriteActivity to reach its session, not
                // this activity's own field.
                DocumentSessionManager documentSessionManager = ((AbstractWriteActivity) context).getDocumentSessionManager();
                if (autoSaveType == AutoSaveHandler.TYPE_IDLE && documentSessionManager.isModified()) {
                    if (!documentSessionManager.isSaving()) {
                        WriteBufferedBitmapEditorActivity.this.mWriteActionManager.performAction(WriteViewerActionID.write_action_save, Boolean.valueOf(true));
                    }
                }
            }
        }, autoSaveType);
    }

    @Override
    public void setKeyboardIsClosedOpenSpopup(boolean mKeyboardIsClosedOpenSpopup) {
        this.mKeyboardIsClosedOpenSpopup = mKeyboardIsClosedOpenSpopup;
    }

    @Override
    protected void setShowingKeyboard(boolean mShowingKeyboard) {
        // Writes the static flag, so every instance sees the new value.
        WriteBufferedBitmapEditorActivity.mShowingKeyboard = mShowingKeyboard;
    }

    @Override
    public void showSoftKeyboard(Runnable runnable) {
        // The layout listener is attached before the keyboard appears, so it sees the first
        // shrink.
        initSoftKeyboardListener();
        PopupManager sPopupManagerV2 = getSPopupManagerV2();
        // Floating S-popups stay open, and any other showing popup is dismissed before the
        // keyboard is requested.
        if (!(sPopupManagerV2 == null || sPopupManagerV2.isFloating())) {
            sPopupManagerV2.dismiss();
        }
        WriteView writeView = this.writeView;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag is set before the runnable runs, so callers see the keyboard as showing at
        // once; the layout listener can change it on a later pass.
        mShowingKeyboard = true;
        runOnUiThread(new ShowSoftKeyboardRunnable(this, writeView, runnable, inputMethodManager));
    }

    @Override
    public void toggleSoftInput() {
        // The hardware keyboard has just been hidden.
        if (this.mHardKeyboardHidden[0] == 1 && this.mHardKeyboardHidden[1] == 2) {
            // Only the not-hidden-to-hidden transition forces the soft keyboard open; any other
            // history defers to the base toggle.
            showSoftKeyboard();
        } else {
            super.toggleSoftInput();
        }
        // Collapsing the history stops the same transition from triggering again on the next
        // toggle.
        invalidateHardKeyboardStatus();
        PopupManager sPopupManager = ((WriteEditorUIManager) this.mWriteUIManager).getSPopupManager();
        // A showing popup is dismissed unless pinned.
        if (sPopupManager != null && !sPopupManager.isPinned() && sPopupManager.isShowing()) {
            sPopupManager.dismiss();
        }
    }

    @Override
    public void updatePreferences() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showAllMarks = defaultSharedPreferences.getBoolean("write_pref_key_show_all_marks", false);
        if (this.writeInterface != null) {
            // Formatting marks use mask 64 when shown and 0 when hidden.
            if (showAllMarks) {
                this.writeInterface.setDisplayFormattingMarks(getDocId(), 64);
            } else {
                this.writeInterface.setDisplayFormattingMarks(getDocId(), 0);
            }
            // A missing tooltip key reads as false here, but onCreate stores true for it when
            // absent, so this default only applies if that setup was skipped.
            boolean showTooltip = defaultSharedPreferences.getBoolean("write_pref_key_show_shape_tooltip", false);
            // Tooltip, comment, redraw and auto-save settings are applied only when the view and
            // its bounds handler exist.
            if (!(getWriteView() == null || getWriteView().getMultiShapeBoundsHandler() == null)) {
                getWriteView().getMultiShapeBoundsHandler().setShowTooltip(showTooltip);
                // A missing comment key counts as shown.
                boolean showComment = defaultSharedPreferences.getBoolean("write_pref_key_show_comment", true);
                this.writeInterface.setDisplayComment(getDocType(), getDocId(), showComment);
                if (this.writeView != null) {
                    this.writeView.invalidate();
                }
                // A missing idle-time key counts as 5. Any value above 0 registers the idle
                // timer; 0 or less removes it.
                if (defaultSharedPreferences.getInt("write_pref_key_idle_time_auto_save", 5) > 0) {
                    registerAutoSaveHandler(AutoSaveHandler.TYPE_IDLE);
                } else {
                    deRegisterIdleTimer(AutoSaveHandler.TYPE_IDLE);
                }
            }
        }
    }

    @Override
    public boolean useCaretView() {
        return true;
    }
}
