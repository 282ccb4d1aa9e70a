/*
 * Writes whichever fill a shape or line holds as the one matching element. It accepts either the
 * general fill group or the line fill group and unwraps both to the same concrete fill object.
 * Type tests then choose the element: no fill and group fill become empty elements, and the rest
 * go to nested exporters or BlipFillExporter. Gradient fills take the deepest path, writing
 * attributes, then the stop list, the shade and the tile rectangle, with each stop writing its
 * position and colour. Nothing is written for a null group or a fill of an unlisted type.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;

import java.io.Writer;
import java.util.Iterator;

/**
 * Exports EG_FillProperties (and the same fills of a line): noFill, solidFill, gradFill, blipFill,
 * pattFill or grpFill.
 */
public class FillPropertiesExporter extends ChoiceGroupExporter {

    /**
     * The two overloads keep the held object one of the two group types, which fill() relies on.
     */
    public FillPropertiesExporter(DrawingMLEGFillProperties obj, String namespace) {
        super(obj, namespace);
    }

    public FillPropertiesExporter(DrawingMLEGLineFillProperties obj, String namespace) {
        super(obj, namespace);
    }

    /**
     * Returns the concrete fill inside either group type. The else branch casts without a check;
     * this holds because only the two constructors set the object, and a null group never reaches
     * here since the inherited export skips it.
     */
    private Object fill() {
        Object o = getObject();
        return o instanceof DrawingMLEGFillProperties ? ((DrawingMLEGFillProperties) o).getObject()
                : ((DrawingMLEGLineFillProperties) o).getObject();
    }

    @Override
    protected void exportElements(Writer writer) {
        Object fill = fill();
        String ns = getNamespace();
        // noFill and grpFill carry no data, so they are written as empty elements. The tests are
        // exclusive, so exactly one element or none is written.
        if (fill instanceof DrawingMLCTNoFillProperties) {
            new EmptyElementExporter("noFill", ns).export(writer);
        } else if (fill instanceof DrawingMLCTGroupFillProperties) {
            new EmptyElementExporter("grpFill", ns).export(writer);
        } else if (fill instanceof DrawingMLCTSolidColorFillProperties) {
            new SolidFillExporter((DrawingMLCTSolidColorFillProperties) fill, ns).export(writer);
        } else if (fill instanceof DrawingMLCTGradientFillProperties) {
            new GradientFillExporter((DrawingMLCTGradientFillProperties) fill, ns).export(writer);
        } else if (fill instanceof DrawingMLCTBlipFillProperties) {
            // Picture fills use the top-level BlipFillExporter with an explicit blipFill tag,
            // unlike the nested exporters, which fix their own tag.
            new BlipFillExporter("blipFill", (DrawingMLCTBlipFillProperties) fill, ns).export(writer);
        } else if (fill instanceof DrawingMLCTPatternFillProperties) {
            new PatternFillExporter((DrawingMLCTPatternFillProperties) fill, ns).export(writer);
        }
    }

    /** CT_SolidColorFillProperties: one colour. */
    static final class SolidFillExporter extends ElementExporter {
        SolidFillExporter(DrawingMLCTSolidColorFillProperties fill, String ns) {
            super("solidFill", fill, ns);
        }

        @Override
        protected void exportElements(Writer writer) {
            // The solid fill's only child is its colour; a null choice leaves an empty solidFill
            // element.
            new ColorChoiceExporter(((DrawingMLCTSolidColorFillProperties) getObject()).getColorChoice(), getNamespace()).export(writer);
        }
    }

    /** CT_GradientFillProperties: flip, rotWithShape, the stops, the shade and the tile. */
    static final class GradientFillExporter extends ElementExporter {
        GradientFillExporter(DrawingMLCTGradientFillProperties fill, String ns) {
            super("gradFill", fill, ns);
        }

        private DrawingMLCTGradientFillProperties grad() {
            return (DrawingMLCTGradientFillProperties) getObject();
        }

        @Override
        protected void exportAttributes(Writer writer) {
            // flip is an int code: 1 writes x, 2 writes y and 3 writes xy, while any other value,
            // such as 0, omits the attribute. For example, flip 2 passes the range test, fails the
            // first comparison and gives flip="y".
            int flip = grad().getFlip();
            if (flip >= 1 && flip <= 3) {
                exportAttribute(writer, "flip", flip == 1 ? "x" : flip == 2 ? "y" : "xy");
            }
            // grad() recasts on each call; rotWithShape is written only when the model has one.
            if (grad().getRotWithShape() != null) {
                exportAttribute(writer, "rotWithShape", grad().getRotWithShape());
            }
        }

        @Override
        protected void exportElements(Writer writer) {
            String ns = getNamespace();
            // Children go in a fixed sequence: stop list, then shade, then tile rectangle. Each is
            // skipped when its getter returns null.
            if (grad().getGsLst() != null) {
                new GradientStopListExporter(grad(), ns).export(writer);
            }
            if (grad().getEGShadeProperties() != null) {
                // The shade group wraps either a linear or a path shade; any other object inside
                // writes no shade element.
                Object shade = grad().getEGShadeProperties().getObject();
                if (shade instanceof DrawingMLCTLinearShadeProperties) {
                    new LinearShadeExporter("lin", (DrawingMLCTLinearShadeProperties) shade, ns).export(writer);
                } else if (shade instanceof DrawingMLCTPathShadeProperties) {
                    new PathShadeExporter((DrawingMLCTPathShadeProperties) shade, ns).export(writer);
                }
            }
            if (grad().getTileRect() != null) {
                new RelativeRectExporter("tileRect", grad().getTileRect(), ns).export(writer);
            }
        }
    }

    /** CT_GradientStopList: the stops, each a position and a colour. */
    static final class GradientStopListExporter extends ElementExporter {
        GradientStopListExporter(DrawingMLCTGradientFillProperties grad, String ns) {
            // The element's object is the stop list, not the gradient; GradientFillExporter
            // creates this exporter only after checking that getGsLst is non-null.
            super("gsLst", grad.getGsLst(), ns);
        }

        @Override
        protected void exportElements(Writer writer) {
            // Stops are written in iterator order, one gs element each, and no minimum count is
            // enforced here.
            Iterator it = ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList) getObject()).iterateStops();
            while (it.hasNext()) {
                new GradientStopExporter((DrawingMLCTGradientStop) it.next(), getNamespace()).export(writer);
            }
        }
    }

    /** CT_GradientStop. */
    static final class GradientStopExporter extends ElementExporter {
        GradientStopExporter(DrawingMLCTGradientStop stop, String ns) {
            super("gs", stop, ns);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            DrawingMLCTGradientStop stop = (DrawingMLCTGradientStop) getObject();
            // pos is unwrapped two levels; a stop without a position still gets its gs element and
            // colour.
            if (stop.getPos() != null) {
                exportAttribute(writer, "pos", stop.getPos().value.value);
            }
        }

        @Override
        protected void exportElements(Writer writer) {
            new ColorChoiceExporter(((DrawingMLCTGradientStop) getObject()).getEGColorChoice(), getNamespace()).export(writer);
        }
    }

    /** CT_PathShadeProperties: the path kind and the rectangle it grows from. */
    static final class PathShadeExporter extends ElementExporter {
        PathShadeExporter(DrawingMLCTPathShadeProperties shade, String ns) {
            super("path", shade, ns);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            // path is an int code mapped like the gradient flip: 1 is circle, 2 is rect and 3 is
            // shape. A code of 3 fails the first two comparisons and writes path="shape"; codes
            // outside 1 to 3 write no attribute.
            int path = ((DrawingMLCTPathShadeProperties) getObject()).getPath();
            if (path >= 1 && path <= 3) {
                exportAttribute(writer, "path", path == 1 ? "circle" : path == 2 ? "rect" : "shape");
            }
        }

        @Override
        protected void exportElements(Writer writer) {
            DrawingMLCTPathShadeProperties shade = (DrawingMLCTPathShadeProperties) getObject();
            // fillToRect is the only possible child; without it the path element has attributes
            // only.
            if (shade.getFillToRect() != null) {
                new RelativeRectExporter("fillToRect", shade.getFillToRect(), getNamespace()).export(writer);
            }
        }
    }

    /** CT_PatternFillProperties: the preset pattern and its two colours. */
    static final class PatternFillExporter extends ElementExporter {
        PatternFillExporter(DrawingMLCTPatternFillProperties fill, String ns) {
            super("pattFill", fill, ns);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            // prst is passed straight through, with no null check.
            exportAttribute(writer, "prst", ((DrawingMLCTPatternFillProperties) getObject()).getPrst());
        }

        @Override
        protected void exportElements(Writer writer) {
            DrawingMLCTPatternFillProperties fill = (DrawingMLCTPatternFillProperties) getObject();
            // The foreground colour is written before the background colour. Each uses
            // ColorExporter with its own tag and is skipped when absent.
            if (fill.getFgClr() != null) {
                new ColorExporter("fgClr", fill.getFgClr(), getNamespace()).export(writer);
            }
            if (fill.getBgClr() != null) {
                new ColorExporter("bgClr", fill.getBgClr(), getNamespace()).export(writer);
            }
        }
    }
}
