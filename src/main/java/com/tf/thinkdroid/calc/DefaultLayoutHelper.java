package com.tf.thinkdroid.calc;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.documentloader.ImportHints;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.CalcDexSupport;
import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.cvcalc.filter.CVTextLoader;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;

/**
 * The viewer's layout helper: .xls files are read by the BIFF reader, .xlsx by the Open XML
 * reader, text files by the text reader with the delimiters the import asked for.
 */
public class DefaultLayoutHelper implements LayoutHelper {

	@Override
	public FilterFormatInfo createFilter(DocumentSession session, int filterType, String filePath, CalcDocument document) {
		switch (filterType) {
		case CalcDexSupport.TYPE_XLSX:
			return new CVXlsxLoader(document, session);
		case CalcDexSupport.TYPE_CSV:
		case CalcDexSupport.TYPE_TXT: {
			TextImportDelimitInfo info = null;
			ActivityContextUtils context = ActivityContextUtils.getContext(document);
			ImportHints hints = context == null ? null : context.getImportHints();
			if (hints != null) {
				info = (TextImportDelimitInfo) hints.get("text import hint");
			}
			if (info == null) {
				info = CalcDexSupport.getInstance().createTextImportDelimitInfo(filterType);
			}
			return new CVTextLoader(document, info);
		}
		default:
			return new CVXlsLoader(document, session);
		}
	}
}
