/*
 * Groups shapes under one parent by keeping them in a single ShapeList owned by the group, and
 * forwards every ShapeContainer call to that list. Children usually carry ChildBounds, and
 * getChildRectangle turns each kind of bounds into a rectangle inside a given group rectangle. A
 * group reports no fill or stroke of its own. Copying a group copies each child, so nested groups
 * copy all the way down. The document is reached through the group's container, so it is only
 * known once the group has been placed.
 */
package com.tf.drawing;

import java.awt.Rectangle;

/**
 * A shape made of other shapes. The children keep ChildBounds, fractions of the group's
 * rectangle, so they follow the group when it is moved or resized.
 */
public class GroupShape extends DefaultShape implements ShapeContainer {

    private static final long serialVersionUID = 1L;

    /** The shape type groups carry. */
    public static final int GROUP_SHAPE_TYPE = 0;

    /**
     * Created with this group as owner, and replaced with a new list rather than cleared by
     * setChildren and copy. A list obtained earlier from getChildren keeps the old children after
     * either call.
     */
    private ShapeList children = new ShapeList(this);

    public GroupShape() {
        // Every group starts with shape type 0.
        setShapeType(GROUP_SHAPE_TYPE);
    }

    public final ShapeList getChildren() {
        return children;
    }

    /**
     * getChildren, getShapeList and getChildShapes all return the same list object.
     */
    public final ShapeList getShapeList() {
        return children;
    }

    public final ShapeList getChildShapes() {
        return children;
    }

    /** Takes the shapes of the given container as this group's children. */
    public final void setChildren(ShapeContainer shapes) {
        // A fresh list owned by this group. The given shapes are added as they are, not copied, so
        // they are then shared with the source container.
        children = new ShapeList(this);
        // Walks the source by index; an empty container leaves the group with no children.
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            children.addShape(shapes.getShape(i));
        }
    }

    public final void addChild(IShape child) {
        children.addShape(child);
    }

    public final IShape getChild(int index) {
        return children.getShape(index);
    }

    public final int getChildCount() {
        return children.getShapeCount();
    }

    /** The rectangle of child within the given rectangle of this group. */
    public final Rectangle getChildRectangle(IShape child, Rectangle groupRect) {
        IBounds b = child.getBounds();
        // Relative bounds are resolved against groupRect by ChildBounds.toAbsolute.
        if (b instanceof ChildBounds) {
            return ((ChildBounds) b).toAbsolute(groupRect);
        }
        // Absolute bounds ignore groupRect entirely.
        if (b instanceof RectangularBounds) {
            return ((RectangularBounds) b).toRectangle();
        }
        // Any other bounds kind, and null bounds (instanceof fails on null), fall back to the
        // whole group rectangle.
        return groupRect;
    }

    /**
     * Fill and stroke are disabled for the group itself; its children keep their own.
     */
    public boolean isFillOK() {
        return false;
    }

    public boolean isStrokeOK() {
        return false;
    }

    public IShape copy() {
        // The cast relies on super.copy returning a GroupShape.
        GroupShape copy = (GroupShape) super.copy();
        // Gives the copy its own list owned by the copy, so adding to or removing from one group
        // never changes the other.
        copy.children = new ShapeList(copy);
        for (int i = 0; i < children.getShapeCount(); i++) {
            // Each child is copied through its own copy method; a child group therefore runs this
            // same method, copying its subtree recursively.
            copy.children.addShape(children.getShape(i).copy());
        }
        return copy;
    }

    // ---- ShapeContainer over the children

    public final int getShapeCount() {
        return children.getShapeCount();
    }

    public final IShape getShape(int index) {
        return children.getShape(index);
    }

    public final ShapeRange getRange(int start, int end) {
        return children.getRange(start, end);
    }

    public final void insertShape(int index, IShape shape) {
        children.insertShape(index, shape);
    }

    public final void addShape(IShape shape) {
        children.addShape(shape);
    }

    public final boolean removeShape(IShape shape) {
        return children.removeShape(shape);
    }

    public final void setShape(int index, IShape shape) {
        children.setShape(index, shape);
    }

    public final void moveShape(int index, IShape shape) {
        children.moveShape(index, shape);
    }

    public final void updateShape(IShape shape) {
        children.updateShape(shape);
    }

    public final int indexOf(IShape shape) {
        return children.indexOf(shape);
    }

    public final boolean containsShape(IShape shape) {
        return children.containsShape(shape);
    }

    public final IShape findShapeById(int id) {
        return children.findShapeById(id);
    }

    public final int getTotalShapeCount() {
        return children.getTotalShapeCount();
    }

    public final IShape getShapeAt(int index) {
        return children.getShapeAt(index);
    }

    public final ShapeRange toShapeRange() {
        return children.toShapeRange();
    }

    public final void addShapeListener(ShapeListener listener) {
        children.addShapeListener(listener);
    }

    public final void removeShapeListener(ShapeListener listener) {
        children.removeShapeListener(listener);
    }

    /** The document of the page the group is on. */
    @Override
    public DrawingDocument getDrawingDocument() {
        // A group with no container yet gives null here.
        DrawingContainer c = getContainer();
        return c != null ? c.getDrawingDocument() : null;
    }
}
