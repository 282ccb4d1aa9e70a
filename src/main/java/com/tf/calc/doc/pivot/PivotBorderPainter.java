/*
 * Paints borders, pivot-button flags and cell attributes onto the sheet cells of a pivot table,
 * using the areas that the config's layout reports. render works in a fixed order: data-field
 * header cells, the row area, the field-header and data areas, the column area, a per-item pass
 * over row items, and finally applyColumnBorders for column items. Border codes become
 * FormatApplier calls in applyRangeStyle. The shared formatter field and the reused rangeBuffer
 * carry state between helpers, so attributes that one helper sets on formatter are what later
 * multi-cell applyFormatIfEnabled calls apply. Cell-level edits clone the cell's CellFormat, add
 * the clone to the book and rewrite the cell's index only when it changes.
 */
package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.FormatApplier;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PivotRenderer through render. An instance is tied to one PivotConfig, and the sheet
 * it paints is read from that config on every call.
 */
public final class PivotBorderPainter implements PivotRenderer {
    private PivotConfig context;
    /**
     * Shared applier whose attributes are set by initFormatter, by applyCellFormat and by the
     * single-cell branch of applyFormatIfEnabled. The multi-cell branch applies whichever of these
     * ran last.
     */
    private FormatApplier formatter;
    /**
     * Scratch range reused by render and its helpers. Each use begins with a set call, so no
     * coordinates carry over from one step to the next.
     */
    private transient CellRange rangeBuffer;

    /**
     * Builds the formatter against the config's sheet as it is now. render rebuilds it if the
     * config later points at another sheet.
     */
    public PivotBorderPainter(PivotConfig pivotconfig) {
        rangeBuffer = new CellRange();
        context = pivotconfig;
        CalcSheet calcsheet = pivotconfig.sheet;
        initFormatter();
    }

    /**
     * Creates a fresh applier for the current sheet. It uses the same attribute flags as the
     * single-cell path of applyFormatIfEnabled, except that the indent is zero.
     */
    private void initFormatter() {
        formatter = new FormatApplier(context.sheet);
        formatter.setAttributes(true, 0x1000000, true, (byte) 0, true, 0x80000, true, true, false, false, false, false, true, (short) 0);
    }

    @Override
    public final void render() {
        // The sheets are compared by identity. Without the rebuild, formatter would keep writing
        // to the sheet the config used before.
        if (context.sheet != formatter.getSheet()) {
            CalcSheet calcsheet = context.sheet;
            initFormatter();
        }
        // Data-field header ranges. In each range the first cell gets the default border set and
        // the pivot-button flag, and the last cell gets the border set plus, when its item value
        // is a DecimalValue, one extra attribute.
        AutofitTarget target = context.layout.getDataHeaderTarget();
        CalcSheet sheet = context.sheet;
        if (target != null) {
            PivotAxisState rowMap = context.itemOrder;
            // An empty itemOrder skips the loop, because range i is paired with the i-th index of
            // itemOrder through getIndexAt(i).
            if (rowMap.size() != 0) {
                for (int i = 0; i < target.getCount(); i++) {
                    CellRange source = target.getRange(i);
                    CellRange cell = new CellRange();
                    // One applier serves both cells of a range. The first cell is styled before
                    // any attribute is set. Attributes set by the decimal checks are still present
                    // when the last cell is styled on the final line of the loop.
                    FormatApplier applier = new FormatApplier(sheet);
                    // The range is narrowed to the top-left cell. For a target spanning row 2,
                    // columns 4 to 7, this is (2,4), and the later set call selects (2,7).
                    cell.set(source.getFirstRow(), source.getFirstCol(), source.getFirstRow(), source.getFirstCol());
                    applyDefaultStyle(applier, cell);
                    applyRangeFlag(cell);
                    cell.set(source.getFirstRow(), source.getLastCol(), source.getFirstRow(), source.getLastCol());
                    // Maps range i to a field index through itemOrder, then to the position of
                    // that field's item in itemOrder.
                    int fieldIndex = rowMap.getIndexAt(i);
                    PivotField field = context.getPivotField(fieldIndex);
                    int position = rowMap.getItemIndex(fieldIndex);
                    // A position of 32765 takes the other branch, which only looks for an item
                    // when auto-show is off and the field is hidden.
                    if (position != 32765) {
                        int itemIndex = field.getItem(position).index;
                        // field.source has to be a CellSource here for the cast to work. The value
                        // stored at the item's index decides whether the numeric attribute is
                        // added.
                        if (((CellSource) field.source).values.valueAt(itemIndex) instanceof DecimalValue) {
                            applier.setAttributes(true, 0x800000, false, (byte) 0, false, 0, false, false, false, false, false, false, false, (short) 0);
                        }
                    } else if (!context.options.isAutoShow() && field.hidden) {
                        // A negative search result means no item was found, and the cell keeps
                        // only its borders.
                        int found = BinarySearch.findIndex(field);
                        if (found >= 0) {
                            int itemIndex = field.getItem(found).index;
                            if (((CellSource) field.source).values.valueAt(itemIndex) instanceof DecimalValue) {
                                applier.setAttributes(true, 0x800000, false, (byte) 0, false, 0, false, false, false, false, false, false, false, (short) 0);
                            }
                        }
                    }
                    applyDefaultStyle(applier, cell);
                }
            }
        }

        // Whether any row field is collapsed
        PivotConfig config = context;
        PivotAxisState rowFieldItems = config.rowAxis;
        boolean collapsed = false;
        // Entries equal to -2 are skipped without a lookup. The first record that is a PivotField
        // with isDefaultCollapsed ends the scan with collapsed set.
        for (int i = 0; i < rowFieldItems.size(); i++) {
            int recordIndex = rowFieldItems.getIndexAt(i);
            if (recordIndex != -2) {
                CellRecord record = config.getRecord(recordIndex);
                if (record instanceof PivotField && ((PivotField) record).isDefaultCollapsed()) {
                    collapsed = true;
                    break;
                }
            }
        }

        // With row fields present, the first row of the row range is the caption row and interior
        // lines start one row lower. For a range starting at row 5 with two row fields, startRow
        // is 6.
        CellRange header = context.layout.getRowRange();
        int rowFieldCount = context.rowAxis.size();
        int startRow;
        if (rowFieldCount > 0) {
            startRow = header.getFirstRow() + 1;
        } else {
            startRow = header.getFirstRow();
        }
        // The split treatment runs only when nothing is collapsed, there are row fields and a
        // field layout exists. With exactly one row field this branch adds no gridlines. Every
        // other case takes the else branch and gets full interior gridlines.
        if (!collapsed && rowFieldCount != 0 && context.hasFieldLayout()) {
            if (rowFieldCount > 1) {
                // All columns but the last get interior gridlines. The last column is handled
                // separately, so its cells only gain a left border.
                rangeBuffer.set(startRow, header.getFirstCol(), header.getLastRow(), header.getLastCol() - 1);
                applyCellBorders(context.sheet, rangeBuffer);
                rangeBuffer.set(startRow, header.getLastCol(), header.getLastRow(), header.getLastCol());
                CalcSheet headerSheet = context.sheet;
                CellRange borderRange = rangeBuffer;
                // Walks the last column from bottom to top. For each cell it clones the format,
                // sets a style-1, colour-57 left border, adds the clone to the book and rewrites
                // the cell only when the returned index differs.
                for (int row = borderRange.getLastRow(); row >= borderRange.getFirstRow(); row--) {
                    short styleIndex = headerSheet.getCellFormatIndex(row, borderRange.getFirstCol());
                    CellFormat cellformat = headerSheet.getBook().getCellFormat(styleIndex).clone();
                    cellformat.leftBorderStyle = 1;
                    cellformat.leftBorderColor = 57;
                    short newIndex = (short) headerSheet.getBook().addCellFormat(cellformat);
                    if (newIndex != styleIndex) {
                        headerSheet.setCellFormatIndex(row, borderRange.getFirstCol(), newIndex);
                    }
                }
            }
        } else {
            rangeBuffer.set(startRow, header.getFirstCol(), header.getLastRow(), header.getLastCol());
            applyCellBorders(context.sheet, rangeBuffer);
        }
        // Code 10 goes over the whole row range after the gridlines are drawn. The caption row
        // then gets code 9, the pivot-button flag and the attributes copied from its own first
        // cell.
        applyRangeStyle(header, 10);
        if (rowFieldCount > 0) {
            rangeBuffer.set(header.getFirstRow(), header.getFirstCol(), header.getFirstRow(), header.getLastCol());
            applyRangeStyle(rangeBuffer, 9);
            applyRangeFlag(rangeBuffer);
            applyCellFormat(rangeBuffer);
        }

        PivotLayout layout = context.layout;
        // The size of context.filters.items serves as the data-item count in this step, in the
        // item passes and in applyColumnBorders.
        int dataFieldCount = context.filters.items.size();
        CellRange rowLabelRange = layout.getFieldHeaderArea();
        // The field-header area can be absent from the layout. When it is present it gets
        // gridlines and code 10.
        if (rowLabelRange != null) {
            applyCellBorders(context.sheet, rowLabelRange);
            applyRangeStyle(rowLabelRange, 10);
        }
        CellRange dataRange = layout.getDataRange();
        // The data range gets interior gridlines only when a row field is collapsed or there are
        // no data items. Code 10 is applied in both cases.
        if (collapsed || dataFieldCount == 0) {
            applyCellBorders(context.sheet, dataRange);
        }
        applyRangeStyle(dataRange, 10);

        CellRange totalRange = context.layout.getColumnRange();
        int columnFieldCount = context.colAxis.size();
        // Mirrors the row-area step for the column area. All rows but the last get gridlines, and
        // the last row's cells get a top border instead of a left one.
        if (!collapsed && columnFieldCount != 0 && context.hasFieldLayout()) {
            if (context.colAxis.size() > 0) {
                rangeBuffer.set(totalRange.getFirstRow(), totalRange.getFirstCol(), totalRange.getLastRow() - 1, totalRange.getLastCol());
                applyCellBorders(context.sheet, rangeBuffer);
                rangeBuffer.set(totalRange.getLastRow(), totalRange.getFirstCol(), totalRange.getLastRow(), totalRange.getLastCol());
                CalcSheet totalSheet = context.sheet;
                CellRange borderRange = rangeBuffer;
                // Walks the last row from right to left with the same clone, add and compare steps
                // as the row-area loop above.
                for (int col = borderRange.getLastCol(); col >= borderRange.getFirstCol(); col--) {
                    short styleIndex = totalSheet.getCellFormatIndex(borderRange.getFirstRow(), col);
                    CellFormat cellformat = totalSheet.getBook().getCellFormat(styleIndex).clone();
                    cellformat.topBorderStyle = 1;
                    cellformat.topBorderColor = 57;
                    short newIndex = (short) totalSheet.getBook().addCellFormat(cellformat);
                    if (newIndex != styleIndex) {
                        totalSheet.setCellFormatIndex(borderRange.getFirstRow(), col, newIndex);
                    }
                }
            }
        } else {
            applyCellBorders(context.sheet, totalRange);
        }
        // Code 16 covers the whole column range. The buffer is then cut to its first row, which
        // gets the pivot-button flag and the attributes taken from that row's first cell.
        if (columnFieldCount > 0) {
            rangeBuffer.set(totalRange);
            applyRangeStyle(rangeBuffer, 16);
            rangeBuffer.setLastRow(totalRange.getFirstRow());
            applyRangeFlag(rangeBuffer);
            rangeBuffer.set(totalRange.getFirstRow(), totalRange.getFirstCol(), totalRange.getFirstRow(), totalRange.getLastCol());
            applyCellFormat(rangeBuffer);
        }
        applyRangeStyle(totalRange, 10);

        // Per-item pass over row items, run only when the axis lists items. It draws lines between
        // item groups out to endCol, which reaches the data range's last column when data items
        // exist.
        PivotAxisState rowFields = context.rowAxis;
        if (rowFields.getIndices().size() != 0) {
            if (rowFields.size() > 0) {
                CellRange headerRange = context.layout.getRowRange();
                rangeBuffer.set(headerRange.getFirstRow(), headerRange.getFirstCol(), headerRange.getFirstRow(), headerRange.getLastCol());
                applyRangeStyle(rangeBuffer, 16);
            }
            // In the collapsed case each item takes one row, starting under the caption row. The
            // item's index is the column offset from the row range's first column.
            if (collapsed) {
                PivotLayout pivotLayout = context.layout;
                CellRange headerRange = pivotLayout.getRowRange();
                pivotLayout.getDataRange();
                boolean hasDataFields = context.filters.items.size() != 0;
                List list = rowFields.getIndices();
                int startCol = headerRange.getFirstCol();
                int endCol;
                if (hasDataFields) {
                    endCol = pivotLayout.getDataRange().getLastCol();
                } else {
                    endCol = headerRange.getLastCol();
                }
                int row = headerRange.getFirstRow() + 1;
                boolean open = false;
                int openCol = 0;
                // Painting stops at the document's last row, and items past it are not painted.
                int maxRow = context.sheet.getDocument().getMaxRow();
                for (PivotItem item : (List<PivotItem>) list) {
                    if (row > maxRow) {
                        break;
                    }
                    int col = item.index + startCol;
                    // Types 1 to 12 draw code 11 from the item's column to endCol and remember
                    // that column. Type 13 draws the same line but remembers nothing. Types 0 and
                    // 14 draw code 11 on their own row from the remembered column, then forget it.
                    // For example, type 3 at column 2 followed by type 0 on the next row gives
                    // that next row a line starting at column 2.
                    switch (item.type) {
                        case 0:
                        case 14:
                            if (open) {
                                rangeBuffer.set(row, openCol, row, endCol);
                                applyRangeStyle(rangeBuffer, 11);
                                open = false;
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            rangeBuffer.set(row, col, row, endCol);
                            applyRangeStyle(rangeBuffer, 11);
                            open = true;
                            openCol = col;
                            break;
                        case 13:
                            rangeBuffer.set(row, col, row, endCol);
                            applyRangeStyle(rangeBuffer, 11);
                            break;
                        default:
                            break;
                    }
                    row++;
                }
            } else {
                // The non-collapsed pass tracks vertical spans per column in spanStarts. A span
                // opened by a subtotal item stays open until a later item ends it, and it is then
                // drawn from its start row down to the row before the current one.
                boolean hasDataFields = context.filters.items.size() != 0;
                PivotLayout pivotLayout = context.layout;
                List list = rowFields.getIndices();
                int fieldCount = rowFields.size();
                CellRange headerRange = pivotLayout.getRowRange();
                int endCol;
                if (hasDataFields) {
                    endCol = pivotLayout.getDataRange().getLastCol();
                } else {
                    endCol = headerRange.getLastCol();
                }
                int startCol = headerRange.getFirstCol();
                CellRange selection = new CellRange();
                CalcSheet pivotSheet = context.sheet;
                int row = headerRange.getFirstRow() + 1;
                // column -> row where an open span started
                Map spanStarts = new HashMap<>();
                // Holds Short values, so lookups must be boxed as Short too. contains((short) x)
                // matches an entry, whereas a plain int would box to Integer and never match.
                List mergedIndices = new ArrayList<>();
                // totalStartRow and totalCount collect the run of grand-total items at the
                // innermost index, fieldCount - 1, which is framed after the loop. lastIndex and
                // lastGroup keep the previous subtotal item for the merge test.
                int totalStartRow = -1;
                int totalCount = 0;
                short lastIndex = -1;
                int lastGroup = -1;
                int maxRow = pivotSheet.getDocument().getMaxRow();
                for (PivotItem item : (List<PivotItem>) list) {
                    if (row > maxRow) {
                        break;
                    }
                    short itemIndex = item.index;
                    int col = startCol + itemIndex;
                    // Grand totals at the innermost index are only counted. Other grand totals get
                    // formatter attributes from their column to the row range's last column.
                    if (item.isGrandTotal()) {
                        if (itemIndex == fieldCount - 1) {
                            totalCount++;
                            totalStartRow = totalStartRow == -1 ? row : totalStartRow;
                        } else {
                            rangeBuffer.set(row, col, row, headerRange.getLastCol());
                            applyFormatIfEnabled(selection, rangeBuffer);
                        }
                        // Every grand-total row gets code 10 out to endCol. Every span still open
                        // in this column or the columns to its right is then closed with code 13.
                        rangeBuffer.set(row, col, row, endCol);
                        applyRangeStyle(rangeBuffer, 10);
                        for (; col < headerRange.getLastCol(); col++) {
                            Integer spanStart = (Integer) spanStarts.get(col);
                            if (spanStart != null) {
                                rangeBuffer.set(spanStart.intValue(), col, row - 1, col);
                                applyRangeStyle(rangeBuffer, 13);
                                applyFormatIfEnabled(selection, rangeBuffer);
                                spanStarts.remove(Integer.valueOf(col));
                            }
                        }
                        // Passing a Short selects List.remove(Object), so the entry equal to this
                        // index is removed rather than the element at that position.
                        mergedIndices.remove(new Short(item.index));
                    } else if (item.isDataItem()) {
                        // A data item gets the same attribute, code 10 and span-closing steps as a
                        // non-innermost grand total.
                        rangeBuffer.set(row, col, row, headerRange.getLastCol());
                        applyFormatIfEnabled(selection, rangeBuffer);
                        rangeBuffer.set(row, col, row, endCol);
                        applyRangeStyle(rangeBuffer, 10);
                        for (; col < headerRange.getLastCol(); col++) {
                            Integer spanStart = (Integer) spanStarts.get(col);
                            if (spanStart != null) {
                                rangeBuffer.set(spanStart.intValue(), col, row - 1, col);
                                applyRangeStyle(rangeBuffer, 13);
                                applyFormatIfEnabled(selection, rangeBuffer);
                                spanStarts.remove(Integer.valueOf(col));
                            }
                        }
                    } else if (item.isSubtotal()) {
                        // Walks itemIndices one column at a time, starting from the item's column.
                        // A slot holding 32767 has no value. Reaching the row range's last column
                        // stops the walk and records this item for the next merge test.
                        int[] indices = item.itemIndices;
                        short firstIndex = item.index;
                        int group = item.getFieldIndex();
                        int k = 0;
                        int fieldIndex = firstIndex;
                        while (k < indices.length) {
                            int value = indices[k];
                            Integer spanStart = (Integer) spanStarts.get(col);
                            if (col == headerRange.getLastCol()) {
                                lastIndex = item.index;
                                lastGroup = group;
                                break;
                            }
                            // Items at index 0 always get code 11. For other items, an index not
                            // yet recorded that follows a previous item of the same group with an
                            // index no higher is recorded, and no line is drawn. Any other valued
                            // slot gets code 11.
                            if (item.index == 0) {
                                rangeBuffer.set(row, col, row, endCol);
                                applyRangeStyle(rangeBuffer, 11);
                            } else if (value != 32767) {
                                if (!mergedIndices.contains((short) fieldIndex) && lastIndex <= fieldIndex && lastGroup == group) {
                                    mergedIndices.add(Short.valueOf((short) fieldIndex));
                                } else {
                                    rangeBuffer.set(row, col, row, endCol);
                                    applyRangeStyle(rangeBuffer, 11);
                                }
                            }
                            fieldIndex++;
                            short nextIndex = (short) fieldIndex;
                            // Reads the next slot, so the walk must leave through the last-column
                            // break before k reaches the final element. A valued next slot starts
                            // a span here, or closes an open one with code 12 down to the previous
                            // row and restarts it at this row.
                            if (indices[k + 1] != 32767) {
                                if (spanStart == null) {
                                    spanStarts.put(col, row);
                                } else {
                                    rangeBuffer.set(spanStart.intValue(), col, row - 1, col);
                                    applyRangeStyle(rangeBuffer, 12);
                                    applyFormatIfEnabled(selection, rangeBuffer);
                                    spanStarts.remove(Integer.valueOf(col));
                                    spanStarts.put(col, row);
                                }
                            } else {
                                // When the next slot is empty, every span open in this column or
                                // the columns to its right is closed with code 13.
                                for (int c = col; c < headerRange.getLastCol(); c++) {
                                    Integer openStart = (Integer) spanStarts.get(c);
                                    if (openStart != null) {
                                        rangeBuffer.set(openStart.intValue(), c, row - 1, c);
                                        applyRangeStyle(rangeBuffer, 13);
                                        applyFormatIfEnabled(selection, rangeBuffer);
                                        spanStarts.remove(Integer.valueOf(c));
                                    }
                                }
                            }
                            col++;
                            // lastIndex keeps item.index, not the advanced field index. The merge
                            // test on the next item compares against the item's first index.
                            lastIndex = item.index;
                            k++;
                            fieldIndex = nextIndex;
                            lastGroup = group;
                        }
                    } else {
                        // Any other item only advances the row, and nothing is painted for it.
                        item.isBlank();
                    }
                    row++;
                }
                // Spans still open after the loop are closed with code 13 down to the last row
                // handled, row - 1.
                if (spanStarts.size() > 0) {
                    for (; startCol < headerRange.getLastCol(); startCol++) {
                        Integer spanStart = (Integer) spanStarts.get(startCol);
                        if (spanStart != null) {
                            rangeBuffer.set(spanStart.intValue(), startCol, row - 1, startCol);
                            applyRangeStyle(rangeBuffer, 13);
                            applyFormatIfEnabled(selection, rangeBuffer);
                            spanStarts.remove(Integer.valueOf(startCol));
                        }
                    }
                }
                // Frames the grand-total rows with code 12 in every column but the last. For
                // example, totalStartRow 20 and totalCount 2 cover rows 20 and 21. A single-column
                // row range is skipped.
                if (totalStartRow >= 0 && headerRange.getLastCol() > headerRange.getFirstCol()) {
                    rangeBuffer.set(totalStartRow, headerRange.getFirstCol(), totalStartRow + totalCount - 1, headerRange.getLastCol() - 1);
                    applyRangeStyle(rangeBuffer, 12);
                    applyFormatIfEnabled(selection, rangeBuffer);
                }
            }
        }
        // Column items get their own pass, with the roles of rows and columns swapped.
        applyColumnBorders();
    }

    /**
     * Turns a border code into one setBorders call on a new applier and applies the result to the
     * range. The if chain is tested before the switch. A code matched by neither is applied with
     * no setBorders call. Code 12 uses the same arguments as applyDefaultStyle.
     */
    private void applyRangeStyle(CellRange cellrange, int i) {
        CalcSheet calcsheet = context.sheet;
        FormatApplier applier = new FormatApplier(calcsheet);
        if (i == 12)
            applier.setBorders(true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 57, (byte) 1, true, (byte) 57, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0);
        else
        if (i == 14)
            applier.setBorders(true, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 57, (byte) 1, true, (byte) 57, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0);
        else
        if (i == 11)
            applier.setBorders(false, (byte) 0, (byte) 0, true, (byte) 0, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
        else
        if (i == 16)
            applier.setBorders(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, (byte) 0, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
        else
        if (i == 15)
            applier.setBorders(true, (byte) 0, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
        else
        if (i == 13)
            applier.setBorders(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, (byte) 0, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
        else
            switch (i) {
                case 0:
                    applier.setBorders(true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0);
                    break;

                case 1:
                    applier.setBorders(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 2:
                    applier.setBorders(true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 3:
                    applier.setBorders(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 4:
                    applier.setBorders(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 10, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 5:
                    applier.setBorders(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 2, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 6:
                    applier.setBorders(false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 7:
                    applier.setBorders(false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 10, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 8:
                    applier.setBorders(false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, true, (byte) 56, (byte) 2, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 9:
                    applier.setBorders(true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 10:
                    applier.setBorders(true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                case 11:
                    applier.setBorders(true, (byte) 56, (byte) 2, true, (byte) 56, (byte) 2, true, (byte) 56, (byte) 2, true, (byte) 56, (byte) 2, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
                    break;

                default:
                    break;
            }
        applier.apply(cellrange);
    }

    /**
     * Uses the same border arguments as code 12 in applyRangeStyle, but on the caller's applier,
     * so any attributes the caller set earlier go out in the same apply.
     */
    private static void applyDefaultStyle(FormatApplier applier, CellRange cellrange) {
        applier.setBorders(true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 56, (byte) 1, true, (byte) 57, (byte) 1, true, (byte) 57, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0);
        applier.apply(cellrange);
    }

    /**
     * Copies the attributes value and indent of the range's top-left cell onto the whole range
     * through the shared formatter. The 0x1000000 value is used only when the options are enabled.
     * These attributes then stay on formatter for later multi-cell calls.
     */
    private void applyCellFormat(CellRange cellrange) {
        CalcSheet calcsheet = context.sheet;
        int i = context.options.isEnabled() ? 0x1000000 : 0;
        CellFormat cellformat = calcsheet.getCellFormat(cellrange.getFirstRow(), cellrange.getFirstCol());
        formatter.setAttributes(true, i, false, (byte) 0, false, cellformat.getAttributes(), false, false, false, false, false, false, false, cellformat.getIndent());
        formatter.apply(cellrange);
    }

    /**
     * Does nothing unless the options are enabled. A single cell gets the fixed attribute set with
     * its own indent kept. A wider range is copied into the caller's selection and given the
     * formatter's current attributes, whichever call set them last.
     */
    private void applyFormatIfEnabled(CellRange selection, CellRange cellrange) {
        if (context.options.isEnabled()) {
            CalcSheet calcsheet = context.sheet;
            if (cellrange.isSingleCell()) {
                CellFormat cellformat = calcsheet.getCellFormat(cellrange.getFirstRow(), cellrange.getFirstCol());
                formatter.setAttributes(true, 0x1000000, false, (byte) 0, true, 0x80000, true, true, false, false, false, false, true, cellformat.getIndent());
                formatter.apply(cellrange);
            } else {
                // The finally block clears selection even if apply throws, so the caller's scratch
                // range is empty again for its next call.
                try {
                    selection.set(cellrange);
                    formatter.apply(selection);
                } finally {
                    selection.clear();
                }
            }
        }
    }

    /**
     * Column-axis counterpart of the non-collapsed row pass. Items advance one column each,
     * item.index picks a row below the caption row, and spanStarts maps a row to the column where
     * its horizontal span began. endRow reaches the data range's last row when data items exist.
     */
    private void applyColumnBorders() {
        PivotLayout pivotlayout = context.layout;
        PivotAxisState columnFields = context.colAxis;
        List list = columnFields.getIndices();
        if (list.size() != 0) {
            int fieldCount = columnFields.size();
            boolean hasDataFields = context.filters.items.size() != 0;
            CellRange cellrange = pivotlayout.getColumnRange();
            int endRow;
            if (hasDataFields) {
                endRow = pivotlayout.getDataRange().getLastRow();
            } else {
                endRow = cellrange.getLastRow();
            }
            int startRow = cellrange.getFirstRow() + 1;
            CalcSheet calcsheet = context.sheet;
            // With no column fields the whole column range gets gridlines. Otherwise only rows
            // startRow to lastRow - 1 get them, and only when lastRow - 1 exceeds startRow. For
            // example, a range from row 4 to row 8 gives startRow 5 and gridlines on rows 5 to 7.
            if (fieldCount == 0) {
                rangeBuffer.set(cellrange);
                applyCellBorders(calcsheet, rangeBuffer);
            } else if (cellrange.getLastRow() - 1 > startRow) {
                rangeBuffer.set(startRow, cellrange.getFirstCol(), cellrange.getLastRow() - 1, cellrange.getLastCol());
                applyCellBorders(calcsheet, rangeBuffer);
            }
            // The first item row under the caption gets code 11 when there are column fields or
            // data items.
            if (fieldCount > 0 || context.filters.items.size() > 0) {
                rangeBuffer.set(startRow, cellrange.getFirstCol(), startRow, cellrange.getLastCol());
                applyRangeStyle(rangeBuffer, 11);
            }
            CellRange selection = new CellRange();
            int col = cellrange.getFirstCol();
            // row -> column where an open span started
            Map spanStarts = new HashMap<>();
            List mergedIndices = new ArrayList<>();
            int totalStartCol = -1;
            int totalCount = 0;
            // Painting stops at the document's last column, and items past it are not painted.
            int maxColumn = calcsheet.getDocument().getMaxColumn();
            for (PivotItem item : (List<PivotItem>) list) {
                if (col > maxColumn) {
                    break;
                }
                short itemIndex = item.index;
                int row = startRow + itemIndex;
                // Grand totals and data items mirror the row pass. They add attributes down to the
                // column range's last row, draw code 10 down to endRow, and close open spans in
                // this row and the rows below it with code 16, ending at col - 1.
                if (item.isGrandTotal()) {
                    if (itemIndex == fieldCount - 1) {
                        totalCount++;
                        totalStartCol = totalStartCol == -1 ? col : totalStartCol;
                    } else {
                        rangeBuffer.set(row, col, cellrange.getLastRow(), col);
                        applyFormatIfEnabled(selection, rangeBuffer);
                    }
                    rangeBuffer.set(row, col, endRow, col);
                    applyRangeStyle(rangeBuffer, 10);
                    for (; row < cellrange.getLastRow(); row++) {
                        Integer spanStart = (Integer) spanStarts.get(row);
                        if (spanStart != null) {
                            rangeBuffer.set(row, spanStart.intValue(), row, col - 1);
                            applyRangeStyle(rangeBuffer, 16);
                            applyFormatIfEnabled(selection, rangeBuffer);
                            spanStarts.remove(Integer.valueOf(row));
                        }
                    }
                } else if (item.isDataItem()) {
                    rangeBuffer.set(row, col, cellrange.getLastRow(), col);
                    applyFormatIfEnabled(selection, rangeBuffer);
                    rangeBuffer.set(row, col, endRow, col);
                    applyRangeStyle(rangeBuffer, 10);
                    for (; row < cellrange.getLastRow(); row++) {
                        Integer spanStart = (Integer) spanStarts.get(row);
                        if (spanStart != null) {
                            rangeBuffer.set(row, spanStart.intValue(), row, col - 1);
                            applyRangeStyle(rangeBuffer, 16);
                            applyFormatIfEnabled(selection, rangeBuffer);
                            spanStarts.remove(Integer.valueOf(row));
                        }
                    }
                } else if (item.isSubtotal()) {
                    // Unlike the row pass, an index already recorded gets code 15 from this row
                    // down to endRow, and a new index is only recorded. The walk stops at the
                    // column range's last row.
                    int[] indices = item.itemIndices;
                    short firstIndex = item.index;
                    int k = 0;
                    int fieldIndex = firstIndex;
                    while (k < indices.length) {
                        int value = indices[k];
                        Integer spanStart = (Integer) spanStarts.get(row);
                        if (row == cellrange.getLastRow()) {
                            break;
                        }
                        if (value != 32767) {
                            if (mergedIndices.contains((short) fieldIndex)) {
                                rangeBuffer.set(row, col, endRow, col);
                                applyRangeStyle(rangeBuffer, 15);
                            } else {
                                mergedIndices.add(Short.valueOf((short) fieldIndex));
                            }
                        }
                        fieldIndex++;
                        short nextIndex = (short) fieldIndex;
                        // A valued next slot closes this row's open span at the previous column
                        // and restarts it here. The span gets attributes only if it covers more
                        // than one column, then code 10. For example, a span starting at column 3
                        // with col 4 covers column 3 alone, so it gets code 10 but no attributes.
                        if (indices[k + 1] != 32767) {
                            if (spanStart == null) {
                                spanStarts.put(row, col);
                            } else {
                                rangeBuffer.set(row, spanStart.intValue(), row, col - 1);
                                if (spanStart.intValue() < col - 1) {
                                    applyFormatIfEnabled(selection, rangeBuffer);
                                }
                                rangeBuffer.set(row, spanStart.intValue(), row, col - 1);
                                applyRangeStyle(rangeBuffer, 10);
                                spanStarts.remove(Integer.valueOf(row));
                                spanStarts.put(row, col);
                            }
                        } else {
                            // An empty next slot closes spans in this row and the rows below it
                            // with code 16, ending at the previous column.
                            for (int r = row; r < cellrange.getLastRow(); r++) {
                                Integer openStart = (Integer) spanStarts.get(r);
                                if (openStart != null) {
                                    rangeBuffer.set(r, openStart.intValue(), r, col - 1);
                                    applyRangeStyle(rangeBuffer, 16);
                                    applyFormatIfEnabled(selection, rangeBuffer);
                                    spanStarts.remove(Integer.valueOf(r));
                                }
                            }
                        }
                        row++;
                        k++;
                        fieldIndex = nextIndex;
                    }
                } else {
                    item.isBlank();
                }
                col++;
            }
            // Spans still open after the loop end at the last column handled, col - 1, and get
            // code 16.
            if (spanStarts.size() > 0) {
                for (; startRow < cellrange.getLastRow(); startRow++) {
                    Integer spanStart = (Integer) spanStarts.get(startRow);
                    if (spanStart != null) {
                        rangeBuffer.set(startRow, spanStart.intValue(), startRow, col - 1);
                        applyRangeStyle(rangeBuffer, 16);
                        applyFormatIfEnabled(selection, rangeBuffer);
                        spanStarts.remove(Integer.valueOf(startRow));
                    }
                }
            }
            // Frames the grand-total columns above the last row with code 12. For example,
            // totalStartCol 9 and totalCount 3 cover columns 9 to 11.
            if (totalStartCol >= 0 && cellrange.getLastRow() > cellrange.getFirstRow()) {
                rangeBuffer.set(cellrange.getFirstRow(), totalStartCol, cellrange.getLastRow() - 1, totalCount + totalStartCol - 1);
                applyRangeStyle(rangeBuffer, 12);
                applyFormatIfEnabled(selection, rangeBuffer);
            }
        }
    }

    /**
     * Sets pivotButton on every cell in the range. Because the change is made on a clone, other
     * cells that share the original format index are not affected.
     */
    private void applyRangeFlag(CellRange cellrange) {
        CalcSheet calcsheet = context.sheet;
        for (int i = cellrange.getFirstRow(); i <= cellrange.getLastRow(); i++) {
            for (int j = cellrange.getFirstCol(); j <= cellrange.getLastCol(); j++) {
                short word0 = calcsheet.getCellFormatIndex(i, j);
                CellFormat cellformat = calcsheet.getBook().getCellFormat(word0).clone();
                cellformat.pivotButton = true;
                short word1 = (short) calcsheet.getBook().addCellFormat(cellformat);
                if (word1 != word0)
                    calcsheet.setCellFormatIndex(i, j, word1);
            }

        }

    }

    /**
     * Adds style-1, colour-57 top borders to every row but the first and left borders to every
     * column but the first, which gives interior gridlines with no outer frame. For rows 3 to 5
     * and columns 2 to 4, cell (3,2) gains nothing, (3,3) gets only a left border and (4,3) gets
     * both.
     */
    private static void applyCellBorders(CalcSheet calcsheet, CellRange cellrange) {
        int i = cellrange.getLastRow();
        while (i >= cellrange.getFirstRow()) {
            for (int j = cellrange.getLastCol(); j >= cellrange.getFirstCol(); j--) {
                boolean flag = i == cellrange.getFirstRow();
                boolean flag1 = j == cellrange.getFirstCol();
                short word0 = calcsheet.getCellFormatIndex(i, j);
                CellFormat cellformat = calcsheet.getBook().getCellFormat(word0).clone();
                if (!flag) {
                    cellformat.topBorderStyle = 1;
                    cellformat.topBorderColor = 57;
                }
                if (!flag1) {
                    cellformat.leftBorderStyle = 1;
                    cellformat.leftBorderColor = 57;
                }
                // The book returns an index for the edited clone, and the cell is rewritten only
                // when that index differs from its old one.
                short word1 = (short) calcsheet.getBook().addCellFormat(cellformat);
                if (word1 != word0)
                    calcsheet.setCellFormatIndex(i, j, word1);
            }

            i--;
        }
    }
}
