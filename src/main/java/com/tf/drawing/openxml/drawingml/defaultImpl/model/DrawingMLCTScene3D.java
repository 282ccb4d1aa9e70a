/*
 * Groups four optional parts of a 3D scene, a camera, a light rig, a backdrop and an extension
 * list, each null until its setter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTScene3D extends DrawingMLObject{

    private DrawingMLCTCamera camera = null;
    public DrawingMLCTCamera getCamera() { return this.camera; }
    public final void setCamera(DrawingMLCTCamera camera) { this.camera = camera; }

    private DrawingMLCTLightRig lightRig = null;
    public DrawingMLCTLightRig getLightRig() { return this.lightRig; }
    public final void setLightRig(DrawingMLCTLightRig lightRig) { this.lightRig = lightRig; }

    private DrawingMLCTBackdrop backdrop = null;
    public DrawingMLCTBackdrop getBackdrop() { return this.backdrop; }
    public final void setBackdrop(DrawingMLCTBackdrop backdrop) { this.backdrop = backdrop; }

    /**
     * Uses the same DrawingMLCTOfficeArtExtensionList type as DrawingMLCTShape3D; setting it
     * replaces any earlier list rather than merging.
     */
    private DrawingMLCTOfficeArtExtensionList extLst = null;
    public DrawingMLCTOfficeArtExtensionList getExtLst() { return this.extLst; }
    public final void setExtLst(DrawingMLCTOfficeArtExtensionList extLst) { this.extLst = extLst; }

}
