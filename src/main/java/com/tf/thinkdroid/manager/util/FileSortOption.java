package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.util.Locale;

/**
 * Which files a listing shows: hidden ones (a name starting with a dot) only when showHiddenFiles
 * is set, and the files of one filter of the filter row, as MediaFileQuery.getSelection lists them:
 * 0 all, 1 documents, 2 spreadsheets, 3 presentations, 4 PDF, 5 HWP. Folders
 * pass every filter but the hidden-file rule. filterMode is the filter of the folder list, option
 * that of the other lists; the stricter one applies.
 */
public class FileSortOption implements FileAcceptor {

	public boolean showHiddenFiles;
	public int filterMode;
	public int option;

	public FileSortOption(boolean showHiddenFiles) {
		this.showHiddenFiles = showHiddenFiles;
	}

	@Override
	public boolean accept(ManagedFile file) {
		String name = file.getName();
		if (!showHiddenFiles && name.startsWith(".")) {
			return false;
		}
		if (file.isDirectory()) {
			return true;
		}
		String ext = StorageUtil.getExtension(name).toLowerCase(Locale.US);
		return matches(filterMode, ext) && matches(option, ext);
	}

	private static boolean in(String[] list, String ext) {
		for (String e : list) {
			if (e.equals(ext)) return true;
		}
		return false;
	}

	static boolean matches(int filter, String ext) {
		switch (filter) {
		case 1:
			return in(ProductUtils.writeExtensions, ext);
		case 2:
			return in(ProductUtils.calcExtensions, ext);
		case 3:
			return in(ProductUtils.presentationExtensions, ext);
		case 4:
			return in(ProductUtils.pdfExtensions, ext);
		case 5:
			return in(ProductUtils.hwpExtensions, ext);
		default:
			return true;
		}
	}
}
