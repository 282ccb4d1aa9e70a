/*
 * Picks how a picture fill is laid out and writes that one element. The wrapped mode object
 * decides between a tile element and a stretch element, and each is written by a nested exporter
 * in the shared namespace. Nothing is written when the group holds neither mode, and the inherited
 * export skips a null group entirely.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

import java.io.Writer;

/**
 * Exports EG_FillModeProperties: how a picture fills, tiled (tile) or stretched (stretch).
 */
public class BlipFillChoiceExporter extends ChoiceGroupExporter {

    public BlipFillChoiceExporter(DrawingMLEGFillModeProperties obj, String namespace) {
        super(obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // getObject is called twice: once for the group held by this exporter, then on that group
        // for the mode it wraps.
        Object mode = ((DrawingMLEGFillModeProperties) getObject()).getObject();
        if (mode instanceof DrawingMLCTTileInfoProperties) {
            new TileExporter((DrawingMLCTTileInfoProperties) mode, getNamespace()).export(writer);
        } else if (mode instanceof DrawingMLCTStretchInfoProperties) {
            new StretchExporter((DrawingMLCTStretchInfoProperties) mode, getNamespace()).export(writer);
        }
    }

    /** CT_TileInfoProperties. */
    static final class TileExporter extends ElementExporter {
        TileExporter(DrawingMLCTTileInfoProperties tile, String ns) {
            super("tile", tile, ns, true);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            // The offsets tx, ty and the scales sx, sy are written only when set; flip and algn
            // are passed on as returned, with no null check here.
            DrawingMLCTTileInfoProperties t = (DrawingMLCTTileInfoProperties) getObject();
            if (t.getTx() != null) {
                exportAttribute(writer, "tx", t.getTx().value);
            }
            if (t.getTy() != null) {
                exportAttribute(writer, "ty", t.getTy().value);
            }
            if (t.getSx() != null) {
                exportAttribute(writer, "sx", t.getSx().value);
            }
            if (t.getSy() != null) {
                exportAttribute(writer, "sy", t.getSy().value);
            }
            exportAttribute(writer, "flip", t.getFlip());
            exportAttribute(writer, "algn", t.getAlgn());
        }
    }

    /** CT_StretchInfoProperties: stretched into its fill rectangle. */
    static final class StretchExporter extends ElementExporter {
        StretchExporter(DrawingMLCTStretchInfoProperties stretch, String ns) {
            super("stretch", stretch, ns);
        }

        @Override
        protected void exportElements(Writer writer) {
            // fillRect is always written: a set rectangle goes through RelativeRectExporter, and
            // an absent one becomes an empty fillRect element, so stretch never ends up without a
            // child.
            DrawingMLCTStretchInfoProperties s = (DrawingMLCTStretchInfoProperties) getObject();
            if (s.getFillRect() != null) {
                new RelativeRectExporter("fillRect", s.getFillRect(), getNamespace()).export(writer);
            } else {
                new EmptyElementExporter("fillRect", getNamespace()).export(writer);
            }
        }
    }
}
