package com.tf.show.filter.binary.ex;

import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.RecordFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes the text records of a shape of the binary format: the text header (the kind of text),
 * the characters, with paragraphs ended by '\r', and the StyleTextPropAtom with a paragraph run
 * and character runs (bold, italic, underline, size, color; level, bullet, alignment). Each run
 * counts the characters it covers; the last of each kind also covers the closing paragraph mark.
 */
public class ShapeRecordFactory {

    /** The StyleTextPropAtom's record type. */
    public static final int STYLE_TEXT_PROP_ATOM = 4001;

    /** The auto number schemes of the binary format, by their number. */
    private static final String[] AUTO_NUMBER_SCHEMES = {
        "alphaLcPeriod", "alphaUcPeriod", "arabicParenR", "arabicPeriod", "romanLcParenBoth",
        "romanLcParenR", "romanLcPeriod", "romanUcPeriod", "alphaLcParenBoth", "alphaLcParenR",
        "alphaUcParenBoth", "alphaUcParenR", "arabicParenBoth", "arabicPlain", "romanUcParenBoth",
        "romanUcParenR",
    };

    /** The binary format's number of an auto number scheme (arabicPeriod, 3, when unknown). */
    public static int toAutoNumberScheme(String scheme) {
        for (int i = 0; i < AUTO_NUMBER_SCHEMES.length; i++) {
            if (AUTO_NUMBER_SCHEMES[i].equals(scheme)) {
                return i;
            }
        }
        return 3;
    }

    public static TextHeaderAtom createTextHeaderAtom(int textType) {
        TextHeaderAtom header = (TextHeaderAtom) RecordFactory.create(TextHeaderAtom.TYPE);
        header.textType = textType;
        return header;
    }

    /**
     * Writes special text information (TextSIException): the mask, then the language (mask 0x2)
     * and the alternative language (mask 0x4) as the mask asks. Each char stands for one byte.
     */
    public void writeTextStyle(java.io.CharArrayWriter out, int mask, int language, int altLanguage) {
        MsoRecordUtils.writeInt(out, mask);
        if ((mask & 0x2) != 0) {
            MsoRecordUtils.writeShort(out, language);
        }
        if ((mask & 0x4) != 0) {
            MsoRecordUtils.writeShort(out, altLanguage);
        }
    }

    /** The characters of a text, paragraphs ended by '\r'; null for an empty text. */
    public TextCharsAtom createTextCharsAtom(DefaultStyledDocument doc) {
        String text = textOf(doc);
        if (text.length() == 0) {
            return null;
        }
        TextCharsAtom chars = (TextCharsAtom) RecordFactory.create(TextCharsAtom.TYPE);
        chars.text = text;
        return chars;
    }

    /**
     * The client textbox of a shape with text: header, characters and style; null when the shape
     * holds no text.
     */
    public MContainer createTextboxContainer(IShape shape) {
        IClientTextbox box = shape.getClientTextbox();
        if (!(box instanceof ShowClientTextbox) || ((ShowClientTextbox) box).getDocument() == null) {
            return null;
        }
        ShowClientTextbox textbox = (ShowClientTextbox) box;
        DefaultStyledDocument doc = textbox.getDocument();
        MContainer container = new MContainer(new MHeader(0xF, 0, MsoRecordUtils.CLIENT_TEXTBOX, 0));
        container.add(createTextHeaderAtom(textbox.getTextType()));
        TextCharsAtom chars = createTextCharsAtom(doc);
        if (chars != null) {
            container.add(chars);
            container.add(createStyleTextPropAtom(doc));
        }
        return container;
    }

    static String textOf(DefaultStyledDocument doc) {
        return doc.getText().replace('\n', '\r');
    }

    /** The StyleTextPropAtom of a text: one paragraph run per paragraph, one character run per run. */
    public MAtom createStyleTextPropAtom(DefaultStyledDocument doc) {
        int length = textOf(doc).length();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Element root = doc.getDefaultRootElement();
        int covered = 0;
        int count = root.getElementCount();
        for (int i = 0; i < count && covered <= length; i++) {
            Element para = root.getElement(i);
            int end = i == count - 1 ? length + 1 : Math.min(para.getEndOffset(), length + 1);
            writeParagraphRun(out, end - covered, para.getAttributes());
            covered = end;
        }
        covered = 0;
        for (int i = 0; i < count && covered <= length; i++) {
            Element para = root.getElement(i);
            for (int j = 0; j < para.getElementCount() && covered <= length; j++) {
                Element run = para.getElement(j);
                boolean last = i == count - 1 && j == para.getElementCount() - 1;
                int end = last || run.getEndOffset() > length ? length + 1 : run.getEndOffset();
                if (end > covered) {
                    writeCharacterRun(out, end - covered, run.getAttributes());
                    covered = end;
                }
            }
        }
        MAtom atom = new MAtom(new MHeader(0, 0, STYLE_TEXT_PROP_ATOM, 0));
        atom.data = out.toByteArray();
        atom.setLength(atom.data.length);
        return atom;
    }

    private static void writeParagraphRun(ByteArrayOutputStream out, int count, AttributeSet a) {
        MsoRecordUtils.writeInt(out, count);
        // the level, then the paragraph's properties as a master style level keeps them
        java.io.CharArrayWriter props = new java.io.CharArrayWriter();
        MasterTextWriter.write(props, a, TextAttributes.getLevel(a), null);
        for (char b : props.toCharArray()) {
            out.write(b);
        }
    }

    private static void writeCharacterRun(ByteArrayOutputStream out, int count, AttributeSet a) {
        Integer color = TextAttributes.getColor(a);
        boolean hasSize = a != null && a.getAttribute(TextAttributes.FONT_SIZE) != null;
        int mask = 0x1 | 0x2 | 0x4 | (hasSize ? 0x20000 : 0) | (color != null ? 0x40000 : 0);
        MsoRecordUtils.writeInt(out, count);
        MsoRecordUtils.writeInt(out, mask);
        int style = (TextAttributes.isBold(a) ? 0x1 : 0) | (TextAttributes.isItalic(a) ? 0x2 : 0)
                | (TextAttributes.isUnderline(a) ? 0x4 : 0);
        MsoRecordUtils.writeShort(out, style);
        if (hasSize) {
            MsoRecordUtils.writeShort(out, Math.round(TextAttributes.getFontSize(a)));
        }
        if (color != null) {
            int rgb = color.intValue();
            MsoRecordUtils.writeInt(out, 0xFE000000 | ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF));
        }
    }
}
