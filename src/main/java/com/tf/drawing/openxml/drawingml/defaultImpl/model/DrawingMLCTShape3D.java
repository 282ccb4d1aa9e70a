/*
 * Holds the optional parts of a 3D shape: two bevels, two colors, an extension list, a z
 * coordinate, two positive lengths and a material name. Every field starts null and is set on its
 * own, and nothing ties one value to another.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLCTShape3D extends DrawingMLObject{

    /**
     * bevelT and bevelB share DrawingMLCTBevel, and setters store the reference as passed, so one
     * instance given to both is seen through both getters.
     */
    private DrawingMLCTBevel bevelT = null;
    public DrawingMLCTBevel getBevelT() { return this.bevelT; }
    public final void setBevelT(DrawingMLCTBevel bevelT) { this.bevelT = bevelT; }

    private DrawingMLCTBevel bevelB = null;
    public DrawingMLCTBevel getBevelB() { return this.bevelB; }
    public final void setBevelB(DrawingMLCTBevel bevelB) { this.bevelB = bevelB; }

    private DrawingMLCTColor extrusionClr = null;
    public DrawingMLCTColor getExtrusionClr() { return this.extrusionClr; }
    public final void setExtrusionClr(DrawingMLCTColor extrusionClr) { this.extrusionClr = extrusionClr; }

    private DrawingMLCTColor contourClr = null;
    public DrawingMLCTColor getContourClr() { return this.contourClr; }
    public final void setContourClr(DrawingMLCTColor contourClr) { this.contourClr = contourClr; }

    private DrawingMLCTOfficeArtExtensionList extLst = null;
    public DrawingMLCTOfficeArtExtensionList getExtLst() { return this.extLst; }
    public final void setExtLst(DrawingMLCTOfficeArtExtensionList extLst) { this.extLst = extLst; }

    /**
     * z takes DrawingMLSTCoordinate, while extrusionH and contourW below take
     * DrawingMLSTPositiveCoordinate.
     */
    private DrawingMLSTCoordinate z = null;
    public DrawingMLSTCoordinate getZ() { return this.z; }
    public final void setZ(DrawingMLSTCoordinate z) { this.z = z; }

    private DrawingMLSTPositiveCoordinate extrusionH = null;
    public DrawingMLSTPositiveCoordinate getExtrusionH() { return this.extrusionH; }
    public final void setExtrusionH(DrawingMLSTPositiveCoordinate extrusionH) { this.extrusionH = extrusionH; }

    private DrawingMLSTPositiveCoordinate contourW = null;
    public DrawingMLSTPositiveCoordinate getContourW() { return this.contourW; }
    public final void setContourW(DrawingMLSTPositiveCoordinate contourW) { this.contourW = contourW; }

    /**
     * A raw String; nothing limits it to a set of values.
     */
    private String prstMaterial = null;
    public String getPrstMaterial() { return this.prstMaterial; }
    public final void setPrstMaterial(String prstMaterial) { this.prstMaterial = prstMaterial; }

}
