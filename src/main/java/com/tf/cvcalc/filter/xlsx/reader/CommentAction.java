/*
 * Opens and closes one comment. start resets the shared text buffer and run array on the
 * CommentImporter, and end saves the text and runs as a CommentData in its list.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.text.FormattingRun;

import org.xml.sax.Attributes;

class CommentAction extends TagAction {
	final CommentImporter owner;

	CommentAction(CommentImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		owner.commentData = new CommentData();
		// The text builder is reused from one comment to the next, so it is emptied instead of
		// replaced.
		if (owner.m_strText == null)
			owner.m_strText = new StringBuilder();
		else
			owner.m_strText.delete(0, owner.m_strText.length());
		owner.m_ayRuns = new FormattingRun[100];
		owner.strunCount = 0;
		String ref = attr.getValue("ref");
		if (ref != null) {
			CellRange range = new CellRange();
			// Only the top-left cell of the ref is kept; without a ref, row and column keep their
			// CommentData defaults.
			CellRefParser.parse(owner.sheet, range, 0, 0, ref, false);
			owner.commentData.row = range.getRow();
			owner.commentData.col = range.getCol();
		}
	}

	@Override
	public void end(String uri) {
		// The run count is passed on before the array is stored, because the array holds at least
		// 100 slots however few runs were read.
		owner.changeayRunsSpace(owner.strunCount);

		owner.commentData.comment = owner.m_strText.toString();
		owner.commentData.struns = owner.m_ayRuns;

		owner.commentDataList.add(owner.commentData);
		owner.commentData = null;
		owner.m_ayRuns = null;
	}

}
