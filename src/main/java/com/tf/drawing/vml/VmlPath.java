package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Vector;

/**
 * Converts a Java2D path into VML segments that always end with a type 4 end command.
 */
public final class VmlPath implements PathSource {
    
    private PathSegment[] segments;
    
    /**
     * @param path the path to convert into segments
     */
    public VmlPath(GeneralPath path) {
        super();
        parsePath(path);
    }
    
    /**
     * @return the segments
     */
    @Override
    public final PathSegment[] getSegments() {
        return segments;
    }
    
    /**
     * Converts the path into segments followed by an end segment.
     */
    private void parsePath(GeneralPath path) {
        // The previous segment, or the subpath's move after a close, is passed on so that a
        // quadratic segment can reuse its end point.
        PathSegment prevSeg = null;
        PathSegment moveSeg = null;
        PathIterator i = path.getPathIterator(null);
        
        Vector ves = new Vector();
        
        while(!i.isDone()) {
            prevSeg = parseSegment(i, prevSeg != null && prevSeg.getType() == 3 ? moveSeg : prevSeg);
            if(prevSeg.getType() == 0){
                moveSeg = prevSeg;
            }
            ves.add(prevSeg);
            i.next();
        }
        
        // The extra slot holds the closing end command.
        this.segments = new PathSegment[ves.size() + 1];
        for( int j = 0; j < ves.size(); j++){
            segments[j] = (PathSegment) ves.elementAt(j);
        }
        // end command
        VmlPathSegment end = new VmlPathSegment();
        end.setType(4);
        segments[segments.length - 1] = end;
        
    }
    
    private static PathSegment parseSegment(PathIterator it, PathSegment prevseg) {
        int index = 0;
        
        double[] coords = new double[6];
        int type = it.currentSegment(coords);
        
        Argument[] args = null;
        Argument[] prevArgs = null;
        VmlPathSegment vps = new VmlPathSegment();
        
        int numargs = 0;
        switch(type) {
            case PathIterator.SEG_MOVETO: {
                numargs = 2;
                vps.setType(0);
                break;
            }
            case PathIterator.SEG_LINETO: {
                numargs = 2;
                vps.setType(1);
                break;
            }
            // Quadratics are stored as type 2 curves. Each control point lies two thirds of the way
            // from an end point towards the quadratic's control point, and the end point follows.
            case PathIterator.SEG_QUADTO: {
                prevArgs = prevseg == null ? new Argument[2] : prevseg.getParams();
                numargs = 6;
                vps.setType(2);
                break;
            }
            case PathIterator.SEG_CUBICTO: {
                // Cubic segments map their six coordinates directly, in the same order.
                numargs = 6;
                vps.setType(2);
                break;
            }
            case PathIterator.SEG_CLOSE: {
                vps.setType(3);
                break;
            }
            
        }
        
        if( numargs > 0 ) {
            args = new Argument[numargs];
            for( index = 0; index < numargs; index++ ) {
            	args[index] = Argument.create(21);
                if(type == PathIterator.SEG_QUADTO) {
                    if (index == 4 || index == 5){
                        // Slots 4-5 take the end point, coordinates 2-3.
                        args[index].value = (int) Math.round(coords[index-2]); 
                    }
                    else if (index == 2 || index == 3){
                        // the second control point lies two thirds of the way from the end point
                        // towards the quadratic control point
                        args[index].value = (int) Math.round(coords[index] + 2.0 / 3.0 * (coords[index-2] - coords[index]));
                    }
                    else{
                        // the first control point lies two thirds of the way from the end point of
                        // the previous segment towards the quadratic control point
                        int idx = index;
                        // A previous curve ends at its arguments 4 and 5, while a move or line has
                        // its point at arguments 0 and 1.
                        if(prevseg != null && prevseg.getType() == 2){
                            idx += 4;
                        }
                        double start = prevArgs[idx].value;
                        args[index].value = (int) Math.round(start + 2.0 / 3.0 * (coords[index] - start));
                    }
                }else{
                    // Coordinates are rounded to whole units, so 10.6 becomes 11.
                    args[index].value = (int) Math.round(coords[index]);
                }
            }
            vps.setParams(args);
        }
        
        return vps;
        
    }
}
