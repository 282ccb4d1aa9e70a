/*
 * Writes the shapes of one slide as PresentationML shape-tree XML through a single XmlWriter, and
 * adds an entry to the part's relationships for each picture, media file, chart and hyperlink it
 * meets. writeShapes walks the slide's shape list in order. Tables are written inline as a
 * graphicFrame with help from a TableExporter created on first need, groups go to writeGroupShape
 * (which recurses into nested groups), and other auto shapes go to writeShape. writeShape picks an
 * element by getShapeKind and writes its non-visual part, then shape properties, an optional style
 * block and a text body, before closing the element it opened. Every element is started and ended
 * on the same writer in strict nesting, so each start call needs exactly one matching end call on
 * every path.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureTable;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.ex.exporters.BlipExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.EffectListExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextUtils;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.show.filter.xml.im.PlaceholderAttributes;
import com.tf.show.util.UnitConverter;

import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.net.URI;

/**
 * Keeps only the four references set at construction. It passes the same writer and relations to
 * TableExporter, ShapeTextExporter and HyperlinkWriter, so their markup and relationship ids go
 * into the same output as its own.
 */
public final class SlideShapeTreeWriter {

    
    /**
     * Source of the shape list. It is also consulted for whether it is a master or layout (for
     * userDrawn), for its solver container (connector ends) and for its document (media, external
     * objects, embedded audio).
     */
    Slide slide;
    /**
     * Relationship table of the part being written. Each picture, media file, chart and hyperlink
     * adds an entry here, and the id returned is written into the XML at once, so the markup and
     * the entry always come from the same call.
     */
    PartRelation relations;
    /**
     * Every element this class writes becomes a child of whatever element is open on this writer
     * when writeShapes or writeShape is called.
     */
    XmlWriter xmlWriter;
    /**
     * Handed to every DrawingML export context built here, and to ShapeTextExporter for text-frame
     * shapes.
     */
    DrawingMLImportContext drawingContext;
    
    
    /**
     * Creates a new SlideShapeTreeWriter.
     * 
     * @param slide The slide whose shapes are written
     * @param xmlWriter The XML writer
     * @param drawingContext The DrawingML context
     * @param relations The part relations
     */
    public SlideShapeTreeWriter( Slide slide, XmlWriter xmlWriter, DrawingMLImportContext drawingContext, PartRelation relations) {
        // Only stores the references. Nothing is written until writeShapes or writeShape is
        // called.
        this.slide = slide;
        this.xmlWriter = xmlWriter;
        this.drawingContext = drawingContext;
        this.relations = relations;
    }
    
    /**
     * Writes the shapes.
     * @param isBg if true, only the shapes accepted by isBackgroundShape or isBackgroundObject are written
     */
    public final void writeShapes(boolean isBg) {
        
        // Shapes are visited in list order, and that order becomes their order in the output. An
        // empty list writes nothing.
        ShapeList container = slide.getShapeList();
        
        // Created on the first table of this call and reused for later tables, so a slide without
        // tables never builds one.
        TableExporter tableWriter = null;
        for (int i = 0; i < container.getShapeCount(); i++) {
            IShape rShape = container.getShape(i);
            
            // ink shapes are skipped unless their shape type is 75
            if (rShape.isInkType() && rShape.getShapeType() != 75) {
                // Skipped ink shapes write nothing at all, not even an empty element, so their ids
                // are simply absent from the output.
                continue;
            }
            
            // With isBg false every shape passes. With isBg true only shapes accepted by one of
            // the two background tests pass. Tables are tested first, so this branch wins for any
            // shape that passes both the table and the AutoShape test. A passing shape that is
            // none of table, auto shape or group is dropped silently.
            if (!isBg || com.tf.show.util.ShowShapeUtil.isBackgroundShape(rShape) || com.tf.show.util.ShowShapeUtil.isBackgroundObject(rShape)) {
                if (rShape instanceof ShowTableShape) {
                    if (tableWriter == null) {
                        tableWriter = new TableExporter(slide, xmlWriter, drawingContext, relations);
                    }
                    ShowTableShape tableShape = (ShowTableShape) rShape;
                    // The table is written inline as a graphicFrame: non-visual properties, the
                    // frame transform, then a graphic whose graphicData holds the tbl element.
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "graphicFrame");
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGraphicFramePr");
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                    // name falls back to "Table" when the shape carries no name of its own.
                    tableWriter.xmlWriter.addAttribute("id", String.valueOf(tableShape.getShapeID()));
                    tableWriter.xmlWriter.addAttribute("name", name(tableShape, "Table"));
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGraphicFramePr");
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicFrameLocks");
                    tableWriter.xmlWriter.addAttribute("noGrp", "1");
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    // A table that defines a resolve parent writes a ph element whose attributes
                    // are all read from that parent, not from the table itself.
                    if (tableShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
                        tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                        IShape parent = tableShape.getResolveParent();
                        int placeholderType = com.tf.show.util.ShowShapeUtil.getPlaceholderType(parent);
                        // Types 0 and 9 write no type attribute. Any other value is mapped to its
                        // text by PlaceholderAttributes.toTypeValue.
                        if (placeholderType != 0 && placeholderType != 9) {
                            tableWriter.xmlWriter.addAttribute("type", PlaceholderAttributes.toTypeValue(placeholderType));
                        }
                        int placeholderSize = com.tf.show.util.ShowShapeUtil.getPlaceholderSize(parent);
                        // Both -1 and 0 leave sz out. Other sizes are mapped by
                        // PlaceholderAttributes.toSizeValue.
                        if (placeholderSize != -1 && placeholderSize != 0) {
                            tableWriter.xmlWriter.addAttribute("sz", PlaceholderAttributes.toSizeValue(placeholderSize));
                        }
                        if (com.tf.show.util.ShowShapeUtil.getPlaceholderOrientation(parent) == 1) {
                            tableWriter.xmlWriter.addAttribute("orient", "vert");
                        }
                        int placeholderId = com.tf.show.util.ShowShapeUtil.getPlaceholderId(parent);
                        // Id -3 is written as the fixed idx 4294967295, and -2 and 0 write no idx.
                        // Every other id is written as its own number, so -1 here gives idx="-1",
                        // unlike the auto-shape path in writeShape, which maps -1 to the fixed
                        // value.
                        if (placeholderId == -3) {
                            tableWriter.xmlWriter.addAttribute("idx", "4294967295");
                        } else if (placeholderId != -2 && placeholderId != 0) {
                            tableWriter.xmlWriter.addAttribute("idx", String.valueOf(placeholderId));
                        }
                        tableWriter.xmlWriter.endElement();
                    } else if ((tableWriter.slide.isMaster() || tableWriter.slide.isLayout()) && tableShape.isUserDrawn()) {
                        // userDrawn goes onto nvPr itself. It is written only when there is no
                        // resolve parent, the slide is a master or layout, and the table is
                        // user-drawn.
                        tableWriter.xmlWriter.addAttribute("userDrawn", "1");
                    }
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "xfrm");
                    // Each of x, y, width and height is converted on its own with the same
                    // UnitConverter.convert(value, 2, 3) call that groups and charts use.
                    Rectangle tableBounds = tableShape.getBounds().getRectangle(tableShape);
                    int tableX = UnitConverter.convert(tableBounds.x, 2, 3);
                    int tableY = UnitConverter.convert(tableBounds.y, 2, 3);
                    int tableCx = UnitConverter.convert(tableBounds.width, 2, 3);
                    int tableCy = UnitConverter.convert(tableBounds.height, 2, 3);
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                    tableWriter.xmlWriter.addAttribute("x", String.valueOf(tableX));
                    tableWriter.xmlWriter.addAttribute("y", String.valueOf(tableY));
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                    tableWriter.xmlWriter.addAttribute("cx", String.valueOf(tableCx));
                    tableWriter.xmlWriter.addAttribute("cy", String.valueOf(tableCy));
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "graphic");
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicData");
                    tableWriter.xmlWriter.addAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tbl");
                    // Each true flag adds its attribute with value 1. False flags are left out
                    // rather than written as 0.
                    TableProperties tableProperties = tableShape.getTableProperties();
                    tableWriter.xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tblPr");
                    if (tableProperties.isFirstRow()) {
                        tableWriter.xmlWriter.addAttribute("firstRow", "1");
                    }
                    if (tableProperties.isFirstColumn()) {
                        tableWriter.xmlWriter.addAttribute("firstCol", "1");
                    }
                    if (tableProperties.isLastRow()) {
                        tableWriter.xmlWriter.addAttribute("lastRow", "1");
                    }
                    if (tableProperties.isLastColumn()) {
                        tableWriter.xmlWriter.addAttribute("lastCol", "1");
                    }
                    if (tableProperties.isBandedRows()) {
                        tableWriter.xmlWriter.addAttribute("bandRow", "1");
                    }
                    if (tableProperties.isBandedColumns()) {
                        tableWriter.xmlWriter.addAttribute("bandCol", "1");
                    }
                    // The fill is written as the first child of tblPr, followed by the effect list
                    // and then the style id, all inside tblPr.
                    tableWriter.writeFill(tableShape, tableProperties.fillContext);
                    // A fresh export part and context are built per table. The shape-properties
                    // model is used here only to obtain the table's effect properties for
                    // EffectListExporter.
                    com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart tablePart = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart();
                    com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext tableCtx = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext(tableWriter.drawingContext, tablePart);
                    DrawingMLExportCTShapeProperties tableShapePr = new DrawingMLExportCTShapeProperties(tableCtx);
                    tableShapePr.setShape(tableShape);
                    StringWriter tableSw = new StringWriter();
                    // The exporter renders into a StringWriter, and its text is then spliced into
                    // the main writer by ShapeXmlUtil.writeXmlFragment. Every exporter result in
                    // this class takes the same route.
                    new EffectListExporter(tableShapePr.getEffectProperties(), "a").export(tableSw);
                    ShapeXmlUtil.writeXmlFragment(tableWriter.xmlWriter, tableSw.toString());
                    // The style id element is built by hand as a string. The opening tag is
                    // appended before it is known whether an id exists, but the builder reaches
                    // the writer only when one does.
                    StringBuilder builder = new StringBuilder();
                    builder.append("<a:tableStyleId>");
                    TableStyleID tableStyleId = tableProperties.getTableStyleId();
                    String tableStyleID;
                    // The id from a resolved style object takes precedence. temporaryID is used
                    // only when no style object is set, and if that is null too, no style id is
                    // written.
                    if (tableStyleId.getTableStyleID() != null) {
                        tableStyleID = tableStyleId.getTableStyleID().getTableStyleID();
                    } else {
                        tableStyleID = tableStyleId.temporaryID;
                    }
                    // The style id is always written wrapped in braces, and a brace is added only
                    // on a side that lacks one. For example, "ABC" becomes "{ABC}", while "{ABC}"
                    // stays unchanged. A table that takes no style writes no style id.
                    if (tableStyleID != null) {
                    if (!tableStyleID.startsWith("{")) {
                        builder.append("{");
                    }
                    builder.append(tableStyleID);
                    if (!tableStyleID.endsWith("}")) {
                        builder.append("}");
                    }
                    builder.append("</a:tableStyleId>");
                    ShapeXmlUtil.writeXmlFragment(tableWriter.xmlWriter, builder.toString());
                    }
                    // Closes tblPr. The column grid and the rows follow as its siblings inside
                    // tbl.
                    tableWriter.xmlWriter.endElement();
                    // TableExporter writes the column grid first and then the rows, both as
                    // children of the still-open tbl.
                    tableWriter.writeTableGrid(tableShape);
                    tableWriter.writeTable(tableShape);
                    // These four calls close tbl, graphicData, graphic and graphicFrame, in that
                    // order.
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.endElement();
                    tableWriter.xmlWriter.endElement();
                }
                else if (rShape instanceof AutoShape) {
                    // Top-level auto shapes reach writeShape with their bounds untouched, unlike
                    // group children, whose bounds are swapped for the write.
                    writeShape(rShape);
                } 
                else if (rShape instanceof GroupShape) {
                    // Groups write their own children. Nested groups recurse inside
                    // writeGroupShape, not through this loop.
                    writeGroupShape((GroupShape) rShape);
                }
            }
        }
    }

    /**
     * Writes a grpSp element: non-visual properties, then a grpSpPr with the transform and any
     * fill and effects, then each child as a sibling of grpSpPr. Non-group children get absolute
     * rectangular bounds for the duration of their write.
     */
    void writeGroupShape(GroupShape groupShape) {
        
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSp");
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGrpSpPr");
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        xmlWriter.addAttribute("id", String.valueOf(groupShape.getShapeID()));
        // A group's own name is never used. Every group is written with this fixed name, unlike
        // tables and shapes.
        xmlWriter.addAttribute("name", "Group Shape");
        xmlWriter.endElement();
        // cNvGrpSpPr is always written empty.
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGrpSpPr");
        
        xmlWriter.endElement();
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
        // userDrawn is written only for user-drawn groups on master or layout slides.
        if((slide.isMaster() || slide.isLayout()) && groupShape.isUserDrawn()) {
            xmlWriter.addAttribute("userDrawn", "1");
        }
        xmlWriter.endElement();
        xmlWriter.endElement();
        
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSpPr");
        
        boolean flipH = groupShape.isFlipH();
        boolean flipV = groupShape.isFlipV();
        double rotation = groupShape.getRotation();

        // The rectangle is resolved against the group itself, and its four values are converted
        // one by one as for tables.
        Rectangle bounds = groupShape.getBounds().getRectangle(groupShape);
        
        int x = UnitConverter.convert(bounds.x, 2, 3);
        int y = UnitConverter.convert(bounds.y, 2, 3);
        int cx = UnitConverter.convert(bounds.width, 2, 3);
        int cy = UnitConverter.convert(bounds.height, 2, 3);
        
        // <a:xfrm>
        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "xfrm");
        if(flipH) {
            xmlWriter.addAttribute("flipH", "1");
        }
        
        if(flipV) {
            xmlWriter.addAttribute("flipV", "1");
        }

        // Rotation is scaled by 60000 and truncated toward zero, so 30.5 becomes rot="1830000".
        // The test uses the unscaled value, so a tiny rotation such as 0.00001 still writes
        // rot="0".
        if (rotation != 0) {
            xmlWriter.addAttribute("rot", String.valueOf((int) (rotation * 60000)));
        }

        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
        xmlWriter.addAttribute("x", String.valueOf(x));
        xmlWriter.addAttribute("y", String.valueOf(y));
        xmlWriter.endElement();
        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
        xmlWriter.addAttribute("cx", String.valueOf(cx));
        xmlWriter.addAttribute("cy", String.valueOf(cy));
        xmlWriter.endElement();
        // chOff and chExt repeat off and ext exactly, so child coordinates map one to one onto the
        // group's own space, without scaling or shift.
        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "chOff");
        xmlWriter.addAttribute("x", String.valueOf(x));
        xmlWriter.addAttribute("y", String.valueOf(y));
        xmlWriter.endElement();
        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "chExt");
        xmlWriter.addAttribute("cx", String.valueOf(cx));
        xmlWriter.addAttribute("cy", String.valueOf(cy));
        xmlWriter.endElement();
        xmlWriter.endElement();
         // end of </a:xfrm>
        
        // fill properties, written when a child shape has fill type 12
        if (groupShape.isDefined(IShape.FILL_FORMAT)) {
            // This loop is reached only when the group defines a fill format. The first child with
            // fill type 12 triggers one export of the group's fill, and the loop stops there. If
            // no child has that type, no fill is written even though the group defines one.
            ShapeList children = groupShape.getShapeList();
            for (int i = 0; i < children.getShapeCount(); i++) {
                if (children.getShape(i).getFillFormat().getFillType() == 12) {
                    com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart part = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart();
                    com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext ctx = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext(drawingContext, part);
                    DrawingMLExportEGFillProperties ctFill = new DrawingMLExportEGFillProperties(ctx);
       
                    // The fill written is the group's own, taken from groupShape, not the fill of
                    // the child that matched.
                    ctFill.setShape(groupShape);
                    ctFill.setFillFormat(groupShape.getFillFormat());
                    
                    FillPropertiesExporter bgFillWriter = new FillPropertiesExporter(ctFill, "a");
                    StringWriter sw = new StringWriter();
                    bgFillWriter.export(sw);
                    ShapeXmlUtil.writeXmlFragment(xmlWriter, sw.toString());
                    break;
                }
            }
        }
        
        // <a:effectLst>
        if (com.tf.drawing.util.DrawingUtils2.hasEffects(groupShape)) {
            // Reached only when DrawingUtils2.hasEffects reports an effect. This context is built
            // without an export part, unlike the fill and shape-property contexts.
            com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext ctx = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext(drawingContext);
            DrawingMLExportCTEffectList effects = new DrawingMLExportCTEffectList(ctx);
            
            // Each of the five effect formats is set only when the group defines it and it is
            // enabled, so a defined but disabled format is left out of effectLst.
            if (groupShape.isDefined(IShape.OUTER_SHADOW_FORMAT) && groupShape.getOuterShadowFormat().isEnabled()) {
                effects.setShadowFormat(groupShape.getOuterShadowFormat());
            }
            if (groupShape.isDefined(IShape.INNER_SHADOW_FORMAT) && groupShape.getInnerShadowFormat().isEnabled()) {
                effects.setInnerShadowFormat(groupShape.getInnerShadowFormat());
            }
            if (groupShape.isDefined(IShape.GLOW_FORMAT) && groupShape.getGlowFormat().isEnabled()) {
                effects.setGlowFormat(groupShape.getGlowFormat());
            }
            if (groupShape.isDefined(IShape.SOFT_EDGES_FORMAT) && groupShape.getSoftEdgesFormat().isEnabled()) {
                effects.setSoftEdgesFormat(groupShape.getSoftEdgesFormat());
            }
            if (groupShape.isDefined(IShape.REFLECTION_FORMAT) && groupShape.getReflectionFormat().isEnabled()) {
                effects.setReflectionFormat(groupShape.getReflectionFormat());
            }
            StringWriter sw = new StringWriter();    
            // The element name effectLst is passed explicitly here, while the table path uses the
            // exporter's other constructor.
            new EffectListExporter("effectLst", effects, "a").export(sw);
            ShapeXmlUtil.writeXmlFragment(xmlWriter, sw.toString());
        }
        // Closes grpSpPr. Children follow as its siblings inside grpSp.
        xmlWriter.endElement();
        
        // Children are written in list order. Each nested group recurses, with no depth limit
        // other than the nesting of the data itself.
        for (int i = 0; i < groupShape.getChildren().getShapeCount(); ++i) {
            IShape rGroupChildShape = groupShape.getChild(i);
            
            // in order to handle over the children's bounds, we should update its bounds.
            if (rGroupChildShape instanceof GroupShape) {
                writeGroupShape((GroupShape) rGroupChildShape);
            }
            else {
                // Precondition: a non-group child's bounds must be a ShapeBounds, or this cast
                // throws ClassCastException. Its rectangle is resolved against the child before
                // the swap.
                IBounds origBounds = rGroupChildShape.getBounds();
                
                Rectangle r = ((ShapeBounds) origBounds).getRectangle(rGroupChildShape);
                // While the child is written it holds plain RectangularBounds built from its
                // resolved rectangle, so writeShape sees an absolute rectangle.
                rGroupChildShape.setBounds(new RectangularBounds(r));
                writeShape(rGroupChildShape);
                // The original bounds object is put back only after writeShape returns normally.
                // An exception leaves the temporary bounds on the child.
                rGroupChildShape.setBounds(origBounds);
            }
        }
        xmlWriter.endElement();
    }
    
    /**
     * Writes one non-group shape. The switch opens the element for the shape's kind and writes its
     * non-visual part: sp for kinds 0 and 3, cxnSp for kind 1, and pic for kind 2 (or sp when its
     * picture is missing). Those elements are left open so the shared steps below can add spPr,
     * style and text before closing them. Kind 4 writes a whole chart graphicFrame, closing tag
     * included, inside its case.
     */
    public final void writeShape(IShape rShape) {
        
        // Computed once. It drives both the element chosen and which of the shared steps after the
        // switch run.
        int shapeKind = getShapeKind(rShape);
        
        switch (shapeKind) {
        
        case 0:
        case 3: {
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
            // Fill type 9 makes the sp carry useBgFill="1". The fill format must be defined for
            // the type to be checked at all.
            if (rShape.isDefined(IShape.FILL_FORMAT) && rShape.getFillFormat().getFillType() == 9) {
                xmlWriter.addAttribute("useBgFill", "1");
            }
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
            // Writes cNvPr, with the name, hidden flag and any hyperlinks, before cNvSpPr, as this
            // element order requires.
            writeNonVisualProperties( rShape);
            
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
            // Only the TEXT_BOX shape type gets txBox="1". Every other shape leaves cNvSpPr empty.
            if (rShape.getShapeType() == com.tf.drawing.util.DrawingUtils2.TEXT_BOX) {
                xmlWriter.addAttribute("txBox", "1");
            }
            xmlWriter.endElement();
            
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
            // Here the placeholder attributes come from the shape itself, whereas tables, pictures
            // and charts read them from their resolve parent.
            if(com.tf.show.util.ShowShapeUtil.isPlaceholder(rShape)){
                
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
            
                int placeholderType = com.tf.show.util.ShowShapeUtil.getPlaceholderType(rShape);
                if (placeholderType != 0 && placeholderType != 9) {
                    xmlWriter.addAttribute("type", PlaceholderAttributes.toTypeValue(placeholderType));
                }
                
                int placeholderSize = com.tf.show.util.ShowShapeUtil.getPlaceholderSize(rShape);
                
                
                if (placeholderSize != -1 && placeholderSize != 0) {
                    xmlWriter.addAttribute("sz", PlaceholderAttributes.toSizeValue(placeholderSize));
                }
                
                int placeholderOrient = com.tf.show.util.ShowShapeUtil.getPlaceholderOrientation(rShape);
                if (placeholderOrient == 1) {
                    xmlWriter.addAttribute("orient", "vert");
                }
                
                int placeholderId = com.tf.show.util.ShowShapeUtil.getPlaceholderId(rShape);
                // Both -3 and -1 write the fixed idx 4294967295 here, and -2 and 0 write nothing.
                // Any other id is written as is, so id 5 gives idx="5".
                if(placeholderId == -3 || placeholderId == -1){
                    xmlWriter.addAttribute("idx", "4294967295");
                }
                else{
                    if (placeholderId != -2 && placeholderId != 0) {
                        xmlWriter.addAttribute("idx", String.valueOf(placeholderId));
                    }
                }
                xmlWriter.endElement();
            }
            else if((slide.isMaster() || slide.isLayout()) &&  rShape.isUserDrawn()) {
                // userDrawn and ph exclude each other: a placeholder never gets userDrawn, even on
                // a master or layout slide.
                xmlWriter.addAttribute("userDrawn", "1");
            }
            xmlWriter.endElement();
            xmlWriter.endElement();
            
            break;
        }
        case 1: {
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cxnSp");
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvCxnSpPr");
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                        xmlWriter.addAttribute("id", String.valueOf(rShape.getShapeID()));
                        // Connectors fall back to the name "Connection Shape", and hidden ones get
                        // hidden="1" here. They do not go through writeNonVisualProperties, so
                        // they never carry hyperlinks.
                        xmlWriter.addAttribute("name", name(rShape, "Connection Shape"));
                        if (rShape.isHidden()) {
                            xmlWriter.addAttribute("hidden", "1");
                        }
                        xmlWriter.endElement();
                        
                        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvCxnSpPr");
                        //Shape Connection
                        SolverContainer solver = slide.getSolverContainer();
                    
                        // Connection ends are looked up by shape id in the slide's solver
                        // container. A connector without a rule writes an empty cNvCxnSpPr.
                        if(solver.getConnectorRule(rShape.getShapeID()) != null){   
                            Rule.ConnectorRule rule = solver.getConnectorRule(rShape.getShapeID());
                            // Each end is handled on its own: a site id of -1 leaves that end out,
                            // so a connector may carry a start, an end, both or neither.
                            if(rule.connectionSiteIDA != -1){
                                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "stCxn");
                                    xmlWriter.addAttribute("id", String.valueOf(rule.shapeIDA));
                                    xmlWriter.addAttribute("idx", String.valueOf(rule.connectionSiteIDA));
                                xmlWriter.endElement();
                            }
                            if(rule.connectionSiteIDB != -1){
                                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "endCxn");
                                    xmlWriter.addAttribute("id", String.valueOf(rule.shapeIDB));
                                    xmlWriter.addAttribute("idx", String.valueOf(rule.connectionSiteIDB));
                                xmlWriter.endElement();
                            }
                        }             
                        
                        xmlWriter.endElement();
                        
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                if((slide.isMaster() || slide.isLayout()) && rShape.isUserDrawn()) {
                    xmlWriter.addAttribute("userDrawn", "1");
                }
                xmlWriter.endElement();
                xmlWriter.endElement();
            break;
        }
        case 2: {
            // The picture is fetched from the picture table of the shape container's document,
            // using the blip's picture index. A missing picture turns the shape into a plain sp
            // with an empty cNvSpPr and no blipFill.
            PictureTable pictures = rShape.getContainer().getDrawingDocument().getPictureTable();
            int pictureIndex = rShape.getBlipFormat().getPictureIndex();
            TFPicture picture = pictures.getPicture(pictureIndex);
            if(picture == null){
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
                        writeNonVisualProperties(rShape);
                        
                        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
                        xmlWriter.endElement();
                        
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    if((slide.isMaster() || slide.isLayout()) && rShape.isUserDrawn()) {
                        xmlWriter.addAttribute("userDrawn", "1");
                    }
                    xmlWriter.endElement();
                xmlWriter.endElement();
            }
            else{
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "pic");
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPicPr");
                        writeNonVisualProperties(rShape);
                        
                        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPicPr");
                        
                        // Media shapes get picLocks with noRot, noChangeAspect and
                        // noChangeArrowheads set to 1. Other pictures leave cNvPicPr empty.
                        boolean isMedia = rShape instanceof ShowMediaShape;
                        if(isMedia){
                                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "picLocks");
                                xmlWriter.addAttribute("noRot", "1");
                                xmlWriter.addAttribute("noChangeAspect", "1");
                                xmlWriter.addAttribute("noChangeArrowheads", "1");
                                xmlWriter.endElement();
                        }
                        
                        xmlWriter.endElement();
                        
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    
                    // Any non-null resolve parent writes ph here, whereas tables test
                    // Format.RESOLVE_PARENT instead.
                    if(rShape.getResolveParent() != null){
                        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                        IShape parent = rShape.getResolveParent();
                        int placeholderType = com.tf.show.util.ShowShapeUtil.getPlaceholderType(parent);
                        if (placeholderType != 0 && placeholderType != 9) {
                            xmlWriter.addAttribute("type", PlaceholderAttributes.toTypeValue(placeholderType));
                        }
                        
                        int placeholderSize = com.tf.show.util.ShowShapeUtil.getPlaceholderSize(parent);
                        if (placeholderSize != -1 && placeholderSize != 0) {
                            xmlWriter.addAttribute("sz", PlaceholderAttributes.toSizeValue(placeholderSize));
                        }
                        
                        int placeholderOrient = com.tf.show.util.ShowShapeUtil.getPlaceholderOrientation(parent);
                        if (placeholderOrient == 1) {
                            xmlWriter.addAttribute("orient", "vert");
                        }
                        
                        int placeholderId = com.tf.show.util.ShowShapeUtil.getPlaceholderId(parent);
                        // Only -3 maps to the fixed index on this path. An id of -1 falls through
                        // and is written as idx="-1".
                        if(placeholderId == -3){
                            xmlWriter.addAttribute("idx", "4294967295");
                        }
                        else{
                            if (placeholderId != -2 && placeholderId != 0) {
                                xmlWriter.addAttribute("idx", String.valueOf(placeholderId));
                            }
                        }
                        xmlWriter.endElement();
                    }
                    else if((slide.isMaster() || slide.isLayout()) && rShape.isUserDrawn()) {
                        // userDrawn is used only when there is no resolve parent, and it is still
                        // followed by any media element in the same nvPr.
                        xmlWriter.addAttribute("userDrawn", "1");
                    }
                    
                    // Media references go inside nvPr after ph or userDrawn. An external object id
                    // of -1 means the media is found by name in the document, and any other id
                    // selects an external object.
                    if(isMedia){
                        ShowDoc showDoc = slide.doc;
                        
                        int mediaIndex = ((ShowMediaShape)rShape).getExternalObjectId();
                        // Media found by name is linked only when the document actually holds
                        // media under that name, otherwise nothing is written. Its part URI sits
                        // under ppt/media, with the media name as the file name.
                        if(mediaIndex == -1){
                            String mediaName = ((ShowMediaShape)rShape).getMediaName();
                            if(mediaName != null){
                                if(showDoc.getMedia(mediaName) != null){
                                    //<a:videoFile> or <a:audioFile>
                                    URI mediaURI = PartUris.toPartUri("ppt/media", mediaName);
                                    String relId;
                                    if(((ShowMediaShape)rShape).isVideo()){
                                        // Video and audio differ only in the content type and the
                                        // element name. Both add an internal relationship and
                                        // write its id as r:link.
                                        relId = relations.addRelationship(ContentTypes.VIDEO, mediaURI);
                                        
                                        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "videoFile");
                                    }
                                    else{
                                        relId = relations.addRelationship(ContentTypes.AUDIO, mediaURI);
                                        
                                        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "audioFile");
                                    }

                                    xmlWriter.addAttribute("r:link", relId);
                                    
                                    xmlWriter.endElement();
                                }
                            }
                        }
                        else{
                            String mediaName = null;
                            Object mediaObject = showDoc.getExternalObject(Integer.valueOf(mediaIndex));
                            
                            // Embedded WAV audio is always written as wavAudioFile pointing at
                            // audio<soundId>.wav under ppt/media, so sound id 3 gives audio3.wav,
                            // whether or not the document holds audio data for that key. The name
                            // falls back to "SoundFile" when there is no data or the data has no
                            // name.
                            if(mediaObject  instanceof ExternalEmbeddedWavAudioObject) {
                                ExternalEmbeddedWavAudioObject obj = (ExternalEmbeddedWavAudioObject)mediaObject;
                                Integer key = obj.getSoundId();
                                com.tf.show.doc.media.EmbeddedAudio audioData = (com.tf.show.doc.media.EmbeddedAudio)showDoc.embeddedAudios.get(key);
                                
                                //<a:wavAudioFile>
                                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "wavAudioFile");
                                
                                URI mediaURI = PartUris.toPartUri("ppt/media","audio"+ key +".wav");
                                String relId = relations.addRelationship(ContentTypes.AUDIO, mediaURI);
                                xmlWriter.addAttribute("r:embed", relId);
                                
                                String name = audioData == null || audioData.name == null?"SoundFile":audioData.name;
                                
                                xmlWriter.addAttribute("name", name);
                                xmlWriter.endElement();
                            }
                            else{
                                // Movie and MIDI objects supply a file path. Any other object type
                                // leaves mediaName null and writes no media element.
                                if(mediaObject  instanceof ExternalMCIMovieObject){
                                    mediaName = ((ExternalMCIMovieObject)mediaObject).getFilePath();
                                }
                                else if(mediaObject  instanceof ExternalMIDIAudioObject){
                                    mediaName = ((ExternalMIDIAudioObject)mediaObject).getFilePath();
                                }
                                if(mediaName != null){
                                    //<a:videoFile> or <a:audioFile>
                                    String replacedPath = mediaName.startsWith("/")?mediaName.substring(1):mediaName;
                                    replacedPath = replacedPath.replace(" ", "%20");
                                    replacedPath = replacedPath.replace("[", "%5b");
                                    replacedPath = replacedPath.replace("]", "%5d");
                                    if(replacedPath.indexOf("%3A") != -1)
                                        replacedPath = replacedPath.replaceFirst("%3A", ":");

                                    boolean isVideo = ((ShowMediaShape)rShape).isVideo();

                                    String replacedUri = null;
                                    
                                    if(com.tf.common.util.PlatformUtil.isLinux()) {
                                        replacedUri = replacedPath;
                                    } else {    
                                        replacedUri = "file:///" + replacedPath;
                                    }
                                    
                                    String relId;
                                    if(isVideo){
                                        // These are external relationships, unlike the by-name
                                        // case above, which adds an internal one.
                                        relId = relations.addExternalRelationship(ContentTypes.VIDEO, replacedUri);
                                        
                                        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "videoFile");
                                    }
                                    else{
                                        relId = relations.addExternalRelationship(ContentTypes.AUDIO, replacedUri);
                                        
                                        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "audioFile");
                                    }

                                    xmlWriter.addAttribute("r:link", relId);
                                    
                                    xmlWriter.endElement();
                                }
                            }
                        }
                    }
                    
                    // Closes nvPr, and the next call closes nvPicPr. blipFill then follows as
                    // their sibling inside pic.
                    xmlWriter.endElement();
                xmlWriter.endElement();
                
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "blipFill");
                
                URI imageUri;
                String relId;
                // A linked picture gets an external relationship to its link URI. Otherwise the
                // image is an internal part under ppt/media.
                if (com.tf.show.common.image.LinkedImages.isLinked(pictureIndex, false)) {
                    imageUri = com.tf.show.common.image.LinkedImages.getLinkUri(pictureIndex, false);
                    relId = relations.addRelationship(ContentTypes.IMAGE_RELATIONSHIP, imageUri, ST_TargetMode.EXTERNAL);
                } else {
                    // a picture a partial save wrote anew is named where it was written
                    URI written = com.tf.show.common.image.ImageUriMap.getUri(pictureIndex, false);
                    // Uses the last path segment of the URI recorded for the picture, if any, or
                    // else a name built from the picture index and image type. A recorded path
                    // ending in /media/image7.png, for example, gives image7.png.
                    imageUri = PartUris.toPartUri("ppt/media", written != null ? written.getPath().substring(written.getPath().lastIndexOf('/') + 1)
                            : ShapeXmlUtil.imageFileName(pictureIndex, picture.getImageType()));
                    relId = relations.addRelationship(ContentTypes.IMAGE_RELATIONSHIP, imageUri);
                }
                
                com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart part = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart();
                com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext ctx = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext(drawingContext, part);
                DrawingMLExportCTBlip ctBlip = new DrawingMLExportCTBlip(ctx);
                ctBlip.setBlipFormat(rShape.getBlipFormat());
                ctBlip.setFillFormat(rShape.getFillFormat());
                // The blip model receives the relationship id just added, so the exported blip
                // element refers to it.
                ctBlip.setRelId(relId);
                
                BlipExporter blipWriter = new BlipExporter("blip", ctBlip, "a");
                StringWriter sw = new StringWriter();
                blipWriter.export(sw);
                ShapeXmlUtil.writeXmlFragment(xmlWriter, sw.toString());
                
                // A crop of exactly 0, 0, 1, 1 writes no srcRect at all.
                RatioBounds cropBound = rShape.getBlipFormat().getCropBounds();
                
                double left = cropBound.left;
                double top = cropBound.top;
                double right = cropBound.right;
                double bottom = cropBound.bottom;
                
                // Each edge is written only when it differs from its uncropped value, scaled by
                // 100000 and rounded. Right and bottom are written as 1 minus their value. For
                // example, left 0.125 gives l="12500" and right 0.8 gives r="20000".
                if (left != 0 || top != 0 || right != 1 || bottom != 1) {
                    // <a:srcRect>
                    
                    xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "srcRect");
            
                    if (left != 0) {
                        xmlWriter.addAttribute("l", String.valueOf(Math.round(left * 100000)));
                    }
                    if (top != 0) {
                        xmlWriter.addAttribute("t", String.valueOf(Math.round(top * 100000)));
                    }
                    if (right != 1) {
                        xmlWriter.addAttribute("r", String.valueOf(Math.round((1 - right) * 100000)));
                    }
                    if (bottom != 1) {
                        xmlWriter.addAttribute("b", String.valueOf(Math.round((1 - bottom) * 100000)));
                    }
                    
                    xmlWriter.endElement();
                }
                // The picture is always written with stretch and an empty fillRect, with no tile
                // settings.
                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "stretch");
                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "fillRect");
                xmlWriter.endElement();
                xmlWriter.endElement();
                // Closes blipFill. The pic element stays open for spPr and its closing call after
                // the switch.
                xmlWriter.endElement();
            }
            break;
        }
        // Chart hosts are written completely in this case, closing tag included, and skip the
        // shared spPr, style and text steps below.
        case 4: {
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "graphicFrame");
            
            long id = rShape.getShapeID();
            
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGraphicFramePr");
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                    xmlWriter.addAttribute("id", String.valueOf(id));
                    // The name is always "Chart". The shape's own name and hidden flag are not
                    // written.
                    xmlWriter.addAttribute("name", "Chart");
                    xmlWriter.endElement();
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGraphicFramePr");
                    xmlWriter.endElement();
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                
                if(rShape.getResolveParent() != null){
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                    
                    IShape parent = rShape.getResolveParent();
                    
                    int placeholderType = com.tf.show.util.ShowShapeUtil.getPlaceholderType(parent);
                    // Unlike the other placeholder paths, type 9 is written here, and only 0 is
                    // left out.
                    if (placeholderType != 0) {
                        xmlWriter.addAttribute("type", PlaceholderAttributes.toTypeValue(placeholderType));
                    }
                    
                    int placeholderSize = com.tf.show.util.ShowShapeUtil.getPlaceholderSize(parent);
                    if (placeholderSize != -1 && placeholderSize != 0) {
                        xmlWriter.addAttribute("sz", PlaceholderAttributes.toSizeValue(placeholderSize));
                    }
                    
                    int placeholderOrient = com.tf.show.util.ShowShapeUtil.getPlaceholderOrientation(parent);
                    if (placeholderOrient == 1) {
                        xmlWriter.addAttribute("orient", "vert");
                    }
                    
                    int placeholderId = com.tf.show.util.ShowShapeUtil.getPlaceholderId(parent);
                    
                    if(placeholderId == -3){
                        xmlWriter.addAttribute("idx", "4294967295");
                    }
                    else{
                        if (placeholderId != -2 && placeholderId != 0) {
                            xmlWriter.addAttribute("idx", String.valueOf(placeholderId));
                        }
                    }
                    
                    xmlWriter.endElement();
                }
                
                // nvPr always ends with an extLst holding one ext whose uri is a fixed identifier,
                // written verbatim.
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "extLst");
                    xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "ext");
                        xmlWriter.addAttribute("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
                        xmlWriter.endElement();
                    xmlWriter.endElement();
                xmlWriter.endElement();
                
            xmlWriter.endElement();
            
            xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "xfrm");
            //<a:off> and <a:ext>
            Rectangle bounds = rShape.getBounds().getRectangle(rShape);
            
            int x = UnitConverter.convert(bounds.x, 2, 3);
            int y = UnitConverter.convert(bounds.y, 2, 3);
            int cx = UnitConverter.convert(bounds.width, 2, 3);
            int cy = UnitConverter.convert(bounds.height, 2, 3);
            
            xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
            xmlWriter.addAttribute("x", String.valueOf(x));
            xmlWriter.addAttribute("y", String.valueOf(y));
            xmlWriter.endElement();
            xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
            xmlWriter.addAttribute("cx", String.valueOf(cx));
            xmlWriter.addAttribute("cy", String.valueOf(cy));
            xmlWriter.endElement();
                    
            xmlWriter.endElement();//a:xfrm   
            xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "graphic");
                xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicData");
                    xmlWriter.addAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    
                    // The cast cannot fail, since getShapeKind returns 4 only for
                    // CVHostControlShape. The chart part is named "chart" plus this id under
                    // ppt/charts, so id 12 passes the name chart12.
                    long tempChartId = ShapeXmlUtil.getShapeId((CVHostControlShape)rShape);
                    
                    xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/chart", "chart");
                        URI chartURI = PartUris.toXmlPartUri("ppt/charts", "chart" + tempChartId);
                        String relId = relations.addRelationship(ContentTypes.CHART, chartURI);
                        
                        // The relationship id is written as the id attribute in the relationships
                        // namespace.
                        xmlWriter.addNamespacedAttribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", relId);
                        xmlWriter.endElement();
                    xmlWriter.endElement();
                xmlWriter.endElement();
            xmlWriter.endElement();
            break;
        }
        }
        
        // spPr is exported for every kind except charts. Precondition: any such shape must be an
        // AutoShape, or the cast throws.
        if (shapeKind != 4) {
            // <p:spPr>
            AutoShape autoshape = (AutoShape) rShape;
            com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart part = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart();
            com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext ctx = new com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext(drawingContext, part);
            DrawingMLExportCTShapeProperties ctShapPr = new DrawingMLExportCTShapeProperties(ctx);
            ctShapPr.setShape(autoshape);
            // The shape properties are exported with the "p" argument, while the DrawingML
            // fragments above use "a".
            ShapePropertiesExporter shapePropertyWriter = new ShapePropertiesExporter(ctShapPr, "p");
            StringWriter sw = new StringWriter();
            shapePropertyWriter.export(sw);
            String spPr = sw.toString();
            // Because these shared steps run after the switch, spPr always follows the non-visual
            // part and, for pictures, blipFill.
            ShapeXmlUtil.writeXmlFragment(xmlWriter, spPr);
            // </p:spPr>
        }
        
        // A style block is written only for a ShowAutoShape whose FILL style reference is set. The
        // line, fill, effect and font references are then written in that fixed order.
        if (rShape instanceof ShowAutoShape) {
            if (((ShowAutoShape) rShape).getStyleRef(StyleType.FILL) != null) {
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "style");
                    ShowAutoShape autoShape = (ShowAutoShape)rShape;
                    writeStyleReference(StyleType.LINE, autoShape.getStyleRef(StyleType.LINE));
                    writeStyleReference(StyleType.FILL,   autoShape.getStyleRef(StyleType.FILL));
                    writeStyleReference(StyleType.EFFECT,    autoShape.getStyleRef(StyleType.EFFECT));
                    writeStyleReference(StyleType.FONT,   autoShape.getStyleRef(StyleType.FONT));
                xmlWriter.endElement();
            }
        }
        
        // Text bodies are considered only for kinds 0 and 3. Pictures, connectors and charts never
        // get one.
        if (!(shapeKind == 2 || shapeKind == 1 || shapeKind == 4) && rShape != null) {
            
            boolean isTextFrame = com.tf.drawing.util.DrawingUtils2.isTextFrameType(rShape.getShapeType());
            
            // This test reduces to: a text-frame shape type always gets txBody, and any other
            // shape needs both a text format and a client textbox.
            if ((isTextFrame || rShape.getTextFormat() != null) && (isTextFrame || (rShape.getClientTextbox() != null))) {    
                // <p:txBody>
                xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "txBody");
                // Text-frame shapes go through writeGeoText with the drawing context. All others
                // go through writeBodyProperties with the relations and a null last argument.
                DefaultStyledDocument doc = TextUtils.documentOf(rShape);
                
                if (isTextFrame) {
                    ShapeTextExporter.writeGeoText(xmlWriter, doc, rShape, drawingContext);
                }
                else {
                    ShapeTextExporter.writeBodyProperties(xmlWriter, relations, doc, rShape, null);
                }
                
                xmlWriter.endElement();
            }
        }
        // Closes the sp, cxnSp or pic opened in the switch. Charts already closed their frame
        // inside their case.
        if(shapeKind != 4){
            xmlWriter.endElement();
        }
    }
    
    /**
     * Writes one style reference as an element named by the style type's tag, with an idx
     * attribute and the reference's color as a child fragment.
     */
    private void writeStyleReference(StyleType ref, StyleRef value) {
        xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", ref.getTagName());
        
        String idxStr;
        // A missing font reference is replaced by a default, using the default font scheme color with
        // font index a. Its idx is written as the index name, not as a number.
        if (ref == StyleType.FONT) {
            // A default is built only for FONT, and only when no font reference is given.
            if (value == null) {
                value = new StyleRef();
                value.color = new DrawingMLMSOColor();
                value.color.type = 8;
                value.color.value  = ColorSchemeKey.DEFAULT_FONT_COLOR.getValue();
                value.refIdx = DrawingMLSTFontCollectionIndex.minor.getIndex();
            }
            idxStr = DrawingMLSTFontCollectionIndex.fromIndex(value.refIdx).name();
        }
        else {
            // Line, fill and effect references write their index as a plain number, so refIdx 2
            // gives idx="2".
            idxStr = String.valueOf(value.refIdx);
        }

        xmlWriter.addAttribute("idx", idxStr);
        
        DrawingMLMSOColor color = value.color.copy();
        // An alpha of 255 adds nothing. Any other value adds one alpha operation scaled into 0 to
        // 1, so alpha 128 gives 128/255f, about 0.502.
        if (value.alpha != 255) {
            color.addOperation(com.tf.drawing.color.operations.ColorOperations.alpha(value.alpha / 255f));
        }
        
        // The color is rendered to XML text and spliced in as the only child of the reference
        // element.
        String colorXml = ShapeXmlUtil.colorToXml(color);
        ShapeXmlUtil.writeXmlFragment(xmlWriter, colorXml);
        
        xmlWriter.endElement();
    }

    /** The name the shape was given (read from the file), else the name given. */
    private static String name(IShape shape, String name) {
        // Only a ShowAutoShape carries a name. Every other shape, and a ShowAutoShape whose name
        // is null, gets the fallback. An empty name is kept, since only null falls back.
        String given = shape instanceof ShowAutoShape ? ((ShowAutoShape) shape).getName() : null;
        return given != null ? given : name;
    }

    /**
     * Writes the cNvPr element for sp and pic shapes: the id, a name, the hidden flag and child
     * hyperlinks. Media shapes not named by the "Picture" fallback get a media click action, and
     * all other shapes get their click and hover hyperlinks from client data.
     */
    private void writeNonVisualProperties(IShape rAutoShape) {
        //<p:cNvPr id="9" name="직사각형 8"/>
        xmlWriter.startElement("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        xmlWriter.addAttribute("id", String.valueOf(rAutoShape.getShapeID()));
        // Shapes keep the name they were given (read from the file), else are named "Shape" and
        // pictures (kind 2) "Picture". Media shapes are named after their file path, audio name or
        // media name, falling back to "Picture".
        String shapeName = "Shape";
        if(rAutoShape instanceof ShowMediaShape){
            // With an external object, a media shape is named from it: the movie or MIDI file
            // path, or the embedded audio's name. Any other object type, or audio without data,
            // leaves the name null.
            Integer mediaKey = ((ShowMediaShape)rAutoShape).getExternalObjectId();
            if(mediaKey.intValue() != -1){
                ShowDoc showDoc = slide.doc;
                Object mediaObject = showDoc.getExternalObject(mediaKey);
                if(mediaObject  instanceof ExternalMCIMovieObject){
                    shapeName = ((ExternalMCIMovieObject)mediaObject).getFilePath();
                }
                else if(mediaObject instanceof ExternalMIDIAudioObject){
                    shapeName = ((ExternalMIDIAudioObject)mediaObject).getFilePath();
                }
                else if(mediaObject  instanceof ExternalEmbeddedWavAudioObject){
                    ExternalEmbeddedWavAudioObject obj = (ExternalEmbeddedWavAudioObject)mediaObject;
                    Integer key = obj.getSoundId();
                    com.tf.show.doc.media.EmbeddedAudio audioData = (com.tf.show.doc.media.EmbeddedAudio)showDoc.embeddedAudios.get(key);
                    if(audioData != null){
                        shapeName = audioData.name;
                    }
                    else{
                        shapeName = null;
                    }
                }
                else{
                    shapeName = null;
                }
            }
            else{
                // Without an external object, the media name is cut at its first dot, so
                // "clip.final.mp4" gives "clip". A name with no dot is kept whole.
                String baseName = ((ShowMediaShape)rAutoShape).getMediaName();
                if(baseName != null){
                    shapeName = baseName.indexOf(".") < 0 ? baseName : baseName.substring(0, baseName.indexOf("."));
                }
                else{
                    shapeName = null;
                }
            }
            
            if(shapeName != null){
                // Only the part after the last platform file separator is kept, and only when that
                // separator is not the first character. Where the separator is '/',
                // "/videos/a.avi" gives "a.avi", while "/a.avi" is kept as is.
                int idx = shapeName.lastIndexOf(File.separator);
                if(idx > 0){
                    shapeName = shapeName.substring(idx + 1);
                }
            }
            else{
                shapeName = "Picture";
            }
        }
        else{
            // For non-media shapes, kind 2 starts from "Picture" and every other kind from
            // "Shape". Either is replaced by the shape's own name when it has one.
            int kind = getShapeKind(rAutoShape);
            
            if(kind == 2){
                shapeName = "Picture";
            }
            shapeName = name(rAutoShape, shapeName);
        }
        xmlWriter.addAttribute("name", shapeName);
        if (rAutoShape.isHidden()) {
            xmlWriter.addAttribute("hidden", "1");
        }
        // Media shapes named other than by the fallback get a click action with an empty r:id, and
        // their client-data click and hover links are then not written.
        if(rAutoShape instanceof ShowMediaShape && shapeName != "Picture"){
            xmlWriter.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "hlinkClick");
            xmlWriter.addAttribute("r:id", "");
            xmlWriter.addAttribute("action", "ppaction://media");
            xmlWriter.endElement();
        }
        else{
            // The client data is cast to ShowClientData. A shape without client data writes no
            // hyperlinks.
            ShowClientData clientData = (ShowClientData) rAutoShape.getClientData();
            if (clientData != null) {
                Integer clickReference = clientData.getClickHyperlinkId();
                // -1 is no hyperlink, which a click playing media (action 6) writes as its link
                if (clickReference.intValue() != -1 || clientData.getClickAction() == 6) {
                    // Click is written before hover, each as its own child of cNvPr. A
                    // media-action click passes -1 on to writeHyperlink.
                    writeHyperlink(clickReference, false);
                }
                
                Integer windowReference = clientData.getHoverHyperlinkId();
                // Hover follows the same rule with the over action: an id other than -1, or over
                // action 6, writes hlinkHover.
                if (windowReference.intValue() != -1 || clientData.getOverAction() == 6) {
                    writeHyperlink(windowReference, true);
                }
            }
        }
        xmlWriter.endElement();
    }
    
    /**
     * Id -1 produces a bare hyperlink with only the media action. Any other id is resolved through
     * the document's external objects, and nothing is written unless it resolves to an
     * ExternalHyperlinkObject.
     */
    private void writeHyperlink(Integer hyperlinkReference, boolean isHover) {
        ShowDoc showDoc = slide.doc;

        // <a:hlinkClick>
        String nodeName = isHover ? "hlinkHover" : "hlinkClick";
        CTHyperlink ctHyperlink = null;
        // The name chosen above becomes the element name of the new hyperlink model, so a hover
        // media action is written as hlinkHover.
        if(hyperlinkReference.intValue() == -1){
            ctHyperlink = new CTHyperlink(nodeName);
            ctHyperlink.setAction("ppaction://media");
        }
        else{
            ExternalObject externalObject = showDoc.getExternalObject(hyperlinkReference);
            if (externalObject instanceof ExternalHyperlinkObject) {
                ctHyperlink = ((ExternalHyperlinkObject) externalObject).hyperlink;
            }
        }
        if(ctHyperlink != null){
            // HyperlinkWriter writes the element and adds any relationship for both click and
            // hover, which are told apart only by the element name passed.
            HyperlinkWriter.writeHyperlink(xmlWriter, relations, showDoc, ctHyperlink, nodeName);
        }
    }

    /**
     * Sorts a shape into a kind: 4 for any CVHostControlShape, 1 for shape types 20 and 32 to 40,
     * 2 for type 75 with a defined blip format, 3 for type 75 without one, and 0 for everything
     * else. For example, type 36 gives 1, and type 75 without BLIP_FORMAT gives 3, which
     * writeShape treats like 0.
     */
    private static int getShapeKind(IShape shape) {
        int kind = 0;
        // This test comes before the type switch, so the class decides the kind whatever the shape
        // type is.
        if (shape instanceof CVHostControlShape) {
            kind = 4;
        }
        else {
            int spType = shape.getShapeType();
            
            switch (spType) {
            case 20:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40: {
                kind = 1;
                break;
            }
            case 75: {
                kind = shape.isDefined(IShape.BLIP_FORMAT) ? 2 : 3;
                break;
            }
            }
        }
        return kind;
    }
    
}
