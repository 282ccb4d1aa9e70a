package com.tf.drawing;

import java.io.Serializable;

/**
 * A formula of a shape's geometry; its result is read through Argument.FormulaIndex.
 */
public class Formula implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Equation equation;

    public Formula(Equation equation) {
        this.equation = equation;
    }

    public final Equation getEquation() {
        return equation;
    }

    public final double evaluate(IShape shape) {
        return equation.evaluate(shape);
    }

    /** The result, with those of the formulas it names taken from values (by formula index). */
    public final double evaluate(IShape shape, double[] values) {
        return equation.evaluate(shape, values);
    }

    public String toString() {
        return equation.toString();
    }
}
