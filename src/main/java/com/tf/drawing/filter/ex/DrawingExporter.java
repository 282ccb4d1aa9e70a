package com.tf.drawing.filter.ex;

import com.seltatec.io.BinaryOutput;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.DrawingLayer;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.record.MsofbtDgg;

import java.util.Collections;
import java.util.List;

/**
 * Writes the drawing layer of a binary document: the drawing group (DggContainer: the shape id
 * clusters of every drawing and the picture store) and each page's drawing (DgContainer: its
 * shapes, then its connector and arc rules). The shapes are written by a {@link ShapeWriter}.
 * Drawings are numbered from 1 in the order of {@link #getDrawings}; a page's shape ids are
 * expected to lie in its drawing's range (drawing id * 1024 on).
 */
public class DrawingExporter {

    protected final ShapeWriter shapeWriter;
    protected final BinaryOutput output;

    public DrawingExporter(ShapeWriter shapeWriter, BinaryOutput output) {
        this.shapeWriter = shapeWriter;
        this.output = output;
    }

    public final ShapeWriter getShapeWriter() {
        return shapeWriter;
    }

    /** The pages of the document that have drawings, in the order their drawings are numbered. */
    protected List<? extends DrawingContainer> getDrawings(DrawingDocument doc) {
        return Collections.emptyList();
    }

    /** The number of a page's drawing: its place in {@link #getDrawings} plus one. */
    protected int getDrawingId(DrawingDocument doc, DrawingContainer page) {
        int index = getDrawings(doc).indexOf(page);
        return index >= 0 ? index + 1 : 1;
    }

    /** The rules of a page's drawing, or null. */
    protected SolverContainer getSolverContainer(DrawingContainer page) {
        return page instanceof DrawingLayer ? ((DrawingLayer) page).getSolverContainer() : null;
    }

    /** The drawing group of doc: the Dgg record and the picture store. */
    public MContainer createDrawingGroup(DrawingDocument doc) {
        MContainer dggContainer = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.DGG_CONTAINER);
        MsofbtDgg dgg = (MsofbtDgg) MsoRecordUtils.createRecord(MsoRecordUtils.DGG);
        List<? extends DrawingContainer> pages = getDrawings(doc);
        int[][] clusters = new int[pages.size()][];
        int spidMax = 1024;
        int shapes = 0;
        for (int i = 0; i < pages.size(); i++) {
            ShapeContainer s = pages.get(i).getShapes();
            int drawingId = i + 1;
            int count = s.getTotalShapeCount() + 1;
            clusters[i] = new int[] { drawingId, count + 1 };
            shapes += count;
            spidMax = Math.max(spidMax, Math.max(s.getLastShapeID(), drawingId << 10) + 1);
        }
        dgg.clusters = clusters;
        dgg.spidMax = spidMax;
        dgg.cspSaved = shapes;
        dgg.cdgSaved = pages.size();
        dggContainer.add(dgg);
        MContainer bstore = shapeWriter.createBlipContainer(doc);
        if (bstore != null && bstore.getChildCount() > 0) {
            bstore.getHeader().setInstance(bstore.getChildCount());
            bstore.updateLength();
            dggContainer.add(bstore);
        }
        dggContainer.updateLength();
        return dggContainer;
    }

    /** The drawing of page (numbered as {@link #getDrawingId} gives), with its rules. */
    public MContainer createDrawing(DrawingDocument doc, DrawingContainer page) {
        return createDrawing(page, getDrawingId(doc, page));
    }

    /** The drawing of page numbered drawingId, with its rules. */
    public MContainer createDrawing(DrawingContainer page, int drawingId) {
        MContainer dg = shapeWriter.createDrawing(page.getShapes(), drawingId);
        MContainer rules = shapeWriter.createSolverContainer(getSolverContainer(page));
        if (rules != null) {
            dg.add(rules);
            dg.updateLength();
        }
        return dg;
    }

    /** The drawing of page, numbered by the page's document. */
    public MContainer createDrawing(DrawingContainer page) {
        return createDrawing(page.getDrawingDocument(), page);
    }
}
