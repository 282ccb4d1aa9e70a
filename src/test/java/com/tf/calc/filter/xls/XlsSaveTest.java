/*
 * Round-trips workbooks through the .xls writer that DexFactory's instance makes and through
 * CVXlsLoader, and has Apache POI's HSSF classes read the written bytes or write a file for the
 * loader, so both directions are checked against another implementation of the format. Each test
 * runs between a session started with the locale set to US and ended afterwards, and save and open
 * both hand that session to the filter. save puts the book into a FilterContext under "book",
 * points it at a fresh file of the temporary folder and returns the file's bytes. open wraps the
 * bytes in a RoBinary and returns the loaded book.
 */
package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.calc.doc.dex.DexFactory;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.FileObject;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.FilterContext;
import com.tf.spreadsheet.filter.FilterWriter;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.apache.poi.hssf.record.CFRuleBase;
import org.apache.poi.hssf.usermodel.HSSFConditionalFormattingRule;
import org.apache.poi.hssf.usermodel.HSSFSheetConditionalFormatting;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** Saving as .xls (filter 252) and reading the file back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XlsSaveTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so each test's
	 * book.xls gets its own folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DocumentSession session;

	@Before
	public void startSession() {
		// The locale is process-wide state, set before anything is saved or read.
		CurrentLocale.setLocale(Locale.US);
		session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/book.xls");
		session.start();
	}

	@After
	public void endSession() {
		session.end();
	}

	/** Saves the book the way the editor's save does (DexFactory's xls writer) and returns the file. */
	private byte[] save(Workbook book) throws Exception {
		// newFile creates the file empty; the writer then fills it.
		File file = folder.newFile("book.xls");
		FilterContext fc = new FilterContext(new FileObject(file.getPath()));
		fc.put("book", book);
		FilterWriter writer = DexFactory.getInstance().createXlsWriter(false, session);
		writer.setFileFilterContext(fc);
		// On failure the message is the context's "exception" entry, or "null" when it holds none.
		assertTrue(String.valueOf(fc.get("exception")), writer.doFilter());
		return Files.readAllBytes(file.toPath());
	}

	private Workbook open(byte[] xls) {
		CalcDocument doc = new CalcDocument();
		CVXlsLoader loader = new CVXlsLoader(doc, session);
		// The loader reads the bytes held in memory; the second argument is left null.
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(xls), null));
		assertTrue(loader.doFilter());
		return doc.getBook();
	}

	@Test
	public void savesAWorkbookAsXlsAndReadsItBack() throws Exception {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("Stock");
		String[] items = {"Item", "bolts", "nuts", "gears"};
		for (int r = 0; r < items.length; r++) {
			s.setCellValue(r, 0, items[r]);
		}
		s.setCellValue(0, 1, "Count");
		s.setCellValue(1, 1, 120.0);
		s.setCellValue(2, 1, 8.0);
		s.setCellValue(3, 1, 45.0);
		// The sum of 120 + 8 + 45 is 173; with the "#,##0.0" format it reads back as "173.0".
		s.setFormula(4, 1, "=SUM(B2:B4)");
		s.setCellFormatIndex(4, 1, book.addCellFormat(new CellFormat(book.numberFormats.lookup("#,##0.0"), 0)));
		s.addMergedRegion(new CellRange(6, 0, 6, 2));
		// The name's formula is given as its text in UTF-8 bytes; POI and the loader both read it
		// back as Stock!$B$2:$B$4.
		book.getNames().add(new DefinedNameRecord(book, "Counts", "Stock!$B$2:$B$4".getBytes(StandardCharsets.UTF_8), 0, (short) 0, true));
		// Counts below 10 in B2:B4: only nuts, with 8, matches, which findRule confirms after the
		// reload.
		ConditionalRule low = new ConditionalRule(new CellRange(1, 1, 3, 1), ConditionalRule.CELL_VALUE, "lessThan", "10", null);
		low.fontColor = 0xFF0000;
		low.bold = true;
		s.getConditionalRules().add(low);
		// A formula rule on A2:A4 evaluated per row: the first row's B value, 120, is over 100, so
		// that bolts cell is filled.
		ConditionalRule gear = new ConditionalRule(new CellRange(1, 0, 3, 0), ConditionalRule.EXPRESSION, null, "$B2>100", null);
		gear.fillColor = 0xFFFF00;
		s.getConditionalRules().add(gear);
		// The filter keeps bolts and gears in column A and counts from 10 to under 100 in column
		// B, both bounds joined by And; apply hides the rows before the save.
		AutoFilter filter = new AutoFilter(s, new CellRange(0, 0, 3, 1));
		filter.setCondition(0, FilterCondition.values(false, "bolts", "gears"));
		filter.setCondition(1, FilterCondition.criteria(">=10", true, "<100"));
		s.setAutoFilter(filter);
		filter.apply();

		byte[] xls = save(book);
		// another reader of the format reads the names and the filter's records
		HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(xls));
		assertEquals("Stock!$B$2:$B$4", poi.getName("Counts").getRefersToFormula());
		assertEquals(2, poi.getSheetAt(0).getSheetConditionalFormatting().getNumConditionalFormattings());
		// POI sees the filter's range as the built-in _FilterDatabase name.
		assertEquals("Stock!$A$1:$B$4", poi.getNames("_FilterDatabase").get(0).getRefersToFormula());
		poi.close();

		Workbook back = open(xls);
		Worksheet b = back.getSheet(0);
		assertEquals("gears", b.getCellValue(3, 0));
		assertEquals("SUM(B2:B4)", b.getCell(4, 1).getFormula());
		assertEquals("173.0", b.getCellText(4, 1));
		assertEquals(new CellRange(6, 0, 6, 2), b.getMergedRegions().get(0));
		assertEquals("Counts", back.getNames().get(0).name);
		assertEquals(2, b.getConditionalRules().size());
		ConditionalRule r1 = b.getConditionalRules().get(0);
		assertEquals(new CellRange(1, 1, 3, 1), r1.range);
		assertEquals("lessThan", r1.operator);
		assertEquals("10", r1.formula1);
		assertEquals(0xFF0000, r1.fontColor);
		assertTrue(r1.bold);
		// The first rule sets no fill, and -1 comes back for it.
		assertEquals(-1, r1.fillColor);
		ConditionalRule r2 = b.getConditionalRules().get(1);
		assertEquals(ConditionalRule.EXPRESSION, r2.type);
		assertEquals("$B2>100", r2.formula1);
		assertEquals(0xFFFF00, r2.fillColor);
		assertFalse(r2.bold);
		// the rules apply to the cells read back
		assertTrue(b.getConditionalRules().findRule(b, 2, 1) == r1);
		assertNull(b.getConditionalRules().findRule(b, 3, 1));
		assertTrue(b.getConditionalRules().findRule(b, 1, 0) == r2);
		// the filter: gears (45) shows, bolts (120) and nuts hide
		AutoFilter f = b.getAutoFilter();
		assertEquals(new CellRange(0, 0, 3, 1), f.getRange());
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("bolts", "gears")), f.getConditions().get(0).getValues());
		assertEquals(">=10", f.getConditions().get(1).getCriterion1());
		assertEquals("<100", f.getConditions().get(1).getCriterion2());
		assertTrue(f.getConditions().get(1).isAnd());
		// bolts (120) fails "<100" and nuts is not a listed value, so rows 1 and 2 hide; gears at
		// 45 passes both conditions.
		assertTrue(b.isRowHidden(1) && b.isRowHidden(2) && !b.isRowHidden(3));
		b.setCellValue(1, 1, 50.0);
		f.apply();
		// After bolts drops to 50 a fresh apply shows its row, so the conditions read back drive
		// apply, not only the stored hidden flags.
		assertFalse(b.isRowHidden(1));
	}

	@Test
	public void savesANameOfAnotherSheetAndAStringOfAnArray() throws Exception {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("Plan");
		book.addSheet("Data").setCellValue(0, 1, 5.0);
		// The name in the book refers to a cell of the other sheet, Data.
		book.getNames().add(new DefinedNameRecord(book, "Rate", "Data!$B$1".getBytes(StandardCharsets.UTF_8), 0, (short) 0, true));
		// an array constant is no BIFF8 formula: the cells keep their values
		s.setArrayFormula(new CellRange(0, 0, 1, 0), "{\"yes\";\"no\"}", null);

		// POI reads the array's second value "no" in A2, and so does the loader.
		byte[] xls = save(book);
		HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(xls));
		assertEquals("Data!$B$1", poi.getName("Rate").getRefersToFormula());
		assertEquals("no", poi.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
		poi.close();
		assertEquals("no", open(xls).getSheet(0).getCellValue(1, 0));
	}

	/** The differential format of a rule as another reader of the format reads it. */
	@Test
	public void writesTheRulesFormatAsADxfnBlock() throws Exception {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("S");
		s.setCellValue(0, 0, 1.0);
		// A between 1 and 5 rule on A1:A5 with RGB font and fill colours and no bold.
		ConditionalRule rule = new ConditionalRule(new CellRange(0, 0, 4, 0), ConditionalRule.CELL_VALUE, "between", "1", "5");
		rule.fontColor = 0x0000FF;
		rule.fillColor = 0x00FF00;
		s.getConditionalRules().add(rule);

		HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(book)));
		HSSFSheetConditionalFormatting cf = poi.getSheetAt(0).getSheetConditionalFormatting();
		assertEquals(1, cf.getNumConditionalFormattings());
		HSSFConditionalFormattingRule r = cf.getConditionalFormattingAt(0).getRule(0);
		assertEquals(CFRuleBase.CONDITION_TYPE_CELL_VALUE_IS, r.getConditionType().id);
		assertEquals(CFRuleBase.ComparisonOperator.BETWEEN, r.getComparisonOperation());
		assertEquals("1", r.getFormula1());
		assertEquals("5", r.getFormula2());
		// The RGB colours reach the file as palette indexes, 12 for the font and 11 for the fill,
		// with fill pattern 1; the rule sets no borders and no border block is written.
		assertEquals(12, r.getFontFormatting().getFontColorIndex());
		assertFalse(r.getFontFormatting().isBold());
		assertEquals(1, r.getPatternFormatting().getFillPattern());
		assertEquals(11, r.getPatternFormatting().getFillBackgroundColor());
		assertTrue(r.getBorderFormatting() == null);
		poi.close();
	}
	/** Rules another writer of the format wrote (its DXFN blocks) read into the book. */
	@Test
	public void readsTheRulesOfAnotherWriter() throws Exception {
		HSSFWorkbook poi = new HSSFWorkbook();
		poi.createSheet("S").createRow(0).createCell(0).setCellValue(3);
		HSSFSheetConditionalFormatting cf = poi.getSheetAt(0).getSheetConditionalFormatting();
		HSSFConditionalFormattingRule rule = cf.createConditionalFormattingRule(
				org.apache.poi.ss.usermodel.ComparisonOperator.NOT_BETWEEN, "2", "4");
		// POI's palette index 10 for the font and 13 for the fill; setFontStyle(false, true) makes
		// the font bold and not italic.
		rule.createFontFormatting().setFontColorIndex((short) 10);
		rule.getFontFormatting().setFontStyle(false, true);
		rule.createPatternFormatting().setFillBackgroundColor((short) 13);
		rule.getPatternFormatting().setFillPattern((short) 1);
		cf.addConditionalFormatting(new org.apache.poi.ss.util.CellRangeAddress[] {
				org.apache.poi.ss.util.CellRangeAddress.valueOf("A1:A5")}, rule);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		poi.write(out);
		poi.close();

		Worksheet s = open(out.toByteArray()).getSheet(0);
		assertEquals(1, s.getConditionalRules().size());
		ConditionalRule r = s.getConditionalRules().get(0);
		assertEquals(new CellRange(0, 0, 4, 0), r.range);
		assertEquals("notBetween", r.operator);
		assertEquals("4", r.formula2);
		// The loader turns the two palette indexes into the RGB values 0xFF0000 and 0xFFFF00.
		assertEquals(0xFF0000, r.fontColor);
		assertTrue(r.bold);
		assertEquals(0xFFFF00, r.fillColor);
		// A1 holds 3, inside 2 to 4, so the notBetween rule does not apply; at 7 it does.
		assertNull(s.getConditionalRules().findRule(s, 0, 0));
		s.setCellValue(0, 0, 7.0);
		assertTrue(s.getConditionalRules().findRule(s, 0, 0) == r);
	}
}
