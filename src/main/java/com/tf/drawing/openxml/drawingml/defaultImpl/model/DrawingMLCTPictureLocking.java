/*
 * Stores seven optional picture-lock flags as Boolean objects, each read and written through its
 * own getter and setter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PictureLocking: what may not be changed on a picture.
 */
public class DrawingMLCTPictureLocking extends DrawingMLObject {

    /**
     * Every flag starts as null, not Boolean.FALSE, so null means the flag was never given.
     * Callers must test for null before unboxing, or a NullPointerException follows. Each setter
     * also accepts null, which puts the flag back to that unset state.
     */
    private Boolean noChangeAspect = null;
    public Boolean getNoChangeAspect() { return this.noChangeAspect; }
    public final void setNoChangeAspect(Boolean noChangeAspect) { this.noChangeAspect = noChangeAspect; }
    private Boolean noGrp = null;
    public Boolean getNoGrp() { return this.noGrp; }
    public final void setNoGrp(Boolean noGrp) { this.noGrp = noGrp; }
    private Boolean noSelect = null;
    public Boolean getNoSelect() { return this.noSelect; }
    public final void setNoSelect(Boolean noSelect) { this.noSelect = noSelect; }
    private Boolean noRot = null;
    public Boolean getNoRot() { return this.noRot; }
    public final void setNoRot(Boolean noRot) { this.noRot = noRot; }
    private Boolean noMove = null;
    public Boolean getNoMove() { return this.noMove; }
    public final void setNoMove(Boolean noMove) { this.noMove = noMove; }
    private Boolean noResize = null;
    public Boolean getNoResize() { return this.noResize; }
    public final void setNoResize(Boolean noResize) { this.noResize = noResize; }
    private Boolean noCrop = null;
    public Boolean getNoCrop() { return this.noCrop; }
    public final void setNoCrop(Boolean noCrop) { this.noCrop = noCrop; }
}
