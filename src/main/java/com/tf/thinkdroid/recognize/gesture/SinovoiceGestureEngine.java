/*
 * Singleton around a GestureRecog engine that reads strokes from the shared GestureSampleBuffer.
 * initRecognizer creates and configures the engine once and returns early while it stays
 * initialized. feedStrokes rewrites the static sample buffer, and recognizeCharacter passes that
 * buffer to the engine and maps the top candidate id to a gesture code in resultCode. The expected
 * order is initRecognizer, then feedStrokes, then recognizeCharacter, and exitRecognizer clears
 * the flag so the next initRecognizer builds a fresh engine.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.util.Log;

import com.sinovoice.GestureRecog.GestureRecog;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeGroup;

/***
 * Singleton pattern
 * 
 */
public final class SinovoiceGestureEngine {

    static final Object lock = new Object();
    
    private static SinovoiceGestureEngine instance = null;

    private GestureRecog recognizer;

    private byte[] initData;

    private boolean initialized = false;

    private int resultCode = -1;

    /**
     * Lazy creation is done under the lock, so concurrent first callers share one instance.
     */
    public static SinovoiceGestureEngine getInstance() {

        synchronized ( lock ) {
            if ( instance == null ) {
                instance = new SinovoiceGestureEngine();
            }
        }

        return instance;
    }

    /**
     * fill sample buffer with the given strokes.
     * @param strokeGroup
     */
    public static void feedStrokes( final StrokeGroup strokeGroup ) {
        // Clearing first writes the end marker at the start, so a null or empty group leaves a
        // buffer that reads as an empty sample; otherwise fillBuffer overwrites it.
        GestureSampleBuffer.clearBuffer();
        GestureSampleBuffer.fillBuffer( strokeGroup );
    }

    public static void noOp() { }

    public final boolean initRecognizer() {

        boolean isInitialized = true;

        // initialized mirrors the result of HZInitCharacterRecognition, so a failed init is
        // retried on the next call; the parameter and gesture-table calls still run after a
        // failure.
        if ( initialized == false ) {
            recognizer = new GestureRecog();

            isInitialized = recognizer.HZInitCharacterRecognition( initData, null );
            Log.e( "jFreeGestureEngine", "Initialize -> " +isInitialized );
            initialized = isInitialized;
            recognizer.HZSetParam( 1, 128 );
            // Registers candidate ids 1 to 50, which are the values recognizeCharacter maps below.
            recognizer.HZSetDefGesture( new short[] {
                  1, 2, 3, 4, 5, 6, 7, 8, 9, 10
                , 11, 12, 13, 14, 15, 16, 17, 18, 19 , 20
                , 21, 22, 23, 24, 25, 26, 27, 28, 29, 30
                , 31, 32, 33, 34, 35, 36, 37, 38, 39, 40
                , 41, 42, 43, 44, 45, 46, 47, 48, 49, 50
            });
        }

        return isInitialized;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final boolean recognizeCharacter() {
        boolean isRecognized = false;

        // Room for 51 entries; only index 0 is read.
        final short[] candidates = new short[51];

        // Requires initRecognizer to have created the engine; reads whatever the last feedStrokes
        // left in the buffer.
        final int result = recognizer.HZCharacterRecognize( GestureSampleBuffer.buffer, candidates );
        if ( result > 0 ) {
            final String strResult = candidates[ 0 ] + "";
            int code = -1;

            // Candidate ids are grouped, mostly in pairs, onto one code each; e.g. id 7 or 8 gives
            // code 4, id 11 gives 19, id 50 or any id outside 1 to 50 leaves code at -1.
            if( strResult.equals( "1" ) || strResult.equals( "2" ) )
                code = 0;
            else if( strResult.equals( "3" ) || strResult.equals( "4" ) )
                code = 2;
            else if( strResult.equals( "5" ) || strResult.equals( "6" ) )
                code = 5;
            else if( strResult.equals( "7" ) || strResult.equals( "8" ) )
                code = 4;
            else if( strResult.equals( "9" ) || strResult.equals( "10" ) )
                code = 8;
            else if( strResult.equals( "11" ) )
                code = 19;
            else if( strResult.equals( "12" ) || strResult.equals( "13" ) )
                code = 24;
            else if( strResult.equals( "14" ) )
                code = 21;
            else if( strResult.equals( "15" ) || strResult.equals( "16" )
                  || strResult.equals( "17" ) || strResult.equals( "18" ) )
                code = 1;
            else if( strResult.equals( "19" ) || strResult.equals( "20" ) )
                code = 3;
            else if( strResult.equals( "21" ) || strResult.equals( "22" ) )
                code = 6;
            else if( strResult.equals( "23" ) || strResult.equals( "24" ) )
                code = 7;
            else if( strResult.equals( "25" ) || strResult.equals( "26" )
                  || strResult.equals( "27" ) || strResult.equals( "28" ) )
                code = 9;
            else if( strResult.equals( "29" ) || strResult.equals( "30" ) )
                code = 10;
            else if( strResult.equals( "31" ) || strResult.equals( "32" ) )
                code = 11;
            else if( strResult.equals( "33" ) || strResult.equals( "34" ) )
                code = 12;
            else if( strResult.equals( "35" ) || strResult.equals( "36" ) )
                code = 13;
            else if( strResult.equals( "37" ) || strResult.equals( "38" ) )
                code = 15;
            else if( strResult.equals( "39" ) || strResult.equals( "40" ) )
                code = 14;
            else if( strResult.equals( "41" ) || strResult.equals( "42" ) )
                code = 16;
            else if( strResult.equals( "43" ) || strResult.equals( "44" ) )
                code = 17;
            else if( strResult.equals( "45" ) || strResult.equals( "46" ) )
                code = 18;
            else if( strResult.equals( "47" ) || strResult.equals( "48" ) )
                code = 20;
            else if( strResult.equals( "49" ) )
                code = 22;
            else if( strResult.equals( "50" ) )
                code = -1;

            // A result of zero or less leaves resultCode at its previous value and returns false.
            resultCode = code;
            isRecognized = true;
        }

        return isRecognized;
    }

    public final boolean exitRecognizer() {

        final boolean isExit = false;

        initialized = false;

        // Needs a recognizer created by an earlier initRecognizer.
        recognizer.HZExitCharacterRecognition();

        return isExit;
    }

}
