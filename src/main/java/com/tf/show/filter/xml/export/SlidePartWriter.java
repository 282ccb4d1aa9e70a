/*
 * Decides for each slide whether the package writer copies its source part or the slide is written
 * anew. It keeps the notes, comment and VML drawing counters in step with the parts copied. Copied
 * slides get their overrides and slide relationship here; rewritten ones go through writeSlide.
 * Progress is reported after each slide, counted after the layouts and masters. writeSlideTheme
 * copies a slide's theme override part from the source and links it.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.net.URI;

public final class SlidePartWriter extends PartWriter {
    
    public SlidePartWriter(OpenXmlPackageWriter packageWriter, ExportPackage pack, ShowDoc doc) {
        super(packageWriter, pack, doc);
    }
    
    @Override
    public final void writeSlides() {
        int slideCountSum = doc.getSlideCount() + doc.getMasterCount() + doc.getLayoutCount();
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            boolean empty = slide.empty;
            boolean contains = false;
            if (empty) {
                // An empty slide was not loaded. The package writer decides from its one-based
                // source number whether it must be rewritten.
                int filepos = slide.sourceIndex + 1;
                contains = packageWriter.needsRewrite(filepos);
            } else {
                // a changed control shape forces the slide to be written
                ShapeContainer shapes = slide.getShapeContainer();
                for (int j = 0, shapeCount = shapes.getShapeCount(); j < shapeCount; j++) {
                    IShape shape = shapes.getShape(j);
                    if (shape instanceof CVHostControlShape) {
                        CVHostControlShape controlShape = (CVHostControlShape) shape;
                        if (controlShape.isChanged()) {
                            contains = true;
                            break;
                        }
                    }
                }
            }
            // The slide is copied unless a rewrite is needed or a loaded slide was modified.
            if (!contains && (empty || !slide.modified)) {
                int notesIndex = getNotesState().nextNotesIndex;
                int commentIndex = getCommentState().nextCommentIndex;
                // The next free notes, comment and VML numbers are passed in. The returned bits
                // say which were used: 1 for notes, 2 for comments, 4 for a VML drawing.
                int partFlag = packageWriter.copySlide(slide.sourceIndex, i,
                        notesIndex, commentIndex,
                        relations.nextVmlIndex);
                // Each used number gets its override and its counter moves on. With notesIndex 3
                // and flags 5, notesSlide3 and a VML drawing are registered, the notes counter
                // becomes 4 and the comment counter stays.
                if ((partFlag & 1) != 0) {
                    URI notesUri = PartUris.create("ppt/notesSlides", "notesSlide" + notesIndex);
                    packageWriter.addOverride(notesUri, ContentTypes.NOTES_SLIDE_CONTENT_TYPE);
                    getNotesState().nextNotesIndex++;
                }
                if ((partFlag & 2) != 0) {
                    URI commentUri = PartUris.create("ppt/comments", "comment" + commentIndex);
                    packageWriter.addOverride(commentUri, ContentTypes.COMMENTS_CONTENT_TYPE);
                    getCommentState().nextCommentIndex++;
                }
                if ((partFlag & 4) != 0) {
                    URI vmlUri = PartUris.create("ppt/drawings", "vmlDrawing" + relations.nextVmlIndex);
                    packageWriter.addOverride(vmlUri, ContentTypes.VML_DRAWING_CONTENT_TYPE);
                    relations.nextVmlIndex++;
                }
                // The slide is named by its position, not its source number, matching the part
                // name HyperlinkWriter links to.
                URI slideUri = PartUris.create("ppt/slides", "slide" + (i + 1));
                relations.addRelation(slideUri, ContentTypes.SLIDE_RELATIONSHIP.toString());
                packageWriter.addOverride(slideUri, ContentTypes.SLIDE_CONTENT_TYPE);
            } else {
                if (empty) {
                    // An empty slide's content is loaded before it is written.
                    slide.loadContent();
                }
                writeSlide(slide, i);
            }
            // With 2 layouts, 1 master and 5 slides, the first slide reports 4 of 8 and the last
            // reports 8 of 8.
            relations.updateProgress(doc.getLayoutCount() + doc.getMasterCount() + i + 1, slideCountSum);
        }
    }

    @Override
    protected final void writeSlideTheme(Slide slide) {
        // The source part is found by the slide's one-based source number.
        String slidePartName = "ppt/slides/slide" + (slide.sourceIndex + 1) + ".xml";
        Relationship trel = packageWriter.getPartRelations(slidePartName).findRelationship(ContentTypes.THEME_OVERRIDE_RELATION);
        if (trel != null) {
            String themePath = trel.target.toString();
            // Only the last path segment is kept, so ../theme/theme2.xml becomes
            // ppt/theme/theme2.xml. Without a theme override relationship, nothing is copied.
            themePath = "ppt/theme/" + themePath.substring(themePath.lastIndexOf('/') + 1);
            packageWriter.copySourcePart(themePath);
            themeRelations.addRelationship(ContentTypes.THEME_OVERRIDE_RELATION, PartRelation.toPartUri(themePath));
        }
    }
}
