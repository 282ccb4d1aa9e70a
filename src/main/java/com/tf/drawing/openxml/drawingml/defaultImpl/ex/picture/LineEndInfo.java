package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture;

/**
 * The arrowhead at one end of a line: type, width and length as the line format keeps them, -1
 * when not given.
 */
public class LineEndInfo {

    public int type = -1;
    public int width = -1;
    public int length = -1;
}
