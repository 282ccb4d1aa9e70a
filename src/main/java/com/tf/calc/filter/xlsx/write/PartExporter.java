package com.tf.calc.filter.xlsx.write;

import com.tf.common.openxml.PackageOutput;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.RelationshipCollection;
import com.tf.common.openxml.types.ST_TargetMode;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the parts of a spreadsheet package: the part's name, its relationships to the parts
 * it holds (its children) and to outside targets, and its content once made.
 */
public abstract class PartExporter implements IOPCExportable {

	static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
	static final String CT = "application/vnd.openxmlformats-officedocument.";

	private final String path;
	private final String fileName;

	/** The relationships of this part. */
	protected final RelationshipCollection rels = new RelationshipCollection();

	/** The parts this part relates to, or null. */
	protected List<IOPCExportable> children;

	/** The content made by doExport. */
	protected byte[] content;

	protected PartExporter(String path, String fileName) {
		String p = path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		this.path = p;
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public String getPartName() {
		return path + "/" + fileName;
	}

	/** The content made by doExport, or null before it. */
	public byte[] getByteContents() {
		return content;
	}

	public void clearContents() {
		content = null;
	}

	/** The content type of the part. */
	protected abstract String getContentType();

	/** Keeps the XML text as the part's content. */
	protected void setContent(String xml) {
		content = ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Relates this part to the child, named relative to this part's folder (base, with a closing
	 * slash). Returns the relationship's id.
	 */
	public String addChild(IOPCExportable child, String base) {
		return relate(child, PackageOutput.relativize(getPartName(), child.getPartName()));
	}

	/** Relates this part to the child, whose folder is named relFolder from this part's folder. */
	public String addChild(IOPCExportable child, String folder, String relFolder) {
		String name = child.getPartName();
		return relate(child, relFolder + name.substring(name.lastIndexOf('/')));
	}

	private String relate(IOPCExportable child, String target) {
		if (children == null) {
			children = new ArrayList<IOPCExportable>();
		}
		children.add(child);
		String id = rels.newId();
		rels.add(new Relationship(id, URI.create(child.getRelationType()), URI.create(target), null));
		return id;
	}

	/** Relates this part to an outside target (such as a hyperlink's address). */
	public String addRelForExternal(URI type, URI target) {
		String id = rels.newId();
		rels.add(new Relationship(id, type, target, ST_TargetMode.EXTERNAL));
		return id;
	}

	public void write(PackageOutput out) {
		if (content == null || out.hasPartNamed(getPartName())) {
			return;
		}
		out.writePart(URI.create(getPartName()), content, new ContentType(getContentType()));
		if (rels.size() > 0) {
			RelationshipCollection target = out.relationshipsOf(getPartName());
			for (Relationship r : rels.getRelationships()) {
				target.add(r);
			}
		}
		if (children != null) {
			for (IOPCExportable child : children) {
				child.write(out);
			}
		}
	}
}
