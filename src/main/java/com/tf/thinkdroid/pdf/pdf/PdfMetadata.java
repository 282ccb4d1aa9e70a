/*
 * Reads string and date entries from the document's Info dictionary. getInfoString looks up a key
 * and decodes the text either as UTF-16BE behind a byte-order mark or through the PdfDocEncoding
 * table. getInfoDate parses a fixed-width digit string into a GregorianCalendar. Both return null
 * when the dictionary, the key or a valid value is absent. The named getters only fix the key.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.GregorianCalendar;

public class PdfMetadata extends PdfDocument2
{

    public PdfMetadata(String s)
    {
        super(null);
    }

    public final String getInfoString(String key)
    {
        if(document == null)
            throw new NullPointerException();
        Object info = document.getInfo();
        String result;
        if(!(info instanceof PDFDict))
        {
            result = null;
        } else
        {
            // Keys get a leading slash to match the dictionary's name form, e.g. "Title" becomes
            // "/Title".
            Object entry = ((PDFDict)info).lookup("/" + key);
            if(!(entry instanceof PdfString))
            {
                result = null;
            } else
            {
                String value = ((PdfString)entry).value;
                StringBuffer buffer = new StringBuffer();
                // Text that begins with FE FF is read as UTF-16BE pairs, high byte first. The loop
                // stops at length - 1, so an odd trailing byte is dropped.
                if(value.startsWith("\u00fe\u00ff"))
                {
                    for(int i = 2; i < value.length() - 1; i += 2)
                    {
                        int j = value.charAt(i);
                        int k = value.charAt(i + 1);
                        buffer.append((char)((j & 0xff) << 8 | k & 0xff));
                    }

                } else
                {
                    for(int j = 0; j < value.length(); j++)
                    {
                        int l = value.charAt(j);
                        // Each char is masked to one byte and mapped through the 256-entry
                        // PdfDocEncoding table.
                        buffer.append((char)PdfDocEncoding.table[l & 0xff]);
                    }

                }
                result = buffer.toString();
            }
        }
        return result;
    }

    public final GregorianCalendar getInfoDate(String key)
    {
        if(document == null)
            throw new NullPointerException();
        Object info = document.getInfo();
        if(!(info instanceof PDFDict))
            return null;
        Object entry = ((PDFDict)info).lookup("/" + key);
        if(!(entry instanceof PdfString))
            return null;
        String value = ((PdfString)entry).value;
        // An optional "D:" prefix is skipped before the digits.
        int i = value.startsWith("D:") ? 2 : 0;
        // At least four characters for the year are required, otherwise null.
        if(i + 4 > value.length())
            return null;
        int year;
        int month = 1;
        int day = 1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        try
        {
            year = Integer.parseInt(value.substring(i, i + 4));
            // Each later field is read only if its two digits are present. Missing fields default
            // to month 1, day 1 and 00:00:00, so "D:YYYYMM" yields day 1. Anything after the
            // seconds is ignored.
            if(i + 6 <= value.length())
            {
                month = Integer.parseInt(value.substring(i + 4, i + 6));
                if(i + 8 <= value.length())
                {
                    day = Integer.parseInt(value.substring(i + 6, i + 8));
                    if(i + 10 <= value.length())
                    {
                        hour = Integer.parseInt(value.substring(i + 8, i + 10));
                        if(i + 12 <= value.length())
                        {
                            minute = Integer.parseInt(value.substring(i + 10, i + 12));
                            if(i + 14 <= value.length())
                                second = Integer.parseInt(value.substring(i + 12, i + 14));
                        }
                    }
                }
            }
        }
        catch(NumberFormatException exception)
        {
            // Any non-numeric field makes the whole date null.
            return null;
        }
        // GregorianCalendar months are 0-based, hence month - 1.
        return new GregorianCalendar(year, month - 1, day, hour, minute, second);
    }

    public final String getTitle()
    {
        return getInfoString("Title");
    }

    public final String getSubject()
    {
        return getInfoString("Subject");
    }

    public final String getKeywords()
    {
        return getInfoString("Keywords");
    }

    public final String getAuthor()
    {
        return getInfoString("Author");
    }

    public final String getCreator()
    {
        return getInfoString("Creator");
    }
    public final GregorianCalendar getCreationDate()
    {
        return getInfoDate("CreationDate");
    }
    public final GregorianCalendar getModDate()
    {
        return getInfoDate("ModDate");
    }
}
