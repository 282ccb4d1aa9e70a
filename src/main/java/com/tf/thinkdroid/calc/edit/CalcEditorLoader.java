/*
 * Loads spreadsheets for the editor. A new document is built in memory instead of through a file
 * filter, and an opened file is recalculated once loading ends. For a new document, createDocument
 * supplies the CalcDocument and createLoadResult finishes it, marking the load as done and
 * successful itself. Under Arabic or Hebrew locales every sheet is set right to left, and under
 * Arabic the sheet names also get a localized number.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.common.api.ApiCallback;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.CalcDexSupport;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calc.CalcDocumentLoader;
import com.tf.thinkdroid.calc.util.NumberFormatter;

import java.util.List;

/**
 * Editor loader: a new spreadsheet starts with three sheets, and formulas are recalculated after a
 * file is opened.
 */
public final class CalcEditorLoader extends CalcDocumentLoader {

	public CalcEditorLoader(CalcEditorActivity editor, List viewFormats) {
		super(editor, viewFormats);
	}
	
	@Override
    public final ApiCallback createDocument() {
        document = new CalcDocument();
        
        return document;
        
    }
    
    @Override
    public final LoadResult createLoadResult(ApiCallback callback, int filterType) {
        document = (CalcDocument) callback;
        
        // Must run before the locale loops, which walk getSheetCount() sheets.
        document.setSheetCount(3);
        
        // Arabic and Hebrew locales show the sheets right to left
        if (CurrentLocale.getLocale().getLanguage().equals("ar") || CurrentLocale.getLocale().getLanguage().equals("iw")) {
            for (int i = 0; i < document.getSheetCount(); i++) {
                Worksheet sh = document.getSheet(i);
                sh.setRightToLeft(true);
            }
            if (CurrentLocale.getLocale().getLanguage().equals("ar")) {
                // keep the first four characters of the name and append the localized sheet number
                for (int i = 0; i < document.getSheetCount(); i++) {
                    Worksheet sh = document.getSheet(i);
                    String sheetName = sh.getName();
                    String last = NumberFormatter.format(i + 1);
                    // Each sheet name must have at least four characters. Example: for the second
                    // sheet i is 1, so the name keeps its first four characters and gains
                    // NumberFormatter.format(2).
                    sh.setName(sheetName.substring(0, 4) + last);
                }
            }
        }
        
        // Listeners are notified before the load flags below are set.
        notifyLoaded(document);
        
        // No load thread ran, so the state is set directly to finished and succeeded.
        loadThread = null;
        loadFinished = true;
        filterSucceeded = true;
        
        // The result reports success and carries the same callback object that was passed in.
        return new LoadResult(true, callback, 201, 0, null);
    }

	@Override
	protected final void afterLoad(CalcDocument document) {
		
		// New documents skip recalculation. A circular reference goes no further than the toast
		// shown below.
		if (!ActivityContextUtils.get(document).isNewDocument()) {
			try {
				Workbook workbook = document.getBook();
				workbook.recalculate();
			} catch (CircularRefException e) {
				((CalcEditorActivity) viewer).showToast(viewer.getString(R.string.circular_reference));
			}
		}
	}
    
    @Override
    public final String getPath(String rawPath) {
    	String path = rawPath;
        
        // a template path keeps the real path after the '@'
        if (path != null && CalcDexSupport.getInstance().isTemplateFile(path)){
        	// Everything after the first '@' is kept, so "t@/docs/a.xls" becomes "/docs/a.xls".
        	// Null paths and non-template paths come back unchanged.
        	path = path.substring(path.indexOf("@") + 1);
        }
        
        return path;
    }
}
