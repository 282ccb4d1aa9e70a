package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.net.Uri;

import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The viewer's temporary files (copies of documents opened from content, to send or to print)
 * and sending a file to another app.
 */
public final class TempFileUtils
{
    private TempFileUtils()
    {
    }

    /** A new file named name in a folder of its own in the program's cache. */
    public static File createTempFile(Context context, String name)
    {
        return createTempFile(context, name, false, false, "");
    }

    /**
     * A new file named name in a folder of its own in dir (the program's cache when dir is empty);
     * the flags are kept for callers that ask whether it is to be hidden or kept.
     */
    public static File createTempFile(Context context, String name, boolean hidden, boolean keep, String dir)
    {
        File parent = new File(dir == null || dir.isEmpty() ? context.getCacheDir() : new File(dir), ".pdf_" + System.nanoTime());
        parent.mkdirs();
        return new File(parent, name == null ? "document.pdf" : name);
    }

    /** Hands the file at uri to another app (the share screen). */
    public static void exportFile(Context context, String name, Uri uri)
    {
        IntentUtils.startActivityIfAvailable(context, IntentUtils.createShareIntent(context, uri, name));
    }

    /** Copies source to target, then runs done (on this thread). */
    public static void copyFile(Context context, Runnable done, File source, File target, boolean replace)
    {
        try
        {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            MessageHelper.showMessage(context, R.string.cantCreateFile, false, true);
        }
        if (done != null)
            done.run();
    }
}
