package com.tf.show.filter.xml.export;

import com.tf.common.openxml.types.ContentType;
import com.tf.common.xml.XmlParserFactory;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.ExtraColorScheme;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects.ShowDrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.drawing.openxml.drawingml.ex.exporters.ColorChoiceExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.ExtensionListExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FormatSchemeExporter;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.Master;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.im.ContentTypes;

import java.awt.Color;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Util for shape specific tasks
 */
public final class ShapeXmlUtil {

    /** shape to id map */
    static HashMap shapeIds;

    /**
     * Gets shape id.
     * 
     * @param shape the shape
     * @return the shape id
     */
    public static long getShapeId(CVHostControlShape shape) {
        // The map is static and shared by all exports until OpenXmlPackageWriter.finish() clears
        // it and sets it to null.
        if (shapeIds == null) {
            shapeIds = new HashMap();
        }

        if (!shapeIds.containsKey(shape)) {
            // Ids start at 1 and grow by one per new shape in first-seen order; a shape already in
            // the map keeps its id. nextId is boxed as a Long, which the cast below relies on.
            long nextId = shapeIds.size() + 1;
            while (shapeIds.containsValue(Long.valueOf(nextId))) {
                nextId++;
            }
            shapeIds.put(shape, nextId);
        }
        return ((Long) shapeIds.get(shape)).longValue();
    }

    /** Keeps the id from the shapes: the chart parts of the id are copied from the source package. */
    static void reserveShapeId(long id) {
        if (shapeIds == null) {
            shapeIds = new HashMap();
        }
        shapeIds.put(new Object(), Long.valueOf(id));
    }

    /**
     * Creates formatted relation id.
     * 
     * @param relId the relation id
     * @return the relation id
     */
    public static String formatRelId(int relId) {
        // offset by 2^31 so the id is written as an unsigned number
        return String.valueOf(2147483648L + relId);
    }

    @SneakyThrows
    public static void writeXmlFragment(XmlWriter writer, String fragment) {
        try {
            XmlPullParser parser = XmlParserFactory.newPullParser(false, false);
            parser.setInput(new StringReader(fragment));
            while(true) {
                // next() reports only start tags, end tags, text and end of document, so comments,
                // processing instructions and the XML declaration in the fragment are dropped.
                int eventType = parser.next();

                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                
                // The name is used only for START_TAG; TEXT events have no name.
                String name = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    // Every openTag here is matched by the closeTag below, so the element nesting
                    // written out follows the fragment.
                    writer.openTag(name);

                    final int attributeCount = parser.getAttributeCount();
                    for (int i = 0; i < attributeCount; i++) {
                        String attrQName = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        writer.attribute(attrQName, value);
                    }
                }

                else if (eventType == XmlPullParser.TEXT) {
                    final String text = parser.getText();
                    // Whitespace between tags also arrives as TEXT and is written as is.
                    writer.text(text);
                }

                else if (eventType == XmlPullParser.END_TAG) {
                    writer.closeTag();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * The export context has no import context, so the color is exported on its own. The result is
     * an "a"-prefixed XML string meant for writeXmlFragment.
     */
    public static String colorToXml(MSOColor color) {
        DrawingMLExportContext context = new DrawingMLExportContext(null);

        ShowDrawingMLExportEGColorChoice colorChoiceExportData = new ShowDrawingMLExportEGColorChoice(context);
        colorChoiceExportData.setColor(color);

        ColorChoiceExporter exporter = new ColorChoiceExporter(colorChoiceExportData, "a");
        StringWriter stringWriter = new StringWriter();
        exporter.export(stringWriter);
        return stringWriter.toString();
    }

    /**
     * Generates the file name for an image, e.g. image1.jpeg
     * 
     * @param imageId the image id
     * @param type the type of image
     * @return the file name in the media folder
     */
    public static String imageFileName(int imageId, int type) {
        // For example, imageId 3 with type 4 gives "image3.png". Any type not listed falls back to
        // jpeg. This mapping must stay in step with imageContentType so that a file's extension
        // and its content type agree.
        StringBuffer fileName = new StringBuffer("image").append(imageId).append(".");
        String suffix;
        switch (type) {
        case 0:
            suffix = "gif";
            break;

        case 2:
        case 5:
        case 11:
            suffix = "wmf";
            break;

        case 3:
            suffix = "bmp";
            break;

        case 4:
        case 6:
        case 8:
        case 10:
            suffix = "png";
            break;

        case 7:
        case 12:
            suffix = "emf";
            break;

        case 9:
            suffix = "tiff";
            break;

        default:
            suffix = "jpeg";
            break;
        }
        return fileName.append(suffix).toString();
    }

    /**
     * This uses the same type groups as imageFileName, and unknown types map to JPEG there too.
     */
    public static ContentType imageContentType(int type) {
        switch (type) {
        case 0:
            return ContentTypes.GIF;

        case 2:
        case 5:
        case 11:
            return ContentTypes.WMF;

        case 3:
            return ContentTypes.BMP;

        case 4:
        case 6:
        case 8:
        case 10:
            return ContentTypes.PNG;

        case 7:
        case 12:
            return ContentTypes.EMF;

        case 9:
            return ContentTypes.TIFF;

        default:
            return ContentTypes.JPEG;
        }
    }

    /**
     * Write the p:cSld element with background and shape tree
     * 
     * @param writer the writer
     * @param slide the slide
     * @param importContext the import context
     * @param partRel the part relation
     * @param omitBackground whether the background is left out
     */
    public static void writeCommonSlideData(XmlWriter writer, Slide slide, DrawingMLImportContext importContext,
            PartRelation partRel, boolean omitBackground) {
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cSld");
        if (slide.hasName()) {
            writer.attribute("name", slide.getName());
        }
        // A master writes its background when it has one. A slide writes one only when it does not
        // follow the master's background. omitBackground suppresses both cases, and so does a
        // background with neither a fill nor a style reference of its own (a bg needs one).
        if (!omitBackground && (slide.isMaster() && slide.getBackground() != null || slide.hasOwnBackground())
                && (slide.getBackground().isDefined(IShape.FILL) || ((ShowAutoShape) slide.getBackground()).getStyleRef(StyleType.FILL) != null)) {
            writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "bg");
            IShape background = slide.getBackground();
            // With its own fill the background gets a bgPr element. Otherwise it gets a bgRef to a
            // theme style.
            if (background.isDefined(IShape.FILL)) {
                writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "bgPr");
                // This cast, and the one in the else branch, require the background to be a
                // ShowAutoShape, or a ClassCastException is thrown.
                if (((ShowAutoShape) background).isShadeToTitle()) {
                    writer.attribute("shadeToTitle", "1");
                }
                IShape fillShape = slide.getBackground();
                DrawingMLExportContext context = new DrawingMLExportContext(importContext);
                DrawingMLExportEGFillProperties fillProperties = new DrawingMLExportEGFillProperties(context);
                fillProperties.setShape(fillShape);
                fillProperties.setFillFormat(fillShape.getFillFormat());
                FillPropertiesExporter exporter = new FillPropertiesExporter(fillProperties, "a");
                StringWriter stringWriter = new StringWriter();
                // The fill is first exported to a string, then re-parsed and copied into the
                // writer so that it nests inside the open bgPr element.
                exporter.export(stringWriter);
                writeXmlFragment(writer, stringWriter.toString());
                writer.endElement();
            } else {
                // no own fill: refer to the theme's style
                StyleRef styleRef = ((ShowAutoShape) background).getStyleRef(StyleType.FILL);
                if (styleRef != null) {
                    writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "bgRef");
                    writer.attribute("idx", String.valueOf(styleRef.refIdx));
                    DrawingMLMSOColor color = styleRef.color.toDrawingMLColor();
                    // Alpha runs from 0 to 255, where 255 is opaque and adds no operation. For
                    // example, 128 becomes 128 / 255.0F ≈ 0.502.
                    if (styleRef.alpha != 255) {
                        color.addOperation(ColorOperations.createAlpha(styleRef.alpha / 255.0F));
                    }
                    writeXmlFragment(writer, colorToXml(color));
                    writer.endElement();
                }
            }
            // This closes bg.
            writer.endElement();
        }

        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "spTree");

        // root group shape of the tree with empty properties
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGrpSpPr");
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        writer.attribute("id", "1");
        writer.attribute("name", "");
        writer.endElement();
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGrpSpPr");
        writer.endElement();
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
        writer.endElement();
        writer.endElement();

        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSpPr");
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "xfrm");
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
        writer.attribute("x", "0");
        writer.attribute("y", "0");
        writer.endElement();
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
        writer.attribute("cx", "0");
        writer.attribute("cy", "0");
        writer.endElement();
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "chOff");
        writer.attribute("x", "0");
        writer.attribute("y", "0");
        writer.endElement();
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "chExt");
        writer.attribute("cx", "0");
        writer.attribute("cy", "0");
        writer.endElement();
        writer.endElement();
        writer.endElement();

        // Child shapes follow the group properties inside spTree, and the omitBackground flag is
        // passed on.
        new SlideShapeTreeWriter(slide, writer, importContext, partRel).writeShapes(omitBackground);
        // These close spTree and then cSld.
        writer.endElement();
        writer.endElement();
    }

    /**
     * Write a master on its own as a p:sldMaster element (its shapes, colour map and text
     * styles, no layout list), as the round-trip data of a binary file keeps it
     * 
     * @param partRel the relations of the part, or null when the master refers to no picture of
     *            its text styles (the relations its shapes make are then not kept)
     * @param conformValidation whether the prefixes are declared on the element
     */
    public static void writeMaster(XmlWriter writer, Master master, PartRelation partRel, boolean conformValidation) {
        if (conformValidation) {
            writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        writer.startPrefixedElement("p:sldMaster");
        PartRelation relation = partRel != null ? partRel : new PartRelation(PartUris.create("drs/slideMasters", "slideMaster1"));
        writeCommonSlideData(writer, master, new DrawingMLImportContext(), relation, false);
        writeSlideColorMapping(writer, master);
        writeMasterTextStyles(writer, master, relation, false);
        writer.endElement();
    }

    /**
     * Write the common slide data (p:cSld) and the colour mapping of a slide or layout written on
     * its own, as the round-trip data of a binary file keeps it
     * 
     * @param master the master it follows, or null
     * @param partRel the relations of the part, or null (the relations its shapes make are then
     *            not kept)
     * @param conformValidation whether the part is written on its own
     */
    public static void writeSlideData(XmlWriter writer, Slide slide, Master master, PartRelation partRel,
            boolean conformValidation) {
        PartRelation relation = partRel != null ? partRel : new PartRelation(PartUris.create("drs/slideLayouts", "slideLayout1"));
        writeCommonSlideData(writer, slide, new DrawingMLImportContext(), relation, false);
        writeSlideColorMapping(writer, slide);
    }

    /**
     * Write what follows a layout's slide data: its transition and timing
     */
    public static void writeLayoutExtras(XmlWriter writer, Slide layout) {
        SlideTimingWriter.write(writer, layout);
    }

    /**
     * Write a p:clrMap element for a master, otherwise a p:clrMapOvr element
     * 
     * @param writer the writer
     * @param slide the slide
     */
    public static void writeSlideColorMapping(XmlWriter writer, Slide slide) {
        if (slide.isMaster()) {
            // a master writes its own color map
            writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "clrMap");
            writeColorMap(writer, slide.getColorMap());
            writer.endElement();
        } else {
            // it uses it's own clrMap override or the master's one
            writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "clrMapOvr");
            // With no override the slide writes an empty masterClrMapping.
            ColorMap clrMap = slide.getClrMapOverride();
            if (clrMap != null) {
                writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "overrideClrMapping");
                writeColorMap(writer, clrMap);
                writer.endElement();
            } else {
                writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "masterClrMapping");
                writer.endElement();
            }
            writer.endElement();
        }
    }

    /**
     * Write the color map as attributes of the current element
     * 
     * @param writer the writer
     * @param colorMap the color map
     */
    public static void writeColorMap(XmlWriter writer, ColorMap colorMap) {
        // Each attribute is named after a key, and its value is the name of the key it maps to. A
        // key without a mapping throws a NullPointerException.
        writer.attribute(ColorSchemeKey.bg1.name(), colorMap.getMapping(ColorSchemeKey.bg1).name());
        writer.attribute(ColorSchemeKey.tx1.name(), colorMap.getMapping(ColorSchemeKey.tx1).name());
        writer.attribute(ColorSchemeKey.bg2.name(), colorMap.getMapping(ColorSchemeKey.bg2).name());
        writer.attribute(ColorSchemeKey.tx2.name(), colorMap.getMapping(ColorSchemeKey.tx2).name());
        writer.attribute(ColorSchemeKey.accent1.name(), colorMap.getMapping(ColorSchemeKey.accent1).name());
        writer.attribute(ColorSchemeKey.accent2.name(), colorMap.getMapping(ColorSchemeKey.accent2).name());
        writer.attribute(ColorSchemeKey.accent3.name(), colorMap.getMapping(ColorSchemeKey.accent3).name());
        writer.attribute(ColorSchemeKey.accent4.name(), colorMap.getMapping(ColorSchemeKey.accent4).name());
        writer.attribute(ColorSchemeKey.accent5.name(), colorMap.getMapping(ColorSchemeKey.accent5).name());
        writer.attribute(ColorSchemeKey.accent6.name(), colorMap.getMapping(ColorSchemeKey.accent6).name());
        writer.attribute(ColorSchemeKey.hlink.name(), colorMap.getMapping(ColorSchemeKey.hlink).name());
        writer.attribute(ColorSchemeKey.folHlink.name(), colorMap.getMapping(ColorSchemeKey.folHlink).name());
    }

    /**
     * To hex.
     * 
     * @param color the color
     * @return the string
     */
    private static String toHex(Color color) {
        // getRGB() returns ARGB, and substring(2) drops the two alpha digits. For example, opaque
        // red 0xFFFF0000 gives "ffff0000" and then "FF0000". This needs an alpha of at least 0x10
        // so that toHexString yields eight digits. Locale.ENGLISH keeps the upper-casing
        // independent of the default locale.
        return Integer.toHexString(color.getRGB()).substring(2).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Write srgb color.
     * 
     * @param writer the writer
     * @param name the name
     * @param value the value
     */
    private static void writeSrgbColor(XmlWriter writer, String name, String value) {
        // This writes <name><a:srgbClr val="value"/></name>.
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", name);
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
        writer.attribute("val", value);
        writer.endElement();
        writer.endElement();
    }

    /**
     * Write txStyles
     * 
     * @param writer the writer
     */
    public static void writeMasterTextStyles(XmlWriter writer, Master master, PartRelation partRel, boolean conformValidation) {
        if (conformValidation) {
            // The prefixes are declared on txStyles only when conformValidation is set. Otherwise
            // "p:" below relies on the prefix already being bound.
            writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        writer.startPrefixedElement("p:txStyles");

        // Write master's text styles
        ShowDoc doc = master.doc;
        // This throwaway shape, placed in the master, gives the style writers a container to
        // resolve against.
        IShape shape = new DefaultShape();
        shape.setContainer(master.getShapeContainer());
        TextStyle levelStyle;

        // TITLE
        levelStyle = master.getTextStyle(com.tf.show.doc.text.TextStyleIndex.TITLE, 0, null);
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "titleStyle");
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lvl1pPr");

        ShapeTextExporter.writeParagraphProperties(writer, shape, 0, levelStyle, levelStyle, doc.fontCollection, partRel);
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "defRPr");
        ShapeTextExporter.writeRunProperties(writer, shape, levelStyle, doc.fontCollection, partRel, true);
        writer.endElement();
        writer.endElement();
        writer.endElement();

        // BODY
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "bodyStyle");
        // Levels 0 to 8 become lvl1pPr to lvl9pPr. Null levels are skipped, so the numbering may
        // have gaps.
        for (int i = 0; i < 9; i++) {
            levelStyle = master.getTextStyle(com.tf.show.doc.text.TextStyleIndex.BODY, i);
            if (levelStyle == null)
                continue;

            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lvl" + (i + 1) + "pPr");
            ShapeTextExporter.writeParagraphProperties(writer, shape, i, levelStyle, levelStyle, doc.fontCollection, partRel);
            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "defRPr");
            ShapeTextExporter.writeRunProperties(writer, shape, levelStyle, doc.fontCollection, partRel, true);

            writer.endElement();
            writer.endElement();
        }
        writer.endElement();

        // OTHER
        writer.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "otherStyle");
        for (int i = 0; i < 9; i++) {
            levelStyle = master.getTextStyle(com.tf.show.doc.text.TextStyleIndex.OTHER, i);
            if (levelStyle == null)
                continue;

            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lvl" + (i + 1) + "pPr");
            ShapeTextExporter.writeParagraphProperties(writer, shape, i, levelStyle, levelStyle, doc.fontCollection, partRel);
            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "defRPr");
            ShapeTextExporter.writeRunProperties(writer, shape, levelStyle, doc.fontCollection, partRel, true);

            writer.endElement();
            writer.endElement();
        }
        writer.endElement();

        writer.endElement();
    }

    /**
     * Write theme
     * 
     * @param shapeTreeExporter the theme
     */
    public static void writeTheme(XmlWriter writer, DrawingTheme shapeTreeExporter) {
        // Only a Theme gets the themeElements wrapper. For any other ThemeInfo, the children go
        // straight into the current element.
        if (shapeTreeExporter instanceof DrawingMLTheme) {
            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "themeElements");
        }
        // Write child elements
        writeColorScheme(writer, shapeTreeExporter.getColorScheme(), "Standard");
        writeFontScheme(writer, shapeTreeExporter);
        writeFormatScheme(writer, shapeTreeExporter);
        writeThemeExtension(writer, shapeTreeExporter);
        if (shapeTreeExporter instanceof DrawingMLTheme) {
            writer.endElement();
        }
    }

    /**
     * Write clrScheme
     * 
     * @param writer the writer
     * @param scheme the color scheme
     * @param name the name
     */
    public static void writeColorScheme(XmlWriter writer, ColorScheme scheme, String name) {
        // A null scheme writes nothing. The twelve colors are written in this fixed order, and a
        // null color throws in toHex.
        if (scheme != null) {
            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "clrScheme");
            writer.attribute("name", name);
            writeSrgbColor(writer, ColorSchemeKey.dk1.name(), toHex(scheme.getColor(ColorSchemeKey.dk1)));
            writeSrgbColor(writer, ColorSchemeKey.lt1.name(), toHex(scheme.getColor(ColorSchemeKey.lt1)));
            writeSrgbColor(writer, ColorSchemeKey.dk2.name(), toHex(scheme.getColor(ColorSchemeKey.dk2)));
            writeSrgbColor(writer, ColorSchemeKey.lt2.name(), toHex(scheme.getColor(ColorSchemeKey.lt2)));
            writeSrgbColor(writer, ColorSchemeKey.accent1.name(), toHex(scheme.getColor(ColorSchemeKey.accent1)));
            writeSrgbColor(writer, ColorSchemeKey.accent2.name(), toHex(scheme.getColor(ColorSchemeKey.accent2)));
            writeSrgbColor(writer, ColorSchemeKey.accent3.name(), toHex(scheme.getColor(ColorSchemeKey.accent3)));
            writeSrgbColor(writer, ColorSchemeKey.accent4.name(), toHex(scheme.getColor(ColorSchemeKey.accent4)));
            writeSrgbColor(writer, ColorSchemeKey.accent5.name(), toHex(scheme.getColor(ColorSchemeKey.accent5)));
            writeSrgbColor(writer, ColorSchemeKey.accent6.name(), toHex(scheme.getColor(ColorSchemeKey.accent6)));
            writeSrgbColor(writer, ColorSchemeKey.hlink.name(), toHex(scheme.getColor(ColorSchemeKey.hlink)));
            writeSrgbColor(writer, ColorSchemeKey.folHlink.name(), toHex(scheme.getColor(ColorSchemeKey.folHlink)));
            writer.endElement();
        }
    }

    /**
     * Write fmtScheme
     * 
     * @param writer the writer
     * @param shapeTreeExporter the theme
     */
    public static void writeFormatScheme(XmlWriter writer, DrawingTheme shapeTreeExporter) {
        if (shapeTreeExporter.getFormatScheme() != null) {
            // The exported scheme is re-parsed so that it lands inside the current element; a null
            // format scheme is skipped.
            FormatSchemeExporter exporter = new FormatSchemeExporter(shapeTreeExporter.getFormatScheme(), "a");
            StringWriter stringWriter = new StringWriter();
            exporter.export(stringWriter);
            writeXmlFragment(writer, stringWriter.toString());
        } else if (shapeTreeExporter instanceof DrawingMLTheme) {
            // a theme needs one: the plainest, each style in the placeholder colour
            writeXmlFragment(writer, PLAIN_FORMAT_SCHEME);
        }
    }

    /** Three of each style a format scheme must hold, filled or drawn in the placeholder colour. */
    private static final String PLAIN_FORMAT_SCHEME;
    static {
        String fill = "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>";
        String ln = "<a:ln w=\"9525\">" + fill + "</a:ln>";
        String effect = "<a:effectStyle><a:effectLst/></a:effectStyle>";
        PLAIN_FORMAT_SCHEME = "<a:fmtScheme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Office\">"
                + "<a:fillStyleLst>" + fill + fill + fill + "</a:fillStyleLst><a:lnStyleLst>" + ln + ln + ln + "</a:lnStyleLst>"
                + "<a:effectStyleLst>" + effect + effect + effect + "</a:effectStyleLst>"
                + "<a:bgFillStyleLst>" + fill + fill + fill + "</a:bgFillStyleLst></a:fmtScheme>";
    }

    /**
     * Write fontScheme: the theme's heading (major) and body (minor) fonts.
     */
    public static void writeFontScheme(XmlWriter writer, DrawingTheme theme) {
        if (!(theme instanceof DrawingMLTheme)) {
            return;
        }
        DrawingMLTheme t = (DrawingMLTheme) theme;
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "fontScheme");
        writer.attribute("name", t.getName() != null ? t.getName() : "Office");
        writeThemeFont(writer, "majorFont", t.getMajorFont());
        writeThemeFont(writer, "minorFont", t.getMinorFont());
        writer.endElement();
    }

    private static void writeThemeFont(XmlWriter writer, String name, String latin) {
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", name);
        String[] scripts = { "latin", "ea", "cs" };
        for (String script : scripts) {
            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", script);
            writer.attribute("typeface", "latin".equals(script) && latin != null ? latin : "");
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * Write extLst of a:theme
     * 
     * @param writer the writer
     * @param shapeTreeExporter the theme
     */
    public static void writeThemeExtension(XmlWriter writer, DrawingTheme shapeTreeExporter) {
        if (shapeTreeExporter.getExtensionList() != null) {
            // A null extension list writes nothing.
            ExtensionListExporter exporter = new ExtensionListExporter("extLst", shapeTreeExporter.getExtensionList(), "a");
            StringWriter stringWriter = new StringWriter();
            exporter.export(stringWriter);
            writeXmlFragment(writer, stringWriter.toString());
        }
    }

    /**
     * Write extraClrSchemeLst
     * 
     * @param writer the writer
     * @param themeInfo the theme info
     */
    public static void writeExtraColorSchemes(XmlWriter writer, DrawingMLTheme themeInfo) {
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "extraClrSchemeLst");
        // Extra schemes are named after the theme plus a counter starting at 1, so theme "T" gives
        // "T1", "T2" and so on. An empty list still writes an empty extraClrSchemeLst.
        int i = 1;
        for (ExtraColorScheme extraClrScheme : (List<ExtraColorScheme>) themeInfo.getExtraColorSchemes()) {
            // Write a:extraClrScheme
            writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "extraClrScheme");
            // a:clrScheme
            writeColorScheme(writer, extraClrScheme.getColorScheme(), themeInfo.getName() + i++);
            // a:clrMap
            ColorMap colorMap = extraClrScheme.getColorMap();
            if (colorMap != null) {
                writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "clrMap");
                writeColorMap(writer, colorMap);
                writer.endElement();
            }
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * Write objectDefaults
     * 
     * @param writer the writer
     */
    public static void writeObjectDefaults(XmlWriter writer) {
        // This is always written empty.
        writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "objectDefaults");
        writer.endElement();
    }
}
