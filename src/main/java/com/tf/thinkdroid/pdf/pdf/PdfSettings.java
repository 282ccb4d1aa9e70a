package com.tf.thinkdroid.pdf.pdf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The engine's settings, read by load from a properties file (none when the path is null); instance
 * holds the settings last loaded.
 */
public final class PdfSettings extends Properties
{
    private static final long serialVersionUID = 1L;

    public static PdfSettings instance;

    public static void load(String path)
    {
        PdfSettings settings = new PdfSettings();
        if (path != null)
        {
            try
            {
                InputStream in = new FileInputStream(path);
                try
                {
                    settings.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                ErrorLog.log(-1, "settings not read: " + e.getMessage());
            }
        }
        instance = settings;
    }
}
