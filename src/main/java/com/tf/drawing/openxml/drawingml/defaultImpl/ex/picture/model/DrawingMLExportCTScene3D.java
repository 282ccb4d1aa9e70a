/*
 * Builds the camera, light rig and backdrop of a DrawingML 3D scene from a Scene3DFormat model,
 * computing each child when its getter is called instead of storing it. setScene3DFormat must be
 * called before any of these getters, because each one reads the model without a null check. A
 * getter returns null when the model values it checks are all null. Values are passed on as their
 * decimal strings to the simple types' fromString methods. getExtLst always returns null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * DrawingMLExportCTScene3D is an element type CT_Scene3D to export OOXML.
 * 
 */
public class DrawingMLExportCTScene3D extends DrawingMLCTScene3D {


    /** this is the model to export */
    private Scene3DFormat scene3dFormat = null;
    
    /** export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTScene3D(DrawingMLExportContext context) {
        this.context = context;
    }

    
    /**
     * Sets the model that getCamera, getLightRig and getBackdrop read; calling those getters
     * before this throws a NullPointerException.
     */
    public final void setScene3DFormat(Scene3DFormat scene3dFormat) {
        this.scene3dFormat = scene3dFormat;
    }
    
    
    /**
     * @return a DrawingML.CTCamera
     */
    @Override
    public final DrawingMLCTCamera getCamera() {
        // Stays null unless the preset or one of the three rotation angles is set, and is returned
        // unchanged in that case.
        DrawingMLCTCamera camera = null;
        String prst = scene3dFormat.getCameraPreset();
        Integer fov = scene3dFormat.getCameraFieldOfView();
        Integer zoom = scene3dFormat.getCameraZoom();
        Integer lat = scene3dFormat.getCameraLatitude();
        Integer lon = scene3dFormat.getCameraLongitude();
        Integer rev = scene3dFormat.getCameraRevolution();
        
        // Only the preset and the three rotation angles decide whether a camera is emitted, so a
        // model with only fov or zoom set yields null.
        if (prst != null || lat != null || lon != null || rev != null) {
            camera = new DrawingMLCTCamera();
            if (prst != null) {
                camera.prst = prst;
            }
            // A value of -1 is skipped like null, so fov stays unset; otherwise the number goes
            // through its decimal string, e.g. 60 becomes "60" for fromString.
            if (fov != null && fov != -1) {
                camera.fov = DrawingMLSTFOVAngle.fromString(fov.toString());
            }
            if (zoom != null && zoom != -1) {
                camera.zoom = DrawingMLSTPositivePercentage.fromString(zoom.toString());
            }
            
            // The rot child is created whenever any angle is non-null, even if every present angle
            // is -1; in that case rot is attached with no angles set.
            if (lat != null || lon != null || rev != null) {
                DrawingMLCTSphereCoords rot = new DrawingMLCTSphereCoords();
                // Each angle is handled on its own, so a rot with lat 30, lon null and rev -1 gets
                // only lat "30".
                if (lat != null && lat != -1) {
                    rot.lat = DrawingMLSTPositiveFixedAngle.fromString(lat.toString());
                }
                if (lon != null && lon != -1) {
                    rot.lon = DrawingMLSTPositiveFixedAngle.fromString(lon.toString());
                }
                if (rev != null && rev != -1) {
                    rot.rev = DrawingMLSTPositiveFixedAngle.fromString(rev.toString());
                }
                camera.rot = rot;
            }
        }
        
        return camera;
    }
    
    
    @Override
    public final DrawingMLCTLightRig getLightRig() {
        // Any one of the five values is enough to create the light rig; rig and dir strings are
        // copied unchanged.
        DrawingMLCTLightRig lightRig = null;
        String rig = scene3dFormat.getLightRigPreset();
        String dir = scene3dFormat.getLightRigDirection();
        Integer lat = scene3dFormat.getLightRigLatitude();
        Integer lon = scene3dFormat.getLightRigLongitude();
        Integer rev = scene3dFormat.getLightRigRevolution();
        
        if (rig != null || dir != null || lat != null || lon != null || rev != null) {
            lightRig = new DrawingMLCTLightRig();
            if (rig != null) {
                lightRig.rig = rig;
            }
            if (dir != null) {
                lightRig.dir = dir;
            }
            // Unlike getCamera, there is no -1 check here: any non-null angle, including -1, is
            // converted through fromString.
            if (lat != null || lon != null || rev != null) {
                DrawingMLCTSphereCoords rot = new DrawingMLCTSphereCoords();
                if (lat != null) {
                    rot.lat = DrawingMLSTPositiveFixedAngle.fromString(lat.toString());
                }
                if (lon != null) {
                    rot.lon = DrawingMLSTPositiveFixedAngle.fromString(lon.toString());
                }
                if (rev != null) {
                    rot.rev = DrawingMLSTPositiveFixedAngle.fromString(rev.toString());
                }
                lightRig.rot = rot;
            }
        }
        
        return lightRig;
    }
    
    
    @Override
    public final DrawingMLCTBackdrop getBackdrop() {
        // The anchor, normal and up groups each create the backdrop the first time one is needed
        // and reuse it afterwards, so null is returned only when all nine coordinates are null.
        DrawingMLCTBackdrop backdrop = null;
        
        Long x = scene3dFormat.getBackdropAnchorX();
        Long y = scene3dFormat.getBackdropAnchorY();
        Long z = scene3dFormat.getBackdropAnchorZ();
        if (x != null || y != null || z != null) {
            backdrop = new DrawingMLCTBackdrop();
            // The anchor is attached as soon as any of x, y or z is present; missing coordinates
            // stay unset, e.g. x 100 alone gives an anchor with only x.
            DrawingMLCTPoint3D anchor = new DrawingMLCTPoint3D();
            if (x != null) {
                anchor.x = DrawingMLSTCoordinate.fromString(x.toString());
            }
            if (y != null) {
                anchor.y = DrawingMLSTCoordinate.fromString(y.toString());
            }
            if (z != null) {
                anchor.z = DrawingMLSTCoordinate.fromString(z.toString());
            }
            backdrop.anchor = anchor;
        }
        
        // The x, y and z locals are reused for the normal because the anchor values are no longer
        // needed; they fill dx, dy and dz.
        x = scene3dFormat.getBackdropNormalX();
        y = scene3dFormat.getBackdropNormalY();
        z = scene3dFormat.getBackdropNormalZ();
        if (x != null || y != null || z != null) {
            // Creates the backdrop here only when no anchor coordinate was set.
            if (backdrop == null) {
                backdrop = new DrawingMLCTBackdrop();
            }
            DrawingMLCTVector3D norm = new DrawingMLCTVector3D();
            if (x != null) {
                norm.dx = DrawingMLSTCoordinate.fromString(x.toString());
            }
            if (y != null) {
                norm.dy = DrawingMLSTCoordinate.fromString(y.toString());
            }
            if (z != null) {
                norm.dz = DrawingMLSTCoordinate.fromString(z.toString());
            }
            backdrop.norm = norm;
        }

        // The up vector follows the same rule as the normal and shares the backdrop created by
        // either earlier group.
        x = scene3dFormat.getBackdropUpX();
        y = scene3dFormat.getBackdropUpY();
        z = scene3dFormat.getBackdropUpZ();
        if (x != null || y != null || z != null) {
            if (backdrop == null) {
                backdrop = new DrawingMLCTBackdrop();
            }
            DrawingMLCTVector3D up = new DrawingMLCTVector3D();
            if (x != null) {
                up.dx = DrawingMLSTCoordinate.fromString(x.toString());
            }
            if (y != null) {
                up.dy = DrawingMLSTCoordinate.fromString(y.toString());
            }
            if (z != null) {
                up.dz = DrawingMLSTCoordinate.fromString(z.toString());
            }
            backdrop.up = up;
        }
        
        
        return backdrop;
    }
    
    
    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtLst() {
        return null;
    }
    

}
