package com.tf.drawing;

import java.io.Serializable;
import java.util.Set;

/**
 * A drawing shape: a bag of properties addressed by {@link IShape.Key}, with typed accessors for
 * the properties every shape kind shares.
 */
public interface IShape extends Serializable {

    /**
     * Addresses one property. Format keys carry the bit flag marking them defined, the kind of
     * value (0 object, 1 boolean, 2 int, 4 double) and the slot of that kind; shape keys carry a
     * name and the value a shape gives when the key is not set.
     */
    final class Key implements Serializable {
        private static final long serialVersionUID = 1L;

        public static final int OBJECT = 0;
        public static final int BOOLEAN = 1;
        public static final int INT = 2;
        public static final int DOUBLE = 4;

        public final int flag;
        public final int type;
        public final int index;
        public final String name;
        public final Object defaultValue;

        public Key(int flag, int type, int index) {
            this(flag, type, index, null, null);
        }

        public Key(String name, Object defaultValue) {
            this(0, OBJECT, -1, name, defaultValue);
        }

        private Key(int flag, int type, int index, String name, Object defaultValue) {
            this.flag = flag;
            this.type = type;
            this.index = index;
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String toString() {
            return name != null ? name : ("key(" + type + ":" + index + ")");
        }
    }

    Key SHAPE_TYPE = new Key("shapeType", Integer.valueOf(0));
    Key ORIGINAL_SHAPE_TYPE = new Key("originalShapeType", null);
    Key BOUNDS = new Key("bounds", null);
    Key ORIGINAL_BOUNDS = new Key("originalBounds", null);
    Key ROTATION = new Key("rotation", Double.valueOf(0));
    Key FLIP = new Key("flip", Integer.valueOf(0));
    Key HIDDEN = new Key("hidden", Boolean.FALSE);
    /** The cell a form control (a check box, a list) writes its value to, as a reference; null for none. */
    Key CELL_LINK = new Key("cellLink", null);
    Key VISIBLE = new Key("visible", Boolean.TRUE);
    Key FILL_FORMAT = new Key("fillFormat", null);
    Key LINE_FORMAT = new Key("lineFormat", null);
    Key BLIP_FORMAT = new Key("blipFormat", null);
    Key TEXT_FORMAT = new Key("textFormat", null);
    Key SHADOW_FORMAT = new Key("shadowFormat", null);
    Key OUTER_SHADOW_FORMAT = new Key("outerShadowFormat", null);
    Key INNER_SHADOW_FORMAT = new Key("innerShadowFormat", null);
    Key GLOW_FORMAT = new Key("glowFormat", null);
    Key REFLECTION_FORMAT = new Key("reflectionFormat", null);
    Key SOFT_EDGES_FORMAT = new Key("softEdgesFormat", null);
    Key SHAPE3D_FORMAT = new Key("shape3DFormat", null);
    Key SHAPE_3D_FORMAT = SHAPE3D_FORMAT;
    Key SCENE3D_FORMAT = new Key("scene3DFormat", null);
    Key GEOTEXT_FORMAT = new Key("geoTextFormat", null);
    /** The same as {@link #FILL_FORMAT}. */
    Key FILL_PROPERTY = FILL_FORMAT;
    /** The same as {@link #FILL_FORMAT}. */
    Key FILL = FILL_FORMAT;
    /** The same as {@link #LINE_FORMAT}. */
    Key LINE_PROPERTY = LINE_FORMAT;
    Key ADJUST_VALUES = new Key("adjustValues", null);
    Key CLIENT_TEXTBOX = new Key("clientTextbox", null);
    Key CLIENT_DATA = new Key("clientData", null);
    Key TEXTBOX_RECT = new Key("textboxRect", null);
    Key BLIP_HASH = new Key("blipHash", null);
    Key LAYOUT_FLAG = new Key("layoutFlag", null);
    Key ROTATE_OK = new Key("rotateOK", Boolean.TRUE);
    Key USER_DRAWN = new Key("userDrawn", Boolean.FALSE);
    Key NO_UNDO = new Key("noUndo", null);
    Key IMAGE_BOUNDS = new Key("imageBounds", null);
    Key ROTATED_BOUNDS = new Key("rotatedBounds", null);
    Key SHAPE_BOUNDS = new Key("shapeBounds", null);
    Key ANCHORED_OBJECT = new Key("anchoredObject", null);
    /** Whether a slide shows its comments: the boolean key of the slide's format (SlideFormat). */
    Key DISPLAY_COMMENT = new Key(0x1, Key.BOOLEAN, 0);
    Key EMBEDDED_MEDIA = new Key("embeddedMedia", null);
    Key TEXT_STYLE = new Key("textStyle", null);
    /** The references of the shape's style into the theme (p:style): a Map of StyleType to StyleRef. */
    Key STYLE_REFERENCES = new Key("styleReferences", null);
    /** The VML markup a shape was read from, written back as it was. */
    Key VML_SHAPE = new Key("vmlShape", null);
    /** The OBJ record of a sheet's shape, written back as it was. */
    Key OBJ_RECORD = new Key("objRecord", null);
    /** The DrawingML scene3d element a shape was read with, written back as it was. */
    Key SCENE3D_ELEMENT = new Key("scene3dElement", null);
    /** The DrawingML sp3d element a shape was read with, written back as it was. */
    Key SHAPE3D_ELEMENT = new Key("shape3dElement", null);

    /** How many adjust values a shape can have. */
    int ADJUST_VALUE_COUNT = 10;

    int getShapeType();
    void setShapeType(int shapeType);

    int getShapeID();
    void setShapeID(int id);

    Object get(Key key);
    void put(Key key, Object value);
    boolean isDefined(Key key);
    Object getOwnObjectProperty(Key key);
    Object getAdditionalProperty(Key key);
    boolean getBooleanProperty(Key key);
    void remove(Key key);
    Set getKeySet();

    IShape getResolveParent();
    void setResolveParent(IShape parent);

    DrawingContainer getContainer();
    void setContainer(DrawingContainer container);
    boolean isChild();

    ShapeBounds getBounds();
    void setBounds(IBounds bounds);

    CoordinateSpace getCoordinateSpace();

    double getRotation();
    void setRotation(double rotation);
    boolean isFlipH();
    void setFlipH(boolean flip);
    boolean isFlipV();
    void setFlipV(boolean flip);
    boolean isHidden();
    void setHidden(boolean hidden);
    boolean isSelected();
    void setSelected(boolean selected);

    int getAdjustValue(int index);
    void setAdjustValue(int index, int value);

    FillFormat getFillFormat();
    void setFillFormat(FillFormat format);
    LineFormat getLineFormat();
    void setLineFormat(LineFormat format);
    BlipFormat getBlipFormat();
    void setBlipFormat(BlipFormat format);
    TextFormat getTextFormat();
    void setTextFormat(TextFormat format);
    OuterShadowFormat getOuterShadowFormat();
    void setOuterShadowFormat(OuterShadowFormat format);
    InnerShadowFormat getInnerShadowFormat();
    GlowFormat getGlowFormat();
    ReflectionFormat getReflectionFormat();
    SoftEdgesFormat getSoftEdgesFormat();
    Shape3DFormat getShape3DFormat();
    Scene3DFormat getScene3DFormat();
    GeoTextFormat getGeoTextFormat();
    void setGeoTextFormat(GeoTextFormat format);

    IClientTextbox getClientTextbox();
    void setClientTextbox(IClientTextbox textbox);
    ClientData getClientData();
    void setClientData(ClientData data);

    TextboxRect getTextboxRect();

    boolean isFillOK();
    boolean isStrokeOK();
    boolean isShadowOK();
    boolean isRotateOK();
    void setRotateOK(boolean ok);
    boolean isInkType();
    boolean isUserDrawn();

    IShape copy();
}
