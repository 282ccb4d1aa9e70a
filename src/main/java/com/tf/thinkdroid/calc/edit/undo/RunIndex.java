/*
 * Compresses one column's cell format indices over a row range into runs of equal value, then
 * answers per-row lookups by scanning those runs. The constructor walks the rows once and closes a
 * run whenever the index changes. getValueAt picks a scan direction from where the row falls in
 * the covered span.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

import java.util.LinkedList;
import java.util.List;

public final class RunIndex
{
  private List runs = new LinkedList();
  private int firstIndex;
  private int lastIndex;
  private int span;

  public RunIndex(CalcSheet sheet, int firstRowIndex, int lastRowIndex, int col)
  {
    int runStart = -1;
    short prev = -1;
    int r = firstRowIndex;
    while (r <= lastRowIndex)
    {
      short curr = sheet.getCellFormatIndex(r, col);
      if (curr != prev)
      {
        // A negative previous value, as at the first row, opens no run.
        if (prev >= 0)
        {
          this.runs.add(new RunEntry(prev, runStart, r - 1));
        }
        runStart = r;
      }
      else
      {
        curr = prev;
      }
      r++;
      prev = curr;
    }
    // Closes the last open run; r ends one past lastRowIndex, so --r gives that run's last row.
    if (runStart < r)
    {
      this.runs.add(new RunEntry(prev, runStart, --r));
    }
    if (this.runs.size() > 0)
    {
      this.firstIndex = ((RunEntry)this.runs.get(0)).start;
      this.lastIndex = ((RunEntry)this.runs.get(this.runs.size() - 1)).end;
      this.span = (this.lastIndex - this.firstIndex + 1);
    }
    else
    {
      this.lastIndex = -1;
    }
  }

  public final short getValueAt(int row)
  {
    // Rows in the upper half of the span scan backward from the last run. For example, runs 0-2
    // and 3-9 give span 10, so row 7 (7 >= 9-5) is found in the second run, scanning from the end.
    // With no runs, every row returns -1.
    if (row >= this.lastIndex - this.span / 2)
    {
      for (int i = this.runs.size() - 1; i >= 0; i--)
      {
        if (row > ((RunEntry)this.runs.get(i)).end) {
          break;
        }
        if ((row >= ((RunEntry)this.runs.get(i)).start) && (((RunEntry)this.runs.get(i)).covers(row, row))) {
          return ((RunEntry)this.runs.get(i)).value;
        }
      }
    }
    else
    {
      for (int i = 0; i < this.runs.size(); i++)
      {
        if (row > ((RunEntry)this.runs.get(i)).end) {
          continue;
        }
        if (row < ((RunEntry)this.runs.get(i)).start) {
          break;
        }
        if (((RunEntry)this.runs.get(i)).covers(row, row)) {
          return ((RunEntry)this.runs.get(i)).value;
        }
      }
    }
    return -1;
  }
}
