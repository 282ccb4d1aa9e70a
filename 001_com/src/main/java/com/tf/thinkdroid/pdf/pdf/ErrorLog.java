package com.tf.thinkdroid.pdf.pdf;

import android.util.Log;

/**
 * Logs a problem found in a document; pos is the byte offset where it was found, -1 when unknown.
 */
public final class ErrorLog
{
    private ErrorLog()
    {
    }

    public static void log(int pos, String message)
    {
        Log.w("PDF", pos < 0 ? message : message + " (at " + pos + ")");
    }
}
