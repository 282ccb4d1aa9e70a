package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.TextStyleProvider;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;

/**
 * Links the paragraphs of a shape's text to the text styles they fall back to: the style of
 * the shape's text type at the paragraph's level.
 */
public final class TextStyleLinker {

    private TextStyleLinker() {
    }

    /**
     * @param shape the shape whose text is linked
     * @param provider the master (or document) whose styles the text takes
     * @param doc the document, whose styles a missing master style starts from
     * @param create whether a missing style of the provider is made
     */
    public static void relink(IShape shape, TextStyleProvider provider, ShowDoc doc, boolean create) {
        if (!(shape.getClientTextbox() instanceof ShowClientTextbox)) {
            return;
        }
        ShowClientTextbox textbox = (ShowClientTextbox) shape.getClientTextbox();
        TextDocument text = textbox.getDocument();
        if (text == null) {
            return;
        }
        int type = textbox.getTextType();
        int count = text.getParagraphCount();
        Element root = text.getDefaultRootElement();
        for (int i = 0; i < count; i++) {
            int level = TextAttributes.getLevel(root.getElement(i).getAttributes());
            TextStyle style;
            if (create) {
                TextStyle base = doc != null ? doc.getTextStyle(type, level) : null;
                style = provider.getTextStyle(type, level, base);
            } else {
                style = provider.getTextStyle(type, level);
            }
            if (style != null) {
                text.setParagraphResolveParent(i, style);
            }
        }
    }
}
