/*
 * Reads a whole package. The constructor finds the officeDocument relationship at the package root
 * and makes the workbook importer for its target, throwing PartNotFoundException when there is
 * none. doImport hands the work to that importer and ends the book's loading whatever the outcome;
 * the progress queries are passed through to it. Unsupported features reported to this importer
 * are gathered in two lists, one for ordinary features and one for critical ones.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.seltatec.io.DocumentSession;

import java.util.List;

/**
 * Reads a spreadsheet package: finds its workbook part and reads it with the parts it names.
 */
public class CVXlsxImporter extends XMLPartImporter {

	private final CalcDocument document;
	private CVWorkbookImporter workbookImporter;
	private final UnsupportedFeatureList unsupported = new UnsupportedFeatureList();
	private final UnsupportedFeatureList criticalUnsupported = new UnsupportedFeatureList();

	public CVXlsxImporter(CalcDocument document, OpenedStorage storage, DocumentSession session)
			throws PartNotFoundException {
		// With a null parent and an empty part name this is the package root, whose relationships
		// name the workbook part.
		super(null, storage, "", session);
		this.document = document;
		Relationship r = getRelationshipByType(XlsxConstants.TYPE_OFFICEDOCUMENT);
		if (r == null) {
			throw new PartNotFoundException("officeDocument");
		}
		workbookImporter = createWorkbookImporter(r.target);
	}

	protected CVWorkbookImporter createWorkbookImporter(String path) throws PartNotFoundException {
		return new CVWorkbookImporter(document.getBook(), this, storage, path, session);
	}

	@Override
	public boolean doImport() {
		try {
			return workbookImporter.doImport();
		} finally {
			// This is in finally, so the book leaves loading even when the import fails or throws.
			document.getBook().endLoading();
		}
	}

	public int getProgressMax() {
		return workbookImporter.getProgressMax();
	}

	public int getProgressMin() {
		return workbookImporter.getProgressMin();
	}

	public int getProgressValue() {
		return workbookImporter.getProgressValue();
	}

	@Override
	public void fillUnsupportedList(UnsupportedFeatureList list) {
		// Each feature is copied into this importer's own list, which getUnsupportedList returns.
		for (String s : list) {
			unsupported.addFeature(s);
		}
	}

	@Override
	public void fillCriticalUnsupportedList(UnsupportedFeatureList list) {
		for (String s : list) {
			criticalUnsupported.addFeature(s);
		}
	}

	public List getUnsupportedList() {
		return unsupported;
	}

	public List getCriticalUnsupportedList() {
		return criticalUnsupported;
	}
}
