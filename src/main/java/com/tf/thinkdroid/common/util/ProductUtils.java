/*
 * Classifies bare file extensions into word-processor, spreadsheet, presentation, PDF and HWP
 * families by case-insensitive membership in fixed arrays. The word-processor list depends on
 * useNativeWrite, which probes the class loader once for the write activity classes and caches the
 * result in static fields. The class also reads the package version and two boolean manifest
 * meta-data flags.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tf.base.BuildFlags;

import java.util.ArrayList;

public class ProductUtils {

	public static final String[] writeExtensions = { "txt", "xml", "rtf", "doc", "docx", "dot", "dotx", "hwdt", "wbk" };
	/**
	 * Same as writeExtensions minus "xml", so "xml" counts as a supported write file only when
	 * useNativeWrite is false.
	 */
	public static final String[] nativeWriteExtensions = { "txt", "rtf", "doc", "docx", "dot", "dotx", "hwdt", "wbk" };
	public static final String[] calcExtensions = { "xls", "xlsx", "csv", "xlt", "xltx", "xlsm", "cbk" };
	public static final String[] presentationExtensions = { "ppt", "pptx", "pps", "ppsx", "pot", "potx", "sbk" };
	public static final String[] pdfZipExtensions = { "pdf", "zip" };

	public static final String[] drmExtensions = { "dcf", "dm", "odf", "o4a", "o4v", "jad", "jar" };	
    
	public static final String[] pdfExtensions = { "pdf" };
    public static final String[] hwpExtensions = { "hwp", "hwt" };
    
    public static final String[] wbkExtensions = { "wbk" };
    public static final String[] cbkExtensions = { "cbk" };
    public static final String[] sbkExtensions = { "sbk" };

	/**
	 * Checks families in a fixed order and stops at the first match, e.g. "DOCX" returns true via
	 * the write check, while "zip" or null matches nothing and returns false.
	 */
	public static boolean isSupportedFile(String extension) {
		if (isWriteExtension(extension)) {
			return true;
		} else if (containsIgnoreCase(calcExtensions, extension)) {
			return true;
		} else if (containsIgnoreCase(presentationExtensions, extension)) {
			return true;
        } else if (containsIgnoreCase(pdfExtensions, extension)) {
            return true;
        } else if (containsIgnoreCase(hwpExtensions, extension)) {
            return true;
        } else {
			return false;
		}
	}
	
	/** Same as isSupportedFile. */
	public static boolean isSupportedFormat(String extension) {
		return isSupportedFile(extension);
	}

	/**
	 * Builds a new list on every call in family order: write, calc, presentation, PDF, HWP; the
	 * write portion follows useNativeWrite just as isWriteExtension does.
	 */
	public static ArrayList getSupportedExtensions() {
		final ArrayList list = new ArrayList();

		if (useNativeWrite()) {
			for (String ext : ProductUtils.nativeWriteExtensions)
				list.add(ext);
		} else {
			for (String ext : ProductUtils.writeExtensions)
				list.add(ext);
		}
		
		for (String ext : ProductUtils.calcExtensions)
			list.add(ext);
		
		for (String ext : ProductUtils.presentationExtensions)
			list.add(ext);
		
        for (String ext : ProductUtils.pdfExtensions)
            list.add(ext);
        
        for (String ext : ProductUtils.hwpExtensions)
            list.add(ext);
		
		return list;
	}
	
	public static boolean isWriteExtension(String extension) {
		if (useNativeWrite()) {
			return containsIgnoreCase(nativeWriteExtensions, extension);
		} else {
			return containsIgnoreCase(writeExtensions, extension);
		}
    }

    public static boolean isCalcExtension(String extension) {
		return containsIgnoreCase(calcExtensions, extension);
    }

	public static boolean isPresentationExtension(String extension) {
		return containsIgnoreCase(presentationExtensions, extension);
    }

    public static boolean isPdfExtension(String extension) {
        return containsIgnoreCase(pdfExtensions, extension);
    }

    public static boolean isHwpExtension(String extension) {
        return containsIgnoreCase(hwpExtensions, extension);
    }

	/**
	 * A null str never matches because equalsIgnoreCase(null) returns false; the loop stops at the
	 * first hit.
	 */
	private static boolean containsIgnoreCase(String strAry[], String str) {
		boolean match = false;
		for (int i = 0; i < strAry.length; i++) {
			if (strAry[i].equalsIgnoreCase(str)) {
				match = true;
				break;
			}
		}
		return match;
	}
	
	public static String getVersionName(Context context) {
		String strVersionName = "";
		String pkgName = context.getPackageName();

		try {
			PackageManager pm = context.getPackageManager();

			// The version name gets ".r" plus the version code appended when the code is positive,
			// e.g. name "3.1" with code 120 gives "3.1.r120"; if the package lookup fails, the
			// result is an empty string.
			strVersionName = pm.getPackageInfo(pkgName, 0).versionName;

			int versionCode = pm.getPackageInfo(pkgName, 0).versionCode;
			if (versionCode > 0) {
				strVersionName += ".r" + versionCode;
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ProductUtils", "Package not found. could not get version infomation.");
			strVersionName = "";
		}

		return strVersionName;
	}

	//Get <meta-data> AMDrive value from AndroidManifest.xml
	/**
	 * true if this is AMDrive build
	 */
	public static boolean isAmDrive(Context context){
		boolean isAmDrive = false;
		// A missing meta-data bundle or key leaves the default false, and lookup failures are
		// swallowed, so the result is false whenever the flag cannot be read.
		try {
			Bundle bundle = context.getPackageManager()
	                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
	                .metaData;
			if (bundle != null) {
				isAmDrive = bundle.getBoolean("thinkdroid.amdrive", false);
			}
		} catch (PackageManager.NameNotFoundException nnfex) {
			//ignore this exception
		} catch (NullPointerException npex) {
			//ignore this exception
		}
		return isAmDrive; 
	}
	
	/**
	 * true if this is AMLite build
	 */
	public static boolean isAmLite(Context context){
		boolean isAmLite = false;
		// Same lookup as isAmDrive but on the "thinkdroid.amlite" key, with the same false default
		// on any failure.
		try {
			Bundle bundle = context.getPackageManager()
	                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
	                .metaData;
			if (bundle != null) {
				isAmLite = bundle.getBoolean("thinkdroid.amlite", false);
			}
		} catch (PackageManager.NameNotFoundException nnfex) {
			//ignore this exception
		} catch (NullPointerException npex) {
			//ignore this exception
		}
		return isAmLite; 
	}
	
	/**
	 * Cached result of the class probe; meaningful only once nativeWriteChecked is true.
	 */
	private static boolean useNativeWrite = true;
	private static boolean nativeWriteChecked = false;
	
	public static boolean useNativeWrite() {
		if (nativeWriteChecked == true)
			return useNativeWrite;
		
		try {
			// Passing false for initialize loads the class without running its static
			// initializers; if the class is absent, native write is off.
			Class.forName("com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity", false, ProductUtils.class.getClassLoader());
			useNativeWrite = true;
		} catch (ExceptionInInitializerError e) {
			useNativeWrite = true;
		} catch (ClassNotFoundException e) {
			useNativeWrite = false;
		}
		
		// The second probe runs only when native write is already off and can never switch it back
		// on, so the result is true exactly when the first class was found.
		try {
			if (useNativeWrite == false) {
				Class.forName("com.tf.thinkdroid.write.editor.WriteEditorActivity", false, ProductUtils.class.getClassLoader());
			}
		} catch (ExceptionInInitializerError e) {
			useNativeWrite = false;
		} catch (ClassNotFoundException e) {
		}
		
		// Set only after both probes, so every later call returns the cached value without
		// touching the class loader again.
		nativeWriteChecked = true;
		
		if (BuildFlags.isDebug())
			Log.d("ProductUtils", "[useNativeWrite] " + useNativeWrite);
			
		return useNativeWrite;
	}
	
}
