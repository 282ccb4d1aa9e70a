package com.tf.drawing;

import java.io.Serializable;

/**
 * The drawing of one sheet or page: its shapes and the rules joining them.
 */
public class DrawingLayer implements DrawingContainer, Serializable {

    private static final long serialVersionUID = 1L;

    private final ShapeList shapes = new ShapeList();
    private final SolverContainer solverContainer = new SolverContainer();

    public final ShapeContainer getShapes() {
        return shapes;
    }

    public final ShapeList getShapeContainer() {
        return shapes;
    }

    public final SolverContainer getSolverContainer() {
        return solverContainer;
    }
}
