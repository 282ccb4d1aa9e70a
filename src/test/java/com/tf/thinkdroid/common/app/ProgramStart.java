package com.tf.thinkdroid.common.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.stubserver.OfficeServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The program's start under Robolectric (not a test: run it with the README's start command).
 * With no file it launches the manifest's launcher activity; with -Dstart.file=PATH it hands the
 * file over with a VIEW intent as another app would (to the activity -Dstart.activity=CLASS names,
 * if given, instead of the one the manifest picks; that one also takes the intents of screens not
 * in the build). It follows each activity that starts, prints
 * it with its intent and the texts on its screen, and saves a PNG of each screen under target/.
 * -Dstart.click names the texts to touch in order: a view's text (on the screen, a dialog or a popup),
 * else an options menu item's title; "=TEXT" types TEXT into the text field and presses its action
 * key, "^KEY" presses a key ("^ENTER", "^DPAD_LEFT"), "@X:Y" touches the screen there (a dialog shown, in its PNG's pixels), "@@X:Y" taps it twice (a double tap) and "@X1:Y1>X2:Y2" drags
 * ("@X1:Y1>>X2:Y2" after a long press, a drag and drop a view starts carried as the device does);
 * a dialog shown after a touch is saved as a PNG too. A screen started for a result gets
 * it back when that screen closes, and is shown again.
 * -Dstart.screen=CLASS starts that screen by its class name, as another app would, with the extras
 * -Dstart.extras gives as a JSON object (an object value is made as its "class" with its fields set).
 * -Dstart.storage=DIR makes that folder the device's storage (the program lists, opens, changes and
 * saves its files there). The stand-in of the program's servers runs on this machine meanwhile, the
 * DRM agent's stand-in is the device's agent, the media index's stand-in the device's media index,
 * and the device's speech engine has its voice data (sentences spoken print).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {ProgramStart.DeviceDrag.class, ProgramStart.DeviceDialogs.class, ProgramStart.DevicePrint.class,
		com.tf.thinkdroid.common.action.PageWritingPdfDocument.class})
public class ProgramStart {
	/** Texts of the views to touch, in order (-Dstart.click="New spreadsheet,OK"). */
	private final java.util.LinkedList<String> clicks = new java.util.LinkedList<String>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OfficeServer server = new OfficeServer(0);
		server.start();
		ServerSettings.setBaseUrl(server.getBaseUrl());
		// as on a device that has the DRM agent: its stand-in tells protected files apart
		System.setProperty("tfo.common.io.drm", "com.lordedor.drm.agent.DrmAgentProvider");
		// and a speech engine, which answers the check of its voice data
		ResolveInfo speech = new ResolveInfo();
		speech.activityInfo = new android.content.pm.ActivityInfo();
		speech.activityInfo.packageName = "speech.engine";
		speech.activityInfo.name = "speech.engine.CheckVoiceData";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), speech);
		if (!System.getProperty("start.storage", "").isEmpty()) ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("start.storage")).getAbsoluteFile().toPath());
		File storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
		// the device's media index, which has indexed the files on the storage
		Robolectric.buildContentProvider(com.tf.thinkdroid.stubmedia.MediaStoreStandIn.class).create("media");
		String path = System.getProperty("start.file", "");
		Intent intent;
		if (!System.getProperty("start.screen", "").isEmpty()) {
			intent = new Intent().setClassName(app, System.getProperty("start.screen"));
		} else if (path.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
		} else {
			File file = new File(path).getAbsoluteFile();
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), MimeTypes.getMimeType(file.getName()));
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			if (found.isEmpty()) {
				System.out.println("no activity takes " + intent);
				return;
			}
			intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
			String screen = System.getProperty("start.activity", "");
			if (!screen.isEmpty()) intent.setComponent(new ComponentName(app, screen));
		}
		org.json.JSONObject extras = new org.json.JSONObject(System.getProperty("start.extras", "{}"));
		for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext();) {
			String key = keys.next();
			android.os.Bundle bundle = new android.os.Bundle();
			bundle.putObject(key, value(extras.get(key), null));
			intent.putExtras(bundle);
		}
		for (String text : System.getProperty("start.click", "").split(",")) {
			if (!text.trim().isEmpty()) clicks.add(text.trim());
		}
		for (int step = 1; intent != null && step <= 8; step++) {
			intent = show(step, intent);
		}
	}

	/** The screen that started the one shown for a result, and the intent it started it with. */
	private final java.util.ArrayDeque<Activity> caller = new java.util.ArrayDeque<Activity>();
	private final java.util.ArrayDeque<Intent> callerIntent = new java.util.ArrayDeque<Intent>();

	private Intent show(int step, Intent intent) throws Exception {
		return show(step, intent, null);
	}

	/** Shows the screen intent starts, or shown (a screen shown before that gets a result back). */
	private Intent show(int step, Intent intent, Activity shown) throws Exception {
		String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		System.out.println("== screen " + step + ": " + name);
		System.out.println("   intent: " + intent + (intent.getExtras() != null ? " extras " + intent.getExtras() : ""));
		if (android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(intent.getAction()) && !caller.isEmpty()) {
			System.out.println("   the speech engine's voice data is there");
			Activity back = caller.pop();
			shadowOf(back).receiveResult(callerIntent.pop(), android.speech.tts.TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
			settle();
			return show(step + 1, back.getIntent(), back);
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("   (this activity is not in the build yet)");
			String screen = System.getProperty("start.activity", "");
			if (name == null || screen.isEmpty() || screen.equals(name)) return null;
			System.out.println("   handed to " + screen + " instead");
			return show(step, new Intent(intent).setClassName(RuntimeEnvironment.getApplication(), screen));
		}
		java.util.Set<View> before = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<View, Boolean>());
		before.addAll(windows());
		Activity activity = shown != null ? shown : Robolectric.buildActivity(type, intent).setup().get();
		// documents and fonts are prepared on worker threads: give them a moment before the screen is taken
		for (int i = 0; i < 30 && (i < 10 || (shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing())); i++) {
			idle(100);
			Thread.sleep(50);
		}
		idle(0);
		View root = activity.getWindow().getDecorView().getRootView();
		print(root);
		android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(activity);
		if (activity.onCreateOptionsMenu(menu) && activity.onPrepareOptionsMenu(menu)) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible()) System.out.println("   menu: " + menu.getItem(i).getTitle());
			}
		}
		activity.invalidateOptionsMenu();
		idle(0);
		save(root, step + "-" + type.getSimpleName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog:");
			View dialogRoot = dialog.getWindow().getDecorView().getRootView();
			print(dialogRoot);
			save(dialogRoot, step + "-" + type.getSimpleName() + "-dialog");
		}
		Intent next = nextStarted(activity);
		while (next == null && !clicks.isEmpty() && !activity.isFinishing()) {
			String text = clicks.removeFirst();
			if (text.startsWith("=") || text.startsWith("@") || text.startsWith("^")) {
				System.out.println("   " + (text.startsWith("=") ? "type \"" + text.substring(1) + "\"" : text.startsWith("^") ? "press key " + text.substring(1) : "touch at " + text.substring(1)));
				if (text.startsWith("=")) type(windows(), before, text.substring(1));
				else if (text.startsWith("^")) pressKey(activity, android.view.KeyEvent.keyCodeFromString("KEYCODE_" + text.substring(1)));
				else if (text.startsWith("@@")) doubleTap(root, text.substring(2));
				else if (dialogShown() != null) touch(dialogShown(), text.substring(1));
				else touchWindow(root, text.substring(1));
				settle();
				print(root);
				printWindows(root, before);
				save(root, step + "-" + type.getSimpleName() + "-" + text.replaceAll("\\W", "_"));
				if (dialogShown() != null) save(dialogShown(), step + "-" + type.getSimpleName() + "-" + text.replaceAll("\\W", "_") + "-dialog");
				next = nextStarted(activity);
				continue;
			}
			View target = null;
			java.util.List<View> shownWindows = windows();
			for (int w = shownWindows.size() - 1; w >= 0 && target == null; w--) {
				if (!before.contains(shownWindows.get(w))) target = find(shownWindows.get(w), text, true) != null ? find(shownWindows.get(w), text, true) : find(shownWindows.get(w), text, false);
			}
			android.view.MenuItem item = target == null ? menuItem(activity, text) : null;
			System.out.println("   touch \"" + text + "\"" + (item != null ? " in the menu" : target == null ? ": not on the screen" : ""));
			if (item != null) {
				if (!(item instanceof com.android.internal.view.menu.MenuItemImpl && ((com.android.internal.view.menu.MenuItemImpl) item).invoke())) activity.onOptionsItemSelected(item);
			} else if (target == null) {
				break;
			} else {
				while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof android.widget.AdapterView)) target = (View) target.getParent();
				if (target.getParent() instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
					int position = list.getPositionForView(target);
					list.performItemClick(target, position, list.getItemIdAtPosition(position));
				} else {
					target.performClick();
				}
			}
			if (freshMenu) {
				freshMenu = false;
				activity.invalidateOptionsMenu();
			}
			settle();
			print(root);
			printWindows(root, before);
			save(root, step + "-" + type.getSimpleName() + "-" + text.replaceAll("\\W", "_"));
			dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   dialog:");
				print(dialog.getWindow().getDecorView());
				save(dialog.getWindow().getDecorView(), step + "-" + type.getSimpleName() + "-" + text.replaceAll("\\W", "_") + "-dialog");
			}
			next = nextStarted(activity);
		}
		if (next == null && activity.isFinishing() && !caller.isEmpty() && caller.peek() != activity) {
			Activity back = caller.pop();
			System.out.println("   result to " + back.getClass().getName());
			// a finished screen's windows are gone, as on a device: its own and the dialogs and popups it showed
			for (View window : windows()) if (!before.contains(window)) activity.getWindowManager().removeViewImmediate(window);
			shadowOf(back).receiveResult(callerIntent.pop(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			return show(step + 1, back.getIntent(), back);
		}
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next != null && next.getComponent() == null) {
			List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(next, 0);
			if (!found.isEmpty()) next = new Intent(next).setComponent(new ComponentName(activity, found.get(0).activityInfo.name));
		}
		if (next == null) {
			System.out.println("   finishing: " + activity.isFinishing());
			Intent result = shadowOf(activity).getResultIntent();
			if (activity.isFinishing()) System.out.println("   result: " + shadowOf(activity).getResultCode());
			for (String key : result == null ? new java.util.TreeSet<String>() : result.getExtras().keySet()) {
				Object extra = result.getExtras().get(key);
				StringBuilder fields = new StringBuilder(String.valueOf(extra));
				for (java.lang.reflect.Field field : extra.getClass().getName().startsWith("java.") ? new java.lang.reflect.Field[0] : extra.getClass().getFields()) {
					if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) fields.append(" ").append(field.getName()).append("=").append(field.get(extra));
				}
				System.out.println("   result extra " + key + ": " + fields);
			}
		}
		return next;
	}

	/** A JSON value as an extra: an array as an array of its values' kind, an object as its "class" (or the field's type) with its fields set. */
	private static Object value(Object json, Class<?> type) throws Exception {
		if (json instanceof org.json.JSONArray) {
			org.json.JSONArray array = (org.json.JSONArray) json;
			Object[] values = new Object[array.length()];
			for (int i = 0; i < values.length; i++) values[i] = value(array.get(i), type == null ? null : type.getComponentType());
			Object typed = java.lang.reflect.Array.newInstance(type != null ? type.getComponentType() : values[0].getClass(), values.length);
			System.arraycopy(values, 0, typed, 0, values.length);
			return typed;
		}
		if (!(json instanceof org.json.JSONObject)) return json;
		org.json.JSONObject object = (org.json.JSONObject) json;
		Class<?> made = object.has("class") ? Class.forName(object.getString("class")) : type;
		Object instance = made.getConstructor().newInstance();
		for (java.util.Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("class")) made.getField(key).set(instance, value(object.get(key), made.getField(key).getType()));
		}
		return instance;
	}

	/** The next screen the activity started; one started for a result remembers the activity as its caller. */
	private Intent nextStarted(Activity activity) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started == null) return null;
		shadowOf(activity).getNextStartedActivity();
		if (started.requestCode >= 0) {
			caller.push(activity);
			callerIntent.push(started.intent);
		}
		return started.intent;
	}

	private static android.widget.Toast lastToast;
	/** How many of the sentences spoken are printed. */
	private static int spokenShown;
	/** Whether the last menu item touched came from a menu made apart (the screen makes its own again after). */
	private static boolean freshMenu;

	/** Runs the main thread a while (documents are drawn and files written on worker threads), then prints a new toast. */
	private static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			idle(100);
			Thread.sleep(50);
		}
		idle(0);
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		lastToast = toast;
		android.speech.tts.TextToSpeech speech = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
		java.util.List<String> spoken = speech == null ? java.util.Collections.<String>emptyList() : shadowOf(speech).getSpokenTextList();
		for (; spokenShown < spoken.size(); spokenShown++) System.out.println("   spoken: " + spoken.get(spokenShown));
	}

	/** Presses and lets go a key of the device's keyboard ("^DPAD_RIGHT", "^ENTER"), as the screen gets it. */
	private static void pressKey(Activity activity, int code) {
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
	}

	/**
	 * Runs the main thread for millis as a device's does: its tasks in their order, the clock going
	 * on while each runs, so a task that posts itself again until some time has passed (a
	 * scroller's step) comes to its end (the paused looper's own idle holds the clock still while it
	 * runs the tasks due).
	 */
	public static void idle(long millis) {
		org.robolectric.shadows.ShadowPausedLooper looper = org.robolectric.shadow.api.Shadow.extract(android.os.Looper.getMainLooper());
		long end = android.os.SystemClock.uptimeMillis() + millis;
		for (long next = looper.getNextScheduledTaskTime().toMillis(); next != 0 && next <= end; next = looper.getNextScheduledTaskTime().toMillis()) {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(Math.max(0, next - android.os.SystemClock.uptimeMillis())));
			looper.runOneTask();
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
		}
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(Math.max(0, end - android.os.SystemClock.uptimeMillis())));
	}

	/** The window of the dialog shown over the screen (it takes the touches), or null. */
	private static View dialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	/** The windows shown (screens, dialogs, popups), the last the topmost. */
	private static java.util.List<View> windows() {
		android.view.WindowManager manager = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		java.util.List<View> shown = new java.util.ArrayList<View>();
		for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews()) {
			if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) shown.add(view);
		}
		return shown;
	}

	/** Prints the texts of the popups shown over the screen (its dialogs print apart). */
	private static void printWindows(View root, java.util.Set<View> before) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (View window : windows()) {
			if (window != root && !before.contains(window) && (dialog == null || window != dialog.getWindow().getDecorView())) {
				System.out.println("   popup:");
				print(window);
			}
		}
	}

	/** Types text into the topmost window's focused (else first) text field and presses its action key. */
	private static void type(java.util.List<View> shown, java.util.Set<View> before, String text) {
		for (int w = shown.size() - 1; w >= 0; w--) {
			if (before.contains(shown.get(w))) continue;
			View focused = shown.get(w).findFocus();
			android.widget.EditText field = focused instanceof android.widget.EditText ? (android.widget.EditText) focused : firstField(shown.get(w));
			if (field != null) {
				field.requestFocus(); // as the user's touch on the field focuses it
				field.setText(text);
				field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
				return;
			}
		}
	}

	private static android.widget.EditText firstField(View view) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.EditText found = firstField(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Touches the screen at "x:y", or drags from "x1:y1>x2:y2" (in the window's pixels);
	 * "x1:y1>>x2:y2" holds the touch a long press first. A drag and drop a view starts then goes
	 * on as the device carries it: the view under the finger gets it, and the drop where it ends.
	 */
	/** Where a popup window stands on a screen of the size. */
	private static android.graphics.Rect placeOf(View popup, int width, int height) {
		android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) popup.getLayoutParams();
		android.graphics.Rect place = new android.graphics.Rect();
		android.view.Gravity.apply(at.gravity, popup.getWidth(), popup.getHeight(), new android.graphics.Rect(0, 0, width, height), at.x, at.y, place);
		return place;
	}

	/** Touches the screen at the pixels of its PNG: the popup shown there (the topmost) takes the touch, else the screen. */
	private static void touchWindow(View root, String at) throws Exception {
		String[] xy = at.split(">+")[0].split(":");
		java.util.List<View> shown = windows();
		for (int w = shown.size() - 1; w > shown.indexOf(root); w--) {
			android.graphics.Rect place = placeOf(shown.get(w), root.getWidth(), root.getHeight());
			if (place.contains((int) Float.parseFloat(xy[0]), (int) Float.parseFloat(xy[1]))) {
				StringBuffer inside = new StringBuffer();
				java.util.regex.Matcher point = java.util.regex.Pattern.compile("([\\d.]+):([\\d.]+)").matcher(at);
				while (point.find()) point.appendReplacement(inside, (Float.parseFloat(point.group(1)) - place.left) + ":" + (Float.parseFloat(point.group(2)) - place.top));
				touch(shown.get(w), point.appendTail(inside).toString());
				return;
			}
		}
		touch(root, at);
	}

	/** Taps the screen twice at the pixel of its PNG, as quick as a finger's double tap. */
	private static void doubleTap(View root, String at) {
		String[] xy = at.split(":");
		long time = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(time + i / 2 * 100, time + i * 50, i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN
					: android.view.MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
		}
	}

	private static void touch(View root, String at) throws Exception {
		String[] ends = at.split(">+");
		String[] from = ends[0].split(":"), to = ends[ends.length - 1].split(":");
		float x1 = Float.parseFloat(from[0]), y1 = Float.parseFloat(from[1]), x2 = Float.parseFloat(to[0]), y2 = Float.parseFloat(to[1]);
		long time = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
		idle(0);
		if (at.contains(">>")) {
			idle(android.view.ViewConfiguration.getLongPressTimeout() + 200);
		}
		if (DeviceDrag.clip != null) {
			System.out.println("   drag and drop of \"" + DeviceDrag.clip.getDescription().getLabel() + "\"");
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_CANCEL, x1, y1, 0));
			int[] actions = { android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DRAG_LOCATION, android.view.DragEvent.ACTION_DRAG_LOCATION,
					android.view.DragEvent.ACTION_DROP, android.view.DragEvent.ACTION_DRAG_ENDED };
			for (int i = 0; i < actions.length; i++) {
				float x = i < 2 ? x1 : x2, y = i < 2 ? y1 : y2;
				root.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(actions[i]).setX(x).setY(y)
						.setClipDescription(DeviceDrag.clip.getDescription()).setClipData(actions[i] == android.view.DragEvent.ACTION_DROP ? DeviceDrag.clip : null)
						.setLocalState(DeviceDrag.localState).setResult(true).build());
				idle(0);
			}
			DeviceDrag.clip = null;
			return;
		}
		for (int i = 1; i <= 10 && ends.length > 1; i++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20, android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
			idle(0);
		}
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 250, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** A screen's removeDialog closes the dialog as the device does (Robolectric's only forgets it). */
	@org.robolectric.annotation.Implements(Activity.class)
	public static class DeviceDialogs extends org.robolectric.shadows.ShadowActivity {
		@org.robolectric.annotation.Implementation
		protected void removeDialog(int id) {
			if (getDialogById(id) != null) getDialogById(id).dismiss();
			super.removeDialog(id);
		}
	}

	/** The device's print service: its print screen lays the job out on its paper (A4 unless the job names one) and saves it as a PDF under target/print/. */
	@org.robolectric.annotation.Implements(android.print.PrintManager.class)
	public static class DevicePrint {
		@org.robolectric.annotation.Implementation
		protected Object print(String name, android.print.PrintDocumentAdapter adapter, android.print.PrintAttributes attributes) throws java.io.IOException {
			android.print.PrintAttributes.MediaSize size = attributes.getMediaSize();
			android.print.PrintAttributes paper = new android.print.PrintAttributes.Builder()
					.setMediaSize(size != null ? size : android.print.PrintAttributes.MediaSize.ISO_A4)
					.setResolution(new android.print.PrintAttributes.Resolution("r", "r", 300, 300))
					.setMinMargins(android.print.PrintAttributes.Margins.NO_MARGINS).build();
			File file = new File("target/print/" + name + ".pdf");
			file.getParentFile().mkdirs();
			int pages = com.tf.thinkdroid.common.action.PageWritingPdfDocument.print(adapter, paper, file);
			System.out.println("   printed " + pages + " pages: " + file);
			return null;
		}
	}

	/** The device's drag and drop as far as the start carries it: the drag a view starts. */
	@org.robolectric.annotation.Implements(View.class)
	public static class DeviceDrag extends org.robolectric.shadows.ShadowView {
		public static android.content.ClipData clip;
		static Object localState;

		@org.robolectric.annotation.Implementation
		protected boolean startDragAndDrop(android.content.ClipData data, View.DragShadowBuilder shadow, Object state, int flags) {
			clip = data;
			localState = state;
			return true;
		}
	}

	/**
	 * The options menu's item (sub-menus included) with the title: the screen's own menu's, else
	 * one of the menu as the screen makes it when touched.
	 */
	private static android.view.MenuItem menuItem(Activity activity, String text) {
		android.view.Menu own = shadowOf(activity).getOptionsMenu();
		android.view.MenuItem item = own == null ? null : menuItem(own, text);
		if (item != null) return item;
		android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(activity);
		freshMenu = true;
		if (!activity.onCreateOptionsMenu(menu)) return null;
		activity.onPrepareOptionsMenu(menu);
		return menuItem(menu, text);
	}

	private static android.view.MenuItem menuItem(android.view.Menu menu, String text) {
		for (int i = 0; i < menu.size(); i++) {
			android.view.MenuItem item = menu.getItem(i);
			if (item.isVisible() && item.getTitle() != null && text.contentEquals(item.getTitle())) return item;
			android.view.MenuItem sub = item.hasSubMenu() ? menuItem(item.getSubMenu(), text) : null;
			if (sub != null) return sub;
		}
		return null;
	}

	/** The view with the text (an icon: its description), with reacts: the first that a touch on it reaches something that takes it. */
	private static View find(View view, String text, boolean reacts) {
		if (view.getVisibility() != View.VISIBLE) return null;
		boolean named = view instanceof TextView ? text.contentEquals(((TextView) view).getText()) : text.contentEquals(String.valueOf(view.getContentDescription()));
		for (View up = view; named && reacts && !up.isClickable() && !(up.getParent() instanceof android.widget.AdapterView); up = named ? (View) up.getParent() : up) {
			named = up.getParent() instanceof View;
		}
		if (named) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text, reacts);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("   text: " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	/**
	 * A SurfaceView draws on its own surface, which the window's picture lacks: each one that
	 * draws its frames itself (drawFrame) is created and sized to its place, as Android does, and drawn in.
	 */
	private static void drawSurfaces(View view, Canvas canvas) throws Exception {
		if (view instanceof android.view.SurfaceView && view instanceof android.view.SurfaceHolder.Callback && view.getWidth() > 0) {
			android.view.SurfaceView surface = (android.view.SurfaceView) view;
			((android.view.SurfaceHolder.Callback) view).surfaceCreated(surface.getHolder());
			((android.view.SurfaceHolder.Callback) view).surfaceChanged(surface.getHolder(), 0, view.getWidth(), view.getHeight());
			Thread.sleep(200);
			idle(0);
			for (Class<?> c = view.getClass(); c != View.class; c = c.getSuperclass()) {
				try {
					java.lang.reflect.Method draw = c.getDeclaredMethod("drawFrame", Canvas.class);
					draw.setAccessible(true);
					int[] at = new int[2];
					view.getLocationInWindow(at);
					canvas.save();
					canvas.translate(at[0], at[1]);
					draw.invoke(view, canvas);
					canvas.restore();
					break;
				} catch (NoSuchMethodException e) {
					// look in the super class
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				drawSurfaces(group.getChildAt(i), canvas);
			}
		}
	}

	private static void save(View view, String name) throws Exception {
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		drawSurfaces(view, canvas);
		java.util.List<View> shown = windows();
		for (View popup : shown.subList(shown.indexOf(view) + 1, shown.size())) { // the popups over the screen, where they stand
			if (popup == dialogShown()) continue;
			android.graphics.Rect place = placeOf(popup, width, height);
			canvas.save();
			canvas.translate(place.left, place.top);
			popup.draw(canvas);
			canvas.restore();
		}
		// a long typed text makes a long name: the file system takes 255 bytes
		File file = new File("target/screens/" + (name.length() > 120 ? name.substring(0, 120) : name) + ".png");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   png: " + file);
	}
}
