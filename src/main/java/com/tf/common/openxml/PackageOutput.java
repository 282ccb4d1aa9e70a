package com.tf.common.openxml;

import com.seltatec.io.StorageEntry;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.RelationshipCollection;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes an Open XML package (ECMA-376 part 2) as a zip file: parts as they come, then at finish
 * the content types part and the relationships parts. Part names are package URIs ("ppt/slides/
 * slide1.xml", with or without the leading slash). Parts are also numbered in the order written
 * (part ids), for the relation calls by id; -1 stands for the package itself.
 */
public class PackageOutput {
	private static final String CONTENT_TYPES_NS = "http://schemas.openxmlformats.org/package/2006/content-types";
	private static final String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/package/2006/relationships";

	private final ZipOutputStream zip;
	private final List<String> parts = new ArrayList<String>();
	private final Map<String, ContentType> overrides = new LinkedHashMap<String, ContentType>();
	private final Map<String, ContentType> defaults = new LinkedHashMap<String, ContentType>();
	private final Map<String, RelationshipCollection> relationships = new LinkedHashMap<String, RelationshipCollection>();
	private final List<URI> relationTypes = new ArrayList<URI>();
	private boolean partOpen;
	private boolean finished;

	public PackageOutput(OutputStream out) {
		this.zip = new ZipOutputStream(out);
		defaults.put("rels", ContentType.RELATIONSHIPS);
		defaults.put("xml", ContentType.XML);
	}

	private static String name(URI partName) {
		String name = partName.toString();
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return name;
	}

	private void startEntry(String name) throws IOException {
		finishPart();
		zip.putNextEntry(new ZipEntry(name));
		parts.add(name);
		partOpen = true;
	}

	/** Writes a part; a content type given is registered for it. */
	public void writePart(URI partName, byte[] data, ContentType contentType) {
		try {
			startEntry(name(partName));
			zip.write(data);
			finishPart();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (contentType != null) {
			setContentType(partName, contentType);
		}
	}

	/** Writes an entry of another storage as a part of the same name. */
	public void writeEntry(StorageEntry entry) {
		try {
			startEntry(entry.getName().startsWith("/") ? entry.getName().substring(1) : entry.getName());
			entry.getBinary().writeTo(zip);
			finishPart();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ends the part being written. */
	public void finishPart() {
		if (partOpen) {
			partOpen = false;
			try {
				zip.closeEntry();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Whether a part of the name was written. */
	public boolean hasPartNamed(String partName) {
		return parts.contains(name(URI.create(partName)));
	}

	public int getPartCount() {
		return parts.size();
	}

	public boolean hasPart(int partId) {
		return partId >= 0 && partId < parts.size();
	}

	/** The id of the part of that name, or -1. */
	public int getNamedId(String alias) {
		String name = alias.startsWith("/") ? alias.substring(1) : alias;
		return parts.indexOf(name);
	}

	public void setContentType(URI partName, ContentType contentType) {
		if (contentType != null) {
			overrides.put("/" + name(partName), contentType);
		}
	}

	/** The content type of every part whose name ends with ".extension". */
	public void setDefaultContentType(String extension, ContentType contentType) {
		if (contentType != null) {
			defaults.put(extension.toLowerCase(), contentType);
		}
	}

	/** The relationships of a part (of the package itself for ""), made when it has none yet. */
	public RelationshipCollection relationshipsOf(String sourceName) {
		RelationshipCollection rels = relationships.get(sourceName);
		if (rels == null) {
			rels = new RelationshipCollection();
			relationships.put(sourceName, rels);
		}
		return rels;
	}

	/** Adds a relationship of the package itself. */
	public void addRelationship(Relationship relationship) {
		relationshipsOf("").add(relationship);
	}

	/** Relates the package to the part by the relationship type. */
	public void link(URI partName, URI relationshipType) {
		RelationshipCollection rels = relationshipsOf("");
		try {
			rels.add(new Relationship(rels.newId(), relationshipType, new URI(name(partName)), null));
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * A relationship of the type with no id or target yet; the type gets the next type number,
	 * by which addRelation names it.
	 */
	public Relationship getRelationType(String type) {
		try {
			URI uri = new URI(type);
			if (!relationTypes.contains(uri)) {
				relationTypes.add(uri);
			}
			return new Relationship(null, uri, null, null);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Relates part sourcePart (-1: the package) to part targetPart under the id "rId" +
	 * relationId, with the type numbered partType by getRelationType; flags bit 1 marks an
	 * external target. Returns relationId.
	 */
	public int addRelation(int sourcePart, int targetPart, int relationId, int partType, int flags) {
		if (!hasPart(targetPart) || (sourcePart != -1 && !hasPart(sourcePart))) {
			throw new IllegalArgumentException("no part " + (hasPart(targetPart) ? sourcePart : targetPart));
		}
		if (partType < 0 || partType >= relationTypes.size()) {
			throw new IllegalArgumentException("unknown relation type " + partType);
		}
		String source = sourcePart == -1 ? "" : parts.get(sourcePart);
		String target = parts.get(targetPart);
		String relative = relativize(source, target);
		try {
			relationshipsOf(source).add(new Relationship("rId" + relationId, relationTypes.get(partType), new URI(relative),
					(flags & 1) != 0 ? ST_TargetMode.EXTERNAL : ST_TargetMode.INTERNAL));
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
		return relationId;
	}

	// The target's name relative to the folder of the source part.
	public static String relativize(String source, String target) {
		int slash = source.lastIndexOf('/');
		String[] from = slash < 0 ? new String[0] : source.substring(0, slash).split("/");
		String[] to = target.split("/");
		int common = 0;
		while (common < from.length && common < to.length - 1 && from[common].equals(to[common])) {
			common++;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = common; i < from.length; i++) {
			sb.append("../");
		}
		for (int i = common; i < to.length; i++) {
			sb.append(to[i]);
			if (i < to.length - 1) {
				sb.append('/');
			}
		}
		return sb.toString();
	}

	/** Writes the relationships and content types parts and ends the zip file. */
	public void finish() {
		if (finished) {
			return;
		}
		finishPart();
		try {
			for (Map.Entry<String, RelationshipCollection> e : relationships.entrySet()) {
				String source = e.getKey();
				int slash = source.lastIndexOf('/');
				String relsName = (slash < 0 ? "" : source.substring(0, slash + 1)) + "_rels/" + source.substring(slash + 1) + ".rels";
				startEntry(relsName);
				zip.write(relationshipsXml(e.getValue()));
				finishPart();
			}
			startEntry("[Content_Types].xml");
			zip.write(contentTypesXml());
			finishPart();
			zip.finish();
			finished = true;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Finishes the package and closes the output stream. */
	public void close() {
		try {
			finish();
		} finally {
			try {
				zip.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private byte[] relationshipsXml(RelationshipCollection rels) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlWriter writer = XmlWriterFactory.create(bos);
		writer.startDocument();
		writer.startElement("Relationships");
		writer.writeAttribute("xmlns", RELATIONSHIPS_NS);
		for (Relationship r : rels.getRelationships()) {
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

	private byte[] contentTypesXml() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlWriter writer = XmlWriterFactory.create(bos);
		writer.startDocument();
		writer.startElement("Types");
		writer.writeAttribute("xmlns", CONTENT_TYPES_NS);
		for (Map.Entry<String, ContentType> e : defaults.entrySet()) {
			writer.startElement("Default");
			writer.writeAttribute("Extension", e.getKey());
			writer.writeAttribute("ContentType", e.getValue().toString());
			writer.endElement();
		}
		for (Map.Entry<String, ContentType> e : overrides.entrySet()) {
			writer.startElement("Override");
			writer.writeAttribute("PartName", e.getKey());
			writer.writeAttribute("ContentType", e.getValue().toString());
			writer.endElement();
		}
		writer.endDocument();
		return bos.toByteArray();
	}
}
