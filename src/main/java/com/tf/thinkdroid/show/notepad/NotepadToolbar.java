/*
 * Inflates the notepad toolbar from a view stub and keeps its pencil, marker, eraser and delete
 * buttons and its indicator image. The notepad attaches click listeners through the setters.
 * updateButtonTints marks the active tool by tinting the pencil or marker according to the touch
 * handler's mode number. A long press on any of the four buttons shows its tooltip as a popup
 * message.
 */
package com.tf.thinkdroid.show.notepad;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ButtonTouchListener;

/**
 * Toolbar of the pen notepad with pencil, marker, eraser and delete buttons.
 */
public final class NotepadToolbar implements View.OnLongClickListener {
	/**
	 * Color used as the tint filter in updateButtonTints, read once from resources.
	 */
	private int highlightColor;
	private ShowActivity activity;

	private ImageButton pencilButton;
	private ImageButton markerButton;
	private ImageButton eraserButton;
	private ImageButton deleteButton;

	private ImageView indicator;

	private View root;

	/**
	 * Inflates the toolbar from the activity's view stub.
	 * 
	 * @param _activity
	 *            is the activity whose view hierarchy contains the toolbar
	 *            layout
	 */
	public NotepadToolbar(final ShowActivity _activity) {
		super();

		activity = _activity;
		// Inflating the stub puts the layout into the hierarchy, and every button is then looked
		// up under the returned root.
		root = ((ViewStub) _activity.findViewById(R.id.show_notepad_toolbar_stub)).inflate();

		pencilButton = (ImageButton) root.findViewById(R.id.show_notepad_toolbar_pencil);

		indicator = (ImageView) root.findViewById(R.id.show_notepad_toolbar_indicator);
		markerButton = (ImageButton) root.findViewById(R.id.show_notepad_toolbar_marker);
		eraserButton = (ImageButton) root.findViewById(R.id.show_notepad_toolbar_eraser);
		deleteButton = (ImageButton) root.findViewById(R.id.show_notepad_toolbar_delete);

		// One listener instance is shared by the delete and eraser buttons only; all four buttons
		// use this class as their long-click listener.
		final View.OnTouchListener tool_listener = new ButtonTouchListener();

		deleteButton.setOnTouchListener(tool_listener);
		eraserButton.setOnTouchListener(tool_listener);

		pencilButton.setOnLongClickListener(this);
		markerButton.setOnLongClickListener(this);
		eraserButton.setOnLongClickListener(this);
		deleteButton.setOnLongClickListener(this);

		// This local shadows the field and is copied into it on the next line.
		final int highlightColor = _activity.getResources().getColor(R.color.show_button_pressed_highlight);

		this.highlightColor = highlightColor;
	}

	public final ImageButton getPencilButton() {
		return pencilButton;
	}

	/**
	 * Mode 0 tints the marker and clears the pencil. Modes 1 to 3 tint the pencil and clear the
	 * marker. Any other mode, such as the starting mode 4, clears both. The eraser and delete
	 * buttons are never tinted here.
	 */
	public final void updateButtonTints(final int _mode) {
		switch (_mode) {
		case 0: {
			pencilButton.clearColorFilter();
			markerButton.setColorFilter(highlightColor);
			break;
		}

		case 1:
		case 2:
		case 3: {
			pencilButton.setColorFilter(highlightColor);
			markerButton.clearColorFilter();
			break;
		}

		default: { // the rest of modes
			pencilButton.clearColorFilter();
			markerButton.clearColorFilter();
			break;
		}
		}
	}

	public final void setPencilClickListener(final View.OnClickListener _listener) {
		pencilButton.setOnClickListener(_listener);
	}

	public final ImageView getIndicator() {
		return indicator;
	}

	public final void setMarkerClickListener(final View.OnClickListener _listener) {
		markerButton.setOnClickListener(_listener);
	}

	public final ImageButton getMarkerButton() {
		return markerButton;
	}

	public final void setEraserClickListener(final View.OnClickListener _listener) {
		eraserButton.setOnClickListener(_listener);
	}

	public final ImageButton getEraserButton() {
		return eraserButton;
	}

	public final void setDeleteClickListener(final View.OnClickListener _listener) {
		deleteButton.setOnClickListener(_listener);
	}

	public final View getRoot() {
		return root;
	}

	/**
	 * INVISIBLE and GONE both count as not visible.
	 */
	public final boolean isVisible() {
		return root.getVisibility() == View.VISIBLE;
	}

	/**
	 * Calls whatever click listener is on the delete button, as a tap would.
	 */
	public final void clickDelete() {
		deleteButton.performClick();
	}

	/**
	 * Shows the name of the long-pressed button as a popup message.
	 */
	@Override
	public final boolean onLongClick(final View v) {
		// -1 marks a view that is none of the four buttons, and returning false then leaves the
		// long press unhandled.
		int resid = -1;

		if (v == pencilButton) {
			resid = R.string.show_notepad_pencil_tooltip;
		} else if (v == markerButton) {
			resid = R.string.show_notepad_marker_tooltip;
		} else if (v == eraserButton) {
			resid = R.string.show_notepad_eraser_tooltip;
		} else if (v == deleteButton) {
			resid = R.string.show_notepad_delete_tooltip;
		}

		if (resid != -1) {
			activity.showPopupMessage(activity.getResources().getString(resid), v, true);
			return true;
		} else {
			return false;
		}
	}
}
