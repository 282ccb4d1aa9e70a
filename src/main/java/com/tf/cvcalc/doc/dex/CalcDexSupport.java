package com.tf.cvcalc.doc.dex;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.filter.CVTextLoader;
import com.tf.io.NormalizedPath;
import com.tf.spreadsheet.doc.SpreadsheetPlatform;

import java.util.Locale;

/**
 * Tells the spreadsheet formats apart and makes what the text import needs. The filter types:
 * {@link #TYPE_XLS} Excel 97-2003 workbook, {@link #TYPE_XLSX} Office Open XML workbook,
 * {@link #TYPE_CSV} comma-separated text, {@link #TYPE_TXT} tab-separated text, 206 an Excel file
 * older than 97, 213 an empty file, 214 a file of no spreadsheet format.
 */
public final class CalcDexSupport {

	public static final int TYPE_XLS = 202;
	public static final int TYPE_XLSX = 205;
	public static final int TYPE_OLD_XLS = 206;
	public static final int TYPE_CSV = 211;
	public static final int TYPE_TXT = 212;
	public static final int TYPE_EMPTY = 213;
	public static final int TYPE_UNKNOWN = 214;

	private static final CalcDexSupport INSTANCE = new CalcDexSupport();

	private CalcDexSupport() {
	}

	public static CalcDexSupport getInstance() {
		return INSTANCE;
	}

	/**
	 * The filter type of a file, by its first bytes: an OLE2 file is a workbook (an encrypted
	 * .xlsx is kept in one too, told by its name), a zip file an Open XML workbook, an old BIFF
	 * record an Excel file older than 97; text files by their extension.
	 */
	public int getFilterTypeByRoBinary(String filePath, RoBinary ro, DocumentSession session) {
		String name = filePath == null ? "" : filePath.toLowerCase(Locale.ROOT);
		int size = ro.size();
		if (size == 0) {
			return TYPE_EMPTY;
		}
		byte[] head = ro.readBytes(0, Math.min(8, size));
		if (head.length >= 8 && (head[0] & 0xff) == 0xd0 && (head[1] & 0xff) == 0xcf && (head[2] & 0xff) == 0x11
				&& (head[3] & 0xff) == 0xe0) {
			return name.endsWith(".xlsx") ? TYPE_XLSX : TYPE_XLS;
		}
		if (head.length >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
			return TYPE_XLSX;
		}
		// BIFF2-5 streams start with a BOF record (0x0009, 0x0209, 0x0409, 0x0809) outside OLE2
		if (head.length >= 2 && head[0] == 0x09 && (head[1] == 0x00 || head[1] == 0x02 || head[1] == 0x04 || head[1] == 0x08)) {
			return TYPE_OLD_XLS;
		}
		if (name.endsWith(".csv")) {
			return TYPE_CSV;
		}
		if (name.endsWith(".txt") || name.endsWith(".tsv")) {
			return TYPE_TXT;
		}
		return TYPE_UNKNOWN;
	}

	/** The delimiters of a text import of the type, read with the charset the user chose. */
	public TextImportDelimitInfo createTextImportDelimitInfo(int type) {
		TextImportDelimitInfo info = new TextImportDelimitInfo(type);
		SpreadsheetPlatform platform = SpreadsheetPlatform.getInstance();
		if (platform != null) {
			info.charset = platform.getDefaultEncoding();
		}
		return info;
	}

	/** The filter that sets a text file's data into the document. */
	public CVTextLoader createTextFileDataSetter(CalcDocument document, TextImportDelimitInfo info, NormalizedPath path) {
		return new CVTextLoader(document, info != null ? info : createTextImportDelimitInfo(TYPE_CSV));
	}

	/**
	 * Whether a path names a spreadsheet template opened as a new document: "name@path", where
	 * the real path after the '@' is an .xlt or .xltx file.
	 */
	public boolean isTemplateFile(String path) {
		int at = path.indexOf('@');
		if (at < 0) {
			return false;
		}
		String real = path.substring(at + 1).toLowerCase(java.util.Locale.ROOT);
		return real.endsWith(".xlt") || real.endsWith(".xltx");
	}
}
