/*
 * Keeps extensions in the order addExtension receives them; extensionIterator iterates that list
 * itself, so removing through it removes from the list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_OfficeArtExtensionList: extensions.
 */
public class DrawingMLCTOfficeArtExtensionList extends DrawingMLObject {

    private ArrayList<DrawingMLCTOfficeArtExtension> extensions = new ArrayList<DrawingMLCTOfficeArtExtension>();
    public Iterator<DrawingMLCTOfficeArtExtension> extensionIterator() { return this.extensions.iterator(); }
    public final void addExtension(DrawingMLCTOfficeArtExtension item) { this.extensions.add(item); }
}
