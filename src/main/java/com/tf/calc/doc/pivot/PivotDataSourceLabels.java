/*
 * Reads the field labels from the first row of the owner's range, one per column from left to
 * right. Text-formatted cells give their formatted text, other cells their plain text, and i
 * counts the columns already read.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.SsCellValue;

final class PivotDataSourceLabels implements LabelIterator {

	final PivotDataSource owner;

	int i;

	PivotDataSourceLabels(PivotDataSource pivotDataSource) {
		owner = pivotDataSource;
		i = 0;
	}

	@Override
	public final boolean hasNext() {
		return i < owner.getRange().getColCount();
	}

	@Override
	public final String next() {
		String s = null;
		SsCellValue ssCellValue = owner.getSheet().getCell(owner.getRange().getFirstRow(), owner.getRange().getFirstCol() + i);

		if (ssCellValue.hasTextFormat()) {
			s = ssCellValue.getFormattedText(owner.getSheet().getDocument(), true);
		} else {
			s = ssCellValue.getText(owner.getSheet().getDocument());
		}

		++i;
		return s;
	}
}
