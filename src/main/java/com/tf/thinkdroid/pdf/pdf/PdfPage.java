package com.tf.thinkdroid.pdf.pdf;

/**
 * A page of the page tree as the document's page queries read it: attrs.box its media box (in
 * points, its own or inherited) and its rotation (/Rotate, its own or inherited).
 */
public final class PdfPage
{
    public final Attributes attrs = new Attributes();
    private int rotate;

    /** What a page inherits from its page tree: its box. */
    public static final class Attributes
    {
        public final Box box = new Box();
    }

    /** A rectangle in points: x1, y1 its lower left corner, x2, y2 its upper right. */
    public static final class Box
    {
        public int x1, y1, x2 = 612, y2 = 792;
    }

    PdfPage(PDFDict page)
    {
        Object box = inherited(page, "/MediaBox");
        if (box instanceof PdfArray && ((PdfArray)box).size() == 4)
        {
            float[] v = new float[4];
            for (int i = 0; i < 4; i++)
                v[i] = ((PdfArray)box).lookup(i) instanceof Number ? ((Number)((PdfArray)box).lookup(i)).floatValue() : 0;
            attrs.box.x1 = Math.round(Math.min(v[0], v[2]));
            attrs.box.y1 = Math.round(Math.min(v[1], v[3]));
            attrs.box.x2 = Math.round(Math.max(v[0], v[2]));
            attrs.box.y2 = Math.round(Math.max(v[1], v[3]));
        }
        Object rotation = inherited(page, "/Rotate");
        rotate = rotation instanceof Number ? ((((Number)rotation).intValue() % 360) + 360) % 360 : 0;
    }

    /** The entry key of the page or of the nearest page tree node above it (at most 64 levels). */
    private static Object inherited(PDFDict node, String key)
    {
        Object value = null;
        for (int depth = 0; value == null && node != null && depth < 64; depth++)
        {
            value = node.lookup(key);
            Object parent = node.lookup("/Parent");
            node = parent instanceof PDFDict ? (PDFDict)parent : null;
        }
        return value;
    }

    public final int getRotate()
    {
        return rotate;
    }
}
