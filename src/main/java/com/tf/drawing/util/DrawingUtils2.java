package com.tf.drawing.util;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

/**
 * What kinds of shape types are and what can be done with them.
 */
public final class DrawingUtils2 {

    public static final int NOT_PRIMITIVE = 0;
    public static final int LINE = 20;
    public static final int ARC = 19;
    public static final int PICTURE_FRAME = 75;
    public static final int HOST_CONTROL = 201;
    public static final int TEXT_BOX = 202;

    private DrawingUtils2() {
    }

    public static boolean isCustomShapeType(int type) {
        return type == NOT_PRIMITIVE;
    }

    public static boolean isLineType(int type) {
        return type == LINE;
    }

    public static boolean isConnectorType(int type) {
        return type >= 32 && type <= 40;
    }

    /** Types drawn as a stroke only, with nothing inside to fill. */
    public static boolean isStrokeShape(int type) {
        return isLineType(type) || isConnectorType(type) || type == ARC;
    }

    public static boolean isGroupType(int type) {
        return type == NOT_PRIMITIVE;
    }

    public static boolean isChartType(int type) {
        return type == HOST_CONTROL;
    }

    /** Preset geometries: every type but custom, pictures, controls and text boxes. */
    public static boolean isAutoShape(int type) {
        return type > NOT_PRIMITIVE && type != PICTURE_FRAME && type != HOST_CONTROL
                && type != TEXT_BOX;
    }

    /** Types whose look would break when mirrored (text effects, action buttons). */
    public static boolean isNonFlippableType(int type) {
        return (type >= 24 && type <= 31) || (type >= 136 && type <= 175)
                || (type >= 189 && type <= 200) || type == HOST_CONTROL;
    }

    public static boolean isPicture(int type) {
        return type == PICTURE_FRAME;
    }

    /** Types made solid even unfilled, being lines: their outline is what shows. */
    public static boolean isSpecial(int type) {
        return isStrokeShape(type);
    }

    /** Types whose drawn outline may leave their bounds (arcs, lines), so the whole path counts. */
    public static boolean needsFullBounds(int type) {
        return isStrokeShape(type);
    }

    /** The same as {@link #isSpecial(int)}. */
    public static boolean isSpecialShapeType(int type) {
        return isSpecial(type);
    }

    /** The plain text (WordArt) type, whose text is its geo text; a text box's is its text body. */
    public static boolean isTextFrameType(int type) {
        return type == 136;
    }

    public static boolean isPicture(IShape shape) {
        return shape.getShapeType() == PICTURE_FRAME;
    }

    /**
     * Whether text can be typed into the shape: text boxes, shapes with text, and the preset
     * shapes that hold text (not lines, connectors, arcs, groups, pictures or charts).
     */
    public static boolean isTextShape(IShape shape) {
        return shape.getShapeType() == TEXT_BOX || shape.getClientTextbox() != null
                || canHaveText(shape) && isAutoShape(shape.getShapeType());
    }

    public static boolean isMoveable(IShape shape) {
        return !shape.isHidden();
    }

    public static boolean isFillable(IShape shape) {
        return !(shape instanceof GroupShape) && !isStrokeShape(shape.getShapeType())
                && shape.isFillOK();
    }

    public static boolean isLineable(IShape shape) {
        return !(shape instanceof GroupShape) && shape.isStrokeOK();
    }

    public static boolean isAutoShapeType(int type) {
        return isAutoShape(type);
    }

    public static boolean supportsLine(IShape shape) {
        return isLineable(shape);
    }

    public static boolean supportsLineEnds(IShape shape) {
        return supportsArrows(shape);
    }

    public static boolean canChangeLineEnds(IShape shape) {
        return supportsArrows(shape);
    }

    /** Whether shape can hold text: not lines, connectors, arcs or groups. */
    public static boolean canHaveText(IShape shape) {
        return !(shape instanceof GroupShape) && !isStrokeShape(shape.getShapeType());
    }

    public static boolean supportsArrows(IShape shape) {
        int type = shape.getShapeType();
        return isLineType(type) || isConnectorType(type) || type == ARC;
    }

    /** Types whose fill, line and effects are not written (pictures of charts and controls). */
    public static boolean excludesFillLineEffects(int type) {
        return type == HOST_CONTROL;
    }

    /** Whether shape has a shadow, glow, soft edge or reflection of its own that is on. */
    public static boolean hasEffects(IShape shape) {
        return (shape.isDefined(IShape.OUTER_SHADOW_FORMAT) && shape.getOuterShadowFormat().isEnabled())
                || (shape.isDefined(IShape.INNER_SHADOW_FORMAT) && shape.getInnerShadowFormat().isEnabled())
                || (shape.isDefined(IShape.GLOW_FORMAT) && shape.getGlowFormat().isEnabled())
                || (shape.isDefined(IShape.SOFT_EDGES_FORMAT) && shape.getSoftEdgesFormat().isEnabled())
                || (shape.isDefined(IShape.REFLECTION_FORMAT) && shape.getReflectionFormat().isEnabled());
    }

    public static boolean hasEffects(AutoShape shape) {
        return hasEffects((IShape) shape);
    }
}
