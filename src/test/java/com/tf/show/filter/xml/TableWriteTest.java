/*
 * Checks that table cell properties survive a full pptx save. A two-by-two table is placed in a
 * one-slide package, read, saved with no session and read back, and then each cell is inspected.
 * Cell (0,0) spans both rows and both columns and carries margins, a centred anchor, a left border
 * and a green fill. The other three cells are merge cells, and the last one also has a bottom
 * anchor and no fill.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.filter.ShowFormat;

import org.junit.Test;

/**
 * A table's cells keep their spans, merges, margins, anchor, borders and fill through a save.
 */
public class TableWriteTest {

    /**
     * Two columns of 2000000 EMU and two rows of 400000. The first cell has gridSpan and rowSpan
     * of 2, and the cells it covers carry hMerge, vMerge or both.
     */
    private static final String TABLE = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"5\" name=\"Table 4\"/><p:cNvGraphicFramePr/><p:nvPr/>"
            + "</p:nvGraphicFramePr><p:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"4000000\" cy=\"800000\"/></p:xfrm><a:graphic>"
            + "<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/table\"><a:tbl><a:tblPr/><a:tblGrid>"
            + "<a:gridCol w=\"2000000\"/><a:gridCol w=\"2000000\"/></a:tblGrid>"
            + "<a:tr h=\"400000\"><a:tc gridSpan=\"2\" rowSpan=\"2\"><a:txBody><a:bodyPr/><a:p><a:r><a:t>Wide</a:t></a:r></a:p></a:txBody>"
            + "<a:tcPr marL=\"45720\" marT=\"10000\" anchor=\"ctr\" anchorCtr=\"1\"><a:lnL w=\"25400\" cmpd=\"dbl\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill>"
            + "<a:prstDash val=\"dash\"/></a:lnL><a:solidFill><a:srgbClr val=\"00FF00\"/></a:solidFill></a:tcPr></a:tc>"
            + "<a:tc hMerge=\"1\"><a:txBody><a:bodyPr/><a:p/></a:txBody><a:tcPr/></a:tc></a:tr>"
            + "<a:tr h=\"400000\"><a:tc vMerge=\"1\"><a:txBody><a:bodyPr/><a:p/></a:txBody><a:tcPr/></a:tc>"
            + "<a:tc vMerge=\"1\" hMerge=\"1\"><a:txBody><a:bodyPr/><a:p/></a:txBody><a:tcPr anchor=\"b\"><a:noFill/></a:tcPr></a:tc></a:tr>"
            + "</a:tbl></a:graphicData></a:graphic></p:graphicFrame>";

    @Test
    public void cellsKeepTheirSpansMergesMarginsBordersAndFill() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxWriteTest.oneSlide(TABLE));
        // Read, save and read again in one chain. Shape 0 is the graphic frame, the only shape on
        // the slide.
        ShowTableShape table = (ShowTableShape) PptxReaderTest.read(PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX))
                .getSlide(0).getShapeContainer().getShape(0);

        TableCell wide = table.getCell(0, 0);
        assertEquals("Wide", wide.getText());
        // a span origin keeps its spans and is no merged cell
        assertEquals(2, wide.getGridSpan());
        assertEquals(2, wide.getRowSpan());
        assertFalse(wide.isHorizontalMerge());
        TableCellProperties props = wide.getTableCellProperties();
        // marL and marT are kept as written, and marR, never given, stays null rather than
        // defaulting.
        assertEquals(45720L, props.getLeftMargin().getValue().longValue());
        assertEquals(10000L, props.getTopMargin().getValue().longValue());
        assertNull(props.getRightMargin());
        // anchor "ctr" reads back as 1 here, and "b" reads back as 2 for the last cell.
        assertEquals(1, props.getAnchor());
        assertTrue(props.getAnchorCenter().booleanValue());
        assertEquals("lnL", props.getLeftBorderLineProperties().getName());
        // The left border keeps w 25400, cmpd "dbl" as Double and prstDash "dash" as Dash.
        assertEquals(25400, props.getLeftBorderLineProperties().lineContext.width);
        assertEquals(com.tf.show.doc.table.type.STCompoundLine.Double, props.getLeftBorderLineProperties().lineContext.compoundLine);
        assertEquals(com.tf.show.doc.table.type.STPresetLineDashVal.Dash, props.getLeftBorderLineProperties().lineContext.getLineDashVal());
        // toColor(null) turns the stored color into a java.awt.Color; FF0000 equals Color.RED.
        assertEquals(java.awt.Color.RED, ((MSOColor) props.getLeftBorderLineProperties().lineContext.getLineColorObject()).toColor(null));
        assertEquals(TableFillContext.FillType.Fill, props.getFillContext().fillType);
        // The cell fill 00FF00 equals Color.GREEN.
        assertEquals(java.awt.Color.GREEN, props.getFillContext().fillFormat.getColor().toColor(null));

        // Cell (0,1) is covered horizontally and cell (1,0) vertically.
        assertTrue(table.getCell(0, 1).isHorizontalMerge());
        assertTrue(table.getCell(1, 0).isVerticalMerge());
        TableCell last = table.getCell(1, 1);
        assertTrue(last.isVerticalMerge());
        assertTrue(last.isHorizontalMerge());
        assertEquals(2, last.getTableCellProperties().getAnchor());
        // noFill reads back as NoFill.
        assertEquals(TableFillContext.FillType.NoFill, last.getTableCellProperties().getFillContext().fillType);
    }
}
