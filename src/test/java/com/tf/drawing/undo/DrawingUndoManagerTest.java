/*
 * Tests DrawingUndoManager, attached to a shape list. Edits made after attaching are collected,
 * and each flush closes them into one undoable step. Undo reverts the steps newest first, and redo
 * replays them. The tests cover inserts, format changes, edits inside a group, ID assignment and
 * the state listener, which is told once per step and once per undo.
 */
package com.tf.drawing.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeList;

import org.junit.Test;

public class DrawingUndoManagerTest {

    @Test
    public void undoAndRedoInsertAndFormatChange() {
        ShapeList shapes = new ShapeList();
        DrawingUndoManager undo = new DrawingUndoManager();
        // The manager is attached before the shape is added, so the insertion is recorded.
        undo.attachTo(shapes);

        AutoShape shape = new AutoShape(1);
        shapes.addShape(shape);
        // This flush makes the insertion a step of its own. The fill change below becomes a second
        // step, so the two are undone separately and in reverse.
        undo.flush();

        FillFormat red = new FillFormat();
        red.setColor(new MSOColor(0x0000FF));
        shape.setFillFormat(red);
        undo.flush();

        // The first undo reverts only the newer step, the fill, so the shape is still in the list.
        undo.undo();
        assertFalse(shape.isDefined(com.tf.drawing.IShape.FILL_FORMAT));
        assertEquals(1, shapes.getShapeCount());
        undo.undo();
        assertEquals(0, shapes.getShapeCount());
        assertFalse(undo.canUndo());

        undo.redo();
        // Redo puts back the same instance rather than a copy.
        assertSame(shape, shapes.getShape(0));
        undo.redo();
        assertEquals(0x0000FF, shape.getFillFormat().getColor().value);
        assertFalse(undo.canRedo());
    }

    @Test
    public void changesInsideAGroupAreRecordedAgainstTheGroup() {
        ShapeList shapes = new ShapeList();
        GroupShape group = new GroupShape();
        shapes.addShape(group);
        DrawingUndoManager undo = new DrawingUndoManager();
        // The manager is attached after the group was added, so only the child insertion and its
        // rotation are recorded.
        undo.attachTo(shapes);

        AutoShape child = new AutoShape(3);
        group.addChild(child);
        child.setRotation(45);
        // The child insertion and the rotation fall into one step, so a single undo reverts both.
        undo.flush();

        undo.undo();
        assertEquals(0, group.getChildCount());
        assertEquals(0.0, child.getRotation(), 0);
        undo.redo();
        assertSame(group, child.getContainer());
        assertTrue(child.isChild());
        assertEquals(45.0, child.getRotation(), 0);
    }

    @Test
    public void shapesOnAPageGetFreeIdsAndTheUndoButtonsHearOfEachEdit() {
        com.tf.drawing.DrawingLayer page = new com.tf.drawing.DrawingLayer();
        DrawingUndoManager undo = new DrawingUndoManager();
        undo.attachTo(page.getShapes());
        // A one-element array lets the anonymous listener count calls through a final local.
        final int[] heard = new int[1];
        undo.addStateListener(new DrawingUndoManager.StateListener() {
            public void undoStateChanged(DrawingUndoManager manager) {
                heard[0]++;
            }
        });

        AutoShape first = new AutoShape(1);
        com.tf.drawing.util.DrawingUtils.registerShape(page, first);
        page.getShapes().addShape(first);
        GroupShape group = new GroupShape();
        // The group is given the first shape's ID on purpose. The assertions below show that
        // registering it replaces the taken ID with 1026 and numbers its child 1027.
        group.setShapeID(first.getShapeID());
        group.addChild(new AutoShape(3));
        com.tf.drawing.util.DrawingUtils.registerShape(page, group);
        page.getShapes().addShape(group);
        undo.flush();
        assertEquals(1025, first.getShapeID());
        assertEquals(1026, group.getShapeID());
        assertEquals(1027, group.getShape(0).getShapeID());
        // Both registrations and inserts before one flush make a single step, so the listener has
        // been told once.
        assertEquals(1, heard[0]);

        undo.undo();
        // One undo removes both shapes because they were recorded in the same step.
        assertEquals(0, page.getShapes().getShapeCount());
        assertEquals(2, heard[0]);
    }
}
