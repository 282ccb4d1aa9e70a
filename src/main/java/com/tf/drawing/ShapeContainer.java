package com.tf.drawing;

/**
 * An ordered set of shapes (a sheet's drawing, a slide, a group's children), front-most last.
 */
public interface ShapeContainer extends DrawingContainer {

    /** A list of shapes holds its shapes itself. */
    default ShapeContainer getShapes() {
        return this;
    }


    int getShapeCount();

    IShape getShape(int index);

    /** The shapes from index start up to end, not including end. */
    ShapeRange getRange(int start, int end);

    void insertShape(int index, IShape shape);

    void addShape(IShape shape);

    boolean removeShape(IShape shape);

    void setShape(int index, IShape shape);

    void moveShape(int index, IShape shape);

    void updateShape(IShape shape);

    int indexOf(IShape shape);

    boolean containsShape(IShape shape);

    IShape findShapeById(int id);

    /** The shapes here and in the groups here, all levels. */
    int getTotalShapeCount();

    IShape getShapeAt(int index);

    ShapeRange toShapeRange();

    void addShapeListener(ShapeListener listener);

    void removeShapeListener(ShapeListener listener);

    default int size() {
        return getShapeCount();
    }

    default int getCount() {
        return getShapeCount();
    }

    default IShape get(int index) {
        return getShape(index);
    }

    default void add(IShape shape) {
        addShape(shape);
    }

    default boolean remove(IShape shape) {
        return removeShape(shape);
    }

    default IShape removeShapeAt(int index) {
        IShape shape = getShape(index);
        removeShape(shape);
        return shape;
    }

    default IShape removeShape(int index) {
        return removeShapeAt(index);
    }

    default IShape removeAt(int index) {
        return removeShapeAt(index);
    }

    default ShapeRange getRange() {
        return toShapeRange();
    }

    default void addListener(ShapeListener listener) {
        addShapeListener(listener);
    }

    default void removeListener(ShapeListener listener) {
        removeShapeListener(listener);
    }

    default ShapeRange subRange(int start, int end) {
        return getRange(start, end);
    }

    /** A list holding the shapes here now, not following later changes. */
    default ShapeContainer snapshot() {
        ShapeList copy = new ShapeList();
        for (int i = 0; i < getShapeCount(); i++) {
            copy.addShapeListenerFree(getShape(i));
        }
        return copy;
    }

    /** The selected shapes here. */
    default ShapeRange getSelection() {
        ShapeRange range = new ShapeRange();
        for (int i = 0; i < getShapeCount(); i++) {
            if (getShape(i).isSelected()) {
                range.add(getShape(i));
            }
        }
        return range;
    }

    /** The largest shape id here, groups included; 0 when empty. */
    default int getLastShapeID() {
        int last = 0;
        for (int i = 0; i < getShapeCount(); i++) {
            IShape shape = getShape(i);
            last = Math.max(last, shape.getShapeID());
            if (shape instanceof ShapeContainer) {
                last = Math.max(last, ((ShapeContainer) shape).getLastShapeID());
            }
        }
        return last;
    }
}
