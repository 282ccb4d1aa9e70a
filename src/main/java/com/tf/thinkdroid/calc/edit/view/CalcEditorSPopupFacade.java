package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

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
 * Facade that forwards the editor's popup calls to a FormatPopupController and a
 * CalcEditorContextMenu. Most members check the controller's enabled flag or isActive() first.
 * Until initSPopupContent has finished, those calls do nothing or return a neutral value.
 */
public final class CalcEditorSPopupFacade
{
  protected FormatPopupController editorPopup;
  protected CalcEditorActivity activity;
  protected CalcEditorContextMenu mainPanel;

  /**
   * The context menu is created and initialized before the popup manager and its item lists are
   * created.
   */
  public CalcEditorSPopupFacade(CalcEditorActivity paramCalcEditorActivity)
  {
    this.activity = paramCalcEditorActivity;
    this.mainPanel = new CalcEditorContextMenu(paramCalcEditorActivity);
    this.editorPopup = new FormatPopupController(paramCalcEditorActivity);
    FormatPopupController localFormatPopupController = this.editorPopup;
    this.mainPanel.initialize();
    localFormatPopupController.popupManager = new PopupManager(localFormatPopupController.activity);
    // popupManager must be assigned before this line because the PopupTabListener receives the
    // manager when it is constructed.
    localFormatPopupController.cellSelector = new CalcPopupListener(localFormatPopupController.activity, localFormatPopupController.popupManager);
    PopupManager localPopupManager = localFormatPopupController.popupManager;
    // subPanel and mainPanel are assigned the same item list. Everything the insert tab adds
    // through subPanel, and every subPanel lookup in updateMode, updateItem, isItemEnabled and
    // getSelectedIndex, therefore acts on the main list. extraPanel is a separate list, and only
    // the function wizard in updateMode shows it.
    localFormatPopupController.subPanel = localFormatPopupController.mainPanel = localPopupManager.createItemList(false);
    localFormatPopupController.extraPanel = localPopupManager.createItemList(false);
  }

  /**
   * Builds the home, cell format, data and insert tabs in that order, then the format and chart
   * tabs. itemIds slots record the ids of tabs, items, depth contents and one row, so other
   * methods can look them up by slot number.
   */
  public final void initSPopupContent()
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (BuildFlags.isMeasureEnabled())
      MeasureLog.log("INIT_OPEN", CalcEditorActivity.class.getName() + ".initSPopupContent-start");

    // home tab: font
    PopupManager localPopupManager = localFormatPopupController.popupManager;
    PopupItemList localPopupItemList = localFormatPopupController.mainPanel;
    localFormatPopupController.itemIds[0] = localPopupItemList.addTab(localFormatPopupController.resources.getString(R.string.calc_edit_popup_tab_text), R.drawable.calc_edit_format_popup_drawable_0484, R.id.calc_edit_cell_menu);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_name), R.drawable.calc_edit_format_popup_drawable_04bf);
    localFormatPopupController.itemIds[6] = localPopupItemList.addItem(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_name), new FontFamilyItem(localFormatPopupController.activity, FontManager.getAvailableFontFamilyNames(), true, R.id.calc_edit_font_name, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_name)));
    MeasureHelper localMeasureHelper = new MeasureHelper();
    localMeasureHelper.setNames(localFormatPopupController.activity.getFontNames(), localFormatPopupController.activity.getFormatNames());
    DepthContent localDepthContent = localFormatPopupController.popupManager.createDepthContent();
    localDepthContent.addRow();
    localDepthContent.addItem(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_name), new FontItem(localFormatPopupController.activity, localMeasureHelper, R.id.calc_edit_font_name));
    localFormatPopupController.itemIds[7] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$12(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_size), R.drawable.calc_edit_format_popup_drawable_04be);
    CompositeItem localCompositeItem = new CompositeItem(localFormatPopupController.activity, 1);
    // The first and last BooleanItems use ids 2131296915 and 2131296914. updateForSelection
    // enables them from canDecreaseFontSize and canIncreaseFontSize respectively.
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, R.id.calc_edit_font_shrink, false));
    // The gallery shares id 2131296913 with the ChoiceItem in the font size depth content.
    // updateForSelection writes the font size to both, so the ids must stay equal.
    localCompositeItem.addChild((ActionItem2) new NumberGalleryItem(localFormatPopupController.activity, null, R.id.calc_edit_font_size));
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, R.id.calc_edit_font_grow, true));
    localPopupItemList.addItem("font size item", localCompositeItem);
    DepthContent localFontSizeContent = localPopupManager.createDepthContent();
    localFontSizeContent.addRow();
    localFontSizeContent.addItem("font size item depth", new ChoiceItem(localFormatPopupController.activity, localFormatPopupController.resources.getStringArray(R.array.calc_font_sizes), 4, R.id.calc_edit_font_size));
    localFormatPopupController.itemIds[10] = localFontSizeContent.getId();
    localFontSizeContent.addListener(new FormatPopupController$23(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_color), R.drawable.calc_edit_format_popup_drawable_04d0);
    // The picker and the CalcColorChooserItem below share id 2131296916, which updateForSelection
    // sets from fontColor.
    localFormatPopupController.itemIds[11] = localPopupItemList.addItem("font color item", new ColorPickerItem(localFormatPopupController.activity, R.id.calc_edit_font_color, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_font_color), true));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    CalcColorChooserItem localColorChooserItem = new CalcColorChooserItem(localFormatPopupController.activity, R.id.calc_edit_font_color);
    localFormatPopupController.itemIds[14] = localDepthContent.addItem("Color Chooser Item", localColorChooserItem);
    localFormatPopupController.itemIds[12] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$33(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_text_style), R.drawable.calc_edit_format_popup_drawable_04bd);
    GroupButtonGroup localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 6, R.id.calc_edit_button_row_02ff);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0334, R.id.calc_edit_bold, localFormatPopupController.resources.getString(R.string.calc_edit_bold_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0339, R.id.calc_edit_italic, localFormatPopupController.resources.getString(R.string.calc_edit_italic_label)));
    // Of the six effect buttons, only the underline and double-underline buttons (ids 2131296919
    // and 2131296920, set from underline and doubleUnderline) pass the row id 2131297023 as a
    // fourth argument.
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0341, R.id.calc_edit_superscript, R.id.calc_edit_button_row_02ff, localFormatPopupController.resources.getString(R.string.calc_edit_superscript_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0340, R.id.calc_edit_subscript, R.id.calc_edit_button_row_02ff, localFormatPopupController.resources.getString(R.string.calc_edit_subscript_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0342, R.id.calc_edit_underline, localFormatPopupController.resources.getString(R.string.calc_edit_underline_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_033f, R.id.calc_edit_strikethrough, localFormatPopupController.resources.getString(R.string.calc_edit_strikethrough_label)));
    localFormatPopupController.itemIds[15] = localPopupItemList.addItem("font effect list row", localGroupButtonGroup);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_horizontal_alignment), R.drawable.calc_edit_format_popup_drawable_04b4);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 3, R.id.calc_edit_button_row_0300);
    // Ids 2131296925, 2131296926 and 2131296927 receive alignLeft, alignCenter and alignRight in
    // updateForSelection.
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0323, R.id.calc_edit_align_left, R.id.calc_edit_button_row_0300, localFormatPopupController.resources.getString(R.string.calc_edit_align_left_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0321, R.id.calc_edit_align_center, R.id.calc_edit_button_row_0300, localFormatPopupController.resources.getString(R.string.calc_edit_align_center_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0325, R.id.calc_edit_align_right, R.id.calc_edit_button_row_0300, localFormatPopupController.resources.getString(R.string.calc_edit_align_right_label)));
    // Layout direction exists only from API 17 on. 0 is the value of View.LAYOUT_DIRECTION_LTR, so
    // on those releases the horizontal alignment row is set to left-to-right.
    if (Build.VERSION.SDK_INT >= 17)
      localGroupButtonGroup.layoutDirection = 0;
    localFormatPopupController.itemIds[22] = localPopupItemList.addItem("font horizontal align list row", localGroupButtonGroup);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 3, R.id.calc_edit_button_row_0301);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_vertical_alignment), R.drawable.calc_edit_format_popup_drawable_04de);
    // In order, these ids receive alignTop, alignMiddle and alignBottom (2131296928, 2131296929,
    // 2131296930).
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0326, R.id.calc_edit_align_top, R.id.calc_edit_button_row_0301, localFormatPopupController.resources.getString(R.string.calc_edit_align_top_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0324, R.id.calc_edit_align_middle, R.id.calc_edit_button_row_0301, localFormatPopupController.resources.getString(R.string.calc_edit_align_middle_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0320, R.id.calc_edit_align_bottom, R.id.calc_edit_button_row_0301, localFormatPopupController.resources.getString(R.string.calc_edit_align_bottom_label)));
    localPopupItemList.addItem("font vertical align list row", localGroupButtonGroup);
    // The font size depth content is handed to this listener because no itemIds slot holds its id
    // for this list.
    localPopupItemList.addListener(new FormatPopupController$34(localFormatPopupController, localFontSizeContent));

    // cell format tab
    localPopupManager = localFormatPopupController.popupManager;
    localPopupItemList = localFormatPopupController.mainPanel;
    localFormatPopupController.itemIds[1] = localPopupItemList.addTab(localFormatPopupController.resources.getString(R.string.calc_edit_popup_tab_cell), R.drawable.calc_edit_format_popup_drawable_0481, R.id.calc_edit_format_cells);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_cell_format_06b3), R.drawable.calc_edit_format_popup_drawable_03ad);
    localFormatPopupController.itemIds[30] = localPopupItemList.addItem("Cell format", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_general), true, R.id.calc_edit_number_format, localFormatPopupController.resources.getString(R.string.calc_edit_cell_format_06b3)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_clear_formats_label), R.drawable.calc_edit_format_popup_drawable_03a6);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 3, false, R.drawable.calc_edit_format_popup_drawable_03a6);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_03a5, R.id.calc_edit_clear_all, -1, localFormatPopupController.resources.getString(R.string.calc_edit_clear_all_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_03a8, R.id.calc_edit_clear_formats, -1, localFormatPopupController.resources.getString(R.string.calc_edit_clear_formats_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_03a7, R.id.calc_edit_clear_contents, -1, localFormatPopupController.resources.getString(R.string.calc_edit_clear_contents_button_label)));
    localFormatPopupController.itemIds[93] = localPopupItemList.addItem("clear & word wrap", localGroupButtonGroup);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_copy_format_label), R.drawable.calc_edit_format_popup_drawable_03aa);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 2, false, R.drawable.calc_edit_format_popup_drawable_03aa);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_03a9, R.id.calc_edit_copy_format, -1, localFormatPopupController.resources.getString(R.string.calc_edit_copy_format_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_03ae, R.id.calc_edit_paste_format, -1, localFormatPopupController.resources.getString(R.string.calc_edit_paste_format_label)));
    localFormatPopupController.itemIds[98] = localPopupItemList.addItem("format copy", localGroupButtonGroup);
    // The second "format copy" button, 2131296875, starts disabled.
    localPopupItemList.setEnabled(R.id.calc_edit_paste_format, false);
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    // Ten format rows follow. Only General (2131296901) and Text (2131296910) carry their own
    // action id, while the other eight pass -1. The slot numbers are not contiguous (32, 33, 39,
    // 45 and so on).
    localFormatPopupController.itemIds[32] = localDepthContent.addItem("General", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_general), false, R.id.calc_edit_general_format, localFormatPopupController.resources.getString(R.string.calc_edit_general)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[33] = localDepthContent.addItem("Number", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_number), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_number)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[39] = localDepthContent.addItem("Currency", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_currency), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_currency)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[45] = localDepthContent.addItem("Accounting", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_accounting), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_accounting)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[50] = localDepthContent.addItem("Date", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_date), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_date)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[54] = localDepthContent.addItem("Time", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_time), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_time)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[58] = localDepthContent.addItem("Percentage", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_percentage), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_percentage)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[62] = localDepthContent.addItem("Fraction", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_fraction), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_fraction)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[66] = localDepthContent.addItem("Scientific", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_scientific), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_scientific)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[70] = localDepthContent.addItem("Text", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_text), false, R.id.calc_edit_text_format, localFormatPopupController.resources.getString(R.string.calc_edit_text)));
    // This final addRow leaves an empty last row after Text.
    localDepthContent.addRow();
    localFormatPopupController.itemIds[31] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$35(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_indent), R.drawable.calc_edit_format_popup_drawable_04c6);
    localCompositeItem = new CompositeItem(localFormatPopupController.activity, 1);
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, R.id.calc_edit_indent_decrease, false));
    // The indent gallery and its ChoiceItem both use string array 2131230735 and id 2131296932.
    // The font size gallery passes null instead of an array.
    localCompositeItem.addChild((ActionItem2) new NumberGalleryItem(localFormatPopupController.activity, localFormatPopupController.resources.getStringArray(R.array.calc_indent_sizes), R.id.calc_edit_indent));
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, R.id.calc_edit_indent_increase, true));
    localPopupItemList.addItem("align indent item", localCompositeItem);
    DepthContent localIndentContent = localPopupManager.createDepthContent();
    localIndentContent.addRow();
    localIndentContent.addItem("align indent grid item", new ChoiceItem(localFormatPopupController.activity, localFormatPopupController.resources.getStringArray(R.array.calc_indent_sizes), 4, R.id.calc_edit_indent));
    localFormatPopupController.itemIds[72] = localIndentContent.getId();
    localIndentContent.addListener(new FormatPopupController$36(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_background_color), R.drawable.calc_edit_format_popup_drawable_04d0);
    localFormatPopupController.itemIds[73] = localPopupItemList.addItem("background color", new ColorPickerItem(localFormatPopupController.activity, R.id.calc_edit_fill_color_menu, localFormatPopupController.resources.getString(R.string.calc_edit_background_color), true));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localColorChooserItem = new CalcColorChooserItem(localFormatPopupController.activity, R.id.calc_edit_fill_color_menu);
    localFormatPopupController.itemIds[76] = localDepthContent.addItem("Color Chooser Item", localColorChooserItem);
    localFormatPopupController.itemIds[75] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$37(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_border_color), R.drawable.calc_edit_format_popup_drawable_04d1);
    localFormatPopupController.itemIds[80] = localPopupItemList.addItem(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_border_color), new ColorPickerItem(localFormatPopupController.activity, R.id.calc_edit_line_color, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_border_color), true));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localColorChooserItem = new CalcColorChooserItem(localFormatPopupController.activity, R.id.calc_edit_line_color);
    localFormatPopupController.itemIds[83] = localDepthContent.addItem("Color Chooser Item", localColorChooserItem);
    localFormatPopupController.itemIds[82] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$38(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_borders), R.drawable.calc_edit_format_popup_drawable_038f);
    // There are 14 entries, and the AnimationListItem below takes 14 action ids. The two arrays
    // are paired by position, so adding, removing or reordering one requires the same change in
    // the other. The first entry is the same value the first border button below passes to
    // getString.
    int[] arrayOfInt = { R.string.calc_edit_no_border_label, R.drawable.calc_edit_editor_drawable_03a1, R.drawable.calc_edit_editor_drawable_03a2, R.drawable.calc_edit_editor_drawable_039e, R.drawable.calc_edit_editor_drawable_039d, R.drawable.calc_edit_editor_drawable_039c, R.drawable.calc_edit_editor_drawable_0397, R.drawable.calc_edit_editor_drawable_039f,
        R.drawable.calc_edit_editor_drawable_03a0, R.drawable.calc_edit_editor_drawable_0398, R.drawable.calc_edit_editor_drawable_039b, R.drawable.calc_edit_editor_drawable_0399, R.drawable.calc_edit_editor_drawable_039a, R.drawable.calc_edit_editor_drawable_03a3 };
    localFormatPopupController.itemIds[77] = localPopupItemList.addItem(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_border_style), new IconGalleryItem(localFormatPopupController.activity, arrayOfInt, R.id.calc_edit_line_style_menu, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_border_style)));
    localDepthContent = localPopupManager.createDepthContent();
    // itemIds[79] stores the row returned by addRow, not an item id.
    localFormatPopupController.itemIds[79] = localDepthContent.addRow();
    localDepthContent.addItem(null, new AnimationListItem(localFormatPopupController.activity, arrayOfInt, R.id.calc_edit_line_style_menu, new int[] { R.id.calc_edit_line_style_0, R.id.calc_edit_line_style_1, R.id.calc_edit_line_style_2, R.id.calc_edit_line_style_3, R.id.calc_edit_line_style_10, R.id.calc_edit_line_style_17, R.id.calc_edit_line_style_25, R.id.calc_edit_line_style_33, R.id.calc_edit_line_style_42, R.id.calc_edit_line_style_49, R.id.calc_edit_line_style_50, R.id.calc_edit_line_style_57, R.id.calc_edit_line_style_58, R.id.calc_edit_line_style_66 }));
    localFormatPopupController.itemIds[78] = localDepthContent.getId();
    // Preselects the second entry of arrayOfInt in the gallery.
    localPopupItemList.setValue(R.id.calc_edit_line_style_menu, Integer.valueOf(R.drawable.calc_edit_editor_drawable_03a1));
    localDepthContent.addListener(new FormatPopupController$2(localFormatPopupController));
    localFormatPopupController.updateListValue(1, 56);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 6, false, R.drawable.calc_edit_format_popup_drawable_0390);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0393, R.id.calc_edit_border, -1, localFormatPopupController.resources.getString(R.string.calc_edit_no_border_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_038d, R.id.calc_edit_border_02ad, -1, localFormatPopupController.resources.getString(R.string.calc_edit_all_borders_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0391, R.id.calc_edit_border_02af, -1, localFormatPopupController.resources.getString(R.string.calc_edit_outside_borders_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0394, R.id.calc_edit_border_02ae, -1, localFormatPopupController.resources.getString(R.string.calc_edit_inside_borders_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_03a4, R.id.calc_edit_border_02ac, -1, localFormatPopupController.resources.getString(R.string.calc_edit_bottom_border_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0392, R.id.calc_edit_border_02aa, -1, localFormatPopupController.resources.getString(R.string.calc_edit_right_border_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_0395, R.id.calc_edit_border_02ab, -1, localFormatPopupController.resources.getString(R.string.calc_edit_top_border_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_038e, R.id.calc_edit_border_02a9, -1, localFormatPopupController.resources.getString(R.string.calc_edit_left_border_label)));
    localFormatPopupController.itemIds[84] = localPopupItemList.addItem("border", localGroupButtonGroup);
    localPopupItemList.addListener(new FormatPopupController$3(localFormatPopupController, localIndentContent));

    // data tab
    localPopupManager = localFormatPopupController.popupManager;
    localPopupItemList = localFormatPopupController.mainPanel;
    ContainerTitleItem localContainerTitleItem = new ContainerTitleItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_sheet), R.drawable.calc_edit_format_popup_drawable_0491, R.id.calc_edit_data_input);
    localFormatPopupController.rightTabContent = new ContainerItem(localFormatPopupController.activity);
    localFormatPopupController.itemIds[2] = localPopupItemList.addContainer(localContainerTitleItem, localFormatPopupController.rightTabContent);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_data_title_sort), R.drawable.calc_edit_format_popup_drawable_04e6);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 4, false, -1);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_04e9, R.id.calc_edit_sort_a_to_z, -1, localFormatPopupController.resources.getString(R.string.calc_edit_sort_a_to_z_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_04ea, R.id.calc_edit_sort_z_to_a, -1, localFormatPopupController.resources.getString(R.string.calc_edit_sort_z_to_a_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_04e7, R.id.calc_edit_sort_left_to_right_a_to_z, -1, localFormatPopupController.resources.getString(R.string.calc_edit_sort_left_to_right_a_to_z_label)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, R.drawable.calc_edit_format_popup_drawable_04e8, R.id.calc_edit_sort_left_to_right_z_to_a, -1, localFormatPopupController.resources.getString(R.string.calc_edit_sort_left_to_right_z_to_a_label)));
    localFormatPopupController.itemIds[118] = localPopupItemList.addItem("sort", localGroupButtonGroup);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_auto_filter_06fa), R.drawable.calc_edit_format_popup_drawable_038c);
    localFormatPopupController.itemIds[123] = localPopupItemList.addItem("Auto filter", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_auto_filter_06fa), false, R.id.calc_edit_auto_filter, localFormatPopupController.resources.getString(R.string.calc_edit_auto_filter_06fa), (byte) 0));
    localFormatPopupController.itemIds[124] = localPopupItemList.addItem("Show all", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_show_all), false, R.id.calc_edit_clear_filter, localFormatPopupController.resources.getString(R.string.calc_edit_show_all), (byte) 0));
    // "Show all" starts disabled.
    localPopupItemList.setEnabled(R.id.calc_edit_clear_filter, false);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_data_title_merge), R.drawable.calc_edit_format_popup_drawable_04e4);
    localFormatPopupController.itemIds[126] = localPopupItemList.addItem("Merge cells", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_merge_cells_0689), false, R.id.calc_edit_merge_cells, localFormatPopupController.resources.getString(R.string.calc_edit_merge_cells_0689)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_data_title_wrap), R.drawable.calc_edit_format_popup_drawable_038b);
    localFormatPopupController.itemIds[125] = localPopupItemList.addItem("Wrap text", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_wrap_text_06c8), false, R.id.calc_edit_wrap_text, localFormatPopupController.resources.getString(R.string.calc_edit_wrap_text_06c8)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_data_title_fill), R.drawable.calc_edit_format_popup_drawable_04e3);
    localFormatPopupController.itemIds[127] = localPopupItemList.addItem("Fill", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_fill_series_label), false, R.id.calc_edit_fill_series, localFormatPopupController.resources.getString(R.string.calc_edit_fill_series_label)));
    localPopupItemList.addContainerTab(localFormatPopupController.resources.getString(R.string.calc_edit_popup_tab_protection), R.drawable.calc_edit_format_popup_drawable_04e5, R.id.calc_edit_format_tab_02ed);
    String str;
    // A null formula bar state gets the unprotected label. The label is chosen once while the
    // content is built.
    if ((localFormatPopupController.activity.getFormulaBarState() != null) && (localFormatPopupController.activity.getFormulaBarState().isRulesActive()))
      str = localFormatPopupController.resources.getString(R.string.calc_edit_unprotect_sheet_title);
    else
      str = localFormatPopupController.resources.getString(R.string.calc_edit_protect_sheet_label);
    localFormatPopupController.itemIds[131] = localPopupItemList.addItem("Protect sheet", new TextItem(localFormatPopupController.activity, str, true, R.id.menu_protectsheet, str));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.backgroundColor = localFormatPopupController.resources.getColor(R.color.calc_edit_format_depth_background);
    localDepthContent.addRow();
    localFormatPopupController.itemIds[133] = localDepthContent.addItem("protection", new ColumnItem(localFormatPopupController.activity, R.string.calc_edit_protect_sheet_label, R.id.calc_edit_formula_audit));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[134] = localDepthContent.addItem("protection", new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_protect_locked_cells), -1));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[135] = localDepthContent.addItem("protection", new ProtectionItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_protection_password), -1));
    // The ProtectionItem and the CalcProtectionItem share one row.
    localFormatPopupController.itemIds[136] = localDepthContent.addItem("protection", new CalcProtectionItem(localFormatPopupController.activity, -1));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[137] = localDepthContent.addItem("protection", new ProtectionItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_protection_allow), -1));
    CheckItem localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_select_locked_cells), -1);
    // Each permission check below gets weight 1 and fills slots 138 to 148 in order.
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[138] = localDepthContent.addItem("locked cells", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_select_unlocked_cells), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[139] = localDepthContent.addItem("unlocked cells", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_format_cells), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[140] = localDepthContent.addItem("cell formatting", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_format_columns), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[141] = localDepthContent.addItem("format column", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_format_rows), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[142] = localDepthContent.addItem("format row", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_insert_columns), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[143] = localDepthContent.addItem("insert column", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_insert_rows), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[144] = localDepthContent.addItem("insert row", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_delete_columns), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[145] = localDepthContent.addItem("delete column", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_delete_rows), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[146] = localDepthContent.addItem("delete row", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_sort), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[147] = localDepthContent.addItem("sort", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_allow_edit_objects), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[148] = localDepthContent.addItem("edit object", localCheckItem);
    localFormatPopupController.itemIds[132] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$13(localFormatPopupController));
    // The protection container tab 2131297005 starts hidden.
    localFormatPopupController.setTabVisibility(localFormatPopupController.rightTabContent, R.id.calc_edit_format_tab_02ed, 8);
    localPopupItemList.addListener(new FormatPopupController$14(localFormatPopupController));

    // insert tab
    localPopupManager = localFormatPopupController.popupManager;
    // subPanel is the same list as mainPanel, so the insert tab is added to that list as well.
    localPopupItemList = localFormatPopupController.subPanel;
    localContainerTitleItem = new ContainerTitleItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.gallery_button_replace_description), R.drawable.calc_edit_format_popup_drawable_0487, R.id.calc_edit_grid_mode);
    localFormatPopupController.subTabs = new ContainerItem(localFormatPopupController.activity);
    localFormatPopupController.itemIds[3] = localPopupItemList.addContainer(localContainerTitleItem, localFormatPopupController.subTabs);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_text_box), R.drawable.calc_edit_format_popup_drawable_04dd);
    localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_text_box), false, R.id.calc_edit_insert_text_box, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_text_box)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_shape), R.drawable.calc_edit_format_popup_drawable_04b5);
    localFormatPopupController.itemIds[153] = localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_shape), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_shape)));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localFormatPopupController.itemIds[156] = localDepthContent.addItem("shape object list", new PopupItem(localFormatPopupController.activity, GridItemFactory.getShapeTypes(), 4, R.id.calc_edit_shape_style));
    localFormatPopupController.itemIds[155] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$15(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_chart), R.drawable.calc_edit_format_popup_drawable_04b9);
    localFormatPopupController.itemIds[149] = localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_chart), true, R.id.show_action_insert_chart, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_chart)));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localFormatPopupController.itemIds[151] = localDepthContent.addItem("chart list", new ChartGalleryItem(localFormatPopupController.activity, ChartTypeUtils.getChartTypes(), 3, R.id.show_action_insert_chart));
    localFormatPopupController.itemIds[150] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$16(localFormatPopupController));
    // The position returned for this title is kept in i and handed to FormatPopupController$18.
    int i = localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_picture), R.drawable.calc_edit_format_popup_drawable_04c3);
    localFormatPopupController.itemIds[160] = localPopupItemList.addItem("from gallery insert item", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_picture), true, -1, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_picture)));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    // The gallery is kept in selectedGalleryItem so that tryCloseGallery can later leave its
    // multi-select mode.
    localFormatPopupController.selectedGalleryItem = new ItemBuilder(localFormatPopupController.activity).setColumns(4).setItemId(R.id.calc_edit_shape_delete).setActionId(R.id.SHEET_INSERT_LINKED_PICTURE_GALLERY_IMPORT).setMultiActionId(R.id.calc_edit_shape_arrange).build();
    localDepthContent.addItem(null, localFormatPopupController.selectedGalleryItem);
    localDepthContent.addListener(new FormatPopupController$17(localFormatPopupController));
    localFormatPopupController.itemIds[161] = localDepthContent.getId();
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_free_draw), R.drawable.calc_edit_format_popup_drawable_04c2);
    localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_free_draw), false, R.id.calc_edit_free_draw, localFormatPopupController.resources.getString(R.string.calc_edit_popup_title_free_draw)));
    // updateForSelection hides container tab 2131297112 whenever shapes are selected.
    localPopupItemList.addContainerTab(localFormatPopupController.resources.getString(R.string.calc_edit_insert_comment_label), R.drawable.calc_edit_format_popup_drawable_04c4, R.id.calc_edit_popup_tab_0358);
    localFormatPopupController.itemIds[157] = localPopupItemList.addItem("insert comment", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(R.string.calc_edit_insert_comment_label), false, R.id.calc_edit_insert_comment, localFormatPopupController.resources.getString(R.string.calc_edit_insert_comment_label)));
    localPopupItemList.addListener(new FormatPopupController$18(localFormatPopupController, i));

    // Format and chart tabs are built after the four tabs above.
    localFormatPopupController.buildFormatTabs();
    localFormatPopupController.buildChartTabs();
    localFormatPopupController.activeIndex = localFormatPopupController.mainPanel.getId();
    // cellSelector is attached to the main list only after all of its content exists.
    localFormatPopupController.mainPanel.addListener(localFormatPopupController.cellSelector);
    if (BuildFlags.isMeasureEnabled())
      MeasureLog.log("INIT_OPEN", CalcEditorActivity.class.getName() + ".initSPopupContent-end");
    // enabled becomes true only after every tab, depth content and listener exists. setItemValue,
    // setItemEnabled, updateMode and updateItem do nothing while it is false, so this assignment
    // has to stay the last step.
    localFormatPopupController.enabled = true;
  }

  /**
   * Mode 2 shows and opens the insert container, mode 4 hides it and opens the sub panel for the
   * current tabType, and mode 8 shows the function wizard. Any other mode only hides an open
   * popup.
   */
  public final void updateMode(int paramInt)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.enabled)
    {
      // A showing popup is hidden before any mode is handled, including unknown modes.
      if (localFormatPopupController.popupManager.isShowing())
        localFormatPopupController.popupManager.hide();
      switch (paramInt)
      {
      case 2:
        localFormatPopupController.subPanel.setEnabled(R.id.calc_edit_grid_mode, true);
        localFormatPopupController.subPanel.setVisibility(R.id.calc_edit_grid_mode, 0);
        localFormatPopupController.showSubPanel(2, localFormatPopupController.subPanel.getItem(R.id.calc_edit_grid_mode).getId(), true);
        break;
      case 4:
        localFormatPopupController.subPanel.setEnabled(R.id.calc_edit_grid_mode, false);
        localFormatPopupController.subPanel.setVisibility(R.id.calc_edit_grid_mode, 8);
        // tabType 4, 32 and 128 are the values updateForSelection passes to showSubPanel for
        // chart, shape and picture selections. 64 always opens 2131296911, and any other tabType
        // opens nothing.
        switch (localFormatPopupController.tabType)
        {
        case 4:
        {
          int i = localFormatPopupController.mainPanel.getItem(R.id.show_menu_chart_single).getId();
          int j = localFormatPopupController.mainPanel.getItem(R.id.show_menu_chart).getId();
          if (localFormatPopupController.mainPanel.isEnabled(R.id.show_menu_chart_single))
          {
            localFormatPopupController.showSubPanel(localFormatPopupController.tabType, i, true);
            break;
          }
          // If neither chart tab is enabled, no sub panel is opened.
          if (localFormatPopupController.mainPanel.isEnabled(R.id.show_menu_chart))
            localFormatPopupController.showSubPanel(localFormatPopupController.tabType, j, true);
          break;
        }
        case 32:
          if (localFormatPopupController.mainPanel.isEnabled(R.id.calc_edit_cell_menu))
          {
            localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(R.id.calc_edit_cell_menu).getId(), true);
            break;
          }
          // If the text tab is disabled, the shape tab 2131296969 is opened instead.
          localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(R.id.calc_edit_format_tab).getId(), true);
          break;
        case 64:
          localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(R.id.calc_edit_cell_menu).getId(), true);
          break;
        case 128:
          localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(R.id.calc_edit_data_menu).getId(), true);
          break;
        default:
          break;
        }
        break;
      case 8:
      {
        // Formula bar focus is read before the wizard is refreshed and shown, and is passed as the
        // pending-apply flag.
        boolean bool = localFormatPopupController.activity.getFormulaEditText().hasFocus();
        // The wizard is created on first use and reused afterwards. onResume checks viewCallback
        // for null because it stays null until mode 8 has run once.
        if (localFormatPopupController.viewCallback == null)
          localFormatPopupController.viewCallback = new FunctionWizardPanel(localFormatPopupController.activity, localFormatPopupController.extraPanel);
        localFormatPopupController.viewCallback.refresh();
        localFormatPopupController.viewCallback.setPendingApply(bool);
        localFormatPopupController.popupManager.show(localFormatPopupController.extraPanel, -1);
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
  public final void updateAlignment(int paramInt)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.isActive())
    {
      if (paramInt >= 8388608)
        FormatPopupController.updateHorizontalAlignment(localFormatPopupController.mainPanel, paramInt);
      else if (paramInt >= 0)
        FormatPopupController.updateBorderStyle(localFormatPopupController.mainPanel, paramInt);
    }
  }

  public final void setItemState(int paramInt1, int paramInt2)
  {
    this.editorPopup.updateListValue(paramInt1, paramInt2);
  }

  public final void setItemVisible(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    this.editorPopup.refreshCellFormat(paramInt1, paramInt2, paramBoolean);
  }

  public final void restoreState(int paramInt, Bundle paramBundle)
  {
    this.editorPopup.updateForTab(paramInt, paramBundle);
  }

  /** Shows the text as the label of the popup's row with the id (e.g. "Protect sheet" / "Unprotect sheet"). */
  public final void setItemLabel(int paramInt, String paramString)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.mainPanel != null)
      localFormatPopupController.mainPanel.setItemText(paramInt, paramString);
  }

  /** The view the popup list is shown in (menus opened from it drop from it). */
  public final android.view.View getAnchorView()
  {
    return this.editorPopup.mainPanel.getView();
  }

  /** Puts the popup list away. */
  public final void hide()
  {
    if (this.editorPopup.popupManager != null)
      this.editorPopup.popupManager.dismiss();
  }

  /** The height of the popup list on the screen, 0 when none is shown. */
  public final int getPopupHeight()
  {
    PopupItemList list = this.editorPopup.mainPanel;
    return list != null && list.isShowing() ? list.getView().getHeight() : 0;
  }

  /** Shows the context menu for the action, at the point the context gives. */
  public final void show(int paramInt, ActionContext paramActionContext)
  {
    this.mainPanel.showMenu(paramInt, paramActionContext);
  }

  /** Takes the context menu off the screen. */
  public final void dismiss()
  {
    this.mainPanel.dismiss();
  }

  public final void setAction(int paramInt, ActionContext paramActionContext)
  {
    this.mainPanel.showMenu(paramInt, paramActionContext);
  }

  public final void setItemValue(int paramInt, Object paramObject)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.enabled)
      localFormatPopupController.mainPanel.setValue(paramInt, paramObject);
  }

  public final void setItemEnabled(int paramInt, boolean paramBoolean)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.enabled)
      localFormatPopupController.mainPanel.setEnabled(paramInt, paramBoolean);
  }

  public final void setChart(ChartModel paramChartModel)
  {
    this.editorPopup.refreshChartContent(this.editorPopup.row, paramChartModel);
  }

  public final void updateForSelection(ShapeContainer paramShapeContainer)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    // Shapes are handled only when the controller is active and at least one shape is selected.
    // Every other case, including an inactive controller or a null container, goes to the else
    // branch, which refreshes the cell format for the active cell.
    if ((localFormatPopupController.isActive()) && (paramShapeContainer != null) && (paramShapeContainer.getCount() != 0))
    {
      // If the first shape is null, only the tab disabling and the insert sub-tab hiding below
      // take effect, and no sub panel is opened.
      IShape localShape = paramShapeContainer.getShape(0);
      FormatPopupController.setSubTabVisibility(localFormatPopupController.subPanel, localFormatPopupController.subTabs, R.id.calc_edit_popup_tab_0358, 8);
      localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_data_input, false);
      localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_format_cells, false);
      CalcSelectionState localSelectionState = CalcSelectionState.getInstance();
      boolean isPicture = localSelectionState.hasImages;
      int shapeCount = paramShapeContainer.getCount();
      boolean canRotate = false;
      // canRotate is true when any selected shape allows rotation, not only when all of them do.
      for (int n = 0; n < shapeCount; n++)
        canRotate |= paramShapeContainer.getShape(n).isRotateOK();
      if (localShape != null)
      {
        localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_cell_menu, false);
        localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_format_cells, false);
        localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_data_input, false);
        // The picture flag is tested before the chart flag, so a selection marked as both is
        // handled as a picture.
        if (isPicture)
        {
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_format_tab, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_data_menu, true);
          // For the visibility arguments here and below, 0 and 8 are View.VISIBLE and View.GONE.
          localFormatPopupController.setTabVisibility(localFormatPopupController.rightTabContent, R.id.calc_edit_format_tab_033f, canRotate ? 0 : 8);
          // This tab needs three or more shapes (shapeCount > 2). Two shapes keep it hidden.
          localFormatPopupController.setTabVisibility(localFormatPopupController.rightTabContent, R.id.calc_edit_format_tab_0355, shapeCount > 2 ? 0 : 8);
          localFormatPopupController.cellSelector.currentTab = R.id.calc_edit_data_menu;
          localFormatPopupController.popupManager.setTabSelected(R.id.calc_edit_data_menu, true);
          // The last argument opens the sub panel only when the main panel is showing and is
          // either expanded or docked. Otherwise only the enabled state and the current tab
          // change.
          localFormatPopupController.showSubPanel(128, -1, localFormatPopupController.mainPanel.isShowing() && (localFormatPopupController.mainPanel.isExpanded() || localFormatPopupController.mainPanel.isDocked()));
        }
        else if (localSelectionState.hasCharts)
        {
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_format_tab, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_data_menu, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart, true);
          // With more than one chart selected, the single-chart tab 2131296322 is disabled and
          // 2131296323 becomes the current tab.
          if (shapeCount > 1)
          {
            localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
            localFormatPopupController.cellSelector.currentTab = R.id.show_menu_chart;
          }
          else
          {
            localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart_single, true);
            localFormatPopupController.cellSelector.currentTab = R.id.show_menu_chart_single;
          }
          // Chart-specific tabs need exactly one selected shape that is not a GroupShape. The cast
          // below expects that shape to be a CVHostControlShape whose host object is a ChartModel,
          // and throws ClassCastException for anything else.
          if ((paramShapeContainer.getCount() == 1) && (!(localShape instanceof GroupShape)))
          {
            ChartModel localChartModel = ((CVHostControlShape) localShape).getChart();
            byte chartType = ChartDocUtil.getChartType(localChartModel);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0343, 0);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0344, 0);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0345, 0);
            int i;
            // Chart types 20 through 25 set i, and types 37 and 38 set j. Either flag hides axis
            // tab 2131297094, and every other type shows it. The three axis tabs before this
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
                localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0346, 0);
              else
                localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0346, 8);
            }
            else
            {
              localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0346, 8);
            }
            // 2131296326 is enabled only for chart types that ChartTypeUtils.isSupported accepts.
            if (ChartTypeUtils.isSupported(chartType))
              localFormatPopupController.mainPanel.setEnabled(R.id.show_action_calc_chart_insert, true);
            else
              localFormatPopupController.mainPanel.setEnabled(R.id.show_action_calc_chart_insert, false);
            // The chart panel is refreshed against the controller's current row, the same value
            // isChecked uses as a depth content id.
            localFormatPopupController.refreshChartContent(localFormatPopupController.row, localChartModel);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, R.id.calc_edit_format_tab_0356, 8);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, R.id.calc_edit_format_tab_0357, 8);
          }
          else
          {
            // Group or multi-shape chart selections disable 2131296322 and show 2131297110.
            // 2131297111 is shown only for three or more shapes; otherwise it keeps whatever
            // visibility it already had.
            localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, R.id.calc_edit_format_tab_0346, 8);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, R.id.calc_edit_format_tab_0356, 0);
            if (shapeCount > 2)
              localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, R.id.calc_edit_format_tab_0357, 0);
          }
          localFormatPopupController.showSubPanel(4, -1, localFormatPopupController.mainPanel.isShowing() && (localFormatPopupController.mainPanel.isExpanded() || localFormatPopupController.mainPanel.isDocked()));
        }
        else
        {
          boolean isLine = localShape.getShapeType() == PresetPath.LINE;
          boolean isConnector = localSelectionState.hasConnectors;
          boolean isArc = localShape.getShapeType() == PresetPath.ARC;
          boolean isFreeform = localShape.getShapeType() == 0;
          boolean isTextBox = localShape.getShapeType() == PresetPath.TEXT_BOX;
          localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart_single, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.show_menu_chart, false);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_format_tab, true);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_data_menu, false);
          if (isTextBox)
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
          else
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_arrange_tab, true);
          // 2131297106 is hidden for a single shape and shown for two or more. 2131297107 needs
          // three or more.
          localFormatPopupController.setTabVisibility(localFormatPopupController.secondTabContent, R.id.calc_edit_format_tab_0352, shapeCount == 1 ? 8 : 0);
          localFormatPopupController.setTabVisibility(localFormatPopupController.secondTabContent, R.id.calc_edit_format_tab_0353, shapeCount > 2 ? 0 : 8);
          // 2131297088 is shown only when the shape is none of line, connector or text box.
          // 2131297089 is shown only for a line that is not a connector.
          localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, R.id.calc_edit_format_tab_0340, !isLine && !isConnector && !isTextBox ? 0 : 8);
          localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, R.id.calc_edit_format_tab_0341, isLine && !isConnector ? 0 : 8);
          localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_shape_fill_color, localSelectionState.fillsEnabled);
          localFormatPopupController.mainPanel.setValue(R.id.calc_edit_shape_fill_color, localSelectionState.fillColor);
          // Each shape value is written both to the main list and to the depth content named by an
          // itemIds slot, so the inline control and its expanded list show the same value. Slots
          // 166, 169, 172, 175 and 178 are not assigned in initSPopupContent.
          localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[166]).setItemValue(R.id.calc_edit_shape_fill_color, localSelectionState.fillColor);
          // 2131296969 is the default current tab for shapes. When the shape has text, the branch
          // below replaces it with 2131296911.
          localFormatPopupController.cellSelector.currentTab = R.id.calc_edit_format_tab;
          if (localSelectionState.hasTextShapes)
          {
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_cell_menu, true);
            localFormatPopupController.cellSelector.currentTab = R.id.calc_edit_cell_menu;
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_font_name, localSelectionState.fontName);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_font_shrink, localSelectionState.canDecreaseFontSize);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_font_grow, localSelectionState.canIncreaseFontSize);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_font_size, localSelectionState.fontSizeLabel);
            // This lookup, and those for itemIds[172] and itemIds[169], are used without a null
            // check. Those depth contents must exist whenever a shape of this kind is selected.
            localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[10]).setItemValue(R.id.calc_edit_font_size, localSelectionState.fontSizeLabel);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_bold, localSelectionState.bold);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_italic, localSelectionState.italic);
            // The buttons as the editor registers their actions: superscript, subscript,
            // underline, strikeout.
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_superscript, localSelectionState.superscript);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_subscript, localSelectionState.subscript);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_underline, localSelectionState.underline);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_strikethrough, localSelectionState.strikethrough);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_font_color, localSelectionState.fontColor);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_align_left, localSelectionState.alignLeft);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_align_center, localSelectionState.alignCenter);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_align_right, localSelectionState.alignRight);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_align_top, localSelectionState.alignTop);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_align_bottom, localSelectionState.alignBottom);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_align_middle, localSelectionState.alignMiddle);
          }
          else
          {
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_cell_menu, false);
          }
          if (localSelectionState.hasLine)
          {
            if (localSelectionState.arrowStyleId != -1)
            {
              // The arrow tab 2131297090 is shown only when the shape has an arrow and is not a
              // line, arc or freeform. The arrow depth content is updated in both cases when it
              // exists.
              if (!isLine && !isArc && !isFreeform)
              {
                localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, R.id.calc_edit_format_tab_0342, 0);
                localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_fill_color, localSelectionState.linesEnabled);
                localFormatPopupController.mainPanel.setValue(R.id.calc_edit_fill_color, Integer.valueOf(FormatPopupController.getItemIconRes(localSelectionState)));
              }
              else
              {
                localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, R.id.calc_edit_format_tab_0342, 8);
              }
              DepthContent localDepthContent = localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[178]);
              if (localDepthContent != null)
                localDepthContent.setItemValue(R.id.calc_edit_fill_color, Integer.valueOf(FormatPopupController.getItemIconRes(localSelectionState)));
            }
            else
            {
              localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, R.id.calc_edit_format_tab_0342, 8);
            }
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_shape_line_color, true);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_text_orientation, localSelectionState.linesEnabled);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_shape_line_color, localSelectionState.lineColor);
            localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[172]).setItemValue(R.id.calc_edit_shape_line_color, localSelectionState.lineColor);
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_text_orientation, localSelectionState.lineWeightLabel);
            localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[169]).setItemValue(R.id.calc_edit_text_orientation, localSelectionState.lineWeightLabel);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02ce, localSelectionState.canDecreaseLineWeight);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02cf, localSelectionState.canIncreaseLineWeight);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_font_color_0, localSelectionState.linesEnabled);
            // map the dash style id to its icon
            int i;
            if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_0_02d2)
              i = R.drawable.show_line_dash_0;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_1)
              i = R.drawable.show_line_dash_2;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_2)
              i = R.drawable.show_line_dash_2_round;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_3)
              i = R.drawable.show_line_dash_6;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_4)
              i = R.drawable.show_line_dash_8;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_5)
              i = R.drawable.show_line_dash_7;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_6)
              i = R.drawable.show_line_dash_9;
            else if (localSelectionState.lineStyleId == R.id.calc_edit_font_color_7)
              i = R.drawable.show_line_dash_10;
            else
              i = -1;
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_font_color_0, i == -1 ? null : Integer.valueOf(i));
            DepthContent localDepthContent = localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[175]);
            if (localDepthContent != null)
              localDepthContent.setItemValue(R.id.calc_edit_font_color_0, i == -1 ? null : Integer.valueOf(i));
          }
          else
          {
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_shape_line_color, false);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_text_orientation, false);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02ce, false);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_text_orientation_02cf, false);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_fill_color, false);
            localFormatPopupController.mainPanel.setEnabled(R.id.calc_edit_font_color_0, false);
            // With no line, the controls are disabled and reset to fixed defaults: colour 0, width
            // 1, the dash icon used for dash id 2131296978, and arrow icon 2130838628.
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_shape_line_color, Integer.valueOf(0));
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_text_orientation, Integer.valueOf(1));
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_font_color_0, Integer.valueOf(R.drawable.show_line_dash_0));
            localFormatPopupController.mainPanel.setValue(R.id.calc_edit_fill_color, Integer.valueOf(R.drawable.show_line_ends_0_0));
          }
          localFormatPopupController.setTabVisibility(localFormatPopupController.secondTabContent, R.id.calc_edit_format_tab_033e, canRotate ? 0 : 8);
          localFormatPopupController.showSubPanel(32, -1, localFormatPopupController.mainPanel.isShowing() && (localFormatPopupController.mainPanel.isExpanded() || localFormatPopupController.mainPanel.isDocked()));
        }
      }
    }
    else
    {
      // no shape: refresh for the active cell
      CellRange localCellSelection = localFormatPopupController.activity.getBookView().getActiveSheet().getSelection().getActiveCellRange();
      localFormatPopupController.refreshCellFormat(localCellSelection.getRow(), localCellSelection.getCol(), true);
    }
  }

  /**
   * Only paramInt1 is read. Values 0 to 9 select action ids 2131296901 to 2131296910, for example
   * 3 selects 2131296904. Any other value falls back to 0. These are the same ten ids the General
   * to Text rows of the cell format list use.
   */
  public final void updateFormatActions(CalcEditorActivity paramCalcEditorActivity, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.isActive())
    {
      // All ten format actions are deselected first, so exactly one is selected after the switch.
      paramCalcEditorActivity.getAction(R.id.calc_edit_general_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_decimal_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_currency_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_accounting_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_date_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_time_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_percent_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_fraction_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_scientific_format).setSelected(false);
      paramCalcEditorActivity.getAction(R.id.calc_edit_text_format).setSelected(false);
      switch (paramInt1)
      {
      case 0:
        // 2131296900 is the id of the "Cell format" TextItem built in initSPopupContent, so its
        // label follows the chosen format.
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_general_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_general_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_general_format).setSelected(true);
        break;
      case 1:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_decimal_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_decimal_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_decimal_format).setSelected(true);
        break;
      case 2:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_currency_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_currency_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_currency_format).setSelected(true);
        break;
      case 3:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_accounting_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_accounting_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_accounting_format).setSelected(true);
        break;
      case 4:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_date_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_date_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_date_format).setSelected(true);
        break;
      case 5:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_time_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_time_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_time_format).setSelected(true);
        break;
      case 6:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_percent_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_percent_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_percent_format).setSelected(true);
        break;
      case 7:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_fraction_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_fraction_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_fraction_format).setSelected(true);
        break;
      case 8:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_scientific_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_scientific_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_scientific_format).setSelected(true);
        break;
      case 9:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_text_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_text_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_text_format).setSelected(true);
        break;
      default:
        localFormatPopupController.mainPanel.setValue(R.id.calc_edit_number_format, paramCalcEditorActivity.getNumberFormatLabel(R.id.calc_edit_general_format));
        CellActionBase.setFormatIndex(R.id.calc_edit_general_format);
        paramCalcEditorActivity.getAction(R.id.calc_edit_general_format).setSelected(true);
        break;
      }
    }
  }

  /**
   * The flag is stored on the controller's visible field.
   */
  public final void setUpdating(boolean paramBoolean)
  {
    this.editorPopup.visible = paramBoolean;
  }

  /**
   * paramInt1 is an itemIds slot, and the depth content stored there must exist. The method
   * returns false while the controller is inactive.
   */
  public final boolean isItemSelected(int paramInt1, int paramInt2, int paramInt3)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    boolean bool;
    if (!localFormatPopupController.isActive())
    {
      bool = false;
    }
    else
    {
      int i = localFormatPopupController.itemIds[paramInt1];
      ActionItem2 localItem = localFormatPopupController.popupManager.getDepthContent(i).findItem(paramInt2);
      bool = (localItem instanceof GroupButtonGroup ? ((GroupButtonGroup) localItem).getButton(paramInt3) : localItem).isSelected();
    }
    return bool;
  }

  public final PopupManager getPopupManager()
  {
    return this.editorPopup.popupManager;
  }

  /**
   * Id 2131296898, the insert container title, is resolved through subPanel, and every other id
   * through mainPanel. Ids without an item are ignored.
   */
  public final void updateItem(int paramInt)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.enabled)
    {
      PopupItemList localPopupItemList = localFormatPopupController.mainPanel;
      if (paramInt == R.id.calc_edit_grid_mode)
        localPopupItemList = localFormatPopupController.subPanel;
      ActionItem2 localItem = localPopupItemList.getItem(paramInt);
      if (localItem != null)
        localFormatPopupController.popupManager.show(localPopupItemList, localItem.getId());
    }
  }

  /**
   * Selector 2 reads subPanel and 4 reads mainPanel, the same codes updateMode uses. Any other
   * selector returns false.
   */
  public final boolean isItemEnabled(int paramInt1, int paramInt2)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    boolean bool;
    switch (paramInt1)
    {
    case 2:
      bool = localFormatPopupController.subPanel.isAvailable(paramInt2);
      break;
    case 4:
      bool = localFormatPopupController.mainPanel.isAvailable(paramInt2);
      break;
    default:
      bool = false;
      break;
    }
    return bool;
  }

  /**
   * The result is -1 for an unknown selector, a missing item, or an item that is not a
   * ColorPickerItem. A ColorPickerItem's selected value must be a non-null Integer.
   */
  public final int getSelectedIndex(int paramInt1, int paramInt2)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    ActionItem2 localItem = null;
    switch (paramInt1)
    {
    case 2:
      localItem = localFormatPopupController.subPanel.getItem(paramInt2);
      break;
    case 4:
      localItem = localFormatPopupController.mainPanel.getItem(paramInt2);
      break;
    default:
      break;
    }
    return localItem instanceof ColorPickerItem ? ((Integer) ((ColorPickerItem) localItem).getSelected()).intValue() : -1;
  }

  public final CalcEditorContextMenu getMainPanel()
  {
    return this.mainPanel;
  }

  /**
   * The controller's row is used as the depth content id. The method returns false when inactive
   * or when either lookup finds nothing.
   */
  public final boolean isChecked(int paramInt)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.isActive())
    {
      DepthContent localDepthContent = localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.row);
      if (localDepthContent != null)
      {
        ActionItem2 localItem = localDepthContent.findItem(paramInt);
        if (localItem != null)
          return localItem.isSelected();
      }
    }
    return false;
  }

  public final void refreshItem(int paramInt)
  {
    updateItem(paramInt);
  }

  public final boolean isVisible()
  {
    return this.editorPopup.canShow();
  }

  public final void refresh()
  {
    this.editorPopup.commitPending();
  }

  /**
   * Only exact values are matched. 0, 524288 (1 << 19) and 1048576 (1 << 20) go to the border
   * style. 8388608 (1 << 23), 16777216 (1 << 24) and 33554432 (1 << 25) go to horizontal
   * alignment. Combined bits such as 524288 | 1048576 fall to default and are ignored.
   */
  public final void applyFlags(int paramInt)
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.isActive())
    {
      switch (paramInt)
      {
      case 0:
      case 524288:
      case 1048576:
        FormatPopupController.updateBorderStyle(localFormatPopupController.mainPanel, paramInt);
        break;
      case 8388608:
      case 16777216:
      case 33554432:
        FormatPopupController.updateHorizontalAlignment(localFormatPopupController.mainPanel, paramInt);
        break;
      default:
        break;
      }
    }
  }

  /**
   * On the UI thread pending changes are committed at once. From any other thread
   * FormatPopupController$1 is posted to the activity handler, so the commit happens after this
   * method returns.
   */
  public final void postUpdate()
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.isActive())
    {
      if (localFormatPopupController.activity.isUiThread())
      {
        localFormatPopupController.commitPending();
      }
      else
      {
        FormatPopupController$1 localRunnable = new FormatPopupController$1(localFormatPopupController);
        localFormatPopupController.activity.getHandler().post(localRunnable);
      }
    }
  }

  public final void initContent()
  {
    this.editorPopup.saveSelection();
  }

  /**
   * Only layout modes 5 and 3 are swapped: full screen turns 5 into 3, and normal view turns 3
   * back into 5. Any other mode is left unchanged.
   */
  public final void updateLayoutMode()
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (localFormatPopupController.activity.fullScreener.isFullScreen())
    {
      if (localFormatPopupController.popupManager.getLayoutMode() == 5)
        localFormatPopupController.popupManager.setLayoutMode(3);
    }
    else if (localFormatPopupController.popupManager.getLayoutMode() == 3)
    {
      localFormatPopupController.popupManager.setLayoutMode(5);
    }
  }

  /**
   * The context menu is dismissed on resume. The wizard's search field gets focus back only if the
   * wizard exists and its panel is showing.
   */
  public final void onResume()
  {
    this.mainPanel.dismiss();
    FormatPopupController localFormatPopupController = this.editorPopup;
    if ((localFormatPopupController.viewCallback != null) && (localFormatPopupController.extraPanel != null) && (localFormatPopupController.extraPanel.isShowing()))
      localFormatPopupController.viewCallback.requestSearchFocus();
  }

  /**
   * Compact devices lose five extra items. The font tab, data container and cell format tab
   * (2131296911, 2131297021, 2131296899) are always hidden; these are the same three
   * updateForSelection disables for shapes.
   */
  public final void hideUnusedItems()
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if (!DateFormatUtil.isTablet(localFormatPopupController.activity))
    {
      localFormatPopupController.mainPanel.setVisibility(R.id.calc_edit_undo, 8);
      localFormatPopupController.mainPanel.setVisibility(R.id.calc_edit_redo, 8);
      localFormatPopupController.mainPanel.setVisibility(R.id.MI_SAVE, 8);
      localFormatPopupController.mainPanel.setVisibility(R.id.BT_SAVE, 8);
      localFormatPopupController.mainPanel.setVisibility(R.id.MI_SAVEAS, 8);
    }
    localFormatPopupController.mainPanel.setVisibility(R.id.calc_edit_cell_menu, 8);
    localFormatPopupController.mainPanel.setVisibility(R.id.calc_edit_data_input, 8);
    localFormatPopupController.mainPanel.setVisibility(R.id.calc_edit_format_cells, 8);
  }

  public final PopupItemList getMainList()
  {
    return this.editorPopup.mainPanel;
  }

  public final PopupItemList getSubList()
  {
    return this.editorPopup.subPanel;
  }

  /**
   * Returns true only when the gallery view is shown and in multi-select mode and was just taken
   * out of it. In every other case it returns false and changes nothing.
   */
  public final boolean tryCloseGallery()
  {
    FormatPopupController localFormatPopupController = this.editorPopup;
    if ((localFormatPopupController.isActive()) && (localFormatPopupController.selectedGalleryItem != null) && (localFormatPopupController.selectedGalleryItem.getView() != null))
    {
      boolean bool = localFormatPopupController.selectedGalleryItem.getView().isShown();
      if (localFormatPopupController.selectedGalleryItem.getMode() == GalleryItem$Mode.MULTI & bool)
      {
        localFormatPopupController.selectedGalleryItem.resetToSingle();
        return true;
      }
    }
    return false;
  }
}
