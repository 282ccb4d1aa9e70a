package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.widget.MenuItems;
import com.tf.thinkdroid.spopup.v2.container.ContainerItem;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.ContainerTitleItem;
import com.tf.thinkdroid.spopup.v2.item.SubTabItem;

import java.util.ArrayList;

/**
 * A formatting popup made of tabs (home, insert, format...), each a page of titled item rows. The
 * items are reached by their ids to be enabled, shown or given the value of the selection.
 */
public class PopupItemList implements MenuItems {

	/**
	 * A title line between the rows of a tab (a section header: with an id, shown or hidden with
	 * its section, as a sub tab with its content); in a collapsible list a tap folds its section.
	 */
	static final class TitleItem extends SubTabItem {

		private TextView view;
		/** The items under the title, up to the next title. */
		final ArrayList<ActionItem2> section = new ArrayList<ActionItem2>();
		/** The list the title is in. */
		PopupItemList owner;
		boolean folded;
		/** The section's items that folding hid. */
		private final ArrayList<ActionItem2> foldHidden = new ArrayList<ActionItem2>();

		TitleItem(Context context, String title, int iconId) {
			this(context, title, iconId, View.NO_ID);
		}

		TitleItem(Context context, String title, int iconId, int id) {
			super(context, title, iconId, id);
		}

		@Override
		public View getView() {
			return view;
		}

		@Override
		public void layout() {
			view = new TextView(mContext);
			view.setText(title);
			if (iconId > 0) { // -1 and 0: a title without an icon
				view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
			}
			if (owner != null) { // a title of its own list may fold its section; others take no touch
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (owner.isCollapsible()) {
							setFolded(!folded);
						}
					}
				});
			}
			super.layout();
		}

		/** Hides (folded) the section's shown items, or shows again those that folding hid. */
		void setFolded(boolean folded) {
			this.folded = folded;
			if (folded) {
				for (ActionItem2 item : section) {
					if (item.getVisibility() == View.VISIBLE) {
						foldHidden.add(item);
						item.setVisibility(View.GONE);
					}
				}
			} else {
				for (ActionItem2 item : foldHidden) {
					item.setVisibility(View.VISIBLE);
				}
				foldHidden.clear();
			}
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
	/** Whether the list's sections may be folded under their headers. */
	private boolean collapsible;
	/** The lists made from this one (e.g. a table's menu), and the one shown in its place. */
	private final ArrayList<PopupItemList> lists = new ArrayList<PopupItemList>();
	private PopupItemList shownList;
	/** The title the items added now go under. */
	private TitleItem lastTitle;
	/** The manager that made the list and shows it. */
	PopupManager manager;
	/** The tab items (or container titles) of the tabs made with one, by tab id and by the item's id. */
	private final android.util.SparseArray<ActionItem> tabItems = new android.util.SparseArray<ActionItem>();
	/** The id of the tab shown, -1 before one is. */
	private int shownTabId = -1;
	/** The title shown over the tabs (e.g. a panel's name), and the container beside it. */
	private ContainerTitleItem header;
	private ItemContainer headerContainer;
	/** Whether the list opens to its full height, whether it may be docked, and how it is laid out. */
	private boolean maximized;
	private boolean dockable = true;
	private int viewType;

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

	/** Adds a tab (its item under tabActionId, if one is given); the titles and items added next go into it. Returns the tab's id. */
	public int addTab(String title, int iconId, int tabActionId) {
		if (tabActionId > 0) {
			return addTab(new SubTabItem(context, title, iconId, tabActionId), new ContainerItem(context));
		}
		int tabId = content.addTab(new ContainerItem(context));
		tabIds.add(Integer.valueOf(tabId));
		tabTitles.add(title);
		currentTab = tabId;
		lastTitle = null;
		return tabId;
	}

	/** Adds a title line to the current tab; returns the title's position in the tab. */
	public int addTitle(String title, int iconId) {
		ensureTab();
		lastTitle = null;
		return content.dispatchToTab(currentTab, View.NO_ID - (++titleCount), new TitleItem(context, title, iconId), 0);
	}

	/** Adds a tab whose page is the container, its title and icon those of the tab item. Returns the tab's id. */
	public int addTab(SubTabItem tab, ContainerItem container) {
		int tabId = content.addTab(container);
		tabIds.add(Integer.valueOf(tabId));
		tabTitles.add(tab.getTitle());
		tabItems.put(tabId, tab);
		tabItems.put(tab.getId(), tab);
		currentTab = tabId;
		lastTitle = null;
		return tabId;
	}

	/** Adds a tab whose page is the container, named by the title item. Returns the tab's id. */
	public int addContainer(ContainerTitleItem title, ContainerItem container) {
		int tabId = content.addTab(container);
		tabIds.add(Integer.valueOf(tabId));
		tabTitles.add(title.getTitle());
		tabItems.put(tabId, title);
		tabItems.put(title.getId(), title);
		currentTab = tabId;
		lastTitle = null;
		return tabId;
	}

	/** Adds a tab of its own page (the rows added next); returns the tab's id. */
	public int addContainerTab(String title, int iconId, int tabActionId) {
		return addTab(title, iconId, tabActionId);
	}

	/** Shows the title item (and its container) over the tabs. */
	public void setHeader(ContainerTitleItem header, ItemContainer container) {
		this.header = header;
		this.headerContainer = container;
	}

	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	/** Whether the list opens to its full height when shown. */
	public boolean isMaximized() {
		return maximized;
	}

	public void setDockable(boolean dockable) {
		this.dockable = dockable;
	}

	/** How the list is laid out: 3 over the whole screen, 5 beside the document. */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public PopupManager getPopupManager() {
		return manager;
	}

	/** Whether the list is on the screen opened to its full height. */
	public boolean isExpanded() {
		return isShowing() && (maximized || manager != null && manager.isExpanded());
	}

	/** Whether the list is on the screen fixed to its edge (not floating over the document). */
	public boolean isDocked() {
		return isShowing() && dockable && !floating;
	}

	/** The id of the tab shown, -1 before one is. */
	public int getActiveItemId() {
		return shownTabId;
	}

	/** The visibility of the item with the id; GONE when the list has none. */
	public int getVisibility(int itemId) {
		ActionItem2 item = getItem(itemId);
		return item == null ? View.GONE : item.getVisibility();
	}

	/** Whether the item with the id is there to be used: in the list, enabled and shown. */
	public boolean isAvailable(int itemId) {
		ActionItem2 item = getItem(itemId);
		return item != null && item.isEnabled() && item.getVisibility() == View.VISIBLE;
	}

	/** Adds an item to the current tab; returns the item's id (one of its own for an item without, -1, e.g. a row that opens a page). */
	public int addItem(String name, ActionItem2 item) {
		ensureTab();
		if (item.getId() == -1) {
			item.setId(View.NO_ID - (++titleCount));
		}
		content.dispatchToTab(currentTab, item.getId(), item, 0);
		if (lastTitle != null) {
			lastTitle.section.add(item);
		}
		return item.getId();
	}

	/** A list made of rows only gets one tab without a title. */
	private void ensureTab() {
		if (currentTab == -1) {
			addTab("", 0, -1);
		}
	}

	private void addTitleItem(String title, int iconId, int itemId) {
		ensureTab();
		int id = itemId == -1 ? View.NO_ID - (++titleCount) : itemId;
		TitleItem item = new TitleItem(context, title, iconId, id);
		item.owner = this;
		content.dispatchToTab(currentTab, id, item, 0);
		lastTitle = item;
	}

	/** Adds a section header with the id (-1 for none) to the current tab. */
	public void addHeader(String title, int iconId, int itemId) {
		addTitleItem(title, iconId, itemId);
	}

	/** Adds a section header without an id to the current tab. */
	public void addHeader(String title, int iconId) {
		addTitleItem(title, iconId, -1);
	}

	/** Adds a section header with the id to the current tab; returns the id. */
	public int addHeaderWithId(String title, int iconId, int itemId) {
		addTitleItem(title, iconId, itemId);
		return itemId;
	}

	/** Adds a section header with an icon to the current tab. */
	public void addIconHeader(String title, int iconId) {
		addTitleItem(title, iconId, -1);
	}

	/** Adds a header within a section, with the id (-1 for none). */
	public void addSubHeader(String title, int iconId, int itemId) {
		addTitleItem(title, iconId, itemId);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	/** The item with the id; null when the list has none. */
	public ActionItem2 findItem(int itemId) {
		return getItem(itemId);
	}

	@Override
	public void setItemEnabled(int itemId, boolean enabled) {
		setEnabled(itemId, enabled);
	}

	@Override
	public void setItemVisibility(int itemId, int visibility) {
		setVisibility(itemId, visibility);
	}

	@Override
	public void setItemChecked(int itemId, boolean checked) {
		setSelected(itemId, checked);
	}

	/** The item shows the text as its value (e.g. a font size). */
	@Override
	public void setItemText(int itemId, CharSequence text) {
		setValue(itemId, text);
	}

	/** The item shows the icon as its value (its resource id). */
	@Override
	public void setItemImage(int itemId, int imageId) {
		setValue(itemId, Integer.valueOf(imageId));
	}

	public void setItemVisible(int itemId, boolean visible) {
		setVisibility(itemId, visible ? View.VISIBLE : View.GONE);
	}

	/** Makes a list of its own (a menu of rows) that this list can show in its place. */
	public PopupItemList createList(boolean floating) {
		PopupItemList list = new PopupItemList(context, View.generateViewId(), floating);
		lists.add(list);
		return list;
	}

	/** Shows the list with the id, made by {@link #createList}, in this list's place. */
	public void showList(int listId) {
		for (PopupItemList list : lists) {
			if (list.getId() == listId) {
				getView();
				view.removeAllViews();
				View listView = list.getView();
				if (listView.getParent() instanceof android.view.ViewGroup) {
					((android.view.ViewGroup) listView.getParent()).removeView(listView);
				}
				view.addView(listView);
				shownList = list;
				return;
			}
		}
	}

	/** Whether the list is on the screen. */
	public boolean isShowing() {
		return view != null && view.isShown();
	}

	/** Whether one of the lists made from this one is shown in its place. */
	public boolean isSubMenuOpen() {
		return shownList != null && isShowing();
	}

	/** Whether the page of one of the tabs is open. */
	public boolean isDepthOpen() {
		return content.isLayouted() && isShowing();
	}

	/** The item with the id; null when the popup has none. */
	public ActionItem2 getItem(int itemId) {
		ActionItem tab = tabItems.get(itemId);
		return tab != null ? tab : content.findItem(itemId);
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
				// a tab with an item is that item's view, so hiding the item hides the tab
				ActionItem item = tabItems.get(tabIds.get(i).intValue());
				View tab = item != null ? item.getView() : new Button(context);
				if (item != null && tab == null) {
					item.layout();
					tab = item.getView();
					tab.setPadding(16, 16, 16, 16);
				} else if (item == null) {
					((Button) tab).setText(tabTitles.get(i));
				}
				tab.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showTab(position);
					}
				});
				strip.addView(tab);
			}
			if (header != null) {
				header.layout();
				view.addView(header.getView());
				if (headerContainer != null) {
					headerContainer.layout();
					if (headerContainer.getView() != null) {
						view.addView(headerContainer.getView());
					}
				}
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
		if (position >= 0 && position < tabIds.size()) {
			ActionItem item = tabItems.get(tabIds.get(position).intValue());
			shownTabId = item != null ? item.getId() : tabIds.get(position).intValue();
		}
	}

	/** Shows the tab with the id (or its item's id); -1 keeps the tab shown. */
	void showTabById(int tabId) {
		int position = tabIds.indexOf(Integer.valueOf(tabId));
		for (int i = 0; position < 0 && tabItems.get(tabId) != null && i < tabIds.size(); i++) {
			if (tabItems.get(tabIds.get(i).intValue()) == tabItems.get(tabId)) {
				position = i;
			}
		}
		if (position >= 0) {
			showTab(position);
		}
	}

	TabBarContent getContent() {
		return content;
	}
}
