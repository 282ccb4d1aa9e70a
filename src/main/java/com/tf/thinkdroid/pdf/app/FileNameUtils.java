package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.net.Uri;

import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * The name a document handed over as content is shown under.
 */
public final class FileNameUtils
{
    private FileNameUtils()
    {
    }

    public static String getDisplayName(Context context, Uri uri)
    {
        String name = IntentUtils.getFileNameFromUri(context.getContentResolver(), uri);
        return name != null ? name : uri.getLastPathSegment();
    }
}
