/*
 * Checks that a theme's format scheme survives being read, exported and read again. A minimal
 * theme is parsed with ThemeTagHandler, which stores its result in the import context.
 * FormatSchemeExporter then writes only the format scheme. That fragment is wrapped in a fresh
 * theme and parsed a second time. The assertions check the style counts and the line widths.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.ex.exporters.FormatSchemeExporter;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeTagHandler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A theme's format scheme as the presentation writers write it back: read, exported, read again.
 */
public class ThemeFormatSchemeTest {

    /**
     * The namespace declaration for the a prefix. It is used on the theme root and again on the
     * re-exported fmtScheme.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"";

    /**
     * Wraps a fmtScheme fragment, inserted as given, in a theme root. The colour scheme holds only
     * dk1 and lt1.
     */
    private static String theme(String fmtScheme) {
        return "<a:theme " + NS + " name=\"T\"><a:themeElements>"
                + "<a:clrScheme name=\"t\"><a:dk1><a:srgbClr val=\"000000\"/></a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1>"
                + "</a:clrScheme>" + fmtScheme + "</a:themeElements></a:theme>";
    }

    /**
     * The handler writes the parsed theme into the context's drawingTheme, so that field is read
     * once the reader finishes.
     */
    private static DrawingMLTheme read(String xml) throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.THEME);
        DrawingMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new ThemeTagHandler(context));
        return context.drawingTheme;
    }

    @Test
    public void formatSchemeReadsBackAsWritten() throws Exception {
        // The input has two fill styles and two line styles, 12700 and 38100 EMU wide. It also has
        // two effect styles, the first with an empty effect list, and one background fill.
        DrawingMLTheme theme = read(theme("<a:fmtScheme name=\"f\">"
                + "<a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>"
                + "<a:solidFill><a:srgbClr val=\"336699\"/></a:solidFill></a:fillStyleLst>"
                + "<a:lnStyleLst><a:ln w=\"12700\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>"
                + "<a:ln w=\"38100\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
                + "<a:effectStyleLst><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst>"
                + "<a:outerShdw blurRad=\"40000\" dist=\"23000\" dir=\"5400000\"><a:srgbClr val=\"000000\"/></a:outerShdw>"
                + "</a:effectLst></a:effectStyle></a:effectStyleLst>"
                + "<a:bgFillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:bgFillStyleLst>"
                + "</a:fmtScheme>"));
        assertNotNull(theme.getFormatScheme());

        StringWriter out = new StringWriter();
        // Only the format scheme is exported, so the output is a fragment that must be wrapped
        // again before it can be read.
        new FormatSchemeExporter(theme.getFormatScheme(), "a").export(out);
        String written = out.toString();
        assertTrue(written, written.contains("fmtScheme"));

        // The declaration is added to the exported fmtScheme start tag so the fragment binds the a
        // prefix itself when it is placed inside the new theme.
        DrawingMLTheme again = read(theme(written.replaceFirst("<a:fmtScheme", "<a:fmtScheme " + NS)));
        assertEquals(2, again.getFillStyles().size());
        assertEquals(2, again.getLineStyles().size());
        // Widths read back in points: 12700 EMU divided by 12700 per point gives 1.0, and 38100
        // gives 3.0.
        assertEquals(1.0, ((LineFormat) again.getLineStyles().get(0)).getWidth(), 1e-9);
        assertEquals(3.0, ((LineFormat) again.getLineStyles().get(1)).getWidth(), 1e-9);
        // The effect style with an empty effect list still counts, so both effect styles must be
        // written back.
        assertEquals(2, again.getEffectStyles().size());
        assertEquals(1, again.getBackgroundStyles().size());
    }
}
