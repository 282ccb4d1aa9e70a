package com.tf.show.filter.xml.export;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;

import java.util.Locale;

/**
 * Writes a slide's transition (p:transition) and its animations (p:timing) from the trees the
 * pptx reader keeps them in. Sounds and hyperlinks, which refer to the slide's relationships of
 * the package read, are left out: a transition without its sound, and no timing whose targets
 * are sounds.
 */
final class SlideTimingWriter {

    private static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";
    private static final String NS_A = "http://schemas.openxmlformats.org/drawingml/2006/main";

    private SlideTimingWriter() {
    }

    /** Writes p:transition, then p:timing, as a slide part holds them after its colour map. */
    static void write(XmlWriter writer, Slide slide) {
        Object transition = slide.getTransition();
        if (transition instanceof SlideTransition && ((SlideTransition) transition).element != null) {
            writeElement(writer, ((SlideTransition) transition).element);
        }
        SlideTiming timing = slide.getTiming();
        if (timing != null && timing.element != null && !refersToParts(timing.element)) {
            writeElement(writer, timing.element);
        }
    }

    /** Whether an element or one below it refers to a part by a relationship (a sound, a link). */
    private static boolean refersToParts(DocElement e) {
        if (isRelated(e.getName())) {
            return true;
        }
        for (DocElement c : e.getChildNodes()) {
            if (refersToParts(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRelated(String name) {
        return "snd".equals(name) || "sndTgt".equals(name) || "sndAc".equals(name)
                || "hlinkClick".equals(name) || "hlinkHover".equals(name) || "hlinkMouseOver".equals(name);
    }

    private static void writeElement(XmlWriter writer, DocElement e) {
        if (isRelated(e.getName())) {
            return;
        }
        writer.startElementNS(NS_P, e.getName());
        for (DocAttribute a : e.getAttributes()) {
            writer.writeAttribute(a.getName(), a.getXmlValue());
        }
        if (e instanceof CustomElement && ((CustomElement) e).getCustomObject() instanceof MSOColor) {
            writeColor(writer, (MSOColor) ((CustomElement) e).getCustomObject());
        } else {
            for (DocElement c : e.getChildNodes()) {
                writeElement(writer, c);
            }
            if (e.getTextContent() != null) {
                writer.writeText(e.getTextContent());
            }
        }
        writer.endElement();
    }

    private static void writeColor(XmlWriter writer, MSOColor color) {
        if (color.type == MSOColor.TYPE_SCHEME) {
            writer.startElementNS(NS_A, "schemeClr");
            writer.writeAttribute("val", ColorSchemeKey.fromIndex(color.value).name());
        } else {
            writer.startElementNS(NS_A, "srgbClr");
            writer.writeAttribute("val", String.format(Locale.ROOT, "%06X", color.toColor(null).getRGB() & 0xFFFFFF));
        }
        writer.endElement();
    }
}
