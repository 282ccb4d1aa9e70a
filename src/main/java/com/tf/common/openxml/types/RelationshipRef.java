package com.tf.common.openxml.types;

import java.net.URI;

/**
 * A reference through a relationship to data outside a part (a chart's linked workbook): the
 * relationship id and its target.
 */
public class RelationshipRef {
	public final String id;
	public final URI target;

	public RelationshipRef(String id, URI target) {
		this.id = id;
		this.target = target;
	}
}
