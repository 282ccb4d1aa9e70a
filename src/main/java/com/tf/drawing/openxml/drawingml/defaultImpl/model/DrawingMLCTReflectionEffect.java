/*
 * Stores fourteen optional attributes of a reflection effect, each in a private field that starts
 * null, with a public getter and a final setter. A null field means the value was never set, so
 * readers must check before use. No setter validates its argument. An instance can be wrapped in
 * DrawingMLEGEffect through that class's setObject overload for this type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLCTReflectionEffect extends DrawingMLObject{

    /**
     * Setters are final, so a subclass may override the getters but not how values are stored;
     * passing null to any setter clears the field.
     */
    private DrawingMLSTPositiveCoordinate blurRad = null;
    public DrawingMLSTPositiveCoordinate getBlurRad() { return this.blurRad; }
    public final void setBlurRad(DrawingMLSTPositiveCoordinate blurRad) { this.blurRad = blurRad; }

    /**
     * stA, stPos, endA and endPos share the positive fixed percentage type, while sx and sy below
     * take the wider DrawingMLSTPercentage type.
     */
    private DrawingMLSTPositiveFixedPercentage stA = null;
    public DrawingMLSTPositiveFixedPercentage getStA() { return this.stA; }
    public final void setStA(DrawingMLSTPositiveFixedPercentage stA) { this.stA = stA; }

    private DrawingMLSTPositiveFixedPercentage stPos = null;
    public DrawingMLSTPositiveFixedPercentage getStPos() { return this.stPos; }
    public final void setStPos(DrawingMLSTPositiveFixedPercentage stPos) { this.stPos = stPos; }

    private DrawingMLSTPositiveFixedPercentage endA = null;
    public DrawingMLSTPositiveFixedPercentage getEndA() { return this.endA; }
    public final void setEndA(DrawingMLSTPositiveFixedPercentage endA) { this.endA = endA; }

    private DrawingMLSTPositiveFixedPercentage endPos = null;
    public DrawingMLSTPositiveFixedPercentage getEndPos() { return this.endPos; }
    public final void setEndPos(DrawingMLSTPositiveFixedPercentage endPos) { this.endPos = endPos; }

    private DrawingMLSTPositiveCoordinate dist = null;
    public DrawingMLSTPositiveCoordinate getDist() { return this.dist; }
    public final void setDist(DrawingMLSTPositiveCoordinate dist) { this.dist = dist; }

    /**
     * dir and fadeDir take the positive fixed angle type, while kx and ky below take
     * DrawingMLSTFixedAngle.
     */
    private DrawingMLSTPositiveFixedAngle dir = null;
    public DrawingMLSTPositiveFixedAngle getDir() { return this.dir; }
    public final void setDir(DrawingMLSTPositiveFixedAngle dir) { this.dir = dir; }

    private DrawingMLSTPositiveFixedAngle fadeDir = null;
    public DrawingMLSTPositiveFixedAngle getFadeDir() { return this.fadeDir; }
    public final void setFadeDir(DrawingMLSTPositiveFixedAngle fadeDir) { this.fadeDir = fadeDir; }

    private DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage getSx() { return this.sx; }
    public final void setSx(DrawingMLSTPercentage sx) { this.sx = sx; }

    private DrawingMLSTPercentage sy = null;
    public DrawingMLSTPercentage getSy() { return this.sy; }
    public final void setSy(DrawingMLSTPercentage sy) { this.sy = sy; }

    private DrawingMLSTFixedAngle kx = null;
    public DrawingMLSTFixedAngle getKx() { return this.kx; }
    public final void setKx(DrawingMLSTFixedAngle kx) { this.kx = kx; }

    private DrawingMLSTFixedAngle ky = null;
    public DrawingMLSTFixedAngle getKy() { return this.ky; }
    public final void setKy(DrawingMLSTFixedAngle ky) { this.ky = ky; }

    /**
     * Kept as a raw String; nothing limits it to a set of values, so any string is stored as
     * given.
     */
    private String algn = null;
    public String getAlgn() { return this.algn; }
    public final void setAlgn(String algn) { this.algn = algn; }

    /**
     * A boxed Boolean with three states: null when unset, TRUE or FALSE. Unboxing it directly, as
     * in if (getRotWithShape()), throws NullPointerException while it is null.
     */
    private Boolean rotWithShape = null;
    public Boolean getRotWithShape() { return this.rotWithShape; }
    public final void setRotWithShape(Boolean rotWithShape) { this.rotWithShape = rotWithShape; }

}
