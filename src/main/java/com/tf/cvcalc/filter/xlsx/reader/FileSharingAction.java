/*
 * Copies the <fileSharing> attributes into the workbook options, each one only when it is present.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <fileSharing> action class
 *   
 */
class FileSharingAction extends TagAction {
    final CVWorkbookImporter owner;

    FileSharingAction(CVWorkbookImporter importer) {
        this.owner = importer;
    }

    @Override
    public void start(String uri, Attributes attr) {
		String readOnlyRecommended = attr.getValue("readOnlyRecommended");
		// Only "1" marks the workbook read-only recommended; any other value leaves the option
		// unchanged.
		if (readOnlyRecommended != null && readOnlyRecommended.equals("1"))
			owner.book.getOptions().setReadOnlyRecommended(true);
		String reservationPassword = attr.getValue("reservationPassword");
		if (reservationPassword != null)
		    owner.book.getOptions().reservationPassword = Integer.parseInt(reservationPassword, 16);

		// The algorithm name, hash, salt and spin count are stored as the strings from the file,
		// without parsing.
		String algorithmName = attr.getValue("algorithmName");
		if (algorithmName != null)
			owner.book.getOptions().algorithmName = algorithmName;

		String hashValue = attr.getValue("hashValue");
		if (hashValue != null)
			owner.book.getOptions().hashValue = hashValue;

		String saltValue = attr.getValue("saltValue");
		if (saltValue != null)
			owner.book.getOptions().saltValue = saltValue;

		String spinCount = attr.getValue("spinCount");
		if (spinCount != null)
			owner.book.getOptions().spinCount = spinCount;

		String userName = attr.getValue("userName");
		if (userName != null)
			owner.book.getOptions().setUserName(userName);
    }
}
