package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_Backdrop: the plane behind a 3D scene.
 */
public class DrawingMLCTBackdrop extends DrawingMLObject {

    public DrawingMLCTPoint3D anchor = null;
    public DrawingMLCTVector3D norm = null;
    public DrawingMLCTVector3D up = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
