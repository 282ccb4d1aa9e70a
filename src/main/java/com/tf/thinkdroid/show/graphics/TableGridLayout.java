/*
 * Lays out a slide table in pixels and hit-tests points against it. computeLayout must run first.
 * It fills columnWidths from the grid columns, then fills rowHeights from each row's declared
 * height and the measured text of its cells, laying that text out at the column widths just found
 * and keeping each cell's text view in cellViews. It also sums the table's pixel size into
 * tableBounds. getCellRect and getCellBounds place a cell by summing the widths and heights before
 * it. findCellAtTolerance scans cells in row order, using those rectangles and hitTestCell to
 * report which cell, and which border of it, a point falls on.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableCell.TextBody;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public final class TableGridLayout {
    /**
     * Pixel width of each grid column, indexed like the table's grid column list; null until
     * computeLayout runs.
     */
    public float[] columnWidths;
    /**
     * Pixel height of each row, never below the default vertical margin; null until computeLayout
     * runs.
     */
    public float[] rowHeights;
    /**
     * Laid-out text views of the cells that have a text body, keyed by ShowUtils.pairHash(row
     * index, cell index).
     */
    public SparseArray cellViews;
    /**
     * Table position and size in pixels: x and y come from the shape bounds, and width and height
     * are rounded running sums of the column widths and row heights.
     */
    public RectangularBounds tableBounds;
    private Insets margins;
    
    public TableGridLayout(){
        cellViews = new SparseArray();
        // Default cell margins (top, left, bottom, right), converted by dpToPx. They are used when
        // a cell gives no margins of its own, and as the minimum column width and row height.
        margins = new Insets(72, 144, 72, 144);
    }

    private float getHorizontalMargin(){
        // Each side is converted and truncated to whole pixels on its own before the two are
        // added.
        return (int)ShowUtils.dpToPx(margins.left) + (int)ShowUtils.dpToPx(margins.right);
    }

    private float getCellHorizontalMargin(TableCell cell){
        float marginPx = 0;
        TableCellProperties props = cell.getTableCellProperties();
        STCoordinate left = props.getLeftMargin();
        STCoordinate right = props.getRightMargin();
        // Both margins must be set for the cell's own values to be used; if either is missing, the
        // default pair is used.
        if(left == null || right == null){
            marginPx = getHorizontalMargin();
        } else{
            Long leftVal = left.getValue();
            Long rightVal = right.getValue();
            marginPx = ShowUtils.dpToPx(leftVal + rightVal);
        }
        return marginPx;
    }

    private float getVerticalMargin(){
        return (int)ShowUtils.dpToPx(margins.top) + (int)ShowUtils.dpToPx(margins.bottom);
    }

    /**
     * Vertical test used by hitTestCell. It returns 0 when py is inside the row band by more than
     * eps. It returns 2 when py is within eps of the bottom edge of any row but the last; on the
     * last row that edge counts as inside (0). Otherwise it returns -1. Example with top 0, bottom
     * 50 and eps 5: py 20 gives 0, py 52 gives 2, py 3 gives -1.
     */
    private static int checkRowEdge(ShowTableShape tableShape, float py, int i, float eps, double top, double bottom){
        if(py > top + eps && py + eps < bottom)
            return 0;
        else
            if((py >= bottom - eps && py <= bottom + eps))
                return tableShape.getRowSize() - 1 == i? 0 : 2;
            else
                return -1;
    }

    // Returns -1 when the point misses the cell, 0 inside it, 1 on its right border and 2 on its bottom border.
    private static int hitTestCell (ShowTableShape tableShape, Rectangle2D cellBounds, float sc, float px, float py, int cellRowIndex, int cellColumnIndex, float eps){
        // The cell bounds are scaled by sc into the space of px and py before comparing.
        double cx = cellBounds.getX() * sc , cy = cellBounds.getY() * sc , cw = cellBounds.getWidth() * sc , ch = cellBounds.getHeight() * sc;
        double x0 = cx, x1 = cx + cw;
        double y0 = cy, y1 = cy + ch;

        if(px > x0 + eps && px + eps < x1){
            return checkRowEdge(tableShape, py, cellRowIndex, eps, y0, y1);
        }else if(px >= x1 - eps && px <= x1 + eps){

            // Near the right edge, the point must still lie in the row band or on its bottom edge.
            // The last column's right edge counts as inside, and a bottom-right corner reports the
            // right border (1).
            boolean bl = checkRowEdge(tableShape, py, cellRowIndex, eps, y0, y1) != -1;
            return !bl ? -1 : (cellColumnIndex == tableShape.getColumnSize() - 1 ? 0 : 1);
        }else
            return -1;
    }

    /**
     * Pixel rectangle of a cell in slide coordinates: the table origin plus the sizes of the
     * columns and rows before it, widened over the cell's grid and row spans.
     */
    public final Rectangle2D getCellBounds(ShowTableShape tableShape, int cellRowIndex, int cellColumnIndex){
        RectangularBounds tableRect = (RectangularBounds)(tableShape.getBounds());
        float tableX = ShowUtils.dpToPx(tableRect.getX());
        float tableY = ShowUtils.dpToPx(tableRect.getY());
        TableElementList tableRows = tableShape.getTableRowList();
        TableElementList cells = ((TableRow)tableRows.get(cellRowIndex)).getTableCellList();
        // The row's cell list is what getCellRect indexes by column.
        return getCellRect(cells, tableX, tableY, cellRowIndex, cellColumnIndex, true);
    }

    public final CellInfo findCellAt(ShowTableShape tableShape, float sc,float px, float py){
        // Delegates with a fixed tolerance of 5.0.
        return findCellAtTolerance(tableShape, sc,px, py, 5.0F);
    }

    /**
     * Same as getCellRect, but measured from the table's own top-left corner (0, 0).
     */
    public final Rectangle2D getCellRectAt(TableElementList tableRows, int cellRowIndex, int cellColumnIndex, boolean rasterize){
        return getCellRect(tableRows, 0, 0, cellRowIndex, cellColumnIndex, rasterize);
    }

    /**
     * x and y are the table origin, and the list is indexed by cellColumnIndex to find the cell.
     * With rasterize false, the rectangle covers only the cell's own grid column and row.
     */
    public final Rectangle2D getCellRect(TableElementList tableRows, float x, float y, int cellRowIndex, int cellColumnIndex, boolean rasterize){
        float rowHeight = 0.0F, colWidth = 0.0F;

        // Example: columnWidths {100, 80, 60} with cellColumnIndex 2 adds 180 to x. An index past
        // an array ends that sum where it failed, and the exception is swallowed.
        try{
            for(int i=0; i < cellColumnIndex; i++)
                x += columnWidths[i];
            for(int i=0; i < cellRowIndex; i++)
                y += rowHeights[i];
        } catch(Exception ex) {
        }

        try{
            TableCell cell = (TableCell)tableRows.get(cellColumnIndex);
            if(!rasterize || cell.getGridSpan() <= 1){
                colWidth = columnWidths[cellColumnIndex] ;
            } else{
                // Example: a cell at column 1 with gridSpan 2 over widths {100, 80, 60} is 140
                // wide.
                for(int i = cellColumnIndex; i < cell.getGridSpan() + cellColumnIndex; i++){
                    colWidth += columnWidths[i] ;
                }
            }
            if(!rasterize || cell.getRowSpan() <= 1){
                rowHeight = rowHeights[cellRowIndex];
            } else{
                for(int i = cellRowIndex; i< cell.getRowSpan() + cellRowIndex; i++){
                    rowHeight += rowHeights[i];
                }
            }
        } catch(Exception ex){}

        // If the cell lookup fails, any size not yet set stays 0.
        return new Rectangle2D.Float(x, y, colWidth, rowHeight);
    }

    /**
     * Returns null when no cell is hit. The first pass takes the first cell in row order that a
     * tolerance of 5.0 accepts. Only that cell is re-tested with eps, and the result (0 inside, 1
     * right border, 2 bottom border) becomes the CellInfo's selected line.
     */
    public final CellInfo findCellAtTolerance(ShowTableShape tableShape, float sc, float px, float py, float eps){
        CellInfo found = null;
        Integer[] cellPosition = null;

        Integer row = tableShape.getRowSize();
        Integer col = tableShape.getColumnSize();

        if(row != null && col != null){
            // Labeled so the first hit ends both loops. A point on a shared border therefore goes
            // to the earlier cell, because the later cell rejects points within eps of its left or
            // top edge.
            OUT: for(int i=0; i < row; i++){
                for(int j=0; j < col; j++){
                    Rectangle2D cellBounds = getCellBounds(tableShape, i, j);
                    if(cellBounds != null && hitTestCell(tableShape, cellBounds, sc,  px, py, i, j, 5.0F) != -1){
                        cellPosition = new Integer[]{i, j};
                        break OUT;
                    }
                }
            }
        }

        if(cellPosition != null){
            Rectangle2D cellRect = getCellBounds(tableShape, cellPosition[0], cellPosition[1]);
            int ht = hitTestCell(tableShape, cellRect, sc,  px, py, cellPosition[0], cellPosition[1], eps);
            if(ht != -1)
                found = createCellInfo(tableShape.getTableRowList(), cellPosition[0], cellPosition[1], ht, cellRect);
        }

        return found;
    }

    /**
     * Column widths are computed before row heights because cell text is wrapped at those widths
     * to measure its height.
     */
    public final void computeLayout(Context ctx, ShowTableShape tableShape){
        columnWidths = new float[tableShape.getColumnSize()];
        rowHeights = new float[tableShape.getRowSize()];

        if(tableBounds == null)
            tableBounds = new RectangularBounds();

        RectangularBounds tableRect = (RectangularBounds)(tableShape.getBounds());
        tableBounds.setX((int)ShowUtils.dpToPx(tableRect.getX()));
        tableBounds.setY((int)ShowUtils.dpToPx(tableRect.getY()));
        // Width and height are reset so the loops below can accumulate them.
        tableBounds.setWidth(0);
        tableBounds.setHeight(0);

        float[] cw = columnWidths;
        TableElementList gridColumnList = tableShape.getGridColumnList();
        TableGridColumn gcol = null;
        for(int i=0; i< gridColumnList.size(); i++) {
            gcol = (TableGridColumn)gridColumnList.get(i);
            float hMarginPx= getHorizontalMargin();
            float colWidthPx = ShowUtils.dpToPx(gcol.getWidth());
            // A column is never narrower than the default left-plus-right margin.
            if(hMarginPx > colWidthPx)
                colWidthPx = hMarginPx;
            cw[i] = colWidthPx;
            // The sum is rounded after each addition, so the table width is a running rounded
            // total.
            tableBounds.setWidth(Math.round(tableBounds.getWidth() + cw[i]));
        }

        float[] rh = rowHeights;
        TableElementList rows = tableShape.getTableRowList();
        for(int i=0; i < rows.size(); i++){

            TableRow row = (TableRow)rows.get(i);
            float vMarginPx = getVerticalMargin();
            float rowHeightPx = ShowUtils.dpToPx(row.getRowHeight().getValue());

            float contentHeight = 0.0F;
            TableElementList cells = row.getTableCellList();

            for(int j=0; j < cells.size(); j++){
                TableCell cell = (TableCell)cells.get(j);
                // Cells marked as horizontally or vertically merged add nothing to the row height
                // and get no text view.
                if(!cell.isHorizontalMerge() && !cell.isVerticalMerge()){
                    float cellContentHeight = 0.0F;
                    TextBody tb = cell.getTextBody();
                    if(tb != null){

                        float cellWidth = 0.0F;
                        Integer horizontalSpan = cell.getGridSpan();
                        // A spanning cell wraps its text over the summed widths of all its grid
                        // columns, less its own horizontal margin.
                        if(horizontalSpan.intValue() > 1){
                            for(int k=j; k < horizontalSpan + j ; k++){
                                cellWidth += cw[k];
                            }
                            cellWidth -= getCellHorizontalMargin(cell);
                        } else{
                            // If this column has no width, cellWidth stays 0 and the text is laid
                            // out at width 0.
                            if(this.columnWidths.length > j){
                                cellWidth = this.columnWidths[j] - getCellHorizontalMargin(cell);
                            }
                        }
                        DefaultStyledDocument styledDoc = tb.doc;
                        RootView rv = new RootView(ctx);
                        rv.setDocument(styledDoc, cellWidth, 0, 1);
                        // Runs the layout so that getTextHeight returns the measured height.
                        rv.getTextLayout();
                        cellContentHeight = rv.getTextHeight();
                        // Replaces any view stored for the same cell by an earlier layout.
                        cellViews.put(ShowUtils.pairHash(i, j), rv);
                    }

                    float vMarginPxCell = 0.0F;
                    TableCellProperties cellProperties = cell.getTableCellProperties();
                    STCoordinate top = cellProperties.getTopMargin();
                    STCoordinate bottom = cellProperties.getBottomMargin();
                    if(top ==  null || bottom ==  null){
                        vMarginPxCell = getVerticalMargin();
                    } else {
                        Long topVal = top.getValue();
                        Long bottomVal = bottom.getValue();
                        vMarginPxCell = ShowUtils.dpToPx(topVal + bottomVal);
                    }
                    // Content height includes the cell's top and bottom margins, so a cell without
                    // text still counts its margins.
                    cellContentHeight += vMarginPxCell;

                    // cells spanning several rows do not stretch this row
                    if(cell.getRowSpan() <= 1){
                        if(contentHeight > cellContentHeight)
                            cellContentHeight = contentHeight;
                        contentHeight = cellContentHeight;
                    }
                }
            }

            // The swap leaves contentHeight holding the larger of the declared height and the
            // tallest content. Example: declared 40 and content 30 gives 40; declared 20 and
            // content 30 keeps 30.
            if(rowHeightPx > contentHeight)
            {
                float temp = rowHeightPx;
                rowHeightPx = contentHeight;
                contentHeight = temp;
            }

            if(rh.length > i){
                // A row is never shorter than the default vertical margin.
                if(vMarginPx > contentHeight)
                    contentHeight = vMarginPx;

                rh[i] = contentHeight;
                tableBounds.setHeight(Math.round(tableBounds.getHeight() + rh[i]));
            }
        }
    }

    @Override
    public final Object clone(){
        // The copy gets the size arrays and bounds, plus a fresh empty cellViews and default
        // margins. Call it only after computeLayout, when the arrays and bounds exist.
        TableGridLayout cloned = new TableGridLayout();
        cloned.columnWidths = columnWidths.clone();
        cloned.rowHeights = rowHeights.clone();
        cloned.tableBounds = (RectangularBounds) tableBounds.clone();
        return cloned;
    }

    /**
     * Builds the CellInfo for a cell. line is the hitTestCell result (0 inside, 1 right border, 2
     * bottom border), and cellBounds may be null, as getCellInfo passes it.
     */
    public static CellInfo createCellInfo(TableElementList tableRows,
        int cellRowIndex, int cellColumnIndex, int line, Rectangle2D cellBounds){
        TableElementList tableCells = ((TableRow)tableRows.get(cellRowIndex)).getTableCellList();
        TableCell cell = (TableCell)tableCells.get(cellColumnIndex);

        CellInfo cellInfo = new CellInfo();
        cellInfo.selectedCell = cell;
        cellInfo.cellBounds = cellBounds;
        cellInfo.rowIndex = cellRowIndex;
        cellInfo.colIndex = cellColumnIndex;
        cellInfo.selectedLine = line;
        return cellInfo;
    }

    /**
     * The grid column of the cell at cellColumnIndex of row cellRowIndex. Every grid column of a
     * row holds a cell of its own (the merged ones are marked as such), so it is the cell's index;
     * -1 when the row has no such cell.
     */
    public final int getColumnIndex(ShowTableShape tableShape, int cellRowIndex, int cellColumnIndex){
        TableElementList tableRows = tableShape.getTableRowList();
        if(cellRowIndex < 0 || cellRowIndex >= tableRows.size())
            return -1;
        TableElementList cells = ((TableRow)tableRows.get(cellRowIndex)).getTableCellList();
        return cellColumnIndex >= 0 && cellColumnIndex < cells.size() ? cellColumnIndex : -1;
    }

    /**
     * The info of the cell at cellColumnIndex of row cellRowIndex, its column given as the grid
     * column gridColumnIndex; its bounds are not computed.
     */
    public static CellInfo getCellInfo(TableElementList tableRows,
        int cellRowIndex, int cellColumnIndex, int line, int gridColumnIndex){
        CellInfo cellInfo = createCellInfo(tableRows, cellRowIndex, cellColumnIndex, line, null);
        cellInfo.colIndex = gridColumnIndex;
        return cellInfo;
    }
}
