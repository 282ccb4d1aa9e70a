/*
 * Builds workbooks in memory and checks the formula engine: values computed when formulas are
 * entered, and recomputation of only the cells an edit reaches. It also covers array formulas,
 * references that move when rows are inserted, error values, circular references, concurrent reads
 * and refused syntax. setCellValue, setFormula and getCellValue take row then column, so (0, 1) is
 * B1.
 */
package com.tf.spreadsheet.doc.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

import org.junit.Test;

public class FormulaCalculationTest {

	@Test
	public void entersFormulasAndComputesThem() throws Exception {
		Workbook book = new Workbook();
		Worksheet s1 = book.addSheet("Sheet1");
		Worksheet s2 = book.addSheet("Data");
		s1.setCellValue(0, 0, 2.0); // A1
		s1.setCellValue(1, 0, 3.0); // A2
		s1.setCellValue(2, 0, "x"); // A3
		s2.setCellValue(0, 1, 10.0); // Data!B1
		// Traced: 2*(3+1)^2 - 10/4 = 32 - 2.5 = 29.5.
		s1.setFormula(0, 1, "=A1*(A2+1)^2-Data!B1/4"); // B1
		// SUM skips the text in A3: (2+3) + (2+3)/2 = 7.5.
		s1.setFormula(1, 1, "=SUM(A1:A3)+AVERAGE(A1:A2)"); // B2
		s1.setFormula(2, 1, "=IF(B1>20,\"big\",\"small\")&\"-\"&UPPER(A3)"); // B3
		s1.setFormula(3, 1, "=A1/(A2-3)"); // B4
		s1.setFormula(4, 1, "=A3+1"); // B5
		// IFERROR turns B4's division error into -1, and only A2 = 3 is above 2, so -1 + 1 = 0.
		s1.setFormula(5, 1, "=IFERROR(B4,-1)+COUNTIF(A1:A3,\">2\")"); // B6
		// 2/8 is shown as 25.0%, and only A1 = 2 meets both >=2 and <3, giving "25.0% 2".
		s1.setFormula(6, 1, "=TEXT(A1/8,\"0.0%\")&\" \"&SUMIFS(A1:A2,A1:A2,\">=2\",A1:A2,\"<3\")"); // B7

		assertEquals(29.5, (Double) s1.getCellValue(0, 1), 1e-9);
		assertEquals(7.5, (Double) s1.getCellValue(1, 1), 1e-9);
		assertEquals("big-X", s1.getCellValue(2, 1));
		assertEquals("#DIV/0!", s1.getCellValue(3, 1).toString());
		assertEquals("#VALUE!", s1.getCellValue(4, 1).toString());
		assertEquals(0.0, (Double) s1.getCellValue(5, 1), 1e-9);
		assertEquals("25.0% 2", s1.getCellValue(6, 1));

		// an edit recomputes the formulas that read the cell
		s1.setCellValue(1, 0, 4.0);
		// With A2 = 4, B1 is 2*25 - 2.5 = 47.5 and B4 is 2/(4-3) = 2.
		assertEquals(47.5, (Double) s1.getCellValue(0, 1), 1e-9);
		assertEquals(2.0, (Double) s1.getCellValue(3, 1), 1e-9);
	}

	@Test
	public void recomputesOnlyWhatAnEditReaches() throws Exception {
		Workbook book = new Workbook();
		Worksheet s = book.addSheet("Sheet1");
		// Between beginLoading and endLoading, the results passed to setFormula are kept as the
		// cells' values, so B1 still reads 99 rather than 10 until an edit.
		book.beginLoading();
		s.setCellValue(0, 0, 1.0);
		s.setFormula(0, 1, "=A1*10", 99.0); // a saved result
		s.setFormula(0, 2, "=B1+1", 100.0);
		s.setFormula(1, 1, "=A2+1", 7.0);
		book.endLoading();
		assertEquals(99.0, (Double) s.getCellValue(0, 1), 0);
		// Only B1 and C1 depend on A1; B2 would read 1 (empty A2 plus 1) if it were recomputed.
		s.setCellValue(0, 0, 2.0);
		assertEquals(20.0, (Double) s.getCellValue(0, 1), 0);
		assertEquals(21.0, (Double) s.getCellValue(0, 2), 0);
		assertEquals(7.0, (Double) s.getCellValue(1, 1), 0); // not reached by the edit
	}

	@Test
	public void computesArrayFormulas() throws Exception {
		Workbook book = new Workbook();
		Worksheet s = book.addSheet("Sheet1");
		for (int r = 0; r < 3; r++) {
			s.setCellValue(r, 0, Double.valueOf(r + 1));
			s.setCellValue(r, 1, Double.valueOf(r + 4));
		}
		// C1:C3 holds the row-wise products 1*4, 2*5, 3*6 = 4, 10, 18, which D1 sums to 32; E1
		// computes the same sum inside a one-cell array formula.
		s.setArrayFormula(new com.tf.spreadsheet.doc.CellRange(0, 2, 2, 2), "A1:A3*B1:B3", null);
		s.setFormula(0, 3, "=SUM(C1:C3)");
		s.setArrayFormula(new com.tf.spreadsheet.doc.CellRange(0, 4, 0, 4), "SUM(A1:A3*B1:B3)", null);
		assertEquals(10.0, (Double) s.getCellValue(1, 2), 0);
		assertEquals(32.0, (Double) s.getCellValue(0, 3), 0);
		assertEquals(32.0, (Double) s.getCellValue(0, 4), 0);
		// A2 = 10 makes C2 10*5 = 50 and D1 4 + 50 + 18 = 72.
		s.setCellValue(1, 0, 10.0);
		assertEquals(50.0, (Double) s.getCellValue(1, 2), 0);
		assertEquals(72.0, (Double) s.getCellValue(0, 3), 0);
	}

	@Test
	public void readsArrayConstantsAndMovesQuotedSheetReferences() throws Exception {
		Workbook book = new Workbook();
		Worksheet s = book.addSheet("Sheet1");
		Worksheet q = book.addSheet("It's");
		q.setCellValue(0, 0, 4.0);
		// The array constant sums 0.5 - 2 + 3 = 1.5.
		s.setFormula(0, 0, "=SUM({50%,-2,3})");
		// A quote inside a quoted sheet name is doubled.
		s.setFormula(1, 0, "='It''s'!A1*2");
		assertEquals(1.5, (Double) s.getCellValue(0, 0), 1e-9);
		// Inserting a row above A1 on It's moves the referenced cell to A2; the formula text
		// follows it and still reads 4, so the result stays 8.
		q.insertRows(0, 1);
		assertEquals("'It''s'!A2*2", s.getCell(1, 0).getFormula());
		assertEquals(8.0, (Double) s.getCellValue(1, 0), 0);
	}

	/**
	 * The timeout fails the test if the call runs past 20 seconds.
	 */
	@Test(timeout = 20000)
	public void aHugeFactorialIsANumberError() throws Exception {
		Workbook book = new Workbook();
		Worksheet s = book.addSheet("Sheet1");
		s.setFormula(0, 0, "=FACT(3000000000)");
		assertEquals("#NUM!", s.getCellValue(0, 0).toString());
	}

	@Test
	public void reportsACircularReference() throws Exception {
		Workbook book = new Workbook();
		Worksheet s = book.addSheet("Sheet1");
		s.setFormula(0, 0, "=B1+1");
		s.setFormula(0, 1, "=A1*2");
		// C1 depends on neither cell of the A1-B1 loop and still gets its value after the
		// exception.
		s.setFormula(0, 2, "=5");
		try {
			book.recalculate();
			fail("circular reference not found");
		} catch (CircularRefException expected) {
		}
		assertEquals(5.0, (Double) s.getCellValue(0, 2), 0);
	}

	@Test
	public void twoThreadsComputeTheSameFormula() throws Throwable {
		// the sheet's drawing and the find bar's replace read the same cells on their own threads
		Workbook book = new Workbook();
		final Worksheet s = book.addSheet("Sheet1");
		for (int r = 0; r < 2000; r++) {
			// The sum of r+1 for r from 0 to 1999 is 2000*2001/2 = 2001000.
			s.setFormula(r, 0, "=" + r + "+1");
		}
		s.setFormula(0, 1, "=SUM(A1:A2000)");
		for (int round = 0; round < 20; round++) {
			book.contentChanged();
			final Throwable[] failed = new Throwable[1];
			// A failure on the second thread is kept in the array and rethrown after join, which
			// also makes the stored value visible to this thread.
			Thread drawing = new Thread(() -> {
				try {
					s.getCellValue(0, 1);
				} catch (Throwable e) {
					failed[0] = e;
				}
			});
			drawing.start();
			assertEquals(2001000.0, (Double) s.getCellValue(0, 1), 0);
			drawing.join();
			if (failed[0] != null) throw failed[0];
		}
	}

	@Test(expected = FormulaException.class)
	public void refusesABrokenFormula() throws Exception {
		Workbook book = new Workbook();
		// The formula stops after a comma with no closing bracket; the test passes only if
		// setFormula throws FormulaException.
		book.addSheet("Sheet1").setFormula(0, 0, "=SUM(A1,");
	}
}
