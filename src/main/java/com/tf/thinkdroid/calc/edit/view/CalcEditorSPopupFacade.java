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
    localFormatPopupController.itemIds[0] = localPopupItemList.addTab(localFormatPopupController.resources.getString(2131165932), 2130838660, 2131296911);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165365), 2130838719);
    localFormatPopupController.itemIds[6] = localPopupItemList.addItem(localFormatPopupController.resources.getString(2131165365), new FontFamilyItem(localFormatPopupController.activity, FontManager.getAvailableFontFamilyNames(), true, 2131296912, localFormatPopupController.resources.getString(2131165365)));
    MeasureHelper localMeasureHelper = new MeasureHelper();
    localMeasureHelper.setNames(localFormatPopupController.activity.getFontNames(), localFormatPopupController.activity.getFormatNames());
    DepthContent localDepthContent = localFormatPopupController.popupManager.createDepthContent();
    localDepthContent.addRow();
    localDepthContent.addItem(localFormatPopupController.resources.getString(2131165365), new FontItem(localFormatPopupController.activity, localMeasureHelper, 2131296912));
    localFormatPopupController.itemIds[7] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$12(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165933), 2130838718);
    CompositeItem localCompositeItem = new CompositeItem(localFormatPopupController.activity, 1);
    // The first and last BooleanItems use ids 2131296915 and 2131296914. updateForSelection
    // enables them from canDecreaseFontSize and canIncreaseFontSize respectively.
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, 2131296915, false));
    // The gallery shares id 2131296913 with the ChoiceItem in the font size depth content.
    // updateForSelection writes the font size to both, so the ids must stay equal.
    localCompositeItem.addChild((ActionItem2) new NumberGalleryItem(localFormatPopupController.activity, null, 2131296913));
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, 2131296914, true));
    localPopupItemList.addItem("font size item", localCompositeItem);
    DepthContent localFontSizeContent = localPopupManager.createDepthContent();
    localFontSizeContent.addRow();
    localFontSizeContent.addItem("font size item depth", new ChoiceItem(localFormatPopupController.activity, localFormatPopupController.resources.getStringArray(2131230734), 4, 2131296913));
    localFormatPopupController.itemIds[10] = localFontSizeContent.getId();
    localFontSizeContent.addListener(new FormatPopupController$23(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165308), 2130838736);
    // The picker and the CalcColorChooserItem below share id 2131296916, which updateForSelection
    // sets from fontColor.
    localFormatPopupController.itemIds[11] = localPopupItemList.addItem("font color item", new ColorPickerItem(localFormatPopupController.activity, 2131296916, localFormatPopupController.resources.getString(2131165308), true));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    CalcColorChooserItem localColorChooserItem = new CalcColorChooserItem(localFormatPopupController.activity, 2131296916);
    localFormatPopupController.itemIds[14] = localDepthContent.addItem("Color Chooser Item", localColorChooserItem);
    localFormatPopupController.itemIds[12] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$33(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165414), 2130838717);
    GroupButtonGroup localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 6, 2131297023);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838324, 2131296917, localFormatPopupController.resources.getString(2131165366)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838329, 2131296918, localFormatPopupController.resources.getString(2131165367)));
    // Of the six effect buttons, only the underline and double-underline buttons (ids 2131296919
    // and 2131296920, set from underline and doubleUnderline) pass the row id 2131297023 as a
    // fourth argument.
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838337, 2131296919, 2131297023, localFormatPopupController.resources.getString(2131165369)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838336, 2131296920, 2131297023, localFormatPopupController.resources.getString(2131165370)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838338, 2131296921, localFormatPopupController.resources.getString(2131165368)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838335, 2131296922, localFormatPopupController.resources.getString(2131165392)));
    localFormatPopupController.itemIds[15] = localPopupItemList.addItem("font effect list row", localGroupButtonGroup);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165994), 2130838708);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 3, 2131297024);
    // Ids 2131296925, 2131296926 and 2131296927 receive alignLeft, alignCenter and alignRight in
    // updateForSelection.
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838307, 2131296925, 2131297024, localFormatPopupController.resources.getString(2131166005)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838305, 2131296926, 2131297024, localFormatPopupController.resources.getString(2131166006)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838309, 2131296927, 2131297024, localFormatPopupController.resources.getString(2131166007)));
    // Layout direction exists only from API 17 on. 0 is the value of View.LAYOUT_DIRECTION_LTR, so
    // on those releases the horizontal alignment row is set to left-to-right.
    if (Build.VERSION.SDK_INT >= 17)
      localGroupButtonGroup.layoutDirection = 0;
    localFormatPopupController.itemIds[22] = localPopupItemList.addItem("font horizontal align list row", localGroupButtonGroup);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 3, 2131297025);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165993), 2130838750);
    // In order, these ids receive alignTop, alignMiddle and alignBottom (2131296928, 2131296929,
    // 2131296930).
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838310, 2131296928, 2131297025, localFormatPopupController.resources.getString(2131166919)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838308, 2131296929, 2131297025, localFormatPopupController.resources.getString(2131166918)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838304, 2131296930, 2131297025, localFormatPopupController.resources.getString(2131166911)));
    localPopupItemList.addItem("font vertical align list row", localGroupButtonGroup);
    // The font size depth content is handed to this listener because no itemIds slot holds its id
    // for this list.
    localPopupItemList.addListener(new FormatPopupController$34(localFormatPopupController, localFontSizeContent));

    // cell format tab
    localPopupManager = localFormatPopupController.popupManager;
    localPopupItemList = localFormatPopupController.mainPanel;
    localFormatPopupController.itemIds[1] = localPopupItemList.addTab(localFormatPopupController.resources.getString(2131167008), 2130838657, 2131296899);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166899), 2130838445);
    localFormatPopupController.itemIds[30] = localPopupItemList.addItem("Cell format", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166847), true, 2131296900, localFormatPopupController.resources.getString(2131166899)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166995), 2130838438);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 3, false, 2130838438);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838437, 2131296873, -1, localFormatPopupController.resources.getString(2131166994)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838440, 2131296872, -1, localFormatPopupController.resources.getString(2131166995)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838439, 2131296871, -1, localFormatPopupController.resources.getString(2131166996)));
    localFormatPopupController.itemIds[93] = localPopupItemList.addItem("clear & word wrap", localGroupButtonGroup);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165995), 2130838442);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 2, false, 2130838442);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838441, 2131296874, -1, localFormatPopupController.resources.getString(2131165995)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838446, 2131296875, -1, localFormatPopupController.resources.getString(2131165385)));
    localFormatPopupController.itemIds[98] = localPopupItemList.addItem("format copy", localGroupButtonGroup);
    // The second "format copy" button, 2131296875, starts disabled.
    localPopupItemList.setEnabled(2131296875, false);
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    // Ten format rows follow. Only General (2131296901) and Text (2131296910) carry their own
    // action id, while the other eight pass -1. The slot numbers are not contiguous (32, 33, 39,
    // 45 and so on).
    localFormatPopupController.itemIds[32] = localDepthContent.addItem("General", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166847), false, 2131296901, localFormatPopupController.resources.getString(2131166847)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[33] = localDepthContent.addItem("Number", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166848), true, -1, localFormatPopupController.resources.getString(2131166848)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[39] = localDepthContent.addItem("Currency", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166849), true, -1, localFormatPopupController.resources.getString(2131166849)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[45] = localDepthContent.addItem("Accounting", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166850), true, -1, localFormatPopupController.resources.getString(2131166850)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[50] = localDepthContent.addItem("Date", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166851), true, -1, localFormatPopupController.resources.getString(2131166851)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[54] = localDepthContent.addItem("Time", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166852), true, -1, localFormatPopupController.resources.getString(2131166852)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[58] = localDepthContent.addItem("Percentage", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166853), true, -1, localFormatPopupController.resources.getString(2131166853)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[62] = localDepthContent.addItem("Fraction", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166854), true, -1, localFormatPopupController.resources.getString(2131166854)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[66] = localDepthContent.addItem("Scientific", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166855), true, -1, localFormatPopupController.resources.getString(2131166855)));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[70] = localDepthContent.addItem("Text", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166856), false, 2131296910, localFormatPopupController.resources.getString(2131166856)));
    // This final addRow leaves an empty last row after Text.
    localDepthContent.addRow();
    localFormatPopupController.itemIds[31] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$35(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166922), 2130838726);
    localCompositeItem = new CompositeItem(localFormatPopupController.activity, 1);
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, 2131296933, false));
    // The indent gallery and its ChoiceItem both use string array 2131230735 and id 2131296932.
    // The font size gallery passes null instead of an array.
    localCompositeItem.addChild((ActionItem2) new NumberGalleryItem(localFormatPopupController.activity, localFormatPopupController.resources.getStringArray(2131230735), 2131296932));
    localCompositeItem.addChild((ActionItem2) new BooleanItem(localFormatPopupController.activity, 2131296934, true));
    localPopupItemList.addItem("align indent item", localCompositeItem);
    DepthContent localIndentContent = localPopupManager.createDepthContent();
    localIndentContent.addRow();
    localIndentContent.addItem("align indent grid item", new ChoiceItem(localFormatPopupController.activity, localFormatPopupController.resources.getStringArray(2131230735), 4, 2131296932));
    localFormatPopupController.itemIds[72] = localIndentContent.getId();
    localIndentContent.addListener(new FormatPopupController$36(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165310), 2130838736);
    localFormatPopupController.itemIds[73] = localPopupItemList.addItem("background color", new ColorPickerItem(localFormatPopupController.activity, 2131296935, localFormatPopupController.resources.getString(2131165310), true));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localColorChooserItem = new CalcColorChooserItem(localFormatPopupController.activity, 2131296935);
    localFormatPopupController.itemIds[76] = localDepthContent.addItem("Color Chooser Item", localColorChooserItem);
    localFormatPopupController.itemIds[75] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$37(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166923), 2130838737);
    localFormatPopupController.itemIds[80] = localPopupItemList.addItem(localFormatPopupController.resources.getString(2131166923), new ColorPickerItem(localFormatPopupController.activity, 2131296944, localFormatPopupController.resources.getString(2131166923), true));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localColorChooserItem = new CalcColorChooserItem(localFormatPopupController.activity, 2131296944);
    localFormatPopupController.itemIds[83] = localDepthContent.addItem("Color Chooser Item", localColorChooserItem);
    localFormatPopupController.itemIds[82] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$38(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165996), 2130838415);
    // There are 14 entries, and the AnimationListItem below takes 14 action ids. The two arrays
    // are paired by position, so adding, removing or reordering one requires the same change in
    // the other. The first entry is the same value the first border button below passes to
    // getString.
    int[] arrayOfInt = { 2131165609, 2130838433, 2130838434, 2130838430, 2130838429, 2130838428, 2130838423, 2130838431,
        2130838432, 2130838424, 2130838427, 2130838425, 2130838426, 2130838435 };
    localFormatPopupController.itemIds[77] = localPopupItemList.addItem(localFormatPopupController.resources.getString(2131166924), new IconGalleryItem(localFormatPopupController.activity, arrayOfInt, 2131296945, localFormatPopupController.resources.getString(2131166924)));
    localDepthContent = localPopupManager.createDepthContent();
    // itemIds[79] stores the row returned by addRow, not an item id.
    localFormatPopupController.itemIds[79] = localDepthContent.addRow();
    localDepthContent.addItem(null, new AnimationListItem(localFormatPopupController.activity, arrayOfInt, 2131296945, new int[] { 2131296946, 2131296947, 2131296948, 2131296949, 2131296950, 2131296951, 2131296952, 2131296953, 2131296954, 2131296955, 2131296956, 2131296957, 2131296958, 2131296959 }));
    localFormatPopupController.itemIds[78] = localDepthContent.getId();
    // Preselects the second entry of arrayOfInt in the gallery.
    localPopupItemList.setValue(2131296945, Integer.valueOf(2130838433));
    localDepthContent.addListener(new FormatPopupController$2(localFormatPopupController));
    localFormatPopupController.updateListValue(1, 56);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 6, false, 2130838416);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838419, 2131296936, -1, localFormatPopupController.resources.getString(2131165609)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838413, 2131296941, -1, localFormatPopupController.resources.getString(2131166997)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838417, 2131296943, -1, localFormatPopupController.resources.getString(2131166998)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838420, 2131296942, -1, localFormatPopupController.resources.getString(2131166999)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838436, 2131296940, -1, localFormatPopupController.resources.getString(2131167000)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838418, 2131296938, -1, localFormatPopupController.resources.getString(2131167001)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838421, 2131296939, -1, localFormatPopupController.resources.getString(2131167002)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838414, 2131296937, -1, localFormatPopupController.resources.getString(2131167003)));
    localFormatPopupController.itemIds[84] = localPopupItemList.addItem("border", localGroupButtonGroup);
    localPopupItemList.addListener(new FormatPopupController$3(localFormatPopupController, localIndentContent));

    // data tab
    localPopupManager = localFormatPopupController.popupManager;
    localPopupItemList = localFormatPopupController.mainPanel;
    ContainerTitleItem localContainerTitleItem = new ContainerTitleItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131167009), 2130838673, 2131297021);
    localFormatPopupController.rightTabContent = new ContainerItem(localFormatPopupController.activity);
    localFormatPopupController.itemIds[2] = localPopupItemList.addContainer(localContainerTitleItem, localFormatPopupController.rightTabContent);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166859), 2130838758);
    localGroupButtonGroup = new GroupButtonGroup(localFormatPopupController.activity, 4, false, -1);
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838761, 2131296960, -1, localFormatPopupController.resources.getString(2131167004)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838762, 2131296961, -1, localFormatPopupController.resources.getString(2131167005)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838759, 2131296962, -1, localFormatPopupController.resources.getString(2131167006)));
    localGroupButtonGroup.add(new GroupButtonItem(localFormatPopupController.activity, 2130838760, 2131296963, -1, localFormatPopupController.resources.getString(2131167007)));
    localFormatPopupController.itemIds[118] = localPopupItemList.addItem("sort", localGroupButtonGroup);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166970), 2130838412);
    localFormatPopupController.itemIds[123] = localPopupItemList.addItem("Auto filter", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166970), false, 2131297010, localFormatPopupController.resources.getString(2131166970), (byte) 0));
    localFormatPopupController.itemIds[124] = localPopupItemList.addItem("Show all", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166801), false, 2131297011, localFormatPopupController.resources.getString(2131166801), (byte) 0));
    // "Show all" starts disabled.
    localPopupItemList.setEnabled(2131297011, false);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165997), 2130838756);
    localFormatPopupController.itemIds[126] = localPopupItemList.addItem("Merge cells", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166857), false, 2131296964, localFormatPopupController.resources.getString(2131166857)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166000), 2130838411);
    localFormatPopupController.itemIds[125] = localPopupItemList.addItem("Wrap text", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166920), false, 2131296931, localFormatPopupController.resources.getString(2131166920)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165998), 2130838755);
    localFormatPopupController.itemIds[127] = localPopupItemList.addItem("Fill", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131167010), false, 2131297035, localFormatPopupController.resources.getString(2131167010)));
    localPopupItemList.addContainerTab(localFormatPopupController.resources.getString(2131166001), 2130838757, 2131297005);
    String str;
    // A null formula bar state gets the unprotected label. The label is chosen once while the
    // content is built.
    if ((localFormatPopupController.activity.getFormulaBarState() != null) && (localFormatPopupController.activity.getFormulaBarState().isRulesActive()))
      str = localFormatPopupController.resources.getString(2131166935);
    else
      str = localFormatPopupController.resources.getString(2131166934);
    localFormatPopupController.itemIds[131] = localPopupItemList.addItem("Protect sheet", new TextItem(localFormatPopupController.activity, str, true, 2131297003, str));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.backgroundColor = localFormatPopupController.resources.getColor(2131362119);
    localDepthContent.addRow();
    localFormatPopupController.itemIds[133] = localDepthContent.addItem("protection", new ColumnItem(localFormatPopupController.activity, 2131166934, 2131297004));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[134] = localDepthContent.addItem("protection", new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166938), -1));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[135] = localDepthContent.addItem("protection", new ProtectionItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166939), -1));
    // The ProtectionItem and the CalcProtectionItem share one row.
    localFormatPopupController.itemIds[136] = localDepthContent.addItem("protection", new CalcProtectionItem(localFormatPopupController.activity, -1));
    localDepthContent.addRow();
    localFormatPopupController.itemIds[137] = localDepthContent.addItem("protection", new ProtectionItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166942), -1));
    CheckItem localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166947), -1);
    // Each permission check below gets weight 1 and fills slots 138 to 148 in order.
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[138] = localDepthContent.addItem("locked cells", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166948), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[139] = localDepthContent.addItem("unlocked cells", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166949), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[140] = localDepthContent.addItem("cell formatting", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166950), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[141] = localDepthContent.addItem("format column", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166951), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[142] = localDepthContent.addItem("format row", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166954), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[143] = localDepthContent.addItem("insert column", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166953), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[144] = localDepthContent.addItem("insert row", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166952), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[145] = localDepthContent.addItem("delete column", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166955), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[146] = localDepthContent.addItem("delete row", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166956), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[147] = localDepthContent.addItem("sort", localCheckItem);
    localCheckItem = new CheckItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166957), -1);
    localCheckItem.weight = 1;
    localFormatPopupController.itemIds[148] = localDepthContent.addItem("edit object", localCheckItem);
    localFormatPopupController.itemIds[132] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$13(localFormatPopupController));
    // The protection container tab 2131297005 starts hidden.
    localFormatPopupController.setTabVisibility(localFormatPopupController.rightTabContent, 2131297005, 8);
    localPopupItemList.addListener(new FormatPopupController$14(localFormatPopupController));

    // insert tab
    localPopupManager = localFormatPopupController.popupManager;
    // subPanel is the same list as mainPanel, so the insert tab is added to that list as well.
    localPopupItemList = localFormatPopupController.subPanel;
    localContainerTitleItem = new ContainerTitleItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131165374), 2130838663, 2131296898);
    localFormatPopupController.subTabs = new ContainerItem(localFormatPopupController.activity);
    localFormatPopupController.itemIds[3] = localPopupItemList.addContainer(localContainerTitleItem, localFormatPopupController.subTabs);
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165474), 2130838749);
    localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131165474), false, 2131296891, localFormatPopupController.resources.getString(2131165474)));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165354), 2130838709);
    localFormatPopupController.itemIds[153] = localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131165354), true, -1, localFormatPopupController.resources.getString(2131165354)));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localFormatPopupController.itemIds[156] = localDepthContent.addItem("shape object list", new PopupItem(localFormatPopupController.activity, GridItemFactory.getShapeTypes(), 4, 2131296892));
    localFormatPopupController.itemIds[155] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$15(localFormatPopupController));
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131166050), 2130838713);
    localFormatPopupController.itemIds[149] = localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166050), true, 2131296321, localFormatPopupController.resources.getString(2131166050)));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    localFormatPopupController.itemIds[151] = localDepthContent.addItem("chart list", new ChartGalleryItem(localFormatPopupController.activity, ChartTypeUtils.getChartTypes(), 3, 2131296321));
    localFormatPopupController.itemIds[150] = localDepthContent.getId();
    localDepthContent.addListener(new FormatPopupController$16(localFormatPopupController));
    // The position returned for this title is kept in i and handed to FormatPopupController$18.
    int i = localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165694), 2130838723);
    localFormatPopupController.itemIds[160] = localPopupItemList.addItem("from gallery insert item", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131165694), true, -1, localFormatPopupController.resources.getString(2131165694)));
    localDepthContent = localPopupManager.createDepthContent();
    localDepthContent.addRow();
    // The gallery is kept in selectedGalleryItem so that tryCloseGallery can later leave its
    // multi-select mode.
    localFormatPopupController.selectedGalleryItem = new ItemBuilder(localFormatPopupController.activity).setColumns(4).setItemId(2131296895).setActionId(2131296893).setMultiActionId(2131296894).build();
    localDepthContent.addItem(null, localFormatPopupController.selectedGalleryItem);
    localDepthContent.addListener(new FormatPopupController$17(localFormatPopupController));
    localFormatPopupController.itemIds[161] = localDepthContent.getId();
    localPopupItemList.addTitle(localFormatPopupController.resources.getString(2131165364), 2130838722);
    localPopupItemList.addItem(null, new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131165364), false, 2131297079, localFormatPopupController.resources.getString(2131165364)));
    // updateForSelection hides container tab 2131297112 whenever shapes are selected.
    localPopupItemList.addContainerTab(localFormatPopupController.resources.getString(2131166964), 2130838724, 2131297112);
    localFormatPopupController.itemIds[157] = localPopupItemList.addItem("insert comment", new TextItem(localFormatPopupController.activity, localFormatPopupController.resources.getString(2131166964), false, 2131297013, localFormatPopupController.resources.getString(2131166964)));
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
        localFormatPopupController.subPanel.setEnabled(2131296898, true);
        localFormatPopupController.subPanel.setVisibility(2131296898, 0);
        localFormatPopupController.showSubPanel(2, localFormatPopupController.subPanel.getItem(2131296898).getId(), true);
        break;
      case 4:
        localFormatPopupController.subPanel.setEnabled(2131296898, false);
        localFormatPopupController.subPanel.setVisibility(2131296898, 8);
        // tabType 4, 32 and 128 are the values updateForSelection passes to showSubPanel for
        // chart, shape and picture selections. 64 always opens 2131296911, and any other tabType
        // opens nothing.
        switch (localFormatPopupController.tabType)
        {
        case 4:
        {
          int i = localFormatPopupController.mainPanel.getItem(2131296322).getId();
          int j = localFormatPopupController.mainPanel.getItem(2131296323).getId();
          if (localFormatPopupController.mainPanel.isEnabled(2131296322))
          {
            localFormatPopupController.showSubPanel(localFormatPopupController.tabType, i, true);
            break;
          }
          // If neither chart tab is enabled, no sub panel is opened.
          if (localFormatPopupController.mainPanel.isEnabled(2131296323))
            localFormatPopupController.showSubPanel(localFormatPopupController.tabType, j, true);
          break;
        }
        case 32:
          if (localFormatPopupController.mainPanel.isEnabled(2131296911))
          {
            localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(2131296911).getId(), true);
            break;
          }
          // If the text tab is disabled, the shape tab 2131296969 is opened instead.
          localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(2131296969).getId(), true);
          break;
        case 64:
          localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(2131296911).getId(), true);
          break;
        case 128:
          localFormatPopupController.showSubPanel(localFormatPopupController.tabType, localFormatPopupController.mainPanel.getItem(2131297073).getId(), true);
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
      FormatPopupController.setSubTabVisibility(localFormatPopupController.subPanel, localFormatPopupController.subTabs, 2131297112, 8);
      localFormatPopupController.mainPanel.setEnabled(2131297021, false);
      localFormatPopupController.mainPanel.setEnabled(2131296899, false);
      CalcSelectionState localSelectionState = CalcSelectionState.getInstance();
      boolean isPicture = localSelectionState.hasImages;
      int shapeCount = paramShapeContainer.getCount();
      boolean canRotate = false;
      // canRotate is true when any selected shape allows rotation, not only when all of them do.
      for (int n = 0; n < shapeCount; n++)
        canRotate |= paramShapeContainer.getShape(n).isRotateOK();
      if (localShape != null)
      {
        localFormatPopupController.mainPanel.setEnabled(2131296911, false);
        localFormatPopupController.mainPanel.setEnabled(2131296899, false);
        localFormatPopupController.mainPanel.setEnabled(2131297021, false);
        // The picture flag is tested before the chart flag, so a selection marked as both is
        // handled as a picture.
        if (isPicture)
        {
          localFormatPopupController.mainPanel.setEnabled(2131296969, false);
          localFormatPopupController.mainPanel.setEnabled(2131296970, false);
          localFormatPopupController.mainPanel.setEnabled(2131296322, false);
          localFormatPopupController.mainPanel.setEnabled(2131296323, false);
          localFormatPopupController.mainPanel.setEnabled(2131297073, true);
          // For the visibility arguments here and below, 0 and 8 are View.VISIBLE and View.GONE.
          localFormatPopupController.setTabVisibility(localFormatPopupController.rightTabContent, 2131297087, canRotate ? 0 : 8);
          // This tab needs three or more shapes (shapeCount > 2). Two shapes keep it hidden.
          localFormatPopupController.setTabVisibility(localFormatPopupController.rightTabContent, 2131297109, shapeCount > 2 ? 0 : 8);
          localFormatPopupController.cellSelector.currentTab = 2131297073;
          localFormatPopupController.popupManager.setTabSelected(2131297073, true);
          // The last argument opens the sub panel only when the main panel is showing and is
          // either expanded or docked. Otherwise only the enabled state and the current tab
          // change.
          localFormatPopupController.showSubPanel(128, -1, localFormatPopupController.mainPanel.isShowing() && (localFormatPopupController.mainPanel.isExpanded() || localFormatPopupController.mainPanel.isDocked()));
        }
        else if (localSelectionState.hasCharts)
        {
          localFormatPopupController.mainPanel.setEnabled(2131296969, false);
          localFormatPopupController.mainPanel.setEnabled(2131296970, false);
          localFormatPopupController.mainPanel.setEnabled(2131297073, false);
          localFormatPopupController.mainPanel.setEnabled(2131296323, true);
          // With more than one chart selected, the single-chart tab 2131296322 is disabled and
          // 2131296323 becomes the current tab.
          if (shapeCount > 1)
          {
            localFormatPopupController.mainPanel.setEnabled(2131296322, false);
            localFormatPopupController.cellSelector.currentTab = 2131296323;
          }
          else
          {
            localFormatPopupController.mainPanel.setEnabled(2131296322, true);
            localFormatPopupController.cellSelector.currentTab = 2131296322;
          }
          // Chart-specific tabs need exactly one selected shape that is not a GroupShape. The cast
          // below expects that shape to be a CVHostControlShape whose host object is a ChartModel,
          // and throws ClassCastException for anything else.
          if ((paramShapeContainer.getCount() == 1) && (!(localShape instanceof GroupShape)))
          {
            ChartModel localChartModel = ((CVHostControlShape) localShape).getChart();
            byte chartType = ChartDocUtil.getChartType(localChartModel);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297091, 0);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297092, 0);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297093, 0);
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
                localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297094, 0);
              else
                localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297094, 8);
            }
            else
            {
              localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297094, 8);
            }
            // 2131296326 is enabled only for chart types that ChartTypeUtils.isSupported accepts.
            if (ChartTypeUtils.isSupported(chartType))
              localFormatPopupController.mainPanel.setEnabled(2131296326, true);
            else
              localFormatPopupController.mainPanel.setEnabled(2131296326, false);
            // The chart panel is refreshed against the controller's current row, the same value
            // isChecked uses as a depth content id.
            localFormatPopupController.refreshChartContent(localFormatPopupController.row, localChartModel);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, 2131297110, 8);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, 2131297111, 8);
          }
          else
          {
            // Group or multi-shape chart selections disable 2131296322 and show 2131297110.
            // 2131297111 is shown only for three or more shapes; otherwise it keeps whatever
            // visibility it already had.
            localFormatPopupController.mainPanel.setEnabled(2131296322, false);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartAxisTabContent, 2131297094, 8);
            localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, 2131297110, 0);
            if (shapeCount > 2)
              localFormatPopupController.setTabVisibility(localFormatPopupController.chartTabContent, 2131297111, 0);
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
          localFormatPopupController.mainPanel.setEnabled(2131296322, false);
          localFormatPopupController.mainPanel.setEnabled(2131296323, false);
          localFormatPopupController.mainPanel.setEnabled(2131296969, true);
          localFormatPopupController.mainPanel.setEnabled(2131297073, false);
          if (isTextBox)
            localFormatPopupController.mainPanel.setEnabled(2131296970, false);
          else
            localFormatPopupController.mainPanel.setEnabled(2131296970, true);
          // 2131297106 is hidden for a single shape and shown for two or more. 2131297107 needs
          // three or more.
          localFormatPopupController.setTabVisibility(localFormatPopupController.secondTabContent, 2131297106, shapeCount == 1 ? 8 : 0);
          localFormatPopupController.setTabVisibility(localFormatPopupController.secondTabContent, 2131297107, shapeCount > 2 ? 0 : 8);
          // 2131297088 is shown only when the shape is none of line, connector or text box.
          // 2131297089 is shown only for a line that is not a connector.
          localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, 2131297088, !isLine && !isConnector && !isTextBox ? 0 : 8);
          localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, 2131297089, isLine && !isConnector ? 0 : 8);
          localFormatPopupController.mainPanel.setEnabled(2131296971, localSelectionState.fillsEnabled);
          localFormatPopupController.mainPanel.setValue(2131296971, localSelectionState.fillColor);
          // Each shape value is written both to the main list and to the depth content named by an
          // itemIds slot, so the inline control and its expanded list show the same value. Slots
          // 166, 169, 172, 175 and 178 are not assigned in initSPopupContent.
          localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[166]).setItemValue(2131296971, localSelectionState.fillColor);
          // 2131296969 is the default current tab for shapes. When the shape has text, the branch
          // below replaces it with 2131296911.
          localFormatPopupController.cellSelector.currentTab = 2131296969;
          if (localSelectionState.hasTextShapes)
          {
            localFormatPopupController.mainPanel.setEnabled(2131296911, true);
            localFormatPopupController.cellSelector.currentTab = 2131296911;
            localFormatPopupController.mainPanel.setValue(2131296912, localSelectionState.fontName);
            localFormatPopupController.mainPanel.setEnabled(2131296915, localSelectionState.canDecreaseFontSize);
            localFormatPopupController.mainPanel.setEnabled(2131296914, localSelectionState.canIncreaseFontSize);
            localFormatPopupController.mainPanel.setValue(2131296913, localSelectionState.fontSizeLabel);
            // This lookup, and those for itemIds[172] and itemIds[169], are used without a null
            // check. Those depth contents must exist whenever a shape of this kind is selected.
            localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[10]).setItemValue(2131296913, localSelectionState.fontSizeLabel);
            localFormatPopupController.mainPanel.setValue(2131296917, localSelectionState.bold);
            localFormatPopupController.mainPanel.setValue(2131296918, localSelectionState.italic);
            // The buttons as the editor registers their actions: superscript, subscript,
            // underline, strikeout.
            localFormatPopupController.mainPanel.setValue(2131296919, localSelectionState.superscript);
            localFormatPopupController.mainPanel.setValue(2131296920, localSelectionState.subscript);
            localFormatPopupController.mainPanel.setValue(2131296921, localSelectionState.underline);
            localFormatPopupController.mainPanel.setValue(2131296922, localSelectionState.strikethrough);
            localFormatPopupController.mainPanel.setValue(2131296916, localSelectionState.fontColor);
            localFormatPopupController.mainPanel.setValue(2131296925, localSelectionState.alignLeft);
            localFormatPopupController.mainPanel.setValue(2131296926, localSelectionState.alignCenter);
            localFormatPopupController.mainPanel.setValue(2131296927, localSelectionState.alignRight);
            localFormatPopupController.mainPanel.setValue(2131296928, localSelectionState.alignTop);
            localFormatPopupController.mainPanel.setValue(2131296930, localSelectionState.alignBottom);
            localFormatPopupController.mainPanel.setValue(2131296929, localSelectionState.alignMiddle);
          }
          else
          {
            localFormatPopupController.mainPanel.setEnabled(2131296911, false);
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
                localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, 2131297090, 0);
                localFormatPopupController.mainPanel.setEnabled(2131296986, localSelectionState.linesEnabled);
                localFormatPopupController.mainPanel.setValue(2131296986, Integer.valueOf(FormatPopupController.getItemIconRes(localSelectionState)));
              }
              else
              {
                localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, 2131297090, 8);
              }
              DepthContent localDepthContent = localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[178]);
              if (localDepthContent != null)
                localDepthContent.setItemValue(2131296986, Integer.valueOf(FormatPopupController.getItemIconRes(localSelectionState)));
            }
            else
            {
              localFormatPopupController.setTabVisibility(localFormatPopupController.colorTabContent, 2131297090, 8);
            }
            localFormatPopupController.mainPanel.setEnabled(2131296972, true);
            localFormatPopupController.mainPanel.setEnabled(2131296973, localSelectionState.linesEnabled);
            localFormatPopupController.mainPanel.setValue(2131296972, localSelectionState.lineColor);
            localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[172]).setItemValue(2131296972, localSelectionState.lineColor);
            localFormatPopupController.mainPanel.setValue(2131296973, localSelectionState.lineWeightLabel);
            localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[169]).setItemValue(2131296973, localSelectionState.lineWeightLabel);
            localFormatPopupController.mainPanel.setEnabled(2131296974, localSelectionState.canDecreaseLineWeight);
            localFormatPopupController.mainPanel.setEnabled(2131296975, localSelectionState.canIncreaseLineWeight);
            localFormatPopupController.mainPanel.setEnabled(2131296977, localSelectionState.linesEnabled);
            // map the dash style id to its icon
            int i;
            if (localSelectionState.lineStyleId == 2131296978)
              i = 2130838626;
            else if (localSelectionState.lineStyleId == 2131296979)
              i = 2130838625;
            else if (localSelectionState.lineStyleId == 2131296980)
              i = 2130838627;
            else if (localSelectionState.lineStyleId == 2131296981)
              i = 2130838619;
            else if (localSelectionState.lineStyleId == 2131296982)
              i = 2130838620;
            else if (localSelectionState.lineStyleId == 2131296983)
              i = 2130838622;
            else if (localSelectionState.lineStyleId == 2131296984)
              i = 2130838623;
            else if (localSelectionState.lineStyleId == 2131296985)
              i = 2130838624;
            else
              i = -1;
            localFormatPopupController.mainPanel.setValue(2131296977, i == -1 ? null : Integer.valueOf(i));
            DepthContent localDepthContent = localFormatPopupController.popupManager.getDepthContent(localFormatPopupController.itemIds[175]);
            if (localDepthContent != null)
              localDepthContent.setItemValue(2131296977, i == -1 ? null : Integer.valueOf(i));
          }
          else
          {
            localFormatPopupController.mainPanel.setEnabled(2131296972, false);
            localFormatPopupController.mainPanel.setEnabled(2131296973, false);
            localFormatPopupController.mainPanel.setEnabled(2131296974, false);
            localFormatPopupController.mainPanel.setEnabled(2131296975, false);
            localFormatPopupController.mainPanel.setEnabled(2131296986, false);
            localFormatPopupController.mainPanel.setEnabled(2131296977, false);
            // With no line, the controls are disabled and reset to fixed defaults: colour 0, width
            // 1, the dash icon used for dash id 2131296978, and arrow icon 2130838628.
            localFormatPopupController.mainPanel.setValue(2131296972, Integer.valueOf(0));
            localFormatPopupController.mainPanel.setValue(2131296973, Integer.valueOf(1));
            localFormatPopupController.mainPanel.setValue(2131296977, Integer.valueOf(2130838626));
            localFormatPopupController.mainPanel.setValue(2131296986, Integer.valueOf(2130838628));
          }
          localFormatPopupController.setTabVisibility(localFormatPopupController.secondTabContent, 2131297086, canRotate ? 0 : 8);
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
      paramCalcEditorActivity.getAction(2131296901).setSelected(false);
      paramCalcEditorActivity.getAction(2131296902).setSelected(false);
      paramCalcEditorActivity.getAction(2131296903).setSelected(false);
      paramCalcEditorActivity.getAction(2131296904).setSelected(false);
      paramCalcEditorActivity.getAction(2131296905).setSelected(false);
      paramCalcEditorActivity.getAction(2131296906).setSelected(false);
      paramCalcEditorActivity.getAction(2131296907).setSelected(false);
      paramCalcEditorActivity.getAction(2131296908).setSelected(false);
      paramCalcEditorActivity.getAction(2131296909).setSelected(false);
      paramCalcEditorActivity.getAction(2131296910).setSelected(false);
      switch (paramInt1)
      {
      case 0:
        // 2131296900 is the id of the "Cell format" TextItem built in initSPopupContent, so its
        // label follows the chosen format.
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296901));
        CellActionBase.setFormatIndex(2131296901);
        paramCalcEditorActivity.getAction(2131296901).setSelected(true);
        break;
      case 1:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296902));
        CellActionBase.setFormatIndex(2131296902);
        paramCalcEditorActivity.getAction(2131296902).setSelected(true);
        break;
      case 2:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296903));
        CellActionBase.setFormatIndex(2131296903);
        paramCalcEditorActivity.getAction(2131296903).setSelected(true);
        break;
      case 3:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296904));
        CellActionBase.setFormatIndex(2131296904);
        paramCalcEditorActivity.getAction(2131296904).setSelected(true);
        break;
      case 4:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296905));
        CellActionBase.setFormatIndex(2131296905);
        paramCalcEditorActivity.getAction(2131296905).setSelected(true);
        break;
      case 5:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296906));
        CellActionBase.setFormatIndex(2131296906);
        paramCalcEditorActivity.getAction(2131296906).setSelected(true);
        break;
      case 6:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296907));
        CellActionBase.setFormatIndex(2131296907);
        paramCalcEditorActivity.getAction(2131296907).setSelected(true);
        break;
      case 7:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296908));
        CellActionBase.setFormatIndex(2131296908);
        paramCalcEditorActivity.getAction(2131296908).setSelected(true);
        break;
      case 8:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296909));
        CellActionBase.setFormatIndex(2131296909);
        paramCalcEditorActivity.getAction(2131296909).setSelected(true);
        break;
      case 9:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296910));
        CellActionBase.setFormatIndex(2131296910);
        paramCalcEditorActivity.getAction(2131296910).setSelected(true);
        break;
      default:
        localFormatPopupController.mainPanel.setValue(2131296900, paramCalcEditorActivity.getNumberFormatLabel(2131296901));
        CellActionBase.setFormatIndex(2131296901);
        paramCalcEditorActivity.getAction(2131296901).setSelected(true);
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
      if (paramInt == 2131296898)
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
      localFormatPopupController.mainPanel.setVisibility(2131296863, 8);
      localFormatPopupController.mainPanel.setVisibility(2131296864, 8);
      localFormatPopupController.mainPanel.setVisibility(2131297614, 8);
      localFormatPopupController.mainPanel.setVisibility(2131296865, 8);
      localFormatPopupController.mainPanel.setVisibility(2131296849, 8);
    }
    localFormatPopupController.mainPanel.setVisibility(2131296911, 8);
    localFormatPopupController.mainPanel.setVisibility(2131297021, 8);
    localFormatPopupController.mainPanel.setVisibility(2131296899, 8);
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
