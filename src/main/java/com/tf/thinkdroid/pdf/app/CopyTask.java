/*
 * Renders every page of a PDF into a picture file off the main thread, then offers all the
 * pictures to a share chooser. doInBackground opens its own document from path and password, draws
 * page by page, and discards the whole set on the first failure. onPostExecute, on the main
 * thread, shows an error when no pictures came back and otherwise starts the share intent.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorScheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Sends the document's pages as pictures: each page drawn at dpi (a PNG in high resolution, else a
 * JPEG), then handed to the share screen.
 */
public class CopyTask extends AsyncTask<Void, Void, ArrayList<Uri>>
{
    private final Context context;
    private final String path;
    private final String password;
    private final boolean highRes;
    private final int dpi;

    public CopyTask(Context context, String path, String password, boolean highRes, int dpi)
    {
        this.context = context;
        this.path = path;
        this.password = password;
        this.highRes = highRes;
        this.dpi = dpi;
    }

    @Override
    protected ArrayList<Uri> doInBackground(Void... none)
    {
        ArrayList<Uri> pictures = new ArrayList<Uri>();
        PdfDocument3 document = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());
        try
        {
            document.open(path, password, null);
            // Only the last extension is stripped, so "report.v2.pdf" gives "report.v2" and
            // pictures named "report.v2_1.jpg" and so on.
            String name = new File(path).getName().replaceFirst("\\.[^.]*$", "");
            for (int page = 1; page <= document.getNumberOfPages(); page++)
            {
                // The scale is dpi over the 72 points of an inch, so 144 dpi draws a page at twice
                // its point size.
                Bitmap bitmap = document.renderPage(page, dpi / 72f);
                File picture = TempFileUtils.createTempFile(context, name + "_" + page + (highRes ? ".png" : ".jpg"));
                OutputStream out = new FileOutputStream(picture);
                bitmap.compress(highRes ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                pictures.add(Uri.fromFile(picture));
            }
        }
        catch (IOException | RuntimeException e)
        {
            com.tf.thinkdroid.pdf.pdf.ErrorLog.log(-1, "pages not drawn: " + e);
            // One failed page clears the list, so nothing partial is shared.
            pictures.clear();
        }
        finally
        {
            // The document is closed whether the pages were drawn or not.
            document.close();
        }
        return pictures;
    }

    @Override
    protected void onPostExecute(ArrayList<Uri> pictures)
    {
        if (pictures.isEmpty())
            MessageHelper.showMessage(context, R.string.cantCreateFile, false, true);
        else
            IntentUtils.startActivityIfAvailable(context, IntentUtils.createShareMultipleIntent(context, pictures, new File(path).getName(),
                    highRes ? "image/png" : "image/jpeg"));
    }
}
