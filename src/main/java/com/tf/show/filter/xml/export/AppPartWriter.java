/*
 * Counts the document's slides, the slides with notes text and the hidden slides, takes the save
 * time, and writes them as docProps/app.xml and docProps/core.xml through the package writer.
 * prepare must run before write, because write only reads the fields prepare fills; without it the
 * counts stay zero and the modified time is null. Each part is built in memory as bytes before it
 * is handed over.
 */
package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes the document's properties: the extended properties (docProps/app.xml: slide, notes and
 * hidden slide counts) and the core properties (docProps/core.xml: the time of the save).
 */
public final class AppPartWriter {

    private static final String EP = "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";
    private static final String CP = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String DCTERMS = "http://purl.org/dc/terms/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final OpenXmlPackageWriter packageWriter;
    private final ShowDoc doc;

    /**
     * Filled by prepare and read by appXml and coreXml.
     */
    private int slides;
    private int notes;
    private int hiddenSlides;
    private String modified;

    public AppPartWriter(OpenXmlPackageWriter packageWriter, ShowDoc doc) {
        this.packageWriter = packageWriter;
        this.doc = doc;
    }

    /** Counts what the properties tell of the slides, and takes the time of the save. */
    public void prepare() {
        slides = doc.getSlideCount();
        notes = 0;
        hiddenSlides = 0;
        for (int i = 0; i < slides; i++) {
            Slide slide = doc.getSlide(i);
            Notes n = slide.getNotes();
            // A slide counts as having notes only if its notes object exists and its text is
            // non-empty, so empty notes add nothing.
            if (n != null && n.getNoteText() != null && n.getNoteText().length() > 0) {
                notes++;
            }
            if (slide.isHidden()) {
                hiddenSlides++;
            }
        }
        // A literal Z and the UTC zone give the W3CDTF form, e.g. a save at 14:05:09 UTC is
        // written with the time part T14:05:09Z; Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        modified = format.format(new Date());
    }

    public void write() throws java.io.IOException {
        packageWriter.writeAppProperties(appXml());
        packageWriter.writeCoreProperties(coreXml());
    }

    private byte[] appXml() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter w = XmlWriterFactory.createWriter(out);
        w.startDocument();
        // Declared as the default namespace, so the property elements are written without a
        // prefix.
        w.declareNamespace("", EP);
        w.startElementNS(EP, "Properties");
        element(w, EP, "Slides", String.valueOf(slides));
        element(w, EP, "Notes", String.valueOf(notes));
        element(w, EP, "HiddenSlides", String.valueOf(hiddenSlides));
        w.endElement();
        w.endDocument();
        return out.toByteArray();
    }

    private byte[] coreXml() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter w = XmlWriterFactory.createWriter(out);
        w.startDocument();
        w.declareNamespace("cp", CP);
        w.declareNamespace("dc", DC);
        w.declareNamespace("dcterms", DCTERMS);
        w.declareNamespace("xsi", XSI);
        w.startElementNS(CP, "coreProperties");
        w.startElementNS(DCTERMS, "modified");
        // The xsi:type attribute marks the timestamp as W3CDTF, and the dcterms prefix in its
        // value relies on the declaration above.
        w.writeNsAttribute(XSI, "type", "dcterms:W3CDTF");
        w.text(modified);
        w.endElement();
        w.endElement();
        w.endDocument();
        return out.toByteArray();
    }

    /**
     * Writes one element whose only content is the given text.
     */
    private static void element(XmlWriter w, String ns, String name, String text) {
        w.startElementNS(ns, name);
        w.text(text);
        w.endElement();
    }
}
