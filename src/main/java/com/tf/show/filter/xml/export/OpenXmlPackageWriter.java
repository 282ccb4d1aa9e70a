package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.common.openxml.PackageOutput;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.RelationshipCollection;
import com.tf.common.xml.XmlParserFactory;
import com.tf.io.OpenedStorage;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.im.ContentTypes;
import com.seltatec.io.Storage;
import com.seltatec.io.StorageEntry;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /** The package the document was read from: parts the model does not change are copied from it. */
    private OpenedStorage source;

    /** The part names of slides and layouts by their slide ids. */
    private final HashMap<Integer, URI> slidePartUris = new HashMap<Integer, URI>();

    /** The content types the source package gives its parts by name, and by extension (key ".ext"). */
    private final HashMap<String, String> sourceContentTypes = new HashMap<String, String>();

    /** The source's slide parts in the order of its slide list, read on first need. */
    private java.util.List<String> sourceSlideParts;
    /**
     * Creates the package writer
     * 
     * @param outputStream the output stream to write
     * @param documentType the document type
     */
    public OpenXmlPackageWriter(OutputStream outputStream, int documentType) {
        uriById = new HashMap();
        packageWriter = new PackageOutput(outputStream);

        // 304, 305 and 306 set a content type; any other document type leaves getContentType()
        // returning null.
        switch (documentType) {
        case 304:
            contentType = ContentTypes.PRESENTATION;
            break;

        case 305:
            contentType = ContentTypes.TEMPLATE_CONTENT_TYPE;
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

    /**
     * Sets the package the document was read from.
     */
    public final void setSource(Storage storage) {
        try {
            source = OpenedStorage.open(storage.getBinary());
            readSourceContentTypes();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            source = null;
        }
    }

    private void readSourceContentTypes() throws Exception {
        InputStream in = source.get("[Content_Types].xml");
        if (in == null) {
            return;
        }
        try {
            org.w3c.dom.Document types = XmlParserFactory.newDocumentBuilder(true).parse(in);
            NodeList defaults = types.getElementsByTagNameNS("*", "Default");
            for (int i = 0; i < defaults.getLength(); i++) {
                Element e = (Element) defaults.item(i);
                sourceContentTypes.put("." + e.getAttribute("Extension").toLowerCase(), e.getAttribute("ContentType"));
            }
            NodeList overrides = types.getElementsByTagNameNS("*", "Override");
            for (int i = 0; i < overrides.getLength(); i++) {
                Element e = (Element) overrides.item(i);
                sourceContentTypes.put(partPath(e.getAttribute("PartName")), e.getAttribute("ContentType"));
            }
        } finally {
            in.close();
        }
    }

    private static String partPath(String name) {
        return name.startsWith("/") ? name.substring(1) : name;
    }

    private byte[] readSourcePart(String name) throws IOException {
        InputStream in = source.openPart(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Writes a part of the source package under the given name, with the content type it had. */
    private void copyPart(String sourceName, String targetName, byte[] data) throws IOException {
        if (data == null) {
            data = readSourcePart(sourceName);
        }
        URI target = uri(targetName);
        packageWriter.writePart(target, data, null);
        String type = sourceContentTypes.get(sourceName);
        if (type != null) {
            packageWriter.setContentType(target, new ContentType(type));
        } else {
            int dot = targetName.lastIndexOf('.');
            String ext = dot < 0 ? null : targetName.substring(dot + 1).toLowerCase();
            type = ext != null ? sourceContentTypes.get("." + ext) : null;
            if (type != null) {
                packageWriter.setDefaultContentType(ext, new ContentType(type));
            }
        }
    }

    private static URI uri(String name) {
        try {
            return new URI(null, null, name, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /** Whether a part is one the writers write from the model (or one the package writer makes). */
    private static boolean isModelPart(String name) {
        return name.equals("[Content_Types].xml") || name.endsWith(".rels")
                || name.startsWith("docProps/") || name.equals("ppt/presentation.xml")
                || name.startsWith("ppt/slides/") || name.startsWith("ppt/slideLayouts/")
                || name.startsWith("ppt/slideMasters/") || name.startsWith("ppt/notesSlides/")
                || name.startsWith("ppt/notesMasters/")
                // the presentation part written lists no handout master, and its theme is not kept
                || name.startsWith("ppt/handoutMasters/")
                || name.startsWith("ppt/comments/") || name.startsWith("ppt/drawings/")
                || name.startsWith("ppt/theme/") || name.startsWith("ppt/media/")
                || name.equals("ppt/presProps.xml") || name.equals("ppt/viewProps.xml")
                || name.equals("ppt/tableStyles.xml") || name.equals("ppt/commentAuthors.xml");
    }

    /** Copies a part of the source package under its name, unless it is written already. */
    public final void copySourcePart(String name) {
        if (source != null && source.hasPart(name) && !packageWriter.hasPartNamed(name)) {
            try {
                copyPart(name, name, null);
            } catch (IOException e) {
                TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
    }

    /** Whether a part of the name was written to the package. */
    public final boolean hasWrittenPart(String name) {
        return packageWriter.hasPartNamed(name);
    }

    /** Whether a media file of the name is in the package written or in its source. */
    public final boolean hasMedia(String fileName) {
        String name = "ppt/media/" + fileName;
        return packageWriter.hasPartNamed(name) || source != null && source.hasPart(name);
    }

    /** Whether the part is copied from the source package rather than written from the model. */
    public final boolean copiesPart(URI partName) {
        String path = partPath(partName.toString());
        return source != null && source.hasPart(path) && !isModelPart(path);
    }

    /**
     * Copies the parts of the source package the model does not hold (notes masters, handout
     * masters, embeddings, charts, custom XML...) with their relationships.
     */
    public final void copyUnchangeableParts() {
        if (source == null) {
            return;
        }
        for (String name : source.getPartNames()) {
            String path = partPath(name);
            if (isModelPart(path)) {
                continue;
            }
            try {
                copyPart(path, path, null);
                if (path.matches("ppt/charts/chart\\d+\\.xml")) {
                    // a chart written anew takes another name
                    ShapeXmlUtil.reserveShapeId(Long.parseLong(path.replaceAll("\\D", "")));
                }
                RelationshipCollection rels = getPartRelations(path);
                for (Relationship rel : rels.getRelationships()) {
                    packageWriter.relationshipsOf(path).add(rel);
                }
            } catch (IOException e) {
                TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
    }

    /**
     * The part of the source package's slide of the number (from 1, in the order the source's
     * presentation part lists its slides).
     */
    private String sourceSlideName(int slideNumber) {
        if (sourceSlideParts == null) {
            sourceSlideParts = readSourceSlideParts();
        }
        return slideNumber >= 1 && slideNumber <= sourceSlideParts.size() ? sourceSlideParts.get(slideNumber - 1)
                : "ppt/slides/slide" + slideNumber + ".xml";
    }

    /** The slide parts the source's presentation part lists (sldIdLst), in its order. */
    private java.util.List<String> readSourceSlideParts() {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        InputStream in = source != null ? source.get("ppt/presentation.xml") : null;
        if (in == null) {
            return parts;
        }
        try {
            NodeList ids = XmlParserFactory.newDocumentBuilder(true).parse(in).getElementsByTagNameNS("*", "sldId");
            RelationshipCollection rels = getPartRelations("ppt/presentation.xml");
            for (int i = 0; i < ids.getLength(); i++) {
                Relationship rel = rels.get(((Element) ids.item(i)).getAttributeNS(
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"));
                if (rel != null) {
                    parts.add(resolve("ppt/presentation.xml", rel.target.toString()));
                }
            }
        } catch (Exception e) {
            TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
        return parts;
    }

    /**
     * Whether a slide not read yet must be read and written anew rather than copied: its part is
     * not in the source package.
     *
     * @param slideNumber the slide part's number in the source package, from 1
     */
    public final boolean needsRewrite(int slideNumber) {
        return source == null || !source.hasPart(sourceSlideName(slideNumber));
    }

    /**
     * Whether saving the slide needs the whole document read: it cannot be copied, or it refers to
     * other slides, whose parts are renamed by the save.
     *
     * @param slideNumber the slide part's number in the source package, from 1
     */
    public final boolean needsFullCopy(int slideNumber) {
        if (needsRewrite(slideNumber)) {
            return true;
        }
        Relationship[] slides = getPartRelations(sourceSlideName(slideNumber)).getRelationshipsByType(ContentTypes.SLIDE_RELATIONSHIP);
        return slides != null && slides.length > 0;
    }

    /**
     * The relationships of a part of the source package (none when it has none).
     */
    public final RelationshipCollection getPartRelations(String partName) {
        RelationshipCollection rels = null;
        if (source != null) {
            try {
                rels = source.getRelationships(partPath(partName));
            } catch (Exception e) {
                TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
        return rels != null ? rels : new RelationshipCollection();
    }

    /**
     * Copies a slide of the source package as it is, under its new position, with its notes,
     * comments and VML drawing renumbered.
     *
     * @return bit flags of the parts copied with it: 1 notes, 2 comments, 4 a VML drawing
     */
    public final int copySlide(int sourceIndex, int index, int notesIndex, int commentIndex, int vmlIndex) {
        int flags = 0;
        String sourceName = sourceSlideName(sourceIndex + 1);
        String slideName = "ppt/slides/slide" + (index + 1) + ".xml";
        try {
            copyPart(sourceName, slideName, null);
            packageWriter.relationshipsOf(slideName);
            for (Relationship rel : getPartRelations(sourceName).getRelationships()) {
                String type = rel.type.toString();
                URI target = rel.target;
                if (rel.targetMode != com.tf.common.openxml.types.ST_TargetMode.EXTERNAL) {
                    String targetPath = resolve(sourceName, target.toString());
                    String newPath = null;
                    if (type.equals(ContentTypes.NOTES_SLIDE_RELATIONSHIP)) {
                        newPath = "ppt/notesSlides/notesSlide" + notesIndex + ".xml";
                        flags |= 1;
                    } else if (type.equals(ContentTypes.COMMENTS_RELATIONSHIP)) {
                        newPath = "ppt/comments/comment" + commentIndex + ".xml";
                        flags |= 2;
                    } else if (targetPath.startsWith("ppt/drawings/") && targetPath.endsWith(".vml")) {
                        newPath = "ppt/drawings/vmlDrawing" + vmlIndex + ".vml";
                        flags |= 4;
                    } else if ((targetPath.startsWith("ppt/media/") || targetPath.startsWith("ppt/theme/themeOverride"))
                            && source.hasPart(targetPath)) {
                        if (!packageWriter.hasPartNamed(targetPath)) {
                            copyPart(targetPath, targetPath, null);
                        }
                    }
                    if (newPath != null) {
                        copyPart(targetPath, newPath, null);
                        for (Relationship partRel : getPartRelations(targetPath).getRelationships()) {
                            URI partTarget = partRel.target;
                            if (partRel.type.toString().equals(ContentTypes.SLIDE_RELATIONSHIP)) {
                                partTarget = new URI(PackageOutput.relativize(newPath, slideName));
                            }
                            packageWriter.relationshipsOf(newPath).add(new Relationship(partRel.id, partRel.type, partTarget, partRel.targetMode));
                        }
                        target = new URI(PackageOutput.relativize(slideName, newPath));
                    }
                }
                packageWriter.relationshipsOf(slideName).add(new Relationship(rel.id, rel.type, target, rel.targetMode));
            }
        } catch (Exception e) {
            TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
        }
        return flags;
    }

    /** The package path of a relationship's target given relative to its source part. */
    private static String resolve(String sourceName, String target) {
        if (target.startsWith("/")) {
            return target.substring(1);
        }
        String base = sourceName.substring(0, sourceName.lastIndexOf('/') + 1);
        return URI.create(base).resolve(target).normalize().toString();
    }

    /**
     * Registers the relationships of a part, written with the package; those already there stay.
     */
    public final void addPartRelations(PartRelation relation) {
        String partName = partPath(relation.getPartUri().toString());
        RelationshipCollection rels = packageWriter.relationshipsOf(partName);
        for (Relationship rel : relation.getRelationships()) {
            Relationship same = rels.get(rel.id);
            if (same == null) {
                rels.add(rel);
            } else if (!same.target.equals(rel.target)) {
                rels.add(new Relationship(rels.newId(), rel.type, rel.target, rel.targetMode));
            }
        }
    }

    public final void addOverride(URI partName, ContentType contentType) {
        packageWriter.setContentType(partName, contentType);
    }

    public final void addDefault(String extension, ContentType contentType) {
        packageWriter.setDefaultContentType(extension, contentType);
    }

    /**
     * The number of the relationship by which the source package's presentation part refers to
     * the part, or 0 when it does not.
     */
    public final int getRelationId(String partName) {
        String path = partPath(partName);
        for (Relationship rel : getPartRelations("ppt/presentation.xml").getRelationships()) {
            if (rel.id != null && rel.id.startsWith("rId") && resolve("ppt/presentation.xml", rel.target.toString()).equals(path)) {
                try {
                    return Integer.parseInt(rel.id.substring(3));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    public final void putSlidePartUri(int slideId, URI partUri) {
        slidePartUris.put(slideId, partUri);
    }

    public final URI getSlidePartUri(int slideId) {
        return slidePartUris.get(slideId);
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
