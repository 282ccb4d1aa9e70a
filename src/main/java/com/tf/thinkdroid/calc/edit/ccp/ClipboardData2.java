package com.tf.thinkdroid.calc.edit.ccp;

import com.tf.calc.doc.edit.CellSource;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

import java.util.HashMap;
import java.util.Map;

/**
 * What a copy, a cut or a fill put on the editor's clipboard: the book, the sheet and the ranges
 * (or the shapes) it was taken from, kept under the keys below, and how it was taken.
 */
public class ClipboardData2 {

    /** The book the data was taken from. */
    public static final int KEY_BOOK = 2130706433;
    /** The sheet the data was taken from. */
    public static final int KEY_SHEET = 2130706434;
    /** The ranges (CellRange[]) the data was taken from. */
    public static final int KEY_RANGES = 2130706435;
    /** The shapes (a ShapeContainer) that were copied or cut. */
    public static final int KEY_SHAPES = 2130706436;
    /** Set when the paste takes its source sheet from the paste data instead. */
    public static final int KEY_SHEET_OVERRIDE = 2130706438;

    /** 0 copy, 1 cut, 2 fill. */
    public final int operation;
    /** The same as operation: picks how the paste treats the source. */
    public int mode;
    /** Non-zero while the source is still to be cleared by a pending cut. */
    public int state;
    /** The kind of the copied area (whole sheet, rows, columns, cells ...). */
    public int type;
    /** What the data holds when it was built from contents rather than a type. */
    public Object content;
    /** The paste option handed on to the undo edit. */
    public int option;
    /** true when the data holds shapes rather than cells. */
    public boolean isShapeData;
    /** The copy of the source cells the paste reads, when the source may change meanwhile. */
    public Object source;
    /** The same as source, as the fill and insert edits name it. */
    public Object clonedRange;
    public Object range;
    /** Where the paste reads its cells from, when not from the sheet. */
    public CellSource cellSource;

    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public ClipboardData2(int operation, int type) {
        this.operation = operation;
        this.mode = operation;
        this.state = operation;
        this.type = type;
    }

    public ClipboardData2(int operation, Object content) {
        this(operation, 0);
        this.content = content;
    }

    public void put(Object key, Object value) {
        values.put(key, value);
        if (key instanceof Integer && ((Integer) key).intValue() == KEY_SHAPES) {
            isShapeData = value != null;
        }
    }

    public Object getAttribute(Object key) {
        return values.get(key);
    }

    public Object getValue(Object key) {
        return values.get(key);
    }

    public CalcDocument getBook() {
        Object book = values.get(KEY_BOOK);
        return book instanceof CalcDocument ? (CalcDocument) book : getSheet() == null ? null : getSheet().getDocument();
    }

    public CalcSheet getSheet() {
        return (CalcSheet) values.get(KEY_SHEET);
    }

    public CellRange[] getRanges() {
        return (CellRange[]) values.get(KEY_RANGES);
    }
}
