/*
 * Builds a copy of a slide, layout or master for the given document. copy first makes an object of
 * the same kind: a master carries over its text styles, id, preserve flag and theme key, a layout
 * its type and master-shape flag, and anything else becomes a plain Slide. It then sets the id,
 * parent id, name and hidden flag and adds shapes, background, colour map, header/footer, notes,
 * comments, transition and timing, each only where the source has one. Shapes pass through
 * copyShape, which gives each presentation text shape a new text document.
 */
package com.tf.show.util;

import com.tf.drawing.ColorMap;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * Copies slides, layouts and masters for a document: the copy has its own shapes, text,
 * notes, comments, transition and timing, and keeps the slide id.
 */
public final class SlideCopier {

    private SlideCopier() {
    }

    public static Slide copy(ShowDoc doc, Slide slide) {
        Slide copy;
        if (slide instanceof Master) {
            Master master = (Master) slide;
            Master m = new Master(doc);
            // The text styles are cloned rather than shared, so the copy has a style context of
            // its own.
            m.masterTextStyle = (com.tf.show.doc.text.MasterStyleContext) master.masterTextStyle.clone();
            m.masterID = master.masterID;
            m.setPreserve(master.isPreserve());
            m.setThemeKey(master.getThemeKey());
            copy = m;
        } else if (slide instanceof Layout) {
            Layout layout = (Layout) slide;
            Layout l = new Layout(doc);
            l.layoutType = layout.layoutType;
            l.setShowMasterShapes(layout.isShowMasterShapes());
            copy = l;
        } else {
            copy = new Slide(doc);
        }
        // The copy keeps the source's slide id and parent id, so a copied layout still names the
        // same parent.
        copy.slideId = slide.slideId;
        copy.setParentId(slide.getParentId());
        copy.setName(slide.getName());
        copy.setHidden(slide.isHidden());

        ShapeContainer shapes = slide.getShapeContainer();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            copy.addShape(copyShape(shapes.getShape(i)));
        }
        // Only a background of the slide's own is copied; without one the copy's background stays
        // unset.
        if (slide.hasOwnBackground()) {
            copy.setBackground(slide.getBackground().copy());
        }
        ColorMap colorMap = slide.getClrMapOverride();
        if (colorMap != null) {
            copy.setColorMap((ColorMap) colorMap.clone());
        }
        ShowHeaderFooter hf = slide.getOwnHeaderFooter();
        if (hf != null) {
            copy.setHeaderFooter((ShowHeaderFooter) hf.clone());
        }
        if (slide.getNotes() != null) {
            copy.setNotes(slide.getNotes().copy());
        }
        for (ShowComment comment : slide.getComments()) {
            ShowComment c = comment.copy();
            // Each copied comment is pointed at the new slide, not the source.
            c.slide = copy;
            copy.getComments().add(c);
        }
        if (slide.getTransition() != null) {
            copy.setTransition((SlideTransition) ((SlideTransition) slide.getTransition()).clone());
        }
        if (slide.getTiming() != null) {
            // clone declares a checked CloneNotSupportedException; it is rethrown as an
            // InternalError, so copy needs no throws clause.
            try {
                copy.setTiming((SlideTiming) slide.getTiming().clone());
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.getMessage());
            }
        }
        return copy;
    }

    /**
     * Copies a shape with its own text document.
     */
    public static IShape copyShape(IShape shape) {
        IShape copy = shape.copy();
        // Only presentation text boxes get a new document; any other client textbox stays as
        // shape.copy() left it.
        if (shape.getClientTextbox() instanceof ShowClientTextbox) {
            ShowClientTextbox tb = (ShowClientTextbox) shape.getClientTextbox();
            DefaultStyledDocument text = new DefaultStyledDocument();
            // A textbox without a document still gets an empty one in the copy, with the same text
            // type.
            if (tb.getDocument() != null) {
                tb.getDocument().copyInto(text);
            }
            copy.setClientTextbox(new ShowClientTextbox(text, tb.getTextType()));
        }
        return copy;
    }
}
