package com.tf.show.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.util.ArrayList;

/**
 * Readies a presentation to be written.
 */
public final class SaveUtils {

    private SaveUtils() {
    }

    /**
     * Makes the document whole before a save: with loadAll, the masters, layouts and slides not
     * read yet are read (a partly read file is written in full); each then tells the document
     * the shape ids it uses, so the writers number no two shapes alike.
     */
    public static void prepareDocument(ShowDoc doc, boolean loadAll) {
        ArrayList[] lists = { doc.getMasters(), doc.getLayouts(), doc.getSlides() };
        for (ArrayList list : lists) {
            for (int i = 0; i < list.size(); i++) {
                Slide slide = (Slide) list.get(i);
                if (loadAll) {
                    slide.loadContent();
                }
                slide.registerIds();
            }
        }
    }
}
