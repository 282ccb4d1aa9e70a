package com.tf.show.filter.binary.ex;

import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.TextAttributes;

import java.io.CharArrayWriter;

/**
 * Writes paragraph formatting as the binary format keeps it (TextPFException): a mask of the
 * properties given, then the bullet flags and character, and the alignment; a level of 0 or
 * more is written first (as a master style level). Each char written stands for one byte.
 */
final class MasterTextWriter {

    private MasterTextWriter() {
    }

    static void write(CharArrayWriter out, AttributeSet a, int level, ShowDoc doc) {
        if (level >= 0) {
            MsoRecordUtils.writeShort(out, level);
        }
        char bulletChar = 0;
        Object c = a != null ? a.getAttribute(TextAttributes.BULLET_CHAR) : null;
        if (c instanceof Character) {
            bulletChar = ((Character) c).charValue();
        }
        int mask = 0x1 | 0x800 | (bulletChar != 0 ? 0x80 : 0);
        MsoRecordUtils.writeInt(out, mask);
        MsoRecordUtils.writeShort(out, TextAttributes.hasBullet(a) ? 1 : 0);
        if (bulletChar != 0) {
            MsoRecordUtils.writeShort(out, bulletChar);
        }
        int align = TextAttributes.getAlignment(a);
        MsoRecordUtils.writeShort(out, align == TextAttributes.ALIGN_CENTER ? 1 : align == TextAttributes.ALIGN_RIGHT ? 2
                : align == TextAttributes.ALIGN_JUSTIFY ? 3 : 0);
    }
}
