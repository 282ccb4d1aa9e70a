/*
 * Writes the spPr element from a shape-properties model by giving each part to its own exporter:
 * transform, geometry, then fill, line and effects, then scene3d and sp3d. Children are written in
 * that order, which follows the sequence listed for CT_ShapeProperties, and each is skipped when
 * its getter returns null. Fill, line and effects are further gated by
 * DrawingUtils2.excludesFillLineEffects on the shape type. Every child exporter receives the fixed
 * namespace "a" rather than the namespace given to this constructor.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.util.DrawingUtils2;

import java.io.Writer;

/**
 * CT_ShapeProperties exporter
 */
public class ShapePropertiesExporter extends ElementExporter {
    
    /**
     * Constructor
     * 
     * @param markupObject
     * @param namespace
     *            : default namespace
     */
    public ShapePropertiesExporter(DrawingMLCTShapeProperties markupObject, String namespace) {
        // The tag is fixed as spPr; only the model and namespace come from the caller.
        super("spPr", markupObject, namespace);
    }
    
    /**
     * CT_ShapeProperties
     * <spPr>
     * (    <xfrm> CT_Transform2D<b:sxe ref="CT_Transform2D"/>sx:/xfrm))  
     *  | (    <xfrm> CT_Transform2D<b:sxe ref="CT_Transform2D"/>sx:/xfrm))
     *  ( ( <ln> CT_LineProperties<b:sxe ref="CT_LineProperties"/>sx:/ln>)  | EG_FillProperties<b:sxe ref="EG_FillProperties"/>sx:/EG_FillProperties>)
     *  (<effectLst> CT_EffectList<b:sxe ref="CT_EffectList">sx:/effectLst>))   | (<effectDag> CT_EffectContainer<b:sxe ref="CT_EffectContainer">sx:/effectDag>))
     * (    <scene3d> CT_Scene3D<b:sxe ref="CT_Scene3D"/>sx:/scene3d>))
     * (    <sp3d> CT_Shape3D<b:sxe ref="CT_Shape3D"/>sx:/sp3d>))
     *      <extLst> CT_OfficeArtExtensionList<b:sxe ref="CT_OfficeArtExtensionList">sx:/extLst>))
     * </spPr>
     */
    @Override
    protected void exportElements(Writer writer) {
        
        // transform : xfrm
        if (((DrawingMLCTShapeProperties) getObject()).getXfrm() != null) {
            // Transform2DExporter supplies its own xfrm tag, so only model and namespace are
            // passed.
            new Transform2DExporter(((DrawingMLCTShapeProperties) getObject()).getXfrm(), "a").export(writer);
        }
        
        // geometry
        if (((DrawingMLCTShapeProperties) getObject()).getGeometry() != null) {
            new GeometryExporter(((DrawingMLCTShapeProperties) getObject()).getGeometry(), "a").export(writer);
        }
        
        // fill, line, effects (skipped for some shape types)
        if (DrawingUtils2.excludesFillLineEffects(((DrawingMLExportCTShapeProperties) getObject()).getShape().getShapeType()) == false) {
            
            // fill
            if (((DrawingMLCTShapeProperties) getObject()).getFillProperties() != null) {
                // Reaching this point requires the model to be a DrawingMLExportCTShapeProperties,
                // because the gate above casts to it to get the shape. When
                // excludesFillLineEffects returns true for that shape type, fill, line and effects
                // are all omitted, while scene3d and sp3d are still written.
                new FillPropertiesExporter(((DrawingMLCTShapeProperties) getObject()).getFillProperties(), "a").export(writer);
            }
            
            // line
            if (((DrawingMLCTShapeProperties) getObject()).getLineProperties() != null) {
                // Line properties go out under the ln tag, after any fill and before any effects.
                new LinePropertiesExporter("ln", ((DrawingMLCTShapeProperties) getObject()).getLineProperties(), "a").export(writer);
            }
            
            // effects
            if (((DrawingMLCTShapeProperties) getObject()).getEffectProperties() != null) {
                // getEffectProperties() is handed to EffectListExporter as it is.
                new EffectListExporter(((DrawingMLCTShapeProperties) getObject()).getEffectProperties(), "a").export(writer);
            }
        }
        
        // scene3d
        if (((DrawingMLCTShapeProperties) getObject()).getScene3D() != null) {
            new Scene3dExporter("scene3d", ((DrawingMLCTShapeProperties) getObject()).getScene3D(), "a").export(writer);
        }
        
        // shape 3d
        if (((DrawingMLCTShapeProperties) getObject()).getShape3D() != null) {
            // sp3d comes last, after scene3d.
            new Shape3DExporter("sp3d", ((DrawingMLCTShapeProperties) getObject()).getShape3D(), "a").export(writer);
        }
    }
}
