/*
 * Singleton wrapper around a PenWiseRecognizer that turns stroke groups into a single gesture
 * code. init loads the recognizer from a raw resource and creates the shared result holder and
 * gesture. addStrokes copies each point, with its time, into that gesture. recognize classifies
 * it, maps the best candidate to resultCode and resets the gesture for the next attempt. The
 * gesture exists only between init and release, so addStrokes and recognize must come after init
 * and before release.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.content.Context;

import com.tf.thinkdroid.recognize.gesture.graphic.GesturePoint;
import com.tf.thinkdroid.recognize.gesture.graphic.GestureStroke;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeGroup;
import com.jaldevex.pen.core.PenGesture;
import com.jaldevex.pen.core.PenWiseRecognizer;
import com.jaldevex.pen.core.RecognitionResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/***
 * Singleton pattern
 * 
 */
public final class PenGestureRecognizer {

    static final Object lock = new Object();
    
    private static PenGestureRecognizer instance = null;

    PenWiseRecognizer recognizer = null;

    RecognitionResult result;

    PenGesture gesture;

    private int resultCode = -1;

    /**
     * Creation is checked and done under the lock, so concurrent first callers all receive the
     * same instance; the instance fields themselves are not guarded.
     */
    public static PenGestureRecognizer getInstance() {

        synchronized ( lock ) {
            if ( instance == null ) {
                instance = new PenGestureRecognizer();
            }
        }

        return instance;
    }

    /**
     * add strokes to the gesture.
     * @param strokeGroup
     */
    public final void addStrokes( final StrokeGroup strokeGroup ) {
        // strokeGroup must be non-null and init must have created the gesture; points accumulate
        // until recognize resets the gesture.
        final ArrayList strokes = strokeGroup.getStrokes();

        for ( final Iterator iterator = strokes.iterator(); iterator.hasNext(); ) {
            final GestureStroke stroke = ( GestureStroke )iterator.next();
            final ArrayList points = stroke.getPoints();

            for ( final Iterator iterator2 = points.iterator(); iterator2.hasNext(); ) {
                final GesturePoint gPoint = ( GesturePoint )iterator2.next();
                gesture.addPoint( gPoint.x, gPoint.y, gPoint.time );
            }

            // Every stroke is closed after its points, so a stroke with no points still adds a
            // stroke boundary.
            gesture.endStroke();
        }
    }

    public final boolean init( final Context context ) {
        boolean isInit = false;
        try {
            // isInit is true only when createRecognizer returns non-null, but result and gesture
            // are still created in that case; an IOException leaves them as they were.
            recognizer = PenWiseRecognizer.createRecognizer( context.getResources().openRawResource( R.raw.all ) );
            if ( recognizer != null ) {
                isInit = true;
            }
            result = new RecognitionResult( 5 );
            gesture = new PenGesture();
        } catch ( final IOException e ) {
            e.printStackTrace();
        }

        return isInit;
    }

    /**
     * Stays -1 until the first recognize that returns true, and keeps the previous code after any
     * call that returns false.
     */
    public final int getResultCode() {
        return resultCode;
    }
    
    public final boolean recognize() {

        boolean isRecognize = false;

        if ( recognizer != null ) {
            // A return above zero means candidates are available; index 0 is then read as the best
            // one.
            int i = recognizer.recognize( gesture, result );
            if ( i > 0 ) {
                i = result.getCandidateCode( 0 );
                final float f = result.getCandidateError( 0 );

                // A best candidate whose error is above 500 is rejected with code -1, yet the call
                // still counts as recognized and returns true.
                if ( f > 500.0F ) {
                    i = -1;
                } else {
                    // Codes 0 to 22 and 24 pass through unchanged, 23 is folded into 10, and
                    // anything else becomes -1; e.g. candidate 23 gives resultCode 10, candidate
                    // 30 gives -1.
                    switch ( i ) {
                        case 0 :
                            i = 0;
                            break;
                        case 1 :
                            i = 1;
                            break;
                        case 2 :
                            i = 2;
                            break;
                        case 3 :
                            i = 3;
                            break;
                        case 4 :
                            i = 4;
                            break;
                        case 5 :
                            i = 5;
                            break;
                        case 6 :
                            i = 6;
                            break;
                        case 7 :
                            i = 7;
                            break;
                        case 8 :
                            i = 8;
                            break;
                        case 9 :
                            i = 9;
                            break;
                        case 10 :
                            i = 10;
                            break;
                        case 11 :
                            i = 11;
                            break;
                        case 12 :
                            i = 12;
                            break;
                        case 13 :
                            i = 13;
                            break;
                        case 14 :
                            i = 14;
                            break;
                        case 15 :
                            i = 15;
                            break;
                        case 16 :
                            i = 16;
                            break;
                        case 17 :
                            i = 17;
                            break;
                        case 18 :
                            i = 18;
                            break;
                        case 19 :
                            i = 19;
                            break;
                        case 20 :
                            i = 20;
                            break;
                        case 21 :
                            i = 21;
                            break;
                        case 22 :
                            i = 22;
                            break;
                        case 23 :
                            i = 10;
                            break;
                        case 24 :
                            i = 24;
                            break;
                        default :
                            i = -1;
                    }
                }

                resultCode = i;

                // The gesture is reset on every branch, so the next addStrokes always starts an
                // empty gesture whatever the outcome.
                gesture.reset();
                isRecognize = true;
            } else {
                gesture.reset();
            }
        } else {
            gesture.reset();
        }

        return isRecognize;
    }

    /**
     * After release the gesture is null, so init must run again before the instance can take
     * strokes.
     */
    public final boolean release() {

        final boolean isReleased = false;
        if ( gesture != null ) {
            gesture.reset();
            gesture = null;
        }

        return isReleased;
    }

}
