package com.tf.show.filter.binary.ex;

import java.awt.Color;

/**
 * A duotone picture the binary writer stores once in the picture store: the picture and its two
 * colours, how many shapes use it and its 1-based index among the store's entries.
 */
public class BlipEntry {

    public int pictureId;

    public Color color;

    public Color backColor;

    public int refCount;

    public int index;

    /** The picture's index in the document's pictures, when it is exported as an image of its own. */
    public int imageIndex;

    /** The size the picture is exported at. */
    public int width;

    public int height;

    /** The index of the exported picture, or 0 until it is exported. */
    public int exportedImageIndex;
}
