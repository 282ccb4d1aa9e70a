package com.tf.show.filter.xml.im;

import com.tf.common.openxml.types.ContentType;

/**
 * The content types (as the package writer takes them) and relationship types of the parts of a
 * presentation package.
 */
public final class ContentTypes {

    private ContentTypes() {
    }

    private static final String PML = "application/vnd.openxmlformats-officedocument.presentationml.";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    public static final ContentType XML = ContentType.XML;
    public static final ContentType PRESENTATION_CONTENT_TYPE = new ContentType(PML + "presentation.main+xml");
    public static final ContentType PRESENTATION = PRESENTATION_CONTENT_TYPE;
    public static final ContentType SLIDESHOW = new ContentType(PML + "slideshow.main+xml");
    public static final ContentType TEMPLATE_CONTENT_TYPE = new ContentType(PML + "template.main+xml");
    public static final ContentType SLIDE_CONTENT_TYPE = new ContentType(PML + "slide+xml");
    public static final ContentType SLIDE_LAYOUT_CONTENT_TYPE = new ContentType(PML + "slideLayout+xml");
    public static final ContentType SLIDE_MASTER_CONTENT_TYPE = new ContentType(PML + "slideMaster+xml");
    public static final ContentType NOTES_SLIDE_CONTENT_TYPE = new ContentType(PML + "notesSlide+xml");
    public static final ContentType NOTES_MASTER_CONTENT_TYPE = new ContentType(PML + "notesMaster+xml");
    public static final ContentType COMMENTS_CONTENT_TYPE = new ContentType(PML + "comments+xml");
    public static final ContentType COMMENT_AUTHORS_CONTENT_TYPE = new ContentType(PML + "commentAuthors+xml");
    public static final ContentType THEME_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-officedocument.theme+xml");
    public static final ContentType RELATIONSHIPS_CONTENT_TYPE = new ContentType("application/vnd.openxmlformats-package.relationships+xml");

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
    public static final String AUDIO = REL + "audio";
}
