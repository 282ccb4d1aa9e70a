/*
 * Holds one VML path command: a type that indexes TYPE_NAMES, an optional prefix that indexes
 * PREFIXES, and its arguments. appendToPath switches on the type, evaluates argument pairs as
 * points against the shape and bounds, and adds moves, lines, cubic or quadratic curves, closes or
 * elliptical arcs to a GeneralPath. The relative commands (types 5 to 7) and quadrant arcs work
 * from the path's current point, so segments must be appended in order, after a move. Formula
 * arguments are resolved through the map given to setFormulaValues while that map is non-null.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.util.DrawingUtils;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;

public class VmlPathSegment implements PathSegment, Serializable {
    
    /** VML command names, indexed by segment type. */
    public static final String[] TYPE_NAMES = { "m", "l", "c", "x", "e", "t", "r", "v", "nf",
            "ns", "ae", "al", "at", "ar", "wa", "wr", "qx", "qy", "qb" };

    /** VML segment prefixes (the h commands), indexed by prefix. */
    public static final String[] PREFIXES = { "ha", "hb", "hc", "hd", "he", "hf", "hg", "hh",
            "hi" };

    /** params */
    private Argument[] params;
    /** segment type */
    private int type;
    
    /** value prefix */
    private int prefix = -1;
    
    /** calculated formula values for default values */
    private HashMap formulaValues = new HashMap();
    
    /**
     * @return the params
     */
    @Override
    public final Argument[] getParams() {
        return params;
    }
    /**
     * @param params the params
     */
    public final void setParams(Argument[] params) {
        this.params = params;
    }
    /**
     * @return the segment type
     */
    @Override
    public final int getType() {
        return type;
    }
    /**
     * @param type the segment type
     */
    @Override
    public final void setType(int type) {
        // toString indexes TYPE_NAMES with this value, so it must lie between 0 and 18;
        // appendToPath has no case for types 4, 8 and 9 and adds nothing for them.
        this.type = type;
    }
    /*
     * The prefix is -1 when the VML string has no prefix,
     * so you should check it.
     */
    @Override
    public final int getPrefix(){
        return prefix;
    }
    
    public final void setPrefix(int prefix) {
        // Any value other than -1 is used as an index into PREFIXES, so it must lie between 0 and
        // 8.
        this.prefix = prefix;
    }
    
    @Override
    public String toString(){
        // Writes the prefix and command name, then each argument followed by a space, inside
        // brackets; null params give empty brackets.
        String px = prefix != -1 ? VmlPathSegment.PREFIXES[prefix] : "";
        StringBuffer sb = new StringBuffer(px + VmlPathSegment.TYPE_NAMES[type] + " [ ");
        if( params != null){
            for( int i = 0; i < params.length; i++){
                sb.append(params[i].toString() + " ");
            }
        }
        sb.append(" ]");
        return sb.toString();
    }
    
    /**
     * Every handled type except 3 reads params, which must be set and hold whole groups for the
     * command; a trailing partial group is dropped by the integer division.
     */
    @Override
    public final void appendToPath( GeneralPath path, AutoShape shape, Rectangle bounds){
        
        switch( type ) {
        case 0: {
            // Only the first pair is used; further arguments are ignored.
            Point2D.Float p = evaluatePoint(shape, 0, 1, bounds);
            path.moveTo(p.x, p.y);
            break;
        }
        
        case 1:{
            // Each x,y pair adds one lineTo, so six arguments draw three connected lines.
            int len = params.length / 2;
            for( int i = 0; i < len; i++){
                Point2D.Float p = evaluatePoint(shape, i * 2, i * 2 + 1, bounds);
                path.lineTo(p.x, p.y);
            }
            break;
        }
        
        case 2: {
            // Each group of six holds the first control point, the second control point and the
            // end point of one cubic curve.
            int len = params.length / 6;
            for( int i = 0; i < len; i++){
                int ib = i * 6;
                Point2D.Float c = evaluatePoint(shape, ib, ib + 1, bounds);
                Point2D.Float c2 = evaluatePoint(shape, ib + 2, ib + 3, bounds);
                Point2D.Float p = evaluatePoint(shape, ib + 4, ib + 5, bounds);
                path.curveTo(c.x, c.y, c2.x, c2.y, p.x, p.y);
            }
            break;
        }
        
        case 3: {
            path.closePath();
            break;
        }
        
        case 5: {
            // The offset is added to the current point, which must exist, since getCurrentPoint
            // returns null on an empty path. From (10,10), an offset of (5,-5) moves to (15,5).
            Point2D prepoint = path.getCurrentPoint();
            Point2D.Float p = evaluatePoint(shape, 0, 1, bounds);
            float x = (float) prepoint.getX() + p.x;
            float y = (float) prepoint.getY() + p.y;
            
            path.moveTo(x, y);
            break;
        }
        
        case 6:{
            int len = params.length / 2;
            for( int i = 0; i < len; i++){
                // The current point is read again for every pair, so each offset starts where the
                // previous line ended: from (10,10), pairs (5,0) and (0,5) reach (15,10) and then
                // (15,15).
                Point2D prepoint = path.getCurrentPoint();
                Point2D.Float p = evaluatePoint(shape, i * 2, i * 2 + 1, bounds);
                float x = (float) prepoint.getX() + p.x;
                float y = (float) prepoint.getY() + p.y;
                
                path.lineTo(x, y);
            }
            break;
        }
        
        case 7: {
            int len = params.length / 6;
            for( int i = 0; i < len; i++){
                int ib = i * 6;
                Point2D.Float c = evaluatePoint(shape, ib, ib + 1, bounds);
                Point2D.Float c2 = evaluatePoint(shape, ib + 2, ib + 3, bounds);
                Point2D.Float p = evaluatePoint(shape, ib + 4, ib + 5, bounds);
                
                // All three points of one curve are offsets from the same point, where the
                // previous curve or segment ended.
                Point2D prepoint = path.getCurrentPoint();
                float preX = (float) prepoint.getX();
                float preY = (float) prepoint.getY();
                float cx = preX + c.x;
                float cy = preY + c.y;
                float c2x = preX + c2.x;
                float c2y = preY + c2.y;
                float x = preX + p.x;
                float y = preY + p.y;
                
                path.curveTo(cx, cy, c2x, c2y, x, y);
            }
            break;
        }
        
        // Type 10 joins its first arc to the current point with a line; type 11 starts it as a new
        // subpath.
        case 10: {
            appendArcs(path, shape, true, bounds);
            break;
        }
        case 11:{
            appendArcs(path, shape, false, bounds);
            break;
        }
        // Types 12 and 13 sweep in the positive angle direction, 14 and 15 in the negative one; 12
        // and 14 join the first arc with a line, while 13 and 15 start a new subpath.
        case 12:{
            appendSweptArcs(path, shape, false, true, bounds);
            break;
        }
        case 13: {
            appendSweptArcs(path, shape, false, false, bounds);
            break;
        }
        case 14:{
            appendSweptArcs(path, shape, true, true, bounds);
            break;
        }
        case 15: {
            appendSweptArcs(path, shape, true, false, bounds);
            break;
        }
        // Type 16 starts with an arc that leaves the start point along x, type 17 along y; the
        // choice then alternates after each arc.
        case 16: {
            appendQuadrantArcs(path, shape, true, bounds);
            break;
        }
        case 17: {
            appendQuadrantArcs(path, shape, false, bounds);
            break;
        }
        
        case 18:{
            // Each group of four holds the control point and then the end point of one quadratic
            // curve.
            int len = params.length / 4;
            for( int i = 0; i < len; i++){
                int ib = i * 4;
                Point2D.Float p = evaluatePoint( shape, ib + 2, ib + 3, bounds);
                Point2D.Float cp = evaluatePoint( shape, ib, ib + 1, bounds);
                path.quadTo(cp.x, cp.y, p.x, p.y);
            }
            break;
        }
        }// end of switch
    }
    
    /**
     * set formula values. the formula could be default values.
     * @param values   formula values for default formula argument.
     */
    final public void setFormulaValues(HashMap values){
        // Passing null makes every formula argument go through evaluate instead of
        // evaluateWithValues.
        formulaValues = values;
    }
    
    /**
     * Evaluates the arguments at the given indices as the x and y of a point.
     */
    private Point2D.Float evaluatePoint(AutoShape shape,  int xIndex, int yIndex, Rectangle bounds){
        
        double x, y;
        // The x argument is evaluated with true and the y argument with false as the flag; a
        // formula argument uses the stored values while the map is non-null.
        if( params[xIndex] instanceof Argument.FormulaIndex && formulaValues != null){
            // if the argument is the formula type, the value should be the double
            x = params[xIndex].evaluateWithValues(shape, true, bounds, formulaValues);
        }else{
            x = params[xIndex].evaluate(shape, true, bounds);
        }
        if( params[yIndex] instanceof Argument.FormulaIndex && formulaValues != null){
            // if the argument is the formula type, the value should be the double
            y = params[yIndex].evaluateWithValues(shape, false, bounds, formulaValues);
        }else{
            y = params[yIndex].evaluate(shape, false, bounds);
        }
        
        return new Point2D.Float((float) x, (float) y);
    }
    
    /**
     * Reads a 16.16 fixed-point value, evaluated with the flag false, and rounds it to a whole
     * number: 5898240 / 65536 gives 90, and 5931008 gives 90.5, which rounds to 91.
     */
    private int evaluateRoundedValue(AutoShape shape, Rectangle bounds, int i){
        float value;
        float d = 65536.0f;
        
        if( params[i] instanceof Argument.FormulaIndex && formulaValues != null){
            // if the argument is the formula type, the value should be the double
            value = (float) params[i].evaluateWithValues(shape, false, bounds, formulaValues);
        }else{
            value = (float) params[i].evaluate(shape, false, bounds);
        }
        
        // the fracion bits in vml value is 16.
        return Math.round(value / d);
    }
    
    private void appendArcs( GeneralPath path, AutoShape shape, boolean withLine, Rectangle bounds){
        // Each group of six is centre x and y, radius x and y, start angle and sweep. Centre
        // (100,100) with radii 50 and 30 gives the ellipse frame (50,70,100,60).
        int len = params.length / 6; // 6 = index count;
        for( int i = 0; i < len; i++){
            int ib = i * 6;
            Point2D.Float p = evaluatePoint(shape, ib, ib + 1, bounds);
            float rx, ry;
            if( params[ib + 2] instanceof Argument.FormulaIndex && formulaValues !=null){
                // if the argument is the formula type, the value should be the double
                rx = (float) params[ib + 2].evaluateWithValues(shape, true, bounds, formulaValues);
            }else{
                rx = (float) params[ib + 2].evaluate(shape, true, bounds);
            }
            if( params[ib + 3] instanceof Argument.FormulaIndex && formulaValues !=null){
                // if the argument is the formula type, the value should be the double
                ry = (float) params[ib + 3].evaluateWithValues(shape, false, bounds, formulaValues);
            }else{
                ry = (float) params[ib + 3].evaluate(shape, false, bounds);
            }
            
            float angle_s = evaluateRoundedValue(shape, bounds, ib + 4);
            float angle_i = evaluateRoundedValue(shape, bounds, ib + 5);
            float x = p.x - rx;
            float y = p.y - ry;
            
            path.append(new Arc2D.Float(x, y, rx * 2.0f, ry * 2.0f, angle_s, angle_i, Arc2D.OPEN), withLine);
            // Arcs after the first are always joined to the previous one with a line, whatever
            // withLine was.
            withLine = true;
        }
    }
    
    private void appendSweptArcs( GeneralPath path, AutoShape shape, boolean nx, boolean drawline, Rectangle bounds){
        // Each group of eight is the top-left and bottom-right corners of the ellipse's box, then
        // a start point and an end point whose angles on that ellipse bound the arc.
        int len = params.length / 8; // 8 = index count;
        for( int i = 0; i < len; i++){
            int ib = i * 8;
            Point2D.Float tl = evaluatePoint(shape, ib, ib + 1, bounds);
            Point2D.Float br = evaluatePoint(shape, ib + 2, ib + 3, bounds);
            Point2D.Float s = evaluatePoint(shape, ib + 4, ib + 5, bounds);
            Point2D.Float e = evaluatePoint(shape, ib + 6, ib + 7, bounds);
            double width = br.x - tl.x;
            double height = br.y - tl.y;
            Rectangle2D.Double rect = new Rectangle2D.Double(tl.x, tl.y, width, height);
            
            double start = DrawingUtils.getAngle(s, rect);
            double end = DrawingUtils.getAngle(e, rect);
            double extent = end - start;
            // The sign of the extent is forced to match the direction: start 30 and end 120 give
            // 90, which nx turns into -270; start 120 and end 30 give -90, which becomes 270
            // without nx. An extent of 0 is left as is.
            if( nx && extent > 0){
                extent -= 360;
            }
            if( !nx && extent < 0){
                extent += 360;
            }
            
            path.append( new Arc2D.Double(rect, start, extent, Arc2D.OPEN), drawline);
            drawline = true;
        }
    }
    
    private void appendQuadrantArcs( GeneralPath path, AutoShape shape, boolean x, Rectangle bounds){
        // Each pair is the end point of one quarter-ellipse that starts at the current point,
        // which must exist.
        int len = params.length / 2;
        boolean isXFirst = x;
        for( int i = 0; i < len; i++){
            Point2D prepoint = path.getCurrentPoint();
            
            Point2D.Float p = evaluatePoint(shape, i * 2, i * 2 + 1, bounds);
            double xPoint = prepoint.getX();
            double yPoint = prepoint.getY();
            double xSize = p.getX() - xPoint;
            double ySize = p.getY() - yPoint;
            
            double xSizeAbs = Math.abs(xSize);
            double ySizeAbs = Math.abs(ySize);
            
            // When the points share an x or a y there is no ellipse to draw, so a straight line is
            // added and the x/y order does not switch.
            if( xSizeAbs == 0 || ySizeAbs == 0  ){
                // zero size so line should be appended
                Line2D l = new Line2D.Double(prepoint, p);
                path.append(l, true);
                
            }else{
                // quadrant arc
                Arc2D arc = new Arc2D.Double();
                // The centre takes x from the start and y from the end when x goes first,
                // otherwise the reverse: from (0,0) to (10,20) with x first, the centre is (0,20)
                // and the frame is (-10,0,20,40).
                if( isXFirst){
                    xPoint = prepoint.getX();
                    yPoint = p.getY();
                }else{
                    xPoint = p.getX();
                    yPoint = prepoint.getY();
                }
                arc.setFrame(xPoint - xSizeAbs, yPoint - ySizeAbs, xSizeAbs * 2, ySizeAbs * 2 );
                // setAngles always gives a counter-clockwise extent from the start point to the
                // end point; an extent over 90 means the quarter lies the other way, so 270
                // becomes -90.
                arc.setAngles(prepoint, p);
                double arc_extend = arc.getAngleExtent();
                if( arc_extend > 90){
                    arc.setAngleExtent(arc_extend - 360);
                }
                
                path.append(arc, true);
                isXFirst = !isXFirst;
            }
        }
    }
}
