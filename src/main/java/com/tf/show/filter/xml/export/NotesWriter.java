package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * Writes the notes slide part of a slide.
 */
public final class NotesWriter
		extends PartWriter {
	
	/** Notes index */
	int notesIndex = 1;
	
	/**
	 * Constructor of NotesWriter.
	 *
	 * @param writer The {@link OpenXmlPackageWriter}.
	 * @param exportPackage The {@link ExportPackage}.
	 * @param model The {@link ShowDoc}.
	 */
	public NotesWriter(OpenXmlPackageWriter writer, ExportPackage exportPackage, ShowDoc model) {
		super(writer, exportPackage, model);		
	}
	
	@Override
    public final void writeContent() {
    }
	
	/**
	 * Writes notes into package writer.
	 * 
	 * @param slide A {@link Slide} instance.
	 * @param slideRel The {@link PartRelation}.
	 * @param slideUri Slide's URI. 
	 */
	public final void writeNotes(Slide slide, PartRelation slideRel, URI slideUri) {
		
		final URI uri = PartUris.getRelationsUri("ppt/notesSlides", "notesSlide" + notesIndex);
		if (relation != null) {
			relation = null;
		}
		relation = new PartRelation(uri);
		
		URI partUri = PartUris.getPartUri("ppt/notesSlides", "notesSlide"+notesIndex);
		relation.add(ContentTypes.NOTES_MASTER_RELATIONSHIP, ExportPackage.NOTES_MASTER);
		relation.add(ContentTypes.SLIDE_RELATIONSHIP, slideUri);
		byte[] data = serializeNotes(slide.getNotes());
		packageWriter.writePart(partUri, data, ContentTypes.NOTES_SLIDE_CONTENT_TYPE);

		slideRel.add(ContentTypes.NOTES_SLIDE_RELATIONSHIP, partUri);		
		finishPart();
		
		++notesIndex;
	}
	
	/**
	 * Serialized notes.
	 * 
	 * @param notes The {@link Notes}.
	 * @return The byte array of serialized notes.
	 */
	private static byte[] serializeNotes(Notes notes) {
		final String TYPE = "type";
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
		try {
	        XmlWriter writer = XmlWriterFactory.create(out);
	        
	        writer.startDocument();
	        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
	        writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
	        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
	
	        // start 'p:notes' and 'p:cSld' element
	        writer.startElement("p:notes");
	        writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cSld");
	        {
		        // write 'p:spTree' element
	        	{
			        writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "spTree");
	
			        // write 'p:nvGrpSpPr' element
			        {
			        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGrpSpPr");
	
				        writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
				        writer.writeAttribute("id", "1");
				    	writer.writeAttribute("name", "");
				    	writer.endElement();
	
				    	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGrpSpPr");
				    	writer.endElement();
	
				    	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
				    	writer.endElement();
	
				    	writer.endElement();
			        }
	
			        // write 'p:grpSpPr' element
			        {
			        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSpPr");	        	
				        writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "xfrm");
				        writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
				        writer.writeAttribute("x", "0");
				        writer.writeAttribute("y", "0");
				        writer.endElement();
	
				        writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
				        writer.writeAttribute("cx", "0");
				        writer.writeAttribute("cy", "0");
				        writer.endElement();
	
				        writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "chOff");
				        writer.writeAttribute("x", "0");
				        writer.writeAttribute("y", "0");
				        writer.endElement();
	
				        writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "chExt");
				        writer.writeAttribute("cx", "0");
				        writer.writeAttribute("cy", "0");
				        writer.endElement();
	
				        writer.endElement();
				        writer.endElement();
			        }
		        
			        // write default 'p:sp' element
			        {
			        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
			        	{
				        	// write 'p:nvSpPr' element	        
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
				        	{
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
					        	writer.writeAttribute("id", "2");
					        	writer.writeAttribute("name", "Slide Image");
					        	writer.endElement();
	
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
					            {
						        	writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "spLocks");
						        	writer.writeAttribute("noGrp", "1");
						        	writer.writeAttribute("noRot", "1");
						        	writer.writeAttribute("noChangeAspect", "1");
						        	writer.endElement();
					        	}
					        	writer.endElement();
	
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
					            {
						        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
						        	writer.writeAttribute(TYPE, "sldImg");
						        	writer.endElement();
					        	}
					        	writer.endElement();
	
					        	writer.endElement();
				        	}
				        	
				        	// write 'p:spPr' element.
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "spPr");
				        	writer.endElement();
				        	
				        	writer.endElement();
			        	}
			        }
	
			        // write default 'p:sp' element
			        {
			        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
			        	{
				        	// write 'p:nvSpPr' element	        
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
				        	{
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
					        	writer.writeAttribute("id", "3");
					        	writer.writeAttribute("name", "Note");
					        	writer.endElement();
	
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
					            {
						        	writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "spLocks");
						        	writer.writeAttribute("noGrp", "1");
						        	writer.endElement();
					        	}
					        	writer.endElement();
	
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
					            {
						        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
						        	writer.writeAttribute(TYPE, "body");
						        	writer.writeAttribute("idx", "1");
						        	writer.endElement();
					        	}
					        	writer.endElement();
	
					        	writer.endElement();
				        	}
				        	
				        	// write 'p:spPr' element.
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "spPr");
				        	writer.endElement();
				            
				            // write 'p:txBody' element
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "txBody");
				            {
					            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "bodyPr");
					            writer.endElement();
					            
					            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "p");
					            {
						            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "r");
						        	{
							            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "rPr");
							            writer.writeAttribute("lang", "en-US");								            
							            writer.endElement();
	
							            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "t");
							            String text = notes.getNote();
							            if (text != null && text.length() > 0) {
							            	text = text.replaceAll("\u000b", "\n");
							            	writer.writeText(text);
							            }
							            writer.endElement();
						        	}
						        	writer.endElement();								            
					            }
					            writer.endElement();
				            }
				            writer.endElement();
	
				            writer.endElement();
			        	}
			        }
	
			        // write default 'p:sp' element
			        {
			        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
			        	{
				        	// write 'p:nvSpPr' element	        
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
				        	{
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
					        	writer.writeAttribute("id", "4");
					        	writer.writeAttribute("name", "Slide Number");
					        	writer.endElement();
	
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
					            {
						        	writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "spLocks");
						        	writer.writeAttribute("noGrp", "1");
						        	writer.endElement();
					        	}
					        	writer.endElement();
	
					        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
					            {
						        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");						        	
						        	writer.writeAttribute(TYPE, "sldNum");
						        	writer.writeAttribute("sz", "quarter");
						        	writer.writeAttribute("idx", "10");
						        	writer.endElement();
					        	}
					        	writer.endElement();
	
					        	writer.endElement();
				        	}
				        	
				        	// write 'p:spPr' element.
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "spPr");
				        	writer.endElement();
				            
				            // write 'p:txBody' element
				        	writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "txBody");
				            {
					            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "bodyPr");
					            writer.endElement();
					            
					            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "p");
					            {
					            	// write 'a:fld' element 
						            writer.startElementNS("http://schemas.openxmlformats.org/drawingml/2006/main", "fld");
						            writer.writeAttribute("id", "{3458DAA5-1DF4-4529-8F7C-A005A1B28302}");
						            writer.writeAttribute(TYPE, "slidenum");
						            writer.endElement();
					            }
					            writer.endElement();
				            }
				            writer.endElement();
	
				            writer.endElement();
			        	}
			        }
					        
			        writer.endElement();
		        }	        	        	
	        	writer.endElement();
	        }
	        
	        writer.endElement();
	        writer.endDocument();
		} catch(Exception e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		}
        
        return out.toByteArray();
	}
}
