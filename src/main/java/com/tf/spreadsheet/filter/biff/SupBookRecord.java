package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.SupBook;

/**
 * SUPBOOK record. Holds the sheet count, the virtual path and the sheet
 * names of a referenced workbook, or marks internal references or add-in
 * functions.
 */
public final class SupBookRecord extends BiffRecordParser {

	public SupBook supBook;
	
	private boolean internalRefs;
	private boolean addInFunctions;
	
	private FormattedText virtPath;
	private String[] sheetNames;
	private int ctabCount = 0;

	public SupBookRecord(BiffReader reader) {
		super(reader);
	}

	@Override
	public final void parse() {
		boolean isAnalysis = false;

		BiffReader reader = getReader();

		// The sheet count is read before the marker check, so it is present for every SUPBOOK
		// kind.
		this.ctabCount = reader.readShort();
		this.supBook = new SupBook(reader.getBook(), this.ctabCount);

		// check next 2 bytes
		int packetType = reader.readShort(reader.getPos());

		/*
		 * In a SUPBOOK record, internal or add-in function references are
		 * represented as a special 16-bit integer at the position of
		 * the string that expresses the document name. We need to check
		 * this special value.
		 */
		internalRefs = packetType == 0x0401;		// 0x01 + 0x04 = 0x0401
		// A value of 0x0401 or 0x3A01 in the place of the path length marks an internal or add-in
		// book. The peek does not advance, so for an external book the next readShort reads the
		// real path length from the same place.
		addInFunctions = packetType == 0x3A01;		// 0x01 + 0x3A = 0x3A01

		if ((!internalRefs) && (!addInFunctions)) {		// reference to another workbook

			this.virtPath = reader.readEncodedUnicode(reader.readShort(), reader.readByte());

			this.sheetNames = new String[this.ctabCount];
			for (int i = 0; i < ctabCount; ++i) {
				int len = reader.readShort();
				// Sheet names longer than 31 characters abort parsing with a RuntimeException.
				if (len>31) {
					throw new RuntimeException();
				}
				sheetNames[i] = reader.readUnicode(len);
			}
			
			String str = virtPath.text;
			// Only a path longer than 8 characters is checked. A path that is exactly "Analysis"
			// is not flagged.
			if (str != null && str.length() > 8) {
				String strAnalysis = str.substring(0, 8);
				if (strAnalysis.equals("Analysis"))
					isAnalysis = true;
			}
		}
		
		this.supBook.internalReferences = this.internalRefs;
		this.supBook.addInFunctions = this.addInFunctions;
		this.supBook.analysisAddIn = isAnalysis;
		// Internal and add-in books get only their flags. They have no sheet names or virtual
		// path.
		if (!(this.internalRefs || this.addInFunctions)) {
			this.supBook.setSheetNames(this.sheetNames);
			this.supBook.virtualPath = this.virtPath;
		}

		// register the supporting book with the workbook
		reader.getBook().supBooks.addSupBook(supBook);
	}

	@Override
	public final String toString() {
		StringBuffer builder = new StringBuffer();

		builder.append("[SUPBOOK]\n");
		if (internalRefs) {
			builder.append("    Internal references\n");
		}
		if (addInFunctions) {
			builder.append("    Add-in functions\n");
		}
		if ((!internalRefs) && (!addInFunctions)) {
			builder.append("    Ctabs = ").append(ctabCount).append('\n');
			if (virtPath != null) {
				builder.append("    StVirtPath = ").append(virtPath.toString()).append('\n');
			}

			if (sheetNames != null) {
				for (int i = 0; i < sheetNames.length; i++) {
					builder.append("    ").append(sheetNames[i]).append('\n');
				}
			}
		}
		builder.append("[/SUPBOOK]\n");

		return builder.toString();
	}
}
