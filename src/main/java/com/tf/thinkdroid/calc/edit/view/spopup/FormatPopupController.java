/*
 * Keeps the spreadsheet editor's sliding format popup in step with the document: it builds the
 * popup pages for cells, shapes and charts, and copies the current cell, number format or chart
 * state into their items. Build methods create items and DepthContent pages through popupManager
 * and record the returned ids in itemIds slots, which the refresh methods read back, so a build
 * must run before any refresh that uses its slots. Almost every public method first checks
 * isActive(), which needs enabled plus either visible or a showing popup. setSelectedCell and
 * saveSelection hand the row and column fields to each other through pendingState.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.common.i18n.CurrentLocale;
import com.tf.drawing.IShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.LegendModel;
import com.tf.cvchart.doc.util.ChartLabels;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.calc.edit.CalcSelectionState;
import com.tf.thinkdroid.calc.edit.action.CurrencyFormatAction;
import com.tf.thinkdroid.calc.edit.action.DecimalFormatAction;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.CalcPopupListener;
import com.tf.thinkdroid.calc.edit.view.FunctionWizardPanel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.calcchart.widget.ChartGalleryItem;
import com.tf.thinkdroid.calcchart.widget.ChartTitleEditView;
import com.tf.thinkdroid.calcchart.widget.ChartTypeUtils;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.container.ContainerItem;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.ChartTitleEditItem;
import com.tf.thinkdroid.spopup.v2.item.CheckImageItem;
import com.tf.thinkdroid.spopup.v2.item.CheckItem;
import com.tf.thinkdroid.spopup.v2.item.ColorButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.CompositeItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.GridItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.HeaderItem;
import com.tf.thinkdroid.spopup.v2.item.IconGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.LabelItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthGridItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PopupItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.SubTabItem;
import com.tf.thinkdroid.spopup.v2.item.TabItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItemFactory;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.tf.thinkdroid.R;

/** 포맷 메뉴 로직을 다루기 위한 클래스 */
public final class FormatPopupController
{
    
    /** 메인메뉴를 담고있는 panel */
    public PopupItemList mainPanel;
    
    /** subMenu의 탭들을 담고있는 panel */
    public PopupItemList subPanel;
    
    public PopupItemList extraPanel;
    
    /**
     * Container of the first arrange tab; created in buildFormatTabs and null until that runs.
     */
    public ContainerItem secondTabContent;
    
    /**
     * Container of the chart arrange tab, created in buildChartTabs.
     */
    public ContainerItem chartTabContent;
    
    /** subPanel의 탭들이 들어가 있는 ContainerItem */
    public ContainerItem subTabs;
    
    /**
     * Container of the shape format tab created by buildFormatTabs; the tab's id goes to
     * itemIds[4].
     */
    public ContainerItem colorTabContent;
    
    /**
     * Container of the chart format tab from buildChartTabs, which holds the type, style, option
     * and axis items.
     */
    public ContainerItem chartAxisTabContent;
    
    /**
     * Container of the second arrange tab, registered under R.id.calc_edit_data_menu, which
     * showSubPanel makes visible for tab type 128.
     */
    public ContainerItem rightTabContent;
    
    public ContainerItem alignTabContent;
    
    /**
     * refreshCellFormat sets this object's currentTab to the cell menu, so it must be assigned
     * before the first refresh.
     */
    public CalcPopupListener cellSelector;
    
    /**
     * Holds the row given to setSelectedCell until saveSelection overwrites it with the active
     * content id; either way, the next saveSelection passes it to popupManager.restore.
     */
    public int row;
    
    /** 마지막으로 보여준 탭의 종류 */
    public int tabType;
    
    /**
     * Holds the column given to setSelectedCell, or the scroll position of the current page after
     * saveSelection.
     */
    private int column;
    
    public int activeIndex = -1;
    
    /** 팝업 아이템과 컨텐츠의 id 값이 들어 있다. */
    public int[] itemIds = new int[219];
    
    /**
     * Stays null until assigned. The build methods and most refresh paths call it without a check,
     * so it must be set before they run. isActive reads it, through canShow, only when visible is
     * false.
     */
    public PopupManager popupManager = null;
    
    /** 현재 스테이트 값 */
    public int pendingState = CELL_DESELECTED;
    
    /** 이 기능이 사용가능한지 아닌지를 결정함 */
    public boolean enabled = false;
    
    /** 현재 메뉴가 보이고 있는지 아닌지를 나타낸다 */
    public boolean visible = false;
    
    public FunctionWizardPanel viewCallback = null;
    
    /** 현재 선택된 GalleryItem */
    public GalleryItem selectedGalleryItem = null;
    
    public CalcEditorActivity activity;
    
    /**
     * Taken once from activity in the constructor and used for every label and string array the
     * build methods load.
     */
    public Resources resources;
    
    /**
     * Values of pendingState. setSelectedCell sets CELL_SELECTED. saveSelection acts only in that
     * state and falls back to CELL_DESELECTED once the popup reports no active content (-1).
     */
    private static final int CELL_SELECTED = 1;
    private static final int CELL_DESELECTED = 2;

    /**
     * Stores only the activity and its resources. popupManager, mainPanel, subPanel and
     * cellSelector stay null and must be assigned before the build or refresh methods run.
     */
    public FormatPopupController(CalcEditorActivity activity)
    {
        this.activity = activity;
        this.resources = activity.getResources();
    }
    
    /**
     * 아이템 id에 대응하는 아이콘 리소스 id를 얻는다.
     */
    public static int getItemIconRes(CalcSelectionState item)
    {
        // Items outside the eleven handled ids give -1. Each id maps to the icon at the same
        // position in shadowIconResIds from buildFormatTabs, so R.id.calc_edit_fill_color_02de, the fourth, gives
        // R.drawable.show_line_ends_5_5, the fourth icon.
        int iconId = -1;
        if (item.arrowStyleId == R.id.calc_edit_fill_color_02db)
        {
            iconId = R.drawable.show_line_ends_0_0;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02dc)
        {
            iconId = R.drawable.show_line_ends_0_5;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02dd)
        {
            iconId = R.drawable.show_line_ends_5_0;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02de)
        {
            iconId = R.drawable.show_line_ends_5_5;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02df)
        {
            iconId = R.drawable.show_line_ends_0_1;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02e0)
        {
            iconId = R.drawable.show_line_ends_1_0;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02e1)
        {
            iconId = R.drawable.show_line_ends_1_1;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02e2)
        {
            iconId = R.drawable.show_line_ends_3_1;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02e3)
        {
            iconId = R.drawable.show_line_ends_4_1;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02e4)
        {
            iconId = R.drawable.show_line_ends_3_3;
        }
        else if (item.arrowStyleId == R.id.calc_edit_fill_color_02e5)
        {
            iconId = R.drawable.show_line_ends_4_4;
        }

        return iconId;
    }

    /**
     * Builds the accounting page: a header, a currency symbol spinner over
     * FormatHelper.getAccountingSymbols() and a decimal places spinner over
     * FormatHelper.getDecimalPlaceNames(). Slot 46 gets the page id and slots 47 to 49 the item
     * ids. refreshNumberFormat category 3 reads slots 46, 48 and 49, so this method must run
     * before it. No spinner position is set here; that refresh chooses the positions.
     */
    static void buildAccountingContent(FormatPopupController controller, String format)
    {
        DepthContent content = controller.popupManager.createDepthContent();
        content.addDivider();
        controller.itemIds[47] = content.addItem("accounting", new HeaderItem(controller.activity, R.string.calc_edit_accounting, R.id.calc_edit_accounting_format));
        content.addDivider();
        SpinnerItem symbolSpinner = new SpinnerItem(controller.activity, controller.resources.getString(R.string.calc_edit_currency_symbol), -1);
        // refreshNumberFormat category 3 selects this spinner by a currencySymbols index, so
        // position i in this list is read as symbol i.
        List symbols = FormatHelper.getAccountingSymbols();
        ArrayAdapter adapter = new ArrayAdapter<>(controller.activity, android.R.layout.simple_spinner_item, symbols);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        symbolSpinner.setAdapter(adapter);
        controller.itemIds[48] = content.addItem("accounting", symbolSpinner);
        content.addDivider();
        SpinnerItem decimalSpinner = new SpinnerItem(controller.activity, controller.resources.getString(R.string.calc_edit_decimal_places), -1);
        ArrayAdapter decimalAdapter = new ArrayAdapter<>(controller.activity.getBaseContext(),
                android.R.layout.simple_spinner_item, FormatHelper.getDecimalPlaceNames());
        decimalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(decimalAdapter);
        controller.itemIds[49] = content.addItem("accounting", decimalSpinner);
        content.addDivider();
        // The page id is taken once all items are added. It goes to slot 46, the id
        // refreshNumberFormat passes to popupManager.getContent for this page.
        controller.itemIds[46] = content.getId();
        content.addListener(new FormatPopupController$6(controller, symbolSpinner, decimalSpinner));
    }

    /**
     * Clears the three horizontal alignment buttons, then selects the one that matches horiAlign.
     * Any other value, such as 0, leaves all three cleared. refreshCellFormat builds horiAlign
     * from the cell's alignment codes 1 to 3.
     */
    public static void updateHorizontalAlignment(PopupItemList panel, int horiAlign)
    {
        panel.setSelected(R.id.calc_edit_align_left, false);
        panel.setSelected(R.id.calc_edit_align_center, false);
        panel.setSelected(R.id.calc_edit_align_right, false);
        
        switch (horiAlign)
        {
        case 8388608:
            panel.setSelected(R.id.calc_edit_align_left, true);
            break;
            
        case 16777216:
            panel.setSelected(R.id.calc_edit_align_center, true);
            break;
            
        case 33554432:
            panel.setSelected(R.id.calc_edit_align_right, true);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Finds the sub tab by id in panel and gives both the tab and the page that tabContent holds
     * for it the same visibility, so the tab and its page change together. The item must exist and
     * be a SubTabItem. A missing item leaves tab null, and the next call throws
     * NullPointerException; an item of another type fails the cast.
     */
    public static void setSubTabVisibility(PopupItemList panel, ContainerItem tabContent, int tabId, int visible)
    {
        SubTabItem tab = (SubTabItem) panel.getItem(tabId);
        tab.setVisibility(visible);

        SubTabActionContent actionContent = tabContent.getContent(tab);
        actionContent.setVisibility(visible);
    }

    /**
     * Builds the time page: header in slot 56, a spinner over FormatConstants.builtInFormats[5] in
     * slot 57, page id in slot 55. The spinner lists the same array that is searched, so the index
     * of an exact match is also the spinner position. For example, a format equal to the array's
     * third entry gives index 2. With no match the spinner starts at 0. format must not be null
     * when the array has entries, because equals is called on it.
     */
    static void buildTimeContent(FormatPopupController controller, String format)
    {
        PopupManager manager = controller.popupManager;
        String[] timeFormats = FormatConstants.builtInFormats[5];
        int index = -1;
        for (int i = 0; i < timeFormats.length; i++)
        {
            if (format.equals(timeFormats[i]))
            {
                index = i;
                break;
            }
        }
        DepthContent content = manager.createDepthContent();
        content.addDivider();
        controller.itemIds[56] = content.addItem("time", new HeaderItem(controller.activity, R.string.calc_edit_time, R.id.calc_edit_time_format));
        content.addDivider();
        SpinnerItem timeSpinner = new SpinnerItem(controller.activity, controller.resources.getString(R.string.calc_edit_time_type), -1);
        ArrayAdapter adapter = new ArrayAdapter<>(controller.activity.getBaseContext(),
                android.R.layout.simple_spinner_item, FormatConstants.builtInFormats[5]);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
        controller.itemIds[57] = content.addItem("time", timeSpinner);
        controller.itemIds[55] = content.getId();
        timeSpinner.setSelected(Integer.valueOf(index >= 0 ? index : 0));
        content.addListener(new FormatPopupController$8(controller, timeSpinner));
    }

    /**
     * As with alignment, the buttons are cleared first. 0, 524288 and 1048576 select R.id.calc_edit_align_top,
     * R.id.calc_edit_align_middle and R.id.calc_edit_align_bottom respectively.
     */
    public static void updateBorderStyle(PopupItemList panel, int style)
    {
        panel.setSelected(R.id.calc_edit_align_top, false);
        panel.setSelected(R.id.calc_edit_align_bottom, false);
        panel.setSelected(R.id.calc_edit_align_middle, false);
        
        switch (style)
        {
        case 0:
            panel.setSelected(R.id.calc_edit_align_top, true);
            break;
            
        case 524288:
            panel.setSelected(R.id.calc_edit_align_middle, true);
            break;
            
        case 1048576:
            panel.setSelected(R.id.calc_edit_align_bottom, true);
            break;
            
        default:
            break;
        }
    }

    /**
     * Builds the percentage page: header in slot 60, decimal spinner in slot 61, page id in slot
     * 59. The decimal count comes from FormatHelper.getDecimalPlaces only when the format contains
     * "0.0". A format such as "0%" has none, so decimals is -1 and the spinner starts at position
     * 0.
     */
    static void buildPercentageContent(FormatPopupController controller, String format)
    {
        PopupManager manager = controller.popupManager;
        int decimals;
        if (format.contains("0.0"))
        {
            decimals = FormatHelper.getDecimalPlaces(format);
            format.replace(FormatHelper.getDecimalPattern(decimals), "0");
        }
        else
        {
            decimals = -1;
        }
        DepthContent content = manager.createDepthContent();
        content.addDivider();
        controller.itemIds[60] = content.addItem("percentage", new HeaderItem(controller.activity, R.string.calc_edit_percentage, R.id.calc_edit_percent_format));
        content.addDivider();
        SpinnerItem decimalSpinner = new SpinnerItem(controller.activity, controller.resources.getString(R.string.calc_edit_decimal_places), -1);
        ArrayAdapter adapter = new ArrayAdapter<>(controller.activity, android.R.layout.simple_spinner_item,
                FormatHelper.getDecimalPlaceNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(adapter);
        controller.itemIds[61] = content.addItem("percentage", decimalSpinner);
        controller.itemIds[59] = content.getId();
        decimalSpinner.setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
        content.addListener(new FormatPopupController$9(controller, decimalSpinner));
    }

    /**
     * Builds the fraction page (header 64, spinner 65, page 63) like buildTimeContent, but over
     * builtInFormats[7]. The format is trimmed first, so surrounding spaces do not stop a match; a
     * value with a leading space is compared without it.
     */
    static void buildFractionContent(FormatPopupController controller, String format)
    {
        PopupManager manager = controller.popupManager;
        String trimmed = format.trim();
        String[] fractionFormats = FormatConstants.builtInFormats[7];
        int index = -1;
        for (int i = 0; i < fractionFormats.length; i++)
        {
            if (trimmed.equals(fractionFormats[i]))
            {
                index = i;
                break;
            }
        }
        DepthContent content = manager.createDepthContent();
        content.addDivider();
        controller.itemIds[64] = content.addItem("fraction", new HeaderItem(controller.activity, R.string.calc_edit_fraction, R.id.calc_edit_fraction_format));
        content.addDivider();
        SpinnerItem fractionSpinner = new SpinnerItem(controller.activity, controller.resources.getString(R.string.calc_edit_time_type), -1);
        ArrayAdapter adapter = new ArrayAdapter<>(controller.activity.getBaseContext(),
                android.R.layout.simple_spinner_item, FormatConstants.builtInFormats[7]);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fractionSpinner.setAdapter(adapter);
        controller.itemIds[65] = content.addItem("fraction", fractionSpinner);
        controller.itemIds[63] = content.getId();
        fractionSpinner.setSelected(Integer.valueOf(index >= 0 ? index : 0));
        content.addListener(new FormatPopupController$10(controller, fractionSpinner));
    }

    /**
     * Builds the scientific page (header 68, spinner 69, page 67). As with percentages, the
     * spinner starts at FormatHelper.getDecimalPlaces(format) when the format contains "0.0", and
     * at position 0 otherwise.
     */
    static void buildScientificContent(FormatPopupController controller, String format)
    {
        PopupManager manager = controller.popupManager;
        int decimals;
        if (format.contains("0.0"))
        {
            decimals = FormatHelper.getDecimalPlaces(format);
        }
        else
        {
            decimals = -1;
        }
        DepthContent content = manager.createDepthContent();
        content.addDivider();
        controller.itemIds[68] = content.addItem("scientific", new HeaderItem(controller.activity, R.string.calc_edit_scientific, R.id.calc_edit_scientific_format));
        content.addDivider();
        SpinnerItem decimalSpinner = new SpinnerItem(controller.activity, controller.resources.getString(R.string.calc_edit_decimal_places), -1);
        ArrayAdapter adapter = new ArrayAdapter<>(controller.activity, android.R.layout.simple_spinner_item,
                FormatHelper.getDecimalPlaceNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(adapter);
        controller.itemIds[69] = content.addItem("scientific", decimalSpinner);
        controller.itemIds[67] = content.getId();
        decimalSpinner.setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
        content.addListener(new FormatPopupController$11(controller, decimalSpinner));
    }

    /**
     * Runs only while the popup is active and a cell has been set. It first asks popupManager to
     * restore the stored row and column pair. It then replaces row with the active content id and
     * column with that page's scroll position, so the next call restores this state. When no
     * content is active (id -1), the state drops to CELL_DESELECTED, and later calls do nothing
     * until setSelectedCell runs again.
     */
    public final void saveSelection()
    {
        if (isActive() && pendingState == CELL_SELECTED)
        {
            popupManager.restore(row, column);
            row = popupManager.getActiveContentId();
            // getCurrentDepth picks the page at the level now shown; its scroll offset is what
            // column keeps.
            column = popupManager.getContentAt(popupManager.getCurrentDepth()).getScrollPosition();

            if(row == -1)
            {
                pendingState = CELL_DESELECTED;
            }
        }
    }

    /**
     * Switches to the content at position only when the popup is active, popupManager exists and
     * no animation is running. A request made during an animation is dropped, not queued.
     */
    public final void showContentAt(int position)
    {
        if (isActive())
        {
            if (popupManager == null)
            {
                return;
            }
            
            if (!popupManager.isAnimating())
            {
                popupManager.showContent(position);
            }
        }
    }

    /**
     * Moves the popup to the given cell through popupManager.showAt and records the cell in row
     * and column. The CELL_SELECTED state lets the next saveSelection act. An inactive call leaves
     * both the popup and the fields unchanged.
     */
    public final void setSelectedCell(int row, int column)
    {
        if (isActive())
        {
            popupManager.showAt(row, column);

            this.row = row;
            this.column = column;
            pendingState = CELL_SELECTED;
        }
    }
    
    /**
     * Copies the format of the cell at row and column on the active sheet into the main panel: tab
     * enablement, font, number format, indent, wrap text, alignment, colours, borders and
     * protection, then the sub tabs and paste items. refreshAll also pushes the font values and
     * the number format mode into their depth pages. The method ends by switching the panel to the
     * cell tab group through showSubPanel(64, ...).
     */
    public final void refreshCellFormat(int row, int column, boolean refreshAll)
    {
        if (isActive())
        {
            FormatHelper.prepare(activity);
            
            // The shape, chart and data tabs are disabled, the three cell tabs enabled and
            // cellSelector.currentTab set before the sheet is checked. These changes therefore
            // stay in place even when the method returns early because there is no sheet.
            mainPanel.setEnabled(R.id.show_menu_chart_single, false);
            mainPanel.setEnabled(R.id.show_menu_chart, false);
            mainPanel.setEnabled(R.id.calc_edit_data_menu, false);
            mainPanel.setEnabled(R.id.calc_edit_format_tab, false);
            mainPanel.setEnabled(R.id.calc_edit_arrange_tab, false);
            
            mainPanel.setEnabled(R.id.calc_edit_cell_menu, true);
            mainPanel.setEnabled(R.id.calc_edit_format_cells, true);
            mainPanel.setEnabled(R.id.calc_edit_data_input, true);
            
            cellSelector.currentTab = R.id.calc_edit_cell_menu;
            
            CalcSheet sheet = activity.getBookView().getActiveSheet();
            
            if (sheet == null)
            {
                return;
            }
            CellFormat cellFormat = sheet.getCellFormat(row, column);
            if (mainPanel.isEnabled(R.id.calc_edit_cell_menu))
            {
                // 1. 폰트.
                PopupItemList fontPanel = mainPanel;
                // The font is looked up in the book's font table by the cell format's fontIndex.
                CellFont fontInfo = sheet.getBook().fontTable.get(cellFormat.fontIndex);
                
                // The size is cast to int, so a size with a fraction, such as 10.5, shows as 10.
                // Shrink stays enabled above 1, and grow below CalcEditorActivity.MAX_FONT_SIZE.
                int fontSize = (int) fontInfo.getSize();
                fontPanel.setValue(R.id.calc_edit_font_name, fontInfo.getName());
                fontPanel.setEnabled(R.id.calc_edit_font_shrink, fontSize > 1);
                fontPanel.setEnabled(R.id.calc_edit_font_grow, fontSize < CalcEditorActivity.MAX_FONT_SIZE);
                fontPanel.setValue(R.id.calc_edit_font_size, Integer.valueOf(fontSize));
                fontPanel.setSelected(R.id.calc_edit_bold, fontInfo.bold);
                fontPanel.setSelected(R.id.calc_edit_italic, fontInfo.italic);
                // The buttons as the editor registers their actions: superscript, subscript,
                // underline, strikeout.
                fontPanel.setSelected(R.id.calc_edit_superscript, fontInfo.isSuperscript());
                fontPanel.setSelected(R.id.calc_edit_subscript, fontInfo.isSubscript());
                // Any non-zero underline type selects the underline button.
                fontPanel.setSelected(R.id.calc_edit_underline, fontInfo.getUnderline() != 0);
                fontPanel.setSelected(R.id.calc_edit_strikethrough, fontInfo.isStrikeout());
                // The colour is resolved through the book's palette by colorIndex and passed on as
                // an RGB int.
                fontPanel.setValue(R.id.calc_edit_font_color, Integer.valueOf(activity.getBook().getColorPalette().getColor(fontInfo.colorIndex).getRGB()));
                
                // 하위 컨텐츠까지 갱신
                if (refreshAll)
                {
                    // The pages in slots 12, 7 and 10 must exist when refreshAll is true, because
                    // getContent's result is used directly.
                    popupManager.getContent(itemIds[12]).setItemValue(R.id.calc_edit_font_color,
                            Integer.valueOf(activity.getBook().getColorPalette().getColor(fontInfo.colorIndex).getRGB()));
                    popupManager.getContent(itemIds[7]).setItemValue(R.id.calc_edit_font_name, fontInfo.getName());
                    popupManager.getContent(itemIds[10]).setItemValue(R.id.calc_edit_font_size, Integer.valueOf(fontSize));
                }
            }           
            
            // Format 57 maps straight to mode 0. Otherwise the mode is the position of the cell's
            // number format among the book's formats.
            int numberFormatMode;
            if (cellFormat.formatIndex == 57)
            {
                numberFormatMode = 0;
            }
            else
            {
                // indexOf gives -1 when the cell's format object is not in the book's list. A cell
                // whose format is the list's fourth element gives mode 3.
                numberFormatMode = sheet.getBook().numberFormats.getFormats().indexOf(sheet.getBook().numberFormats.getFormat(cellFormat.formatIndex));
            }

            mainPanel.setValue(R.id.calc_edit_fill_color_menu, Integer.valueOf(numberFormatMode));
            // The number format page in slot 75 is updated on a full refresh or when it is the
            // page open now, and only if it exists.
            if (refreshAll || mainPanel.getPopupManager().getActiveContentId() == itemIds[75])
            {
                DepthContent numberFormatContent = popupManager.getContent(itemIds[75]);
                if (numberFormatContent != null)
                {
                    numberFormatContent.setItemValue(R.id.calc_edit_fill_color_menu, Integer.valueOf(numberFormatMode));
                }
            }
            
            // 2. 정렬: the indent row and its page (R.id.calc_edit_indent) show the cell's indent level
            byte alignment = cellFormat.indent;
            mainPanel.setValue(R.id.calc_edit_indent, Integer.valueOf(alignment));
            
            // The alignment page in slot 72 gets the indent on every refresh, not only when
            // refreshAll is set, provided the page exists.
            DepthContent alignmentContent = popupManager.getContent(itemIds[72]);
            if (alignmentContent != null)
            {
                alignmentContent.setItemValue(R.id.calc_edit_indent, Integer.valueOf(alignment));
            }
            
            String autoWrapText;
            // The wrap text item shows one of two labels, chosen by whether the cell wraps its
            // text.
            if (cellFormat.isWrapText())
            {
                autoWrapText = activity.getString(R.string.calc_edit_auto_wrap_text);
            }
            else
            {
                autoWrapText = activity.getString(R.string.calc_edit_wrap_text_06c8);
            }
            mainPanel.setValue(R.id.calc_edit_wrap_text, autoWrapText);
            
            mainPanel.setValue(R.id.calc_edit_merge_cells, activity.getIndentText());
            
            // The buttons take the alignment bits 8388608, 16777216 and 33554432 (left, centre,
            // right); the cell format keeps 1, 2 and 3 for them.
            int h = cellFormat.getHorizontalAlignment();
            // For example, h = 2 gives 1 << 24 = 16777216, the centre button. h = 0 or a value
            // above 3 gives 0, which leaves all three buttons cleared.
            int hAlign = h >= 1 && h <= 3 ? 1 << (22 + h) : 0;
            updateHorizontalAlignment(mainPanel, hAlign);
            
            // Vertical codes 0, 1 and 2 shift to 0, 524288 and 1048576, which updateBorderStyle
            // maps to top, middle and bottom. A code of 3 gives 1572864, which leaves all three
            // cleared.
            int style = cellFormat.verticalAlignment << 19;
            updateBorderStyle(mainPanel, style);
        
            PopupItemList panel = mainPanel;
            panel.setValue(R.id.calc_edit_protection_option_32768, cellFormat.backgroundColor);
            panel.setValue(R.id.calc_edit_protection_option_16384, cellFormat.foregroundColor);
            
            // All eight border buttons are cleared, and none is selected again in this method, so
            // after a refresh no border button shows as selected.
            mainPanel.setSelected(R.id.calc_edit_border, false);
            mainPanel.setSelected(R.id.calc_edit_border_02a9, false);
            mainPanel.setSelected(R.id.calc_edit_border_02aa, false);
            mainPanel.setSelected(R.id.calc_edit_border_02ab, false);
            mainPanel.setSelected(R.id.calc_edit_border_02ac, false);
            mainPanel.setSelected(R.id.calc_edit_border_02ad, false);
            mainPanel.setSelected(R.id.calc_edit_border_02ae, false);
            mainPanel.setSelected(R.id.calc_edit_border_02af, false);
            
            // Only the first range of the selection is tested for locked cells. When it is locked,
            // R.id.calc_edit_border_02af and merge cells are disabled.
            boolean sheetProtected = activity.getBook().getActiveSheet().isLocked(new CellRange[] {activity.getBook().getActiveSheet().getSelection().getRangeAt(0)});
            mainPanel.setEnabled(R.id.calc_edit_border_02af, !sheetProtected);
            mainPanel.setEnabled(R.id.calc_edit_merge_cells, !sheetProtected);
            
            // updateForTab case 2 reads the "row" and "col" keys, so these names must match.
            Bundle args = new Bundle();
            args.putInt("row", row);
            args.putInt("col", column);
            
            // 3. 서브 탭의 초기화 상태
            updateForTab(2, args);
            updateForTab(4, (Bundle) null);
            updateForTab(1, (Bundle) null);
            
            // 4. editablity 
            mainPanel.setEnabled(R.id.calc_edit_fill_series, EditUtils.isEditableSelection(activity.getBook().getActiveSheet()));
            
            // Paste format is disabled when the clipboard holds data of a type other than 2. With
            // no data, or data of type 2, its enabled state is left as it was.
            if (CopyPasteBuffer.hasData())
            {
                ClipboardData2 clipboardData = CopyPasteBuffer.current;
                if (clipboardData != null && clipboardData.type != 2)
                {
                    mainPanel.setEnabled(R.id.calc_edit_paste_format, false);
                }
            }
            
            // The popup is reopened only if the main panel is showing and is either expanded or
            // floating. Otherwise showSubPanel only switches the visible tabs.
            boolean open = mainPanel.isShowing() && (mainPanel.isExpanded() || mainPanel.isFloating());
            showSubPanel(64, -1, open);
        }
    }

    /**
     * Updates one sub tab group for the current selection. Case 1 covers chart insert. Case 2
     * hides a tab when the active sheet returns a comment for the cell. Case 4 enables insert
     * chart only for ordinary selections. Other ids, and any call while inactive, change nothing.
     */
    public final void updateForTab(int tabId, Bundle state)
    {
        if (isActive())
        {
            switch (tabId)
            {
            
            case 1:
            {
                boolean noChart = getSelectedChart() == null;
                mainPanel.setEnabled(R.id.calc_edit_chart_insert, !noChart);
            }
            break;

            case 2:
            {
                // state must be non-null here. Bundle.getInt gives 0 for a missing key, which
                // would read the comment of row 0, column 0.
                String cellObject = activity.getBook().getActiveSheet()
                        .getComment(state.getInt("row"), state.getInt("col"));
                // The tab may be absent from subPanel, and setSubTabVisibility needs it to be
                // present.
                if (subPanel.getItem(R.id.calc_edit_popup_tab_0358) != null)
                {
                    setSubTabVisibility(subPanel, subTabs, R.id.calc_edit_popup_tab_0358, cellObject != null ? View.GONE : View.VISIBLE);
                }
            }
            break;

            case 4:
            {
                CalcSheet sheet = activity.getBookView().getActiveSheet();
                CellRange2 selection = sheet.getSelection();
                CellRange selectedRange = selection.getActiveRange();

                // select_all holds only when the active range runs from row 0, column 0 to the
                // sheet's maximum row and column.
                boolean select_all = selectedRange.getFirstRow() == 0
                        && selectedRange.getFirstColumn() == 0
                        && sheet.getMaxRow() == selectedRange.getLastRow()
                        && sheet.getMaxColumn() == selectedRange.getLastColumn();
                // These tests need the range to span from row or column 0 to the sheet maximum,
                // so only whole columns or whole rows count.
                boolean select_row = selectedRange.getFirstRow() == 0 && sheet.getMaxRow() == selectedRange.getLastRow();
                boolean select_col = selectedRange.getFirstColumn() == 0 && sheet.getMaxColumn() == selectedRange.getLastColumn();

                // The ternary binds last, so enable is the negation of the whole chain. For
                // example, a single range A1:C3 on a larger sheet gives true. A whole column, a
                // whole row, or any selection with two or more ranges gives false.
                boolean enable = select_all || select_row || select_col
                        || selection.getRangeCount() > 1 ? false : true;
                
                subPanel.setEnabled(R.id.show_action_insert_chart, enable);
            }
            break;
            
            default:
                break;
            }
        }
    }
    
    /**
     * Fills one chart page from chart. The page is chosen by comparing contentId with the page ids
     * in slots 191 (type), 194 (options) and 202 (axes); any other id changes nothing. chart must
     * not be null.
     */
    public void refreshChartContent(int contentId, ChartModel chart)
    {
        boolean showDataLabels = true;
        PopupManager manager = popupManager;
        if (contentId == itemIds[191])
        {
            // A chart type with no gallery index gives null, and the gallery keeps its current
            // selection.
            Integer typeIndex = ChartTypeUtils.getTypeIndex(ChartDocUtil.getChartType(chart));
            if (typeIndex != null)
            {
                manager.getContent(itemIds[191]).setItemValue(R.id.show_action_calc_chart_edit, typeIndex);
            }
        }
        else if (contentId == itemIds[194])
        {
            DepthContent content = manager.getContent(itemIds[194]);
            ChartTitleModel title = chart.title;
            // The title text comes from the chart's title model when there is one. Otherwise it
            // comes from ChartDoc.getTitle() when the chart is a ChartDoc with a title. In every
            // other case the box is cleared with "".
            String titleText = title != null ? ChartLabels.getTitleText(title, chart, activity.getBook().getBook())
                    : chart instanceof ChartDoc && ((ChartDoc) chart).getTitle() != null ? ((ChartDoc) chart).getTitle() : "";
            ((ChartTitleEditView) content.findItem(R.id.calc_edit_chart_layout).getView()).setText(titleText);
            updateLegendButtons(chart);
            // The border check is on for every border style except 5.
            content.findItem(R.id.calc_edit_chart_show_border).setSelected(ChartUtils.getBorderStyle(chart) != 5);
            ChartFormatModel group = ChartUtils.getChartGroup(chart, 0);
            // a chart without chart records has no legend place or border to change
            content.findItem(R.id.calc_edit_legend_row).setEnabled(group != null);
            content.findItem(R.id.calc_edit_chart_show_border).setEnabled(group != null);
            // Data label items are hidden when chart group 0 is missing or the chart has no
            // series.
            if (group == null || chart.getSeriesList().isEmpty())
            {
                showDataLabels = false;
            }
            // Slot 196 holds the "show data label" label. It and the four checks below follow the
            // same showDataLabels flag.
            ActionItem2 dataLabelTitle = content.findItem(itemIds[196]);
            if (showDataLabels)
            {
                dataLabelTitle.setVisibility(View.VISIBLE);
            }
            else
            {
                dataLabelTitle.setVisibility(View.GONE);
            }
            ActionItem2 seriesName = content.findItem(R.id.calc_edit_data_label_series_name);
            if (showDataLabels)
            {
                seriesName.setVisibility(View.VISIBLE);
                seriesName.setSelected(ChartLabels.isSeriesNameShown(chart));
            }
            else
            {
                seriesName.setVisibility(View.GONE);
            }
            ActionItem2 xValue = content.findItem(R.id.calc_edit_data_label_category);
            if (showDataLabels)
            {
                xValue.setVisibility(View.VISIBLE);
                xValue.setSelected(ChartLabels.isXValueShown(chart));
            }
            else
            {
                xValue.setVisibility(View.GONE);
            }
            ActionItem2 yValue = content.findItem(R.id.calc_edit_data_label_value);
            if (showDataLabels)
            {
                yValue.setVisibility(View.VISIBLE);
                yValue.setSelected(ChartLabels.isYValueShown(chart));
            }
            else
            {
                yValue.setVisibility(View.GONE);
            }
            ActionItem2 percentage = content.findItem(R.id.calc_edit_data_label_percentage);
            // The percentage check also needs ChartUtils.supportsPercentage, so it can be hidden
            // while the other three show.
            if (showDataLabels && ChartUtils.supportsPercentage(chart))
            {
                percentage.setVisibility(View.VISIBLE);
                percentage.setSelected(ChartLabels.isPercentageShown(chart));
            }
            else
            {
                percentage.setVisibility(View.GONE);
            }
        }
        else if (contentId == itemIds[202])
        {
            DepthContent content = manager.getContent(itemIds[202]);
            // a chart without chart records has no axes to change
            ChartAxis group = chart.axisParents.isEmpty() ? new ChartAxis() : (ChartAxis) chart.axisParents.get(0);
            // hasBothAxes looks only at the first axis group, for axis types 0 and 1. hasAxes also
            // accepts a second group that has both types. The axis checks and gridline items
            // follow hasAxes, while the title labels and title boxes need hasBothAxes.
            boolean hasBothAxes = group.getAxis((byte) 0) != null && group.getAxis((byte) 1) != null;
            boolean hasAxes;
            if (!hasBothAxes)
            {
                // 보조 차트 그룹의 축도 확인한다.
                ChartAxis secondGroup = chart.axisParents.size() > 1 ? (ChartAxis) chart.axisParents.get(1) : null;
                hasAxes = secondGroup != null && secondGroup.getAxis((byte) 0) != null
                        && secondGroup.getAxis((byte) 1) != null;
            }
            else
            {
                hasAxes = true;
            }
            // axisless disables the horizontal axis check, both title labels and boxes, and the
            // vertical gridline items. The vertical axis check and the horizontal gridline items
            // test hasAxes only.
            boolean axisless = ChartUtils.isAxisless(chart);
            // A missing chart group 0 counts as not 3-D.
            boolean is3D = ChartUtils.getChartGroup(chart, 0) != null && ChartUtils.getChartGroup(chart, 0).chart3D != null;
            ActionItem2 horizontalAxis = content.findItem(R.id.calc_edit_chart_horizontal_axis);
            if (hasAxes && !axisless)
            {
                // For charts that ChartUtils.isHorizontal reports, the on-screen horizontal axis
                // is axis type 1 and the vertical one is type 0; for other charts it is the
                // reverse. So a horizontal chart's horizontal check shows whether axis 1 is
                // visible.
                horizontalAxis.setSelected(ChartUtils.isAxisVisible(chart, 0,
                        ChartUtils.isHorizontal(chart) ? (byte) 1 : (byte) 0));
                horizontalAxis.setEnabled(true);
            }
            else
            {
                horizontalAxis.setEnabled(false);
            }
            ActionItem2 horizontalTitleLabel = content.findItem(itemIds[205]);
            if (hasBothAxes && !axisless)
            {
                horizontalTitleLabel.setEnabled(true);
            }
            else
            {
                horizontalTitleLabel.setEnabled(false);
            }
            ActionItem2 horizontalTitleEdit = content.findItem(R.id.horizontal_axis_title);
            if (hasBothAxes && !axisless)
            {
                // the title slots ChartAxisTitleAction gives: a 2-D chart's vertical title in 0, its horizontal one in 1
                ((ChartTitleEditView) horizontalTitleEdit.getView())
                        .setText(ChartUtils.getAxisTitle(chart,
                        is3D ? (byte) 0 : (byte) 1));
                horizontalTitleEdit.setEnabled(true);
            }
            else
            {
                horizontalTitleEdit.setEnabled(false);
            }
            ActionItem2 verticalAxis = content.findItem(R.id.calc_edit_chart_vertical_axis);
            if (hasAxes)
            {
                verticalAxis.setSelected(ChartUtils.isAxisVisible(chart, 0,
                        ChartUtils.isHorizontal(chart) ? (byte) 0 : (byte) 1));
                verticalAxis.setEnabled(true);
            }
            else
            {
                verticalAxis.setEnabled(false);
            }
            ActionItem2 verticalTitleLabel = content.findItem(itemIds[209]);
            if (hasBothAxes && !axisless)
            {
                verticalTitleLabel.setEnabled(true);
            }
            else
            {
                verticalTitleLabel.setEnabled(false);
            }
            ActionItem2 verticalTitleEdit = content.findItem(R.id.vertical_axis_title);
            // The vertical box reads the opposite slot to the horizontal box: 1 for 3-D charts, 0
            // otherwise.
            if (hasBothAxes && !axisless)
            {
                ((ChartTitleEditView) ((ChartTitleEditItem) verticalTitleEdit).getView())
                        .setText(ChartUtils.getAxisTitle(chart,
                        is3D ? (byte) 1 : (byte) 0));
                verticalTitleEdit.setEnabled(true);
            }
            else
            {
                verticalTitleEdit.setEnabled(false);
            }
            ActionItem2 horizontalGridlines = content.findItem(itemIds[212]);
            if (hasAxes)
            {
                horizontalGridlines.setEnabled(true);
            }
            else
            {
                horizontalGridlines.setEnabled(false);
            }
            // Horizontal gridlines are read from axis 0 on horizontal charts and from axis 1
            // otherwise. The last argument picks major (true) or minor (false).
            ActionItem2 horizontalMajor = content.findItem(R.id.calc_edit_horizontal_major_gridlines);
            if (hasAxes)
            {
                horizontalMajor.setSelected(ChartUtils.hasGridlines(chart,
                        ChartUtils.isHorizontal(chart) ? (byte) 0 : (byte) 1, true));
                horizontalMajor.setEnabled(true);
            }
            else
            {
                horizontalMajor.setEnabled(false);
            }
            ActionItem2 horizontalMinor = content.findItem(R.id.calc_edit_horizontal_minor_gridlines);
            if (hasAxes)
            {
                horizontalMinor.setSelected(ChartUtils.hasGridlines(chart,
                        ChartUtils.isHorizontal(chart) ? (byte) 0 : (byte) 1, false));
                horizontalMinor.setEnabled(true);
            }
            else
            {
                horizontalMinor.setEnabled(false);
            }
            ActionItem2 verticalGridlines = content.findItem(itemIds[216]);
            if (hasAxes && !axisless)
            {
                verticalGridlines.setEnabled(true);
            }
            else
            {
                verticalGridlines.setEnabled(false);
            }
            // Vertical gridlines use the opposite axis to the horizontal pair: 1 on horizontal
            // charts, 0 otherwise.
            ActionItem2 verticalMajor = content.findItem(R.id.calc_edit_vertical_major_gridlines);
            if (hasAxes && !axisless)
            {
                verticalMajor.setSelected(ChartUtils.hasGridlines(chart,
                        ChartUtils.isHorizontal(chart) ? (byte) 1 : (byte) 0, true));
                verticalMajor.setEnabled(true);
            }
            else
            {
                verticalMajor.setEnabled(false);
            }
            ActionItem2 verticalMinor = content.findItem(R.id.calc_edit_vertical_minor_gridlines);
            if (hasAxes && !axisless)
            {
                verticalMinor.setSelected(ChartUtils.hasGridlines(chart,
                        ChartUtils.isHorizontal(chart) ? (byte) 1 : (byte) 0, false));
                verticalMinor.setEnabled(true);
            }
            else
            {
                verticalMinor.setEnabled(false);
            }
        }
    }

    /**
     * Clears all six buttons, then selects "none" when there is no legend, or the button for
     * layout.position 0 to 4. Positions 2 and 4 map to R.id.calc_edit_legend_top and R.id.calc_edit_legend_left, so the ids are
     * not in position order. Chart group 0 must be non-null.
     */
    public final void updateLegendButtons(ChartModel chart)
    {
        // The method ends quietly at the first lookup that finds nothing: no popupManager, no page
        // in slot 194, or no legend row.
        if (popupManager != null)
        {
            DepthContent content = popupManager.getContent(itemIds[194]);
            if (content != null)
            {
                ActionItem2 legendItem = content.findItem(R.id.calc_edit_legend_row);
                if (legendItem != null)
                {
                    // The row is cast to GroupButtonGroup, and all six buttons must be in it, as
                    // buildChartTabs adds them; a missing button would fail on setSelected.
                    ActionItem2 none = ((GroupButtonGroup) legendItem).findButton(R.id.calc_edit_legend_none);
                    ActionItem2 position0 = ((GroupButtonGroup) legendItem).findButton(R.id.calc_edit_legend_bottom);
                    ActionItem2 position1 = ((GroupButtonGroup) legendItem).findButton(R.id.calc_edit_legend_top_right);
                    ActionItem2 position2 = ((GroupButtonGroup) legendItem).findButton(R.id.calc_edit_legend_top);
                    ActionItem2 position3 = ((GroupButtonGroup) legendItem).findButton(R.id.calc_edit_legend_right);
                    ActionItem2 position4 = ((GroupButtonGroup) legendItem).findButton(R.id.calc_edit_legend_left);
                    none.setSelected(false);
                    position0.setSelected(false);
                    position1.setSelected(false);
                    position2.setSelected(false);
                    position3.setSelected(false);
                    position4.setSelected(false);
                    // A missing chart group is treated like a missing legend, so "none" is
                    // selected.
                    ChartFormatModel group = ChartUtils.getChartGroup(chart, 0);
                    LegendModel legend = group == null ? null : group.legend;
                    if (legend == null)
                    {
                        none.setSelected(true);
                    }
                    else
                    {
                        // A legendType outside 0 to 4 leaves all six buttons cleared.
                        switch (legend.record.legendType)
                        {
                        case 0:
                            position0.setSelected(true);
                            break;
                        case 1:
                            position1.setSelected(true);
                            break;
                        case 2:
                            position2.setSelected(true);
                            break;
                        case 3:
                            position3.setSelected(true);
                            break;
                        case 4:
                            position4.setSelected(true);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as setSubTabVisibility, but always on mainPanel.
     */
    public final void setTabVisibility(ContainerItem areaContent, int tabId, int visible)
    {
        setSubTabVisibility(mainPanel, areaContent, tabId, visible);
    }

    /**
     * Dismisses the popup only when it is active, showing, not pinned and not animating. In any
     * other case nothing happens, and the call is not retried.
     */
    public final void commitPending()
    {
        // 팝업이 떠 있으면 닫는다.
        if (isActive() && popupManager.isShowing())
        {
            if (!popupManager.isPinned())
            {
                if (!popupManager.isAnimating())
                {
                    popupManager.dismiss();
                }
            }
        }
    }

    /**
     * Moves the spinners and checks of one number format page to match the selection's format
     * pattern. category picks the page: 1 (page 34, DecimalFormatAction list), 2 (40,
     * CurrencyFormatAction list), 3 (46), 4 (51, date), 5 (55, time), 6 (59), 7 (63) and 8 (67).
     * Each case strips the parts it recognises before matching the rest against its list. selected
     * stays -1 when nothing matches, and the spinner then goes to position 0.
     */
    public final void refreshNumberFormat(int category)
    {
        int selected = -1;
        if (isActive())
        {
            CalcDocument document = activity.getBook();
            // A negative value means the selection has no common format.
            int formatIndex = getCommonFormatIndex(document.getActiveSheet());
            String pattern;
            if (formatIndex >= 0)
            {
                pattern = document.getBook().numberFormats.getFormat(formatIndex).formatCode;
            }
            else
            {
                // 선택 영역에 공통 서식이 없으면 활성 셀의 서식을 쓴다.
                CalcSheet sheet = activity.getBookView().getActiveSheet();
                CellRange2 selection = sheet.getSelection();
                CellFormat cellFormat = sheet.getCellFormat(selection.getActiveRow(), selection.getActiveColumn());
                pattern = document.getBook().numberFormats.getFormat(cellFormat.formatIndex).formatCode;
            }
            switch (category)
            {
            case 1:
            {
                int decimals;
                // The decimal count is read first. The text that FormatHelper.getDecimalPattern
                // gives for that count is then replaced with "0", so the list comparison below
                // does not depend on the number of places.
                if (pattern.contains("0.0"))
                {
                    decimals = FormatHelper.getDecimalPlaces(pattern);
                    pattern = pattern.replace(FormatHelper.getDecimalPattern(decimals), "0");
                }
                else
                {
                    decimals = -1;
                }
                // A point left directly before E is dropped; for example, "0.E+00" becomes
                // "0E+00".
                if (pattern.contains("0.E"))
                {
                    pattern = pattern.replace("0.E", "0E");
                }
                int currency;
                // Symbol detection runs only for patterns that contain the group "#,##0"; other
                // patterns get currency -1.
                if (pattern.contains("#,##0"))
                {
                    // Question marks and four literal suffixes are removed before any symbol
                    // search.
                    pattern = (pattern.contains("?") ? pattern.replace("?", "") : pattern).replace("_p_t_a", "").replace("_T_L", "").replace("_k_r_.", "").replace("_z_\u0142", "");
                    currency = 0;
                    // Symbols are tried from index 1. The first one found is removed along with
                    // the escaped space "\ " that hasTrailingSpace or hasLeadingSpace reports next
                    // to it, and its index becomes currency.
                    for (int index = 1; index < FormatConstants.currencySymbols.length; index++)
                    {
                        if (!pattern.contains(FormatConstants.currencySymbols[index]))
                        {
                            continue;
                        }
                        String symbol = FormatConstants.currencySymbols[index];
                        if (FormatHelper.hasTrailingSpace(index))
                        {
                            symbol = symbol + "\\ ";
                        }
                        pattern = pattern.replace(FormatHelper.hasLeadingSpace(index) ? "\\ " + symbol : symbol, "");
                        currency = index;
                        break;
                    }
                    // Codes are checked after symbols, so a matching code replaces any symbol
                    // index with currencySymbols.length + i. Spacing for code i is looked up as
                    // entry i + 124.
                    for (int i = 0; i < FormatConstants.currencyCodes.length; i++)
                    {
                        if (pattern.contains(FormatConstants.currencyCodes[i]))
                        {
                            String code = FormatHelper.toCurrencyText(FormatConstants.currencyCodes[i]);
                            if (FormatHelper.hasTrailingSpace(i + 124))
                            {
                                code = code + "\\ ";
                            }
                            pattern = pattern.replace(FormatHelper.hasLeadingSpace(i + 124) ? "\\ " + code : code, "");
                            currency = FormatConstants.currencySymbols.length + i;
                            break;
                        }
                    }
                }
                else
                {
                    currency = -1;
                }
                // The separator check reads the pattern after stripping. For example, "#,##0" sets
                // it, and the list search below compares that pattern as "0".
                boolean useSeparator = pattern.contains("#,##0");
                // The format list is searched only when no specific symbol was found (0) or the
                // pattern has no group (-1).
                if (currency == -1 || currency == 0)
                {
                    String[] formats = ((DecimalFormatAction) activity.getAction(R.id.calc_edit_decimal_format)).getFormats();
                    for (int i = 0; i < formats.length; i++)
                    {
                        if (pattern.replace("#,##0", "0").equals(formats[i]))
                        {
                            selected = i;
                            break;
                        }
                    }
                }
                // Slots 36, 37 and 38 hold the decimal spinner, the separator check and the format
                // spinner of page 34. Negative values fall back to position 0.
                DepthContent content = popupManager.getContent(itemIds[34]);
                ((SpinnerItem) content.findItem(itemIds[36])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
                ((CheckItem) content.findItem(itemIds[37])).setSelected(useSeparator);
                ((SpinnerItem) content.findItem(itemIds[38])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            }
            case 2:
            {
                int decimals;
                if (pattern.contains("0.0"))
                {
                    decimals = FormatHelper.getDecimalPlaces(pattern);
                    pattern = pattern.replace(FormatHelper.getDecimalPattern(decimals), "0");
                }
                else
                {
                    decimals = -1;
                }
                if (pattern.contains("0.E"))
                {
                    pattern = pattern.replace("0.E", "0E");
                }
                int currency;
                if (pattern.contains("#,##0"))
                {
                    if (pattern.contains("?"))
                    {
                        pattern = pattern.replace("?", "");
                    }
                    pattern = pattern.replace("_p_t_a", "").replace("_T_L", "").replace("_k_r_.", "").replace("_z_\u0142", "");
                    currency = 0;
                    for (int index = 1; index < FormatConstants.currencySymbols.length; index++)
                    {
                        String symbol = FormatConstants.currencySymbols[index];
                        // With a Korean locale, symbol 1 is swapped for the three-character text
                        // quote, backslash, quote when the symbol itself is absent but that text
                        // is present.
                        if (index == 1 && CurrentLocale.get().getLanguage().equals("ko") && pattern.indexOf(symbol) == -1
                                && pattern.indexOf("\"\\\"") != -1)
                        {
                            symbol = "\"\\\"";
                        }
                        if (!pattern.contains(symbol))
                        {
                            continue;
                        }
                        if (FormatHelper.hasTrailingSpace(index))
                        {
                            symbol = symbol + "\\ ";
                        }
                        pattern = pattern.replace(FormatHelper.hasLeadingSpace(index) ? "\\ " + symbol : symbol, "");
                        currency = index;
                        break;
                    }
                    for (int i = 0; i < FormatConstants.currencyCodes.length; i++)
                    {
                        if (pattern.contains(FormatConstants.currencyCodes[i]))
                        {
                            String code = FormatHelper.toCurrencyText(FormatConstants.currencyCodes[i]);
                            if (FormatHelper.hasTrailingSpace(i + 124))
                            {
                                code = code + "\\ ";
                            }
                            pattern = pattern.replace(FormatHelper.hasLeadingSpace(i + 124) ? "\\ " + code : code, "");
                            currency = FormatConstants.currencySymbols.length + i;
                            break;
                        }
                    }
                }
                else
                {
                    currency = -1;
                }
                // For currency 33, "_-" padding is removed and a trailing "\-" moves to the front
                // of the negative section. For example, "#,##0;[Red]#,##0\-" is cut to
                // "#,##0;[Red]#,##0" and becomes "#,##0;[Red]\-#,##0". Without [Red], "\-" is
                // inserted after each ";".
                if (currency == 33)
                {
                    pattern = pattern.replace("_-", "");
                    if (pattern.contains("\\-"))
                    {
                        String head = pattern.substring(0, pattern.lastIndexOf("\\-"));
                        if (head.contains("[Red]"))
                        {
                            pattern = head.replace("Red]#", "Red]\\-#");
                        }
                        else
                        {
                            pattern = head.replace(";", ";\\-");
                        }
                    }
                }
                // Padding before ";" and escaped spaces are removed. When the two sections then
                // match, only the first is compared; for example, "#,##0;#,##0" becomes "#,##0".
                String cleaned = pattern.replace("_ ;", ";").replace("\\ ", "").replace("_-;", ";");
                // 양수/음수 구역이 같으면 한 구역만 비교한다.
                String comparable = cleaned.indexOf(';') != -1
                        && cleaned.substring(0, cleaned.indexOf(';')).equals(cleaned.substring(cleaned.indexOf(';') + 1, cleaned.length()))
                        ? cleaned.substring(0, cleaned.indexOf(';')) : cleaned;
                // The action's formats are copied, so replacing entries 2 and 3 for locales with
                // parenthesised negatives leaves the action's own array unchanged.
                String[] formats = ((CurrencyFormatAction) activity.getAction(R.id.calc_edit_currency_format)).getFormats();
                int length = formats.length;
                String[] candidates = new String[length];
                System.arraycopy(formats, 0, candidates, 0, length);
                if (FormatHelper.usesParentheses(CurrentLocale.get()) && FormatHelper.isParenthesesCurrency(currency))
                {
                    candidates[2] = "#,##0_);\\(#,##0\\)";
                    candidates[3] = "#,##0_);[Red]\\(#,##0\\)";
                }
                for (int i = 0; i < candidates.length; i++)
                {
                    if (comparable.equals(candidates[i]))
                    {
                        selected = i;
                        break;
                    }
                }
                // On page 40, slot 43 holds the decimals, slot 42 the currency index (a symbol
                // index, or a value past the symbols for a code) and slot 44 the format.
                DepthContent content = popupManager.getContent(itemIds[40]);
                ((SpinnerItem) content.findItem(itemIds[43])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
                ((SpinnerItem) content.findItem(itemIds[42])).setSelected(Integer.valueOf(currency < 0 ? 0 : currency));
                ((SpinnerItem) content.findItem(itemIds[44])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            }
            case 3:
            {
                int decimals;
                if (pattern.contains("0.0"))
                {
                    decimals = FormatHelper.getDecimalPlaces(pattern);
                    pattern = pattern.replace(FormatHelper.getDecimalPattern(decimals), "0");
                }
                else
                {
                    decimals = -1;
                }
                if (pattern.contains("0.E"))
                {
                    pattern = pattern.replace("0.E", "0E");
                }
                int currency;
                if (pattern.contains("#,##0"))
                {
                    // This case strips a separate string, stripped, so pattern keeps its symbols;
                    // only decimals and the currency index are used afterwards.
                    String stripped = (pattern.contains("?") ? pattern.replace("?", "") : pattern).replace("_p_t_a", "").replace("_T_L", "").replace("_k_r_.", "").replace("_z_\u0142", "");
                    currency = 0;
                    for (int index = 1; index < FormatConstants.currencySymbols.length; index++)
                    {
                        String symbol = FormatConstants.currencySymbols[index];
                        if (index == 1 && CurrentLocale.get().getLanguage().equals("ko") && stripped.indexOf(symbol) == -1
                                && stripped.indexOf("\"\\\"") != -1)
                        {
                            symbol = "\"\\\"";
                        }
                        if (stripped.indexOf(symbol) == -1)
                        {
                            continue;
                        }
                        if (FormatHelper.hasTrailingSpace(index))
                        {
                            symbol = symbol + "\\ ";
                        }
                        stripped = stripped.replace(FormatHelper.hasLeadingSpace(index) ? "\\ " + symbol : symbol, "");
                        currency = index;
                        break;
                    }
                    for (int i = 0; i < FormatConstants.currencyCodes.length; i++)
                    {
                        if (stripped.contains(FormatConstants.currencyCodes[i]))
                        {
                            String code = FormatHelper.toCurrencyText(FormatConstants.currencyCodes[i]);
                            if (FormatHelper.hasTrailingSpace(i + 124))
                            {
                                code = code + "\\ ";
                            }
                            stripped.replace(FormatHelper.hasLeadingSpace(i + 124) ? "\\ " + code : code, "");
                            currency = FormatConstants.currencySymbols.length + i;
                            break;
                        }
                    }
                }
                else
                {
                    currency = -1;
                }
                // Page 46 comes from buildAccountingContent: slot 49 holds the decimals and slot
                // 48 the currency symbol.
                DepthContent content = popupManager.getContent(itemIds[46]);
                ((SpinnerItem) content.findItem(itemIds[49])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
                ((SpinnerItem) content.findItem(itemIds[48])).setSelected(Integer.valueOf(currency >= 0 ? currency : 0));
                break;
            }
            case 4:
                // Dates are matched exactly against the default formats of DateFormatSymbols for
                // the current locale.
                if (pattern != null)
                {
                    Locale locale = CurrentLocale.get();
                    String[] dateFormats = new DateFormatSymbols(locale).getDefaultFormats();
                    for (int i = 0; i < dateFormats.length; i++)
                    {
                        if (pattern.equals(dateFormats[i]))
                        {
                            selected = i;
                            break;
                        }
                    }
                }
                ((SpinnerItem) popupManager.getContent(itemIds[51]).findItem(itemIds[53]))
                        .setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            case 5:
            {
                // Uses the same exact match as buildTimeContent, so both put the spinner on the
                // same entry for a given pattern.
                String[] timeFormats = FormatConstants.builtInFormats[5];
                for (int i = 0; i < timeFormats.length; i++)
                {
                    if (pattern.equals(timeFormats[i]))
                    {
                        selected = i;
                        break;
                    }
                }
                ((SpinnerItem) popupManager.getContent(itemIds[55]).findItem(itemIds[57]))
                        .setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            }
            case 6:
                // selected takes the decimal count here, or stays -1 (position 0) when the pattern
                // has no "0.0".
                if (pattern.contains("0.0"))
                {
                    selected = FormatHelper.getDecimalPlaces(pattern);
                    pattern.replace(FormatHelper.getDecimalPattern(selected), "0");
                }
                ((SpinnerItem) popupManager.getContent(itemIds[59]).findItem(itemIds[61]))
                        .setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            case 7:
            {
                // Trimmed as in buildFractionContent before matching, so both select the same
                // entry.
                String trimmed = pattern.trim();
                String[] fractionFormats = FormatConstants.builtInFormats[7];
                for (int i = 0; i < fractionFormats.length; i++)
                {
                    if (trimmed.equals(fractionFormats[i]))
                    {
                        selected = i;
                        break;
                    }
                }
                ((SpinnerItem) popupManager.getContent(itemIds[63]).findItem(itemIds[65]))
                        .setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            }
            case 8:
                // Same rule as category 6, applied to spinner 69 on page 67.
                if (pattern.contains("0.0"))
                {
                    selected = FormatHelper.getDecimalPlaces(pattern);
                    pattern.replace(FormatHelper.getDecimalPattern(selected), "0");
                }
                ((SpinnerItem) popupManager.getContent(itemIds[67]).findItem(itemIds[69]))
                        .setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Type 1 sets R.id.calc_edit_line_color, type 2 the font face index item, and type 4 the number format item
     * that refreshCellFormat also fills. Other types are ignored.
     */
    public final void updateListValue(int type, int index)
    {
        // Calls made while inactive change nothing.
        if (isActive())
        {
            switch (type)
            {
            case 1:
                mainPanel.setValue(R.id.calc_edit_line_color, Integer.valueOf(index));
                break;
            case 2:
                mainPanel.setValue(R.id.calc_edit_font_color, Integer.valueOf(index));
                break;
            case 4:
                mainPanel.setValue(R.id.calc_edit_fill_color_menu, Integer.valueOf(index));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Hides every main panel tab, then shows the group for tabType: 2 grid mode, 4 chart, 32
     * shape, 64 cell, 128 data. It then picks a tab to open and opens it through popupManager when
     * open is true. A default target is chosen only when itemId is -1 and the active tab lies
     * outside the new group, so an active tab in the group is kept.
     */
    public void showSubPanel(int tabType, int itemId, boolean open)
    {
        // While a cell is being edited, an open request closes any showing popup and becomes a
        // no-open call; the tab switch below still happens.
        if (open && activity.getEditorBookView().isEditing())
        {
            if (popupManager.isShowing())
            {
                popupManager.dismiss();
            }
            open = false;
        }
        
        // The field records the caller's tabType before the grid mode check can change the local
        // value to 2.
        this.tabType = tabType;
        
        // While the sub panel's R.id.calc_edit_grid_mode tab is shown and enabled, it takes precedence over
        // tabType. If content 155 or 161 is active, the method returns before any visibility
        // changes, so that content stays open.
        if (subPanel.isShowing() && subPanel.isEnabled(R.id.calc_edit_grid_mode) && subPanel.getVisibility(R.id.calc_edit_grid_mode) == View.VISIBLE)
        {
            tabType = 2;
            if (popupManager.getActiveContentId() == itemIds[155] || popupManager.getActiveContentId() == itemIds[161])
            {
                return;
            }
        }
        
        // The active item is read before the tabs are hidden, to tell whether the open tab belongs
        // to the new group.
        int activeId = mainPanel.getActiveItemId();
        
        // 서브 팝업이 보이게 되었을시, 메인 메뉴의 모든 아이템들을 감춘다.
        mainPanel.setVisibility(R.id.calc_edit_cell_menu, View.GONE);
        mainPanel.setVisibility(R.id.calc_edit_format_cells, View.GONE);
        mainPanel.setVisibility(R.id.calc_edit_data_input, View.GONE);
        mainPanel.setVisibility(R.id.calc_edit_format_tab, View.GONE);
        mainPanel.setVisibility(R.id.calc_edit_arrange_tab, View.GONE);
        mainPanel.setVisibility(R.id.show_menu_chart_single, View.GONE);
        mainPanel.setVisibility(R.id.show_menu_chart, View.GONE);
        mainPanel.setVisibility(R.id.calc_edit_data_menu, View.GONE);
        subPanel.setVisibility(R.id.calc_edit_grid_mode, View.GONE);
        
        switch (tabType)
        {
        case 2:
            // Grid mode ignores the caller's itemId and always targets the grid mode item.
            itemId = mainPanel.getItem(R.id.calc_edit_grid_mode).getId();
            subPanel.setVisibility(R.id.calc_edit_grid_mode, View.VISIBLE);
            break;
            
        case 4:
        {
            // Chart tabs appear only if enabled. When neither is active, the single-chart tab is
            // preferred, then the chart arrange tab; each is used only if enabled, and only when
            // no itemId was given.
            int chartId = mainPanel.getItem(R.id.show_menu_chart_single).getId();
            int arrangeId = mainPanel.getItem(R.id.show_menu_chart).getId();
            if (mainPanel.isEnabled(R.id.show_menu_chart_single))
            {
                mainPanel.setVisibility(R.id.show_menu_chart_single, View.VISIBLE);
            }
            if (mainPanel.isEnabled(R.id.show_menu_chart))
            {
                mainPanel.setVisibility(R.id.show_menu_chart, View.VISIBLE);
            }
            if (activeId != chartId && activeId != arrangeId)
            {
                if (mainPanel.isEnabled(R.id.show_menu_chart_single))
                {
                    if (itemId == -1)
                    {
                        itemId = chartId;
                    }
                    break;
                }
                if (mainPanel.isEnabled(R.id.show_menu_chart) && itemId == -1)
                {
                    itemId = arrangeId;
                }
            }
            break;
        }
            
        case 32:
        {
            int fontId = mainPanel.getItem(R.id.calc_edit_cell_menu).getId();
            int shapeId = mainPanel.getItem(R.id.calc_edit_format_tab).getId();
            int arrangeId = mainPanel.getItem(R.id.calc_edit_arrange_tab).getId();
            if (mainPanel.isEnabled(R.id.calc_edit_cell_menu))
            {
                mainPanel.setVisibility(R.id.calc_edit_cell_menu, View.VISIBLE);
            }
            if (mainPanel.isEnabled(R.id.calc_edit_format_tab))
            {
                mainPanel.setVisibility(R.id.calc_edit_format_tab, View.VISIBLE);
            }
            if (mainPanel.isEnabled(R.id.calc_edit_arrange_tab))
            {
                mainPanel.setVisibility(R.id.calc_edit_arrange_tab, View.VISIBLE);
            }
            // The cell menu tab, when enabled, is the default; otherwise the format tab, then the
            // arrange tab. For example, with the cell menu disabled and the format tab active,
            // itemId stays as given.
            if (mainPanel.isEnabled(R.id.calc_edit_cell_menu))
            {
                if (activeId != fontId && activeId != shapeId && activeId != arrangeId && itemId == -1)
                {
                    itemId = fontId;
                }
                break;
            }
            if (activeId != shapeId && activeId != arrangeId)
            {
                if (mainPanel.isEnabled(R.id.calc_edit_format_tab))
                {
                    if (itemId == -1)
                    {
                        itemId = shapeId;
                    }
                    break;
                }
                if (mainPanel.isEnabled(R.id.calc_edit_arrange_tab) && itemId == -1)
                {
                    itemId = arrangeId;
                }
            }
            break;
        }
            
        case 64:
        {
            int fontId = mainPanel.getItem(R.id.calc_edit_cell_menu).getId();
            int colorId = mainPanel.getItem(R.id.calc_edit_format_cells).getId();
            int alignId = mainPanel.getItem(R.id.calc_edit_data_input).getId();
            // Cell tabs are made visible without checking whether they are enabled, and the font
            // tab is the default.
            mainPanel.setVisibility(R.id.calc_edit_cell_menu, View.VISIBLE);
            mainPanel.setVisibility(R.id.calc_edit_format_cells, View.VISIBLE);
            mainPanel.setVisibility(R.id.calc_edit_data_input, View.VISIBLE);
            if (activeId != fontId && activeId != colorId && activeId != alignId && itemId == -1)
            {
                itemId = fontId;
            }
            break;
        }
            
        case 128:
        {
            // The data menu tab becomes the target unless it is already active or an itemId was
            // given.
            int tabId = mainPanel.getItem(R.id.calc_edit_data_menu).getId();
            mainPanel.setVisibility(R.id.calc_edit_data_menu, View.VISIBLE);
            if (activeId != tabId && itemId == -1)
            {
                itemId = tabId;
            }
            break;
        }
            
        default:
            break;
        }
        
        // Nothing opens while itemId is still -1. For example, refreshCellFormat passes -1 with
        // type 64 while the colour tab is active, so the group switches but no tab is reopened.
        if (open && itemId != -1)
        {
            popupManager.open(mainPanel, itemId);
        }
    }
    
    /**
     * popupManager must be set whenever enabled is true, because it is read without a check.
     */
    public final boolean canShow()
    {
        return enabled && popupManager.isShowing();
    }
    
    /**
     * Builds the shape format tab and two arrange tabs on mainPanel. Each colour, line and style
     * feature is a header, a summary item on the tab and a DepthContent page with its own
     * listener. Item and page ids go to itemIds slots 164 to 189, and the tab id to slot 4. The
     * second arrange tab, under R.id.calc_edit_data_menu, reuses the order and rotate groups and
     * overwrites slots 188 and 189.
     */
    public void buildFormatTabs()
    {
        PopupManager panel = popupManager;
        PopupItemList formatPanel = mainPanel;

        // 쉐입 탭 작성
        TabItem shapeTab = new TabItem(activity, resources.getString(R.string.calc_edit_format_tab_label), R.drawable.calc_edit_format_tab_icon, R.id.calc_edit_format_tab);
        colorTabContent = new ContainerItem(activity);
        itemIds[4] = formatPanel.addTab(shapeTab, colorTabContent);

        // 배경색
        formatPanel.addHeader(resources.getString(R.string.calc_edit_fill_color_label), R.drawable.calc_edit_format_popup_drawable_04d0);
        itemIds[164] = formatPanel.addItem("shape fill color item",
                new ColorButtonItem(activity, R.id.calc_edit_shape_fill_color, resources.getString(R.string.calc_edit_fill_color_label)));

        DepthContent shapeGroupGridContent = panel.createDepthContent();
        shapeGroupGridContent.addDivider();
        // The fill button and its chooser share R.id.calc_edit_shape_fill_color, and the border pair below shares
        // R.id.calc_edit_shape_line_color.
        ColorChooserItem colorItem = new ColorChooserItem(activity, R.id.calc_edit_shape_fill_color, true, true);
        itemIds[167] = shapeGroupGridContent.addItem("Color Chooser Item", colorItem);
        itemIds[166] = shapeGroupGridContent.getId();
        shapeGroupGridContent.addListener(new FormatPopupController$19(this));

        // 테두리색
        formatPanel.addHeader(resources.getString(R.string.calc_edit_popup_header_border_color), R.drawable.calc_edit_format_popup_drawable_04d1);
        itemIds[170] = formatPanel.addItem(resources.getString(R.string.calc_edit_popup_header_border_color),
                new ColorButtonItem(activity, R.id.calc_edit_shape_line_color, resources.getString(R.string.calc_edit_popup_header_border_color)));

        DepthContent borderColorGroupGridContent = panel.createDepthContent();
        borderColorGroupGridContent.addDivider();
        ColorChooserItem borderColorItem = new ColorChooserItem(activity, R.id.calc_edit_shape_line_color, true, true);
        itemIds[173] = borderColorGroupGridContent.addItem("Color Chooser Item", borderColorItem);
        itemIds[172] = borderColorGroupGridContent.getId();
        borderColorGroupGridContent.addListener(new FormatPopupController$20(this));

        // 선 굵기
        formatPanel.addHeader(resources.getString(R.string.calc_edit_popup_header_line_width), R.drawable.calc_edit_format_popup_drawable_04d4);
        CompositeItem lineWidthContainerItem = new CompositeItem(activity, 1);
        lineWidthContainerItem.addChild(new CheckImageItem(activity, R.id.calc_edit_text_orientation_02ce, false));
        // The gallery and the grid in the depth content share R.id.calc_edit_text_orientation. This row's own id is not
        // stored.
        lineWidthContainerItem.addChild(new NumberGalleryItem(activity, NumberGalleryItem.scaleValues, R.id.calc_edit_text_orientation));
        lineWidthContainerItem.addChild(new CheckImageItem(activity, R.id.calc_edit_text_orientation_02cf, true));
        formatPanel.addItem("line width item", lineWidthContainerItem);
        
        DepthContent lineWidthSettingContent = panel.createDepthContent();
        lineWidthSettingContent.addDivider();
        // The grid item gets no slot. The page id goes to slot 169, and the page is also handed to
        // the tab listener at the end.
        lineWidthSettingContent.addItem("line width grid item", new LineWidthGridItem(activity, true, 4, R.id.calc_edit_text_orientation));
        itemIds[169] = lineWidthSettingContent.getId();
        lineWidthSettingContent.addListener(new FormatPopupController$21(this));
        
        formatPanel.addHeader(resources.getString(R.string.calc_edit_popup_header_line_style), R.drawable.calc_edit_format_popup_drawable_04d2);
        // Eight dash icons. The list below pairs icon i with action id i, so both arrays must keep
        // the same length and order.
        int[] iconResIds = {R.drawable.show_line_dash_0, R.drawable.show_line_dash_2, R.drawable.show_line_dash_2_round, R.drawable.show_line_dash_6, R.drawable.show_line_dash_8, R.drawable.show_line_dash_7, R.drawable.show_line_dash_9, R.drawable.show_line_dash_10};
        itemIds[174] = formatPanel.addItem(resources.getString(R.string.calc_edit_popup_header_line_style),
                new IconGalleryItem(activity, iconResIds, R.id.calc_edit_font_color_0, resources.getString(R.string.calc_edit_popup_header_line_style)));

        DepthContent animationItemContent = panel.createDepthContent();
        animationItemContent.addDivider();
        itemIds[176] = animationItemContent.addItem(resources.getString(R.string.calc_edit_popup_header_line_style),
                new AnimationListItem(activity, iconResIds, R.id.calc_edit_font_color_0,
                new int[]{R.id.calc_edit_font_color_0_02d2, R.id.calc_edit_font_color_1, R.id.calc_edit_font_color_2, R.id.calc_edit_font_color_3, R.id.calc_edit_font_color_4, R.id.calc_edit_font_color_5, R.id.calc_edit_font_color_6,
                R.id.calc_edit_font_color_7}));
        itemIds[175] = animationItemContent.getId();
        animationItemContent.addListener(new FormatPopupController$22(this));

        formatPanel.addHeaderWithId(resources.getString(R.string.show_line_end_dialog_title), R.drawable.calc_edit_format_popup_drawable_04d3, R.id.calc_edit_format_tab_0342);
        // Eleven line-end icons, in the order that getItemIconRes maps its ids to; the action id
        // array below follows the same order.
        int[] shadowIconResIds = {R.drawable.show_line_ends_0_0, R.drawable.show_line_ends_0_5, R.drawable.show_line_ends_5_0, R.drawable.show_line_ends_5_5, R.drawable.show_line_ends_0_1, R.drawable.show_line_ends_1_0, R.drawable.show_line_ends_1_1,
                R.drawable.show_line_ends_3_1, R.drawable.show_line_ends_4_1, R.drawable.show_line_ends_3_3, R.drawable.show_line_ends_4_4};
        itemIds[177] = formatPanel.addItem(resources.getString(R.string.show_line_end_dialog_title),
                new IconGalleryItem(activity, shadowIconResIds, R.id.calc_edit_fill_color, resources.getString(R.string.show_line_end_dialog_title)));

        DepthContent shapeEffectShadowDynamicGridItemContent = panel.createDepthContent();
        shapeEffectShadowDynamicGridItemContent.addDivider();
        itemIds[179] = shapeEffectShadowDynamicGridItemContent.addItem(resources.getString(R.string.show_line_end_dialog_title),
                new AnimationListItem(activity, shadowIconResIds, R.id.calc_edit_fill_color,
                new int[]{R.id.calc_edit_fill_color_02db, R.id.calc_edit_fill_color_02dc, R.id.calc_edit_fill_color_02dd, R.id.calc_edit_fill_color_02de, R.id.calc_edit_fill_color_02df, R.id.calc_edit_fill_color_02e0, R.id.calc_edit_fill_color_02e1,
                R.id.calc_edit_fill_color_02e2, R.id.calc_edit_fill_color_02e3, R.id.calc_edit_fill_color_02e4, R.id.calc_edit_fill_color_02e5}));
        itemIds[178] = shapeEffectShadowDynamicGridItemContent.getId();
        shapeEffectShadowDynamicGridItemContent.addListener(new FormatPopupController$24(this));

        // 쉐입 스타일
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_shape_style_00f3), R.drawable.calc_edit_format_popup_drawable_04d7, R.id.calc_edit_format_tab_0340);
        itemIds[180] = formatPanel.addItem("shape style",
                new TextItem(activity, resources.getString(R.string.calc_edit_shape_style_00f3), true, -1, resources.getString(R.string.calc_edit_shape_style_00f3)));

        DepthContent shapeStyleContent = panel.createDepthContent();
        shapeStyleContent.addDivider();
        itemIds[182] = shapeStyleContent.addItem("shape style item",
                new GridItem(activity, GridItemFactory.createShapeStyles(), 3, R.id.calc_edit_chart_move));
        itemIds[181] = shapeStyleContent.getId();
        shapeStyleContent.addListener(new FormatPopupController$25(this));

        // 이미지 스타일
        int imageStyleHeaderId = formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_image_style), R.drawable.calc_edit_format_popup_drawable_04d7, R.id.calc_edit_format_tab_0341);
        itemIds[183] = formatPanel.addItem("image style",
                new TextItem(activity, resources.getString(R.string.calc_edit_image_style), true, R.id.calc_edit_chart_delete, resources.getString(R.string.calc_edit_image_style)));

        DepthContent imageStyleContent = panel.createDepthContent();
        imageStyleContent.addDivider();
        // The style set is chosen once, at build time, from ImageEffects.isAvailable().
        itemIds[185] = imageStyleContent.addItem("shape style item",
                new GridItem(activity,
                ImageEffects.isAvailable() ? GridItemFactory.createImageEffectStyles()
                : GridItemFactory.createImageStyles(), 3, R.id.calc_edit_chart_delete));
        itemIds[184] = imageStyleContent.getId();
        imageStyleContent.addListener(new FormatPopupController$26(this));

        // 정렬 탭 작성
        TabItem rightTab = new TabItem(activity, resources.getString(R.string.calc_edit_arrange_tab_label), R.drawable.calc_edit_arrange_tab_icon, R.id.calc_edit_arrange_tab);
        secondTabContent = new ContainerItem(activity);
        formatPanel.addTab(rightTab, secondTabContent);

        // 출력 순서
        formatPanel.addHeader(resources.getString(R.string.calc_edit_popup_header_order), R.drawable.calc_edit_format_popup_drawable_04d5);
        // The order group passes a header drawable, while the rotate, align and distribute groups
        // pass -1.
        GroupButtonGroup orderElements = new GroupButtonGroup(activity, 4, false, R.drawable.calc_edit_format_popup_drawable_04d5);
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0329, R.id.calc_edit_bring_forward, -1, resources.getString(R.string.calc_edit_bring_forward_label)));
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0328, R.id.calc_edit_send_backward, -1, resources.getString(R.string.calc_edit_send_backward_label)));
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0364, R.id.calc_edit_bring_to_front, -1, resources.getString(R.string.calc_edit_bring_to_front_label)));
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0365, 2131297047, -1, resources.getString(R.string.calc_edit_send_to_back_label)));
        itemIds[186] = formatPanel.addItem("order", orderElements);

        // 회전
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_rotate), R.drawable.calc_edit_format_popup_drawable_04cb, R.id.calc_edit_format_tab_033e);
        GroupButtonGroup rotateElements = new GroupButtonGroup(activity, 4, false, -1);
        rotateElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_035f, R.id.calc_edit_rotate_left, -1, resources.getString(R.string.calc_edit_rotate_left_label)));
        rotateElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0360, R.id.calc_edit_rotate_right, -1, resources.getString(R.string.calc_edit_rotate_right_label)));
        rotateElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_035e, R.id.calc_edit_flip_horizontal, -1, resources.getString(R.string.calc_edit_flip_horizontal_label)));
        rotateElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0361, R.id.calc_edit_flip_vertical, -1, resources.getString(R.string.calc_edit_flip_vertical_label)));
        itemIds[187] = formatPanel.addItem("rotate", rotateElements);

        // 정렬
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_align), R.drawable.calc_edit_format_popup_drawable_04c9, R.id.calc_edit_format_tab_0352);
        GroupButtonGroup alignElements = new GroupButtonGroup(activity, 6, false, -1);
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031a, R.id.calc_edit_shape_align_left, -1, resources.getString(R.string.calc_edit_shape_align_left_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031b, R.id.calc_edit_shape_align_center, -1, resources.getString(R.string.calc_edit_shape_align_center_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031c, R.id.calc_edit_shape_align_right, -1, resources.getString(R.string.calc_edit_shape_align_right_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031d, R.id.calc_edit_shape_align_top, -1, resources.getString(R.string.calc_edit_shape_align_top_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031e, R.id.calc_edit_shape_align_middle, -1, resources.getString(R.string.calc_edit_shape_align_middle_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031f, R.id.calc_edit_shape_align_bottom, -1, resources.getString(R.string.calc_edit_shape_align_bottom_label)));
        itemIds[188] = formatPanel.addItem("align", alignElements);

        // 알맞게 배치
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_distribute), R.drawable.calc_edit_format_popup_drawable_04ca, R.id.calc_edit_format_tab_0353);
        GroupButtonGroup distributeElements = new GroupButtonGroup(activity, 2, false, -1);
        distributeElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0330, R.id.calc_edit_distribute_horizontally, -1, resources.getString(R.string.calc_edit_distribute_horizontally_label)));
        distributeElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0331, R.id.calc_edit_distribute_vertically, -1, resources.getString(R.string.calc_edit_distribute_vertically_label)));
        itemIds[189] = formatPanel.addItem("distribute", distributeElements);

        // 세 번째 정렬 탭은 순서/회전 아이템을 함께 쓴다.
        TabItem rightTab2 = new TabItem(activity, resources.getString(R.string.calc_edit_arrange_tab_label), R.drawable.calc_edit_arrange_tab_icon, R.id.calc_edit_data_menu);
        rightTabContent = new ContainerItem(activity);
        formatPanel.addTab(rightTab2, rightTabContent);
        formatPanel.addHeader(resources.getString(R.string.calc_edit_popup_header_order), R.drawable.calc_edit_format_popup_drawable_04d5);
        // The same order and rotate group objects are added to this tab a second time; align and
        // distribute get new groups.
        formatPanel.addItem("order", orderElements);
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_rotate), R.drawable.calc_edit_format_popup_drawable_04cb, R.id.calc_edit_format_tab_033f);
        formatPanel.addItem("rotate", rotateElements);
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_align), R.drawable.calc_edit_format_popup_drawable_04c9, R.id.calc_edit_format_tab_0354);
        GroupButtonGroup alignElements2 = new GroupButtonGroup(activity, 6, false, -1);
        alignElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031a, R.id.calc_edit_shape_align_left, -1, resources.getString(R.string.calc_edit_shape_align_left_label)));
        alignElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031b, R.id.calc_edit_shape_align_center, -1, resources.getString(R.string.calc_edit_shape_align_center_label)));
        alignElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031c, R.id.calc_edit_shape_align_right, -1, resources.getString(R.string.calc_edit_shape_align_right_label)));
        alignElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031d, R.id.calc_edit_shape_align_top, -1, resources.getString(R.string.calc_edit_shape_align_top_label)));
        alignElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031e, R.id.calc_edit_shape_align_middle, -1, resources.getString(R.string.calc_edit_shape_align_middle_label)));
        alignElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031f, R.id.calc_edit_shape_align_bottom, -1, resources.getString(R.string.calc_edit_shape_align_bottom_label)));
        // Slots 188 and 189 are overwritten with the second tab's groups, so later lookups through
        // these slots find the second tab's items.
        itemIds[188] = formatPanel.addItem("align", alignElements2);
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_distribute), R.drawable.calc_edit_format_popup_drawable_04ca, R.id.calc_edit_format_tab_0355);
        GroupButtonGroup distributeElements2 = new GroupButtonGroup(activity, 2, false, -1);
        distributeElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0330, R.id.calc_edit_distribute_horizontally, -1, resources.getString(R.string.calc_edit_distribute_horizontally_label)));
        distributeElements2.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0331, R.id.calc_edit_distribute_vertically, -1, resources.getString(R.string.calc_edit_distribute_vertically_label)));
        itemIds[189] = formatPanel.addItem("distribute", distributeElements2);

        // Besides the controller, the tab listener gets the line width page and the image style
        // header id.
        formatPanel.addListener(new FormatPopupController$27(this, lineWidthSettingContent, imageStyleHeaderId));
    }
    
    /**
     * Builds two tabs on mainPanel: the chart format tab (type, style, options and axes, each a
     * summary item plus a DepthContent page) and the chart arrange tab (order, align, distribute).
     * Page ids go to slots 191, 195, 194 and 202, which refreshChartContent and
     * updateLegendButtons look up. Rows those methods enable or hide get slots 196, 205, 209, 212
     * and 216.
     */
    public void buildChartTabs()
    {
        PopupManager panel = popupManager;
        PopupItemList formatPanel = mainPanel;
        
        // The type map is built first and handed to the arrange tab's listener at the end.
        Map chartTypeArgs = ChartTypeUtils.createTypeMap(activity, panel);

        // 차트 탭 작성
        TabItem shapeTab = new TabItem(activity, resources.getString(R.string.calc_edit_format_tab_label), R.drawable.calc_edit_format_tab_icon, R.id.show_menu_chart_single);
        chartAxisTabContent = new ContainerItem(activity);
        formatPanel.addTab(shapeTab, chartAxisTabContent);

        // 차트 타입
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_chart_type), R.drawable.calc_edit_format_popup_drawable_04b9, R.id.calc_edit_format_tab_0343);
        itemIds[190] = formatPanel.addItem("chart type",
                new TextItem(activity, resources.getString(R.string.calc_edit_chart_type), true, R.id.show_action_calc_chart_edit, resources.getString(R.string.calc_edit_chart_type)));

        DepthContent chartTypeContent = panel.createDepthContent();
        chartTypeContent.addDivider();
        itemIds[191] = chartTypeContent.getId();
        chartTypeContent.addItem("chart type item",
                new ChartGalleryItem(activity, ChartTypeUtils.getChartTypes(), 3, true, R.id.show_action_calc_chart_edit));
        chartTypeContent.addListener(new FormatPopupController$28(this));

        // 차트 스타일
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_chart_style), R.drawable.calc_edit_format_popup_drawable_0430, R.id.calc_edit_format_tab_0344);
        itemIds[192] = formatPanel.addItem("chart style",
                new TextItem(activity, resources.getString(R.string.calc_edit_chart_style), true, R.id.show_action_calc_chart_insert, resources.getString(R.string.calc_edit_chart_style)));

        // the page of the chart styles: picking one gives the selected chart that style (the item's action)
        DepthContent chartStyleContent = panel.createDepthContent();
        chartStyleContent.addDivider();
        itemIds[195] = chartStyleContent.getId();
        chartStyleContent.addItem("chart style item", new PopupItem(activity, new java.util.ArrayList(java.util.Arrays.asList(
                resources.getStringArray(com.tf.thinkdroid.calc.R.array.calc_edit_chart_style_names))), 4, R.id.show_action_calc_chart_insert, true));

        // 차트 옵션
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_chart_option), R.drawable.calc_edit_format_popup_drawable_04b8, R.id.calc_edit_format_tab_0345);
        itemIds[193] = formatPanel.addItem("chart option",
                new TextItem(activity, resources.getString(R.string.calc_edit_chart_option), true, -1, resources.getString(R.string.calc_edit_chart_option)));

        DepthContent chartOptionContent = panel.createDepthContent();
        chartOptionContent.addDivider();
        itemIds[194] = chartOptionContent.getId();
        chartOptionContent.addDivider();
        chartOptionContent.addItem("chart title", new LabelItem(activity, resources.getString(R.string.calc_edit_chart_title_0367), -1));
        ChartTitleEditView titleEditView = new ChartTitleEditView(activity, R.id.calc_edit_chart_layout);
        // The chart title box and the two axis title boxes each get their own instance of the same
        // focus listener class.
        titleEditView.setOnFocusChangeListener(new FormatPopupController$29(this));
        chartOptionContent.addItem("chart title edit box", new ChartTitleEditItem(titleEditView, R.id.calc_edit_chart_layout));
        chartOptionContent.addDivider();
        chartOptionContent.addItem("show legend", new LabelItem(activity, resources.getString(R.string.calc_edit_show_legend), -1));
        // The group carries R.id.calc_edit_legend_row, which updateLegendButtons finds and casts. Button ids
        // added here must match its position mapping.
        GroupButtonGroup legendGroup = new GroupButtonGroup(activity, 6, R.id.calc_edit_legend_row);
        legendGroup.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_036a, R.id.calc_edit_legend_none, R.id.calc_edit_legend_row, resources.getString(R.string.calc_edit_legend_none_label)));
        legendGroup.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0367, R.id.calc_edit_legend_bottom, R.id.calc_edit_legend_row, resources.getString(R.string.calc_edit_legend_bottom_label)));
        legendGroup.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0368, R.id.calc_edit_legend_top_right, R.id.calc_edit_legend_row, resources.getString(R.string.calc_edit_legend_top_right_label)));
        legendGroup.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_036c, R.id.calc_edit_legend_top, R.id.calc_edit_legend_row, resources.getString(R.string.calc_edit_legend_top_label)));
        legendGroup.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_036b, R.id.calc_edit_legend_right, R.id.calc_edit_legend_row, resources.getString(R.string.calc_edit_legend_right_label)));
        legendGroup.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0369, R.id.calc_edit_legend_left, R.id.calc_edit_legend_row, resources.getString(R.string.calc_edit_legend_left_label)));
        chartOptionContent.addItem("legend group", legendGroup);
        chartOptionContent.addDivider();
        // each check and its label have a row of their own (a check's weight indents it under its label)
        chartOptionContent.addItem("show border", new CheckItem(activity, resources.getString(R.string.calc_edit_chart_show_border_label), R.id.calc_edit_chart_show_border));
        chartOptionContent.addRow();
        itemIds[196] = chartOptionContent.addItem("show data label",
                new LabelItem(activity, resources.getString(R.string.calc_edit_chart_show_data_label), -1));
        CheckItem seriesName = new CheckItem(activity, resources.getString(R.string.calc_edit_data_label_series_name_label), R.id.calc_edit_data_label_series_name);
        seriesName.weight = 1;
        chartOptionContent.addRow();
        chartOptionContent.addItem("series name", seriesName);
        CheckItem xValue = new CheckItem(activity, resources.getString(R.string.calc_edit_data_label_category_label), R.id.calc_edit_data_label_category);
        xValue.weight = 1;
        chartOptionContent.addRow();
        chartOptionContent.addItem("x value", xValue);
        CheckItem yValue = new CheckItem(activity, resources.getString(R.string.calc_edit_data_label_value_label), R.id.calc_edit_data_label_value);
        yValue.weight = 1;
        chartOptionContent.addRow();
        chartOptionContent.addItem("y value", yValue);
        CheckItem percentage = new CheckItem(activity, resources.getString(R.string.calc_edit_data_label_percentage_label), R.id.calc_edit_data_label_percentage);
        percentage.weight = 1;
        chartOptionContent.addRow();
        chartOptionContent.addItem("percentage", percentage);
        chartOptionContent.addListener(new FormatPopupController$30(this));

        // 축
        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_axis), R.drawable.calc_edit_format_popup_drawable_04b6, R.id.calc_edit_format_tab_0346);
        itemIds[201] = formatPanel.addItem("chart Axes option",
                new TextItem(activity, resources.getString(R.string.calc_edit_chart_axes_option), true, -1, resources.getString(R.string.calc_edit_chart_axes_option)));

        DepthContent chartAxesContent = panel.createDepthContent();
        chartAxesContent.addDivider();
        itemIds[202] = chartAxesContent.getId();
        chartAxesContent.addRow();
        chartAxesContent.addItem("horizontal axis", new CheckItem(activity, resources.getString(R.string.calc_edit_chart_horizontal_axis_label), R.id.calc_edit_chart_horizontal_axis));
        chartAxesContent.addRow();
        itemIds[205] = chartAxesContent.addItem("horizontal axis title",
                new LabelItem(activity, resources.getString(R.string.calc_edit_chart_axis_title), -1));
        // each axis title box, as the chart title box, gives its text to the chart when left
        ChartTitleEditView horizontalTitleView = new ChartTitleEditView(activity, R.id.horizontal_axis_title);
        horizontalTitleView.setOnFocusChangeListener(new FormatPopupController$29(this));
        chartAxesContent.addItem("horizontal axis title edit box",
                new ChartTitleEditItem(horizontalTitleView, R.id.horizontal_axis_title));
        itemIds[207] = chartAxesContent.addDivider();
        chartAxesContent.addItem("vertical axis", new CheckItem(activity, resources.getString(R.string.calc_edit_chart_vertical_axis_label), R.id.calc_edit_chart_vertical_axis));
        chartAxesContent.addRow();
        itemIds[209] = chartAxesContent.addItem("vertical axis title",
                new LabelItem(activity, resources.getString(R.string.calc_edit_chart_axis_title), -1));
        ChartTitleEditView verticalTitleView = new ChartTitleEditView(activity, R.id.vertical_axis_title);
        verticalTitleView.setOnFocusChangeListener(new FormatPopupController$29(this));
        chartAxesContent.addItem("vertical axis title edit box",
                new ChartTitleEditItem(verticalTitleView, R.id.vertical_axis_title));
        itemIds[211] = chartAxesContent.addDivider();
        itemIds[212] = chartAxesContent.addItem("horizontal gridlines",
                new LabelItem(activity, resources.getString(R.string.calc_edit_chart_horizontal_gridlines), -1));
        CheckItem horizontalMajor = new CheckItem(activity, resources.getString(R.string.calc_edit_major_gridlines_label), R.id.calc_edit_horizontal_major_gridlines);
        horizontalMajor.weight = 1;
        chartAxesContent.addRow();
        chartAxesContent.addItem("horizontal major gridlines", horizontalMajor);
        CheckItem horizontalMinor = new CheckItem(activity, resources.getString(R.string.calc_edit_minor_gridlines_label), R.id.calc_edit_horizontal_minor_gridlines);
        horizontalMinor.weight = 1;
        chartAxesContent.addRow();
        chartAxesContent.addItem("horizontal minor gridlines", horizontalMinor);
        itemIds[215] = chartAxesContent.addDivider();
        itemIds[216] = chartAxesContent.addItem("vertical gridlines",
                new LabelItem(activity, resources.getString(R.string.calc_edit_chart_vertical_gridlines), -1));
        CheckItem verticalMajor = new CheckItem(activity, resources.getString(R.string.calc_edit_major_gridlines_label), R.id.calc_edit_vertical_major_gridlines);
        verticalMajor.weight = 1;
        chartAxesContent.addRow();
        chartAxesContent.addItem("vertical major gridlines", verticalMajor);
        CheckItem verticalMinor = new CheckItem(activity, resources.getString(R.string.calc_edit_minor_gridlines_label), R.id.calc_edit_vertical_minor_gridlines);
        verticalMinor.weight = 1;
        chartAxesContent.addRow();
        chartAxesContent.addItem("vertical minor gridlines", verticalMinor);
        chartAxesContent.addListener(new FormatPopupController$31(this));

        // 차트 정렬 탭 작성
        TabItem shapeTab2 = new TabItem(activity, resources.getString(R.string.calc_edit_arrange_tab_label), R.drawable.calc_edit_arrange_tab_icon, R.id.show_menu_chart);
        chartTabContent = new ContainerItem(activity);
        formatPanel.addTab(shapeTab2, chartTabContent);

        formatPanel.addHeader(resources.getString(R.string.calc_edit_popup_header_order), R.drawable.calc_edit_format_popup_drawable_04d5);
        // The chart arrange tab builds its own order group instead of reusing the shape tab's.
        GroupButtonGroup orderElements = new GroupButtonGroup(activity, 4, false, -1);
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0329, R.id.calc_edit_bring_forward, -1, resources.getString(R.string.calc_edit_bring_forward_label)));
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0328, R.id.calc_edit_send_backward, -1, resources.getString(R.string.calc_edit_send_backward_label)));
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0364, R.id.calc_edit_bring_to_front, -1, resources.getString(R.string.calc_edit_bring_to_front_label)));
        orderElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0365, 2131297047, -1, resources.getString(R.string.calc_edit_send_to_back_label)));
        formatPanel.addItem("chart order", orderElements);

        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_align), R.drawable.calc_edit_format_popup_drawable_04c9, R.id.calc_edit_format_tab_0356);
        GroupButtonGroup alignElements = new GroupButtonGroup(activity, 6, false, -1);
        // Align and distribute use chart-specific action ids but the shape labels.
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031a, R.id.calc_edit_chart_align_left, -1, resources.getString(R.string.calc_edit_shape_align_left_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031b, R.id.calc_edit_chart_align_center, -1, resources.getString(R.string.calc_edit_shape_align_center_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031c, R.id.calc_edit_chart_align_right, -1, resources.getString(R.string.calc_edit_shape_align_right_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031d, R.id.calc_edit_chart_align_top, -1, resources.getString(R.string.calc_edit_shape_align_top_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031e, R.id.calc_edit_chart_align_middle, -1, resources.getString(R.string.calc_edit_shape_align_middle_label)));
        alignElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_031f, R.id.calc_edit_chart_align_bottom, -1, resources.getString(R.string.calc_edit_shape_align_bottom_label)));
        formatPanel.addItem("chart align", alignElements);

        formatPanel.addHeaderWithId(resources.getString(R.string.calc_edit_popup_header_distribute), R.drawable.calc_edit_format_popup_drawable_04ca, R.id.calc_edit_format_tab_0357);
        GroupButtonGroup distributeElements = new GroupButtonGroup(activity, 2, false, -1);
        distributeElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0330, R.id.calc_edit_chart_distribute_horizontally, -1, resources.getString(R.string.calc_edit_distribute_horizontally_label)));
        distributeElements.addButton(new GroupButtonItem(activity, R.drawable.calc_edit_format_popup_drawable_0331, R.id.calc_edit_chart_distribute_vertically, -1, resources.getString(R.string.calc_edit_distribute_vertically_label)));
        formatPanel.addItem("chart distribute", distributeElements);

        formatPanel.addListener(new FormatPopupController$32(this, chartTypeArgs));
    }

    /**
     * The number format id the selected cells share (those within the sheet's used area); -1 when
     * they differ.
     */
    static int getCommonFormatIndex(CalcSheet sheet)
    {
        // -2 marks that no cell has been seen yet. The first cell's id becomes the candidate, and
        // any later cell with a different id returns -1 at once.
        int common = -2;
        CellRange2 selection = sheet.getSelection();
        for (int i = 0; i < selection.getRangeCount(); i++)
        {
            CellRange range = selection.getRangeAt(i);
            // Ranges are clipped to the sheet's last used row and column, so a whole-column
            // selection does not scan empty rows; a range that starts past them is skipped.
            int lastRow = Math.min(range.getLastRow(), sheet.getLastRow());
            int lastCol = Math.min(range.getLastCol(), sheet.getLastColumn());
            for (int row = range.getFirstRow(); row <= lastRow; row++)
            {
                for (int col = range.getFirstCol(); col <= lastCol; col++)
                {
                    int index = sheet.getCellFormat(row, col).formatIndex;
                    if (common == -2)
                    {
                        common = index;
                    }
                    else if (common != index)
                    {
                        return -1;
                    }
                }
            }
        }
        // When no cell was scanned, for example for a selection wholly below the last used row,
        // the active cell's format is returned. As an example, formats 5, 5 and 7 in a three-cell
        // selection return -1 at the third cell, while 5, 5 and 5 return 5.
        return common == -2 ? sheet.getCellFormat(selection.getActiveRow(), selection.getActiveColumn()).formatIndex : common;
    }

    /** The chart of the selected shape; null when no chart is selected. */
    final ChartModel getSelectedChart()
    {
        // Any shape other than a CVHostControlShape, including null, gives null.
        IShape shape = activity.getSelectedShape();
        return shape instanceof CVHostControlShape ? ((CVHostControlShape) shape).getChart() : null;
    }

    public boolean isActive()
    {
        // visible is tested first, so popupManager is consulted, through canShow, only when the
        // menu is not marked visible. enabled false always gives false.
        return enabled && (visible || canShow());
    }
}
