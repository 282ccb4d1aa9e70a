package com.tf.show.filter.xml.ex.relation;

import com.tf.common.openxml.PackageOutput;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.RelationshipCollection;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The relationships of one part being written. Ids run from rId1 in the order the relationships
 * are added; an internal target added again under the same type keeps its first id. Internal
 * targets are given by their names in the package ("ppt/media/image1.png") and kept relative to
 * the part's folder ("../media/image1.png"); targets already relative ("../embeddings/x.xlsx")
 * and external ones are kept as given.
 */
public class PartRelation {

    private static final String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/package/2006/relationships";

    /** The part whose relationships these are. */
    private final String partName;

    private final RelationshipCollection relations;

    /**
     * @param uri the relationships part ("ppt/slides/_rels/slide1.xml.rels") or the part itself
     *            ("ppt/slides/slide1.xml")
     */
    public PartRelation(URI uri) {
        String name = uri.getPath();
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        if (name.endsWith(".rels")) {
            int slash = name.lastIndexOf("_rels/");
            partName = name.substring(0, slash) + name.substring(slash + 6, name.length() - 5);
            relations = new RelationshipCollection(uri);
        } else {
            partName = name;
            int slash = name.lastIndexOf('/');
            relations = new RelationshipCollection(PartUris.uri(name.substring(0, slash + 1) + "_rels/"
                    + name.substring(slash + 1) + ".rels"));
        }
    }

    /** The name of the part these relationships belong to. */
    public URI getPartUri() {
        return PartUris.uri(partName);
    }

    /** The name of the relationships part. */
    public URI getRelationsUri() {
        return relations.partUri;
    }

    /** Makes a package path given from the root ("ppt/theme/theme2.xml") a part name. */
    public static URI toPartUri(String path) {
        return PartUris.uri(path.startsWith("/") ? path.substring(1) : path);
    }

    public String add(String type, URI target) {
        return addRelationship(type, target, ST_TargetMode.INTERNAL);
    }

    public String addRelation(String type, URI target) {
        return addRelationship(type, target, ST_TargetMode.INTERNAL);
    }

    public String addRelationship(String type, URI target) {
        return addRelationship(type, target, ST_TargetMode.INTERNAL);
    }

    /**
     * Adds a relationship of the part to the target and returns its id.
     */
    public String addRelationship(String type, URI target, ST_TargetMode mode) {
        URI typeUri = PartUris.uri(type);
        URI relative = target;
        if (mode != ST_TargetMode.EXTERNAL) {
            String name = target.toString();
            if (!name.startsWith("..")) {
                relative = PartUris.uri(PackageOutput.relativize(partName, name.startsWith("/") ? name.substring(1) : name));
            }
            Relationship[] same = relations.getRelationshipsByType(type);
            if (same != null) {
                for (Relationship r : same) {
                    if (r.targetMode != ST_TargetMode.EXTERNAL && r.target.equals(relative)) {
                        return r.id;
                    }
                }
            }
        }
        String id = relations.newId();
        relations.add(new Relationship(id, typeUri, relative, mode));
        return id;
    }

    /** Adds a relationship to a target outside the package (a web address, a file). */
    public String addExternalRelationship(String type, URI target) {
        return addRelationship(type, target, ST_TargetMode.EXTERNAL);
    }

    public String addExternalRelationship(String type, String target) {
        URI uri;
        try {
            uri = new URI(target);
        } catch (URISyntaxException e) {
            uri = PartUris.uri(target);
        }
        return addRelationship(type, uri, ST_TargetMode.EXTERNAL);
    }

    public RelationshipCollection getRelations() {
        return relations;
    }

    public Relationship[] getRelationships() {
        return relations.getRelationships();
    }

    public boolean isEmpty() {
        return relations.size() == 0;
    }

    /** The relationships part. */
    public byte[] toXml() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(bos);
        writer.startDocument();
        writer.startElement("Relationships");
        writer.writeAttribute("xmlns", RELATIONSHIPS_NS);
        for (Relationship r : relations.getRelationships()) {
            writer.startElement("Relationship");
            writer.writeAttribute("Id", r.id);
            writer.writeAttribute("Type", r.type.toString());
            writer.writeAttribute("Target", r.target.toString());
            if (r.targetMode == ST_TargetMode.EXTERNAL) {
                writer.writeAttribute("TargetMode", r.targetMode.getValue());
            }
            writer.endElement();
        }
        writer.endDocument();
        return bos.toByteArray();
    }
}
