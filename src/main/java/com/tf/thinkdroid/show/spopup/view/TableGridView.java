/*
 * Draws a small preview of one table style as a 5 by 5 grid inside a shape popup. The constructor
 * takes the cell size from the popup model's preview size and builds three path lists once: six
 * vertical lines, six horizontal lines and 25 short marks at the cell centres. onDraw reuses those
 * paths each time and draws in this order: a padded backdrop, a selection frame when the model's
 * selected style list equals this view's, the table via the shared renderer, a style fill and a
 * coloured mark for each cell, and then the grid lines in the style's border colours. onMeasure
 * fixes the view size to the model's view width and height.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.tf.drawing.FillFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.show.graphics.TableShapeRenderer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Preview of a table style, drawn as a 5 x 5 grid.
 */
public final class TableGridView extends ImageView {
    /**
     * Total grid size in pixels, rounded from five cell widths or heights; it is the end point of
     * every grid line and the size of the bounds handed to the table renderer.
     */
    private int gridWidth;
    private int gridHeight;
    /**
     * Kept as float so lines can sit at fractional positions; for example a previewWidth of 102
     * gives 20.4 per cell and a gridWidth of 102.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Supplies the preview and view sizes, the drawing offset and the currently selected style
     * list, which onDraw compares with this view's list.
     */
    final ShapePopupModel popupModel;

    /**
     * Filled only in buildGridPaths. The horizontal and vertical lists hold six lines each,
     * indexed 0 to 5 from the top or left edge; cellMarkPaths holds 25 marks in row-major order
     * and is read at index row * 5 + column.
     */
    private ArrayList horizontalPaths = new ArrayList();
    private ArrayList verticalPaths = new ArrayList();
    private ArrayList cellMarkPaths = new ArrayList();

    private DefaultTableStyle tableStyle = null;
    private TableStyleIDList styleIdList;
    private ShowTableShape tableShape;
    /**
     * Four dp converted to pixels; it is both the width of the backdrop margin around the grid and
     * the stroke width of the selection frame.
     */
    private final int padding = (int) DisplayUtils.dpToPx(4.0f);
    private final Paint gridPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint cellMarkPaint = new Paint();

    public TableGridView(ShapePopupModel model, Context context, TableStyleIDList styleIdList, DefaultTableStyle tableStyleTemp, ShowTableShape shape) {
        super(context);
        this.popupModel = model;
        this.styleIdList = styleIdList;
        this.tableStyle = tableStyleTemp;
        this.tableShape = shape;

        // The division is by 5f, so it is done in floating point and no remainder is lost before
        // rounding.
        this.cellWidth = (popupModel.previewWidth / 5f);
        this.cellHeight = (popupModel.previewHeight / 5f);

        this.gridWidth = Math.round(cellWidth * 5);
        this.gridHeight = Math.round(cellHeight * 5);

        gridPaint.setColor(-7829368);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1.0f);

        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(-4460033);
        // With a stroke as wide as padding, drawn on a rectangle half a padding outside the grid,
        // the frame covers exactly the backdrop margin for an even padding and leaves the grid
        // itself uncovered.
        selectionPaint.setStrokeWidth(padding);
        selectionPaint.setAlpha(179);
        selectionPaint.setAntiAlias(true);

        // Paths are fixed here from the cell size, so a change to cellWidth or cellHeight after
        // construction would not move the lines or marks.
        buildGridPaths();
    }

    /**
     * Returns white when there is no style; otherwise it uses the element's context or, if the
     * style has none for that element, the Whole_Table context, and returns whatever colour that
     * context gives, which can be null.
     */
    private static Color getElementBackgroundColor(ShowTableShape shape, DefaultTableStyle tableStyle, TableStyleElement element) {
        if (tableStyle == null) {
            return Color.WHITE;
        }
        TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(element);
        if (tableStyleContext == null) {
            tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        }
        return tableStyleContext.getBackgroundColor(shape);
    }

    /**
     * Returns null when the context or its line context for the given border type is missing; the
     * line-drawing methods then fall back to the inside or band colours.
     */
    private Color getBorderColor(TableStyleContext tableStyleContext, TableStyleBorderType type) {
        Color color = null;
        if (tableStyleContext != null) {
            TableLineContext lineContext = tableStyleContext.getLineContext(type);
            if (lineContext != null) {
                color = lineContext.getLineColor(tableShape);
            }
        }
        return color;
    }

    /**
     * Draws the vertical grid lines with the border colors of the table style.
     */
    private void drawVerticalLines(Canvas g, Color leftColor, Color rightColor, Color insideVerticalColor, Color band1Color, Boolean isBandedColumns) {
        // Index 0 is the left edge and index 5 the right edge. Edge colours take precedence over
        // banding, and the inside colour is the last fallback; an edge whose colour is null is
        // treated like an inside line.
        Iterator iterator = verticalPaths.iterator();
        int index = 0;
        int color = insideVerticalColor == null ? 3 : insideVerticalColor.getRGB();

        while (iterator.hasNext()) {
            if (index == 0 && leftColor != null) { // first column
               gridPaint.setColor(leftColor.getRGB());
            } else if (index == 5 && rightColor != null) { // last column
                gridPaint.setColor(rightColor.getRGB());
            } else if (band1Color != null && isBandedColumns) {
                gridPaint.setColor(band1Color.getRGB());
            } else {
                gridPaint.setColor(color);
            }
            // gridPaint is shared with onDraw, so the colour set for the last line stays on the
            // paint after this loop.
            g.drawPath((Path) iterator.next(), gridPaint);
            index++;
        }
    }

    /**
     * Draws the horizontal grid lines with the border colors of the table style.
     */
    private void drawHorizontalLines(Canvas g, Color topColor, Color bottomColor, Color insideHorizonalColor, Color band1Color, Boolean isBandedRows, Boolean isLastRow) {

        // Same scheme as the vertical lines, applied to rows: index 0 is the top edge, 5 the
        // bottom edge and 4 the line between the fourth and fifth rows.
        Iterator iterator = horizontalPaths.iterator();
        int index = 0;
        // inside line
        int color = insideHorizonalColor == null ? 3 : insideHorizonalColor.getRGB();
        while (iterator.hasNext()) {
            if (index == 0 && topColor != null) {
                gridPaint.setColor(topColor.getRGB());
                // Draw top most line with top color
            } else if (index == 5 && bottomColor != null) {
                gridPaint.setColor(bottomColor.getRGB());
                // Draw last line with bottom color
            } else if(index == 4 && isLastRow) {
                // the line above the last row gets its own color if the last row property is enabled
                gridPaint.setColor(Color.GRAY.getRGB());
            } else if (band1Color != null && isBandedRows) {
                gridPaint.setColor(band1Color.getRGB());
            } else {
                gridPaint.setColor(color);
            }
            g.drawPath((Path) iterator.next(), gridPaint);
            index++;
        }
    }

    /**
     * First row or first column
     */
    private static boolean isFirstIndex(int value) {
        if (value == 0) {
            return true;
        }
        return false;
    }

    /**
     * Last row or last column
     */
    private static boolean isLastRowIndex(int value) {
        // With five rows numbered 0 to 4, index 4 is the last row.
        if (4 == value) {
            return true;
        }
        return false;
    }

    /**
     * With five columns numbered 0 to 4, index 4 is the last column.
     */
    private static boolean isLastColumnIndex(int value) {
        if (4 == value) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the context in the same way as the background lookup, then takes the text colour of
     * level 0 of its master style. Returns black when there is no style and white when neither the
     * element nor Whole_Table has a master style.
     */
    private static Color getElementTextColor(ShowTableShape shape, DefaultTableStyle tableStyle, TableStyleElement element) {
        if (tableStyle == null) {
            return Color.BLACK;
        }
        // firstly, TableStyleElement is checked by TableStyle which applied to
        // table shape.
        TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(element);

        if (tableStyleContext == null) {
            tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        }

        // The element's own context may exist without text formatting, so a null style here falls
        // back to the Whole_Table style below.
        MasterStyleContext masterStyle = tableStyleContext.style;

        if (masterStyle == null) {
            masterStyle = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table).style;
            if (masterStyle == null) {
                return Color.WHITE;
            }
        }

        return AttributeSetUtils.getTextFormat(masterStyle.getLevelAttributes(0)).getTextColor().toColor(shape);
    }

    /**
     * Five cells need six boundary lines in each direction, so both loops run from 0 to 5
     * inclusive.
     */
    private void buildGridPaths() {
        // verticalLines
        for (int col = 0; col <= 5; col++) {
            Path gridPath = new Path();
            gridPath.moveTo(cellWidth * col, 0f);
            gridPath.lineTo(cellWidth * col, gridHeight);
            verticalPaths.add(gridPath);
        }

        // horizontal lines
        for (int row = 0; row <= 5; row++) {
            Path gridPath = new Path();
            gridPath.moveTo(0f, cellHeight * row);
            gridPath.lineTo(gridWidth, cellHeight * row);
            horizontalPaths.add(gridPath);
        }

        // building the paths
        float push = (cellHeight / 2);

        for (int row = 0; row < 5; row++) {

            float startLineHeight = (cellHeight * row) + push;

            for (int col = 0; col < 5; col++) {

                Path path = new Path();
                // Each mark is 6 pixels wide and centred on its column; with cells of 20 by 20,
                // row 2 column 1 gives a mark from x 27 to 33 at y 50.
                float startLinewidth = ((cellWidth * col) + (cellWidth / 2)) - 3;
                path.moveTo(startLinewidth, startLineHeight);
                path.lineTo(startLinewidth + 6, startLineHeight);
                cellMarkPaths.add(path);
            }
        }
    }

    public final DefaultTableStyle getTableStyle() {
        return tableStyle;
    }

    /**
     * onDraw compares this list with the model's selected list to decide whether to draw the
     * selection frame.
     */
    public final TableStyleIDList getStyleIdList() {
        return styleIdList;
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        // All later coordinates are relative to the grid's top-left corner after this shift.
        canvas.translate(popupModel.offsetX, popupModel.offsetY);

        // The backdrop reaches padding pixels past the grid on every side; the style is set back
        // to STROKE afterwards because the grid lines reuse this paint.
        gridPaint.setColor(-1);
        gridPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(-padding, -padding, gridWidth + padding, gridHeight + padding, gridPaint);
        gridPaint.setStyle(Paint.Style.STROKE);

        // Uses equals, so an equal list held by the model selects this preview even when it is a
        // different object.
        if(popupModel.selectedStyleIdList != null && popupModel.selectedStyleIdList.equals(styleIdList)) {
            int padding2 = padding / 2;
            canvas.drawRect(-padding2, -padding2, gridWidth + padding2, gridHeight + padding2, selectionPaint);
        }

        // Draw with the outline size
        RectangularBounds rectBound = new RectangularBounds(new Rectangle(gridWidth, gridHeight));
        TableShapeRenderer.drawTable(canvas, tableShape, tableStyle, rectBound, null);

        // Used only as the last fallback for the mark colour, when a cell has neither a text
        // colour nor a background colour.
        boolean isLightStyleID = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Light).contains(styleIdList);

        TableProperties prop = tableShape.getTableProperties();
        Boolean isFirstRow = prop.isFirstRow();
        Boolean isFirstColumn = prop.isFirstColumn();
        Boolean isBandedRows = prop.isBandedRows();
        Boolean isBandedColumns = prop.isBandedColumns();
        Boolean isLastRow = prop.isLastRow();
        Boolean isLastColumn = prop.isLastColumn();

        // Paired with the restore after the cell loop.
        canvas.save();

        // first there is background color.
        TableElementList tableRowList = tableShape.getTableRowList();
        TableRow tableRow = null;
        TableCell tableCell = null;

        for (int row = 0; row < 5; row++) {
            // When the table has fewer than five rows, tableRow keeps the last row read, so that
            // row is reused for the remaining grid rows.
            if (row < tableRowList.size()) {
                tableRow = (TableRow) tableRowList.get(row);
            }
            TableElementList tableCellList = tableRow.getTableCellList();
            for (int column = 0; column < 5; column++) {

                Rectangle2D cellRectangle = new Rectangle2D.Float(cellWidth * column, cellHeight * row, cellWidth, cellHeight);

                // In the same way, tableCell keeps the last cell read when a row has fewer than
                // five cells, and the value carries over from the previous row.
                if (column < tableCellList.size()) {
                    tableCell = (TableCell) tableCellList.get(column);
                }

                Paint paint = null;
                // A cell gets a style fill here only when its own properties carry a fill context;
                // otherwise paint stays null and only the mark is drawn.
                if (tableCell.getTableCellProperties().getFillContext() != null) {
                    TableStyleContext context = null;
                    TableProperties cellProp = tableShape.getTableProperties();
                    if (cellProp.isFirstColumn() && isFirstIndex(column)) {
                        context = tableStyle.getTableStyleContext(TableStyleElement.First_Column);
                    } else if (cellProp.isLastColumn() && isLastColumnIndex(column)) {
                        context = tableStyle.getTableStyleContext(TableStyleElement.Last_Column);
                    }
                    // Row elements are checked after column elements, so at a corner a first or
                    // last row replaces a first or last column; for row 0, column 0 with both
                    // flags set, First_Row wins.
                    if (cellProp.isFirstRow() && isFirstIndex(row)) {
                        context = tableStyle.getTableStyleContext(TableStyleElement.First_Row);
                    } else if (cellProp.isLastRow() && isLastRowIndex(row)) {
                        context = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
                    }
                    // Banding is used only when no edge element applied. Counting rows from 1 when
                    // the first-row flag is off makes the first banded row always Band_1: with
                    // first row on, row 1 is Band_1 and row 2 is Band_2; with it off, row 0 is
                    // Band_1 and row 1 is Band_2.
                    if (context == null) {
                        if (cellProp.isBandedRows()) {
                            context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                            if ((cellProp.isFirstRow() ? row : row + 1) % 2 == 0) {
                                context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                            }
                        } else if (cellProp.isBandedColumns()) {
                            context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                            if ((cellProp.isFirstColumn() ? column : column + 1) % 2 == 0) {
                                context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                            }
                        }
                        // With both bandings on, columns at odd positions switch to
                        // Band_1_Vertical over the horizontal band; without a first column,
                        // columns 0, 2 and 4 count as positions 1, 3 and 5 and take it.
                        if (cellProp.isBandedRows() && cellProp.isBandedColumns()
                                && (cellProp.isFirstColumn() ? column : column + 1) % 2 != 0) {
                            context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                        }
                    }
                    if (context == null) {
                        context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                    }
                    // A gradient context is turned into a FillFormat, and FillPainter builds a
                    // paint sized to one cell.
                    if (context.isGradientFillStyle()) {
                        FillFormat format = new FillFormat();
                        format.setGradientProperty(context.getGradientProperty(tableShape));
                        paint = FillPainter.createPaint(canvas, tableShape, format, (int) cellRectangle.getWidth(), (int) cellRectangle.getHeight(), null);
                    } else {
                        Color backgroundColor = context.getBackgroundColor(tableShape);
                        // If the chosen context has no colour for the last row, the Last_Row
                        // element's own background is tried next.
                        if (backgroundColor == null && isLastRowIndex(row) && tableShape.getTableProperties().isLastRow()) {
                            TableStyleContext lastRowContext = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
                            if (lastRowContext != null) {
                                backgroundColor = lastRowContext.getBackgroundColor(tableShape);
                            }
                        }
                        // This second pass uses the same parity as before, except that the last
                        // row or last column is left to Whole_Table. For example, with first row
                        // and last row on, row 3 is Band_1_Horizontal and row 4 falls to
                        // Whole_Table.
                        if (backgroundColor == null) {
                            // no color of its own: fall back to the banding or the whole table
                            TableProperties bandProp = tableShape.getTableProperties();
                            if (bandProp.isBandedRows()) {
                                if (row % 2 == (bandProp.isFirstRow() ? 1 : 0)
                                        && (!bandProp.isLastRow() || !isLastRowIndex(row))) {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                                } else if (row % 2 == (bandProp.isFirstRow() ? 0 : 1)
                                        && (!bandProp.isLastRow() || !isLastRowIndex(row))) {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                                } else {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                                }
                            } else if (bandProp.isBandedColumns()) {
                                // With banded columns, a first row takes Band_2_Vertical before
                                // the column parity is checked.
                                if (isFirstIndex(row) && bandProp.isFirstRow()) {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                } else if (column % 2 == (bandProp.isFirstColumn() ? 1 : 0)
                                        && (!bandProp.isLastColumn() || !isLastColumnIndex(column))) {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                                } else if (column % 2 == (bandProp.isFirstColumn() ? 0 : 1)
                                        && (!bandProp.isLastColumn() || !isLastColumnIndex(column))) {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                } else {
                                    context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                                }
                            }
                            // Any pick that still has no background ends at Whole_Table, whose
                            // colour may itself be null and then leaves the cell unfilled.
                            if (context == null || context.getBackgroundColor(tableShape) == null) {
                                context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                            }
                            backgroundColor = context.getBackgroundColor(tableShape);
                        }
                        if (backgroundColor != null) {
                            paint = new Paint();
                            // Copies all four channels, so a translucent style colour stays
                            // translucent on the canvas.
                            paint.setARGB(backgroundColor.getAlpha(), backgroundColor.getRed(), backgroundColor.getGreen(),
                                    backgroundColor.getBlue());
                        } else {
                            paint = null;
                        }
                    }
                }
                if (paint != null) {
                    // The translate is undone by restore for each cell, so the next cell's
                    // coordinates are again relative to the grid origin.
                    canvas.save();
                    canvas.translate((float) cellRectangle.getX(), (float) cellRectangle.getY());
                    canvas.drawRect(0.0F, 0.0F, (float) cellRectangle.getWidth(), (float) cellRectangle.getHeight(), paint);
                    canvas.restore();
                }

                int color = Color.WHITE.getRGB();
                Color cellBackground;
                Color cellTextColor;
                // Picks the element for the mark colour in a fixed order: first column, first row,
                // horizontal bands, vertical bands, last row, last column, Whole_Table. Here the
                // first column wins at the corner cell, the reverse of the fill choice above.
                if (column == 0 && isFirstColumn) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.First_Column);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.First_Column);
                } else if (row == 0 && isFirstRow) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.First_Row);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.First_Row);
                } else if (isBandedRows && isFirstRow && row % 2 != 0 || isBandedRows && !isFirstRow && row % 2 == 0) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Band_1_Horizontal);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Band_1_Horizontal);
                } else if (isBandedRows && isFirstRow && row % 2 == 0 || isBandedRows && !isFirstRow && row % 2 != 0) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Band_2_Horizontal);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Band_2_Horizontal);
                } else if (isBandedColumns && isFirstColumn && column % 2 != 0 || isBandedColumns && !isFirstColumn && column % 2 == 0) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Band_1_Vertical);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Band_1_Vertical);
                } else if (isBandedColumns && isFirstColumn && column % 2 == 0 || isBandedColumns && !isFirstColumn && column % 2 != 0) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Band_2_Vertical);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Band_2_Vertical);
                } else if (row == 4 && isLastRow) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Last_Row);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Last_Row);
                } else if (column == 4 && isLastColumn) {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Last_Column);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Last_Column);
                } else {
                    cellBackground = getElementBackgroundColor(tableShape, this.tableStyle, TableStyleElement.Whole_Table);
                    cellTextColor = getElementTextColor(tableShape, this.tableStyle, TableStyleElement.Whole_Table);
                }
                if (cellTextColor == null) {
                    color = Color.WHITE.getRGB();
                }
                // The text colour wins when present. Otherwise a background with alpha above 200
                // gives white and any other gives black, and a very light background then forces
                // black.
                if (cellTextColor != null) {
                    color = cellTextColor.getRGB();
                } else if (cellBackground != null) {
                    color = cellBackground.getAlpha() > 200 ? Color.WHITE.getRGB() : Color.BLACK.getRGB();
                    // gray level of the background decides the mark color
                    int rgb = cellBackground.getRGB();
                    // Weighted grey with weights 0.3, 0.59 and 0.11 plus 0.5 for rounding; white
                    // gives 255.5, truncated to 255, and pure red gives 77.
                    int gray = (int) ((rgb & 0xff) * 0.11 + ((rgb >> 16 & 0xff) * 0.3 + (rgb >> 8 & 0xff) * 0.59) + 0.5);
                    if (gray < 0) {
                        gray = 0;
                    }
                    if (gray > 255) {
                        gray = 255;
                    }
                    // Puts the grey value into all three channels. A channel sum above 700 means a
                    // grey above 233, so white (765) turns the mark black while pure red (231)
                    // keeps the alpha-based choice.
                    Color grayColor = new Color(gray << 0 | (rgb & ~0xffffff | gray << 16 | gray << 8));
                    if (grayColor.getRed() + grayColor.getGreen() + grayColor.getBlue() > 700) {
                        color = Color.BLACK.getRGB();
                    }
                } else if (isLightStyleID) {
                    color = Color.BLACK.getRGB();
                }

                cellMarkPaint.setColor(color);
                cellMarkPaint.setStyle(Paint.Style.STROKE);

                // The index matches the row-major order in which buildGridPaths added the marks.
                canvas.drawPath((Path) cellMarkPaths.get((row * 5) + column), cellMarkPaint);
            }
        }
        canvas.restore();

        canvas.save();
        DefaultTableStyle tableStyle = this.tableStyle;
        // The outer and inside border colours all come from the Whole_Table context; band colours
        // come from the bottom border of Band_1_Horizontal and the left border of Band_1_Vertical.
        TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);

        Color leftColor = getBorderColor(tableStyleContext, TableStyleBorderType.LeftBorder);
        Color rightColor = getBorderColor(tableStyleContext, TableStyleBorderType.RightBorder);
        Color topColor = getBorderColor(tableStyleContext, TableStyleBorderType.TopBorder);
        Color bottomColor = getBorderColor(tableStyleContext, TableStyleBorderType.BottomBorder);

        Color insideHoriontalBorderColor = getBorderColor(tableStyleContext, TableStyleBorderType.InsideHorizontalBorder);
        Color insideVerticalBorderColor = getBorderColor(tableStyleContext, TableStyleBorderType.InsideVerticalBorder);

        // Banding
        Color band1Color = getBorderColor(tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal), TableStyleBorderType.BottomBorder);
        Color band1VerticalColor = getBorderColor(tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical), TableStyleBorderType.LeftBorder);

        TableProperties prop2 = tableShape.getTableProperties();
        Boolean isLastRow2 = prop2.isLastRow();
        Boolean isBandedRows2 = prop2.isBandedRows();
        Boolean isBandedColumns2 = prop2.isBandedColumns();

        // Horizontal lines are drawn first, so vertical lines lie on top where they cross.
        drawHorizontalLines(canvas, topColor, bottomColor, insideHoriontalBorderColor, band1Color, isBandedRows2, isLastRow2);
        drawVerticalLines(canvas, leftColor, rightColor, insideVerticalBorderColor, band1VerticalColor, isBandedColumns2);
        canvas.restore();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs the normal ImageView measuring, and the next line then replaces its
        // result with the fixed size from the model.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(popupModel.viewWidth, popupModel.viewHeight);
    }
}
