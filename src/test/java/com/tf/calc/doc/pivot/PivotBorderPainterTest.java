/*
 * Refreshes a SUM pivot with one row field, placed at row 2, column 1 of a report sheet, and
 * checks the formatting the refresh lays on it: the field button on the row field's caption,
 * borders on the grand total line and the item label column, and untouched formats outside the
 * table.
 */
package com.tf.calc.doc.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;

import org.junit.Test;

public class PivotBorderPainterTest {

	@Test
	public void aRefreshedPivotTableGetsItsBordersAndFieldButton() {
		CalcDocument document = new CalcDocument();
		CalcSheet data = document.addSheet("Data");
		CalcSheet report = document.addSheet("Report");
		Object[][] rows = {{"Region", "Amount"}, {"west", 10.0}, {"East", 5.0}, {"west", 2.5}};
		for (int r = 0; r < rows.length; r++) {
			data.setCellValue(r, 0, rows[r][0]);
			data.setCellValue(r, 1, rows[r][1]);
		}
		// The source is rows 0 to 3, columns 0 and 1, of Data with its header row; from the
		// top-left at row 2, column 1 of Report, "Region" lands on row 3, the items East and west
		// on rows 4 and 5, and Grand Total on row 6.
		PivotTable pivot = new PivotTable(data, new CellRange(0, 0, 3, 1), report, 2, 1);
		pivot.setFields(0, 1, PivotTable.SUM);
		pivot.refresh();
		assertEquals("Region", report.getCellValue(3, 1));
		// the row field's caption carries the field's button, the items don't
		assertTrue(report.getCellFormat(3, 1).pivotButton);
		assertFalse(report.getCellFormat(4, 1).pivotButton);
		// the grand total line is boxed, the items' label column outlined
		assertEquals("Grand Total", report.getCellValue(6, 1));
		CellFormat total = report.getCellFormat(6, 2);
		assertEquals(1, total.topBorderStyle);
		assertEquals(1, total.bottomBorderStyle);
		assertEquals(1, total.rightBorderStyle);
		// Row 5 is west, the last item: it keeps the column's left border but gets no top border.
		CellFormat item = report.getCellFormat(5, 1);
		assertEquals(1, item.leftBorderStyle);
		assertEquals(0, item.topBorderStyle);
		// nothing outside the table is touched
		assertEquals(0, report.getCellFormatIndex(6, 0));
		assertEquals(0, report.getCellFormatIndex(7, 1));
	}
}
