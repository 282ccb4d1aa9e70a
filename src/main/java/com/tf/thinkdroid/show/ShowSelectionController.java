/*
 * Drives the slide editor's UI state from the current selection. It starts and ends in-place text
 * editing of shapes and table cells, switches full-screen mode and lays out the side panel again,
 * and recomputes which editor popup items, icons and menu entries are visible, enabled, checked or
 * labelled. onCreateView is the central refresh: it classifies the expanded selection, sets
 * section visibility and the popup type, then calls updateClipboardItems, updateTextPopup when
 * text applies, updateShapeProperties, and finally onDestroyView for the main menu. Values from
 * several shapes are merged with sentinels: -2 or Integer.MIN_VALUE mean nothing merged yet, and
 * -1 or Integer.MAX_VALUE mean the shapes disagree. The inherited needsRedraw field holds the
 * full-screen state, and isBusy, hasActiveContent and onCreateView all read it, so it must change
 * before anything refreshes the popup.
 */
package com.tf.thinkdroid.show;

import android.app.Activity;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableCell.TextBody;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.util.ShowShapeUtil;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TaggedPayload;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.MenuItems;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackSelection;
import com.tf.thinkdroid.show.action.ShapeTextHelper;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.spopup.view.EditorPopup;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchTracker;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.ShapeTextEditor;
import com.tf.thinkdroid.show.text.CellTextOverlay;
import com.tf.thinkdroid.show.text.TextPosition;
import com.tf.thinkdroid.show.text.TextSelectionUtils;
import com.tf.thinkdroid.show.widget.ShowContextMenu;
import com.tf.thinkdroid.show.widget.ShowNoteEditView;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;

import java.awt.Point;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Input controller of the slide editor. Handles text editing, the full screen
 * mode and the state of the editor popup and action bar items.
 */
public final class ShowSelectionController extends ShowInputController {

    /** 
     * slide index of the shape being edited
     */
    private int slideIndex = -1;
    
    /**
     * Set to true each time beginTextEdit gets past its editing guard, and to false by
     * exitTextEdit.
     */
    public boolean needsRefresh = true;
    
    /**
     * Holds the merged bullet state computed by updateTextPopup: true only when every text range
     * examined had bullets on, or when the single caret position has them.
     */
    public boolean paragraphEnabled = false;

    /**
     * Whether a tap on the slide where no shape is brings up the empty-area menu (SideSync): the
     * first tap arms it, the next one shows it.
     */
    public boolean showEmptyMenu = false;
    
    /**
     * Hands the activity to ShowInputController; the state kept here starts at its field defaults,
     * with no slide index recorded and no text edit running.
     */
    public ShowSelectionController(ShowEditorActivity activity) {
        super(activity);
    }
    
    /**
     * Merges one property value into an accumulator that starts at -2, meaning nothing seen yet.
     * Mind the argument order: oldValue is the new shape's value and newValue is the accumulator.
     * The first value is adopted, a matching value keeps it, and any difference yields -1, which
     * sticks unless a later value is also -1. Example: accumulator -2 with values 5, 5, 7 gives 5,
     * 5, -1, and a further 5 still gives -1.
     */
    private static int mergeFlag(int oldValue, int newValue) {
        if (newValue != -2 && newValue != oldValue) {
            return -1;
        }
        else {
            return oldValue;
        }
    }
    
    private static String formatSize(String oldValue, String newValue) {
        // sizes may be fractional, so parse them as floats first
        int pVal = Math.round(Float.parseFloat(oldValue));
        // An empty running value marks the first range, whose rounded size is returned as it is.
        // Example: oldValue "12.5" with "" gives "13", since Math.round rounds halves up.
        if (newValue.equals("")) {  /* First */
            return String.valueOf(pVal);
        }
        else {
            // newValue must be an integer string here, as produced by an earlier call, or parseInt
            // throws. Later ranges keep the smaller size: "10.0" against "13" gives "10".
            int cVal1 = Integer.parseInt(newValue);
            pVal = Math.min(pVal, cVal1);
            return String.valueOf(pVal);
        }
    }

    /**
     * Sets the six table-style check items to the AND of each flag over every ShowTableShape in
     * the selection; shapes of other kinds are skipped. The items are rewritten after each table,
     * so the values left are those of all tables together. Example: with two tables where only one
     * has the first-row flag, the first-row item ends unchecked. With no table selected, no item
     * is touched and each keeps its previous check state.
     */
    public static void updateTableStyleFlags(MenuItems popup, ShapeContainer selected) {

        Boolean firstColumn, firstRow, lastRow, lastColumn;
        Boolean bandedColumns, bandedRows;
        
        // Every flag starts true, so the AND across tables reads as "on for all tables"; once a
        // flag is false it never turns back to true.
        firstRow = firstColumn = bandedColumns = bandedRows = lastColumn = lastRow = true;

        ShowTableShape tableShape;
        for (int i = 0; i < selected.size(); i++) {
            IShape shape = selected.get(i);
            if (shape instanceof ShowTableShape) {
                tableShape = (ShowTableShape) shape;
                TableProperties prop = tableShape.getTableProperties();
                
                firstRow = firstRow & prop.isFirstRow();
                firstColumn = firstColumn & prop.isFirstColumn();
                bandedColumns = bandedColumns & prop.isBandedColumns();
                bandedRows = bandedRows & prop.isBandedRows();
                lastColumn = lastColumn & prop.isLastColumn();
                lastRow = prop.isLastRow() & lastRow;

                if (firstRow != null) {
                    popup.setItemChecked(R.id.action_popup_show_tablestyle_firstrow, firstRow);
                }
                if (firstColumn != null) {
                    popup.setItemChecked(R.id.action_popup_show_tablestyle_firstcolumn, firstColumn);
                }
                if (bandedColumns != null) {
                    popup.setItemChecked(R.id.action_popup_show_tablestyle_bandedcolumns, bandedColumns);
                }
                if (bandedRows != null) {
                    popup.setItemChecked(R.id.action_popup_show_tablestyle_bandedrows, bandedRows);
                }
                if (lastColumn != null) {
                    popup.setItemChecked(R.id.action_popup_show_tablestyle_lastcolumn, lastColumn);
                }
                if (lastRow != null) {
                    popup.setItemChecked(R.id.action_popup_show_tablestyle_lastrow, lastRow);
                }
            }
        }
    }

    /**
     * Fills the fill-color, line-color, line-width and line-end items of the editor popup from the
     * selected shapes, merging values so that a difference shows as mixed. Callers pass a
     * selection whose groups are already expanded. Line items are left as they are while cells of
     * a single selected table are selected; the table-style checks are updated at the end in every
     * case that passes the first check.
     */
    private void updateShapeProperties(MenuItems popup, ShapeContainer selected, boolean hasSelected) {

        ShowEditorActivity activity2 = (ShowEditorActivity) activity;
        // With nothing selected, no popup item is touched and earlier values remain.
        if (hasSelected == false) {
            return;
        }
        // indicators
        boolean fillOK = false;
        // fillOK, lineOK, inkLine and arrowsOK are ORed across shapes; noLineColor is ANDed, so it
        // stays true only while the merged line color is 0 after every lineable shape.
        boolean inkLine = false;
        boolean arrowsOK = false;
        boolean noLineColor = true;

        // fill values
        Integer firstFill = Integer.MIN_VALUE;

        // line values
        Integer firstColor = Integer.MIN_VALUE;
        // thinnest starts at 32, the same bound at which thickening is disabled below, so any
        // narrower width replaces it.
        float thinnest = 32;

        // -2 marks "no shape merged yet" for mergeFlag; after merging, -1 means the shapes
        // disagree.
        int startIcon = -2;
        int endIcon = -2;

        LineFormat lineFormat = null;
        // curr holds the common line width: -2 before any lineable shape, the width while all
        // shapes agree, and -1 once two widths differ. Example: widths 1, 1 and 2.25 give 1, 1,
        // -1, while thinnest becomes 1.
        float curr = -2;
        boolean lineOK = false;

        for (int i = 0; i < selected.size(); i++) {
            IShape shape = selected.get(i);
            // The flags are cumulative. Once one shape is fillable or lineable, every later shape
            // in the loop is also merged for fill or line, whether or not it qualifies itself.
            fillOK |= DrawingUtils2.isFillable(shape);
            lineOK |= DrawingUtils2.isLineable(shape);

            if (fillOK) {
                FillFormat fillFormat = shape.getFillFormat();

                // only need to know whether all fill colors are the same
                if (!shape.isFillOK() || !fillFormat.isVisible()) {
                    // A shape whose fill is switched off or invisible counts as color 0. Mixing
                    // filled and unfilled shapes therefore gives the mixed value
                    // Integer.MAX_VALUE, unless the visible fill also resolves to 0.
                    firstFill = mergeColorIndex(0, firstFill);
                } else {
                    // resolveColor reduces the explicit color, the palette index and the shape
                    // context to one int, so fills of different shapes can be compared.
                    int firstFillColor = com.tf.thinkdroid.drawing.util.ShapeColorUtils.resolveColor(fillFormat.getColor(), fillFormat.getColorIndex(), shape);
                    firstFill = mergeColorIndex(firstFillColor, firstFill);
                }
            }

            if (lineOK) {
                // lineFormat keeps the last lineable shape's format after the loop; below it only
                // tells whether any line format was seen at all.
                lineFormat = shape.getLineFormat();

                // line width
                float newCurr = (float) lineFormat.getWidth();
                // After a mismatch the width becomes -1, and since -1 then differs from every real
                // width, it stays -1 for the rest of the loop. curr itself is written back only at
                // the end of this block.
                if (curr != -2f && curr != newCurr) {
                    newCurr = -1;
                }
                // thinnest is tracked whether or not the widths agree; the popup shows it,
                // followed by "+", when they differ.
                thinnest = Math.min(thinnest, (float) lineFormat.getWidth());

                // Any ink shape in the selection disables both arrow items further down.
                inkLine |= shape.isInkType();
                arrowsOK |= DrawingUtils2.supportsArrows(shape);

                // only need to know whether all line colors are the same
                if (lineFormat.isVisible()) {
                    // Visible lines are merged by their resolved color; invisible lines merge as
                    // color 0, the same way invisible fills do above.
                    int lineColor = com.tf.thinkdroid.drawing.util.ShapeColorUtils.resolveColor(lineFormat.getColor(), lineFormat.getColorIndex(), shape);
                    firstColor = mergeColorIndex(lineColor, firstColor);
                } else {
                    firstColor = mergeColorIndex(0, firstColor);
                }
                // Computed from the merged value, so a mixed color (Integer.MAX_VALUE) also turns
                // noLineColor false.
                noLineColor &= (firstColor == 0);

                // line style and line end icons
                if (lineFormat != null) {
                    // Maps the dash style to the drawable previewed on the arrowhead item. Style 1
                    // maps to -1, styles not listed keep 0, and for style 2 the dash type chooses
                    // between two drawables.
                    int gradientStyle = 0;
                    switch (lineFormat.getDashStyle()) {
                    case 0:
                        gradientStyle = R.drawable.show_line_dash_0;
                        break;
                    case 1:
                        gradientStyle = -1;
                        break;
                    case 2:
                        gradientStyle = (lineFormat.getDashType() == 0) ? R.drawable.show_line_dash_2 : R.drawable.show_line_dash_2_round;
                        break;
                    case 6:
                        gradientStyle = R.drawable.show_line_dash_6;
                        break;
                    case 7:
                        gradientStyle = R.drawable.show_line_dash_7;
                        break;
                    case 8:
                        gradientStyle = R.drawable.show_line_dash_8;
                        break;
                    case 9:
                        gradientStyle = R.drawable.show_line_dash_9;
                        break;
                    case 10:
                        gradientStyle = R.drawable.show_line_dash_10;
                        break;
                    default:
                        break;
                    }
                    // The dash preview is merged into startIcon, which later sets the image of the
                    // arrowhead item.
                    startIcon = mergeFlag(gradientStyle, startIcon);

                    // Head and tail styles are combined into one image for the arrowtail item.
                    int leftEdge = lineFormat.getHeadStyle();
                    int rightEdge = lineFormat.getTailStyle();

                    // icon for the combination of both line ends
                    int endPointStyle = -1;
                    // Picks one drawable for each head/tail style pair. Pairs not listed keep -1,
                    // which reaches the popup as the same -1 image value used for a mixed
                    // selection. Example: head 0 with tail 5 selects show_line_ends_0_5, while
                    // head 0 with tail 4 stays -1.
                    switch (leftEdge) {
                    case 0:
                        switch (rightEdge) {
                        case 0:
                            endPointStyle = R.drawable.show_line_ends_0_0;
                            break;
                        case 1:
                            endPointStyle = R.drawable.show_line_ends_0_1;
                            break;
                        case 5:
                            endPointStyle = R.drawable.show_line_ends_0_5;
                            break;
                        case 4:
                            break;
                        }
                        break;
                    case 5:
                        switch (rightEdge) {
                        case 0:
                            endPointStyle = R.drawable.show_line_ends_5_0;
                            break;
                        case 5:
                            endPointStyle = R.drawable.show_line_ends_5_5;
                            break;
                        }
                        break;
                    case 1:
                        switch (rightEdge) {
                        case 0:
                            endPointStyle = R.drawable.show_line_ends_1_0;
                            break;
                        case 1:
                            endPointStyle = R.drawable.show_line_ends_1_1;
                            break;
                        }
                        break;
                    case 3:
                        switch (rightEdge) {
                        case 1:
                            endPointStyle = R.drawable.show_line_ends_3_1;
                            break;
                        case 3:
                            endPointStyle = R.drawable.show_line_ends_3_3;
                            break;
                        }
                        break;
                    case 4:
                        switch (rightEdge) {
                        case 1:
                            endPointStyle = R.drawable.show_line_ends_4_1;
                            break;
                        case 4:
                            endPointStyle = R.drawable.show_line_ends_4_4;
                            break;
                        }
                        break;
                    }
                    // Merged like startIcon: if two shapes have different end pairs, endIcon
                    // becomes -1.
                    endIcon = mergeFlag(endPointStyle, endIcon);
                }
                // Stores this shape's width, or -1 if it disagreed, for comparison with the next
                // lineable shape.
                curr = newCurr;
            }
        }

        // From here on only the popup is written; the loop above has reduced the selection to
        // single merged values.
        EditorPopup editorPopup = activity2.getEditorPopup();

        // handle fill autoshape options
        editorPopup.setFillColor(fillOK, firstFill);

        // line settings are left alone while cells of a single selected table are selected
        boolean cellsSelected = false;
        // Only a lone table is checked. Tracker 0 of the current slide view carries a
        // TableTouchTracker whose CellInfo is non-null while cells are selected. The casts assume
        // that tracker is a TrackBoundsView holding that extra data.
        if (selected.size() == 1 && selected.get(0) instanceof ShowTableShape) {
            ShowEditorActivity aActivity = (ShowEditorActivity) activity;
            TrackSelection tracker = aActivity.getCurrentSlideView().getTracker(0);
            if (tracker != null) {
                TableTouchTracker ttt = (TableTouchTracker) ((TrackBoundsView) tracker).getExtraData();
                if(ttt.getCellInfo() != null) {
                    cellsSelected = true;
                }
            }
        }
        // While cells are selected, the line color, width and end items keep their current state.
        if(cellsSelected == false) {
            // Line color uses the same convention as fill: Integer.MIN_VALUE when none was merged
            // and Integer.MAX_VALUE when colors differ.
            editorPopup.setLineColor(lineOK, firstColor);

            // format the string for line width
            if (lineOK) {
                // Width limits: for a common width, 32 or more disables thicker and 0.25 or less
                // disables thinner. For a mixed selection the thinnest width is tested instead,
                // with 0 as the lower bound.
                boolean canThicker = true;
                boolean canThinner = true;
                // "#.##" drops trailing zeros and keeps at most two decimals: 2.0 shows "2", 0.75
                // shows "0.75", and a mixed selection whose thinnest width is 1.5 shows "1.5+".
                DecimalFormat format = new DecimalFormat("#.##");
                String one;
                // curr is -1 only when lineable shapes disagree; with no lineable shape this
                // branch is not reached at all.
                if (curr != -1) {
                    if (curr >= 32) {
                        canThicker = false;
                    } else if (curr <= .25f) {
                        canThinner = false;
                    }
                    one = format.format(curr);
                } else { // multiple selected
                    if (thinnest >= 32) {
                        canThicker = false;
                    } else if (thinnest <= 0) {
                        canThinner = false;
                    }
                    one = format.format(thinnest) + "+";
                }

                // now update popup items
                DepthContent thickness = editorPopup.depthController.getContent(editorPopup.activity.depthIds[13]);
                // The same text and images are written both to the popup's main item list and to
                // the depth pages fetched through depthIds, so both places show the same value.
                DepthContent lineStyle1 = editorPopup.depthController.getContent(editorPopup.activity.depthIds[25]);
                DepthContent lineStyle2 = editorPopup.depthController.getContent(editorPopup.activity.depthIds[26]);
                editorPopup.items.setItemText(R.id.action_popup_thickness, one);
                thickness.setItemText(R.id.action_popup_thickness, one);

                // icons for the previews
                if (lineFormat != null) {
                    // Skipped when no lineable shape supplied a LineFormat, which leaves the
                    // previous images in place.
                    if (startIcon != -1) {
                        editorPopup.items.setItemImage(R.id.action_popup_arrowhead, Integer.valueOf(startIcon));
                        lineStyle1.setItemImage(R.id.action_popup_arrowhead, Integer.valueOf(startIcon));
                    } else {
                        editorPopup.items.setItemImage(R.id.action_popup_arrowhead, Integer.valueOf(-1));
                        lineStyle1.setItemImage(R.id.action_popup_arrowhead, Integer.valueOf(-1));
                    }
                    if (endIcon != -1) {
                        editorPopup.items.setItemImage(R.id.action_popup_arrowtail, Integer.valueOf(endIcon));
                        lineStyle2.setItemImage(R.id.action_popup_arrowtail, Integer.valueOf(endIcon));
                    } else {
                        editorPopup.items.setItemImage(R.id.action_popup_arrowtail, Integer.valueOf(-1));
                        lineStyle2.setItemImage(R.id.action_popup_arrowtail, Integer.valueOf(-1));
                    }
                }

                // style buttons
                editorPopup.items.setItemEnabled(R.id.action_popup_arrowtail, arrowsOK && noLineColor == false && inkLine == false);
                // The arrowtail item needs all three conditions: some shape supports arrows, the
                // merged line color is not 0, and no ink shape is selected. The arrowhead item,
                // which shows the dash preview, does not depend on arrow support.
                editorPopup.items.setItemEnabled(R.id.action_popup_arrowhead, noLineColor == false && inkLine == false);
                // The width items depend only on the merged line color, not on arrow support or
                // ink.
                editorPopup.items.setItemEnabled(R.id.action_popup_thickness, noLineColor == false);
                editorPopup.items.setItemEnabled(R.id.action_popup_thicker, noLineColor == false && canThicker);
                editorPopup.items.setItemEnabled(R.id.action_popup_thinner, noLineColor == false && canThinner);
            } else {
                // No lineable shape was found, so lineOK is false and every line item is disabled.
                editorPopup.items.setItemEnabled(R.id.action_popup_arrowtail, lineOK);
                editorPopup.items.setItemEnabled(R.id.action_popup_arrowhead, lineOK);
                editorPopup.items.setItemEnabled(R.id.action_popup_thickness, lineOK);
                editorPopup.items.setItemEnabled(R.id.action_popup_thicker, lineOK);
                editorPopup.items.setItemEnabled(R.id.action_popup_thinner, lineOK);
            }
        }
        // set table style check items:
        updateTableStyleFlags(popup, selected);
    }

    /**
     * Writes the font size text and enables the grow and shrink items. An empty size changes
     * nothing, and "-" (mixed) enables both. A number below 320 enables grow, and shrink too
     * unless it is 1 or less; 320 or more disables grow and keeps shrink. isFirst appends "+", so
     * "10" becomes "10+" for a mixed selection whose smallest size is 10. szItem must be "-" or an
     * integer string, or Integer.valueOf throws.
     */
    private static void updateFontSizeItem(EditorPopup popup, String szItem, boolean isFirst) {
        boolean increaseEnabled =false, decreasedEnabled = true;
        if(!szItem.equals(""))
        {
            if(!szItem.equals("-")) {
                if(Integer.valueOf(szItem).intValue() < 320) {
                    if(Integer.valueOf(szItem).intValue() <= 1) {
                        increaseEnabled = true;
                        decreasedEnabled = false;
                    } else {
                        increaseEnabled = true;
                    }
                }
            } else {
                increaseEnabled = true;
            }
    
            if (isFirst) {
                szItem += "+";
            }
            // The size text goes to both the main item list and the size depth page.
            DepthContent size = popup.depthController.getContent(popup.activity.depthIds[9]);
            popup.items.setItemText(R.id.action_size, szItem);
            popup.items.setItemEnabled(R.id.action_size_grow, increaseEnabled);
            popup.items.setItemEnabled(R.id.action_size_shrink, decreasedEnabled);
            size.setItemText(R.id.action_size, szItem);
        }
    }

    /**
     * Switches full-screen mode. The inherited needsRedraw field holds the current state, so the
     * body runs only on a real change, or whenever initial is true. needsRedraw is set first, so
     * isBusy, hasActiveContent and onCreateView, called below, already see the new mode.
     */
    private void applyFullScreen(boolean fullScreen, boolean background, boolean initial) {
        if (fullScreen != needsRedraw || initial) {
            needsRedraw = fullScreen;

            ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
            Resources res = editorActivity.getResources();

            Slide pSld = editorActivity.getCurrentSlide();
            // Notes are read once here and shown in the notes view in both branches; a null slide
            // gives no notes.
            String notes = (pSld == null) ? null : pSld.getNoteText();
            ShowNoteEditView textboxThumbnail = (ShowNoteEditView) editorActivity.findViewById(R.id.editorNotesEdit);

            if (fullScreen) {
                // Any text edit is closed before the selection is cleared below.
                if (isEditing()) {
                    endTextEdit();
                }
                // The entry message is shown before the selection, popups and slide-list selection
                // are cleared and the side panel is hidden through layoutPanels(false).
                editorActivity.showMessage(res.getString(R.string.ss_editor_fullscreen_message), false);
                editorActivity.slideShowModel.setSelection(null, true);
                editorActivity.dismissPopups();
                editorActivity.getSlideList().clearSelection();
                layoutPanels(false);

                editorActivity.getCurrentSlideView().invalidate();

                // In full screen the notes view shows the text without a hint and cannot be
                // edited; null or empty notes become an empty string.
                textboxThumbnail.setText((notes == null || "".equals(notes)) ? "" : notes);
                textboxThumbnail.setHint("");
                textboxThumbnail.setEnabled(false);
                editorActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // needsRedraw is already true at this point, so hasActiveContent returns false and
                // the system bars are hidden.
                editorActivity.fullScreener.setBarsVisible(hasActiveContent());
                editorActivity.getActionBar().setBackgroundDrawable(res.getDrawable(R.drawable.ss_editor_action_bar_background));

                // hide the find bar
                FinderView finderV = ((ShowEditorActivity) activity).getFinderView();
                // A visible find bar is hidden and the content padding is reset to zero.
                if (finderV != null) {
                    if (finderV.getVisibility() == View.VISIBLE) {
                        finderV.setVisibility(View.GONE);
                        editorActivity.setContentPadding(0, 0, 0, 0);
                    }
                }
                // The editor popup is dismissed once more after the find-bar handling.
                editorActivity.getEditorPopup().dismiss();
            } else {

                // The system UI is made visible only when fullScreener does not itself report full
                // screen.
                if (!editorActivity.fullScreener.isFullScreen()) {
                    View decorView = editorActivity.getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                // On leaving, the toolbar is refreshed, the panels reappear and the stored layout
                // is restored, in that order.
                editorActivity.refreshToolbar();
                layoutPanels(true);
                editorActivity.dismissPopups();
                editorActivity.restoreLayout();
                // The redraw and the exit message need the activity to be visible and the switch
                // not to happen in the background. Initial calls, such as the one from setMode,
                // show no message.
                if (editorActivity.visible && !background) {
                    editorActivity.getCurrentSlideView().invalidate();
                    if (!initial) {
                        editorActivity.showMessage(res.getString(R.string.ss_editor_finish_fullscreen), false);
                    }
                }
                editorActivity.updateStatus();
                // Rebuilds the popup state; this does its work now because needsRedraw is false,
                // which makes isBusy return true.
                onCreateView();

                // Editing the notes is allowed again, with the normal hint.
                textboxThumbnail.setHint(R.string.ss_editor_notes_hint);
                if (notes != null) {
                    textboxThumbnail.setText(notes);
                } else {
                    textboxThumbnail.setText("");
                }
                textboxThumbnail.setEnabled(true);

                // The translucent-navigation flag added on entry is cleared and the bars are
                // forced visible.
                editorActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                editorActivity.fullScreener.setBarsVisible(true);
                editorActivity.getActionBar().setBackgroundDrawable(res.getDrawable(R.drawable.ss_editor_action_bar_background_normal));
            }
        }
    }
    
    /**
     * Merges a color into an accumulator that starts at Integer.MIN_VALUE. The argument order
     * matches mergeFlag: oldColor is the new color and newColor the accumulator. The first color
     * is adopted, an equal color keeps it, and a different one gives Integer.MAX_VALUE, the mixed
     * marker, which then persists. Example: MIN_VALUE then color A gives A; A again gives A; a
     * color B then gives MAX_VALUE.
     */
    private static int mergeColorIndex(int oldColor, int newColor) {
        if (newColor == Integer.MIN_VALUE || newColor == oldColor) {
            return oldColor;
        } else {
            return Integer.MAX_VALUE;
        }
    }
    
    /**
     * Enables the text-editing, bullets, copy, cut, paste and indent items. Outside editing, and
     * for title shapes, both indent items are disabled. While editing, increase is allowed below
     * indent level 8 and decrease above level 0: level 0 enables only increase, and level 8 only
     * decrease. If no document or caret position is found, the method returns after the first two
     * items and the others keep their state.
     */
    private void updateClipboardItems(MenuItems actionItems, boolean hardRefresh) {
        // these items need text editing
        boolean editing = isEditing();
        // Both items follow the editing flag alone.
        actionItems.setItemEnabled(R.id.show_menu_text_editing_item, editing);
        actionItems.setItemEnabled(R.id.show_menu_bullets_toggle, editing);
        
        ShapeContainer selected = activity.getShowState().getSelectedShapes();
        IShape selShape = selected.size() > 0 ? selected.get(0) : null;
        // A title keeps its level fixed, which disables both indent items.
        boolean levelFixed = ShowShapeUtil.isTitle(selShape);
        boolean shapeOK = !levelFixed && editing;
        boolean textOK;
        
        if (editing) {
            TextPosition p = getRootView().getSelectionModel().getPosition();
            DefaultStyledDocument doc = getDocumentFor((ShowEditorActivity) activity);
            if (doc == null || p == null) {
                return;
            }
            // TextRange scans the span between the caret positions and exposes its bullet state
            // and indent level.
            TextRange textRange = new TextRange(doc, p.getStart(), p.getEnd());
    
            actionItems.setItemChecked(R.id.show_menu_bullets_toggle, textRange.isBulletOn());
            if (!levelFixed) {
                textOK = textRange.indentLevel < 8;
                shapeOK = textRange.indentLevel > 0;
            } else {
                textOK = shapeOK;
            }
            actionItems.setItemEnabled(R.id.show_action_copy, p.hasSelection());
            actionItems.setItemEnabled(R.id.show_action_cut, p.hasSelection());
            // Paste is offered whenever the system clipboard holds text, regardless of the text
            // selection.
            actionItems.setItemEnabled(R.id.show_action_paste_text, ((ClipboardManager) getRootView().getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).hasText());
        } else {
            textOK = shapeOK;
        }
        
        actionItems.setItemEnabled(R.id.show_menu_indent_increase, textOK);
        actionItems.setItemEnabled(R.id.show_menu_indent_decrease, shapeOK);
    }
    
    private void layoutPanels(boolean visible) {
        // Arranges the main area, the side panel, its navigation arrows and the page view for the
        // current orientation. In landscape the panel is a vertical strip whose width is the side
        // margin; in portrait it is a horizontal strip along the bottom whose height is the top
        // margin. When visible is false both margins stay 0, so the panel gets zero size and is
        // also set GONE. Nothing happens if the panel view is missing.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.editor_secondary_panel);
        if (layout == null) {
            return;
        }
        // panelShown decides whether the main area is anchored to the parent edge next to the
        // panel.
        boolean secondaryShown = activity.panelShown;
        FrameLayout mainLayout = (FrameLayout) activity.findViewById(R.id.editor_main_area);
        FrameLayout secondaryArea = (FrameLayout) activity.findViewById(R.id.actionbar_separator);

        ImageButton arrowLeft = (ImageButton) activity.findViewById(R.id.navigation_left_button);
        ImageButton arrowRight = (ImageButton) activity.findViewById(R.id.navigation_right_button);
        View viewPager = activity.findViewById(R.id.view_pager);

        // The existing layout params are edited in place; only the main area gets a new params
        // object.
        FrameLayout.LayoutParams secondaryLayoutParams = (FrameLayout.LayoutParams) secondaryArea.getLayoutParams();
        FrameLayout.LayoutParams panelLayoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();

        LinearLayout.LayoutParams arrowLeftLayoutParams = (LinearLayout.LayoutParams) arrowLeft.getLayoutParams();
        LinearLayout.LayoutParams arrowRightLayoutParams = (LinearLayout.LayoutParams) arrowRight.getLayoutParams();
        LinearLayout.LayoutParams viewPagerLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        RelativeLayout.LayoutParams mainLayoutParams = null;

        Resources resources = activity.getResources();
        int width = (int) resources.getDimension(R.dimen.editor_panel_size_width);
        int height = (int) resources.getDimension(R.dimen.editor_panel_size_height);
        int leftRightMargin = 0;
        int topMargin = 0;

        // Only the margin for the current orientation is read, so the other one stays 0.
        if (visible) {
            if (activity.isLandscape()) {
                leftRightMargin = (int) resources.getDimension(R.dimen.editor_panel_size_left_or_right_margin);
            } else {
                topMargin = (int) resources.getDimension(R.dimen.editor_panel_size_top_margin);
            }
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            leftRightMargin = 0;
        }

        if (activity.isLandscape()) {
            // Landscape: the main area is full width with the fixed panel height, and the
            // separator area leaves room for the panel through its right margin.
            mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

            secondaryLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            secondaryLayoutParams.height = height;
            secondaryLayoutParams.leftMargin = 0;
            secondaryLayoutParams.topMargin = 0;
            secondaryLayoutParams.rightMargin = leftRightMargin;
            secondaryLayoutParams.bottomMargin = 0;

            // With the panel shown, right-to-left layouts move the separator margin to the left
            // side, and the main area is pinned to the bottom of its parent.
            if (secondaryShown) {
                if (activity.rightToLeft) {
                    PreviewSlideView slideView = (PreviewSlideView) activity.findViewById(R.id.editor_preview_view);
                    FrameLayout.LayoutParams slideViewLayoutParams = (FrameLayout.LayoutParams) slideView.getLayoutParams();
                    slideView.setLayoutParams(slideViewLayoutParams);

                    secondaryLayoutParams.leftMargin = leftRightMargin;
                    secondaryLayoutParams.rightMargin = 0;
                }

                mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            // The panel's width is the side margin, which is 0 when hidden.
            panelLayoutParams.width = leftRightMargin;
            panelLayoutParams.height = height;

            // The panel sits on the right, or on the left in right-to-left layouts.
            if (activity.rightToLeft) {
                panelLayoutParams.gravity = Gravity.LEFT;
            } else {
                panelLayoutParams.gravity = Gravity.RIGHT;
            }

            layout.setOrientation(LinearLayout.VERTICAL);

            // Landscape arrows are fixed-size buttons as wide as the strip, stacked vertically
            // with no weight.
            arrowLeftLayoutParams.width = leftRightMargin;
            arrowLeftLayoutParams.height = (int) resources.getDimension(R.dimen.actionbar_separator_button_height);
            arrowLeftLayoutParams.weight = 0;
            arrowLeftLayoutParams.leftMargin = 0;
            arrowLeftLayoutParams.topMargin = arrowLeftLayoutParams.leftMargin;
            arrowLeftLayoutParams.rightMargin = arrowLeftLayoutParams.leftMargin;
            arrowLeftLayoutParams.bottomMargin = 0;

            arrowRightLayoutParams.width = arrowLeftLayoutParams.width;
            arrowRightLayoutParams.height = arrowLeftLayoutParams.height;
            arrowRightLayoutParams.weight = 0;
            arrowRightLayoutParams.leftMargin = arrowLeftLayoutParams.leftMargin;
            arrowRightLayoutParams.topMargin = 0;
            arrowRightLayoutParams.rightMargin = arrowLeftLayoutParams.leftMargin;
            arrowRightLayoutParams.bottomMargin = arrowLeftLayoutParams.leftMargin;

            // The page view uses the vertical separator dimensions, with equal top and bottom
            // margins.
            viewPagerLayoutParams.width = (int) resources.getDimension(R.dimen.actionbar_separator_container_width);
            viewPagerLayoutParams.height = (int) resources.getDimension(R.dimen.actionbar_separator_container_height);
            viewPagerLayoutParams.leftMargin = 0;
            viewPagerLayoutParams.topMargin = (int) resources.getDimension(R.dimen.show_editor_view_pager_margin);
            viewPagerLayoutParams.rightMargin = 0;
            viewPagerLayoutParams.bottomMargin = viewPagerLayoutParams.topMargin;
        } else {
            // Portrait: the main area takes the panel width and full height, and the separator
            // area leaves the top margin free at its bottom.
            mainLayoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

            secondaryLayoutParams.width = width;
            secondaryLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            secondaryLayoutParams.leftMargin = 0;
            secondaryLayoutParams.topMargin = 0;
            secondaryLayoutParams.rightMargin = 0;
            secondaryLayoutParams.bottomMargin = topMargin;

            // In portrait the main area is aligned to the left edge, or the right one in
            // right-to-left layouts, only while the panel is shown.
            if (secondaryShown) {
                mainLayoutParams.addRule(activity.rightToLeft ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            }

            // A full-width strip at the bottom whose height is the top margin, 0 when hidden.
            panelLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            panelLayoutParams.height = topMargin;
            panelLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            layout.setOrientation(LinearLayout.HORIZONTAL);

            // Portrait arrows share the strip width equally (width 0, weight 1) and use resource
            // margins; the right arrow takes the left arrow's left margin as its right margin.
            arrowLeftLayoutParams.width = 0;
            arrowLeftLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            arrowLeftLayoutParams.weight = 1;
            arrowLeftLayoutParams.leftMargin = (int) resources.getDimension(R.dimen.editor_navigation_button_margin_left);
            arrowLeftLayoutParams.topMargin = (int) resources.getDimension(R.dimen.editor_navigation_button_margin_top);
            arrowLeftLayoutParams.rightMargin = 0;
            arrowLeftLayoutParams.bottomMargin = (int) resources.getDimension(R.dimen.editor_navigation_button_margin_bottom);

            arrowRightLayoutParams.width = 0;
            arrowRightLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            arrowRightLayoutParams.weight = 1;
            arrowRightLayoutParams.leftMargin = 0;
            arrowRightLayoutParams.topMargin = arrowLeftLayoutParams.topMargin;
            arrowRightLayoutParams.rightMargin = arrowLeftLayoutParams.leftMargin;
            arrowRightLayoutParams.bottomMargin = arrowLeftLayoutParams.bottomMargin;

            // The page view uses the horizontal separator dimensions, with equal left and right
            // margins.
            viewPagerLayoutParams.width = (int) resources.getDimension(R.dimen.actionbar_horizontal_separator_container_width);
            viewPagerLayoutParams.height = (int) resources.getDimension(R.dimen.actionbar_horizontal_separator_container_height);
            viewPagerLayoutParams.leftMargin = (int) resources.getDimension(R.dimen.show_editor_view_pager_margin);
            viewPagerLayoutParams.topMargin = 0;
            viewPagerLayoutParams.rightMargin = viewPagerLayoutParams.leftMargin;
            viewPagerLayoutParams.bottomMargin = 0;
        }

        // The main area gets its new params, and the preview view is asked to lay out again.
        mainLayout.setLayoutParams(mainLayoutParams);
        ((PreviewSlideView) activity.findViewById(R.id.editor_preview_view)).requestLayout();
    }
    
    /**
     * Refreshes the action bar only when the activity has an ActionBarManager.
     */
    private void refreshActionbar() {
        ActionBarManager actionbarManager = activity.getActionbarManager();
        if(actionbarManager != null) {
            actionbarManager.refresh();
        }
    }
    
    /**
     * Returns the text document of the first selected shape: the selected cell's document for a
     * table, otherwise the document of its ShowClientTextbox. Returns null when nothing is
     * selected, when no cell of a table is selected, or when the shape has no client textbox. For
     * tables the casts assume tracker 0 is a TrackBoundsView carrying a TableTouchTracker.
     */
    @Override
    public final DefaultStyledDocument getDocumentFor(Activity activity) {
        ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
        ShapeContainer selected = editorActivity.getSelectedShapes();
        IShape selectedShape = selected.size() > 0 ? selected.get(0) : null;
        DefaultStyledDocument doc = null;

        if (selectedShape != null) {

            if (selectedShape instanceof ShowTableShape) {
                TableTouchTracker tableTracker = (TableTouchTracker) ((TrackBoundsView) editorActivity.getCurrentSlideView().getTracker(0)).getExtraData();
                CellInfo cellInfo = tableTracker.getCellInfo();
                if (cellInfo != null) {
                    TableCell cell = cellInfo.selectedCell;
                    doc = cell.getTextBody().doc;
                }
            } else {
                ShowClientTextbox shapeTextbox = (ShowClientTextbox) selectedShape.getClientTextbox();
                if (shapeTextbox != null) {
                    doc = shapeTextbox.getDocument();
                }
            }
        }
        return doc;
    }
    
    /**
     * Switches the editor mode, ignoring a request for the current mode. Mode 0 finishes text mode
     * when leaving mode 4 and, outside full screen, reapplies the normal layout as an initial call
     * and re-enables the notes controls. Mode 1 clears the selection, disables undo, redo, slide
     * and slide-show items and the left arrow, then prepares the find view. Modes 2 and 3 only
     * record the mode; other values leave mode unchanged.
     */
    @Override
    public final void setMode(int pmode) {

        if (mode == pmode) {
            return;
        }
        ShowEditorActivity activity = (ShowEditorActivity) this.activity;
        switch (pmode) {
        case 0:
            // Leaving mode 4 for mode 0 first finishes text mode on the activity.
            if (mode == 4) {
                activity.finishTextMode();
            }
            mode = pmode;
            // Skipped in full screen. Passing initial as true forces the layout to be applied even
            // though the full-screen flag does not change, and suppresses the exit message.
            if (!needsRedraw) {
                applyFullScreen(false, false, true);
                onActiveChanged(true);
            }
            break;
        case 1:
            mode = pmode;
            // Any selection is dropped and popups closed before the menu items are disabled.
            activity.slideShowModel.setSelection(null, true);
            activity.dismissPopups();
            activity.refreshToolbar();
            MenuItems items = activity.getMenuItems();
            View arrow = activity.findViewById(R.id.navigation_left_button);
            if (arrow != null) {
                arrow.setEnabled(false);
            }
            if (items != null) {
                items.setItemEnabled(R.id.show_menu_value_item, false);
                items.setItemEnabled(R.id.show_action_undo, false);
                items.setItemEnabled(R.id.show_action_redo, false);
                items.setItemEnabled(R.id.show_menu_slides, false);
                items.setItemEnabled(R.id.show_menu_slide_show, false);
                items.setItemEnabled(R.id.show_menu_slides_portrait, false);
                items.setItemEnabled(R.id.show_menu_slides_landscape, false);
                items.setItemEnabled(R.id.show_menu_off_while_finding, false);
                // The action bar is refreshed only when menu items exist, right after they were
                // disabled.
                refreshActionbar();
            }
            onActiveChanged(false);
            ActionEventUtils eventUtils = activity.getAction(R.id.mi_find);
            FinderView finderView = activity.getFinderView();
            // The find view is created the first time it is needed.
            if (finderView == null) {
                finderView = activity.initFinderView(eventUtils);
            }
            if (finderView.getVisibility() == View.VISIBLE) {
                // The find action is fired with no argument when the find view is already showing.
                eventUtils.action(null);
            }
            break;
        case 2:
        case 3:
            mode = pmode;
            break;
        default:
            break;
        }

    }
    
    /**
     * Starts in-place editing of the first selected shape, and returns at once if editing is
     * already on. The slide index is recorded for endTextEdit, and the method stops if that slide
     * cannot be found. editing is set before the document lookup and reset if no document can be
     * found or created, so a failed start leaves the controller not editing. On success the text
     * controller is shown and the popup rebuilt.
     */
    @Override
    public final void beginTextEdit(final DefaultStyledDocument doc, CellInfo cellInfo, Point point, boolean found) {

        if (editing) {
            return;
        }
        needsRefresh = true;
        
        // When activity.visible is false, the popup is dismissed and, in landscape with the panel
        // shown, the panel is hidden and its flag cleared.
        ShowEditorActivity editor = (ShowEditorActivity) activity;
        
        // dismiss popup menu
        if(activity.visible == false) {
            editor.getEditorPopup().dismiss();
            if (activity.isLandscape() && activity.panelShown) {
                activity.panelShown = false;
                editor.setPanelVisible(false);
            }
        }
        
        // which shape?
        ShapeContainer selected = activity.getSelectedShapes();
        // selectedShape and pendingShape are fields; when nothing is selected they keep whatever
        // they held before, so the null check below tests that earlier value.
        if (selected.size() > 0) {
            selectedShape = selected.get(0);
            pendingShape = selectedShape;
        }
        if (selectedShape == null) {
            return;
        }
                
        // The cast assumes the top-level shape's container is a Slide; its position in the
        // document holder becomes slideIndex.
        IShape clientContextShape = DrawingUtils.getTopShape(selectedShape);
        int slideIdx = activity.getShowState().getDocumentRef().holder.indexOf((Slide) clientContextShape.getContainer());
        slideIndex = slideIdx;
        // slideIndex is stored before this check, so it holds the looked-up index even when the
        // method returns here.
        if (activity.getSlideShowModel().getDocumentRef().holder.getSlide(slideIdx) == null) {
            return;
        }

        // determine document if not supplied
        editing = true;
        // A document passed in by the caller is used as it is; otherwise one is looked up or
        // created below.
        DefaultStyledDocument theDoc = doc;

        if (theDoc == null) {
            // Without a supplied document, the first selected shape's document is looked up.
            theDoc = getDocumentFor((ShowEditorActivity) activity);

            if (theDoc == null) {
                // double tapped an empty shape?
                IShape selShape = selected.size() > 0 ? selected.get(0) : null;
                // A shape that can hold text but has no document yet gets a new one from
                // createShapeDocument.
                if (DrawingUtils2.canHaveText(selShape)) {
                    theDoc = createShapeDocument((ShowEditorActivity) activity, selShape);
                }
            }
        }

        // document creation failed
        if (theDoc == null) {
            // No document: editing is switched off again before returning.
            editing = false;
            return;
        }
        
        // getTextController creates the editor on first use; show receives the cell, tap point and
        // found flag unchanged.
        ShapeTextEditor shapeTextEditController = (ShapeTextEditor) getTextController();
        shapeTextEditController.show(theDoc, cellInfo, point, found);
        onCreateView();
    }
    
    /**
     * Computes the merged text attributes of the selection, with groups expanded, and writes font
     * name, size, color, style, alignment, list level and bullet images to the editor popup.
     * Nothing happens without a popup, or before the document holder reports the document loaded.
     * Booleans start true and are ANDed, int flags merge through mergeFlag from -2, color merges
     * through mergeColorIndex from Integer.MIN_VALUE, and size keeps the smallest value, with
     * mixedStyle adding "+". force also refreshes the action bar.
     */
    public final void updateTextPopup(MenuItems popup, boolean force) {
        if (popup == null) {
            return;
        }
        ShowEditorActivity activity2 = (ShowEditorActivity) activity;
        ShowState state = activity2.getShowState();
        DocumentHolder docHolder = state.getDocumentRef().holder;
        ShapeContainer selecteds = activity2.getShowState().getSelectedShapes();
        ShapeContainer selected = DrawingUtils.expandGroups(selecteds, true);
        // A missing holder counts as not loaded.
        boolean showinfo = docHolder == null ? false : docHolder.isLoaded(); 
        
        if (showinfo == false) {
            return;
        }
        
        IShape shape;
        // "-" is the font name shown when it is mixed or unknown; the empty size means no text
        // range has been merged yet.
        String fontName = "-";
        String size = "";
        String sizeString = "";
        // Integer.MIN_VALUE means no color merged yet; Integer.MAX_VALUE means mixed.
        int color = Integer.MIN_VALUE;
        // Styles start true so that ANDing leaves them true only if every range has them.
        boolean bold = true, italic = true, underline = true, strikeout = true, bulletOn = true;
        // -2 means no value merged yet for each int flag; mergeFlag turns a disagreement into -1.
        int bulletType = -2;
        int bulletSubtype = -2;
        int bulletChar = -2;
        int bulletFont = -2;
        int textVerticalAlign = -2;
        int textAlign = -2;
        int multilevel = -2;
        boolean mixedStyle = false;
        
        for (int i = 0; i < selected.size(); i++) {
            
            // while editing, only the edited shape counts
            if (isEditing() && selected.size() > 1) {
                // Setting i to the size ends the loop after this pass, so only the shape being
                // edited is merged.
                shape = pendingShape;
                i = selected.size();
            } else {
                shape = selected.get(i);
            }
            
            // For a table every cell is merged, and the break at the end of this branch leaves the
            // outer loop, so shapes after the first table are not examined.
            if (shape instanceof ShowTableShape) {
                ArrayList<TableCell> cells = ShowTableUtils.getCells((ShowTableShape) shape);
                for (TableCell cell : cells) {
                    TextBody textBody = cell.getTextBody();
                    DefaultStyledDocument doc = textBody != null ? textBody.doc : null;

                    // A cell without a text body falls back to the edited document, and then to a
                    // newly created one.
                    if (doc == null) {
                        doc = getDocumentFor((ShowEditorActivity) activity);
                    }
                    
                    if (doc == null && DrawingUtils2.canHaveText(shape)) {
                        doc = createShapeDocument((ShowEditorActivity) activity, shape);
                    }
                    // The root view is only used for the caret range while editing.
                    SelectableRootView root = getRootView();
                    
                    if (doc != null) {
                        // By default the whole document is merged; while editing, the caret or
                        // selection narrows the range.
                        int select = 0, end = doc.getLength();
                        TextPosition pos;
                        boolean single = false;
                        // Without a selection but with start and end apart, the range widens to
                        // word bounds; if that gives an empty word, the caret's own attributes are
                        // used (single). A collapsed caret after the first character moves the
                        // start back one, so the character just before the caret is examined.
                        // Example: caret at 5 gives range 4 to 5, and caret at 0 gives 0 to 0.
                        if (isEditing() && root != null && (pos = root.getSelectionModel().getPosition()) != null) {
                            select = pos.getStart();
                            end = pos.getEnd();
                            if (pos.hasSelection() == false) {
                                if (select != end) {
                                    select = com.tf.thinkdroid.show.text.action.TextActionUtils.getWordStart(doc, select);
                                    end = com.tf.thinkdroid.show.text.action.TextActionUtils.getWordEnd(doc, end);
                                    if (select == end) {
                                        end = pos.getEnd();
                                        select = pos.getStart();
                                        single = true;
                                    }
                                } else if (select > 0) {
                                    select--;
                                }
                            }
                        }
                        
                        // single reads everything from the editor's current caret attributes
                        // instead of a document range; an alignment of -1 also forces the font
                        // name to "-".
                        if (single){
                            int alignment = TextSelectionUtils.getAlignment(root);
                            size = String.valueOf(TextSelectionUtils.getFontSize(root));
                            color = TextSelectionUtils.getColor(root, shape);
                            bold = TextSelectionUtils.isBold(root);
                            italic = TextSelectionUtils.isItalic(root);
                            underline = TextSelectionUtils.isUnderline(root);
                            strikeout = TextSelectionUtils.isStrikeout(root);
                            // Bullet attributes come from the character element at the caret.
                            AttributeSet attr = TextSelectionUtils.getCharacterElement(root).getAttributes();
                            bulletOn = AttributeSetUtils.isBulletOn(attr);
                            bulletType = TextAttributes.getBulletType(attr);
                            bulletSubtype = AttributeSetUtils.getBulletSubtype(attr);
                            bulletChar = AttributeSetUtils.getBulletChar(attr);
                            bulletFont = TextAttributes.getBulletFontIndex(attr);
                            textAlign = alignment;
                            fontName = alignment != -1 ? TextSelectionUtils.getFontName(root) : fontName;
                            if (alignment == -1) {
                                fontName = "-";
                            }
                        }else {
                            TextRange range = new TextRange(doc,select, end);
                            
                            int style = range.style;
                            // size keeps the smallest rounded size seen, while mixedStyle records
                            // whether any range had mixed sizes or differed from the previous
                            // cell. Example: cells of 18 and 24 give size "18" with mixedStyle
                            // true, shown as "18+".
                            size = formatSize(String.valueOf(range.sizeValue), size);
                            String curSize = String.valueOf(range.sizeValue);
                            mixedStyle |= range.getFontSize().equals("-") || (!sizeString.equals("") && !sizeString.equals(curSize));
                            sizeString = curSize;
                            // A range color of 0 makes the merged color mixed at once, even for a
                            // single range.
                            if (range.getColor().intValue() == 0) {
                                color = Integer.MAX_VALUE;
                            } else {
                                color = mergeColorIndex(range.getColor().intValue(), color);
                            }
                            bold &= range.isBold();
                            italic &= range.isItalic();
                            underline &= range.isUnderline();
                            strikeout &= range.isStrikeout();
                            bulletOn &= range.isBulletOn();
                            // Bullet and alignment flags merge through mergeFlag; two cells with
                            // different alignments leave textAlign at -1.
                            bulletType = mergeFlag(range.bulletType, bulletType);
                            bulletSubtype = mergeFlag(range.bulletSubtype, bulletSubtype);
                            bulletChar = mergeFlag(range.bulletChar, bulletChar);
                            bulletFont = mergeFlag(range.bulletFont, bulletFont);
                            textAlign = mergeFlag(range.alignment, textAlign);
                            textVerticalAlign = mergeFlag(cell.getTableCellProperties().getAnchor(), textVerticalAlign);
                            // fontName is simply the last range's name; it is not merged.
                            fontName = range.fontName;
                        }
                        
                        // multilevel is set back to -2 whenever exactly one shape is selected, so
                        // a lone table never reports a list level.
                        multilevel = mergeFlag(shape.getTextFormat().getMultiLevel(), multilevel);
                        if(selected.size() == 1) {
                            multilevel = -2;
                        }
                    }
                }
                break;
            } else {
                // Shapes other than tables: the document comes from ShapeTextHelper, falls back to
                // the edited document and then to a new one, and is merged only if the shape can
                // hold text.
                DefaultStyledDocument doc = ShapeTextHelper.getTextDocument(shape);
                // shapeOK is false for a null shape or one that cannot hold text; such shapes are
                // skipped.
                boolean shapeOK = shape == null ? false : DrawingUtils2.canHaveText(shape);
                
                if (doc == null) {
                    doc = getDocumentFor((ShowEditorActivity) activity);
                }
                
                if (doc == null && DrawingUtils2.canHaveText(shape)) {
                    doc = createShapeDocument((ShowEditorActivity) activity, shape);
                }
                SelectableRootView root = getRootView();
                
                if (shapeOK && doc != null) {
                    int select = 0, end = doc.getLength();
                    boolean single = false;
                    if (isEditing() && root != null && root.getSelectionModel().getPosition() != null) {
                        TextPosition pos = root.getSelectionModel().getPosition();
                        select = pos.getStart();
                        end = pos.getEnd();
                        if (root.getSelectionModel().getPosition().hasSelection() == false) {
                            if (select != end) {
                                select = com.tf.thinkdroid.show.text.action.TextActionUtils.getWordStart(doc, select);
                                end = com.tf.thinkdroid.show.text.action.TextActionUtils.getWordEnd(doc, end);
                                if (select == end) {
                                    end = pos.getEnd();
                                    select = pos.getStart();
                                    single = true;
                                }
                            } else if (select > 0) {
                                select--;
                            }
                        }
                    }
                    
                    if (single){
                        int alignment = TextSelectionUtils.getAlignment(root);
                        size = String.valueOf(TextSelectionUtils.getFontSize(root));
                        color = TextSelectionUtils.getColor(root, shape);
                        bold = TextSelectionUtils.isBold(root);
                        italic = TextSelectionUtils.isItalic(root);
                        underline = TextSelectionUtils.isUnderline(root);
                        strikeout = TextSelectionUtils.isStrikeout(root);
                        AttributeSet attr = TextSelectionUtils.getCharacterElement(root).getAttributes();
                        bulletOn = AttributeSetUtils.isBulletOn(attr);
                        bulletType = TextAttributes.getBulletType(attr);
                        bulletSubtype = AttributeSetUtils.getBulletSubtype(attr);
                        bulletChar = AttributeSetUtils.getBulletChar(attr);
                        bulletFont = TextAttributes.getBulletFontIndex(attr);
                        textAlign = alignment;
                        fontName = alignment != -1 ? TextSelectionUtils.getFontName(root) : fontName;
                        if (alignment == -1) {
                            fontName = "-";
                        }
                    }else {
                        TextRange range = new TextRange(doc,select, end);
                        
                        int style = range.style;
                        size = formatSize(String.valueOf(range.sizeValue), size);
                        String curSize = String.valueOf(range.sizeValue);
                        // Here curSize becomes "-" when it differs from the previous shape's size,
                        // and that "-" is stored as sizeString, so every later comparison also
                        // differs and mixedStyle stays true.
                        if (!sizeString.equals("")) {
                            if (!sizeString.equals(curSize)) {
                                curSize = "-";
                            }
                        }
                        mixedStyle |= range.getFontSize().equals("-") || curSize.equals("-");
                        
                        if (range.getColor().intValue() == 0) {
                            color = Integer.MAX_VALUE;
                        } else {
                            color = mergeColorIndex(range.getColor().intValue(), color);
                        }
                        bold &= range.isBold();
                        italic &= range.isItalic();
                        underline &= range.isUnderline();
                        strikeout &= range.isStrikeout();
                        bulletOn &= range.isBulletOn();
                        bulletType = mergeFlag(range.bulletType, bulletType);
                        bulletSubtype = mergeFlag(range.bulletSubtype, bulletSubtype);
                        bulletChar = mergeFlag(range.bulletChar, bulletChar);
                        bulletFont = mergeFlag(range.bulletFont, bulletFont);
                        textAlign = mergeFlag(range.alignment, textAlign);
                        // For shapes, the vertical alignment comes from the text format's vertical
                        // anchor.
                        textVerticalAlign = mergeFlag(shape.getTextFormat().getVerticalAnchor(), textVerticalAlign);
                        fontName = range.fontName;
                        sizeString = curSize;
                    } 
                    
                    // Unlike the table branch, multilevel is not reset for a single shape.
                    multilevel = mergeFlag(shape.getTextFormat().getMultiLevel(), multilevel);
                }
            }
        }
        
        // Font Size
        EditorPopup editorPopup = activity2.getEditorPopup();
        // A mixed font name arrives here as "-".
        editorPopup.setFontName(fontName);
        // mixedStyle adds the "+" suffix to the smallest size.
        updateFontSizeItem(editorPopup, size, mixedStyle);
        
        // Font Style
        editorPopup.setFontColor(color);
        // setFontStyle takes strikeout before underline.
        editorPopup.setFontStyle(bold, italic, strikeout, underline);
        
        // Bullets
        editorPopup.setMultiLevel(multilevel);
        // For both alignments, -1 means mixed and -2 means no text range was merged.
        editorPopup.setAlignment(textAlign);
        editorPopup.setVerticalAlignment(textVerticalAlign);
        
        // Kept in a public field for readers outside this method.
        paragraphEnabled = bulletOn;
        
        // The depth pages that hold the bullets and numbers items are fetched through depthIds.
        DepthContent bulletsButton = editorPopup.depthController.getContent(editorPopup.activity.depthIds[11]);
        DepthContent numberedButton = editorPopup.depthController.getContent(editorPopup.activity.depthIds[8]);
        // Both bullet items start from the default image; the switch below overrides them as
        // needed.
        bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.string.show_bullet_default_image));
        numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.string.show_bullet_default_image));
        
        // With bullets on: type -1, which is also the mixed value, clears both images; types 0 and
        // 1 choose the numbers item's image from the bullet character; type 2 chooses the bullets
        // item's image from the subtype.
        if (bulletOn) { //case of bullets on (possibly mixed)
            switch (bulletType) {
            case -1: //neither bullets nor numbering is on - both buttons off
                numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(-1));
                bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(-1));
                break;
            case 0: //bullets
            case 1:
                // Each known bullet character selects a drawable for the numbers item; any other
                // character keeps the default image.
                if (bulletChar == '\u2022') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_round));
                } else if (bulletChar == 'u') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_left_right));
                } else if (bulletChar == '\u00a7') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_pencil));
                } else if (bulletChar == 'l') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_square));
                } else if (bulletChar == 'v') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_diamond));
                } else if (bulletChar == '\u00d8') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_up_down));
                } else if (bulletChar == '\u00fc') {
                    numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.drawable.font_bullet_hand_right));
                }
                break;
            case 2: //numbering
                // Each known subtype selects a drawable for the bullets item; other subtypes keep
                // the default.
                if (bulletSubtype == 196609)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_lroman));
                else if (bulletSubtype == 131073)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_uroman));
                else if (bulletSubtype == 65537)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_lalpha));
                else if (bulletSubtype == 1)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_ualpha));
                else if (bulletSubtype == 458753)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_allpha_ru));
                else if (bulletSubtype == 1769473)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_kohan));
                else if (bulletSubtype == 1179649)
                    bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.drawable.toolbar_bullets_ugiken));
                break;
            default:
                // Any other bullet type restores both default images.
                numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(R.string.show_bullet_default_image));
                bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(R.string.show_bullet_default_image));
                break;
            }
        } else {
            //check for mixed case
            if (bulletType == -1 && bulletSubtype == -1) {
                // Bullets off: type and subtype both -1 (absent or mixed) clear the bullets image;
                // otherwise a -1 character clears the numbers image.
                bulletsButton.setItemImage(R.id.action_popup_bullets, Integer.valueOf(-1));
            } else if (bulletChar == -1) {
                numberedButton.setItemImage(R.id.action_popup_numbers, Integer.valueOf(-1));
            }
        }
        
        // Only callers passing force refresh the action bar.
        if (force) {
            refreshActionbar();
        }
    }
    
    /**
     * Event type 2 syncs the slide-show menu item with the edit state's suspended flag; every
     * event then updates the status and menus.
     */
    @Override
    public final void onDocumentChanged(DocumentChangeEvent evt) {
        switch (evt.getType()) {
        case 2:
            onSuspendChanged(activity.getEditState().suspended);
            break;
        default:
            break;
        }
        activity.updateStatus();
        activity.updateMenus(true);
    }
    
    /**
     * Updates the notes editor and the add button for the current slide. With no slide, the button
     * is disabled and the notes cleared. Otherwise the notes text is reloaded only when the notes
     * view is visible and notes are shown, and the button is enabled when enable is true and the
     * document is not read-only. Its background reflects whether the slide has notes.
     */
    @Override
    public final void onActiveChanged(boolean enable) {
        EditText editText = (EditText) activity.findViewById(R.id.editorNotesEdit);
        ImageButton imageButton = (ImageButton) activity.findViewById(R.id.navigation_add_button);
        
        // isNotesShown decides whether visible notes text is reloaded.
        boolean focus = activity.isNotesShown();
        Slide slide = activity.getCurrentSlide();
        if (slide == null) {
            if (imageButton != null) {
                imageButton.setEnabled(false);
                imageButton.setBackgroundResource(R.drawable.show_toolbar_button_background);
            }
            ((ShowEditorActivity) activity).clearNotes();
        } else {
            String text = slide.getNoteText();
            // Null and empty notes count as no text.
            boolean hasText = text != null && !text.equals("");
            if (editText != null && editText.getVisibility() == View.VISIBLE && focus) {
                if (hasText) {
                    editText.setText(text);
                } else {
                    editText.setText("");
                }
            }
            if (imageButton != null) {
                // The add button is disabled in read-only documents even when enable is true.
                imageButton.setEnabled(enable && !isReadOnly());
                imageButton.setBackgroundResource(hasText ? R.drawable.toolbar_button_add_white : R.drawable.show_toolbar_button_background);
            }
        }
    }
    
    /**
     * Starts editing a shape chosen by the caller rather than taken from the selection. Unlike
     * beginTextEdit, it stores the given selectedShape and pendingShape, looks the document up on
     * pendingShape, passes a null CellInfo and found as true to the text controller, and finally
     * starts text input on the activity. The slide-index lookup and the editing flag follow the
     * same rules as in beginTextEdit.
     */
    public final void selectShapeForEdit(boolean found, final DefaultStyledDocument doc, final CellInfo cellInfo, final Point point, IShape selectedShape, IShape pendingShape) {
        if (editing) {
            return;
        }
        
        // start editing the given shape immediately
        this.selectedShape = selectedShape;
        this.pendingShape = pendingShape;
        
        // The slide comes from selectedShape, while the document below comes from pendingShape.
        IShape clientContextShape = DrawingUtils.getTopShape(this.selectedShape);
        int slideIdx = activity.getShowState().getDocumentRef().holder.indexOf((Slide) clientContextShape.getContainer());
        slideIndex = slideIdx;
        if (activity.getSlideShowModel().getDocumentRef().holder.getSlide(slideIdx) == null) {
            return;
        }
        
        // Set before the lookup and cleared again below if no document results.
        editing = true;
        
        // get the document
        DefaultStyledDocument theDoc = doc;
        if (theDoc == null) {
            ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
            DefaultStyledDocument tempDoc = null;
            
            // Same lookup as getDocumentFor, but applied to pendingShape instead of the first
            // selected shape.
            if (pendingShape != null) {
                if (pendingShape instanceof ShowTableShape) {
                    TableTouchTracker tableTracker = (TableTouchTracker) ((TrackBoundsView) editorActivity.getCurrentSlideView().getTracker(0)).getExtraData();
                    CellInfo ci = tableTracker.getCellInfo();
                    if (ci != null) {
                        tempDoc = ci.selectedCell.getTextBody().doc;
                    }
                } else {
                    ShowClientTextbox shapeTextbox = (ShowClientTextbox) pendingShape.getClientTextbox();
                    if (shapeTextbox != null) {
                        tempDoc = shapeTextbox.getDocument();
                    }
                }
            }
            theDoc = tempDoc;
        
            // A text-capable shape without a document gets a new one.
            if (theDoc == null && DrawingUtils2.canHaveText(pendingShape)) {
                // double tapped an empty shape
                theDoc = createShapeDocument((ShowEditorActivity) activity, pendingShape);
            }
        }

        // No document: editing is cleared and text input is not started.
        if (theDoc == null) {
            editing = false;
            return;
        }
        ShapeTextEditor shapeTextEditController = (ShapeTextEditor) getTextController();
        shapeTextEditController.show(theDoc, null, point, true);
        onCreateView();
        
        ((ShowEditorActivity) activity).startTextInput();
    }

    /**
     * Passes initial as false, so nothing happens unless the mode really changes.
     */
    @Override
    public final void setFullScreen(boolean fullScreen, boolean background) {
        applyFullScreen(fullScreen, background, false);
    }
    
    /**
     * Refreshes popup state after a font or shape action named by the payload label. FONT_SIZE
     * shows the payload size, with "+" when the affected text has mixed sizes; SHAPE_STYLE reruns
     * updateShapeProperties; SLIDE_SHOW_NAVIGATION updates the slide-show next and notes buttons;
     * FONT_STYLE recomputes bold, italic, underline and strikeout. Every tag updates the menus;
     * the result is true only for FONT_SIZE, SHAPE_STYLE and FONT_STYLE.
     */
    @Override
    public final boolean onFontAction(TaggedPayload tp) {
        boolean wasHandled = false;
        String tag = tp.label;
        Object value = tp.payload;
        ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
        EditorPopup popup = editorActivity.getEditorPopup();
        PopupItemList popupList = popup.items;

        switch (ShowAction.ShowActionType.fromTag(tag)) {
        case FONT_SIZE:{
            // The payload must be the size as a string.
            String size = (String) value;
            boolean hasMultipleSize = false;
            
            // The root view is only used while editing.
            EditableRootView root = (EditableRootView) getRootView();
            ShapeContainer selecteds = activity.getShowState().getSelectedShapes();
            ShapeContainer selected = DrawingUtils.expandGroups(selecteds, true);
            
            // Without text editing, each shape's whole document is compared; the scan stops at the
            // first mixed size, or at the first shape whose size differs from the previous one.
            if (!isEditing()) {
                
                String first = "";
                String prev = "";
                for (int i = 0; i < selected.size(); i++) {
                    IShape shape = selected.get(i);
                    // Only the first table's cells are compared, and then the outer loop ends.
                    if (shape instanceof ShowTableShape) {
                        ArrayList<TableCell> cells = ShowTableUtils.getCells((ShowTableShape) shape);
                        for (int idx = 0; idx < cells.size(); idx++) {
                            TableCell cell = cells.get(idx);
                            DefaultStyledDocument doc = cell.getTextBody().doc;
                            
                            if (doc != null) {
                                // The range end is one past the document length, and the same end
                                // is used for plain shapes below.
                                int txtEnd = doc.getLength() + 1;
                                TextRange t = new TextRange(doc, 0, txtEnd);
                                first = t.getFontSize();
                                if (first.equals("-")) {
                                    hasMultipleSize = true;
                                    break;
                                } else if (idx > 0) {
                                    if (!first.equals(prev)) {
                                        hasMultipleSize = true;
                                        break;
                                    }
                                }
                                prev = first;
                            }
                        }
                        break;
                    } else {
                        DefaultStyledDocument doc = ShapeTextHelper.getTextDocument(shape);
                        if(doc != null) {
                            int txtEnd = doc.getLength() + 1;
                            TextRange t = new TextRange(doc,0,txtEnd);
                            first =  t.getFontSize();
                            if (first.equals("-")) {
                                hasMultipleSize = true;
                                break;
                            } else if (i > 0) { //check first size against all others
                                if (!first.equals(prev)) {
                                    hasMultipleSize = true;
                                    
                                    break;
                                }
                            }
                            prev = first;
                        }
                    }
                }
            } else { // EDITING
                // While editing, the caret is resolved as in updateTextPopup, except that a
                // selection ending at the document end is extended by one, matching the length + 1
                // end used above.
                if (root != null) {
                    TextPosition pos = root.getSelectionModel().getPosition();
                    if (pos != null) {
                        int select, end;
                        // In editing mode the document comes from the root view, not from the
                        // selection.
                        DefaultStyledDocument doc = root.getDocument();
                        select = pos.getStart();
                        end = pos.getEnd();
                        boolean singleSelect = false;
                        if (pos.hasSelection() == false) {
                            if (select != end) {
                                select = com.tf.thinkdroid.show.text.action.TextActionUtils.getWordStart(doc, select);
                                end = com.tf.thinkdroid.show.text.action.TextActionUtils.getWordEnd(doc, end);
                                if (select == end) {
                                    end = pos.getEnd();
                                    select = pos.getStart();
                                    singleSelect = true;
                                }
                            } else if (select > 0) {
                                // A collapsed caret after the first character reads the character
                                // before it: caret at 3 reads range 2 to 3.
                                select--;
                                singleSelect = false;
                            }
                        } else if (end == doc.getLength()) { //last char
                            end++;
                        }
                        String selectedSize;
                        // A caret with no surrounding word uses the root's current size; "-" from
                        // a range means mixed.
                        if (singleSelect) {
                            // use size in root
                            selectedSize = String.valueOf(TextSelectionUtils.getFontSize(root));
                        } else { // use size in document
                            TextRange t = new TextRange(doc,select,end);
                            selectedSize =  t.getFontSize();
                        }
                        if (selectedSize.equals("-")) {
                            hasMultipleSize = true;
                        }
                    }
                }
            }
            
            // The size from the payload, not a computed one, is what the popup shows.
            updateFontSizeItem(popup, size, hasMultipleSize);
            
            wasHandled = true;
            break;
        }
            
        // Groups are expanded before the shape properties are recomputed with hasSelected set to
        // true.
        case SHAPE_STYLE: {
            ShowEditorActivity activity2 = (ShowEditorActivity) activity;
            ShapeContainer selecteds = activity2.getSelectedShapes();
            ShapeContainer selected = DrawingUtils.expandGroups(selecteds, true);
            updateShapeProperties(popupList, selected, true);
            wasHandled = true;
            break;
        }
        case SLIDE_SHOW_NAVIGATION: {
            
            ShowEditorActivity ea = (ShowEditorActivity) activity;
            SlideShowControls c = ea.getSlideShowControls();
            ShowState state = activity.getShowState();
            // Next is enabled unless the show is on the last slide; the notes button is enabled
            // only if the current slide has non-empty notes. wasHandled stays false for this tag.
            SlideShowControls.setButtonEnabled(c.getNextButton(), !state.isLastSlide());
            ImageButton notesToggle = c.getNotesButton();
            Slide pSld = state.getCurrentSlide();
            // A slide with null notes counts as having no notes.
            String notes = pSld == null ? null : pSld.getNoteText();
            notes = notes == null ? "" : notes;
            SlideShowControls.setButtonEnabled(notesToggle, !notes.equals(""));
            
            break;
        }
            
            case FONT_STYLE: {
                ShowEditorActivity aEditorActivity = (ShowEditorActivity) activity;
                ShapeContainer selectedShapes = aEditorActivity.getSelectedShapes();
                ShapeContainer containShapes = DrawingUtils.expandGroups(selectedShapes, true);
                
                boolean bold = true;
                boolean italic = true;
                boolean underline = true;
                boolean strikeout = true;
                
                // Styles are ANDed over every shape's text. While editing, the caret bounds narrow
                // each range, and a collapsed caret replaces the values with the editor's caret
                // attributes; because that is an assignment, the last shape with a document
                // decides the result in that case.
                for (int i = 0; i < containShapes.size(); i++) {
                    IShape selShape = containShapes.get(i);
                    DefaultStyledDocument doc = ShapeTextHelper.getTextDocument(selShape);
                    SelectableRootView root = getRootView();
                    
                    if(doc != null){
                        int select = 0, end = doc.getLength();
                       
                        if (isEditing()) {
                            select = root.getSelectionModel().getPosition().getStart();//범위
                            end = root.getSelectionModel().getPosition().getEnd();
                        }

                        if (isEditing() && root != null && root.getSelectionModel().getPosition().hasSelection() == false) {
                            bold = TextSelectionUtils.isBold(root);
                            italic = TextSelectionUtils.isItalic(root);
                            underline = TextSelectionUtils.isUnderline(root);
                            strikeout = TextSelectionUtils.isStrikeout(root);
                        } else {
                            TextRange t = new TextRange(doc,select, end);
                            bold &= t.isBold();
                            italic &= t.isItalic();
                            underline &= t.isUnderline();
                            strikeout = t.isStrikeout() & strikeout;
                        }
                    } //if(doc != null)
                    
                }

                // Same argument order as in updateTextPopup: strikeout before underline.
                aEditorActivity.getEditorPopup().setFontStyle(bold, italic, strikeout, underline);
                refreshActionbar();
                wasHandled = true;
                break;
            }
        default:
            break;
        }
        activity.updateMenus(true);
        return wasHandled;
    }
    
    /**
     * Applies the value of a clicked popup item to the popup's display. Value items (value text,
     * font family, fill, line and font colors) need a non-null payload, otherwise false is
     * returned. Alignment items map left, center, right and justify to 0, 1, 2 and 3, vertical
     * top, middle and bottom to 0, 1 and 2, and list levels to 0 and 1. Copy and arrange items are
     * accepted with no change; bullet and indent items recompute the text popup.
     */
    @Override
    public final boolean onMenuItemClicked(TaggedPayload tp) {
        boolean wasHandled = false;
        ShowEditorActivity editorActivity = (ShowEditorActivity) activity;

        int id = tp.kind;

        Object value = tp.payload;
        EditorPopup popup = editorActivity.getEditorPopup();
        MenuItems popupList = popup.items;
        // Without the popup's item list nothing is updated and false is returned, which also skips
        // the menu update.
        if (popupList == null){
            return false;
        }

        // The value item shows the payload text as it is.
        if (id == R.id.show_menu_value_item){
            if (value != null) {
                popupList.setItemText(id, (String) value);
                wasHandled = true;
            }else{
                wasHandled = false;
            }
        } else if (id == R.id.action_popup_font_family) {
            if (value != null) {
                popup.setFontName((String) value);
                wasHandled = true;
            }else{
                wasHandled = false;
            }
        } else if (id == R.id.action_popup_shape_fill_color) {
            if (value != null) {
                // A fill or line color arriving from a click always marks that color as available
                // (true).
                popup.setFillColor(true, (Integer) value);
                wasHandled = true;
            }else{
                wasHandled = false;
            }
        } else if (id == R.id.action_popup_shape_line_color) {
            if (value != null) {
                popup.setLineColor(true, (Integer) value);
                wasHandled = true;
            }else{
                wasHandled = false;
            }
        } else if (id == R.id.action_popup_fontcolor) {
            if (value != null) {
                popup.setFontColor(((Integer) value).intValue());
                wasHandled = true;
            }else{
                wasHandled = false;
            }
        } else if (id == R.id.action_mark_as_inserted){
            // The payload is used directly as the image value of the revision item.
            popup.revisionItems.setItemImage(id, (Integer) value);
            wasHandled = true;
        } else if (id == R.id.show_menu_align_center) {
            popup.setAlignment(1);
            wasHandled = true;
        } else if (id == R.id.show_menu_align_justify) {
            popup.setAlignment(3);
            wasHandled = true;
        } else if (id == R.id.show_menu_align_left) {
            popup.setAlignment(0);
            wasHandled = true;
        } else if (id == R.id.show_menu_align_right) {
            popup.setAlignment(2);
            wasHandled = true;
        }else if(id == R.id.show_menu_valign_top) {
            popup.setVerticalAlignment(0);
             wasHandled = true;
        }else if(id == R.id.show_menu_valign_middle) {
            popup.setVerticalAlignment(1);
             wasHandled = true;
        }else if(id == R.id.show_menu_valign_bottom) {
            popup.setVerticalAlignment(2);
             wasHandled = true;
        } else if (id == R.id.action_popup_numbers || id == R.id.action_popup_bullets) {
            updateTextPopup(popupList, false);
            wasHandled = true;
        } else if (id == R.id.show_action_copy || id == R.id.show_menu_shape_arrange_1 || id == R.id.show_menu_shape_arrange_2 || id == R.id.show_menu_shape_arrange_3 || id == R.id.show_menu_shape_arrange_4
                || id == R.id.show_menu_table_arrange_1 || id == R.id.show_menu_table_arrange_2 || id == R.id.show_menu_table_arrange_3 || id == R.id.show_menu_table_arrange_4 || id == R.id.show_menu_chart_arrange_1
                || id == R.id.show_menu_chart_arrange_2 || id == R.id.show_menu_chart_arrange_3 || id == R.id.show_menu_chart_arrange_4 || id == R.id.show_menu_mixed_arrange_1 || id == R.id.show_menu_mixed_arrange_2
                || id == R.id.show_menu_mixed_arrange_3 || id == R.id.show_menu_mixed_arrange_4 || id == R.id.show_menu_arrange_more_1 || id == R.id.show_menu_arrange_more_2 || id == R.id.show_menu_arrange_more_3
                || id == R.id.show_menu_arrange_more_4 || id == R.id.show_menu_arrange_more_5 || id == R.id.show_menu_arrange_more_6 || id == R.id.show_menu_arrange_more_7 || id == R.id.show_menu_arrange_more_8) {
            wasHandled = true;
        } else if (id == R.id.show_menu_list_level_0) {
            popup.setMultiLevel(0);
            wasHandled = true;
        } else if(id == R.id.show_menu_list_level_1) {
            popup.setMultiLevel(1);
            wasHandled = true;
        }else if (id == R.id.show_menu_indent_decrease || id == R.id.show_menu_indent_increase) {
            // Indent changes refresh both the indent items and the merged text attributes.
            updateClipboardItems(popupList, false);
            updateTextPopup(popupList, false);
            wasHandled = true;
        } else {
            wasHandled = false;
        }
        editorActivity.updateMenus(true);
        
        return wasHandled;
    }
    
    /**
     * Ends text editing on the given slide if an edit is running. editing is cleared before the
     * controller finishes and onCreateView runs, so the rebuilt popup reflects the state without
     * editing. The context menu is then dismissed and both remembered shapes are cleared last.
     */
    public final void exitTextEdit(int slideIndex) {
        if (!editing) {
            return;
        }
        
        editing = false;
        
        // wasEditing and needsRefresh are cleared together with editing.
        wasEditing = false;
        needsRefresh = false;
        
        ShapeTextEditor shapeTextEditController = (ShapeTextEditor) getTextController();
        shapeTextEditController.finishEditing(slideIndex);
        onCreateView();
        ShowContextMenu contextMenu = ((ShowEditorActivity)activity).getContextMenu();
        if (contextMenu != null){
            contextMenu.dismiss();
        }
        // The remembered shapes are cleared after the popup was rebuilt.
        selectedShape = null;
        pendingShape = null;
    }
    
    @Override
    public final void onSuspendChanged(boolean isSuspend) {
        // The slide-show item is enabled exactly when the edit state is suspended.
        activity.getMenuItems().setItemEnabled(R.id.show_menu_slide_show, isSuspend);
        refreshActionbar();
    }
    
    /**
     * Refreshes the toolbar, the status and the popup in that order; onCreateView only does its
     * popup work outside full screen.
     */
    public final void refreshEditor() {
        
        ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
        
        editorActivity.refreshToolbar();
        editorActivity.updateStatus();
        onCreateView();
    }

    /**
     * next is honoured only when prev is also true. Either button may be missing from the layout.
     */
    public final void updateNavButtons(boolean prev, boolean next) {
        ImageButton prevBtn = (ImageButton) activity.findViewById(R.id.navigation_left_button);
        if (prevBtn != null) {
            prevBtn.setEnabled(prev);
        }
        next = next & prev;
        ImageButton nextBtn = (ImageButton) activity.findViewById(R.id.navigation_right_button);
        if (nextBtn != null) {
            nextBtn.setEnabled(next);
            // The next button is also dimmed: alpha 255 when enabled, 64 when disabled.
            nextBtn.getDrawable().setAlpha(next ? 255 : 64);
        }
    }
    
    /**
     * Central refresh of the editor popup, done only outside full screen. It classifies the
     * expanded selection as tables, special shapes, chart controls, ink, plain shapes or a
     * mixture, sets visibility and enabled state of popup sections, arrange items and menu rows,
     * merges text and shape properties, and picks popupType. While a type-2 popup is showing it
     * only refreshes the action bar and returns; otherwise it ends with onDestroyView, which also
     * runs in full screen, and an action bar refresh.
     */
    @Override
    public final void onCreateView() {
        ShapeContainer allSelected = activity.getSelectedShapes();
        
        if (activity != null) {
            if (isBusy()) {
                ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
                PopupManager pmanager = editorActivity.getSpopupManager();
                PopupItemList popup = editorActivity.getEditorPopup().items;
                Slide theSlide = editorActivity.getCurrentSlide();
                // havePresentation means a current slide exists; without one the popup manager is
                // dismissed near the end.
                boolean havePresentation = theSlide != null;
                
                if (popup != null) {
                    // While a type-2 popup is on screen only the action bar is refreshed; popup
                    // and main-menu state are left as they are.
                    if (popup.isShowing() && editorActivity.getEditorPopup().popupType == 2) {
                        refreshActionbar();
                        return;
                    }

                    // the selection of group children needs to be resolved first
                    ShapeContainer selected = DrawingUtils.expandGroups(allSelected, true);
                    ShowState state = editorActivity.getShowState();
                    DocumentHolder holder = state == null ? null : state.getDocumentRef().holder;
                    int currentSlide = state.position;
                    // presentationLoaded requires the current slide itself to be loaded, not just
                    // the document.
                    boolean presentationLoaded = holder != null && holder.isSlideLoaded(currentSlide);
                    boolean shapeOK = selected.size() > 0;
                    boolean textOK = presentationLoaded && havePresentation;
                    boolean shapeAndTextOK = presentationLoaded && shapeOK;
                    // Both counts use the unexpanded selection: more than one and more than two
                    // shapes. Example: three selected shapes make both true, while two make only
                    // shapeSelected true.
                    boolean shapeSelected = allSelected.size() > 1;
                    boolean multipleSelected = allSelected.size() > 2;
                    
                    boolean groupOK = false;
                    IShape shape = null;
                    boolean tablesOK;
                    boolean inkOK;
                    boolean hasText;
                    boolean textShapesOnly;
                    boolean specialsOK;
                    boolean noAutoShapes;
                    boolean hideMultiIcon;
                    boolean cvControlOK;
                    boolean plainShapes;
                    boolean mixedSelection;
                    
                    // Each category flag starts true and is ANDed per shape, so it stays true only
                    // if every shape is of that kind. When a shape leaves all five categories
                    // false, the selection is mixed and shapeOK and shapeAndTextOK are turned off.
                    // Example: a plain shape followed by a table makes tablesOK false through the
                    // first and plainShapes false through the second, so the selection is mixed.
                    if (shapeAndTextOK) {
                        int i = 0;
                        tablesOK = true;
                        cvControlOK = true;
                        hasText = true;
                        textShapesOnly = true;
                        specialsOK = true;
                        plainShapes = true;
                        inkOK = true;
                        noAutoShapes = true;
                        while (true) {
                            if (i >= selected.size()) {
                                mixedSelection = false;
                                break;
                            }
                            // While editing inside a single selected group, the block below
                            // classifies only the edited shape, or the group if there is none, and
                            // setting i to the size stops the loop after this pass.
                            shape = selected.get(i);
                            // while editing inside a single group only the edited shape counts
                            if (isEditing() && allSelected.size() == 1
                                    && allSelected.get(0) instanceof GroupShape
                                    && selected.size() > 1) {
                                shape = pendingShape;
                                if (shape == null) {
                                    shape = allSelected.get(0);
                                }
                                i = selected.size(); // force breakout
                            }

                            tablesOK = shape instanceof ShowTableShape & tablesOK;
                            // The special-type test also requires shapeAndTextOK, which is still
                            // true inside this loop.
                            specialsOK &= shapeAndTextOK && DrawingUtils2.isSpecialShapeType(shape.getShapeType());
                            cvControlOK &= shape instanceof CVHostControlShape;
                            inkOK &= shape.isInkType();
                            // noAutoShapes stays true only if no shape is an autoshape type.
                            noAutoShapes &= !DrawingUtils2.isAutoShapeType(shape.getShapeType());
                            // A plain shape is anything that is not a table, a special type, a
                            // chart control or ink.
                            plainShapes &= !(shape instanceof ShowTableShape)
                                    && (!shapeAndTextOK || !DrawingUtils2.isSpecialShapeType(shape.getShapeType()))
                                    && !(shape instanceof CVHostControlShape) && !shape.isInkType();
                            if (!tablesOK && !specialsOK && !cvControlOK && !plainShapes && !inkOK) {
                                mixedSelection = true;
                                shapeAndTextOK = false;
                                shapeOK = false;
                                break;
                            }
                            // hasText holds only if every shape can hold text.
                            hasText &= DrawingUtils2.canHaveText(shape);
                            // textShapesOnly drops to false once a group or table is seen.
                            boolean textShape = !(shape instanceof GroupShape) && !(shape instanceof ShowTableShape);
                            i++;
                            textShapesOnly = textShape & textShapesOnly;
                        }
                        // Both branches set groupOK and hideMultiIcon to true; the loop over
                        // allSelected further down narrows them.
                        if (mixedSelection) {
                            groupOK = true;
                            hasText = false;
                            textShapesOnly = false;
                            hideMultiIcon = true;
                        } else {
                            groupOK = true;
                            hideMultiIcon = true;
                        }
                    } else {
                        // No loaded slide or no shape: every category is off and the selection is
                        // not mixed.
                        cvControlOK = false;
                        tablesOK = false;
                        hasText = false;
                        textShapesOnly = false;
                        specialsOK = false;
                        plainShapes = false;
                        inkOK = false;
                        noAutoShapes = false;
                        mixedSelection = false;
                        shape = null;
                        hideMultiIcon = false;
                    }
                    
                    // Clipboard and indent items are updated first, reading the caret again while
                    // editing.
                    updateClipboardItems(popup, false);
                    
                    TrackSelection tracker;
                    boolean cellSelected;
                    // A cell selection can exist only for a single table whose tracker 0 reports a
                    // CellInfo.
                    if (tablesOK && selected.size() == 1 && (tracker = editorActivity.getCurrentSlideView().getTracker(0)) != null) {
                        cellSelected = ((TableTouchTracker) ((TrackBoundsView) tracker).getExtraData()).getCellInfo() != null;
                    } else {
                        cellSelected = false;
                    }
                    
                    // basic operations
                    popup.setItemVisibility(R.id.show_menu_text, View.GONE);
                    // Together with the line above, every section starts hidden so that each
                    // branch below shows only the sections that apply.
                    popup.setItemVisibility(R.id.show_action_grid_item, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_paragraph, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_shape, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_table_1, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_table_2, View.GONE);
                    popup.setItemVisibility(R.id.action_popup_show_tablestyle_lastrow, View.GONE);
                    popup.setItemVisibility(R.id.action_popup_show_tablestyle_lastcolumn, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_chart_single, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_chart, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_mixed, View.GONE);
                    
                    // Line items are disabled whenever the selection consists only of tables.
                    popup.setItemEnabled(R.id.action_popup_shape_line_color, !tablesOK);
                    popup.setItemEnabled(R.id.action_popup_thinner, !tablesOK);
                    popup.setItemEnabled(R.id.action_popup_thickness, !tablesOK);
                    popup.setItemEnabled(R.id.action_popup_thicker, !tablesOK);
                    popup.setItemEnabled(R.id.action_popup_arrowhead, !tablesOK);
                    popup.setItemEnabled(R.id.action_popup_arrowtail, !tablesOK);
                    popup.setItemEnabled(R.id.show_menu_line_item_1, !tablesOK);
                    popup.setItemEnabled(R.id.show_menu_line_item_2, !tablesOK);
                    
                    // While editing, the text and paragraph sections are shown whatever the shape
                    // kind.
                    if (editing) {
                        // text modes
                        popup.setItemVisibility(R.id.show_menu_text, View.VISIBLE);
                        popup.setItemVisibility(R.id.show_menu_paragraph, View.VISIBLE);
                        popup.setItemEnabled(R.id.show_menu_text, true);
                        popup.setItemEnabled(R.id.show_menu_paragraph, true);
                    } else {
                        // The slide and slide-show items need a loaded, existing slide and no
                        // selected cells.
                        popup.setItemEnabled(R.id.show_menu_slides, textOK && !cellSelected);
                        popup.setItemEnabled(R.id.show_menu_slide_show, textOK && !cellSelected);
                        
                        // Sections are shown only while the edit state is not suspended.
                        // Precedence is mixed, then tables, then chart controls, then every other
                        // selection.
                        if (!editorActivity.getEditState().suspended) {
                            if (mixedSelection) {
                                popup.setItemVisibility(R.id.show_menu_mixed, View.VISIBLE);
                                popup.setItemEnabled(R.id.show_menu_mixed, true);
                            } else if (shapeOK && tablesOK) {
                                // For tables, the text, table and table-style sections show only
                                // without a cell selection; the paragraph section shows only with
                                // one.
                                int visibility = textOK && !cellSelected ? View.VISIBLE : View.GONE;
                                popup.setItemVisibility(R.id.show_menu_text, visibility);
                                popup.setItemVisibility(R.id.show_menu_paragraph, cellSelected ? View.VISIBLE : View.GONE);
                                popup.setItemVisibility(R.id.show_menu_table_1, visibility);
                                popup.setItemVisibility(R.id.show_menu_table_2, visibility);
                                popup.setItemVisibility(R.id.action_popup_show_tablestyle_lastrow, visibility);
                                popup.setItemVisibility(R.id.action_popup_show_tablestyle_lastcolumn, visibility);
                                
                                popup.setItemEnabled(R.id.show_menu_text, true);
                                popup.setItemEnabled(R.id.show_menu_paragraph, true);
                            } else if (cvControlOK) {
                                // Chart controls never show the text section. With several
                                // controls the single-chart section is hidden again.
                                hasText = false;
                                popup.setItemVisibility(R.id.show_menu_chart_single, View.VISIBLE);
                                popup.setItemVisibility(R.id.show_menu_chart, View.VISIBLE);
                                
                                popup.setItemEnabled(R.id.show_menu_chart_single, true);
                                popup.setItemEnabled(R.id.show_menu_chart, true);
                                
                                if (selected.size() == 1) {
                                    ShapeControl ctrl = ((CVHostControlShape) shape).getControl();
                                    ChartModel chart = ctrl == null ? null : ((com.tf.cvcalc.doc.ChartObject) ctrl).chartData;
                                    // The chart-insert item is enabled only for a single control
                                    // whose first chart format exists and has a line chart type.
                                    if (chart != null && chart.getChartFormat((short) 0) != null && chart.getChartFormat((short) 0).getChartType() instanceof com.tf.cvchart.doc.rec.charttype.LineRecord) {
                                        popup.setItemEnabled(R.id.show_action_calc_chart_insert, true);
                                    } else {
                                        popup.setItemEnabled(R.id.show_action_calc_chart_insert, false);
                                    }
                                } else {
                                    popup.setItemVisibility(R.id.show_menu_chart_single, View.GONE);
                                }
                            } else {
                                int visibility = shapeAndTextOK ? View.VISIBLE : View.GONE;
                                popup.setItemVisibility(R.id.show_menu_text, visibility);
                                popup.setItemVisibility(R.id.show_menu_paragraph, visibility);
                                popup.setItemVisibility(R.id.show_menu_shape, visibility);
                                
                                popup.setItemEnabled(R.id.show_menu_text, shapeAndTextOK);
                                popup.setItemEnabled(R.id.show_menu_paragraph, shapeAndTextOK);
                                popup.setItemEnabled(R.id.show_menu_shape, shapeAndTextOK);

                                if (shapeAndTextOK) { // shape item
                                    // menuRows and menuRowIcons are paired by index. Rows 0 to 2
                                    // select which shape submenu appears from the special,
                                    // autoshape and ink flags.
                                    editorActivity.menuRows[0].setVisibility(!specialsOK && !noAutoShapes ? View.VISIBLE : View.GONE);
                                    editorActivity.menuRowIcons[0].setVisibility(!specialsOK && !noAutoShapes ? View.VISIBLE : View.GONE);

                                    editorActivity.menuRows[1].setVisibility(specialsOK ? View.VISIBLE : View.GONE);
                                    editorActivity.menuRowIcons[1].setVisibility(specialsOK ? View.VISIBLE : View.GONE);

                                    // Row 2 is only touched when ImageEffects reports itself
                                    // available.
                                    if (ImageEffects.isAvailable()) {
                                        editorActivity.menuRows[2].setVisibility(!specialsOK && !inkOK && noAutoShapes ? View.VISIBLE : View.GONE);
                                        editorActivity.menuRowIcons[2].setVisibility(!specialsOK && !inkOK && noAutoShapes ? View.VISIBLE : View.GONE);
                                    }

                                    if (!specialsOK) {
                                        // Fill and line items follow the last shape classified,
                                        // which for a one-shape selection is that shape.
                                        boolean filltiEnabled = shapeOK && DrawingUtils2.isFillable(shape);
                                        boolean linetiEnabled = shapeOK && DrawingUtils2.isLineable(shape);

                                        popup.setItemEnabled(R.id.action_popup_shape_fill_color, filltiEnabled);
                                        popup.setItemEnabled(R.id.action_popup_shape_line_color, linetiEnabled);
                                        popup.setItemEnabled(R.id.action_popup_thickness, linetiEnabled);
                                        popup.setItemEnabled(R.id.action_popup_arrowhead, linetiEnabled);
                                    }
                                }
                            }
                        }
                    }
                    
                    // Animations whose shape ID matches a selected shape are collected by index
                    // for the animation list.
                    int animationDepth = editorActivity.depthIds[7];
                    LinkedList animations = editorActivity.animations;
                    ArrayList<Integer> matched = new ArrayList<>();
                    
                    // This loop runs over the unexpanded selection, so a group counts as one
                    // shape.
                    for (int i = 0; i < allSelected.size(); i++) {
                        IShape ishp = allSelected.get(i);
                        // groupOK survives only if every selected shape is a group; hideMultiIcon
                        // only if none of them can be rotated.
                        groupOK &= ishp instanceof GroupShape;
                        hideMultiIcon &= !ishp.isRotateOK();
                        if (animationDepth > 0 && animations != null) {
                            for (int k = 0; k < animations.size(); k++) {
                                if (ishp.getShapeID() == ((AnimationInfo) animations.get(k)).getShapeID()) {
                                    matched.add(Integer.valueOf(k));
                                }
                            }
                        }
                    }
                    
                    // The animation items are updated only while that depth is the one currently
                    // shown.
                    if (animationDepth > 0 && pmanager.getCurrentDepth() == animationDepth) {
                        PopupItemList mitemlist = pmanager.getItems(animationDepth);
                        mitemlist.setItemEnabled(R.id.show_menu_animation_item_1, shapeOK);
                        mitemlist.setItemEnabled(R.id.show_menu_animation_item_2, shapeOK);
                        // The list receives the matched indices, possibly none, to show as
                        // selected.
                        AnimationListItem pal = (AnimationListItem) mitemlist.getItem(R.id.show_action_select_animation);
                        if (pal != null) {
                            pal.setSelected(matched);
                        }
                    }
                    
                    // A selection made up only of groups hides the multi icon.
                    if (groupOK) {
                        hideMultiIcon = true;
                        for (int i = 0; i < selected.size(); i++) {
                            hideMultiIcon |= selected.get(i) instanceof CVHostControlShape;
                        }
                    }
                    
                    // Arrange needs at least two shapes on the slide; without a slide the item
                    // keeps its state and arrangeOK stays false.
                    boolean arrangeOK = false;
                    if (theSlide != null) {
                        arrangeOK = theSlide.getShapes().size() > 1;
                        popup.setItemEnabled(R.id.show_menu_arrange, arrangeOK);
                    }
                    
                    // Each visibility follows its flag: the multi row unless hideMultiIcon, the
                    // few row for more than one shape, the many row for more than two.
                    int multiVisibility = !hideMultiIcon ? View.VISIBLE : View.GONE;
                    int fewVisibility = shapeSelected ? View.VISIBLE : View.GONE;
                    int manyVisibility = multipleSelected ? View.VISIBLE : View.GONE;
                    
                    // Slots index menuRows and menuRowIcons; -1 means that kind of selection has
                    // no such row. Each category enables its own arrange items and picks its
                    // slots, while plain and special shapes share one set.
                    int multiIconSlot = -1;
                    int fewIconSlot = -1;
                    int manyIconSlot = -1;
                    
                    // Ink-only selections enter this branch without matching any case, so no
                    // arrange items or rows change for them.
                    if (plainShapes == false && specialsOK == false) {
                        if (tablesOK) {
                            popup.setItemEnabled(R.id.show_menu_table_arrange_1, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_table_arrange_2, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_table_arrange_3, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_table_arrange_4, arrangeOK);
                            fewIconSlot = 8;
                            manyIconSlot = 9;
                        } else if (cvControlOK) {
                            popup.setItemEnabled(R.id.show_menu_chart_arrange_1, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_chart_arrange_2, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_chart_arrange_3, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_chart_arrange_4, arrangeOK);
                            fewIconSlot = 10;
                            manyIconSlot = 11;
                        } else if (mixedSelection) {
                            popup.setItemEnabled(R.id.show_menu_mixed_arrange_1, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_mixed_arrange_2, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_mixed_arrange_3, arrangeOK);
                            popup.setItemEnabled(R.id.show_menu_mixed_arrange_4, arrangeOK);
                            multiIconSlot = 4;
                            fewIconSlot = 12;
                            manyIconSlot = 13;
                        }
                    } else {
                        popup.setItemEnabled(R.id.show_menu_shape_arrange_1, arrangeOK);
                        popup.setItemEnabled(R.id.show_menu_shape_arrange_2, arrangeOK);
                        popup.setItemEnabled(R.id.show_menu_shape_arrange_3, arrangeOK);
                        popup.setItemEnabled(R.id.show_menu_shape_arrange_4, arrangeOK);
                        multiIconSlot = 3;
                        fewIconSlot = 6;
                        manyIconSlot = 7;
                    }
                    
                    if (multiIconSlot != -1) {
                        editorActivity.menuRows[multiIconSlot].setVisibility(multiVisibility);
                        editorActivity.menuRowIcons[multiIconSlot].setVisibility(multiVisibility);
                    }
                    if (fewIconSlot != -1) {
                        editorActivity.menuRows[fewIconSlot].setVisibility(fewVisibility);
                        editorActivity.menuRowIcons[fewIconSlot].setVisibility(fewVisibility);
                    }
                    if (manyIconSlot != -1) {
                        editorActivity.menuRows[manyIconSlot].setVisibility(manyVisibility);
                        editorActivity.menuRowIcons[manyIconSlot].setVisibility(manyVisibility);
                    }
                    
                    // The text document of the last classified shape decides hasText: a missing
                    // document, or a table without a selected cell, hides the text section.
                    DefaultStyledDocument doc = ShapeTextHelper.getTextDocument(shape);
                    if (tablesOK && !cellSelected || doc == null) {
                        hasText = false;
                    }
                    
                    // For text-only selections the bullets title reads as replace when the
                    // document has text, and as insert when it is empty or missing.
                    if (textShapesOnly) {
                        ActionBarManager actionbarManager = editorActivity.getActionbarManager();
                        if (doc != null && (doc == null || doc.getLength() > 0)) {
                            actionbarManager.setItemTitle(R.id.show_menu_bullets_title, editorActivity.getResources().getString(R.string.bullet_menu_replace_title));
                        } else {
                            actionbarManager.setItemTitle(R.id.show_menu_bullets_title, editorActivity.getResources().getString(R.string.bullet_menu_insert_title));
                        }
                    }
                    
                    // updateTextPopup runs only when the text section is shown.
                    popup.setItemVisibility(R.id.show_menu_text, hasText ? View.VISIBLE : View.GONE);
                    if (hasText) {
                        popup.setItemEnabled(R.id.action_size, hasText);
                        popup.setItemEnabled(R.id.action_popup_fontcolor, hasText);
                        popup.setItemEnabled(R.id.show_menu_align_left, hasText);
                        popup.setItemEnabled(R.id.show_menu_align_right, hasText);
                        popup.setItemEnabled(R.id.show_menu_align_center, hasText);
                        popup.setItemEnabled(R.id.show_menu_align_justify, hasText);
                        popup.setItemEnabled(R.id.action_size_grow, hasText);
                        popup.setItemEnabled(R.id.action_size_shrink, hasText);
                        popup.setItemEnabled(R.id.show_menu_bold, hasText);
                        popup.setItemEnabled(R.id.show_menu_italic, hasText);
                        popup.setItemEnabled(R.id.show_menu_underline, hasText);
                        popup.setItemEnabled(R.id.show_menu_strikeout, hasText);
                        popup.setItemEnabled(R.id.action_popup_numbers, hasText);
                        popup.setItemEnabled(R.id.action_popup_bullets, hasText);
                        // List-level items stay disabled for tables.
                        popup.setItemEnabled(R.id.show_menu_list_level_1, hasText && !tablesOK);
                        popup.setItemEnabled(R.id.show_menu_list_level_0, hasText && !tablesOK);
                        updateTextPopup(popup, false);
                    }
                    
                    // shapeOK is false for a mixed selection, so updateShapeProperties then
                    // returns without changes.
                    updateShapeProperties(popup, selected, shapeOK);
                    
                    EditorPopup editorPopup = editorActivity.getEditorPopup();
                    // popupType is chosen from the classification. Without editing: tables give 1
                    // with a selected cell and 5 without; chart controls give 7 for one and 8 for
                    // several; plain, special or ink shapes give 3, or 1 when they have text; a
                    // mixed selection gives 9; nothing selected gives 2. While editing with shapes
                    // it is 1, otherwise 2.
                    if (!editing) {
                        if (shapeOK) {
                            if (plainShapes == false && specialsOK == false && inkOK == false) {
                                if (tablesOK) {
                                    if (cellSelected) {
                                        editorPopup.popupType = 1;
                                    } else {
                                        editorPopup.popupType = 5;
                                    }
                                } else if (cvControlOK) {
                                    editorPopup.popupType = 7;
                                    if (selected.size() > 1) {
                                        editorPopup.popupType = 8;
                                    }
                                }
                            } else {
                                editorPopup.popupType = 3;
                                if (hasText) {
                                    editorPopup.popupType = 1;
                                }
                            }
                        } else if (mixedSelection) {
                            editorPopup.popupType = 9;
                        } else {
                            editorPopup.popupType = 2;
                        }
                    } else if (shapeOK && editing) {
                        editorPopup.popupType = 1;
                    } else {
                        editorPopup.popupType = 2;
                    }
                    
                    // When a sub-menu or depth page is open, it is shown again at depth 0 for the
                    // new popupType; for type 2 the sections are first reset so that only the grid
                    // item shows.
                    if (popup.isShowing() && (popup.isSubMenuOpen() || popup.isDepthOpen())) {
                        EditorPopup ep = editorActivity.getEditorPopup();
                        if (ep.popupType == 2) {
                            ep.items.setItemVisibility(R.id.show_menu_text, View.GONE);
                            ep.items.setItemVisibility(R.id.show_action_grid_item, View.VISIBLE);
                            ep.items.setItemVisibility(R.id.show_menu_paragraph, View.GONE);
                            ep.items.setItemVisibility(R.id.show_menu_shape, View.GONE);
                            ep.items.setItemVisibility(R.id.show_menu_table_1, View.GONE);
                            ep.items.setItemVisibility(R.id.show_menu_table_2, View.GONE);
                            ep.items.setItemVisibility(R.id.show_menu_chart_single, View.GONE);
                            ep.items.setItemVisibility(R.id.show_menu_chart, View.GONE);
                            ep.items.setItemVisibility(R.id.show_menu_mixed, View.GONE);
                            ep.selectedItemId = R.id.show_menu_slides;
                        } else {
                            ep.selectedItemId = R.id.show_menu_slide_show;
                        }
                        ep.depthController.show(ep.activity.depthIds[0], ep.popupType);
                    }
                }
                // Without a current slide, every popup of the manager is dismissed.
                if (havePresentation == false) {
                    pmanager.dismiss();
                }
                editorActivity.updateMenus(false);
            }
            // Runs whether or not the editor is in full screen, so the main menu follows document
            // availability in both modes.
            onDestroyView();
        }
        refreshActionbar();
    }
    
    /**
     * Updates main-menu items from document availability. Slide items need at least one slide; the
     * item with id show_menu_slides_not_editing also needs text editing to be off; slide show also
     * needs the view not to be in slide-show mode. Outside full screen the value item is hidden
     * and, on small screens, only the orientation item matching the current orientation is shown;
     * in full screen the value item is shown.
     */
    @Override
    public final void onDestroyView() {
        boolean startOK = true;
        ShowEditorActivity editorActivity = (ShowEditorActivity) activity;
        MenuItems popup = editorActivity.getMenuItems();
        // The value item is enabled before the availability checks, whatever the document state.
        popup.setItemEnabled(R.id.show_menu_value_item, true);
        DocumentHolder holder = editorActivity.slideShowModel.getDocumentRef().holder;
        boolean docAvailable = false;
        if (holder != null) {
            // A missing holder counts as having no slides.
            docAvailable = holder.getSlideCount() > 0;
        }
        popup.setItemEnabled(R.id.show_menu_slides_needed, docAvailable);
        popup.setItemEnabled(R.id.show_menu_slides_portrait, docAvailable);
        popup.setItemEnabled(R.id.show_menu_slides, docAvailable);
        // While text is being edited, this item is disabled even when slides exist.
        if (isEditing() == false) {
            popup.setItemEnabled(R.id.show_menu_slides_not_editing, docAvailable);
        } else {
            popup.setItemEnabled(R.id.show_menu_slides_not_editing, false);
        }
        // Slide show stays disabled during slide-show mode or with an empty document.
        if (editorActivity.getViewMode().isSlideShowMode() || !docAvailable) {
            startOK = false;
        }
        popup.setItemEnabled(R.id.show_menu_slide_show, startOK);
        // Outside full screen the value item is hidden; in full screen it is shown.
        if (isBusy()) {
            popup.setItemVisibility(R.id.show_menu_value_item, View.GONE);

            // On small screens only one of the two items is shown: R.id.show_menu_slides_landscape in landscape and
            // R.id.show_menu_slides_portrait in portrait.
            if(ShowUtils.isSmallScreen(editorActivity)) {
                // The landscape item's enabled state follows the document only on small screens.
                popup.setItemEnabled(R.id.show_menu_slides_landscape, docAvailable);
                if(editorActivity.isLandscape()) {//landscape
                    popup.setItemVisibility(R.id.show_menu_slides_portrait, View.GONE);
                    popup.setItemVisibility(R.id.show_menu_slides_landscape, View.VISIBLE);
                } else {
                    popup.setItemVisibility(R.id.show_menu_slides_portrait, View.VISIBLE);
                    popup.setItemVisibility(R.id.show_menu_slides_landscape, View.GONE);
                }
            }
            
        } else {
            popup.setItemVisibility(R.id.show_menu_value_item, View.VISIBLE);
        
        }
    }
    
    /**
     * True outside full screen, since needsRedraw holds the full-screen flag; onCreateView and
     * onDestroyView use it to choose their behaviour.
     */
    @Override
    public final boolean isBusy() {
        return this.needsRedraw == false;
    }

    /**
     * True in full screen; always the opposite of isBusy.
     */
    @Override
    public final boolean isInteractive() {
        return this.needsRedraw == true;
    }

    /**
     * Ends editing on the slide index stored when the edit began.
     */
    @Override
    public final void endTextEdit() {
        exitTextEdit(slideIndex);
    }

    /**
     * True while the popup manager shows a popup.
     */
    @Override
    public final boolean isOverlayVisible() {
        return ((ShowEditorActivity) activity).getSpopupManager().isShowing();
    }

    /**
     * The editor counts as locked while the find bar is visible.
     */
    @Override
    public final boolean isLocked() {
        boolean returnFlag = false;
        
        FinderView finderView = activity.getFinderView();
        if(finderView != null && finderView.getVisibility() == View.VISIBLE) {
            returnFlag = true;
        }
        
        return returnFlag;
    }
    
    /**
     * No active content in full screen; otherwise the base class decides. applyFullScreen uses
     * this result to show or hide the system bars.
     */
    @Override
    public final boolean hasActiveContent() {        
        return !needsRedraw && super.hasActiveContent();
    }

    /**
     * Created on first use and reused afterwards; the callers in this class cast the result back
     * to ShapeTextEditor.
     */
    @Override
    public final CellTextOverlay getTextController() {
        if (textController == null) {
            textController = new ShapeTextEditor(activity);
        }
        return textController;
    }     
    
    /**
     * Disables undo, redo and the text, grid and paragraph items, enables both orientation items,
     * then refreshes the action bar; nothing happens without menu items.
     */
    public final void hideTextMenus() {
        MenuItems popup = ((ShowEditorActivity) activity).getMenuItems();
        if (popup != null) {
            popup.setItemEnabled(R.id.show_action_undo, false);
            popup.setItemEnabled(R.id.show_action_redo, false);
            popup.setItemEnabled(R.id.show_menu_text, false);
            popup.setItemEnabled(R.id.show_action_grid_item, false);
            popup.setItemEnabled(R.id.show_menu_paragraph, false);
            popup.setItemEnabled(R.id.show_menu_slides_portrait, true);
            popup.setItemEnabled(R.id.show_menu_slides_landscape, true);
            refreshActionbar();
        }
    }
}
