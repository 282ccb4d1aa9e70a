package com.tf.show.filter.binary.ex;

import com.seltatec.io.BinaryOutput;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.filter.ex.DrawingExporter;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.show.doc.ShowDoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes the drawings of a presentation: the drawing group of the document (with its picture
 * store) and a drawing for each master, layout and slide, numbered in that order.
 */
public class ShowShapeFilter extends DrawingExporter {

    public ShowShapeFilter(ShapeWriter writer, BinaryOutput output) {
        super(writer, output);
    }

    @Override
    protected List<? extends DrawingContainer> getDrawings(DrawingDocument doc) {
        if (!(doc instanceof ShowDoc)) {
            return Collections.emptyList();
        }
        ShowDoc showDoc = (ShowDoc) doc;
        List<DrawingContainer> pages = new ArrayList<DrawingContainer>();
        pages.addAll(showDoc.getMasters());
        pages.addAll(showDoc.getLayouts());
        pages.addAll(showDoc.getSlides());
        return pages;
    }
}
