/*
 * Builds a sheet's drawing part: doExport writes the sheet's charts first and then the shapes
 * given to addShape, each in a two-cell anchor with an id unique in the drawing. A chart becomes a
 * new chart part numbered from the parent's chart count, and a picture uses the part the parent
 * hands out for it. Both become children of this part, which findChartExporter and
 * findImageExporter later collect. Shapes added after doExport are not written.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.util.BaseXmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing part of a sheet ("xl/drawings/drawing1.xml"): its charts, pictures and shapes, each
 * anchored to its cells; it holds the chart parts and relates to the picture parts.
 */
public class DrawingExporter extends PartExporter implements IChartHandler, IImageHandler {

	private static final String XDR = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
	private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	private static final String C = "http://schemas.openxmlformats.org/drawingml/2006/chart";

	private final CalcWorksheetExporter parent;
	private final Worksheet sheet;
	private final List<IShape> shapes = new ArrayList<IShape>();

	public DrawingExporter(CalcWorksheetExporter parent, Worksheet sheet, int number, String path) {
		super(path, "drawing" + number + ".xml");
		this.parent = parent;
		this.sheet = sheet;
	}

	public void addShape(IShape shape) {
		shapes.add(shape);
	}

	public String getRelationType() {
		return REL + "drawing";
	}

	protected String getContentType() {
		return CT + "drawing+xml";
	}

	public boolean doExport() {
		StringBuilder dr = new StringBuilder("<xdr:wsDr xmlns:xdr=\"" + XDR + "\" xmlns:a=\"" + A + "\" xmlns:r=\"" + R
				+ "\" xmlns:c=\"" + C + "\">");
		// Each object increments the id before using it, so ids start at 2; a shape skipped for
		// lacking BoundsShape bounds uses no id.
		int id = 1;
		for (ChartDoc chart : sheet.getCharts()) {
			// A sheet chart is placed by its own cell range, with all four offsets zero.
			chart(dr, chart, chart.getAnchor(), new long[4], ++id);
		}
		for (IShape shape : shapes) {
			if (!(shape.getBounds() instanceof BoundsShape)) {
				continue;
			}
			// an .xlsx anchor keeps its offsets in EMU; the bounds the editor gives a shape it moves
			// or makes have them in 1/1024 of the column and 1/256 of the row
			BoundsShape bounds = (BoundsShape) shape.getBounds();
			ShapeBounds b = bounds.getShapeBounds();
			CellRange a = new CellRange(b.firstRow, b.firstCol, b.lastRow, b.lastCol);
			CellAnchor cells = bounds instanceof CellAnchor ? (CellAnchor) bounds : null;
			// Bounds that are a CellAnchor already hold EMU. Other offsets are scaled by the
			// cell's pixel size at 9525 EMU a pixel: 512 into a 64-pixel column is 512 × 9525 × 64
			// / 1024 = 304800.
			long[] offsets = cells != null
					? new long[] { cells.firstColOffset, cells.firstRowOffset, cells.lastColOffset, cells.lastRowOffset }
					: new long[] { b.firstColOffset * 9525L * bounds.columnPixels(b.firstCol, b.firstCol + 1) / 1024,
							b.firstRowOffset * 9525L * bounds.rowPixels(b.firstRow, b.firstRow + 1) / 256,
							b.lastColOffset * 9525L * bounds.columnPixels(b.lastCol, b.lastCol + 1) / 1024,
							b.lastRowOffset * 9525L * bounds.rowPixels(b.lastRow, b.lastRow + 1) / 256 };
			id++;
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isChart()) {
				// A hosted chart is placed by the shape's anchor and offsets but written from the
				// hosted chart's data, without the shape's rotation or flips.
				chart(dr, ((ChartObject) ((CVHostControlShape) shape).getHostedObject()).chartData, a, offsets, id);
				continue;
			}
			// the rotation (60000ths of a degree) turns the other way under a single flip, as the reader takes it
			double rot = shape.isFlipH() ^ shape.isFlipV() ? -shape.getRotation() : shape.getRotation();
			// floorMod by 21600000, one full turn, keeps the angle from 0 up to a full turn: −30
			// degrees becomes 19800000.
			String xfrm = "<a:xfrm rot=\"" + Math.floorMod((long) (rot * 60000), 21600000L) + (shape.isFlipH() ? "\" flipH=\"1" : "")
					+ (shape.isFlipV() ? "\" flipV=\"1" : "") + "\"/>";
			Object blip = shape.get(IShape.BLIP_FORMAT);
			TFPicture picture = blip instanceof BlipFormat
					? sheet.getBook().imagePool.get(((BlipFormat) blip).getPictureId()) : null;
			if (picture != null) {
				// The picture's part may be shared with other drawings; its doExport reads the
				// bytes only the first time.
				ImageExporter image = get(picture);
				image.doExport();
				String rId = addChild(image, getPath() + "/");
				anchor(dr.append("<xdr:twoCellAnchor editAs=\"oneCell\">"), a, offsets);
				dr.append("<xdr:pic><xdr:nvPicPr><xdr:cNvPr id=\"").append(id).append("\" name=\"Picture ").append(id)
						.append("\"/><xdr:cNvPicPr/></xdr:nvPicPr><xdr:blipFill><a:blip r:embed=\"").append(rId)
						.append("\"/><a:stretch><a:fillRect/></a:stretch></xdr:blipFill><xdr:spPr>").append(xfrm)
						.append("<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></xdr:spPr></xdr:pic>"
								+ "<xdr:clientData/></xdr:twoCellAnchor>");
				continue;
			}
			int type = shape.getShapeType();
			// Shape types 3, 2 and 20 become an ellipse, a rounded rectangle and a line; any other
			// type becomes a rectangle.
			String prst = type == 3 ? "ellipse" : type == 2 ? "roundRect" : type == 20 ? "line" : "rect";
			// Only a filled, constant fill writes a solid colour; any other fill leaves spPr
			// without a fill.
			FillFormat fill = shape.getFillFormat();
			anchor(dr.append("<xdr:twoCellAnchor>"), a, offsets);
			dr.append("<xdr:sp macro=\"\" textlink=\"\"><xdr:nvSpPr><xdr:cNvPr id=\"").append(id).append("\" name=\"Shape ")
					.append(id).append("\"/><xdr:cNvSpPr/></xdr:nvSpPr><xdr:spPr>").append(xfrm).append("<a:prstGeom prst=\"").append(prst)
					.append("\"><a:avLst/></a:prstGeom>").append(fill.isFilled() && fill.isConstant()
					? String.format("<a:solidFill><a:srgbClr val=\"%06X\"/></a:solidFill>", fill.getColor().getRGB()) : "")
					.append("</xdr:spPr>");
			if (shape.getClientTextbox() instanceof RichString && ((RichString) shape.getClientTextbox()).text != null) {
				// the shape's text, a paragraph a line
				dr.append("<xdr:txBody><a:bodyPr/><a:lstStyle/>");
				// The limit of -1 keeps trailing empty lines, so "a\n" gives two paragraphs, the
				// second empty.
				for (String line : ((RichString) shape.getClientTextbox()).text.split("\n", -1)) {
					dr.append("<a:p><a:r><a:t>").append(BaseXmlUtils.escape(line)).append("</a:t></a:r></a:p>");
				}
				dr.append("</xdr:txBody>");
			}
			dr.append("</xdr:sp><xdr:clientData/></xdr:twoCellAnchor>");
		}
		setContent(dr.append("</xdr:wsDr>").toString());
		return true;
	}

	/** The anchor's from and to cells with the offsets into them (EMU: from column, from row, to column, to row). */
	private static void anchor(StringBuilder dr, CellRange a, long[] offsets) {
		dr.append("<xdr:from><xdr:col>").append(a.getFirstCol()).append("</xdr:col><xdr:colOff>").append(offsets[0])
				.append("</xdr:colOff><xdr:row>").append(a.getFirstRow()).append("</xdr:row><xdr:rowOff>").append(offsets[1])
				.append("</xdr:rowOff></xdr:from><xdr:to><xdr:col>").append(a.getLastCol()).append("</xdr:col><xdr:colOff>")
				.append(offsets[2]).append("</xdr:colOff><xdr:row>").append(a.getLastRow()).append("</xdr:row><xdr:rowOff>")
				.append(offsets[3]).append("</xdr:rowOff></xdr:to>");
	}

	/** A chart's frame, and its chart part (numbered through the book). */
	private void chart(StringBuilder dr, ChartDoc chart, CellRange a, long[] offsets, int id) {
		// The part is numbered one past the parent's chart count, so chart numbers run through the
		// book rather than restarting in each drawing.
		ChartExporter part = new ChartExporter("xl/charts", chart, getChartCount() + 1);
		String rId = addChild(part, getPath() + "/");
		part.doExport();
		anchor(dr.append("<xdr:twoCellAnchor>"), a, offsets);
		// The frame's own transform is left at zero, as the anchor alone places the chart.
		dr.append("<xdr:graphicFrame macro=\"\"><xdr:nvGraphicFramePr><xdr:cNvPr id=\"").append(id)
				.append("\" name=\"Chart ").append(id).append("\"/><xdr:cNvGraphicFramePr/></xdr:nvGraphicFramePr>"
						+ "<xdr:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/></xdr:xfrm>"
						+ "<a:graphic><a:graphicData uri=\"" + C + "\"><c:chart r:id=\"").append(rId)
				.append("\"/></a:graphicData></a:graphic></xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor>");
	}

	public ImageExporter get(TFPicture tfPicture) {
		return parent.get(tfPicture);
	}

	public void findImageExporter(List result) {
		if (children != null) {
			for (IOPCExportable c : children) {
				// A picture shown more than once in the drawing is added only once.
				if (c instanceof ImageExporter && !result.contains(c)) {
					result.add(c);
				}
			}
		}
	}

	public void findChartExporter(List result) {
		if (children != null) {
			for (IOPCExportable c : children) {
				if (c instanceof ChartExporter) {
					result.add(c);
				}
			}
		}
	}

	public int getChartCount() {
		return parent.getChartCount();
	}
}
