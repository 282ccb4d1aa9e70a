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
        // The previous segment is passed on so that a quadratic segment can reuse its end point.
        PathSegment prevSeg = null;
        PathIterator i = path.getPathIterator(null);
        
        Vector ves = new Vector();
        
        while(!i.isDone()) {
            prevSeg = parseSegment(i, prevSeg);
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
            // Quadratics are stored as type 2 curves. The first control point is a copy of the
            // previous segment's end point, and the quadratic's control and end points follow it.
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
                    if (index != 0 && index != 1){
                        // Slots 2-5 take coordinates 0-3. For example, a previous line to (10,20)
                        // followed by a quadratic with control (30,40) and end (50,60) gives
                        // 10,20,30,40,50,60.
                        args[index].value = (int) Math.round(coords[index-2]); 
                    }
                    else{
                        // the first point repeats the end point of the previous segment
                        int idx = index;
                        // A previous curve ends at its arguments 4 and 5, while a move or line has
                        // its point at arguments 0 and 1.
                        if(prevseg != null && prevseg.getType() == 2){
                            idx += 4;
                        }
                        args[index].value = prevArgs[idx].value;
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
