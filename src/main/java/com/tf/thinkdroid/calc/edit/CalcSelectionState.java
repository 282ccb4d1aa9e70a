package com.tf.thinkdroid.calc.edit;

/**
 * What the current selection of the spreadsheet editor holds and how it is formatted, as the
 * format popups and the edit controls show it. {@link EditorPanelController#analyzeShapes} fills a
 * new state for the selected shapes; the last state made is the current one.
 */
public final class CalcSelectionState {

    private static CalcSelectionState current = new CalcSelectionState();

    // kinds of the selected shapes
    public boolean hasImages;
    public boolean hasCharts;
    public boolean hasGroups;
    public boolean hasTextShapes;
    public boolean hasConnectors;
    public boolean hasOthers;
    public boolean hasCellRefs;

    // what may be changed
    public boolean fillsEnabled;
    public boolean linesEnabled;
    public boolean canEdit;
    public boolean contentEnabled;
    /** Whether the clipboard holds cells or shapes that can be pasted here. */
    public boolean pasteAvailable;

    // fill and line; a null color is a mixed selection
    public Integer fillColor;
    public Integer lineColor;
    public boolean hasLine;
    public String lineWeightLabel;
    public boolean canIncreaseLineWeight;
    public boolean canDecreaseLineWeight;
    /** The id of the line style item that matches the selection, or -1. */
    public int lineStyleId = -1;
    /** The id of the arrow item that matches the selection, or -1. */
    public int arrowStyleId = -1;

    // text; a null color or "-" as name is a mixed selection
    public String fontName;
    public String fontSizeLabel;
    public Integer fontColor;
    public boolean canIncreaseFontSize;
    public boolean canDecreaseFontSize;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikethrough;
    public boolean superscript;
    public boolean subscript;
    public boolean alignLeft;
    public boolean alignCenter;
    public boolean alignRight;
    public boolean alignTop;
    public boolean alignMiddle;
    public boolean alignBottom;

    private CalcSelectionState() {
    }

    /** A new, empty state, which becomes the current one. */
    public static CalcSelectionState create() {
        CalcSelectionState state = new CalcSelectionState();
        state.pasteAvailable = current.pasteAvailable;
        current = state;
        return state;
    }

    /** The state of the current selection. */
    public static CalcSelectionState getInstance() {
        return current;
    }
}
