package com.tf.thinkdroid.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME types of the documents the program opens, by extension.
 */
public final class MimeTypes {
	private static final Map<String, String> types = new LinkedHashMap<String, String>();

	static {
		types.put("doc", "application/msword");
		types.put("dot", "application/msword");
		types.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		types.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
		types.put("rtf", "application/rtf");
		types.put("txt", "text/plain");
		types.put("xml", "text/xml");
		types.put("hwdt", "application/hwdt");
		types.put("wbk", "application/msword");
		types.put("xls", "application/vnd.ms-excel");
		types.put("xlt", "application/vnd.ms-excel");
		types.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		types.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
		types.put("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12");
		types.put("csv", "text/comma-separated-values");
		types.put("cbk", "application/vnd.ms-excel");
		types.put("ppt", "application/vnd.ms-powerpoint");
		types.put("pps", "application/vnd.ms-powerpoint");
		types.put("pot", "application/vnd.ms-powerpoint");
		types.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		types.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
		types.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
		types.put("sbk", "application/vnd.ms-powerpoint");
		types.put("pdf", "application/pdf");
		types.put("hwp", "application/hwp");
		types.put("hwt", "application/hwp");
		types.put("zip", "application/zip");
	}

	/** The MIME type of an extension or of a file name; null when the program does not know it. */
	public static String getMimeType(String extensionOrName) {
		if (extensionOrName == null) return null;
		String ext = extensionOrName.substring(extensionOrName.lastIndexOf('.') + 1);
		return types.get(ext.toLowerCase(Locale.US));
	}

	/** The extensions of a MIME type, the most usual first; empty when none. */
	public static String[] getExtensions(String mimeType) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> e : types.entrySet()) {
			if (e.getValue().equalsIgnoreCase(mimeType)) {
				list.add(e.getKey());
			}
		}
		return list.toArray(new String[list.size()]);
	}
	/** The MIME type of an extension; null when the program does not know it. */
	public static String fromExtension(String extension) {
		return getMimeType(extension);
	}
}
