/*
 * Builds a one-slide presentation, adds a column chart whose data sits in a small worksheet, saves
 * it with no session and checks the saved zip. The slide's relationships point to the chart part.
 * The chart part holds a bar chart with the cached values. Through its own relationships it points
 * to an embedded workbook. The content types list the chart, and the package still reads back with
 * its one slide.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFormat;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** A chart on a slide saved as .pptx keeps its chart part (ChartPartExporter), with the workbook of its data. */
public class PptxChartSaveTest {

    @Test
    public void aSlideChartIsSavedAsItsChartPartAndWorkbook() throws Exception {
        // The document is read from a package, as an opened file would be, before the chart is
        // added to its first slide.
        ShowDoc doc = PptxReaderTest.read(PptxWriteTest.oneSlide(""));
        Workbook book = new CalcDocument().getBook();
        Worksheet s = book.addSheet("Sheet1");
        // Row 0 holds the series name in column 1 above an empty corner cell; rows 1 and 2 hold
        // the categories in column 0 and their values in column 1, three rows by two columns in
        // all.
        Object[][] rows = {{null, "East"}, {"Jan", 3.0}, {"Feb", 7.0}};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                s.setCellValue(r, c, rows[r][c]);
            }
        }
        CVHostControlShape chart = new CVHostControlShape(new ChartObject(ChartDoc.build(s, new CellRange(0, 0, 2, 1), ChartDoc.COLUMN)));
        chart.setBounds(new RectangularBounds(100, 100, 3000, 2000));
        Slide slide = doc.getSlide(0);
        slide.getShapeContainer().addShape(chart);
        // Flags the slide as changed, as an edit would.
        slide.modified = true;

        // Saved with a null session, where the partial save passes one wrapping the source
        // package.
        byte[] saved = PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX);

        Map<String, String> parts = PptxWriteTest.parts(saved);
        String slideRels = parts.get("ppt/slides/_rels/slide1.xml.rels");
        assertTrue(slideRels, slideRels.contains("../charts/chart1.xml"));
        String chartXml = parts.get("ppt/charts/chart1.xml");
        // 7.0 is the February value from the worksheet, so finding it as a c:v shows the chart's
        // cached values were written from the sheet.
        assertTrue(chartXml, chartXml.contains("<c:barChart>") && chartXml.contains("<c:v>7.0</c:v>"));
        // the chart's data goes with it as an embedded workbook its part refers to
        String chartRels = parts.get("ppt/charts/_rels/chart1.xml.rels");
        // Keeps only the Target that starts with ../embeddings/ and rebases it on the package
        // root, so Target="../embeddings/x.xlsx" becomes ppt/embeddings/x.xlsx; with no such
        // target the string is left unchanged and the lookup below fails.
        String embedded = chartRels.replaceAll("(?s).*Target=\"\\.\\./(embeddings/[^\"]+)\".*", "ppt/$1");
        assertTrue(chartXml.contains("<c:externalData r:id="));
        // The embedded part is itself a zip, so its entries are unpacked and must include a
        // workbook part.
        assertTrue(entries(saved, embedded).containsKey("xl/workbook.xml"));
        assertTrue(parts.get("[Content_Types].xml").contains("/ppt/charts/chart1.xml"));
        // the saved package reads back with its slide
        assertEquals(1, PptxReaderTest.read(saved).getSlideCount());
    }

    /** The entries of the zip stored as the entry named inside the zip given. */
    private static Map<String, String> entries(byte[] zip, String name) throws Exception {
        // Scans the outer zip in entry order and stops at the first entry whose name matches
        // exactly; that entry's bytes are unpacked with the same helper used for the outer
        // package.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                if (e.getName().equals(name)) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    in.transferTo(b);
                    return PptxWriteTest.parts(b.toByteArray());
                }
            }
        }
        // Reached only when no entry has the name, so a missing part fails with its name rather
        // than a null map.
        throw new AssertionError("no part " + name);
    }
}
