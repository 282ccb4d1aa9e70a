package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.Workbook;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the workbook part of a spreadsheet package and holds what its sheets' parts share: the
 * shared strings, the formats of the conditional formats (the styles part's dxfs) and the counts
 * of the parts written so far, by which new parts are numbered.
 */
public abstract class WorkbookExporter extends PartExporter {

	protected final Workbook book;
	protected SharedStringTable strings = new SharedStringTable();
	/** The conditional formats, whose formats go to the styles part's dxfs in this order. */
	protected final List<ConditionalRule> dxfs = new ArrayList<ConditionalRule>();
	/** The sheets' exporters, in the order of the sheets. */
	protected final List<WorksheetExporter> worksheets = new ArrayList<WorksheetExporter>();

	protected WorkbookExporter(Workbook book) {
		super("xl", "workbook.xml");
		this.book = book;
	}

	public String getRelationType() {
		return REL + "officeDocument";
	}

	protected String getContentType() {
		return CT + "spreadsheetml.sheet.main+xml";
	}

	/** Starts the package (an exporter writes one): no strings yet, the conditional formats in sheet order. */
	protected void reset() {
		strings = new SharedStringTable();
		dxfs.clear();
		worksheets.clear();
		for (int i = 0; i < book.getSheetCount(); i++) {
			ConditionalRuleList rules = book.getSheet(i).getConditionalRules();
			for (int k = 0; k < rules.size(); k++) {
				dxfs.add(rules.get(k));
			}
		}
	}

	public SharedStringTable getSharedStrings() {
		return strings;
	}

	/** The index of the rule's format among the dxfs. */
	public int getDxfId(ConditionalRule rule) {
		return dxfs.indexOf(rule);
	}

	/** The count of drawing parts of the sheets exported so far. */
	public int getDrawingCount() {
		return count(worksheets, DrawingExporter.class);
	}

	/** The count of parts of the type among the parts and the parts they hold. */
	protected static int count(List<? extends IOPCExportable> parts, Class<?> type) {
		int n = 0;
		for (IOPCExportable p : parts) {
			if (type.isInstance(p)) {
				n++;
			}
			if (p instanceof PartExporter && ((PartExporter) p).children != null) {
				n += count(((PartExporter) p).children, type);
			}
		}
		return n;
	}
}
