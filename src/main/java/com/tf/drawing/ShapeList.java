package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of a drawing, in z-order, telling its listeners of every change.
 */
public class ShapeList implements ShapeContainer, Serializable {

    private static final long serialVersionUID = 1L;

    private final List<IShape> shapes = new ArrayList<IShape>();
    private transient List<ShapeListener> listeners;
    /** The container the shapes here say they are in: this list, or the group holding it. */
    private final DrawingContainer owner;

    public ShapeList() {
        this.owner = this;
    }

    public ShapeList(DrawingContainer owner) {
        this.owner = owner;
    }

    /** The page or group the list holds the shapes of (the list itself when it stands alone). */
    public final DrawingContainer getOwner() {
        return owner;
    }

    /** The document of the list's owner, or null. */
    @Override
    public DrawingDocument getDrawingDocument() {
        return owner != this ? owner.getDrawingDocument() : null;
    }

    public final int getShapeCount() {
        return shapes.size();
    }

    public final IShape getShape(int index) {
        return shapes.get(index);
    }

    /** A list of the given shapes that leaves each in the container it is in. */
    public static ShapeList viewOf(List<IShape> shapes) {
        ShapeList list = new ShapeList();
        list.shapes.addAll(shapes);
        return list;
    }

    /** The same as {@link #getShapeCount()}. */
    public final int size() {
        return shapes.size();
    }

    /** The same as {@link #getShape(int)}. */
    public final IShape get(int index) {
        return shapes.get(index);
    }

    public final IShape getShapeAt(int index) {
        return getShape(index);
    }

    /** The shapes from start to end (exclusive) as a range. */
    public final ShapeRange range(int start, int end) {
        return getRange(start, end);
    }

    /** The shapes of the list, in order (not the shapes inside groups). */
    public final java.util.Iterator<IShape> getShapeIterator() {
        java.util.ArrayList<IShape> shapes = new java.util.ArrayList<IShape>(getShapeCount());
        for (int i = 0; i < getShapeCount(); i++) {
            shapes.add(getShape(i));
        }
        return shapes.iterator();
    }

    /** The number of shapes of the list itself, groups counted once. */
    public final int getTopLevelCount() {
        return getShapeCount();
    }

    public final ShapeRange getRange(int start, int end) {
        return new ShapeRange(shapes.subList(start, end));
    }

    public final ShapeRange toShapeRange() {
        return new ShapeRange(shapes);
    }

    public final void insertShape(int index, IShape shape) {
        shapes.add(index, shape);
        shape.setContainer(owner);
        fireListChange(ShapeListChangeEvent.ADDED, index, null, shape);
    }

    public final void addShape(IShape shape) {
        insertShape(shapes.size(), shape);
    }

    public final boolean removeShape(IShape shape) {
        int index = shapes.indexOf(shape);
        if (index < 0) {
            return false;
        }
        shapes.remove(index);
        fireListChange(ShapeListChangeEvent.REMOVED, index, shape, null);
        return true;
    }

    public final IShape removeShapeAt(int index) {
        IShape shape = shapes.remove(index);
        fireListChange(ShapeListChangeEvent.REMOVED, index, shape, null);
        return shape;
    }

    public final void setShape(int index, IShape shape) {
        IShape old = shapes.set(index, shape);
        shape.setContainer(owner);
        fireListChange(ShapeListChangeEvent.REPLACED, index, old, shape);
    }

    /** Moves shape to index in the z-order. */
    public final void moveShape(int index, IShape shape) {
        if (removeShape(shape)) {
            insertShape(Math.min(index, shapes.size()), shape);
        }
    }

    public final void updateShape(IShape shape) {
        int index = shapes.indexOf(shape);
        if (index >= 0) {
            fireListChange(ShapeListChangeEvent.REPLACED, index, shape, shape);
        }
    }

    public final int indexOf(IShape shape) {
        return shapes.indexOf(shape);
    }

    public final boolean containsShape(IShape shape) {
        return shapes.contains(shape);
    }

    public final IShape findShapeById(int id) {
        for (IShape shape : shapes) {
            if (shape.getShapeID() == id) {
                return shape;
            }
            if (shape instanceof ShapeContainer) {
                IShape found = ((ShapeContainer) shape).findShapeById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    /** Adds shape at the end without taking it from its container or telling anyone. */
    final void addShapeListenerFree(IShape shape) {
        shapes.add(shape);
    }

    /** A new list holding the same shapes, without listeners. */
    public final ShapeList snapshot() {
        ShapeList copy = new ShapeList(owner);
        copy.shapes.addAll(shapes);
        return copy;
    }

    public final void addShapeListener(ShapeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ShapeListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeShapeListener(ShapeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Tells the listeners here and, for a group's list, those of the list holding the group. */
    protected final void fireListChange(int type, int index, IShape oldShape, IShape newShape) {
        ShapeListChangeEvent e = new ShapeListChangeEvent(owner, type, index, oldShape, newShape);
        for (ShapeList list = this; list != null; list = list.getOuterList()) {
            if (list.listeners != null) {
                for (ShapeListener l : new ArrayList<ShapeListener>(list.listeners)) {
                    l.onShapeListChange(e);
                }
            }
        }
    }

    private ShapeList getOuterList() {
        if (owner instanceof GroupShape) {
            DrawingContainer outer = ((GroupShape) owner).getContainer();
            if (outer instanceof GroupShape) {
                return ((GroupShape) outer).getChildren();
            }
            ShapeContainer shapes = outer != null ? outer.getShapes() : null;
            return shapes instanceof ShapeList ? (ShapeList) shapes : null;
        }
        return null;
    }

    /** Called by the shapes here when one of their properties is set. */
    public final void firePropertyChange(IShape shape, IShape.Key key, Object oldValue, Object newValue) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (ShapeListener l : new ArrayList<ShapeListener>(listeners)) {
            l.onShapePropertyChange(shape, key, oldValue, newValue);
        }
    }
}
