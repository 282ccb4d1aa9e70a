package com.tf.spreadsheet.doc;

/**
 * An external book that formulas refer to: its name, its sheet names and the cached values of
 * the cells referred to.
 */
public class SupBook extends FunctionEntry {

	/** The file name of the book. */
	public UnicodeString name;

	/** The path of the book as the BIFF SUPBOOK record encodes it. */
	public FormattedText virtualPath;

	/** true for the entry of the book's own sheets. */
	public boolean internalReferences;

	/** true for the entry of add-in functions. */
	public boolean addInFunctions;

	/** true for the Analysis add-in. */
	public boolean analysisAddIn;

	private String[] sheetNames;
	private final Crn[][] crns;

	public SupBook(Workbook book, int sheetCount) {
		super(false);
		this.sheets = new Worksheet[sheetCount];
		this.crns = new Crn[sheetCount][];
	}

	public void setSheetNames(String[] names) {
		this.sheetNames = names;
	}

	public String[] getSheetNames() {
		return sheetNames;
	}

	public void setCrns(Crn[] crns, int sheetIndex) {
		this.crns[sheetIndex] = crns;
	}

	public Crn[] getCrns(int sheetIndex) {
		return crns[sheetIndex];
	}

	/** Sets the sheet holding the cached values of the external sheet. */
	public void setExternalSheet(int sheetIndex, Worksheet sheet) {
		sheets[sheetIndex] = sheet;
		Crn[] rows = crns[sheetIndex];
		if (rows != null) {
			for (Crn crn : rows) {
				for (int i = 0; i < crn.values.length; i++) {
					sheet.setCellValue(crn.row, crn.colFirst + i, crn.values[i]);
				}
			}
		}
	}
}
