/*
 * Writes shapes, an OPT property record, solver rules and a drawing group as binary drawing
 * records, then parses them back with MsoRecordUtils and ShapeReader. Each test checks that the
 * fields survive the round trip. A parsed container's header size plus its length must equal all
 * the bytes written. Drawings exported together are numbered in order, and the group record counts
 * them.
 */
package com.tf.drawing.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.drawing.filter.record.MsofbtOPT;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class DrawingRecordRoundTripTest {

    @Test
    public void shapesWrittenAsRecordsReadBackTheSame() {
        ShapeList shapes = new ShapeList();
        AutoShape rect = new AutoShape(2);
        rect.setShapeID(1025);
        rect.setBounds(new RectangularBounds(100, 200, 300, 150));
        rect.setAdjustValue(0, 5000);
        rect.setRotation(30);
        rect.setFlipH(true);
        FillFormat fill = new FillFormat();
        // A scheme colour with index 4; the test compares colour objects, so the colour is never
        // resolved to RGB.
        fill.setColor(new MSOColor(MSOColor.TYPE_SCHEME, 4));
        fill.setOpacity(0.5);
        rect.setFillFormat(fill);
        LineFormat line = new LineFormat();
        line.setColor(new MSOColor(0x336699));
        line.setWidth(2.25);
        line.setDashStyle(LineFormat.DASH_DASH);
        // With the line switched off, the line reads back as not stroked, while its colour, width
        // and dash style are still kept.
        line.setLineOn(false);
        rect.setLineFormat(line);
        shapes.addShape(rect);

        GroupShape group = new GroupShape();
        group.setShapeID(1026);
        group.setBounds(new RectangularBounds(0, 0, 1000, 500));
        AutoShape child = new AutoShape(3);
        child.setShapeID(1027);
        // Child bounds are fractions of the group: 0.5, 0.2, 0.5, 0.8 of a 1000 x 500 group give x
        // 500, y 100, width 500, height 400.
        child.setBounds(new ChildBounds(new Rectangle2D.Double(0.5, 0.2, 0.5, 0.8)));
        group.addChild(child);
        shapes.addShape(group);

        byte[] bytes = new ShapeWriter(null).createDrawing(shapes, 1).toByteArray();
        MContainer dg = (MContainer) MsoRecordUtils.readRecord(bytes, 0);
        // Header size plus the container's length must account for every byte, so nothing may
        // follow the outer container.
        assertEquals(bytes.length, MHeader.SIZE + dg.getLength());
        ShapeList read = new com.tf.drawing.filter.ShapeReader().readDrawing(dg);

        assertEquals(2, read.getShapeCount());
        IShape r = read.getShape(0);
        assertEquals(2, r.getShapeType());
        assertEquals(1025, r.getShapeID());
        assertEquals(new Rectangle(100, 200, 300, 150), r.getBounds().getRectangle(r));
        assertEquals(5000, r.getAdjustValue(0));
        assertEquals(30.0, r.getRotation(), 1e-4);
        assertTrue(r.isFlipH());
        assertFalse(r.isFlipV());
        assertEquals(fill.getColor(), r.getFillFormat().getColor());
        assertEquals(0.5, r.getFillFormat().getOpacity(), 1e-4);
        assertEquals(line.getColor(), r.getLineFormat().getColor());
        assertEquals(2.25, r.getLineFormat().getWidth(), 1e-4);
        assertEquals(LineFormat.DASH_DASH, r.getLineFormat().getDashStyle());
        assertFalse(r.getLineFormat().isStroked());

        GroupShape g = (GroupShape) read.getShape(1);
        assertEquals(1026, g.getShapeID());
        assertEquals(1, g.getChildCount());
        IShape c = g.getChild(0);
        assertEquals(3, c.getShapeType());
        assertEquals(new Rectangle(500, 100, 500, 400), c.getBounds().getRectangle(c));
    }

    @Test
    public void complexPropertyDataFollowsThePropertyTable() {
        MsofbtOPT opt = (MsofbtOPT) MsoRecordUtils.createRecord(MsoRecordUtils.OPT);
        // 0x0181 is stored as a simple value in the property table, and 0x0380 carries a string as
        // complex data after the table.
        opt.setProperty(0x0181, 0x0000FF);
        opt.setComplexData(0x0380, ComplexProperty.fromString(0x0380, "Box"));
        byte[] bytes = opt.toByteArray();
        // header, two 6-byte entries, then "Box" and a terminating zero as UTF-16
        assertEquals(8 + 12 + 8, bytes.length);
        // The record header is little-endian, with the version in the low four bits and the
        // instance (here the property count, 2) above them. Version 3 and instance 2 make the
        // first byte 0x23.
        assertEquals(0x23, bytes[0]);
        MsofbtOPT back = (MsofbtOPT) MsoRecordUtils.readRecord(bytes, 0);
        assertEquals(0x0000FF, back.getProperty(0x0181, 0));
        assertEquals("Box", back.getComplexData(0x0380).getString());
    }

    @Test
    public void connectorAndArcRulesReadBack() {
        com.tf.drawing.SolverContainer solver = new com.tf.drawing.SolverContainer();
        // The arguments are rule id 2, connector shape 1027, shape 1025 at site 3 and shape 1026
        // at site 1; getConnectorRule later looks the rule up by the connector's id, 1027.
        solver.addRule(new com.tf.drawing.Rule.ConnectorRule(2, 1027, 1025, 3, 1026, 1));
        solver.addRule(new com.tf.drawing.Rule.ArcRule(4, 1028));
        byte[] bytes = new ShapeWriter(null).createSolverContainer(solver).toByteArray();
        // container header, connector rule (8 + 24), arc rule (8 + 8)
        assertEquals(8 + 32 + 16, bytes.length);

        // readRules reads from a drawing container, so the parsed solver container is wrapped in
        // an empty one; it returns the number of rules read, here 2.
        MContainer dg = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.DG_CONTAINER);
        dg.add(MsoRecordUtils.readRecord(bytes, 0));
        com.tf.drawing.SolverContainer back = new com.tf.drawing.SolverContainer();
        assertEquals(2, new ShapeReader().readRules(dg, back));
        com.tf.drawing.Rule.ConnectorRule c = back.getConnectorRule(1027);
        assertEquals(2, c.ruleID);
        assertEquals(1025, c.shapeIDA);
        assertEquals(3, c.connectionSiteIDA);
        assertEquals(1026, c.shapeIDB);
        assertEquals(1, c.connectionSiteIDB);
        // The rules read back in the order they were added, with the arc rule second.
        assertEquals(1028, ((com.tf.drawing.Rule.ArcRule) back.getRules()[1]).shapeID);
    }

    @Test
    public void drawingGroupCountsTheDrawingsOfTheDocument() {
        // The first layer has two shapes and one arc rule, and the second layer is empty.
        final com.tf.drawing.DrawingLayer first = new com.tf.drawing.DrawingLayer();
        AutoShape a = new AutoShape(1);
        a.setShapeID(1025);
        a.setBounds(new RectangularBounds(0, 0, 10, 10));
        first.getShapes().addShape(a);
        AutoShape b = new AutoShape(1);
        b.setShapeID(1026);
        b.setBounds(new RectangularBounds(20, 0, 10, 10));
        first.getShapes().addShape(b);
        first.getSolverContainer().addRule(new com.tf.drawing.Rule.ArcRule(2, 1026));
        final com.tf.drawing.DrawingLayer second = new com.tf.drawing.DrawingLayer();

        // The exporter is subclassed so that getDrawings returns the two layers whatever document
        // it is given, which lets a null document be passed.
        com.tf.drawing.filter.ex.DrawingExporter exporter = new com.tf.drawing.filter.ex.DrawingExporter(new ShapeWriter(null), null) {
            protected java.util.List<? extends com.tf.drawing.DrawingContainer> getDrawings(com.tf.drawing.DrawingDocument doc) {
                return java.util.Arrays.asList(first, second);
            }
        };
        MContainer dggContainer = exporter.createDrawingGroup(null);
        // Offset 8 skips the group container's own 8-byte header, so the first record read is the
        // Dgg.
        com.tf.drawing.filter.record.MsofbtDgg dgg = (com.tf.drawing.filter.record.MsofbtDgg) MsoRecordUtils
                .readRecord(dggContainer.toByteArray(), 8);
        // Two drawings are saved, one for each layer.
        assertEquals(2, dgg.cdgSaved);
        assertEquals(2, dgg.clusters.length);
        assertEquals(2, dgg.clusters[1][0]);

        MContainer dg = exporter.createDrawing(null, second);
        // The second layer's Dg record has instance 2, its number in the drawing order.
        assertEquals(2, ((com.tf.drawing.filter.record.MsofbtDg) dg.getChild(0)).getHeader().getInstance());
        // The first layer's drawing reads back with both shapes and its single rule.
        MContainer dg1 = (MContainer) MsoRecordUtils.readRecord(exporter.createDrawing(null, first).toByteArray(), 0);
        assertEquals(2, new ShapeReader().readDrawing(dg1).getShapeCount());
        com.tf.drawing.SolverContainer rules = new com.tf.drawing.SolverContainer();
        assertEquals(1, new ShapeReader().readRules(dg1, rules));
    }
}
