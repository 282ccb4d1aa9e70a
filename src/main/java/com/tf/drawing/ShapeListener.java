package com.tf.drawing;

import java.util.EventListener;

/**
 * Told of the changes made to the shapes of a container: shapes added, removed or replaced, and
 * properties of a shape set.
 */
public interface ShapeListener extends EventListener {

    void onShapeListChange(ShapeListChangeEvent e);

    /** A property of shape changed from oldValue to newValue (null when not set). */
    void onShapePropertyChange(IShape shape, IShape.Key key, Object oldValue, Object newValue);
}
