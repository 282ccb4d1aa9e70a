package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.Cell;

/**
 * Makes the entry of a seed value (see {@link EditEntry}); numbers get theirs from the cell's
 * format instead (a plain number, or a date shown by month or day name).
 */
public final class EditEntryFactory {

    private EditEntryFactory() {
    }

    public static EditEntry create(CellUpdater updater, Object value) {
        if (value == null) {
            return new EditEntry(EditEntry.BLANK, null);
        }
        if (value instanceof Cell) {
            return new EditEntry(EditEntry.FORMULA, null);
        }
        if (value instanceof Number) {
            return new EditEntry(EditEntry.NUMBER, null);
        }
        if (value instanceof String || value instanceof TextValue) {
            String text = value.toString();
            int i = EditSource.trailingNumberStart(text);
            return i < 0 ? new EditEntry(EditEntry.TEXT, null) : new EditEntry(EditEntry.NUMBERED_TEXT, text.substring(0, i));
        }
        return new EditEntry(EditEntry.CONSTANT, null);
    }
}
