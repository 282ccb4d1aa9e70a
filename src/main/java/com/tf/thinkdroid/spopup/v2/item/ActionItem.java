package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.spopup.ActionPerformerProvider;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.ArrayList;

/**
 * The base of the popup items that run an action of their screen. The item keeps its state
 * (enabled, selected, the chosen value, visibility) itself, so the state set before layout() or
 * after releaseLayout() is what the view shows once it is made.
 */
public abstract class ActionItem implements ActionItem2 {

	/** Runs the action of an item with the value the item carries. */
	public interface OnActionListener {
		void onAction(Context context, int actionId, Object extras);
	}

	/** The listener every item starts with: it runs the action on the item's screen. */
	static final OnActionListener SCREEN_ACTION = new OnActionListener() {
		public void onAction(Context context, int actionId, Object extras) {
			ActionItem.onAction(context, actionId, extras);
		}
	};

	public Context mContext;
	protected final Resources mResources;
	protected int mId;
	protected int mActionId;
	protected String mActionName;
	protected ArrayList mListeners;
	protected OnActionListener actionListener = SCREEN_ACTION;

	private boolean enabled = true;
	private boolean singleEnabled = true;
	private boolean selected = false;
	private Object selectedValue;
	private int visibility = View.VISIBLE;
	private boolean layouted = false;
	/** Whether the item is laid out in a screen's format tool bar. */
	protected boolean usedInFormatToolbar = false;

	public ActionItem(Context context, int id) {
		this(context, null, id);
	}

	public ActionItem(Context context, String actionName, int id) {
		this.mContext = context;
		this.mResources = context.getResources();
		this.mId = id;
		this.mActionId = id;
		this.mActionName = actionName;
	}

	/**
	 * Runs the action on the screen the context is: through its action performer, with the extras
	 * as the selected value.
	 */
	public static void onAction(Context context, int actionId, Object extras) {
		if (!(context instanceof ActionFrameWorkActivity)) {
			return;
		}
		ActionPerformer performer = ((ActionPerformerProvider) context).getActionPerformer();
		if (performer == null) {
			performer = new ActionPerformer();
		}
		performer.performActionWithExtras((ActionFrameWorkActivity) context, actionId, extras);
	}

	/** Runs this item's action with the extras; without extras, with the item's value. */
	public void onAction(Object extras) {
		actionListener.onAction(mContext, getActionId(), extras != null ? extras : getSelected());
	}

	/** What the item does when the user uses it; by default it runs its action. */
	protected void performAction() {
		onAction(getSelected());
	}

	/** Tells the item's selection listeners that the user picked it (position -1, the item's id). */
	protected void notifySelected() {
		if (mListeners != null) {
			for (Object listener : new ArrayList(mListeners)) {
				if (listener instanceof ItemSelectedListener) {
					((ItemSelectedListener) listener).onItemSelected(-1, mId);
				}
			}
		}
	}

	public void addListener(ItemListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList();
		}
		// A container hands its listeners on each time it lays its items out: each is kept once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getActionId() {
		return mActionId;
	}

	public void setUsedInFormatToolbar(boolean used) {
		usedInFormatToolbar = used;
	}

	public abstract View getView();

	/** Makes the item's view; subclasses call it after building theirs, to show the item's state. */
	public void layout() {
		layouted = true;
		View view = getView();
		if (view != null) {
			view.setEnabled(enabled && singleEnabled);
			view.setSelected(selected);
			view.setVisibility(visibility);
		}
	}

	public boolean isLayouted() {
		return layouted;
	}

	public void releaseLayout() {
		layouted = false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		View view = getView();
		if (view != null) {
			view.setEnabled(enabled && singleEnabled);
		}
	}

	public boolean isEnabled() {
		return enabled && singleEnabled;
	}

	/** Enables the item alone, apart from the popup's enabling of all its items. */
	public void setSingleEnabled(boolean enabled) {
		this.singleEnabled = enabled;
		View view = getView();
		if (view != null) {
			view.setEnabled(this.enabled && enabled);
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		View view = getView();
		if (view != null) {
			view.setSelected(selected);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(Object value) {
		this.selectedValue = value;
	}

	public Object getSelected() {
		return selectedValue;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
		View view = getView();
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public int getVisibility() {
		return visibility;
	}
}
