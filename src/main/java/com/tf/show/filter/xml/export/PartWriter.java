/*
 * Writes each slide of the document into the package as its own XML part and collects the slide's
 * relationships in a PartRelation. Where present, it also writes the slide's notes, comments,
 * theme override and chart parts. writeSlides walks the slides in order and calls writeSlide for
 * each. writeSlide builds the slide XML in memory, hands it to the package writer, writes the
 * dependent parts and adds their relationships, then calls finishPart to pass the relationships to
 * the package. The notes and comment counters live in the export package, so part numbering
 * continues across slides, and the inner ShapeRelations walks a slide's shapes, groups included,
 * to register the content types of the pictures they use.
 */
package com.tf.show.filter.xml.export;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.common.imageutil.TFPicture;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * Writes parts of a presentation (slides here; masters, layouts and notes in the subclasses), with
 * the relationships of the part being written. The writer is the DrawingML context its shapes are
 * written with.
 */
public class PartWriter extends DrawingMLImportContext {

    /**
     * Receives every part, relationship set and default content type this writer produces.
     */
    protected final OpenXmlPackageWriter packageWriter;

    /** The package the parts are written for. */
    protected final ExportPackage exportPackage;

    /** The package the slides are registered with; the same as {@link #exportPackage}. */
    protected final ExportPackage relations;

    /**
     * The document whose slides, layouts, masters and pictures are read.
     */
    protected final ShowDoc doc;

    /** The relationships of the part being written. */
    protected PartRelation relation;

    /** The relationships a slide's theme override is added to. */
    protected PartRelation themeRelations;

    /**
     * One instance per writer, reached through relations(); it reads this writer's doc and
     * packageWriter.
     */
    private final ShapeRelations shapeRelations = new ShapeRelations();

    /**
     * Created on the first slide that has its own theme, then reused for later slides.
     */
    private ThemeOverrideExporter themeOverrideExporter;

    /**
     * exportPackage and relations are set to the same object, so progress updates and the slide
     * relationships added in writeSlide both go to the package given here.
     */
    public PartWriter(OpenXmlPackageWriter packageWriter, ExportPackage exportPackage, ShowDoc doc) {
        this.packageWriter = packageWriter;
        this.exportPackage = exportPackage;
        this.relations = exportPackage;
        this.doc = doc;
    }

    /** What the shapes of the part being written need of the package. */
    protected final ShapeRelations relations() {
        return shapeRelations;
    }

    /**
     * The notes counter is kept in the shared package so that each NotesWriter created per slide
     * continues the numbering.
     */
    final ExportPackage.NotesState getNotesState() {
        return exportPackage.notesState;
    }

    /**
     * The comments-part counter is kept in the shared package for the same reason, so comment
     * parts are numbered across all slides.
     */
    final ExportPackage.CommentState getCommentState() {
        return exportPackage.commentState;
    }

    /**
     * Writes the parts of this writer's kind: the slides.
     */
    public void writeContent() {
        writeSlides();
    }

    /**
     * Writes every slide, in order.
     */
    public void writeSlides() {
        // Progress counts layouts, masters and slides together, with slides counted after the
        // layouts and masters: with 2 layouts, 1 master and 3 slides, the first slide reports 4 of
        // 6.
        int total = doc.getSlideCount() + doc.getMasterCount() + doc.getLayoutCount();
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            // A slide whose content has not been loaded yet is loaded first, because writeSlide
            // reads its shapes, notes and comments.
            if (slide.empty) {
                slide.loadContent();
            }
            writeSlide(slide, i);
            relations.updateProgress(doc.getLayoutCount() + doc.getMasterCount() + i + 1, total);
        }
    }

    /**
     * Writes a slide part (named by its position from 1) with its notes, and relates the
     * presentation part to it.
     */
    public void writeSlide(Slide slide, int index) {
        // The index is zero-based, so index 0 gives the name slide1.
        String name = "slide" + (index + 1);
        URI partUri = PartUris.getPartUri("ppt/slides", name);
        // A new relationship set replaces the previous slide's set; everything below adds to it
        // until finishPart.
        relation = new PartRelation(PartUris.getRelationsUri("ppt/slides", name));
        Slide layout = doc.getEffectiveLayout(slide);
        // A slide with no effective layout, or whose layout has no written part URI, gets no
        // layout relationship.
        URI layoutUri = layout != null ? packageWriter.getSlidePartUri(layout.slideId) : null;
        if (layoutUri != null) {
            relation.add(ContentTypes.SLIDE_LAYOUT_RELATIONSHIP, layoutUri);
        }
        // Picture content types are registered before the slide XML is written, so the package
        // knows every image extension the slide uses.
        relations().addShapes(slide.getShapeContainer());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(out);
        // The three prefixes are declared before the root element so that p:sld and the shape
        // helpers can use them.
        writer.startDocument();
        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.startElement("p:sld");
        // show="0" is written only for hidden slides; for visible slides the attribute is left
        // out.
        if (slide.isHidden()) {
            writer.attribute("show", "0");
        }
        // Writes the shape tree, with this writer as the DrawingML context and relation collecting
        // what the shapes relate to.
        ShapeXmlUtil.writeCommonSlideData(writer, slide, this, relation, false);
        ShapeXmlUtil.writeSlideColorMapping(writer, slide);
        // Transition and timing are written after the colour mapping, inside p:sld.
        SlideTimingWriter.write(writer, slide);
        writer.endElement();
        writer.endDocument();
        // The part is written only after its whole XML has been built in memory.
        packageWriter.writePart(partUri, out.toByteArray(), ContentTypes.SLIDE_CONTENT_TYPE);

        if (slide.getNotes() != null) {
            NotesWriter notesWriter = new NotesWriter(packageWriter, exportPackage, doc);
            // The shared counter is copied in, and the advanced value is copied back, so the next
            // slide's notes part gets the following number.
            notesWriter.notesIndex = getNotesState().nextNotesIndex;
            notesWriter.writeNotes(slide, relation, partUri);
            getNotesState().nextNotesIndex = notesWriter.notesIndex;
        }
        if (!slide.getComments().isEmpty()) {
            // The counter is read and then incremented, so each comments part gets a number of its
            // own.
            URI commentUri = PartUris.create("ppt/comments", "comment" + getCommentState().nextCommentIndex++);
            packageWriter.writePart(commentUri, commentsXml(slide), ContentTypes.COMMENTS_CONTENT_TYPE);
            relation.add(ContentTypes.COMMENTS_RELATIONSHIP, commentUri);
        }
        // writeSlideTheme adds to themeRelations rather than relation, so it is pointed here at
        // this slide's set.
        themeRelations = relation;
        writeSlideTheme(slide);
        // the chart parts the slide's chart frames refer to
        try {
            // An IOException from chart export is rethrown unchecked with the same message and
            // cause, so writeSlide declares no checked exception.
            new ChartPartExporter(packageWriter, doc).exportCharts(slide.getShapes());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        // Slides are related in the order writeSlides writes them.
        exportPackage.addRelation(partUri, ContentTypes.SLIDE_RELATIONSHIP);
        // Called last so that every relationship added above is in the set handed to the package.
        finishPart();
    }

    /** The comments part of a slide (p:cmLst): each comment's author, time, index, place and text. */
    private static byte[] commentsXml(Slide slide) {
        // Built in memory like the slide part, then returned as bytes for writePart.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(out);
        writer.startDocument();
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.startElement("p:cmLst");
        for (com.tf.show.doc.ShowComment comment : slide.getComments()) {
            writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cm");
            writer.writeAttribute("authorId", String.valueOf(comment.getAuthorId()));
            // dt is omitted when the comment has no date.
            if (comment.getDate() != null) {
                writer.writeAttribute("dt", com.tf.show.util.DateFormats.format(comment.getDate()));
            }
            writer.writeAttribute("idx", String.valueOf(comment.commentIndex));
            writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "pos");
            // A comment without an anchor is placed at 0,0; otherwise each coordinate goes through
            // UnitConverter.toMaster.
            writer.writeAttribute("x", String.valueOf(comment.anchor != null ? com.tf.show.util.UnitConverter.toMaster(comment.anchor.x) : 0));
            writer.writeAttribute("y", String.valueOf(comment.anchor != null ? com.tf.show.util.UnitConverter.toMaster(comment.anchor.y) : 0));
            writer.endElement();
            writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "text");
            // A null comment text still writes an empty text element.
            writer.writeText(comment.getComment() != null ? comment.getComment().toString() : "");
            writer.endElement();
            writer.endElement();
        }
        writer.endElement();
        writer.endDocument();
        return out.toByteArray();
    }

    /**
     * Writes the theme override a slide has of its own.
     */
    protected void writeSlideTheme(Slide slide) {
        // Only slides that are not masters and that have their own theme get an override.
        if (slide.hasOwnTheme() && !slide.isMaster()) {
            if (themeOverrideExporter == null) {
                themeOverrideExporter = new ThemeOverrideExporter(packageWriter);
            }
            themeOverrideExporter.export(slide, themeRelations);
        }
    }

    /**
     * Ends the part being written: its relationships go with the package.
     */
    public void finishPart() {
        // relation is null until a part has been started; in that case only the part is finished.
        if (relation != null) {
            packageWriter.addPartRelations(relation);
        }
        packageWriter.finishPart();
    }

    /**
     * Registers with the package the content types of the pictures shapes show.
     */
    protected final class ShapeRelations {

        /**
         * A null container adds nothing.
         */
        public void addShapes(ShapeContainer shapes) {
            if (shapes == null) {
                return;
            }
            for (int i = 0, count = shapes.getShapeCount(); i < count; i++) {
                addShape(shapes.getShape(i));
            }
        }

        private void addShape(IShape shape) {
            // A group's children are visited recursively, and the group's own blip and fill are
            // not looked at.
            if (shape instanceof GroupShape) {
                GroupShape group = (GroupShape) shape;
                for (int i = 0; i < group.getChildCount(); i++) {
                    addShape(group.getChild(i));
                }
                return;
            }
            // A shape can register two pictures, one for its blip and one for its picture fill;
            // both are checked.
            if (shape instanceof DefaultShape && ((DefaultShape) shape).getBlipFormat() != null) {
                addPicture(((DefaultShape) shape).getBlipFormat().getBlipIndex());
            }
            FillFormat fill = shape.getFillFormat();
            // Only image indices above zero are looked up.
            if (fill != null && fill.getImageIndex() > 0) {
                addPicture(fill.getImageIndex());
            }
        }

        private void addPicture(int imageIndex) {
            TFPicture picture = doc.getImageStorage().getPicture(imageIndex);
            // An index with no stored picture registers nothing.
            if (picture != null) {
                // Maps the picture's file extension to its image content type as a package
                // default.
                packageWriter.addDefault(picture.getExtension(), ShapeXmlUtil.imageContentType(picture.getType()));
            }
        }
    }
}
