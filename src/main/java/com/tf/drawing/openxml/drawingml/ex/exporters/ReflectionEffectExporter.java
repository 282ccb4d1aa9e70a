/*
 * Writes a reflection effect element as attributes only; no child elements are written. Each
 * optional field is checked for null and, when present, its number is written under its schema
 * name, while algn and rotWithShape are always passed on. Values come in three shapes. Plain
 * wrappers are read through .value (blurRad, dist, sx, sy), percentage wrappers through
 * .value.value (stA, stPos, endA, endPos), and angles through getAngle().value (dir, fadeDir, kx,
 * ky).
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;

import java.io.Writer;

/**
 * CT_ReflectionEffect
 */
public final class ReflectionEffectExporter extends ElementExporter {
	
    /**
     * Constructor
     * 
     * @param name
     * @param markupObject
     * @param namespace
     */
	public ReflectionEffectExporter(String name, DrawingMLCTReflectionEffect markupObject, String namespace) {
		super(name, markupObject, namespace);
	}
	
	/**
	 * CT_ReflectionEffect
	 */
	@Override
	protected final void exportAttributes(Writer writer) {
        // Attributes are written in this fixed order, and a null field produces no attribute at
        // all.
        if (((DrawingMLCTReflectionEffect) getObject()).getBlurRad() != null) {
            exportAttribute(writer, "blurRad", ((DrawingMLCTReflectionEffect) getObject()).getBlurRad().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getStA() != null) {
            // stA and the other alpha and position fields hold a nested wrapper, hence the double
            // .value.
            exportAttribute(writer, "stA", ((DrawingMLCTReflectionEffect) getObject()).getStA().value.value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getStPos() != null) {
            exportAttribute(writer, "stPos", ((DrawingMLCTReflectionEffect) getObject()).getStPos().value.value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getEndA() != null) {
            exportAttribute(writer, "endA", ((DrawingMLCTReflectionEffect) getObject()).getEndA().value.value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getEndPos() != null) {
            exportAttribute(writer, "endPos", ((DrawingMLCTReflectionEffect) getObject()).getEndPos().value.value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getDist() != null) {
            exportAttribute(writer, "dist", ((DrawingMLCTReflectionEffect) getObject()).getDist().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getDir() != null) {
            // dir, fadeDir, kx and ky are angle types, so the number comes from getAngle().
            exportAttribute(writer, "dir", ((DrawingMLCTReflectionEffect) getObject()).getDir().getAngle().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getFadeDir() != null) {
            exportAttribute(writer, "fadeDir", ((DrawingMLCTReflectionEffect) getObject()).getFadeDir().getAngle().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getSx() != null) {
            exportAttribute(writer, "sx", ((DrawingMLCTReflectionEffect) getObject()).getSx().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getSy() != null) {
            exportAttribute(writer, "sy", ((DrawingMLCTReflectionEffect) getObject()).getSy().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getKx() != null) {
            exportAttribute(writer, "kx", ((DrawingMLCTReflectionEffect) getObject()).getKx().getAngle().value);
        }
        
        if (((DrawingMLCTReflectionEffect) getObject()).getKy() != null) {
            exportAttribute(writer, "ky", ((DrawingMLCTReflectionEffect) getObject()).getKy().getAngle().value);
        }

        // algn and rotWithShape are handed to exportAttribute with no null check, so how an unset
        // value is written depends on exportAttribute.
        exportAttribute(writer, "algn", ((DrawingMLCTReflectionEffect) getObject()).getAlgn());
        
        exportAttribute(writer, "rotWithShape", ((DrawingMLCTReflectionEffect) getObject()).getRotWithShape());
	}
	
}
