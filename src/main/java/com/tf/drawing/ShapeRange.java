/*
 * Keeps a plain list of shape references that can be gathered, sorted, selected and sliced without
 * touching the shapes' containers. Its ShapeContainer methods work on that list alone: inserting
 * or setting a shape does not set its container, and no listeners are kept or told. A shape may be
 * held twice, and removal takes only its first occurrence.
 */
package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A list of shapes taken together (a selection, the shapes an edit touches). It does not own
 * them: the shapes stay in their containers.
 */
public class ShapeRange implements Serializable, Iterable<IShape>, ShapeContainer {

    private static final long serialVersionUID = 1L;

    private final List<IShape> shapes = new ArrayList<IShape>();

    public ShapeRange() {
    }

    /**
     * Each constructor copies the shapes into its own list, so later changes to the source do not
     * show here.
     */
    public ShapeRange(Collection<? extends IShape> shapes) {
        this.shapes.addAll(shapes);
    }

    public ShapeRange(IShape[] shapes) {
        Collections.addAll(this.shapes, shapes);
    }

    public ShapeRange(ShapeRange range) {
        this.shapes.addAll(range.shapes);
    }

    /** A range of the shapes of the container, in its order. */
    public ShapeRange(ShapeContainer container) {
        for (int i = 0; i < container.getShapeCount(); i++) {
            this.shapes.add(container.getShape(i));
        }
    }

    public final void add(IShape shape) {
        shapes.add(shape);
    }

    public final void addShape(IShape shape) {
        add(shape);
    }

    public final boolean remove(IShape shape) {
        return shapes.remove(shape);
    }

    public final void clear() {
        shapes.clear();
    }

    public final boolean contains(IShape shape) {
        return shapes.contains(shape);
    }

    public final boolean containsShape(IShape shape) {
        return contains(shape);
    }

    public final IShape get(int index) {
        return shapes.get(index);
    }

    public final IShape getShape(int index) {
        return get(index);
    }

    public final int size() {
        return shapes.size();
    }

    public final int getCount() {
        return size();
    }

    public final int getShapeCount() {
        return size();
    }

    public final boolean isEmpty() {
        return shapes.isEmpty();
    }

    public final int indexOf(IShape shape) {
        return shapes.indexOf(shape);
    }

    public final void sort(Comparator<? super IShape> comparator) {
        Collections.sort(shapes, comparator);
    }

    /** Selects or deselects every shape here. */
    public final void setSelected(boolean selected) {
        for (IShape s : shapes) {
            s.setSelected(selected);
        }
    }

    /** The shapes here that are selected. */
    public final ShapeRange getSelectedRange() {
        ShapeRange r = new ShapeRange();
        for (IShape s : shapes) {
            if (s.isSelected()) {
                r.add(s);
            }
        }
        return r;
    }

    public final IShape[] toArray() {
        return shapes.toArray(new IShape[shapes.size()]);
    }

    /**
     * Iterates the range's own list: removing through the iterator removes from the range, and
     * changing the range during iteration fails with ConcurrentModificationException.
     */
    public Iterator<IShape> iterator() {
        return shapes.iterator();
    }

    /**
     * Two ranges are equal when they hold equal shapes in the same order, so the same shapes
     * sorted differently are not equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof ShapeRange && shapes.equals(((ShapeRange) obj).shapes);
    }

    public int hashCode() {
        return shapes.hashCode();
    }

    public String toString() {
        return "ShapeRange" + shapes;
    }

    // A range is a container of the shapes it holds: it does not own them (their container stays).

    public final ShapeRange getRange(int start, int end) {
        return new ShapeRange(shapes.subList(start, end));
    }

    public final void insertShape(int index, IShape shape) {
        shapes.add(index, shape);
    }

    public final boolean removeShape(IShape shape) {
        return shapes.remove(shape);
    }

    public final void setShape(int index, IShape shape) {
        shapes.set(index, shape);
    }

    /**
     * Takes out the first occurrence, then inserts at index capped at the new size: moving a shape
     * of a three-shape range to index 5 puts it last, at index 2. A shape not held is not added.
     */
    public final void moveShape(int index, IShape shape) {
        if (shapes.remove(shape)) {
            shapes.add(Math.min(index, shapes.size()), shape);
        }
    }

    /**
     * Nothing to do, since a range tells no listeners.
     */
    public final void updateShape(IShape shape) {
    }

    /**
     * Looks only at the shapes held directly, not inside groups, unlike getTotalShapeCount.
     */
    public final IShape findShapeById(int id) {
        for (IShape shape : shapes) {
            if (shape.getShapeID() == id) {
                return shape;
            }
        }
        return null;
    }

    /**
     * Counts each held shape once plus, for a group, all the shapes beneath it; a shape held twice
     * is counted twice.
     */
    public final int getTotalShapeCount() {
        int count = 0;
        for (IShape shape : shapes) {
            count++;
            if (shape instanceof ShapeContainer) {
                count += ((ShapeContainer) shape).getTotalShapeCount();
            }
        }
        return count;
    }

    public final IShape getShapeAt(int index) {
        return shapes.get(index);
    }

    public final ShapeRange toShapeRange() {
        return new ShapeRange(this);
    }

    public final void addShapeListener(ShapeListener listener) {
    }

    public final void removeShapeListener(ShapeListener listener) {
    }
}
