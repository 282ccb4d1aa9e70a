/*
 * Packages pieces of a presentation (table styles, a slide master, a theme, a theme override, a
 * color mapping and a slide layout) for round-trip storage, each in its own MAtom record made by
 * RecordFactory. Most methods build a small in-memory zip: "[Content_Types].xml" from
 * buildContentTypesXml, a root "_rels/.rels" with a single rId1 relation from
 * buildRelationshipsXml, the main part, and for masters, layouts and themes the referenced images
 * plus part-level rels. writeColorMapping instead stores a bare XML document. Every method logs
 * and swallows exceptions, then still wraps whatever bytes the stream already holds.
 */
package com.tf.show.filter.xml.rt;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.ContentType;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.ShapeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextUtils;
import com.tf.show.filter.AtomWriter;
import com.tf.show.filter.xml.export.TableStylesExporter;
import com.tf.show.filter.xml.export.ShapeXmlUtil;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.ThemeNames;
import com.seltatec.io.TempFileManager;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * OOXML 파트들을 zip 으로 묶어 round-trip 용 MAtom 으로 저장하는 Writer
 */
public class RoundTripWriter implements AtomWriter {

	/**
	 * Builds a three-entry zip (content types, root rels pointing at tableStyles.xml, and the
	 * exported table styles) and returns it in a record created with code 1064.
	 */
	@Override
	public final MAtom writeTableStyles(ShowDoc doc) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{			
			ZipOutputStream zos = new ZipOutputStream(bos);

			//content types
			Set<ContentType> contentTypes = null;
			// contentTypes stays null, so buildContentTypesXml writes no per-image Default
			// entries; table styles carry no media here.
			ContentType contentB = ContentTypes.TABLE_STYLES;			
			zos.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zos.write(buildContentTypesXml(contentB, contentTypes));
			zos.closeEntry();
						
			//relations
			final Relationship packageRel = new Relationship("rId1", ContentTypes.TABLE_STYLES_REL, URI.create("tableStyles.xml"), null);
			ArrayList<Relationship> relations = new ArrayList<Relationship>();
			relations.add(packageRel);
			zos.putNextEntry(new ZipEntry("_rels/.rels"));
			zos.write(buildRelationshipsXml(relations));
			zos.closeEntry();

			//tabelStyles
			TableStyleList list = doc.getTableStyleList();
			// The exporter is handed ExportPackage's static temp-file manager, so any temp files
			// it uses come from that shared instance.
			TempFileManager exporter = com.tf.show.filter.xml.export.ExportPackage.TEMP_FILES;
			TableStylesExporter tableStylesExporter = new TableStylesExporter(exporter, list);
			zos.putNextEntry(new ZipEntry("tableStyles.xml"));
			zos.write(tableStylesExporter.export());
			zos.closeEntry();
		
			// Closing the zip stream writes the zip's central directory into bos; if an earlier
			// step throws, this is skipped and bos keeps an unfinished archive.
			zos.close();
			bos.close();
		
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}

		// Runs even after a caught exception, so the atom may hold a truncated or empty archive
		// rather than nothing.
		byte data[] = bos.toByteArray();

		// The int copy is used only for its length, which equals data.length; a 1,234-byte zip
		// gives setLength(1234).
		int [] ints = new int[data.length];
		for(int i=0; i<data.length; i++){
			ints[i] =  data[i];
		}
		
		MAtom atom = (MAtom)RecordFactory.create(1064);
		atom.data = data;
		atom.setLength((long)ints.length);
		return atom;
	}

	/**
	 * Zips the master as drs/slideMasters/slideMaster1.xml with its bullet-picture images under
	 * drs/media and a part-level rels file, and returns it in a record created with code 1059.
	 */
	@Override
	public final MAtom writeSlideMaster(Master master) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Image types are collected before zipping because the content-types entry, written first,
		// needs one Default per image extension.
		Set<ContentType> mediaExts = collectImageTypes(master);
		try{
			ZipOutputStream zos = new ZipOutputStream(bos);

			//content types
			zos.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zos.write(buildContentTypesXml(ContentTypes.SLIDE_MASTER, mediaExts));
			zos.closeEntry();

			//relations
			final Relationship packageRel = new Relationship("rId1", ContentTypes.SLIDE_MASTER_REL, URI.create("drs/slideMasters/slideMaster1.xml"), null);
			ArrayList<Relationship> relations = new ArrayList<Relationship>();
			relations.add(packageRel);		
			zos.putNextEntry(new ZipEntry("_rels/.rels"));
			zos.write(buildRelationshipsXml(relations));
			zos.closeEntry();
						
			//master
			PartRelation partRelation = null;
			// A PartRelation exists only when the master uses at least one bullet picture; with an
			// empty set partRelation stays null and no media or part rels are written.
			if(mediaExts.size() > 0){
				URI uri = PartUris.createPartUri("drs/slideMasters", "slideMaster1");
				partRelation = new PartRelation(uri);
			}			
			zos.putNextEntry(new ZipEntry("drs/slideMasters/slideMaster1.xml"));
			// buildMasterXml receives partRelation, and its relations are read only after this
			// call, so this entry must stay before the part-relations block.
			zos.write(buildMasterXml(master, partRelation));
			zos.closeEntry();

			//part relations
			if(partRelation != null){
				ArrayList<Relationship> partRelations = new ArrayList<Relationship>();
				com.tf.common.openxml.types.RelationshipCollection uris = partRelation.getRelations();
				// Each relation keeps its id, type and mode, but its target is rewritten relative
				// to drs/slideMasters: a target ending "media/image7.png" gives fileName
				// "image7.png", new target "../media/image7.png" and zip entry
				// "drs/media/image7.png".
				for(Relationship rel: uris.getRelationships()){
					String id = rel.id;
					ST_TargetMode mode = rel.targetMode;
					URI type = rel.type;
					
					URI target = rel.target;
					String targetStr = target.toString();
					// When the target has no slash, lastIndexOf returns -1 and substring(0) keeps
					// the whole string as the file name.
					int p = targetStr.lastIndexOf("/");
					String fileName = targetStr.substring(p+1);
					
					URI newTarget = URI.create("../media/" + fileName);
					
					ShowDoc showDoc = master.doc;
					// The picture is looked up by the index findImageIndex derives from the file
					// name; two relations with the same file name would add a second zip entry of
					// that name, which ZipOutputStream rejects with an exception that the catch
					// below logs.
					int index = findImageIndex(showDoc, fileName);
					Relationship newRelation = new Relationship(id, type, newTarget, mode);
					partRelations.add(newRelation);

					zos.putNextEntry(new ZipEntry("drs/media/" + fileName));
					zos.write(showDoc.getPicture(index).getData().toByteArray());
					zos.closeEntry();
				}

				// The rels entry goes at the path PartUris built for slideMaster1, so it sits
				// beside the part it describes.
				zos.putNextEntry(new ZipEntry(uris.partUri.toString()));
				zos.write(buildRelationshipsXml(partRelations));
				zos.closeEntry();
			}
		
			zos.close();
			bos.close();
		
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}

		byte data[] = bos.toByteArray();

		int [] ints = new int[data.length];
		for(int i=0; i<data.length; i++){
			ints[i] =  data[i];
		}
		
		MAtom atom = (MAtom)RecordFactory.create(1059);
		atom.data = data;
		atom.setLength((long)ints.length);
		return atom;
	}

	/**
	 * Zips the master's theme as theme1.xml behind a themeManager.xml part, copies the theme's
	 * images under theme/media, and returns it in a record created with code 1038.
	 */
	@Override
	public final MAtom writeTheme(Master master) {
	    ShowDoc root = master.doc;
		DrawingTheme theme = root.getTheme(master.getThemeKey());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Indices whose picture is missing from image storage are skipped, so they add no content
		// type here and no media entry below.
		ArrayList <Integer> originalImageIndexes = com.tf.drawing.openxml.drawingml.defaultImpl.im.ThemeImages.collectImageIndices(theme);
		Set<ContentType> mediaExts = new HashSet<ContentType>();
		for(Integer i : originalImageIndexes){
			TFPicture picture = root.getImageStorage().getPicture(i.intValue());
			if(picture == null) continue;
			int imageType = picture.getType();
			mediaExts.add(ShapeXmlUtil.imageContentType(imageType));
		}
		
		try{			
			ZipOutputStream zos = new ZipOutputStream(bos);

			zos.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zos.write(buildContentTypesXml(ContentTypes.THEME, mediaExts));
			zos.closeEntry();

			//relations
			final Relationship packageRel = new Relationship("rId1", ContentTypes.THEME_MANAGER_REL, URI.create("theme/theme/themeManager.xml"), null);
			ArrayList<Relationship> allRelation = new ArrayList<Relationship>();
			allRelation.add(packageRel);		
			zos.putNextEntry(new ZipEntry("_rels/.rels"));
			zos.write(buildRelationshipsXml(allRelation));
			zos.closeEntry();
			 
			//themeManager.xml
			zos.putNextEntry(new ZipEntry("theme/theme/themeManager.xml"));
			// The manager part is an empty a:themeManager element; it exists only to anchor the
			// relation chain.
			zos.write(buildThemeManagerXml());
			zos.closeEntry();
			
			//theme.xml
			zos.putNextEntry(new ZipEntry("theme/theme/theme1.xml"));
			zos.write(buildThemeXml(theme));
			zos.closeEntry();

			//themeManager.xml.rels
			ArrayList<Relationship> themeRelations = new ArrayList<Relationship>();
			URI type = ContentTypes.THEME_REL;
			URI target = URI.create("theme1.xml");
			Relationship themelRelation = new Relationship("rId1", type, target, null);
			themeRelations.add(themelRelation);
			zos.putNextEntry(new ZipEntry("theme/theme/_rels/themeManager.xml.rels"));
			zos.write(buildRelationshipsXml(themeRelations));
			zos.closeEntry();
			
			//relations for part
			if(originalImageIndexes.size() > 0){
				ArrayList<Relationship> partRelations = new ArrayList<Relationship>();
				com.tf.show.common.image.ImageStorage store = root.getImageStorage();
				for(int i=0; i<originalImageIndexes.size(); i++){
					Integer imageIndex = originalImageIndexes.get(i);
					int originalIndex = imageIndex.intValue();
					TFPicture picture = store.getPicture(originalIndex);
					if(picture != null){
						// Unlike the master and layout paths, the file name is built straight from
						// the storage index, so no findImageIndex conversion is needed on this
						// side.
						String fileName = ShapeXmlUtil.imageFileName(originalIndex, picture.getType());
						// Ids follow the loop position, not a counter of written relations:
						// indices [3, 5] with picture 3 missing yield only "rId2".
						String id = "rId" + (i + 1);
						// Reuses the local type variable; THEME_REL was already consumed by the
						// manager relation above.
						type = ContentTypes.IMAGE_REL;

						URI relTarget = URI.create("../media/" + fileName);
						Relationship r = new Relationship(id, type, relTarget, null);
						partRelations.add(r);
						zos.putNextEntry(new ZipEntry("theme/media/" + fileName));
						zos.write(picture.getData().toByteArray());
						zos.closeEntry();
					}
				}
				zos.putNextEntry(new ZipEntry("theme/theme/_rels/theme1.xml.rels"));
				zos.write(buildRelationshipsXml(partRelations));
				zos.closeEntry();
			}	
					
			zos.close();
			bos.close();
		
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}

		byte data[] = bos.toByteArray();

		int [] ints = new int[data.length];
		for(int i=0; i<data.length; i++){
			ints[i] =  data[i];
		}
		
		MAtom atom = (MAtom)RecordFactory.create(1038);
		atom.data = data;
		atom.setLength((long)ints.length);
		return atom;
	}
	
	/**
	 * Packages a slide's theme the same way as writeTheme but with themeOverride1.xml as the main
	 * part, no images and no theme1 rels, and returns it in a record with the same code 1038.
	 */
	@Override
	public final MAtom writeThemeOverride(Slide slide) {
	    ShowDoc root = slide.doc;
		DrawingTheme theme = root.getTheme(slide.getThemeKey());
		// Left null, so the content-types entry gets no image Defaults and images in the override
		// theme are not copied.
		Set<ContentType> mediaExt = null;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try{
			ZipOutputStream zos = new ZipOutputStream(bos);

			//content types
			ContentType contentB = ContentTypes.THEME_OVERRIDE;
			zos.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zos.write(buildContentTypesXml(contentB, mediaExt));
			zos.closeEntry();
			 
			//relations
			final Relationship packageRel = new Relationship("rId1", ContentTypes.THEME_MANAGER_REL, URI.create("theme/theme/themeManager.xml"), null);
			ArrayList<Relationship> allRelation = new ArrayList<Relationship>();
			allRelation.add(packageRel);		
			zos.putNextEntry(new ZipEntry("_rels/.rels"));
			zos.write(buildRelationshipsXml(allRelation));
			zos.closeEntry();
			 
			//themeManager.xml
			zos.putNextEntry(new ZipEntry("theme/theme/themeManager.xml"));
			zos.write(buildThemeManagerXml());
			zos.closeEntry();
			 
			//themeOverride1.xml 
			zos.putNextEntry(new ZipEntry("theme/theme/themeOverride1.xml"));
			// buildThemeXml picks the a:theme or a:themeOverride root from the theme's class, not
			// from which write method called it.
			zos.write(buildThemeXml(theme));
			zos.closeEntry();

			//themeManager.xml.rels
			ArrayList<Relationship> themeRelations = new ArrayList<Relationship>();
			URI type = ContentTypes.THEME_OVERRIDE_REL;
			URI target = URI.create("themeOverride1.xml");
			Relationship themelRelation = new Relationship("rId1", type, target, null);
			themeRelations.add(themelRelation);
			zos.putNextEntry(new ZipEntry("theme/theme/_rels/themeManager.xml.rels"));
			zos.write(buildRelationshipsXml(themeRelations));
			zos.closeEntry();
					
			zos.close();
			bos.close();
		
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}

		byte data[] = bos.toByteArray();

		int [] ints = new int[data.length];
		for(int i=0; i<data.length; i++){
			ints[i] =  data[i];
		}
		
		MAtom atom = (MAtom)RecordFactory.create(1038);
		atom.data = data;
		atom.setLength((long)ints.length);
		return atom;
	}

	/**
	 * Writes one DrawingML XML document straight into bos, with no zip, and returns it in a record
	 * created with code 1039.
	 */
	@Override
	public final MAtom writeColorMapping(Slide slide) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();
			
			writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");

			// Masters get a full a:clrMap from their color map; other slides get a:clrMapOvr
			// holding either overrideClrMapping with the slide's own map or an empty
			// masterClrMapping, which in DrawingML means the master's mapping applies.
			if(slide.isMaster()){
				writer.startElement("a:clrMap");
				ShapeXmlUtil.writeColorMap(writer, slide.getColorMap());	
				writer.endElement();
			}else{
				writer.startElement("a:clrMapOvr");
				if(slide.getClrMapOverride() != null){
					String uri = "http://schemas.openxmlformats.org/drawingml/2006/main";
					String local = "overrideClrMapping";
					writer.startElementNS(uri, local);
					ShapeXmlUtil.writeColorMap(writer, slide.getClrMapOverride());
					writer.endElement();
				}else{
					String uri = "http://schemas.openxmlformats.org/drawingml/2006/main";
					String local = "masterClrMapping";
					writer.startElementNS(uri, local);
					writer.endElement();
				}
				writer.endElement();
			}

			writer.endDocument();
			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}
		
		byte [] data = bos.toByteArray();
		int [] ints = new int[data.length];
		for(int i=0; i<data.length; i++){
			ints[i] =  data[i];
		}
		
		MAtom atom = (MAtom)RecordFactory.create(1039);
		atom.data = data;
		atom.setLength((long)ints.length);
		return atom;
	}

	/**
	 * Zips one layout as drs/slideLayouts/slideLayout1.xml with its images and part rels, in the
	 * same steps as writeSlideMaster, and tags the record with the caller's index.
	 */
	@Override
	public final MAtom writeSlideLayout(Layout layout, int index) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Set<ContentType> mediaExts = collectImageTypes(layout);
		try{
			ZipOutputStream zos = new ZipOutputStream(bos);

			//content types
			ContentType contentB = ContentTypes.SLIDE_LAYOUT;
			zos.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zos.write(buildContentTypesXml(contentB, mediaExts));
			zos.closeEntry();

			//relations
			final Relationship packageRel = new Relationship("rId1", ContentTypes.SLIDE_LAYOUT_REL, URI.create("drs/slideLayouts/slideLayout1.xml"), null);
			ArrayList<Relationship> relations = new ArrayList<Relationship>();
			relations.add(packageRel);		
			zos.putNextEntry(new ZipEntry("_rels/.rels"));
			zos.write(buildRelationshipsXml(relations));
			zos.closeEntry();
						
			//layout
			PartRelation partRelation = null;
			// Same rule as for masters: part relations exist only when some text style of the
			// layout's shapes uses a bullet picture.
			if(mediaExts.size() > 0){
				URI uri = PartUris.createPartUri("drs/slideLayouts", "slideLayout1");
				partRelation = new PartRelation(uri);
			}			
			zos.putNextEntry(new ZipEntry("drs/slideLayouts/slideLayout1.xml"));
			zos.write(buildLayoutXml(layout, partRelation));
			zos.closeEntry();

			//part relations
			if(partRelation != null){
				ArrayList<Relationship> partRelations = new ArrayList<Relationship>();
				com.tf.common.openxml.types.RelationshipCollection uris = partRelation.getRelations();
				for(Relationship rel: uris.getRelationships()){
					String id = rel.id;
					ST_TargetMode mode = rel.targetMode;
					URI type = rel.type;
					
					URI target = rel.target;
					String targetStr = target.toString();
					int p = targetStr.lastIndexOf("/");
					// Same file-name extraction and "../media/" rewrite as the master path, here
					// relative to drs/slideLayouts.
					String fileName = targetStr.substring(p+1);
					
					URI newTarget = URI.create("../media/" + fileName);
					
					ShowDoc showDoc = layout.doc;
					int i = findImageIndex(showDoc, fileName);
					Relationship newRelation = new Relationship(id, type, newTarget, mode);
					partRelations.add(newRelation);

					zos.putNextEntry(new ZipEntry("drs/media/" + fileName));
					zos.write(showDoc.getPicture(i).getData().toByteArray());
					zos.closeEntry();
				}

				zos.putNextEntry(new ZipEntry(uris.partUri.toString()));
				zos.write(buildRelationshipsXml(partRelations));
				zos.closeEntry();
			}
		
			zos.close();
			bos.close();
		
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}

		byte data[] = bos.toByteArray();

		int [] ints = new int[data.length];
		for(int i=0; i<data.length; i++){
			ints[i] =  data[i];
		}
		
		MAtom atom = (MAtom)RecordFactory.create(1054);
		// The header instance is the layout index times 16, e.g. index 3 gives 48.
		atom.getHeader().setInstance(index * 16);
		atom.data = data;
		atom.setLength((long)ints.length);
		return atom;
	}

	/**
	 * Slide,Layout,Master에서 사용하는 image 의 content type 집합을 반환
	 */
	private static Set<ContentType> collectImageTypes(Slide slide){
		// For a master, checks text style group 1 level 0 once and groups 2 and 6 at levels 0 to
		// 8; for other slides, checks each text or placeholder shape's style group at levels 0 to
		// 8. Only styles with a bullet picture add a type, and the set collapses duplicates, so
		// two PNG bullets give one entry; an empty set tells callers to skip media and part rels.
		ShowDoc root = slide.doc;
		Set<ContentType> imageTypes = new HashSet<ContentType>();

		if(slide.isMaster()){
			Master master = (Master)slide;
			TextStyle style = master.getTextStyle(1, 0);
			// -1 marks "no bullet picture" and is tested before any picture lookup.
			int index = TextAttributes.hasBulletPicture(style) ? TextAttributes.getBulletPictureIndex(style) : -1;
			if(index != -1){
				TFPicture image = root.getPicture(index);
				ContentType type = ShapeXmlUtil.imageContentType(image.getType());
				imageTypes.add(type);
			}

			for (int layer = 0; layer < 9; layer++) {
				style = master.getTextStyle(2, layer);
				if(style == null) continue;

				index = TextAttributes.hasBulletPicture(style) ? TextAttributes.getBulletPictureIndex(style) : -1;
				if (index == -1)
					continue;

				TFPicture image = root.getPicture(index);
				ContentType type = ShapeXmlUtil.imageContentType(image.getType());
				imageTypes.add(type);
			}

			for (int layer = 0; layer < 9; layer++) {
				style = master.getTextStyle(6, layer);
				if(style == null) continue;

				index = TextAttributes.hasBulletPicture(style) ? TextAttributes.getBulletPictureIndex(style) : -1;
				if (index == -1)
					continue;

				TFPicture image = root.getPicture(index);
				ContentType type = ShapeXmlUtil.imageContentType(image.getType());
				imageTypes.add(type);
			}
		} else {
			ShapeList shapes = slide.getShapes();
			for (int k = 0; k < shapes.size(); k++) {
				IShape shape = shapes.getShape(k);

				// Shapes count if they hold a text document or are placeholders, so an empty
				// placeholder's inherited bullet styles are still scanned.
				if (TextUtils.documentOf(shape) != null || com.tf.show.util.ShowShapeUtil.isPlaceholder(shape)) {
					com.tf.show.doc.TextStyleProvider tfShape = TextUtils.getStyleContainer(shape);
					// The style group is chosen from the shape's placeholder layout type through
					// TextLevels.forLayout.
					int type = com.tf.show.doc.text.TextLevels.forLayout(com.tf.show.util.ShowShapeUtil.getLayoutType(shape));
					// A null style container ends this loop at once, so such shapes contribute
					// nothing.
					for (int x = 0; tfShape != null && x < 9; x++) {
						TextStyle deltaStyle = tfShape.getTextStyle(type, x);
						if(deltaStyle == null) continue;

						int index = TextAttributes.hasBulletPicture(deltaStyle) ? TextAttributes.getBulletPictureIndex(deltaStyle) : -1;
						if (index == -1)
							continue;

						TFPicture image = root.getPicture(index);
						ContentType imageType = ShapeXmlUtil.imageContentType(image.getType());
						imageTypes.add(imageType);
					}
				}
			}
		}

		return imageTypes;
	}

	/**
	 * media part 파일 이름에서 문서의 image index 를 계산해 반환
	 */
	private static int findImageIndex(ShowDoc showDoc, String imageName){
		// Finds the largest key in the image storage (0 when empty or no key is above 0), parses
		// the digits between "image" and the first "." of the name, and subtracts that maximum
		// plus one. Example: keys {1, 2, 5} and "image9.png" give 9 - 5 - 1 = 3; "image3.png" with
		// the same keys gives -3. A name without digits there throws, and the caller's catch logs
		// it.
		com.tf.show.common.image.ImageStorage mediaStore = showDoc.getImageStorage();
		int maxSpecialIndex = 0;
		Iterator keys = mediaStore.getImageIds();
		while(keys.hasNext()){
			Integer key = (Integer) keys.next();
			if(key.intValue() > maxSpecialIndex){
				maxSpecialIndex = key.intValue();
			}
		}
		
		String indexStr = imageName.substring(imageName.indexOf("image") + 5, imageName.indexOf("."));
		int index = Integer.valueOf(indexStr) - maxSpecialIndex - 1;
		return index;
	}
	
	/**
	 * package part 의 content type 을 적어놓는 "[Content_Types].xml" 을 생성
	 */
	private static byte[] buildContentTypesXml(ContentType contentType, Set<ContentType> mediaExts){
		// Writes a Types element with Override entries chosen by identity comparison against
		// ContentTypes constants, then Defaults for rels and xml, then one Default per media type.
		// A ContentType that matches no branch gets no Override, and an equal but distinct object
		// fails the == checks.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();
			
			writer.startElement("Types");
				writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
				
				if(contentType == ContentTypes.SLIDE_MASTER){
					writer.startElement("Override");
						writer.writeAttribute("PartName", "/drs/slideMasters/slideMaster1.xml");
						writer.writeAttribute("ContentType", contentType.toString());
					writer.endElement();
				}else if( contentType == ContentTypes.SLIDE_LAYOUT ){
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/drs/slideLayouts/slideLayout1.xml");
					writer.writeAttribute("ContentType", contentType.toString());
					writer.endElement();
				}else if( contentType == ContentTypes.THEME ){
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/theme/theme/themeManager.xml");
					writer.writeAttribute("ContentType", ContentTypes.THEME_MANAGER.toString());
					writer.endElement();
					
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/theme/theme/theme1.xml");
					writer.writeAttribute("ContentType", contentType.toString());
					writer.endElement();
				}else if( contentType == ContentTypes.THEME_OVERRIDE ){
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/theme/theme/themeManager.xml");
					writer.writeAttribute("ContentType", ContentTypes.THEME_MANAGER.toString());
					writer.endElement();
					
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/theme/theme/themeOverride1.xml");
					writer.writeAttribute("ContentType", contentType.toString());
					writer.endElement();
				}else if( contentType == ContentTypes.TABLE_STYLES ){
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/tableStyles.xml");
					writer.writeAttribute("ContentType", contentType.toString());
					writer.endElement();
				}else if( contentType == ContentTypes.SHAPE_XML ){
					writer.startElement("Override");
					writer.writeAttribute("PartName", "/drs/shapexml.xml");
					writer.writeAttribute("ContentType", contentType.toString());
					writer.endElement();
				}
				
				writer.startElement("Default");
					writer.writeAttribute("Extension", "rels");
					writer.writeAttribute("ContentType", ContentType.RELATIONSHIPS.toString());
				writer.endElement();
				
				writer.startElement("Default");
					writer.writeAttribute("Extension", "xml");
					writer.writeAttribute("ContentType", "application/xml");
				writer.endElement();
				
				// mediaExts is a HashSet, so the order of these Default entries follows set
				// iteration and is not fixed.
				if(mediaExts != null){
					Iterator<ContentType> i = mediaExts.iterator();
					while(i.hasNext()){
						ContentType contentType2 = i.next();
						writer.startElement("Default");
							writer.writeAttribute("Extension", contentType2.getExtension());
							writer.writeAttribute("ContentType", contentType2.toString());
						writer.endElement();
					}
				}

			writer.endElement();
			writer.endDocument();

			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}
		
		// After a caught exception this returns whatever was written so far, possibly an
		// incomplete XML document.
		return bos.toByteArray();
	}

	/**
	 * Emits Id, Type and Target for each relation in list order; TargetMode is not written, and an
	 * empty list yields an empty Relationships element.
	 */
	private static byte[] buildRelationshipsXml(ArrayList<Relationship> relations){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();
			
			writer.startElement("Relationships");
				writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
					
				for(Relationship relation : relations){
					writer.startElement("Relationship");
						writer.writeAttribute("Id", relation.id);
						writer.writeAttribute("Type", relation.type.toString());
						writer.writeAttribute("Target", relation.target.toString());
					writer.endElement();
				}
			writer.endElement();

			writer.endDocument();
			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}

		return bos.toByteArray();
	}

	/**
	 * Wraps ShapeXmlUtil.writeMaster in a document; partRelation is null when the master has no
	 * bullet pictures.
	 */
	private static byte[] buildMasterXml(Master master, PartRelation partRelation){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();
			
			ShapeXmlUtil.writeMaster(writer, master, partRelation, true);
			
			writer.endDocument();
			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}
		return bos.toByteArray();
	}
	
	/**
	 * Produces a document whose only content is an empty a:themeManager element.
	 */
	private static byte[] buildThemeManagerXml(){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();
			
			writer.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.startElement("a:themeManager");
			writer.endElement();

			writer.endDocument();
			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}
		return bos.toByteArray();
	}
	
	private static byte[] buildThemeXml(DrawingTheme theme){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();
			
			String uri = "http://schemas.openxmlformats.org/drawingml/2006/main";
			writer.declareNamespace("a", uri);
			String roUri = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
			writer.declareNamespace("r", roUri);
			// A DrawingMLTheme becomes an a:theme root with a name attribute, and after the shared
			// theme body also gets object defaults and extra color schemes; any other theme
			// becomes a bare a:themeOverride.
			if(theme instanceof com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme){
				writer.startElement("a:theme");
				String name = ((com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme)theme).getName();
				// A missing name is generated from a fresh ShowDoc and stored back on the theme,
				// so exporting changes the theme object and later exports reuse that name.
				if(name == null){
					name = ThemeNames.createName(new ShowDoc());
					((com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme)theme).setName(name);
				}
				writer.writeAttribute("name", name);
			}else{
				writer.startElement("a:themeOverride");
			}
				ShapeXmlUtil.writeTheme(writer, theme);

				if(theme instanceof com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme){
					ShapeXmlUtil.writeObjectDefaults(writer);
					ShapeXmlUtil.writeExtraColorSchemes(writer, (com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme)theme);
				}

			writer.endElement();
			writer.endDocument();
			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}
		return bos.toByteArray();
	}
	
	/**
	 * Declares the a, r and p namespaces and writes p:sldLayout with the layout's type attributes,
	 * slide data and layout extras.
	 */
	private static byte[] buildLayoutXml(Layout layout, PartRelation partRelation){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			XmlWriter writer = XmlWriterFactory.create(bos);
			writer.startDocument();

			String uri = "http://schemas.openxmlformats.org/drawingml/2006/main";
			writer.declareNamespace("a", uri);
			String roUri = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
			writer.declareNamespace("r", roUri);
			String presentationUri = "http://schemas.openxmlformats.org/presentationml/2006/main";
			writer.declareNamespace("p", presentationUri);
			
			writer.startElement("p:sldLayout");
			
				int layoutTypeInt = layout.layoutType.getValue();
				SlideLayoutType slt = SlideLayoutType.fromValue(layoutTypeInt);
				// Custom layouts are written as userDrawn="1" with no type attribute; all others
				// get the type's XML value.
				if(slt == SlideLayoutType.CUSTOM){
					writer.writeAttribute("userDrawn", "1");
				}else{
					writer.writeAttribute("type", slt.getXmlValue());
				}

				// showMasterSp is written only when master shapes are hidden, leaving the
				// attribute off in the default case.
				if(!layout.isShowMasterShapes()){
					writer.writeAttribute("showMasterSp", "0");
				}
				
				// No parent master is passed to writeSlideData for a round-trip layout.
				Master parentMaster = null;
				ShapeXmlUtil.writeSlideData(writer, layout, parentMaster, partRelation, true);
				ShapeXmlUtil.writeLayoutExtras(writer, layout);
			writer.endElement();

			writer.endDocument();
			bos.close();
		}catch(Exception ex){
			TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
		}
		return bos.toByteArray();
	}

}
