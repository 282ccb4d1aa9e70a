package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;

/**
 * Copies the cells of a source range to other places of a book, one cell at a time: the value,
 * or the formula with its relative references moved by the distance, and the format.
 */
public class RangeEditor {

    public final CalcDocument document;
    public final CellRange range;

    public RangeEditor(CalcDocument document, CellRange range) {
        this.document = document;
        this.range = range;
    }

    /**
     * Copies the source sheet's cell (row, col) to the target's (toRow, toCol); with formatsOnly
     * only its format. A blank source cell blanks the target's value.
     */
    public void copyCell(CalcSheet source, int row, int col, CalcSheet target, int toRow, int toCol, boolean formatsOnly) {
        short format = source.getCellFormatIndex(row, col);
        if (!formatsOnly) {
            Cell cell = source.getCell(row, col);
            String formula = cell.getFormula();
            if (formula != null) {
                try {
                    target.setFormula(toRow, toCol, FormulaRefUpdater.shift(formula, toRow - row, toCol - col));
                } catch (FormulaException e) {
                    // a moved reference that leaves the sheet: the value is kept instead
                    target.setCellValue(toRow, toCol, source.getCellValue(row, col));
                }
            } else {
                target.setCellValue(toRow, toCol, cell.getValue());
            }
        }
        target.setCellFormatIndex(toRow, toCol, format);
    }
}
