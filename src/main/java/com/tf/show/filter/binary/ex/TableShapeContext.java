package com.tf.show.filter.binary.ex;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;

/**
 * What the binary writer needs while it writes a table as a group of shapes: the table, its
 * bounds and grid (EMU), its style, the group the cell shapes are children of, and the lines
 * and background written after the cells. The binary format has no tables: a table is a group
 * holding a rectangle per cell, a line per border and, below, the table's own fill.
 */
final class TableShapeContext {

    final ShowShapeWriter writer;

    final ShowTableShape table;

    final DocumentSession session;

    /** The group container the table is written to (SpgrContainer). */
    MContainer groupContainer;

    /** The table's bounds in EMU. */
    final Rectangle bounds;

    /** The group the cell and line shapes are children of, at the table's bounds. */
    final GroupShape cellParent;

    private final DefaultTableStyle style;

    private final int[] columnX;

    private final int[] rowY;

    TableShapeContext(ShowShapeWriter writer, ShowTableShape table, DocumentSession session) {
        this.writer = writer;
        this.table = table;
        this.session = session;
        this.bounds = com.tf.show.util.ShapeUtils.getBounds(table);
        this.style = TableStyleHandler.getTableStyle(table);
        this.cellParent = new GroupShape();
        cellParent.setShapeID(table.getShapeID());
        cellParent.setContainer(table.getContainer());
        cellParent.setBounds(new RectangularBounds(bounds));
        columnX = new int[table.getColumnCount() + 1];
        columnX[0] = bounds.x;
        for (int k = 0; k < table.getColumnCount(); k++) {
            columnX[k + 1] = columnX[k] + table.getColumns().get(k).getWidth();
        }
        rowY = new int[table.getRowCount() + 1];
        rowY[0] = bounds.y;
        for (int j = 0; j < table.getRowCount(); j++) {
            rowY[j + 1] = rowY[j] + table.getRows().get(j).getHeight();
            // every row gets a cell in each column
            if (table.getColumnCount() > 0) {
                table.getRows().get(j).getCell(table.getColumnCount() - 1);
            }
        }
    }

    static boolean isHeaderRow(int row) {
        return row == 0;
    }

    boolean isDarkStyle() {
        return style.isDark();
    }

    boolean isLightStyle() {
        return style.isLight();
    }

    /**
     * The look the style gives a cell, by the parts the table shows: the first and last row,
     * the first and last column, then the bands, then the whole table.
     */
    TableStyleContext getCellStyleContext(ShowTableShape t, int row, int column) {
        TableProperties p = t.getTableProperties();
        TableStyleElement part = TableStyleElement.Whole_Table;
        if (p.isFirstRow() && row == 0) {
            part = TableStyleElement.First_Row;
        } else if (p.isLastRow() && row == t.getRowCount() - 1) {
            part = TableStyleElement.Last_Row;
        } else if (p.isFirstColumn() && column == 0) {
            part = TableStyleElement.First_Column;
        } else if (p.isLastColumn() && column == t.getColumnCount() - 1) {
            part = TableStyleElement.Last_Column;
        } else if (p.isBandedRows()) {
            part = (row - (p.isFirstRow() ? 1 : 0)) % 2 == 0 ? TableStyleElement.Band_1_Horizontal
                    : TableStyleElement.Band_2_Horizontal;
        } else if (p.isBandedColumns()) {
            part = (column - (p.isFirstColumn() ? 1 : 0)) % 2 == 0 ? TableStyleElement.Band_1_Vertical
                    : TableStyleElement.Band_2_Vertical;
        }
        TableStyleContext context = style.getTableStyleContext(part);
        return context != null ? context : style.getTableStyleContext(TableStyleElement.Whole_Table);
    }

    /** The fill the style gives the whole table. */
    TableFillContext getFillContext(DefaultTableStyle tableStyle) {
        TableFillContext fill = new TableFillContext();
        TableStyleContext whole = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        fill.fillType = TableFillContext.FillType.SolidFill;
        fill.firstColor = whole != null && whole.fillColor != null ? whole.fillColor : MSOColor.DEFAULT;
        return fill;
    }

    /** The bounds (EMU) of the cell, over the columns and rows it spans. */
    RectangularBounds getCellBounds(int row, int column) {
        TableCell cell = table.getCell(row, column);
        int lastColumn = Math.min(column + Math.max(cell.getGridSpan(), 1), table.getColumnCount());
        int lastRow = Math.min(row + Math.max(cell.getRowSpan(), 1), table.getRowCount());
        return new RectangularBounds(columnX[column], rowY[row], columnX[lastColumn] - columnX[column],
                rowY[lastRow] - rowY[row]);
    }

    private void addLine(int x1, int y1, int x2, int y2, TableStyleContext look) {
        if (look == null || look.borderColor == null) {
            return;
        }
        ShowAutoShape line = new ShowAutoShape(20);
        line.setShapeID(table.getContainer().nextShapeID());
        line.setContainer(cellParent);
        line.setBounds(new RectangularBounds(x1, y1, x2 - x1, y2 - y1));
        LineFormat format = new LineFormat();
        format.setLineOn(true);
        format.setColor(look.borderColor);
        format.setWidth(look.borderWidth / 12700.0);
        line.setLineFormat(format);
        FillFormat noFill = new FillFormat();
        noFill.setFilled(false);
        line.setFillFormat(noFill);
        groupContainer.add(writer.createShape(line));
    }

    /** The borders between cells: each cell's right and bottom edge inside the table. */
    void writeCellLines() {
        for (int j = 0; j < table.getRowCount(); j++) {
            for (int k = 0; k < table.getColumnCount(); k++) {
                TableCell cell = table.getCell(j, k);
                if (cell.isHorizontalMerge() || cell.isVerticalMerge()) {
                    continue;
                }
                Rectangle r = getCellBounds(j, k).toRectangle();
                TableStyleContext look = getCellStyleContext(table, j, k);
                if (r.x + r.width < columnX[columnX.length - 1]) {
                    addLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height, look);
                }
                if (r.y + r.height < rowY[rowY.length - 1]) {
                    addLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height, look);
                }
            }
        }
    }

    /** The four borders around the table. */
    void writeTableLines() {
        TableStyleContext look = style.getTableStyleContext(TableStyleElement.Whole_Table);
        int right = columnX[columnX.length - 1];
        int bottom = rowY[rowY.length - 1];
        addLine(bounds.x, bounds.y, right, bounds.y, look);
        addLine(bounds.x, bottom, right, bottom, look);
        addLine(bounds.x, bounds.y, bounds.x, bottom, look);
        addLine(right, bounds.y, right, bottom, look);
    }

    /** The table's own fill, as a rectangle under the table, when it has one. */
    void writeBackground() {
        FillFormat fill = TableFillContext.fillContextToFillFormat(table.getTableProperties().fillContext);
        if (fill == null) {
            return;
        }
        ShowAutoShape background = new ShowAutoShape(1);
        background.setShapeID(table.getContainer().nextShapeID());
        background.setContainer(cellParent);
        background.setBounds(new RectangularBounds(bounds));
        background.setFillFormat(fill);
        LineFormat noLine = new LineFormat();
        noLine.setLineOn(false);
        background.setLineFormat(noLine);
        groupContainer.add(writer.createShape(background));
    }
}
