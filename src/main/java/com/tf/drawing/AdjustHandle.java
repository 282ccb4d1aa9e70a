/*
 * Describes one drag handle of an autoshape and converts between the shape's adjust values and the
 * handle's on-screen point. getHandlePoint resolves the x and y arguments in shape coordinates, or
 * a radius and angle around cx and cy, and maps the result to display coordinates through the
 * shape's CoordinateSpace. setHandlePoint runs the other way: it maps a display point into the
 * view box, clamps it to the handle's ranges, and writes the result through applyAdjustValues.
 * handleType decides which arguments get written, and switching swaps the axes when the bounds are
 * taller than wide.
 */
package com.tf.drawing;

import com.tf.drawing.util.DrawingUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class AdjustHandle implements Serializable {

    /**
     * The starting value -1 matches none of the four type constants, so getHandlePoint treats such
     * a handle as cartesian and applyAdjustValues writes nothing for it.
     */
    public int handleType = -1;

    public Argument x;
    public Argument y;
    public Argument cx;
    public Argument cy;
    public boolean switching;

    public Range xRange;
    public Range yRange;

    public String toString() {
        return "<handle type=" + handleType + " x=" + x + " y=" + y +
                " xrange=" + xRange +
                " yrange=" + yRange +
                " s=" + switching + " >";
    }
    
	/**
	 * Axes swap only when switching is set and the bounds are strictly taller than wide, so square
	 * bounds never swap.
	 */
	private boolean isSwappedAxes(Rectangle r) {
		return switching && r.height > r.width;
	}

    /**
     * Get the position.
     * 
     * @param aShape an target shape.
     * @param bounds
     * @return point coordinates.
     */
    final public Point2D getHandlePoint(AutoShape aShape, Rectangle bounds) {
        double realX = 0;
        double realY = 0;
        
        if ( this.handleType != ADJ_ANGLE ) {
           	if (isSwappedAxes(bounds)) { // if interchangeAxes is set
        		realX = y.resolve(aShape, true, bounds);
        		realY = x.resolve(aShape, false, bounds);
        	} else { // normal
        		realX = x.resolve(aShape, true, bounds);
        		realY = y.resolve(aShape, false, bounds);
        	}
        } else { // polar coordinates
            double r   = x.resolve(aShape, true, bounds);
            // The angle argument is stored in 1/65536 degree units. Example: 5898240 gives 90
            // degrees, which puts the handle at (cx, cy + r).
            double ang = y.resolve(aShape, false, bounds) / 65536.0;
            double rad = Math.toRadians( ang );
            
            double cxx = cx.resolve(aShape, true, bounds);
            double cyy = cy.resolve(aShape, false, bounds);
            
            realX = cxx + r * Math.cos( rad );
            realY = cyy + r * Math.sin( rad );
        }
        
        // The point is rounded to whole shape units before the display mapping, so fractional
        // positions are lost.
        Point2D p = new Point((int)Math.round(realX), (int)Math.round(realY));

        // Get the display coordinates
        CoordinateSpace cs = aShape.getCoordinateSpace();
        return cs.toDisplayPoint( (int)p.getX(), (int)p.getY(), bounds );
    }

    /**
     * Change the location.
     * @param aShape an target shape.
     * @param p a screen coordinates to be changed.
     * @param bounds a drawing region.
     */
    /** The same as {@link #getHandlePoint}. */
    public final Point2D getPosition(AutoShape aShape, Rectangle bounds) {
        return getHandlePoint(aShape, bounds);
    }

    /**
     * Sets the handle from a display point p. Polar handles store a radius and an angle measured
     * around (cx, cy). Other handles store the clamped view box coordinates.
     */
    final public void setHandlePoint( AutoShape aShape, Point2D p, Rectangle bounds )
    {
    	CoordinateSpace cs = aShape.getCoordinateSpace();
        Rectangle2D viewRect = cs.getViewBox();
                
        double realX = 0, realY = 0;
        
        if ( this.handleType == ADJ_ANGLE ) { // polar coordinates        
            // The mapping into the view box is linear. Example: bounds with x 100 and width 200, a
            // view box 21600 wide starting at 0, and p.x of 200 give 10800.
            realX = viewRect.getX()
                              + viewRect.getWidth() * ((p.getX() - bounds.x) / (double) bounds.width);
            realY = viewRect.getY()
                              + viewRect.getHeight() * ((p.getY() - bounds.y) / (double) bounds.height);
            
            double cxx = cx.resolve(aShape, true, bounds);
            double cyy = cy.resolve(aShape, false, bounds);
            double dd = Math.sqrt( Math.pow(realX-cxx, 2) +
                                   Math.pow(realY-cyy, 2) );
            // The radius is capped at 10800 shape units.
            dd = Math.min( Math.max( dd, 0 ), 10800 ); // check range
            
            Point2D pt = new Point2D.Double(realX, realY);
            Point2D cPt = new Point2D.Double(cxx, cyy);
            Point2D ptA = new Point2D.Double(cPt.getX() + 1, cPt.getY());
            // should use Radian unit,
            Point2D v1 = new Point2D.Double(ptA.getX() - cPt.getX(),  ptA.getY() - cPt.getY());
            Point2D v2 = new Point2D.Double(pt.getX() - cPt.getX(), pt.getY() - cPt.getY());
            // convert radian unit
            double a0 = Math.atan2(v1.getY(), v1.getX());
            double a1 = Math.atan2(v2.getY(), v2.getX());
            double anAngle = a1 - a0;
            if (anAngle < 0.0) {
                anAngle += 2 * Math.PI;
            }
            // should use Angle unit            
            double anAngle2 = Math.toDegrees(anAngle);
            // These loops bring the degree value into [0, 360) whichever side it falls on.
            if (anAngle2 < 0.0)
            {
                // convert left side before 0 degree
                do {
                    anAngle2 += 360.0;
                } while (anAngle2 < 0.0);
            }
            else if (anAngle2 >= 360.0)
            {
                // convert right side of the passing 360 degree
                do {
                    anAngle2 -= 360.0;
                } while (anAngle2 >= 360.0);
            }    

            double argR = dd;
            double argA = Math.toRadians( anAngle2 );
            // argA is passed in radians. applyAdjustValues converts it back to degrees before it
            // builds the fixed angle.
            applyAdjustValues( aShape, argR, argA );
            
        } else {
            int st = aShape.getShapeType();
			// For switching handles and shape types 98 and 97, both axes are divided by the
			// shorter side of the bounds. Example: 200 by 100 bounds divide both offsets by 100,
			// so a drag of 100 pixels to the right covers a full view box width.
			boolean relative = switching
					|| (st == 98 || st == 97);

            double nWidth  = relative ? Math.min(bounds.width, bounds.height) : bounds.width;
        	realX = viewRect.getX() + viewRect.getWidth() * ((p.getX() - bounds.x) / nWidth);
            
            double nHeight = relative ? Math.min(bounds.width, bounds.height) : bounds.height;
            realY = viewRect.getY() + viewRect.getHeight() * ((p.getY() - bounds.y) / nHeight);
            
        	// When swapped, the vertical offset is clamped by xRange and becomes the x value, and
        	// the horizontal offset is clamped by yRange and becomes the y value.
        	if (isSwappedAxes(bounds)) { // if interchangeAxes is set
        		double clampedX = clampToRange(aShape, xRange, realY, bounds);
        		realY = clampToRange(aShape, yRange, realX, bounds);
        		realX = clampedX;
        	} else {
	        	realX = clampToRange(aShape, xRange, realX, bounds);
	    		realY = clampToRange(aShape, yRange, realY, bounds);    		
        	}
	        this.applyAdjustValues( aShape, realX, realY );
        }

    }
    
	/**
	 * Returns the value limited to [start, end] of the range, with both ends resolved
	 * horizontally. A null range leaves the value as it is. Example: a range from 0 to 21600 turns
	 * 25000 into 21600. If start is above end, end wins.
	 */
	private static double clampToRange(AutoShape aShape, Range r, double realX, Rectangle bounds) {
		if (r != null) {
			double v = r.start.resolve(aShape, true, bounds);
			realX = Math.min(r.end.resolve(aShape, true, bounds), Math.max(v, realX));
		}
		return realX;
	}

    /**
     * For ADJ_ANGLE, realX carries the radius and realY the angle in radians. A handleType outside
     * the four constants writes nothing.
     */
    private void applyAdjustValues(AutoShape aShape, double realX, double realY) {
        
        switch (handleType) {
        case ADJ_X:
            applyArgumentValue(aShape, x, (int) Math.round(realX));
            break;

        case ADJ_Y:
            applyArgumentValue(aShape, y, (int) Math.round(realY));
            break;

        case ADJ_XY:
            applyArgumentValue(aShape, x, (int) Math.round(realX));
            applyArgumentValue(aShape, y, (int) Math.round(realY));
            break;
            
        case ADJ_ANGLE:
            applyArgumentValue(aShape, x, (int) Math.round(realX));
            // The radians are turned into degrees and then into the shape's fixed angle value by
            // DrawingUtils.
            int angle = DrawingUtils.toFixedAngle(Math.toDegrees(realY));
            applyArgumentValue(aShape, y, angle);
            break;
        }
    }
    
    /**
     * Only arguments of kind AdjustIndex name an adjust slot, so any other argument kind is left
     * untouched.
     */
    private static void applyArgumentValue(AutoShape aShape, Argument arg, int value) {        
        if ( arg instanceof Argument.AdjustIndex ) {
            aShape.setAdjustValue( ((Argument.AdjustIndex)arg).value, value );
        }
    } 
    
    
    /** handleType values */
    private static final int ADJ_ANGLE = 3;
    
    private static final int ADJ_X = 0;
    private static final int ADJ_Y = 1;
    private static final int ADJ_XY = 2;

    /**
     * Returns the mode of the first handle that drives adjust index adIdx. The result is 0 for x,
     * 1 for y, 3 or 4 when switching is set, and -1 when the shape has no handles or none match.
     * The x argument is tested first, so an XY handle whose x and y share the index reports x.
     */
    public static int getHandleMode(AutoShape aShape, int adIdx) {
        int result = -1;
        AdjustHandle[] ahdls = aShape.getAdjustHandles();
        if (ahdls == null) {
            return result;
        }

        for (int i = 0; i < ahdls.length; i++) {
            Argument x = ahdls[i].x;
            Argument y = ahdls[i].y;
            int type = ahdls[i].handleType;

            if ((type == ADJ_X || type == ADJ_XY) && adIdx == x.value) {
                return ahdls[i].switching ? 3 : 0;
            } else if ((type == ADJ_Y || type == ADJ_XY) && adIdx == y.value) {
                return ahdls[i].switching ? 4 : 1;
            }
        }
        
        return result;
    }
    
}
