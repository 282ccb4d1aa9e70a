/*
 * Builds either a 3D scene model or a 3D shape model, chosen by the element's local name. The
 * model is filled from attributes in start and from child handlers, then stored on the shape in
 * end under the key that matches its type. Child handlers reach the model through
 * Scene3DTagHandler.this.object. The camera and lightRig handlers set their own object, so their
 * nested rot handler can find its owner through getParent().getObject().
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * Reads the 3D scene (scene3d: camera and light rig) or the 3D shape (sp3d: depth, extrusion,
 * contour, material, bevels and their colours) of a shape into their models, which the shape
 * keeps as its SCENE3D_ELEMENT or SHAPE3D_ELEMENT, so the shape properties exporter writes them
 * back as read.
 */
public class Scene3DTagHandler extends DrawingMLElementHandler {

    /**
     * This shape receives the finished model in end.
     */
    private final IShape shape;

    public Scene3DTagHandler(DrawingMLImportContext context, IShape shape) {
        super(context);
        this.shape = shape;
    }

    public void start(String tagName, Attributes a) {
        // The prefix is dropped: "a:scene3d" gives "scene3d". With no colon, indexOf gives -1, so
        // the whole name is kept. Any name other than scene3d is treated as sp3d.
        String name = tagName.substring(tagName.indexOf(':') + 1);
        if (name.equals("scene3d")) {
            object = new DrawingMLCTScene3D();
        } else {
            DrawingMLCTShape3D sp3d = new DrawingMLCTShape3D();
            // Each numeric attribute is parsed only when present, so an absent one stays unset in
            // the model. prstMaterial is copied even when it is null.
            if (a.getValue("z") != null) {
                sp3d.setZ(DrawingMLSTCoordinate.parse(a.getValue("z")));
            }
            if (a.getValue("extrusionH") != null) {
                sp3d.setExtrusionH(DrawingMLSTPositiveCoordinate.parse(a.getValue("extrusionH")));
            }
            if (a.getValue("contourW") != null) {
                sp3d.setContourW(DrawingMLSTPositiveCoordinate.parse(a.getValue("contourW")));
            }
            sp3d.setPrstMaterial(a.getValue("prstMaterial"));
            object = sp3d;
        }
    }

    public DrawingMLElementHandler getNewHandler(final String localName) {
        // Children are accepted only under the matching model type; a camera inside sp3d, for
        // example, gets null.
        if (object instanceof DrawingMLCTScene3D && (localName.equals("camera") || localName.equals("lightRig"))) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    // The scene is the outer handler's object. A second camera or lightRig
                    // replaces the first.
                    DrawingMLCTScene3D scene = (DrawingMLCTScene3D) Scene3DTagHandler.this.object;
                    if (localName.equals("camera")) {
                        DrawingMLCTCamera camera = new DrawingMLCTCamera();
                        camera.prst = a.getValue("prst");
                        if (a.getValue("fov") != null) {
                            // The field of view is read with fromString, while the other values
                            // use parse.
                            camera.fov = DrawingMLSTFOVAngle.fromString(a.getValue("fov"));
                        }
                        if (a.getValue("zoom") != null) {
                            camera.zoom = DrawingMLSTPositivePercentage.parse(a.getValue("zoom"));
                        }
                        scene.setCamera(camera);
                        // The unqualified object here is this inner handler's own inherited field,
                        // not the outer one. The rot handler reads it through getParent.
                        object = camera;
                    } else {
                        DrawingMLCTLightRig rig = new DrawingMLCTLightRig();
                        rig.rig = a.getValue("rig");
                        rig.dir = a.getValue("dir");
                        scene.setLightRig(rig);
                        object = rig;
                    }
                }

                // Only a rot child is read, under both camera and lightRig.
                public DrawingMLElementHandler getNewHandler(String name) {
                    if (!name.equals("rot")) {
                        return null;
                    }
                    return new DrawingMLElementHandler(getContext()) {
                        public void start(String tagName, Attributes a) {
                            DrawingMLCTSphereCoords rot = new DrawingMLCTSphereCoords();
                            // The latitude, longitude and revolution attributes are parsed without
                            // a presence check.
                            rot.lat = DrawingMLSTPositiveFixedAngle.parse(a.getValue("lat"));
                            rot.lon = DrawingMLSTPositiveFixedAngle.parse(a.getValue("lon"));
                            rot.rev = DrawingMLSTPositiveFixedAngle.parse(a.getValue("rev"));
                            // The parent is the camera or lightRig handler, whose start has
                            // already set its object to the new camera or rig.
                            Object owner = getParent().getObject();
                            // Any owner that is not a camera is taken to be a light rig.
                            if (owner instanceof DrawingMLCTCamera) {
                                ((DrawingMLCTCamera) owner).rot = rot;
                            } else {
                                ((DrawingMLCTLightRig) owner).rot = rot;
                            }
                        }
                    };
                }
            };
        }
        // bevelT and bevelB share one handler. The captured localName picks the setter at the end
        // of start.
        if (object instanceof DrawingMLCTShape3D && (localName.equals("bevelT") || localName.equals("bevelB"))) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    DrawingMLCTBevel bevel = new DrawingMLCTBevel();
                    if (a.getValue("w") != null) {
                        bevel.w = DrawingMLSTPositiveCoordinate.parse(a.getValue("w"));
                    }
                    if (a.getValue("h") != null) {
                        bevel.h = DrawingMLSTPositiveCoordinate.parse(a.getValue("h"));
                    }
                    bevel.prst = a.getValue("prst");
                    if (localName.equals("bevelT")) {
                        ((DrawingMLCTShape3D) Scene3DTagHandler.this.object).setBevelT(bevel);
                    } else {
                        ((DrawingMLCTShape3D) Scene3DTagHandler.this.object).setBevelB(bevel);
                    }
                }
            };
        }
        // The colour wrapper sends its colour child to a ColorChoiceHandler and wraps the finished
        // choice in a colour model.
        if (object instanceof DrawingMLCTShape3D && (localName.equals("extrusionClr") || localName.equals("contourClr"))) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
                }

                public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                    // Each finished colour child builds a new colour model and overwrites the
                    // previous one, so the last child wins.
                    DrawingMLCTColor color = new DrawingMLCTColor();
                    color.setEGColorChoice((DrawingMLEGColorChoice) value.getObject());
                    if (localName.equals("extrusionClr")) {
                        ((DrawingMLCTShape3D) Scene3DTagHandler.this.object).setExtrusionClr(color);
                    } else {
                        ((DrawingMLCTShape3D) Scene3DTagHandler.this.object).setContourClr(color);
                    }
                }
            };
        }
        return null;
    }

    public void end(String localName) {
        // start always sets object, so the model is stored here: a scene goes under
        // SCENE3D_ELEMENT and anything else under SHAPE3D_ELEMENT.
        shape.put(object instanceof DrawingMLCTScene3D ? IShape.SCENE3D_ELEMENT : IShape.SHAPE3D_ELEMENT, object);
    }
}
