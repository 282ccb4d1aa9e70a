package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.PresetPath;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads the shapes of DrawingML (a:, p: or xdr:): sp and cxnSp become AutoShapes, pic a picture
 * AutoShape, grpSp and spTree GroupShapes whose children keep ChildBounds. Any other element
 * (a slide, wsDr, an anchor) is gone through for the shapes inside it, which getShapes gives. A
 * shape's style (p:style) gives it the theme's fill and line where its spPr gives none.
 */
public class ShapeTagHandler extends DrawingMLElementHandler {

    /** The shape type pictures take. */
    public static final int PICTURE_SHAPE_TYPE = 75;

    /** Whether localName is a shape element. */
    public static boolean isShapeElement(String localName) {
        return localName.equals("sp") || localName.equals("cxnSp") || localName.equals("pic")
                || localName.equals("grpSp") || localName.equals("spTree");
    }

    private String kind;
    private DefaultShape shape;
    private Transform2DTagHandler xfrm;
    private final List<IShape> shapes = new ArrayList<IShape>();

    public ShapeTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    public void start(String tagName, Attributes a) {
        kind = tagName.substring(tagName.indexOf(':') + 1);
        if (kind.equals("grpSp") || kind.equals("spTree")) {
            shape = new GroupShape();
        } else if (kind.equals("pic")) {
            shape = new AutoShape(PICTURE_SHAPE_TYPE);
        } else if (kind.equals("sp") || kind.equals("cxnSp")) {
            shape = new AutoShape();
        }
        object = shape;
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (shape == null) {
            // not a shape: look for shapes inside; of a markup-compatibility block, those of its
            // fallback, which every reader understands
            return localName.equals("Choice") ? null : new ShapeTagHandler(getContext());
        }
        if (localName.startsWith("nv") && localName.endsWith("Pr")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    if (!name.equals("cNvPr")) {
                        return null;
                    }
                    return new DrawingMLElementHandler(getContext()) {
                        public void start(String tagName, Attributes a) {
                            Long id = longAttribute(a, "id");
                            if (id != null) {
                                shape.setShapeID(id.intValue());
                            }
                            if (Boolean.TRUE.equals(booleanAttribute(a, "hidden"))) {
                                shape.setHidden(true);
                            }
                        }
                    };
                }
            };
        }
        if (localName.equals("spPr") && shape instanceof AutoShape) {
            return new ShapePropertiesHandler(getContext(), (AutoShape) shape);
        }
        if (localName.equals("grpSpPr")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    return name.equals("xfrm") ? new Transform2DTagHandler(getContext()) : null;
                }

                public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                    xfrm = (Transform2DTagHandler) value;
                    xfrm.applyTo(shape);
                }
            };
        }
        if (localName.equals("blipFill") && kind.equals("pic")) {
            return new DrawingMLElementHandler(getContext()) {
                private RatioBounds crop;

                public DrawingMLElementHandler getNewHandler(String name) {
                    if (name.equals("srcRect")) {
                        // the insets cut off the picture: the part shown, as fractions
                        return new DrawingMLElementHandler(getContext()) {
                            public void start(String tagName, Attributes a) {
                                crop = new RatioBounds(inset(a, "l"), inset(a, "t"), 1 - inset(a, "r"), 1 - inset(a, "b"));
                            }
                        };
                    }
                    return name.equals("blip") ? new BlipTagHandler(getContext()) : null;
                }

                public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                    if (value instanceof BlipTagHandler && ((BlipTagHandler) value).blipFormat != null) {
                        shape.setBlipFormat(((BlipTagHandler) value).blipFormat.toBlipFormat());
                    }
                }

                public void end(String name) {
                    if (crop != null) {
                        BlipFormat format = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
                        if (format == null) {
                            format = new BlipFormat();
                        }
                        format.setRatioBounds(crop);
                        shape.setBlipFormat(format);
                    }
                }
            };
        }
        if (localName.equals("style")) {
            return new ShapeStyleTagHandler(getContext(), shape);
        }
        if (shape instanceof GroupShape && isShapeElement(localName)) {
            return new ShapeTagHandler(getContext());
        }
        if (shape instanceof GroupShape && localName.equals("AlternateContent")) {
            // the shapes of a markup-compatibility block
            return new ShapeTagHandler(getContext());
        }
        return null;
    }

    public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
        if (value instanceof ShapeTagHandler) {
            ShapeTagHandler child = (ShapeTagHandler) value;
            if (shape instanceof GroupShape) {
                for (IShape s : child.getShapes()) {
                    ((GroupShape) shape).addChild(s);
                }
            } else {
                shapes.addAll(child.getShapes());
            }
        }
    }

    public void end(String localName) {
        if (shape == null) {
            return;
        }
        if (kind.equals("pic") && shape.getShapeType() == PresetPath.RECTANGLE) {
            // prstGeom rect of a picture: the picture frame
            shape.setShapeType(PICTURE_SHAPE_TYPE);
        }
        if (shape instanceof GroupShape) {
            toChildBounds((GroupShape) shape);
        }
        shapes.add(shape);
    }

    /**
     * The children's rectangles, read in the group's child space (chOff, chExt; the group's own
     * rectangle when absent), as fractions of it.
     */
    private void toChildBounds(GroupShape group) {
        Rectangle space = xfrm != null ? (xfrm.childBounds != null ? xfrm.childBounds : xfrm.bounds) : null;
        if (space == null || space.width == 0 || space.height == 0) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            IShape child = group.getChild(i);
            if (child.getBounds() instanceof RectangularBounds) {
                Rectangle r = ((RectangularBounds) child.getBounds()).getRectangle();
                child.setBounds(new ChildBounds(new Rectangle2D.Double(
                        (r.x - space.x) / (double) space.width, (r.y - space.y) / (double) space.height,
                        r.width / (double) space.width, r.height / (double) space.height)));
            }
        }
    }

    /** A CT_RelativeRect side as a fraction. */
    private static double inset(Attributes a, String side) {
        String v = a.getValue(side);
        return v != null ? DrawingMLSTPercentage.parse(v).getFraction() : 0;
    }

    /** The shape read, or null when the element was no shape. */
    public final IShape getShape() {
        return shape;
    }

    /** The shapes read: this one, or those found inside a non-shape element. */
    public final List<IShape> getShapes() {
        return shapes;
    }
}
