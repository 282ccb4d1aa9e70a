package com.tf.thinkdroid.show.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The small floating menu of edit commands shown by a touch on the slide: over selected text
 * (type 6, 8), over selected shapes (with the format popup's command; a table, type 3 or 4, with
 * its table menu too), or over the empty slide (type 9, paste only). It is placed
 * at a point given in window coordinates, above (anchor 1) or below (anchor 2) it.
 */
public class ShowContextMenu {

	/** The menu over the empty slide offers paste only. */
	public static final int TYPE_EMPTY = 9;

	private final ShowActivity activity;
	private PopupWindow popup;
	private LinearLayout content;
	private int type = -1;

	public ShowContextMenu(ShowActivity activity) {
		this.activity = activity;
	}

	private int[] itemsOf(int type) {
		if (type == TYPE_EMPTY) {
			return new int[] { R.id.clipboard_paste };
		}
		if (type == 3 || type == 4) { // a table, without or with a cell touched
			return new int[] { R.id.show_action_cut, R.id.show_action_copy, R.id.clipboard_paste, R.id.table_menu, R.id.show_action_format };
		}
		return new int[] { R.id.show_action_cut, R.id.show_action_copy, R.id.clipboard_paste, R.id.show_action_format };
	}

	private int labelOf(int id) {
		if (id == R.id.show_action_cut) {
			return android.R.string.cut;
		} else if (id == R.id.show_action_copy) {
			return android.R.string.copy;
		} else if (id == R.id.show_action_format) {
			return R.string.show_menu_format;
		} else if (id == R.id.table_menu) {
			return R.string.show_menu_table;
		}
		return android.R.string.paste;
	}

	/** Builds the menu's buttons for the type (again only when the type changes). */
	private LinearLayout build(int type) {
		if (content != null && this.type == type) {
			return content;
		}
		this.type = type;
		float density = activity.getResources().getDisplayMetrics().density;
		int pad = Math.round(10 * density);
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
		for (final int id : itemsOf(type)) {
			TextView item = new TextView(activity);
			item.setText(labelOf(id));
			item.setTextColor(Color.WHITE);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					ActionEventUtils action = activity.getAction(id);
					if (action != null) {
						action.action(null);
					}
				}
			});
			content.addView(item);
		}
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return content;
	}

	/** Whether a menu of the type fits on the screen at the point, above (1) or below (2) it. */
	public boolean showIfFits(int type, int anchor, int x, int y) {
		LinearLayout view = build(type);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		int top = anchor == 1 ? y - h : y;
		return top >= 0 && top + h <= dm.heightPixels && x - w / 2 >= 0 && x + w / 2 <= dm.widthPixels;
	}

	/**
	 * Shows the menu of the type at the point, above it for side 1, below it otherwise. The two
	 * flags tell whether the selection can only be deleted (a garbage shape, a field) and whether
	 * it carries a note; they do not change the commands offered here.
	 */
	public void show(int type, View anchorView, int side, int x, int y, boolean deleteOnly, boolean hasNote) {
		showAt(type, anchorView, side, x, y);
	}

	/** Shows the menu of the type at the point; a cell position, when given, is the table cell it is about. */
	public void show(int type, View anchorView, int side, int x, int y, Integer row, Integer column) {
		showAt(type, anchorView, side, x, y);
	}

	private void showAt(int type, View anchorView, int side, int x, int y) {
		if (anchorView == null || anchorView.getWindowToken() == null) {
			return;
		}
		LinearLayout view = build(type);
		dismiss();
		popup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		int left = Math.max(0, x - w / 2);
		int top = side == 1 ? Math.max(0, y - h) : y;
		popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, left, top);
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void hide() {
		dismiss();
	}

	public void dismiss() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		}
	}
}
