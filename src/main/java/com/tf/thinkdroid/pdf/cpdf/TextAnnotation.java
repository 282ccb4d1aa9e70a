package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;

/**
 * A text box (kind 7): its text is drawn in the box, in a font size of its own.
 */
public class TextAnnotation extends Annotation
{
    public TextAnnotation(PdfDocument3 document, PDAnnotationFreeText annotation, int page)
    {
        super(document, annotation, page, 7);
    }

    public final void setFontSize(float size)
    {
        PDAnnotationFreeText freeText = (PDAnnotationFreeText)annotation;
        freeText.setDefaultAppearance(fontAppearance(size, appearanceColor(freeText.getDefaultAppearance())));
        setText(getText());
    }

    /** The text's default appearance: Helvetica at size, in the colour. */
    public static String fontAppearance(float size, int color)
    {
        return String.format(java.util.Locale.US, "/Helv %.1f Tf %.3f %.3f %.3f rg", size, ((color >> 16) & 0xff) / 255f,
                ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f);
    }

    /** The colour set by an "r g b rg" operator in a default appearance, or black if none. */
    private static int appearanceColor(String appearance)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+rg")
                .matcher(appearance == null ? "" : appearance);
        if (!m.find())
            return android.graphics.Color.BLACK;
        return android.graphics.Color.rgb(Math.round(Float.parseFloat(m.group(1)) * 255),
                Math.round(Float.parseFloat(m.group(2)) * 255), Math.round(Float.parseFloat(m.group(3)) * 255));
    }
}
