package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A constant operand of a guide formula; written as a whole number.
 */
public class ConstantFormula implements FormulaOperand {

    private static final long serialVersionUID = 1L;

    public final double value;

    public ConstantFormula(double value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(Math.round(value));
    }
}
