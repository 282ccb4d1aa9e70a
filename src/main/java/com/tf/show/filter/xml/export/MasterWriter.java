/*
 * Writes each slide master part together with its slide layout parts and registers the master with
 * the export package. writeContent walks the masters in list order and calls writeMaster, which
 * builds a fresh master relation. It then has the LayoutWriter write that master's layouts into
 * that relation, adds media and shape relations, serializes the p:sldMaster XML and writes the
 * part. registerMasterRelations computes the same part URIs from the list position (i+1), while
 * writeMaster uses the running masterIndex, so both agree only while masters are written once each
 * in list order. The inherited relation field is replaced for every master, and finishPart closes
 * it.
 */
package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;

/**
 * Writes the slide master parts.
 */
public class MasterWriter extends PartWriter {
	/** Slide master index */
	private int masterIndex = 1;
	
	/** The instance of {@link LayoutWriter}. */
	private LayoutWriter layoutWriter = createLayoutWriter();	
	
	/** Adds the media relations of a master. */
	private ThemeExporter extWriter;
    
	/**
	 * Constructor of MasterWriter.
	 * 
	 * @param writer The instance of {@link OpenXmlPackageWriter}.
	 * @param exportPackage The instance of {@link ExportPackage}.
	 * @param model The instance {@link ShowDoc}.
	 */
	public MasterWriter(OpenXmlPackageWriter writer, ExportPackage exportPackage, ShowDoc model) {
		super(writer, exportPackage, model);
		extWriter = new ThemeExporter(writer);
	}

	/**
	 * Creates the LayoutWriter.
	 * 
	 * @return {@link LayoutWriter}.
	 */
	protected LayoutWriter createLayoutWriter() {
		// Called from the layoutWriter field initializer, which Java runs after the super
		// constructor returns and before the constructor body assigns extWriter.
		return new LayoutWriter(packageWriter, exportPackage, doc);
	}
	
	@Override
	public void writeContent() {
		ArrayList<Master> masters = doc.getMasters();
		// The total used for progress covers every slide, layout and master, matching the total
		// LayoutWriter reports against.
		int id = doc.getSlideCount() + doc.getLayoutCount() + doc.getMasterCount();
		int lId = 0;
		for (int i=0; i<masters.size(); i++) {
			Master master = masters.get(i);
			writeMaster(master);
			// The step is the master's position plus the layouts of all earlier masters. For
			// example, if the first master has 3 layouts, the second master reports 1+3+1 = 5.
			exportPackage.setProgress(i+lId+1, id);
			lId += doc.getLayoutIdsForMaster(master).size();
		}
	}
	
	/**
	 * Registers master relations during init.
	 */
	public final void registerMasterRelations() {
		ArrayList<Master> masters = doc.getMasters();
		for (int i=0; i<masters.size(); i++) {
			Master master = masters.get(i);
			URI masterUri =  PartUris.getRelationsUri("ppt/slideMasters", "slideMaster"+(i+1));
			if (relation != null) {
				relation = null;
			}
			URI partUri = PartUris.getPartUri("ppt/slideMasters", "slideMaster"+(i+1));
	        this.exportPackage.addRelation(partUri, ContentTypes.SLIDE_MASTER_RELATIONSHIP.toString());
			relation = new PartRelation(masterUri);
	        // Keeps nextRelationId above every id already handed out. If this returns 4 while
	        // nextRelationId is 3, nextRelationId becomes 5.
	        int id = packageWriter.getRelationId(partUri.toString());
	        if (id >= exportPackage.nextRelationId) {
	        	exportPackage.nextRelationId = id+1;
	        }
			ArrayList<Integer> layoutIds = doc.getLayoutIdsForMaster(master);
	        
	        relations().addShapes(master.getShapeContainer());

			for (int layoutId : layoutIds) {
				Layout layout = doc.getLayoutById(layoutId);
				// Layout part names come from the layout's position in the document-wide layout
				// list, as in writeLayouts. This lets later slides resolve a layout's URI before
				// its part is written.
				partUri = PartUris.getPartUri("ppt/slideLayouts", "slideLayout" + (doc.getLayouts().indexOf(layout) + 1));
		        packageWriter.putSlidePartUri(layout.slideId, partUri);
		        id = packageWriter.getRelationId(partUri.toString());
		        if (id >= exportPackage.nextRelationId) {
		        	exportPackage.nextRelationId = id+1;
		        }
				relations().addShapes(layout.getShapeContainer());
			}
		}
	}	
    
	/**
	 * Writes master part.
	 * 
	 * @param master The {@link Master}.
	 */
	protected final void writeMaster(Master master) {
		URI masterUri =  PartUris.getRelationsUri("ppt/slideMasters", "slideMaster"+masterIndex);
		if (relation != null) {
			relation = null;
		}
		relation = new PartRelation(masterUri);
		
		URI partUri = PartUris.getPartUri("ppt/slideMasters", "slideMaster"+masterIndex);
		// Layouts go first so the fresh relation receives their entries before any other. Their
		// part URIs are also recorded for writeLayoutIdList to check.
		layoutWriter.writeLayouts(master, relation, partUri);
		extWriter.addMediaRelations(master, relation);
		
		relations().addShapes(master.getShapeContainer());
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
        XmlWriter writer = XmlWriterFactory.create(out);
        
        writer.startDocument();
        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.declareNamespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        writer.startElement("p:sldMaster");
        if (master.isPreserve()) {
        	writer.writeAttribute("preserve", "1");
        }
        ShapeXmlUtil.writeCommonSlideData(writer, master, this, relation, false);
		ShapeXmlUtil.writeSlideColorMapping(writer, master);
		writeLayoutIdList(writer, master);
        ShapeXmlUtil.writeMasterTextStyles(writer, master, relation, false);
		writer.endElement();
		writer.endDocument();
		
        // write part and relations
        byte[] data = out.toByteArray();
		packageWriter.writePart(partUri, data, ContentTypes.SLIDE_MASTER_CONTENT_TYPE);		
		// Advanced only after the part is written, so the next master gets the next part number.
		masterIndex++;
		
		finishPart();
		
		// register master
		exportPackage.addRelation(partUri, ContentTypes.SLIDE_MASTER_RELATIONSHIP.toString());
	}
	
	/**
	 * Write layout id list.
	 * 
	 * @param writer The {@link XmlWriter}.
	 * @param master A {@link Master} instance.
	 */
	private void writeLayoutIdList(XmlWriter writer, Master master) {
		writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "sldLayoutIdLst");
        int layoutId = 1;
		for (int id : (ArrayList<Integer>)master.doc.getLayoutIdsForMaster(master)) {
	        if (packageWriter.getSlidePartUri(id) != null) {
				// The id attribute is shifted by the master count. For example, layout id 5 with 2
				// masters is formatted from 6.
				String _layoutId = ShapeXmlUtil.formatRelId(id+(master.doc.getMasterCount()-1));
				writer.startElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "sldLayoutId");		
				writer.writeAttribute("id", _layoutId);
		        // The counter starts at 1 and advances only for layouts with a recorded part URI,
		        // following the order in which writeLayouts added them to the relation.
		        writer.writeAttributeNS("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", "rId" + layoutId++);
				writer.endElement();
	        }
		}
		writer.endElement();
	}
}
