/*
 * Builds the DrawingML table-style list part in memory and returns its bytes. export writes the
 * tblStyleLst root with the braced default style ID, then writeStyleList emits two groups of
 * styles. Built-in styles are copied verbatim as XML fragments from one of two bundled zip
 * resources, chosen per ID by isOptionalStyle. Temporary styles are rebuilt element by element
 * from TemporaryTableStyle data through writeTemporaryStyle, writeBorder and writeColor. The two
 * ZipFile fields are opened lazily by openStyleZip from temp-file copies and shared across the
 * loop. They are closed and cleared at the end of export, so a later call reopens them.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.seltatec.io.IoUtils;
import com.seltatec.io.TempFileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Export <code>Table Styles</code> part
 *
 */
public final class TableStylesExporter {

    /**
     * Namespace of every element this class writes. export binds it to the prefix "a" on the root
     * element.
     */
    private static final String DRAWINGML_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";

    /** Temporary zip file(PowerPoint default style) */
    private ZipFile pptStyleZip = null;
    
    /** Temporary zip file(Hanshow table style) */
    private ZipFile hanshowStyleZip = null;
    
    /** Temporary file factory */
    private TempFileManager tempFiles = null;
    
    /** Style list to export */
    private TableStyleList styleList;
    
    /**
     * Constructor
     */
    public TableStylesExporter(TempFileManager tempFiles, TableStyleList styleList) {
        // tempFiles supplies the files that openStyleZip copies resources into. styleList supplies
        // the default ID, the built-in IDs and the temporary styles.
        this.tempFiles = tempFiles;
        this.styleList = styleList;
    }

    /**
     * Export table styles part.
     */
    public final byte[] export() {
    	
        // Output is collected in memory. The returned array is this stream's contents, so if
        // writing fails partway, whatever reached the stream is still returned after the exception
        // is logged.
        OutputStream os = new ByteArrayOutputStream();
        
        try {
            XmlWriter writer = XmlWriterFactory.createWriter(os);
            writer.startDocument();
            
            writer.declareNamespace("a", DRAWINGML_NS);
            
            // write root tag
            writer.startElement("a:tblStyleLst");

            // write a default table style ID
            TableStyleIDList defaultTableStyleID = styleList.defaultTableStyleID;
            
            // Braces are added only where missing: "ABC" becomes "{ABC}", "{ABC}" stays as it is,
            // and "{ABC" gains only the closing brace.
            StringBuilder strDefaultTableStyleID = new StringBuilder();
            String str = defaultTableStyleID.getTableStyleID();
            if (!str.startsWith("{")) {
            	strDefaultTableStyleID.append("{");
            }
            strDefaultTableStyleID.append(str);
            if (!str.endsWith("}")) {
            	strDefaultTableStyleID.append("}");
            }
            // The attribute is written right after the root start tag, before writeStyleList adds
            // any child element.
            writer.writeAttribute("def", strDefaultTableStyleID.toString());
            
            writeStyleList(writer);
            
            writer.endElement();
            writer.endDocument();

        } catch (Exception e) {
            // Any exception is only logged, not rethrown. The zip cleanup below still runs and
            // bytes are still returned.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        
        // Releases a style zip file.
        if (pptStyleZip != null) {
            // Closing and nulling the cached zips ends their use for this call. Because
            // writeStyleList checks for null, the next export reopens them through openStyleZip.
            try {
                pptStyleZip.close();
            } catch (IOException e) {
                /* Can't do anything here. */
            } finally {
                pptStyleZip = null;
            }
        }
        if (hanshowStyleZip != null) {
            try {
            	hanshowStyleZip.close();
            } catch (IOException e) {
                /* Can't do anything here. */
            } finally {
            	hanshowStyleZip = null;
            }
        }
        
        return ((ByteArrayOutputStream) os).toByteArray();
    }

    /**
     * Exports table style list.
     */
    private void writeStyleList(XmlWriter writer)  {
        
        // start id of temporary table style
        int idCounter = 1;

        // copy built-in table styles
        Iterator i = styleList.getTableStyleIDIterator();
        
        // Built-in styles: each ID names an entry in one of the two bundled zips, and that entry's
        // XML is copied into the part as it is.
        while (i.hasNext()) {
            TableStyleIDList tableStyleId = (TableStyleIDList)i.next();
    		byte[] bytes = null;
        	
        	try {
        		// Optional styles are read from hanshowStyleZip and all others from pptStyleZip.
        		// Each zip is opened at most once per export and reused for later IDs.
        		boolean isOptional = tableStyleId.isOptionalStyle();
        		if (isOptional) {
        			if (hanshowStyleZip == null) {
        				hanshowStyleZip = openStyleZip(isOptional);
        			}
        		} else {
        			if (pptStyleZip == null) {
        				pptStyleZip = openStyleZip(isOptional);
        			}
        		}
		        // trying to find the style in the temporary zip file
        		ZipEntry zipEntry = isOptional
        				? hanshowStyleZip.getEntry(tableStyleId.getTableStyleID())
        				: pptStyleZip.getEntry(tableStyleId.getTableStyleID()); 
		        
	        	InputStream is = isOptional
	        			? hanshowStyleZip.getInputStream(zipEntry)
	        			: pptStyleZip.getInputStream(zipEntry);
	        	// The fragment is decoded as UTF-8 and inserted into the current writer, so it
	        	// lands inside the tblStyleLst root.
	        	bytes = IoUtils.toByteArray(is);
	        	String tblStyle = new String(bytes, "UTF-8");
	            ShapeXmlUtil.writeXmlFragment(writer, tblStyle);
	            is.close();
	        } catch (Exception e) {
	            // A failure for one ID, including a zip that openStyleZip cannot open (it throws
	            // IOException), is logged and the loop moves on to the next ID.
	            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
	        }
        }
        
        // Export temporary table styles
        i = styleList.getTemporaryTableStyleIDIterator();
        // Temporary styles get sequential display names from idCounter, starting at 1, so the
        // first is named "Table Style 1".
        while (i.hasNext()) {
            String tableStyleId = (String)i.next();
            try {
            	// Rehearsed on a scratch writer first, so a failure leaves no element open in the part.
            	XmlWriter scratch = XmlWriterFactory.createWriter(new ByteArrayOutputStream());
            	scratch.startDocument();
            	scratch.declareNamespace("a", DRAWINGML_NS);
            	scratch.startElement("a:tblStyleLst");
            	writeTemporaryStyle(scratch, tableStyleId);
            	// The real tblStyle element is opened only after the scratch pass succeeds. The
            	// style content is then written a second time, into the real writer.
            	writer.startElementNS(DRAWINGML_NS, "tblStyle");
                StringBuilder sb = new StringBuilder();
                // The same brace wrapping as for the default ID applies: "X" becomes "{X}".
                if (!tableStyleId.startsWith("{")) {
                	sb.append("{");
                }
                sb.append(tableStyleId);
                if (!tableStyleId.endsWith("}")) {
                	sb.append("}");
                }
                writer.writeAttribute("styleId", sb.toString());
                writer.writeAttribute("styleName", "Table Style " + idCounter);
                writeTemporaryStyle(writer, tableStyleId);
                writer.endElement();
                idCounter++;
            } catch (Exception e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                // The counter also advances on failure. If the second style fails, the third is
                // still named "Table Style 3", so names can skip a number.
                idCounter++;
            }
        }
    }

    /**
     * Exports a style that is made by importing table style in OOXML to ODF.
     */
    private void writeTemporaryStyle(XmlWriter writer, String styleId) {
        // The style is looked up by ID in styleList. Optional background references are written
        // first, then one element for each part that has a context.
        TemporaryTableStyle tableStyle = styleList.getTemporaryTableStyle(styleId);
        
        // background
        Integer backgroundFillRef = tableStyle.getBackgroundFillRef();
        MSOColor backgroundFillColor = tableStyle.getBackgroundFillColor();
        // A background reference is written only when both its index and its color exist. If
        // either is missing, the whole fillRef (or effectRef below) is dropped.
        if (backgroundFillRef != null && backgroundFillColor != null) {
        	writer.startElementNS(DRAWINGML_NS, "fillRef");
        	writer.writeAttribute("idx", backgroundFillRef.toString());
            writeColor(writer, backgroundFillColor);
        	writer.endElement();
        }
        Integer backgroundEffectRef = tableStyle.getBackgroundEffectRef();
        MSOColor backgroundEffectColor = tableStyle.getBackgroundEffectColor();
        if (backgroundEffectRef != null && backgroundEffectColor != null) {
        	writer.startElementNS(DRAWINGML_NS, "effectRef");
        	writer.writeAttribute("idx", backgroundEffectRef.toString());
            writeColor(writer, backgroundEffectColor);
        	writer.endElement();
        }
        
        // part
        TableStyleElement[] tableStyleElements = TableStyleElement.values();
        // Parts are visited in TableStyleElement.values() order, which fixes the child order in
        // the output. Parts without a context are skipped entirely.
        for (TableStyleElement tableStyleElement : tableStyleElements) {
            if (tableStyle.hasTableStyleContext(tableStyleElement)) {
            	
            	// Opens the part element named by the enum. It is closed by the last of the three
            	// endElement calls at the end of this block.
            	writer.startElementNS(DRAWINGML_NS, tableStyleElement.getName());

            	writer.startElementNS(DRAWINGML_NS, "tcTxStyle");

                // Without a font context, tcTxStyle is written empty.
                if (tableStyle.hasFontStyleContext(tableStyleElement)) {
                    SimpleAttributeSet fontStyleContext = tableStyle.getFontStyleContext(tableStyleElement);
                    // b and i are attributes of tcTxStyle, so they are written before its first
                    // child, fontRef.
                    if (TextAttributes.isBold(fontStyleContext)) {
                        writer.writeAttribute("b", "on");
                    }
                    if (TextAttributes.isItalic(fontStyleContext)) {
                        writer.writeAttribute("i", "on");
                    }
                    
                    // fontRef always names the minor font with a fixed black scrgbClr child (r, g
                    // and b all 0). The style's own text color follows as a further child of
                    // tcTxStyle.
                    writer.startElementNS(DRAWINGML_NS, "fontRef");
                    writer.writeAttribute("idx", "minor");

                    writer.startElementNS(DRAWINGML_NS, "scrgbClr");
                    writer.writeAttribute("r", "0");
                    writer.writeAttribute("g", "0");
                    writer.writeAttribute("b", "0");
                    writer.endElement();
                    writer.endElement();
                    
                    // The integer color from the font context is wrapped in a java.awt.Color to
                    // build the MSOColor that writeColor emits.
                    writeColor(writer, new MSOColor(new java.awt.Color(TextAttributes.getColor(fontStyleContext).intValue())));
                }
            	writer.endElement();

            	writer.startElementNS(DRAWINGML_NS, "tcStyle");
            	// Each border below is written only if a line context exists for it, and the order
            	// of these calls fixes the child order inside tcBdr.
            	writer.startElementNS(DRAWINGML_NS, "tcBdr");
                // Write border
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.LeftBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.RightBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.TopBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.BottomBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.TopLefttoBottomRightBorder);
                writeBorder(writer, tableStyle, tableStyleElement, TableStyleContext.TableStyleBorderType.TopRighttoBottomLeftBorder);
            	writer.endElement();

            	writer.startElementNS(DRAWINGML_NS, "fill");
                // The context exists here because hasTableStyleContext was checked above.
                TableStyleContext context = tableStyle.getTableStyleContext(tableStyleElement);
                Object thisContextColorObject = context.getColorObject();
                // With no color object, fill is written empty. Otherwise solidFill holds one color
                // element, and the modifiers alpha, tint, shade, lum, lumMod and satMod become
                // that element's children.
                if (thisContextColorObject != null) {
                	writer.startElementNS(DRAWINGML_NS, "solidFill");
                    // A ColorSchemeKey is written through toString as schemeClr. An MSOColor of
                    // type 8 is mapped back to a key through fromIndex. Any other MSOColor type
                    // becomes srgbClr, with r, g and b from toRGBArray.
                    if (thisContextColorObject instanceof ColorSchemeKey) {
                    	ColorSchemeKey colorSchemeKey = (ColorSchemeKey)thisContextColorObject;
                    	writer.startElementNS(DRAWINGML_NS, "schemeClr");
                    	writer.writeAttribute("val", colorSchemeKey.toString());
                    } else {
                        MSOColor msoColor = (MSOColor)thisContextColorObject;
                        switch (msoColor.type) {
                        case 8: // scheme color
	                    	writer.startElementNS(DRAWINGML_NS, "schemeClr");
	                    	writer.writeAttribute("val", ColorSchemeKey.fromIndex(msoColor.value).toString());
                            break;
                        default:
	                    	writer.startElementNS(DRAWINGML_NS, "srgbClr");
	                        int[] iColor = MSOColor.toRGBArray(msoColor.getRGB());
	                    	writer.writeAttribute("r", String.valueOf(iColor[0]));
	                    	writer.writeAttribute("g", String.valueOf(iColor[1]));
	                    	writer.writeAttribute("b", String.valueOf(iColor[2]));
                            break;
                        }
                    }
                    
                    // alpha
                    Integer alpha = context.alpha;
                    if (alpha != null) {
                    	writer.startElementNS(DRAWINGML_NS, "alpha");
                        // Alpha is scaled from 0..255 to 0..100000 with integer division: 255
                        // gives 100000, and 128 gives 12800000 / 255 = 50196.
                        int alphaInt = alpha * 100000 / 255; // range in 0..100000 which represent 0-100%
                        Integer alphaIntObj = Integer.valueOf(alphaInt);
                        writer.writeAttribute("val", alphaIntObj.toString());
                        writer.endElement();
                    }
                    
                    // tint
                    Float tint = context.tint;
                    if (tint != null) {
                    	writer.startElementNS(DRAWINGML_NS, "tint");
                        // A fraction is multiplied by 100000 and truncated, so a tint of 0.5 gives
                        // 50000. Shade, lum, lumMod and satMod below use the same conversion.
                        Integer tintIntObj = Float.valueOf(tint * 100000).intValue();
                        writer.writeAttribute("val", tintIntObj.toString());
                        writer.endElement();
                    }
                    // shade
                    Float shade = context.getShade();
                    if (shade != null) {
                    	writer.startElementNS(DRAWINGML_NS, "shade");
                        Integer shadeIntObj = Float.valueOf(shade * 100000).intValue();
                        writer.writeAttribute("val", shadeIntObj.toString());
                        writer.endElement();
                    }
                    // lum
                    Float lum = context.lum;
                    if (lum != null) {
                    	writer.startElementNS(DRAWINGML_NS, "lum");
                        Integer lumIntObj = Float.valueOf(lum * 100000).intValue();
                        writer.writeAttribute("val", lumIntObj.toString());
                        writer.endElement();
                    }
                    // lumMod
                    Float lumMod = context.lumMod;
                    if (lumMod != null) {
                    	writer.startElementNS(DRAWINGML_NS, "lumMod");
                        Integer lumModIntObj = Float.valueOf(lumMod * 100000).intValue();
                        writer.writeAttribute("val", lumModIntObj.toString());
                        writer.endElement();
                    }
                    // satMod
                    Float satMod = context.satMod;
                    if (satMod != null) {
                    	writer.startElementNS(DRAWINGML_NS, "satMod");
                        Integer satModIntObj = Float.valueOf(satMod * 100000).intValue();
                        writer.writeAttribute("val", satModIntObj.toString());
                        writer.endElement();
                    }
                	// First closes the schemeClr or srgbClr element, so the modifiers above remain
                	// its children, then closes solidFill.
                	writer.endElement();
                	writer.endElement();
                }
                context.isGradientFillStyle();
                
            	// Closes fill, then tcStyle, then the part element opened at the top of the loop,
            	// in that order.
            	writer.endElement();
            	writer.endElement();
            	writer.endElement();
            }
        }
    }
    
    /**
     * Exports border include Guide line.
     */
    private void writeBorder(XmlWriter writer, TemporaryTableStyle temporaryTableStyle, 
    		TableStyleElement elementType, TableStyleContext.TableStyleBorderType borderType) {
        
		// Callers reach this only after hasTableStyleContext has been checked for the part. A null
		// line context writes no border element at all.
		TableLineContext lineContext = temporaryTableStyle.getTableStyleContext(elementType).getLineContext(borderType);
        if (lineContext != null) {
        	writer.startElementNS(DRAWINGML_NS, borderType.getName());
            
            Integer lineRef = lineContext.lineRef;
            // A positive lineRef writes an lnRef theme reference with an optional color. A null,
            // zero or negative lineRef falls through to an explicit ln description.
            if (lineRef != null && lineRef > 0) {
            	writer.startElementNS(DRAWINGML_NS, "lnRef"); // a:lnRef
            	writer.writeAttribute("idx", lineRef.toString());
                
                Object colorObj = lineContext.getLineColorObject();
                if (colorObj != null) {
                    if (colorObj instanceof ColorSchemeKey) {
                        // A scheme key becomes a type-8 MSOColor holding the key's index, which
                        // writeColor maps back through fromIndex to emit schemeClr.
                        MSOColor msoColor = new MSOColor(0);
                        msoColor.type = 8;
                        msoColor.value = ((ColorSchemeKey)colorObj).getIndex();
                        writeColor(writer, msoColor);
                    } else if (colorObj instanceof MSOColor) {
                        writeColor(writer, (MSOColor)colorObj);
                    }
                }
            	writer.endElement(); 
            } else {
            	writer.startElementNS(DRAWINGML_NS, "ln"); // a:ln
                
                // The width is multiplied by 12700, the OOXML EMUs per point, and truncated: 1.5
                // becomes 19050, and 0.75 becomes 9525.
                writer.writeAttribute("w", String.valueOf(Double.valueOf(lineContext.getLineWidth(null) * 12700.0).intValue()));
                
                STCompoundLine compoundLine = lineContext.compoundLine;
                if (compoundLine != null) {
                    writer.writeAttribute("cmpd", compoundLine.getValue());
                }

            	// solidFill is always written. It stays empty when the line has no color object or
            	// one of another type.
            	writer.startElementNS(DRAWINGML_NS, "solidFill"); // a:solidFill
                
                Object colorObj = lineContext.getLineColorObject();
                if (colorObj != null) {
                    if (colorObj instanceof ColorSchemeKey) {
                        MSOColor msoColor = new MSOColor(0);
                        msoColor.type = 8;
                        msoColor.value = ((ColorSchemeKey)colorObj).getIndex();
                        writeColor(writer, msoColor);
                    } else if (colorObj instanceof MSOColor) {
                        writeColor(writer, (MSOColor)colorObj);
                    }
                }
            	writer.endElement(); // a:solidFill

                // write line dash style
                STPresetLineDashVal lineDash = lineContext.getLineDashVal();
                if (lineDash != null) {
                    // prstDash is written only for non-solid dash values; a Solid dash produces no
                    // prstDash element.
                    if (lineDash != STPresetLineDashVal.Solid) {
                    	writer.startElementNS(DRAWINGML_NS, "prstDash"); // a:prstDash
                    	writer.writeAttribute("val", lineDash.getValue());
                    	writer.endElement(); // a:prstDash
                    }
                }

            	writer.endElement();
            }
        	
        	// Closes the border element named by borderType.
        	writer.endElement();
        }
    }
    
    /**
     * Exports a color.
     */
    private static void writeColor(XmlWriter writer, MSOColor color) {
        // Type 8 marks a scheme color whose value is a ColorSchemeKey index. Every other type is
        // written as srgbClr, with getRGB split by toRGBArray into the r, g and b attributes, in
        // that order.
        switch (color.type) {
        case 8: // scheme color
        	writer.startElementNS(DRAWINGML_NS, "schemeClr");
        	writer.writeAttribute("val", ColorSchemeKey.fromIndex(color.value).toString());
        	writer.endElement();
            break;
        default:
        	writer.startElementNS(DRAWINGML_NS, "srgbClr");
            int[] iColor = MSOColor.toRGBArray(color.getRGB());
        	writer.writeAttribute("r", String.valueOf(iColor[0]));
        	writer.writeAttribute("g", String.valueOf(iColor[1]));
        	writer.writeAttribute("b", String.valueOf(iColor[2]));
        	writer.endElement();
            break;
        }
    }

    /**
     * Opens a temporary zip file including OOXML table styles.
     * @return created zip file
     */
    private ZipFile openStyleZip(boolean isOptional) throws IOException {
    	File styleFile = null;
        ZipFile result = null;
        InputStream is = null;
        OutputStream os = null;
        Throwable failure = null;
        try {
        	// The resource is loaded through TableStyleFactory's class. The flag picks
        	// tablestyle_hanshow.zip or tablestyle_ppt.zip from this folder.
        	String filePath = "/com/tf/show/doc/resources/tablestyle/";
        	filePath += isOptional ? "tablestyle_hanshow.zip" : "tablestyle_ppt.zip";
            is = TableStyleFactory.class.getResourceAsStream(filePath);
            // ZipFile needs a file, so the resource is first copied into a temp file from
            // tempFiles.
            styleFile = this.tempFiles.createTempFile("zip"); 
            os = new FileOutputStream(styleFile);
            IoUtils.copy(is, os);
            // The zip is opened read-only and stays open until export closes it.
            result = new ZipFile(styleFile, ZipFile.OPEN_READ);
        } catch (Throwable t) {
            // Any Throwable, including one from a missing resource, is printed and kept so finally
            // can rethrow it.
            t.printStackTrace(); 
            failure = t;
        } finally {
            // Releases used resources.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            
            // result is null only when a step above failed, and the cause is then rethrown wrapped
            // in an IOException. The input and output streams are closed first in every case.
            if (result == null) {
                throw new IOException(failure);
            }
        }
        return result;
    }
}
