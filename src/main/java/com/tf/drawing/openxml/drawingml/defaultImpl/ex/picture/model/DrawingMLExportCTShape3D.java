/*
 * Exposes a Shape3DFormat as a DrawingML 3D shape element. Bevels, depth, extrusion and contour
 * sizes, colors and preset material are read from the model on each getter call, and null is
 * returned when a value is absent. Sizes are copied as raw longs into the simple-type value
 * fields, with no unit conversion. Colors are wrapped in DrawingMLExportCTColor objects that also
 * receive the export context and the owning shape. setShape3DFormat must be called before any
 * getter, and setShape before the color getters, since the shape is handed to the wrappers at that
 * point.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingMLExportCTShape3D is an element type CT_Shape3D to export OOXML.
 * 
 */
public class DrawingMLExportCTShape3D extends DrawingMLCTShape3D {


    /**
     * the model to export
      */
    private Shape3DFormat shape3dFormat = null;
    
    /** this is the owner, don't use normally for export but when desperate. */
    private IShape shape = null;
    
    /** export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTShape3D(DrawingMLExportContext context) {
        this.context = context;
    }

    
    /**
     * Required before any getter, all of which dereference this model.
     */
    public final void setShape3DFormat(Shape3DFormat shape3dFormat) {
        this.shape3dFormat = shape3dFormat;
    }
    
    
    /**
     * Owning shape, passed only to the extrusion and contour color wrappers; if it is never set,
     * they receive null.
     */
    public final void setShape(IShape shape) {
        this.shape = shape;
    }
    
    
    @Override
    public final DrawingMLCTBevel getBevelT() {
        // The top bevel is built when any of height, width or preset is set, and each missing
        // value is left unset; e.g. width 76200 with no height gives w.value 76200 and no h.
        DrawingMLCTBevel bevelT = null;
        
        Long h = shape3dFormat.getBevelTopHeight();
        Long w = shape3dFormat.getBevelTopWidth();
        String prst = shape3dFormat.getBevelTopPreset();
        if (h != null || w != null || prst != null) {
            bevelT = new DrawingMLCTBevel();
            if (w != null) {
                DrawingMLSTPositiveCoordinate width = new DrawingMLSTPositiveCoordinate();
                width.value = w;
                bevelT.w = width;
            }
            if (h != null) {
                DrawingMLSTPositiveCoordinate height = new DrawingMLSTPositiveCoordinate();
                height.value = h;
                bevelT.h = height;
            }
            if (prst != null) {
                bevelT.prst = prst;
            }
        }
        
        return bevelT;
    }
    
    
    @Override
    public final DrawingMLCTBevel getBevelB() {
        // Same rule as getBevelT, reading the bottom bevel values of the model.
        DrawingMLCTBevel bevelB = null;
        
        Long h = shape3dFormat.getBevelBottomHeight();
        Long w = shape3dFormat.getBevelBottomWidth();
        String prst = shape3dFormat.getBevelBottomPreset();
        if (h != null || w != null || prst != null) {
            bevelB = new DrawingMLCTBevel();
            if (w != null) {
                DrawingMLSTPositiveCoordinate width = new DrawingMLSTPositiveCoordinate();
                width.value = w;
                bevelB.w = width;
            }
            if (h != null) {
                DrawingMLSTPositiveCoordinate height = new DrawingMLSTPositiveCoordinate();
                height.value = h;
                bevelB.h = height;
            }
            if (prst != null) {
                bevelB.prst = prst;
            }
        }
        
        return bevelB;
    }


    @Override
    public final DrawingMLCTColor getExtrusionClr() {
        DrawingMLExportCTColor extrusionClr = null;
        
        // A new wrapper is made on every call, carrying the context, the color and the owning
        // shape.
        MSOColor msoColor = shape3dFormat.getExtrusionColor();
        if (msoColor != null) {
            extrusionClr = new DrawingMLExportCTColor(context);
            extrusionClr.setColor(msoColor);
            extrusionClr.setShape(shape);
        }
        
        
        return extrusionClr;
    }

    
    @Override
    public final DrawingMLCTColor getContourClr() {
        DrawingMLExportCTColor contourClr = null;
        
        // The cast runs before the null check: null passes through it, but a contour color of any
        // other MSOColor type throws ClassCastException.
        DrawingMLMSOColor msoColor = (DrawingMLMSOColor) shape3dFormat.getContourColor();
        if (msoColor != null) {
            contourClr = new DrawingMLExportCTColor(context);
            contourClr.setColor(msoColor);
            contourClr.setShape(shape);
        }
        
        return contourClr;
    }
    

    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtLst() {
        return null;
    }


    @Override
    public final DrawingMLSTCoordinate getZ() {
        DrawingMLSTCoordinate z = null;
        
        // The depth is copied as is into z, so a depth of 0 still yields a non-null coordinate
        // with value 0.
        Long depth = shape3dFormat.getDepth();
        if (depth != null) {
            z = new DrawingMLSTCoordinate();
            z.value = depth;
        }
        
        return z;
    }


    @Override
    public final DrawingMLSTPositiveCoordinate getExtrusionH() {
        DrawingMLSTPositiveCoordinate extrusionH = null;
        
        // The extrusion height follows the same copy rule as the depth.
        Long extrusionHeight = shape3dFormat.getExtrusionHeight();
        if (extrusionHeight != null) {
            extrusionH = new DrawingMLSTPositiveCoordinate();
            extrusionH.value = extrusionHeight;
        }
        
        return extrusionH;
    }


    @Override
    public final DrawingMLSTPositiveCoordinate getContourW() {
        DrawingMLSTPositiveCoordinate contourW = null;
        
        // The contour width follows the same copy rule; only null gives a null result.
        Long contourWidth = shape3dFormat.getContourWidth();
        if (contourWidth != null) {
            contourW = new DrawingMLSTPositiveCoordinate();
            contourW.value = contourWidth;
        }
        
        return contourW;
        
    }


    @Override
    public final String getPrstMaterial() {
        // The preset material string is returned unchanged, including null.
        return shape3dFormat.getPresetMaterial();
    }

    
}
