/*
 * Holds a cell's stored value, format index and text-format flag, all read once in the
 * constructor, and answers the SsCellValue questions from them alone; every CalcDocument argument
 * is ignored. The kind follows the value's class: null is blank, Double a number, String or
 * RichString text, Boolean a truth value and ErrorValue an error. isFormula is always false.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * A constant cell's value and format as they were copied, read without the sheet (which may have
 * changed since): what a paste reads from a range that a cut has emptied.
 */
public class CellValueCopy implements SsCellValue {

    private final Object value;
    private final int formatIndex;
    private final boolean textFormat;

    /** The cell's own stored value and format (a copied cell keeps them as they were). */
    public CellValueCopy(Cell cell) {
        this.value = cell.getValue();
        this.formatIndex = cell.getFormatIndex();
        this.textFormat = cell.hasTextFormat();
    }

    public boolean hasTextFormat() {
        return textFormat;
    }

    /**
     * No number format is applied, so this gives the same text as getText, and the computed flag
     * makes no difference.
     */
    public String getFormattedText(CalcDocument document, boolean computed) {
        return getText(document);
    }

    public String getText(CalcDocument document) {
        if (value instanceof Double) {
            return TextUtil.toGeneralText(((Double) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        }
        // Any other value, an ErrorValue among them, uses its toString. A blank gives the empty
        // text.
        return value == null ? "" : value instanceof RichString ? ((RichString) value).text : value.toString();
    }

    public Object getValue(CalcDocument document) {
        return value;
    }

    public int getFormatIndex() {
        return formatIndex;
    }

    public boolean isBlank() {
        return value == null;
    }

    public boolean isNumber() {
        return value instanceof Double;
    }

    public boolean isText() {
        return value instanceof String || value instanceof RichString;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isError() {
        return value instanceof ErrorValue;
    }

    public boolean isFormula() {
        return false;
    }

    public String getFormula() {
        return null;
    }

    /**
     * Any value that is not a number reads as 0, so check isNumber first to tell a real zero
     * apart.
     */
    public double getNumberValue() {
        return value instanceof Double ? ((Double) value).doubleValue() : 0;
    }

    /**
     * Gives null for anything but text, including numbers and truth values.
     */
    public String getStringValue() {
        return value instanceof RichString ? ((RichString) value).text : value instanceof String ? (String) value : null;
    }

    /**
     * Boolean.TRUE.equals gives false for null and for any value that is not a Boolean.
     */
    public boolean getBooleanValue() {
        return Boolean.TRUE.equals(value);
    }
}
