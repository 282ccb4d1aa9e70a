package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Color;
import android.graphics.Rect;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

/**
 * An annotation of a page, as the viewer edits it: its kind (1 note, 2 highlight, 3 underline,
 * 4 strike out, 7 text box, 10 line, 11 arrow, 12 rectangle, 13 ellipse, 18 ink), its text, colours
 * and line width, over the file's annotation dictionary (PDFBox). A change is handed to the
 * document, which draws the annotation's appearance anew.
 */
public class Annotation
{
    public final PDAnnotation annotation;
    public final int page;
    private final int type;
    private final PdfDocument3 document;
    private boolean active;

    public Annotation(PdfDocument3 document, PDAnnotation annotation, int page, int type)
    {
        this.document = document;
        this.annotation = annotation;
        this.page = page;
        this.type = type;
    }

    public final int getType()
    {
        return type;
    }

    public final int getKind()
    {
        return type;
    }

    public final int getPage()
    {
        return page;
    }

    /** Where the annotation is on its page, in the engine's units (300 per inch, from the top left). */
    public final Rect getRect()
    {
        return document.toPageRect(page, annotation.getRectangle());
    }

    public final String getText()
    {
        return annotation.getContents();
    }

    public final void setText(String text)
    {
        annotation.setContents(text);
        document.annotationChanged(this);
    }

    public final int getColor()
    {
        return color(annotation.getColor());
    }

    public final void setColor(int color)
    {
        annotation.setColor(color(color));
        document.annotationChanged(this);
    }

    /** Its second colour, the one the colour selector's second mode picks: what fills it. */
    public final void setThickness(int color)
    {
        if (annotation instanceof PDAnnotationSquareCircle)
            ((PDAnnotationSquareCircle)annotation).setInteriorColor(color(color));
        else
            annotation.getCOSObject().setItem(org.apache.pdfbox.cos.COSName.IC, color(color).toCOSArray());
        document.annotationChanged(this);
    }

    public final void setLineWidth(float width)
    {
        if (annotation instanceof PDAnnotationMarkup)
        {
            PDBorderStyleDictionary border = new PDBorderStyleDictionary();
            border.setWidth(width);
            ((PDAnnotationMarkup)annotation).setBorderStyle(border);
            document.annotationChanged(this);
        }
    }

    /** How opaque it is drawn (0 to 1). */
    public final void setOpacity(float opacity)
    {
        if (annotation instanceof PDAnnotationMarkup)
        {
            ((PDAnnotationMarkup)annotation).setConstantOpacity(opacity);
            document.annotationChanged(this);
        }
    }

    /** Whether the viewer lets the user pick it (the kinds above). */
    public final boolean isSelectable()
    {
        return type != 0;
    }

    /** Whether it is the one being edited. */
    public final boolean isActive()
    {
        return active;
    }

    public final void setActive(boolean active)
    {
        this.active = active;
    }

    /** A colour (ARGB) as PDFBox's RGB colour. */
    public static PDColor color(int color)
    {
        return new PDColor(new float[] { Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f }, PDDeviceRGB.INSTANCE);
    }

    static int color(PDColor color)
    {
        try
        {
            return color == null ? Color.YELLOW : 0xff000000 | color.toRGB();
        }
        catch (java.io.IOException e)
        {
            return Color.YELLOW;
        }
    }
}
