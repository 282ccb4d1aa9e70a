package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.CompositeItem;
import com.tf.thinkdroid.spopup.v2.item.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

import java.util.ArrayList;

/**
 * One tab of a tabbed popup content: a page of items, and of rows that open a sub page over the
 * tabs.
 */
public class ContainerItem extends ItemContainer {

	/** The contents of a tab, in the order they are shown. */
	public static final class Contents {
		public final ArrayList contents = new ArrayList();
	}

	/** The tabbed content the tab belongs to. */
	TabBarContent container;

	/** The position in contents of each item or row, by its id. */
	final SparseIntArray indexMap = new SparseIntArray();

	final Contents contentContainer = new Contents();

	protected final Context context;

	private LinearLayout page;

	public ContainerItem(Context context) {
		this.context = context;
	}

	/** Adds an item to the tab; returns its position. */
	public int addItem(int itemId, ActionItem2 action, int value) {
		int position = contentContainer.contents.size();
		contentContainer.contents.add(action);
		indexMap.put(itemId, position);
		if (action instanceof ActionItem) {
			handoverListenerTo((ActionItem) action);
		} else if (action instanceof ItemContainer) {
			handoverListenerTo((ItemContainer) action);
		}
		return position;
	}

	@Override
	protected void handoverToHeld(ItemListener listener) {
		for (Object content : contentContainer.contents) {
			if (content instanceof ActionItem) {
				((ActionItem) content).addListener(listener);
			} else if (content instanceof ItemContainer) {
				((ItemContainer) content).addListener(listener);
			}
		}
	}

	/** Adds a row that opens the content's page over the tabs; returns its position. */
	public int addContent(DisplayUtils header, SubTabActionContent content) {
		int position = contentContainer.contents.size();
		contentContainer.contents.add(new Object[] { header, content });
		return position;
	}

	@Override
	public ActionItem2 findItem(int id) {
		for (Object content : contentContainer.contents) {
			if (content instanceof ActionItem2 && ((ActionItem2) content).getId() == id) {
				return (ActionItem2) content;
			}
			// a composite row's items (the font size stepper's buttons and gallery) and a button group's buttons have ids of their own
			ActionItem2 child = content instanceof CompositeItem ? ((CompositeItem) content).findChild(id)
					: content instanceof GroupButtonGroup ? ((GroupButtonGroup) content).findButton(id) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/** Shows the item with the id (a row without one: at the position) as selected or not. */
	public void setItemSelected(int position, boolean selected) {
		position = indexMap.get(position, position);
		if (position < 0 || position >= contentContainer.contents.size()) {
			return;
		}
		Object content = contentContainer.contents.get(position);
		if (content instanceof ActionItem2) {
			((ActionItem2) content).setSelected(selected);
		} else if (page != null && position < page.getChildCount()) {
			page.getChildAt(position).setSelected(selected);
		}
	}

	@Override
	public View getView() {
		return page;
	}

	@Override
	public boolean isLayouted() {
		return page != null;
	}

	@Override
	public void layout() {
		page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < contentContainer.contents.size(); i++) {
			Object content = contentContainer.contents.get(i);
			if (content instanceof ActionItem2) {
				ActionItem2 item = (ActionItem2) content;
				item.layout();
				page.addView(item.getView());
			} else {
				Object[] row = (Object[]) content;
				page.addView(headerRow((DisplayUtils) row[0], (SubTabActionContent) row[1], i));
			}
		}
	}

	private View headerRow(DisplayUtils header, final SubTabActionContent content, final int position) {
		TextView row = new TextView(context);
		row.setText(header.title);
		if (header.iconId != 0) {
			row.setCompoundDrawablesRelativeWithIntrinsicBounds(header.iconId, 0, 0, 0);
		}
		row.setBackgroundResource(ColorUtil.getItemBackground());
		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (container != null) {
					container.showTabView(content.getPage(), position);
				}
			}
		});
		return row;
	}

	@Override
	public void releaseLayout() {
		page = null;
	}

	/** The content of the section header (a sub tab) in this tab: the items under it, up to the next header. */
	public SubTabActionContent getContent(com.tf.thinkdroid.spopup.v2.item.SubTabItem tab) {
		ArrayList<ActionItem2> section = new ArrayList<ActionItem2>();
		int i = contentContainer.contents.indexOf(tab);
		for (i++; i > 0 && i < contentContainer.contents.size() && !(contentContainer.contents.get(i) instanceof com.tf.thinkdroid.spopup.v2.item.SubTabItem); i++) {
			if (contentContainer.contents.get(i) instanceof ActionItem2) {
				section.add((ActionItem2) contentContainer.contents.get(i));
			}
		}
		return new SubTabActionContent(section);
	}
}
