package com.tf.drawing.util;

import com.tf.drawing.IShape;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What kind of shape a shape type (the MSO shape type numbers) is.
 */
public final class ShapeTypeUtils {

    private static final Set<IShape.Key> FORMAT_KEYS = new HashSet<IShape.Key>(Arrays.asList(
            IShape.FILL_FORMAT, IShape.LINE_FORMAT, IShape.BLIP_FORMAT, IShape.TEXT_FORMAT,
            IShape.SHADOW_FORMAT, IShape.OUTER_SHADOW_FORMAT, IShape.INNER_SHADOW_FORMAT,
            IShape.GLOW_FORMAT, IShape.REFLECTION_FORMAT, IShape.SOFT_EDGES_FORMAT,
            IShape.SHAPE3D_FORMAT, IShape.SCENE3D_FORMAT, IShape.GEOTEXT_FORMAT));

    private ShapeTypeUtils() {
    }

    /** Callouts: the balloon and the bordered, accented and plain callouts. */
    public static boolean isCalloutType(int type) {
        return (type >= 41 && type <= 52) || (type >= 61 && type <= 63) || type == 106
                || (type >= 178 && type <= 181);
    }

    /** The text box (202) and the plain text (136) types. */
    public static boolean isTextType(int type) {
        return type == DrawingUtils2.TEXT_BOX || type == 136;
    }

    /** The type comment notes are stored with: a text box. */
    public static final int COMMENT_TYPE = DrawingUtils2.TEXT_BOX;

    /** Whether shapes of the type may be comment notes (which are text boxes). */
    public static boolean isCommentType(int type) {
        return type == COMMENT_TYPE;
    }

    /** A picture frame. */
    public static boolean isPictureType(int type) {
        return DrawingUtils2.isPicture(type);
    }

    /** WordArt (the text effect types, 136 to 175). */
    public static boolean isWordArtType(int type) {
        return type >= 136 && type <= 175;
    }

    /** A line or connector. */
    public static boolean isLineType(int type) {
        return DrawingUtils2.isLineType(type) || DrawingUtils2.isConnectorType(type);
    }

    /** Whether the value of key on a shape is a format (fill, line, effects...). */
    public static boolean isFormatKey(IShape.Key key) {
        return FORMAT_KEYS.contains(key);
    }

    /**
     * Whether the shape needs to be drawn into a picture to be kept in a binary file, which cannot
     * hold what it shows: 3D, glow, soft edges, reflections, inner shadows.
     */
    public static boolean needsRendering(IShape shape) {
        if (shape.getGlowFormat() != null && shape.getGlowFormat().isVisible()) {
            return true;
        }
        if (shape.isDefined(IShape.SOFT_EDGES_FORMAT) || shape.isDefined(IShape.INNER_SHADOW_FORMAT)
                || shape.isDefined(IShape.SHAPE3D_FORMAT)) {
            return true;
        }
        return shape.getReflectionFormat() != null && shape.getReflectionFormat().isVisible();
    }
}
