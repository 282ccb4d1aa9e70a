package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionEventUtils;

/**
 * The buttons shown over a slide show: back to the menu, previous and next slide, the slide
 * title, notes, pen, eraser, laser pointer and its toolbar, presenter (screen cast) and exit.
 * The screen binds each button to its action.
 */
public class SlideShowControls extends LinearLayout {

	/** When the controls were last shown or hidden, to ignore toggles that come too fast. */
	public long lastToggleTime;

	private ImageButton menuBackButton;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton titleButton;
	private ImageButton notesButton;
	private ImageButton penButton;
	private ImageButton eraserButton;
	private ImageButton laserButton;
	private ImageButton laserToolbarButton;
	private ImageButton presenterButton;
	private ImageButton exitButton;

	public SlideShowControls(Context context) {
		super(context);
		init();
	}

	public SlideShowControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		menuBackButton = addButton(android.R.drawable.ic_menu_revert);
		previousButton = addButton(android.R.drawable.ic_media_previous);
		nextButton = addButton(android.R.drawable.ic_media_next);
		titleButton = addButton(android.R.drawable.ic_media_ff);
		notesButton = addButton(android.R.drawable.ic_menu_info_details);
		penButton = addButton(android.R.drawable.ic_menu_edit);
		eraserButton = addButton(android.R.drawable.ic_menu_delete);
		laserButton = addButton(android.R.drawable.ic_menu_mylocation);
		laserToolbarButton = addButton(android.R.drawable.ic_menu_more);
		presenterButton = addButton(android.R.drawable.ic_menu_share);
		exitButton = addButton(android.R.drawable.ic_menu_close_clear_cancel);
	}

	private ImageButton addButton(int icon) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(icon);
		button.setBackgroundColor(0);
		// the buttons share the bar's width, so all of them fit on a phone's screen
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * The show was asked to go past its last slide: the controls come up with the next buttons
	 * disabled, so the user ends the show from them.
	 */
	public void onLastSlideReached() {
		setButtonEnabled(nextButton, false);
		setButtonEnabled(titleButton, false);
		lastToggleTime = android.os.SystemClock.elapsedRealtime();
		setVisibility(VISIBLE);
	}

	/** Enables the button and dims it while it is disabled. */
	public static void setButtonEnabled(View button, boolean enabled) {
		if (button != null) {
			button.setEnabled(enabled);
			button.setAlpha(enabled ? 1f : 0.4f);
		}
	}

	/** A click runs the action (nothing without one). */
	private static OnClickListener clickOf(final ActionEventUtils action) {
		return action == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.action(null);
			}
		};
	}

	public ImageButton getPreviousButton() {
		return previousButton;
	}

	public ImageButton getNextButton() {
		return nextButton;
	}

	public ImageButton getTitleButton() {
		return titleButton;
	}

	public ImageButton getNotesButton() {
		return notesButton;
	}

	public ImageButton getPenButton() {
		return penButton;
	}

	public ImageButton getEraserButton() {
		return eraserButton;
	}

	public ImageButton getPresenterButton() {
		return presenterButton;
	}

	public void setOnMenuBackClickListener(ActionEventUtils action) {
		menuBackButton.setOnClickListener(clickOf(action));
	}

	public void setOnPreviewClickListener(ActionEventUtils action) {
		previousButton.setOnClickListener(clickOf(action));
	}

	public void setOnNextClickListener(ActionEventUtils action) {
		nextButton.setOnClickListener(clickOf(action));
		titleButton.setOnClickListener(clickOf(action));
	}

	public void setOnExitClickListener(ActionEventUtils action) {
		exitButton.setOnClickListener(clickOf(action));
	}

	public void setOnNoteClickListener(ActionEventUtils action) {
		notesButton.setOnClickListener(clickOf(action));
	}

	public void setOnPenClickListener(ActionEventUtils action) {
		penButton.setOnClickListener(clickOf(action));
	}

	public void setOnRazerClickListener(ActionEventUtils action) {
		laserButton.setOnClickListener(clickOf(action));
	}

	public void setOnLaserToolbarClickListener(ActionEventUtils action) {
		laserToolbarButton.setOnClickListener(clickOf(action));
	}

	public void setOnPresenterClickListener(ActionEventUtils action) {
		presenterButton.setOnClickListener(clickOf(action));
	}
}
