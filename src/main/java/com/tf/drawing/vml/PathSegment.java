package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * One command of a shape path (move, line, curve, arc, close, end) with its operands.
 */
public interface PathSegment {

    Argument[] getParams();

    int getType();

    void setType(int type);

    /** The command prefix, or -1 when there is none. */
    int getPrefix();

    /** Adds this command to path, evaluating the operands for shape drawn in bounds. */
    void appendToPath(GeneralPath path, AutoShape shape, Rectangle bounds);
}
