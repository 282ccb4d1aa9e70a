/*
 * Builds and drives the spreadsheet editor's format popup and owns its context menu. The
 * constructor wires a FormatPopupController to a PopupManager, a CalcPopupListener and popup item
 * lists. initSPopupContent must run next: it fills the lists with the font, cell, data and insert
 * tabs, then sets the controller's enabled flag, which most setters check before touching the
 * lists. After that, selection changes arrive through updateForSelection, updateFormatActions,
 * updateAlignment and applyFlags, which enable, hide and fill items by resource id, and updateMode
 * reopens the tab that fits the last selection kind. Shared state lives on the controller: the
 * item lists, the itemIds slot table, tabType and row.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tf.base.BuildFlags;
import com.tf.base.measure.MeasureLog;
import com.tf.common.font.FontManager;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.PresetPath;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSelectionState;
import com.tf.thinkdroid.calc.edit.action.CellActionBase;
import com.tf.thinkdroid.calc.edit.view.spopup.CalcProtectionItem;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$1;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$12;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$13;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$14;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$15;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$16;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$17;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$18;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$2;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$23;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$3;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$33;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$34;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$35;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$36;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$37;
import com.tf.thinkdroid.calc.edit.view.spopup.FormatPopupController$38;
import com.tf.thinkdroid.calcchart.widget.ChartGalleryItem;
import com.tf.thinkdroid.calcchart.widget.ChartTypeUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.MeasureHelper;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.container.ContainerItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.BooleanItem;
import com.tf.thinkdroid.spopup.v2.item.CheckItem;
import com.tf.thinkdroid.spopup.v2.item.ChoiceItem;
import com.tf.thinkdroid.spopup.v2.item.ColorPickerItem;
import com.tf.thinkdroid.spopup.v2.item.ColumnItem;
import com.tf.thinkdroid.spopup.v2.item.CompositeItem;
import com.tf.thinkdroid.spopup.v2.item.ContainerTitleItem;
import com.tf.thinkdroid.spopup.v2.item.FontFamilyItem;
import com.tf.thinkdroid.spopup.v2.item.FontItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem$Mode;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.IconGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.ItemBuilder;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PopupItem;
import com.tf.thinkdroid.spopup.v2.item.ProtectionItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.CalcColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItemFactory;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;

/**
 * Thin front over two objects: the format popup, reached through editorPopup, and the context
 * menu, reached through mainPanel. Every public method delegates to one of them, often behind an
 * isActive or enabled check on the controller.
 */
public final class CalcEditorSPopupFacade
{
  /**
   * Holds the popup item lists, the PopupManager, the itemIds slot table and the selection flags.
   * Every method except show, dismiss, setAction and getMainPanel reaches the popup through this
   * field.
   */
  protected FormatPopupController editorPopup;
  /**
   * Kept for reference; the methods below read the activity through the controller's own activity
   * field or through a parameter, not through this field.
   */
  protected CalcEditorActivity activity;
  /**
   * Shares a name with the controller's mainPanel list but is a different object, the context
   * menu. show, dismiss, setAction and getMainPanel use it, and onResume dismisses it.
   */
  protected CalcEditorContextMenu mainPanel;

  /**
   * Only builds the objects and does not add any popup content. The popup stays inert until
   * initSPopupContent runs, because that method sets the controller's enabled flag last.
   */
  public CalcEditorSPopupFacade(CalcEditorActivity activity)
  {
    this.activity = activity;
    this.mainPanel = new CalcEditorContextMenu(activity);
    this.editorPopup = new FormatPopupController(activity);
    FormatPopupController popup = this.editorPopup;
    this.mainPanel.initialize();
    // The manager must exist before CalcPopupListener, which takes it as a constructor argument,
    // and before the item lists, which it creates.
    popup.popupManager = new PopupManager(popup.activity);
    popup.cellSelector = new CalcPopupListener(popup.activity, popup.popupManager);
    PopupManager popupManager = popup.popupManager;
    // One list is assigned to both subPanel and mainPanel. Insert-tab items added through subPanel
    // and format items added through mainPanel therefore land in the same list, and a lookup
    // through either reference finds the same items as long as neither field is reassigned.
    popup.subPanel = popup.mainPanel = popupManager.createItemList(false);
    // A separate list. Within this class it is only shown by updateMode mode 8 for the function
    // wizard, and onResume checks whether it is showing.
    popup.extraPanel = popupManager.createItemList(false);
  }

  /**
   * Call once, after the constructor and before any guarded setter is expected to work. Each depth
   * content follows the same steps: createDepthContent, addRow, addItem, store getId in an itemIds
   * slot, addListener. The slots let later code reach items by number. For example,
   * updateForSelection fetches slot 10 to write the font size into the font size depth content.
   */
  public final void initSPopupContent()
  {
    FormatPopupController popup = this.editorPopup;
    // The build is bracketed by start and end measurement entries only when the build flags enable
    // measuring. The entries are logged and do not change the popup.
    if (BuildFlags.isMeasureEnabled())
      MeasureLog.log("INIT_OPEN", CalcEditorActivity.class.getName() + ".initSPopupContent-start");

    // home tab: font
    PopupManager popupManager = popup.popupManager;
    PopupItemList itemList = popup.mainPanel;
    // addTab returns the tab's id, which is stored in slot 0. The tab is bound to action id
    // R.id.calc_edit_cell_menu, which updateMode case 64 opens and updateForSelection enables only
    // for text shapes.
    popup.itemIds[0] = itemList.addTab(popup.resources.getString(R.string.calc_edit_popup_tab_text), R.drawable.calc_edit_format_popup_drawable_0484, R.id.calc_edit_cell_menu);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_font_name), R.drawable.calc_edit_format_popup_drawable_04bf);
    // The FontFamilyItem in the main list and the FontItem in the depth content below both use id
    // R.id.calc_edit_font_name. updateForSelection sets that id on mainPanel, which is the list
    // holding this family item.
    popup.itemIds[6] = itemList.addItem(popup.resources.getString(R.string.calc_edit_popup_title_font_name), new FontFamilyItem(popup.activity, FontManager.getAvailableFontFamilyNames(), true, R.id.calc_edit_font_name, popup.resources.getString(R.string.calc_edit_popup_title_font_name)));
    // The helper gets the activity's font names and format names before the FontItem is built with
    // it, so the FontItem receives a helper that already has both lists.
    MeasureHelper measureHelper = new MeasureHelper();
    measureHelper.setNames(popup.activity.getFontNames(), popup.activity.getFormatNames());
    DepthContent depthContent = popup.popupManager.createDepthContent();
    depthContent.addRow();
    depthContent.addItem(popup.resources.getString(R.string.calc_edit_popup_title_font_name), new FontItem(popup.activity, measureHelper, R.id.calc_edit_font_name));
    // Slot 7 stores the depth content's id, not the FontItem's, so later code looks up the whole
    // depth content first and then searches it for an item.
    popup.itemIds[7] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$12(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_font_size), R.drawable.calc_edit_format_popup_drawable_04be);
    CompositeItem compositeItem = new CompositeItem(popup.activity, 1);
    // The first and last BooleanItems use ids R.id.calc_edit_font_shrink and R.id.calc_edit_font_grow. updateForSelection
    // enables them from canDecreaseFontSize and canIncreaseFontSize respectively.
    compositeItem.addChild((ActionItem2) new BooleanItem(popup.activity, R.id.calc_edit_font_shrink, false));
    // The gallery shares id R.id.calc_edit_font_size with the ChoiceItem in the font size depth content.
    // updateForSelection writes the font size to both, so the ids must stay equal.
    compositeItem.addChild((ActionItem2) new NumberGalleryItem(popup.activity, null, R.id.calc_edit_font_size));
    compositeItem.addChild((ActionItem2) new BooleanItem(popup.activity, R.id.calc_edit_font_grow, true));
    // The composite row itself gets no slot; only the font size depth content below is recorded,
    // in slot 10.
    itemList.addItem("font size item", compositeItem);
    DepthContent fontSizeContent = popupManager.createDepthContent();
    fontSizeContent.addRow();
    // The choices are the strings of R.array.calc_font_sizes. This ChoiceItem and the gallery
    // above carry the same id R.id.calc_edit_font_size, which is why updateForSelection writes the
    // size to both the main list and slot 10.
    fontSizeContent.addItem("font size item depth", new ChoiceItem(popup.activity, popup.resources.getStringArray(R.array.calc_font_sizes), 4, R.id.calc_edit_font_size));
    popup.itemIds[10] = fontSizeContent.getId();
    // Each depth content built in this method registers its own listener bound to the controller.
    // A listener that needs more context, such as a depth content or a title index, is given it as
    // an extra constructor argument.
    fontSizeContent.addListener(new FormatPopupController$23(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_font_color), R.drawable.calc_edit_format_popup_drawable_04d0);
    // The picker and the CalcColorChooserItem below share id R.id.calc_edit_font_color, which updateForSelection
    // sets from fontColor.
    popup.itemIds[11] = itemList.addItem("font color item", new ColorPickerItem(popup.activity, R.id.calc_edit_font_color, popup.resources.getString(R.string.calc_edit_popup_title_font_color), true));
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    CalcColorChooserItem colorChooserItem = new CalcColorChooserItem(popup.activity, R.id.calc_edit_font_color);
    // Three slots cover the font colour chooser: slot 11 holds the picker row, slot 12 the depth
    // content and slot 14 the chooser item inside it. The background and border colour rows later
    // repeat this three-slot layout.
    popup.itemIds[14] = depthContent.addItem("Color Chooser Item", colorChooserItem);
    popup.itemIds[12] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$33(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_text_style), R.drawable.calc_edit_format_popup_drawable_04bd);
    // The number passed here, 6 for this row and 3 for the alignment rows, equals the number of
    // buttons each of these rows receives below. The row id R.id.calc_edit_button_row_02ff is also
    // passed to two of the buttons.
    GroupButtonGroup buttonGroup = new GroupButtonGroup(popup.activity, 6, R.id.calc_edit_button_row_02ff);
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0334, R.id.calc_edit_bold, popup.resources.getString(R.string.calc_edit_bold_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0339, R.id.calc_edit_italic, popup.resources.getString(R.string.calc_edit_italic_label)));
    // Of the six effect buttons, only the underline and double-underline buttons (ids R.id.calc_edit_superscript
    // and R.id.calc_edit_subscript, set from underline and doubleUnderline) pass the row id R.id.calc_edit_button_row_02ff as a
    // fourth argument.
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0341, R.id.calc_edit_superscript, R.id.calc_edit_button_row_02ff, popup.resources.getString(R.string.calc_edit_superscript_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0340, R.id.calc_edit_subscript, R.id.calc_edit_button_row_02ff, popup.resources.getString(R.string.calc_edit_subscript_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0342, R.id.calc_edit_underline, popup.resources.getString(R.string.calc_edit_underline_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_033f, R.id.calc_edit_strikethrough, popup.resources.getString(R.string.calc_edit_strikethrough_label)));
    popup.itemIds[15] = itemList.addItem("font effect list row", buttonGroup);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_horizontal_alignment), R.drawable.calc_edit_format_popup_drawable_04b4);
    buttonGroup = new GroupButtonGroup(popup.activity, 3, R.id.calc_edit_button_row_0300);
    // Ids R.id.calc_edit_align_left, R.id.calc_edit_align_center and R.id.calc_edit_align_right receive alignLeft, alignCenter and alignRight in
    // updateForSelection.
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0323, R.id.calc_edit_align_left, R.id.calc_edit_button_row_0300, popup.resources.getString(R.string.calc_edit_align_left_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0321, R.id.calc_edit_align_center, R.id.calc_edit_button_row_0300, popup.resources.getString(R.string.calc_edit_align_center_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0325, R.id.calc_edit_align_right, R.id.calc_edit_button_row_0300, popup.resources.getString(R.string.calc_edit_align_right_label)));
    // Layout direction exists only from API 17 on, so on those releases the horizontal alignment
    // row is set to left-to-right.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      buttonGroup.layoutDirection = View.LAYOUT_DIRECTION_LTR;
    // Only the horizontal alignment row's id is stored (slot 22). The vertical alignment row at
    // the end of this tab is added without a slot.
    popup.itemIds[22] = itemList.addItem("font horizontal align list row", buttonGroup);
    buttonGroup = new GroupButtonGroup(popup.activity, 3, R.id.calc_edit_button_row_0301);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_vertical_alignment), R.drawable.calc_edit_format_popup_drawable_04de);
    // In order, these ids receive alignTop, alignMiddle and alignBottom (R.id.calc_edit_align_top, R.id.calc_edit_align_middle,
    // R.id.calc_edit_align_bottom).
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0326, R.id.calc_edit_align_top, R.id.calc_edit_button_row_0301, popup.resources.getString(R.string.calc_edit_align_top_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0324, R.id.calc_edit_align_middle, R.id.calc_edit_button_row_0301, popup.resources.getString(R.string.calc_edit_align_middle_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0320, R.id.calc_edit_align_bottom, R.id.calc_edit_button_row_0301, popup.resources.getString(R.string.calc_edit_align_bottom_label)));
    itemList.addItem("font vertical align list row", buttonGroup);
    // The font tab's list listener receives fontSizeContent directly, so it can reach that depth
    // content without a slot lookup.
    itemList.addListener(new FormatPopupController$34(popup, fontSizeContent));

    // cell format tab
    popupManager = popup.popupManager;
    // Each tab section reloads popupManager and itemList from the controller. Nothing in this
    // method reassigns those fields, so the reload gives the same objects. The insert section
    // instead reads subPanel.
    itemList = popup.mainPanel;
    // The tab is bound to R.id.calc_edit_format_cells, the id that updateForSelection disables for
    // shape selections and that hideUnusedItems hides.
    popup.itemIds[1] = itemList.addTab(popup.resources.getString(R.string.calc_edit_popup_tab_cell), R.drawable.calc_edit_format_popup_drawable_0481, R.id.calc_edit_format_cells);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_cell_format_06b3), R.drawable.calc_edit_format_popup_drawable_03ad);
    // The Cell format row has id R.id.calc_edit_number_format. updateFormatActions overwrites its
    // value with the label of the chosen format, so the General label set here is only the
    // starting text.
    popup.itemIds[30] = itemList.addItem("Cell format", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_general), true, R.id.calc_edit_number_format, popup.resources.getString(R.string.calc_edit_cell_format_06b3)));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_clear_formats_label), R.drawable.calc_edit_format_popup_drawable_03a6);
    // The clear and copy rows use the GroupButtonGroup form that takes false and an icon. Each of
    // their buttons passes -1 where the alignment buttons pass their row id.
    buttonGroup = new GroupButtonGroup(popup.activity, 3, false, R.drawable.calc_edit_format_popup_drawable_03a6);
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_03a5, R.id.calc_edit_clear_all, -1, popup.resources.getString(R.string.calc_edit_clear_all_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_03a8, R.id.calc_edit_clear_formats, -1, popup.resources.getString(R.string.calc_edit_clear_formats_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_03a7, R.id.calc_edit_clear_contents, -1, popup.resources.getString(R.string.calc_edit_clear_contents_button_label)));
    // The clear row is stored in slot 93 and the copy row in slot 98. Both slots hold the row id,
    // not the ids of individual buttons.
    popup.itemIds[93] = itemList.addItem("clear & word wrap", buttonGroup);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_copy_format_label), R.drawable.calc_edit_format_popup_drawable_03aa);
    buttonGroup = new GroupButtonGroup(popup.activity, 2, false, R.drawable.calc_edit_format_popup_drawable_03aa);
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_03a9, R.id.calc_edit_copy_format, -1, popup.resources.getString(R.string.calc_edit_copy_format_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_03ae, R.id.calc_edit_paste_format, -1, popup.resources.getString(R.string.calc_edit_paste_format_label)));
    popup.itemIds[98] = itemList.addItem("format copy", buttonGroup);
    // The second "format copy" button, R.id.calc_edit_paste_format, starts disabled.
    itemList.setEnabled(R.id.calc_edit_paste_format, false);
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    // Ten format rows follow. Only General (R.id.calc_edit_general_format) and Text (R.id.calc_edit_text_format) carry their own
    // action id, while the other eight pass -1. The slot numbers are not contiguous (32, 33, 39,
    // 45 and so on).
    popup.itemIds[32] = depthContent.addItem("General", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_general), false, R.id.calc_edit_general_format, popup.resources.getString(R.string.calc_edit_general)));
    depthContent.addRow();
    popup.itemIds[33] = depthContent.addItem("Number", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_number), true, -1, popup.resources.getString(R.string.calc_edit_number)));
    depthContent.addRow();
    popup.itemIds[39] = depthContent.addItem("Currency", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_currency), true, -1, popup.resources.getString(R.string.calc_edit_currency)));
    depthContent.addRow();
    popup.itemIds[45] = depthContent.addItem("Accounting", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_accounting), true, -1, popup.resources.getString(R.string.calc_edit_accounting)));
    depthContent.addRow();
    popup.itemIds[50] = depthContent.addItem("Date", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_date), true, -1, popup.resources.getString(R.string.calc_edit_date)));
    depthContent.addRow();
    popup.itemIds[54] = depthContent.addItem("Time", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_time), true, -1, popup.resources.getString(R.string.calc_edit_time)));
    depthContent.addRow();
    popup.itemIds[58] = depthContent.addItem("Percentage", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_percentage), true, -1, popup.resources.getString(R.string.calc_edit_percentage)));
    depthContent.addRow();
    popup.itemIds[62] = depthContent.addItem("Fraction", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_fraction), true, -1, popup.resources.getString(R.string.calc_edit_fraction)));
    depthContent.addRow();
    popup.itemIds[66] = depthContent.addItem("Scientific", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_scientific), true, -1, popup.resources.getString(R.string.calc_edit_scientific)));
    depthContent.addRow();
    popup.itemIds[70] = depthContent.addItem("Text", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_text), false, R.id.calc_edit_text_format, popup.resources.getString(R.string.calc_edit_text)));
    depthContent.addRow();
    // The format list's depth content id goes into slot 31 only after all ten rows and the
    // trailing addRow have been added.
    popup.itemIds[31] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$35(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_indent), R.drawable.calc_edit_format_popup_drawable_04c6);
    compositeItem = new CompositeItem(popup.activity, 1);
    compositeItem.addChild((ActionItem2) new BooleanItem(popup.activity, R.id.calc_edit_indent_decrease, false));
    // The indent gallery and its ChoiceItem both use string array R.array.calc_indent_sizes and id R.id.calc_edit_indent.
    // The font size gallery passes null instead of an array.
    compositeItem.addChild((ActionItem2) new NumberGalleryItem(popup.activity, popup.resources.getStringArray(R.array.calc_indent_sizes), R.id.calc_edit_indent));
    compositeItem.addChild((ActionItem2) new BooleanItem(popup.activity, R.id.calc_edit_indent_increase, true));
    itemList.addItem("align indent item", compositeItem);
    DepthContent indentContent = popupManager.createDepthContent();
    indentContent.addRow();
    // The indent ChoiceItem is built like the font size ChoiceItem, with the same 4 and a shared
    // id. Here the gallery above received the same string array, whereas the font size gallery
    // received null.
    indentContent.addItem("align indent grid item", new ChoiceItem(popup.activity, popup.resources.getStringArray(R.array.calc_indent_sizes), 4, R.id.calc_edit_indent));
    popup.itemIds[72] = indentContent.getId();
    indentContent.addListener(new FormatPopupController$36(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_background_color), R.drawable.calc_edit_format_popup_drawable_04d0);
    // Background colour repeats the font colour pattern with id R.id.calc_edit_fill_color_menu:
    // the picker goes in slot 73, its depth content in slot 75 and the chooser in slot 76.
    popup.itemIds[73] = itemList.addItem("background color", new ColorPickerItem(popup.activity, R.id.calc_edit_fill_color_menu, popup.resources.getString(R.string.calc_edit_background_color), true));
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    colorChooserItem = new CalcColorChooserItem(popup.activity, R.id.calc_edit_fill_color_menu);
    popup.itemIds[76] = depthContent.addItem("Color Chooser Item", colorChooserItem);
    popup.itemIds[75] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$37(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_border_color), R.drawable.calc_edit_format_popup_drawable_04d1);
    // Border colour follows the same layout with id R.id.calc_edit_line_color: the picker goes in
    // slot 80, the depth content in slot 82 and the chooser in slot 83.
    popup.itemIds[80] = itemList.addItem(popup.resources.getString(R.string.calc_edit_popup_title_border_color), new ColorPickerItem(popup.activity, R.id.calc_edit_line_color, popup.resources.getString(R.string.calc_edit_popup_title_border_color), true));
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    colorChooserItem = new CalcColorChooserItem(popup.activity, R.id.calc_edit_line_color);
    popup.itemIds[83] = depthContent.addItem("Color Chooser Item", colorChooserItem);
    popup.itemIds[82] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$38(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_borders), R.drawable.calc_edit_format_popup_drawable_038f);
    // The fourteen entries pair by position with the fourteen line style action ids given to the
    // AnimationListItem below. An entry added or removed here needs a matching change at the same
    // index there. The first entry is a string resource; the other thirteen are drawables.
    int[] borderStyleIcons = { R.string.calc_edit_no_border_label, R.drawable.calc_edit_editor_drawable_03a1, R.drawable.calc_edit_editor_drawable_03a2, R.drawable.calc_edit_editor_drawable_039e, R.drawable.calc_edit_editor_drawable_039d, R.drawable.calc_edit_editor_drawable_039c, R.drawable.calc_edit_editor_drawable_0397, R.drawable.calc_edit_editor_drawable_039f,
        R.drawable.calc_edit_editor_drawable_03a0, R.drawable.calc_edit_editor_drawable_0398, R.drawable.calc_edit_editor_drawable_039b, R.drawable.calc_edit_editor_drawable_0399, R.drawable.calc_edit_editor_drawable_039a, R.drawable.calc_edit_editor_drawable_03a3 };
    popup.itemIds[77] = itemList.addItem(popup.resources.getString(R.string.calc_edit_popup_title_border_style), new IconGalleryItem(popup.activity, borderStyleIcons, R.id.calc_edit_line_style_menu, popup.resources.getString(R.string.calc_edit_popup_title_border_style)));
    depthContent = popupManager.createDepthContent();
    // Slot 79 stores the value addRow returns. The neighbouring slots store results of addItem or
    // getId instead.
    popup.itemIds[79] = depthContent.addRow();
    depthContent.addItem(null, new AnimationListItem(popup.activity, borderStyleIcons, R.id.calc_edit_line_style_menu, new int[] { R.id.calc_edit_line_style_0, R.id.calc_edit_line_style_1, R.id.calc_edit_line_style_2, R.id.calc_edit_line_style_3, R.id.calc_edit_line_style_10, R.id.calc_edit_line_style_17, R.id.calc_edit_line_style_25, R.id.calc_edit_line_style_33, R.id.calc_edit_line_style_42, R.id.calc_edit_line_style_49, R.id.calc_edit_line_style_50, R.id.calc_edit_line_style_57, R.id.calc_edit_line_style_58, R.id.calc_edit_line_style_66 }));
    // Slot 78 holds the border style depth content. Slot 77 holds the gallery row in the main list
    // that opens it.
    popup.itemIds[78] = depthContent.getId();
    // Preselects the second entry of borderStyleIcons in the gallery.
    itemList.setValue(R.id.calc_edit_line_style_menu, Integer.valueOf(R.drawable.calc_edit_editor_drawable_03a1));
    depthContent.addListener(new FormatPopupController$2(popup));
    // This is the same controller call that setItemState exposes, made here with type 1 and index
    // 56 once the border style gallery and its depth content exist.
    popup.updateListValue(1, 56);
    buttonGroup = new GroupButtonGroup(popup.activity, 6, false, R.drawable.calc_edit_format_popup_drawable_0390);
    // These eight border buttons all pass -1 as row id. Only the row as a whole is recorded, in
    // slot 84.
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0393, R.id.calc_edit_border, -1, popup.resources.getString(R.string.calc_edit_no_border_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_038d, R.id.calc_edit_border_02ad, -1, popup.resources.getString(R.string.calc_edit_all_borders_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0391, R.id.calc_edit_border_02af, -1, popup.resources.getString(R.string.calc_edit_outside_borders_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0394, R.id.calc_edit_border_02ae, -1, popup.resources.getString(R.string.calc_edit_inside_borders_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_03a4, R.id.calc_edit_border_02ac, -1, popup.resources.getString(R.string.calc_edit_bottom_border_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0392, R.id.calc_edit_border_02aa, -1, popup.resources.getString(R.string.calc_edit_right_border_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_0395, R.id.calc_edit_border_02ab, -1, popup.resources.getString(R.string.calc_edit_top_border_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_038e, R.id.calc_edit_border_02a9, -1, popup.resources.getString(R.string.calc_edit_left_border_label)));
    popup.itemIds[84] = itemList.addItem("border", buttonGroup);
    // The cell tab's listener receives indentContent directly, as the font tab's listener receives
    // fontSizeContent.
    itemList.addListener(new FormatPopupController$3(popup, indentContent));

    // data tab
    popupManager = popup.popupManager;
    itemList = popup.mainPanel;
    // The data section is added as a container with a title rather than as a tab. Its content is
    // kept in rightTabContent, the same object updateForSelection uses to toggle tabs
    // R.id.calc_edit_format_tab_033f and R.id.calc_edit_format_tab_0355 for pictures.
    ContainerTitleItem containerTitle = new ContainerTitleItem(popup.activity, popup.resources.getString(R.string.calc_edit_popup_title_sheet), R.drawable.calc_edit_format_popup_drawable_0491, R.id.calc_edit_data_input);
    popup.rightTabContent = new ContainerItem(popup.activity);
    // Slot 2 stores the container's id. Slots 0 and 1 hold the two tabs added earlier, and slot 3
    // holds the insert container.
    popup.itemIds[2] = itemList.addContainer(containerTitle, popup.rightTabContent);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_data_title_sort), R.drawable.calc_edit_format_popup_drawable_04e6);
    buttonGroup = new GroupButtonGroup(popup.activity, 4, false, -1);
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_04e9, R.id.calc_edit_sort_a_to_z, -1, popup.resources.getString(R.string.calc_edit_sort_a_to_z_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_04ea, R.id.calc_edit_sort_z_to_a, -1, popup.resources.getString(R.string.calc_edit_sort_z_to_a_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_04e7, R.id.calc_edit_sort_left_to_right_a_to_z, -1, popup.resources.getString(R.string.calc_edit_sort_left_to_right_a_to_z_label)));
    buttonGroup.add(new GroupButtonItem(popup.activity, R.drawable.calc_edit_format_popup_drawable_04e8, R.id.calc_edit_sort_left_to_right_z_to_a, -1, popup.resources.getString(R.string.calc_edit_sort_left_to_right_z_to_a_label)));
    popup.itemIds[118] = itemList.addItem("sort", buttonGroup);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_auto_filter_06fa), R.drawable.calc_edit_format_popup_drawable_038c);
    // Auto filter and Show all use the TextItem form that takes a trailing byte 0. Show all, with
    // id R.id.calc_edit_clear_filter, is disabled right after it is added.
    popup.itemIds[123] = itemList.addItem("Auto filter", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_auto_filter_06fa), false, R.id.calc_edit_auto_filter, popup.resources.getString(R.string.calc_edit_auto_filter_06fa), (byte) 0));
    popup.itemIds[124] = itemList.addItem("Show all", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_show_all), false, R.id.calc_edit_clear_filter, popup.resources.getString(R.string.calc_edit_show_all), (byte) 0));
    // Show all starts disabled. Nothing else in this class re-enables it, except the generic
    // setItemEnabled by id.
    itemList.setEnabled(R.id.calc_edit_clear_filter, false);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_data_title_merge), R.drawable.calc_edit_format_popup_drawable_04e4);
    popup.itemIds[126] = itemList.addItem("Merge cells", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_merge_cells_0689), false, R.id.calc_edit_merge_cells, popup.resources.getString(R.string.calc_edit_merge_cells_0689)));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_data_title_wrap), R.drawable.calc_edit_format_popup_drawable_038b);
    popup.itemIds[125] = itemList.addItem("Wrap text", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_wrap_text_06c8), false, R.id.calc_edit_wrap_text, popup.resources.getString(R.string.calc_edit_wrap_text_06c8)));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_data_title_fill), R.drawable.calc_edit_format_popup_drawable_04e3);
    popup.itemIds[127] = itemList.addItem("Fill", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_fill_series_label), false, R.id.calc_edit_fill_series, popup.resources.getString(R.string.calc_edit_fill_series_label)));
    itemList.addContainerTab(popup.resources.getString(R.string.calc_edit_popup_tab_protection), R.drawable.calc_edit_format_popup_drawable_04e5, R.id.calc_edit_format_tab_02ed);
    // The label depends on the formula bar state. When getFormulaBarState() is non-null and
    // isRulesActive() is true, the unprotect title is used; when the state is null or inactive,
    // the protect label is used. setItemLabel can replace the text later.
    String protectLabel;
    if ((popup.activity.getFormulaBarState() != null) && (popup.activity.getFormulaBarState().isRulesActive()))
      protectLabel = popup.resources.getString(R.string.calc_edit_unprotect_sheet_title);
    else
      protectLabel = popup.resources.getString(R.string.calc_edit_protect_sheet_label);
    popup.itemIds[131] = itemList.addItem("Protect sheet", new TextItem(popup.activity, protectLabel, true, R.id.menu_protectsheet, protectLabel));
    depthContent = popupManager.createDepthContent();
    // Among the depth contents built in this method, only this protection one is given a
    // background colour, read from R.color.calc_edit_format_depth_background.
    depthContent.backgroundColor = popup.resources.getColor(R.color.calc_edit_format_depth_background);
    depthContent.addRow();
    // Slots 133 to 148 hold the protection items in the order they are added. Apart from the
    // ColumnItem, every item passes -1 as its action id.
    popup.itemIds[133] = depthContent.addItem("protection", new ColumnItem(popup.activity, R.string.calc_edit_protect_sheet_label, R.id.calc_edit_formula_audit));
    depthContent.addRow();
    popup.itemIds[134] = depthContent.addItem("protection", new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_protect_locked_cells), -1));
    depthContent.addRow();
    popup.itemIds[135] = depthContent.addItem("protection", new ProtectionItem(popup.activity, popup.resources.getString(R.string.calc_edit_protection_password), -1));
    popup.itemIds[136] = depthContent.addItem("protection", new CalcProtectionItem(popup.activity, -1));
    depthContent.addRow();
    popup.itemIds[137] = depthContent.addItem("protection", new ProtectionItem(popup.activity, popup.resources.getString(R.string.calc_edit_protection_allow), -1));
    // No further addRow follows, so all eleven of these CheckItems join the row that holds the
    // allow ProtectionItem. Each gets weight 1; the locked-cells CheckItem, which has its own row,
    // keeps its default weight.
    CheckItem checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_select_locked_cells), -1);
    checkItem.weight = 1;
    popup.itemIds[138] = depthContent.addItem("locked cells", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_select_unlocked_cells), -1);
    checkItem.weight = 1;
    popup.itemIds[139] = depthContent.addItem("unlocked cells", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_format_cells), -1);
    checkItem.weight = 1;
    popup.itemIds[140] = depthContent.addItem("cell formatting", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_format_columns), -1);
    checkItem.weight = 1;
    popup.itemIds[141] = depthContent.addItem("format column", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_format_rows), -1);
    checkItem.weight = 1;
    popup.itemIds[142] = depthContent.addItem("format row", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_insert_columns), -1);
    checkItem.weight = 1;
    popup.itemIds[143] = depthContent.addItem("insert column", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_insert_rows), -1);
    checkItem.weight = 1;
    popup.itemIds[144] = depthContent.addItem("insert row", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_delete_columns), -1);
    checkItem.weight = 1;
    popup.itemIds[145] = depthContent.addItem("delete column", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_delete_rows), -1);
    checkItem.weight = 1;
    popup.itemIds[146] = depthContent.addItem("delete row", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_sort), -1);
    checkItem.weight = 1;
    popup.itemIds[147] = depthContent.addItem("sort", checkItem);
    checkItem = new CheckItem(popup.activity, popup.resources.getString(R.string.calc_edit_allow_edit_objects), -1);
    checkItem.weight = 1;
    popup.itemIds[148] = depthContent.addItem("edit object", checkItem);
    popup.itemIds[132] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$13(popup));
    // The protection container tab R.id.calc_edit_format_tab_02ed starts hidden.
    popup.setTabVisibility(popup.rightTabContent, R.id.calc_edit_format_tab_02ed, View.GONE);
    itemList.addListener(new FormatPopupController$14(popup));

    // insert tab
    popupManager = popup.popupManager;
    // The insert section is added through subPanel. Because the constructor points subPanel at the
    // same list as mainPanel, this container lands in that list too.
    itemList = popup.subPanel;
    // The container is bound to R.id.calc_edit_grid_mode. updateMode mode 2 enables and shows it,
    // mode 4 disables and hides it, and updateItem resolves this id through subPanel.
    containerTitle = new ContainerTitleItem(popup.activity, popup.resources.getString(R.string.gallery_button_replace_description), R.drawable.calc_edit_format_popup_drawable_0487, R.id.calc_edit_grid_mode);
    popup.subTabs = new ContainerItem(popup.activity);
    popup.itemIds[3] = itemList.addContainer(containerTitle, popup.subTabs);
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_text_box), R.drawable.calc_edit_format_popup_drawable_04dd);
    // The text box row and the free draw row carry their own action ids
    // (R.id.calc_edit_insert_text_box and R.id.calc_edit_free_draw), are added with a null key and
    // have no depth content or slot.
    itemList.addItem(null, new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_popup_title_text_box), false, R.id.calc_edit_insert_text_box, popup.resources.getString(R.string.calc_edit_popup_title_text_box)));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_shape), R.drawable.calc_edit_format_popup_drawable_04b5);
    // The Shape row passes -1 as its action id. Its depth content (slot 155) holds a grid built
    // from GridItemFactory.getShapeTypes(), stored in slot 156.
    popup.itemIds[153] = itemList.addItem(null, new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_popup_title_shape), true, -1, popup.resources.getString(R.string.calc_edit_popup_title_shape)));
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    popup.itemIds[156] = depthContent.addItem("shape object list", new PopupItem(popup.activity, GridItemFactory.getShapeTypes(), 4, R.id.calc_edit_shape_style));
    popup.itemIds[155] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$15(popup));
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_chart), R.drawable.calc_edit_format_popup_drawable_04b9);
    // The Chart row and its gallery share action id R.id.show_action_insert_chart. The gallery
    // lists ChartTypeUtils.getChartTypes(); the row is in slot 149, the depth content in 150 and
    // the gallery in 151.
    popup.itemIds[149] = itemList.addItem(null, new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_popup_title_chart), true, R.id.show_action_insert_chart, popup.resources.getString(R.string.calc_edit_popup_title_chart)));
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    popup.itemIds[151] = depthContent.addItem("chart list", new ChartGalleryItem(popup.activity, ChartTypeUtils.getChartTypes(), 3, R.id.show_action_insert_chart));
    popup.itemIds[150] = depthContent.getId();
    depthContent.addListener(new FormatPopupController$16(popup));
    // The value addTitle returns is kept in i and handed to this tab's list listener. This is the
    // only title whose return value is used.
    int i = itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_picture), R.drawable.calc_edit_format_popup_drawable_04c3);
    popup.itemIds[160] = itemList.addItem("from gallery insert item", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_popup_title_picture), true, -1, popup.resources.getString(R.string.calc_edit_popup_title_picture)));
    depthContent = popupManager.createDepthContent();
    depthContent.addRow();
    // The gallery is stored in selectedGalleryItem so that tryCloseGallery can later check its
    // view and mode. Its depth content id goes into slot 161 after the listener is attached, the
    // reverse of the order used elsewhere in this method.
    popup.selectedGalleryItem = new ItemBuilder(popup.activity).setColumns(4).setItemId(R.id.calc_edit_shape_delete).setActionId(R.id.SHEET_INSERT_LINKED_PICTURE_GALLERY_IMPORT).setMultiActionId(R.id.calc_edit_shape_arrange).build();
    depthContent.addItem(null, popup.selectedGalleryItem);
    depthContent.addListener(new FormatPopupController$17(popup));
    popup.itemIds[161] = depthContent.getId();
    itemList.addTitle(popup.resources.getString(R.string.calc_edit_popup_title_free_draw), R.drawable.calc_edit_format_popup_drawable_04c2);
    itemList.addItem(null, new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_popup_title_free_draw), false, R.id.calc_edit_free_draw, popup.resources.getString(R.string.calc_edit_popup_title_free_draw)));
    // updateForSelection hides container tab R.id.calc_edit_popup_tab_0358 whenever shapes are selected.
    itemList.addContainerTab(popup.resources.getString(R.string.calc_edit_insert_comment_label), R.drawable.calc_edit_format_popup_drawable_04c4, R.id.calc_edit_popup_tab_0358);
    popup.itemIds[157] = itemList.addItem("insert comment", new TextItem(popup.activity, popup.resources.getString(R.string.calc_edit_insert_comment_label), false, R.id.calc_edit_insert_comment, popup.resources.getString(R.string.calc_edit_insert_comment_label)));
    itemList.addListener(new FormatPopupController$18(popup, i));

    // The format and chart tabs are built only after every list above is filled.
    popup.buildFormatTabs();
    popup.buildChartTabs();
    // activeIndex is set to the main list's id.
    popup.activeIndex = popup.mainPanel.getId();
    // The controller's CalcPopupListener starts listening to the main list only after all content
    // exists, so the listener is not called while the tabs are being added.
    popup.mainPanel.addListener(popup.cellSelector);
    if (BuildFlags.isMeasureEnabled())
      MeasureLog.log("INIT_OPEN", CalcEditorActivity.class.getName() + ".initSPopupContent-end");
    // Set last. setItemValue, setItemEnabled, updateMode and updateItem skip their work while this
    // flag is false, so they never act on a half-built popup.
    popup.enabled = true;
  }

  /**
   * Requires initSPopupContent to have run. A showing popup is always hidden first, so a mode
   * without a case, such as 0, only hides it. Mode 2 opens the insert container, mode 4 reopens a
   * tab based on tabType, and mode 8 opens the function wizard in extraPanel.
   */
  public final void updateMode(int mode)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.enabled)
    {
      // The check uses isShowing followed by hide. The facade's own hide method calls dismiss
      // instead.
      if (popup.popupManager.isShowing())
        popup.popupManager.hide();
      switch (mode)
      {
      case 2:
        popup.subPanel.setEnabled(R.id.calc_edit_grid_mode, true);
        popup.subPanel.setVisibility(R.id.calc_edit_grid_mode, View.VISIBLE);
        // The container must be enabled and visible before showSubPanel opens it with tabType 2
        // and the container's item id.
        popup.showSubPanel(2, popup.subPanel.getItem(R.id.calc_edit_grid_mode).getId(), true);
        break;
      case 4:
        // Mode 4 is the reverse of mode 2: the insert container is disabled and removed from
        // layout before a tab is chosen from tabType.
        popup.subPanel.setEnabled(R.id.calc_edit_grid_mode, false);
        popup.subPanel.setVisibility(R.id.calc_edit_grid_mode, View.GONE);
        // tabType 4, 32 and 128 are the values updateForSelection passes to showSubPanel for
        // chart, shape and picture selections. 64 always opens R.id.calc_edit_cell_menu, and any other tabType
        // opens nothing.
        switch (popup.tabType)
        {
        case 4:
        {
          // Both item ids are read before either enabled check, so both
          // R.id.show_menu_chart_single and R.id.show_menu_chart must have items in mainPanel even
          // when only one is opened. For example, with the single-chart tab disabled and the chart
          // tab enabled, j is opened.
          int i = popup.mainPanel.getItem(R.id.show_menu_chart_single).getId();
          int j = popup.mainPanel.getItem(R.id.show_menu_chart).getId();
          if (popup.mainPanel.isEnabled(R.id.show_menu_chart_single))
          {
            popup.showSubPanel(popup.tabType, i, true);
            break;
          }
          if (popup.mainPanel.isEnabled(R.id.show_menu_chart))
            popup.showSubPanel(popup.tabType, j, true);
          break;
        }
        case 32:
          if (popup.mainPanel.isEnabled(R.id.calc_edit_cell_menu))
          {
            popup.showSubPanel(popup.tabType, popup.mainPanel.getItem(R.id.calc_edit_cell_menu).getId(), true);
            break;
          }
          // If the text tab is disabled, the shape tab R.id.calc_edit_format_tab is opened instead.
          popup.showSubPanel(popup.tabType, popup.mainPanel.getItem(R.id.calc_edit_format_tab).getId(), true);
          break;
        case 64:
          popup.showSubPanel(popup.tabType, popup.mainPanel.getItem(R.id.calc_edit_cell_menu).getId(), true);
          break;
        case 128:
          popup.showSubPanel(popup.tabType, popup.mainPanel.getItem(R.id.calc_edit_data_menu).getId(), true);
          break;
        default:
          break;
        }
        break;
      case 8:
      {
        // Focus is sampled before the panel is refreshed and shown, so the flag passed to
        // setPendingApply reflects the formula field at the moment the mode changed.
        boolean formulaFocused = popup.activity.getFormulaEditText().hasFocus();
        // The wizard panel is created on the first mode 8 call and reused afterwards. onResume
        // only calls requestSearchFocus once this field is non-null.
        if (popup.viewCallback == null)
          popup.viewCallback = new FunctionWizardPanel(popup.activity, popup.extraPanel);
        popup.viewCallback.refresh();
        popup.viewCallback.setPendingApply(formulaFocused);
        // Unlike modes 2 and 4, the wizard does not go through showSubPanel. The extra list is
        // shown directly with -1 as its item id.
        popup.popupManager.show(popup.extraPanel, -1);
        break;
      }
      default:
        break;
      }
    }
  }

  /**
   * Shows an alignment just given to the selected shapes' text on the alignment buttons: 8388608,
   * 16777216 and 33554432 are left, centre and right; 0, 524288 and 1048576 top, middle and
   * bottom. Other values change nothing.
   */
  public final void updateAlignment(int alignment)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.isActive())
    {
      // The code tests ranges, not exact values. Anything from 8388608 up goes to
      // updateHorizontalAlignment, any other non-negative value goes to updateBorderStyle, and
      // negative values are ignored. For example, 1048576 reaches updateBorderStyle and 16777216
      // reaches updateHorizontalAlignment. applyFlags, below, accepts only six exact values.
      if (alignment >= 8388608)
        FormatPopupController.updateHorizontalAlignment(popup.mainPanel, alignment);
      else if (alignment >= 0)
        FormatPopupController.updateBorderStyle(popup.mainPanel, alignment);
    }
  }

  /**
   * Forwards to updateListValue, the same call initSPopupContent makes with 1 and 56 after
   * building the border styles.
   */
  public final void setItemState(int type, int index)
  {
    this.editorPopup.updateListValue(type, index);
  }

  /**
   * Passes row, column and refreshAll to refreshCellFormat. updateForSelection makes the same call
   * for the active cell, with refreshAll true, when no shape is selected.
   */
  public final void setItemVisible(int row, int column, boolean refreshAll)
  {
    this.editorPopup.refreshCellFormat(row, column, refreshAll);
  }

  /**
   * The tab id and saved bundle go to updateForTab unchanged. No enabled or active check is made
   * here.
   */
  public final void restoreState(int tabId, Bundle state)
  {
    this.editorPopup.updateForTab(tabId, state);
  }

  /** Shows the text as the label of the popup's row with the id (e.g. "Protect sheet" / "Unprotect sheet"). */
  public final void setItemLabel(int id, String text)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.mainPanel != null)
      popup.mainPanel.setItemText(id, text);
  }

  /** The view the popup list is shown in (menus opened from it drop from it). */
  public final android.view.View getAnchorView()
  {
    // Unlike setItemLabel and getPopupHeight, this does not check mainPanel for null.
    return this.editorPopup.mainPanel.getView();
  }

  /** Puts the popup list away. */
  public final void hide()
  {
    // Dismisses through the manager when one exists. updateMode instead calls hide when the
    // manager is showing.
    if (this.editorPopup.popupManager != null)
      this.editorPopup.popupManager.dismiss();
  }

  /** The height of the popup list on the screen, 0 when none is shown. */
  public final int getPopupHeight()
  {
    PopupItemList list = this.editorPopup.mainPanel;
    // Reports the view's current height only while the list is showing. For example, a hidden list
    // returns 0 even if its view was measured earlier.
    return list != null && list.isShowing() ? list.getView().getHeight() : 0;
  }

  /** Shows the context menu for the action, at the point the context gives. */
  public final void show(int actionId, ActionContext args)
  {
    // Uses the context menu, not the format popup. setAction makes exactly the same showMenu call
    // with the same arguments.
    this.mainPanel.showMenu(actionId, args);
  }

  /** Takes the context menu off the screen. */
  public final void dismiss()
  {
    this.mainPanel.dismiss();
  }

  /**
   * Identical to show: the action id and context go to the context menu's showMenu.
   */
  public final void setAction(int actionId, ActionContext args)
  {
    this.mainPanel.showMenu(actionId, args);
  }

  public final void setItemValue(int id, Object value)
  {
    FormatPopupController popup = this.editorPopup;
    // While initSPopupContent has not finished, enabled is false and the value is dropped rather
    // than kept for later.
    if (popup.enabled)
      popup.mainPanel.setValue(id, value);
  }

  public final void setItemEnabled(int id, boolean enabled)
  {
    FormatPopupController popup = this.editorPopup;
    // Enabling by id is ignored until initSPopupContent has set the enabled flag.
    if (popup.enabled)
      popup.mainPanel.setEnabled(id, enabled);
  }

  public final void setChart(ChartModel chart)
  {
    // The controller's row field is passed as the first argument. isChecked passes the same field
    // to getDepthContent as a depth content id.
    this.editorPopup.refreshChartContent(this.editorPopup.row, chart);
  }

  /**
   * There are three paths. Pictures lead to showSubPanel with 128, charts with 4, and other shapes
   * with 32; these are the three tabType values updateMode mode 4 switches on. With no shapes, a
   * null container, or an inactive controller, the method refreshes the active cell's format
   * instead.
   */
  public final void updateForSelection(ShapeContainer shapes)
  {
    FormatPopupController popup = this.editorPopup;
    // All three conditions must hold for the shape path. An inactive controller also falls to the
    // cell refresh at the end, not just an empty selection.
    if ((popup.isActive()) && (shapes != null) && (shapes.getCount() != 0))
    {
      // Only the first shape decides the kind-specific checks below: line, arc, text box and the
      // chart cast. The other shapes count only through shapeCount, canRotate and the
      // CalcSelectionState flags.
      IShape shape = shapes.getShape(0);
      FormatPopupController.setSubTabVisibility(popup.subPanel, popup.subTabs, R.id.calc_edit_popup_tab_0358, View.GONE);
      popup.mainPanel.setEnabled(R.id.calc_edit_data_input, false);
      popup.mainPanel.setEnabled(R.id.calc_edit_format_cells, false);
      // The singleton is read for the picture, chart, text, line and fill flags, so it must
      // already describe this selection when this method runs.
      CalcSelectionState selectionState = CalcSelectionState.getInstance();
      boolean isPicture = selectionState.hasImages;
      int shapeCount = shapes.getCount();
      boolean canRotate = false;
      // isRotateOK is ORed over every shape, so a single rotatable shape is enough. For example,
      // three shapes where only the second can rotate give true.
      for (int n = 0; n < shapeCount; n++)
        canRotate |= shapes.getShape(n).isRotateOK();
      // If the first shape is null, only the tab changes made above this check apply, and no sub
      // panel is shown.
      if (shape != null)
      {
        popup.mainPanel.setEnabled(R.id.calc_edit_cell_menu, false);
        popup.mainPanel.setEnabled(R.id.calc_edit_format_cells, false);
        popup.mainPanel.setEnabled(R.id.calc_edit_data_input, false);
        // The picture test comes before the chart test, so a selection flagged with both images
        // and charts takes the picture path.
        if (isPicture)
        {
          popup.mainPanel.setEnabled(R.id.calc_edit_format_tab, false);
          popup.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
          popup.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
          popup.mainPanel.setEnabled(R.id.show_menu_chart, false);
          popup.mainPanel.setEnabled(R.id.calc_edit_data_menu, true);
          // Both picture tabs live in rightTabContent. The rotate tab follows canRotate, and the
          // second tab needs more than two shapes: 3 shows it, 2 hides it.
          popup.setTabVisibility(popup.rightTabContent, R.id.calc_edit_format_tab_033f, canRotate ? View.VISIBLE : View.GONE);
          popup.setTabVisibility(popup.rightTabContent, R.id.calc_edit_format_tab_0355, shapeCount > 2 ? View.VISIBLE : View.GONE);
          popup.cellSelector.currentTab = R.id.calc_edit_data_menu;
          popup.popupManager.setTabSelected(R.id.calc_edit_data_menu, true);
          // The last argument is true only when the main list is showing and is also expanded or
          // docked. A hidden list gives false. The chart and shape paths pass the same expression.
          popup.showSubPanel(128, -1, popup.mainPanel.isShowing() && (popup.mainPanel.isExpanded() || popup.mainPanel.isDocked()));
        }
        else if (selectionState.hasCharts)
        {
          // For charts, the shape format, arrange and picture tabs are disabled and the
          // multi-chart tab is always enabled. The single-chart tab depends on the count below.
          popup.mainPanel.setEnabled(R.id.calc_edit_format_tab, false);
          popup.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
          popup.mainPanel.setEnabled(R.id.calc_edit_data_menu, false);
          popup.mainPanel.setEnabled(R.id.show_menu_chart, true);
          // With more than one chart selected, the single-chart tab R.id.show_menu_chart_single is disabled and
          // R.id.show_menu_chart becomes the current tab.
          if (shapeCount > 1)
          {
            popup.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
            popup.cellSelector.currentTab = R.id.show_menu_chart;
          }
          else
          {
            popup.mainPanel.setEnabled(R.id.show_menu_chart_single, true);
            popup.cellSelector.currentTab = R.id.show_menu_chart_single;
          }
          // The cast requires a single non-group shape under hasCharts to be a CVHostControlShape.
          // A GroupShape goes to the else branch and is never cast.
          if ((shapes.getCount() == 1) && (!(shape instanceof GroupShape)))
          {
            ChartModel chart = ((CVHostControlShape) shape).getChart();
            // The byte type drives both the axis tab visibility below and whether the insert
            // action is enabled.
            byte chartType = ChartDocUtil.getChartType(chart);
            popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0343, View.VISIBLE);
            popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0344, View.VISIBLE);
            popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0345, View.VISIBLE);
            int i;
            // Chart types 20 through 25 set i, and types 37 and 38 set j. Either flag hides axis
            // tab R.id.calc_edit_format_tab_0346, and every other type shows it. The three axis tabs before this
            // switch are always shown for a single chart.
            switch (chartType)
            {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
              i = 1;
              break;
            default:
              i = 0;
              break;
            }
            if (i == 0)
            {
              int j;
              switch (chartType)
              {
              case 37:
              case 38:
                j = 1;
                break;
              default:
                j = 0;
                break;
              }
              if (j == 0)
                popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0346, View.VISIBLE);
              else
                popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0346, View.GONE);
            }
            else
            {
              popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0346, View.GONE);
            }
            // R.id.show_action_calc_chart_insert is enabled only for chart types that ChartTypeUtils.isSupported accepts.
            if (ChartTypeUtils.isSupported(chartType))
              popup.mainPanel.setEnabled(R.id.show_action_calc_chart_insert, true);
            else
              popup.mainPanel.setEnabled(R.id.show_action_calc_chart_insert, false);
            // Chart content is refreshed with the controller's row field, as setChart does, and
            // only for the single-chart case.
            popup.refreshChartContent(popup.row, chart);
            // For a single chart, both multi-selection chart tabs are hidden. The else branch
            // shows R.id.calc_edit_format_tab_0356 instead.
            popup.setTabVisibility(popup.chartTabContent, R.id.calc_edit_format_tab_0356, View.GONE);
            popup.setTabVisibility(popup.chartTabContent, R.id.calc_edit_format_tab_0357, View.GONE);
          }
          else
          {
            // Group or multi-shape chart selections disable R.id.show_menu_chart_single and show R.id.calc_edit_format_tab_0356.
            // R.id.calc_edit_format_tab_0357 is shown only for three or more shapes; otherwise it keeps whatever
            // visibility it already had.
            popup.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
            popup.setTabVisibility(popup.chartAxisTabContent, R.id.calc_edit_format_tab_0346, View.GONE);
            popup.setTabVisibility(popup.chartTabContent, R.id.calc_edit_format_tab_0356, View.VISIBLE);
            if (shapeCount > 2)
              popup.setTabVisibility(popup.chartTabContent, R.id.calc_edit_format_tab_0357, View.VISIBLE);
          }
          popup.showSubPanel(4, -1, popup.mainPanel.isShowing() && (popup.mainPanel.isExpanded() || popup.mainPanel.isDocked()));
        }
        else
        {
          // Line, arc, freeform and text box come from the first shape's type. isConnector is read
          // from the selection state flag hasConnectors rather than from the shape.
          boolean isLine = shape.getShapeType() == PresetPath.LINE;
          boolean isConnector = selectionState.hasConnectors;
          boolean isArc = shape.getShapeType() == PresetPath.ARC;
          boolean isFreeform = shape.getShapeType() == 0;
          boolean isTextBox = shape.getShapeType() == PresetPath.TEXT_BOX;
          popup.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
          popup.mainPanel.setEnabled(R.id.show_menu_chart, false);
          popup.mainPanel.setEnabled(R.id.calc_edit_format_tab, true);
          popup.mainPanel.setEnabled(R.id.calc_edit_data_menu, false);
          // A text box disables the arrange tab. Every other shape type enables it.
          if (isTextBox)
            popup.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
          else
            popup.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, true);
          // R.id.calc_edit_format_tab_0352 is hidden for a single shape and shown for two or more. R.id.calc_edit_format_tab_0353 needs
          // three or more.
          popup.setTabVisibility(popup.secondTabContent, R.id.calc_edit_format_tab_0352, shapeCount == 1 ? View.GONE : View.VISIBLE);
          popup.setTabVisibility(popup.secondTabContent, R.id.calc_edit_format_tab_0353, shapeCount > 2 ? View.VISIBLE : View.GONE);
          // R.id.calc_edit_format_tab_0340 is shown only when the shape is none of line, connector or text box.
          // R.id.calc_edit_format_tab_0341 is shown only for a line that is not a connector.
          popup.setTabVisibility(popup.colorTabContent, R.id.calc_edit_format_tab_0340, !isLine && !isConnector && !isTextBox ? View.VISIBLE : View.GONE);
          popup.setTabVisibility(popup.colorTabContent, R.id.calc_edit_format_tab_0341, isLine && !isConnector ? View.VISIBLE : View.GONE);
          // The fill colour is written to both the main list and the depth content in slot 166.
          // That slot is read without a null check, so its depth content must exist by the time a
          // shape is selected.
          popup.mainPanel.setEnabled(R.id.calc_edit_shape_fill_color, selectionState.fillsEnabled);
          popup.mainPanel.setValue(R.id.calc_edit_shape_fill_color, selectionState.fillColor);
          popup.popupManager.getDepthContent(popup.itemIds[166]).setItemValue(R.id.calc_edit_shape_fill_color, selectionState.fillColor);
          // R.id.calc_edit_format_tab is the default current tab for shapes. When the shape has text, the branch
          // below replaces it with R.id.calc_edit_cell_menu.
          popup.cellSelector.currentTab = R.id.calc_edit_format_tab;
          if (selectionState.hasTextShapes)
          {
            popup.mainPanel.setEnabled(R.id.calc_edit_cell_menu, true);
            popup.cellSelector.currentTab = R.id.calc_edit_cell_menu;
            popup.mainPanel.setValue(R.id.calc_edit_font_name, selectionState.fontName);
            popup.mainPanel.setEnabled(R.id.calc_edit_font_shrink, selectionState.canDecreaseFontSize);
            popup.mainPanel.setEnabled(R.id.calc_edit_font_grow, selectionState.canIncreaseFontSize);
            popup.mainPanel.setValue(R.id.calc_edit_font_size, selectionState.fontSizeLabel);
            popup.popupManager.getDepthContent(popup.itemIds[10]).setItemValue(R.id.calc_edit_font_size, selectionState.fontSizeLabel);
            popup.mainPanel.setValue(R.id.calc_edit_bold, selectionState.bold);
            popup.mainPanel.setValue(R.id.calc_edit_italic, selectionState.italic);
            // The buttons as the editor registers their actions: superscript, subscript,
            // underline, strikeout.
            popup.mainPanel.setValue(R.id.calc_edit_superscript, selectionState.superscript);
            popup.mainPanel.setValue(R.id.calc_edit_subscript, selectionState.subscript);
            popup.mainPanel.setValue(R.id.calc_edit_underline, selectionState.underline);
            popup.mainPanel.setValue(R.id.calc_edit_strikethrough, selectionState.strikethrough);
            popup.mainPanel.setValue(R.id.calc_edit_font_color, selectionState.fontColor);
            popup.mainPanel.setValue(R.id.calc_edit_align_left, selectionState.alignLeft);
            popup.mainPanel.setValue(R.id.calc_edit_align_center, selectionState.alignCenter);
            popup.mainPanel.setValue(R.id.calc_edit_align_right, selectionState.alignRight);
            popup.mainPanel.setValue(R.id.calc_edit_align_top, selectionState.alignTop);
            popup.mainPanel.setValue(R.id.calc_edit_align_bottom, selectionState.alignBottom);
            popup.mainPanel.setValue(R.id.calc_edit_align_middle, selectionState.alignMiddle);
          }
          else
          {
            popup.mainPanel.setEnabled(R.id.calc_edit_cell_menu, false);
          }
          // hasLine decides between filling the line controls from the selection and resetting
          // them to fixed defaults.
          if (selectionState.hasLine)
          {
            // An arrowStyleId of -1 hides the arrow tab and leaves the arrow depth content
            // unchanged.
            if (selectionState.arrowStyleId != -1)
            {
              // The arrow tab R.id.calc_edit_format_tab_0342 is shown only when the shape has an arrow and is not a
              // line, arc or freeform. The arrow depth content is updated in both cases when it
              // exists.
              if (!isLine && !isArc && !isFreeform)
              {
                popup.setTabVisibility(popup.colorTabContent, R.id.calc_edit_format_tab_0342, View.VISIBLE);
                popup.mainPanel.setEnabled(R.id.calc_edit_fill_color, selectionState.linesEnabled);
                popup.mainPanel.setValue(R.id.calc_edit_fill_color, Integer.valueOf(FormatPopupController.getItemIconRes(selectionState)));
              }
              else
              {
                popup.setTabVisibility(popup.colorTabContent, R.id.calc_edit_format_tab_0342, View.GONE);
              }
              // Slot 178 is null-checked before use. Slots 172 and 169 below are not, so the line
              // colour and line weight depth contents must exist whenever a line is selected.
              DepthContent depthContent = popup.popupManager.getDepthContent(popup.itemIds[178]);
              if (depthContent != null)
                depthContent.setItemValue(R.id.calc_edit_fill_color, Integer.valueOf(FormatPopupController.getItemIconRes(selectionState)));
            }
            else
            {
              popup.setTabVisibility(popup.colorTabContent, R.id.calc_edit_format_tab_0342, View.GONE);
            }
            // The line colour item is always enabled for lines. The weight stepper and the dash
            // item follow linesEnabled or the canDecrease and canIncrease flags instead.
            popup.mainPanel.setEnabled(R.id.calc_edit_shape_line_color, true);
            popup.mainPanel.setEnabled(R.id.calc_edit_text_orientation, selectionState.linesEnabled);
            popup.mainPanel.setValue(R.id.calc_edit_shape_line_color, selectionState.lineColor);
            popup.popupManager.getDepthContent(popup.itemIds[172]).setItemValue(R.id.calc_edit_shape_line_color, selectionState.lineColor);
            popup.mainPanel.setValue(R.id.calc_edit_text_orientation, selectionState.lineWeightLabel);
            popup.popupManager.getDepthContent(popup.itemIds[169]).setItemValue(R.id.calc_edit_text_orientation, selectionState.lineWeightLabel);
            popup.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02ce, selectionState.canDecreaseLineWeight);
            popup.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02cf, selectionState.canIncreaseLineWeight);
            popup.mainPanel.setEnabled(R.id.calc_edit_font_color_0, selectionState.linesEnabled);
            // map the dash style id to its icon
            int i;
            if (selectionState.lineStyleId == R.id.calc_edit_font_color_0_02d2)
              i = R.drawable.show_line_dash_0;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_1)
              i = R.drawable.show_line_dash_2;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_2)
              i = R.drawable.show_line_dash_2_round;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_3)
              i = R.drawable.show_line_dash_6;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_4)
              i = R.drawable.show_line_dash_8;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_5)
              i = R.drawable.show_line_dash_7;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_6)
              i = R.drawable.show_line_dash_9;
            else if (selectionState.lineStyleId == R.id.calc_edit_font_color_7)
              i = R.drawable.show_line_dash_10;
            else
              i = -1;
            // A -1 result is passed as null rather than as an icon id, to both the main list and,
            // if present, the depth content in slot 175.
            popup.mainPanel.setValue(R.id.calc_edit_font_color_0, i == -1 ? null : Integer.valueOf(i));
            DepthContent depthContent = popup.popupManager.getDepthContent(popup.itemIds[175]);
            if (depthContent != null)
              depthContent.setItemValue(R.id.calc_edit_font_color_0, i == -1 ? null : Integer.valueOf(i));
          }
          else
          {
            popup.mainPanel.setEnabled(R.id.calc_edit_shape_line_color, false);
            popup.mainPanel.setEnabled(R.id.calc_edit_text_orientation, false);
            popup.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02ce, false);
            popup.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02cf, false);
            popup.mainPanel.setEnabled(R.id.calc_edit_fill_color, false);
            popup.mainPanel.setEnabled(R.id.calc_edit_font_color_0, false);
            // With no line, the controls are disabled and reset to fixed defaults: colour 0, width
            // 1, the dash icon used for dash id R.id.calc_edit_font_color_0_02d2, and arrow icon R.drawable.show_line_ends_0_0.
            popup.mainPanel.setValue(R.id.calc_edit_shape_line_color, Integer.valueOf(0));
            popup.mainPanel.setValue(R.id.calc_edit_text_orientation, Integer.valueOf(1));
            popup.mainPanel.setValue(R.id.calc_edit_font_color_0, Integer.valueOf(R.drawable.show_line_dash_0));
            popup.mainPanel.setValue(R.id.calc_edit_fill_color, Integer.valueOf(R.drawable.show_line_ends_0_0));
          }
          // Rotation tab visibility follows canRotate, which is computed from every shape, even
          // though the other checks look only at the first shape.
          popup.setTabVisibility(popup.secondTabContent, R.id.calc_edit_format_tab_033e, canRotate ? View.VISIBLE : View.GONE);
          // 32 is the tabType that updateMode mode 4 later uses to choose between the text tab and
          // the shape format tab.
          popup.showSubPanel(32, -1, popup.mainPanel.isShowing() && (popup.mainPanel.isExpanded() || popup.mainPanel.isDocked()));
        }
      }
    }
    else
    {
      // no shape: refresh for the active cell
      CellRange activeCellRange = popup.activity.getBookView().getActiveSheet().getSelection().getActiveCellRange();
      popup.refreshCellFormat(activeCellRange.getRow(), activeCellRange.getCol(), true);
    }
  }

  /**
   * Only formatIndex is read. Values 0 to 9 select action ids R.id.calc_edit_general_format to R.id.calc_edit_text_format, for example
   * 3 selects R.id.calc_edit_accounting_format. Any other value falls back to 0. These are the same ten ids the General
   * to Text rows of the cell format list use.
   */
  public final void updateFormatActions(CalcEditorActivity activity, int formatIndex, int unused1, int unused2, int unused3)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.isActive())
    {
      // All ten actions are deselected first. The switch then selects exactly one, the default
      // branch included, so exactly one format action is selected when the method returns.
      activity.getAction(R.id.calc_edit_general_format).setSelected(false);
      activity.getAction(R.id.calc_edit_decimal_format).setSelected(false);
      activity.getAction(R.id.calc_edit_currency_format).setSelected(false);
      activity.getAction(R.id.calc_edit_accounting_format).setSelected(false);
      activity.getAction(R.id.calc_edit_date_format).setSelected(false);
      activity.getAction(R.id.calc_edit_time_format).setSelected(false);
      activity.getAction(R.id.calc_edit_percent_format).setSelected(false);
      activity.getAction(R.id.calc_edit_fraction_format).setSelected(false);
      activity.getAction(R.id.calc_edit_scientific_format).setSelected(false);
      activity.getAction(R.id.calc_edit_text_format).setSelected(false);
      switch (formatIndex)
      {
      case 0:
        // R.id.calc_edit_number_format is the id of the "Cell format" TextItem built in initSPopupContent, so its
        // label follows the chosen format.
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_general_format));
        // setFormatIndex is a static call, so the chosen format id is stored in state shared by
        // cell actions rather than in this popup.
        CellActionBase.setFormatIndex(R.id.calc_edit_general_format);
        activity.getAction(R.id.calc_edit_general_format).setSelected(true);
        break;
      case 1:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_decimal_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_decimal_format);
        activity.getAction(R.id.calc_edit_decimal_format).setSelected(true);
        break;
      case 2:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_currency_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_currency_format);
        activity.getAction(R.id.calc_edit_currency_format).setSelected(true);
        break;
      case 3:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_accounting_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_accounting_format);
        activity.getAction(R.id.calc_edit_accounting_format).setSelected(true);
        break;
      case 4:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_date_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_date_format);
        activity.getAction(R.id.calc_edit_date_format).setSelected(true);
        break;
      case 5:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_time_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_time_format);
        activity.getAction(R.id.calc_edit_time_format).setSelected(true);
        break;
      case 6:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_percent_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_percent_format);
        activity.getAction(R.id.calc_edit_percent_format).setSelected(true);
        break;
      case 7:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_fraction_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_fraction_format);
        activity.getAction(R.id.calc_edit_fraction_format).setSelected(true);
        break;
      case 8:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_scientific_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_scientific_format);
        activity.getAction(R.id.calc_edit_scientific_format).setSelected(true);
        break;
      case 9:
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_text_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_text_format);
        activity.getAction(R.id.calc_edit_text_format).setSelected(true);
        break;
      default:
        // Out-of-range input behaves like index 0. For example, formatIndex 12 sets the General
        // label, records R.id.calc_edit_general_format and selects that action.
        popup.mainPanel.setValue(R.id.calc_edit_number_format, activity.getNumberFormatLabel(R.id.calc_edit_general_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_general_format);
        activity.getAction(R.id.calc_edit_general_format).setSelected(true);
        break;
      }
    }
  }

  public final void setUpdating(boolean visible)
  {
    // Only stores the flag in the controller's visible field. No list is refreshed here.
    this.editorPopup.visible = visible;
  }

  /**
   * slot is an itemIds slot, and the depth content stored there must exist. The method
   * returns false while the controller is inactive.
   */
  public final boolean isItemSelected(int slot, int itemId, int buttonIndex)
  {
    FormatPopupController popup = this.editorPopup;
    boolean selected;
    if (!popup.isActive())
    {
      selected = false;
    }
    else
    {
      // The slot must hold an existing depth content id, and findItem must find itemId in it, or
      // the calls that follow fail on null.
      int i = popup.itemIds[slot];
      ActionItem2 item = popup.popupManager.getDepthContent(i).findItem(itemId);
      // For a GroupButtonGroup, the button at buttonIndex is tested. For any other item,
      // buttonIndex is ignored and the item itself is tested.
      selected = (item instanceof GroupButtonGroup ? ((GroupButtonGroup) item).getButton(buttonIndex) : item).isSelected();
    }
    return selected;
  }

  public final PopupManager getPopupManager()
  {
    return this.editorPopup.popupManager;
  }

  /**
   * Id R.id.calc_edit_grid_mode, the insert container title, is resolved through subPanel, and every other id
   * through mainPanel. Ids without an item are ignored.
   */
  public final void updateItem(int id)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.enabled)
    {
      PopupItemList itemList = popup.mainPanel;
      // Only the insert container id is looked up in subPanel. Every other id is looked up in
      // mainPanel, which the constructor made the same list.
      if (id == R.id.calc_edit_grid_mode)
        itemList = popup.subPanel;
      ActionItem2 item = itemList.getItem(id);
      if (item != null)
        popup.popupManager.show(itemList, item.getId());
    }
  }

  public final boolean isItemEnabled(int panel, int id)
  {
    FormatPopupController popup = this.editorPopup;
    boolean available;
    // Panel codes 2 and 4 select subPanel and mainPanel, matching updateMode's modes 2 and 4. Any
    // other code returns false without a lookup.
    switch (panel)
    {
    case 2:
      available = popup.subPanel.isAvailable(id);
      break;
    case 4:
      available = popup.mainPanel.isAvailable(id);
      break;
    default:
      available = false;
      break;
    }
    return available;
  }

  public final int getSelectedIndex(int panel, int id)
  {
    FormatPopupController popup = this.editorPopup;
    ActionItem2 item = null;
    switch (panel)
    {
    case 2:
      item = popup.subPanel.getItem(id);
      break;
    case 4:
      item = popup.mainPanel.getItem(id);
      break;
    default:
      break;
    }
    // Only a ColorPickerItem yields a value, and its selection must be a non-null Integer to
    // unbox. Any other item, a missing id, or an unknown panel code gives -1; panel 3, for
    // example, leaves item null.
    return item instanceof ColorPickerItem ? ((Integer) ((ColorPickerItem) item).getSelected()).intValue() : -1;
  }

  public final CalcEditorContextMenu getMainPanel()
  {
    // Returns the context menu. Use getMainList for the format popup's main list.
    return this.mainPanel;
  }

  public final boolean isChecked(int id)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.isActive())
    {
      // The controller's row field is used as a depth content id. The result is false when the
      // controller is inactive, the depth content is missing, or it has no item with this id.
      DepthContent depthContent = popup.popupManager.getDepthContent(popup.row);
      if (depthContent != null)
      {
        ActionItem2 item = depthContent.findItem(id);
        if (item != null)
          return item.isSelected();
      }
    }
    return false;
  }

  public final void refreshItem(int id)
  {
    // Same as updateItem, including the enabled check and the subPanel case for
    // R.id.calc_edit_grid_mode.
    updateItem(id);
  }

  public final boolean isVisible()
  {
    // The answer comes from the controller's canShow, not from whether a list is currently on
    // screen; getPopupHeight checks that.
    return this.editorPopup.canShow();
  }

  public final void refresh()
  {
    // Commits at once on the calling thread. postUpdate makes the same commit but moves it to the
    // handler when called off the UI thread.
    this.editorPopup.commitPending();
  }

  public final void applyFlags(int flags)
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.isActive())
    {
      // Only these six exact values act. For example, 524288 reaches updateBorderStyle, while
      // 1048577 does nothing here even though updateAlignment would pass it on.
      switch (flags)
      {
      case 0:
      case 524288:
      case 1048576:
        FormatPopupController.updateBorderStyle(popup.mainPanel, flags);
        break;
      case 8388608:
      case 16777216:
      case 33554432:
        FormatPopupController.updateHorizontalAlignment(popup.mainPanel, flags);
        break;
      default:
        break;
      }
    }
  }

  public final void postUpdate()
  {
    FormatPopupController popup = this.editorPopup;
    if (popup.isActive())
    {
      // On the UI thread, pending changes are committed before this returns.
      if (popup.activity.isUiThread())
      {
        popup.commitPending();
      }
      else
      {
        // Off the UI thread, the commit is wrapped in a runnable and posted to the activity's
        // handler. Callers cannot rely on the commit having happened when this method returns.
        FormatPopupController$1 commitRunnable = new FormatPopupController$1(popup);
        popup.activity.getHandler().post(commitRunnable);
      }
    }
  }

  public final void initContent()
  {
    // Delegates to saveSelection without any active or enabled check.
    this.editorPopup.saveSelection();
  }

  public final void updateLayoutMode()
  {
    FormatPopupController popup = this.editorPopup;
    // Only modes 5 and 3 are swapped. Full screen turns 5 into 3, and leaving full screen turns 3
    // back into 5; any other mode, such as 1, is left alone. Calling again in the same state
    // changes nothing.
    if (popup.activity.fullScreener.isFullScreen())
    {
      if (popup.popupManager.getLayoutMode() == 5)
        popup.popupManager.setLayoutMode(3);
    }
    else if (popup.popupManager.getLayoutMode() == 3)
    {
      popup.popupManager.setLayoutMode(5);
    }
  }

  public final void onResume()
  {
    // The context menu is always dismissed on resume, whatever the popup's state.
    this.mainPanel.dismiss();
    FormatPopupController popup = this.editorPopup;
    // The wizard exists only after updateMode mode 8 has run. Focus is requested only if that
    // panel is also currently showing.
    if ((popup.viewCallback != null) && (popup.extraPanel != null) && (popup.extraPanel.isShowing()))
      popup.viewCallback.requestSearchFocus();
  }

  /**
   * Compact devices lose five extra items. The font tab, data container and cell format tab
   * (R.id.calc_edit_cell_menu, R.id.calc_edit_data_input, R.id.calc_edit_format_cells) are always hidden; these are the same three
   * updateForSelection disables for shapes.
   */
  public final void hideUnusedItems()
  {
    FormatPopupController popup = this.editorPopup;
    // DateFormatUtil.isTablet decides. On other devices, undo, redo and the three save entries are
    // removed from layout.
    if (!DateFormatUtil.isTablet(popup.activity))
    {
      popup.mainPanel.setVisibility(R.id.calc_edit_undo, View.GONE);
      popup.mainPanel.setVisibility(R.id.calc_edit_redo, View.GONE);
      popup.mainPanel.setVisibility(R.id.MI_SAVE, View.GONE);
      popup.mainPanel.setVisibility(R.id.BT_SAVE, View.GONE);
      popup.mainPanel.setVisibility(R.id.MI_SAVEAS, View.GONE);
    }
    popup.mainPanel.setVisibility(R.id.calc_edit_cell_menu, View.GONE);
    popup.mainPanel.setVisibility(R.id.calc_edit_data_input, View.GONE);
    popup.mainPanel.setVisibility(R.id.calc_edit_format_cells, View.GONE);
  }

  public final PopupItemList getMainList()
  {
    // The format popup's main list, not the context menu returned by getMainPanel.
    return this.editorPopup.mainPanel;
  }

  public final PopupItemList getSubList()
  {
    // As the constructor leaves it, this is the same list getMainList returns.
    return this.editorPopup.subPanel;
  }

  public final boolean tryCloseGallery()
  {
    FormatPopupController popup = this.editorPopup;
    // All three must hold: the controller is active, the gallery was built by initSPopupContent,
    // and its view exists. Otherwise the result is false.
    if ((popup.isActive()) && (popup.selectedGalleryItem != null) && (popup.selectedGalleryItem.getView() != null))
    {
      boolean shown = popup.selectedGalleryItem.getView().isShown();
      // The non-short-circuit & uses the shown flag computed just above. The reset happens, and
      // true is returned, only when the gallery is both in multi mode and shown; single mode
      // returns false.
      if (popup.selectedGalleryItem.getMode() == GalleryItem$Mode.MULTI & shown)
      {
        popup.selectedGalleryItem.resetToSingle();
        return true;
      }
    }
    return false;
  }
}
