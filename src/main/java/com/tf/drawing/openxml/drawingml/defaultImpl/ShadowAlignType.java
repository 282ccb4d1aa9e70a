package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The nine points a shadow can be aligned to.
 */
public enum ShadowAlignType {
    TopLeft, Top, TopRight, Left, Center, Right, BottomLeft, Bottom, BottomRight;

    /**
     * The point of a horizontal (0 left, 1 centre, 2 right) and vertical (0 top, 1 middle,
     * 2 bottom) alignment; null for other values.
     */
    public static ShadowAlignType fromAlignment(int horizontal, int vertical) {
        if (horizontal < 0 || horizontal > 2 || vertical < 0 || vertical > 2) {
            return null;
        }
        return values()[vertical * 3 + horizontal];
    }
}
