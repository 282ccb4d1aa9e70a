package com.tf.thinkdroid.show.spopup.view;

import android.content.res.Resources;

import com.tf.thinkdroid.R;
import com.tf.show.doc.SlideTiming;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.AnimationEffects;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.CheckItem;
import com.tf.thinkdroid.spopup.v2.item.ChoiceItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.ColorPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PopupItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The presentation editor's format popup: its item list (the text and shape sections), the
 * revision items, the table menu the table action builds, the depth contents (font sizes,
 * colours, line ends) opened from its items, and the animation popup with its effects. It shows the format of the selection by setting its
 * items' states and values (and the table's style options only for a table); the items of other
 * kinds the selection controller names (paragraph, chart, slide) it has not. The format command
 * (FormatMenuAction) shows it.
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

	/** The depth content of the fill colours. */
	private int fillDepth;

	public EditorPopup(ShowEditorActivity activity) {
		this.activity = activity;
		this.itemList = activity.getSpopupManager();
		this.items = itemList.createItemList(false);
		this.revisionItems = itemList.createItemList(false);
		this.depthController = new DepthController();
		build();
	}

	/**
	 * The items: a table's style options (its last row and last column), the text's (font size,
	 * larger, smaller, bold) and the shape's (fill colour, line dash, line ends), each row opening
	 * its depth content: the sizes (depthIds[9]), the colours, the dashes (depthIds[25]) and the
	 * line ends (depthIds[26]). The selection controller also sets the depth contents of bullets
	 * (11), numbering (8) and line thickness (13), for which no command of the build offers
	 * choices: they stay empty. depthIds[0] is the item list itself.
	 */
	private void build() {
		Resources res = activity.getResources();
		int[] depthIds = activity.depthIds;
		depthIds[0] = items.getId();
		items.addHeader(res.getString(R.string.show_popup_table_style_options), 0, R.id.show_menu_table_1);
		items.addItem(null, new CheckItem(activity, res.getString(R.string.show_popup_last_row), R.id.action_popup_show_tablestyle_lastrow));
		items.addItem(null, new CheckItem(activity, res.getString(R.string.show_popup_last_column), R.id.action_popup_show_tablestyle_lastcolumn));
		items.addHeader(res.getString(R.string.t2_sp_text), 0, R.id.show_menu_text);
		items.addItem(null, new TextItem(activity, res.getString(R.string.show_popup_font_size), false, R.id.action_size,
				res.getString(R.string.show_popup_font_size)));
		items.addItem(null, new TextItem(activity, res.getString(R.string.show_popup_larger), false, R.id.action_size_grow,
				res.getString(R.string.show_popup_larger)));
		items.addItem(null, new TextItem(activity, res.getString(R.string.show_popup_smaller), false, R.id.action_size_shrink,
				res.getString(R.string.show_popup_smaller)));
		items.addItem(null, new CheckItem(activity, res.getString(R.string.show_popup_bold), R.id.show_menu_bold));
		items.addHeader(res.getString(R.string.show_popup_shape), 0, R.id.show_menu_shape);
		items.addItem(null, new ColorPickerItem(activity, R.id.action_popup_shape_fill_color, res.getString(R.string.show_popup_fill_color), true));
		items.addItem(null, new TextItem(activity, res.getString(R.string.show_menu_line_dash), false, R.id.action_popup_arrowhead,
				res.getString(R.string.show_menu_line_dash)));
		items.addItem(null, new TextItem(activity, res.getString(R.string.show_popup_line_ends), false, R.id.action_popup_arrowtail,
				res.getString(R.string.show_popup_line_ends)));
		depthIds[9] = addDepth(new ChoiceItem(activity, res.getStringArray(R.array.show_font_sizes), 4, R.id.action_size));
		fillDepth = addDepth(new ColorChooserItem(activity, R.id.show_action_fill_color, false, false));
		depthIds[25] = addDepth(new PopupItem(activity, new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.show_line_dashes))), 1,
				R.id.show_action_line_dash));
		depthIds[26] = addDepth(new PopupItem(activity, new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.show_line_ends))), 1,
				R.id.show_action_line_end));
		depthIds[8] = itemList.createDepthContent().getId();
		depthIds[11] = itemList.createDepthContent().getId();
		depthIds[13] = itemList.createDepthContent().getId();
		buildAnimations(res);
		// nor has the popup the style and arrange rows whose visibility the controller sets
		for (int i = 0; i < activity.menuRows.length; i++) {
			activity.menuRows[i] = new android.view.View(activity);
			activity.menuRowIcons[i] = new android.view.View(activity);
		}
		// a row with choices opens them
		items.addListener(new ItemSelectedListener() {
			public void onItemSelected(int index, int id) {
				int depth = id == R.id.action_size ? EditorPopup.this.activity.depthIds[9] : id == R.id.action_popup_shape_fill_color ? fillDepth
						: id == R.id.action_popup_arrowhead ? EditorPopup.this.activity.depthIds[25]
						: id == R.id.action_popup_arrowtail ? EditorPopup.this.activity.depthIds[26] : -1;
				if (depth != -1) {
					itemList.showContent(depth);
				}
			}
		});
	}

	/**
	 * The animation popup (depthIds[7]): the Entrance and Exit rows, which open the effects to
	 * pick from (depthIds[19] and [20], whose pick runs the entrance or exit command), over the
	 * slide's animations, of which a touched one selects its shape and a removed one is taken
	 * off the slide.
	 */
	private void buildAnimations(Resources res) {
		final int[] depthIds = activity.depthIds;
		PopupItemList animations = itemList.createItemList(false);
		depthIds[7] = animations.getId();
		animations.addItem(null, new TextItem(activity, res.getString(R.string.show_menu_entrance_animation), false,
				R.id.show_menu_animation_item_1, res.getString(R.string.show_menu_entrance_animation)));
		animations.addItem(null, new TextItem(activity, res.getString(R.string.show_menu_exit_animation), false,
				R.id.show_menu_animation_item_2, res.getString(R.string.show_menu_exit_animation)));
		animations.addItem(null, new AnimationListItem(activity, new int[0], R.id.show_action_select_animation, new int[0]));
		animations.addListener(new ItemSelectedListener() {
			public void onItemSelected(int index, int id) {
				if (id == R.id.show_menu_animation_item_1 || id == R.id.show_menu_animation_item_2) {
					showAnimations(depthIds[id == R.id.show_menu_animation_item_1 ? 19 : 20]);
				}
			}
		});
		depthIds[19] = addEffects(AnimationEffects.entranceNames, R.id.show_action_entrance_animation);
		depthIds[20] = addEffects(AnimationEffects.exitNames, R.id.show_action_exit_animation);
	}

	/** A list of the effects' names, a touched one running the command with its index; its id. */
	private int addEffects(String[] names, int command) {
		PopupItemList list = itemList.createItemList(false);
		AnimationListItem effects = new AnimationListItem(activity, new int[0], command, new int[0]);
		for (String name : names) {
			effects.addItem(name, false, null);
		}
		list.addItem(null, effects);
		return list.getId();
	}

	/**
	 * Shows the animation list with the id (depthIds[7], [19] or [20]), the current slide's
	 * animations listed: the edit of a timing lists them while their list shows.
	 */
	public final void showAnimations(int depthId) {
		SlideTiming timing = activity.getCurrentSlide().getTiming();
		itemList.showList(activity.depthIds[7]);
		new ShowAnimationEdit(activity, activity.getSlideShowModel().position, timing, timing);
		itemList.showList(depthId);
	}

	/** A depth content of one row holding the item; its id. */
	private int addDepth(ActionItem2 item) {
		DepthContent content = itemList.createDepthContent();
		content.addRow();
		content.addItem(null, item);
		return content.getId();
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
