/*
 * Writes a slide's theme as a theme-override part rather than a full theme, following the same
 * flow as ThemeExporter.export. The a:themeOverride root holds the color, font and format schemes
 * plus any extension list. The part is named themeOverrideN and linked through the theme-override
 * relationship. No image relationships are added, and the themeIndex counter is inherited but
 * counts separately in each instance.
 */
package com.tf.show.filter.xml.export;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Exports theme override for OOXML
 *
 */
public final class ThemeOverrideExporter extends ThemeExporter {

    public ThemeOverrideExporter(OpenXmlPackageWriter context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void export(Slide currSlide, PartRelation relation) {
        
        // The theme is looked up by the slide's theme key. Below, the color scheme is skipped when
        // null, the font scheme is always written, and the format scheme and extension list are
        // written only when present.
        DrawingTheme themeOverride = currSlide.doc.getTheme(currSlide.getThemeKey()); 
        
        // Serializes the theme override to a part.
        OutputStream os = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.createWriter(os);
        
        writer.startDocument();
        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.startElement("a:themeOverride");

        // Exports theme elements
        // Color scheme
        if (themeOverride.getColorScheme() != null) {
            ShapeXmlUtil.writeColorScheme(writer, themeOverride.getColorScheme(), "TFOffice");
        }
        
        // Font scheme
        ShapeXmlUtil.writeFontScheme(writer, themeOverride);

        // Exports style scheme
        if (themeOverride.getFormatScheme() != null) {
            ShapeXmlUtil.writeFormatScheme(writer, themeOverride);
        }
        
        // Exports theme extension
        if (themeOverride.getExtensionList() != null) {
            ShapeXmlUtil.writeThemeExtension(writer, themeOverride);
        }

        writer.endElement();
        writer.endDocument();
        
        // Adds a new theme override part to a package.
        byte[] bytes = ((ByteArrayOutputStream)os).toByteArray();
        URI partName = PartUris.xmlPartUri(
        		"ppt/theme", "themeOverride" + themeIndex);
        // The name comes from the inherited themeIndex, so the first call on an instance writes
        // themeOverride1.
        context.writePart(partName, bytes, ContentTypes.THEME_OVERRIDE_CONTENT_TYPE);
        
        relation.addRelation(ContentTypes.THEME_OVERRIDE_RELATION, partName);
        // The index is incremented after the relation is added, so the part and its relation use
        // the same number.
        ++themeIndex;
    }
}
