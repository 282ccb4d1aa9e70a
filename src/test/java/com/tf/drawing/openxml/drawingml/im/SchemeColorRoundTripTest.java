/*
 * Exports a theme colour with a luminance transform and reads it back. The export side puts the
 * colour into the export colour-choice model, and ColorChoiceExporter writes it as XML. The import
 * side parses that XML with ColorChoiceHandler, and ColorConverter turns the result back into an
 * MSOColor. The assertions check the scheme slot and the resolved colour, so the transform has to
 * survive the trip.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects.ShowDrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.ex.exporters.ColorChoiceExporter;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ColorChoiceHandler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A theme colour with a transform, as the presentation writer exports it (style references,
 * backgrounds), reads back as the same theme colour.
 */
public class SchemeColorRoundTripTest {

    @Test
    public void schemeColourKeepsItsSlotAndTransform() throws Exception {
        DrawingMLMSOColor color = new DrawingMLMSOColor(MSOColor.TYPE_SCHEME, ColorSchemeKey.accent2.getIndex());
        // A luminance modulation of 0.5 is attached to the colour. The last assertion compares the
        // resolved colours, so this operation has to be written and read back, not only the slot.
        color.addOperation(ColorOperations.create(GroupColorOperation.ColorOperationConstants.lumMod, 0.5));

        ShowDrawingMLExportEGColorChoice choice = new ShowDrawingMLExportEGColorChoice(new DrawingMLExportContext(null));
        choice.setColor(color);
        StringWriter xml = new StringWriter();
        new ColorChoiceExporter(choice, "a").export(xml);
        String out = xml.toString();
        // The XML is passed as the message so that a failure shows it. The expected prefix ends in
        // ">" rather than "/>", so the element must have content, which here is the transform.
        assertTrue(out, out.startsWith("<a:schemeClr val=\"accent2\">"));

        ColorChoiceHandler handler = new ColorChoiceHandler(new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE));
        // The exported fragment uses the a prefix without declaring it. The declaration is added
        // to the start tag of the first element so the reader can bind the prefix.
        DrawingMLReader.read(new ByteArrayInputStream(out.replaceFirst("<a:schemeClr ",
                "<a:schemeClr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" ")
                .getBytes(StandardCharsets.UTF_8)), handler);
        // The handler's object is cast to the parsed colour choice and converted into an MSOColor
        // for comparison.
        MSOColor back = ColorConverter.convert((DrawingMLEGColorChoice) handler.getObject()).getColor();
        assertEquals(MSOColor.TYPE_SCHEME, back.type);
        assertEquals(ColorSchemeKey.accent2.getIndex(), back.value);
        // Passing null to toColor compares the resolved colours without a shape context, which
        // covers the lumMod result as well as the slot.
        assertEquals(color.toColor(null), back.toColor(null));
    }
}
