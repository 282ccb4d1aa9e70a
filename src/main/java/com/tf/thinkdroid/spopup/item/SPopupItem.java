package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * An item of a popup action bar, shown as a view: it is highlighted while pressed or focused, its
 * background tells whether it is selected, and a click runs the screen's action of the item's id.
 */
public abstract class SPopupItem extends LinearLayout implements View.OnClickListener {

	/** The grey a disabled icon is drawn through. */
	protected static final ColorFilter disabledFilter = new PorterDuffColorFilter(-3355444, PorterDuff.Mode.MULTIPLY);

	protected final Context context;
	/** Whether the item lets go of its selection once its action has run. */
	private boolean autoClosable;
	private boolean highlighted;

	protected SPopupItem(Context context, int id, CharSequence title) {
		super(context);
		this.context = context;
		setId(id);
		setContentDescription(title);
		setFocusable(true);
		setOnClickListener(this);
	}

	protected abstract Drawable getSelectedDrawable();

	protected abstract Drawable getUnselectedDrawable();

	protected abstract void onPressed();

	protected abstract void onReleased();

	protected abstract void onCanceled();

	protected abstract void onFocused();

	/** Shows the value the item's action has now. */
	public abstract void setSelected(Object value);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onPressed();
				break;
			case MotionEvent.ACTION_UP:
				onReleased();
				break;
			case MotionEvent.ACTION_CANCEL:
				onCanceled();
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			onFocused();
		} else {
			onCanceled();
		}
	}

	/** Draws the item with its selected background while highlighted, or while selected. */
	protected void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		updateBackground();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		updateBackground();
	}

	private void updateBackground() {
		setBackgroundDrawable(highlighted || isSelected() ? getSelectedDrawable() : getUnselectedDrawable());
	}

	protected void setAutoClosable(boolean autoClosable) {
		this.autoClosable = autoClosable;
	}

	/**
	 * Runs the screen's action of the item's id with the extras; an auto-closable item lets go of
	 * its selection afterwards, unless it is to stay selected.
	 */
	protected void handleClick(Object extras, boolean staySelected) {
		ActionItem.onAction(context, getId(), extras);
		if (autoClosable && !staySelected) {
			setSelected(false);
		}
	}
}
