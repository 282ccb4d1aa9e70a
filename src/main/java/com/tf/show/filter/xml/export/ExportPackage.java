package com.tf.show.filter.xml.export;

import com.seltatec.io.TempFileManager;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.filter.xml.XmlFilter;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

/**
 * Writes a presentation as the parts of an Open XML package: masters with their layouts and
 * themes, slides with their notes and comments, and the presentation part that lists them.
 */
public class ExportPackage {

    /** Where the export reports its progress. */
    protected final XmlFilter filter;

    protected final OpenXmlPackageWriter packageWriter;

    protected final ShowDoc doc;

    /** The relationships of the presentation part. */
    private final PartRelation relation = new PartRelation(PartUris.getRelationsUri("ppt", "presentation"));

    /** The number above every relationship id the presentation part gave in its source. */
    public int nextRelationId = 1;

    /** The number the next VML drawing part takes. */
    public int nextVmlIndex = 1;

    /** The number the next notes part takes. */
    final NotesState notesState = new NotesState();

    /** The number the next comments part takes. */
    final CommentState commentState = new CommentState();

    public ExportPackage(XmlFilter filter, OpenXmlPackageWriter packageWriter, ShowDoc doc) {
        this.filter = filter;
        this.packageWriter = packageWriter;
        this.doc = doc;
    }

    /**
     * Writes the parts.
     */
    public final void write() {
        writeParts();
    }

    /**
     * Writes every part from the model: masters and layouts, slides, the presentation part and
     * its relationships.
     */
    public void writeParts() {
        MasterWriter masterWriter = new MasterWriter(packageWriter, this, doc);
        masterWriter.registerMasterRelations();
        new PartWriter(packageWriter, this, doc).writeSlides();
        masterWriter.writeContent();

        byte[] contents = new PresentationXmlWriter(doc).withNotesMaster().toXml(true);
        packageWriter.writePart(PartUris.PRESENTATION, contents, packageWriter.getContentType());
        addRelation(NOTES_MASTER, ContentTypes.NOTES_MASTER_RELATIONSHIP);
        addRelation(PartUris.PRES_PROPS, ContentTypes.PRES_PROPS_RELATIONSHIP);
        addRelation(PartUris.VIEW_PROPS, ContentTypes.VIEW_PROPS_RELATIONSHIP);
        addRelation(PartUris.create("ppt/theme", "theme1"), ContentTypes.THEME_RELATIONSHIP);
        addRelation(PartUris.TABLE_STYLES, ContentTypes.TABLE_STYLES_RELATIONSHIP);
        writeRelations();
        complete();
    }

    /**
     * Relates the presentation part to a part (a master, a slide...) unless it already is.
     */
    public final void addRelation(URI partUri, String type) {
        relation.add(type, partUri);
    }

    /**
     * Registers the presentation part's relationships with the package and relates the package
     * to the presentation part.
     */
    public final void writeRelations() {
        packageWriter.addPartRelations(relation);
        packageWriter.linkPart(PartUris.PRESENTATION, URI.create(ContentTypes.OFFICE_DOCUMENT_RELATIONSHIP));
    }

    /**
     * Writes the parts the presentation part refers to besides masters and slides: the masters'
     * themes, the show settings, the view settings, the table styles and the comment authors.
     */
    /** The notes master the notes slides follow. */
    static final URI NOTES_MASTER = PartUris.create("ppt/notesMasters", "notesMaster1");

    /** A notes master of an empty shape tree, which maps its colours as the master does. */
    private static byte[] notesMasterXml(Master master) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(out);
        writer.startDocument();
        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.startElement("p:notesMaster");
        ShapeXmlUtil.writeXmlFragment(writer, "<p:cSld xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:spTree>"
                + "<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/></p:spTree></p:cSld>");
        ShapeXmlUtil.writeSlideColorMapping(writer, master);
        writer.endElement();
        writer.endDocument();
        return out.toByteArray();
    }

    /**
     * Gives a master that has no theme (one read from a ppt file) the usual one: the Office
     * colours and fonts, which the master's colour map names.
     */
    private void ensureTheme(Master master) {
        if (master.getThemeKey() != null && doc.getTheme(master.getThemeKey()) != null) {
            return;
        }
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme theme =
                new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme();
        theme.setName("Office Theme");
        String[] slots = { "dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6",
                "hlink", "folHlink" };
        int[] rgbs = { 0x000000, 0xFFFFFF, 0x1F497D, 0xEEECE1, 0x4F81BD, 0xC0504D, 0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646,
                0x0000FF, 0x800080 };
        for (int i = 0; i < slots.length; i++) {
            theme.setColor(slots[i], rgbs[i]);
        }
        theme.setMajorFont("Calibri");
        theme.setMinorFont("Calibri");
        URI key = URI.create("ppt/theme/theme" + (doc.getMasters().indexOf(master) + 1) + ".xml");
        doc.putTheme(key, theme);
        master.setThemeKey(key);
    }

    public final void complete() {
        packageWriter.finishPart();
        ThemeExporter themeExporter = new ThemeExporter(packageWriter);
        ArrayList<Master> masters = doc.getMasters();
        for (int i = 0; i < masters.size(); i++) {
            PartRelation themeRelation = new PartRelation(PartUris.getRelationsUri("ppt/slideMasters", "slideMaster" + (i + 1)));
            ensureTheme(masters.get(i));
            themeExporter.export(masters.get(i), themeRelation);
            packageWriter.addPartRelations(themeRelation);
        }
        if (!masters.isEmpty()) {
            // the notes master, with a theme of its own taken from the first master's
            PartRelation notesRelation = new PartRelation(PartUris.getRelationsUri("ppt/notesMasters", "notesMaster1"));
            packageWriter.writePart(NOTES_MASTER, notesMasterXml(masters.get(0)), ContentTypes.NOTES_MASTER_CONTENT_TYPE);
            themeExporter.export(masters.get(0), notesRelation);
            packageWriter.addPartRelations(notesRelation);
        }
        packageWriter.writePart(PartUris.PRES_PROPS, presentationProperties(), ContentTypes.PRES_PROPS_CONTENT_TYPE);
        packageWriter.writePart(PartUris.VIEW_PROPS, viewProperties(), ContentTypes.VIEW_PROPS_CONTENT_TYPE);
        packageWriter.writePart(PartUris.TABLE_STYLES,
                new TableStylesExporter(TEMP_FILES, doc.getTableStyleList()).export(),
                ContentTypes.TABLE_STYLES_CONTENT_TYPE);
        if (!doc.getEntryKeys().isEmpty()) {
            URI authors = PartUris.create("ppt", "commentAuthors");
            try {
                packageWriter.writePart(authors, CommentAuthorsExporter.writeCommentAuthors(doc), ContentTypes.COMMENT_AUTHORS_CONTENT_TYPE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            addRelation(authors, ContentTypes.COMMENT_AUTHORS_RELATIONSHIP);
            packageWriter.addPartRelations(relation);
        }
        packageWriter.finishPart();
    }

    /** The presentation properties part: the slide show settings (showPr). */
    private byte[] presentationProperties() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(out);
        writer.startDocument();
        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.startElement("p:presentationPr");
        writer.startElement("p:showPr");
        SlideShowPropertiesWriter properties = new SlideShowPropertiesWriter(doc.getSlideShowSettings().getSettings());
        properties.writeProperty(writer, SlideShowSettings.Key.LOOP);
        properties.writeProperty(writer, SlideShowSettings.Key.SHOW_NARRATION);
        properties.writeProperty(writer, SlideShowSettings.Key.SHOW_ANIMATION);
        properties.writeProperty(writer, SlideShowSettings.Key.USE_TIMING);
        writer.endElement();
        writer.endElement();
        writer.endDocument();
        return out.toByteArray();
    }

    /** The view properties part, with no settings of its own. */
    private static byte[] viewProperties() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(out);
        writer.startDocument();
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.startElement("p:viewPr");
        writer.endElement();
        writer.endDocument();
        return out.toByteArray();
    }

    /** Working files of the table styles exporter. */
    public static final TempFileManager TEMP_FILES = new TempFileManager() {
        public File createTempFile() throws IOException {
            return createTempFile("tmp");
        }

        public File createTempFile(String extension) throws IOException {
            File file = File.createTempFile("show", "." + extension);
            file.deleteOnExit();
            return file;
        }
    };

    /**
     * Reports the parts written so far.
     */
    public final void setProgress(int done, int total) {
        if (filter != null) {
            filter.setProgress(done, total);
        }
    }

    /** The same as {@link #setProgress}. */
    public final void updateProgress(int done, int total) {
        setProgress(done, total);
    }

    /** The number of the next notes part. */
    static final class NotesState {
        int nextNotesIndex = 1;
    }

    /** The number of the next comments part. */
    static final class CommentState {
        int nextCommentIndex = 1;
    }
}
