/*
 * Reads one worksheet part into the sheet as SAX callbacks arrive. The tag actions fill per-cell
 * fields on start and characters, and the c end hands them to storeCell, which writes the value,
 * formula and format. Row and column positions carry over between elements, so a row or c without
 * r follows the one before it. The value and formula buffers can be passed from one sheet's
 * importer to the next with recycleBuffers, and are made on first use if absent. Auto-filter,
 * conditional formatting, header and footer, print settings and hyperlinks are set as their
 * elements are read, and doImport then reads the sheet's comments part if it has one.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaErrors;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Reads a worksheet part: columns, cells with their values, formulas (shared formulas too) and
 * formats, merged cells, hyperlinks, and the sheet's comments part.
 */
public class CVWorksheetImporter2 extends CVSheetImporter {

	/** The cell being read. */
	private int row, col, styleIndex;
	/**
	 * The cell's t attribute: s, str, inlineStr, b, e, or null for a number.
	 */
	private String type;
	private StringBuilder value;
	private StringBuilder formula;
	/**
	 * The si of a shared f element; a cell with si but no formula text takes its formula from the
	 * master that has this si.
	 */
	private String sharedIndex;
	private String sharedRef;
	/** The range of the array formula of the cell being read, or null. */
	private String arrayRef;
	/**
	 * True only between a c start and its end, so inline string text counts only inside a cell.
	 */
	private boolean inCell;
	/**
	 * The zero-based column that the next c without r takes; each row resets it to 0.
	 */
	private int nextCol;

	/** The auto-filter column and the conditional format being read. */
	private int filterColumn;
	private List<String> filterValues, filterCriteria, cfFormulas;
	private boolean filterBlanks, filterAnd;
	private CellRange cfRange;
	private String cfType, cfOperator;
	/**
	 * Index into the book's differential formats, or -1 when the rule has none.
	 */
	private int cfDxf;

	/** The master formulas of shared formulas by index: {row, col, text}. */
	private Map<String, Object[]> sharedFormulas;

	public CVWorksheetImporter2(XMLPartImporter parent, OpenedStorage storage, String partName, DocumentSession session)
			throws PartNotFoundException {
		super(parent, storage, partName, session);
	}

	/** Makes the buffers the cells are read into. */
	public void initBuffers() {
		value = new StringBuilder();
		formula = new StringBuilder();
		sharedFormulas = new HashMap<String, Object[]>();
	}

	/** Takes over the buffers of the importer of the sheet before. */
	public void recycleBuffers(CVWorksheetImporter2 previous) {
		// The previous importer's references are cleared, so only this importer keeps the buffers.
		// The shared formulas start empty because their si values belong to one sheet.
		value = previous.value;
		formula = previous.formula;
		sharedFormulas = new HashMap<String, Object[]>();
		previous.value = null;
		previous.formula = null;
	}

	/**
	 * After this, buffers() makes new ones at the next cell or at doImport.
	 */
	public void disposeBuffers() {
		value = null;
		formula = null;
		sharedFormulas = null;
	}

	@Override
	protected void initTagActions() {
		super.initTagActions();
		actions.put("row", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				String r = a.getValue("r");
				// r is one-based and row is zero-based: r="5" gives row 4. A row without r follows
				// the previous one.
				if (r != null) {
					row = Integer.parseInt(r) - 1;
				} else {
					row++;
				}
				// Cells without r in this row count from column 0.
				nextCol = 0;
				if (XlsxReadUtil.isTrue(a.getValue("hidden"))) {
					sheet.setRowHidden(row, true);
				}
				String ht = a.getValue("ht");
				// ht is applied only when customHeight is set; otherwise it is ignored.
				if (ht != null && XlsxReadUtil.isTrue(a.getValue("customHeight"))) {
					sheet.setRowHeight(row, Double.parseDouble(ht));
				}
			}
		});
		actions.put("c", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				String r = a.getValue("r");
				if (r != null) {
					CellRange range = new CellRange();
					// Parses an A1 reference into zero-based positions: "C7" gives row 6, column
					// 2.
					CellRefParser.parseCellRef(sheet, range, 0, 0, r, false);
					row = range.getFirstRow();
					col = range.getFirstCol();
				} else {
					col = nextCol;
				}
				// The next c without r goes one column to the right.
				nextCol = col + 1;
				type = a.getValue("t");
				String s = a.getValue("s");
				// Format 0 is the default, and storeCell sets a format only for other indexes.
				styleIndex = s == null ? 0 : Integer.parseInt(s);
				buffers();
				// These fields are reused for every cell, so what the previous cell left must be
				// cleared before any child element is read.
				value.setLength(0);
				formula.setLength(0);
				sharedIndex = null;
				sharedRef = null;
				arrayRef = null;
				inCell = true;
			}

			@Override
			public void end(String tag) {
				inCell = false;
				storeCell();
			}
		});
		actions.put("v", new TagAction() {
			@Override
			public void characters(char[] ch, int start, int length) {
				value.append(ch, start, length);
			}
		});
		// Inline string text (is > t) is taken as the value only inside a c; any other t is
		// ignored.
		actions.put("t", new TagAction() {
			@Override
			public void characters(char[] ch, int start, int length) {
				if (inCell) {
					value.append(ch, start, length);
				}
			}
		});
		actions.put("f", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// A shared formula's master carries the text, and the group's other cells carry
				// only si.
				if ("shared".equals(a.getValue("t"))) {
					sharedIndex = a.getValue("si");
					sharedRef = a.getValue("ref");
				}
				// Only an array formula keeps its ref; for any other type arrayRef stays null.
				arrayRef = "array".equals(a.getValue("t")) ? a.getValue("ref") : null;
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				formula.append(ch, start, length);
			}
		});
		actions.put("col", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				String width = a.getValue("width");
				if (width == null) {
					return;
				}
				int min = Integer.parseInt(a.getValue("min")) - 1;
				// min and max are one-based and inclusive, and at most 256 columns are set from
				// min: min="1" with max="16384" sets columns 0 to 255.
				int max = Math.min(Integer.parseInt(a.getValue("max")) - 1, min + 255);
				for (int c = min; c <= max; c++) {
					sheet.setColumnWidth(c, Double.parseDouble(width));
				}
			}
		});
		actions.put("mergeCell", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				CellRange range = new CellRange();
				// A reference that fails to parse is skipped rather than merged.
				if (CellRefParser.parse(sheet, range, 0, 0, a.getValue("ref"), false)) {
					sheet.addMergedRegion(range);
				}
			}
		});
		actions.put("sheetProtection", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				SheetProtection p = sheet.getProtection();
				p.setEnabled(XlsxReadUtil.isTrue(a.getValue("sheet")));
				String password = a.getValue("password");
				if (password != null) {
					// The hash is hexadecimal: "CC1A" becomes 52250.
					p.setPasswordHash(Integer.parseInt(password, 16));
				}
				// Each OPTIONS entry pairs an attribute name with the option constant it sets.
				for (Object[] o : SheetProtection2Xlsx.OPTIONS) {
					String v = a.getValue((String) o[0]);
					if (v != null) {
						boolean on = XlsxReadUtil.isTrue(v);
						// "1" protects: the action is not allowed
						p.setAllowed((Integer) o[1], !on);
					}
				}
			}
		});
		actions.put("autoFilter", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				CellRange range = new CellRange();
				if (CellRefParser.parse(sheet, range, 0, 0, a.getValue("ref"), false)) {
					sheet.setAutoFilter(new AutoFilter(sheet, range));
				}
			}
		});
		actions.put("filterColumn", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				filterColumn = Integer.parseInt(a.getValue("colId"));
				// Each filterColumn starts new lists, so the values and criteria of an earlier
				// column never carry over.
				filterValues = new ArrayList<String>();
				filterCriteria = new ArrayList<String>();
				filterBlanks = false;
				filterAnd = false;
			}

			@Override
			public void end(String tag) {
				AutoFilter f = sheet.getAutoFilter();
				if (f == null) {
					return;
				}
				// Custom criteria take precedence over listed values. At most two criteria are
				// used, joined by and or by or as filterAnd says.
				if (!filterCriteria.isEmpty()) {
					f.setCondition(filterColumn, FilterCondition.criteria(filterCriteria.get(0), filterAnd,
							filterCriteria.size() > 1 ? filterCriteria.get(1) : null));
				} else {
					f.setCondition(filterColumn, FilterCondition.values(filterBlanks,
							filterValues.toArray(new String[filterValues.size()])));
				}
			}
		});
		actions.put("filters", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				filterBlanks = XlsxReadUtil.isTrue(a.getValue("blank"));
			}
		});
		actions.put("filter", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				filterValues.add(a.getValue("val"));
			}
		});
		actions.put("customFilters", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				filterAnd = XlsxReadUtil.isTrue(a.getValue("and"));
			}
		});
		actions.put("customFilter", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				String op = a.getValue("operator");
				String[][] ops = {{"notEqual", "<>"}, {"greaterThanOrEqual", ">="}, {"lessThanOrEqual", "<="},
						{"greaterThan", ">"}, {"lessThan", "<"}};
				// Operators not in the table, such as equal, give no prefix: greaterThan with val
				// 10 gives ">10", and a plain val 10 gives "10".
				String prefix = "";
				for (String[] o : ops) {
					if (o[0].equals(op)) {
						prefix = o[1];
					}
				}
				filterCriteria.add(prefix + a.getValue("val"));
			}
		});
		actions.put("conditionalFormatting", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				cfRange = new CellRange();
				String sqref = a.getValue("sqref");
				// Only the first range of a space-separated sqref is used: "A1:B2 D4" keeps A1:B2.
				// A missing or bad sqref sets cfRange to null, so the rules under it are dropped.
				if (sqref == null || !CellRefParser.parse(sheet, cfRange, 0, 0, sqref.split(" ")[0], false)) {
					cfRange = null;
				}
			}
		});
		actions.put("cfRule", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				cfType = a.getValue("type");
				cfOperator = a.getValue("operator");
				String dxfId = a.getValue("dxfId");
				cfDxf = dxfId == null ? -1 : Integer.parseInt(dxfId);
				cfFormulas = new ArrayList<String>();
			}

			@Override
			public void end(String tag) {
				boolean expression = "expression".equals(cfType);
				// Only expression and cellIs rules that have at least one formula and a parsed
				// range are kept.
				if (cfRange == null || cfFormulas.isEmpty() || !(expression || "cellIs".equals(cfType))) {
					return;
				}
				ConditionalRule rule = new ConditionalRule(cfRange, expression ? ConditionalRule.EXPRESSION
						: ConditionalRule.CELL_VALUE, cfOperator, cfFormulas.get(0), cfFormulas.size() > 1 ? cfFormulas.get(1) : null);
				// Each entry is read as {font color, fill color, bold flag}; a dxfId outside the
				// list leaves the rule's colors and bold unset.
				if (cfDxf >= 0 && cfDxf < sheet.getBook().differentialFormats.size()) {
					int[] d = sheet.getBook().differentialFormats.get(cfDxf);
					rule.fontColor = d[0];
					rule.fillColor = d[1];
					rule.bold = d[2] == 1;
				}
				sheet.getConditionalRules().add(rule);
			}
		});
		actions.put("formula", new TagAction() {
			private final StringBuilder text = new StringBuilder();

			@Override
			public void start(String tag, Attributes a) {
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void end(String tag) {
				// cfFormulas is null until the first cfRule, so a formula read before any rule is
				// not stored.
				if (cfFormulas != null) {
					cfFormulas.add(text.toString());
				}
			}
		});
		for (final String part : new String[] {"oddHeader", "oddFooter"}) {
			// the page header and footer, kept with their codes
			actions.put(part, new TagAction() {
				private final StringBuilder text = new StringBuilder();

				@Override
				public void start(String tag, Attributes a) {
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void end(String tag) {
					// Byte 0 selects the header and 1 the footer.
					sheet.getHeaderFooter((byte) (part.equals("oddHeader") ? 0 : 1), false).setText(text.toString());
				}
			});
		}
		actions.put("pageMargins", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// inches in the file, points in the print info
				com.tf.cvcalc.doc.PrintInfo info = sheet.getPrintInfo();
				info.setLeftMargin(inches(a, "left", info.getLeftMargin()));
				info.setRightMargin(inches(a, "right", info.getRightMargin()));
				info.setTopMargin(inches(a, "top", info.getTopMargin()));
				info.setBottomMargin(inches(a, "bottom", info.getBottomMargin()));
				info.setHeaderMargin(inches(a, "header", info.getHeaderMargin()));
				info.setFooterMargin(inches(a, "footer", info.getFooterMargin()));
			}
		});
		actions.put("pageSetup", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				com.tf.cvcalc.doc.PrintInfo info = sheet.getPrintInfo();
				if (a.getValue("paperSize") != null) info.setPaperSize(Short.parseShort(a.getValue("paperSize")));
				if (a.getValue("scale") != null) info.setScale(Integer.parseInt(a.getValue("scale")));
				if (a.getValue("fitToWidth") != null) info.setFitToWidth(Short.parseShort(a.getValue("fitToWidth")));
				if (a.getValue("fitToHeight") != null) info.setFitToHeight(Short.parseShort(a.getValue("fitToHeight")));
				// Orientation and page order are set every time: when the attribute is absent, the
				// sheet gets portrait and down-then-over.
				info.setLandscape("landscape".equals(a.getValue("orientation")));
				info.setOverThenDown("overThenDown".equals(a.getValue("pageOrder")));
			}
		});
		actions.put("pageSetUpPr", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				sheet.getPrintInfo().setFitToPage(XlsxReadUtil.isTrue(a.getValue("fitToPage")));
			}
		});
		actions.put("hyperlink", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				CellRange range = new CellRange();
				if (!CellRefParser.parse(sheet, range, 0, 0, a.getValue("ref"), false)) {
					return;
				}
				String address = null;
				String id = a.getValue(XlsxConstants.NS_RELATIONSHIPS, "id");
				// The relationship id gives an external address and location a place in the book;
				// either one can be absent.
				if (id != null && getRelationship(id) != null) {
					address = getRelationship(id).target;
				}
				Hyperlink link = new Hyperlink(range, address, a.getValue("location"));
				link.display = a.getValue("display");
				sheet.addHyperlink(link);
			}
		});
	}

	@Override
	protected void beforeStart(String tag, Attributes attributes) {
		if (tag.equals("drawing")) {
			// Records the drawing's relationship id on the sheet.
			sheet.setDrawingRelId(attributes.getValue(XlsxConstants.NS_RELATIONSHIPS, "id"));
		}
	}

	/** A margin of the file (inches) in points, or the one given when the file has none. */
	private static double inches(Attributes a, String name, double points) {
		// For example, left="0.75" gives 54 points.
		return a.getValue(name) == null ? points : Double.parseDouble(a.getValue(name)) * 72;
	}

	private void buffers() {
		if (value == null) {
			initBuffers();
		}
	}

	/**
	 * Takes the value by type: s indexes the shared strings ("3" is the fourth), str and inlineStr
	 * keep the text, b becomes a Boolean, e an error value, and no type a number. Empty text gives
	 * null for every type except str and inlineStr.
	 */
	private void storeCell() {
		Object v = null;
		String text = value.toString();
		if ("s".equals(type)) {
			v = text.isEmpty() ? null : sheet.getBook().sharedStrings.get(Integer.parseInt(text.trim()));
		} else if ("str".equals(type) || "inlineStr".equals(type)) {
			v = text;
		} else if ("b".equals(type)) {
			v = text.isEmpty() ? null : Boolean.valueOf(XlsxReadUtil.isTrue(text.trim()));
		} else if ("e".equals(type)) {
			// An error text that is not in the known list gives no value.
			int e = FormulaErrors.indexOf(text.trim());
			v = e < 0 ? null : new ErrorValue((byte) e);
		} else if (!text.isEmpty()) {
			v = Double.valueOf(text.trim());
		}
		String f = formula.length() > 0 ? formula.toString() : null;
		// The first cell with both si and formula text becomes the master, stored with its
		// position. A later cell with only si gets the master's formula shifted by its offset: a
		// master at B2 applied to B4 is moved 2 rows down. If no master has been read, the cell
		// keeps no formula.
		if (sharedIndex != null) {
			if (f != null) {
				sharedFormulas.put(sharedIndex, new Object[] {row, col, f});
			} else {
				Object[] master = sharedFormulas.get(sharedIndex);
				if (master != null) {
					f = FormulaRefUpdater.shift((String) master[2], row - (Integer) master[0], col - (Integer) master[1]);
				}
			}
		}
		CellRange arrayRange = new CellRange();
		// The master of an array formula sets the whole range. If the formula can't be read, only
		// this cell keeps the saved result.
		if (f != null && arrayRef != null && CellRefParser.parse(sheet, arrayRange, 0, 0, arrayRef, false)) {
			try {
				sheet.setArrayFormula(arrayRange, f, v);
			} catch (FormulaException e) {
				sheet.setCellValue(row, col, v);
			}
		} else if (f == null && sheet.getCell(row, col) != null && sheet.getCell(row, col).isArrayMember()) {
			sheet.setArrayResult(row, col, v);
		} else if (f != null) {
			try {
				sheet.setFormula(row, col, f, v);
			} catch (FormulaException e) {
				// a formula the calculator can't read keeps its saved result
				sheet.setCellValue(row, col, v);
			}
		} else if (v != null) {
			sheet.setCellValue(row, col, v);
		}
		if (styleIndex != 0) {
			sheet.setCellFormatIndex(row, col, styleIndex);
		}
	}

	@Override
	public boolean doImport() {
		// Makes the buffers if no earlier sheet passed its own.
		buffers();
		boolean ok = super.doImport();
		// If the comments part is missing, the sheet is left without comments; createPartImporter
		// can also return null, in which case nothing is read.
		Relationship comments = getRelationshipByType(XlsxConstants.TYPE_COMMENTS);
		if (comments != null) {
			try {
				XMLPartImporter importer = createPartImporter(sheet.getBook(), comments, sheet);
				if (importer != null) {
					importer.doImport();
				}
			} catch (PartNotFoundException e) {
				// the sheet keeps no comments
			}
		}
		return ok;
	}
}
