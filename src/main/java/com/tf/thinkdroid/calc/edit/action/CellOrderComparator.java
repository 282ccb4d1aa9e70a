/*
 * Orders ranges so the one ending lowest (row modes) or furthest right (column modes) comes first,
 * which lets several shifts be applied one range at a time.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.util.Comparator;

import com.tf.spreadsheet.doc.CellRange;

final class CellOrderComparator implements Comparator {
  private boolean ascending;
  CellOrderComparator(boolean ascending) {
      this.ascending = ascending;
  }
  public final int compare(Object o1, Object o2) {
      CellRange r1 = (CellRange) o1;
      CellRange r2 = (CellRange) o2;

      if (ascending) {
          // With ascending set, last rows are compared in descending order: last rows 9 and 4 give
          // -1, so the range ending at row 9 sorts first.
          return r1.getLastRow() > r2.getLastRow() ? -1 : r1.getLastRow() < r2.getLastRow() ? 1 : 0;
      }
      return r1.getLastCol() > r2.getLastCol() ? -1 : r1.getLastCol() < r2.getLastCol() ? 1 : 0;
  }
}
