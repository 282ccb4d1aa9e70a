package com.tf.calc.doc.edit;

/**
 * What one seed cell of a fill is, for the series it continues: its kind (a number, a date shown
 * by month or day name, text, text ending in a number, a formula, a truth value, an error or a
 * blank) and the part of its value the series steps (the text before a trailing number).
 */
public class EditEntry {

    /** A number. */
    public static final int NUMBER = 2;
    /** A formula: filled as the formula with its relative references moved. */
    public static final int FORMULA = 3;
    /** A truth value or an error: copied. */
    public static final int CONSTANT = 4;
    /** Text: copied. */
    public static final int TEXT = 5;
    /** Text ending in a number ("Item 1"): the number steps. */
    public static final int NUMBERED_TEXT = 6;
    /** A number shown as a month name. */
    public static final int MONTH = 7;
    /** A number shown as a day name. */
    public static final int DAY = 8;
    /** A blank cell: never compared, filled as blank. */
    public static final int BLANK = 9;

    public final int type;
    /** The text before the trailing number of NUMBERED_TEXT, otherwise null. */
    public final Object value;
    /** Set on each of a run of equal entries at one position of several filled lines. */
    public boolean flipped;

    public EditEntry(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EditEntry)) {
            return false;
        }
        EditEntry other = (EditEntry) o;
        return type == other.type && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return type * 31 + (value == null ? 0 : value.hashCode());
    }
}
