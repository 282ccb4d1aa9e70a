/*
 * Gathers the text of a comment <t> element, appends it to the comment text and adds one
 * FormattingRun that points at the font in use.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.FormattingRun;

import org.xml.sax.Attributes;

class TextAction extends TagAction {
	StringBuilder str;
	final CommentImporter owner;

	TextAction(CommentImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		str = new StringBuilder();
	}

	@Override
	public void end(String uri) {
		FontTable fontTable = owner.sheet.getSheetFormat().fontTable;
		// A full run array grows to the larger of length + 10 and count + 1, so 100 slots with a
		// count of 100 become 110.
		if (owner.m_ayRuns.length <= owner.strunCount) {
			final FormattingRun[] old = owner.m_ayRuns;
			owner.m_ayRuns = new FormattingRun[Math.max(old.length + 10, owner.strunCount + 1)];
			System.arraycopy(old, 0, owner.m_ayRuns, 0, old.length);
		}
		// Text outside a run has no font: it gets a run at position 0 with font 0 and counts
		// itself, because no RunAction end will count it.
		if (owner.m_CellFont == null) {
			owner.m_strText.append(str);
			owner.m_ayRuns[owner.strunCount] = new FormattingRun((short) 0, (short) 0);
			owner.strunCount++;
		} else {
			// An equal font already in the sheet's table is reused; otherwise a copy is added. The
			// run starts at the text length before the append, cast to short.
			int idx = fontTable.indexOf(owner.m_CellFont);
			if (idx == -1){
				idx =fontTable.add(owner.m_CellFont.clone());
			}
			short pos = (short) owner.m_strText.length();
			owner.m_strText.append(str);
			owner.m_ayRuns[owner.strunCount] = new FormattingRun(pos, (short) idx);
			str = null;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		str.append(ch, start, length);
	}

}
