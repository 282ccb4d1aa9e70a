package com.tf.thinkdroid.pdf.pdf;

import android.util.Log;

/**
 * Logs a problem found in a document; pos is the byte offset where it was found, -1 when unknown.
 */
public final class ErrorLog
{
    /** Whether the next open that needs a password is refused at once (told, not asked). */
    public static boolean retryAllowed;

    private ErrorLog()
    {
    }

    public static void log(int pos, String message)
    {
        Log.w("PDF", pos < 0 ? message : message + " (at " + pos + ")");
    }
}
