package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a sheet's comments part: each comment's cell, text and runs; the comments go to the
 * sheet when the part is read.
 */
public class CommentImporter extends XMLPartImporter {

	final Worksheet sheet;
	CommentData commentData;
	StringBuilder m_strText;
	FormattingRun[] m_ayRuns;
	int strunCount;
	CellFont m_CellFont;
	final List<CommentData> commentDataList = new ArrayList<CommentData>();

	public CommentImporter(XMLPartImporter parent, OpenedStorage storage, String partName, DocumentSession session,
			Worksheet sheet) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.sheet = sheet;
	}

	@Override
	protected void initTagActions() {
		actions.put("comment", new CommentAction(this));
		actions.put("t", new TextAction(this));
		actions.put("r", new RunAction(this));
		actions.put("color", new ColorAction(this));
	}

	/** Trims the run array to the runs filled. */
	void changeayRunsSpace(int count) {
		FormattingRun[] runs = new FormattingRun[count];
		System.arraycopy(m_ayRuns, 0, runs, 0, Math.min(count, m_ayRuns.length));
		m_ayRuns = runs;
	}

	@Override
	public boolean doImport() {
		boolean ok = super.doImport();
		for (CommentData c : commentDataList) {
			sheet.setComment(c.row, c.col, c.comment);
		}
		return ok;
	}
}
