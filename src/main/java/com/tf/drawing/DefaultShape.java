/*
 * Keeps a shape's properties in a map and answers each lookup from the shape itself, then from its
 * resolve parent's own lookup, then from the key's default. Every put and every remove that finds
 * the key reports the change to the ShapeList of the outermost drawing the shape sits in, by
 * walking up through any groups. The format getters return the shape's own format or an unsaved
 * new one whose RESOLVE_PARENT points at the parent's format. copy duplicates formats, adjust
 * arrays and bounds so the two shapes can be edited apart, and leaves the copy outside any
 * container.
 */
package com.tf.drawing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A shape holding its properties in a map. A property it does not hold is read from its resolve
 * parent (the master or placeholder shape it follows), then from the key's default. Setting a
 * property tells the listeners of the container the shape is in.
 */
public class DefaultShape implements IShape, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Bits of the one int kept under FLIP; a value of 3 means flipped both ways.
     */
    private static final int FLIP_H = 1;
    private static final int FLIP_V = 2;

    /**
     * Holds only this shape's own values; a key stored with a null value still counts as defined
     * and hides the parent's value and the default.
     */
    private HashMap<Key, Object> properties = new HashMap<Key, Object>();
    private int shapeID;
    private IShape resolveParent;
    /**
     * Transient, so a deserialized shape has no container until setContainer is called, and its
     * changes reach no listener until then.
     */
    private transient DrawingContainer container;
    private transient boolean selected;

    public DefaultShape() {
    }

    public int getShapeType() {
        // Unboxes whatever get resolves, so some value must resolve to a Number.
        return ((Number) get(SHAPE_TYPE)).intValue();
    }

    public void setShapeType(int shapeType) {
        put(SHAPE_TYPE, Integer.valueOf(shapeType));
    }

    public final int getShapeID() {
        return shapeID;
    }

    public final void setShapeID(int id) {
        this.shapeID = id;
    }

    // ---- properties

    public Object get(Key key) {
        // containsKey rather than a null test, so an explicit null set here is this shape's
        // answer.
        if (properties.containsKey(key)) {
            return properties.get(key);
        }
        if (resolveParent != null) {
            // The parent runs its own lookup, so a chain of masters is searched nearest first
            // before any default.
            return resolveParent.get(key);
        }
        return key.defaultValue;
    }

    public void put(Key key, Object value) {
        // Fires even when the value is unchanged; old is this shape's previous own value, null
        // when it had none, never the inherited one.
        Object old = properties.put(key, value);
        firePropertyChange(key, old, value);
    }

    /** The value this shape itself holds under key, or null. */
    public final Object getOwnObjectProperty(Key key) {
        return properties.get(key);
    }

    public final Object getOwnValue(Key key) {
        return properties.get(key);
    }

    /** Whether this shape itself holds key; for RESOLVE_PARENT, whether it has a parent. */
    public final boolean isDefined_ObjectProperty(Key key) {
        // The parent is held in a field, not in the map, so RESOLVE_PARENT is answered from that
        // field.
        return key == Format.RESOLVE_PARENT ? resolveParent != null : isDefined(key);
    }

    public final boolean isDefined_IntProperty(Key key) {
        return isDefined(key);
    }

    public final void setOwnBooleanProperty(Key key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    /** The value of a boolean property, false when neither set nor given a default. */
    public final boolean getBooleanProperty(Key key) {
        return Boolean.TRUE.equals(get(key));
    }

    public final boolean isDefined(Key key) {
        return properties.containsKey(key);
    }

    public void remove(Key key) {
        // Removing an absent key fires nothing; afterwards get falls back to the parent or the
        // default.
        if (properties.containsKey(key)) {
            Object old = properties.remove(key);
            firePropertyChange(key, old, null);
        }
    }

    public final Set getKeySet() {
        return new HashSet<Key>(properties.keySet());
    }

    private void firePropertyChange(Key key, Object oldValue, Object newValue) {
        // A shape in a group has the group as its container, so the loop climbs through nested
        // groups until it reaches a non-group drawing or null.
        DrawingContainer c = container;
        while (c instanceof GroupShape) {
            IShape group = (IShape) c;
            c = group.getContainer();
        }
        ShapeContainer shapes = c != null ? c.getShapes() : null;
        // Only a ShapeList receives the change; with no container, or another kind of shape list,
        // the change is not reported.
        if (shapes instanceof ShapeList) {
            ((ShapeList) shapes).firePropertyChange(this, key, oldValue, newValue);
        }
    }

    public final IShape getResolveParent() {
        return resolveParent;
    }

    public final void setResolveParent(IShape parent) {
        this.resolveParent = parent;
    }

    public final DrawingContainer getContainer() {
        return container;
    }

    public final void setContainer(DrawingContainer container) {
        this.container = container;
    }

    public final boolean isChild() {
        return container instanceof GroupShape;
    }

    // ---- placement

    public ShapeBounds getBounds() {
        return (ShapeBounds) get(BOUNDS);
    }

    public void setBounds(IBounds bounds) {
        put(BOUNDS, bounds);
    }

    public CoordinateSpace getCoordinateSpace() {
        return CoordinateSpace.DEFAULT;
    }

    public final double getRotation() {
        return ((Number) get(ROTATION)).doubleValue();
    }

    public final void setRotation(double rotation) {
        put(ROTATION, Double.valueOf(rotation));
    }

    private int getFlip() {
        return ((Number) get(FLIP)).intValue();
    }

    public final boolean isFlipH() {
        return (getFlip() & FLIP_H) != 0;
    }

    public final void setFlipH(boolean flip) {
        // getFlip reads the resolved value, so the other inherited bit is written into this
        // shape's own value: with a parent FLIP of 2, setFlipH(true) stores 3.
        put(FLIP, Integer.valueOf(flip ? getFlip() | FLIP_H : getFlip() & ~FLIP_H));
    }

    public final boolean isFlipV() {
        return (getFlip() & FLIP_V) != 0;
    }

    public final void setFlipV(boolean flip) {
        put(FLIP, Integer.valueOf(flip ? getFlip() | FLIP_V : getFlip() & ~FLIP_V));
    }

    public final boolean isHidden() {
        return ((Boolean) get(HIDDEN)).booleanValue();
    }

    public final void setHidden(boolean hidden) {
        put(HIDDEN, Boolean.valueOf(hidden));
    }

    public final boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // ---- adjust values

    public int getAdjustValue(int index) {
        // The whole array resolves, not each slot: once this shape holds an array, a null slot in
        // it gives the default rather than the parent's value.
        Integer[] values = (Integer[]) get(ADJUST_VALUES);
        if (values != null && index < values.length && values[index] != null) {
            return values[index].intValue();
        }
        return getDefaultAdjustValue(index);
    }

    /** The adjust value set on this shape itself, or the default. */
    public final int getOwnAdjustValue(int index) {
        // Reads the map directly, so an array held by the parent is ignored here.
        Integer[] values = (Integer[]) properties.get(ADJUST_VALUES);
        if (values != null && index < values.length && values[index] != null) {
            return values[index].intValue();
        }
        return getDefaultAdjustValue(index);
    }

    public final boolean isDefined_AdjustValue(int index) {
        Integer[] values = (Integer[]) properties.get(ADJUST_VALUES);
        return values != null && index < values.length && values[index] != null;
    }

    public void setAdjustValue(int index, int value) {
        Integer[] old = (Integer[]) properties.get(ADJUST_VALUES);
        // Sized for both index and the old values: an old length of 2 and index 4 give length 5,
        // with slots 2 and 3 left null.
        Integer[] values = new Integer[Math.max(index + 1, old == null ? 0 : old.length)];
        if (old != null) {
            System.arraycopy(old, 0, values, 0, old.length);
        }
        values[index] = Integer.valueOf(value);
        // A new array is put so the old one is left as it was and the change is reported.
        put(ADJUST_VALUES, values);
    }

    /** The adjust value the shape's geometry gives when none is set. */
    protected int getDefaultAdjustValue(int index) {
        return 0;
    }

    // ---- formats

    /**
     * The format under key; when this shape defines none (or one set to null, no effect), a new
     * one inheriting the resolve parent's, which the caller sets back to keep changes.
     */
    private Format getFormat(Key key, Format empty) {
        // A format stored as null is treated like none; the key's default is never consulted here.
        if (properties.get(key) != null) {
            return (Format) properties.get(key);
        }
        // Looked up through the parent's get, so the format may come from a grandparent.
        Object parentFormat = resolveParent != null ? resolveParent.get(key) : null;
        if (parentFormat instanceof Format) {
            // The new format is not stored on this shape; edits to it are lost unless it is passed
            // back to the matching setter.
            empty.setObjectProperty(Format.RESOLVE_PARENT, parentFormat);
        }
        return empty;
    }

    public final FillFormat getFillFormat() {
        return (FillFormat) getFormat(FILL_FORMAT, new FillFormat());
    }

    public final void setFillFormat(FillFormat format) {
        put(FILL_FORMAT, format);
    }

    public final LineFormat getLineFormat() {
        return (LineFormat) getFormat(LINE_FORMAT, new LineFormat());
    }

    public final void setLineFormat(LineFormat format) {
        put(LINE_FORMAT, format);
    }

    public final BlipFormat getBlipFormat() {
        return (BlipFormat) getFormat(BLIP_FORMAT, new BlipFormat());
    }

    public final void setBlipFormat(BlipFormat format) {
        put(BLIP_FORMAT, format);
    }

    public final TextFormat getTextFormat() {
        return (TextFormat) getFormat(TEXT_FORMAT, new TextFormat());
    }

    public final void setTextFormat(TextFormat format) {
        put(TEXT_FORMAT, format);
    }

    public final OuterShadowFormat getOuterShadowFormat() {
        return (OuterShadowFormat) getFormat(OUTER_SHADOW_FORMAT, new OuterShadowFormat());
    }

    public final void setOuterShadowFormat(OuterShadowFormat format) {
        put(OUTER_SHADOW_FORMAT, format);
    }

    public final InnerShadowFormat getInnerShadowFormat() {
        return (InnerShadowFormat) getFormat(INNER_SHADOW_FORMAT, new InnerShadowFormat());
    }

    public final GlowFormat getGlowFormat() {
        return (GlowFormat) getFormat(GLOW_FORMAT, new GlowFormat());
    }

    public final ReflectionFormat getReflectionFormat() {
        return (ReflectionFormat) getFormat(REFLECTION_FORMAT, new ReflectionFormat());
    }

    public final SoftEdgesFormat getSoftEdgesFormat() {
        return (SoftEdgesFormat) getFormat(SOFT_EDGES_FORMAT, new SoftEdgesFormat());
    }

    public final Shape3DFormat getShape3DFormat() {
        return (Shape3DFormat) getFormat(SHAPE3D_FORMAT, new Shape3DFormat());
    }

    public final Scene3DFormat getScene3DFormat() {
        return (Scene3DFormat) getFormat(SCENE3D_FORMAT, new Scene3DFormat());
    }

    public final GeoTextFormat getGeoTextFormat() {
        return (GeoTextFormat) getFormat(GEOTEXT_FORMAT, new GeoTextFormat());
    }

    public final void setGeoTextFormat(GeoTextFormat format) {
        put(GEOTEXT_FORMAT, format);
    }

    // ---- text and client data

    public final IClientTextbox getClientTextbox() {
        return (IClientTextbox) get(CLIENT_TEXTBOX);
    }

    public final void setClientTextbox(IClientTextbox textbox) {
        // Removes the key rather than storing null, so the parent's textbox shows through again.
        if (textbox == null) {
            remove(CLIENT_TEXTBOX);
        } else {
            put(CLIENT_TEXTBOX, textbox);
            // Gives the textbox its link back to this shape after it is stored.
            textbox.setShape(this);
        }
    }

    public final ClientData getClientData() {
        return (ClientData) get(CLIENT_DATA);
    }

    public final void setClientData(ClientData data) {
        put(CLIENT_DATA, data);
    }

    /** Where the text goes in the shape: as its geometry says, or the whole shape. */
    public TextboxRect getTextboxRect() {
        TextboxRect rect = (TextboxRect) get(TEXTBOX_RECT);
        // Falls back to TextboxRect.FULL when no value resolves from this shape, its parents or
        // the default.
        return rect != null ? rect : TextboxRect.FULL;
    }

    /** Values kept under keys of other parts (as read from their formats), by key. */
    public final Object getAdditionalProperty(Key key) {
        return get(key);
    }

    // ---- abilities

    public boolean isFillOK() {
        return true;
    }

    public boolean isStrokeOK() {
        return true;
    }

    public boolean isShadowOK() {
        return true;
    }

    public final boolean isRotateOK() {
        return ((Boolean) get(ROTATE_OK)).booleanValue();
    }

    public final void setRotateOK(boolean ok) {
        put(ROTATE_OK, Boolean.valueOf(ok));
    }

    public boolean isInkType() {
        return false;
    }

    public final boolean isUserDrawn() {
        return ((Boolean) get(USER_DRAWN)).booleanValue();
    }

    /**
     * A copy outside any container, its formats copied so edits to one leave the other; it keeps
     * the selection mark, which the picture crop starts from.
     */
    public IShape copy() {
        DefaultShape copy;
        try {
            // super.clone copies shapeID, the selection mark and the resolve parent reference; the
            // parent stays shared, not copied.
            copy = (DefaultShape) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        // A fresh map, so later puts on the copy leave the original alone; values other than
        // formats, Integer[] and IBounds are shared by both shapes.
        copy.properties = new HashMap<Key, Object>();
        for (Map.Entry<Key, Object> e : properties.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Format) {
                v = ((Format) v).copyFormat();
            } else if (v instanceof Integer[]) {
                v = ((Integer[]) v).clone();
            } else if (v instanceof IBounds) {
                v = ((IBounds) v).clone();
            }
            copy.properties.put(e.getKey(), v);
        }
        // Cleared so the copy's changes reach no listener until it is placed in a container.
        copy.container = null;
        return copy;
    }

    public String toString() {
        // Calls getShapeType, so printing a shape goes through the full property lookup.
        return getClass().getSimpleName() + "[id=" + shapeID + ", type=" + getShapeType() + "]";
    }
}
