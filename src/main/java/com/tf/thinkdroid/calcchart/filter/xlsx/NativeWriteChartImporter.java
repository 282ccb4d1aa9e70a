package com.tf.thinkdroid.calcchart.filter.xlsx;

import android.content.Context;

import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter;
import com.tf.cvchart.doc.util.ChartObjectUtils;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Worksheet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the charts of a word processing package into the spreadsheet's chart model: the chart
 * part (DrawingML) gives the chart, the workbook embedded beside it gives the sheet its series
 * refer to. Each chart read is kept under the id of its shape ({@link ChartObjectUtils}). The
 * document engine reads the charts through the instance the screen makes when it starts.
 */
public class NativeWriteChartImporter {

    /** The type of the chart part's relationship to its embedded workbook. */
    static final String PACKAGE_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";

    private static NativeWriteChartImporter instance;

    private final Context context;

    private NativeWriteChartImporter(Context context) {
        this.context = context;
    }

    /** Makes the importer the engine uses from now on. */
    public static synchronized NativeWriteChartImporter newInstance(Context context) {
        instance = new NativeWriteChartImporter(context);
        return instance;
    }

    /** The importer made last, or null before a screen made one. */
    public static synchronized NativeWriteChartImporter getInstance() {
        return instance;
    }

    /**
     * Reads a chart of the package and keeps it under the shape's id.
     *
     * @param shapeId the id of the shape that holds the chart
     * @param packagePath the word processing file
     * @param chartPartName the chart part, e.g. "word/charts/chart1.xml"
     * @return the chart
     * @throws IOException when the file is no package or has no such part
     */
    public ChartObject importChart(int shapeId, String packagePath, String chartPartName) throws IOException {
        OpenedStorage storage = OpenedStorage.open(new FileRoBinary(new File(packagePath)));
        try {
            Worksheet sheet = readDataSheet(storage, chartPartName);
            DrawingMLChartImporter importer = new DrawingMLChartImporter(null, storage, chartPartName, null, sheet);
            importer.doImport();
            ChartObject chart = new ChartObject(importer.getChartDoc());
            ChartObjectUtils.register(shapeId, chart);
            return chart;
        } catch (PartNotFoundException e) {
            throw new IOException("no chart part " + chartPartName, e);
        } finally {
            storage.close();
        }
    }

    /** The first sheet of the workbook embedded for the chart, or null when it has none. */
    public static Worksheet readDataSheet(OpenedStorage storage, String chartPartName) throws IOException {
        Relationship r;
        try {
            r = storage.getRelationships(chartPartName).findRelationship(PACKAGE_TYPE);
        } catch (org.xml.sax.SAXException e) {
            throw new IOException(e);
        }
        if (r == null) {
            return null;
        }
        String partName = resolve(chartPartName, r.target.toString());
        InputStream in = storage.get(partName);
        if (in == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = IoUtils.toByteArray(in);
        } finally {
            in.close();
        }
        OpenedStorage workbook = OpenedStorage.open(new ByteArrayRoBinary(bytes));
        try {
            CalcDocument document = new CalcDocument();
            new CVXlsxImporter(document, workbook, null).doImport();
            return document.getSheet(0);
        } catch (PartNotFoundException e) {
            return null;
        } finally {
            workbook.close();
        }
    }

    /** The name of the part a target relative to the part's folder names ("../" climbs). */
    static String resolve(String partName, String target) {
        target = target.replace("%20", " ");
        if (target.startsWith("/")) {
            return target.substring(1);
        }
        int slash = partName.lastIndexOf('/');
        String path = slash < 0 ? "" : partName.substring(0, slash);
        while (target.startsWith("../")) {
            target = target.substring(3);
            int up = path.lastIndexOf('/');
            path = up < 0 ? "" : path.substring(0, up);
        }
        if (target.startsWith("./")) {
            target = target.substring(2);
        }
        return path.length() == 0 ? target : path + "/" + target;
    }
}
