package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tf.common.api.UnsupportedDataHandler;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.spopup.ActionPerformerProvider;
import com.tf.thinkdroid.common.widget.ActionBarListener;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.SubModule;

/**
 * The base of the screens that work through actions: each command is an action kept under its
 * id, run from the action bar's menu, the popups (through the action performer) or the code.
 */
public abstract class ActionFrameWorkActivity extends Activity implements SubModule, ActionPerformerProvider,
		DropboxBalloonHost, ActionBarListener {

	/** The screen's action bar items; null while the screen has none. */
	protected ActionBarManager mActionbarManager;

	/** The screen's full screen mode. */
	public FullScreener fullScreener = new FullScreener(this);

	/** The Dropbox balloon while it is shown over the screen. */
	public PopupWindow dropboxBalloon;

	/** True from onPause to onResume. */
	protected boolean isPauseState = false;

	private final SparseArray<ActionEventUtils> actions = new SparseArray<ActionEventUtils>();

	protected ActionPerformer actionPerformer;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPauseState = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPauseState = false;
	}

	@Override
	public PopupWindow getDropboxBalloon() {
		return dropboxBalloon;
	}

	@Override
	public void setDropboxBalloon(PopupWindow balloon) {
		dropboxBalloon = balloon;
	}

	/** The handler of the screen's thread. */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** The screen's thread. */
	public final Thread getUiThread() {
		return Looper.getMainLooper().getThread();
	}

	/** Whether the caller runs on the screen's thread. */
	public final boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** The action kept under the id; null when there is none. */
	public ActionEventUtils getAction(int actionId) {
		return actions.get(actionId);
	}

	/** Runs the action under the id with the value as its selected value; nothing when there is none. */
	public void performAction(int actionId, Object extras) {
		ActionEventUtils action = getAction(actionId);
		if (action == null) {
			return;
		}
		ActionContext context = new ActionContext();
		ActionEventUtils.setExtraSelected(context, extras);
		action.action(context);
	}

	/** Shows the soft keyboard for the focused view, or hides it. */
	public void hanldeSoftKeyboard(boolean show) {
		View focus = getCurrentFocus();
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (manager == null) {
			return;
		}
		if (show) {
			if (focus != null) {
				manager.showSoftInput(focus, 0);
			}
		} else {
			manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	public void putAction(int actionId, ActionEventUtils action) {
		actions.put(actionId, action);
	}

	public ActionPerformer getActionPerformer() {
		return actionPerformer;
	}

	public void setActionPerformer(ActionPerformer performer) {
		this.actionPerformer = performer;
	}

	public ActionBarManager getActionbarManager() {
		return mActionbarManager;
	}

	@Override
	public Object getActionbarContainer() {
		return this;
	}

	@Override
	public void setActionbarManager(ActionBarManager manager) {
		this.mActionbarManager = manager;
		if (manager != null) {
			manager.setListener(this);
		}
	}

	/** Sets the action bar items to the screen's state before they are shown; true to show them. */
	@Override
	public boolean onPrepareOptionsMenu(ActionBarManager manager) {
		return true;
	}

	/**
	 * The listener told when the action bar item with the id is chosen; null to run the item's
	 * action (see {@link #onOptionsItemSelected}).
	 */
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
		return null;
	}

	/** Makes the object that brings the screen's controls up to the document's state; none here. */
	protected StateUpdater createStateUpdater() {
		return null;
	}

	/**
	 * Runs the colour action of a colour popup item; the chosen colour is in the intent. The
	 * screens with colour commands override it.
	 */
	public void changeColor(int actionId, int colorType, Intent intent) {
		if (actionPerformer != null) {
			actionPerformer.performActionWithExtras(this, actionId, intent);
		}
	}

	/** Lays the screen's tool items out again (e.g. after the screen turned). */
	public void refreshFloatingToolbar(boolean relayout) {
		if (mActionbarManager != null && relayout) {
			mActionbarManager.updateLayout();
		}
	}

	/** Whether the screen shows the document alone, without the status and action bars. */
	public boolean isFullScreenMode() {
		return FullScreener.isStatusBarHidden(this);
	}

	public void setFullScreenMode(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (getActionBar() != null) {
				getActionBar().hide();
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (getActionBar() != null) {
				getActionBar().show();
			}
		}
	}

	/** The name of the application showing the document; null for the product's. */
	public String getApplicationName() {
		return null;
	}

	/** Describes the document's features the program cannot keep; none unless the screen has one. */
	public UnsupportedDataHandler getUnsupportedDataHandler() {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mActionbarManager != null) {
			mActionbarManager.fillMenu(menu);
		}
		return true;
	}

	/** A menu item runs the action under its id. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActionEventUtils action = getAction(item.getItemId());
		if (action != null) {
			action.action(new ActionContext());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
