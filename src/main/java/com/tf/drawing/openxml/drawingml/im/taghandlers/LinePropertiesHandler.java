/*
 * Reads a line-properties element into the LineFormat it exposes as its object. start takes the
 * width, cap and compound attributes. getNewHandler sends fill children to a FillPropertiesHandler
 * and gives dash, join and arrowhead children small inline handlers that write into the same line.
 * notifyElementEnd folds each finished fill into the line's on/off state, colour, opacity and
 * gradient or pattern kind. Named values are stored as their position in the matching name table.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads CT_LineProperties (a:ln) into a LineFormat: width, cap, compound, fill, dash, join and
 * arrowheads.
 */
public class LinePropertiesHandler extends DrawingMLElementHandler {

    /**
     * Each table's order is the number written to the LineFormat, because indexOf returns the
     * position: "sysDot" becomes 2 and "lgDashDotDot" 10. Reordering a table changes every value
     * read.
     */
    static final String[] DASHES = { "solid", "sysDash", "sysDot", "sysDashDot", "sysDashDotDot",
            "dot", "dash", "lgDash", "dashDot", "lgDashDot", "lgDashDotDot" };
    static final String[] CAPS = { "rnd", "sq", "flat" };
    static final String[] COMPOUNDS = { "sng", "dbl", "thickThin", "thinThick", "tri" };
    static final String[] ENDS = { "none", "triangle", "stealth", "diamond", "oval", "arrow" };
    static final String[] SIZES = { "sm", "med", "lg" };

    /**
     * This single format is where every child handler writes. The constructor also makes it the
     * handler's object, so a parent reading getObject receives it.
     */
    private final LineFormat line = new LineFormat();

    public LinePropertiesHandler(DrawingMLImportContext context) {
        super(context);
        object = line;
    }

    /**
     * A linear search with equals. A null or unknown name matches nothing and gives -1, which each
     * caller takes as "leave this property unset".
     */
    static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void start(String tagName, Attributes a) {
        // The width is set only when the attribute is present, narrowed to int with intValue.
        Long w = longAttribute(a, "w");
        if (w != null) {
            line.setLineWidth(w.intValue());
        }
        // A null attribute list or a missing cap reaches indexOf as null and gives -1, so no cap
        // is set. "flat", for example, gives 2.
        int cap = indexOf(CAPS, a != null ? a.getValue("cap") : null);
        if (cap >= 0) {
            line.setCapType(cap);
        }
        // "thickThin", for example, gives compound type 2.
        int cmpd = indexOf(COMPOUNDS, a != null ? a.getValue("cmpd") : null);
        if (cmpd >= 0) {
            line.setCompoundType(cmpd);
        }
    }

    /**
     * The name is final so the anonymous handler can capture it. One class serves all six elements
     * and branches on that name in start.
     */
    public DrawingMLElementHandler getNewHandler(final String name) {
        if (FillPropertiesHandler.isFillElement(name)) {
            return new FillPropertiesHandler(getContext());
        }
        // Only these six children and fill elements get a handler; any other child gets null.
        if (name.equals("prstDash") || name.equals("round") || name.equals("bevel")
                || name.equals("miter") || name.equals("headEnd") || name.equals("tailEnd")) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tag, Attributes a) {
                    if (name.equals("prstDash")) {
                        // "dash" gives 6. An unknown value leaves the dash style unchanged.
                        int d = indexOf(DASHES, a.getValue("val"));
                        if (d >= 0) {
                            line.setDashStyle(d);
                        }
                    } else if (name.equals("round")) {
                        // The join elements carry no attributes that are read here. Each one
                        // overwrites the join type, so the last one seen wins.
                        line.setLineJoinType(LineFormat.JOIN_ROUND);
                    } else if (name.equals("bevel")) {
                        line.setLineJoinType(LineFormat.JOIN_BEVEL);
                    } else if (name.equals("miter")) {
                        line.setLineJoinType(LineFormat.JOIN_MITER);
                    } else {
                        // headEnd and tailEnd share the same tables and differ only in the keys
                        // chosen. For example, type="stealth" w="lg" sets type 2 and width 2 and
                        // leaves the length alone.
                        boolean head = name.equals("headEnd");
                        int type = indexOf(ENDS, a.getValue("type"));
                        int w = indexOf(SIZES, a.getValue("w"));
                        int len = indexOf(SIZES, a.getValue("len"));
                        if (type >= 0) {
                            line.setIntProperty(head ? LineFormat.HEAD_END_TYPE : LineFormat.TAIL_END_TYPE, type);
                        }
                        if (w >= 0) {
                            line.setIntProperty(head ? LineFormat.HEAD_END_WIDTH : LineFormat.TAIL_END_WIDTH, w);
                        }
                        if (len >= 0) {
                            line.setIntProperty(head ? LineFormat.HEAD_END_LENGTH : LineFormat.TAIL_END_LENGTH, len);
                        }
                    }
                }
            };
        }
        return null;
    }

    /**
     * Only fill children are handled here. Their result decides whether the line is drawn, and
     * with which colour.
     */
    public void notifyElementEnd(String name, DrawingMLElementHandler value) {
        if (value instanceof FillPropertiesHandler) {
            FillFormat f = ((FillPropertiesHandler) value).toFillFormat();
            // A null fill leaves the line exactly as it was.
            if (f == null) {
                return;
            }
            // An unfilled result turns the line off, and no colour or kind is copied.
            if (!f.isFilled()) {
                line.setLineOn(false);
                return;
            }
            line.setLineOn(true);
            if (f.isDefined(FillFormat.COLOR)) {
                line.setColor(f.getColor());
            }
            if (f.isDefined(FillFormat.OPACITY)) {
                line.setOpacity(f.getOpacity());
            }
            // a gradient or pattern line keeps its kind (11 gradient, 1 pattern), as the exporter
            // writes them
            if (f.isGradient()) {
                line.setIntProperty(LineFormat.FILL_TYPE, 11);
                line.setObjectProperty(LineFormat.GRADIENT_FILL, f.getGradientProperty());
            } else if (f.getType() == FillFormat.PATTERN) {
                // The pattern index and the back colour are copied only for a pattern fill.
                line.setIntProperty(LineFormat.FILL_TYPE, FillFormat.PATTERN);
                line.setIntProperty(LineFormat.PATTERN_INDEX, f.getPatternIndex());
                if (f.isDefined(FillFormat.BACK_COLOR)) {
                    line.setBackColor(f.getBackColor());
                }
            }
        }
    }
}
