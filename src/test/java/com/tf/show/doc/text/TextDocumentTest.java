package com.tf.show.doc.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The paragraphs and runs the readers build text from: splitting and joining paragraphs keeps
 * each paragraph's attributes and each run's.
 */
public class TextDocumentTest {

    @Test
    public void paragraphsSplitAndJoinWithTheirAttributes() throws Exception {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        SimpleAttributeSet2 bold = new SimpleAttributeSet2();
        AttributeSetUtils.setBold(bold, true);
        doc.insertString(0, "One", bold);
        doc.insertString(3, "\nTwo", new SimpleAttributeSet2());
        SimpleAttributeSet2 centered = new SimpleAttributeSet2();
        AttributeSetUtils.setAlignment(centered, TextAttributes.ALIGN_CENTER);
        doc.setParagraphAttributes(4, 1, centered, false);

        Element root = doc.getDefaultRootElement();
        assertEquals(2, root.getElementCount());
        assertEquals(4, root.getElement(1).getStartOffset());
        assertEquals(TextAttributes.ALIGN_LEFT, TextAttributes.getAlignment(root.getElement(0).getAttributes()));
        assertEquals(TextAttributes.ALIGN_CENTER, TextAttributes.getAlignment(root.getElement(1).getAttributes()));
        assertTrue(TextAttributes.isBold(doc.getCharacterElement(1).getAttributes()));
        assertFalse(TextAttributes.isBold(doc.getCharacterElement(5).getAttributes()));

        // joining: the second paragraph's text goes into the first, which keeps its attributes
        doc.remove(3, 1);
        assertEquals("OneTwo", doc.getText());
        assertEquals(1, doc.getDefaultRootElement().getElementCount());
        assertEquals(TextAttributes.ALIGN_LEFT, TextAttributes.getAlignment(doc.getParagraphElement(4).getAttributes()));
        assertTrue(TextAttributes.isBold(doc.getCharacterElement(2).getAttributes()));
        assertFalse(TextAttributes.isBold(doc.getCharacterElement(3).getAttributes()));

        // a run falls back to its paragraph's style for what it does not set
        TextStyle style = new TextStyle(TextStyleIndex.getIndex(TextStyleIndex.BODY, 0));
        AttributeSetUtils.setFontSize(style, 28f);
        doc.setParagraphResolveParent(0, style);
        assertEquals(28f, TextAttributes.getFontSize(doc.getCharacterElement(4).getAttributes()), 0f);
    }
}
