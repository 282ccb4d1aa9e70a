/*
 * Writes a 3D scene element. Camera and light rig go through their own exporters, and the backdrop
 * is then built by hand from the model's public fields. Children appear in the order camera, light
 * rig, backdrop, and each is skipped when absent.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;

import java.io.IOException;
import java.io.Writer;

/**
 * Exports CT_Scene3D: camera, light rig and backdrop.
 */
public class Scene3dExporter extends ElementExporter {

    public Scene3dExporter(String tagName, DrawingMLCTScene3D obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTScene3D scene = (DrawingMLCTScene3D) getObject();
        String ns = getNamespace();
        if (scene.getCamera() != null) {
            new CameraExporter("camera", scene.getCamera(), ns).export(writer);
        }
        if (scene.getLightRig() != null) {
            new LightRigExporter("lightRig", scene.getLightRig(), ns).export(writer);
        }
        DrawingMLCTBackdrop b = scene.getBackdrop();
        if (b != null) {
            // The backdrop is written as raw strings, with optional anchor, norm and up children
            // in that order. An IOException is rethrown unchecked as IllegalStateException.
            try {
                writer.write("<" + ns + ":backdrop>");
                if (b.anchor != null) {
                    // Once anchor is present, all three coordinates are read, each unwrapped from
                    // its value holder and written unescaped.
                    writer.write("<" + ns + ":anchor x=\"" + b.anchor.x.value + "\" y=\"" + b.anchor.y.value
                            + "\" z=\"" + b.anchor.z.value + "\"/>");
                }
                if (b.norm != null) {
                    // norm and up share the dx, dy, dz shape. A backdrop with none of the three
                    // still gets an open tag and a close tag.
                    writer.write("<" + ns + ":norm dx=\"" + b.norm.dx.value + "\" dy=\"" + b.norm.dy.value
                            + "\" dz=\"" + b.norm.dz.value + "\"/>");
                }
                if (b.up != null) {
                    writer.write("<" + ns + ":up dx=\"" + b.up.dx.value + "\" dy=\"" + b.up.dy.value
                            + "\" dz=\"" + b.up.dz.value + "\"/>");
                }
                writer.write("</" + ns + ":backdrop>");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
