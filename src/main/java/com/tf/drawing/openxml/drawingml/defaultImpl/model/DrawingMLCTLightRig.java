package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_LightRig: a preset light rig, its direction and rotation.
 */
public class DrawingMLCTLightRig extends DrawingMLObject {

    public String rig = null;
    public String dir = null;
    public DrawingMLCTSphereCoords rot = null;
}
