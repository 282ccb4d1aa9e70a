/*
 * Builds a sheet's VML drawing part from the shapes given to addShape. Each shape becomes an oval,
 * rounded rectangle or rectangle with an id from this drawing's block and, when it has cell
 * bounds, an anchor.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy drawing part of a sheet ("xl/drawings/vmlDrawing1.vml"): the shapes kept in VML
 * (such as form controls), each anchored to its cells.
 */
public class VMLExporter extends PartExporter {

	private final List<IShape> shapes = new ArrayList<IShape>();
	private final int number;

	public VMLExporter(CalcWorksheetExporter parent, Worksheet sheet, int number, String path) {
		super(path, "vmlDrawing" + number + ".vml");
		this.number = number;
	}

	public void addShape(IShape shape) {
		shapes.add(shape);
	}

	public String getRelationType() {
		return REL + "vmlDrawing";
	}

	protected String getContentType() {
		return CT + "vmlDrawing";
	}

	public boolean doExport() {
		StringBuilder x = new StringBuilder("<xml xmlns:v=\"urn:schemas-microsoft-com:vml\" "
				+ "xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\">");
		// each drawing's shape ids start at its own block of 1024
		int id = number * 1024;
		for (IShape shape : shapes) {
			// The id is incremented before use, so drawing 1's shapes are _x0000_s1025,
			// _x0000_s1026 and so on.
			id++;
			int type = shape.getShapeType();
			// Types 3 and 2 give an oval and a rounded rectangle and any other type a rectangle,
			// while ObjectType is always Rect.
			String element = type == 3 ? "v:oval" : type == 2 ? "v:roundrect" : "v:rect";
			x.append('<').append(element).append(" id=\"_x0000_s").append(id).append("\" style=\"position:absolute\">");
			x.append("<x:ClientData ObjectType=\"Rect\">");
			// Only shapes anchored to cells get an x:Anchor: first column, offset, first row,
			// offset, then the same for the last cell, with every offset written as 0.
			if (shape.getBounds() instanceof CellAnchor) {
				CellRange a = ((CellAnchor) shape.getBounds()).cells;
				x.append("<x:Anchor>").append(a.getFirstCol()).append(", 0, ").append(a.getFirstRow()).append(", 0, ")
						.append(a.getLastCol()).append(", 0, ").append(a.getLastRow()).append(", 0</x:Anchor>");
			}
			x.append("</x:ClientData></").append(element).append('>');
		}
		setContent(x.append("</xml>").toString());
		return true;
	}
}
