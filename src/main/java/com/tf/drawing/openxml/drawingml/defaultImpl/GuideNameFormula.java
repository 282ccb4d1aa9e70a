package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A guide (or shape property, like w or h) named as an operand of a guide formula.
 */
public class GuideNameFormula implements FormulaOperand {

    private static final long serialVersionUID = 1L;

    public final String name;

    public GuideNameFormula(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
