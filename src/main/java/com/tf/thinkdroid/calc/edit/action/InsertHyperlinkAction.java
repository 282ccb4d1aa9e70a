package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.util.HyperlinkUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.HyperlinkAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 사용자가 지정한 URL/이메일 주소와 하이퍼링크합니다.
 */
public final class InsertHyperlinkAction extends CalcEditorAction {

    public InsertHyperlinkAction(TFActivity activity, int actId) {
        super(activity, R.id.calc_edit_shape_insert);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        // The sheet is taken from the document's active sheet, not from getBook2 as in the other
        // actions.
        final CalcSheet sheetModel = getEditorActivity().getEditorBookView().getDocument().getActiveSheet();
        CellRange2 range = sheetModel.getSelection();
        int row = range.getActiveRow();
        int column = range.getActiveColumn();

        // The listener below captures this live list and adds to or removes from it directly.
        final List<Hyperlink> manager = sheetModel.getHyperlinks();
        Hyperlink link = linkAt(manager, row, column);

        String dialogText = null;
        
        String cellText = sheetModel.getCellText(row, column);
        
        int dataType = cellType(sheetModel, row, column);
        // Blank (0) and text (2) cells may show their content as the link text, but a number or
        // boolean cell (1) never does.
        boolean active = (dataType == 0 || dataType == 2);
        boolean showText = false;
        
        // 하이퍼링크 된 셀에 텍스트가 있을 시 셀의 텍스트를 출력
        if (sheetModel.getCellFormat(row, column).isHidden() == false && active) {
            dialogText = cellText;
            showText = true;
        }
        
        final HyperlinkDialog dialog = new HyperlinkDialog(getEditorActivity());
        
        //데이터가 긴 경우에는 다른 모드로 설정한다 
        if (showText) {
            // The text is still shown when it has 60 or more characters, but the display field is
            // disabled. Example: a 75-character cell text appears read-only.
            if(dialogText.length() < 60)
                dialog.setDisplayTextEnabled(true);
            else
                dialog.setDisplayTextEnabled(false);
        
            dialog.setDisplayText(dialogText);        
        
        } else {
            dialog.setDisplayTextEnabled(false);
        }
        
        if (link != null) {
            if (link.address != null) {
                String url = CalcUtils.getHyperlinkAddress(link);

                dialog.editMode = true;
                dialog.setAddress(url);

            } else {
                dialog.setAddress("http://");
            }

        } else {
            dialog.setAddress("http://");
        }

        // All changes happen when the dialog closes, and only if it was not cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                HyperlinkDialog hyperlinkDialog = (HyperlinkDialog)dialogInterface;

                if (hyperlinkDialog.isCanceled() == false) {
                    CalcEditorActivity act = getEditorActivity();

                    EditorBookView bookView = getEditorActivity().getEditorBookView();
                    CalcDocument document = bookView.getDocument();
                    CalcSheet sheetModel = document.getActiveSheet();
                    
                    // The selection is read again here, so it reflects the state when the dialog
                    // was dismissed.
                    CellRange2 tableRange = sheetModel.getSelection();
                    int activeRow = tableRange.getActiveRow();
                    int activeCol = tableRange.getActiveColumn();
                    // Only the first range of the selection receives the new link, even when
                    // several ranges are selected.
                    CellRange activeCellRange = tableRange.getRangeAt(0);

                    // Any earlier link at the active cell is removed first, so the cell ends up
                    // with just the new link.
                    Hyperlink oldLink = linkAt(manager, activeRow, activeCol);
                    if (oldLink != null) {
                        manager.remove(oldLink);
                    }

                    Hyperlink hyperlink = new Hyperlink(activeCellRange.clone(), null, null);
                    manager.add(hyperlink);

                    // The returned description is the text later written into the active cell. It
                    // falls back to the address when the display text is empty.
                    String urlStr = applyDialogResult(InsertHyperlinkAction.this, hyperlink, hyperlinkDialog);

                    List hyperlinks = new ArrayList();
                    hyperlinks.add(hyperlink);
                    
                    boolean text = false;

                    // The edits are added in order: old link removal, new link addition, then
                    // format snapshot. The group is committed only after the cells are changed.
                    bookView.beginUndoGroup();
                    if (oldLink != null) {
                        List removedLinks = new ArrayList();
                        removedLinks.add(oldLink);
                        bookView.addEdit(new HyperlinkAddRemoveEdit(sheetModel, removedLinks, false));
                    }
                    bookView.addEdit(new HyperlinkAddRemoveEdit(sheetModel, hyperlinks, true));
                    GeneralCEdit formatUndoEdit = new GeneralCEdit(act, "HyperlinkFormat", sheetModel, tableRange);
                    bookView.addEdit(formatUndoEdit);
                    // The pre-state must be captured before any cell format below changes,
                    // otherwise undo would restore the new formats.
                    formatUndoEdit.capturePreState();

                    //현재 선택된 영역의 cell format을 하이퍼링크 형식으로 변경
                    formatUndoEdit.end();
                    CellRange iteratorRange = activeCellRange;
                    int startRow = iteratorRange.getFirstRow();
                    int startCol = iteratorRange.getFirstColumn();
                    int endRow = iteratorRange.getLastRow();
                    int endCol = iteratorRange.getLastColumn();

                    CellFormat cellFormat;
                    int index;

                    // Every cell gets its own clone of its current format with the link font
                    // swapped in. The index that addCellFormat returns is then assigned to that
                    // cell.
                    for (int i = startRow; i <= endRow; i++) {
                        for (int j = startCol; j <= endCol; j++) {
                            cellFormat = sheetModel.getCellFormat(i, j).clone();
                            cellFormat.fontIndex = hyperlinkFontIndex(document.getBook());
                            index = (short)document.getBook().addCellFormat(cellFormat);

                            // Only the active cell can receive the display text. The other cells
                            // of the range change only their format.
                            if(i == activeRow && j == activeCol) {
                                int dataType = cellType(sheetModel, activeRow, activeCol);
                                text = (dataType == 0 || dataType == 2);
                                if (text) {
                                    sheetModel.fillRange(i, j, urlStr, (short)index);
                                } else {
                                    sheetModel.setCellFormatIndex(i, j, index);
                                }
                            }else{
                                sheetModel.setCellFormatIndex(i, j, index);
                            }
                        }
                    }

                    SheetEdits.setUnderline(sheetModel, (byte) 1);
                    sheetModel.getBook().contentChanged();

                    // The post-state is taken after the formats, the text and the underline are
                    // all applied, and before the group is committed.
                    formatUndoEdit.capturePostState();
                    bookView.commitUndoGroup();

                    firePropertyChange(sheetModel, "cellFormat", null, null);
                    
                    // The cell-data event fires only when text was written into the active cell.
                    if (text) {
                        firePropertyChange(sheetModel, "cellData", null, null);
                    }
                    
                    showEditDialog();
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Reads the dialog's text and address, normalizes the address, and stores it on the link.
     * Addresses starting with two backslashes are kept as they are. Addresses that HyperlinkUtil
     * recognizes as email get a "mailto:" prefix. Any other address is used both as the address
     * and as the tooltip. The display text is stored normalized, but the returned description is
     * the un-normalized text.
     */
    private static String applyDialogResult(InsertHyperlinkAction ha, Hyperlink hyperlink, final HyperlinkDialog hyperlinkDialog) {
        String description = hyperlinkDialog.getDisplayText();
        String urlStr = hyperlinkDialog.getAddress();

        description = (description == null || description.length() == 0)
                ? urlStr : description;

        urlStr = HyperlinkUtil.normalize(urlStr);

        // A quote prefix stays in the address as typed (the build's link has no flag for it).

        if (urlStr.startsWith("\\\\")) {
            hyperlink.address = urlStr;
        } else if (HyperlinkUtil.isEmailAddress(urlStr)) {
            // email 
            hyperlink.address = "mailto:" + urlStr;
        } else {
            hyperlink.address = urlStr;
            hyperlink.tooltip = urlStr;
        }

        // This check holds whenever the dialog returned a non-empty text or address, and then the
        // link's display is set.
        if (description != null && !description.equals("")) {
            hyperlink.display = HyperlinkUtil.normalize(description);
        }
        
        return description;
    }

    /** The kind of a cell's content: 0 blank, 2 text, 1 other (numbers, truth values, errors). */
    private static int cellType(CalcSheet sheet, int row, int col) {
        Object value = sheet.getCellValue(row, col);
        // Example: a numeric value is neither null nor a String, so the result is 1.
        return value == null ? 0 : value instanceof String ? 2 : 1;
    }

    /** The book's font for linked cells: the default font, blue and underlined (added once). */
    private static int hyperlinkFontIndex(Workbook book) {
        // Font 0 of the book is cloned and given underline and color index 12, leaving the table
        // entry itself unchanged.
        CellFont font = book.fontTable.get(0).clone();
        font.underline = true;
        font.colorIndex = 12;
        int index = book.fontTable.indexOf(font);
        // When indexOf finds an equal font, that index is reused instead of adding another entry.
        // Otherwise the index returned by add is used.
        return index >= 0 ? index : book.fontTable.add(font);
    }

    /** The link of a cell; null when it has none. */
    private static Hyperlink linkAt(List<Hyperlink> links, int row, int col) {
        // When ranges overlap, the first link in list order wins.
        for (Hyperlink link : links) {
            if (link.range.contains(row, col)) {
                return link;
            }
        }
        return null;
    }
}
