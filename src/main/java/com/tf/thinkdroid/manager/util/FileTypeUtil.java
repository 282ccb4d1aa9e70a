/*
 * Picks a list icon resource for a file name from its extension, lowercased under the US locale so
 * "DOCX" and "docx" match. Folders and storages get their own icons from getFolderIconRes.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.util.Locale;

/**
 * The list icon of a file, by its extension.
 */
public final class FileTypeUtil {

	private static boolean in(String[] list, String ext) {
		for (String e : list) {
			if (e.equals(ext)) return true;
		}
		return false;
	}

	public static int getIconRes(String fileName) {
		// The checks run in a fixed order, so an extension that sits in more than one list gets
		// the icon of the first list that holds it.
		String ext = StorageUtil.getExtension(fileName).toLowerCase(Locale.US);
		if (in(ProductUtils.writeExtensions, ext)) {
			return R.drawable.list_icon_docx;
		} else if (in(ProductUtils.calcExtensions, ext)) {
			return R.drawable.list_icon_xlsx;
		} else if (in(ProductUtils.presentationExtensions, ext)) {
			return R.drawable.list_icon_pptx;
		} else if (in(ProductUtils.hwpExtensions, ext)) {
			return R.drawable.list_icon_hwp;
		} else if (in(ProductUtils.pdfExtensions, ext)) {
			return R.drawable.list_icon_pdf;
		} else if (ext.equals("zip")) {
			return R.drawable.list_icon_zip;
		} else if (ext.equals("jpg") || ext.equals("jpeg")) {
			return R.drawable.list_icon_jpeg;
		} else if (ext.equals("png")) {
			return R.drawable.list_icon_png;
		} else if (ext.length() == 0) {
			return R.drawable.list_icon_unknown;
		}
		return R.drawable.list_icon_file;
	}

	/** The icon of a folder, or of a storage when root is true. */
	public static int getFolderIconRes(boolean root) {
		return root ? R.drawable.list_icon_storage : R.drawable.list_icon_folder;
	}
}
