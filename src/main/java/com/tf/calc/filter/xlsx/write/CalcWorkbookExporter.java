/*
 * Writes a workbook as an .xlsx package, building each XML part as a string. write exports every
 * sheet first through its worksheet exporter, which fails the whole write if any sheet fails. It
 * then gathers the pivot caches those sheets made and builds styles and shared strings from the
 * tables the sheets filled. Only after that does it write all parts and link the workbook part to
 * the package root. Picture parts are shared across sheets through get, and the count methods ask
 * each sheet exporter made so far.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.common.imageutil.TFPicture;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.util.TextUtil;

import com.tf.common.openxml.PackageOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a workbook as a spreadsheet package (.xlsx): the workbook part with its sheets, names and
 * pivot caches, styles (number formats, fonts, cell formats, conditional format dxfs) and shared
 * strings; each sheet's part, with its drawing, comments and pivot table parts, is written by a
 * {@link CalcWorksheetExporter}.
 */
public class CalcWorkbookExporter extends WorkbookExporter implements IChartHandler, IImageHandler {

	/**
	 * The spreadsheet namespace, used by the workbook, shared string and styles parts.
	 */
	private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	/**
	 * Indexed by CellFormat.horizontalAlignment; value 0, "general", is the default that needs no
	 * alignment element.
	 */
	private static final String[] H_ALIGN = {"general", "left", "center", "right", "fill", "justify",
			"centerContinuous", "distributed"};
	/**
	 * Indexed by CellFormat.verticalAlignment; stylesXml treats value 2, "bottom", as the default.
	 */
	private static final String[] V_ALIGN = {"top", "center", "bottom", "justify", "distributed"};

	/** The picture parts, one for each picture of the book. */
	private final Map<TFPicture, ImageExporter> images = new LinkedHashMap<TFPicture, ImageExporter>();

	public CalcWorkbookExporter(Workbook book) {
		super(book);
	}

	/** Writes the package: the workbook part, its sheets (through CalcWorksheetExporter), styles and shared strings. */
	public void write(OutputStream out) throws IOException {
		// Clearing images makes the picture numbering in get restart at 1 for each write.
		reset();
		images.clear();
		PackageOutput pkg = new PackageOutput(out);
		StringBuilder wb = new StringBuilder("<workbook xmlns=\"" + MAIN + "\" xmlns:r=\"" + R + "\">");
		wb.append("<workbookPr").append(book.getOptions().isDate1904() ? " date1904=\"1\"" : "").append("/>");
		wb.append("<bookViews><workbookView activeTab=\"").append(book.getActiveTab()).append("\"/></bookViews><sheets>");
		// A running total of pivot tables including the current sheet's, passed to its exporter.
		// For example, sheets with 2 and 1 tables get 2 and 3.
		int pivots = 0;
		for (int i = 0; i < book.getSheetCount(); i++) {
			Worksheet sheet = book.getSheet(i);
			pivots += sheet.getPivotTables().size();
			CalcWorksheetExporter ws = new CalcWorksheetExporter("xl/worksheets", this, sheet, i, pivots);
			// The sheet is listed before doExport runs, so the count methods include it while it
			// is being exported.
			worksheets.add(ws);
			// Nothing has been written to the package yet at this point; part output happens only
			// in write(pkg) at the end.
			if (!ws.doExport()) {
				throw new IOException("sheet " + sheet.getName() + " not written");
			}
			// addChild returns the relationship id that the sheet element refers to through r:id.
			String id = addChild(ws, "xl/");
			wb.append("<sheet name=\"").append(esc(sheet.getName())).append("\" sheetId=\"").append(i + 1).append('"');
			// Visibility 0x20 is written as hidden and 0x30 as veryHidden; any other value leaves
			// the state attribute out, so the sheet is visible.
			if (sheet.getVisibility() == 0x20) {
				wb.append(" state=\"hidden\"");
			} else if (sheet.getVisibility() == 0x30) {
				wb.append(" state=\"veryHidden\"");
			}
			wb.append(" r:id=\"").append(id).append("\"/>");
		}
		wb.append("</sheets>");
		if (!book.getNames().isEmpty()) {
			wb.append("<definedNames>");
			for (DefinedNameRecord name : book.getNames()) {
				// Names without a formula get no element.
				if (name.formula == null) {
					continue;
				}
				wb.append("<definedName name=\"").append(esc(name.name)).append('"');
				// A non-negative sheet index makes the name local to that sheet.
				if (name.sheetIndex >= 0) {
					wb.append(" localSheetId=\"").append(name.sheetIndex).append('"');
				}
				if (name.isHidden()) {
					wb.append(" hidden=\"1\"");
				}
				wb.append('>').append(esc(name.formula)).append("</definedName>");
			}
			wb.append("</definedNames>");
		}
		// Pivot cache parts are known only after every sheet exporter has filled its children, so
		// this runs after the sheet loop. Each table that has a cache exporter adds one pivotCache
		// entry, and its cache part becomes a child of the workbook part.
		StringBuilder caches = new StringBuilder();
		for (WorksheetExporter ws : worksheets) {
			if (ws.children == null) {
				continue;
			}
			for (IOPCExportable c : ws.children) {
				if (c instanceof PivotTableDefinitionExporter && ((PivotTableDefinitionExporter) c).getCacheExporter() != null) {
					PivotTableDefinitionExporter table = (PivotTableDefinitionExporter) c;
					caches.append("<pivotCache cacheId=\"").append(table.getCacheId()).append("\" r:id=\"")
							.append(addChild(table.getCacheExporter(), "xl/")).append("\"/>");
				}
			}
		}
		if (caches.length() > 0) {
			wb.append("<pivotCaches>").append(caches).append("</pivotCaches>");
		}
		// Setting the content is what makes doExport return true for the workbook part.
		setContent(wb.append("</workbook>").toString());
		// The styles and shared strings are built after the sheets, so they include every format
		// and string the sheets registered.
		addChild(new XmlPart("styles.xml", "styles", stylesXml()), "xl/");
		// The position of each string in the list is its shared string index.
		StringBuilder sst = new StringBuilder("<sst xmlns=\"" + MAIN + "\" uniqueCount=\"" + strings.size() + "\">");
		for (int i = 0; i < strings.size(); i++) {
			// xml:space="preserve" keeps leading and trailing spaces in the text.
			sst.append("<si><t xml:space=\"preserve\">").append(esc(strings.get(i))).append("</t></si>");
		}
		addChild(new XmlPart("sharedStrings.xml", "sharedStrings", sst.append("</sst>").toString()), "xl/");
		// Writes this part and its children first, then adds the root relationship to the workbook
		// part, then finishes the package.
		write(pkg);
		pkg.link(URI.create(getPartName()), URI.create(getRelationType()));
		pkg.finish();
	}

	/** The workbook part's content is made by write, with its sheets. */
	public boolean doExport() {
		return content != null;
	}

	/** A part of the book whose content is made with the workbook part (styles, shared strings). */
	private static final class XmlPart extends PartExporter {

		/**
		 * Serves as both the relationship suffix and the content type name, e.g. "styles" gives
		 * REL + "styles" and CT + "spreadsheetml.styles+xml".
		 */
		private final String type;

		XmlPart(String fileName, String type, String xml) {
			super("xl", fileName);
			this.type = type;
			setContent(xml);
		}

		public boolean doExport() {
			return true;
		}

		public String getRelationType() {
			return REL + type;
		}

		protected String getContentType() {
			return CT + "spreadsheetml." + type + "+xml";
		}
	}

	/**
	 * Makes one part per picture, numbered in the order pictures are first asked for: the first
	 * gets 1, the second 2. Asking again for the same picture returns the same part.
	 */
	public ImageExporter get(TFPicture tfPicture) {
		ImageExporter image = images.get(tfPicture);
		if (image == null) {
			image = new ImageExporter("xl/media", tfPicture, images.size() + 1);
			images.put(tfPicture, image);
		}
		return image;
	}

	public void findImageExporter(List result) {
		for (WorksheetExporter ws : worksheets) {
			((CalcWorksheetExporter) ws).findImageExporter(result);
		}
	}

	public void findChartExporter(List result) {
		for (WorksheetExporter ws : worksheets) {
			((CalcWorksheetExporter) ws).findChartExporter(result);
		}
	}

	/** The count of chart parts of the sheets exported so far. */
	public int getChartCount() {
		// Collects the chart parts from every sheet listed so far and counts them.
		List result = new ArrayList();
		findChartExporter(result);
		return result.size();
	}

	/** The count of legacy drawing parts of the sheets exported so far. */
	public int getVMLCount() {
		List result = new ArrayList();
		for (WorksheetExporter ws : worksheets) {
			((CalcWorksheetExporter) ws).findVMLExporter(result);
		}
		return result.size();
	}

	/** The count of comments parts of the sheets exported so far. */
	public int getCommentCount() {
		List result = new ArrayList();
		for (WorksheetExporter ws : worksheets) {
			((CalcWorksheetExporter) ws).findCommentExporter(result);
		}
		return result.size();
	}

	/**
	 * Escapes the four characters that are special in XML text and in double-quoted attributes.
	 * Control characters below 0x20, other than tab, LF and CR, become the _xHHHH_ form, e.g. char
	 * 1 becomes "_x0001_".
	 */
	static String esc(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default:
					if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
						sb.append(String.format("_x%04X_", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Indexed by border style; side clamps larger values to the last entry.
	 */
	private static final String[] BORDER_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick", "double",
			"hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot"};
	/**
	 * Indexed by fill pattern, with larger values clamped to the last entry.
	 */
	private static final String[] FILL_PATTERNS = {"none", "solid", "mediumGray", "darkGray", "lightGray",
			"darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal",
			"lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625"};

	/**
	 * Deduplicates by exact string equality with a linear search. Two formats with identical XML
	 * share one id.
	 */
	private static int indexOrAdd(List<String> list, String item) {
		int i = list.indexOf(item);
		if (i < 0) {
			list.add(item);
			i = list.size() - 1;
		}
		return i;
	}

	/** A color element of a palette index (64 and 65 are the automatic colors). */
	private static String color(String element, int index) {
		return index >= 64 ? "<" + element + " auto=\"1\"/>" : "<" + element + " indexed=\"" + index + "\"/>";
	}

	private static String side(String element, int style, int color) {
		// A style of zero or less gives an empty side, so a format with no borders builds exactly
		// border 0's string and gets id 0.
		if (style <= 0) {
			return "<" + element + "/>";
		}
		return "<" + element + " style=\"" + BORDER_STYLES[Math.min(style, BORDER_STYLES.length - 1)] + "\">"
				+ color("color", color) + "</" + element + ">";
	}

	private String stylesXml() {
		StringBuilder x = new StringBuilder("<styleSheet xmlns=\"" + MAIN + "\">");
		// The list can hold nulls; only non-null entries are counted and written. Each id is
		// FIRST_CUSTOM_ID plus the entry's position, so ids stay tied to positions across gaps.
		List<CellNumberFormat> custom = book.numberFormats.getCustomFormats();
		int count = 0;
		for (CellNumberFormat f : custom) {
			if (f != null) count++;
		}
		if (count > 0) {
			x.append("<numFmts count=\"").append(count).append("\">");
			for (int i = 0; i < custom.size(); i++) {
				if (custom.get(i) != null) {
					x.append("<numFmt numFmtId=\"").append(FormatTable.FIRST_CUSTOM_ID + i).append("\" formatCode=\"")
							.append(esc(custom.get(i).formatCode)).append("\"/>");
				}
			}
			x.append("</numFmts>");
		}
		// Fonts go out in table order, so a format's fontIndex is its fontId.
		x.append("<fonts count=\"").append(book.fontTable.size()).append("\">");
		for (int i = 0; i < book.fontTable.size(); i++) {
			CellFont f = book.fontTable.get(i);
			x.append("<font>").append(f.bold ? "<b/>" : "").append(f.italic ? "<i/>" : "")
					.append(f.strikeout ? "<strike/>" : "").append(f.underline ? "<u/>" : "")
					.append("<sz val=\"").append(TextUtil.toGeneralText(f.size)).append("\"/>");
			// Color index 64, the automatic color, writes no color element.
			if (f.colorIndex != 64) {
				x.append("<color indexed=\"").append(f.colorIndex).append("\"/>");
			}
			x.append("<name val=\"").append(esc(f.name)).append("\"/></font>");
		}
		x.append("</fonts>");
		// fills 0 and 1 are the two the format reserves; then one per fill the cell formats use
		List<String> fills = new ArrayList<String>();
		fills.add("<fill><patternFill patternType=\"none\"/></fill>");
		fills.add("<fill><patternFill patternType=\"gray125\"/></fill>");
		List<String> borders = new ArrayList<String>();
		borders.add("<border><left/><right/><top/><bottom/><diagonal/></border>");
		// Formats without a fill pattern keep id 0, the empty fill.
		int[] fillIds = new int[book.cellFormats.size()];
		int[] borderIds = new int[book.cellFormats.size()];
		for (int i = 0; i < book.cellFormats.size(); i++) {
			CellFormat f = book.cellFormats.get(i);
			if (f.fillPattern != 0) {
				String fill = "<fill><patternFill patternType=\"" + FILL_PATTERNS[Math.min(f.fillPattern, FILL_PATTERNS.length - 1)]
						+ "\">" + color("fgColor", f.foregroundColor) + color("bgColor", f.backgroundColor) + "</patternFill></fill>";
				fillIds[i] = indexOrAdd(fills, fill);
			}
			String border = "<border>" + side("left", f.leftBorderStyle, f.leftBorderColor)
					+ side("right", f.rightBorderStyle, f.rightBorderColor) + side("top", f.topBorderStyle, f.topBorderColor)
					+ side("bottom", f.bottomBorderStyle, f.bottomBorderColor)
					+ side("diagonal", f.diagonalBorderStyle, f.diagonalBorderColor) + "</border>";
			borderIds[i] = indexOrAdd(borders, border);
		}
		x.append("<fills count=\"").append(fills.size()).append("\">");
		for (String f : fills) {
			x.append(f);
		}
		x.append("</fills><borders count=\"").append(borders.size()).append("\">");
		for (String b : borders) {
			x.append(b);
		}
		x.append("</borders><cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
		// The xfs go out in cellFormats order, so a cell's format index is its xf index.
		x.append("<cellXfs count=\"").append(book.cellFormats.size()).append("\">");
		for (int i = 0; i < book.cellFormats.size(); i++) {
			CellFormat f = book.cellFormats.get(i);
			x.append("<xf numFmtId=\"").append(f.formatIndex).append("\" fontId=\"").append(f.fontIndex)
					.append("\" fillId=\"").append(fillIds[i]).append("\" borderId=\"").append(borderIds[i])
					.append("\" xfId=\"0\"");
			// The apply flags are set only where a part differs from entry 0 or the default.
			if (fillIds[i] != 0) x.append(" applyFill=\"1\"");
			if (borderIds[i] != 0) x.append(" applyBorder=\"1\"");
			if (f.formatIndex != 0) x.append(" applyNumberFormat=\"1\"");
			if (f.fontIndex != 0) x.append(" applyFont=\"1\"");
			// The alignment element is written only when something differs from general, bottom,
			// no wrap and no indent.
			if (f.horizontalAlignment != 0 || f.verticalAlignment != 2 || f.wrapText || f.indent != 0) {
				x.append(" applyAlignment=\"1\"><alignment horizontal=\"").append(H_ALIGN[f.horizontalAlignment])
						.append("\" vertical=\"").append(V_ALIGN[f.verticalAlignment]).append('"')
						.append(f.wrapText ? " wrapText=\"1\"" : "").append(f.indent != 0 ? " indent=\"" + f.indent + '"' : "")
						.append("/></xf>");
			} else {
				x.append("/>");
			}
		}
		x.append("</cellXfs><cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
		// One dxf is written per conditional rule, in list order. A negative color means none;
		// other colors go out as FF plus six hex digits, e.g. 0xFF0000 becomes "FFFF0000".
		if (!dxfs.isEmpty()) {
			x.append("<dxfs count=\"").append(dxfs.size()).append("\">");
			for (ConditionalRule r : dxfs) {
				x.append("<dxf>");
				if (r.bold || r.fontColor >= 0) {
					x.append("<font>").append(r.bold ? "<b/>" : "");
					if (r.fontColor >= 0) {
						x.append("<color rgb=\"FF").append(String.format("%06X", r.fontColor)).append("\"/>");
					}
					x.append("</font>");
				}
				if (r.fillColor >= 0) {
					x.append("<fill><patternFill><bgColor rgb=\"FF").append(String.format("%06X", r.fillColor))
							.append("\"/></patternFill></fill>");
				}
				x.append("</dxf>");
			}
			x.append("</dxfs>");
		}
		return x.append("</styleSheet>").toString();
	}
}
