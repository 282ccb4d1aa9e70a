package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads a sheet's drawing part: the cells each picture, shape or chart is anchored to, and the
 * chart of a chart sheet.
 */
public class DrawingMLSpreadsheetImporter extends XMLPartImporter {

	/** An object of the drawing: its kind ("pic", "sp", "graphicFrame", ...) and its cells. */
	public static final class Anchor {
		public String kind;
		public final CellRange cells = new CellRange();
		/** The relationship id of the chart of a graphic frame, or null. */
		public String chartRelId;
		/** The object's id and name, and its preset geometry ("rect", "ellipse"...). */
		public int id;
		public String name;
		public String geometry;
		/** The relationship id of a picture's image, or null. */
		public String imageRelId;
	}

	DrawingTheme theme;
	private final Worksheet sheet;
	private final List<Anchor> anchors = new ArrayList<Anchor>();
	private Anchor anchor;
	private boolean inFrom, inTo;
	private String marker;
	private int fromRow, fromCol;
	private ChartDoc chartDoc;

	public DrawingMLSpreadsheetImporter(XMLPartImporter parent, OpenedStorage storage, String partName,
			DocumentSession session, Worksheet sheet) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.sheet = sheet;
	}

	@Override
	protected void beforeStart(String tag, Attributes a) {
		if (tag.equals("twoCellAnchor") || tag.equals("oneCellAnchor") || tag.equals("absoluteAnchor")) {
			anchor = new Anchor();
			anchors.add(anchor);
		} else if (anchor != null && tag.equals("from")) {
			inFrom = true;
			inTo = false;
		} else if (anchor != null && tag.equals("to")) {
			inTo = true;
			inFrom = false;
		} else if (anchor != null && (tag.equals("row") || tag.equals("col"))) {
			marker = tag;
		} else if (anchor != null && anchor.kind == null
				&& (tag.equals("pic") || tag.equals("sp") || tag.equals("graphicFrame") || tag.equals("grpSp")
						|| tag.equals("cxnSp"))) {
			anchor.kind = tag;
		} else if (anchor != null && tag.equals("cNvPr") && anchor.name == null) {
			String id = a.getValue("id");
			anchor.id = id == null ? 0 : Integer.parseInt(id);
			anchor.name = a.getValue("name");
		} else if (anchor != null && tag.equals("blip")) {
			anchor.imageRelId = a.getValue(XlsxConstants.NS_RELATIONSHIPS, "embed");
		} else if (anchor != null && tag.equals("prstGeom")) {
			anchor.geometry = a.getValue("prst");
		} else if (anchor != null && tag.equals("chart")) {
			anchor.chartRelId = a.getValue(XlsxConstants.NS_RELATIONSHIPS, "id");
		}
	}

	@Override
	protected TagAction createTagAction(String tag) {
		if (tag.equals("row") || tag.equals("col")) {
			return new TagAction() {
				private final StringBuilder text = new StringBuilder();

				@Override
				public void start(String name, Attributes a) {
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void end(String name) {
					if (anchor == null || text.length() == 0) {
						return;
					}
					int v = Integer.parseInt(text.toString().trim());
					if (inFrom) {
						if (name.equals("row")) fromRow = v;
						else fromCol = v;
						anchor.cells.set(fromRow, fromCol, fromRow, fromCol);
					} else if (inTo) {
						if (name.equals("row")) anchor.cells.set(fromRow, anchor.cells.getFirstCol(), v, anchor.cells.getLastCol());
						else anchor.cells.set(fromRow, fromCol, anchor.cells.getLastRow(), v);
					}
				}
			};
		}
		return null;
	}

	/** Reads the drawing, then the chart of each chart frame, which goes to the sheet. */
	@Override
	public boolean doImport() {
		boolean ok = super.doImport();
		for (Anchor a : anchors) {
			if (sheet != null && ("sp".equals(a.kind) || "pic".equals(a.kind) || "cxnSp".equals(a.kind))) {
				AutoShape shape = new AutoShape("pic".equals(a.kind) ? 75 : "ellipse".equals(a.geometry) ? 3
						: "roundRect".equals(a.geometry) ? 2 : "line".equals(a.geometry) || "cxnSp".equals(a.kind) ? 20 : 1);
				shape.setShapeID(a.id);
				shape.setBounds(new CellAnchor(sheet, a.cells.clone()));
				TFPicture picture = a.imageRelId == null ? null : getPictureBoard(a.imageRelId);
				if (picture != null) {
					BlipFormat blip = new BlipFormat();
					blip.setPictureId(sheet.getBook().imagePool.add(picture));
					shape.put(IShape.BLIP_FORMAT, blip);
				}
				sheet.getShapeContainer().addShape(shape);
			}
		}
		for (Anchor a : anchors) {
			if (a.chartRelId == null || getRelationship(a.chartRelId) == null) {
				continue;
			}
			try {
				DrawingMLChartImporter importer = new DrawingMLChartImporter(this, storage,
						getRelationship(a.chartRelId).target, session, sheet);
				importer.doImport();
				ChartDoc chart = importer.getChartDoc();
				chart.setAnchor(a.cells.clone());
				if (chartDoc == null || chartDoc.getSeries().isEmpty()) {
					chartDoc = chart;
				}
				if (sheet != null) {
					sheet.addChart(chart);
				}
			} catch (PartNotFoundException e) {
				// a frame without its chart part
			}
		}
		return ok;
	}

	/** The objects of the drawing. */
	public List<Anchor> getAnchors() {
		return anchors;
	}

	/** The chart of the drawing (of a chart sheet), or null. */
	public ChartDoc getChartDoc() {
		return chartDoc;
	}
}
