package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcConfig;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.common.api.ApiCallback;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.documentloader.DocumentLoadResult;
import com.tf.common.i18n.CurrentLocale;
import com.tf.common.manager.ResourceManager;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.FileTypeChecker;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calc.CalcDocumentLoader;
import com.tf.thinkdroid.calc.util.NumberFormatter;

import java.util.List;

/**
 * Editor loader that creates documents as CalcWorkbook and recalculates formulas after a file is
 * opened.
 */
public final class CalcEditorLoader extends CalcDocumentLoader {

	public CalcEditorLoader(CalcEditorActivity editor, List viewFormats) {
		super(editor, viewFormats);
	}
	
	@Override
    public final ApiCallback createDocument() {
        document = new CalcWorkbook();
        
        // A fresh document is multithreaded only when the configured thread count is nonzero.
        // createLoadResult below always turns multithreading on.
        document.multiThread = (CalcConfig.getThreadCount() != 0);
        document.getEnvironment().resources = ResourceManager.getInstance().getDefault();
        document.initDocument();
        
        return document;
        
    }
    
    @Override
    public final DocumentLoadResult createLoadResult(ApiCallback callback, int paramInt) {
        document = (CalcWorkbook) callback;
        document.multiThread = true;
        document.getEnvironment().resources = ResourceManager.getInstance().getDefault();
        document.initDocument();
        
        // A new workbook starts with three sheets, and both right-to-left loops cover all of them.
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
                    // Sheet names must have at least four characters, or substring throws. For
                    // example, the sheet at index 1 keeps its first four characters followed by
                    // the formatted number 2.
                    sh.setName(sheetName.substring(0, 4) + last);
                }
            }
        }
        
        // Listeners are notified before the loader flags are set, so they run while loadFinished
        // is still false.
        notifyLoaded(document);
        
        loadThread = null;
        loadFinished = true;
        filterSucceeded = true;
        
        return new DocumentLoadResult(true, callback, 201, 0, null);
    }

	@Override
	protected final void afterLoad(CalcDocument document) {
		
		// Only opened documents are recalculated. A circular reference shows a toast and does not
		// stop the load.
		if (!ActivityContextUtils.get(document).isNewDocument()) {
			try {
				CalcWorkbook workbook = (CalcWorkbook) document;
				CalcEngine calcEngine = workbook.getCalcEngine();
				calcEngine.prepare();
				calcEngine.calculate();
			} catch (CircularRefException e) {
				((CalcEditorActivity) editor).showToast(editor.getString(R.string.circular_reference));
			}
		}
	}
    
    @Override
    public final String getPath(String rawPath) {
    	String path = rawPath;
        
        // a template path keeps the real path after the '@'
        if (path != null && FileTypeChecker.getInstance().isTemplateFile(path)){
        	path = path.substring(path.indexOf("@") + 1);
        }
        
        return path;
    }
}
