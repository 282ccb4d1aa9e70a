/*
 * Turns a VML drawing into AutoShapes. read parses the stream into a DOM and indexes every
 * v:shapetype by id, then walks the tree depth first and passes each shape element to readShape.
 * readShape builds the shape. Through attr and child, it falls back to the referenced shape type
 * for attributes and child elements it lacks, so shapeTypes must be filled before readShape is
 * called directly. Lengths become EMUs through CSS2UnitValue, and colours and opacities are parsed
 * by the package-visible color and fraction. The shapeTypes map lives as long as the reader, so
 * ids from an earlier read call stay available to later ones.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.xml.XmlParserFactory;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Equation;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.TextboxRect;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.VmlShapePath;
import com.tf.drawing.vml.VmlValueParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads VML shapes (v:shape, v:rect, v:roundrect, v:oval, v:line, with the v:shapetype they
 * refer to) into AutoShapes: bounds in EMUs from the CSS style, geometry from the path, adjust
 * values and formulas, fill and stroke from the attributes and the v:fill and v:stroke elements.
 */
public final class VmlShapeReader {

    /**
     * Shape type numbers for the tags that imply a fixed geometry. Any other shape takes its
     * number from o:spt or from its type reference.
     */
    private static final int RECTANGLE = 1;
    private static final int ROUND_RECTANGLE = 2;
    private static final int ELLIPSE = 3;
    private static final int LINE = 20;

    /**
     * A value's position in this array is the number passed to setDashStyle, so the order matters.
     * Names are matched case-insensitively, and an unlisted dashstyle leaves the line's default.
     */
    private static final String[] DASHES = { "solid", "shortdash", "shortdot", "shortdashdot",
            "shortdashdotdot", "dot", "dash", "longdash", "dashdot", "longdashdot",
            "longdashdotdot" };
    /**
     * As with DASHES, the position is the number passed to setHeadArrow or setTailArrow: "classic"
     * gives 2.
     */
    private static final String[] ARROWS = { "none", "block", "classic", "diamond", "oval", "open" };

    /**
     * Keyed by the id attribute without the leading '#' that shape references carry. A later shape
     * type with the same id replaces the earlier one.
     */
    private final Map<String, Element> shapeTypes = new HashMap<String, Element>();

    /** The shapes of a VML document (a legacy drawing part, or a fragment with a root). */
    public List<IShape> read(InputStream in) throws IOException {
        Document doc;
        try {
            doc = XmlParserFactory.newDocumentBuilder(false).parse(in);
        } catch (ParserConfigurationException e) {
            // Parser setup errors and XML syntax errors are both reported as IOException, with the
            // cause kept.
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException(e);
        }
        // getElementsByTagName matches the qualified name, so the "v:" prefix is compared
        // literally.
        NodeList types = doc.getElementsByTagName("v:shapetype");
        for (int i = 0; i < types.getLength(); i++) {
            Element t = (Element) types.item(i);
            shapeTypes.put(t.getAttribute("id"), t);
        }
        List<IShape> shapes = new ArrayList<IShape>();
        // collect looks only at children of the root and below, so a document whose root is itself
        // a shape yields an empty list.
        collect(doc.getDocumentElement(), shapes);
        return shapes;
    }

    /**
     * Appends shapes in document order. A shape's own children are not searched, shape types are
     * skipped, and any other element (a group, say) is descended into.
     */
    private void collect(Element e, List<IShape> shapes) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element) n;
            String name = c.getTagName();
            if (name.equals("v:shape") || name.equals("v:rect") || name.equals("v:roundrect")
                    || name.equals("v:oval") || name.equals("v:line")) {
                shapes.add(readShape(c));
            } else if (!name.equals("v:shapetype")) {
                collect(c, shapes);
            }
        }
    }

    /** The value of attribute name on e, else on its shape type; null when neither has it. */
    private static String attr(Element e, Element type, String name) {
        // An attribute that is present but empty on the element still wins over the shape type's
        // value.
        if (e.hasAttribute(name)) {
            return e.getAttribute(name);
        }
        return type != null && type.hasAttribute(name) ? type.getAttribute(name) : null;
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, so the first match
     * in document order is returned. The element's own match wins over the type's.
     */
    private static Element child(Element e, Element type, String name) {
        NodeList l = e.getElementsByTagName(name);
        if (l.getLength() > 0) {
            return (Element) l.item(0);
        }
        if (type != null) {
            l = type.getElementsByTagName(name);
            if (l.getLength() > 0) {
                return (Element) l.item(0);
            }
        }
        return null;
    }

    public AutoShape readShape(Element e) {
        String tag = e.getTagName();
        String typeRef = e.getAttribute("type");
        // A type is found only through a "#id" reference. An unknown id gets null from the map and
        // is treated like no type.
        Element type = typeRef.startsWith("#") ? shapeTypes.get(typeRef.substring(1)) : null;
        AutoShape shape = new AutoShape(shapeType(tag, e, type));
        if (e.hasAttribute("o:spid") || e.hasAttribute("id")) {
            String id = e.hasAttribute("o:spid") ? e.getAttribute("o:spid") : e.getAttribute("id");
            // o:spid is preferred over id. Non-digits are stripped, so "_x0000_s1025" gives
            // "00001025", which parses as 1025. At most nine digits keeps the number inside the
            // int range; longer ids leave the shape ID unset.
            String digits = id.replaceAll("\\D+", "");
            if (digits.length() > 0 && digits.length() < 10) {
                shape.setShapeID(Integer.parseInt(digits));
            }
        }
        // readStyle sets the bounds first. For a v:line, readLineEnds then replaces them with the
        // box spanned by from and to.
        readStyle(shape, e);
        if (tag.equals("v:line")) {
            readLineEnds(shape, e);
        }

        String coordsize = attr(e, type, "coordsize");
        if (coordsize != null) {
            // A single coordsize value is used for both width and height. A missing coordorigin
            // means 0,0, and a missing origin y means 0.
            int[] size = VmlValueParser.parseIntArray(coordsize);
            int[] origin = VmlValueParser.parseIntArray(attr(e, type, "coordorigin") != null
                    ? attr(e, type, "coordorigin") : "0,0");
            shape.setCoordinateSpace(new CoordinateSpace(origin[0], origin.length > 1 ? origin[1] : 0,
                    size[0], size.length > 1 ? size[1] : size[0]));
        }
        String path = attr(e, type, "path");
        // Only a v:shape takes the path attribute. Other tags can still get a path from the v:path
        // element below.
        if (path != null && tag.equals("v:shape")) {
            shape.setPath(VmlShapePath.parse(path));
        }
        String adj = attr(e, type, "adj");
        if (adj != null) {
            String[] values = VmlValueParser.split(adj, ",");
            for (int i = 0; i < values.length; i++) {
                // Empty entries are skipped but keep their index, so adj=",5400" sets only adjust
                // value 1.
                if (values[i].trim().length() > 0) {
                    shape.setAdjustValue(i, VmlValueParser.parseInt(values[i].trim()));
                }
            }
        }
        Element formulas = child(e, type, "v:formulas");
        if (formulas != null) {
            NodeList fs = formulas.getElementsByTagName("v:f");
            // One Formula per v:f in document order, so formula indices referenced by the path
            // stay aligned.
            Formula[] list = new Formula[fs.getLength()];
            for (int i = 0; i < list.length; i++) {
                list[i] = new Formula(Equation.parse(((Element) fs.item(i)).getAttribute("eqn")));
            }
            shape.setFormulas(list);
        }
        Element p = child(e, type, "v:path");
        if (p != null) {
            // The path attribute of a v:shape takes precedence. The v attribute of v:path is used
            // when that attribute is absent, or for any other tag.
            if (p.hasAttribute("v") && (path == null || !tag.equals("v:shape"))) {
                shape.setPath(VmlShapePath.parse(p.getAttribute("v")));
            }
            if (p.hasAttribute("textboxrect")) {
                // Only the first of the semicolon-separated text rectangles is kept.
                String first = p.getAttribute("textboxrect").split(";")[0];
                shape.put(IShape.TEXTBOX_RECT, new TextboxRect(VmlValueParser.parseArguments(first, ",")));
            }
            if (p.hasAttribute("o:connectlocs")) {
                shape.setConnectLocation(ArgumentPoint.parsePoints(p.getAttribute("o:connectlocs")));
            }
        }
        // Fill and stroke are read last. Each starts from a fresh format that the attributes set
        // first and the v:fill or v:stroke element then overrides.
        shape.setFillFormat(readFill(e, type));
        shape.setLineFormat(readStroke(e, type));
        return shape;
    }

    private static int shapeType(String tag, Element e, Element type) {
        if (tag.equals("v:rect")) {
            return RECTANGLE;
        }
        if (tag.equals("v:roundrect")) {
            return ROUND_RECTANGLE;
        }
        if (tag.equals("v:oval")) {
            return ELLIPSE;
        }
        if (tag.equals("v:line")) {
            return LINE;
        }
        // Order of choice: the element tag, then o:spt on the element or its type, then the digits
        // after the last "_t" in the type reference (for example "#_x0000_t202" gives 202), else
        // 0.
        String spt = e.hasAttribute("o:spt") ? e.getAttribute("o:spt")
                : type != null && type.hasAttribute("o:spt") ? type.getAttribute("o:spt") : null;
        if (spt != null) {
            // Parsed as a double and truncated, so "202.0" also gives 202.
            return (int) Double.parseDouble(spt);
        }
        String ref = e.getAttribute("type");
        int t = ref.lastIndexOf("_t");
        if (t >= 0) {
            try {
                return Integer.parseInt(ref.substring(t + 2));
            } catch (NumberFormatException ignored) {
                // a shape type named otherwise
            }
        }
        return 0;
    }

    /** Bounds, rotation, flips and visibility from the CSS style. */
    private static void readStyle(AutoShape shape, Element e) {
        Map<String, String> style = new HashMap<String, String>();
        // A missing style attribute reads as "", which yields no entries and bounds of 0. Parts
        // without a colon are ignored. Keys are lowercased, and a repeated key keeps its last
        // value.
        for (String part : e.getAttribute("style").split(";")) {
            int colon = part.indexOf(':');
            if (colon > 0) {
                style.put(part.substring(0, colon).trim().toLowerCase(), part.substring(colon + 1).trim());
            }
        }
        // margin-left and margin-top are preferred over left and top.
        double left = length(style.containsKey("margin-left") ? style.get("margin-left") : style.get("left"));
        double top = length(style.containsKey("margin-top") ? style.get("margin-top") : style.get("top"));
        double width = length(style.get("width"));
        double height = length(style.get("height"));
        // Example: "width:72pt" gives 72 * 12700 = 914400 EMUs, and a bare "96" is in pixels,
        // giving 96 * 9525 = 914400.
        shape.setBounds(new RectangularBounds((int) Math.round(left), (int) Math.round(top),
                (int) Math.round(width), (int) Math.round(height)));
        if (style.containsKey("rotation")) {
            String r = style.get("rotation");
            // A value ending in "fd" is fixed-point degrees, divided by 65536: "5898240fd" gives
            // 90. Anything else is read as plain degrees.
            shape.setRotation(r.endsWith("fd") ? Double.parseDouble(r.substring(0, r.length() - 2)) / 65536
                    : Double.parseDouble(r));
        }
        String flip = style.get("flip");
        if (flip != null) {
            // Both flips are set whenever flip is present, so "x" also sets flipV to false, and "x
            // y" sets both.
            shape.setFlipH(flip.contains("x"));
            shape.setFlipV(flip.contains("y"));
        }
        if ("hidden".equals(style.get("visibility"))) {
            shape.setHidden(true);
        }
    }

    /** A CSS length in EMUs; a bare number is in pixels. */
    private static double length(String css) {
        // A null or empty length is 0. Otherwise the unit suffix is honoured and a bare number is
        // in pixels.
        return css == null || css.length() == 0 ? 0 : CSS2UnitValue.toEmu(css, CSS2UnitValue.Unit.px);
    }

    private static void readLineEnds(AutoShape shape, Element e) {
        if (!e.hasAttribute("from") || !e.hasAttribute("to")) {
            return;
        }
        // Each attribute must hold an x and a y separated by a comma. A single value throws
        // ArrayIndexOutOfBoundsException.
        String[] from = e.getAttribute("from").split(",");
        String[] to = e.getAttribute("to").split(",");
        double x1 = length(from[0]), y1 = length(from[1]);
        double x2 = length(to[0]), y2 = length(to[1]);
        // Example: from "100,50" and to "20,80" (pixels) give left 20 * 9525, top 50 * 9525, width
        // 80 * 9525 and height 30 * 9525. Because the end lies left of the start, flipH is set.
        shape.setBounds(new RectangularBounds((int) Math.round(Math.min(x1, x2)),
                (int) Math.round(Math.min(y1, y2)), (int) Math.round(Math.abs(x2 - x1)),
                (int) Math.round(Math.abs(y2 - y1))));
        if (x2 < x1) {
            shape.setFlipH(true);
        }
        if (y2 < y1) {
            shape.setFlipV(true);
        }
    }

    private FillFormat readFill(Element e, Element type) {
        FillFormat fill = new FillFormat();
        String filled = attr(e, type, "filled");
        if (filled != null) {
            // The shape attributes are applied first, so on and color from a v:fill element
            // override them.
            fill.setFilled(VmlValueParser.parseBoolean(filled));
        }
        String color = attr(e, type, "fillcolor");
        if (color != null) {
            fill.setColor(color(color));
        }
        Element f = child(e, type, "v:fill");
        if (f != null) {
            if (f.hasAttribute("on")) {
                fill.setFilled(VmlValueParser.parseBoolean(f.getAttribute("on")));
            }
            if (f.hasAttribute("color")) {
                fill.setColor(color(f.getAttribute("color")));
            }
            if (f.hasAttribute("color2")) {
                fill.setBackColor(color(f.getAttribute("color2")));
            }
            if (f.hasAttribute("opacity")) {
                // Opacity accepts "50%", "0.5" or "32768f", all giving 0.5.
                fill.setOpacity(fraction(f.getAttribute("opacity")));
            }
            if (f.hasAttribute("o:opacity2")) {
                fill.setBackOpacity(fraction(f.getAttribute("o:opacity2")));
            }
            String t = f.getAttribute("type");
            // getAttribute gives "" for a missing type, which matches none of these. A missing
            // type, or one not listed here such as "solid", leaves the FillFormat's default type.
            if (t.equals("gradient")) {
                fill.setType(FillFormat.SHADE);
            } else if (t.equals("gradientRadial")) {
                fill.setType(FillFormat.SHADE_CENTER);
            } else if (t.equals("pattern")) {
                fill.setType(FillFormat.PATTERN);
            } else if (t.equals("tile")) {
                fill.setType(FillFormat.TEXTURE);
            } else if (t.equals("frame")) {
                fill.setType(FillFormat.PICTURE);
            }
            if (f.hasAttribute("angle")) {
                // The angle is read as a plain number, with no "fd" handling.
                fill.setAngle(Double.parseDouble(f.getAttribute("angle")));
            }
        }
        return fill;
    }

    private LineFormat readStroke(Element e, Element type) {
        LineFormat line = new LineFormat();
        String stroked = attr(e, type, "stroked");
        if (stroked != null) {
            line.setLineOn(VmlValueParser.parseBoolean(stroked));
        }
        String color = attr(e, type, "strokecolor");
        if (color != null) {
            line.setColor(color(color));
        }
        String weight = attr(e, type, "strokeweight");
        if (weight != null) {
            // A bare stroke weight is in points: "1" gives 12700 EMUs, and "1px" gives 9525.
            line.setLineWidth((int) Math.round(CSS2UnitValue.toEmu(weight, CSS2UnitValue.Unit.pt)));
        }
        Element s = child(e, type, "v:stroke");
        if (s != null) {
            if (s.hasAttribute("on")) {
                line.setLineOn(VmlValueParser.parseBoolean(s.getAttribute("on")));
            }
            if (s.hasAttribute("color")) {
                line.setColor(color(s.getAttribute("color")));
            }
            if (s.hasAttribute("weight")) {
                line.setLineWidth((int) Math.round(CSS2UnitValue.toEmu(s.getAttribute("weight"), CSS2UnitValue.Unit.pt)));
            }
            if (s.hasAttribute("opacity")) {
                line.setOpacity(fraction(s.getAttribute("opacity")));
            }
            // A missing dashstyle reads as "", which matches no entry and leaves the dash style
            // unchanged. The same holds for the arrows below.
            int dash = indexOf(DASHES, s.getAttribute("dashstyle"));
            if (dash >= 0) {
                line.setDashStyle(dash);
            }
            int start = indexOf(ARROWS, s.getAttribute("startarrow"));
            if (start >= 0) {
                line.setHeadArrow(start);
            }
            int end = indexOf(ARROWS, s.getAttribute("endarrow"));
            if (end >= 0) {
                line.setTailArrow(end);
            }
            String join = s.getAttribute("joinstyle");
            if (join.length() > 0) {
                // Any non-empty join value other than bevel or miter becomes round, and any cap
                // other than round or square becomes flat.
                line.setLineJoinType(join.equals("bevel") ? LineFormat.JOIN_BEVEL
                        : join.equals("miter") ? LineFormat.JOIN_MITER : LineFormat.JOIN_ROUND);
            }
            String cap = s.getAttribute("endcap");
            if (cap.length() > 0) {
                line.setCapType(cap.equals("round") ? LineFormat.CAP_ROUND
                        : cap.equals("square") ? LineFormat.CAP_SQUARE : LineFormat.CAP_FLAT);
            }
        }
        return line;
    }

    private static int indexOf(String[] names, String name) {
        // equalsIgnoreCase is false for null, so a null name would also give -1.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** "50%", ".5" or "32768f" (16.16 fixed point) as a fraction. */
    static double fraction(String s) {
        // Examples: "50%" gives 50 / 100 = 0.5, "32768f" gives 32768 / 65536 = 0.5, and ".5" is
        // read directly. Text that is not a number throws NumberFormatException.
        String t = s.trim();
        if (t.endsWith("%")) {
            return Double.parseDouble(t.substring(0, t.length() - 1)) / 100;
        }
        if (t.endsWith("f")) {
            return Double.parseDouble(t.substring(0, t.length() - 1)) / 65536;
        }
        return Double.parseDouble(t);
    }

    /** "#rrggbb", "#rgb" or a colour name, with anything after the first word ignored. */
    static MSOColor color(String s) {
        // Only the first whitespace-separated word is used, lowercased, so "#FF0000 [2]" is read
        // as "#ff0000".
        String t = s.trim().split("\\s+")[0].toLowerCase();
        int rgb;
        if (t.startsWith("#")) {
            String hex = t.substring(1);
            if (hex.length() == 3) {
                // A three-digit form doubles each digit: "#f80" becomes "ff8800".
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            rgb = Integer.parseInt(hex, 16);
        } else {
            rgb = named(t);
        }
        // The packed 0xRRGGBB value is split into its red, green and blue bytes for
        // MSOColor.fromRGB.
        return new MSOColor(MSOColor.fromRGB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff));
    }

    private static int named(String name) {
        switch (name) {
        case "white": return 0xFFFFFF;
        case "red": return 0xFF0000;
        case "green": return 0x008000;
        case "lime": return 0x00FF00;
        case "blue": return 0x0000FF;
        case "yellow": return 0xFFFF00;
        case "aqua": return 0x00FFFF;
        case "fuchsia": return 0xFF00FF;
        case "gray": return 0x808080;
        case "silver": return 0xC0C0C0;
        case "maroon": return 0x800000;
        case "navy": return 0x000080;
        case "olive": return 0x808000;
        case "purple": return 0x800080;
        case "teal": return 0x008080;
        // A name not listed here, including "black", gives 0, which splits into red, green and
        // blue of 0.
        default: return 0;
        }
    }
}
