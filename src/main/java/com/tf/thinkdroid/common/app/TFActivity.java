package com.tf.thinkdroid.common.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.base.DeviceFeatures;
import com.tf.base.TFLog;
import com.tf.base.measure.MeasureLog;
import com.tf.base.measure.MeasureStore;
import com.tf.common.api.ApiCallback;
import com.tf.common.api.DocumentApi;
import com.tf.common.api.UnsupportedDataHandler;
import com.tf.common.framework.commonaction.CommonActionProvider;
import com.tf.common.framework.commonaction.SaveOptions;
import com.tf.common.framework.context.ActivityContextRegistry;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DocumentTypeContext;
import com.tf.common.framework.context.PropertyContext;
import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.common.framework.documentloader.DocumentImporter;
import com.tf.common.framework.documentloader.DocumentImporters;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.LoadError;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.common.i18n.CurrentLocale;
import com.tf.common.manager.BaseManager;
import com.tf.common.util.ResourceBundleReader;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.helper.ActivityHelperBase;
import com.tf.thinkdroid.common.helper.ActivityHelpers;
import com.tf.thinkdroid.common.helper.DirectShareHelper;
import com.tf.thinkdroid.common.helper.SbeamCallback;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.nfc.NfcDocument;
import com.tf.thinkdroid.common.tester.performance.PerformanceFileSaveManager;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.AutoTestHelper;
import com.tf.thinkdroid.common.util.ExtendedToast;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.ViewCreator;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.sidesync.ISideSyncImpl;
import com.tf.thinkdroid.common.util.samsung.sidesync.SideSyncBroadCastReceiver;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.DimmedTimeOutView;
import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.spopup.PopupActionPerformer;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.undo.UndoManager;

/**
 * Subclasses supply the document-specific parts: loadDocumentContent, getCallback, the loader and
 * the save action ids. Many hooks here return null, -1 or false until they are overridden.
 */
public abstract class TFActivity extends ActionFrameWorkActivity
	implements DocumentApi, Thumbnailable, SbeamCallback, ISideSyncImpl, com.tf.common.api.AppContext {
	
	/**
	 * Number of live instances in the process. initActivity raises it, and a task posted from
	 * onDestroy lowers it when the screen is finishing; reaching zero there ends the process.
	 */
	static int instanceCount = 0;
	/**
	 * Relaunch step held back while dialog 69905 asks about saving. Yes hands it to the save as
	 * its callback, and No runs it at once.
	 */
	Runnable pendingRunnable;
	/**
	 * Configuration snapshot taken in onPostCreate. onConfigurationChanged compares against it to
	 * detect a locale change and never replaces it.
	 */
	private Configuration lastConfiguration;
	
	/**
	 * Whether TTS is speaking or not
	 */
	protected boolean isSpeaking = false;
	/**
	 * Whether current doc is Gmail shared or not
	 */
	private boolean gmailOwner = false;
	
	/**
	 * Views to be hidden after a timeout
	 */
	ArrayList timeOutViews = new ArrayList();
	
	private ActivityContextUtils cachedDocumentContext = null;
	
	/**
	 * Whether TTS is ready or not
	 */
	boolean ttsReady = false;
	
	/**
	 * Whether volume key is held or not
	 */
	private boolean volumeKeyHeld = false;
	
	/**
	 * Makes onResume start the loading thread at most once per instance.
	 */
	private boolean loadStarted = false;
	
	/**
	 * the time(ms) when key down happened
	 */
	private long lastKeyDownTime = 0;
	
	/**
	 * Startup gate for loading. It is 0 until the first onResume or a REQUEST_WHATSCALL result
	 * sets it to 2.
	 */
	public int startupState = 0;
	
	/**
	 * Set to 2 when a password-input result arrives.
	 */
	private int relaunchState = 0;
	
	/**
	 * Credential gate paired with startupState. A value of 0 becomes 2 on the first onResume, and
	 * a successful REQUEST_CREDENTIALS_CHECK also sets it to 2.
	 */
	private int loadState = 0;
	
	private int pendingRequest = -1;
	
	/**
	 * Set once an error dialog or alert is up. onPostCreate, onResume and onConfigurationChanged
	 * then skip their normal work.
	 */
	public boolean errorShown = false;
	/**
	 * Request codes for activities started for a result, dispatched in onActivityResult.
	 * RESULT_FILE_SELECTED is the result code that closes this screen after the file list.
	 */
	static final int REQUEST_CREDENTIALS_CHECK = 4099;
	static final int REQUEST_WHATSCALL = 4098;
	static final int REQUEST_ERROR_RESULT = 4097;
	static final int REQUEST_PASSWORD_INPUT = 4100;
	static final int REQUEST_DOC_EXPIRED = 4101;
	static final int REQUEST_FILE_LIST = 4112;
	static final int RESULT_FILE_SELECTED = 4113;
	static final int REQUEST_ACTIVATION = 4115;
	static final int REQUEST_WEBSHARE_CREATE = 4128;
	/**
	 * Uri the document came from: the 'originaluri' extra when present, otherwise the launch data.
	 */
	public Uri originalUri;
	/**
	 * Orientation recorded at creation and after each configuration change.
	 */
	public int savedOrientation;
	/**
	 * Created in initActivity. The error paths call its performAction with null arguments when
	 * they end an open.
	 */
	public FileSaveManager statusHandler;
	private boolean windowFeatureEnabled = true;
	private boolean resumeDone = false;
	/**
	 * Monitor on which prepareIntent makes the calling thread wait until the content-copy thread
	 * notifies it.
	 */
	final Object loadLock = new Object();
	/**
	 * Reused toast. showMessageToast replaces it on every call, and showToastNow replaces it when
	 * the gravity changes.
	 */
	ExtendedToast toast;
	
	/**
	 * Preview flag computed lazily; it stays null until isPreviewMode first runs.
	 */
	private Boolean previewFlag = null;
	
	private View containerView;
	
	private ActivityHelperBase eventHelper = null;
	
	public KeyListener keyListener;
	
	protected SbeamHelper sbeamHelper = null;
	protected DirectShareHelper directShareHelper = null;
	private View placeholderView = null;
	
	private TextToSpeech tts;
	/**
	 * Exit prompt cached by finish. onNewIntent cancels it before showing its own save dialog.
	 */
	private AlertDialog exitDialog;
	private boolean receiverRegistered = false;
	/**
	 * Registered once in onPostCreate and unregistered in onStop when the screen is finishing.
	 */
	private PowerReceiver powerReceiver;
	
	protected boolean dropboxIntegrated = false;
	
	/**
	 * Registered on each resume for SideSync file-info requests and dropped again on pause.
	 */
	private SideSyncBroadCastReceiver sideSyncReceiver = null;
	/**
	 * Application-wide timeout receiver, fetched by setupIdleTimer.
	 */
	private BroadcastReceiver idleReceiver = null;
	private boolean idleReceiverRegistered = false;
	/**
	 * Task built in onPostCreate that dims or hides the timeout views; restartToolbarTimeout posts
	 * it.
	 */
	private Runnable idleTimeoutTask;
	/**
	 * Wall-clock time of the last interaction. Idle alarms fall due at this time plus each
	 * listener's timeout.
	 */
	private long lastInteractTime = 0L;
	/**
	 * Number of relaunches onNewIntent has scheduled while the screen was finishing; the fourth
	 * such call exits instead.
	 */
	private int redirectCount = 0;
	/**
	 * Guards autoSaveInProgress between doAutoSave and the save callback, which may run on another
	 * thread.
	 */
	Object saveLock = new Object();
	boolean autoSaveInProgress = false;
	/**
	 * Intent taken from the EXTRA_INTENT extra and started 500 ms after onPostCreate.
	 */
	Intent embeddedIntent;
	private UnsupportedDataHandler unsupportedDataHandler;
	
	/**
	 * Ends a failed open. The load error code is mapped to the activity result: 1001 and 1002 both
	 * give 1001, while 1003, 1004, 1007, 1008, 1012 and 50001 pass through unchanged. Any other
	 * code keeps the default 1006. For example, a code of 1002 sets result 1001, with the message
	 * in the 'result_message' extra.
	 */
	public final void finishWithOpenErrorMessage(final LoadError loadError, final String title, final String message) {
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "finishWithOpenErrorMessage(" + loadError.code + "," + title + "," + message + ")");
		}
		
		final Intent intent = new Intent();
		int errorCode = 1006;
		switch (loadError.code) {
		case 1001:
		case 1002:
			errorCode = 1001;
			break;
		case 1003:
			errorCode = 1003;
			break;
		case 1004:
			errorCode = 1004;
			break;
		case 1007:
			errorCode = 1007;
			break;
		case 1008:
			errorCode = 1008;
			break;
		case 1012:
			errorCode = 1012;
			break;
		case 50001: // invalid pdf file
			errorCode = 50001;
			break;
		default:
			break;
		}
		
		intent.putExtra("result_message", message);
		setResult(errorCode, intent);
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "activity result code is " + errorCode);
		}
		
		// Only a screen that is not already finishing shows anything. The error activity is
		// started with REQUEST_DOC_EXPIRED, so its result finishes this screen in
		// onActivityResult.
		if (!isFinishing()) {
			// The title falls back to the application name and then to the generic error title.
			// getApplicationName returns null here unless a subclass overrides it.
			String actualTitle = title == null ? getApplicationName() : title;
			if (actualTitle == null)
				actualTitle = getString(R.string.error_title);
			
			if (BuildFlags.isDebug()) Log.d("Thinkdroid", "not on finishing. show message dialog or toast. title = " + actualTitle);
			
			Intent errorIntent = IntentUtils.createErrorIntent(actualTitle, message, loadError.cause, this);
			// Show a toast when the error activity cannot be started.
			if (!IntentUtils.startActivitySafelyForResult(this, errorIntent, REQUEST_DOC_EXPIRED)) {
				showMessageToast(message, false);
			}
			
			setProgressBarIndeterminateVisibility(false);
		} else {
			if (BuildFlags.isDebug()) Log.d("Thinkdroid", "but on finishing. do not show any message.");
		}
		
		// Runs whether or not a message was shown.
		statusHandler.performAction(null, null, -1, null);
	}
	
	/**
	 * Arms an idle alarm for the listener. The application's shared timeout receiver is registered
	 * for the listener's action, the listener joins the application's list, and its alarm is set
	 * from the current time. A null listener does nothing.
	 */
	public final void setupIdleTimer(TimeoutListener listener) {
		if (listener == null) {
			return;
		}
		lastInteractTime = System.currentTimeMillis();
		idleReceiver = ((TFApplication) getApplication()).getTimeoutReceiver();
		// idleReceiverRegistered stops a second call from registering the same receiver again;
		// onPause clears the flag.
		if (idleReceiver != null && !idleReceiverRegistered) {
			IntentFilter filter = new IntentFilter(listener.getAction());
			registerReceiver(idleReceiver, filter);
			idleReceiverRegistered = true;
		}
		
		((TFApplication) getApplication()).addListener(listener);
		rescheduleIdleTimer2(listener);
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "AUTOSAVE : setupIdleTimer(IdleHandler) - lastInteractTime : " + lastInteractTime + ", IdleHandlerName = " + listener.getClass().getName());
		}
	}
	
	/**
	 * Subclasses return true to have onPause overwrite the clipboard.
	 */
	public boolean shouldClearClipboard() {
		return false;
	}
	
	/**
	 * Called with the action context of the save requested from the exit dialog.
	 */
	protected void onActionCreated(ActionContext actionContext) {}
	
	/**
	 * Called when the configuration has been reloaded.
	 */
	protected void onConfigurationReloaded() {}
	
	/**
	 * Finish this activity, schedule a relaunch with the given intent and then exit the process.
	 */
	protected final void requestRelaunch(Intent intent, int exitCode) {
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "requestRelaunch : " + intent);
		}
		
		// The temp copy is removed first, because the process ends shortly after.
		deleteTempFile();
		// Calling super.finish skips the save prompt of this class's finish.
		super.finish();
		// The alarm fires about 500 ms from now and starts the intent again.
		scheduleRelaunch(intent, 500, 0);
		
		// Posting the exit lets the current message finish before the process dies; the pending
		// alarm then relaunches the screen.
		getHandler().post(
			new Runnable() {
				public final void run() {
					Log.d("Thinkdroid", "requestRelaunch. system.exit", new Throwable());
					System.exit(0);
				}
			});
	}
	
	/**
	 * Finish current activity.
	 */
	protected final void finishActivity() {
		super.finish();
	}
	
	/**
	 * Load document.
	 */
	protected abstract void loadDocumentContent();
	
	/**
	 * For each registered listener whose action matches the given one, sets the given listener's
	 * PendingIntent as a wake-up alarm at lastInteractTime plus its idle timeout. For example,
	 * with a 300000 ms timeout and an interaction at time T, the alarm falls due at T + 300000.
	 */
	private void rescheduleIdleTimer2(TimeoutListener listener) {
		Iterator iterator = ((TFApplication) getApplication()).iterateListeners();
		AlarmManager man = (AlarmManager) getSystemService(ALARM_SERVICE);
		while (iterator.hasNext()) {
			TimeoutListener tmp = (TimeoutListener) iterator.next();
			if (tmp.getAction().equals(listener.getAction())) {
				PendingIntent pending = listener.getPendingIntent();
				man.set(AlarmManager.RTC_WAKEUP, lastInteractTime + listener.getIdleTimeout(), pending);
				if (BuildFlags.isDebug()) {
					Log.d("Thinkdroid", "AUTOSAVE : rescheduleIdleTimer(IdleHandler) - lastInteractTime : " + lastInteractTime + ", IdleTimeOut : " + tmp.getIdleTimeout());
				}
			}
		}
		
	}
	
	/**
	 * Wraps the intent in an activity PendingIntent with request code index, updating any existing
	 * one, and sets a wake-up alarm 500 ms after the current wall-clock time.
	 */
	private void scheduleRelaunch(Intent intent, long timeInMs, int index) {
		AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getActivity(this, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, sender);
	}
	
	/**
	 * Enables link clicks and replaces each URLSpan in the view's text with the underline or
	 * no-underline variant over the same range. The text must already be a SpannableString or the
	 * cast fails; a null view is ignored.
	 */
	private static void setLinkUnderline(TextView v, boolean underline) {
		if (v == null) {
			return;
		}
		v.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString testString = (SpannableString) v.getText();
		URLSpan spans[] = testString.getSpans(0, testString.length(), URLSpan.class);
		for (URLSpan urlSpan : spans) {
			int start = testString.getSpanStart(urlSpan);
			int end = testString.getSpanEnd(urlSpan);
			testString.removeSpan(urlSpan);
			testString.setSpan(underline ? new URLSpanUnderline(urlSpan.getURL()) : new URLSpanNoUnderline(urlSpan.getURL()),
					start, end, 0);
		}
		v.setText(testString);
	}
	
	/**
	 * Marks the save as an exit save in the activity's context registry, then runs one of two
	 * actions. If any of hasPassword, saveOriginal, send, intervalSave or encodingSupport is set,
	 * the save-as action runs with a type-3 context that shows its dialog. Otherwise the save-exit
	 * action runs with a type-4 context, no dialog, and exportAsPdf as the PDF flag. Both get the
	 * autoSave flag.
	 */
	private static void saveOrExit(TFActivity activity, final boolean hasPassword, final boolean saveOriginal, final boolean send,
									final boolean intervalSave, final boolean exportAsPdf, final boolean encodingSupport, final boolean autoSave,
									final boolean isPaste) {
		ActivityContextRegistry mutableContext = ActivityContextRegistry.get(activity);
		mutableContext.put("action.save.exit", new ContextValue(Boolean.TRUE));
		mutableContext.put("action.save.send", new ContextValue(Boolean.FALSE));
		
		if ((hasPassword) || (saveOriginal) || (send) || (intervalSave) || (encodingSupport)) {
			ActionContext actionContext2 = new ActionContext(3);
			SaveOptions.setShowSaveAsDialog(actionContext2, true);
			SaveOptions.setAutoSave(actionContext2, autoSave);
			activity.getAction(activity.getSaveAsActionId()).action(actionContext2);
		} else {
			ActionContext actionContext = new ActionContext(4);
			SaveOptions.setShowSaveAsDialog(actionContext, false);
			SaveOptions.setAutoSave(actionContext, autoSave);
			SaveOptions.setExportAsPdf(actionContext, exportAsPdf);
			activity.getAction(activity.getSaveExitActionId()).action(actionContext);
		}
	}
	
	/**
	 * True when the stored orientation differs from the given configuration's.
	 */
	protected final boolean orientationChanged( Configuration configuration ) {
		return savedOrientation != configuration.orientation;
	}
	
	/**
	 * Adds a menu entry for an intent taken from the launch extras. The package manager is queried
	 * by the intent's action alone, and the first matching activity supplies the icon and label.
	 * Type 1 makes a group item and any other value a plain item. Nothing happens for a null
	 * intent, a missing manager or no match; tapping the entry runs a MenuActionListener for the
	 * intent.
	 */
	private void addMenuAction(ActionBarManager mgr, int menuId, int groupItemType, Intent intent) {
		if (intent == null || mgr == null) {
			return;
		}
		String action = intent.getAction();
		Intent pmQueryIntent = new Intent(action);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resInfos = pm.queryIntentActivities(pmQueryIntent, 0);
		if (resInfos != null && resInfos.size() > 0) {
			ResolveInfo resInfo = resInfos.get(0);
			Drawable shareIcon = resInfo.activityInfo.loadIcon(pm);
			String shareText = (String) resInfo.activityInfo.loadLabel(pm);
			if (groupItemType == 1) {
				mgr.addGroupItem(Integer.valueOf(menuId), shareText, shareIcon, true, true);
			}
			else {
				mgr.addItem(menuId, shareText, shareIcon, true, true);
			}
			mgr.setItemVisible(menuId, true);
			putAction(menuId, new MenuActionListener(this, this, menuId, intent));
		}
	}
	
	/**
	 * Sets errorShown before starting the error activity, so the lifecycle callbacks stop their
	 * normal work.
	 */
	private void showErrorAlert(String message) {
		errorShown = true;
		showErrorDialog(getString(R.string.error_title), message, null, this);
	}
	
	/**
	 * True when GET_TASKS is granted or the SDK is above KitKat. Otherwise it returns the value
	 * passed in, which both callers here pass as false.
	 */
	private boolean hasTaskPermission(boolean taskPermission) {
		if (checkCallingOrSelfPermission("android.permission.GET_TASKS") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			taskPermission = true;
		} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
			taskPermission = true;
		}
		return taskPermission;
	}
	
	/**
	 * Toggles speech. While speaking, it stops and clears isSpeaking. Otherwise a non-empty string
	 * is spoken in the default locale, or in US English when the engine reports that locale
	 * missing or unsupported. A null or empty string while silent does nothing.
	 */
	private void speak(String string) {
		if (isSpeaking) {
			tts.stop();
			isSpeaking = false;
		} else if (string != null && string.length() > 0) {
			if (isSpeaking) {
				tts.stop();
			}
			isSpeaking = true;
			
			Locale locale = Locale.getDefault();
			int result = tts.isLanguageAvailable(locale);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				tts.setLanguage(Locale.US);
			} else {
				tts.setLanguage(locale);
			}
			// The utterance id lets UtteranceListener receive the completion callback.
			HashMap<String, String> myHashAlarm = new HashMap<String, String>(1);
			myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myID");
			
			if (tts != null) {
				tts.setOnUtteranceCompletedListener(new UtteranceListener(this));
			}
			
			// a text longer than 3999 characters is spoken in chunks
			int stringLength = string.length();
			// Texts over 3999 characters are split into 3999-character chunks: the first chunk
			// flushes the queue and the rest are appended. For 9000 characters, runs is 2, giving
			// the chunks 0–3998 and 3999–7997, then the last 1002 characters from index 7998.
			if (stringLength > 3999) {
				int runs = stringLength / 3999;
				for (int i = 0; i <= runs; i++) {
					if (i != runs) {
						String ttsNextChunk = string.substring(3999 * i, 3999 * (i + 1));
						// the first chunk flushes the queue
						if (i == 0) {
							tts.speak(ttsNextChunk, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
						} else {// keep adding chunks
							tts.speak(ttsNextChunk, TextToSpeech.QUEUE_ADD, myHashAlarm);
						}
					} else {// add last chunk
						String ttsNextChunk = string.substring(3999 * i);
						tts.speak(ttsNextChunk, TextToSpeech.QUEUE_ADD, myHashAlarm);
					}
				}
			} else {// fits into one run
				tts.speak(string, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
			}
		}
	}
	
	public SaveAsRadioItem[] getSaveAsItems() {
		return null;
	}
	
	public final int getSavedOrientation() {
		return savedOrientation;
	}
	
	public int getSaveAsActionId() {
		return -1;
	}
	
	public int getSaveExitActionId() {
		return -1;
	}
	
	/**
	 * Has the accessibility service speak the text (e.g. a mode change the screen shows no other
	 * way); with interrupt, what it was saying is cut off first.
	 */
	public void announce(CharSequence text, boolean interrupt) {
		android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
		if (manager == null || !manager.isEnabled()) {
			return;
		}
		if (interrupt) {
			manager.interrupt();
		}
		getWindow().getDecorView().announceForAccessibility(text);
	}

	/** What the screen's save actions write its document with; null for a screen that does not save this way. */
	public com.tf.common.framework.commonaction.CommonActionDelegator getSaveDelegator() {
		return null;
	}

	public int getSesameSaveActionId() {
		return -1;
	}
	
	public int getIntervalSaveActionId() {
		return -1;
	}
	
	public boolean isSesameSaveEnabled() {
		return true;
	}
	
	public boolean isIntervalSaveEnabled() {
		return false;
	}
	
	/**
	 * Five minutes in milliseconds: 1000*60*5 = 300000.
	 */
	public int getAutoSaveInterval() {
		return 1000*60*5;
	}
	
	/**
	 * Tells whether the screen may close without asking to save.
	 */
	public final boolean canExitWithoutPrompt() {
		boolean result = true;
		Intent intent = getIntent();
		if (intent != null && gmailOwner) {
			// For a shared temp copy, the file is deleted here and a prompt is still required.
			String tempFileName = intent.getData().toString();
			File tempFile = new File(tempFileName);
			if (tempFile.exists()) {
				tempFile.delete();
			}
			result = false;
		} else {
			ActivityContextUtils docContext = ActivityContextUtils.from(getCallback());
			// Without a document context there is nothing to save. Otherwise closing is free only
			// for a document that is not new, not a template, unmodified and unshared.
			result = docContext == null || (!docContext.isNewDocument() && !docContext.isTemplate() && !docContext.isModified() && docContext.getShareInfo() == null);
		}
		return result;
	}
	
	/**
	 * Shows the reusable toast with the given placement; it must run on the UI thread. Nothing
	 * happens while paused (isPauseState), and the toast shows only when the window's decor view
	 * is on screen.
	 */
	@SuppressLint("NewApi")
	final void showToastNow(String message, int duration, int gravity, int xOffset, int yOffset) {
		if (isPauseState) {
			return;
		}
		
		// A different gravity cancels the current toast and builds a new one before the placement
		// is applied.
		if (toast.toast.getGravity() != gravity) {
			toast.toast.cancel();
			this.toast = ExtendedToast.makeText( this, "", Toast.LENGTH_SHORT );
		}
		
		View view = this.toast.toast.getView();
		if (view instanceof LinearLayout) {
        	((LinearLayout) view).setGravity(Gravity.CENTER);
        	// In an RTL context the centred text is still laid out left to right.
        	if (RtlUtils.isRtlContext(this)) {
        		((LinearLayout) view).setTextDirection(View.TEXT_DIRECTION_LTR);
        	}
		}
		
		this.toast.setDuration(duration);
		this.toast.setGravity(gravity, xOffset, yOffset);
		this.toast.setText(message);
		
        if (getWindow().getDecorView().isShown()) {
        	this.toast.show();
		}
	}
	
	/**
	 * Handles a request to open a document while this screen exists. Intents without data, or a
	 * screen without data, are ignored before super runs. Reopening the same path in the same
	 * template state only shows a toast. Anything else relaunches, after a save prompt when the
	 * document is modified.
	 */
	@Override
	protected void onNewIntent(final Intent newIntent) {
		Uri dataUri = newIntent.getData();
		if(dataUri == null || getIntent() == null || getIntent().getData() == null) {
			return;
		} else {
			super.onNewIntent(newIntent);
			if (BuildFlags.isDebug()) {
				Log.d("Thinkdroid", "onNewIntent : " + newIntent);
			}
			
			String uriPath = dataUri.getPath();
			String dataPath = getIntent().getData().getPath();
			if (BuildFlags.isDebug()) {
				Log.d("Thinkdroid", "uriPath : " + uriPath);
				Log.d("Thinkdroid", "dataPath : " + dataPath);
			}
			
			// On the same path, the request counts as the same document when both intents are
			// templates with equal names, or neither is a template. Mixed template states or
			// different template names fall through to a relaunch.
			if (uriPath.equals(dataPath)) {
				boolean isIntentTemplateFile = newIntent.getBooleanExtra("templatefile", false);
				boolean isDataTemplateFile = getIntent().getBooleanExtra("templatefile", false);
				
				if (isIntentTemplateFile && isDataTemplateFile) {
					String newTemplateFileName = newIntent.getStringExtra("templatefile_name");
					String currTemplateFileName = getIntent().getStringExtra("templatefile_name");
					if (newTemplateFileName != null && currTemplateFileName != null &&
							newTemplateFileName.equals(currTemplateFileName)) {
						showMessageToast(getString(R.string.file_re_opened), true);
						return;
					}
				} else {
					if (!isIntentTemplateFile && !isDataTemplateFile) {
						showMessageToast(getString(R.string.file_re_opened), true);
						return;
					}
				}
				
			}
			
			// A finishing screen schedules the new intent by alarm up to three times
			// (redirectCount 0, 1, 2); the fourth call exits the process.
			if (isFinishing()) {
				if (redirectCount > 2) {
					Log.d("Thinkdroid", "onNewIntent activity is Finishing. and RedirectCount is more than 2. system.exit : count = " + redirectCount);
					System.exit(0);
				} else {
					scheduleRelaunch(newIntent, 500, 0);
					redirectCount++;
				}
			} else {
				ApiCallback api = getCallback();
				if (api != null) {
					ActivityContextUtils docContext = ActivityContextUtils.from(api);
					// For a modified document the relaunch waits in pendingRunnable behind dialog
					// 69905. An open exit dialog is cancelled first, so the two prompts are not
					// shown together.
					if (docContext != null && docContext.isModified()) {
						pendingRunnable = new Runnable() {
							
								@Override
								public void run() {
									Intent intent = prepareIntent(newIntent);
									requestRelaunch(intent, 0);
								}
							};
						if (exitDialog != null && exitDialog.isShowing()) {
							exitDialog.cancel();
							exitDialog = null;
						}
						showDialog(69905);
						return;
					}
				}
				Intent intent = prepareIntent(newIntent);
				requestRelaunch(intent, 0);
			}
		}
	}
	
	/**
	 * Runs after creation unless an error is already shown. It registers the power receiver once,
	 * snapshots the configuration and builds the toolbar timeout task. It then makes sure the
	 * document is a local file and has the subclass load it.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (errorShown) {
			return;
		}
		powerReceiver = new PowerReceiver(this);
		if (!receiverRegistered) {
			registerReceiver(powerReceiver, PowerReceiver.createFilter());
			receiverRegistered = true;
		}
		lastConfiguration = new Configuration(getResources().getConfiguration());
		
		idleTimeoutTask = new Runnable() {
			public void run() {
				int i = 0;
				for (; i < timeOutViews.size(); i++) {
					View toolbar = (View) timeOutViews.get(i);
					// A focused timeout view restarts the timer instead, so a toolbar in use stays
					// up.
					if (toolbar.hasFocus()) {
						restartToolbarTimeout();
						
						return;
					}
					
				}
				for (i = 0; i < timeOutViews.size(); i++) {
					View toolbar = (View) timeOutViews.get(i);
					
					// Dimmable views are dimmed; any other view is removed from the layout with
					// GONE.
					if (toolbar instanceof DimmedTimeOutView) {
						((DimmedTimeOutView) toolbar).dim();
					} else {
						toolbar.setVisibility(View.GONE);
					}
				}
			}
		};
		
		try {
			Intent intent = getIntent();
			// Data without a local path is copied into a temp file and the intent is pointed at
			// it. The intent's MIME type is kept, or the resolver is asked for it.
			if (IntentUtils.getLocalPath(getContentResolver(), intent) == null) {
				ContentResolver resolver = getContentResolver();
				String contentType = intent.getType();
				Uri contentUri = intent.getData();
				if (contentType == null) {
					contentType = resolver.getType(contentUri);
				}
				Uri fileUri = copyToTempFile(this, contentUri, contentType);
				intent.setDataAndType(fileUri, contentType);
				AndroidDocumentSession session = new AndroidDocumentSession(this, fileUri.toString());
				IoUtils.delete(new File(session.getTempRootPath()));
			}
		} catch (IOException e) {
			// On a copy failure, the error is shown only when the screen needs storage, and
			// loading is skipped either way.
			e.printStackTrace();
		    if (StorageUtil.needsStorage(this)) {
		        showErrorAlert(getString(R.string.document_open_error_unknown));
		    }
			return;
		}
		loadDocumentContent();
		
		ActionBarManager mgr = getActionbarManager();
        if(mgr!=null) {
        	// Optional menu entries come from the launch extras: a boolean flag enables each one,
        	// and a paired extra holds its intent.
        	if (getIntent().getBooleanExtra("add_collection_menu", false) == true) {
        		addMenuAction(mgr, R.id.menu_collection_action, 1, (Intent)getIntent().getExtras().get("collection_menu_intent"));
        	}
        	if (getIntent().getBooleanExtra("add_edit_menu", false) == true) {
        		addMenuAction(mgr, R.id.menu_edit_action, 4, (Intent)getIntent().getExtras().get("edit_menu_intent"));
        	}
        }
        
        // The embedded intent starts 500 ms later through a Handler created on the UI thread.
        if (embeddedIntent != null) {
        	new Handler().postDelayed(new Runnable() {
	        	public void run() {
	        		startActivity(embeddedIntent);
	        	}
        		}, 500);
        }
	}
	
	/**
	 * Rearms the idle alarms and registers the idle receiver for the shared idle action and for
	 * every listener's action. Once startupState and loadState are both 2, it starts the import on
	 * a 'loading' thread, at most once. The helpers, SBeam and the SideSync receiver are attached
	 * on every resume and detached in onPause.
	 */
	@Override
	public void onResume() {
		MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".onResume-start");
		
		super.onResume();
		rescheduleAllIdleTimers();
		// idleReceiver is set only by setupIdleTimer, so screens without idle listeners skip this
		// block.
		if (idleReceiver != null) {
			IntentFilter filter = new IntentFilter("com.tf.thinkdroid.idle");
			registerReceiver(idleReceiver, filter);
			Iterator iterator = ((TFApplication) getApplication()).iterateListeners();
			while (iterator.hasNext()) {
				TimeoutListener listener = (TimeoutListener) iterator.next();
				filter = new IntentFilter(listener.getAction());
				registerReceiver(idleReceiver, filter);
			}
            if (BuildFlags.isDebug()) 
            	Log.d("Thinkdroid", "[AUTOSAVE] rescheduleAllIdleTimer() call");
			rescheduleAllIdleTimers();
		}
		
		if (errorShown) {
			return;
		}
		// A state still at 0 becomes 2 here. Any other value keeps loading waiting until a result
		// handler sets 2.
		if (startupState == 0) {
			startupState = 2;
		}
		if (loadState == 0) {
			loadState = 2;
		}
		if (!loadStarted && startupState == 2 && loadState == 2) {
			loadStarted = true;
			
			Intent intent = getIntent();
			if (intent != null) {
				AutoTestHelper.setAutoTest( intent.getBooleanExtra( "auto_test", false ) );
			}
			
			// Reads the current intent, which prepareIntent may have rewritten to point at a local
			// file.
			new Thread( "loading" ) { //$NON-NLS-1$
				public final void run() {
                    MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".unifiedLoad-start");
					
                    DocumentApi context = TFActivity.this;
                    DocumentLoader loader = context.getLoader();
                    Intent intent = getIntent();
                    Uri uri = intent.getData();
                    boolean newFile = intent.getBooleanExtra("newfile", false);
                    boolean templateFile = intent.getBooleanExtra("templatefile", false);
                    String displayName = intent.getStringExtra("file_display_name");
                    List items = context.getItems();
					
					DocumentImporter importOperation = createDocumentImporter();
					
					if ( importOperation != null ) {
						String filePath 	  = null;
						String embeddedOriginFilePath = "";
						String sourceDataFileName = null;
						
						// A new file has no path to import; its uri, when present, only supplies
						// the source name.
						if ( !newFile ) {
							filePath = uri.toString();
						} 
						if (newFile && uri != null) {
							URI fileUri = URI.create(uri.toString());
							File file = new File(fileUri);
							sourceDataFileName = file.getName();
						}
						
						if ( filePath != null && filePath.startsWith("file") ) {
							try {
								URI fileUri = URI.create( filePath );
								File file = new File(fileUri);
								sourceDataFileName = file.getName();
								filePath = file.getAbsolutePath();
							} catch( Exception e ) {
								// strip the "file://" prefix
								filePath = filePath.substring( 7, filePath.length() );
								
								File file = new File(filePath);
								sourceDataFileName = file.getName();
							}
							
						}
						
						if (BuildFlags.isDebug()) {
							Log.d("Thinkdroid", "intent Document Name : " + displayName);
						}
						
						// The display-name extra takes precedence over the file name.
						String openFileName = displayName != null ? displayName : sourceDataFileName;
						importOperation.importDocument(
							loader, 
							filePath, 
							items, 
							openFileName,
							templateFile,
							embeddedOriginFilePath
						);
						MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".unifiedLoad-end");
					}
				}
			}.start();
		}
		if (!resumeDone) {
			resumeDone = true;
		}
		
		// eventHelper exists only when initActivity got past the storage check. The errorShown
		// return above keeps the failing case away from it.
		eventHelper.onResume();
		
		if ( DeviceFeatures.supportsSBeam() ) {
			directShareHelper.register();
		
			// A change in the SBeam setting since the helper recorded sbeamOn is reported to the
			// direct-share helper.
			if (sbeamHelper.sbeamOn != sbeamHelper.isSbeamEnabled()) {
				directShareHelper.onChange(true);
			}
		}
		
		// A fresh receiver is made after onPause clears the field, and it is registered on each
		// resume.
		if (sideSyncReceiver == null) {
			sideSyncReceiver = new SideSyncBroadCastReceiver(this);
		}
		IntentFilter filter = new IntentFilter("com.sec.android.sidesync.action.REQUEST_LORDEDOR_FILEINFO");
		registerReceiver(sideSyncReceiver, filter);
		IntentUtils.setSideSyncEnabled(this, 1);
		
		MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".onResume-end");
	}
	
	public void addTimeOutView(View toolbar) {
		timeOutViews.add(toolbar);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MeasureLog.log("APP_CLOSE", TFActivity.class.getName() + ".onDestory.start");
		
		// Document cleanup runs only when the screen is really finishing, not on a destroy driven
		// by a configuration change.
		if (isFinishing()) {
			if (BuildFlags.isDebug()) {
				BuildFlags.log(MeasureStore.collect());
			}
			deleteTempFile();
			
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			
			AutoTestHelper.clear();
			
			// The decrement is posted so that onDestroy returns before a possible System.exit.
			// When the last instance goes, the process ends.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					instanceCount--;
					Log.d("Thinkdroid", "onDestory - Handler - INSTANCE_COUNT = " + instanceCount);
					if (instanceCount <= 0) {
						Log.d("Thinkdroid", "onDestory - Handler - INSTANCE_COUNT is 0. System.exit()");
						System.exit(0);
					}
				}
			});
			cachedDocumentContext = null;
			
			// Drops the document context kept for this callback.
			ApiCallback api = getCallback();
			if (api != null) {
				ActivityContextUtils.remove(api);
			}
		}
		
		if (eventHelper != null) {
			eventHelper.onDestory();
		}
		
		if (toast != null) {
			toast.toast.cancel();
		}
		MeasureLog.log("APP_CLOSE", TFActivity.class.getName() + ".onDestory.end");
		
		// The measurement logs for opening and closing are cleared after the close has been
		// logged.
		MeasureLog.clear("INIT_OPEN");
		MeasureLog.clear("APP_CLOSE");
	}

	/**
	 * Dispatches results by request code. The error, expired-document, web-share and activation
	 * results close the screen. The WHATSCALL and credentials results open the loading gates, and
	 * a password result restarts the screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "TFActivity.onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
			eventHelper.onActivityResult(requestCode, resultCode, data);
		}
		
		// This opens the startup gate for the next onResume.
		if (requestCode == REQUEST_WHATSCALL) {
			startupState = 2;
		} else if (requestCode == REQUEST_ERROR_RESULT) {
			finish();
		} else if (requestCode == REQUEST_DOC_EXPIRED) {
			finish();
		} else if (requestCode == REQUEST_WEBSHARE_CREATE) {
			finish();
		} else if (requestCode == REQUEST_PASSWORD_INPUT) {
			super.onActivityResult(requestCode, resultCode, data);
			
			relaunchState = 2;

			// A successful password entry restarts the screen: an RTC alarm sends the current
			// intent one second later (now + 1000 ms), and this instance finishes.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(getIntent());

				intent.setClass(this, getClass());

				// restart this activity with the current intent one second later
				AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getIntent(), 0);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.MILLISECOND, 1000);
				mgr.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
				finish();
			}
		} else if (requestCode == REQUEST_CREDENTIALS_CHECK) {
			// A failed credentials check closes the screen; success opens the load gate.
			if (resultCode != RESULT_OK) {
				finish();
			} else {
				loadState = 2;
			}
		} else if (requestCode == REQUEST_FILE_LIST) {
			if (resultCode == RESULT_FILE_SELECTED) {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// An activation result first runs the superclass handler in the final else branch, then
		// finishes the screen.
		if (requestCode == REQUEST_ACTIVATION){
			finish();
		}
	}

	/**
	 * Hides the soft keyboard. When finishing, it unregisters the power receiver; when the screen
	 * is only being hidden, it saves in the background if another package now owns the top task.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		
		if (mgr != null &&  view != null) {
			if (mgr.isActive(view)) {
				mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		
		if(isFinishing()) {
			if (powerReceiver != null && receiverRegistered) {
				unregisterReceiver(this.powerReceiver);
				receiverRegistered = false;
			}
		} else {
			if (isSesameSaveEnabled()) {
				if (BuildFlags.isDebug()) {
					Log.d("Thinkdroid", "[AUTOSAVE] doSesameSave start");
				}
				boolean isTFActivityTop = false;
				ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				//check permission of GET_TASKS.
				boolean isTaskPermission = hasTaskPermission(false);
				// Without task permission the top activity is unknown, and no save happens.
				if (isTaskPermission) {
					String packageName = manager.getRunningTasks(1).get(0).topActivity.getPackageName();
					if (packageName.equals(getPackageName())) {
						isTFActivityTop = true;
					}
				}
				// If the top activity belongs to this same package, for example another screen of
				// the app, the save is skipped.
				if (isTaskPermission && !isTFActivityTop) {
					doAutoSave(true);// sesame save
					
				}
				if (BuildFlags.isDebug()) {
					Log.d("Thinkdroid", "[AUTOSAVE] doSesameSave end");
				}
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(int dialogId) {
		switch (dialogId) {
		// Dialog 69905 is the save-changes prompt for onNewIntent. Yes passes pendingRunnable as
		// the save callback through onActionCreated, which is empty here, so the relaunch follows
		// only if a subclass runs the save with that callback. No runs the relaunch at once, and
		// Cancel just closes the dialog.
		case 69905: {
			DialogInterface.OnClickListener listenerOnDialog = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if( id == DialogInterface.BUTTON_POSITIVE ) {
						ActionContext actionContext = new ActionContext();
						actionContext.put( "thinkdroid.action.savecallback", pendingRunnable );
						onActionCreated(actionContext);
					} else if( id == DialogInterface.BUTTON_NEUTRAL ) {
						// No Button
						pendingRunnable.run();
					}
				}
			};
			
            Intent intent = getIntent();
        	String fileName = IntentUtils.getFileNameFromIntent(getContentResolver(), intent);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.exit_dialog_title);
            dialogBuilder.setMessage(getString(R.string.exit_dialog_save_changes, fileName));
            dialogBuilder.setPositiveButton(R.string.exit_dialog_yes, listenerOnDialog);
            dialogBuilder.setNeutralButton(R.string.exit_dialog_no, listenerOnDialog);
            dialogBuilder.setNegativeButton(R.string.exit_dialog_cancel, null);
            return dialogBuilder.create();
		}
		// Dialog 139810 is an information dialog with the version name, the text of the private
		// 'license' file and a group of links.
		case 139810: {
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.scc_alert_whatscall_layout);
			
			TextView titleTextView = (TextView) dialog.findViewById(R.id.title_text);
			titleTextView.setText(String.format(getString(R.string.ping_dummy_message_title), getString(R.string.error_title)));
			
			TextView versionTextView = (TextView) dialog.findViewById(R.id.version_text);
			try {
				versionTextView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			TextView copyrightText = (TextView) dialog.findViewById(R.id.copyright_text);
			StringBuffer readBytes = new StringBuffer();
			// Each byte becomes one char, so only single-byte text reads back unchanged; a missing
			// file leaves the text empty.
			try {
				FileInputStream licenseStream = openFileInput("license");
				
				int value = 0;
				while ((value = licenseStream.read()) != -1) {
					readBytes.append((char) value);
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			copyrightText.setText(readBytes.toString());
			
			ViewGroup group = (ViewGroup) dialog.findViewById(R.id.layout_links);
			
			ArrayList<TextView> list = new ArrayList<TextView>();
		    // Every link view except the one whose text equals ping_dummy_call_mfa loses its
		    // underline. The group's children must be TextViews for the cast to work.
		    for (int i = 0; i < group.getChildCount(); i++) {
		      list.add((TextView)group.getChildAt(i));
		    	TextView view = (TextView)group.getChildAt(i);
		    	
		    	if( view!=null && !view.getText().equals(getString(R.string.ping_dummy_call_mfa)) ) {
		    		setLinkUnderline(view, false);
		    	}
		    }

			return dialog;
		}
		default:
			return super.onCreateDialog(dialogId);
		}
	}
	
	/**
	 * Decided once from the intent action; later changes to the intent do not alter the cached
	 * answer.
	 */
	public final boolean isPreviewMode() {
		if (previewFlag == null) {
			Intent intent = getIntent();
			if (intent != null && "com.tf.intent.action.PREVIEW".equals(intent.getAction())) {
				previewFlag = Boolean.TRUE;
			}
		}
		
		if (previewFlag == null) {
			previewFlag = Boolean.FALSE;
		}
		
		return previewFlag;
	}
	
	/**
	 * Without an action bar manager the menu is reported as shown without being built.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		if( mActionbarManager == null ) {
            result = true;
        }
		else {
            result = super.onCreateOptionsMenu(menu);
        }
	    return result;
	}
	
	/**
	 * Closes immediately on an unmount broadcast while the window is active, skipping the save
	 * prompt in finish.
	 */
	protected final void finishOnMediaUnmount(String action) {
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) && getWindow().isActive()) {
            super.finish();
        }
	}
	
	/**
	 * A locale change since the onPostCreate snapshot is undone by pushing the old locale back
	 * into the resources, so the screen keeps the language it opened with. Other changes pass
	 * through, and the orientation is recorded in every case.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        
        orientationChanged(newConfig);
        
        if (errorShown) {
            savedOrientation = newConfig.orientation;
            return;
        }
        else if( newConfig != null ) {
            if( lastConfiguration != null ) {
                int diff = newConfig.diff(lastConfiguration);
                if( (diff & ActivityInfo.CONFIG_LOCALE) != 0 ) {
                    // keep the locale the activity was started with
                    Configuration updateConf = new Configuration( newConfig );
                    updateConf.locale = lastConfiguration.locale;
                    Resources resources = getResources();
                    resources.updateConfiguration(updateConf, resources.getDisplayMetrics());
                }
            }
        }
        savedOrientation = newConfig.orientation;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(eventHelper.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Each interaction restarts all idle alarms from the current time.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		lastInteractTime = System.currentTimeMillis();
		rescheduleAllIdleTimers();
	}
	
	/**
	 * Null here. Subclasses return their document's callback, which feeds every document-context
	 * lookup in this class.
	 */
	@Override
	public ApiCallback getCallback() {
		return null;
	}
	
	/**
	 * Returns the context for getCallback's callback, or null when there is no callback.
	 */
	@Deprecated
	public ActivityContextUtils getDocumentContext() {
		if (cachedDocumentContext != null) {
			return cachedDocumentContext;
		}
		
		ApiCallback api = getCallback();
		return api != null ? ActivityContextUtils.from(api) : cachedDocumentContext;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public DocumentLoader getLoader() {
		return null;
	}
	
	/**
	 * Builds a new list on each call, holding one CommonActionProvider for this screen.
	 */
	@Override
	public final List getItems() {
		List list = new ArrayList();
		list.add(new CommonActionProvider(this));
		return list;
	}
	
	/**
	 * Built on first use and cached. Its message bundle is loaded with the locale current at that
	 * moment.
	 */
	@Override
	public final UnsupportedDataHandler getUnsupportedDataHandler() {
		if (unsupportedDataHandler == null) {
			unsupportedDataHandler = new UnsupportedDataHandler() {
				private ResourceBundleReader bundle = ResourceBundleReader.load("com.tf.common.filter.TFUnSupportedData",
						CurrentLocale.getLocale(), TFActivity.class.getClassLoader());
				
				@Override
				public final String getDescription(UnsupportedFeature feature) {
					String description;
					// Maps each unsupported-feature code to a message key. Unknown codes are
					// logged and give an empty string.
					switch (feature.getCode()) {
					case 1001:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_OCX");
						break;
					case 1002:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_OLE");
						break;
					case 1003:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_MACRO");
						break;
					case 1004:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_WORDART");
						break;
					case 1005:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_SMARTART");
						break;
					case 1006:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_DIAGRAM");
						break;
					case 1007:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_CHART");
						break;
					case 1008:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_DUOTONE");
						break;
					case 1009:
						description = bundle.getString("IDS_IMPORTMSG_COMMON_BRIGHTNESS_CONTRAST");
						break;
					case 2002:
						description = bundle.getString("IDMS_UC_2");
						break;
					case 2003:
						description = bundle.getString("IDMS_UC_3");
						break;
					case 2004:
						description = bundle.getString("IDMS_UC_4");
						break;
					case 2005:
						description = bundle.getString("IDMS_UC_5");
						break;
					case 2008:
						description = bundle.getString("IDMS_UC_8");
						break;
					case 2009:
						description = bundle.getString("IDMS_UC_9");
						break;
					case 2010:
						description = bundle.getString("IDMS_UC_10");
						break;
					case 2011:
						description = bundle.getString("IDMS_UC_11");
						break;
					case 2012:
						description = bundle.getString("IDMS_UC_12");
						break;
					case 2013:
						description = bundle.getString("IDMS_UC_13");
						break;
					case 2014:
						description = bundle.getString("IDMS_UC_14");
						break;
					case 2015:
						description = bundle.getString("IDMS_UC_15");
						break;
					case 2016:
						description = bundle.getString("IDMS_UC_16");
						break;
					case 2017:
						description = bundle.getString("IDMS_UC_17");
						break;
					case 3000:
						description = bundle.getString("ID_FILTER_MSG_HEADER_FOOTER_PICTURE");
						break;
					case 3010:
						description = bundle.getString("ID_FILTER_MSG_CUSTOM_VIEW");
						break;
					case 3020:
						description = bundle.getString("ID_FILTER_MSG_CF");
						break;
					case 3021:
						description = bundle.getString("ID_FILTER_MSG_STYLE");
						break;
					case 3022:
						description = bundle.getString("ID_FILTER_MSG_PHONETIC_GUIDE");
						break;
					case 3023:
						description = bundle.getString("ID_FILTER_MSG_BACKGROUND");
						break;
					case 3030:
						description = bundle.getString("ID_FILTER_MSG_SHARE_WORKBOOK");
						break;
					case 3031:
						description = bundle.getString("ID_FILTER_MSG_SCENARIO");
						break;
					case 3043:
						description = bundle.getString("ID_FILTER_MSG_DATA_VALIDATION");
						break;
					case 3044:
						description = bundle.getString("ID_FILTER_MSG_TABLE");
						break;
					case 3045:
						description = bundle.getString("ID_FILTER_MSG_DATA_CONSOLIDATION");
						break;
					case 3046:
						description = bundle.getString("ID_FILTER_MSG_PIVOT_TABLE");
						break;
					case 3050:
						description = bundle.getString("ID_FILTER_MSG_UNSUPPORTED_FILEPASS");
						break;
					case 3052:
						description = bundle.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_2007_WORKBOOK");
						break;
					case 3053:
						description = bundle.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_95_WORKBOOK");
						break;
					case 3055:
						description = bundle.getString("ID_FILTER_MSG_WORKBOOK_PROTECTION");
						break;
					case 3056:
						description = bundle.getString("ID_FILTER_MSG_WORKBOOK_FEATHDR11");
						break;
					case 3057:
						description = bundle.getString("ID_FILTER_MSG_DATA_CALC_FEAT_PROTECTION");
						break;
					case 3058:
						description = bundle.getString("ID_FILTER_MSG_PIVOT_CHART");
						break;
					// Inserts the unsupported function names stored under 'calcUnsupportFunction'.
					// The names are joined with commas, the trailing comma is removed, and every
					// '%s' is replaced, so a set {A, B} gives 'A,B' in the set's iteration order.
					// Without the property, the message keeps its '%s'.
					case 3061: {
						description = bundle.getString("ID_FILTER_MSG_DATA_UNSUPPORT_FUNCTION");
						ContextValue value = ((PropertyContext) ActivityContextUtils.from(getCallback()))
								.getProperty("calcUnsupportFunction");
						if (value != null) {
							// list the unsupported function names separated by commas
							HashSet functions = (HashSet) value.value;
							StringBuilder builder = new StringBuilder();
							for (String name : (HashSet<String>) functions) {
								builder.append(name);
								builder.append(",");
							}
							builder.deleteCharAt(builder.length() - 1);
							description = description.replaceAll("%s", builder.toString());
						}
						break;
					}
					case 4001:
						description = bundle.getString("IDS_IMPORTMSG_SHOW_NOTES_HEADERFOOTER");
						break;
					case 4002:
					case 4003:
						description = bundle.getString("IDS_IMPORTMSG_HANOUTMASTER");
						break;
					case 4004:
						description = bundle.getString("IDS_IMPORTMSG_NOTEMASTER");
						break;
					case 4005:
						description = bundle.getString("IDS_IMPORTMSG_MEMO");
						break;
					case 4006:
						description = bundle.getString("IDS_IMPORTMSG_TEXT_COLUMN");
						break;
					case 4007:
						description = bundle.getString("IDS_IMPORTMSG_PHOTOALBUM");
						break;
					default:
						TFLog.log(TFLog.Category.COMMON, "Description not found.");
						description = "";
						break;
					}
					return description;
				}
			};
		}
		return unsupportedDataHandler;
	}

	/**
	 * Tells the calling screen, with RESULT_OK, that its file list should refresh.
	 */
	public final void setFileListRefreshResult() {
		Intent data = new Intent();
		data.putExtra("file_list_refresh", true);
		setResult(RESULT_OK, data);
	}

	public UndoManager getUndoManager() {
		return null;
	}
	
	/**
	 * Offers the key in this order: the event helper, then Back stops speech and is consumed, then
	 * keyListener, then the default dispatch. A stage that handles the key makes the method return
	 * true.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean result = true;
		if(eventHelper.dispatchKeyEvent(keyEvent)) {
			// consume the event
			if(BuildFlags.isDebug()) {
				Log.d("Thinkdroid", "event consumed");
			}
		}else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && tts != null && isSpeaking) {
				tts.stop();
				isSpeaking = false;
		}else {
			boolean ret = false;
			if(keyListener != null) {
				 ret = keyListener.dispatchKeyEvent(keyEvent);
			}
			
			if(ret == false) {
				result = super.dispatchKeyEvent(keyEvent);
			}else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Deletes the temporary copy of a shared document.
	 */
	public void deleteTempFile() {
		MeasureLog.log("APP_CLOSE", TFActivity.class.getName() + ".onBeforeDestory-start");
		Intent intent = getIntent();
		// Only a copy made for a shared content uri (gmailOwner) is deleted.
		if (intent != null && gmailOwner) {
			String tempFileName = intent.getData().toString();
			File tempFile = new File(tempFileName);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		} else {
			MeasureLog.log("APP_CLOSE", TFActivity.class.getName() + ".onBeforeDestory.end");
		}
	}
	
	/**
	 * Saves the document in the background when it is modified and can be saved in place.
	 */
	private void doAutoSave(boolean onPause) {
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "[AUTOSAVE] doAutoSave start");
		}
		// The lock state is read before taking saveLock. A locked registry, or a save already
		// running, skips this round.
		boolean isLocked = ActivityContextRegistry.get(this).isLocked();
		synchronized(saveLock) {
			if (!autoSaveInProgress && !isLocked) {
				ApiCallback api = getCallback();
				if (api != null) {
					ActivityContextUtils docContext = ActivityContextUtils.from(api);
					if (docContext != null && docContext.isModified()) {
						// check if its a temp file (imported file, sent file)
						String filePath = docContext.getFilePath();
						boolean isTemp = false;
						if (filePath != null) {
							// A path inside the temp, cache or files directory counts as
							// temporary; the match is a substring test.
							isTemp = (filePath.indexOf(StorageUtil.getTempPath()) != -1) || (filePath.indexOf(
									getCacheDir().getAbsolutePath()) != -1) || (filePath.indexOf(
											getFilesDir().getAbsolutePath()) != -1);
						}

						// Read-only, protected, view-only, shared or temporary documents are not
						// saved in place. canStateSave being true means the save is skipped.
						boolean canStateSave = docContext.isReadOnly() || docContext.isProtected()
								|| docContext.isViewOnly() || docContext.getShareInfo() != null || isTemp;
						
						if (!canStateSave) {
							ActionEventUtils action = getAction(getSesameSaveActionId());
							if (action == null) {
								autoSaveInProgress = false;
								throw new IllegalStateException("you must implement a getSesameSaveActionID()");
							}
							
							ActionContext actionContext = new ActionContext(4);
							// A pause save (onPause true, from onStop) is marked non-interactive,
							// while an interval save is marked interactive.
							SaveOptions.setInteractionSave(actionContext, !onPause);
							SaveOptions.setShowSaveAsDialog(actionContext, false);
							SaveOptions.setAutoSave(actionContext, true);
							// The callback clears the in-progress flag. Until the action runs it,
							// later auto-saves are skipped.
							actionContext.put("thinkdroid.action.savecallback", new Runnable()
							{
								@Override
								public void run() {
									synchronized(saveLock) {
										autoSaveInProgress = false;
									}
								}
							});
							
							autoSaveInProgress = true;
							action.action(actionContext);
						}
					}
				}
			}
		}
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "[AUTOSAVE] doAutoSave end");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (toast != null) {
			toast.toast.cancel();
		}
			
		// Speech stops while the screen is hidden.
		if (isSpeaking) {
			tts.stop();
		}
		
		if (idleReceiver != null && idleReceiverRegistered) {
			Log.d("Thinkdroid", "[AutoSave] unregisterReceiver() call");
			unregisterReceiver(idleReceiver);
			idleReceiverRegistered = false;
		}
		
		// Overwrites the clipboard with a single space when the subclass asks for it.
		if( shouldClearClipboard() ) {
			final ClipboardManager clipboardMgr = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
            if( clipboardMgr != null )
            {
                clipboardMgr.setText( " " );
            }
		}
		
    	if (isFinishing() && cachedDocumentContext != null && cachedDocumentContext.isNewDocument()) {
			String path = cachedDocumentContext.getFilePath();
			if (path != null) {
				File file = new File(path);
				
				if (!file.delete()) {
					file.deleteOnExit();
				}
			}
    	}
        eventHelper.onPause();
        
        if (DeviceFeatures.supportsSBeam()) {
        	directShareHelper.unregister();
        }
        // The receiver's unregistration is wrapped in a catch that logs an
        // IllegalArgumentException. The field is cleared only when unregistration succeeds.
        if (sideSyncReceiver != null) {
            try {
                unregisterReceiver(sideSyncReceiver);
                sideSyncReceiver = null;
            } catch (IllegalArgumentException ex) {
                Log.d("Thinkdroid", "SideSyncReceiver : " + ex.toString());
            }
        }
        IntentUtils.setSideSyncEnabled(this, 0);
	}
	
	/**
	 * Re-reads the display mode, then lets the subclass react.
	 */
	public final void reloadConfiguration() {
		DisplayInfo.mode(this);
		
		onConfigurationReloaded();
	}
	
	/**
	 * Called after the content view has been set from a layout resource.
	 */
	protected void setupLayout() {}
	
	/**
	 * Sets up the screen with the layout resource, not the ViewCreator path.
	 */
	public void onCreateActivity(Bundle savedInstanceState, int layoutId, boolean isSupportedActionBar) {
		initActivity(savedInstanceState, layoutId, isSupportedActionBar, false);
	}
	
	/** Creates the screen with its layout; the action bar's progress is requested when asked. */
	protected void onCreate(Bundle savedInstanceState, int layoutId, boolean isSupportedActionBar) {
		onCreateActivity(savedInstanceState, layoutId, isSupportedActionBar);
	}
	
	/** Called before the document's content is shown, and again when its settings changed. */
	protected void onPrepareContent() {}
	
	/** Whether the document's DRM restricts what the screen may do with it. */
	protected boolean isDrmRestrictedCheck() {
		return false;
	}
	
	protected StateUpdater createStateUpdater() {
		return null;
	}
	
	/** Whether the screen edits its document; a viewer does not. */
	public boolean isEditMode() {
		// Follows isEnabled, which is false unless a subclass overrides it.
		return isEnabled();
	}
	
	/** Whether a Dropbox account is signed in on the device. */
	public boolean isDropBoxLogin() {
		return android.accounts.AccountManager.get(this).getAccountsByType("com.dropbox.android.account").length > 0;
	}
	
	@Override
	public com.tf.common.api.ApiSettings getSettings() {
		return null;
	}
	
	/** The importer that opens the screen's document; a screen with its own kind of document gives its own. */
	public DocumentImporter createDocumentImporter() {
		return DocumentImporters.forActivity(this);
	}

	/** A failed load goes to the error screen, with the message of its error unless one is given. */
	protected final void handleLoadResult(LoadResult result, String title, String message) {
		if (result == null || result.success) {
			return;
		}
		String text = message != null ? message : getString(CommonActionProvider.getMessageId(result.code));
		// The result's code and cause travel on as a LoadError, so finishWithOpenErrorMessage maps
		// the same code to the activity result.
		finishWithOpenErrorMessage(new LoadError(result.code, result.cause), title, text);
	}
	
	/** Reports a failure that ends the screen (e.g. out of memory) on the error screen. */
	public final void showError(String title, boolean crash) {
		// Reports load error 1006, which finishWithOpenErrorMessage passes through through its
		// default branch, together with the generic unknown-error text.
		finishWithOpenErrorMessage(new LoadError(1006, null), title, getString(R.string.document_open_error_unknown));
	}
	
	/**
	 * Shared onCreate body. Process-wide registrations (document manager, document type, context
	 * registry, popup resources, display utils) run before super.onCreate. The launch intent is
	 * then normalised by prepareIntent, and unless storage is missing, the layout, toast, save
	 * manager, event helper and SBeam helpers are created.
	 */
	protected final void initActivity(Bundle savedInstanceState, int layoutId, boolean isSupportedActionBar, boolean useViewCreator) {
		dropboxIntegrated = SamsungUtils.checkDropboxIntegration(this);
		
		// A launch without data is told to finish, but setup still continues below.
		if (getIntent().getData() == null) {
			super.finish();
		}
		
		// Counted here and uncounted in the task that onDestroy posts.
		instanceCount++;
		MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate-start : INSTANCE_COUNT " + instanceCount);
		// Android requires window features to be requested before content is added, which is why
		// this comes before super.onCreate and setContentView.
		if (windowFeatureEnabled && isSupportedActionBar) {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		}

		BaseManager.register( new DocumentManager() );

		DocumentTypeContext.getInstance().setType( getType() );
		ActivityContextRegistry.register( this );

		PopupResources.resources = getResources();
		DisplayUtils.init(this);

		setActionPerformer(new PopupActionPerformer());

		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			originalUri   = (Uri) bundle.get("originaluri");
			embeddedIntent = (Intent) bundle.get(Intent.EXTRA_INTENT);
		}
		if (originalUri == null) {
			if (BuildFlags.isDebug()) {
				Log.d("Thinkdroid", "original uri not found from TFLauncherActivity.ORIGINAL_URI");
			}
			originalUri = getIntent().getData();
		}
		Intent originalIntent = getIntent();
		if (BuildFlags.isDebug()) {
			Log.d("Thinkdroid", "original uri = " + (originalUri != null ? originalUri.toString() : "null"));
			Log.d("Thinkdroid", "dataStr : " + originalIntent.getData().toString());
		}

		prepareIntent(originalIntent);

		// If the screen needs storage and none is available, setup ends with an error. The helpers
		// below then stay unset, and errorShown keeps onPostCreate and onResume from using them.
		if (!StorageUtil.isStorageAvailable() && StorageUtil.needsStorage(this)) {
			showErrorAlert(getString(R.string.document_open_error_unknown));
		} else {
			savedOrientation = getResources().getConfiguration().orientation;

			ActivityUtils.init(this);

			DisplayInfo.mode(this);

			MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate.layout-start");

			// ViewCreator builds the view in code; the resource path also calls setupLayout.
			if (useViewCreator) {
				setContentView(ViewCreator.createView(this, layoutId));
			} else {
				setContentView(layoutId);
				setupLayout();
			}

			MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate.layout-end");

			toast = ExtendedToast.makeText( this, "", Toast.LENGTH_SHORT );

			initDrawingModule();

			// Debug builds use the measuring save manager.
			if (BuildFlags.isDebug()) {
            	statusHandler = new PerformanceFileSaveManager(this);
            } else {
            	statusHandler = new DefaultFileSaveManager(this);
            }

			eventHelper = ActivityHelpers.create(this);
			eventHelper.onCreate(savedInstanceState);

			// add SBeam
			if ( DeviceFeatures.supportsSBeam() ) {
				sbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisViewer");
				directShareHelper = new DirectShareHelper(new Handler(), this);
				if (BuildFlags.isDebug()) {
					Log.d("Thinkdroid", "SbeamHelper create");
				}
			}

			MeasureLog.log("INIT_OPEN", TFActivity.class.getName() + ".onCreate-end");
		}
	}
	
	public final ActivityHelperBase getEventHelper() {
        return this.eventHelper;
    }
	
	/**
     * Show message dialog on error.
     * @param message
     */
    public final void showErrorDialog(String title, String message, Throwable throwable, Context context) {
        Intent intent = IntentUtils.createErrorIntent(title, message, throwable, context);
        
        boolean started = false;
        started = IntentUtils.startActivitySafelyForResult(this, intent, REQUEST_ERROR_RESULT);
        
        // Show a toast when the error activity cannot be started.
        if (!started) {
        	showMessageToast(message, false);
        }
    }
	
	/**
	 * Show finish alert dialog.
	 */
	public final void showFinishAlert(String message, boolean crash) {
		String title = getString(R.string.support_text);
		
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(title);
		dialog.setTitle(message);
		
		errorShown = true;

		final boolean showFinishButton = false;
		getHandler().post( new Runnable() {
			public void run() {
				AlertDialog alertDialog = dialog.create();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						finish();
				}
				};
				// showFinishButton is fixed at false, so the positive button only closes the
				// dialog and the negative button finishes the screen.
				if (showFinishButton) {
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.finish_text), listener);
				}
				else {
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, (CharSequence)getString(R.string.internal_error), (DialogInterface.OnClickListener)null);
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.learn_more), listener);
				}
				alertDialog.show();
			}
			});
		
		statusHandler.performAction(null, null, -1, null);
	}
	
	/**
	 * Show the message to user.
	 * @param message   message
	 * @param forceShow force show
	 */
	public final void showMessageToast(final String message, final boolean forceShow) {
		// On the UI thread the toast is replaced at once; from other threads the same work is
		// posted to the handler. It shows when the window is visible or forceShow is set.
		if( isUiThread() ) {
            if( toast != null ) {
                toast.toast.cancel(); // clean up before creating.
            }
            toast = ExtendedToast.makeText( this, message, Toast.LENGTH_SHORT );
			if (getWindow().getDecorView().isShown() || forceShow ) {
				toast.show();
            }
		} else {
			getHandler().post( new Runnable() {
                    public void run() {
                        if( toast != null ) {
                            toast.toast.cancel(); // clean up before creating.
							toast = ExtendedToast.makeText( TFActivity.this, message, Toast.LENGTH_SHORT );
                        }
                        else {
                    		toast = ExtendedToast.makeText(TFActivity.this, message, Toast.LENGTH_SHORT);
                        }
						if (getWindow().getDecorView().isShown() || forceShow ) {
                            toast.show();
                        }
                    }
                } );
		}
	}
	
	@Override
	public String getApplicationName(){
		return null;
	}
	
	/**
	 * Points the SBeam helper at the current document. The NFC document wraps its context, and the
	 * beam uri is the local file when that file exists, otherwise null. Failures are printed and
	 * ignored.
	 */
	@Override
	public void setSBeamUris() {
        if (BuildFlags.isDebug()) {
            Log.d("Thinkdroid", "SbeamHelper setSBeamUris start");
        }
        ApiCallback callback = getCallback();
        if (callback != null) {
            ActivityContextUtils docContext = ActivityContextUtils.from(callback);
            NfcDocument nfcDocument = new NfcDocument(docContext);
            sbeamHelper.document = nfcDocument;
            Uri[] tempUri = null;
            try {
            	String localPath = docContext.getFilePath();
            	if(localPath != null) {
            		File tempFile = new File(localPath);
            		if(tempFile.exists()) {
            			tempUri = new Uri[] {Uri.fromFile(tempFile)};
            		}
            	}
            	
                if (BuildFlags.isDebug()) {
                    Log.d("Thinkdroid", "setBeamUris before");
                }
                
                sbeamHelper.setBeamUris(tempUri, this);
                
                if (BuildFlags.isDebug()) {
                    Log.d("Thinkdroid", "setBeamUris after");
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (BuildFlags.isDebug()) {
                Log.d("Thinkdroid", "SBeam Error : documentContext = null");
            }
        }
        if (BuildFlags.isDebug()) {
            Log.d("Thinkdroid", "SbeamHelper setSBeamUris end");
        }
	}
	
	public final FileSaveManager getStatusHandler() {
		return statusHandler;
	}
	
	public final View getContainerView() {
		return containerView;
	}
	
	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}
	
	/**
	 * Loads the drawing initialiser by class name, creates it with its no-argument constructor and
	 * calls init(). If the class or method is absent, the error is printed and startup goes on.
	 */
	public final void initDrawingModule() {
		 try {
				Class<?> tempClass = getClass().getClassLoader().loadClass("com.tf.thinkdroid.drawing.image.DrawingInitalizer");
				
				Object obj = tempClass.newInstance();
				Method method = obj.getClass().getMethod("init");
				method.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	private Intent prepareIntent(Intent intent) {
		if (intent.getBooleanExtra("GmailOwner", false)) {
			intent.putExtra("GmailOwner", false);
			gmailOwner = true;
		}
		if (intent.getData().toString().startsWith("content://")) {
			final Intent sourceIntent = intent;
			// copy the content into a local file on a worker thread and wait for it
			new Thread("Content reader") {
				public final void run() {
					try {
						
						Intent intent = new Intent(sourceIntent);
						
						ContentResolver contentResolver = getContentResolver();
                        Uri contentUri = intent.getData();
                        String contentType = intent.getType();								
						
						// copy attachment file to temp directory
						AndroidDocumentSession session = new AndroidDocumentSession(TFActivity.this, contentUri.toString());
						InputStream inputStream = null;
						try {
							// An asset file descriptor is tried first; a FileNotFoundException
							// falls back to a plain input stream.
							inputStream = contentResolver.openAssetFileDescriptor(contentUri, "r").createInputStream();
						} catch (FileNotFoundException streamException) {
							inputStream = contentResolver.openInputStream(contentUri);                                                                
						}
						
						String cachePath =  session.getTempDirectory();
						
                        String attachmentFileName = IntentUtils.getFileNameFromIntent(contentResolver, intent);
                        // Only the last path component of the reported name is used, so a name
                        // such as '../x.doc' lands as 'x.doc' inside the temp directory.
                        File tempFile = fileInDirectory(cachePath, attachmentFileName);
                        RoBinary.copyToFile(inputStream, tempFile, -1);
                        
                        intent.setDataAndType(Uri.fromFile(tempFile), contentType);
                        intent.setFlags( intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION );
                        intent.putExtra("GmailOwner", true);
                        
                        setIntent(intent);
                        inputStream.close();
                        
                        if (BuildFlags.isDebug()) {
                            Log.d("Thinkdroid", "new file uri if contentStream = " + Uri.fromFile(tempFile));
                            Log.d("Thinkdroid", "new intent on contentStream = " + sourceIntent);
                        }
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Notifying in finally wakes the waiting caller after success and after an
						// IOException alike.
						synchronized (loadLock) {
							loadLock.notify();
						}
					}
				}
				
			}.start();
			
			try {
				synchronized (loadLock) {
					loadLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Returns the intent as it now stands: the rewritten one after a successful copy, or
			// the unchanged one after a failure.
			intent = getIntent();
		}
		return intent;
	}
	
	/**
	 * Keeps the last name component and rejects an empty name, '.' or '..'. For example, 'a/..'
	 * reduces to '..' and throws IOException.
	 */
	private static File fileInDirectory(String directory, String name) throws IOException {
		String fileName = new File(name).getName();
		if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
			throw new IOException("Invalid file name: " + name);
		}
		return new File(directory, fileName);
	}
	
	/**
	 * Copies the content at the given uri into a temporary file.
	 */
	private static Uri copyToTempFile(Context context, Uri uri, String contentType) throws IOException {
		BufferedOutputStream output = null;
		
		String extension;
		String[] preferredExts = MimeTypes.getExtensions(contentType);
		
		// Among the MIME type's extensions, the last one found in the office list wins; for
		// example, ['dot','doc'] gives 'doc'. With no office match the first extension is used,
		// and with no extensions at all, 'unknown'.
		if(preferredExts != null && preferredExts.length > 0) {
			// prefer one of the office extensions, else take the first one
			String[] scExts = {"doc","docx","xls","xlsx","ppt","pptx"}; 
			extension = null;
			for(int i = 0; i < preferredExts.length; i++) {
				for(int j = 0; j < scExts.length; j++) {
					if(preferredExts[i].equals(scExts[j])) {
						extension = preferredExts[i];
					}
				}
			}
		} else {
			extension = "unknown";
		}
		if (extension == null) {
			extension = preferredExts[0];
		}
				
		ContentResolver resolver = context.getContentResolver();
		
		// copy attachment file to temp directory
		AndroidDocumentSession session = new AndroidDocumentSession(context, uri.toString());
		InputStream input = null;
		try {
			File tempFile = session.createTempFile("attachment-", extension);
			
			try {
				input = resolver.openAssetFileDescriptor(uri, "r").createInputStream();	
			} catch (FileNotFoundException streamException) {
				Log.d("Thinkdroid", "could not create a asset file descriptor from " + resolver.toString() + " at " + uri);
				Log.d("Thinkdroid", "try to ContentResolver.openInputStream.");
				input = resolver.openInputStream(uri);  
			}
			
			// Output goes through a 40 KB buffer, and both streams are closed quietly in finally
			// whatever happens.
			output = new BufferedOutputStream(new FileOutputStream(tempFile), 40*1024);
			IoUtils.copy(input, output);
			return Uri.fromFile(tempFile);
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} catch (java.lang.IllegalStateException se) {
			se.printStackTrace();
			throw new IOException(se.getMessage(), se);
		} finally {
			IoUtils.closeQuietly((Closeable) input);
			IoUtils.closeQuietly(output);
		}
	}
	
	/**
	 * Forwards to showMessageToast; forceShow shows the toast even when the window is not visible.
	 */
	public final void showMessage(String message, boolean forceShow) {
		showMessageToast(message, forceShow);
	}

	/** Shows the message in a toast while the screen is shown. */
	public final void showMessage(String message) {
		showMessageToast(message, false);
	}

	/** Shows the message in a short toast placed by the gravity. */
	public final void showMessage(String message, int gravity) {
		showToastAtGravity(message, Toast.LENGTH_SHORT, gravity);
	}
	
	public final void showMessage(String message, int duration, int gravity) {
		showToastAtGravity(message, duration, gravity);
	}
	
	public final void showMessage(String message, int duration, int gravity, int x, int y) {
		showToastAt(message, duration, gravity, x, y);
	}
	
	protected final void setupContent(Bundle savedInstanceState, int layoutId, boolean isSupportedActionBar, boolean useViewCreator) {
		initActivity(savedInstanceState, layoutId, isSupportedActionBar, useViewCreator);
	}
	
	public final void showToast(String message) {
		showMessageToast(message, false);
	}
	
	/**
	 * Runs showToastNow on the UI thread, posting the call when made from another thread.
	 */
	public final void showToastAt(final String message, final int duration, final int gravity, final int xOffset, final int yOffset) {
		if( isUiThread() ) {
			showToastNow(message, duration, gravity, xOffset, yOffset);
		} else {
			getHandler().post( new Runnable() {
				public final void run() {
					showToastNow(message, duration, gravity, xOffset, yOffset);
				}
			});
		}
	}
	
	/**
	 * Turns a gravity into offsets so that the toast stays inside the visible window frame.
	 */
	public final void showToastAtGravity(String message, int duration, int gravity) {
        Rect displayRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRect);
        
        // device display size
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        int width = displaySize.x;
        int height = displaySize.y;
        
        int top;
        // Top placement starts below the action bar. In multi-window mode the frame's top is
        // added, minus the status bar height when the content does not start at the window top.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
        	if (getActionbarManager() != null) {
        		top = getActionbarManager().getHeight();
        	} else {
        		top = 0;
        	}
        	int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        	int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        	if (WindowModeUtils.isInMultiWindow(this)) {
        		top += displayRect.top;
        		if (getWindow().findViewById(android.R.id.content).getTop() != 0) {
        			top -= statusBarHeight;
        		}
        	}
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // The bottom offset is the strip below the visible frame. For example, a 1920-pixel
            // display with the frame ending at 1800 gives 120, lifting the toast above that strip.
            top = height - displayRect.bottom;
        } else {
            top = 0;
        }
        
        int left;
        // Left and right use the frame's side gaps in the same way; any other gravity uses 0.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            left = displayRect.left;
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            left = width - displayRect.right;
        } else {
            left = 0;
        }
        showToastAt (message, duration, gravity, left, top);
	}
	
    public final void showToastInGravity(String message, int gravity) {
		showToastAtGravity(message, Toast.LENGTH_SHORT, gravity);
	}
    
	/**
	 * Resets dimmed views and restarts the hide countdown for the platform's zoom-controls
	 * timeout. With no timeout views nothing is scheduled.
	 */
	public final void restartToolbarTimeout() {
		if (timeOutViews.size() > 0) {
			for (Object obj : timeOutViews) {
				if (obj instanceof DimmedTimeOutView) {
					((DimmedTimeOutView) obj).reset();
				}
			}
			
			Handler handler = getHandler();
			handler.removeCallbacks(idleTimeoutTask);
			handler.postDelayed(idleTimeoutTask, ViewConfiguration.getZoomControlsTimeout());
		}
	}
	
	@Override
	public int getTaskId() {
        return super.getTaskId();	
	}
	
	/**
	 * An interval save runs only when task info is available and this exact activity class is on
	 * top of the running task. It then calls doAutoSave(false), which marks the save interactive.
	 */
	final void doIntervalSave() {
    	if (BuildFlags.isDebug()) {
    		Log.d("Thinkdroid", "[AUTOSAVE] doIntervalSave start");
    	}
		boolean isTFActivityTop = false;
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		//check permission of GET_TASKS.
		boolean isTaskPermission = hasTaskPermission(false);
		if (isTaskPermission) {
			String className = manager.getRunningTasks(1).get(0).topActivity.getClassName();
			String tfActivityName = this.getClass().getName();
			if (className.equals(tfActivityName)) {
				isTFActivityTop = true;
			}
			if (BuildFlags.isDebug()) {
				Log.d("Thinkdroid", "[doIntervalSave()] isTFActivityTop is " + isTFActivityTop);
			}
		}
		if (isTaskPermission && isTFActivityTop) {
			doAutoSave(false);// interval save
		}
		if (BuildFlags.isDebug()) 
			Log.d("Thinkdroid", "[AUTOSAVE] doIntervalSave end");
	}
	
	/**
	 * Restarts each registered listener's alarm from now, due at now plus its idle timeout.
	 * AlarmManager replaces an alarm that is set again for an equal PendingIntent, so frequent
	 * interactions keep pushing the alarms back.
	 */
	public final void rescheduleAllIdleTimers() {
		lastInteractTime = System.currentTimeMillis();
		Iterator iterator = ((TFApplication) getApplication()).iterateListeners();
		AlarmManager man = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		while (iterator.hasNext()) {
			TimeoutListener listener = (TimeoutListener) iterator.next();
			PendingIntent pending = listener.getPendingIntent();
			man.set(AlarmManager.RTC_WAKEUP, lastInteractTime + listener.getIdleTimeout(), pending);
			if (BuildFlags.isDebug()) Log.d("Thinkdroid", "AUTOSAVE : rescheduleAllIdleTimer() - lastInteractTime : " + lastInteractTime + ", IdleTimeOut : " + listener.getIdleTimeout());
		}
	}
	
	/**
	 * Intercepts closing to protect unsaved work. Without a callback or document context, or with
	 * an unmodified document, the screen closes. A modified document that can be saved in place
	 * and is new or a template gets the four-button dialog; any other modified document gets the
	 * cached three-button exitDialog.
	 */
	@Override
	public void finish() {
		ApiCallback api = getCallback();
		if (api != null) {
			ActivityContextUtils docContext = ActivityContextUtils.from(api);
			if (docContext == null) {
				super.finish();
				return;
			}
			boolean modified = docContext.isModified();
			final boolean newDocument = docContext.isNewDocument();
			final boolean template = docContext.isTemplate();
			final boolean imported = docContext.isImported();
			final boolean converted = docContext.isConverted();
			final boolean external = docContext.isExternal();
			final boolean readOnly = docContext.isReadOnly();
			String filePath = docContext.getFilePath();
			boolean isTemp = false;
			if (filePath != null) {
				isTemp = (filePath.indexOf(StorageUtil.getTempPath()) != -1) || (filePath.indexOf(
						getCacheDir().getAbsolutePath()) != -1) || (filePath.indexOf(
								getFilesDir().getAbsolutePath()) != -1);
			}
			if (modified) {
				// canSave requires in-place saving to be enabled, no share info, a document that
				// is not read-only, and a path that is not temporary.
				final boolean canSave = isSesameSaveEnabled() && docContext.getShareInfo() == null && !readOnly && !isTemp;
				if (canSave && (newDocument || template)) {
					final Dialog dialog = new Dialog(this);
					View view = getLayoutInflater().inflate(R.layout.exit_save_as_dialog, null);
					TextView messageView = (TextView) view.findViewById(R.id.exit_dialog_message);
					Intent intent = getIntent();
					messageView.setText(getString(R.string.exit_dialog_save_changes,
							IntentUtils.getFileNameFromIntent(getContentResolver(), intent)));
					View cancelView = view.findViewById(R.id.exit_dialog_cancel_button);
					View discardView = view.findViewById(R.id.exit_dialog_discard_button);
					View saveView = view.findViewById(R.id.exit_dialog_save_button);
					Button saveAsButton = (Button) view.findViewById(R.id.exit_dialog_save_as_button);
					saveAsButton.setText(R.string.exit_dialog_save_as);
					cancelView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					discardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finishActivity();
						}
					});
					saveView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// newDocument and template fill the first two flags of saveOrExit, and
							// this dialog appears only when one of them is true. So Save and Save
							// As both run the save-as action, differing only in the autoSave flag
							// (false versus canSave).
							dialog.dismiss();
							saveOrExit(TFActivity.this, newDocument, template, imported, converted, external, readOnly, false, false);
						}
					});
					saveAsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							saveOrExit(TFActivity.this, newDocument, template, imported, converted, external, readOnly, canSave, false);
						}
					});
					dialog.setContentView(view);
					dialog.setTitle(R.string.exit_dialog_title);
					dialog.show();
					return;
				}
				// Built once and reused. Its button handlers keep the flag values captured when it
				// was first built, while the message is refreshed below from the display name.
				if (exitDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.exit_dialog_title);
					Intent intent = getIntent();
					builder.setMessage(getString(R.string.exit_dialog_save_changes,
							IntentUtils.getFileNameFromIntent(getContentResolver(), intent)));
					builder.setPositiveButton(R.string.exit_dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// When newDocument, template, imported, converted and readOnly are all
							// false, saveOrExit takes the save-exit action without a dialog, using
							// external as the PDF flag.
							saveOrExit(TFActivity.this, newDocument, template, imported, converted, external, readOnly, canSave, false);
						}
					});
					builder.setNeutralButton(R.string.exit_dialog_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finishActivity();
						}
					});
					builder.setNegativeButton(R.string.exit_dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					exitDialog = builder.create();
				}
				String displayName = ActivityContextUtils.from(api).getDisplayName();
				if (displayName != null) {
					exitDialog.setMessage(getString(R.string.exit_dialog_save_changes, displayName));
				}
				// AlertDialog buttons exist only after show(), so their backgrounds are styled
				// afterwards.
				exitDialog.show();
				exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.exit_dialog_button_background);
				exitDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackgroundResource(R.drawable.exit_dialog_button_background);
				exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.exit_dialog_button_background);
				return;
			}
		}
		super.finish();
	}
	
	/**
	 * Volume-up doubles as a speech control while speaking. The first press records its time and
	 * goes to the default handler, repeats are consumed, and a single long-press action runs once
	 * the key has been held for 1000 ms. Other keys, and volume-up while silent, go to the default
	 * handler at the end.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (event.getRepeatCount() == 0) {
				lastKeyDownTime = SystemClock.uptimeMillis();
				onKeyDown = super.onKeyDown(keyCode, event);
			} else {
				onKeyDown = true;
			}
			if (isSpeaking) {
				// a long press of one second toggles the speech
				if (!volumeKeyHeld && event.getRepeatCount() > 0 && event.getEventTime() - lastKeyDownTime >= 1000L) {
					volumeKeyHeld = true;
					containerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					// Without an engine, one is created and speak runs when it initialises; with a
					// ready engine, speak runs now. isSpeaking is true on this branch, so speak
					// takes its stop path.
					if (tts == null) {
						tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
							@Override
							public void onInit(int status) {
								if (status == TextToSpeech.SUCCESS) {
									ttsReady = true;
									speak(null);
								}
							}
						});
						return onKeyDown;
					}
					if (ttsReady) {
						speak(null);
						return onKeyDown;
					}
				}
				return onKeyDown;
			}
		}
		onKeyDown = super.onKeyDown(keyCode, event);
		return onKeyDown;
	}
	
	/**
	 * Consumes the release of a volume-up hold that triggered the long-press action.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volumeKeyHeld) {
			volumeKeyHeld = false;
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	/**
	 * The helper sees the focus change before the default handling does.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		eventHelper.onWindowFocusChanged(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Local path of the open document for SideSync, or null when there is no callback.
	 */
	@Override
	public String getSideSyncDocPath() {
		ApiCallback api = getCallback();
		return api != null ? ActivityContextUtils.from(api).getFilePath() : null;
	}
	
	@Override
	public int getSideSyncFocusedPage() {
		return 0;
	}
	
	/**
	 * Always returns null here.
	 */
	@Override
	public Bitmap getThumbnail(int width, int height) {
		ApiCallback api = getCallback();
		if (api == null || !ActivityContextUtils.from(api).isViewOnly()) {
			
		}
		return null;
	}

}
