package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowFormat;

import org.junit.Test;

/**
 * The rules the pptx save rests on: which writer a document takes, and the auto-number bullets
 * the model keeps by their scheme names.
 */
public class PptxSaveRulesTest {

    @Test
    public void onlyADocumentReadFromAPackageIsSavedPartly() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());
        byte[] compoundFile = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1, 0, 0 };

        assertTrue(ShowFilterFactory.createFilter(doc, PptxWriteTest.sessionOf(RoBinary.wrap(PptxReaderTest.buildPptx())),
                ShowFormat.SAVE_PPTX).requiresReload());
        assertFalse(ShowFilterFactory.createFilter(doc, PptxWriteTest.sessionOf(RoBinary.wrap(compoundFile)),
                ShowFormat.SAVE_PPTX).requiresReload());
        assertFalse(ShowFilterFactory.createFilter(doc, null, ShowFormat.SAVE_PPSX).requiresReload());
    }

    @Test
    public void autoNumberBulletsKeepTheirSchemeAndStart() throws Exception {
        String sp = "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Text\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm>"
                + "<a:off x=\"0\" y=\"0\"/><a:ext cx=\"100000\" cy=\"100000\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr>"
                + "<p:txBody><a:bodyPr/><a:p><a:pPr><a:buAutoNum type=\"alphaUcPeriod\" startAt=\"3\"/></a:pPr><a:r><a:t>Item</a:t></a:r></a:p>"
                + "<a:p><a:pPr><a:buAutoNum type=\"romanLcPeriod\"/></a:pPr><a:r><a:t>Next</a:t></a:r></a:p></p:txBody></p:sp>";
        ShowDoc doc = PptxReaderTest.read(PptxWriteTest.oneSlide(sp));

        ShowDoc back = PptxReaderTest.read(PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX));

        ShowAutoShape shape = (ShowAutoShape) back.getSlide(0).getShapeContainer().getShape(0);
        AttributeSet first = shape.getTextbox().getDocument().getDefaultRootElement().getElement(0).getAttributes();
        assertEquals("alphaUcPeriod", TextAttributes.getAutoNumberScheme(first));
        assertEquals(3, TextAttributes.getAutoNumberStart(first));
        AttributeSet second = shape.getTextbox().getDocument().getDefaultRootElement().getElement(1).getAttributes();
        assertEquals("romanLcPeriod", TextAttributes.getAutoNumberScheme(second));
    }
}
