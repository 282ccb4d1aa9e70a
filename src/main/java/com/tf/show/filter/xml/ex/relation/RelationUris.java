package com.tf.show.filter.xml.ex.relation;

import java.net.URI;

/**
 * Targets of relationships, named from the package root ("ppt/media", "image3.png").
 */
public final class RelationUris {

    private RelationUris() {
    }

    public static URI createUri(String folder, String fileName) {
        return PartUris.toPartUri(folder, fileName);
    }
}
