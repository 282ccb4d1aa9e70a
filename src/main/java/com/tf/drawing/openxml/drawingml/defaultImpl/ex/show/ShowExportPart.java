package com.tf.drawing.openxml.drawingml.defaultImpl.ex.show;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.RelationProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The relationships of a slide part being written: each image the part refers to gets the next
 * relationship id, once.
 */
public class ShowExportPart implements RelationProvider {

    private final Map<Integer, String> imageRelations = new LinkedHashMap<Integer, String>();
    private int nextId;

    public ShowExportPart() {
        this(1);
    }

    /** Ids start at rId + firstId, after the ones the part already uses. */
    public ShowExportPart(int firstId) {
        this.nextId = firstId;
    }

    public String getRelationIdFromImageIndex(int imageIndex) {
        Integer key = Integer.valueOf(imageIndex);
        String id = imageRelations.get(key);
        if (id == null) {
            id = "rId" + nextId++;
            imageRelations.put(key, id);
        }
        return id;
    }

    /** The images referred to, by index, with their relationship ids, in order of first use. */
    public final Map<Integer, String> getImageRelations() {
        return imageRelations;
    }
}
