package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.TextStyleProvider;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

/**
 * Makes the text styles of a placeholder's text available as a style provider: the style of a
 * level is what the placeholder's first paragraph of that level sets.
 */
public final class TextStyleHelper {

    private TextStyleHelper() {
    }

    /** The styles of the shape's text, by level; null for no shape. */
    public static TextStyleProvider toHolder(final IShape shape) {
        if (!(shape instanceof ShowAutoShape)) {
            return null;
        }
        return new TextStyleProvider() {
            public TextStyle getTextStyle(int type, int level, TextStyle defaultStyle) {
                TextStyle style = getTextStyle(type, level);
                return style != null ? style : defaultStyle;
            }

            public TextStyle getTextStyle(int type, int level) {
                TextStyle style = new TextStyle(TextStyleIndex.getIndex(type, level));
                style.setLevel(level);
                com.tf.show.doc.drawingmodel.ShowClientTextbox box = ((ShowAutoShape) shape).getTextbox();
                if (box == null || box.getDocument() == null) {
                    return style;
                }
                Element root = box.getDocument().getDefaultRootElement();
                for (int i = 0; i < root.getElementCount(); i++) {
                    Element para = root.getElement(i);
                    if (TextAttributes.getLevel(para.getAttributes()) == level) {
                        style.addAttributes(para.getAttributes());
                        if (para.getElementCount() > 0) {
                            style.addAttributes(para.getElement(0).getAttributes());
                        }
                        break;
                    }
                }
                return style;
            }
        };
    }
}
