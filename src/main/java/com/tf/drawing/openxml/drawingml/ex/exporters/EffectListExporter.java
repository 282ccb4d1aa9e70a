/*
 * Writes the effect part of a shape or style. Given either the EG wrapper or a bare effect list,
 * it unwraps to the concrete object and hands it to a nested list exporter or to
 * EffectContainerExporter. The list exporter writes each present effect through its own exporter,
 * in a fixed sequence, all in the shared namespace. This class opens no element of its own, so any
 * wrapping comes from the delegate.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;

import java.io.Writer;

/**
 * Exports EG_EffectProperties: an effect list (effectLst, its effects in schema order) or an
 * effect container (effectDag).
 */
public class EffectListExporter extends XmlExporter {

    /**
     * This is the tag used for a list. The EG constructor fixes it to effectLst, and the other
     * constructor takes it from the caller.
     */
    private final String listTag;

    public EffectListExporter(DrawingMLEGEffectProperties obj, String namespace) {
        super(obj);
        this.namespace = namespace;
        this.listTag = "effectLst";
    }

    public EffectListExporter(String tagName, DrawingMLCTEffectList obj, String namespace) {
        super(obj);
        this.namespace = namespace;
        this.listTag = tagName;
    }

    @Override
    public void export(Writer writer) {
        Object o = getObject();
        if (o instanceof DrawingMLEGEffectProperties) {
            // Unwrapping the group lets both constructors lead to the same type tests below.
            o = ((DrawingMLEGEffectProperties) o).getObject();
        }
        // A container is always tagged effectDag, whatever listTag holds; a null object or one of
        // any other type writes nothing.
        if (o instanceof DrawingMLCTEffectList) {
            new ListExporter(listTag, (DrawingMLCTEffectList) o, namespace).export(writer);
        } else if (o instanceof DrawingMLCTEffectContainer) {
            new EffectContainerExporter("effectDag", (DrawingMLCTEffectContainer) o, namespace).export(writer);
        }
    }

    /** CT_EffectList. */
    static final class ListExporter extends ElementExporter {
        ListExporter(String tag, DrawingMLCTEffectList list, String ns) {
            super(tag, list, ns);
        }

        @Override
        protected void exportElements(Writer writer) {
            DrawingMLCTEffectList l = (DrawingMLCTEffectList) getObject();
            String ns = getNamespace();
            // Each effect is optional and skipped when null; an empty list still produces its list
            // element with no children.
            if (l.getBlur() != null) {
                new BlurExporter("blur", l.getBlur(), ns).export(writer);
            }
            if (l.getFillOverlay() != null) {
                new FillOverlayExporter("fillOverlay", l.getFillOverlay(), ns).export(writer);
            }
            if (l.getGlow() != null) {
                new GlowExporter("glow", l.getGlow(), ns).export(writer);
            }
            if (l.getInnerShdw() != null) {
                new InnerShadowEffectExporter("innerShdw", l.getInnerShdw(), ns).export(writer);
            }
            if (l.getOuterShdw() != null) {
                new OuterShadowEffectExporter("outerShdw", l.getOuterShdw(), ns).export(writer);
            }
            if (l.getPrstShdw() != null) {
                new PresetShadowEffectExporter("prstShdw", l.getPrstShdw(), ns).export(writer);
            }
            if (l.getReflection() != null) {
                new ReflectionEffectExporter("reflection", l.getReflection(), ns).export(writer);
            }
            if (l.getSoftEdge() != null) {
                new SoftEdgesExporter("softEdge", l.getSoftEdge(), ns).export(writer);
            }
        }
    }
}
