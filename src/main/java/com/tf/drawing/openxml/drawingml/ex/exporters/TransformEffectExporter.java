package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransformEffect;

import java.io.Writer;

/**
 * CT_TransformEffect.
 */
public final class TransformEffectExporter extends ElementExporter {

	/**
	 * 
	 * @param name
	 * @param markupObject
	 * @param namespace
	 */
    public TransformEffectExporter(String name, DrawingMLCTTransformEffect markupObject, String namespace) {
        super(name, markupObject, namespace);
    }
    
    /**
     * CT_TransformEffect :: = <attr name= "sx" type= "ST_Percentage" default= " 100 % "/>
                                 <attr name= "sy" type= "ST_Percentage" default= " 100 % "/>
                                 <attr name= "kx" type= "ST_FixedAngle" default= " 0 "/>
                                 <attr name= "ky" type= "ST_FixedAngle" default= " 0 "/>
                                 <attr name= "tx" type= "ST_Coordinate" default= " 0 "/>
                                 <attr name= "ty" type= "ST_Coordinate" default= " 0 "/>
    */
    @Override
    protected final void exportAttributes(Writer writer) {
        // Each null field is omitted so the schema default in the comment above applies. Non-null
        // values equal to that default are still written.
        if (((DrawingMLCTTransformEffect)getObject()).sx != null) {
            exportAttribute(writer, "sx", ((DrawingMLCTTransformEffect)getObject()).sx.value);
        }
        
        if (((DrawingMLCTTransformEffect)getObject()).sy != null) {
            exportAttribute(writer, "sy", ((DrawingMLCTTransformEffect)getObject()).sy.value);
        }
        
        if (((DrawingMLCTTransformEffect)getObject()).kx != null) {
            // kx and ky are angles and are unwrapped through getAngle(). sx, sy, tx and ty are
            // written from value directly.
            exportAttribute(writer, "kx", ((DrawingMLCTTransformEffect)getObject()).kx.getAngle().value);
        }
        
        if (((DrawingMLCTTransformEffect)getObject()).ky != null) {
            exportAttribute(writer, "ky", ((DrawingMLCTTransformEffect)getObject()).ky.getAngle().value);
        }
        
        if (((DrawingMLCTTransformEffect)getObject()).tx != null) {
            exportAttribute(writer, "tx", ((DrawingMLCTTransformEffect)getObject()).tx.value);
        }
        
        if (((DrawingMLCTTransformEffect)getObject()).ty != null) {
            exportAttribute(writer, "ty", ((DrawingMLCTTransformEffect)getObject()).ty.value);
        }
    }
}
