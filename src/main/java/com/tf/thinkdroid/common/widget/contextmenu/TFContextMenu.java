package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.item.ActionItem;

import java.util.ArrayList;

/**
 * The context menu popup of the document screens; one is shown at a time. A menu holds its
 * entries (an action, a text and an icon each); touching an entry closes the menu and runs the
 * entry's action on the screen.
 */
public final class TFContextMenu {

	private static PopupWindow current;

	private static final class Entry {
		final int actionId;
		final String text;
		final int iconId;

		Entry(int actionId, String text, int iconId) {
			this.actionId = actionId;
			this.text = text;
			this.iconId = iconId;
		}
	}

	private final Context context;
	private final int id;
	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public TFContextMenu(Context context, int id) {
		this.context = context;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Records the popup now showing as the context menu. */
	public static void showing(PopupWindow popup) {
		current = popup;
	}

	public static boolean isShowing() {
		return current != null && current.isShowing();
	}

	public static void dismiss() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}

	public void addItem(int actionId, String text, int iconId) {
		entries.add(new Entry(actionId, text, iconId));
	}

	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}

	/** Shows the menu's entries in a row over the anchor view, at x, y of it; a row wider than the screen scrolls. */
	public void show(View anchor, int x, int y) {
		dismiss();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.addView(row);
		final PopupWindow popup = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		for (final Entry entry : entries) {
			TextView button = new TextView(context);
			button.setText(entry.text);
			if (entry.iconId > 0) {
				button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, entry.iconId, 0, 0);
			}
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					ActionItem.onAction(context, entry.actionId, null);
				}
			});
			row.addView(button);
		}
		popup.setBackgroundDrawable(new ColorDrawable(0xFFFAFAFA));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
		showing(popup);
	}
}
