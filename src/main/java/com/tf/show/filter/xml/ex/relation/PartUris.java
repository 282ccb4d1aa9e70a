package com.tf.show.filter.xml.ex.relation;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Names of the parts of a presentation package: "ppt/slides/slide1.xml" for a part, its
 * relationships part "ppt/slides/_rels/slide1.xml.rels", "ppt/media/image1.png" for a file.
 * Names are written without the leading slash (the package writer takes both).
 */
public final class PartUris {

    public static final URI PRESENTATION = create("ppt", "presentation");
    public static final URI PRES_PROPS = create("ppt", "presProps");
    public static final URI VIEW_PROPS = create("ppt", "viewProps");
    public static final URI TABLE_STYLES = create("ppt", "tableStyles");

    private PartUris() {
    }

    static URI uri(String name) {
        try {
            return new URI(null, null, name, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /** The XML part <code>name</code> in <code>folder</code>: folder/name.xml. */
    public static URI create(String folder, String name) {
        return uri(folder + "/" + name + ".xml");
    }

    public static URI createPartUri(String folder, String name) {
        return create(folder, name);
    }

    public static URI getPartUri(String folder, String name) {
        return create(folder, name);
    }

    public static URI xmlPartUri(String folder, String name) {
        return create(folder, name);
    }

    public static URI toXmlPartUri(String folder, String name) {
        return create(folder, name);
    }

    /** The relationships part of the XML part <code>name</code>: folder/_rels/name.xml.rels. */
    public static URI getRelationsUri(String folder, String name) {
        return uri(folder + "/_rels/" + name + ".xml.rels");
    }

    public static URI relationshipPartUri(String folder, String name) {
        return getRelationsUri(folder, name);
    }

    /** A file of the package under its own name (with its extension): folder/fileName. */
    public static URI toPartUri(String folder, String fileName) {
        return uri(folder + "/" + fileName);
    }

    public static URI mediaPartUri(String folder, String fileName) {
        return toPartUri(folder, fileName);
    }

    /** A target named relative to the source part's folder ("../embeddings", "x.xlsx"). */
    public static URI createRelative(String relativeFolder, String fileName) {
        return uri(relativeFolder + "/" + fileName);
    }
}
