package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads CT_LineProperties (ln): width, cap, compound, its fill, dash, join and the head and tail
 * ends, into a LineFormat.
 */
public class LinePropertiesTagHandler extends DrawingMLElementHandler {

    private static final String[] DASHES = { "solid", "sysDash", "sysDot", "sysDashDot",
            "sysDashDotDot", "dot", "dash", "lgDash", "dashDot", "lgDashDot", "lgDashDotDot" };
    private static final String[] ENDS = { "none", "triangle", "stealth", "diamond", "oval", "arrow" };
    private static final String[] SIZES = { "sm", "med", "lg" };
    private static final String[] CAPS = { "rnd", "sq", "flat" };
    private static final String[] COMPOUNDS = { "sng", "dbl", "thickThin", "thinThick", "tri" };

    /** The line fill kind of a gradient line. */
    public static final int LINE_GRADIENT_FILL_TYPE = 11;

    private final LineFormat line = new LineFormat();

    public LinePropertiesTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void start(String tagName, Attributes a) {
        object = line;
        Integer w = intAttribute(a, "w");
        if (w != null) {
            line.setWidth(w.intValue() / (double) LineFormat.EMU_PER_POINT);
        }
        int cap = indexOf(CAPS, a != null ? a.getValue("cap") : null);
        if (cap != -1) {
            line.setCapType(cap);
        }
        int cmpd = indexOf(COMPOUNDS, a != null ? a.getValue("cmpd") : null);
        if (cmpd != -1) {
            line.setCompoundType(cmpd);
        }
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (FillPropertiesTagHandler.isFillElement(localName)) {
            return new FillPropertiesTagHandler(getContext());
        }
        if (localName.equals("prstDash")) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    int dash = indexOf(DASHES, a.getValue("val"));
                    if (dash != -1) {
                        line.setDashStyle(dash);
                    }
                }
            };
        }
        if (localName.equals("bevel") || localName.equals("miter") || localName.equals("round")) {
            line.setLineJoinType(localName.equals("bevel") ? LineFormat.JOIN_BEVEL
                    : localName.equals("miter") ? LineFormat.JOIN_MITER : LineFormat.JOIN_ROUND);
            return null;
        }
        if (localName.equals("headEnd") || localName.equals("tailEnd")) {
            final boolean head = localName.equals("headEnd");
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    int type = indexOf(ENDS, a.getValue("type"));
                    int w = indexOf(SIZES, a.getValue("w"));
                    int len = indexOf(SIZES, a.getValue("len"));
                    if (type != -1) {
                        line.setIntProperty(head ? LineFormat.HEAD_END_TYPE : LineFormat.TAIL_END_TYPE, type);
                    }
                    if (w != -1) {
                        line.setIntProperty(head ? LineFormat.HEAD_END_WIDTH : LineFormat.TAIL_END_WIDTH, w);
                    }
                    if (len != -1) {
                        line.setIntProperty(head ? LineFormat.HEAD_END_LENGTH : LineFormat.TAIL_END_LENGTH, len);
                    }
                }
            };
        }
        return null;
    }

    public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
        if (!(value instanceof FillPropertiesTagHandler)) {
            return;
        }
        FillPropertiesTagHandler fillHandler = (FillPropertiesTagHandler) value;
        FillFormatContext fill = fillHandler.fill;
        if (fill.noFill) {
            line.setLineOn(false);
            return;
        }
        line.setLineOn(true);
        FillFormat f = fillHandler.getFillFormat();
        if (f.getType() == FillFormat.PATTERN) {
            line.setIntProperty(LineFormat.FILL_TYPE, FillFormat.PATTERN);
            line.setIntProperty(LineFormat.PATTERN_INDEX, f.getPatternIndex());
            line.setColor(f.getColor());
            line.setBackColor(f.getBackColor());
        } else if (f.isGradient()) {
            line.setIntProperty(LineFormat.FILL_TYPE, LINE_GRADIENT_FILL_TYPE);
            line.setObjectProperty(LineFormat.GRADIENT_FILL, f.getGradientProperty());
        } else if (fill.fillColor != null) {
            line.setIntProperty(LineFormat.FILL_TYPE, FillFormat.SOLID);
            line.setColor(fill.fillColor);
        }
    }

    /** The line format read. */
    public final LineFormat getLineFormat() {
        return line;
    }
}
