package com.tf.show.filter.binary.ex;

import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.TextAttributes;

import java.io.CharArrayWriter;

/**
 * Writes character formatting as the binary format keeps it (TextCFException): a mask of the
 * properties given, then bold, italic and underline, the font (by its index in the document's
 * fonts), the size in points and the colour. Each char written stands for one byte.
 */
final class SlideTextWriter {

    private SlideTextWriter() {
    }

    static void write(CharArrayWriter out, AttributeSet a, ShowDoc doc) {
        String font = TextAttributes.getFontName(a);
        int fontIndex = font != null && doc != null ? doc.findFontIndex(font) : -1;
        boolean hasSize = a != null && a.getAttribute(TextAttributes.FONT_SIZE) != null;
        Integer color = TextAttributes.getColor(a);
        int mask = 0x1 | 0x2 | 0x4 | (fontIndex >= 0 ? 0x10000 : 0) | (hasSize ? 0x20000 : 0)
                | (color != null ? 0x40000 : 0);
        MsoRecordUtils.writeInt(out, mask);
        MsoRecordUtils.writeShort(out, (TextAttributes.isBold(a) ? 0x1 : 0) | (TextAttributes.isItalic(a) ? 0x2 : 0)
                | (TextAttributes.isUnderline(a) ? 0x4 : 0));
        if (fontIndex >= 0) {
            MsoRecordUtils.writeShort(out, fontIndex);
        }
        if (hasSize) {
            MsoRecordUtils.writeShort(out, Math.round(TextAttributes.getFontSize(a)));
        }
        if (color != null) {
            int rgb = color.intValue();
            MsoRecordUtils.writeInt(out, 0xFE000000 | ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF));
        }
    }
}
