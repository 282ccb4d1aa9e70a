/*
 * Shows a word-processing document and ties the activity lifecycle to a native engine shared by
 * the whole process, reached through WriteInterface. onCreate builds the views and the action, UI
 * and helper managers. The first onResume loads the engine, then openNewDocument turns the
 * intent's URI into a file path and opens it on a worker thread through DocumentSessionManager.
 * The engine reports back through the WriteDocument callbacks (filter, layout, modify, find and
 * the rest), which move mStatus between the STATE_ values, copy saved files to their target and
 * pass events to the WriteEventHandler. Pausing, low memory and finishing stop or close background
 * jobs, offer to save changes, and destroying the activity ends the process.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.base.DeviceFeatures;
import com.tf.common.api.ApiBase;
import com.tf.common.awt.Toolkit;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.ActivityContextRegistry;
import com.tf.common.i18n.CurrentLocale;
import com.tf.common.util.SchemeUtils;
import com.tf.ni.Bounds;
import com.tf.ni.NativeInterface;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.Thumbnailable;
import com.tf.thinkdroid.common.helper.ActivityHelperBase;
import com.tf.thinkdroid.common.helper.ActivityHelperCallback;
import com.tf.thinkdroid.common.helper.ActivityHelpers;
import com.tf.thinkdroid.common.helper.DirectShareHelper;
import com.tf.thinkdroid.common.helper.ICreateDocument;
import com.tf.thinkdroid.common.helper.SbeamCallback;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.toolbar.FormatToolbarManager;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.ExtendedToast;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MediaStoreUris;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.util.ViewCreator;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.sidesync.ISideSyncImpl;
import com.tf.thinkdroid.common.util.samsung.sidesync.SideSyncBroadCastReceiver;
import com.tf.thinkdroid.common.widget.ActionBarListener;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.ProgressHost;
import com.tf.thinkdroid.scribblepad.ScribblePadHandler;
import com.tf.thinkdroid.write.ni.ActionModeChangeListener;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.TtsHelper;
import com.tf.thinkdroid.write.ni.dialog.MemoDialog;
import com.tf.thinkdroid.write.ni.editor.EnabledStateChangeListener;
import com.tf.thinkdroid.write.ni.ui.IDocPassword;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.PasswordDialog;
import com.tf.thinkdroid.write.ni.ui.SelectionHandler;
import com.tf.thinkdroid.write.ni.util.WriteMemoryMonitor;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;
import com.tf.thinkdroid.write.ni.widget.WriteTextEncodingDialog;
import com.tf.thinkdroid.write.ni.widget.WriteViewerShapeSelectionHandler;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that shows a write document.
 */
public abstract class AbstractWriteActivity extends ActionFrameWorkActivity implements ApiBase,
		Thumbnailable, ActivityHelperCallback, WriteDocument,
		RearGestureDetector.OnFlingListener, ISideSyncImpl, ProgressHost, SbeamCallback, ActionBarListener,
		WriteMemoryMonitor.MemoryMonitorListener {
	private static final String TAG = "AbstractWriteActivity";

	/**
	 * MIME type handed to SbeamHelper when onCreate builds it.
	 */
	private static final String TFM_MIMETYPE_FOR_SBEAM = "text/DirectSharePolarisViewer";

	/**
	 * Thumbnail width in pixels; saveThumbnail and saveBackupThumbnail scale the height from the
	 * first page's aspect ratio.
	 */
	private static final int DEFAULT_THUMBNAIL_WIDTH = 400;

	protected Menu actionBarMenu;

	/** Instance of WriteInterface */
	public com.tf.thinkdroid.write.ni.WriteInterface writeInterface;

	/**
	 * Created in onCreate by createWriteAcionManager. It performs actions by id, serves as the
	 * click listener for every menu item, and is nulled at the end of onDestroy.
	 */
	public com.tf.thinkdroid.write.ni.action.IWriteActionManager mWriteActionManager;
	/**
	 * Created in onCreate; its initializeUI runs on the first onResume of the instance.
	 */
	public com.tf.thinkdroid.write.ni.ui.IWriteUIManager mWriteUIManager;
	/**
	 * Bound in initWriteView from R.id.write_view. It starts INVISIBLE, and onDestroy releases it
	 * and sets the field to null.
	 */
	protected WriteView writeView;
	/**
	 * Root of the inflated layout; initContentView gives it the write background color.
	 */
	private ViewGroup rootView;

	/**
	 * Found in initWriteView and given the same WriteInterface and document as writeView.
	 */
	protected WriteScrollView writeScrollView;
	/** Preview view */
	protected WritePreviewView writePreviewView;

	/** Event handler */
	private com.tf.thinkdroid.write.ni.WriteEventHandler eventHandler;
	/** Save dialog */
	protected Dialog finishSaveDialog;

	/**
	 * Text encoding for plain-text files. openNewDocument hands it to DocumentSessionManager, and
	 * closeCurrentDocument clears it together with the session.
	 */
	protected String encoding;

	/**
	 * Session over the opened file. openNewDocument creates it and closeCurrentDocument closes it.
	 */
	protected DocumentSession session;
	/**
	 * Message sent to mMessageHandler once the window size settles; onSizeChanged debounces it.
	 */
	public static final int MESSAGE_ON_SIZE_CHANGED = 218742;

	/***************************************************************************
	 * Flag
	 **************************************************************************/
	private static final boolean DEBUG = false;

	/** true once the static initialization has run */
	public static boolean init = false;
	/**
	 * Static, so it stays set for the life of the process. The first onResume of any instance runs
	 * initDelay to load the engine; later resumes only check the font archive.
	 */
	private static boolean initDelay = false;

	/** the activation is passed successfully */
	public static final int ACTIVATION_PASSED = 2;

	/** the activation is in the progress */
	public static final int ACTIVATION_WAITING = 1;

	/** the activation is needed */
	public static final int ACTIVATION_NEEDED = 0;

	/** no state */
	protected static final int STATE_NONE = 0;

	/** default state */
	protected static final int STATE_DEFAULT = 1;

	/** filtering state */
	protected static final int STATE_FILTERING = 2;

	/** layouting state */
	protected static final int STATE_LAYOUTING = 3;

	// properties
	private boolean initDelayUI = false;
	/**
	 * Engine id of the open document, where -1 means none. openNewDocument resets it, and
	 * onFilterStarted and onDocumentCreated set it.
	 */
	private int docId = -1;

	protected boolean dragNDrop;

	/** for updating */
	private Bounds modifiedBounds = new Bounds();

	/** When the state is layouting */
	private boolean isLayouting;

	/** When the state is filtering */
	private boolean isFiltering;

	/** Filtering Listener */
	private WriteFilterListener filterListener;

	/** is Doc Opened */
	protected boolean mDocOpened;

	/** background job currently in progress */
	protected int mStatus = STATE_NONE;

	/**
	 * 0 means nothing is loaded or an open was abandoned on pause, 1 means openNewDocument has
	 * started an open, and 2 means an open ended with result 0. openNewDocument only starts an
	 * open from 0.
	 */
	private int loadState;

	/** document session manager instance */
	protected DocumentSessionManager documentSessionManager;

	/** finishing test */
	protected boolean finishing = false;

	/** calling super flag */
	protected boolean callSuper = false;

	/** Total page count */
	private int mTotalPageCount = -1;

	/**
	 * Rear touch pad detector. It reports to this activity, whose backFling callbacks turn pages.
	 */
	private RearGestureDetector rearGD = null;

	/**
	 * Built by ActivityHelpers in onCreate. It receives lifecycle, touch and window focus events;
	 * onResume and onTouchEvent use it without a null check.
	 */
	protected ActivityHelperBase mALCHelper = null;

	/**
	 * Starts as ACTIVATION_NEEDED. onResume moves it to ACTIVATION_PASSED, and so does a result
	 * for request code 9999064.
	 */
	private int mActivationStatus = ACTIVATION_NEEDED;

	private MotionEvent mMouseRightEvent;

	private boolean mMouseRightPressed;

	/**
	 * Last pointer position recorded by dispatchGenericMotionEvent.
	 */
	private float mHoverX;

	private float mHoverY;

	/** find keyword */
	protected String mFindKey;

	/** layout stopped */
	protected boolean isLayoutStopped = false;

	protected boolean mInitFont;

	protected boolean mChangeBluetoothState = false;

	/**
	 * Null until isPreviewMode first reads the intent, then cached as true or false.
	 */
	private Boolean isPreviewMode = null;

	/**
	 * Set through SetActivityHided while another screen covers this one; pause then leaves
	 * background jobs running. onResume and onActivityResult clear it.
	 */
	protected boolean mActivityHided;

	/**
	 * Window root of write_view, taken in onCreate. onSizeChanged compares its measured size with
	 * the display size.
	 */
	protected View mActivityRootView;

	/**
	 * Created on the first onResume, together with the event handler.
	 */
	protected IWriteStatusManager mWriteStatusManager;

	/**
	 * Cleared in onCreate, and again on low memory while an open is running; set through
	 * setReadyNativeView.
	 */
	private boolean mReadyNativeView;

	private boolean mIsFittedZoom;

	protected boolean mIsShowZoomToast;

	/**
	 * Set on the handler after a low-memory stop during an open.
	 */
	protected boolean mIsLockSizeChanged;

	/**
	 * Counts onCreate calls in this process; used only in the log.
	 */
	static int INSTANCE_COUNT = 0;

	/** media broadcast action receiver */
	private MediaActionReceiver mMediaActionReceiver;

	/**
	 * Only created when isUsedMemoryMonitor returns true, which this class never does, so every
	 * use is null-checked.
	 */
	protected WriteMemoryMonitor mMemoryMonitor;

	/** indicate stop drawing view */
	protected boolean mIsStopDrawingView;

	/** indicate exist target path */
	protected boolean mExistsTargetPath;

	/**
	 * Where the current save should end up. onPreSave or getSideSyncDocPath sets it, and
	 * onFilterEnded and onPostSave read it.
	 */
	protected String mTargetPath;

	/**
	 * Run once on the UI thread by onPostSave, then dropped.
	 */
	private Runnable mAfterSaveJob;

	/**
	 * Copy of the last first-page image drawn by getThumbnail. It is returned once when
	 * mIsCreateBackupBitmap is set.
	 */
	private Bitmap mBackupBitmap;

	/**
	 * Set by saveBackupThumbnail just before it asks for a thumbnail; getThumbnail clears it when
	 * it hands back mBackupBitmap.
	 */
	private boolean mIsCreateBackupBitmap;

	/**
	 * Holds WeakReference wrappers, so listeners that nothing else still holds are removed during
	 * notification.
	 */
	private ArrayList mExternalKeyboardListeners;

	/**
	 * Created by prepareExternalKeyboard. While it is null, hasAttachedKeyboardDevice reports no
	 * keyboard.
	 */
	ExternalKeyboardState mExternalKeyboardState;

	/**
	 * The toast last shown by showToastMessage; it is cancelled before a new one appears, so only
	 * one is on screen.
	 */
	ExtendedToast mToast;

	/**
	 * When set, the end of a save filter only clears the saving flag; the copy, onPostSave and
	 * hiding the progress indicator are skipped.
	 */
	private boolean mSyncExportMode;

	/**
	 * Orientation captured in onCreate.
	 */
	protected int mOrientation;

	/**
	 * Built on the first request and reused afterwards, for both the managed dialog and direct
	 * use.
	 */
	private ZoomList zoomListDialogBuilder;

	private Goto gotoDialogBuilder;

	/** the format toolbar, set by the user interface manager that makes it */
	protected FormatToolbarManager mFormatToolbarManager;

	/**
	 * Dialog ids handled by onCreateDialog.
	 */
	public static final int DIALOG_ZOOM_LIST = 257;

	public static final int DIALOG_GOTO = 258;

	public static final int ACTION_MODE_VIEWER_DEFAULT = 0;

	public static final int ACTION_MODE_VIEWER_SELECTION = 1;

	public static final int ACTION_MODE_VIEWER_FIND = 2;

	private int mActionMode = ACTION_MODE_VIEWER_DEFAULT;

	private Menu mActiveActionMenu;

	/**
	 * Ensures the media receiver is registered once in onPostCreate and unregistered once in
	 * onStop.
	 */
	private boolean mediaActionReceiverRegistered = false;

	/**
	 * Untyped list of ActionModeChangeListener; onDestroy clears it.
	 */
	private ArrayList actionModeChangeListeners = new ArrayList();

	/** Sbeam helper */
	private SbeamHelper mSbeamHelper = null;

	/** Sbeam state changed observer */
	protected DirectShareHelper mSbeamObserver = null;

	/**
	 * Filled in onCreate before super.onCreate and returned by isDropBoxIntegration.
	 */
	protected boolean dropbox_integration_check = false;

	/** Receiver for SideSync file info requests */
	private SideSyncBroadCastReceiver mSideSyncReceiver = null;

	/** sidesync focused page */
	protected int mSideSyncFocusedPage = -1;

	/**
	 * Set while getSideSyncDocPath saves a temporary copy. The filter callbacks ignore events
	 * while it is set, and the end of that save clears it. It is volatile so the polling loop in
	 * getSideSyncDocPath sees the change made in onFilterEnded.
	 */
	private volatile boolean mIsSideSyncSaved = false;

	/** a file path for print */
	private String mPdfPrintFilePath = null;

	/**
	 * Temporary file the engine saves into. onFilterEnded copies it to mTargetPath and deletes it,
	 * and low memory during an open deletes it too.
	 */
	protected String mTempSaveFilePath = null;

	/**
	 * A print save skips the copy to mTargetPath in onFilterEnded and the toast in onPostSave.
	 */
	boolean saveForPrint = false;

	/**
	 * Behaves like saveForPrint, and in addition an export result stores the target as
	 * mPdfPrintFilePath, which the next onResume deletes.
	 */
	boolean mSavePdfForPrint = false;

	/**
	 * True between onReplaceStarted and onReplaceFinished.
	 */
	protected boolean onReplace = false;

	public boolean isPrintPreviewMode = false;

	/**
	 * Factory hooks that the concrete screen supplies. onCreate calls the action manager, UI
	 * manager and action performer hooks in that order; the first onResume calls the status
	 * manager and event handler hooks.
	 */
	protected abstract ActionPerformer createActionPerformer();

	/**
	 * No state updater in this class.
	 */
	@Override
	protected StateUpdater createStateUpdater() {
		return null;
	}

	protected abstract IWriteUIManager createUIManager();

	protected abstract IWriteActionManager createWriteAcionManager();

	protected abstract IWriteStatusManager createWriteStatusManager();

	protected abstract WriteEventHandler createEventHandler(WriteInterface writeInterface);

	protected abstract int getLayoutId();

	/**
	 * Binds the handler to the current writeView, so call it only after initWriteView has run.
	 */
	public SelectionHandler createSelectionHandler() {
		return new SelectionHandler(this, getWriteView());
	}

	public ViewerShapeSelectionHandler createViewerShapeSelectionHandler() {
		return new WriteViewerShapeSelectionHandler(this);
	}

	public abstract IWriteContextMenuHandler createContextMenuHandler();

	public ScribblePadHandler getScribblePadHandler() {
		return null;
	}

	public int getScribblePadLineColor() {
		return Color.BLACK;
	}

	/***************************************************************************
	 * Methods / default methods of android
	 **************************************************************************/

	public void cancelFinishing() {
		finishing = false;
	}

	/** Finishes without asking to save. */
	protected void finishQuietly() {
		super.finish();
	}

	public void startActionMode() {

	}

	/**
	 * Asks before leaving. If callSuper is set, the flag is cleared and the platform finish runs
	 * at once. Otherwise, for a modified or new document: when auto save is on and the document is
	 * both new and modified, the custom dialog is shown; a modified document gets the
	 * save/discard/cancel dialog; a new but unmodified one finishes directly. mSaved is cleared
	 * before either dialog.
	 */
	@Override
	public void finish() {
		if (callSuper) {
			callSuper = false;
			super.finish();
			return;
		}

		if (documentSessionManager != null
				&& (documentSessionManager.isModified() || documentSessionManager
						.isNewFile())) {

			// The auto save preference is off when unset.
			boolean isAutoSave = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                            "write_pref_key_auto_save", false);
			isAutoSave = isAutoSave && documentSessionManager.isNewFile()
					&& documentSessionManager.isModified();
			mSaved = false;
			if (isAutoSave) {
				handleFinishDiglogWithSeSameSave();
			} else {
				if (documentSessionManager.isModified()) {
					handleFinishDialog();
				} else {
					super.finish();
				}
			}
		} else {
			super.finish();
		}
	}

	private void finishImpl() {
		super.finish();
	}

	/**
	 * Return user interface manager.
	 * 
	 * @return user interface manager
	 */
	public IWriteUIManager getWriteUIManager() {
		return mWriteUIManager;
	}

	/** Return action manager. */
	public IWriteActionManager getWriteActionManager() {
		return mWriteActionManager;
	}

	public DocumentSessionManager getDocumentSessionManager() {
		return documentSessionManager;
	}

	public WriteEventHandler getEventHandler() {
		return eventHandler;
	}

	public Menu getActionbarMenu() {
		return null;
	}
	
	@Override
	public String getApplicationName() {
		return getString(R.string.title_common_name);
	}

	public String getFileName() {
		// Returns an empty name while no document is open.
		return documentSessionManager == null ? "" : documentSessionManager.getFilename();
	}

	/**
	 * Show edit mode message dialog
	 */
	public void showFinishMsgDialog(final String title, final String msg) {
		// Posted to the UI thread so engine callbacks can call it from any thread. The dialog is
		// skipped once the activity is finishing or destroyed, and any failure while building it
		// is only logged.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (available()) {
					try {
						AlertDialog dlg = new AlertDialog.Builder(
								AbstractWriteActivity.this)
								.setCancelable(false)
								.setTitle(title)
								.setMessage(msg)
								.setPositiveButton(
										getString(R.string.android_alert_dialog_ok),
										null).show();
						// The message is set again on the dialog's own TextView so that, from API
						// 16, it can be centered.
						TextView txt_msg = (TextView) dlg
								.findViewById(android.R.id.message);
						txt_msg.setText(msg);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							txt_msg.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						}
					} catch (Exception e) {
						Log.e(TAG, "showFinishMsgDialog()", e);
					}
				}
			}
		});
	}

	public boolean available() {
		// isDestroyed exists only from API 17, so older releases check finishing alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return !(isFinishing() || isDestroyed());
		}
		return !isFinishing();
	}

	@Override
	public ActionEventUtils getAction(int actionId) {

		// Runs the action at once and returns null, so callers never get an ActionEventUtils from
		// here.
		mWriteActionManager.performAction(actionId);
		return null;
	}

	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
		// The action manager handles every menu item, whatever the id.
		return mWriteActionManager;
	}

	@Override
	protected void onPause() {
		// The side-sync receiver is dropped on every pause and registered again in onResume. The
		// catch covers a receiver that is not registered.
		if (mSideSyncReceiver != null) {
			try {
				unregisterReceiver(mSideSyncReceiver);
				mSideSyncReceiver = null;
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "SideSyncReceiver : " + e.toString());
			}
		}
		// Sends state 0 here; the end of onResume sends 1.
		IntentUtils.sendSideSyncStateBroadcast(this, 0);
		// While finishing, only the platform pause runs; background jobs, the helper and speech
		// are left for onDestroy.
		if (isFinishing()) {
			super.onPause();
		} else {
			if (this.mMemoryMonitor != null) {
				this.mMemoryMonitor.onPause();
			}
			// Closes an open that is still running or stops a layout; see
			// handleNativeBackgroundJobOnPaused.
			handleNativeBackgroundJobOnPaused();
			super.onPause();
			mALCHelper.onPause();
			// Speech stops on every pause; onDestroy destroys the helper.
			mWriteActionManager.getTtsHelper().stop();
			if (DeviceFeatures.isSbeamSupported()) {
				mSbeamObserver.unregister();
			}
			cancelToast();
		}
	}

	@Override
	protected void onDestroy() {
		// With no document, the activity just ends the process.
		if (documentSessionManager == null) {
			super.onDestroy();
			killProcess();
		} else {
			// The thumbnail is saved first, while the engine and views still hold the document.
			saveThumbnail();

			if (mWriteActionManager != null) {
				TtsHelper ttsHelper = mWriteActionManager.getTtsHelper();
				if (ttsHelper != null) {
					ttsHelper.destroy();
				}
			}
			if (writeView != null) {
				// Each view is released and its field nulled before the platform onDestroy runs.
				writeView.destory();
				writeView = null;
			}

			if (writeScrollView != null) {
				writeScrollView.destory();
				writeScrollView = null;
			}

			if (writePreviewView != null) {
				writePreviewView.destory();
				writePreviewView = null;
			}

			if (this.mMemoryMonitor != null) {
				this.mMemoryMonitor.onDestroy();
				this.mMemoryMonitor = null;
			}

			super.onDestroy();
			if (mALCHelper != null) {
				mALCHelper.onDestory();
				mALCHelper = null;
			}

			clearActionModeChangeListeners();

			// Entries come from the keyboard setup. Broadcast receivers are unregistered, input
			// device listeners are removed from the InputManager, and any other object is left
			// alone.
			if (mReceivers != null) {
				for (Object object : mReceivers) {
					if (object instanceof BroadcastReceiver) {
						unregisterReceiver((BroadcastReceiver) object);
					} else if (object instanceof InputManager.InputDeviceListener) {
						InputManager manager = (InputManager) getSystemService(INPUT_SERVICE);
						manager.unregisterInputDeviceListener(((InputManager.InputDeviceListener) object));
					}
				}
			}

			mWriteActionManager = null;
			// Both branches end with the process kill that killProcess posts.
			killProcess();
		}
	}

	/**
	 * Closes the document in the engine, then the session, and forgets the encoding and the
	 * session manager. onNewIntent calls it before relaunching.
	 */
	public void closeCurrentDocument() {
		writeInterface.close(this);

		if (session != null) {
			session.close();
			session = null;
			encoding = null;
		}

		documentSessionManager = null;
	}

	private void killProcess() {
		// Posted rather than run at once, so the kill happens only after the current message, here
		// the rest of onDestroy, has returned.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The media receiver is unregistered only when the activity is finishing; a plain stop
		// keeps it.
		if (this.isFinishing()) {
			if (mMediaActionReceiver != null && mediaActionReceiverRegistered) {
				unregisterReceiver(mMediaActionReceiver);
				mediaActionReceiverRegistered = false;
			}
		}
	}

	/**
	 * Runs the open sequence. The first resume in the process loads the engine; later resumes
	 * require the font archive. The first resume of this instance builds the UI, the status
	 * manager and the event handler. A layout stopped by pause restarts; otherwise openNewDocument
	 * runs, which does nothing new while a document is loading or loaded. Sharing, balloon and
	 * side-sync hooks are set up last.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (this.mMemoryMonitor != null) {
			mMemoryMonitor.onResume();
		}

		// A PDF made for printing is deleted once the user returns. The path is kept if deletion
		// fails, so the next resume tries again.
		if (mPdfPrintFilePath != null) {
			File printFile = new File(mPdfPrintFilePath);
			if (printFile.exists()) {
				if (printFile.delete()) {
					mPdfPrintFilePath = null;
				}
			}
		}
		// initDelay is static, so after the first load in the process each resume checks for
		// tfont.zip in storage instead. When the archive is missing, a message whose OK button
		// closes the task (finishAffinity from API 16) is shown.
		if (initDelay) {
			String storagePath = StorageUtil.getStoragePath() + "/";
			File tFont = new File(storagePath + "tfont.zip");
			if (!tFont.exists()) {
				AlertDialog mAltertDialog = new AlertDialog.Builder(this)
						.create();
				mAltertDialog.setMessage(getResources().getString(
						R.string.font_message));
				DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							finishAffinity();

						} else
							finish();
					}
				};

				mAltertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						getString(R.string.android_alert_dialog_ok), okButton);
				mAltertDialog.show();
				// Returns before any document is opened; the dialog's button is the only way on.
				return;
			} else if (writeInterface.isFontUpdated()) {
				// update font
				writeInterface.updateFont();
			}
		} else {
			initDelay();
		}

		// onCreate clears initDelayUI, so this runs once per instance. It comes before
		// openNewDocument below, whose engine callbacks use the event handler.
		if (!initDelayUI) {
			initDelayUI = true;
			mWriteUIManager.initializeUI();

			/** create event handler */
			mWriteStatusManager = createWriteStatusManager();
			eventHandler = createEventHandler(writeInterface);
		}

		if(mActivationStatus == ACTIVATION_NEEDED) {
			mActivationStatus = ACTIVATION_PASSED;
		}
		// A layout stopped on pause is resumed instead of reopened. When the activity was only
		// hidden, pause stopped nothing, so the else branch runs, and openNewDocument returns at
		// once because loadState is not 0.
		if (!mActivityHided && isLayoutStopped) {
			isLayoutStopped = false;
			// resume the layout that was stopped on pause
			writeInterface.layout(this, true, 0);
		} else {
			// checkRestoreFile returns false in this class, so a document is opened unless an
			// override restores one. A failed open finishes the activity.
			if (!checkRestoreFile()) {
				boolean isSuccess = openNewDocument();
				if (!isSuccess) {
					finish();
					return;
				}
			}
		}

		mActivityHided = false;

		mALCHelper.onResume();

		// Shares the intent's file when it exists on disk.
		if (mSbeamHelper != null) {
			Intent intent = this.getIntent();
			String path = IntentUtils.getFilePathFromIntent(getContentResolver(), intent);
			if (path != null) {
				File f = new File(path);
				if (f.exists()) {
					Uri[] fileUris = new Uri[1];
					fileUris[0] = Uri.fromFile(f);

					mSbeamHelper.setBeamUris(fileUris, this);
				}
			}
		}

		if (DeviceFeatures.isSbeamSupported()) {
			mSbeamObserver.register();
			// If the sharing setting changed while the activity was paused, the observer is told
			// once.
			if (mSbeamHelper.sbeamOn != mSbeamHelper.isSbeamEnabled()) {
				mSbeamObserver.onChange(true);
			}
		}

		// The balloon is repositioned after a 200 ms delay.
		if (dropboxBalloon != null && dropboxBalloon.isShowing()) {
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					dropboxBalloon.update();
				}
			}, 200);

		}

		// The receiver object is kept across pauses but registered anew on every resume, matching
		// the unregister in onPause.
		if (mSideSyncReceiver == null) {
			mSideSyncReceiver = new SideSyncBroadCastReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter(
				"com.sec.android.sidesync.action.REQUEST_LORDEDOR_FILEINFO");
		registerReceiver(mSideSyncReceiver, intentFilter);

		IntentUtils.sendSideSyncStateBroadcast(this, 1);
	}

	/**
	 * on size changed
	 */
	public void onSizeChanged() {
		// When the window is not normal and the root view now fills the whole display, the window
		// state is checked again on write_view. Then the message is debounced: any pending
		// MESSAGE_ON_SIZE_CHANGED is removed and a new one sent 400 ms later. Calls 100 ms apart
		// therefore produce a single message 400 ms after the last.
		if (mActivityRootView != null && !SamsungUtils.isNormalWindow()) {
			float[] screenSizes = DateFormatUtil.getDisplaySize(this);
			boolean changeWindowState = mActivityRootView
					.getMeasuredWidth() == screenSizes[0]
					&& mActivityRootView.getMeasuredHeight() == screenSizes[1];
			if (changeWindowState) {
				View tempView = findViewById(R.id.write_view);
				if (tempView != null) {
					SamsungUtils.checkWindowState(this, tempView);
				}
			}
		}

		mMessageHandler.removeMessages(MESSAGE_ON_SIZE_CHANGED);
		mMessageHandler.sendEmptyMessageDelayed(MESSAGE_ON_SIZE_CHANGED, 400);
	}

	/**
	 * Do initializing for writeActivity.
	 */
	protected void initContentView() {
		// The engine interface is one per process: an existing one is reused, otherwise one is
		// created and registered. Either way this activity becomes its active document.
		writeInterface = (WriteInterface) NativeInterface.getInstance();
		if (writeInterface == null) {
			writeInterface = new WriteInterface();
			NativeInterface.setInstance(writeInterface);
		}
		
		writeInterface.setActiveDocument(this);

		// Runs once per process, because init is static.
		if (!init) {
			init = true;
			initStatically();
		}
		// The layout must be set before initWriteView looks up its views.
		rootView = ViewCreator.createView(this, getLayoutId(), true);
		rootView.setBackgroundColor(getResources().getColor(
				R.color.write_background_color));
		setContentView(rootView);
		initWriteView();
	}

	/**
	 * Do initializing things.It will call in onResume.
	 */
	protected void initDelay() {
		// The flag is set before loading, so a failed load is not retried on the next resume.
		initDelay = true;

		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The scale is rounded to the nearest integer: 1.5 gives 2 and 1.4 gives 1. The
			// display size and the UI, input and format locales go to the engine, and any
			// Throwable is only logged.
			writeInterface.load((int) (Toolkit.getScale() + 0.5F), dm.widthPixels,
					dm.heightPixels, CurrentLocale.getLocale().toString(), CurrentLocale.getInputLocale().toString(),
                        CurrentLocale.getFormatLocale().toString(), true);
		} catch (Throwable th) {
			Log.e(TAG, "onResume()", th);
		}

	}

	/**
	 * Do initializing for writeView which uses for drag handler.
	 */
	protected void initWriteView() {
		// writeView starts invisible. It is made focusable, including in touch mode, so key events
		// and the Alt+A and Tab handling in dispatchKeyEvent can reach it.
		writeView = (WriteView) findViewById(R.id.write_view);
		writeView.setFocusable(true);
		writeView.setVisibility(View.INVISIBLE);
		writeView.setFocusableInTouchMode(true);
		writeView.setWriteInterface(writeInterface);
		writeView.setDocument(this);

		writeScrollView = (WriteScrollView) findViewById(R.id.write_scroll_view);
		writeScrollView.setWriteInterface(writeInterface);
		writeScrollView.setDocument(this);
        
		writePreviewView = (WritePreviewView) findViewById(R.id.write_preview_view);
		writePreviewView.initViews();
	}

	/**
	 * Do initializing statically.
	 */
	protected void initStatically() {
		// Sets up the toolkit and display info, tells the engine where to keep files and clipboard
		// data, and installs the Android font extractor and font manager for the process.
		setCommonConfigurations();

		String storagePath = getFileStoragePath();
		writeInterface.setFileStoragePath(storagePath);

		String clipboardPath = getClipboardPath();
		writeInterface.setClipboardPath(clipboardPath);

		AndroidFontExtracter.setInstance(new AndroidFontExtracter(
				getApplicationContext()));
		FontManager.setFontManager(new AndroidFontManager());

	}

	protected void setCommonConfigurations() {
		ActivityUtils.initialize(this);
		DisplayInfo.initialize(this);
		// A scale of 0 in resources leaves the toolkit's default.
		int scale = getResources().getInteger(R.integer.write_toolkit_scale);
		if (scale != 0) {
			Toolkit.setScale(scale);
		}
	}

	public void initSoftKeyboardListener() {

	}

	public ActivityHelperBase getALCHelper() {
		return mALCHelper;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// The hover position is recorded for every generic motion event, before normal dispatch.
		mHoverX = event.getX();
		mHoverY = event.getY();
		return super.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Alt + A toggles the focus between the document and the action bar
			if (!event.isCtrlPressed() && !event.isShiftPressed()
					&& event.isAltPressed()
					&& event.getKeyCode() == KeyEvent.KEYCODE_A) {
				// The first press moves focus into the document; when the document already has
				// focus, it moves to the action bar's focus view. The key is consumed either way.
				if (!writeView.isFocused()) {
					writeView.requestFocus();
					return true;
				} else {
					View focusView = getActionbarManager().getFocusView();
					if (focusView != null) {
						focusView.requestFocus();
					}
					return true;
				}
			}
			// Tab outside the document walks the focus order but never lands on writeView. When
			// the next view is writeView or none, focus goes to the TTS control while speech
			// plays, otherwise to the action bar's focus view. If neither is available, the key
			// falls through to normal dispatch.
			if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
				if (!writeView.hasFocus()) {
					View focusedView = this.getCurrentFocus();
					if (focusedView != null) {
						// Tab
						View nextFocusView = focusedView
								.focusSearch(View.FOCUS_FORWARD);
						View ttsView = findViewById(R.id.tts);
						
						if (nextFocusView != null && !nextFocusView.equals(writeView)) {
                           	// The TTS control's hover highlight is cleared when focus moves away
                           	// from it.
                           	if(ttsView.isHovered()){
                           		ttsView.setHovered(false);
                           	}

							nextFocusView.setFocusable(true);
							nextFocusView.setFocusableInTouchMode(true);
							nextFocusView.requestFocus();
							return true;
						} else {
							View focusView = getActionbarManager()
									.getFocusView();
							if(ttsView != null && mWriteActionManager.getTtsHelper().isSpeaking()){
								ttsView.requestFocus();
								ttsView.setHovered(true);
								return true;
							}
							if(focusView != null){
								focusView.requestFocus();
								return true;
							}
						}
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void handleFullScreenMode() {
		// Only ever leaves full screen mode; it never enters it.
		if (isFullScreenMode()) {
			setFullScreenMode(false);
		}
	}

	/**
	 * Confirm to Finish and Save dialog.
	 */
	private void handleFinishDialog() {
		// Save runs the R.id.save action. Discard marks the document unmodified and calls the
		// platform finish directly, which bypasses finish(). Cancel only closes the dialog.
		// finishSaveDialog refers to the dialog while it is shown and is cleared on every way out.
		final IWriteActionManager actionManager = mWriteActionManager;

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle(getString(R.string.android_save_changes_dialog_title));
		String fileName = "";
		if (documentSessionManager != null) {
			fileName = documentSessionManager.getFilename();

			// show a template file with the document extension
			if (documentSessionManager.isTemplateFile()) {
				// Template names ending in hwdt, in any case, are shown with .docx: letter.hwdt
				// becomes letter.docx.
				int lastIndex = fileName.lastIndexOf(".");
				String ext = fileName.substring(lastIndex + 1);
				if(ext.equalsIgnoreCase("hwdt")){
					fileName = fileName.substring(0,lastIndex)+".docx";
				}
			}
		}
		dlgBuilder.setMessage(getString(R.string.android_save_changes_dialog_save_format, fileName));
		dlgBuilder.setPositiveButton(getString(R.string.android_save_changes_dialog_save_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						actionManager.performAction(R.id.save);
						finishSaveDialog = null;
					}
				});
		dlgBuilder.setNeutralButton(getString(R.string.android_save_changes_dialog_discard_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						documentSessionManager.setModified(false);
						finishSaveDialog = null;
						AbstractWriteActivity.super.finish();
					}
				});

		dlgBuilder.setNegativeButton(getString(R.string.android_save_changes_dialog_cancel_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishSaveDialog = null;
					}
				});

		finishSaveDialog = dlgBuilder.create();
		finishSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finishSaveDialog = null;
			}

		});
		finishSaveDialog.show();
	}

	/**
	 * Finish prompt built from a custom layout, used when auto save applies. The open-file and
	 * cancel buttons only close it, save runs R.id.save, and the dismiss listener clears
	 * finishSaveDialog.
	 */
	private void handleFinishDiglogWithSeSameSave() {
		final Dialog dlg = new Dialog(this);
		final View customDiloagView = getLayoutInflater().inflate(R.layout.writer_finish_dialog, null);
		final View btnOpenFile = customDiloagView.findViewById(R.id.btn_open_file);
		final View btnCancel = customDiloagView.findViewById(R.id.btn_cancel);
		final View btnSave = customDiloagView.findViewById(R.id.btn_save);
		final Button btnSaveAs = (Button) customDiloagView.findViewById(R.id.btn_saveas);
		btnSaveAs.setText(R.string.exit_dialog_save_as);
		TextView txtMsg = (TextView) customDiloagView.findViewById(R.id.msg);
		String fileName = "";
		if (documentSessionManager != null) {
			fileName = documentSessionManager.getFilename();
			// show a template file with the document extension
			if (documentSessionManager.isTemplateFile()) {
				int lastIndex = fileName.lastIndexOf(".");
				String ext = fileName.substring(lastIndex + 1);
				if(ext.equalsIgnoreCase("hwdt")){
					fileName = fileName.substring(0,lastIndex)+".docx";
				}
			}
		}
		txtMsg.setText( getString(R.string.android_save_changes_dialog_save_format, fileName) );

		final IWriteActionManager actionManager = mWriteActionManager;

		btnOpenFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.dismiss();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				actionManager.performAction(R.id.save);
				dlg.dismiss();
			}
		});

		btnSaveAs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				documentSessionManager.setModified(false);
				AbstractWriteActivity.super.finish();

				dlg.dismiss();
			}
		});

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finishSaveDialog = null;
			}
		});
		dlg.setContentView(customDiloagView);
		dlg.setTitle(R.string.android_save_changes_dialog_title);
		finishSaveDialog = dlg;
		dlg.show();

	}

	/**
	 * Does nothing when the activity is only hidden or a save is running. An open in progress is
	 * closed in the engine and loadState reset to 0, so the next onResume opens the file again
	 * from the start. A running layout is stopped and flagged, so onResume restarts it through
	 * writeInterface.layout.
	 */
	private void handleNativeBackgroundJobOnPaused() {
		if (!mActivityHided && !(documentSessionManager != null && documentSessionManager.isSaving())) {
			if (mStatus == STATE_FILTERING) {
				writeInterface.close(getDocType(), getDocId());
				mStatus = STATE_NONE;
				setLoadState(0);
			} else if (mStatus == STATE_LAYOUTING) {
				this.writeInterface.stopBackgroundJob(this);
				this.isLayoutStopped = true;
				mStatus = STATE_DEFAULT;
			}
		}
	}

	/**
	 * Returns null while drawing is stopped. Otherwise the first page is drawn into a new ARGB
	 * bitmap of the requested size and a copy is kept in mBackupBitmap. If either size is 0 or
	 * less, nothing is drawn and the result is null.
	 */
	@Override
	public Bitmap getThumbnail(int width, int height) {
		Bitmap thumbnail = null;

		if (mIsStopDrawingView) {
			return null;
		}

		// reuse the bitmap drawn for the backup thumbnail
		if (mIsCreateBackupBitmap && mBackupBitmap != null) {
			mIsCreateBackupBitmap = false;
			return mBackupBitmap;
		}

		if (width > 0 && height > 0) {
			thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			writeInterface.drawPage(getDocId(), thumbnail, 0, width, height);

			Bitmap backupBitmap = Bitmap.createBitmap(thumbnail);
			mBackupBitmap = backupBitmap;
		}

		int fileType = documentSessionManager.getFileType();
		// For a text file no thumbnail is returned, though the page was drawn and the backup copy
		// kept.
		if (fileType == DocumentSessionManager.FILTER_TYPE_TXT) {
			return null;
		}

		return thumbnail;
	}

	/**
	 * False with no document or with a new, never-saved file.
	 */
	public boolean canMakeThumbnailOnDestory() {
		if (documentSessionManager == null || documentSessionManager.isNewFile()) {
			return false;
		}
		return true;
	}

	public boolean canMakeThumbnail() {
		// no thumbnail for new files
		if (canMakeThumbnailOnDestory() == false) {
			return false;
		}

		Intent intent = getIntent();
		// No thumbnail is made for new files, cache copies, encrypted doc and docx files, or
		// templates other than ".hwdt".
		if (intent.getBooleanExtra("is_cache_file", false)) {
			return false;
		}

		int fileType = documentSessionManager.getFileType();
		if (fileType == DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED || fileType == DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED) {
			return false;
		}
		if (documentSessionManager.isTemplateFile()) {
			String fileName = documentSessionManager.getFilename();
			String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
			if (!extension.equals("hwdt")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The height follows the first page's aspect ratio at a width of 400, always the longer side
	 * over the shorter. A 600×800 page gives 800/600×400 = 533, and an 800×600 page also gives
	 * 533.
	 */
	public void saveThumbnail() {
		if (canMakeThumbnail()) {
			if (writeInterface != null) {
				Bounds bounds = new Bounds();
				writeInterface.getPageBounds(this.getDocId(), 0, bounds);
				int pageWidth = bounds.getWidth();
				int pageHeight = bounds.getHeight();
				int width = DEFAULT_THUMBNAIL_WIDTH;
				int height;
				if (pageWidth < pageHeight) {
					height = (int) ((float) pageHeight / pageWidth * width);
				} else {
					height = (int) ((float) pageWidth / pageHeight * width);
				}

				ThumbnailUtils.saveThumbnail(this, this, width, height);
			}
		}
	}

	@Override
	public int getDocId() {
		return docId;
	}

	@Override
	public void setDocId(int docId) {
		this.docId = docId;
	}

	public WriteView getWriteView() {
		return writeView;
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	@Override
	public int getLoadState() {
		return loadState;
	}

	@Override
	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	protected abstract int getMenuId();

	/**
	 * Indicate can drag&drop or not
	 */
	public boolean isDragNDropEnabled() {
		return true;
	}

	@Override
	public boolean isLayouting() {
		return isLayouting;
	}

	@Override
	public void setLayouting(boolean isLayouting) {
		this.isLayouting = isLayouting;
	}

	@Override
	public void setTotalPageCount(int totalPage) {
		mTotalPageCount = totalPage;
	}

	@Override
	public int getTotalPageCount() {
		return mTotalPageCount;
	}

	public IWriteStatusManager getWriteStatusManager() {
		return this.mWriteStatusManager;
	}

	@Override
	public int getDocType() {
		// Document type passed to the engine's close, bounds, save and stop calls; it is always 0
		// here.
		return 0;
	}

	/** An action of the action manager could not be done; each screen tells it its own way. */
	public void onActionErrorHappened(int actionId, int errorCode) {
	}

	/**
	 * The part of the document that find next and previous go through: 0, the whole document.
	 */
	public int getCategoryId() {
		return 0;
	}

	/** The format toolbar, once the user interface manager has made it. */
	public FormatToolbarManager getFormatToolbarManager() {
		return mFormatToolbarManager;
	}

	public void setFormatToolbarManager(FormatToolbarManager formatToolbarManager) {
		this.mFormatToolbarManager = formatToolbarManager;
	}

	/** Whether a Dropbox account is signed in on the device. */
	public boolean isDropBoxLogin() {
		return android.accounts.AccountManager.get(this).getAccountsByType("com.dropbox.android.account").length > 0;
	}

	/** Opens the comment (memo) editor on the comment at the caret. */
	public void startWriteCommentTextEditActivity() {
		new MemoDialog(this, writeInterface, this).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper gets the first chance at each touch; when it consumes one, the platform
		// handler is skipped.
		if (mALCHelper.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Listeners receive (old, new) in registration order, and only when the mode really changes.
	 * The field is updated after they have been told, so setting the same mode twice notifies
	 * once.
	 */
	public void setActionMode(int actionMode) {

		if (mActionMode != actionMode) {
			for (int i = 0; i < actionModeChangeListeners.size(); i++) {
				((ActionModeChangeListener) actionModeChangeListeners.get(i))
						.onActionModeChanged(mActionMode, actionMode);
			}
		}

		mActionMode = actionMode;
	}

	protected boolean checkRestoreFile() {
		return false;
	}

	public int getActionMode() {
		return mActionMode;
	}

	@Override
	public void onNextTextSearchItem(boolean isReachedLast) {
	}

	@Override
	public void onPreviousTextSearchItem(boolean isReachedFirst) {

	}

	@Override
	public void onTextSearchFailed() {
	}

	@Override
	public void onTextSearchSucessed() {
	}

	public String getFileStoragePath() {
		return StorageUtil.getStoragePath();
	}

	public ClipboardManager getClipboardManager() {
		return (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public String getClipboardPath() {
		return this.getExternalFilesDir(null).getPath();
	}

	public boolean isReadyNativeView() {
		return mReadyNativeView;
	}

	public void setReadyNativeView(boolean mReadyNativeView) {
		this.mReadyNativeView = mReadyNativeView;
	}

	public boolean isStopDrawingView() {
		return mIsStopDrawingView;
	}

	@Override
	public void onMovedBy(float dx, float dy) {
		// invalidate is only allowed on the UI thread; other threads use postInvalidate.
		if (isUiThread()) {
			writeView.invalidate();
		} else {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onPositionSelected() {
		eventHandler.onPositionSelected();
	}

	/**
	 * The order matters. The window feature is requested before super.onCreate and before any
	 * content is set, as the platform requires, and initContentView builds the views the managers
	 * use. mReceivers is created here, so keyboard setup must come later. initDelayUI is reset so
	 * the first onResume builds the UI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		dropbox_integration_check = SamsungUtils.checkDropboxIntegration(this);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		initContentView();
		// Counted for the log only.
		AbstractWriteActivity.INSTANCE_COUNT++;
		Log.d(TAG, "onCreate - INSTANCE_COUNT = " + INSTANCE_COUNT);

		/* create the action manager */
        mWriteActionManager = createWriteAcionManager();
        // The UI manager is created after the action manager, and the action performer last.
        mWriteUIManager = createUIManager();
        setActionPerformer(createActionPerformer());
		rearGD = new RearGestureDetector(this, this);
		mALCHelper = ActivityHelpers.create(this);
		mALCHelper.onCreate(savedInstanceState);

		if (DeviceFeatures.isSbeamSupported()) {
			mSbeamHelper = new SbeamHelper(this, TFM_MIMETYPE_FOR_SBEAM);
			mSbeamObserver = new DirectShareHelper(new Handler(), this);
			// callback for getting the document to share
			mSbeamHelper.documentCreator = new ICreateDocument() {
				@Override
				public Uri[] createDocument() {
					// The share callback returns null with no document, no path or a missing file;
					// exceptions are only printed.
					if (documentSessionManager != null) {
						Uri[] retVal = null;
						try {
							String path = documentSessionManager
									.getFilePath();
							if (path != null) {
								File f = new File(path);
								if (f.exists()) {
									retVal = new Uri[1];
									retVal[0] = Uri.fromFile(f);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return retVal;
					} else {
						return null;
					}
				}
			};
		}

		this.mWriteActionManager.getTtsHelper().initUI();
		this.mReceivers = new ArrayList();

		if (isUsedMemoryMonitor()) {
			this.mMemoryMonitor = new WriteMemoryMonitor(this);
			this.mMemoryMonitor.start();
		}

		this.mIsCreateThumbnail = false;
		this.initDelayUI = false;

		// find words
		Intent intent = getIntent();
		// Search term from the intent; handleFindKey looks it up once the document is open.
		this.mFindKey = intent.getStringExtra("search-key");
		this.mOrientation = getResources().getConfiguration().orientation;

		// editor
		this.mReadyNativeView = false;
		ActivityContextRegistry.register(this);

		// keyboard
		View tempView = findViewById(R.id.write_view);
		// The layout may lack write_view, so both steps are skipped without it.
		if (tempView != null) {
			this.mActivityRootView = tempView.getRootView();
			SamsungUtils.checkWindowState(this, tempView);
		}

		mIsLowMemory = false;

		// side sync page
		mSideSyncFocusedPage = intent.getIntExtra("extra_page", -1);
		Log.i("APP-SIDESYNC", "sideSyncFocusedPage:"
				+ mSideSyncFocusedPage);
	}

	/**
	 * Dialog builders are made on first use and reused; unknown ids give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ZOOM_LIST:
			if (zoomListDialogBuilder == null) {
				zoomListDialogBuilder = new ZoomList(this);
			}
			dialog = zoomListDialogBuilder.getDialog();
			break;
		case DIALOG_GOTO:
			if (gotoDialogBuilder == null) {
				gotoDialogBuilder = new Goto(this);
			}
			dialog = gotoDialogBuilder.getDialog();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/** Shows the go-to-page dialog, the menu's command (the viewer's onCreateDialog leaves managed dialogs to the platform). */
	public void showGotoDialog() {
		if (gotoDialogBuilder == null) {
			gotoDialogBuilder = new Goto(this);
		}
		gotoDialogBuilder.getDialog().show();
	}

	protected void onMediaActionPerformed(String action) {
		// Only an unmount while the window is active ends the activity, and it does so without a
		// save prompt.
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			if (getWindow().isActive()) {
				finishQuietly();
			}
		}
	}

	public ViewGroup getRootView() {
		return this.rootView;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public WriteMemoryMonitor getMemoryMonitor() {
		return mMemoryMonitor;
	}

	public boolean useFormatToolbar() {
		return true;
	}

	public boolean isUseSingleHandler() {
		return true;
	}

	public boolean isUseAutoFit() {
		return true;
	}

	protected boolean isUsedMemoryMonitor() {
		return false;
	}

	protected boolean isToggleFullScreenByBackKey() {
		return true;
	}

	public boolean isEditor() {
		return false;
	}

	public boolean useCustomProgressDialog() {
		return false;
	}

	public boolean useCaretView() {
		return false;
	}

	public boolean useSPopup() {
		return true;
	}

	/**
	 * Return full screen mode config
	 */
	public boolean useActionbarManager() {
		return true;
	}

	public boolean isNotNormalWindow() {
		return SamsungUtils.isMultiWindow() || fullScreener.isFullScreen(this);
	}

	@Override
	public void onReplaceFinished(int status, int count) {
		// The flag is cleared after the event handler has seen the result.
		eventHandler.onReplaceFinished(status, count);
		onReplace = false;
	}

	@Override
	public void onReplaceStarted() {
		eventHandler.onReplaceStarted();
		onReplace = true;
	}

	@Override
	public void onShapeChanged(int type, int subType) {
		eventHandler.onShapeChanged(type, subType);
	}

	@Override
	public void onShapeGrouped(int type, int subType) {
		eventHandler.onShapeGrouped(type, subType);
	}

	@Override
	public void onShapeInserted(int type, int subType) {
		eventHandler.onShapeInserted(type, subType);
	}

	@Override
	public void onShapeSelected(int type, int subType) {

		eventHandler.onShapeSelected(type, subType);
	}

	@Override
	public void onShapeUngrouped(int type, int subType) {
		eventHandler.onShapeUngrouped(type, subType);
	}

	@Override
	public void onUndoRedo(boolean isRedo, int style) {
		eventHandler.onUndoRedo(isRedo, style);
	}

	@Override
	public void onChartCloned(int prevShapeId, int newShapeId) {
		eventHandler.onChartCloned(prevShapeId, newShapeId);
	}

	@Override
	public void onChartInserted(int shapeId, int chartType) {
		eventHandler.onChartInserted(shapeId, chartType);
	}

	@Override
	public void onChartLoaded() {
		// The chart loading flag lives in the session manager, which must exist when the engine
		// reports chart loading.
		documentSessionManager.setChartLoading(false);
	}

	@Override
	public void onChartLoading() {
		this.documentSessionManager.setChartLoading(true);
	}

	@Override
	public void onFindFinished(int status, int errorCode) {
		eventHandler.onFindFinished(status, errorCode);
	}

	@Override
	public void onFindStarted(int type) {
		eventHandler.onFindStarted(type);
	}

	/**
	 * Finds the intent's search key in the engine, with the flags and mode 3 passed as shown, then
	 * changes to the engine's current page and redraws. An empty or missing key does nothing.
	 */
	protected void handleFindKey() {

		if (mFindKey != null && !mFindKey.isEmpty()) {
			writeInterface.find(getDocId(), mFindKey, false, false, 3);
			
			int currentPage = writeInterface.getCurrentPage(getDocId());
			writeInterface.changePage(getDocId(), currentPage);
			WriteView writeView = this.getWriteView();
			writeView.invalidate();
		}
	}

	public void handleFinderViewEditTextFocusChanged(boolean hasFocus) {
	}

	@Override
	public boolean onPrepareOptionsMenu(ActionBarManager m) {
		return mWriteUIManager.onPrepareOptionsMenu(m);
	}

	public abstract void updatePreferences();

	public boolean isOnPause() {
		return isPauseState;
	}

	/**
	 * Plain substring match on two mount-point names: /storage/extSdCard/a.docx counts as
	 * external, /sdcard/a.docx does not.
	 */
	public boolean isExternalSdPath(String path) {
		return path != null && (path.contains("/extSdCard")
				|| path.contains("/external_SD"));
	}

	/**
	 * Writes srcPath to dstPath through the media content provider rather than direct file access.
	 * A non-empty directory at the target aborts with an IOException. Otherwise a fresh files row
	 * is inserted and its output stream receives the source in blocks. All four streams are closed
	 * in finally, whatever failed.
	 */
	public void handleAfterSaveExternalSdPath(String dstPath, String srcPath)
			throws IOException {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		InputStream fileIs = null;
		OutputStream fileOs = null;

		try {
			File dstFile = new File(dstPath);
			MediaStoreUris uris = new MediaStoreUris(getContentResolver(),
					dstFile);

			// An existing file, or a directory with no entries, is first removed by deleting its
			// media row. If it survives, it is inserted as an image row and the files row is
			// deleted again.
			if (dstFile.exists() && uris.file.exists()) {
				if (!uris.file.isDirectory()
						|| (uris.file.list() == null || uris.file.list().length <= 0)) {
					String[] selectionArgs = { uris.file.getAbsolutePath() };
					uris.contentResolver.delete(uris.filesUri, "_data=?", selectionArgs);
					// still there: register it in the media store and delete the entry again to remove the file
					if (uris.file.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", uris.file.getAbsolutePath());
						uris.contentResolver.insert(uris.imagesUri, values);
						uris.contentResolver.delete(uris.filesUri, "_data=?", selectionArgs);
					}
				}
			}

			// A directory still at the target cannot be replaced.
			if (uris.file.exists() && uris.file.isDirectory()) {
				throw new IOException("File exists and is a directory.");
			} else {
				String[] selectionArgs = { uris.file.getAbsolutePath() };
				uris.contentResolver.delete(uris.filesUri, "_data=?", selectionArgs);

				ContentValues values = new ContentValues();
				values.put("_data", uris.file.getAbsolutePath());

				// A null Uri means the provider refused the new row.
				Uri fileUri = uris.contentResolver.insert(uris.filesUri, values);
				if (fileUri != null) {
					fileOs = uris.contentResolver.openOutputStream(fileUri);
				} else {
					throw new IOException("Internal error.");
				}
			}

			bos = new BufferedOutputStream(fileOs);

			fileIs = new FileInputStream(srcPath);
			bis = new BufferedInputStream(fileIs);

			// Copies 16 KB at a time until read returns -1.
			byte[] buffer = new byte[16 * 1024];
			int count = 0;
			while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, count);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The exception is logged and thrown again, so callers still see the failure.
			throw e;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (fileIs != null) {
				try {
					fileIs.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (fileOs != null) {
				try {
					fileOs.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	public IDocPassword getPasswordDialog() {
		return new PasswordDialog(this);
	}

	public boolean isOldPasswordDialogWay() {
		return true;
	}

	public IWriteUIManager reCreateUIManager() {
		return createUIManager();
	}

	/**
	 * False until prepareExternalKeyboard has created the state.
	 */
	public boolean hasAttachedKeyboardDevice() {
		if (mExternalKeyboardState != null) {
			return mExternalKeyboardState.hasExternalKeyboard();
		}
		return false;
	}

	@Override
	public void onPasted() {
		eventHandler.onPasted();
	}

	/**
	 * If the balloon is showing, its update is posted to run after the change. The view switches
	 * to cached drawing before the platform handles the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Request Toast Balloon to ForceAdjust
		if (dropboxBalloon != null && dropboxBalloon.isShowing()) {
			final int orientation = newConfig.orientation;
			getHandler().post(new Runnable() {
				public void run() {
					dropboxBalloon.update();
				}
			});
		}

		writeView.setContentDrawMode(WriteView.CONTENT_DRAW_MODE_CACHED);
		super.onConfigurationChanged(newConfig);
	}

	public boolean isDropBoxIntegration() {
		return dropbox_integration_check;
	}

	@Override
	public void onDrawingCached() {
		eventHandler.onDrawingCached();
	}

	@Override
	public void onRendered() {
	}

	/**
	 * Marks a layout as running, so pause and low memory stop it instead of closing the document.
	 */
	@Override
	public void onLayoutStarted(int pageIndex) {
		this.isLayouting = true;
		mStatus = STATE_LAYOUTING;
		eventHandler.onLayoutStarted(pageIndex);
	}

	/**
	 * The page count is stored before the event handler runs, so the handler can read it. The
	 * first layout end of this instance saves the backup thumbnail on the UI thread. The first end
	 * also posts handleAfterDocumentLoaded and, when the intent named a page, a jump to that page.
	 */
	@Override
	public void onLayoutEnded(int pageIndex, int pageCount) {
		this.isLayouting = false;
		mStatus = STATE_DEFAULT;
		setTotalPageCount(pageCount);

		eventHandler.onLayoutEnded(pageIndex, pageCount);

		if (!mIsCreateThumbnail) {
			mIsCreateThumbnail = true;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					saveBackupThumbnail();
				}
			});
		}

		if (!mIsInitUI) {
			mIsInitUI = true;
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					mWriteUIManager.handleAfterDocumentLoaded();
				}

			});

			if (mSideSyncFocusedPage != -1) {
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						writeInterface.changePage(getDocId(), mSideSyncFocusedPage);
					}
				});
			}
		}
	}

	@Override
	public void onLayouting(int pageCount, boolean layoutEnd) {
		eventHandler.onLayouting(pageCount, layoutEnd);
	}

	/**
	 * Marks the session modified and redraws only the dirty rectangle that the engine reports. A
	 * width of 0 means there is no rectangle, so the whole view is invalidated.
	 */
	@Override
	public void onDocumentModified() {
		this.documentSessionManager.setModified(true);
		writeInterface.getModifiedBounds(getDocType(), getDocId(),
				this.modifiedBounds);
		if (this.modifiedBounds.getWidth() == 0) {
			writeView.postInvalidate();
		} else {
			writeView.setInvalidRect(modifiedBounds.getLeft(),
					modifiedBounds.getTop(), modifiedBounds.getRight(),
					modifiedBounds.getBottom());
			writeView.postInvalidate();
		}
		eventHandler.onDocumentModified();
	}

	/**
	 * Records the engine's document id. filterType 1 is handled as a save: status stays
	 * STATE_DEFAULT and the session is flagged as saving, so pause leaves it running. Any other
	 * type is an open and is marked STATE_FILTERING. The progress indicator is then shown through
	 * the handler.
	 */
	@Override
	public void onFilterStarted(int filterType, int docType, int docId, int totalPages) {
		// ignore events of the temporary SideSync save
		if (mIsSideSyncSaved)
			return;

		setDocId(docId);
		mStatus = STATE_FILTERING;
		if (filterType == 1) {
			mStatus = STATE_DEFAULT;
			if (documentSessionManager != null) {

				documentSessionManager.setSaving(true);
			}
		}
		if (this.filterListener != null) {
			this.filterListener.onFilterStarted(filterType, totalPages);
		}
		if (eventHandler != null) {
			eventHandler.onFilterStarted(filterType, totalPages);
		}
		isFiltering = true;
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				onPostFilterStarted();
			}
		});
	}

	@Override
	public void onFiltering(int filterType, int docType, int docId, int progress) {
		// ignore events of the temporary SideSync save
		if (mIsSideSyncSaved)
			return;
		if (this.filterListener != null) {
			this.filterListener.onFiltering(filterType, progress);
		}
		eventHandler.onFiltering(filterType, progress);
	}

	/**
	 * For an open (filterType 0), result 0 sets loadState to 2 and runs the after-load UI steps.
	 * Results 1 to 6 and 8 show the matching message dialog and return before the progress
	 * indicator is hidden. Any other result only hides progress. For a save (filterType 1), the
	 * temporary file is copied to its target before post-save.
	 */
	@Override
	public void onFilterEnded(final int filterType, int docType, int docId, int result) {

		// ignore events of the temporary SideSync save
		if (mIsSideSyncSaved) {
			// The temporary side-sync save ends here. Clearing the flag releases the wait in
			// getSideSyncDocPath, and nothing else runs.
			mIsSideSyncSaved = false;
			return;
		}
		mStatus = STATE_DEFAULT;

		if (filterListener != null) {
			filterListener.onFilterEnded(filterType);
		}
		if (this.isSyncExportMode()) {
			this.documentSessionManager.setSaving(false);
		} else {
			if (filterType == 0) {
				switch (result) {
				case 0: {
					setLoadState(2);
					mWriteUIManager.handleAfterDocumentLoaded();
					eventHandler.onFilterEnded(filterType);
					updatePreferences();
					break;
				}

				case 1: {
					showFinishMsgDialog(getApplicationName(), getString(R.string.recent_open_failed));
					return;
				}

				case 2: {
					showFinishMsgDialog(getApplicationName(), getString(R.string.write_open_error_damaged));
					return;
				}

				case 3: {
					showFinishMsgDialog(getApplicationName(), getString(R.string.write_open_error_protected));
					return;
				}

				case 4:
				case 5: {
					showFinishMsgDialog(getApplicationName(), getString(R.string.write_open_error_memory));
					return;
				}

				case 6: {
					showFinishMsgDialog(getApplicationName(), getString(R.string.write_open_error_damaged));
					return;
				}

				case 8: {
					showFinishMsgDialog(getApplicationName(), getString(R.string.write_open_error_format));
					return;
				}

				default:
					break;
				}

			} else if (filterType == 1) {
				boolean copied = true;
				// Unless the result is 9 or this is a print save, the engine's temporary file is
				// copied to mTargetPath and then deleted whether or not the copy worked. On
				// failure the user sees the path in a toast, and a target shorter than 1 byte is
				// removed so no empty file remains.
				if (result != 9 && !saveForPrint && !mSavePdfForPrint) {
					// copy the temporary save file to the target path
					File source = new File(mTempSaveFilePath);
					copied = false;

					try {
						StorageUtil.copyFile(source, new File(mTargetPath));
						copied = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (!source.delete()) {
							Log.w(TAG, "Failed to delete temporary file for save.");
						}

						mTempSaveFilePath = null;
					}

					if (!copied) {
						eventHandler.onFilterEnded(1);
						String msg = String.format(
								getString(R.string.write_save_failed_path),
								mTargetPath);
						this.getWriteUIManager().showToastMessage(msg);

						File target = new File(mTargetPath);
						if (target.length() < 1) {
							target.delete();
						}
					}
				}

				this.documentSessionManager.setSaving(false);
				// onPostSave follows only a successful copy, or a save that needed no copy.
				if (copied) onPostSave(result);
			}
			// Both open and save end by hiding the progress indicator through the handler.
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					onPostFilterEnded();
				}
			});
		}
	}

	public boolean isFiltering() {
		return isFiltering;
	}

	public void setFiltering(boolean isFiltering) {
		this.isFiltering = isFiltering;
	}

	public void handleOpenPasswordDocument(WriteDocument imDoc, String path, int docId, String password) {

	}

	public boolean isFittedZoom() {
		return mIsFittedZoom;
	}

	public void setFittedZoomStatus(boolean isFittedZoom) {
		this.mIsFittedZoom = isFittedZoom;
	}

	public void setShowZoomToastState(boolean isShowZoomToast) {
		this.mIsShowZoomToast = isShowZoomToast;
	}

	public void setSyncExportMode(boolean isSyncExportMode) {
		this.mSyncExportMode = isSyncExportMode;
	}

	public boolean isSyncExportMode() {
		return this.mSyncExportMode;
	}

	public boolean isLowMemory() {
		return mIsLowMemory;
	}

	public boolean isDocOpened() {
		return mDocOpened;
	}

	public void setDocOpened(boolean mDocOpened) {
		this.mDocOpened = mDocOpened;
	}

	public void setDragNDrop(boolean dragNDrop) {
		this.dragNDrop = dragNDrop;
	}

	public void SetActivityHided(boolean mActivityHided) {
		this.mActivityHided = mActivityHided;
	}

	@Override
	public void performAction(int id, Object arg) {
		mWriteActionManager.performAction(id, arg);
	}

	public void addActionModeChangeListener(
			ActionModeChangeListener actionModeChangeListener) {
		actionModeChangeListeners.add(actionModeChangeListener);
	}

	public void clearActionModeChangeListeners() {
		if (actionModeChangeListeners != null) {
			actionModeChangeListeners.clear();
		}
	}

	public void setActiveActionMenu(Menu menu) {
		mActiveActionMenu = menu;
	}

	public Menu getActiveActionMenu() {
		return mActiveActionMenu;
	}

	/**
	 * Coming back from another screen clears the hidden flag first. Request 4097 ends this
	 * activity through finish(), which may still ask to save. 9999064 marks activation as passed.
	 * Every other code goes to the action manager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		mActivityHided = false;
		switch (requestCode) {

		case 4097:
			finish();
			break;

		case 9999064:
			mActivationStatus = ACTIVATION_PASSED;
			break;

		default:
			mWriteActionManager.onActivityResult(requestCode, resultCode,
					data);
			break;
		}
	}

	protected void setShowingKeyboard(boolean showingKeyboard) {
	}

	/**
	 * A new document is never opened in place. The current one is closed, the intent stored, and a
	 * copy aimed explicitly at this class, with its selector removed, is relaunched.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		closeCurrentDocument();
		setIntent(intent);
		Intent relaunchIntent = new Intent(intent);
		relaunchIntent.setSelector(null);
		relaunchIntent.setComponent(new ComponentName(this, getClass()));
		requestRelaunch(relaunchIntent, 0);
	}

	/**
	 * Finishes, schedules the intent 500 ms ahead through AlarmManager, then posts a process kill.
	 * The relaunch therefore starts in a fresh process with the static init and initDelay flags
	 * reset.
	 */
	protected void requestRelaunch(Intent intent, int requestCode) {
		finish();
		redirectIntent(intent, 500, requestCode);
		getHandler().post(new Runnable() {
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	protected void redirectIntent(Intent intent, long delayInMillis,
			int requestCode) {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from API 23 and is added there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent sender = PendingIntent.getActivity(this, requestCode,
				intent, pendingFlags);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInMillis,
				sender);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// A new receiver object is made on each call, but it is registered only while the flag is
		// clear.
		mMediaActionReceiver = new MediaActionReceiver(this);

		if (!mediaActionReceiverRegistered) {
			registerReceiver(mMediaActionReceiver,
					MediaActionReceiver.getIntentFilter());
			mediaActionReceiverRegistered = true;
		}
	}

	/**
	 * Handler for the messages used by this activity
	 */
	Handler mMessageHandler = new Handler(Looper.getMainLooper(),
			new MessageCallback(this));

	public void onPostFilterEnded() {
		setActionBarProgressIndicator(false);
		getActionbarManager().setProgressVisible(false);
	}

	public void onPostFilterStarted() {
		getActionbarManager().setProgressVisible(true);
		setActionBarProgressIndicator(true);
	}
	
	public void setActionBarProgressIndicator(boolean visible) {
		ActionBarManager m = getActionbarManager();
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		m.setProgressVisible(visible);
	}

	/**
	 * Prepares a save: it remembers the target and whether it existed, and names the engine's
	 * temporary file after the target inside storage. Saving to /sdcard/docs/a.docx first writes
	 * <storage>/a.docx.
	 */
	public void onPreSave(String targetPath) {
		this.mTargetPath = targetPath;
		mExistsTargetPath = new File(targetPath).exists();
		mTempSaveFilePath = getFileStoragePath() + "/" + StorageUtil.getFileName(targetPath);
	}

	/**
	 * Runs after a successful save. Export results only show a toast, or record the PDF for
	 * printing, and leave the document's own path alone. Any other result makes the saved file the
	 * document. When it went to another path, a new session on the target replaces the old one and
	 * the name, type, board flag and title follow it. Then the template, new and modified flags
	 * are cleared and the media scanner is told.
	 */
	public void onPostSave(final int result) {
		boolean isBoardFile = true;
		eventHandler.onFilterEnded(1);
		final DocumentSessionManager documentSessionManager = getDocumentSessionManager();
		final String targetPath = this.mTargetPath;
		if (mAfterSaveJob != null) {
			runOnUiThread(mAfterSaveJob);
			mAfterSaveJob = null;
		}
		// 10, 11 and 12 are export results
		if (result == 10 || result == 11 || result == 12) {
			if (!saveForPrint && !mSavePdfForPrint) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToastMessage(targetPath);
					}
				});
				ActivityCleaner.clean(this, targetPath);
			} else if (mSavePdfForPrint) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPdfPrintFilePath(targetPath);
						setSavePdfForPrint(false);
					}
				});
			}
		} else {
			String filePath = documentSessionManager.getFilePath();
			String fileName = StorageUtil.getFileName(targetPath);
			boolean savedToOtherPath = !targetPath.equals(filePath);
			boolean boardFile = documentSessionManager.isBoardFile();
			Intent intent = getIntent();
			if (savedToOtherPath) {
				if (intent.getBooleanExtra("is_save_to_board", false)) {
					Intent boardIntent = new Intent();
					// Release builds limit the board intent to this package.
					if (!BuildFlags.isDebug()) {
						boardIntent.setPackage(getPackageName());
					}
					// The board entry uses the save-as name from the intent. The two request
					// extras are removed afterwards, so a later save does not repeat the board
					// step.
					fileName = intent.getStringExtra("saveas_new_name");
					intent.putExtra("file_display_name", fileName);
					boardIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
					boardIntent.putExtras(intent);
					startService(boardIntent);
					intent.removeExtra("saveas_new_name");
					intent.removeExtra("is_save_to_board");
				} else {
					ActivityCleaner.clean(this, targetPath);
					isBoardFile = false;
				}
				String encodedPath = targetPath.replace("%", "%25");
				DocumentSession newSession = new AndroidDocumentSession(this, "file://" + encodedPath);
				newSession.setAttribute("rawFilePath", targetPath);
				try {
					newSession.open();
				} catch (IOException e) {
					// the engine works on the file by its path; the session's binary is only a reader
					Log.w(TAG, "onPostSave: " + encodedPath, e);
				}
				documentSessionManager.setNewDocumentSession(newSession);
				documentSessionManager.setFileName(fileName);
				documentSessionManager.setBoardFile(isBoardFile);
				documentSessionManager.setFileType(writeInterface.getFileType(this, targetPath));
				setSBeamUris();
				final String title = fileName;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setTitle(title);
					}
				});
			} else if (boardFile) {
				fileName = intent.getStringExtra("file_display_name");
				isBoardFile = boardFile;
			} else {
				isBoardFile = boardFile;
			}
			// These flags are cleared for every non-export save, including one to the same path.
			documentSessionManager.setTemplateFile(false);
			documentSessionManager.setNewFile(false);
			documentSessionManager.setModified(false);
			MediaScanHelper.scanPath(this, targetPath);
			final String savedName = fileName;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// mSaved is set on the UI thread, together with the title.
					mSaved = true;
					setTitle(savedName);
				}
			});
		}
	}

	public void setAfterSaveJob(Runnable afterSaveJob) {
		this.mAfterSaveJob = afterSaveJob;
	}

	public String getTargetPath() {
		return mTargetPath;
	}

	public String getTempSaveFilePath() {
		return mTempSaveFilePath;
	}

	public void setTempSaveFilePath(String tempSaveFilePath) {
		this.mTempSaveFilePath = tempSaveFilePath;
	}

	public void setPdfPrintFilePath(String pdfPrintFilePath) {
		this.mPdfPrintFilePath = pdfPrintFilePath;
	}

	public boolean saveForPrint() {
		return saveForPrint;
	}

	public boolean savePdfForPrint() {
		return mSavePdfForPrint;
	}

	public void setSaveForPrint(boolean saveForPrint) {
		this.saveForPrint = saveForPrint;
	}

	public void setSavePdfForPrint(boolean savePdfForPrint) {
		this.mSavePdfForPrint = savePdfForPrint;
	}

	/**
	 * The margins are written into the frame's existing LayoutParams; they show at the next layout
	 * pass.
	 */
	public void setShowUiMainLayoutMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.write_main_frame))
				.getLayoutParams();
		layoutParams.leftMargin = leftMargin;
		layoutParams.topMargin = topMargin;
		layoutParams.rightMargin = rightMargin;
		layoutParams.bottomMargin = bottomMargin;
	}

	/***************************************************************************
	 * Package Scope
	 **************************************************************************/

	/** indicate that the document is saved */
	protected boolean mSaved = false;

	/**
	 * Per instance: the backup thumbnail is made only after the first layout end. onCreate clears
	 * it.
	 */
	private boolean mIsCreateThumbnail;

	/**
	 * Set at the first layout end, so the after-load UI work and the page jump run once per
	 * instance.
	 */
	private boolean mIsInitUI;

	/** global value to store lack memory */
	private boolean mIsLowMemory;

	/********************************************************************************************/
	/* private */
	/********************************************************************************************/

	protected void prepareExternalKeyboard() {
		// Needs mReceivers from onCreate, because each source adds its listener there for
		// onDestroy to remove. Each call starts from a new keyboard state.
		mExternalKeyboardState = new ExternalKeyboardState();
		prepareForSamsung();
		prepareUSBKeyboard();
		prepareBluetoothKeyboard();
	}

	/**
	 * Looks up Intent constants that only some platform builds define. Where a field is missing,
	 * getField throws and the empty catch skips that receiver. The first receiver tracks USB HID
	 * attach and detach, the second a keyboard dock. Both record the state in mUsbKeyboardAttached
	 * and notify only when overall keyboard presence changes.
	 */
	private void prepareForSamsung() {
		try {
			// USB-Keyboard support for Samsung device
			final Class intentClass = Class.forName("android.content.Intent");
			Field fieldIntentAction = intentClass.getField("ACTION_USBHID_KEYBOARD_EVENT");
			Field fieldExtraState = intentClass.getField("EXTRA_USB_HID_DEVICE_STATE");
			Field fieldDettachedState = intentClass.getField("EXTRA_USB_HID_STATE_DETTACHED");
			Field fieldAttachedState = intentClass.getField("EXTRA_USB_HID_STATE_ATTACHED");

			final String action = (String) fieldIntentAction.get(null);
			final String stateString = (String) fieldExtraState.get(null);
			final Integer stateAttached = (Integer) fieldAttachedState.get(null);
			final Integer stateDettached = (Integer) fieldDettachedState.get(null);

			BroadcastReceiver mSamsungUSBReceiverForKeyboard = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					boolean hadKeyboard = hasAttachedKeyboardDevice();
					if (intent.getAction().equals(action)) {
						try {
							int state = intent.getIntExtra(stateString, -1);
							if (state == stateAttached) {
								mExternalKeyboardState.mUsbKeyboardAttached = true;
							} else if (state == stateDettached) {
								mExternalKeyboardState.mUsbKeyboardAttached = false;
							}

							if (hadKeyboard != hasAttachedKeyboardDevice()) {
								notifyHardKeyboardChange();
							}
						} catch (Exception e) {
							Log.d(TAG, "", e);
						}
					}
				}
			};
			registerReceiver(mSamsungUSBReceiverForKeyboard, new IntentFilter(action));
			mReceivers.add(mSamsungUSBReceiverForKeyboard);
		} catch (Exception e) {
		}

		try {
			// Keyboard dock support for Samsung devices
			final Class intentClass = Class.forName("android.content.Intent");
			Field fieldIntentAction = intentClass.getField("ACTION_DOCK_EVENT");
			Field fieldExtraState = intentClass.getField("EXTRA_DOCK_STATE");
			Field fieldKeyboardState = intentClass.getField("EXTRA_DOCK_STATE_KEYBOARD");
			Field fieldKeyboardUndockedState = intentClass.getField("EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED");
			Field fieldUndockedState = intentClass.getField("EXTRA_DOCK_STATE_UNDOCKED");
			final String action = (String) fieldIntentAction.get(null);
			final String stateString = (String) fieldExtraState.get(null);
			final Integer stateKeyboard = (Integer) fieldKeyboardState.get(null);
			final Integer stateKeyboardUndocked = (Integer) fieldKeyboardUndockedState.get(null);
			final Integer stateUndocked = (Integer) fieldUndockedState.get(null);
			BroadcastReceiver mSamsungUSBReceiverForKeyboard = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					boolean hadKeyboard = hasAttachedKeyboardDevice();
					if (intent.getAction().equals(action)) {
						try {
							int state = intent.getIntExtra(stateString, -1);
							if (state == stateKeyboard) {
								mExternalKeyboardState.mUsbKeyboardAttached = true;
							} else if (state == stateKeyboardUndocked || state == stateUndocked) {
								mExternalKeyboardState.mUsbKeyboardAttached = false;
							}

							if (hadKeyboard != hasAttachedKeyboardDevice()) {
								notifyHardKeyboardChange();
							}
						} catch (Exception e) {
							Log.d(TAG, "", e);
						}
					}
				}
			};
			registerReceiver(mSamsungUSBReceiverForKeyboard, new IntentFilter(action));
			mReceivers.add(mSamsungUSBReceiverForKeyboard);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends nothing once the activity is finishing. Otherwise it sends attached or detached
	 * according to the combined state at that moment.
	 */
	final void notifyHardKeyboardChange() {
		if (!isFinishing()) {
			if (hasAttachedKeyboardDevice()) {
				notifyHardKeyboardAttached();
			} else {
				notifyHardKeyboardDetached();
			}
		}
	}

	public void addExternalKeyboardListener(ExternalKeyboardConnectionListener listener) {
		if (mExternalKeyboardListeners == null) {
			mExternalKeyboardListeners = new ArrayList();
		}
		// Listeners are held weakly; the caller must keep its own reference for notifications to
		// continue.
		mExternalKeyboardListeners.add(new WeakReference(listener));
	}

	protected void notifyHardKeyboardAttached() {
		if (mExternalKeyboardListeners != null) {
			// A cleared reference is removed and i stepped back, so the element that slides into
			// slot i is not skipped.
			for (int i = 0; i < mExternalKeyboardListeners.size(); i++) {
				ExternalKeyboardConnectionListener listener = (ExternalKeyboardConnectionListener) ((WeakReference) mExternalKeyboardListeners
						.get(i)).get();
				if (listener == null) {
					mExternalKeyboardListeners.remove(i);
					i--;
				} else {
					listener.onKeyboardAttached(this);
				}
			}
		}
	}

	protected void notifyHardKeyboardDetached() {
		if (mExternalKeyboardListeners != null) {
			for (int i = 0; i < mExternalKeyboardListeners.size(); i++) {
				ExternalKeyboardConnectionListener listener = (ExternalKeyboardConnectionListener) ((WeakReference) mExternalKeyboardListeners
						.get(i)).get();
				if (listener == null) {
					mExternalKeyboardListeners.remove(i);
					i--;
				} else {
					listener.onKeyboardDetached(this);
				}
			}
		}
	}

	/**
	 * From API 16 the InputManager reports devices. Only one USB keyboard id is tracked: a later
	 * keyboard replaces it, and a removal clears the state only for the tracked id. Devices
	 * already present are scanned once, stopping at the first keyboard. The listener runs on
	 * getHandler and is stored in mReceivers for onDestroy.
	 */
	private void prepareUSBKeyboard() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			final InputManager manager = (InputManager) getSystemService(INPUT_SERVICE);
			InputManager.InputDeviceListener inputDeviceListenerImpl = new InputManager.InputDeviceListener() {

				@Override
				public void onInputDeviceRemoved(int deviceId) {
					boolean hadKeyboard = hasAttachedKeyboardDevice();
					if (mExternalKeyboardState.mUsbKeyboardAttached
							&& mExternalKeyboardState.mUsbKeyboardId == deviceId) {
						mExternalKeyboardState.mUsbKeyboardId = -1;
						mExternalKeyboardState.mUsbKeyboardAttached = false;
					}

					if (hadKeyboard != hasAttachedKeyboardDevice()) {
						notifyHardKeyboardChange();
					}
				}

				@Override
				public void onInputDeviceChanged(int deviceId) {
				}

				@Override
				public void onInputDeviceAdded(int deviceId) {
					InputDevice device = manager.getInputDevice(deviceId);
					if (checkHardKeyboard(device)) {
						boolean hadKeyboard = hasAttachedKeyboardDevice();
						mExternalKeyboardState.mUsbKeyboardAttached = true;
						mExternalKeyboardState.mUsbKeyboardId = deviceId;

						// keyboard attached
						if (hadKeyboard != hasAttachedKeyboardDevice()) {
							notifyHardKeyboardChange();
						}
					}
				}
			};
			manager.registerInputDeviceListener(inputDeviceListenerImpl, getHandler());
			int[] deviceIds = manager.getInputDeviceIds();
			for (int deviceId : deviceIds) {
				InputDevice device = manager.getInputDevice(deviceId);
				if (checkHardKeyboard(device)) {
					boolean hadKeyboard = hasAttachedKeyboardDevice();
					mExternalKeyboardState.mUsbKeyboardAttached = true;
					mExternalKeyboardState.mUsbKeyboardId = deviceId;

					// keyboard attached
					if (hadKeyboard != hasAttachedKeyboardDevice()) {
						notifyHardKeyboardChange();
					}
					break;
				}
			}
			mReceivers.add(inputDeviceListenerImpl);
		}

	}

	/** Registered broadcast receivers and input device listeners */
	private ArrayList mReceivers;

	/**
	 * Checks whether the device is a hardware keyboard.
	 */
	static boolean checkHardKeyboard(InputDevice device) {
		// When InputDevice.isFullKeyboard can be reached by reflection, its answer decides for
		// non-virtual devices, and the name test below runs only if calling it throws. Otherwise a
		// device counts only if its sources equal SOURCE_KEYBOARD exactly, it is not virtual, and
		// its name starts with usb in any case. USB Keyboard matches; a device that also reports a
		// mouse source does not. Null gives false.
		boolean hasKeyboard = false;
		if (device != null) {
			Method method;
			if ((method = getInputDeviceIsFullKeyboardMethod()) != null) {
				try {
					if (!device.isVirtual() && (Boolean) method.invoke(device)) {
						return true;
					}
					return hasKeyboard;
				} catch (Exception e) {
					Log.d("", "", e);
				}
			}

			if (device.getSources() == InputDevice.SOURCE_KEYBOARD
					&& !device.isVirtual()
					&& device.getName().regionMatches(true, 0, "usb", 0, 3)) {
				hasKeyboard = true;
			}
		}
		return hasKeyboard;
	}

	/**
	 * Looked up on every call; null when this platform build lacks the method.
	 */
	private static Method getInputDeviceIsFullKeyboardMethod() {
		Method method = null;

		try {
			method = InputDevice.class.getMethod("isFullKeyboard");
		} catch (Exception e) {
			Log.d("AbstractWriteActivity", "", e);
		}

		return method;
	}

	/**
	 * Checks once at setup. After that, bond and connect events query the HID host profile again,
	 * while a disconnect marks the keyboard gone at once.
	 */
	private void prepareBluetoothKeyboard() {
		checkConnectionBluetoothKeyboard();

		BroadcastReceiver keyboardDeviceBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				boolean hadKeyboard = hasAttachedKeyboardDevice();
				if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
					mExternalKeyboardState.mBluetoothKeyboardAttached = false;
				} else {
					checkConnectionBluetoothKeyboard();
				}

				if (hadKeyboard != hasAttachedKeyboardDevice()) {
					notifyHardKeyboardChange();
				}
			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(keyboardDeviceBroadcastReceiver, filter);
		mReceivers.add(keyboardDeviceBroadcastReceiver);
	}

	/**
	 * The profile proxy answers asynchronously. onServiceConnected marks a keyboard present when
	 * any HID host device is connected, then closes the proxy. It does not set the flag to false;
	 * that happens only when the adapter is off or on a disconnect event.
	 */
	final void checkConnectionBluetoothKeyboard() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			final BluetoothAdapter finalBluetoothAdapter = bluetoothAdapter;
			final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

				public void onServiceDisconnected(int profile) {
				}

				public void onServiceConnected(int profile,
						BluetoothProfile proxy) {
					if (profile == BluetoothProfile.HID_HOST) {
						List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
						if (!mDevices.isEmpty()) {
							mExternalKeyboardState.mBluetoothKeyboardAttached = true;
						}

						finalBluetoothAdapter.closeProfileProxy(
								BluetoothProfile.HID_HOST, proxy);
					}
				}
			};
			bluetoothAdapter.getProfileProxy(getApplicationContext(),
					profileListener, BluetoothProfile.HID_HOST);
		} else {
			// without bluetooth there is no bluetooth keyboard
			mExternalKeyboardState.mBluetoothKeyboardAttached = false;
		}
	}

	/**
	 * Create a thumbnail for the backup file of the document.
	 */
	public void saveBackupThumbnail() {
		// no thumbnail for new files and HTML
		if (!canMakeThumbnail() || writeInterface == null) {
			return;
		}

		// The backup sits next to the document as Backup of <name>.wbk: /sdcard/docs/report.docx
		// gives /sdcard/docs/Backup of report.wbk. The height follows the same aspect rule as
		// saveThumbnail.
		Bounds bounds = new Bounds();
		writeInterface.getPageBounds(this.getDocId(), 0, bounds);
		int pageWidth = bounds.getWidth();
		int pageHeight = bounds.getHeight();

		int width = DEFAULT_THUMBNAIL_WIDTH;
		int height;
		if (pageWidth < pageHeight) {
			height = (int) ((float) pageHeight / pageWidth * width);
		} else {
			height = (int) ((float) pageWidth / pageHeight * width);
		}

		String originalPath = this.documentSessionManager.getFilePath();
		int extensionPosition = originalPath.lastIndexOf(".");
		int startPosition = originalPath.lastIndexOf("/") + 1;

		if (startPosition < 0) {
			throw new IllegalArgumentException("invalid path : " + originalPath);
		}

		String fileName = originalPath.substring(startPosition, extensionPosition);
		String autoSavePath = originalPath.substring(0, startPosition) + "Backup of " + fileName + ".wbk";

		// Set just before the thumbnail is requested, so getThumbnail hands back mBackupBitmap
		// once, if one exists, instead of drawing again.
		mIsCreateBackupBitmap = true;
		ActivityCleaner.clean(this, autoSavePath);
		ThumbnailUtils.saveThumbnailFromPath(this, this, autoSavePath,
				width, height);
	}

	@Override
	public void onZoomChanged() {
		this.writeView.onZoomChanged();
	}

	/**
	 * Returns true at once when a document is loading or loaded (loadState not 0), after only
	 * making it the engine's active document again. Otherwise it resolves the document URI (the
	 * originaluri extra first, then the intent data) to a file path. It then fills a new
	 * DocumentSessionManager from the intent extras and starts the open on a new thread. A missing
	 * intent, URI, binary or name finishes the activity and returns false.
	 */
	public boolean openNewDocument() {

		if (getLoadState() != 0) {
			NativeInterface instance = NativeInterface.getInstance();
			if (instance != null) {
				instance.setActiveDocument(this);
			}
			return true;
		} else {
			// reset docId to prepare for document opening.
			setDocId(-1);
			setLoadState(1);
		}

		boolean isNewdocument = false;
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return false;
		}

		// document uri
		Uri docUri = null;
		Bundle b = intent.getExtras();
		if (b != null) {
			docUri = (Uri) b.get("originaluri");
		}

		if (docUri == null) {
			docUri = intent.getData();
			if (docUri == null) {
				finish();
				return false;
			}
		}

		final String scheme = docUri.getScheme();
		String actualFileName = null;

		ContentResolver cr = getContentResolver();
		actualFileName = IntentUtils.getFileNameFromIntent(cr,
				intent);

		String intentURIString = intent.getDataString();
		session = new AndroidDocumentSession(this, intentURIString);
		String filePath = null;
		// A content URI is read into a local binary through RoBinary, and the engine works on that
		// file's path. A file URI is used as it is. Any other scheme throws.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			InputStream sourceStream = null;
			try {
				Uri theUri = intent.getData();
				sourceStream = cr.openInputStream(theUri);
				FileRoBinary theBinary = (FileRoBinary) RoBinary.read(sourceStream, session, actualFileName);
				if (theBinary == null) {
					finish();
					return false;
				} else {
					Uri uri = Uri.fromFile(theBinary.getFile());
					if (uri == null) {
						finish();
						return false;
					} else {
						filePath = uri.getPath();
					}
				}
			} catch (IOException e) {
				// Read failures are thrown again as unchecked exceptions.
				throw new RuntimeException(e);
			} finally {
				IoUtils.close(sourceStream);
			}

			// Content without a display name gets a fixed fallback name.
			if (actualFileName == null) {
				actualFileName = "Email attatchment";
			}
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			filePath = docUri.getPath();
		} else {
			throw new IllegalArgumentException("Unexpected scheme: " + scheme);
		}

		boolean isBoardFile = intent.getBooleanExtra("isBoardFile", false);
		// Board files take their display name from the intent. If that extra is absent, the null
		// name ends the open just below.
		if (isBoardFile) {
			actualFileName = intent.getStringExtra("file_display_name");
		}
		
		if (actualFileName == null) {
			finish();
			return false;
		}

		session.setAttribute("rawFilePath", filePath);
		try {
			session.open();
		} catch (IOException e) {
			// The engine opens the file by its path; a file it cannot read ends in its open error.
			Log.w(TAG, "openNewDocument: " + filePath, e);
		}

		documentSessionManager = new DocumentSessionManager(
				AbstractWriteActivity.this, writeInterface, this, session,
				new Handler());

		// check whether opened is a new file
		isNewdocument = intent.getBooleanExtra("newfile",
				isNewdocument);

		boolean isTemplate = false;
		String fileExtension = actualFileName.substring(actualFileName
				.lastIndexOf('.') + 1);
		isTemplate = intent.getBooleanExtra("templatefile",
				false);
		// The extension hwdt, matched exactly, forces template mode even without the intent flag.
		if(fileExtension.equals("hwdt")){
			isTemplate = true;
		}
		// New and template documents may get a suffix from checkNewFileNumber, placed before the
		// extension: with suffix 2, Untitled.docx becomes Untitled2.docx. This class returns null,
		// so the name is kept.
		if (isNewdocument || isTemplate) {
			String appendString = checkNewFileNumber();
			if (appendString != null) {
				actualFileName = actualFileName.substring(0,
						actualFileName.lastIndexOf('.'))
						+ appendString + "."
						+ fileExtension;
			}
		}

		// set file name
		documentSessionManager.setFileName(actualFileName);

		// check whether this is new file
		documentSessionManager.setNewFile(isNewdocument);

		// check whether modified or not
		documentSessionManager.setModified(false);

		documentSessionManager.setChartLoading(false);

		documentSessionManager.setSaving(false);

		// set encoding
		documentSessionManager.setEncoding(encoding);

		boolean isOnlineFile = intent.getBooleanExtra("isOnlineFile",
				false);
		documentSessionManager.setOnlineFile(isOnlineFile);

		documentSessionManager.setTemplateFile(isTemplate);

		documentSessionManager.setBoardFile(isBoardFile);

		documentSessionManager.setCachedFile(docUri.toString().startsWith("content://"));

		// check file is backup file
		String extension = SchemeUtils.getExtension(2);
		boolean isBackupFile = false;
		if (extension != null) {
			isBackupFile = actualFileName.toLowerCase().endsWith(
					extension.toLowerCase());
		}
		documentSessionManager.setBackupFile(isBackupFile);

		setTitle(actualFileName);

		// The open runs on its own thread. Progress and the result come back through
		// onFilterStarted, onFiltering and onFilterEnded.
		Thread t = new Thread(new Runnable() {

			public void run() {
				documentSessionManager.openDocument();
			}
		});

		t.start();

		return true;
	}

	@Deprecated
	public boolean quit(int requestAction) {
		return false;
	}

	@Override
	public void changeColor(int id, int requestCode, Intent data) {

		// A missing color extra gives -1, which is still passed to the action.
		int color = data.getIntExtra("color", -1);
		mWriteActionManager.performAction(id, Integer.valueOf(color));
	}

	public void showInvalidHyperlinkMsg(final String url) {
		AlertDialog.Builder msgDialogBuilder = new AlertDialog.Builder(this);
		msgDialogBuilder
				.setMessage(getString(R.string.android_hyperlink_open_fail_messge));

		// set button
		msgDialogBuilder.setPositiveButton(
				getString(R.string.android_alert_dialog_ok),
				null);

		// build dialog
		AlertDialog msgDialog = msgDialogBuilder.create();

		// show dialog
		msgDialog.show();
	}

	@Override
	public void onHyperlinkRemoved() {
		eventHandler.onHyperlinkRemoved();
	}

	/**
	 * A platform low-memory warning is treated like a native one.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		onLowNativeMemory();
		Log.d("PH", "Called onLowMemory()");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d("PH", "Called onTrimMemory(" + level + ")");
	}

	/**
	 * An open in progress is stopped in the engine and the status reset. The view is then marked
	 * not ready and size changes locked through the handler, and any temporary save file is
	 * deleted. Otherwise a running layout is stopped as on pause, so onResume restarts it, and the
	 * low-memory message is posted. mIsLowMemory stays set until the next onCreate.
	 */
	@Override
	public void onLowNativeMemory() {
		int status = mStatus;
		this.mIsLowMemory = true;

		if (status == STATE_FILTERING) {
			writeInterface.requestStopFiltering(getDocType(), getDocId());
			mStatus = STATE_NONE;
			System.gc();
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					mReadyNativeView = false;
					mIsLockSizeChanged = true;

				}

			});

			if (mTempSaveFilePath != null) {
				new File(mTempSaveFilePath).delete();
			}
		} else {
			if (status == STATE_LAYOUTING) {
				this.writeInterface.stopBackgroundJob(this);
				this.isLayoutStopped = true;
				mStatus = STATE_DEFAULT;
			}

			System.gc();
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					showLowMemoryDlg();
				}

			});
		}
	}

	public void setFilterListener(WriteFilterListener filterlistener) {
		this.filterListener = filterlistener;
	}

	/**
	 * With no document it returns null, and for an unchanged saved document it returns the
	 * document's path. A new or modified document is saved to <external
	 * storage>/.Office/file/sidesync, named with the current milliseconds (memo.txt becomes
	 * memo_<millis>.txt), and that path is returned. The calling thread blocks, polling every 100
	 * ms, until the file appears or onFilterEnded clears mIsSideSyncSaved.
	 */
	@Override
	public String getSideSyncDocPath() {
		int saveFormat = 161;
		String filePath;
		if (documentSessionManager != null) {
			filePath = documentSessionManager.getFilePath();
			boolean newFile = documentSessionManager.isNewFile();
			boolean modified = documentSessionManager.isModified();
			if (newFile || modified) {
				// save a temporary copy for SideSync
				mIsSideSyncSaved = true;
				String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String fileName = documentSessionManager.getFilename();
				int extensionPosition = fileName.lastIndexOf(".");
				String tempFileName = fileName.substring(0, extensionPosition) + "_" + System.currentTimeMillis()
						+ fileName.substring(extensionPosition, fileName.length());
				String tempDirPath = externalPath + "/.Office/file/sidesync";
				File tempDir = new File(tempDirPath);
				if (!tempDir.exists() || !tempDir.isDirectory()) {
					tempDir.mkdirs();
				}
				// mTargetPath and mTempSaveFilePath are overwritten for this save.
				mTargetPath = tempDirPath + "/" + tempFileName;
				mTempSaveFilePath = getFileStoragePath() + "/" + StorageUtil.getFileName(mTargetPath);
				mExistsTargetPath = false;
				File tempFile = new File(mTargetPath);
				if (tempFile.exists()) {
					tempFile.delete();
					Log.d("PH", "SideSync TempFile delete");
				}
				// The save format code depends on the file type. It is 161 unless the type is text,
				// .doc or encrypted .doc.
				switch (documentSessionManager.getFileType()) {
				case DocumentSessionManager.FILTER_TYPE_TXT:
					saveFormat = 182;
					break;
				case DocumentSessionManager.FILTER_TYPE_DOC:
				case DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED:
					saveFormat = 151;
					break;
				default:
					break;
				}
				writeInterface.save(getDocType(), getDocId(), mTargetPath, saveFormat);
				// the save runs in the background; wait until the file appears or the save ends
				while (!tempFile.exists() && mIsSideSyncSaved) {
					try {
						Log.d("PH", "wating for created SideSync TempFile : current file exist : " + tempFile.exists());
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.d("PH", "SideSync TempFile." + tempFile.exists());
				filePath = mTargetPath;
			}
		} else {
			filePath = null;
		}
		return filePath;
	}

	@Override
	public int getSideSyncFocusedPage() {
		// The engine's current page, or 0 without an engine.
		int i = 0;
		if (writeInterface != null) {
			i = writeInterface.getCurrentPage(getDocId());
		}
		return i;
	}

	/** set document for S - Beam */
	@Override
	public void setSBeamUris() {
		// Passes a one-element array with the document file, or null when the path is missing or
		// the file is absent. Exceptions are only printed.
		if (BuildFlags.isDebug()) {
			Log.d(TAG, "SbeamHelper setSBeamUris start");
		}
		if (documentSessionManager != null) {
			try {
				Uri[] fileUris = null;
				String path = documentSessionManager.getFilePath();
				if (path != null) {
					File f = new File(path);
					if (f.exists()) {
						fileUris = new Uri[1];
						fileUris[0] = Uri.fromFile(f);
					}
				}
				if (BuildFlags.isDebug()) {
					Log.d(TAG, "setBeamUris before");
				}
				mSbeamHelper.setBeamUris(fileUris, this);
				if (BuildFlags.isDebug()) {
					Log.d(TAG, "setBeamUris after");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (BuildFlags.isDebug()) {
				Log.d(TAG, "SBeam Error : documentContext = null");
			}
		}
		if (BuildFlags.isDebug()) {
			Log.d(TAG, "SbeamHelper setSBeamUris end");
		}
	}

	/**
	 * The builder is made on the calling thread. The dialog is created and shown on the UI thread,
	 * and only while the activity is available.
	 */
	public void showLowMemoryDlg() {
		final AlertDialog.Builder msgDialogBuilder = new AlertDialog.Builder(this);
		msgDialogBuilder
				.setMessage(getResources().getString(R.string.android_low_memory));
		msgDialogBuilder.setPositiveButton(getString(R.string.android_alert_dialog_ok), null);

		runOnUiThread(new Runnable() {

			public void run() {
				if (!AbstractWriteActivity.this.available()) {
					return;
				}

				msgDialogBuilder.create().show();
			}
		});

	}

	// Flings on the front screen belong to the document view. Flings on the rear touch pad turn
	// the page through onFlingUp and onFlingDown.
	@Override
	public boolean flingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean flingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean flingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean flingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean doubleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean doubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean backFlingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Rear flings: up goes to the next page and down to the previous one, while left and right
		// only log.
		return onFlingUp(e1, e2, velocityY);
	}

	@Override
	public boolean backFlingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return onFlingRight(e1, e2, velocityX);
	}

	@Override
	public boolean backFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return onFlingLeft(e1, e2, velocityX);
	}

	@Override
	public boolean backFlingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return onFlingDown(e1, e2, velocityY);
	}

	/**
	 * Goes back one page unless the current page is 0. It returns false even after turning the
	 * page.
	 */
	public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity) {
		int docId = getDocId();
		int currentPage = writeInterface.getCurrentPage(docId);
		if (currentPage > 0) {
			writeInterface.changePage(docId, currentPage - 1);
			onPageChanged(currentPage - 1);
		}
		Log.e("RearGesture", "onFlingDown");
		return false;
	}

	public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity) {
		Log.e("RearGesture", "onFlingLeft");
		return false;
	}

	public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity) {
		Log.e("RearGesture", "onFlingRight");
		return false;
	}

	/**
	 * Goes forward unless on the last page; with 5 pages, page 4 stays put. Until the first layout
	 * ends the count is -1, so no page change happens.
	 */
	public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity) {
		int docId = getDocId();
		int currentPage = writeInterface.getCurrentPage(docId);
		if (currentPage < mTotalPageCount - 1) {
			writeInterface.changePage(docId, currentPage + 1);
			onPageChanged(currentPage + 1);
		}
		Log.e("RearGesture", "onFlingUp");
		return false;
	}

	@Override
	public void onPageChanged(int page) {
		eventHandler.onPageChanged(page);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The helper is told before the platform.
		mALCHelper.onWindowFocusChanged(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void setPosition(Position position) {

	}

	@Override
	public Position getPosition() {
		return null;
	}

	/**
	 * hideSoftInputFromWindow returns false when no keyboard was shown, which here triggers
	 * showing one.
	 */
	public void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!imm.hideSoftInputFromWindow(this.writeView.getWindowToken(), 0)) {
			showSoftKeyboard();
		}
	}

	/**
	 * No soft keyboard while a hardware keyboard is attached.
	 */
	public boolean softKeyboardAvailable() {
		return !hasAttachedKeyboardDevice();
	}

	/**
	 * Hides the keyboard whatever the value of show.
	 */
	@Override
	public void hanldeSoftKeyboard(boolean show) {
		hideSoftKeyboard();
	}

	public void hideSoftKeyboard() {
		hideSoftKeyboard(null);
	}

	/**
	 * Hides the keyboard on the UI thread, then runs the callback there; the callback runs even
	 * when writeView is gone.
	 */
	public void hideSoftKeyboard(final Runnable runnable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (writeView != null) {
					getInputMethodManager().hideSoftInputFromWindow(writeView.getWindowToken(), 0);
				}
				if (runnable != null) {
					runnable.run();
				}
			}
		});
	}

	public void showSoftKeyboard() {
		showSoftKeyboard(null);
	}

	/**
	 * With a hardware keyboard, only the callback runs. Otherwise the view and the input method
	 * manager are captured now, and focus and showSoftInput happen on the UI thread before the
	 * callback.
	 */
	public void showSoftKeyboard(final Runnable runnable) {
		if (!softKeyboardAvailable()) {
			if (runnable != null) {
				runOnUiThread(runnable);
			}
		} else {
			final WriteView view = this.writeView;
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.requestFocus();
					imm.showSoftInput(view, 0);
					if (runnable != null) {
						runnable.run();
					}
				}
			});
		}
	}

	/**
	 * The TypedArray is recycled once the drawable has been read.
	 */
	public Drawable getCaretHandlerImage() {
		int[] stylesSelectHandlers = new int[] { android.R.attr.textSelectHandle };
		TypedArray arraySelectHandlers = getTheme().obtainStyledAttributes(
				stylesSelectHandlers);
		Drawable drawable = arraySelectHandlers.getDrawable(0);
		arraySelectHandlers.recycle();
		return drawable;
	}

	protected String checkNewFileNumber() {
		return null;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * The chosen encoding is stored on this activity before the file is opened again with it.
	 */
	public void showTextEncodingDialog(final FileRoBinary file, final WriteDocument appListenerWrapper) {
		WriteTextEncodingDialog.show(this, file, false, new WriteTextEncodingDialog.EncodingListener() {
			
			@Override
			public void onEncodingChanged(WriteTextEncodingDialog dialog, String encoding) {
				setEncoding(encoding);
		        // The document is opened with the chosen encoding, which is kept for the next time.
		        new WriteEncodingCallback(AbstractWriteActivity.this, file, appListenerWrapper).open(encoding, true);
			}
		});
	}

	/**
	 * Off the UI thread it posts itself to the handler. On the UI thread any earlier toast is
	 * cancelled first, so messages in quick succession replace each other.
	 */
	public void showToastMessage(final String toastMessage) {
		if (this.isUiThread()) {
			if (mToast != null) {
				mToast.toast.cancel();
				mToast = ExtendedToast.makeText(this, toastMessage,
						Toast.LENGTH_SHORT);
				mToast.show();
			} else {
				mToast = ExtendedToast.makeText(this, toastMessage,
						Toast.LENGTH_SHORT);
				mToast.show();
			}
		} else {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					AbstractWriteActivity.this.showToastMessage(toastMessage);
				}
			});
		}
	}

	/**
	 * Cancels the UI manager's toast, not mToast.
	 */
	public void cancelToast() {
		if (mWriteUIManager != null) {
			mWriteUIManager.cancelToast();
		}
	}

	@Override
	public void onMoved() {
		if (isUiThread()) {
			writeView.invalidate();
		} else {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onDocumentCreated(int docId) {
		this.docId = docId;
	}

	/**
	 * Evaluated once: true only for the com.tf.intent.action.PREVIEW action. The answer is cached
	 * even if the intent changes later.
	 */
	public boolean isPreviewMode() {
		if (this.isPreviewMode == null) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals("com.tf.intent.action.PREVIEW")) {
					this.isPreviewMode = true;
				}
			}
		}
		if (this.isPreviewMode == null) {
			this.isPreviewMode = false;
		}
		return this.isPreviewMode;
	}

	/**
	 * Receives the result of a request to show the soft keyboard and tells the listener whether
	 * the keyboard is shown.
	 */
	public static class SoftKeyboardResultReceiver extends ResultReceiver {
		private final EnabledStateChangeListener listener;

		public SoftKeyboardResultReceiver(Handler handler, EnabledStateChangeListener listener) {
			super(handler);
			this.listener = listener;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// A null listener ignores results. RESULT_SHOWN and RESULT_UNCHANGED_SHOWN count as
			// shown; any other code counts as not shown.
			if (listener != null) {
				listener.changed(resultCode == InputMethodManager.RESULT_SHOWN
						|| resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
		}
	}
}
