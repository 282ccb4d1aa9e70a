package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.PresetGeometryNames;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The geometry of a preset shape, as the Office Open XML preset shape definitions give it (Apache
 * POI ships them): the preset's guides become formulas, worked out for the size the shape is
 * drawn at and its adjust values, and its paths are drawn through their results. Shape types
 * name their preset through {@link PresetGeometryNames}; the arc keeps its own geometry
 * ({@link ArcPath}), a type without a preset is drawn as a rectangle.
 */
public class PresetPath extends ShapePath {

    private static final long serialVersionUID = 1L;

    public static final int RECTANGLE = 1;
    public static final int ROUND_RECTANGLE = 2;
    public static final int ELLIPSE = 3;
    public static final int DIAMOND = 4;
    public static final int ISOSCELES_TRIANGLE = 5;
    public static final int RIGHT_TRIANGLE = 6;
    public static final int PARALLELOGRAM = 7;
    public static final int TRAPEZOID = 8;
    public static final int HEXAGON = 9;
    public static final int OCTAGON = 10;
    public static final int PLUS = 11;
    public static final int ARC = 19;
    public static final int LINE = 20;
    public static final int PICTURE_FRAME = 75;
    public static final int STRAIGHT_CONNECTOR = 32;
    public static final int TEXT_BOX = 202;

    /** The definitions in POI's jar. */
    private static final String DEFINITIONS = "/org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml";

    /** Adjust values are kept against 21600 (the binary formats' space), the presets' against 100000. */
    private static final int ADJUST_SPACE = 21600;
    private static final int WHOLE = 100000;

    /** Angles of the presets are in 60000ths of a degree, those of the formulas in 65536ths. */
    private static final int ANGLE = 60000;
    private static final int FIXED_ANGLE = 65536;

    private static Map<String, Definition> definitions;

    private final String name;

    public PresetPath(int shapeType) {
        this(PresetGeometryNames.getName(shapeType));
    }

    private PresetPath(String name) {
        this.name = name;
    }

    /** The geometry of a shape type; rectangles stand for the types that have no preset. */
    public static ShapePath forType(int shapeType) {
        if (shapeType == ARC) {
            return new ArcPath();
        }
        return new PresetPath(shapeType);
    }

    /** The geometry of a preset by its name (prst), or null when there is no such preset. */
    public static PresetPath forName(String name) {
        return name != null && getDefinitions().containsKey(name) ? new PresetPath(name) : null;
    }

    /** Whether the shape type is an open line, which has no inside to fill. */
    public static boolean isLine(int shapeType) {
        return shapeType == LINE || (shapeType >= STRAIGHT_CONNECTOR && shapeType <= 40);
    }

    /** The adjust value a preset shape has when none is set. */
    public static int getDefaultAdjustValue(int shapeType, int index) {
        if (shapeType == ARC) {
            // start 270 degrees, end 0, in 16.16 fixed point
            return index == 0 ? 270 << 16 : 0;
        }
        return new PresetPath(shapeType).getDefaultAdjustValue(index);
    }

    /** The adjust value the preset gives when none is set. */
    public int getDefaultAdjustValue(int index) {
        for (GuideValue adjust : getDefinition().adjusts) {
            if (adjustIndex(adjust.name) == index) {
                return (int) Math.round(adjust.value * (double) ADJUST_SPACE / WHOLE);
            }
        }
        return 0;
    }

    /** Whether the preset of the shape type names its adjust guide "adj", not adj1, adj2... */
    public static boolean hasPlainAdjust(int shapeType) {
        for (GuideValue adjust : new PresetPath(shapeType).getDefinition().adjusts) {
            if (adjust.name.length() == 3) {
                return true;
            }
        }
        return false;
    }

    public GeneralPath createFillPath(IShape shape, Rectangle bounds) {
        return build(shape, bounds, true);
    }

    public GeneralPath createOverlayPath(IShape shape, Rectangle bounds) {
        return null;
    }

    public GeneralPath createOutlinePath(IShape shape, Rectangle bounds) {
        return build(shape, bounds, false);
    }

    /** The filled or the stroked paths of the preset, made for bounds; null when it has none. */
    private GeneralPath build(IShape shape, Rectangle bounds, boolean filled) {
        Definition d = getDefinition();
        double[] values = new double[d.formulas.size()];
        values[0] = bounds.width;
        values[1] = bounds.height;
        for (int i = 2; i < values.length; i++) {
            values[i] = d.formulas.get(i).evaluate(shape, values);
        }
        GeneralPath all = null;
        for (Path p : d.paths) {
            if (filled ? !p.filled : !p.stroked) {
                continue;
            }
            GeneralPath part = new GeneralPath();
            for (Command c : p.commands) {
                c.append(part, shape, values);
            }
            if (p.width > 0 && p.height > 0) {
                // the path's points are in its own space, which the shape's size stretches
                part.transform(AffineTransform.getScaleInstance(bounds.width / (double) p.width,
                        bounds.height / (double) p.height));
            }
            if (all == null) {
                all = new GeneralPath();
            }
            all.append(part, false);
        }
        if (all != null) {
            all.transform(AffineTransform.getTranslateInstance(bounds.x, bounds.y));
        }
        return all;
    }

    private Definition getDefinition() {
        Definition d = name != null ? getDefinitions().get(name) : null;
        return d != null ? d : getDefinitions().get("rect");
    }

    /** The adjust value an adjust guide sets: adj is the first, adj1, adj2... by their number. */
    private static int adjustIndex(String name) {
        return name.length() == 3 ? 0 : Integer.parseInt(name.substring(3)) - 1;
    }

    /** Reads the definitions once, by preset name. */
    private static synchronized Map<String, Definition> getDefinitions() {
        if (definitions == null) {
            final Map<String, Definition> read = new HashMap<String, Definition>();
            try (InputStream in = PresetPath.class.getResourceAsStream(DEFINITIONS)) {
                SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                    private int depth;
                    private String list;
                    private Definition preset;
                    private Path path;
                    private Command command;

                    public void startElement(String uri, String localName, String tag, Attributes a) {
                        depth++;
                        if (depth == 2) {
                            preset = new Definition();
                            read.put(tag, preset);
                        } else if (depth == 3) {
                            list = tag;
                        } else if (tag.equals("gd") && list.equals("avLst")) {
                            preset.adjust(a.getValue("name"), a.getValue("fmla"));
                        } else if (tag.equals("gd") && list.equals("gdLst")) {
                            preset.guide(a.getValue("name"), a.getValue("fmla"));
                        } else if (tag.equals("path") && list.equals("pathLst")) {
                            path = new Path(a);
                            preset.paths.add(path);
                        } else if (depth == 5 && path != null) {
                            command = new Command(tag);
                            path.commands.add(command);
                            if (tag.equals("arcTo")) {
                                command.add(preset, a.getValue("wR"), a.getValue("hR"), a.getValue("stAng"),
                                        a.getValue("swAng"));
                            }
                        } else if (tag.equals("pt") && command != null) {
                            command.add(preset, a.getValue("x"), a.getValue("y"));
                        }
                    }

                    public void endElement(String uri, String localName, String tag) {
                        if (depth == 4) {
                            path = null;
                        } else if (depth == 5) {
                            command = null;
                        }
                        depth--;
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException("preset shape definitions not read", e);
            }
            definitions = read;
        }
        return definitions;
    }

    /** One preset: its adjust guides with their values, its guides as formulas, its paths. */
    private static final class Definition {
        private static final Pattern PART = Pattern.compile("(w|h|ss)d(\\d+)");
        private static final Pattern TURN = Pattern.compile("(\\d?)cd(\\d)");

        final List<GuideValue> adjusts = new ArrayList<GuideValue>();
        /** Formulas 0 and 1 are the width and the height the paths are made for. */
        final List<Formula> formulas = new ArrayList<Formula>();
        final Map<String, Argument> names = new HashMap<String, Argument>();
        final List<Path> paths = new ArrayList<Path>();

        Definition() {
            formulas.add(new Formula(new Equation(0, new Argument[] { new Argument.Width() })));
            formulas.add(new Formula(new Equation(0, new Argument[] { new Argument.Height() })));
        }

        /** An adjust guide: its value, against 100000, from the shape's adjust value; hf, vf... stay as set. */
        void adjust(String name, String fmla) {
            if (!name.startsWith("adj")) {
                guide(name, fmla);
                return;
            }
            adjusts.add(GuideValue.fromFormula(name, fmla));
            names.put(name, add(2, new Argument.AdjustIndex(adjustIndex(name)), new Argument(WHOLE),
                    new Argument(ADJUST_SPACE)));
        }

        /** A guide: its formula made of the formulas' operations. */
        void guide(String name, String fmla) {
            String[] f = fmla.trim().split("\\s+");
            Argument x = f.length > 1 ? get(f[1]) : null;
            Argument y = f.length > 2 ? get(f[2]) : null;
            Argument z = f.length > 3 ? get(f[3]) : null;
            Argument zero = new Argument(0);
            Argument result;
            switch (f[0]) {
            case "*/": result = add(2, x, y, z); break;
            case "+-": result = add(1, x, y, z); break;
            case "+/": result = add(2, add(1, x, y, zero), new Argument(1), z); break;
            case "?:": result = add(7, x, y, z); break;
            case "abs": result = add(4, x); break;
            case "sqrt": result = add(14, x); break;
            case "max": result = add(6, x, y); break;
            case "min": result = add(5, x, y); break;
            case "mod": result = add(8, x, y, z); break;
            case "cat2": result = add(12, x, y, z); break;
            case "sat2": result = add(13, x, y, z); break;
            // y below x gives x, else y up to z
            case "pin": result = add(7, add(1, x, zero, y), x, add(5, y, z)); break;
            case "at2": result = add(2, add(9, x, y), new Argument(ANGLE), new Argument(FIXED_ANGLE)); break;
            case "sin": result = add(10, x, angle(y)); break;
            case "cos": result = add(11, x, angle(y)); break;
            case "tan": result = add(17, x, angle(y)); break;
            default: result = add(0, x);
            }
            names.put(name, result);
        }

        /** An angle of the presets as the formulas take it. */
        private Argument angle(Argument a) {
            return add(2, a, new Argument(FIXED_ANGLE), new Argument(ANGLE));
        }

        /** Adds a formula; the operand that gives its result. */
        private Argument add(int type, Argument... params) {
            formulas.add(new Formula(new Equation(type, params)));
            return new Argument.FormulaIndex(formulas.size() - 1);
        }

        /** The operand a name or number of the definitions stands for. */
        Argument get(String token) {
            Argument a = names.get(token);
            if (a == null) {
                a = builtIn(token);
                names.put(token, a);
            }
            return a;
        }

        /** The guides every preset may name (w, hc, ssd8, 3cd4...), and numbers. */
        private Argument builtIn(String t) {
            switch (t) {
            case "w": case "r": return new Argument.FormulaIndex(0);
            case "h": case "b": return new Argument.FormulaIndex(1);
            case "l": case "t": return new Argument(0);
            case "hc": return get("wd2");
            case "vc": return get("hd2");
            case "ss": return add(5, get("w"), get("h"));
            case "ls": return add(6, get("w"), get("h"));
            default:
            }
            Matcher m = PART.matcher(t);
            if (m.matches()) {
                return add(2, get(m.group(1)), new Argument(1), new Argument(Integer.parseInt(m.group(2))));
            }
            m = TURN.matcher(t);
            if (m.matches()) {
                int times = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1));
                return new Argument(times * 360 * ANGLE / Integer.parseInt(m.group(2)));
            }
            return new Argument(Integer.parseInt(t));
        }
    }

    /** One path of a preset: whether it is filled and stroked, its own size, its commands. */
    private static final class Path {
        final boolean filled;
        final boolean stroked;
        final long width;
        final long height;
        final List<Command> commands = new ArrayList<Command>();

        Path(Attributes a) {
            filled = !"none".equals(a.getValue("fill"));
            stroked = !"false".equals(a.getValue("stroke")) && !"0".equals(a.getValue("stroke"));
            width = a.getValue("w") != null ? Long.parseLong(a.getValue("w")) : 0;
            height = a.getValue("h") != null ? Long.parseLong(a.getValue("h")) : 0;
        }
    }

    /** One command of a path (moveTo, lnTo, cubicBezTo, quadBezTo, arcTo, close) and its operands. */
    private static final class Command {
        final String type;
        final List<Argument> operands = new ArrayList<Argument>();

        Command(String type) {
            this.type = type;
        }

        void add(Definition d, String... tokens) {
            for (String t : tokens) {
                operands.add(d.get(t));
            }
        }

        void append(GeneralPath p, IShape shape, double[] values) {
            double[] v = new double[operands.size()];
            for (int i = 0; i < v.length; i++) {
                v[i] = operands.get(i).getValue(shape, values);
            }
            switch (type) {
            case "moveTo": p.moveTo(v[0], v[1]); break;
            case "lnTo": p.lineTo(v[0], v[1]); break;
            case "cubicBezTo": p.curveTo(v[0], v[1], v[2], v[3], v[4], v[5]); break;
            case "quadBezTo": p.quadTo(v[0], v[1], v[2], v[3]); break;
            case "arcTo": arcTo(p, v[0], v[1], v[2] / ANGLE, v[3] / ANGLE); break;
            case "close": p.closePath(); break;
            default:
            }
        }

        /**
         * The arc of the ellipse with radii wR, hR from the current point, which lies at stAng on
         * it, over swAng (degrees, clockwise on the page, as seen from the ellipse's centre).
         */
        private static void arcTo(GeneralPath p, double wR, double hR, double stAng, double swAng) {
            Point2D from = p.getCurrentPoint();
            if (from == null) {
                return;
            }
            // Arc2D measures angles on the ellipse stretched into a circle
            double start = stretched(stAng, wR, hR);
            double sweep = stretched(stAng + swAng, wR, hR) - start;
            sweep += 360 * Math.round((swAng - sweep) / 360);
            double cx = from.getX() - wR * Math.cos(Math.toRadians(start));
            double cy = from.getY() - hR * Math.sin(Math.toRadians(start));
            p.append(new Arc2D.Double(cx - wR, cy - hR, 2 * wR, 2 * hR, -start, -sweep, Arc2D.OPEN), true);
        }

        private static double stretched(double angle, double wR, double hR) {
            double a = Math.toRadians(angle);
            return Math.toDegrees(Math.atan2(wR * Math.sin(a), hR * Math.cos(a)));
        }
    }
}
