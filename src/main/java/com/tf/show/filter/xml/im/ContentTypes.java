/*
 * Constants for the parts of a presentation package: content types for each part kind and
 * relationship type strings. Types that belong to PresentationML are built from its prefix, and
 * each relationship type is built from the common relationships namespace. Several constants are
 * second names for the same instance, and some relationship types are also given as URI objects.
 * All members are static and final, and the private constructor keeps the class from being
 * instantiated.
 */
package com.tf.show.filter.xml.im;

import com.tf.common.openxml.types.ContentType;

/**
 * The content types (as the package writer takes them) and relationship types of the parts of a
 * presentation package.
 */
public final class ContentTypes {

    /**
     * Private, so the class is used only through its constants.
     */
    private ContentTypes() {
    }

    /**
     * Prefix shared by the PresentationML part types; for example, PML plus slide+xml gives the
     * slide part type.
     */
    private static final String PML = "application/vnd.openxmlformats-officedocument.presentationml.";
    /**
     * Every relationship type below is this namespace followed by a short name, for example REL
     * plus slide.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * Reuses the library's generic XML content type.
     */
    public static final ContentType XML = ContentType.XML;
    public static final ContentType PRESENTATION_CONTENT_TYPE = new ContentType(PML + "presentation.main+xml");
    /**
     * A second name for the same instance, so both names compare equal by reference.
     */
    public static final ContentType PRESENTATION = PRESENTATION_CONTENT_TYPE;
    /**
     * Main-part types for slide shows and templates, alongside the presentation.main type.
     */
    public static final ContentType SLIDESHOW = new ContentType(PML + "slideshow.main+xml");
    public static final ContentType TEMPLATE_CONTENT_TYPE = new ContentType(PML + "template.main+xml");
    public static final ContentType SLIDE_CONTENT_TYPE = new ContentType(PML + "slide+xml");
    public static final ContentType SLIDE_LAYOUT_CONTENT_TYPE = new ContentType(PML + "slideLayout+xml");
    public static final ContentType SLIDE_MASTER_CONTENT_TYPE = new ContentType(PML + "slideMaster+xml");
    public static final ContentType NOTES_SLIDE_CONTENT_TYPE = new ContentType(PML + "notesSlide+xml");
    public static final ContentType NOTES_MASTER_CONTENT_TYPE = new ContentType(PML + "notesMaster+xml");
    public static final ContentType COMMENTS_CONTENT_TYPE = new ContentType(PML + "comments+xml");
    public static final ContentType PRES_PROPS_CONTENT_TYPE = new ContentType(PML + "presProps+xml");
    public static final ContentType VIEW_PROPS_CONTENT_TYPE = new ContentType(PML + "viewProps+xml");
    public static final ContentType TABLE_STYLES_CONTENT_TYPE = new ContentType(PML + "tableStyles+xml");
    public static final ContentType COMMENT_AUTHORS_CONTENT_TYPE = new ContentType(PML + "commentAuthors+xml");
    /**
     * Theme types are not PresentationML types, so they are written out in full rather than built
     * from PML.
     */
    public static final ContentType THEME_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-officedocument.theme+xml");
    public static final ContentType THEME_OVERRIDE_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-officedocument.themeOverride+xml");
    /**
     * Content types of embedded spreadsheet packages and chart parts.
     */
    public static final ContentType XLSX_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    public static final ContentType CHART_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-officedocument.drawingml.chart+xml");
    public static final ContentType VML_DRAWING_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-officedocument.vmlDrawing");
    /**
     * Media types for picture, audio and video parts.
     */
    public static final ContentType GIF = new ContentType("image/gif");
    public static final ContentType WMF = new ContentType("image/x-wmf");
    public static final ContentType BMP = new ContentType("image/bmp");
    public static final ContentType PNG = new ContentType("image/png");
    public static final ContentType EMF = new ContentType("image/x-emf");
    public static final ContentType TIFF = new ContentType("image/tiff");
    public static final ContentType JPEG = new ContentType("image/jpeg");
    public static final ContentType WAV_CONTENT_TYPE = new ContentType("audio/wav");
    public static final ContentType ASF_CONTENT_TYPE = new ContentType("video/x-ms-asf");
    public static final ContentType WMV_CONTENT_TYPE = new ContentType("video/x-ms-wmv");
    public static final ContentType MP4_CONTENT_TYPE = new ContentType("video/mp4");
    /**
     * Content type of the relationship parts that hold each part's relationships.
     */
    public static final ContentType RELATIONSHIPS_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-package.relationships+xml");

    /**
     * Relationship from the package to its main part.
     */
    public static final String OFFICE_DOCUMENT_RELATIONSHIP = REL + "officeDocument";
    public static final String SLIDE_RELATIONSHIP = REL + "slide";
    public static final String SLIDE_LAYOUT_RELATIONSHIP = REL + "slideLayout";
    public static final String SLIDE_MASTER_RELATIONSHIP = REL + "slideMaster";
    public static final String NOTES_SLIDE_RELATIONSHIP = REL + "notesSlide";
    public static final String NOTES_MASTER_RELATIONSHIP = REL + "notesMaster";
    public static final String THEME_RELATIONSHIP = REL + "theme";
    public static final String COMMENTS_RELATIONSHIP = REL + "comments";
    public static final String COMMENT_AUTHORS_RELATIONSHIP = REL + "commentAuthors";
    public static final String IMAGE_RELATIONSHIP = REL + "image";
    public static final String HYPERLINK_RELATIONSHIP = REL + "hyperlink";
    public static final String PRES_PROPS_RELATIONSHIP = REL + "presProps";
    public static final String VIEW_PROPS_RELATIONSHIP = REL + "viewProps";
    public static final String TABLE_STYLES_RELATIONSHIP = REL + "tableStyles";
    /**
     * Built from REL like the constants above, although their names drop the _RELATIONSHIP suffix.
     */
    public static final String AUDIO = REL + "audio";
    public static final String VIDEO = REL + "video";
    public static final String THEME_OVERRIDE_RELATION = REL + "themeOverride";
    public static final String EMBEDDED_PACKAGE_RELATIONSHIP = REL + "package";
    public static final String CHART = REL + "chart";
    public static final String EXTERNAL_DATA_RELATIONSHIP = REL + "oleObject";

    // The parts of the Open XML packages a binary file keeps as round-trip data (RoundTripWriter):
    // content types, and the relationship types (as URIs) of their package relationships.
    public static final ContentType SLIDE_MASTER = SLIDE_MASTER_CONTENT_TYPE;
    /**
     * Each alias refers to the same instance as its longer-named constant, so the two compare
     * equal by reference.
     */
    public static final ContentType SLIDE_LAYOUT = SLIDE_LAYOUT_CONTENT_TYPE;
    public static final ContentType THEME = THEME_CONTENT_TYPE;
    public static final ContentType THEME_OVERRIDE = THEME_OVERRIDE_CONTENT_TYPE;
    public static final ContentType TABLE_STYLES = TABLE_STYLES_CONTENT_TYPE;
    /**
     * Not defined earlier in the class, so this is a new instance rather than an alias.
     */
    public static final ContentType THEME_MANAGER = new ContentType("application/vnd.openxmlformats-officedocument.themeManager+xml");
    /** The shape tree part of a drawing package (drs/shapexml.xml). */
    public static final ContentType SHAPE_XML = new ContentType("application/vnd.openxmlformats-officedocument.drawingml.shapexml+xml");
    /**
     * URI.create throws IllegalArgumentException on bad syntax, and these run during class
     * initialisation; each is built from the same REL-based string as its String constant.
     */
    public static final java.net.URI SLIDE_MASTER_REL = java.net.URI.create(SLIDE_MASTER_RELATIONSHIP);
    public static final java.net.URI SLIDE_LAYOUT_REL = java.net.URI.create(SLIDE_LAYOUT_RELATIONSHIP);
    public static final java.net.URI THEME_REL = java.net.URI.create(THEME_RELATIONSHIP);
    public static final java.net.URI THEME_OVERRIDE_REL = java.net.URI.create(THEME_OVERRIDE_RELATION);
    public static final java.net.URI TABLE_STYLES_REL = java.net.URI.create(TABLE_STYLES_RELATIONSHIP);
    /**
     * The image relationship type as a URI, built from IMAGE_RELATIONSHIP.
     */
    public static final java.net.URI IMAGE_REL = java.net.URI.create(IMAGE_RELATIONSHIP);
    /** A theme package's relationship to its theme manager part. */
    public static final java.net.URI THEME_MANAGER_REL = java.net.URI.create(OFFICE_DOCUMENT_RELATIONSHIP);
}
