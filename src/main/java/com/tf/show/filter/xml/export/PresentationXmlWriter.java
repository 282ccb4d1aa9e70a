package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.io.ByteArrayOutputStream;

/**
 * Writes the presentation part (ppt/presentation.xml): the masters and the slides in their order,
 * the slide and notes sizes and the first slide number. The part's relationships are numbered as
 * the presentation part writer adds them: the masters first (rId1 ... rIdM), then the slides
 * (rId(M+1) ... rId(M+S)), then the notes master when there is one (rId(M+S+1)).
 */
public final class PresentationXmlWriter {

    private static final String NS_A = "http://schemas.openxmlformats.org/drawingml/2006/main";
    private static final String NS_R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    private static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";

    /** The smallest id of a slide (ST_SlideId). */
    private static final int FIRST_SLIDE_ID = 256;

    private final ShowDoc doc;

    /** Whether the package has a notes master, related to after the slides. */
    private boolean notesMaster;

    public PresentationXmlWriter(ShowDoc doc) {
        this.doc = doc;
    }

    public PresentationXmlWriter withNotesMaster() {
        this.notesMaster = true;
        return this;
    }

    /**
     * @param conformValidation whether the part declares every namespace its schema uses (a, r, p)
     *                          or only the presentation's and the relationships' ones
     * @return the part
     */
    public byte[] toXml(boolean conformValidation) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(out);
        writer.startDocument();
        if (conformValidation) {
            writer.declareNamespace("a", NS_A);
        }
        writer.declareNamespace("r", NS_R);
        writer.declareNamespace("p", NS_P);
        writer.startElement("p:presentation");
        PageSetup pageSetup = doc.getPageSetup();
        if (pageSetup.getFirstSlideNumber() != 1) {
            writer.writeAttribute("firstSlideNum", String.valueOf(pageSetup.getFirstSlideNumber()));
        }

        int masterCount = doc.getMasterCount();
        writer.startElementNS(NS_P, "sldMasterIdLst");
        for (int i = 0; i < masterCount; i++) {
            writer.startElementNS(NS_P, "sldMasterId");
            // master ids from 2^31; the layouts' ids follow the masters' (see MasterWriter)
            writer.writeAttribute("id", String.valueOf(2147483648L + i));
            writer.writeAttributeNS(NS_R, "id", "rId" + (i + 1));
            writer.endElement();
        }
        writer.endElement();

        int slideCount = doc.getSlideCount();
        if (notesMaster) {
            writer.startElementNS(NS_P, "notesMasterIdLst");
            writer.startElementNS(NS_P, "notesMasterId");
            writer.writeAttributeNS(NS_R, "id", "rId" + (masterCount + slideCount + 1));
            writer.endElement();
            writer.endElement();
        }
        if (slideCount > 0) {
            writer.startElementNS(NS_P, "sldIdLst");
            int nextId = FIRST_SLIDE_ID;
            for (int i = 0; i < slideCount; i++) {
                Slide slide = doc.getSlide(i);
                // a slide keeps its id when it is a slide id and above those written before it
                int id = slide.slideId >= nextId ? slide.slideId : nextId;
                nextId = id + 1;
                writer.startElementNS(NS_P, "sldId");
                writer.writeAttribute("id", String.valueOf(id));
                writer.writeAttributeNS(NS_R, "id", "rId" + (masterCount + i + 1));
                writer.endElement();
            }
            writer.endElement();
        }

        writer.startElementNS(NS_P, "sldSz");
        writer.writeAttribute("cx", String.valueOf(pageSetup.getSlideWidth()));
        writer.writeAttribute("cy", String.valueOf(pageSetup.getSlideHeight()));
        writer.endElement();
        writer.startElementNS(NS_P, "notesSz");
        writer.writeAttribute("cx", String.valueOf(pageSetup.getNotesWidth()));
        writer.writeAttribute("cy", String.valueOf(pageSetup.getNotesHeight()));
        writer.endElement();

        writer.endElement();
        writer.endDocument();
        return out.toByteArray();
    }
}
