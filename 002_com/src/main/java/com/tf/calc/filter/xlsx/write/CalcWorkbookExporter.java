package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.filter.xlsx.reader.SheetProtection2Xlsx;
import com.tf.cvchart.doc.Trendline;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a workbook as a spreadsheet package (.xlsx): the workbook part with its sheets and
 * names, styles (number formats, fonts, cell formats, conditional format dxfs), shared strings,
 * and each sheet's cells, formulas with their results, auto-filter, merged cells, conditional
 * formats, hyperlinks and comments, with a drawing part for its charts and cell-anchored shapes.
 */
public class CalcWorkbookExporter {

	private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	private static final String PR = "http://schemas.openxmlformats.org/package/2006/relationships";
	private static final String CT = "application/vnd.openxmlformats-officedocument.spreadsheetml.";
	private static final String[] H_ALIGN = {"general", "left", "center", "right", "fill", "justify",
			"centerContinuous", "distributed"};
	private static final String[] V_ALIGN = {"bottom", "center", "top", "justify", "distributed"};

	private static final String XDR = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
	private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
	private static final String C = "http://schemas.openxmlformats.org/drawingml/2006/chart";

	private final Workbook book;
	private int chartCount;
	private int imageCount;
	/** The extensions of the pictures written, for their content types. */
	private final java.util.Set<String> mediaTypes = new java.util.TreeSet<String>();
	/** The conditional formats, whose formats go to the styles part's dxfs in this order. */
	private final List<ConditionalRule> dxfs = new ArrayList<ConditionalRule>();

	public CalcWorkbookExporter(Workbook book) {
		this.book = book;
	}

	public void write(OutputStream out) throws IOException {
		dxfs.clear();
		mediaTypes.clear();
		imageCount = 0;
		chartCount = 0;
		for (int i = 0; i < book.getSheetCount(); i++) {
			ConditionalRuleList rules = book.getSheet(i).getConditionalRules();
			for (int k = 0; k < rules.size(); k++) {
				dxfs.add(rules.get(k));
			}
		}
		ZipOutputStream zip = new ZipOutputStream(out);
		SharedStringTable strings = new SharedStringTable();
		int sheets = book.getSheetCount();
		StringBuilder types = new StringBuilder("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
				+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
				+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
				+ "<Override PartName=\"/xl/workbook.xml\" ContentType=\"" + CT + "sheet.main+xml\"/>"
				+ "<Override PartName=\"/xl/styles.xml\" ContentType=\"" + CT + "styles+xml\"/>"
				+ "<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"" + CT + "sharedStrings+xml\"/>");
		StringBuilder wbRels = new StringBuilder("<Relationships xmlns=\"" + PR + "\">");
		StringBuilder wb = new StringBuilder("<workbook xmlns=\"" + MAIN + "\" xmlns:r=\"" + R + "\">");
		wb.append("<workbookPr").append(book.getOptions().isDate1904() ? " date1904=\"1\"" : "").append("/>");
		wb.append("<bookViews><workbookView activeTab=\"").append(book.getActiveTab()).append("\"/></bookViews><sheets>");
		for (int i = 0; i < sheets; i++) {
			Worksheet sheet = book.getSheet(i);
			int n = i + 1;
			wb.append("<sheet name=\"").append(esc(sheet.getName())).append("\" sheetId=\"").append(n).append('"');
			if (sheet.getVisibility() == 0x20) {
				wb.append(" state=\"hidden\"");
			} else if (sheet.getVisibility() == 0x30) {
				wb.append(" state=\"veryHidden\"");
			}
			wb.append(" r:id=\"rId").append(n).append("\"/>");
			wbRels.append(rel("rId" + n, "worksheet", "worksheets/sheet" + n + ".xml", false));
			types.append("<Override PartName=\"/xl/worksheets/sheet").append(n).append(".xml\" ContentType=\"")
					.append(CT).append("worksheet+xml\"/>");
			boolean comments = !sheet.getComments().isEmpty();
			if (comments) {
				types.append("<Override PartName=\"/xl/comments").append(n).append(".xml\" ContentType=\"").append(CT)
						.append("comments+xml\"/>");
			}
			boolean drawing = !sheet.getCharts().isEmpty() || sheet.getShapeContainer().getShapeCount() > 0;
			put(zip, "xl/worksheets/sheet" + n + ".xml", sheetXml(sheet, strings, drawing));
			StringBuilder sheetRels = new StringBuilder("<Relationships xmlns=\"" + PR + "\">");
			if (drawing) {
				sheetRels.append(rel("rIdD", "drawing", "../drawings/drawing" + n + ".xml", false));
				types.append("<Override PartName=\"/xl/drawings/drawing").append(n)
						.append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawing+xml\"/>");
				StringBuilder drawingRels = new StringBuilder("<Relationships xmlns=\"" + PR + "\">");
				StringBuilder dr = new StringBuilder("<xdr:wsDr xmlns:xdr=\"" + XDR + "\" xmlns:a=\"" + A
						+ "\" xmlns:r=\"" + R + "\" xmlns:c=\"" + C + "\">");
				List<ChartDoc> charts = sheet.getCharts();
				for (int k = 0; k < charts.size(); k++) {
					chartCount++;
					ChartDoc chart = charts.get(k);
					drawingRels.append(rel("rIdC" + k, "chart", "../charts/chart" + chartCount + ".xml", false));
					types.append("<Override PartName=\"/xl/charts/chart").append(chartCount)
							.append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawingml.chart+xml\"/>");
					CellRange a = chart.getAnchor();
					dr.append("<xdr:twoCellAnchor><xdr:from><xdr:col>").append(a.getFirstCol())
							.append("</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>").append(a.getFirstRow())
							.append("</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from><xdr:to><xdr:col>").append(a.getLastCol())
							.append("</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>").append(a.getLastRow())
							.append("</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to><xdr:graphicFrame macro=\"\">"
									+ "<xdr:nvGraphicFramePr><xdr:cNvPr id=\"").append(k + 2).append("\" name=\"Chart ")
							.append(k + 1).append("\"/><xdr:cNvGraphicFramePr/></xdr:nvGraphicFramePr>"
									+ "<xdr:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/></xdr:xfrm>"
									+ "<a:graphic><a:graphicData uri=\"" + C + "\"><c:chart r:id=\"rIdC").append(k)
							.append("\"/></a:graphicData></a:graphic></xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor>");
					put(zip, "xl/charts/chart" + chartCount + ".xml", chartXml(chart));
				}
				for (int k = 0; k < sheet.getShapeContainer().getShapeCount(); k++) {
					IShape shape = sheet.getShapeContainer().getShape(k);
					if (!(shape.getBounds() instanceof CellAnchor)) {
						continue;
					}
					CellRange a = ((CellAnchor) shape.getBounds()).cells;
					int type = shape.getShapeType();
					Object blip = shape.get(IShape.BLIP_FORMAT);
					TFPicture picture = blip instanceof BlipFormat
							? book.imagePool.get(((BlipFormat) blip).getPictureId()) : null;
					if (picture != null) {
						imageCount++;
						String ext = picture.getExtension();
						mediaTypes.add(ext);
						put(zip, "xl/media/image" + imageCount + "." + ext, picture.getData().toByteArray());
						drawingRels.append(rel("rIdP" + k, "image", "../media/image" + imageCount + "." + ext, false));
						dr.append("<xdr:twoCellAnchor editAs=\"oneCell\"><xdr:from><xdr:col>").append(a.getFirstCol())
								.append("</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>").append(a.getFirstRow())
								.append("</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from><xdr:to><xdr:col>").append(a.getLastCol())
								.append("</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>").append(a.getLastRow())
								.append("</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to><xdr:pic><xdr:nvPicPr><xdr:cNvPr id=\"")
								.append(100 + k).append("\" name=\"Picture ").append(k + 1)
								.append("\"/><xdr:cNvPicPr/></xdr:nvPicPr><xdr:blipFill><a:blip r:embed=\"rIdP").append(k)
								.append("\"/><a:stretch><a:fillRect/></a:stretch></xdr:blipFill><xdr:spPr>"
										+ "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></xdr:spPr></xdr:pic>"
										+ "<xdr:clientData/></xdr:twoCellAnchor>");
						continue;
					}
					String prst = type == 3 ? "ellipse" : type == 2 ? "roundRect" : type == 20 ? "line" : "rect";
					dr.append("<xdr:twoCellAnchor><xdr:from><xdr:col>").append(a.getFirstCol())
							.append("</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>").append(a.getFirstRow())
							.append("</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from><xdr:to><xdr:col>").append(a.getLastCol())
							.append("</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>").append(a.getLastRow())
							.append("</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to><xdr:sp macro=\"\" textlink=\"\"><xdr:nvSpPr>"
									+ "<xdr:cNvPr id=\"").append(100 + k).append("\" name=\"Shape ").append(k + 1)
							.append("\"/><xdr:cNvSpPr/></xdr:nvSpPr><xdr:spPr><a:prstGeom prst=\"").append(prst)
							.append("\"><a:avLst/></a:prstGeom></xdr:spPr></xdr:sp><xdr:clientData/></xdr:twoCellAnchor>");
				}
				put(zip, "xl/drawings/drawing" + n + ".xml", dr.append("</xdr:wsDr>").toString());
				put(zip, "xl/drawings/_rels/drawing" + n + ".xml.rels", drawingRels.append("</Relationships>").toString());
			}
			List<Hyperlink> links = sheet.getHyperlinks();
			for (int k = 0; k < links.size(); k++) {
				if (links.get(k).address != null) {
					sheetRels.append(rel("rIdL" + k, "hyperlink", links.get(k).address, true));
				}
			}
			if (comments) {
				sheetRels.append(rel("rIdC", "comments", "../comments" + n + ".xml", false));
				put(zip, "xl/comments" + n + ".xml", commentsXml(sheet));
			}
			put(zip, "xl/worksheets/_rels/sheet" + n + ".xml.rels", sheetRels.append("</Relationships>").toString());
		}
		wb.append("</sheets>");
		if (!book.getNames().isEmpty()) {
			wb.append("<definedNames>");
			for (DefinedNameRecord name : book.getNames()) {
				if (name.formula == null) {
					continue;
				}
				wb.append("<definedName name=\"").append(esc(name.name)).append('"');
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
		wb.append("</workbook>");
		wbRels.append(rel("rIdS", "styles", "styles.xml", false));
		wbRels.append(rel("rIdT", "sharedStrings", "sharedStrings.xml", false));
		put(zip, "xl/workbook.xml", wb.toString());
		put(zip, "xl/_rels/workbook.xml.rels", wbRels.append("</Relationships>").toString());
		put(zip, "xl/styles.xml", stylesXml());
		StringBuilder sst = new StringBuilder("<sst xmlns=\"" + MAIN + "\" uniqueCount=\"" + strings.size() + "\">");
		for (int i = 0; i < strings.size(); i++) {
			sst.append("<si><t xml:space=\"preserve\">").append(esc(strings.get(i))).append("</t></si>");
		}
		put(zip, "xl/sharedStrings.xml", sst.append("</sst>").toString());
		put(zip, "_rels/.rels", "<Relationships xmlns=\"" + PR + "\">" + rel("rId1", "officeDocument", "xl/workbook.xml", false)
				+ "</Relationships>");
		for (String ext : mediaTypes) {
			types.append("<Default Extension=\"").append(ext).append("\" ContentType=\"image/")
					.append(ext.equals("jpg") ? "jpeg" : ext).append("\"/>");
		}
		put(zip, "[Content_Types].xml", types.append("</Types>").toString());
		zip.finish();
	}

	private static String rel(String id, String type, String target, boolean external) {
		return "<Relationship Id=\"" + id + "\" Type=\"" + R + "/" + type + "\" Target=\"" + esc(target) + "\""
				+ (external ? " TargetMode=\"External\"" : "") + "/>";
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	private static void put(ZipOutputStream zip, String name, String xml) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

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

	private String sheetXml(Worksheet sheet, SharedStringTable strings, boolean drawing) {
		StringBuilder x = new StringBuilder("<worksheet xmlns=\"" + MAIN + "\" xmlns:r=\"" + R + "\">");
		x.append("<sheetViews><sheetView workbookViewId=\"0\"").append(sheet.isRightToLeft() ? " rightToLeft=\"1\"" : "")
				.append(sheet.isShowGridLines() ? "" : " showGridLines=\"0\"").append("/></sheetViews>");
		Map<Integer, Double> widths = sheet.getColumnWidths();
		if (!widths.isEmpty()) {
			x.append("<cols>");
			for (Map.Entry<Integer, Double> e : new java.util.TreeMap<Integer, Double>(widths).entrySet()) {
				x.append("<col min=\"").append(e.getKey() + 1).append("\" max=\"").append(e.getKey() + 1)
						.append("\" width=\"").append(e.getValue()).append("\" customWidth=\"1\"/>");
			}
			x.append("</cols>");
		}
		x.append("<sheetData>");
		int row = -1;
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			Object v = c.isFormula() || c.isArrayMember() ? sheet.getCellValue(c.getRow(), c.getCol()) : c.getValue();
			if (v == null && !c.isFormula() && c.getFormatIndex() == 0) {
				continue;
			}
			if (c.getRow() != row) {
				if (row >= 0) {
					x.append("</row>");
				}
				row = c.getRow();
				x.append("<row r=\"").append(row + 1).append('"').append(sheet.isRowHidden(row) ? " hidden=\"1\"" : "");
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
				if (c.isFormula()) {
					type = "str";
					text = esc((String) v);
				} else {
					type = "s";
					text = String.valueOf(strings.indexOf((String) v));
				}
			} else if (v instanceof Boolean) {
				type = "b";
				text = ((Boolean) v).booleanValue() ? "1" : "0";
			} else if (v instanceof ErrorValue) {
				type = "e";
				text = esc(v.toString());
			} else if (v instanceof Number) {
				text = Double.toString(((Number) v).doubleValue());
				if (text.endsWith(".0")) {
					text = text.substring(0, text.length() - 2);
				}
			}
			if (type != null) {
				x.append(" t=\"").append(type).append('"');
			}
			x.append('>');
			if (c.isFormula() && c.getArrayRange() != null) {
				x.append("<f t=\"array\" ref=\"").append(ref(c.getArrayRange())).append("\">").append(esc(c.getFormula()))
						.append("</f>");
			} else if (c.isFormula()) {
				x.append("<f>").append(esc(c.getFormula())).append("</f>");
			}
			if (text != null) {
				x.append("<v>").append(text).append("</v>");
			}
			x.append("</c>");
		}
		if (row >= 0) {
			x.append("</row>");
		}
		x.append("</sheetData>");
		SheetProtection protection = sheet.getProtection();
		if (protection.isEnabled()) {
			x.append("<sheetProtection sheet=\"1\"");
			if (protection.hasPassword()) {
				x.append(" password=\"").append(Integer.toHexString(Integer.parseInt(protection.password)).toUpperCase())
						.append('"');
			}
			for (Object[] o : SheetProtection2Xlsx.OPTIONS) {
				x.append(' ').append(o[0]).append("=\"").append(protection.isAllowed((Integer) o[1]) ? 0 : 1).append('"');
			}
			x.append("/>");
		}
		AutoFilter filter = sheet.getAutoFilter();
		if (filter != null) {
			x.append("<autoFilter ref=\"").append(ref(filter.getRange())).append("\">");
			for (Map.Entry<Integer, FilterCondition> e : filter.getConditions().entrySet()) {
				FilterCondition fc = e.getValue();
				x.append("<filterColumn colId=\"").append(e.getKey()).append("\">");
				if (fc.getValues() != null) {
					x.append("<filters").append(fc.isBlanks() ? " blank=\"1\"" : "").append('>');
					for (String v : fc.getValues()) {
						x.append("<filter val=\"").append(esc(v)).append("\"/>");
					}
					x.append("</filters>");
				} else {
					x.append("<customFilters").append(fc.isAnd() ? " and=\"1\"" : "").append('>');
					customFilter(x, fc.getCriterion1());
					if (fc.getCriterion2() != null) {
						customFilter(x, fc.getCriterion2());
					}
					x.append("</customFilters>");
				}
				x.append("</filterColumn>");
			}
			x.append("</autoFilter>");
		}
		List<CellRange> merged = sheet.getMergedRegions();
		if (!merged.isEmpty()) {
			x.append("<mergeCells count=\"").append(merged.size()).append("\">");
			for (CellRange r : merged) {
				x.append("<mergeCell ref=\"").append(ref(r)).append("\"/>");
			}
			x.append("</mergeCells>");
		}
		ConditionalRuleList rules = sheet.getConditionalRules();
		for (int i = 0; i < rules.size(); i++) {
			ConditionalRule r = rules.get(i);
			x.append("<conditionalFormatting sqref=\"").append(ref(r.range)).append("\"><cfRule type=\"")
					.append(r.type == ConditionalRule.EXPRESSION ? "expression" : "cellIs").append("\" dxfId=\"")
					.append(dxfs.indexOf(r)).append("\" priority=\"").append(i + 1).append('"');
			if (r.type == ConditionalRule.CELL_VALUE) {
				x.append(" operator=\"").append(r.operator).append('"');
			}
			x.append("><formula>").append(esc(r.formula1)).append("</formula>");
			if (r.formula2 != null) {
				x.append("<formula>").append(esc(r.formula2)).append("</formula>");
			}
			x.append("</cfRule></conditionalFormatting>");
		}
		List<Hyperlink> links = sheet.getHyperlinks();
		if (!links.isEmpty()) {
			x.append("<hyperlinks>");
			for (int k = 0; k < links.size(); k++) {
				Hyperlink h = links.get(k);
				x.append("<hyperlink ref=\"").append(ref(h.range)).append('"');
				if (h.address != null) {
					x.append(" r:id=\"rIdL").append(k).append('"');
				}
				if (h.location != null) {
					x.append(" location=\"").append(esc(h.location)).append('"');
				}
				if (h.display != null) {
					x.append(" display=\"").append(esc(h.display)).append('"');
				}
				x.append("/>");
			}
			x.append("</hyperlinks>");
		}
		if (drawing) {
			x.append("<drawing r:id=\"rIdD\"/>");
		}
		return x.append("</worksheet>").toString();
	}

	private static final String[][] OPERATORS = {{"<>", "notEqual"}, {">=", "greaterThanOrEqual"},
			{"<=", "lessThanOrEqual"}, {">", "greaterThan"}, {"<", "lessThan"}, {"=", "equal"}};

	/** A criterion such as "&gt;=3" as a custom filter. */
	private static void customFilter(StringBuilder x, Object criterion) {
		String c = String.valueOf(criterion);
		String op = "equal";
		for (String[] o : OPERATORS) {
			if (c.startsWith(o[0])) {
				op = o[1];
				c = c.substring(o[0].length());
				break;
			}
		}
		x.append("<customFilter operator=\"").append(op).append("\" val=\"").append(esc(c)).append("\"/>");
	}

	private static String ref(CellRange r) {
		String a = CellRefParser.toString(r.getFirstRow(), r.getFirstCol());
		return r.isSingleCell() ? a : a + ":" + CellRefParser.toString(r.getLastRow(), r.getLastCol());
	}

	/** The chart part: the chart's type, title, series with their references and cached values, axes, legend. */
	private String chartXml(ChartDoc chart) {
		String type = chart.getType();
		boolean pie = ChartDoc.PIE.equals(type);
		String element = pie ? "pieChart" : ChartDoc.LINE.equals(type) ? "lineChart" : ChartDoc.AREA.equals(type)
				? "areaChart" : "barChart";
		StringBuilder x = new StringBuilder("<c:chartSpace xmlns:c=\"" + C + "\" xmlns:a=\"" + A + "\" xmlns:r=\"" + R
				+ "\"><c:chart>");
		if (chart.getTitle() != null) {
			x.append("<c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>").append(esc(chart.getTitle()))
					.append("</a:t></a:r></a:p></c:rich></c:tx><c:overlay val=\"0\"/></c:title>");
		}
		x.append("<c:autoTitleDeleted val=\"").append(chart.getTitle() == null ? 1 : 0).append("\"/><c:plotArea><c:layout/><c:")
				.append(element).append('>');
		if (element.equals("barChart")) {
			x.append("<c:barDir val=\"").append(ChartDoc.BAR.equals(type) ? "bar" : "col")
					.append("\"/><c:grouping val=\"clustered\"/>");
		} else if (!pie) {
			x.append("<c:grouping val=\"standard\"/>");
		}
		x.append("<c:varyColors val=\"").append(pie ? 1 : 0).append("\"/>");
		List<ChartDoc.Series> series = chart.getSeries();
		for (int i = 0; i < series.size(); i++) {
			ChartDoc.Series s = series.get(i);
			x.append("<c:ser><c:idx val=\"").append(i).append("\"/><c:order val=\"").append(i).append("\"/>");
			if (s.nameRef != null) {
				x.append("<c:tx>").append(strRef(chart, s.nameRef)).append("</c:tx>");
			}
			for (Trendline t : chart.getTrendlines()) {
				if (t.series == i && !pie) {
					x.append("<c:trendline>");
					if (t.name != null) {
						x.append("<c:name>").append(esc(t.name.getText())).append("</c:name>");
					}
					x.append("<c:trendlineType val=\"").append(t.type).append("\"/></c:trendline>");
				}
			}
			if (s.categoriesRef != null) {
				x.append("<c:cat>").append(strRef(chart, s.categoriesRef)).append("</c:cat>");
			}
			x.append("<c:val><c:numRef><c:f>").append(esc(s.valuesRef)).append("</c:f><c:numCache><c:formatCode>General</c:formatCode>");
			List<Object> values = chart.getValues(s.valuesRef);
			x.append("<c:ptCount val=\"").append(values.size()).append("\"/>");
			for (int k = 0; k < values.size(); k++) {
				if (values.get(k) instanceof Number) {
					x.append("<c:pt idx=\"").append(k).append("\"><c:v>").append(values.get(k)).append("</c:v></c:pt>");
				}
			}
			x.append("</c:numCache></c:numRef></c:val></c:ser>");
		}
		if (!pie) {
			x.append("<c:axId val=\"1\"/><c:axId val=\"2\"/>");
		}
		x.append("</c:").append(element).append('>');
		if (!pie) {
			x.append("<c:catAx><c:axId val=\"1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/>"
					+ "<c:axPos val=\"b\"/><c:crossAx val=\"2\"/></c:catAx><c:valAx><c:axId val=\"2\"/><c:scaling>"
					+ "<c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/><c:axPos val=\"l\"/>"
					+ "<c:majorGridlines/><c:crossAx val=\"1\"/></c:valAx>");
		}
		x.append("</c:plotArea><c:legend><c:legendPos val=\"r\"/><c:overlay val=\"0\"/></c:legend><c:plotVisOnly val=\"1\"/>");
		return x.append("</c:chart></c:chartSpace>").toString();
	}

	private static final String[] BORDER_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick", "double",
			"hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot"};
	private static final String[] FILL_PATTERNS = {"none", "solid", "mediumGray", "darkGray", "lightGray",
			"darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal",
			"lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625"};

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
		if (style <= 0) {
			return "<" + element + "/>";
		}
		return "<" + element + " style=\"" + BORDER_STYLES[Math.min(style, BORDER_STYLES.length - 1)] + "\">"
				+ color("color", color) + "</" + element + ">";
	}

	private static String strRef(ChartDoc chart, String ref) {
		StringBuilder x = new StringBuilder("<c:strRef><c:f>").append(esc(ref)).append("</c:f><c:strCache>");
		List<Object> values = chart.getValues(ref);
		x.append("<c:ptCount val=\"").append(values.size()).append("\"/>");
		for (int k = 0; k < values.size(); k++) {
			if (values.get(k) != null) {
				x.append("<c:pt idx=\"").append(k).append("\"><c:v>").append(esc(String.valueOf(values.get(k))))
						.append("</c:v></c:pt>");
			}
		}
		return x.append("</c:strCache></c:strRef>").toString();
	}

	private String commentsXml(Worksheet sheet) {
		StringBuilder x = new StringBuilder("<comments xmlns=\"" + MAIN + "\"><authors><author/></authors><commentList>");
		for (Map.Entry<Long, String> e : sheet.getComments().entrySet()) {
			int row = (int) (e.getKey() >> 16);
			int col = (int) (e.getKey() & 0xffff);
			x.append("<comment ref=\"").append(CellRefParser.toString(row, col))
					.append("\" authorId=\"0\"><text><t xml:space=\"preserve\">").append(esc(e.getValue()))
					.append("</t></text></comment>");
		}
		return x.append("</commentList></comments>").toString();
	}

	private String stylesXml() {
		StringBuilder x = new StringBuilder("<styleSheet xmlns=\"" + MAIN + "\">");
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
		x.append("<fonts count=\"").append(book.fontTable.size()).append("\">");
		for (int i = 0; i < book.fontTable.size(); i++) {
			CellFont f = book.fontTable.get(i);
			x.append("<font>").append(f.bold ? "<b/>" : "").append(f.italic ? "<i/>" : "")
					.append(f.strikeout ? "<strike/>" : "").append(f.underline ? "<u/>" : "")
					.append("<sz val=\"").append(TextUtil.toGeneralText(f.size)).append("\"/>");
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
		x.append("<cellXfs count=\"").append(book.cellFormats.size()).append("\">");
		for (int i = 0; i < book.cellFormats.size(); i++) {
			CellFormat f = book.cellFormats.get(i);
			x.append("<xf numFmtId=\"").append(f.formatIndex).append("\" fontId=\"").append(f.fontIndex)
					.append("\" fillId=\"").append(fillIds[i]).append("\" borderId=\"").append(borderIds[i])
					.append("\" xfId=\"0\"");
			if (fillIds[i] != 0) x.append(" applyFill=\"1\"");
			if (borderIds[i] != 0) x.append(" applyBorder=\"1\"");
			if (f.formatIndex != 0) x.append(" applyNumberFormat=\"1\"");
			if (f.fontIndex != 0) x.append(" applyFont=\"1\"");
			if (f.horizontalAlignment != 0 || f.verticalAlignment != 0 || f.wrapText) {
				x.append(" applyAlignment=\"1\"><alignment horizontal=\"").append(H_ALIGN[f.horizontalAlignment])
						.append("\" vertical=\"").append(V_ALIGN[f.verticalAlignment]).append('"')
						.append(f.wrapText ? " wrapText=\"1\"" : "").append("/></xf>");
			} else {
				x.append("/>");
			}
		}
		x.append("</cellXfs><cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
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
