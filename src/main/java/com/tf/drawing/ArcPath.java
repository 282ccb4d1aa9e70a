/*
 * Builds the paths of an arc shape: the fill as a pie wedge, the outline as an open arc, and no
 * overlay path. Adjust values 0 and 1 hold the start and end angles in 1/65536 degree units. The
 * arc is built in a 43200 square, its path is shifted by the gap between its integer and exact
 * bounds, and it is mapped into the target bounds through a coordinate space the size of the arc's
 * own bounds.
 */
package com.tf.drawing;

import com.tf.common.util.PathUtils;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ArcPath extends ShapePath {

    @Override
    public final GeneralPath createFillPath(IShape aShape, Rectangle bounds) {
        return createArcPath( aShape, bounds, Arc2D.PIE);
    }

    @Override
    public final GeneralPath createOutlinePath(IShape aShape, Rectangle bounds) {
        return createArcPath( aShape, bounds, Arc2D.OPEN );
    }

    @Override
    public final GeneralPath createOverlayPath(IShape aShape, Rectangle bounds) {
        return null;
    }

    private static GeneralPath createArcPath(IShape aShape, Rectangle bounds, int arcType) {        
        /* Start and end angle */
        int sa  = aShape.getAdjustValue(0);
        int ea  = aShape.getAdjustValue(1);
        
        // Get the coordinate space of the original shape.
        Rectangle rect = new Rectangle( 0, 0, 43200, 43200 );

        // create an arc2D
        double sangle = ( sa / 65536.0 + 360.0 ) % 360.0;
        // The sweep is the end angle minus the start, wrapped to [0, 360) and then negated; the
        // start is negated too. Example: start 0 and end 90 degrees give a start of 0 and a sweep
        // of -90.
        double swang  = -( ( ( ea / 65536.0 + 360.0 ) % 360.0 - sangle + 360.0 ) % 360.0 );
        Arc2D arc = new Arc2D.Double( rect, -sangle, swang, Arc2D.PIE );

        Rectangle oldSize = arc.getBounds();
        Rectangle2D newSize = arc.getBounds2D();
        int w = (int)Math.round(newSize.getWidth());
        int h = (int)Math.round(newSize.getHeight());
        
        CoordinateSpace space = new CoordinateSpace( 0.0, 0.0, w, h );
        
        AffineTransform trns = new AffineTransform();
        trns.translate( oldSize.getX() - newSize.getX(), oldSize.getY() - newSize.getY() );
        arc.setArcType( arcType );

        // Make a new path.
        GeneralPath newPath = PathUtils.createPath( arc );
        newPath.transform( trns );
                
        GeneralPath result = space.transformPath(newPath, bounds);
        
        // The temporary path is released only after transformPath has built the result from it.
        PathUtils.release( newPath );
        
        return result;
    }

}
