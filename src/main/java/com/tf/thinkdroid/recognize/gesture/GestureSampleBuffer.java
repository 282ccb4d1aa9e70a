package com.tf.thinkdroid.recognize.gesture;

import com.tf.thinkdroid.recognize.gesture.graphic.GesturePoint;
import com.tf.thinkdroid.recognize.gesture.graphic.GestureStroke;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * utility class to manipulate sample buffer
 *
 */
public final class GestureSampleBuffer {

    /**
     * x/y pairs of the sample; (-1, 0) ends a stroke and (-1, -1) ends the sample
     */
    protected static short[] buffer = new short[1022];

    /**
     * clear the previous strokes contained within it.
     */
    public static void clearBuffer() {

        // A leading (-1, -1) makes the buffer read as an empty sample; the older data after it is
        // left in place.
        buffer[ 0 ] = -1;
        buffer[ 1 ] = -1;

    }

    /**
     * add the set of strokes into sample buffer
     * @param strokeGroup
     * @return false if strokeGroup is null
     */
    public static boolean fillBuffer( final StrokeGroup strokeGroup ) {

        // Writing always starts at index 0, with two shorts per point. Coordinates are cast to
        // short, so values outside the short range change. A null group returns false and writes
        // nothing.
        boolean isFilledSuccessfully = true;
        int penUpBufferIndex = 0;

        if ( strokeGroup == null ) {

            isFilledSuccessfully = false;

        } else {

            final ArrayList strokes = strokeGroup.getStrokes();
            final int strokeCount = strokes.size();

            // With no strokes nothing is written and true is returned, so the buffer keeps its
            // previous contents unless it was cleared.
            if ( strokeCount > 0 ) {

                for ( Iterator iterator = strokes.iterator(); iterator.hasNext(); ) {

                    final GestureStroke stroke = ( GestureStroke )iterator.next();
                    final ArrayList points = stroke.getPoints();
                    for ( Iterator iterator2 = points.iterator(); iterator2.hasNext(); ) {
                        final GesturePoint point = ( GesturePoint )iterator2.next();
                        buffer[ penUpBufferIndex++ ] = ( short )point.x;
                        buffer[ penUpBufferIndex++ ] = ( short )point.y;
                        // keep room for the stroke end and sample end markers
                        if ( penUpBufferIndex > 1016 ) {
                            break;
                        }
                    }

                    buffer[ penUpBufferIndex++ ] = -1;
                    buffer[ penUpBufferIndex++ ] = 0;

                    // Worst case: a point brings the index to 1018, the stroke end makes it 1020,
                    // and the sample end makes it 1022, exactly the buffer length.
                    if ( penUpBufferIndex > 1016 ) {
                        break;
                    }
                }

                buffer[ penUpBufferIndex++ ] = -1;
                buffer[ penUpBufferIndex++ ] = -1;
            }

        }

        return isFilledSuccessfully;
    }

}
