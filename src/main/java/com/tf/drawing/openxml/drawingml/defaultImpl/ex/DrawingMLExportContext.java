package com.tf.drawing.openxml.drawingml.defaultImpl.ex;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext;

/**
 * What the export model objects of one part share: the factory making them, where images are
 * referred to, and the document's drawing context (theme, pictures) they were read with.
 */
public class DrawingMLExportContext {

    public DrawingMLExportFactory factory = new DrawingMLExportFactory();
    public DrawingMLExportFactory modelFactory = factory;
    public RelationProvider relationProvider;
    public PatternIndexResolver patternIndexResolver;
    public final DrawingMLImportContext drawingContext;

    public DrawingMLExportContext(DrawingMLImportContext drawingContext) {
        this(drawingContext, null);
    }

    /** part gives the relationship ids of images; without one, images get none. */
    public DrawingMLExportContext(DrawingMLImportContext drawingContext, RelationProvider part) {
        this.drawingContext = drawingContext;
        this.relationProvider = part != null ? part : new RelationProvider() {
            public String getRelationIdFromImageIndex(int imageIndex) {
                return null;
            }
        };
        this.patternIndexResolver = drawingContext != null ? drawingContext
                : new PatternIndexResolver() {
                    public int getPatternIndexFromImageIndex(int imageIndex) {
                        return imageIndex;
                    }
                };
    }
}
