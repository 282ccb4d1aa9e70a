/*
 * Writes the theme of a slide as a DrawingML theme part and records the images it uses. export
 * serializes the theme in memory and stores it as ppt/theme/themeN through the package writer. It
 * then adds a theme relationship to the caller's PartRelation, builds image relationships under
 * the same N, and finally increments themeIndex. The package-private addMediaRelations only
 * registers default content types for the theme's pictures. themeIndex belongs to each instance
 * and drives both the part name and its relationships part name.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.show.common.image.ImageStorage;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ThemeImages;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;

/**
 * Exports theme for OOXML
 *
 */
public class ThemeExporter {
    /** theme index */
    protected int themeIndex = 1;

    /** context */
    protected OpenXmlPackageWriter context = null;
    
    public ThemeExporter(OpenXmlPackageWriter context) {
        this.context = context;
    }
    
    /**
     * Export shape's theme
     */
    public void export(Slide currSlide, PartRelation relation) {
        
        // The theme is looked up by the slide's theme key and cast to DrawingMLTheme. Theme
        // elements, object defaults and extra color schemes are then written, in that order,
        // inside a:theme.
        DrawingMLTheme theme = (DrawingMLTheme) currSlide.doc.getTheme(currSlide.getThemeKey()); 
        
        // Serializes a master Theme to a part.
        OutputStream os = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.createWriter(os);
        
        writer.startDocument();
        
        String dns = "http://schemas.openxmlformats.org/drawingml/2006/main";
        writer.declareNamespace("a", dns);

        dns = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        writer.declareNamespace("r", dns);
        
        writer.startElement("a:theme");

        // Exports theme attribute
        if (theme.getName() != null) {
            // The name attribute is omitted when the theme has no name.
            writer.writeAttribute("name", theme.getName());
        }

        // Exports theme elements
        ShapeXmlUtil.writeTheme(writer, theme);
        
        // Exports shape default properties
        ShapeXmlUtil.writeObjectDefaults(writer);

        // Exports extra color schemes
        ShapeXmlUtil.writeExtraColorSchemes(writer, theme);
        
        writer.endElement();
        writer.endDocument();

        // Adds a new theme part to a package.
        byte[] bytes = ((ByteArrayOutputStream)os).toByteArray();
        // themeIndex makes the part name: the first export writes theme1, the second theme2.
        URI partName = PartUris.xmlPartUri(
        		"ppt/theme", "theme" + themeIndex);
        context.writePart(partName, bytes, ContentTypes.THEME_CONTENT_TYPE);
        
        // Adds a relation.
        relation.addRelation(ContentTypes.THEME_RELATIONSHIP, partName);

        // Adds media
        addMediaRelations(theme, currSlide.doc.getImageStorage());
        
        // The counter is incremented last, after addMediaRelations, so the relationships part
        // built there uses the same index as the theme part just written.
        ++themeIndex;
    }
    
    /**
     * Registers the content types of the pictures the master's theme fills with (its theme part,
     * with their relationships, is written with the presentation part's).
     */
    void addMediaRelations(Slide master, PartRelation relation) {
        // Returns without registering anything when the slide has no theme key or the document
        // holds no theme for it.
        DrawingTheme theme = master.getThemeKey() != null ? master.doc.getTheme(master.getThemeKey()) : null;
        if (theme == null) {
            return;
        }
        for (int imageIndex : ThemeImages.collectImageIndices(theme)) {
            TFPicture image = master.doc.getImageStorage().getPicture(imageIndex);
            if (image != null) {
                // Each picture found registers a default content type keyed by its extension.
                // Indices with no picture in storage are skipped.
                context.addDefault(image.getExtension(), ShapeXmlUtil.imageContentType(image.getType()));
            }
        }
    }

    private void addMediaRelations(DrawingTheme baseTheme, ImageStorage drawingMedia) {
        PartRelation mediaRelation = null;
        ArrayList<Integer> usedMedia = ThemeImages.collectImageIndices(baseTheme);
        
        // Exports related images
        for (int imageIndex : usedMedia) {
            TFPicture image = drawingMedia.getPicture(imageIndex);
            if (image != null) {
                String extension = image.getExtension();
                // The media file name is derived from the image index and type and placed under
                // ppt/media.
                String mediaFileName = ShapeXmlUtil.imageFileName(imageIndex, image.getType());
                URI mediaPackagePath = PartUris.mediaPartUri(
                		"ppt/media", mediaFileName);

                // The relationships part for themeN is created only when the first existing
                // picture is found, so a theme without pictures adds no relationships part.
                if (mediaRelation == null) {
                    URI partName = PartUris.relationshipPartUri("ppt/theme",
                            "theme" + themeIndex);
                    mediaRelation = new PartRelation(partName);
                }
                mediaRelation.addRelation(ContentTypes.IMAGE_RELATIONSHIP, mediaPackagePath);
            }
        }
        
        // register a media relationship
        if (mediaRelation != null) {
            context.addPartRelations(mediaRelation);
        }
    }
}
