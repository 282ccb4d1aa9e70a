/*
 * Imports the workbook part of an XLSX package into a Workbook. The tag actions registered here,
 * and those built on demand by createTagAction, fill sheets, names, options and external
 * references through this object's package-visible fields. doImport runs the base import first. It
 * then loads the theme, styles and shared strings, imports each sheet in order while counting
 * progress, imports the external references a second time, and recalculates defined names. The tag
 * actions read book and fGenerator, so the constructor sets both before any element is handled.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DefaultContext;
import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.XtiParser;
import com.tf.spreadsheet.doc.formula.XtiParserBase;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class CVWorkbookImporter extends XMLPartImporter implements IProgressCheckable {

	protected Workbook book;
	/**
	 * External reference importers added by ExternalReferenceAction while the XML is parsed;
	 * doImport imports each again with option 2 once every sheet is loaded.
	 */
	List extRefImporter;
	protected FormulaGenerator fGenerator;
	/**
	 * Sheet importers in workbook order; SheetsAction replaces this with a new list at each
	 * <sheets> element. It stays null until then, and getProgressMax depends on that.
	 */
	List sheets;

	/**
	 * Number of sheets doImport has handled so far, reported as the progress value; it rises from
	 * 0 to sheets.size().
	 */
	private int processValue = 0;

	protected void initFormulaGenerator() {
		// Formulas are generated with a fixed en-US locale whatever the default locale is;
		// subclasses can supply another reference parser through getXTIParser.
		fGenerator = new FormulaGenerator(book, getXTIParser(book), false, new Locale("en", "US"));
	}

	protected XtiParserBase getXTIParser(Workbook book) {
		return new XtiParser(book);
	}

	@Override
	public FormulaGenerator getFormulaGenerator() {
		return fGenerator;
	}

	public CVWorkbookImporter(Workbook book, XMLPartImporter parent, OpenedStorage storage, String relID, DocumentSession documentSession)  throws PartNotFoundException {
		super(parent, storage, relID, documentSession);
		this.book = book;
		this.extRefImporter = new ArrayList();
		// Runs last because initFormulaGenerator reads book.
		initFormulaGenerator();
	}

	@Override
	public void initTagActions() {
		// register actions
		actions.put("workbook", new WorkbookAction(this));
		actions.put("fileSharing", new FileSharingAction(this));
		actions.put("fileVersion", new FileVersionAction(this));
		actions.put("workbookPr", new WorkbookPrAction(this));
		actions.put("bookViews", new BookViewsAction(this));
		actions.put("workbookView", new WorkbookViewAction(this));
		actions.put("sheets", new SheetsAction(this));
		actions.put("sheet", new SheetAction(this));
		actions.put("calcPr", new CalcPrAction(this));
	}

	@Override
	public boolean doImport() {
		CVThemeImporter themeImporter;
		DrawingTheme theme;
		CVWorksheetImporter2 sheetImporter = null;
		super.doImport();
		boolean result = true;

		theme = null;
		CVSharedStringsPartImporter sstImporter = null;

		// A PartNotFoundException from any lookup ends this block and skips the parts after it. A
		// theme that was not loaded stays null, and each sheet then gets a null theme.
		try {
			themeImporter = (CVThemeImporter) getPartImporter(book,
					XlsxConstants.TYPE_THEME.toString(), null);
			if (themeImporter != null) {
				themeImporter.doImport();
				theme = themeImporter.getTheme();
				book.theme = theme;
			}

			StyleImporter2 styleImporter = (StyleImporter2) getPartImporter(
					book, XlsxConstants.TYPE_STYLES.toString(), null);
			// The styles are optional too: without them the book keeps its default formats.
			if (styleImporter != null) {
				styleImporter.doImport();
			}

			sstImporter = (CVSharedStringsPartImporter) getPartImporter(book, XlsxConstants.TYPE_SHAREDSTRINGS.toString(), null);
			if (sstImporter != null) {
				// The table is attached before its import and finished only after the sheet loop,
				// so it stays attached while cell data is read.
				book.sharedStrings.attach(sstImporter);
				sstImporter.doImport();
			}
		} catch (PartNotFoundException e) {
			TFLog.logInfo(Category.CALC, e.getMessage(), e);
		}

		book.finishLoading();



		// If the context holds a fileSharing property whose value is false, import stops here and
		// returns false before any sheet is read.
		ActivityContextUtils actxt = ActivityContextUtils.getContext(book);
			if (actxt != null) {
			ContextValue fileSharing = ((DefaultContext)actxt).getProperty("fileSharing");
			if (fileSharing != null && !((Boolean) fileSharing.value).booleanValue()) {
				return false;
			}
		}
		// Worksheet importers share one set of buffers. The first calls initBuffers, each later
		// one takes them over from the previous one through recycleBuffers, and the last one
		// disposes them after the loop; other sheet kinds take no part.
		for (int i = 0; i < sheets.size(); i++) {
			CVSheetImporter sheetImp = (CVSheetImporter) sheets.get(i);

			if (sheetImp instanceof CVWorksheetImporter2) {
				CVWorksheetImporter2 wsImporter = (CVWorksheetImporter2) sheetImp;
				if (sheetImporter == null) {
					wsImporter.initBuffers();
				} else {
					wsImporter.recycleBuffers(sheetImporter);
				}

				sheetImporter = wsImporter;
			}


			sheetImp.setTheme(theme);

			// A very hidden sheet is not parsed, but it still gets shape listeners, the loaded
			// callback and a progress step, so processValue still ends at the sheet count.
			if (!sheetImp.isVeryHidden()) {
				sheetImp.doImport();
			}
			sheetImp.addListenerToShapes();

			book.onSheetLoaded(i);
			processValue++;
		}

		if (sheetImporter != null) {
			sheetImporter.disposeBuffers();
		}

		if (sstImporter != null) {
			book.sharedStrings.finish();
		}

		// Each external reference was already imported once with option 1 during parsing; here it
		// is imported again with option 2, after all sheet data exists.
		for (int i = 0, sz = extRefImporter.size(); i < sz; i++) {
			ExternalReferenceImporter refImporter = (ExternalReferenceImporter) extRefImporter
					.get(i);

			refImporter.setOption((byte) 2);
			refImporter.doImport();
		}
		// Names are recalculated last, after the sheets and the external references are in place.
		nameRecalc();

		return result;
	}


	protected void nameRecalc() {
		book.getNames().recalculate();
	}

	@Override
	public TagAction createTagAction(String tag) {
		TagAction action = null;
		if (tag.equals("definedNames")) {
			action = new DefinedNamesAction(this);
		} else if (tag.equals("definedName")) {
			action = new DefinedNameAction(this);
		} else if (tag.equals("externalReferences")) {
			action = new ExternalReferencesAction(this);
		} else if (tag.equals("externalReference")) {
			action = new ExternalReferenceAction(this);
		}
		 else if (tag.equals("workbookProtection")) {
			action = new WorkBookProtectionAction(this);
		}
		return action;
	}

	protected void setCodeName(String codeName) {	}


	/**
	 * Builds the importer for one <sheet> entry. An empty relationship id gives a bare
	 * CVSheetImporter with no part behind it. Otherwise the part is looked up, and a missing part
	 * is logged and null is returned.
	 */
	final CVSheetImporter createWorksheetImporter(Workbook book, Attributes attrs) {

		CVSheetImporter shImporter = null;
		String id = attrs
				.getValue(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
						"id");
		if ("".equals(id)) {
			shImporter = new CVSheetImporter();
		} else {
			try {
				shImporter = createWorksheetImporter(book, attrs.getValue(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
						"id"), null);
			} catch (PartNotFoundException e) {
				TFLog.logInfo(Category.CALC, e.getMessage(), e);
			}
		}

		return shImporter;
	}

	protected CVSheetImporter createWorksheetImporter(Workbook book,
			String id, Worksheet sheet) throws PartNotFoundException {

		CVSheetImporter shImporter;
		shImporter = (CVSheetImporter) getPartImporter(book,
				id, null);
		return shImporter;
	}

	protected DefinedNameRecord createName(String name, byte[] formula,
			int tabIdx, boolean globeName, boolean be_hidden) {
		// The scope flag and tab index are passed through unchanged. The formula bytes are checked
		// only for the built-in marker at index 3, with the type read from index 4, so a formula
		// shorter than five bytes, or a null one after a failed parse, gets no built-in type.
		DefinedNameRecord record = new DefinedNameRecord(book, name, formula,
				tabIdx, (short) 0, globeName);

		record.setHidden(be_hidden);
		if (formula == null || formula.length < 5) {
			// if there's no formula
		} else if (formula[3] == 28) {
			// if it is a builtin
			record.setBuiltInType(formula[4]);
		} else {
			//TODO sheetrelative
		}

		return record;
	}

	public Workbook getBook() {
		return book;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMax()
	 */
	@Override
	public int getProgressMax() {
		// Once the <sheets> element has set the list, the maximum is the sheet count, which is the
		// value processValue reaches at the end of doImport.
		if (sheets != null) {
			return sheets.size();
		}
		// the number of sheets can't be come before imports a workbook stream.
		//  100 is dummy number.
		return 100;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMin()
	 */
	@Override
	public int getProgressMin() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressValue()
	 */
	@Override
	public int getProgressValue() {
		return processValue;
	}

	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#fillUnsupportedList(com.tf.common.framework.context.UnsupportedFeatureList)
	 */
	@Override
	public void fillUnsupportedList(UnsupportedFeatureList list) {
		// Unsupported features are collected by the parent importer.
		parent.fillUnsupportedList(list);
	}

	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#fillCriticalUnsupportedList(com.tf.common.framework.context.UnsupportedFeatureList)
	 */
	@Override
	public void fillCriticalUnsupportedList(UnsupportedFeatureList list) {
		parent.fillCriticalUnsupportedList(list);
	}
}
