package com.tf.calc.doc.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import org.junit.Test;

public class PivotTableTest {

	@Test
	public void refreshesAPivotTableFromItsSource() {
		CalcDocument document = new CalcDocument();
		CalcSheet data = document.addSheet("Data");
		Worksheet report = document.addSheet("Report");
		Object[][] rows = {{"Region", "Amount"}, {"west", 10.0}, {"East", 5.0}, {"west", 2.5}, {null, 1.0}, {"east", 4.0}};
		for (int r = 0; r < rows.length; r++) {
			data.setCellValue(r, 0, rows[r][0]);
			data.setCellValue(r, 1, rows[r][1]);
		}
		PivotTable pivot = new PivotTable(data, new CellRange(0, 0, 5, 1), report, 2, 1);
		pivot.setFields(0, 1, PivotTable.SUM);
		pivot.refresh();
		assertEquals("Sum of Amount", report.getCellValue(2, 2));
		assertEquals("East", report.getCellValue(3, 1));
		assertEquals(9.0, (Double) report.getCellValue(3, 2), 0);
		assertEquals("west", report.getCellValue(4, 1));
		assertEquals(12.5, (Double) report.getCellValue(4, 2), 0);
		assertEquals("(blank)", report.getCellValue(5, 1));
		assertEquals("Grand Total", report.getCellValue(6, 1));
		assertEquals(22.5, (Double) report.getCellValue(6, 2), 0);

		data.setCellValue(4, 0, "North");
		data.setCellValue(1, 1, 1.0);
		pivot.setFields(0, 1, PivotTable.AVERAGE);
		pivot.refresh();
		assertEquals("Average of Amount", report.getCellValue(2, 2));
		assertEquals("North", report.getCellValue(4, 1));
		assertEquals(1.75, (Double) report.getCellValue(5, 2), 0);
		assertEquals("Grand Total", report.getCellValue(6, 1));
		assertEquals(new CellRange(2, 1, 6, 2), pivot.getLocation());
		assertNull(report.getCellValue(7, 1));
	}
}
