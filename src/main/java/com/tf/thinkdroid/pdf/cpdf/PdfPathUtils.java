package com.tf.thinkdroid.pdf.cpdf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.DeflaterOutputStream;

/**
 * File paths, URIs, dates and strings as the PDF writers need them.
 */
public final class PdfPathUtils
{
    private PdfPathUtils()
    {
    }

    /**
     * Splits a file path into its folder, its name without extension and its extension:
     * "/sdcard/out.pdf" gives {"/sdcard", "out", "pdf"}; a name without a dot has "" as extension.
     * A path without a name (null, empty, or ending in a separator) gives null.
     */
    public static String[] splitPath(String path)
    {
        if (path == null || path.length() == 0)
            return null;
        File file = new File(path);
        String name = file.getName();
        if (name.length() == 0 || path.endsWith(File.separator))
            return null;
        String parent = file.getParent();
        if (parent == null)
            parent = ".";
        int dot = name.lastIndexOf('.');
        if (dot <= 0)
            return new String[] { parent, name, "" };
        return new String[] { parent, name.substring(0, dot), name.substring(dot + 1) };
    }

    /**
     * A link's URI as it is opened: trimmed, with "http://" before a "www." address; null when
     * empty.
     */
    public static String normalizeUri(String uri)
    {
        if (uri == null)
            return null;
        uri = uri.trim();
        if (uri.length() == 0)
            return null;
        if (uri.toLowerCase(Locale.US).startsWith("www."))
            return "http://" + uri;
        return uri;
    }

    /**
     * Deflates data into the file at path, which it returns.
     */
    public static File deflateToFile(byte[] data, String path) throws IOException
    {
        File file = new File(path);
        DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(file));
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
        return file;
    }

    /**
     * A PDF date: "D:YYYYMMDDHHmmSS+HH'mm'" in the local time zone.
     */
    public static String formatDate(long time, Locale locale)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", locale);
        TimeZone zone = TimeZone.getDefault();
        format.setTimeZone(zone);
        int offset = zone.getOffset(time) / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return "D:" + format.format(new Date(time)) + sign + String.format(locale, "%02d'%02d'", offset / 60, offset % 60);
    }

    /**
     * A PDF literal string of text: "(...)" with "\", "(" and ")" escaped; text beyond Latin-1 is
     * written as UTF-16BE with its byte-order mark. The key and the reference are not needed to
     * write a string that is not encrypted.
     */
    public static String toPdfString(String text, Object key, boolean withObjRef)
    {
        boolean wide = false;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 0xff)
                wide = true;
        StringBuffer raw = new StringBuffer();
        if (wide)
        {
            raw.append((char)0xfe).append((char)0xff);
            for (int i = 0; i < text.length(); i++)
                raw.append((char)(text.charAt(i) >> 8)).append((char)(text.charAt(i) & 0xff));
        }
        else
            raw.append(text);
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < raw.length(); i++)
        {
            char c = raw.charAt(i);
            if (c == '\\' || c == '(' || c == ')')
                sb.append('\\');
            sb.append(c);
        }
        return sb.append(')').toString();
    }
}
