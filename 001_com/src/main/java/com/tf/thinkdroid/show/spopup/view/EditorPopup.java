package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;

/**
 * The presentation editor's format popup: its item list (text, paragraph, shape, table, chart and
 * slide tabs), the revision items, the table menu the table action builds, and the depth contents
 * (font size, bullets, line styles...) opened from its items. It shows the format of the selection
 * by setting its items' states and values.
 * <p>
 * popupType is the kind of selection the popup is shown for (2: none, the slide items);
 * selectedItemId the item the popup opens on. suppressNext keeps the next text tap from opening
 * the popup again.
 */
public class EditorPopup {

	/** Item ids of the paragraph alignments, in the order of their values 0 to 3. */
	private static final int[] ALIGNMENT_IDS = { R.id.show_menu_align_left, R.id.show_menu_align_center,
			R.id.show_menu_align_right, R.id.show_menu_align_justify };

	/** Item ids of the vertical alignments (top, middle, bottom). */
	private static final int[] VERTICAL_ALIGNMENT_IDS = { R.id.show_menu_valign_top,
			R.id.show_menu_valign_middle, R.id.show_menu_valign_bottom };

	/** Item ids of the list levels 0 and 1. */
	private static final int[] LEVEL_IDS = { R.id.show_menu_list_level_0, R.id.show_menu_list_level_1 };

	public final ShowEditorActivity activity;

	/** Makes and shows the popup's lists. */
	public final PopupManager itemList;

	public final PopupItemList items;

	public final PopupItemList revisionItems;

	/** Built once by the table action. */
	public PopupItemList tableMenu;

	public final DepthController depthController;

	public int popupType = 2;

	public int selectedItemId = -1;

	public boolean suppressNext = false;

	public EditorPopup(ShowEditorActivity activity) {
		this.activity = activity;
		this.itemList = new PopupManager(activity);
		this.items = itemList.createItemList(false);
		this.revisionItems = itemList.createItemList(false);
		this.depthController = new DepthController();
	}

	/** The item with the id in the popup's lists or depth contents; null when there is none. */
	private ActionItem2 findItem(int id) {
		return itemList.findItemById(id);
	}

	public final void setItemEnabled(int id, boolean enabled) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	public final void setItemVisibility(int id, int visibility) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setVisibility(visibility);
		}
	}

	public final void setItemChecked(int id, boolean checked) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected(checked);
		}
	}

	private void setItemValue(int id, Object value) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected(value);
		}
	}

	/** Checks the one item of ids at index (none when index is out of range). */
	private void checkOne(int[] ids, int index) {
		for (int i = 0; i < ids.length; i++) {
			setItemChecked(ids[i], i == index);
		}
	}

	public final boolean isShowing() {
		return itemList.isShowing();
	}

	/** Whether the popup shows a list other than its own items (the table menu). */
	public final boolean isSubMenuOpen() {
		return isShowing() && depthController.shownList != null && depthController.shownList != items;
	}

	/** Whether a depth content was opened from the items. */
	public final boolean isDepthOpen() {
		return isShowing() && depthController.openDepth != -1;
	}

	public final void dismiss() {
		itemList.dismiss();
		depthController.openDepth = -1;
		depthController.shownList = null;
	}

	/**
	 * Brings the popup up to date with the selection after an edit changed it: a popup left
	 * showing for nothing selected is closed, and the menus are made again.
	 */
	public final void update() {
		if (isShowing() && activity.getSelectedShapes().getShapeCount() == 0
				&& !activity.getViewMode().isEditing()) {
			dismiss();
		}
		activity.updateMenuState();
	}

	/** The same as update, after shapes were inserted. */
	public final void refresh() {
		update();
	}

	/** Paragraph alignment 0 left, 1 center, 2 right, 3 justify. */
	public final void setAlignment(int alignment) {
		checkOne(ALIGNMENT_IDS, alignment);
	}

	/** Vertical alignment 0 top, 1 middle, 2 bottom. */
	public final void setVerticalAlignment(int alignment) {
		checkOne(VERTICAL_ALIGNMENT_IDS, alignment);
	}

	public final void setMultiLevel(int level) {
		checkOne(LEVEL_IDS, level);
	}

	public final void setFontName(String name) {
		setItemValue(R.id.action_popup_font_family, name);
	}

	public final void setFontColor(int color) {
		setItemValue(R.id.action_popup_fontcolor, Integer.valueOf(color));
	}

	public final void setFontStyle(boolean bold, boolean italic, boolean strikeout, boolean underline) {
		setItemChecked(R.id.show_menu_bold, bold);
		setItemChecked(R.id.show_menu_italic, italic);
		setItemChecked(R.id.show_menu_strikeout, strikeout);
		setItemChecked(R.id.show_menu_underline, underline);
	}

	/** The fill colour of the selection; with set false the shapes have no common fill and none is shown. */
	public final void setFillColor(boolean set, Integer color) {
		setItemValue(R.id.action_popup_shape_fill_color, set ? color : null);
	}

	/** The line colour of the selection; with set false none is shown. */
	public final void setLineColor(boolean set, Integer color) {
		setItemValue(R.id.action_popup_shape_line_color, set ? color : null);
	}

	/** The popup's depth contents and the one opened. */
	public final class DepthController {

		int openDepth = -1;

		PopupItemList shownList;

		DepthController() {
		}

		public DepthContent getContent(int depthId) {
			return itemList.getDepthContent(depthId);
		}

		/** Shows the popup's items for the selection kind type, opened at the depth with the id. */
		public void show(int depthId, int type) {
			popupType = type;
			openDepth = depthId;
			shownList = items;
			itemList.show(items, -1);
		}
	}
}
