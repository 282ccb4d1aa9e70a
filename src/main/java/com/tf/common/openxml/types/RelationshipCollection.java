package com.tf.common.openxml.types;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The relationships of one part, in the order they were added; ids are unique.
 */
public class RelationshipCollection {
	private final List<Relationship> relationships = new ArrayList<Relationship>();

	/** The name of the relationships part these relationships are written to. */
	public URI partUri;

	public RelationshipCollection() {
	}

	public RelationshipCollection(URI partUri) {
		this.partUri = partUri;
	}

	public void add(Relationship relationship) {
		Relationship old = get(relationship.id);
		if (old != null) {
			relationships.remove(old);
		}
		relationships.add(relationship);
	}

	/** The relationship of that id, or null. */
	public Relationship get(String id) {
		for (Relationship r : relationships) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	public Relationship[] getRelationships() {
		return relationships.toArray(new Relationship[relationships.size()]);
	}

	/** The relationships of that type, or null when there are none. */
	public Relationship[] getRelationshipsByType(String type) {
		List<Relationship> found = new ArrayList<Relationship>();
		for (Relationship r : relationships) {
			if (r.type.toString().equals(type)) {
				found.add(r);
			}
		}
		return found.isEmpty() ? null : found.toArray(new Relationship[found.size()]);
	}

	/** The first relationship of that type, or null when there is none. */
	public Relationship findRelationship(String type) {
		for (Relationship r : relationships) {
			if (r.type.toString().equals(type)) {
				return r;
			}
		}
		return null;
	}

	public Relationship[] getRelationships(URI type) {
		return getRelationshipsByType(type.toString());
	}

	/** An id not used yet: "rId" and the next number. */
	public String newId() {
		int n = relationships.size() + 1;
		while (get("rId" + n) != null) {
			n++;
		}
		return "rId" + n;
	}

	public int size() {
		return relationships.size();
	}
}
