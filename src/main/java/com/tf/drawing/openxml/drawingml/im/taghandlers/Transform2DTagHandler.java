/*
 * Reads an xfrm element into public fields that its owner reads after the element ends.
 * ShapeTagHandler, for instance, calls applyTo for a group and uses bounds and childBounds to
 * scale the group's children. start reads the rotation and flips from the element's attributes,
 * and the child handlers fill in the two rectangles. applyTo then copies the result onto a shape.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import java.awt.Rectangle;

import org.xml.sax.Attributes;

/**
 * Reads CT_Transform2D and CT_GroupTransform2D (xfrm): rotation, flips, offset and extents, and
 * for groups the child offset and extents.
 */
public class Transform2DTagHandler extends DrawingMLElementHandler {

    /**
     * In degrees, converted from the attribute's 60000ths.
     */
    public double rotation;
    public boolean flipH;
    public boolean flipV;
    /** The shape's rectangle (off, ext) in EMUs, or null when absent. */
    public Rectangle bounds;
    /** A group's child space (chOff, chExt), or null. */
    public Rectangle childBounds;

    public Transform2DTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    public void start(String tagName, Attributes a) {
        object = this;
        String rot = a != null ? a.getValue("rot") : null;
        // For example rot="5400000" gives 90.0; without rot the rotation is 0.
        rotation = rot != null ? DrawingMLSTAngle.parse(rot).getDegrees() : 0;
        // A flip is true only when the attribute says so; an absent attribute means false.
        flipH = Boolean.TRUE.equals(booleanAttribute(a, "flipH"));
        flipV = Boolean.TRUE.equals(booleanAttribute(a, "flipV"));
    }

    public DrawingMLElementHandler getNewHandler(final String localName) {
        if (!localName.equals("off") && !localName.equals("ext") && !localName.equals("chOff")
                && !localName.equals("chExt")) {
            return null;
        }
        return new DrawingMLElementHandler(getContext()) {
            public void start(String tagName, Attributes a) {
                boolean child = localName.startsWith("ch");
                // off and ext share one Rectangle, and chOff and chExt another. Each is made when
                // the first element of its pair is met, so the two may come in either order.
                Rectangle r = child ? childBounds : bounds;
                if (r == null) {
                    r = new Rectangle();
                    if (child) {
                        childBounds = r;
                    } else {
                        bounds = r;
                    }
                }
                // "ff" ends both off and chOff. Each attribute read here must be present, since
                // its Long is unboxed at once; values are cut to int.
                if (localName.endsWith("ff")) {
                    r.x = (int) longAttribute(a, "x").longValue();
                    r.y = (int) longAttribute(a, "y").longValue();
                } else {
                    r.width = (int) longAttribute(a, "cx").longValue();
                    r.height = (int) longAttribute(a, "cy").longValue();
                }
            }
        };
    }

    /** Puts what was read on shape; a single flip turns the rotation the other way. */
    public final void applyTo(IShape shape) {
        if (bounds != null) {
            shape.setBounds(new RectangularBounds(bounds));
        }
        if (flipH) {
            shape.setFlipH(true);
        }
        if (flipV) {
            shape.setFlipV(true);
        }
        // Example: rot 30 with flipH alone gives -30, and with both flips or none it stays 30. A
        // zero rotation is not set, so the shape keeps its own.
        double r = flipH ^ flipV ? -rotation : rotation;
        if (r != 0) {
            shape.setRotation(r);
        }
    }
}
