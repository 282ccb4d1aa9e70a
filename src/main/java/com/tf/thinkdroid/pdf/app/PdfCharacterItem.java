package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

/**
 * A character of a page: its index on the page, the character and where it is on the screen
 * (null when it is not shown).
 */
public class PdfCharacterItem
{
    final PDFLib pdfLib;
    public final int page;
    public final int index;
    public final char character;
    public final Rect rect;

    PdfCharacterItem(PDFLib pdfLib, int page, int index, char character, Rect rect)
    {
        this.pdfLib = pdfLib;
        this.page = page;
        this.index = index;
        this.character = character;
        this.rect = rect;
    }
}
