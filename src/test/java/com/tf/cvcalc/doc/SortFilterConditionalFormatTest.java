/*
 * Exercises sorting, auto-filtering and conditional formatting on one small worksheet. table fills
 * rows 0 to 4 with a name, a quantity and a formula doubling the quantity, and puts text in row 5,
 * outside every range used. Each step works on the sheet as the step before left it, so the order
 * of sorts, filters and rules matters.
 */
package com.tf.cvcalc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.Locale;

import org.junit.Test;

public class SortFilterConditionalFormatTest {

	private static Worksheet table() {
		CurrentLocale.setLocale(Locale.US);
		Worksheet s = new Workbook().addSheet("S");
		String[] names = {"Name", "pear", "Apple", "fig", "kiwi"};
		double[] qty = {0, 3, 10, 7, 1};
		for (int r = 0; r < names.length; r++) {
			s.setCellValue(r, 0, names[r]);
			if (r > 0) {
				s.setCellValue(r, 1, qty[r]);
				// Row r gets =B(r+1)*2, which is the one-based row of its own quantity.
				s.setFormula(r, 2, "=B" + (r + 1) + "*2");
			}
		}
		s.setCellValue(5, 0, "tail");
		return s;
	}

	@Test
	public void sortsFiltersAndFormatsARange() {
		Worksheet s = table();
		// CellRange takes first row, first column, last row, last column. Rows 1 to 4 sort
		// ascending on column 0 to Apple, fig, kiwi, pear. Apple's formula moves from row 2 to row
		// 1 and now reads B2*2, giving 10*2 = 20, while row 5 is left untouched.
		s.sort(new CellRange(1, 0, 4, 2), 0, true);
		assertEquals("Apple", s.getCellValue(1, 0));
		assertEquals("pear", s.getCellValue(4, 0));
		assertEquals("B2*2", s.getCell(1, 2).getFormula());
		assertEquals(20.0, (Double) s.getCellValue(1, 2), 0);
		assertEquals("tail", s.getCellValue(5, 0));

		// Descending on quantity gives Apple 10, fig 7, pear 3, kiwi 1.
		s.sort(new CellRange(1, 0, 4, 2), 1, false);
		assertEquals("Apple", s.getCellValue(1, 0));
		assertEquals("kiwi", s.getCellValue(4, 0));

		AutoFilter filter = new AutoFilter(s, new CellRange(0, 0, 4, 2));
		s.setAutoFilter(filter);
		// Keeping quantities of at least 3 and below 10 shows fig (7) and pear (3) and hides Apple
		// (10) and kiwi (1).
		filter.setCondition(1, FilterCondition.criteria(">=3", true, "<10"));
		filter.apply();
		assertTrue(s.isRowHidden(1));
		assertFalse(s.isRowHidden(2));
		assertFalse(s.isRowHidden(3));
		assertTrue(s.isRowHidden(4));
		filter.setCondition(1, null);
		// The value KIWI matches kiwi regardless of case, so row 4 shows and fig's row 2 hides.
		// Removing the filter afterwards shows every row again.
		filter.setCondition(0, FilterCondition.values(false, "KIWI"));
		filter.apply();
		assertFalse(s.isRowHidden(4));
		assertTrue(s.isRowHidden(2));
		s.setAutoFilter(null);
		assertFalse(s.isRowHidden(2));

		// Between 5 and $B$2, which now holds Apple's 10: B2 (10) and B3 (7) match, and B4 (3)
		// does not.
		ConditionalRule big = new ConditionalRule(new CellRange(1, 1, 4, 1), ConditionalRule.CELL_VALUE, "between", "5", "$B$2");
		big.fillColor = 0xFFC7CE;
		// The relative B2 shifts with the cell. For A3 it reads B3 = 7, which is odd, so the rule
		// matches; for A2 it reads B2 = 10, which is even, so no rule applies.
		ConditionalRule odd = new ConditionalRule(new CellRange(1, 0, 4, 0), ConditionalRule.EXPRESSION, null, "MOD(B2,2)=1", null);
		s.getConditionalRules().add(big);
		s.getConditionalRules().add(odd);
		assertSame(big, s.getConditionalRules().findRule(s, 1, 1));
		assertSame(big, s.getConditionalRules().findRule(s, 2, 1));
		assertNull(s.getConditionalRules().findRule(s, 3, 1));
		assertSame(odd, s.getConditionalRules().findRule(s, 2, 0));
		assertNull(s.getConditionalRules().findRule(s, 1, 0));
	}

	@Test
	public void refusesToSortAcrossMergedCells() {
		Worksheet s = table();
		// Merges A3:B3 inside the sort range. The sort must then throw with the message
		// INVALID_MERGED_CELL and leave the rows as they were.
		s.addMergedRegion(new CellRange(2, 0, 2, 1));
		try {
			s.sort(new CellRange(1, 0, 4, 2), 0, true);
			fail("sorted across merged cells");
		} catch (NonSortableException e) {
			assertEquals("INVALID_MERGED_CELL", e.getMessage());
		}
		assertEquals("pear", s.getCellValue(1, 0));
	}
}
