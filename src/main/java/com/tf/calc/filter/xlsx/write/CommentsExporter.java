/*
 * Writes a sheet's comments part: each entry of the sheet's comment map becomes a comment on its
 * cell, all under one empty author.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.Map;

/**
 * The comments part of a sheet ("xl/comments1.xml"): each comment with its cell.
 */
public class CommentsExporter extends PartExporter {

	private final Worksheet sheet;

	public CommentsExporter(String path, Worksheet sheet, int number) {
		super(path, "comments" + number + ".xml");
		this.sheet = sheet;
	}

	public String getRelationType() {
		return REL + "comments";
	}

	protected String getContentType() {
		return CT + "spreadsheetml.comments+xml";
	}

	public boolean doExport() {
		StringBuilder x = new StringBuilder("<comments xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">"
				+ "<authors><author/></authors><commentList>");
		for (Map.Entry<Long, String> e : sheet.getComments().entrySet()) {
			// The key holds the row from bit 16 up and the column in the low 16 bits, so key
			// 0x30002 is row 3, column 2.
			int row = (int) (e.getKey() >> 16);
			int col = (int) (e.getKey() & 0xffff);
			// xml:space="preserve" keeps the comment's leading and trailing spaces.
			x.append("<comment ref=\"").append(CellRefParser.toString(row, col))
					.append("\" authorId=\"0\"><text><t xml:space=\"preserve\">").append(CalcWorkbookExporter.esc(e.getValue()))
					.append("</t></text></comment>");
		}
		setContent(x.append("</commentList></comments>").toString());
		return true;
	}
}
