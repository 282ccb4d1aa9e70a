package com.tf.show.filter.binary.partial;

import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeRangeUtil;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.TextAttributes;

import java.util.List;

/**
 * Collects the hyperlinks the written slides use (a shape's click and mouse-over links, the
 * links of its text runs) into the external objects the document record lists, so that they
 * are written with it.
 */
final class HyperlinkWriter {

    private final ShowDocRecordWriter writer;

    /** The persist objects written before the external objects' storages. */
    private int persistCount;

    HyperlinkWriter(ShowDocRecordWriter writer) {
        this.writer = writer;
    }

    void setPersistCount(int persistCount) {
        this.persistCount = persistCount;
    }


    private void add(int id) {
        if (id < 0) {
            return;
        }
        List ids = writer.getExternalObjectIds();
        if (!ids.contains(Integer.valueOf(id))) {
            ids.add(Integer.valueOf(id));
        }
    }

    /** Collects the hyperlinks of the slide's shapes (pictures need nothing here). */
    void collect(Slide slide, ImageStorage pictures) {
        ShapeRange shapes = ShapeRangeUtil.flatten(slide.getShapeContainer());
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            if (!(shapes.getShape(i) instanceof ShowAutoShape)) {
                continue;
            }
            ShowAutoShape shape = (ShowAutoShape) shapes.getShape(i);
            if (shape.getClientData() instanceof ShowClientData) {
                ShowClientData data = (ShowClientData) shape.getClientData();
                add(data.getClickHyperlinkId());
                add(data.getHoverHyperlinkId());
            }
            if (shape.getTextbox() != null && shape.getTextbox().getDocument() != null) {
                DefaultStyledDocument text = shape.getTextbox().getDocument();
                Element root = text.getDefaultRootElement();
                for (int p = 0; p < root.getElementCount(); p++) {
                    Element para = root.getElement(p);
                    for (int r = 0; r < para.getElementCount(); r++) {
                        add(TextAttributes.getHyperlinkId(para.getElement(r).getAttributes()));
                    }
                }
            }
        }
    }
}
