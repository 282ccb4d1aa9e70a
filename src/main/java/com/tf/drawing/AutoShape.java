package com.tf.drawing;

import com.tf.drawing.vml.ArgumentPoint;

/**
 * A shape with geometry: a preset type, or a custom path with its formulas, adjust handles and
 * coordinate space (as read from VML or the binary geometry properties).
 */
public class AutoShape extends DefaultShape {

    private static final long serialVersionUID = 1L;

    private ShapePath path;
    private Formula[] formulas;
    private AdjustHandle[] adjustHandles;
    private CoordinateSpace coordinateSpace;
    private ArgumentPoint[] connectLocation;
    private int[] connectAngles;
    private int connectType;

    public AutoShape() {
    }

    public AutoShape(int shapeType) {
        setShapeType(shapeType);
    }

    /** The custom path when there is one, else the preset geometry of the shape type. */
    /** The cell the shape (a form control) is linked to, as a reference; null when it is linked to none. */
    public final String getCellLink() {
        Object link = get(CELL_LINK);
        return link == null ? null : link.toString();
    }

    public final ShapePath getPath() {
        return path != null ? path : PresetPath.forType(getShapeType());
    }

    public final void setPath(ShapePath path) {
        this.path = path;
    }

    public final Formula[] getFormulas() {
        return formulas;
    }

    public final void setFormulas(Formula[] formulas) {
        this.formulas = formulas;
    }

    public final AdjustHandle[] getAdjustHandles() {
        return adjustHandles;
    }

    public final void setAdjustHandles(AdjustHandle[] handles) {
        this.adjustHandles = handles;
    }

    public final CoordinateSpace getCoordinateSpace() {
        return coordinateSpace != null ? coordinateSpace : CoordinateSpace.DEFAULT;
    }

    public final void setCoordinateSpace(CoordinateSpace space) {
        this.coordinateSpace = space;
    }

    public final ArgumentPoint[] getConnectLocation() {
        return connectLocation;
    }

    public final void setConnectLocation(ArgumentPoint[] location) {
        this.connectLocation = location;
    }

    public final int[] getConnectAngles() {
        return connectAngles;
    }

    public final void setConnectAngles(int[] angles) {
        this.connectAngles = angles;
    }

    public final int getConnectType() {
        return connectType;
    }

    public final void setConnectType(int type) {
        this.connectType = type;
    }

    protected int getDefaultAdjustValue(int index) {
        return path instanceof PresetPath ? ((PresetPath) path).getDefaultAdjustValue(index)
                : PresetPath.getDefaultAdjustValue(getShapeType(), index);
    }

    public boolean isFillOK() {
        return !PresetPath.isLine(getShapeType());
    }

    /** The reference of the shape's style of the given kind into the theme, or null. */
    public final StyleRef getStyleRef(StyleType type) {
        Object refs = get(STYLE_REFERENCES);
        return refs instanceof java.util.Map ? (StyleRef) ((java.util.Map) refs).get(type) : null;
    }

    /** Sets the reference of the shape's style of the given kind (null removes it). */
    public final void addStyleRef(StyleType type, StyleRef ref) {
        Object old = get(STYLE_REFERENCES);
        java.util.EnumMap<StyleType, StyleRef> refs = new java.util.EnumMap<StyleType, StyleRef>(StyleType.class);
        if (old instanceof java.util.Map) {
            refs.putAll((java.util.Map<StyleType, StyleRef>) old);
        }
        if (ref == null) {
            refs.remove(type);
        } else {
            refs.put(type, ref);
        }
        if (refs.isEmpty()) {
            remove(STYLE_REFERENCES);
        } else {
            put(STYLE_REFERENCES, refs);
        }
    }
}
