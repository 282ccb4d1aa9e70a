package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.widget.MenuItems;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;

import java.util.ArrayList;

/**
 * A page of items shown one level deeper than a popup's tabs, over them (e.g. the font sizes
 * behind the font size item). Items go into rows, one under the other.
 */
public class DepthContent extends ItemContainer implements MenuItems {

	/** The view of a depth content; told when the popup is docked or floats again. */
	public static class DepthContentLayout extends LinearLayout {

		public DepthContentLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		/** Called when the popup is docked; the contents that lay out otherwise then override it. */
		public void onDocked() {
		}

		public void onUndocked() {
		}
	}

	private final Context context;

	/** The rows, each a list of items; null for a dividing line. */
	private final ArrayList<ArrayList<ActionItem2>> rows = new ArrayList<ArrayList<ActionItem2>>();

	private DepthContentLayout layout;

	public DepthContent(Context context) {
		this.context = context;
	}

	/** The colour behind the content's rows; 0 keeps the popup's own. */
	public int backgroundColor;

	/** Starts a new row; the items added next go into it. Returns the row's index. */
	public int addRow() {
		rows.add(new ArrayList<ActionItem2>());
		return rows.size() - 1;
	}

	/** Puts a dividing line under the rows so far: the items added next go into a new row. Returns the line's index among the rows. */
	public int addDivider() {
		rows.add(null);
		return rows.size() - 1;
	}

	/** How far the content is scrolled (its view's vertical scroll), 0 before it is laid out. */
	public int getScrollPosition() {
		return layout == null ? 0 : layout.getScrollY();
	}

	/** Scrolls the content back to the position. */
	public void setScrollPosition(int position) {
		if (layout != null) {
			layout.scrollTo(0, position);
		}
	}

	/** Adds the item to the last row; returns the item's id. */
	public int addItem(String name, ActionItem2 item) {
		if (rows.isEmpty() || rows.get(rows.size() - 1) == null) {
			addRow();
		}
		rows.get(rows.size() - 1).add(item);
		if (item instanceof ActionItem) {
			for (int i = 0; mListeners != null && i < mListeners.size(); i++) {
				((ActionItem) item).addListener(inRow((ItemListener) mListeners.get(i), item, rows.size() - 1));
			}
		} else if (item instanceof ItemContainer) {
			handoverListenerTo((ItemContainer) item);
		}
		return item.getId();
	}

	@Override
	protected void handoverToHeld(ItemListener listener) {
		for (int r = 0; r < rows.size(); r++) {
			ArrayList<ActionItem2> row = rows.get(r);
			if (row == null) {
				continue;
			}
			for (ActionItem2 item : row) {
				if (item instanceof ActionItem) {
					((ActionItem) item).addListener(inRow(listener, item, r));
				} else if (item instanceof ItemContainer) {
					((ItemContainer) item).addListener(listener);
				}
			}
		}
	}

	/**
	 * The listener as the item of the row hands it on: an item without an id of its own (-1, e.g.
	 * a category of a list) is told apart by its row, which its selection gives as the index.
	 */
	private static ItemListener inRow(ItemListener listener, ActionItem2 item, int row) {
		if (item.getId() != -1 || !(listener instanceof ItemSelectedListener)) {
			return listener;
		}
		return new RowListener((ItemSelectedListener) listener, row);
	}

	private static final class RowListener implements ItemSelectedListener {
		final ItemSelectedListener listener;
		final int row;

		RowListener(ItemSelectedListener listener, int row) {
			this.listener = listener;
			this.row = row;
		}

		public void onItemSelected(int index, int id) {
			listener.onItemSelected(index == -1 ? row : index, id);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof RowListener && ((RowListener) o).listener == listener && ((RowListener) o).row == row;
		}

		@Override
		public int hashCode() {
			return listener.hashCode() + row;
		}
	}

	@Override
	public ActionItem2 findItem(int id) {
		for (ArrayList<ActionItem2> row : rows) {
			if (row == null) {
				continue;
			}
			for (ActionItem2 item : row) {
				if (item.getId() == id) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public View getView() {
		return layout;
	}

	@Override
	public boolean isLayouted() {
		return layout != null;
	}

	@Override
	public void layout() {
		layout = new DepthContentLayout(context);
		if (backgroundColor != 0) {
			layout.setBackgroundColor(backgroundColor);
		}
		for (ArrayList<ActionItem2> row : rows) {
			if (row == null) {
				View divider = new View(context);
				divider.setBackgroundColor(0xFFD0D0D0);
				layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				continue;
			}
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (ActionItem2 item : row) {
				item.layout();
				rowLayout.addView(item.getView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(rowLayout);
		}
	}

	@Override
	public void releaseLayout() {
		layout = null;
	}

	@Override
	public void setItemEnabled(int id, boolean enabled) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	@Override
	public void setItemVisibility(int id, int visibility) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setVisibility(visibility);
		}
	}

	@Override
	public void setItemChecked(int id, boolean checked) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected(checked);
		}
	}

	/** The item shows the text as its value. */
	@Override
	public void setItemText(int id, CharSequence text) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected((Object) text);
		}
	}

	/** The item shows the icon as its value (its resource id). */
	@Override
	public void setItemImage(int id, int imageId) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected((Object) Integer.valueOf(imageId));
		}
	}

	/** Tells the content's popup listeners that it is on the screen (eventSource: what showed it). */
	public void notifyShown(int eventSource) {
		if (mListeners != null) {
			for (Object listener : new ArrayList(mListeners)) {
				if (listener instanceof OnPopupListener) {
					((OnPopupListener) listener).onPopupShown(eventSource);
				}
			}
		}
	}

	/** Tells the content's popup listeners that it was put away: what was picked in it is applied then. */
	public void notifyHidden(int eventSource) {
		if (mListeners != null) {
			for (Object listener : new ArrayList(mListeners)) {
				if (listener instanceof OnPopupListener) {
					((OnPopupListener) listener).onPopupHidden(eventSource);
				}
			}
		}
	}
}
