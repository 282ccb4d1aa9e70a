/*
 * Checks that a PivotTable refresh reads its source range, groups the row field's items and writes
 * a caption, a header, one line per item and a grand total from its location down, and that a
 * second refresh after edits and a new function rewrites the same block. Items group without
 * regard to case, a number shown as text is an item apart after the numbers, and the "(blank)"
 * item comes last; SUM, COUNT and AVERAGE each treat text, blanks and errors in their own way. The
 * last two tests go one level down: they build a PivotConfig over a refreshed PivotCacheEntry and
 * fill it with PivotTableFiller for nested row fields, a column field and subtotals.
 */
package com.tf.calc.doc.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.ErrorValue;

import org.junit.Test;

public class PivotTableTest {

	@Test
	public void refreshesAPivotTableFromItsSource() {
		CalcDocument document = new CalcDocument();
		CalcSheet data = document.addSheet("Data");
		CalcSheet report = document.addSheet("Report");
		Object[][] rows = {{"Region", "Amount"}, {"west", 10.0}, {"East", 5.0}, {"west", 2.5}, {null, 1.0}, {"east", 4.0}};
		for (int r = 0; r < rows.length; r++) {
			data.setCellValue(r, 0, rows[r][0]);
			data.setCellValue(r, 1, rows[r][1]);
		}
		// The caption "Sum of Amount" lands on the location's first row, 2, the field header one
		// row down, then the items from row 4.
		PivotTable pivot = new PivotTable(data, new CellRange(0, 0, 5, 1), report, 2, 1);
		pivot.setFields(0, 1, PivotTable.SUM);
		pivot.refresh();
		assertEquals("Sum of Amount", report.getCellValue(2, 1));
		assertEquals("Region", report.getCellValue(3, 1));
		assertEquals("Total", report.getCellValue(3, 2));
		// "East" and "east" form one item: 5 + 4 = 9.
		assertEquals("East", report.getCellValue(4, 1));
		assertEquals(9.0, (Double) report.getCellValue(4, 2), 0);
		assertEquals("west", report.getCellValue(5, 1));
		assertEquals(12.5, (Double) report.getCellValue(5, 2), 0);
		// The row with no region becomes the "(blank)" item, placed after the named items.
		assertEquals("(blank)", report.getCellValue(6, 1));
		assertEquals(1.0, (Double) report.getCellValue(6, 2), 0);
		assertEquals("Grand Total", report.getCellValue(7, 1));
		// The grand total is 9 + 12.5 + 1 = 22.5.
		assertEquals(22.5, (Double) report.getCellValue(7, 2), 0);

		// The blank region becomes North and the first west amount drops to 1; under COUNT only
		// the number of amounts matters.
		data.setCellValue(4, 0, "North");
		data.setCellValue(1, 1, 1.0);
		pivot.setFields(0, 1, PivotTable.COUNT);
		pivot.refresh();
		assertEquals("Count of Amount", report.getCellValue(2, 1));
		// North sorts between East and west and takes the row the blank item had.
		assertEquals("North", report.getCellValue(5, 1));
		assertEquals(1.0, (Double) report.getCellValue(5, 2), 0);
		// west still has two records, and the grand total counts all five.
		assertEquals(2.0, (Double) report.getCellValue(6, 2), 0);
		assertEquals("Grand Total", report.getCellValue(7, 1));
		assertEquals(5.0, (Double) report.getCellValue(7, 2), 0);
		assertEquals(new CellRange(2, 1, 7, 2), pivot.getLocation());
		// Still three items, so the block ends on row 7 and nothing is left below it.
		assertNull(report.getCellValue(8, 1));
	}

	@Test
	public void readsTheSourceThroughItsFormatsAndBlankCells() {
		CalcDocument document = new CalcDocument();
		CalcSheet data = document.addSheet("Data");
		CellFormat text = new CellFormat();
		// A cell format with the "@" number format is added to the book; on the 7 below it makes a
		// text of the number.
		text.formatIndex = document.numberFormats.lookup("@");
		int textFormat = document.getBook().addCellFormat(text);
		data.setCellValue(0, 0, "Code");
		data.setCellValue(0, 1, 2024.0);
		data.setCellValue(1, 0, 7.0);
		data.setCellValue(1, 1, 1.0);
		data.setCellValue(2, 0, 7.0);
		data.setCellFormatIndex(2, 0, textFormat);
		data.setCellValue(2, 1, 2.0);
		data.setCellValue(3, 1, "x");
		data.setCellValue(4, 0, 7.0);
		// The table is written onto the source sheet itself from row 0, column 4; the data field's
		// header is the number 2024, which the caption shows as text.
		PivotTable pivot = new PivotTable(data, new CellRange(0, 0, 4, 1), data, 0, 4);
		pivot.setFields(0, 1, PivotTable.COUNT);
		pivot.refresh();
		assertEquals("Count of 2024", data.getCellValue(0, 4));
		// the number shown as text is an item of its own, after the numbers
		assertEquals(7.0, (Double) data.getCellValue(2, 4), 0);
		// a blank data cell is not counted
		assertEquals(1.0, (Double) data.getCellValue(2, 5), 0);
		// The text-formatted 7 comes back as the string "7".
		assertEquals("7", data.getCellValue(3, 4));
		assertEquals("(blank)", data.getCellValue(4, 4));
		// a text is counted
		assertEquals(1.0, (Double) data.getCellValue(4, 5), 0);
		// Counted: the numeric 7s give 1, since one has a blank amount, the text "7" gives 1 and
		// the blank item's "x" gives 1, so 3.
		assertEquals(3.0, (Double) data.getCellValue(5, 5), 0);
	}

	@Test
	public void writesTheErrorOfItsGroupAndAnAverageOfNoNumberAsDivisionByZero() {
		CalcDocument document = new CalcDocument();
		CalcSheet data = document.addSheet("Data");
		// Group a has a number and an error, b only the text "none", c the numbers 2 and 6.
		Object[][] rows = {{"Kind", "Value"}, {"a", 4.0}, {"a", new ErrorValue((byte) 0x2A)}, {"b", "none"}, {"c", 2.0}, {"c", 6.0}};
		for (int r = 0; r < rows.length; r++) {
			data.setCellValue(r, 0, rows[r][0]);
			data.setCellValue(r, 1, rows[r][1]);
		}
		PivotTable pivot = new PivotTable(data, new CellRange(0, 0, 5, 1), data, 0, 3);
		pivot.setFields(0, 1, PivotTable.AVERAGE);
		pivot.refresh();
		assertEquals("a", data.getCellValue(2, 3));
		// An error among a group's values becomes the group's average.
		assertEquals(new ErrorValue((byte) 0x2A), data.getCellValue(2, 4));
		// b's only value is text, so its average has no number and comes out as ErrorValue 0x07,
		// what the test's name calls a division by zero.
		assertEquals(new ErrorValue((byte) 0x07), data.getCellValue(3, 4));
		// (2 + 6) / 2 = 4.
		assertEquals(4.0, (Double) data.getCellValue(4, 4), 0);
		// The grand total averages over a's error too and so carries it.
		assertEquals(new ErrorValue((byte) 0x2A), data.getCellValue(5, 4));
	}

	@Test
	public void nestsRowFieldsWithSubtotalsAndSplitsTheDataByAColumnField() {
		CalcDocument document = new CalcDocument();
		PivotCacheEntry cache = cacheOf(document, new Object[][] {{"Region", "City", "Year", "Amount"}, {"East", "A", 2020.0, 1.0},
			{"East", "B", 2021.0, 2.0}, {"West", "C", 2020.0, 4.0}, {"East", "A", 2021.0, 8.0}, {"West", "C", 2021.0, 16.0}});
		CalcSheet out = document.addSheet("Out");
		// The location is the single cell at row 1, column 0 of Out; the filler grows the table
		// from there.
		PivotConfig config = new PivotConfig(out, cache, new CellRange(1, 0, 1, 0));
		config.rowAxis.add(0);
		config.rowAxis.add(1);
		config.colAxis.add(2);
		config.filters.add(new FilterItem(3, FilterItem.SUM, "Sum of Amount"));
		// Indices 0 to 4 name the five data records of the cache.
		render(config, 0, 1, 2, 3, 4);
		assertEquals("Sum of Amount", out.getCellValue(1, 0));
		assertEquals("Year", out.getCellValue(1, 2));
		assertEquals("City", out.getCellValue(2, 1));
		assertEquals(2021.0, (Double) out.getCellValue(2, 3), 0);
		// East: A in 2020 and 2021, B in 2021 only (an empty cell of a sum shows 0)
		assertEquals("East", out.getCellValue(3, 0));
		// East A has 1 in 2020 and 8 in 2021, so the 2021 column shows 8 and the row total 9.
		assertEquals(8.0, (Double) out.getCellValue(3, 3), 0);
		assertEquals(9.0, (Double) out.getCellValue(3, 4), 0);
		// The region is written once, on its first city's row; the next city's row leaves it
		// empty.
		assertNull(out.getCellValue(4, 0));
		assertEquals("B", out.getCellValue(4, 1));
		assertEquals(0.0, (Double) out.getCellValue(4, 2), 0);
		assertEquals("East Total", out.getCellValue(5, 0));
		// East's 2021 subtotal is 2 + 8 = 10.
		assertEquals(10.0, (Double) out.getCellValue(5, 3), 0);
		assertEquals("West Total", out.getCellValue(7, 0));
		// West's row total is 4 + 16 = 20.
		assertEquals(20.0, (Double) out.getCellValue(7, 4), 0);
		assertEquals("Grand Total", out.getCellValue(8, 0));
		assertEquals(5.0, (Double) out.getCellValue(8, 2), 0);
		// 2020 totals 1 + 4 = 5, and all amounts add up to 1 + 2 + 4 + 8 + 16 = 31.
		assertEquals(31.0, (Double) out.getCellValue(8, 4), 0);
	}

	@Test
	public void aStdevSubtotalOverTextAndNumbersIsTheStdev() {
		CalcDocument document = new CalcDocument();
		PivotCacheEntry cache = cacheOf(document,
				new Object[][] {{"Region", "City", "Amount"}, {"East", "A", 1.0}, {"East", "B", 3.0}, {"West", "C", "n/a"}});
		CalcSheet out = document.addSheet("Out");
		PivotConfig config = new PivotConfig(out, cache, new CellRange(1, 0, 1, 0));
		config.rowAxis.add(0);
		config.rowAxis.add(1);
		// Set on the outer field, this subtotal's row is labelled "East StdDev".
		config.getPivotField(0).itemFlags = 0x100; // a stdev subtotal
		config.filters.add(new FilterItem(2, FilterItem.SUM, "Sum of Amount"));
		render(config, 0, 1, 2);
		assertEquals("East StdDev", out.getCellValue(5, 0));
		// The sample deviation of 1 and 3: mean 2, squared deviations 1 + 1 = 2, divided by n - 1
		// = 1, so the root of 2.
		assertEquals(Math.sqrt(2), (Double) out.getCellValue(5, 2), 1e-9);
	}

	/** The cache of the rows written to a sheet "Data" of the document. */
	private static PivotCacheEntry cacheOf(CalcDocument document, Object[][] rows) {
		// Each call adds a sheet named "Data"; these tests call it once per document.
		CalcSheet data = document.addSheet("Data");
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				data.setCellValue(r, c, rows[r][c]);
			}
		}
		// The source range spans every written row and column, the header row included, and the
		// cache is refreshed so it holds the records before a config uses it.
		PivotCacheEntry cache = new PivotCacheEntry(new PivotDataSource(data, new CellRange(0, 0, rows.length - 1, rows[0].length - 1)));
		cache.refresh();
		return cache;
	}

	/** Lays the configured table out over the given source records and fills it. */
	private static void render(PivotConfig config, final int... records) {
		// The axes are built from the records first; the filler then renders with a model whose
		// getIndices returns the same array.
		config.buildAxes(records);
		new PivotTableFiller(new PivotModel() {
			@Override
			public int[] getIndices() {
				return records;
			}
		}, config).render();
	}
}
