/*
 * Connects the calc editor activity to its sheet tab strip, the finder bar and the shape and
 * format popup facade, and most public methods pass straight through to the facade or the tab
 * container. The constructor looks up the views from the activity, builds the facade and registers
 * itself as the tab selection listener, so sheet taps come back through onSheetSelected, which
 * moves the book view and refreshes the action bar. The static analyzeShapes and buildShapeState
 * turn a shape selection into a CalcSelectionState. They sort every collected shape into a
 * category, choose which property kinds to read, and merge the fill, line, arrow and font values
 * across the shapes, with a "same" flag for each value. The statics sLimit and sLayoutVersion are
 * shared by every controller and change only through their setters.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.Bundle;
import android.view.View;

import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.calc.ViewController;
import com.tf.thinkdroid.calc.edit.tab.EditorTabContainer;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.tab.SheetTabAdapter;
import com.tf.thinkdroid.calc.edit.view.CalcEditorContextMenu;
import com.tf.thinkdroid.calc.edit.view.CalcEditorSPopupFacade;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.FormulaBarState;
import com.tf.thinkdroid.calc.util.CalcImageUtil;
import com.tf.thinkdroid.calc.view.tab.TabSelectionListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.drawing.util.ShapeColorUtils;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Controls the sheet tabs, the finder and the shape popups of the editor.
 */
public final class EditorPanelController extends ViewController implements TabSelectionListener {
    
    /**
     * Created once by initEditorView, which the constructor calls, so it is non-null for every
     * method after construction; most public methods only forward to it.
     */
    private CalcEditorSPopupFacade editorView;
    /**
     * While true, getTabHeight reports 0 instead of the tab widget's measured height.
     */
    protected boolean tabsHidden = false;
    /**
     * Looked up by the formula bar id. updateFinderVisibility hides it while the finder is shown
     * and shows it again when the finder is hidden, except in viewer mode.
     */
    private View finderContainer;
    private CalcEditorActivity activity;
    /**
     * Stays null until findFinderView or refreshFinderView finds the view, so each method that
     * touches it checks for null first or goes through isFinderVisible.
     */
    private FinderView finderView;
    private EditorTabContainer tabContainer;
    
    /**
     * Upper bound for the font size increase: canIncreaseFontSize is true only when the merged
     * size is below it. While it keeps its initial -1, no size of 0 or more passes, so increase
     * stays off until setLimit is called.
     */
    private static int sLimit = -1;

    /**
     * Order matters here. The activity is kept before the tab container lookup below uses it.
     * The popup facade is created before the tab container and its listener are wired up.
     */
    public EditorPanelController(CalcEditorActivity activity) {
        super(activity);
        this.activity = activity;
        // Looked up before initEditorView, so the finder container is already known when the
        // facade is built.
        finderContainer = activity.findViewById(R.id.calc_edit_view_formula_bar);
        initEditorView();
        tabContainer = (EditorTabContainer) activity.findViewById(R.id.calc_edit_view_tab_container);
        // The adapter gets the activity and supplies the tab content; it is attached before the
        // listener, so the container has a manager before any selection callback can reach
        // onSheetSelected.
        tabContainer.setTabManager(new SheetTabAdapter(this.activity));
        tabContainer.setTabSelectionListener(this);
    }
    
    /**
     * Reads the selection in two passes: it gathers the shapes into one flat list, then sorts each
     * into exactly one category. From those categories it decides whether buildShapeState is
     * called and with which property kinds enabled. The category flags are written onto the state
     * last, so they always match the classification whatever branch ran.
     */
    public static CalcSelectionState analyzeShapes(ShapeContainer shapes, CalcDocument doc) {
        boolean images = false;
        boolean charts = false;
        boolean groups = false;
        boolean autoShapes = false;
        boolean textShapes = false;
        boolean connectors = false;
        boolean others = false;
        boolean moreCells = false;
        boolean moveable = false;
        boolean fillAble = false;
        boolean lineAble = false;
        // Each top-level shape of the container goes through CalcImageUtil.collectShapes into
        // shapeList, and every later check reads shapeList, not the container.
        int count = shapes.getShapeCount();
        ArrayList<IShape> shapeList = new ArrayList<IShape>(count);
        for (int i = 0; i < count; i++) {
            IShape shape = shapes.getShape(i);
            CalcImageUtil.collectShapes(shape, shapeList);
        }
        // Categories are tested in a fixed order. A hosted chart wins first, then a group type,
        // then any shape with a client textbox, then a connector type, and anything else counts as
        // "others". A connector that also has a textbox therefore counts as a text shape.
        for (int i = 0, size = shapeList.size(); i < size; i++) {
            IShape shape = shapeList.get(i);
            // The hosted object must be non-null and a ChartModel; a shape hosting anything else
            // falls through to the later tests.
            if ((shape instanceof CVHostControlShape) && ((CVHostControlShape) shape).getHostedObject() != null
                    && ((CVHostControlShape) shape).getHostedObject() instanceof ChartModel) {
                // it's a chart
                charts = true;
            } else if (DrawingUtils2.isGroupType(shape.getShapeType())) {
                // a group shape
                groups = true;
            } else if (shape.getClientTextbox() != null) {
                // Only text shapes, connectors and others feed moveable, fillAble and lineAble.
                // Charts and groups add nothing to these three.
                boolean moveAbleNow = DrawingUtils2.isMoveable(shape);
                moveable |= moveAbleNow;
                // The non-short-circuit & evaluates both calls. A shape is fillable only when
                // filling is allowed and the fill property is defined on it; the line check below
                // follows the same rule with stroke.
                boolean fillAbleNow = shape.isFillOK() & shape.isDefined(IShape.FILL_PROPERTY);
                fillAble |= fillAbleNow;
                boolean lineAbleNow = shape.isStrokeOK() & shape.isDefined(IShape.LINE_PROPERTY);
                lineAble |= lineAbleNow;
                // Both branches set textShapes, so an AutoShape and any other shape with a textbox
                // are treated alike here.
                if (shape instanceof AutoShape) {
                    textShapes = true;
                    // the build's sheet shapes are never linked to a cell (comments are texts of the sheet)
                } else {
                    textShapes = true;
                }
            } else if (DrawingUtils2.isConnectorType(shape.getShapeType())) {
                // a connector
                boolean connectorMoves = DrawingUtils2.isMoveable(shape);
                moveable |= connectorMoves;
                boolean connectorFills = shape.isFillOK() & shape.isDefined(IShape.FILL_PROPERTY);
                fillAble |= connectorFills;
                boolean connectorLines = shape.isStrokeOK() & shape.isDefined(IShape.LINE_PROPERTY);
                lineAble |= connectorLines;
                connectors = true;
            } else {
                // default
                boolean rest = DrawingUtils2.isMoveable(shape);
                moveable |= rest;
                boolean restFills = shape.isFillOK() & shape.isDefined(IShape.FILL_PROPERTY);
                fillAble |= restFills;
                boolean restLines = shape.isStrokeOK() & shape.isDefined(IShape.LINE_PROPERTY);
                lineAble |= restLines;
                others = true;
            }
        }
        
        // Marks a mixed selection. Example: a chart plus a text box gives images = true. Without a
        // chart, a group together with others or text shapes gives true, while a group alone stays
        // false.
        if (charts) {
            if (others || textShapes || groups) {
                images = true;
            }
        } else if (others || textShapes) { // charts == false here
            if (groups) {
                images = true;
            }
        }
        
        // The three flags are cleared so the group and connector branches below start from false.
        CalcSelectionState state = CalcSelectionState.create();
        state.hasGroups = false;
        state.hasCharts = false;
        state.hasConnectors = false;
        
        // buildShapeState runs only for a selection with no chart and no mix. A chart or mixed
        // selection returns a state that carries only the category flags.
        if (!images && !charts) {
            if (groups) {
                state.hasGroups = true;
                // A group selection reads fill and line, but no arrows and no text font.
                state = buildShapeState(state, shapeList, true, true, false, false, doc);
            } else if (textShapes && !others && !connectors) {
                // text shape handling
                state = buildShapeState(state, shapeList, true, true, moveable, true, doc);
            } else {
                // Neither moveable nor connector: fill is always read, line only if some shape is
                // lineable, and arrows are skipped because moveable is false here. Otherwise
                // arrows are read (canEdit true) and fill and line follow what the shapes allow.
                if (!moveable && !connectors) {
                    state = buildShapeState(state, shapeList, true, lineAble, moveable, false, doc);
                } else {
                    state.hasConnectors = true;
                    state = buildShapeState(state, shapeList, fillAble, lineAble, true, false, doc);
                }
            }
        }
        // Every category flag is written last from the classification results, replacing whatever
        // the branches above set.
        state.hasCharts = charts;
        state.hasGroups = groups;
        state.hasConnectors = connectors;
        state.hasOthers = others;
        state.hasTextShapes = textShapes;
        state.hasCellRefs = moreCells;
        state.hasImages = images;
        return state;
    }

    /**
     * The first shape seeds every value, and each later shape is compared against it, clearing the
     * matching "same" flag on a difference. The list must hold at least one shape. When content is
     * true, every shape's client textbox must be a RichString, because of the cast.
     */
    private static CalcSelectionState buildShapeState(CalcSelectionState state, ArrayList<IShape> shapes, boolean fills,
            boolean lines, boolean canEdit, boolean content, CalcDocument doc) {
        // Zero colors and types are the values left when the first shape has no fill, line or
        // text. An alignment of -1 means no common alignment.
        int fillColor = 0, fontColor = 0, lineColor = 0;
        int lineBeginType = 0, lineEndType = 0, horizontalAlign = -1, verticalAlign = -1;
        boolean sameFillColor = true, sameLineColor = true;
        double lineWeight = 0;
        int lineType = 0;
        boolean sameLineType = true, sameLineWeight = true, sameLineBeginType = true, sameLineEndType = true;
        boolean isBold = false, isItalic = false,  isUnderline = false, isStrikethrough = false, isSuperScript = false, isSubScript = false;
        String fontName = null;
        boolean sameFontName = true, sameFontColor = true, sameFontSize = true;
        int fontSize = 0;
        final int count = shapes.size();
        
        IShape shape = shapes.get(0);
        boolean isGroup = DrawingUtils2.isGroupType(shape.getShapeType());
        // For a non-group, being filled is enough. For a group the fill property must also be
        // defined, and the color is still read only when filled; otherwise fillColor stays 0.
        if (fills && shape.isFillOK()) {
            final FillFormat fillFormat = shape.getFillFormat();
            if (!isGroup && fillFormat.isFilled() || isGroup && shape.isDefined(IShape.FILL_PROPERTY)) {
                if (fillFormat.isFilled()) {
                    fillColor = ShapeColorUtils.resolveColor(fillFormat.getColor(), fillFormat.getColorType(), shape);
                }
            }
        }
        
        LineFormat lineFormat = null;
        boolean hasLine = false;
        // hasLine becomes true only for a stroked first shape, but weight and style are read
        // whenever a stroke is allowed. The arrow types are read only when canEdit.
        if (lines && shape.isStrokeOK()) {
            lineFormat = shape.getLineFormat();
            if (!isGroup && lineFormat.isStroked() || isGroup && shape.isDefined(IShape.LINE_PROPERTY)) {
                if (lineFormat.isStroked()) {
                    hasLine = true;
                    lineColor = ShapeColorUtils.resolveColor(lineFormat.getColor(), lineFormat.getColorType(), shape);
                }
            }
            
            lineWeight = lineFormat.getWeight();
            lineType = lineFormat.getStyle();
            if (canEdit) {
                lineBeginType = lineFormat.getBeginArrow();
                lineEndType = lineFormat.getEndArrow();
            }
        }
        
        // The font comes from fontTable entry 0 unless the text has runs, in which case the first
        // run's fontIndex picks it. A textbox whose text is null leaves fontName null, the size at
        // 0 and every style false.
        RichString richText = null;
        if (content) {
            richText = (RichString) shape.getClientTextbox();
            if (richText.text != null) {
            CellFont font = doc.getBook().fontTable.get(0);
            if (richText.runs != null && richText.runs.length > 0) {
                font = doc.getBook().fontTable.get(richText.runs[0].fontIndex);
            }
            fontName = font.getName();
            fontSize = (int) font.getSize();
            isBold = font.bold;
            isItalic = font.italic;
            isUnderline = font.underline;
            isStrikethrough = font.isStrikeout();
            isSuperScript = font.isSuperscript();
            isSubScript = font.isSubscript();
            fontColor = doc.getColorPalette().getColor(font.colorIndex).getRGB();
            verticalAlign = richText.getVerticalAlignment();
            horizontalAlign = richText.getHorizontalAlignment();
            }
        }
        
        // Merges from the second shape onward; a one-shape list skips the loop and the first
        // shape's values stand with every "same" flag true.
        for (int i = 1; i < count; i++) {
            shape = shapes.get(i);
            // Only filled shapes are compared, and fillColor itself keeps the first shape's value;
            // a different resolved color only clears sameFillColor.
            if (fills && shape.isFillOK()) {
                FillFormat fillFormat = shape.getFillFormat();
                if (fillFormat.isFilled()) {
                    if (fillColor != ShapeColorUtils.resolveColor(fillFormat.getColor(), fillFormat.getColorType(), shape)) {
                        sameFillColor = false;
                    }
                }
            }
            
            // Runs whenever the shape allows a stroke, regardless of the lines argument. Any
            // stroked shape sets hasLine, even when the first one was not stroked.
            if (shape.isStrokeOK()) {
                lineFormat = shape.getLineFormat();
                if (lineFormat.isStroked()) {
                    hasLine = true;
                    if (lineColor != ShapeColorUtils.resolveColor(lineFormat.getColor(), lineFormat.getColorType(), shape)) {
                        sameLineColor = false;
                    }
                }
                
                // The smallest weight is kept. Example: 1.5 then 0.75 gives lineWeight 0.75 with
                // sameLineWeight false, so the label gets a "+" suffix.
                if (lineWeight != lineFormat.getWeight()) {
                    sameLineWeight = false;
                    lineWeight = Math.min(lineWeight, lineFormat.getWeight());
                }
                if (lineType != lineFormat.getStyle()) {
                    sameLineType = false;
                }
                // The end arrows are compared only when the begin arrows match, because this is an
                // else-if.
                if (canEdit) {
                    if (lineBeginType != lineFormat.getBeginArrow()) {
                        sameLineBeginType = false;
                    } else if (lineEndType != lineFormat.getEndArrow()) {
                        sameLineEndType = false;
                    }
                }
            }
            if (content) {
            RichString tempRichText = (RichString) shape.getClientTextbox();
            if (tempRichText.text != null) {
                CellFont font = doc.getBook().fontTable.get(0);
                if (tempRichText.runs != null && tempRichText.runs.length > 0) {
                    font = doc.getBook().fontTable.get(tempRichText.runs[0].fontIndex);
                }
                
                // The smallest size is kept. Example: 12 then 10 gives fontSize 10 with
                // sameFontSize false, and the label becomes "10+".
                if (fontSize != (int) font.getSize()) {
                    sameFontSize = false;
                }
                fontSize = Math.min((int) font.getSize(), fontSize);
                // When the first shape had no text, fontName is null, so equals returns false and
                // the name counts as mixed.
                if (!font.getName().equals(fontName)) {
                    sameFontName = false;
                }
                // Each style ends true only if every text-bearing shape's chosen font has it.
                isBold &= font.bold;
                isItalic &= font.italic;
                isUnderline &= font.underline;
                isStrikethrough &= font.isStrikeout();
                isSuperScript &= font.isSuperscript();
                isSubScript &= font.isSubscript();
                if (doc.getColorPalette().getColor(font.colorIndex).getRGB() != fontColor) {
                    sameFontColor = false;
                }
                // A mismatch collapses the alignment to -1, and a later shape is then compared
                // against -1.
                if (tempRichText.getVerticalAlignment() != verticalAlign) {
                    verticalAlign = -1;
                }
                if (tempRichText.getHorizontalAlignment() != horizontalAlign) {
                    horizontalAlign = -1;
                }
            }
            }
        }
        
        // Null marks mixed fill colors. This field is written even when fills is false, in which
        // case it holds the seed value 0.
        state.fillColor = sameFillColor ? fillColor : null;
        if (lines) {
            state.lineColor = sameLineColor ? lineColor : null;
            if (hasLine) {
                // Weight limits: at 0.25 or below it can no longer be decreased, and at 32 or
                // above it can no longer be increased. Example: 1.0 enables both. A selection
                // without any stroked line disables both.
                if (lineWeight <= 0.25) {
                    state.canDecreaseLineWeight = false;
                } else {
                    state.canDecreaseLineWeight = true;
                }
                if (lineWeight >= 32) {
                    state.canIncreaseLineWeight = false;
                } else {
                    state.canIncreaseLineWeight = true;
                }
            } else {
                state.canDecreaseLineWeight = false;
                state.canIncreaseLineWeight = false;
            }
            
            // The pattern "#.##" keeps at most two decimals and drops trailing zeros. Example: 1.5
            // gives "1.5", or "1.5+" when the weights differ, and 2.0 gives "2".
            final String labelFormatter = "#.##";
            DecimalFormat formatter = new DecimalFormat(labelFormatter);
            String weightString = formatter.format(lineWeight);
            if (sameLineWeight) {
                state.lineWeightLabel = weightString;
            } else {
                state.lineWeightLabel = weightString + "+";
            }
            
            // Stays -1 unless every shape has the same style and that style code appears in the
            // switch. For style 2 the cap type comes from lineFormat, which at this point holds
            // the last stroke-allowing shape's format.
            state.lineStyleId = -1;
            if (sameLineType) {
                switch (lineType) {
                case 0: {
                    state.lineStyleId = R.id.calc_edit_font_color_0_02d2;
                    break;
                }
                
                case 2: {
                    if (lineFormat.getCapType() == 0) {
                        state.lineStyleId = R.id.calc_edit_font_color_1;
                    } else {
                        state.lineStyleId = R.id.calc_edit_font_color_2;
                    }
                    break;
                }
                
                case 6: {
                    state.lineStyleId = R.id.calc_edit_font_color_3;
                    break;
                }
                
                case 7: {
                    state.lineStyleId = R.id.calc_edit_font_color_5;
                    break;
                }
                
                case 8: {
                    state.lineStyleId = R.id.calc_edit_font_color_4;
                    break;
                }
                
                case 9:
                    state.lineStyleId = R.id.calc_edit_font_color_6;
                    break;
                case 10:
                    state.lineStyleId = R.id.calc_edit_font_color_7;
                    break;
                }
            }
        }
        
        // Stays -1 unless all begin and end arrows match and the pair appears in the nested
        // switch. For example, the pairs (0,0), (1,1) and (5,5) are listed, while an unlisted pair
        // such as (3,0) leaves -1.
        if (canEdit) {
            state.arrowStyleId = -1;
            if (sameLineBeginType && sameLineEndType) {
                switch (lineBeginType) {
                case 0: {
                    switch (lineEndType) {
                    case 0: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02db;
                        break;
                    }
                    
                    case 1: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02df;
                        break;
                    }
                    
                    case 5: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02dc;
                        break;
                    }
                    }
                    break;
                }
                
                case 1: {
                    switch (lineEndType) {
                    case 0: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02e0;
                        break;
                    }
                    
                    case 1: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02e1;
                        break;
                    }
                    }
                    break;
                }
                
                case 3: {
                    switch (lineEndType) {
                    case 1: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02e2;
                        break;
                    }
                    
                    case 3: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02e4;
                        break;
                    }
                    }
                    break;
                }
                
                case 4: {
                    switch (lineEndType) {
                    case 1: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02e3;
                        break;
                    }
                    
                    case 4: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02e5;
                        break;
                    }
                    }
                    break;
                }
                
                case 5: {
                    switch (lineEndType) {
                    case 0: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02dd;
                        break;
                    }
                    
                    case 5: {
                        state.arrowStyleId = R.id.calc_edit_fill_color_02de;
                        break;
                    }
                    }
                    break;
                }
                }
            }
        }
        
        // A mixed font name shows as "-" and a mixed font color as null; each style flag is the
        // AND taken over all shapes.
        if (content) {
            state.bold = isBold;
            state.italic = isItalic;
            state.fontName = sameFontName ? fontName : "-";
            state.subscript = isSubScript;
            state.strikethrough = isStrikethrough;
            state.underline = isUnderline;
            state.superscript = isSuperScript;
            state.underline = isUnderline;
            state.fontColor = sameFontColor ? fontColor : null;
            String fontLabel = sameFontSize ? String.valueOf(fontSize) : fontSize + "+";
            state.fontSizeLabel = fontLabel;
            // With fontSize 1 or less, decreasing is off; increasing depends on sLimit.
            state.canDecreaseFontSize = fontSize > 1;
            state.canIncreaseFontSize = fontSize < sLimit;
            
            boolean top = false;
            boolean middle = false;
            boolean bottom = false;
            boolean left = false;
            boolean center = false;
            boolean right = false;
            
            // Exactly three code values each set one vertical flag. Any other value, or -1, leaves
            // all three false.
            if (verticalAlign != -1) {
                switch (verticalAlign) {
                case 8388608: {
                    top = true;
                    middle = false;
                    bottom = false;
                    break;
                }
                
                case 16777216: {
                    top = false;
                    middle = true;
                    bottom = false;
                    break;
                }
                
                case 33554432: {
                    top = false;
                    middle = false;
                    bottom = true;
                    break;
                }
                }
            }
            
            // Likewise three horizontal values, where 0 selects left. A collapsed -1 leaves all
            // three false.
            if (horizontalAlign != -1) {
                switch (horizontalAlign) {
                case 0: {
                    left = true;
                    center = false;
                    right = false;
                    break;
                }
                
                case 1048576: {
                    left = false;
                    center = true;
                    right = false;
                    break;
                }
                
                case 524288: {
                    left = false;
                    center = false;
                    right = true;
                    break;
                }
                }
            }
            state.alignTop = top;
            state.alignMiddle = middle;
            state.alignBottom = bottom;
            state.alignLeft = left;
            state.alignCenter = center;
            state.alignRight = right;
        }
        
        // The enabled kinds are recorded even when the corresponding values above were skipped, so
        // the popup can tell "not applicable" from "mixed".
        state.fillsEnabled = fills;
        state.linesEnabled = lines;
        state.canEdit = canEdit;
        state.contentEnabled = content;
        state.hasLine = hasLine;
        
        return state;
    }

    public static void setLimit(int limit) {
        // Static, so the limit applies to every controller and to every later buildShapeState
        // call.
        sLimit = limit;
    }

    public final boolean isEditorReady() {
        // The result is whatever the facade reports from trying to close its gallery.
        return editorView.tryCloseGallery();
    }

    /**
     * Initialize the View
     */
    public final void initEditorView() {
        // The lazy check lets repeated calls keep the same facade, so the popup state built on it
        // survives.
        if (editorView == null) {
            editorView = new CalcEditorSPopupFacade(activity);
        }
    }

    /**
     * Selects the tab at the given index.
     *
     * @param index - tab index
     */
    public final void selectTab(int index) {
        // Delegates to the container, which performs the selection on the UI thread and may
        // therefore be called from other threads.
        tabContainer.selectTabOnUiThread(index);
    }

    public final void setTabRange(int minIndex, int maxIndex) {
        editorView.setItemState(minIndex, maxIndex);
    }

    public final void setTabRangeFlag(int startIndex, int endIndex, boolean isEnabled) {
        editorView.setItemVisible(startIndex, endIndex, isEnabled);
    }

    public final void showTabDialog(int dialogId, Bundle dialogState) {
        editorView.restoreState(dialogId, dialogState);
    }

    public final void startTabAction(int tabIndex, ActionContext tabActionContext) {
        editorView.setAction(tabIndex, tabActionContext);
    }

    public final void setTabData(int tabIndex, Object tabData) {
        editorView.setItemValue(tabIndex, tabData);
    }

    public final void setTabFlag(int tabIndex, boolean isEnabled) {
        editorView.setItemEnabled(tabIndex, isEnabled);
    }

    /**
     * Registers the tab container with the document.
     * 
     * {@inheritDoc}
     *
     */
    public final void attachToDocument(CalcDocument doc) {
        // The book is set before the listener is added, so the tab container receives document
        // events only for a controller that already holds the book.
        super.setBook(doc);
        doc.addListener(tabContainer);
    }

    /**
     * Applies a chart model to the View.
     *
     * @param chart - A Chart object
     */
    public final void setChart(ChartModel chart) {
        // Forwards the chart so the facade can show chart-specific panels.
        editorView.setChart(chart);
    }

    /**
     * Sets the selected shapes to the View.
     *
     * @param shapes - shapes
     */
    public final void setShapes(ShapeContainer shapes) {
        // The facade builds its popup content for the new selection.
        editorView.updateForSelection(shapes);
    }

    public final void setWindowBounds(CalcEditorActivity activity, int posX, int posY, int width, int height) {
        editorView.updateFormatActions(activity, posX, posY, width, height);
    }

    /**
     * Calls {@link #updateFinderVisibility(boolean, boolean)} without focus.
     * @param finderVisible
     */
    public final void setFinderVisible(boolean finderVisible) {
        // Focus is never requested through this path.
        updateFinderVisibility(finderVisible, false);
    }

    @Override
    public final void onSheetSelected(boolean selected, int position) {
        if (selected) {
            // The old sheet is read before setSheetIndex moves the book view, so the event below
            // carries the previous and the new sheet.
            CalcSheet oldSheet = getBook().getActiveSheet();
            CalcSheet selectedSheet = getBook().getSheet(position);

            activity.getBookView().setSheetIndex(position);
            // While sheets are still loading, an "activeSheet" event is passed straight to
            // propertyChange so the cell content follows the new sheet. The pooled event is
            // recycled once the call returns.
            if (!activity.isSheetsLoaded()) {
                final CVMutableEvent evt = CVMutableEvent.obtain(getBook(),
                        "activeSheet", oldSheet, selectedSheet);
                activity.propertyChange(evt);
                evt.recycle();
            }
            // Runs for every selection, loaded or not, because sheet protection can differ between
            // sheets.
            updateActionBar();
        }
    }

    /**
     * Shows or hides the finder.
     *
     * @param visible You will hide it if this is false.
     * @param focus Requested focus state of the finder.
     */
    public final void updateFinderVisibility(boolean visible, boolean focus) {
        // Does nothing until findFinderView or refreshFinderView has found the finder.
        if (finderView != null) {
            EditorTabWidget tabs = getTabWidget();

            // A tab being edited gives up focus to the book view before the finder changes.
            if (tabs.isEditing()) {
                activity.focusBookView();
            }

            // The finder container is shown opposite to the finder. In viewer mode, hiding the
            // finder leaves the container as it is.
            if (visible) {
                finderContainer.setVisibility(View.GONE);
            } else if (!activity.isViewerMode()) {
                finderContainer.setVisibility(View.VISIBLE);
            }

            // Focus is written only on a change, so an unchanged request triggers nothing in the
            // finder.
            if (finderView.isFocusRequested() != focus) {
                finderView.setFocusRequested(focus);
            }

            finderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final boolean isActionEnabled(int menuId, int itemId, int actionId) {
        return editorView.isItemSelected(menuId, itemId, actionId);
    }

    /**
     * Invalidates the tab widget.
     * 
     * {@inheritDoc}
     *
     */
    public final void invalidateTabs() {
        // Forces the tab widget to redraw, for example after the sheet names or hidden flags
        // change.
        getTabWidget().invalidate();
    }

    /**
     * Passes the showHiddenSheets flag to the tab widget.
     *
     * @param showHiddenSheets
     */
    public final void setShowHiddenSheets2(boolean showHiddenSheets) {
        // Reaches the widget through the container rather than getTabWidget, so no EditorTabWidget
        // cast is involved.
        tabContainer.getTabWidget().setShowHiddenSheets(showHiddenSheets);
    }

    public final boolean isTabEnabled(int tabType, int tabIndex) {
        return editorView.isItemEnabled(4, tabIndex);
    }

    public final int getTabIndex(int menuId, int itemId) {
        return editorView.getSelectedIndex(4, itemId);
    }

    public final void refreshTabs() {
        // Adds one tab per sheet, hidden ones included with their hidden flag. Example: 5 sheets,
        // active sheet 2, still loading gives tabs 0 to 2 enabled and tabs 3 and 4 disabled. The
        // active tab is then selected and the container is told the tabs were reset.
        tabContainer.setVisibility(View.VISIBLE);
        final View surfaceView = activity.getSurfaceView();
        final int sheetCount = getBook().getSheetCount();
        final int currentSheetIndex = getBook().getActiveSheetIndex();

        for (int i = 0; i < sheetCount; i++) {
            CalcSheet sheet = getBook().getSheet(i);
            tabContainer.addTab(sheet.getName(), surfaceView, sheet.isHidden());
            // Tabs are enabled up to the active sheet, or all of them once every sheet is loaded.
            // Later tabs are not enabled here.
            if (i <= currentSheetIndex || activity.isSheetsLoaded()) {
                tabContainer.setEnabled(i, true);
            }
        }
        tabContainer.selectTabOnUiThread(currentSheetIndex);
        tabContainer.onTabsReset();
    }

    /**
     * Calls {@link CalcEditorSPopupFacade#updateMode(int)}
     *
     * @param sheetIndex
     */
    public final void setActiveTab(int sheetIndex) {
        editorView.updateMode(sheetIndex);
    }

    public final void setPanelVisible(boolean isVisible) {
        editorView.setUpdating(isVisible);
    }

    public final void findFinderView() {
        // Looks the finder up again and hides one of its child views; onLayoutReady calls this
        // once the screen is laid out.
        finderView = (FinderView) activity.findViewById(R.id.calc_edit_view_finder_view);
        if (finderView != null) {
            finderView.findViewById(R.id.calc_edit_editor_panel_controller_000f).setVisibility(View.GONE);
        }
    }

    public final void showMenuItem(int itemId) {
        editorView.updateItem(itemId);
    }

    public final boolean isFinderVisible() {
        // A finder that has not been found yet counts as not visible.
        return finderView != null && finderView.getVisibility() == View.VISIBLE;
    }

    public final boolean isTabSelected(int itemId) {
        return editorView.isChecked(itemId);
    }

    public final void removeTab(int itemId) {
        editorView.refreshItem(itemId);
    }

    /**
     * Checks the tab widget of the tab container.
     * 
     * @return true if the tab container has an initialized tab widget
     */
    public final boolean hasTabWidget() {
        // The null checks short-circuit before the cast, so isInitialized is reached only when a
        // widget exists.
        return tabContainer != null 
                && tabContainer.getTabWidget() != null 
                && ((EditorTabWidget) tabContainer.getTabWidget()).isInitialized();
    }

    public final void clearEditor() {
        editorView.initSPopupContent();
    }

    public final void updateTabAt(int itemIndex) {
        editorView.applyFlags(itemIndex);
    }

    public final void refreshFinderView() {
        // Unlike findFinderView, only refreshes the reference and leaves the finder's child views
        // untouched.
        finderView = (FinderView) activity.findViewById(R.id.calc_edit_view_finder_view);
    }

    public final FinderView getFinderView() {
        return finderView;
    }

    public final boolean isFinderFocused() {
        // A missing finder counts as unfocused.
        return finderView != null && finderView.isFocusRequested();
    }

    public final void clearFinderFocus() {
        // The finder is cleared only when visible, which also guarantees it is non-null.
        if (isFinderVisible()) {
            finderView.clearFocus();
        }
    }

    public final EditorTabContainer getTabContainer() {
        return tabContainer;
    }

    public final EditorTabWidget getTabWidget() {
        // The cast assumes the container always holds an EditorTabWidget.
        return (EditorTabWidget) tabContainer.getTabWidget();
    }

    public final int getTabHeight() {
        // The measured height is 0 until the widget has gone through a layout pass.
        return (tabsHidden ? 0 : tabContainer.getTabWidget().getMeasuredHeight());
    }

    public final void updateActionBar() {
        CalcDocument doc = null;

        // Without an activity or an action bar manager there is nothing to update, so the method
        // returns early.
        if (activity == null) {
            return;
        }
        final ActionBarManager actionBarManager = activity.getActionbarManager();

        if (actionBarManager == null) {
            return;
        }

        final boolean enableBar;
        if (activity == null) {
            enableBar = false;
        } else {
            EditorBookView bookView = activity.getEditorBookView();
            EditorPanelController controller = this;
            EditorTabWidget tabWidget = controller == null ? null : controller.getTabWidget();
            doc = activity.getBook();
            CalcSheet sheet = doc == null ? null : doc.getActiveSheet();
            final FormulaBarState formulaBarState = activity.getFormulaBarState();
            // The format and insert panels are enabled only when the document is writable, no cell
            // or tab name is being edited and the active sheet is unprotected. A null book or
            // sheet counts as unprotected.
            if ((activity.isReadOnly() == true)
                    || (bookView != null && bookView.isEditing())
                    || (tabWidget != null && tabWidget.isEditing())
                    || (sheet != null && sheet.isProtected())
                    || (sheet != null && sheet.isProtected() && formulaBarState != null && !formulaBarState.isEditable())) {
                enableBar = false;
            } else {
                enableBar = true;
            }
        }

        // Both panels always share the same enabled state.
        actionBarManager.setItemEnabled(R.id.calc_edit_format_panel, enableBar);
        actionBarManager.setItemEnabled(R.id.calc_edit_insert_panel, enableBar);
    }

    public final boolean isSheetTabsShown() {
        return editorView.isVisible();
    }

    public final void dismissPopup() {
        editorView.refresh();
    }

    public final void closePopupMenu() {
        editorView.postUpdate();
    }

    public final void dismissSpopup() {
        editorView.initContent();
    }

    public final PopupManager getSpopupMenu() {
        // Other methods here, such as collapsePanels, reach the popup manager through this getter
        // rather than through the facade directly.
        return editorView.getPopupManager();
    }

    public final PopupItemList getSpopupList() {
        return editorView.getMainList();
    }

    public final CalcEditorContextMenu getEditorDialog() {
        return editorView.getMainPanel();
    }

    public final void resetPopup() {
        editorView.updateLayoutMode();
    }

    public final void closeEditorMenu() {
        editorView.onResume();
    }

    public final void restoreEditorState() {
        editorView.hideUnusedItems();
    }

    public final PopupItemList getSpopupEditor() {
        return editorView.getSubList();
    }

    /** The popup facade the editor shows its format and shape panels through. */
    public final CalcEditorSPopupFacade getSPopupFacade() {
        return editorView;
    }

    /** The layout version of the editor's screens, read from the resources at start. */
    private static int sLayoutVersion = -1;

    /**
     * Static, so the version is shared by every controller.
     */
    public static void setLayoutVersion(int version) {
        sLayoutVersion = version;
    }

    /** The panels fold away (the popup closes) so the sheet gets the room, e.g. for the keyboard. */
    public final void collapsePanels() {
        // Tolerates a null manager and dismisses only a popup that is actually showing.
        PopupManager popupManager = getSpopupMenu();
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }
    }

    /** A new active cell: the action bar items and the format popup (while it is shown) follow it. */
    public final void onCellSelected(int row, int column, boolean force) {
        // The action bar is refreshed first, so protection and edit state match the new cell
        // before the popup items change.
        updateActionBar();
        editorView.setItemVisible(row, column, force);
    }

    /** The screen is laid out: the finder is set up. */
    public final void onLayoutReady() {
        findFinderView();
    }

    /**
     * One panel per controller, created with it; its enabled flag lives only here and hide acts
     * through the popup manager.
     */
    private final ButtonPanel buttonPanel = new ButtonPanel();

    /** The panel's floating buttons (its popup) over the sheet. */
    public final ButtonPanel getButtonPanel() {
        return buttonPanel;
    }

    /** The floating buttons: hide() closes them; while not enabled a tap on the sheet brings none. */
    public final class ButtonPanel {
        private boolean enabled = true;

        public final void hide() {
            // Dismisses only a popup that is showing, so calling hide repeatedly is harmless.
            if (getSpopupMenu().isShowing()) {
                getSpopupMenu().dismiss();
            }
        }

        public final boolean isEnabled() {
            return enabled;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The chart being edited on the sheet (the book view's chart edit). */
    public final ChartEditor getChartEditor() {
        // Each call returns a new ChartEditor; it holds no state of its own, so any instance
        // closes the same edit.
        return new ChartEditor();
    }

    /** Ends the chart edit: the chart shape is let go and the cells take the selection again. */
    public final class ChartEditor {
        public final void close() {
            EditorBookView bookView = activity.getEditorBookView();
            // Acts only while the book view is editing a chart: the editing chart shape is cleared
            // before the shape range, so the cells take the selection again.
            if (bookView != null && bookView.isChartEditing()) {
                bookView.setCurrentEditingChartShape(null);
                activity.setShapeRange(null);
            }
        }
    }
}
