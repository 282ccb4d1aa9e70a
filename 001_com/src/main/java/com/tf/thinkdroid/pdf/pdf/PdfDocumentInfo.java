package com.tf.thinkdroid.pdf.pdf;

/**
 * A document's information dictionary (/Info in its trailer): Title, Author, Subject, Keywords,
 * Creator, Producer, CreationDate, ModDate.
 */
public class PdfDocumentInfo
{
    public PdfDocument4 document;

    /**
     * The entry key ("Title"), as the document holds it; null when it has none.
     */
    public Object getInfoObject(String key)
    {
        if (document == null)
            return null;
        Object info = document.reader.trailer.lookup("/Info");
        return info instanceof PDFDict ? ((PDFDict)info).lookup("/" + key) : null;
    }

    /**
     * The entry key as text (a Unicode string decoded from UTF-16, other strings from
     * PDFDocEncoding); null when it is missing or no string.
     */
    public String getInfo(String key)
    {
        Object value = getInfoObject(key);
        if (!(value instanceof PdfString))
            return null;
        String str = ((PdfString)value).value;
        StringBuffer text = new StringBuffer();
        if (str.startsWith("\u00fe\u00ff"))
        {
            for (int x = 2; x + 1 < str.length(); x += 2)
                text.append((char)((str.charAt(x) & 0xff) << 8 | str.charAt(x + 1) & 0xff));
        }
        else
        {
            for (int x = 0; x < str.length(); x++)
                text.append((char)PdfDocEncoding.table[str.charAt(x) & 0xff]);
        }
        return text.toString();
    }
}
