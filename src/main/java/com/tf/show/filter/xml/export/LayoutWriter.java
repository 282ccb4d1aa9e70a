package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;

/**
 * Writes the slide layout parts.
 */
public class LayoutWriter
	extends PartWriter {
	/**
	 * Constructor of LayoutWriter.
	 * 
	 * @param writer The instance of {@link OpenXmlPackageWriter}.
	 * @param exportPackage The instance of {@link ExportPackage}.
	 * @param model The instance of {@link ShowDoc}.
	 */
	public LayoutWriter(OpenXmlPackageWriter writer, ExportPackage exportPackage, ShowDoc model) {
		super(writer, exportPackage, model);
	}

	@Override
	public void writeContent() {
	}

	/**
	 * Writes the layouts of a master.
	 * 
	 * @param master A {@link Master} instance.
	 * @param masterRel The {@link PartRelation}.
	 * @param masterUri The master part's {@link URI}.
	 */
	public void writeLayouts(Master master, PartRelation masterRel, URI masterUri) {		
		ArrayList<Integer> layoutIds = doc.getLayoutIdsForMaster(master);

		// The progress total counts every slide, layout and master.
		int ptId = doc.getSlideCount() + doc.getLayoutCount() + doc.getMasterCount();
		int mId = doc.getMasters().indexOf(master) +1;
		for (int layoutId : layoutIds) {
			Layout layout = doc.getLayoutById(layoutId);
			// The file index is the layout's position in the whole document's layout list, plus
			// one, not its position under this master. So the document's third layout becomes
			// slideLayout3 whichever master owns it.
			writeLayout(layout, masterRel, masterUri, doc.getLayouts().indexOf(layout) +1);
			exportPackage.setProgress(mId+doc.getLayouts().indexOf(layout) +1, ptId);	
		}		
	}

	/**
	 * Writes layout part.
	 * 
	 * @param layout The {@link Layout}.
	 * @param masterRel The {@link PartRelation}.
	 * @param masterUri The master part's {@link URI}.
	 * @param index Layout's index.
	 */
	protected final void writeLayout(Layout layout, PartRelation masterRel, URI masterUri, int index) {
		URI relationsUri = PartUris.getRelationsUri("ppt/slideLayouts", "slideLayout"+index);
		if (relation != null) {
			relation = null;
		}
		// Each layout part gets a new relation of its own in the shared field.
		relation = new PartRelation(relationsUri);
		
		URI partUri = PartUris.getPartUri("ppt/slideLayouts", "slideLayout"+index);
		// The master link is added first, before any shape relations.
		relation.add(ContentTypes.SLIDE_MASTER_RELATIONSHIP, masterUri);
		relations().addShapes(layout.getShapeContainer());
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
        XmlWriter writer = XmlWriterFactory.create(out);
        
        writer.startDocument();
        writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.declareNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.declareNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        writer.startElement("p:sldLayout");
        
        SlideLayoutType type = layout.layoutType;
        // Custom layouts are marked userDrawn and get no type attribute.
        if (type == SlideLayoutType.CUSTOM) {
        	writer.writeAttribute("userDrawn", "1");
        } else {
        	writer.writeAttribute("type", type.getXmlValue());
        }
        // Only written when false, because the schema default for showMasterSp is true.
        if (layout.isShowMasterShapes() == false) {
        	writer.writeAttribute("showMasterSp", "0");
        }
        ShapeXmlUtil.writeCommonSlideData(writer, layout, this, relation, false);
		ShapeXmlUtil.writeSlideColorMapping(writer, layout);
		writer.endElement();
		writer.endDocument();
		
        // write part and relations
        byte[] data = out.toByteArray();
		packageWriter.writePart(partUri, data, ContentTypes.SLIDE_LAYOUT_CONTENT_TYPE);
		// Registers the part URI under the layout's slideId. MasterWriter.writeLayoutIdList needs
		// this to decide which layouts to list.
		packageWriter.putSlidePartUri(layout.slideId, partUri);

		// The layout is linked from the master only after its part has been written.
		masterRel.add(ContentTypes.SLIDE_LAYOUT_RELATIONSHIP, partUri);		
		finishPart();
	}
}
