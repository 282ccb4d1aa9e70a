package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies of the cells of every range of a selection, one {@link ClonedRange} a range, in the
 * selection's order.
 */
public class MultiRangeSnapshot {

    public final List<ClonedRange> snapshots = new ArrayList<ClonedRange>();

    public MultiRangeSnapshot(CalcSheet sheet, CellRange2 selection) {
        for (int i = 0; i < selection.getRangeCount(); i++) {
            snapshots.add(new ClonedRange(sheet, selection.getRangeAt(i)));
        }
    }

    public int size() {
        return snapshots.size();
    }

    public ClonedRange get(int index) {
        return snapshots.get(index);
    }

    /** Puts every copied range back on the sheet. */
    public void apply(CalcSheet sheet) {
        for (ClonedRange snapshot : snapshots) {
            snapshot.apply(sheet);
        }
    }
}
