package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.io.Serializable;

/**
 * An operand of a guide formula: a constant, a guide name or another formula; its text is
 * what the fmla attribute holds.
 */
public interface FormulaOperand extends Serializable {

    String toString();
}
