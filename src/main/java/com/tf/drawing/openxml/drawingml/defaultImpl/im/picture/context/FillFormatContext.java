/*
 * Gathers a DrawingML fill as it is read, in public fields where -1 or null means not read, and
 * turns it into a FillFormat. apply merges only the colours, the duotone flag and the image index
 * from another context. toFillFormat checks noFill first, then switches on fillType, and for
 * gradients also builds a GradientProperty from the same fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A fill read from DrawingML, before it becomes a FillFormat. Fill types: 0 solid, 2 tiled
 * picture, 3 picture, 10 gradient; -1 when no fill kind was read.
 */
public class FillFormatContext {

    public static final int SOLID = 0;
    public static final int TILED_PICTURE = 2;
    public static final int PICTURE = 3;
    public static final int GRADIENT = 10;

    /**
     * When true, toFillFormat returns an unfilled format and ignores every other field.
     */
    public boolean noFill = false;
    public int fillType = -1;
    public MSOColor fillColor = null;
    public MSOColor secondColor = null;
    /**
     * 1.0 means opaque; only a solid fill passes any other value on, so 0.5 gives setOpacity(0.5).
     */
    public double alpha = 1.0;
    public List<GradientColorElement> gradClrs = null;
    public double gradientAngle = 0;
    /** -1 linear, else the path kind (GradientProperty). */
    public int gradientPath = -1;
    public RatioBounds gradientFillToRect = null;
    public RatioBounds tileRect = null;
    public int flipMode = -1;
    public int imageIndex = -1;
    public boolean isDuotoneEffect = false;
    /**
     * These stay null until set and are handed to the gradient property as they are, null
     * included.
     */
    private Boolean rotateWithShape = null;
    private Boolean scaled = null;

    public final void setRotateWithShape(Boolean rotate) {
        this.rotateWithShape = rotate;
    }

    public final void setScaled(boolean scaled) {
        this.scaled = Boolean.valueOf(scaled);
    }

    /** Takes what other read and this did not. */
    public final void apply(FillFormatContext other) {
        if (other == null) {
            return;
        }
        if (other.fillColor != null) {
            fillColor = other.fillColor;
        }
        if (other.secondColor != null) {
            secondColor = other.secondColor;
        }
        // A merge can turn the flag on but never clears it.
        if (other.isDuotoneEffect) {
            isDuotoneEffect = true;
        }
        if (other.imageIndex != -1) {
            imageIndex = other.imageIndex;
        }
    }

    /** The fill format this fill makes. */
    public final FillFormat toFillFormat() {
        FillFormat f = new FillFormat();
        if (noFill) {
            f.setFilled(false);
            return f;
        }
        f.setFilled(true);
        switch (fillType) {
        case SOLID:
            f.setType(FillFormat.SOLID);
            if (fillColor != null) {
                f.setColor(fillColor);
            }
            if (alpha != 1.0) {
                f.setOpacity(alpha);
            }
            break;
        case GRADIENT: {
            int path = gradientPath;
            // A rect path becomes SHADE_CENTER, shape becomes SHADE_SHAPE and circle becomes
            // SHADE_TITLE; -1 (linear) and any other value become SHADE.
            f.setType(path == GradientProperty.PATH_RECT ? FillFormat.SHADE_CENTER
                    : path == GradientProperty.PATH_SHAPE ? FillFormat.SHADE_SHAPE
                    : path == GradientProperty.PATH_CIRCLE ? FillFormat.SHADE_TITLE : FillFormat.SHADE);
            f.setAngle(gradientAngle);
            // With stops red, green, blue, the front colour is red and the back colour blue; an
            // empty or null list leaves the gradient and both colours unset.
            if (gradClrs != null && !gradClrs.isEmpty()) {
                f.setGradient(gradClrs.toArray(new GradientColorElement[gradClrs.size()]));
                f.setColor(gradClrs.get(0).getColor());
                f.setBackColor(gradClrs.get(gradClrs.size() - 1).getColor());
            }
            if (gradientFillToRect != null) {
                f.setFillRect(gradientFillToRect);
            }
            GradientProperty g = new GradientProperty();
            // A null list is replaced by an empty one, while an empty list is passed on as it is.
            g.setColorElements(gradClrs != null ? gradClrs : new ArrayList<GradientColorElement>());
            g.angle = gradientAngle;
            g.path = Math.max(GradientProperty.PATH_NONE, path);
            g.fillToRect = gradientFillToRect;
            g.setTileRect(tileRect);
            g.setScaled(scaled);
            g.setRotWithShape(rotateWithShape);
            // An unread flip of -1 becomes 0.
            g.setFlip(Math.max(0, flipMode));
            f.setGradientProperty(g);
            break;
        }
        case PICTURE:
        case TILED_PICTURE:
            f.setType(fillType == PICTURE ? FillFormat.PICTURE : FillFormat.TEXTURE);
            if (imageIndex != -1) {
                f.setPictureId(imageIndex);
            }
            break;
        // A fill type of -1 or any unlisted value still yields a filled format, without setting a
        // type.
        default:
        }
        return f;
    }
}
