package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLReader;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeTagHandler;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.Worksheet;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		/** The offsets (EMU) into its first and last cells: from column, from row, to column, to row. */
		public final long[] offsets = new long[4];
		/** The relationship id of the chart of a graphic frame, or null. */
		public String chartRelId;
		/** The object's id and name. */
		public int id;
		public String name;
	}

	DrawingTheme theme;
	private final Worksheet sheet;
	private final List<Anchor> anchors = new ArrayList<Anchor>();
	private Anchor anchor;
	private boolean inFrom, inTo;
	private String marker;
	private int fromRow, fromCol;
	private ChartDoc chartDoc;
	/** The texts of the shapes, by shape id; the one being read, and its id. */
	private final Map<Integer, RichString> texts = new HashMap<Integer, RichString>();
	private StringBuilder text;
	private int shapeId;

	public DrawingMLSpreadsheetImporter(XMLPartImporter parent, OpenedStorage storage, String partName,
			DocumentSession session, Worksheet sheet) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.sheet = sheet;
	}

	@Override
	protected void beforeStart(String tag, Attributes a) {
		if (tag.equals("cNvPr") && a.getValue("id") != null) {
			shapeId = Integer.parseInt(a.getValue("id"));
		} else if (tag.equals("txBody")) {
			text = new StringBuilder();
			texts.put(shapeId, new RichString());
		} else if (text != null && tag.equals("bodyPr") && a.getValue("anchor") != null) {
			texts.get(shapeId).setVerticalAlignment(Math.max(0, Arrays.asList("t", "ctr", "b").indexOf(a.getValue("anchor"))));
		} else if (text != null && tag.equals("pPr") && a.getValue("algn") != null) {
			texts.get(shapeId).setHorizontalAlignment(Math.max(0, Arrays.asList("l", "ctr", "r", "just").indexOf(a.getValue("algn"))));
		} else if (text != null && tag.equals("p")) {
			text.append('\n');
		}
		if (tag.equals("twoCellAnchor") || tag.equals("oneCellAnchor") || tag.equals("absoluteAnchor")) {
			anchor = new Anchor();
			anchors.add(anchor);
			inFrom = inTo = false;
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
		} else if (anchor != null && anchor.kind == null && inFrom && tag.equals("ext")) {
			// a one-cell anchor's size (in EMU, 9525 a pixel): the cells it covers
			BoundsShape px = new BoundsShape(sheet, null);
			long w = (Long.parseLong(a.getValue("cx")) + anchor.offsets[0]) / 9525;
			long h = (Long.parseLong(a.getValue("cy")) + anchor.offsets[1]) / 9525;
			int col = fromCol, row = fromRow;
			while ((w -= px.columnPixels(col, col + 1)) > 0) col++;
			while ((h -= px.rowPixels(row, row + 1)) > 0) row++;
			anchor.cells.set(fromRow, fromCol, row, col);
			anchor.offsets[2] = (w + px.columnPixels(col, col + 1)) * 9525;
			anchor.offsets[3] = (h + px.rowPixels(row, row + 1)) * 9525;
		} else if (anchor != null && tag.equals("cNvPr") && anchor.name == null) {
			String id = a.getValue("id");
			anchor.id = id == null ? 0 : Integer.parseInt(id);
			anchor.name = a.getValue("name");
		} else if (anchor != null && tag.equals("chart")) {
			anchor.chartRelId = a.getValue(XlsxConstants.NS_RELATIONSHIPS, "id");
		}
	}

	@Override
	protected void afterEnd(String tag) {
		if (tag.equals("txBody")) {
			// the text's paragraphs, each started by a line break
			texts.get(shapeId).text = text.length() > 0 ? text.substring(1) : "";
			text = null;
		}
	}

	@Override
	protected TagAction createTagAction(String tag) {
		if (tag.equals("t")) {
			return new TagAction() {
				@Override
				public void characters(char[] ch, int start, int length) {
					if (text != null) {
						text.append(ch, start, length);
					}
				}
			};
		}
		if (tag.equals("row") || tag.equals("col") || tag.equals("rowOff") || tag.equals("colOff")) {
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
					if (name.endsWith("Off")) {
						anchor.offsets[(inTo ? 2 : 0) + (name.equals("rowOff") ? 1 : 0)] = Long.parseLong(text.toString().trim());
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

	/**
	 * Reads the drawing: its shapes, pictures and groups go to the sheet, anchored to their cells,
	 * then the chart of each chart frame.
	 */
	@Override
	public boolean doImport() {
		boolean ok = super.doImport();
		if (sheet != null && ok) {
			Map<Integer, Anchor> byId = new HashMap<Integer, Anchor>();
			for (Anchor a : anchors) {
				if (!byId.containsKey(a.id)) {
					byId.put(a.id, a);
				}
			}
			for (IShape shape : readShapes()) {
				Anchor a = byId.get(shape.getShapeID());
				if (a != null) {
					CellAnchor bounds = new CellAnchor(sheet, a.cells.clone());
					bounds.firstColOffset = a.offsets[0];
					bounds.firstRowOffset = a.offsets[1];
					bounds.lastColOffset = a.offsets[2];
					bounds.lastRowOffset = a.offsets[3];
					shape.setBounds(bounds);
					sheet.getShapeContainer().addShape(shape);
				}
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

	/**
	 * The shapes of the drawing as the DrawingML shape reader makes them, in the book's theme,
	 * each with the text it holds.
	 */
	private List<IShape> readShapes() {
		DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE,
				new CVDrawingMLBlipStore(this, sheet.getBook()));
		ShapeTagHandler reader = new ShapeTagHandler(context);
		try {
			for (XMLPartImporter p = parent; p != null; p = p.parent) {
				Relationship theme = p.getRelationshipByType(XlsxConstants.TYPE_THEME);
				InputStream in = theme != null ? storage.get(theme.target) : null;
				if (in != null) {
					DrawingMLReader.read(in, new ThemeTagHandler(context));
					break;
				}
			}
			DrawingMLReader.read(storage.get(partName), reader);
		} catch (IOException e) {
			// the shapes read so far
		}
		for (IShape shape : reader.getShapes()) {
			setText(shape);
		}
		return reader.getShapes();
	}

	private void setText(IShape shape) {
		if (shape instanceof GroupShape) {
			for (int i = 0; i < ((GroupShape) shape).getChildCount(); i++) {
				setText(((GroupShape) shape).getChild(i));
			}
		} else if (texts.containsKey(shape.getShapeID())) {
			shape.setClientTextbox(texts.get(shape.getShapeID()));
		}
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
