/*
 * Holds a workbook's calculation, date, display, sharing and protection settings as plain fields
 * with defaults. The accessors store values as given and check nothing.
 */
package com.tf.cvcalc.doc;

/**
 * The options of a workbook: calculation, dates, views and file sharing.
 */
public class WorkbookOptions {

	/** Option bits (2: the pivot field list is hidden). */
	public int flags;

	public int reservationPassword;
	public String algorithmName;
	public String hashValue;
	public String saltValue;
	public String spinCount;

	private boolean precisionAsDisplayed;
	private boolean iterate;
	/**
	 * Calculation is automatic (1, by the codes given at setCalcMode), with an iteration count of
	 * 100 kept for when iterate is on.
	 */
	private byte calcMode = 1;
	private short iterateCount = 100;
	private boolean r1c1;
	/**
	 * Calculation before saving is on by default, and the 1904 date system is off.
	 */
	private boolean calcOnSave = true;
	private boolean date1904;
	/**
	 * 0 by default, which by the codes given at setShowObjects means all objects are shown.
	 */
	private short showObjects;
	/**
	 * Both scroll bars and the sheet tabs are shown by default.
	 */
	private boolean showHorizontalScroll = true;
	private boolean showVerticalScroll = true;
	private boolean showSheetTabs = true;
	private boolean readOnlyRecommended;
	private String userName;
	private boolean structureProtected;
	private boolean windowsProtected;

	/**
	 * The structure and windows protection flags are plain booleans, kept apart from any password
	 * field; nothing here enforces them.
	 */
	public void setStructureProtected(boolean b) {
		structureProtected = b;
	}

	public boolean isStructureProtected() {
		return structureProtected;
	}

	public void setWindowsProtected(boolean b) {
		windowsProtected = b;
	}

	public void setPrecisionAsDisplayed(boolean b) {
		precisionAsDisplayed = b;
	}

	public boolean isPrecisionAsDisplayed() {
		return precisionAsDisplayed;
	}

	public void setIterate(boolean b) {
		iterate = b;
	}

	public boolean isIterate() {
		return iterate;
	}

	/** 0 manual, 1 automatic, 2 automatic except tables. */
	public void setCalcMode(byte mode) {
		// Any byte is kept; a value outside 0 to 2 is not rejected.
		calcMode = mode;
	}

	public byte getCalcMode() {
		return calcMode;
	}

	public void setIterateCount(short count) {
		// Stored as a short, so callers must keep the count within its range.
		iterateCount = count;
	}

	public short getIterateCount() {
		return iterateCount;
	}

	public void setR1C1(boolean b) {
		r1c1 = b;
	}

	public boolean isR1C1() {
		return r1c1;
	}

	public void setCalcOnSave(boolean b) {
		calcOnSave = b;
	}

	public boolean isCalcOnSave() {
		return calcOnSave;
	}

	public void setDate1904(boolean b) {
		date1904 = b;
	}

	public boolean isDate1904() {
		return date1904;
	}

	/** 0 all, 16 placeholders, 32 none. */
	public void setShowObjects(short value) {
		showObjects = value;
	}

	public short getShowObjects() {
		return showObjects;
	}

	public void setShowHorizontalScroll(boolean b) {
		showHorizontalScroll = b;
	}

	public void setShowVerticalScroll(boolean b) {
		showVerticalScroll = b;
	}

	public void setShowSheetTabs(boolean b) {
		showSheetTabs = b;
	}

	public boolean isShowSheetTabs() {
		return showSheetTabs;
	}

	public void setReadOnlyRecommended(boolean b) {
		readOnlyRecommended = b;
	}

	public boolean isReadOnlyRecommended() {
		return readOnlyRecommended;
	}

	public void setUserName(String name) {
		// May be null, which is also its default.
		userName = name;
	}

	public String getUserName() {
		return userName;
	}
}
