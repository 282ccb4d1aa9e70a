/*
 * Builds a worksheet part's XML in memory and passes it to setContent. doExport calls the element
 * writers in the order the worksheet schema fixes. The writers shown here cover the dimension, the
 * sheet view and selection, columns, cell data and conditional formats; the others are empty hooks
 * a subclass fills. Shared-string indexes and each conditional rule's dxfId come from the parent
 * WorkbookExporter, whose reset fills the dxfs list with every sheet's rules.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.util.BaseXmlUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a worksheet part: the elements in the order the format sets, the sheet's cells with
 * their values, styles and formulas, its columns and conditional formats; each other element is
 * written by a hook a spreadsheet's exporter supplies.
 */
public abstract class WorksheetExporter extends PartExporter {

	private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	protected final Worksheet sheet;
	protected final WorkbookExporter parent;
	/** The index of the sheet in the book. */
	protected final int index;

	public WorksheetExporter(String path, Worksheet sheet, WorkbookExporter parent, int index) {
		// Parts are numbered from one, so index 0 gives sheet1.xml.
		super(path, "sheet" + (index + 1) + ".xml");
		this.sheet = sheet;
		this.parent = parent;
		this.index = index;
	}

	public String getRelationType() {
		return REL + "worksheet";
	}

	protected String getContentType() {
		return CT + "spreadsheetml.worksheet+xml";
	}

	/** The count of drawing parts written for the book so far. */
	public int getDrawingCount() {
		return parent.getDrawingCount();
	}

	public boolean doExport() {
		// The whole part is built in a StringWriter, so nothing reaches the package when writing
		// fails: an IOException returns false before setContent is called.
		StringWriter text = new StringWriter();
		BufferedWriter bw = new BufferedWriter(text);
		try {
			// The calls below follow the child order the worksheet schema requires; moving one
			// would put an element out of sequence.
			bw.write("<worksheet xmlns=\"" + MAIN + "\" xmlns:r=\"" + R + "\">");
			writeSheetPr(bw);
			CellRange used = sheet.getUsedRange();
			// A sheet with no used range gets no dimension element.
			if (used != null) {
				bw.write("<dimension ref=\"" + XlsxWriteUtil.getRangeString(used) + "\"/>");
			}
			bw.write("<sheetViews><sheetView");
			writeSheetViewAttrs(bw);
			bw.write(">");
			writePane(bw);
			// With split or frozen panes, the selection is the pane's top-left cell and goes to
			// writeSelectionForOnotherPane. Otherwise it is the view's top-left cell, passed to
			// writeSelection with pane value 3.
			boolean panes = sheet.isSplit() || sheet.isFrozen();
			CellRange sel = panes ? new CellRange(sheet.getPaneTopRow(), sheet.getPaneLeftColumn(), sheet.getPaneTopRow(),
					sheet.getPaneLeftColumn()) : new CellRange(sheet.getTopRow(), sheet.getLeftColumn(), sheet.getTopRow(),
					sheet.getLeftColumn());
			if (panes) {
				writeSelectionForOnotherPane(bw, sel);
			} else {
				writeSelection(bw, sel, 3);
			}
			bw.write("</sheetView></sheetViews>");
			writeCols(bw);
			writeSheetData(bw);
			writeSheetProtection(bw);
			writeAutoFilter(bw);
			writeMergeCells(bw);
			writeConditionalFormatting(bw);
			writeHyperlinks(bw);
			writePrintOptions(bw);
			writePageMargins(bw);
			writePageSetup(bw);
			writeHeaderFooter(bw);
			writeRowBreaks(bw);
			writeColBreaks(bw);
			writeDrawing(bw);
			writeLegacyDrawing(bw);
			bw.write("</worksheet>");
			bw.flush();
		} catch (IOException e) {
			return false;
		}
		setContent(text.toString());
		return true;
	}

	/** The attributes of the sheet view (the view of the book's first window). */
	protected void writeSheetViewAttrs(BufferedWriter bw) {
		try {
			if (sheet.isTabSelected()) {
				bw.write(" tabSelected=\"1\"");
			}
			if (sheet.isRightToLeft()) {
				bw.write(" rightToLeft=\"1\"");
			}
			// Every sheet view refers to window 0 of the book.
			bw.write(" workbookViewId=\"0\"");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A selection of the view: the active cell and the selected cells, in the pane. */
	protected void writeSelection(BufferedWriter bw, CellRange sel, int pane) {
		try {
			bw.write("<selection");
			writeSelectionPaneAttr(bw, pane);
			// The active cell is the range's first cell, and sqref is a single cell such as B3 or
			// a range such as B3:C4.
			bw.write(" activeCell=\"" + CellRefParser.toString(sel.getFirstRow(), sel.getFirstCol()) + "\"");
			bw.write(" sqref=\"" + XlsxWriteUtil.getRangeString(sel) + "\"/>");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The pane attribute of a selection (none: the top left pane). */
	protected void writeSelectionPaneAttr(BufferedWriter bw, int pane) throws IOException {
	}

	/** The selections of the panes of a split view. */
	protected void writeSelectionForOnotherPane(BufferedWriter bw, CellRange sel) {
	}

	protected void writeSheetPr(BufferedWriter bw) {
	}

	protected void writePane(BufferedWriter bw) {
	}

	/** The widths of the columns that have their own. */
	protected void writeCols(BufferedWriter bw) throws IOException {
		Map<Integer, Double> widths = sheet.getColumnWidths();
		if (widths.isEmpty()) {
			return;
		}
		bw.write("<cols>");
		// The TreeMap sorts by column index, so the col elements come out in ascending order. Each
		// entry spans one column: key 0 with width 8.43 becomes min=1 max=1 width=8.43.
		for (Map.Entry<Integer, Double> e : new TreeMap<Integer, Double>(widths).entrySet()) {
			bw.write("<col min=\"" + (e.getKey() + 1) + "\" max=\"" + (e.getKey() + 1) + "\" width=\"" + e.getValue()
					+ "\" customWidth=\"1\"/>");
		}
		bw.write("</cols>");
	}

	/** The rows with their cells: style, type and value, and the formula of a formula cell. */
	protected void writeSheetData(BufferedWriter bw) throws IOException {
		// The cell data is collected in a StringBuilder and written in one call. row holds the
		// index of the open row element, or -1 before the first.
		StringBuilder x = new StringBuilder("<sheetData>");
		int row = -1;
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			// Formula and array-member cells use the sheet's computed value; other cells use their
			// stored value.
			Object v = c.isFormula() || c.isArrayMember() ? sheet.getCellValue(c.getRow(), c.getCol()) : c.getValue();
			// A cell with no value, no formula and format index 0 is left out, and a row whose
			// cells are all left out gets no row element.
			if (v == null && !c.isFormula() && c.getFormatIndex() == 0) {
				continue;
			}
			// The cells of one row must come together from the iterator. A change of row closes
			// the open row and opens the next one, with r counted from one.
			if (c.getRow() != row) {
				if (row >= 0) {
					x.append("</row>");
				}
				row = c.getRow();
				x.append("<row r=\"").append(row + 1).append('"').append(sheet.isRowHidden(row) ? " hidden=\"1\"" : "");
				// Only a row with a height of its own gets ht and customHeight.
				Double height = sheet.getRowHeights().get(row);
				if (height != null) {
					x.append(" ht=\"").append(height).append("\" customHeight=\"1\"");
				}
				x.append('>');
			}
			x.append("<c r=\"").append(CellRefParser.toString(c.getRow(), c.getCol())).append('"');
			if (c.getFormatIndex() != 0) {
				x.append(" s=\"").append(c.getFormatIndex()).append('"');
			}
			String type = null;
			String text = null;
			if (v instanceof String) {
				// A formula's text result is written inline with t=str. A plain text cell instead
				// writes its index in the parent's shared strings with t=s.
				if (c.isFormula() || c.isArrayMember()) {
					type = "str";
					text = BaseXmlUtils.escape((String) v);
				} else {
					type = "s";
					text = String.valueOf(parent.getSharedStrings().indexOf((String) v));
				}
			} else if (v instanceof Boolean) {
				type = "b";
				text = ((Boolean) v).booleanValue() ? "1" : "0";
			} else if (v instanceof ErrorValue) {
				type = "e";
				text = BaseXmlUtils.escape(v.toString());
			} else if (v instanceof Number) {
				// Numbers carry no t attribute. A trailing .0 is cut, so 5.0 is written as 5 and
				// 2.5 stays 2.5, while 1.0E10 keeps its form.
				text = Double.toString(((Number) v).doubleValue());
				if (text.endsWith(".0")) {
					text = text.substring(0, text.length() - 2);
				}
			}
			if (type != null) {
				x.append(" t=\"").append(type).append('"');
			}
			x.append('>');
			// The f element must come before v inside the c element.
			if (c.isFormula()) {
				writeF(x, c);
			}
			if (text != null) {
				x.append("<v>").append(text).append("</v>");
			}
			x.append("</c>");
		}
		// This closes the last row; when no cell was written, no row was opened.
		if (row >= 0) {
			x.append("</row>");
		}
		bw.write(x.append("</sheetData>").toString());
	}

	/** The formula of a formula cell (an f element). */
	protected void writeF(StringBuilder sb, Cell fmlCell) {
		sb.append("<f>").append(BaseXmlUtils.escape(fmlCell.getFormula())).append("</f>");
	}

	/** The conditional formats, each rule with its format (a dxf of the styles part). */
	protected void writeConditionalFormatting(BufferedWriter bw) throws IOException {
		ConditionalRuleList rules = sheet.getConditionalRules();
		// Each rule gets its own conditionalFormatting element. Its priority is its position in
		// the sheet's list plus one, so the first rule has priority 1.
		for (int i = 0; i < rules.size(); i++) {
			ConditionalRule r = rules.get(i);
			StringBuilder x = new StringBuilder();
			// dxfId is the rule's position in the parent's dxfs list, and a rule not in that list
			// gets -1. Any type other than EXPRESSION is written as cellIs.
			x.append("<conditionalFormatting sqref=\"").append(XlsxWriteUtil.getRangeString(r.range)).append("\"><cfRule type=\"")
					.append(r.type == ConditionalRule.EXPRESSION ? "expression" : "cellIs").append("\" dxfId=\"")
					.append(parent.getDxfId(r)).append("\" priority=\"").append(i + 1).append('"');
			// Only cell-value rules carry an operator.
			if (r.type == ConditionalRule.CELL_VALUE) {
				x.append(" operator=\"").append(r.operator).append('"');
			}
			x.append("><formula>").append(BaseXmlUtils.escape(r.formula1)).append("</formula>");
			if (r.formula2 != null) {
				x.append("<formula>").append(BaseXmlUtils.escape(r.formula2)).append("</formula>");
			}
			bw.write(x.append("</cfRule></conditionalFormatting>").toString());
		}
	}

	protected void writeSheetProtection(BufferedWriter bw) {
	}

	protected void writeAutoFilter(BufferedWriter bw) {
	}

	protected void writeMergeCells(BufferedWriter bw) {
	}

	protected void writeHyperlinks(BufferedWriter bw) {
	}

	protected void writePrintOptions(BufferedWriter bw) {
	}

	protected void writePageMargins(BufferedWriter bw) {
	}

	protected void writePageSetup(BufferedWriter bw) {
	}

	protected void writeHeaderFooter(BufferedWriter bw) {
	}

	protected void writeRowBreaks(BufferedWriter bw) {
	}

	protected void writeColBreaks(BufferedWriter bw) {
	}

	protected void writeDrawing(BufferedWriter bw) {
	}

	protected void writeLegacyDrawing(BufferedWriter bw) {
	}
}
