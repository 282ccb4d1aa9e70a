/*
 * Writes a ShowTableShape as DrawingML table XML. writeTableGrid writes one gridCol per column.
 * writeTable writes a tr for each row and a tc for each cell, and every tc holds a txBody and a
 * tcPr. Widths, heights and margins pass through UnitConverter.convert(value, 2, 3) before they
 * are written. Border lines and fills are built with the DrawingML exporters into a StringWriter
 * and inserted as XML fragments. The six border flags are instance state shared by the tcPr
 * writers, so one tcPr writes at most one line per side, and resetBorderFlags clears them after
 * every cell.
 */
package com.tf.show.filter.xml.export;

import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.LinePropertiesExporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableUtils;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.util.UnitConverter;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

/**
 * 테이블 셰이프를 export한다.
 */
public final class TableExporter {

	DrawingMLImportContext drawingContext;
	XmlWriter xmlWriter;

	private PartRelation relations;
	Slide slide;

	/**
	 * Each flag is set once its side's line is written. All six are cleared by resetBorderFlags
	 * after each cell's tcPr, so they only limit duplicates inside a single cell.
	 */
	private boolean leftBorderDone = false;
	private boolean rightBorderDone = false;
	private boolean topBorderDone = false;
	private boolean bottomBorderDone = false;
	private boolean diagonalDownDone = false;
	private boolean diagonalUpDone = false;

	/**
	 * The relations are handed to ShapeTextExporter for cell text, and the drawing context to the
	 * border and fill exporters.
	 */
	TableExporter(Slide slide, XmlWriter xmlWriter, DrawingMLImportContext drawingContext, PartRelation relations) {
		this.slide = slide;
		this.xmlWriter = xmlWriter;
		this.drawingContext = drawingContext;
		this.relations = relations;
	}

	/**
	 * Writes one tr per row, in list order, and one tc per cell, in the row's cell order.
	 */
	void writeTable(ShowTableShape tbl) {

		List rows = tbl.getRows();

		for (int i = 0; i < rows.size(); i++) {

			TableRow row = (TableRow) rows.get(i);

			xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tr");
			// rowHeight is the converted value that gets written; rowHeightValue stays in source
			// units so that it can be compared with the cell margins.
			int rowHeight = UnitConverter.convert(row.getHeight(), 2, 3);
			long rowHeightValue = row.getHeight();
			boolean isRowHeightVuas = true;
			// row의 높이가 어떤 칸의 위아래 margin 의 합보다 작거나 같으면 rowHeight를 0으로 export한다.
			LIST_ITERATION: for (Iterator cellListIter = row.getCells().iterator(); cellListIter.hasNext();) {
				TableCell cell = (TableCell) cellListIter.next();
				TableCellProperties cellProperties = cell.getTableCellProperties();
				if (cellProperties == null) {
					continue;
				}

		        long cellHeight = 0;
		        
		        STCoordinate cellTopMargin = cellProperties.getTopMargin();
		        if (cellTopMargin != null) {
		        	cellHeight += cellTopMargin.getValue();
		        }
		        
		        STCoordinate cellBottomMargin = cellProperties.getBottomMargin();
		        if (cellBottomMargin != null) {
		        	cellHeight += cellBottomMargin.getValue();
		        }
		        
		        if (rowHeightValue <= cellHeight) {
		        	isRowHeightVuas = false;
		        	break LIST_ITERATION;
		        }
			}
			
			// 행의 높이가 120000 이하이면 0으로 export한다.
			if (isRowHeightVuas && rowHeight > 120000) {
				xmlWriter.writeAttribute("h", Integer.valueOf(rowHeight).toString());
			} else {
				xmlWriter.writeAttribute("h", "0");
			}

			List cols = row.getCells();
			for (int j = 0; j < cols.size(); j++) {

				TableCell td = (TableCell) cols.get(j);
				xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tc");
				int rowSpan = td.getRowSpan();
				// rowSpan wins over vMerge: a cell whose span is greater than 1 never writes
				// vMerge.
				if (rowSpan > 1) {
					xmlWriter.writeAttribute("rowSpan", String.valueOf(rowSpan));
				} else if (td.isVerticalMerge()) {
					xmlWriter.writeAttribute("vMerge", "1");
				}
				int colSpan = td.getGridSpan();
				// A cell that spans columns writes its tcPr inline and skips the hMerge check, so
				// a cell with gridSpan greater than 1 never gets hMerge.
				if (colSpan > 1) {
					xmlWriter.writeAttribute("gridSpan", String.valueOf(colSpan));
					writeCellText(tbl, td);
					xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tcPr");
					writeCellPropertyAttrs(tbl,
							((TableCell)cols.get(j)).getTableCellProperties());
					// The reset must follow every tcPr, or the flags left by this cell would
					// suppress the borders of the next one.
					resetBorderFlags();
					xmlWriter.endElement();
				} else {
					TableCellProperties cellProperties = td.getTableCellProperties();
					if (td.isHorizontalMerge()) {
						xmlWriter.writeAttribute("hMerge", "1");
					}
					writeCellText(tbl, td);
					writeCellProperties(tbl, cellProperties);
				}
				xmlWriter.endElement();
			}
			xmlWriter.endElement();
		}

	}

	/**
	 * The cell's styled document and the table go to ShapeTextExporter.writeBodyProperties, which
	 * writes the contents of txBody.
	 */
	private void writeCellText(ShowTableShape tbl, TableCell tc) {
		xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "txBody");
		DefaultStyledDocument doc = tc.getDocument();
		ShapeTextExporter.writeBodyProperties(xmlWriter, relations, doc, tbl, tc);
		xmlWriter.endElement();
	}

	/**
	 * Same sequence as the inline gridSpan branch in writeTable: attributes and children first,
	 * then a border-flag reset, then the tcPr is closed.
	 */
	private void writeCellProperties(ShowTableShape tbl, TableCellProperties cellProperties) {
		xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tcPr");
		writeCellPropertyAttrs(tbl, cellProperties);
		resetBorderFlags();
		xmlWriter.endElement();
	}

	/**
	 * 	cellProperties 의 attribute export.
	 */
	private void writeCellPropertyAttrs(ShowTableShape tbl, TableCellProperties cellProperties) {
		
		// Null properties leave the tcPr empty.
		if (cellProperties != null) {
			// Each margin that is present is converted from its int value with
			// UnitConverter.convert(v, 2, 3); a missing margin leaves its attribute out.
			STCoordinate marginLeft = cellProperties.getLeftMargin();
			if (marginLeft != null) {
				String leftMargin = String.valueOf(UnitConverter.convert(
					marginLeft.getValue().intValue(), 2, 3));
				xmlWriter.writeAttribute("marL", leftMargin);
			}
			STCoordinate marginRight = cellProperties.getRightMargin();
			if (marginRight != null) {
				String rightMargin = String.valueOf(UnitConverter.convert(
					marginRight.getValue().intValue(), 2, 3));
				xmlWriter.writeAttribute("marR", rightMargin);
			}
			STCoordinate marginTop = cellProperties.getTopMargin();
			if (marginTop != null) {
				String topMargin = String.valueOf(UnitConverter.convert(
					marginTop.getValue().intValue(), 2, 3));
				xmlWriter.writeAttribute("marT", topMargin);
			}
			STCoordinate marginBottom = cellProperties.getBottomMargin();
			if (marginBottom != null) {
			String bottomMargin = String
					.valueOf(UnitConverter.convert(
							marginBottom.getValue().intValue(), 2, 3));
				xmlWriter.writeAttribute("marB", bottomMargin);
			}
			// Anchor 0 writes nothing, 1 writes "ctr", 2 writes "b", and any other nonzero value
			// writes "t". All attributes are written before the border and fill children below.
			int anchor = cellProperties.getAnchor();
			if (anchor != 0) {
				String textAlign = "t";
				switch (anchor) {
				case 1: {
					textAlign = "ctr";
					break;
				}
				case 2: {
					textAlign = "b";
					break;
				}
				default:
					break;
				}
				xmlWriter.writeAttribute("anchor", textAlign);
				
			}
			boolean centeredText = cellProperties.getAnchorCenter();
			if (centeredText == true) {
				xmlWriter.writeAttribute("anchorCtr", "1");
			}
			int direction = cellProperties.getTextDirection();
			// A nonzero direction is mapped with DrawingMLSTTextVerticalType.fromValue and written
			// by its name.
			if (direction != 0) {
				DrawingMLSTTextVerticalType rotateTypeST = DrawingMLSTTextVerticalType.fromValue(direction);
				xmlWriter.writeAttribute("vert", rotateTypeST.getName());
			}
			// table cell property - line
			TableLineProperties leftLinePro = cellProperties.getLeftBorderLineProperties();
			if (leftLinePro != null && !leftBorderDone) {
				writeBorderLine(tbl, leftLinePro);
				leftBorderDone = true;
			}
			TableLineProperties rightLinePro = cellProperties.getRightBorderLineProperties();
			if (rightLinePro != null && !rightBorderDone) {
				writeBorderLine(tbl, rightLinePro);
				rightBorderDone = true;
			}
			TableLineProperties topLinePro = cellProperties.getTopBorderLineProperties();
			if (topLinePro != null && !topBorderDone) {
				writeBorderLine(tbl, topLinePro);
				topBorderDone = true;
			}
			TableLineProperties bottomLinePro = cellProperties.getBottomBorderLineProperties();
			if (bottomLinePro != null && !bottomBorderDone) {
				writeBorderLine(tbl, bottomLinePro);
				bottomBorderDone = true;
			}
			TableLineProperties topLeftToBottomRightLinePro = cellProperties.getTopLefttoBottomRightBorderLineProperties();
			if (topLeftToBottomRightLinePro != null && !diagonalDownDone) {
				writeBorderLine(tbl, topLeftToBottomRightLinePro);
				diagonalDownDone = true;
			}
			TableLineProperties bottomLeftToTopRightLinePro = cellProperties.getBottomLefttoTopRightBorderLineProperties();
			if (bottomLeftToTopRightLinePro != null && !diagonalUpDone) {
				writeBorderLine(tbl, bottomLeftToTopRightLinePro);
				diagonalUpDone = true;
			}
			// fill
			TableFillContext fillContext = cellProperties.getFillContext();
			// The fill is written last, after all border elements.
			writeFill(tbl, fillContext);
		}
	}

	/**
	 * Writes a tblGrid with one gridCol for each column, in the order of tbl.getColumns().
	 */
	void writeTableGrid(ShowTableShape tbl) {
		List cols = tbl.getColumns();

		xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tblGrid");
		for (Iterator colIter = cols.iterator(); colIter.hasNext();) {
			TableGridColumn td = (TableGridColumn) colIter.next();
			xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "gridCol");
			int w = td.getWidth();
			
			TextFormat textFormat = tbl.getTextFormat();

			// column width가 좌우 margin 의 합보다 작거나 같으면 최소 text width 를 더한 값으로 바꾼다.
			if (w <= textFormat.getLeftInset() + textFormat.getRightInset() ) {
				w = textFormat.getLeftInset() + textFormat.getRightInset()
						+ TableUtils.getMinimumTextWidth().intValue();
			}
			
			// 단위 변환
			w = UnitConverter.convert(w, 2, 3);

			xmlWriter.writeAttribute("w", Integer.valueOf(w).toString());

			xmlWriter.endElement();
		}
		xmlWriter.endElement();
	}

	/**
	 * Clears all six border flags, so the next cell's tcPr can write every side again.
	 */
	private void resetBorderFlags() {
		leftBorderDone = false;
		rightBorderDone = false;
		topBorderDone = false;
		bottomBorderDone = false;
		diagonalDownDone = false;
		diagonalUpDone = false;
	}
	
	/**
	 * Converts the line context to a LineFormat, exports it with LinePropertiesExporter under the
	 * "a" prefix into a string, and inserts that string as a fragment inside the open tcPr.
	 */
	private void writeBorderLine(ShowTableShape tbl, TableLineProperties tablelineProperty) {

		LineFormat lineFormatContext = TableLineContext.lineContextToLineFormat(tablelineProperty.lineContext);
		
		ShowExportPart ie = new ShowExportPart();
		
		// EG_LineProperties
		DrawingMLExportContext isc = new DrawingMLExportContext(
				drawingContext, ie);

		DrawingMLExportCTLineProperties lineProperties = new DrawingMLExportCTLineProperties(
				isc);
		lineProperties.setShape(tbl);
		lineProperties.setLineFormat(lineFormatContext);
		// <ln>
		LinePropertiesExporter ln = new LinePropertiesExporter(
				tablelineProperty.getName(), lineProperties, "a");

		StringWriter lineWriter = new StringWriter();
		ln.export(lineWriter);
		ShapeXmlUtil.writeXmlFragment(xmlWriter,
				lineWriter.toString());
	}

	/**
	 * A null context writes nothing, and so does TableStyleFill. NoFill writes a literal <a:noFill
	 * /> fragment. Every other fill type is converted to a FillFormat and exported through
	 * FillPropertiesExporter with the "a" prefix.
	 */
	void writeFill(ShowTableShape tbl, TableFillContext tableFillcontext) {
		if (tableFillcontext != null) {
			if (tableFillcontext.fillType == TableFillContext.FillType.NoFill) {
				ShapeXmlUtil.writeXmlFragment(xmlWriter, "<a:noFill />");
			} else if (tableFillcontext.fillType != TableFillContext.FillType.TableStyleFill) { 
				
					
				FillFormat fill = TableFillContext.fillContextToFillFormat(tableFillcontext);
				
				ShowExportPart ie = new ShowExportPart();
				DrawingMLExportContext isc = new DrawingMLExportContext(
						drawingContext, ie);
				DrawingMLExportEGFillProperties fillProperties = new DrawingMLExportEGFillProperties(
						isc);
				fillProperties.setShape(tbl);
				fillProperties.setFillFormat(fill);					
				
				FillPropertiesExporter xmlFill = new FillPropertiesExporter(
						fillProperties, "a");
		
				StringWriter fillWriter = new StringWriter();
				xmlFill.export(fillWriter);
				ShapeXmlUtil.writeXmlFragment(xmlWriter, fillWriter.toString());
			}
		}
	}

}
