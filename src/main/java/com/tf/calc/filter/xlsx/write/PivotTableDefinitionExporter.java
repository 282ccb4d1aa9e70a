package com.tf.calc.filter.xlsx.write;

import com.tf.calc.doc.pivot.PivotTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import static com.tf.calc.filter.xlsx.write.CalcWorkbookExporter.esc;

/**
 * A pivot table part ("xl/pivotTables/pivotTable1.xml") with its cache definition part. The
 * table is written as its sheet shows it at its location: the data field's caption ("Sum of
 * Sales") and the headings, then the row field's items in the first column with their results
 * in the second, the grand total last. Its cache holds those items and results, with the shown
 * heading and item rows as its source.
 */
public class PivotTableDefinitionExporter extends PartExporter {

	private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

	private final Worksheet sheet;
	private final PivotTable table;
	private final int number;
	private CacheExporter cache;

	public PivotTableDefinitionExporter(String path, Worksheet sheet, PivotTable table, int number) {
		super(path, "pivotTable" + number + ".xml");
		this.sheet = sheet;
		this.table = table;
		this.number = number;
	}

	public String getRelationType() {
		return REL + "pivotTable";
	}

	protected String getContentType() {
		return CT + "spreadsheetml.pivotTable+xml";
	}

	/** The number of the table's cache (its cacheId in the workbook part). */
	public int getCacheId() {
		return number;
	}

	/** The table's cache definition part, which the workbook part lists; null before doExport. */
	public PartExporter getCacheExporter() {
		return cache;
	}

	public boolean doExport() {
		CellRange at = table.getLocation();
		if (at == null) {
			return false;
		}
		int first = at.getFirstRow();
		int col = at.getFirstCol();
		// the item rows (with a result beside them), between the captions and the grand total
		int firstItem = first;
		while (firstItem < at.getLastRow() && !(sheet.getCellValue(firstItem, col + 1) instanceof Number)) {
			firstItem++;
		}
		if (firstItem == first || firstItem == at.getLastRow()) {
			return false;
		}
		int header = firstItem - 1;
		List<String> items = new ArrayList<String>();
		for (int r = firstItem; r < at.getLastRow(); r++) {
			items.add(sheet.getCellText(r, col));
		}
		String rowName = sheet.getCellText(header, col);
		// the data field's caption stands above the headings, or beside the row field's
		String dataName = header > first ? sheet.getCellText(first, col) : sheet.getCellText(header, col + 1);
		cache = new CacheExporter(new CellRange(header, col, at.getLastRow() - 1, col + 1), rowName,
				sheet.getCellText(header, col + 1), items);
		cache.doExport();
		addChild(cache, getPath() + "/");
		StringBuilder x = new StringBuilder("<pivotTableDefinition xmlns=\"" + MAIN + "\" name=\"PivotTable" + number
				+ "\" cacheId=\"" + number + "\" dataCaption=\"Values\" applyNumberFormats=\"0\" applyBorderFormats=\"0\""
				+ " applyFontFormats=\"0\" applyPatternFormats=\"0\" applyAlignmentFormats=\"0\" applyWidthHeightFormats=\"1\""
				+ " createdVersion=\"3\" updatedVersion=\"3\" minRefreshableVersion=\"3\" useAutoFormatting=\"1\""
				+ " outline=\"1\" outlineData=\"1\" rowHeaderCaption=\"" + esc(rowName) + "\">");
		x.append("<location ref=\"").append(XlsxWriteUtil.getRangeString(at)).append("\" firstHeaderRow=\"")
				.append(header - first).append("\" firstDataRow=\"").append(firstItem - first).append("\" firstDataCol=\"1\"/>");
		x.append("<pivotFields count=\"2\"><pivotField axis=\"axisRow\" showAll=\"0\"><items count=\"")
				.append(items.size() + 1).append("\">");
		for (int i = 0; i < items.size(); i++) {
			x.append("<item x=\"").append(i).append("\"/>");
		}
		x.append("<item t=\"default\"/></items></pivotField><pivotField dataField=\"1\" showAll=\"0\"/></pivotFields>");
		x.append("<rowFields count=\"1\"><field x=\"0\"/></rowFields><rowItems count=\"").append(items.size() + 1).append("\">");
		for (int i = 0; i < items.size(); i++) {
			x.append(i == 0 ? "<i><x/></i>" : "<i><x v=\"" + i + "\"/></i>");
		}
		x.append("<i t=\"grand\"><x/></i></rowItems><colItems count=\"1\"><i/></colItems>");
		x.append("<dataFields count=\"1\"><dataField name=\"").append(esc(dataName))
				.append("\" fld=\"1\" baseField=\"0\" baseItem=\"0\"/></dataFields></pivotTableDefinition>");
		setContent(x.toString());
		return true;
	}

	/** The cache definition of the table: its two fields, the items of the row field. */
	private final class CacheExporter extends PartExporter {

		private final CellRange source;
		private final String rowName;
		private final String dataName;
		private final List<String> items;

		CacheExporter(CellRange source, String rowName, String dataName, List<String> items) {
			super("xl/pivotCache", "pivotCacheDefinition" + number + ".xml");
			this.source = source;
			this.rowName = rowName;
			this.dataName = dataName;
			this.items = items;
		}

		public String getRelationType() {
			return REL + "pivotCacheDefinition";
		}

		protected String getContentType() {
			return CT + "spreadsheetml.pivotCacheDefinition+xml";
		}

		public boolean doExport() {
			StringBuilder x = new StringBuilder("<pivotCacheDefinition xmlns=\"" + MAIN + "\" refreshOnLoad=\"0\""
					+ " createdVersion=\"3\" refreshedVersion=\"3\" minRefreshableVersion=\"3\" recordCount=\"" + items.size()
					+ "\" saveData=\"0\"><cacheSource type=\"worksheet\"><worksheetSource ref=\"" + XlsxWriteUtil.getRangeString(source)
					+ "\" sheet=\"" + esc(sheet.getName()) + "\"/></cacheSource><cacheFields count=\"2\">");
			x.append("<cacheField name=\"").append(esc(rowName)).append("\" numFmtId=\"0\"><sharedItems count=\"")
					.append(items.size()).append("\">");
			for (String item : items) {
				x.append("<s v=\"").append(esc(item)).append("\"/>");
			}
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int r = source.getFirstRow() + 1; r <= source.getLastRow(); r++) {
				Object v = sheet.getCellValue(r, source.getLastCol());
				if (v instanceof Number) {
					min = Math.min(min, ((Number) v).doubleValue());
					max = Math.max(max, ((Number) v).doubleValue());
				}
			}
			x.append("</sharedItems></cacheField><cacheField name=\"").append(esc(dataName))
					.append("\" numFmtId=\"0\"><sharedItems containsSemiMixedTypes=\"0\" containsString=\"0\" containsNumber=\"1\"");
			if (min <= max) {
				x.append(" minValue=\"").append(TextUtil.toGeneralText(min)).append("\" maxValue=\"")
						.append(TextUtil.toGeneralText(max)).append('"');
			}
			setContent(x.append("/></cacheField></cacheFields></pivotCacheDefinition>").toString());
			return true;
		}
	}
}
