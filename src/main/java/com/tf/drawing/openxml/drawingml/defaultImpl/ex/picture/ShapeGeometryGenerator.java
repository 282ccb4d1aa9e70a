/*
 * Converts an AutoShape into DrawingML custom-geometry parts, all built once by the constructor: a
 * path list holding one path traced from the shape's fill or outline path, a connection-site list,
 * and a text rectangle. Formulas and coordinates are expressed as GeomGuide objects. Each
 * GeomGuide gets a fresh "Guide" name from a counter that skips any name already in the guide or
 * adjust-value pool. Helper guides made while building a formula are appended to guidePool as they
 * are created. Two index tables map the shape's formula indexes and adjust-value indexes to their
 * guides, so later lookups can emit guide names instead of values.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideNameFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.vml.ArgumentPoint;

import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds the generated geometry plus the guide pools it depends on; callers read the results
 * through the getters after construction.
 */
public class ShapeGeometryGenerator {

    /**
     * Name used to refer to the shape's height, both as a formula operand and as a coordinate
     * guide name.
     */
    protected static final String HEIGHT_SYMBOL = "h";
    /**
     * Name used to refer to the shape's width; paired with HEIGHT_SYMBOL in every width/height
     * conversion below.
     */
    protected static final String WIDTH_SYMBOL = "w";
    protected AutoShape shape = null;
    /**
     * Guides made from adjust values, in creation order; also searched when a new guide name is
     * chosen.
     */
    private ArrayList adjustValuePool = new ArrayList();
    /**
     * Maps an Integer adjust index to the guide built for it, so the same GeomGuide is reachable
     * by index and from adjustValuePool.
     */
    private Hashtable indexToAdjustValues = new Hashtable();
    /**
     * Every guide produced for formulas, connection sites and helper expressions, in the order
     * they were created.
     */
    private ArrayList guidePool = new ArrayList();
    /**
     * Maps a shape formula index to its guide; FormulaIndex arguments are resolved through this
     * table.
     */
    private Hashtable indexToGuides = new Hashtable();
    /**
     * Number of adjust-value slots read, covering indexes 0 to 7.
     */
    private static final int MAX_ADJUST_VALUE_COUNT = 8;
    /**
     * Next number tried when naming a guide; it only ever increases, so a number is never tried
     * twice.
     */
    private int lastGenId = 0;

    private DrawingMLCTPath2DList pathList = null;
    private DrawingMLCTConnectionSiteList connectionSiteList = null;
    protected DrawingMLCTGeomRect rect = null;


    /**
     * With a null shape nothing is built and every getter returns its initial value. Connection
     * sites are generated after the path and append their conversion guides to guidePool; the text
     * rectangle comes last.
     */
    public ShapeGeometryGenerator(AutoShape shape) {
        if (shape != null) {
            this.shape = shape;
            generatePathList();
            generateConnectionSiteList();
            generateTextRect();
        }
    }


    /**
     * Null when the shape was null or its bounds were not RectangularBounds.
     */
    public DrawingMLCTGeomRect getRect() {
        return rect;
    }


    /**
     * Returns the pool itself, so changes made through it affect this generator.
     */
    public ArrayList getGuidePool() {
        return guidePool;
    }


    public ArrayList getAdjustValuePool() {
        return adjustValuePool;
    }


    public DrawingMLCTPath2DList getPathList() {
        return pathList;
    }


    public DrawingMLCTConnectionSiteList getConnectionSiteList() {
        return connectionSiteList;
    }

    /**
     * Wraps each of the eight adjust values in a VAL guide and records it both in the pool and
     * under its index.
     */
    private void generateAdjustValues() {
        for (int i = 0; i < MAX_ADJUST_VALUE_COUNT; i++) {
            GeomGuide adjValue = generateFromAdjustValue(shape.getAdjustValue(i));
            adjustValuePool.add(adjValue);
            indexToAdjustValues.put(i, adjValue);
        }
    }


    /**
     * Only rectangular bounds produce a text rectangle. Width and height are passed through
     * CSS2UnitValue.convert with the twip unit and rounded, while x and y are kept. The shape's
     * textbox rule then computes the text box inside that rectangle, and its corners become l, t,
     * r, b. For example, a box at x=100, y=50 of size 300 by 200 gives l=100, t=50, r=400, b=250.
     */
    public void generateTextRect() {
        Rectangle shapeRect = null;
        if (shape.getBounds() instanceof RectangularBounds) {
            shapeRect = ((RectangularBounds)shape.getBounds()).toRectangle();

            shapeRect.width = Math.round(CSS2UnitValue.convert(String.valueOf(shapeRect.width), CSS2UnitValue.Unit.twip));
            shapeRect.height = Math.round(CSS2UnitValue.convert(String.valueOf(shapeRect.height), CSS2UnitValue.Unit.twip));
        }
        // For non-rectangular bounds rect keeps its previous value.
        if (shapeRect != null) {
            Rectangle textBox = shape.getTextboxRect().computeBounds(shape, shapeRect);
            // Right and bottom edges are absolute coordinates (origin plus extent), not sizes.
            int[] rects = { textBox.x, textBox.y, textBox.x + textBox.width, textBox.y + textBox.height };
            rect = new DrawingMLCTGeomRect();
            DrawingMLSTAdjCoordinate l = DrawingMLSTAdjCoordinate.fromValue(rects[0]);
            rect.l = l;
            DrawingMLSTAdjCoordinate t = DrawingMLSTAdjCoordinate.fromValue(rects[1]);
            rect.t = t;
            DrawingMLSTAdjCoordinate r = DrawingMLSTAdjCoordinate.fromValue(rects[2]);
            rect.r = r;
            DrawingMLSTAdjCoordinate b = DrawingMLSTAdjCoordinate.fromValue(rects[3]);
            rect.b = b;
            
        }
    }


    /**
     * Builds a single-operand VAL guide holding the constant. It is named but not added to any
     * pool; the caller decides where it goes.
     */
    private GeomGuide generateFromAdjustValue(int adjValue) {
        DrawingMLFormula valFormula = new DrawingMLFormula();
        valFormula.type = DrawingMLFormula.Type.VAL;
        valFormula.addOperand(new ConstantFormula(adjValue));

        GeomGuide geomGuide = createNamedGuide();
        geomGuide.formula = valFormula;
        return geomGuide;
    }

    /**
     * Walks the shape's formulas by index. An index that already has a guide gets its formula
     * refilled in place, so its name and pool position stay the same. Otherwise a new guide is
     * created and appended. Because arguments resolve FormulaIndex through indexToGuides, a
     * formula can refer by index only to guides mapped before it is processed.
     */
    private void generateGuides() {
        Formula[] formulas = shape.getFormulas();
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                GeomGuide guide = (GeomGuide)indexToGuides.get(i);
                Formula formula = formulas[i];
                if (guide == null) {
                    guide = generateFromFormula(formula);
                    guidePool.add(guide);
                }
                else {
                    fillFromFormula(guide, formula);
                }

                indexToGuides.put(i, guide);
            }
        }
    }


    /**
     * A new guide is only named here; adding it to guidePool is left to the caller, after any
     * helper guides fillFromFormula appends.
     */
    private GeomGuide generateFromFormula(Formula formula) {
        GeomGuide geomGuide = createNamedGuide();

        fillFromFormula(geomGuide, formula);

        return geomGuide;
    }


    /**
     * Chooses the DrawingML formula type from the equation's numeric type code. Most codes map one
     * to one onto a formula type and keep their operands in order. Codes 15 and 16 expand into
     * several helper guides. A code not listed, such as 10 or 11, leaves the guide's formula as it
     * was, which is null for a new guide.
     */
    private void fillFromFormula(GeomGuide geomGuide, Formula formula) {
        Equation equation = formula.getEquation();

        switch (equation.type) {
            case 0:
                fillGuide(geomGuide, DrawingMLFormula.Type.VAL, equation.params);
                break;
            case 4:
                fillGuide(geomGuide, DrawingMLFormula.Type.ABS, equation.params);
                break;
            case 5:
                fillGuide(geomGuide, DrawingMLFormula.Type.MIN, equation.params);
                break;
            case 6:
                fillGuide(geomGuide, DrawingMLFormula.Type.MAX, equation.params);
                break;
            case 1:
                fillGuide(geomGuide, DrawingMLFormula.Type.ADD_SUB, equation.params);
                break;
            case 2:
                fillGuide(geomGuide, DrawingMLFormula.Type.MUL_DIV, equation.params);
                break;
            case 3:
                // The parameters are copied into a new list so the equation's own array is left
                // unchanged when the extra operand is added.
                ArrayList newOperandList = new ArrayList();
                for (Argument ao : equation.params) {
                    newOperandList.add(ao);
                }
                // A plain Argument carrying 2 falls through to the constant branch of
                // generateFromArgument. The equation's operands are followed by a literal 2, for
                // example [a, b] becomes [a, b, 2].
                newOperandList.add(new Argument(2));
                fillGuide(geomGuide, DrawingMLFormula.Type.ADD_DIV, (Argument[])newOperandList.toArray(new Argument[0]));
                break;
            case 7:
                fillGuide(geomGuide, DrawingMLFormula.Type.IF_ELSE, equation.params);
                break;
            case 8:
                fillGuide(geomGuide, DrawingMLFormula.Type.MOD, equation.params);
                break;
            case 9:
                fillGuide(geomGuide, DrawingMLFormula.Type.ATAN, equation.params);
                break;
            case 12:
                fillGuide(geomGuide, DrawingMLFormula.Type.COS_ATAN, equation.params);
                break;
            case 13:
                fillGuide(geomGuide, DrawingMLFormula.Type.SIN_ATAN, equation.params);
                break;
            case 14:
                fillGuide(geomGuide, DrawingMLFormula.Type.SQRT, equation.params);
                break;
            case 15:
                fillSumAngleGuide(geomGuide, equation.params);
                break;
            case 16:
                fillEllipseGuide(geomGuide, equation.params);
                break;
        }
    }


    /**
     * Needs at least three parameters. The second and third are each scaled by 65536 in their own
     * MUL_DIV helper guide, and the target becomes ADD_SUB of the first parameter and those two
     * helpers. For parameters [10, 2, 1], the helpers are 2*65536/1 = 131072 and 1*65536/1 =
     * 65536.
     */
    private void fillSumAngleGuide(GeomGuide geomGuide, Argument[] ops) {
        // g1
        DrawingMLFormula g1Formular = new DrawingMLFormula();
        g1Formular.type = DrawingMLFormula.Type.MUL_DIV;

        g1Formular.addOperand(generateFromArgument(ops[1]));
        g1Formular.addOperand(new ConstantFormula(65536.0f));
        g1Formular.addOperand(new ConstantFormula(1.0f));
        // The helper is appended to guidePool here, ahead of the target guide that names it.
        GeomGuide g1 = generateGuideFrom(g1Formular);

        // g2
        DrawingMLFormula g2Formular = new DrawingMLFormula();
        g2Formular.type = DrawingMLFormula.Type.MUL_DIV;

        g2Formular.addOperand(generateFromArgument(ops[2]));
        g2Formular.addOperand(new ConstantFormula(65536.0f));
        g2Formular.addOperand(new ConstantFormula(1.0f));
        GeomGuide g2 = generateGuideFrom(g2Formular);

        // g3
        DrawingMLFormula g3Formular = new DrawingMLFormula();
        g3Formular.type = DrawingMLFormula.Type.ADD_SUB;
        g3Formular.addOperand(generateFromArgument(ops[0]));
        g3Formular.addOperand(new GuideNameFormula(g1.name));
        g3Formular.addOperand(new GuideNameFormula(g2.name));
        // Only the target guide takes the combined formula; its name is the one the shape's
        // formula index maps to.
        geomGuide.formula = g3Formular;
    }


    /**
     * Needs at least three parameters a, b, c. It chains four helper guides into guidePool: g1 =
     * a*1/b, g2 = g1*g1/1, g3 = ADD_SUB(1, 0, g2), and g4 = SQRT(g3). The target then becomes
     * c*g4/1. Each step refers to the previous one by name, so pool order matches evaluation
     * order.
     */
    private void fillEllipseGuide(GeomGuide geomGuide, Argument[] ops) {
        // g1
        DrawingMLFormula g1Formular = new DrawingMLFormula();
        g1Formular.type = DrawingMLFormula.Type.MUL_DIV;
        g1Formular.addOperand(generateFromArgument(ops[0]));
        g1Formular.addOperand(new ConstantFormula(1.0f));
        g1Formular.addOperand(generateFromArgument(ops[1]));

        GeomGuide g1 = generateGuideFrom(g1Formular);

        // g2
        DrawingMLFormula g2Formular = new DrawingMLFormula();
        g2Formular.type = DrawingMLFormula.Type.MUL_DIV;
        g2Formular.addOperand(new GuideNameFormula(g1.name));
        g2Formular.addOperand(new GuideNameFormula(g1.name));
        g2Formular.addOperand(new ConstantFormula(1.0f));

        GeomGuide g2 = generateGuideFrom(g2Formular);

        // g3
        DrawingMLFormula g3Formular = new DrawingMLFormula();
        g3Formular.type = DrawingMLFormula.Type.ADD_SUB;
        g3Formular.addOperand(new ConstantFormula(1.0f));
        g3Formular.addOperand(new ConstantFormula(0.0f));
        g3Formular.addOperand(new GuideNameFormula(g2.name));

        GeomGuide g3 = generateGuideFrom(g3Formular);

        // g4
        DrawingMLFormula g4Formular = new DrawingMLFormula();
        g4Formular.type = DrawingMLFormula.Type.SQRT;

        g4Formular.addOperand(new GuideNameFormula(g3.name));

        GeomGuide g4 = generateGuideFrom(g4Formular);

        // g5
        DrawingMLFormula g5Formular = new DrawingMLFormula();
        g5Formular.type = DrawingMLFormula.Type.MUL_DIV;

        g5Formular.addOperand(generateFromArgument(ops[2]));
        g5Formular.addOperand(new GuideNameFormula(g4.name));
        g5Formular.addOperand(new ConstantFormula(1.0f));

        geomGuide.formula = g5Formular;
    }


    /**
     * Converts every argument in order and replaces whatever formula the guide held before.
     */
    private void fillGuide(GeomGuide geomGuide, DrawingMLFormula.Type type, Argument[] ops) {
        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = type;
        for (Argument formOp : ops) {
            formula.addOperand(generateFromArgument(formOp));
        }
        geomGuide.formula = formula;
    }


    /**
     * A FormulaIndex becomes a reference to the mapped guide's name, and width or height become
     * the "w" or "h" names. Any other plain argument becomes a constant of its value. A
     * FormulaIndex with no entry in indexToGuides yields a null guide, and reading its name then
     * throws a NullPointerException.
     */
    public FormulaOperand generateFromArgument(Argument formOp) {
        if (formOp instanceof Argument.FormulaIndex) {
            Argument.FormulaIndex fi = (Argument.FormulaIndex)formOp;
            GeomGuide guide = (GeomGuide)indexToGuides.get(fi.value);
            return new GuideNameFormula(guide.name);
        }
        else if (formOp instanceof Argument.Width) {
            return new GuideNameFormula(WIDTH_SYMBOL);
        }
        else if (formOp instanceof Argument.Height) {
            return new GuideNameFormula(HEIGHT_SYMBOL);
        }
        else if (formOp instanceof Argument.AdjustIndex) {
            // adjust indexes are written as the shape's adjust value
            return new ConstantFormula(shape.getAdjustValue(formOp.value));
        }
        else {
            return new ConstantFormula(formOp.value);
        }
    }


    /**
     * Names the guide but does not register it; generateGuideFrom and generateGuides add it to
     * guidePool.
     */
    private GeomGuide createNamedGuide() {
        GeomGuide formulaInfo = new GeomGuide();
        String name = generateNewGuideName();
        formulaInfo.name = name;
        return formulaInfo;
    }


    /**
     * Tries "Guide" plus the counter, bumping the counter each attempt, until the name is in
     * neither pool. For example, with the counter at 0 and "Guide0" already in guidePool, it
     * returns "Guide1" and leaves the counter at 2.
     */
    private String generateNewGuideName() {
        while (true) {
            String name = "Guide" + Integer.toString(lastGenId);
            lastGenId++;

            if (find(name) == null) {
                return name;
            }
        }
    }


    /**
     * Searches guidePool first, then adjustValuePool. A hit runs the matching search twice, once
     * to test and once to return.
     */
    private GeomGuide find(String name) {
        return findGuide(name) != null ? findGuide(name) : findAdjustValue(name) != null ? findAdjustValue(name)
                : null;
    }


    /**
     * Linear scan that returns the first guide whose name matches, or null.
     */
    public GeomGuide findGuide(String name) {
        for (Iterator itor = guidePool.iterator(); itor.hasNext();) {
            GeomGuide info = (GeomGuide)itor.next();
            if (info.name.equals(name)) {
                return info;
            }
        }
        return null;
    }


    /**
     * Same linear first-match scan as findGuide, over the adjust-value guides.
     */
    public GeomGuide findAdjustValue(String name) {
        for (Iterator itor = adjustValuePool.iterator(); itor.hasNext();) {
            GeomGuide info = (GeomGuide)itor.next();
            if (info.name.equals(name)) {
                return info;
            }
        }
        return null;
    }


    /**
     * Uses the coordinate-space width and height as the path's w and h, truncated to whole units.
     * A filled shape is traced with its fill path, and any other shape with its outline path, over
     * a rectangle at the origin of that size. Each iterator segment becomes one path choice.
     */
    private void generatePathList() {
        double w = shape.getCoordinateSpace().getWidth();
        double h = shape.getCoordinateSpace().getHeight();

        DrawingMLSTPositiveCoordinate pw = new DrawingMLSTPositiveCoordinate();
        pw.value = (long)w;
        DrawingMLSTPositiveCoordinate ph = new DrawingMLSTPositiveCoordinate();
        ph.value = (long)h;

        DrawingMLCTPath2D path2D = new DrawingMLCTPath2D();
        path2D.setW(pw);
        path2D.setH(ph);

        PathIterator pathIterator = (shape.getFillFormat().isFilled() ? shape.getPath().createFillPath(shape,
            new Rectangle(0, 0, (int)w, (int)h)) : shape.getPath()
            .createOutlinePath(shape, new Rectangle(0, 0, (int)w, (int)h))).getPathIterator(null);
        while (!pathIterator.isDone()) {
            DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();

            // Six slots hold the largest segment, a cubic curve with two control points and an end
            // point.
            double coords[] = new double[6];
            int type = pathIterator.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_CLOSE:
                    choice.setClose(new DrawingMLCTPath2DClose());
                    break;
                case PathIterator.SEG_CUBICTO:
                    choice.setCubicBezierTo(generatePath2DCubicBezierTo(coords));
                    break;
                case PathIterator.SEG_LINETO:
                    choice.setLineTo(generatePath2DLineTo(coords));
                    break;
                case PathIterator.SEG_MOVETO:
                    choice.setMoveTo(generatePath2DMoveTo(coords));
                    break;
                case PathIterator.SEG_QUADTO:
                    choice.setQuadBezierTo(generatePath2DQuadBezierTo(coords));
                    break;
            }
            // The choice is added even when no branch set it.
            path2D.addChoice(choice);
            pathIterator.next();
        }

        // The result always holds exactly one path, replacing any earlier list.
        pathList = new DrawingMLCTPath2DList();
        pathList.addPath(path2D);
    }


    private DrawingMLCTPath2DMoveTo generatePath2DMoveTo(double[] coords) {
        DrawingMLCTPath2DMoveTo to = new DrawingMLCTPath2DMoveTo();
        to.setPt(generateAdjPoint2D(coords[0], coords[1]));
        return to;
    }


    private DrawingMLCTPath2DLineTo generatePath2DLineTo(double[] coords) {
        DrawingMLCTPath2DLineTo to = new DrawingMLCTPath2DLineTo();
        to.setPt(generateAdjPoint2D(coords[0], coords[1]));
        return to;
    }


    /**
     * The iterator reports the control point first and the end point second, and they are added in
     * that order.
     */
    private DrawingMLCTPath2DQuadBezierTo generatePath2DQuadBezierTo(double[] coords) {
        DrawingMLCTPath2DQuadBezierTo to = new DrawingMLCTPath2DQuadBezierTo();
        to.addPt(generateAdjPoint2D(coords[0], coords[1]));
        to.addPt(generateAdjPoint2D(coords[2], coords[3]));

        return to;
    }


    /**
     * Points are added in iterator order: first control point, second control point, end point.
     */
    private DrawingMLCTPath2DCubicBezierTo generatePath2DCubicBezierTo(double[] coords) {
        DrawingMLCTPath2DCubicBezierTo to = new DrawingMLCTPath2DCubicBezierTo();
        to.addPt(generateAdjPoint2D(coords[0], coords[1]));
        to.addPt(generateAdjPoint2D(coords[2], coords[3]));
        to.addPt(generateAdjPoint2D(coords[4], coords[5]));
        return to;
    }


    /**
     * The casts truncate toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
     */
    private DrawingMLCTAdjPoint2D generateAdjPoint2D(double xValue, double yValue) {
        DrawingMLCTAdjPoint2D adjPoint2D = new DrawingMLCTAdjPoint2D();

        DrawingMLSTAdjCoordinate x = generateCoordinate((long)xValue);
        adjPoint2D.setX(x);

        DrawingMLSTAdjCoordinate y = generateCoordinate((long)yValue);
        adjPoint2D.setY(y);

        return adjPoint2D;
    }


    /**
     * Produces a literal coordinate with no guide name set.
     */
    private DrawingMLSTAdjCoordinate generateCoordinate(long value) {
        DrawingMLSTCoordinate x0 = new DrawingMLSTCoordinate();
        x0.value = value;

        DrawingMLSTAdjCoordinate x = new DrawingMLSTAdjCoordinate();
        x.coordinate = x0;
        return x;
    }


    /**
     * Connect type 0 gives the four edge midpoints, and type 1 uses the shape's own connection
     * locations. Both add their conversion guides to guidePool.
     */
    private void generateConnectionSiteList() {
        int type = shape.getConnectType();
        switch (type) {
            case 0:
                connectionSiteList = generateRectangularConnectionSites();
                break;
            case 1:
                connectionSiteList = generateCustomConnectionSites();
                break;
            default:
                // any other connect type gets an empty site list
                connectionSiteList = new DrawingMLCTConnectionSiteList();
                break;
        }
    }


    /**
     * Builds two guides, w*1/2 and h*1/2, each shared by two sites. The sites are top centre at
     * 270 degrees, bottom centre at 90, left middle at 180 and right middle at 0. For a width of
     * 1000, the x guide evaluates to 500.
     */
    private DrawingMLCTConnectionSiteList generateRectangularConnectionSites() {
        DrawingMLCTConnectionSiteList siteList = new DrawingMLCTConnectionSiteList();

        GeomGuide convertXGuide = generateCoordConvertGuide(WIDTH_SYMBOL, 1, 2);
        GeomGuide convertYGuide = generateCoordConvertGuide(HEIGHT_SYMBOL, 1, 2);
        addConnectionSite(siteList, DrawingMLSTAdjCoordinate.fromGuideName(convertXGuide.name),
                DrawingMLSTAdjCoordinate.fromValue(0), 270);
        addConnectionSite(siteList, DrawingMLSTAdjCoordinate.fromGuideName(convertXGuide.name),
                DrawingMLSTAdjCoordinate.fromGuideName(HEIGHT_SYMBOL), 90);
        addConnectionSite(siteList, DrawingMLSTAdjCoordinate.fromValue(0),
                DrawingMLSTAdjCoordinate.fromGuideName(convertYGuide.name), 180);
        addConnectionSite(siteList, DrawingMLSTAdjCoordinate.fromGuideName(WIDTH_SYMBOL),
                DrawingMLSTAdjCoordinate.fromGuideName(convertYGuide.name), 0);
        return siteList;
    }


    /**
     * Each connection location is evaluated in the shape's coordinate space, then rescaled to the
     * real shape size through a w or h guide. For example, with a coordinate width of 21600 and an
     * x that evaluates to 10800, the guide is w*10800/21600, which is half the width. Every site
     * adds two guides to guidePool.
     */
    private DrawingMLCTConnectionSiteList generateCustomConnectionSites() {
        DrawingMLCTConnectionSiteList siteList = new DrawingMLCTConnectionSiteList();
        ArgumentPoint[] positions = shape.getConnectLocation();
        int[] angles = shape.getConnectAngles();
        CoordinateSpace coordinateSpace = this.shape.getCoordinateSpace();
        DrawingMLSTAdjCoordinate xFormula;
        DrawingMLSTAdjCoordinate yFormula;
        int angle;
        GeomGuide cGuide;
        // Evaluation uses the coordinate-space bounds as its reference rectangle, not the shape's
        // on-page bounds.
        Rectangle rect = new Rectangle();
        rect.setBounds(coordinateSpace.getBounds());
        
        for (int i = 0; i < positions.length; i++) {
            cGuide = generateCoordConvertGuide(WIDTH_SYMBOL,
                    (int)positions[i].x.evaluate(shape, true, rect), (int)coordinateSpace.getWidth());
            xFormula = DrawingMLSTAdjCoordinate.fromGuideName(cGuide.name);
            cGuide = generateCoordConvertGuide(HEIGHT_SYMBOL,
                    (int)positions[i].y.evaluate(shape, false, rect), (int)coordinateSpace.getHeight());
            yFormula = DrawingMLSTAdjCoordinate.fromGuideName(cGuide.name);

            // Sites beyond the end of the angle array, or all sites when there is none, default to
            // angle 0.
            if (angles != null && i < angles.length) {
                angle = angles[i];
            } else {
                angle = 0;
            }

            addConnectionSite(siteList, xFormula, yFormula, angle);
        }

        return siteList;
    }


    /**
     * Creates and registers a MUL_DIV guide of the named base times num over denom. Callers use it
     * to express a fraction of the shape's width or height.
     */
    protected GeomGuide generateCoordConvertGuide(String baseName, int num, int denom) {
        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = DrawingMLFormula.Type.MUL_DIV;
        formula.addOperand(new GuideNameFormula(baseName));
        formula.addOperand(new ConstantFormula(num));

        formula.addOperand(new ConstantFormula(denom));
        return generateGuideFrom(formula);
    }


    /**
     * Wraps the x and y coordinates in a point and stores the angle through
     * DrawingMLSTAdjAngle.fromAngle. Sites are appended in call order.
     */
    private void addConnectionSite(DrawingMLCTConnectionSiteList siteList,
            DrawingMLSTAdjCoordinate xFormula, DrawingMLSTAdjCoordinate yFormula, int angle) {
        DrawingMLCTAdjPoint2D pt = new DrawingMLCTAdjPoint2D();
        pt.setX(xFormula);
        pt.setY(yFormula);

        DrawingMLCTConnectionSite connectionSite = new DrawingMLCTConnectionSite();
        connectionSite.setAng(DrawingMLSTAdjAngle.fromAngle(angle));
        connectionSite.setPos(pt);
        siteList.addConnectionSite(connectionSite);
    }


    /**
     * Unlike createNamedGuide, this also appends the guide to guidePool, so helper guides become
     * part of the output.
     */
    private GeomGuide generateGuideFrom(DrawingMLFormula formula) {
        GeomGuide geomGuide = createNamedGuide();
        geomGuide.formula = formula;
        guidePool.add(geomGuide);
        return geomGuide;
    }


    /**
     * A FormulaIndex becomes the name of its mapped guide, and width or height become "w" or "h".
     * An unmapped formula index makes the name lookup throw a NullPointerException.
     */
    public DrawingMLSTAdjCoordinate generateAdjCoord(Argument formValue) {
        DrawingMLSTAdjCoordinate adjCoord = new DrawingMLSTAdjCoordinate();
        // Only an exact Argument or an adjust index becomes a literal coordinate; an exact
        // Argument's value is truncated toward zero. Subclasses not handled below make the method
        // return null.
        if (formValue.getClass() == Argument.class) {
            DrawingMLSTCoordinate coord = new DrawingMLSTCoordinate();
            // The exact class check keeps subclasses out of this literal branch; they fall through
            // to the instanceof tests below.
            coord.value = (long)formValue.value;
            adjCoord.coordinate = coord;
        }
        else if (formValue instanceof Argument.FormulaIndex) {
            GeomGuide guide = (GeomGuide)indexToGuides.get(formValue.value);
            adjCoord.geomGuideName = guide.name;
        }
        else if (formValue instanceof Argument.AdjustIndex) {
            DrawingMLSTCoordinate coord = new DrawingMLSTCoordinate();
            coord.value = (long) shape.getAdjustValue(formValue.value);
            adjCoord.coordinate = coord;
        }
        else if (formValue instanceof Argument.Width) {
            adjCoord.geomGuideName = WIDTH_SYMBOL;
        }
        else if (formValue instanceof Argument.Height) {
            adjCoord.geomGuideName = HEIGHT_SYMBOL;
        }
        else {
            adjCoord = null;
        }

        return adjCoord;
    }


    /**
     * Looks the index up in indexToGuides, the formula-guide table, and returns that guide's name,
     * or null when nothing is mapped.
     */
    public String generateNameFromAdjustValueIndex(int index) {
        GeomGuide guide = (GeomGuide)indexToGuides.get(index);
        if (guide == null) {
            return null;
        }
        return guide.name;
    }


    /**
     * Looks the index up in indexToAdjustValues and returns that guide's name, or null when the
     * index has no entry.
     */
    public String generateFromGuideIndex(int index) {
        GeomGuide guide = (GeomGuide)indexToAdjustValues.get(index);
        if (guide == null) {
            return null;
        }
        return guide.name;
    }
}
