/*
 * Writes a picture-locking element with up to seven boolean lock attributes, each read from its
 * own getter and left out when null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

import java.io.Writer;

/**
 * Exports a CT_PictureLocking.
 */
public class PictureLockingExporter extends ElementExporter {

    public PictureLockingExporter(String tagName, DrawingMLCTPictureLocking obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Attributes come out in this fixed order: noGrp, noSelect, noRot, noChangeAspect, noMove,
        // noResize, noCrop. Each flag is independent, so any subset may appear.
        if (((DrawingMLCTPictureLocking) getObject()).getNoGrp() != null) {
            // The flag object is passed as is, and its rendering as text is left to
            // exportAttribute.
            exportAttribute(writer, "noGrp", ((DrawingMLCTPictureLocking) getObject()).getNoGrp());
        }
        if (((DrawingMLCTPictureLocking) getObject()).getNoSelect() != null) {
            exportAttribute(writer, "noSelect", ((DrawingMLCTPictureLocking) getObject()).getNoSelect());
        }
        if (((DrawingMLCTPictureLocking) getObject()).getNoRot() != null) {
            exportAttribute(writer, "noRot", ((DrawingMLCTPictureLocking) getObject()).getNoRot());
        }
        if (((DrawingMLCTPictureLocking) getObject()).getNoChangeAspect() != null) {
            exportAttribute(writer, "noChangeAspect", ((DrawingMLCTPictureLocking) getObject()).getNoChangeAspect());
        }
        if (((DrawingMLCTPictureLocking) getObject()).getNoMove() != null) {
            exportAttribute(writer, "noMove", ((DrawingMLCTPictureLocking) getObject()).getNoMove());
        }
        if (((DrawingMLCTPictureLocking) getObject()).getNoResize() != null) {
            exportAttribute(writer, "noResize", ((DrawingMLCTPictureLocking) getObject()).getNoResize());
        }
        // A null flag means unset, not false. Only flags that are set reach the output, so a model
        // with every flag null yields an element with no attributes.
        if (((DrawingMLCTPictureLocking) getObject()).getNoCrop() != null) {
            exportAttribute(writer, "noCrop", ((DrawingMLCTPictureLocking) getObject()).getNoCrop());
        }
    }
}
