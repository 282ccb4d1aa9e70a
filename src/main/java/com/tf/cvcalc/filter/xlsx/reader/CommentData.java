package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.text.FormattingRun;

/**
 * A comment as read: its cell, text and formatting runs.
 */
class CommentData {
	int row;
	int col;
	String comment;
	FormattingRun[] struns;
}
