package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.common.openxml.PackageOutput;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.show.filter.xml.im.ContentTypes;
import com.seltatec.io.StorageEntry;

import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Writes parts for an OpenXML package file
 */
public final class OpenXmlPackageWriter {

    /** The core properties part name. */
    private static URI corePropsUri;

    /** The extended properties part name */
    private static URI appPropsUri;

    /** The core properties part Relation type. */
    private static URI corePropsRelType;

    /** The extended properties part Relation type. */
    private static URI extendedPropsRelType;

    /** the map of relation identifier to URI */
    private HashMap uriById;

    /**
     * Every package operation delegates to this output.
     */
    private PackageOutput packageWriter;

    /* Content Type */
    ContentType contentType;
    /**
     * Creates the package writer
     * 
     * @param outputStream the output stream to write
     * @param documentType the document type
     */
    public OpenXmlPackageWriter(OutputStream outputStream, int documentType) {
        uriById = new HashMap();
        packageWriter = new PackageOutput(outputStream);

        // Only 304 and 306 set a content type; any other document type leaves getContentType()
        // returning null.
        switch (documentType) {
        case 304:
            contentType = ContentTypes.PRESENTATION;
            break;

        case 306:
            contentType = ContentTypes.SLIDESHOW;
        }
    }

    public final void writeEntry(StorageEntry entry) {
        packageWriter.writeEntry(entry);
    }

    public final int getPartCount() {
        return packageWriter.getPartCount();
    }

    public final void close() {
        packageWriter.close();
    }

    public final int addRelation(int sourcePart, int targetPart, int relationId, int partType, int flags) {
        return packageWriter.addRelation(sourcePart, targetPart, relationId, partType, flags);
    }

    public final int getNamedId(String alias) {
        return packageWriter.getNamedId(alias);
    }

    public final boolean hasPart(int partId) {
        return packageWriter.hasPart(partId);
    }

    public final Relationship getRelationType(String type) {
        return packageWriter.getRelationType(type);
    }

    public final void finishPart() {
        packageWriter.finishPart();
    }

    public final void finish() {
        packageWriter.finish();

        // Clearing the static map makes the next export number its shapes from 1 again.
        if (ShapeXmlUtil.shapeIds != null) {
            ShapeXmlUtil.shapeIds.clear();
            ShapeXmlUtil.shapeIds = null;
        }
    }

    public final void startPart(URI partName) {
        // This only registers the XML content type for the part name; no data is written.
        packageWriter.setContentType(partName, ContentTypes.XML);
    }

    public final void setContentType(URI partName, ContentType contentType) {
        packageWriter.setContentType(partName, contentType);
    }

    /**
     * Adds a new part to the package
     * 
     * @param partName
     * @param data
     * @param contentType
     */
    public final void writePart(URI partName, byte[] data, ContentType contentType) {
        // Null data writes neither the part nor its content type.
        if (data != null) {
            packageWriter.writePart(partName, data, null);
            packageWriter.setContentType(partName, contentType);
        }
    }

    /**
     * Adds the core properties part to the package
     * 
     * @param data the data
     */
    public final void writeCoreProperties(byte[] data) {
        if (data != null) {
            packageWriter.writePart(corePropsUri, data, null);

            // The core part is linked with the core-properties relation type so that it can be
            // found from the package root.
            packageWriter.link(corePropsUri, corePropsRelType);
            packageWriter.setContentType(corePropsUri, ContentType.CORE_PROPERTIES);
        }
    }

    /**
     * Adds the extended properties part to the package
     * 
     * @param data the data
     */
    public final void writeAppProperties(byte[] data) {
        if (data != null) {
            packageWriter.writePart(appPropsUri, data, null);
            packageWriter.link(appPropsUri, extendedPropsRelType);
            packageWriter.setContentType(appPropsUri, ContentType.EXTENDED_PROPERTIES);
        }
    }

    /**
     * Adds the media to the package
     * 
     * @param data the data
     */
    public final void writeMedia(byte[] data, String filename) {
        if (data != null && filename != null) {
            try {
                // Media goes under ppt/media/. A malformed name is logged and the part is skipped.
                packageWriter.writePart(new URI("ppt/media/" + filename), data, null);

            } catch (URISyntaxException e) {
                TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            }
            packageWriter.setContentType(appPropsUri, ContentType.EXTENDED_PROPERTIES);
        }
    }

    /**
     * Add chart into the package.
     * 
     * @param data the data
     */
    public final void writeChart(byte[] data, String filename) {
        if (data != null && filename != null) {
            try {
                // Charts go under ppt/charts/, and no content type is set here.
                packageWriter.writePart(new URI("ppt/charts/" + filename), data, null);

            } catch (URISyntaxException e) {
                TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
    }

    public final void writeEmbedding(byte[] embedding, String filename) {
        if (embedding != null && filename != null) {
            try {
                packageWriter.writePart(new URI("ppt/embeddings/" + filename), embedding, null);
            } catch (URISyntaxException e) {
                TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
    }

    /**
     * Add vml part into the package.
     * 
     * @param data the data
     */
    public final void writeVmlPart(URI partName, byte[] data, ContentType contentType) {
        if (data != null) {
            packageWriter.writePart(partName, data, null);
            // The content type is registered per "vml" extension, not per part.
            packageWriter.setDefaultContentType("vml", contentType);
        }
    }

    /**
     * Add the given relation to the packaging.
     */
    public final void addRelationship(Relationship rel) {
        packageWriter.addRelationship(rel);
    }

    public final void setContentTypeByName(String extension, ContentType contentType) {
        packageWriter.setDefaultContentType(extension, contentType);
    }
    
    public final void linkPart(URI partName, URI sourcePartName) {
        packageWriter.link(partName, sourcePartName);
    }

    public final void registerUri(int it, URI uri) {
        // The int id is boxed as an Integer key, and getUri returns null for an id that was never
        // registered.
        uriById.put(it, uri);
    }

    /**
     * Gets the URI by ID.
     * 
     * @param it the id
     * @return the URI
     */
    public final URI getUri(int it) {
        return (URI)uriById.get(it);
    }

    public final ContentType getContentType() {
        return contentType;
    }

    static {
        // These strings are constants. If one failed to parse, the failure would only be logged
        // and the field would stay null.
        try {
            corePropsUri = new URI("docProps/core.xml");
            appPropsUri = new URI("docProps/app.xml");
            corePropsRelType = new URI("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
            extendedPropsRelType = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");

        } catch (URISyntaxException e) {
            TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
        }
    }
}
