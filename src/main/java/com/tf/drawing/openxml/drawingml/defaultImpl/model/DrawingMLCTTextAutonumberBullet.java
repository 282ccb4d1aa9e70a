/*
 * Holds a numbering scheme name and its start number. Both are null until set, and
 * AutonumberBulletExporter writes only the ones that are non-null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextAutonumberBullet: a numbering scheme and start.
 */
public class DrawingMLCTTextAutonumberBullet extends DrawingMLObject {

    private String type = null;
    public String getType() { return this.type; }
    public final void setType(String type) { this.type = type; }
    private Integer startAt = null;
    public Integer getStartAt() { return this.startAt; }
    public final void setStartAt(Integer startAt) { this.startAt = startAt; }
}
