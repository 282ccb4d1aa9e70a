package com.tf.thinkdroid.calcchart;

import com.tf.drawing.ShapeList;

/**
 * Told when the shapes selected on a sheet (pictures, charts, drawn shapes) changed, so the screen
 * shows the tools for them.
 */
public interface ShapeSelectionListener {

    void onShapesSelected(ShapeList shapes);
}
