/*
 * Checks that a shape's fill, line, shadow and style reference indexes come from its p:style
 * references into the theme's format scheme. Each reference's colour stands in for phClr. The
 * theme is parsed first into the import context, then a tree of three shapes built by sp is read
 * with that same context. The shapes cover fill and line taken wholly from the style, a shape's
 * own fill overriding its reference with line index 0, and a second fill style that shades its
 * colour.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeTagHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/**
 * Shapes whose fill and line come from their style (p:style) and the theme's format scheme.
 */
public class DrawingMLShapeStyleTest {

    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";

    /**
     * The theme holds two fill styles, two line styles of 12700 and 38100 EMU, and two effect
     * styles. The first effect style is empty; the second is an outer shadow in phClr at alpha
     * 50000.
     */
    private static final String THEME = "<a:theme " + NS + " name=\"T\"><a:themeElements>"
            + "<a:clrScheme name=\"t\"><a:dk1><a:srgbClr val=\"000000\"/></a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1>"
            + "<a:accent1><a:srgbClr val=\"4080C0\"/></a:accent1><a:accent2><a:srgbClr val=\"C04000\"/></a:accent2>"
            + "</a:clrScheme><a:fmtScheme name=\"f\">"
            + "<a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>"
            + "<a:solidFill><a:schemeClr val=\"phClr\"><a:shade val=\"50000\"/></a:schemeClr></a:solidFill></a:fillStyleLst>"
            + "<a:lnStyleLst><a:ln w=\"12700\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>"
            + "<a:ln w=\"38100\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
            + "<a:effectStyleLst><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst>"
            + "<a:outerShdw blurRad=\"40000\" dist=\"23000\" dir=\"5400000\"><a:schemeClr val=\"phClr\"><a:alpha val=\"50000\"/></a:schemeClr></a:outerShdw>"
            + "</a:effectLst></a:effectStyle></a:effectStyleLst>"
            + "</a:fmtScheme></a:themeElements></a:theme>";

    /**
     * Builds one rectangle with the given extra spPr content and style references. The effect
     * reference reuses the line index, and the line reference's colour is accent2 in every call.
     */
    private static String sp(int id, String spPr, String fillIdx, String fillClr, String lnIdx) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"s\"/></p:nvSpPr><p:spPr>"
                + "<a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"100\" cy=\"100\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>" + spPr + "</p:spPr>"
                + "<p:style><a:lnRef idx=\"" + lnIdx + "\"><a:schemeClr val=\"accent2\"/></a:lnRef>"
                + "<a:fillRef idx=\"" + fillIdx + "\"><a:schemeClr val=\"" + fillClr + "\"/></a:fillRef>"
                + "<a:effectRef idx=\"" + lnIdx + "\"><a:schemeClr val=\"accent1\"/></a:effectRef>"
                + "<a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef></p:style></p:sp>";
    }

    @Test
    public void styleGivesTheThemesFillAndLineInTheReferencesColours() throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE);
        DrawingMLReader.read(new ByteArrayInputStream(THEME.getBytes(StandardCharsets.UTF_8)), new ThemeTagHandler(context));
        // Checking the list sizes confirms both theme lists were parsed before any shape reads
        // them.
        assertEquals(2, context.drawingTheme.getFillStyles().size());
        assertEquals(2, context.drawingTheme.getLineStyles().size());

        String tree = "<p:spTree " + NS + "><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/></p:nvGrpSpPr><p:grpSpPr/>"
                + sp(2, "", "1", "accent1", "2")
                + sp(3, "<a:solidFill><a:srgbClr val=\"00FF00\"/></a:solidFill>", "2", "accent1", "0")
                + sp(4, "", "2", "accent2", "1") + "</p:spTree>";
        ShapeTagHandler root = new ShapeTagHandler(context);
        DrawingMLReader.read(new ByteArrayInputStream(tree.getBytes(StandardCharsets.UTF_8)), root);
        GroupShape g = (GroupShape) root.getShapes().get(0);

        AutoShape styled = (AutoShape) g.getChild(0);
        // Shape 2 takes fill index 1 in accent1, giving 4080C0.
        assertEquals(0x4080C0, styled.getFillFormat().getColor().getColor(styled).getRGB() & 0xFFFFFF);
        assertTrue(styled.getLineFormat().isStroked());
        // Line index 2 picks the 38100 EMU line, or 3 points, in accent2's C04000.
        assertEquals(3.0, styled.getLineFormat().getWidth(), 1e-9);
        assertEquals(0xC04000, styled.getLineFormat().getColor().getColor(styled).getRGB() & 0xFFFFFF);
        // The references are kept on the shape under STYLE_REFERENCES, keyed by StyleType, and
        // include the font reference.
        Map refs = (Map) styled.get(IShape.STYLE_REFERENCES);
        assertTrue(refs.containsKey(StyleType.FONT));
        assertEquals(2, styled.getStyleRef(StyleType.LINE).refIdx);
        // The font reference minor is stored as index 1.
        assertEquals(1, styled.getStyleRef(StyleType.FONT).refIdx);

        // its own fill wins; line index 0 is no line
        AutoShape own = (AutoShape) g.getChild(1);
        assertEquals(0x00FF00, own.getFillFormat().getColor().getColor(own).getRGB() & 0xFFFFFF);
        assertFalse(own.getLineFormat().isStroked());

        // the second fill style shades the reference's colour by half
        AutoShape shaded = (AutoShape) g.getChild(2);
        int rgb = shaded.getFillFormat().getColor().getColor(shaded).getRGB() & 0xFFFFFF;
        // Shading accent2's C0 red by half darkens it; the bounds only require the red channel to
        // lie strictly between 0x20 and 0xC0.
        assertTrue("shaded " + Integer.toHexString(rgb), (rgb >> 16) < 0xC0 && (rgb >> 16) > 0x20);
        // Line index 1 picks the 12700 EMU line, or 1 point.
        assertEquals(1.0, shaded.getLineFormat().getWidth(), 1e-9);
        // Effect index 1 is the empty effect style, so either no shadow format or a disabled one
        // passes.
        assertTrue(shaded.getOuterShadowFormat() == null || !shaded.getOuterShadowFormat().isEnabled());

        // effect style 2: a shadow in the reference's colour at half opacity
        com.tf.drawing.OuterShadowFormat shadow = styled.getOuterShadowFormat();
        assertTrue(shadow.isEnabled());
        // The shadow's phClr takes the effect reference's accent1, 4080C0.
        assertEquals(0x4080C0, shadow.getColor().getColor(styled).getRGB() & 0xFFFFFF);
        assertEquals(0.5, shadow.getOpacity(), 0.01);
    }
}
