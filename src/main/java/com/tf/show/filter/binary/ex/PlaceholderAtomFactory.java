package com.tf.show.filter.binary.ex;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.TextStyleProvider;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;

import java.io.CharArrayWriter;

/**
 * Makes the master text styles of the binary format for a kind of text (the record's instance:
 * 0 title, 1 body, 2 notes, 4 other, 5 centred body, 6 centred title, 7 half body, 8 quarter
 * body): the TextMasterStyleAtom with the paragraph and character formatting of its five levels,
 * and the TextMasterStyle9Atom with their picture bullets and auto numbers.
 */
final class PlaceholderAtomFactory {

    private static final int LEVELS = 5;

    private static final int TEXT_MASTER_STYLE = 4003;

    private static final int TEXT_MASTER_STYLE_9 = 4013;

    private PlaceholderAtomFactory() {
    }

    private static TextStyle styleOf(TextStyleProvider holder, int type, int level) {
        return holder != null ? holder.getTextStyle(type, level) : null;
    }

    private static MAtom toAtom(int recordType, int instance, CharArrayWriter out) {
        MAtom atom = new MAtom(new MHeader(0, instance, recordType, 0));
        char[] chars = out.toCharArray();
        atom.data = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            atom.data[i] = (byte) chars[i];
        }
        atom.setLength(atom.data.length);
        return atom;
    }

    /** The text master style of the kind of text from the holder's styles (defaults for none). */
    static MAtom createAtom(TextStyleProvider holder, int type) {
        CharArrayWriter out = new CharArrayWriter();
        MsoRecordUtils.writeShort(out, LEVELS);
        ShowDoc doc = holder instanceof ShowDoc ? (ShowDoc) holder : holder instanceof Master ? ((Master) holder).doc : null;
        for (int level = 0; level < LEVELS; level++) {
            TextStyle style = styleOf(holder, type, level);
            MasterTextWriter.write(out, style, type >= 5 ? level : -1, doc);
            SlideTextWriter.write(out, style, doc);
        }
        return toAtom(TEXT_MASTER_STYLE, type, out);
    }

    static MAtom createMasterAtom(Master master, int type) {
        return createAtom(master, type);
    }

    static MAtom createDocAtom(ShowDoc doc, int type) {
        return createAtom(doc, type);
    }

    /**
     * The picture bullets and auto numbers of the levels of a kind of text (TextMasterStyle9Atom),
     * or null when no level has either.
     */
    static MAtom createTagAtom(TextStyleProvider holder, int type) {
        boolean any = false;
        CharArrayWriter out = new CharArrayWriter();
        MsoRecordUtils.writeShort(out, LEVELS);
        for (int level = 0; level < LEVELS; level++) {
            TextStyle style = styleOf(holder, type, level);
            if (type >= 5) {
                MsoRecordUtils.writeShort(out, level);
            }
            if (TextAttributes.hasBulletPicture(style)) {
                any = true;
                MsoRecordUtils.writeInt(out, 0x800000);
                MsoRecordUtils.writeShort(out, Math.max(0, TextAttributes.getBulletPictureIndex(style) - 1));
            } else if (TextAttributes.hasAutoNumber(style)) {
                any = true;
                MsoRecordUtils.writeInt(out, 0x1000000 | 0x2000000);
                MsoRecordUtils.writeShort(out, 1);
                MsoRecordUtils.writeShort(out, ShapeRecordFactory.toAutoNumberScheme(TextAttributes.getAutoNumberScheme(style)));
                MsoRecordUtils.writeShort(out, TextAttributes.getAutoNumberStart(style));
            } else {
                MsoRecordUtils.writeInt(out, 0);
            }
            MsoRecordUtils.writeInt(out, 0);
        }
        return any ? toAtom(TEXT_MASTER_STYLE_9, type, out) : null;
    }
}
