package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.container.ContainerItem;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;

import java.util.ArrayList;

/**
 * A formatting popup made of tabs (home, insert, format...), each a page of titled item rows. The
 * items are reached by their ids to be enabled, shown or given the value of the selection.
 */
public class PopupItemList {

	/** A title line between the rows of a tab. */
	static final class TitleItem extends ActionItem {

		private final String title;
		private final int iconId;
		private TextView view;

		TitleItem(Context context, String title, int iconId) {
			super(context, View.NO_ID);
			this.title = title;
			this.iconId = iconId;
		}

		@Override
		public View getView() {
			return view;
		}

		@Override
		public void layout() {
			view = new TextView(mContext);
			view.setText(title);
			if (iconId != 0) {
				view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
			}
			super.layout();
		}
	}

	private final Context context;
	private final int id;
	private final boolean floating;
	private final TabBarContent content;
	private final ArrayList<Integer> tabIds = new ArrayList<Integer>();
	private final ArrayList<String> tabTitles = new ArrayList<String>();
	private int currentTab = -1;
	private int titleCount = 0;
	private LinearLayout view;

	PopupItemList(Context context, int id, boolean floating) {
		this.context = context;
		this.id = id;
		this.floating = floating;
		this.content = new TabBarContent(context);
		this.content.setId(id);
	}

	public int getId() {
		return id;
	}

	/** Whether the popup floats over the document rather than being docked to an edge. */
	public boolean isFloating() {
		return floating;
	}

	public void addListener(ItemListener listener) {
		content.addListener(listener);
	}

	/** Adds a tab; the titles and items added next go into it. Returns the tab's id. */
	public int addTab(String title, int iconId, int tabActionId) {
		int tabId = content.addTab(new ContainerItem(context));
		tabIds.add(Integer.valueOf(tabId));
		tabTitles.add(title);
		currentTab = tabId;
		return tabId;
	}

	/** Adds a title line to the current tab. */
	public void addTitle(String title, int iconId) {
		content.dispatchToTab(currentTab, View.NO_ID - (++titleCount), new TitleItem(context, title, iconId), 0);
	}

	/** Adds an item to the current tab; returns the item's id. */
	public int addItem(String name, ActionItem2 item) {
		content.dispatchToTab(currentTab, item.getId(), item, 0);
		return item.getId();
	}

	/** The item with the id; null when the popup has none. */
	public ActionItem2 getItem(int itemId) {
		return content.findItem(itemId);
	}

	public void setEnabled(int itemId, boolean enabled) {
		ActionItem2 item = getItem(itemId);
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	public boolean isEnabled(int itemId) {
		ActionItem2 item = getItem(itemId);
		return item != null && item.isEnabled();
	}

	/** Shows the value of the selection in the item (a font size, a colour...). */
	public void setValue(int itemId, Object value) {
		ActionItem2 item = getItem(itemId);
		if (item != null) {
			item.setSelected(value);
		}
	}

	public void setSelected(int itemId, boolean selected) {
		ActionItem2 item = getItem(itemId);
		if (item != null) {
			item.setSelected(selected);
		}
	}

	public void setVisibility(int itemId, int visibility) {
		ActionItem2 item = getItem(itemId);
		if (item != null) {
			item.setVisibility(visibility);
		}
	}

	/** The popup's view: the tab buttons over the page of the shown tab. */
	public View getView() {
		if (view == null) {
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			LinearLayout strip = new LinearLayout(context);
			strip.setGravity(Gravity.CENTER_VERTICAL);
			for (int i = 0; i < tabIds.size(); i++) {
				final int position = i;
				Button tab = new Button(context);
				tab.setText(tabTitles.get(i));
				tab.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showTab(position);
					}
				});
				strip.addView(tab);
			}
			view.addView(strip);
			content.layout();
			view.addView(content.getView());
		}
		return view;
	}

	/** Shows the tab at the position. */
	public void showTab(int position) {
		if (!content.isLayouted()) {
			getView();
		}
		content.createDepthLayout(position);
	}

	/** Shows the tab with the id; -1 keeps the tab shown. */
	void showTabById(int tabId) {
		int position = tabIds.indexOf(Integer.valueOf(tabId));
		if (position >= 0) {
			showTab(position);
		}
	}

	TabBarContent getContent() {
		return content;
	}
}
