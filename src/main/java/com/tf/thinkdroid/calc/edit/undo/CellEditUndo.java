package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

import java.util.HashMap;
import java.util.Map;

/**
 * Undo information about cell editing: the own settings of the rows startRow..endRow as they were
 * when it was made (a row without settings of its own has no snapshot).
 * 
 */
public final class CellEditUndo {

    private final Map<Integer, RowSnapshot> snapshots = new HashMap<Integer, RowSnapshot>();

    public CellEditUndo(CalcSheet sheet, int startRow, int endRow) {
        for (Integer row : sheet.getRowHeights().keySet()) {
            if (row >= startRow && row <= endRow) {
                snapshots.put(row, new RowSnapshot(RowInfo.get(sheet, row)));
            }
        }
        for (Integer row : sheet.getHiddenRows()) {
            if (row >= startRow && row <= endRow && !snapshots.containsKey(row)) {
                snapshots.put(row, new RowSnapshot(RowInfo.get(sheet, row)));
            }
        }
    }

    /** The row's settings when this was made, or null when it had none of its own. */
    final RowSnapshot getSnapshot(int row) {
        return snapshots.get(row);
    }
}
