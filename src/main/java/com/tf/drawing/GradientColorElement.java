/*
 * Holds one gradient stop as public, mutable fields with plain accessors, and compares stops by
 * value so that two lists of stops can be matched.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * One stop of a gradient: a colour at a position from 0 to 1 along the gradient, with its
 * opacity.
 */
public class GradientColorElement implements Serializable {

    private static final long serialVersionUID = 1L;

    public MSOColor color;
    public double position;
    /**
     * Starts at 1.0, which is the value the two-argument constructor leaves in place.
     */
    public double opacity = 1.0;

    public GradientColorElement(MSOColor color, double position) {
        this.color = color;
        this.position = position;
    }

    public GradientColorElement(MSOColor color, double position, double opacity) {
        // Chains to the two-argument constructor, then overwrites the 1.0 default.
        this(color, position);
        this.opacity = opacity;
    }

    public final MSOColor getColor() {
        return color;
    }

    public final void setColor(MSOColor color) {
        this.color = color;
    }

    public final double getPosition() {
        return position;
    }

    public final void setPosition(double position) {
        this.position = position;
    }

    public final double getOpacity() {
        return opacity;
    }

    public final void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof GradientColorElement)) {
            return false;
        }
        GradientColorElement other = (GradientColorElement) obj;
        // Positions and opacities are compared exactly, so 0.5 and 0.5000001 are different stops.
        // Colours are compared through MSOColor.equals, and two null colours count as equal.
        return position == other.position && opacity == other.opacity
                && (color == null ? other.color == null : color.equals(other.color));
    }

    public int hashCode() {
        // Only colour and position feed the hash. Stops that are equal share both and so share a
        // hash, while stops that differ only in opacity collide.
        return (color == null ? 0 : color.hashCode()) ^ Double.hashCode(position);
    }
}
