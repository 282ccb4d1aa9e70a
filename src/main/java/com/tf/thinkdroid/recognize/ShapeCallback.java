/*
 * Turns a shape result into drawable geometry and hands it to the StrokeRecognizer listener.
 * Circles and ellipses get a bounding rect and a path, and the ellipse is rotated about its
 * center. A rectangle whose first and third points line up is reported as a diamond. Afterwards,
 * in the shape modes, the path is emptied and the recognizer is cleared, in note modes only at the
 * end of a note.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.recognize.Constants._ShapeType;
import com.tf.thinkdroid.recognize.shape.ShapeRecognizerListener;

import java.util.ArrayList;
import java.util.List;

final class ShapeCallback implements ShapeRecognizerListener {
    final StrokeRecognizer outer;

    /*local*/ ShapeCallback(StrokeRecognizer outer) {
        this.outer = outer;
    }

    @Override
    public final void onShapeRecognized(String recogRes, List candidates, _ShapeType type,
            PointF circleCenter, float radiusY, float radiusX, float tiltAngle, int nRevision, ArrayList points, boolean eof) {
        try{
            Path path = null;
            RectF rect = null;
            // The matrix is used only to rotate the ellipse. As an example of the adjusted angle:
            // a tilt of 120 reaches the listener as 300, while a tilt of 45 stays 45.
            Matrix matrix = new Matrix();

            // the ellipse is rotated by the original angle, the listener gets the adjusted one
            float angle = tiltAngle >= 90 ? tiltAngle + 180 : tiltAngle;

            _ShapeType shapeType = type;

            if( shapeType == _ShapeType.S_CIRCLE ){
                path = new Path();
                rect = new RectF();
                rect.set(circleCenter.x-radiusX, circleCenter.y-radiusY, circleCenter.x+radiusX, circleCenter.y+radiusY); 
                // The circle path uses radiusY alone, while the rect spans radiusX horizontally
                // and radiusY vertically.
                path.addCircle(circleCenter.x, circleCenter.y, radiusY, Path.Direction.CW);
            }else if( shapeType == _ShapeType.S_ELLIPSE ){
                path = new Path();
                rect = new RectF();
                rect.set(circleCenter.x-radiusX, circleCenter.y-radiusY, circleCenter.x+radiusX, circleCenter.y+radiusY); 

                path.addOval(rect, Path.Direction.CW);
                matrix.setRotate(tiltAngle, circleCenter.x, circleCenter.y);
                path.transform(matrix);
            }else if( shapeType == _ShapeType.S_RECTANGLE ){
                // Points 0 and 2 are compared as opposite corners. If they share an x or a y, for
                // example (10,0) and (10,20), the shape is reported as S_DIAMOND. With fewer than
                // three points, get throws, the catch below prints it, and the listener is never
                // called.
                if( ((PointF)points.get(0)).x == ((PointF)points.get(2)).x ||  
                        ((PointF)points.get(0)).y == ((PointF)points.get(2)).y ){
                    shapeType = _ShapeType.S_DIAMOND;    
                }
            }

            // rect and path are null for every shape other than circle and ellipse.
            outer.listener.onShapePerformed(recogRes, null, shapeType, circleCenter, radiusY, radiusX,
                    rect, angle, path, nRevision, points);

            if(outer.mode == 0) {
            } else if(outer.mode == 1) {
            } else if(outer.mode == 2) {
                // This empties the same Path object the listener just received, so a listener that
                // needs the outline later must copy it during the call.
                if(path != null) {
                    path.reset();
                }
                if(outer.shapeRecognizer != null) outer.shapeRecognizer.clearRecognize();
            } else if(outer.mode == 3 || outer.mode == 4) {
                if(path != null) {
                    path.reset();
                }
                if(outer.shapeRecognizer != null ){
                    // In note modes the recognizer is cleared only when eof is reported. Setting
                    // shapeDone makes the next touch-down in StrokeRecognizer discard the stored
                    // note strokes.
                    if(eof){
                        outer.shapeRecognizer.clearRecognize();
                        outer.shapeDone = true;
                    }
                }
            }
        } catch(RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
