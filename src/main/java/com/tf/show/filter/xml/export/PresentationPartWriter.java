package com.tf.show.filter.xml.export;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.XmlFilter;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

/**
 * PowerPoint presentation parts.
 */
public final class PresentationPartWriter extends ExportPackage {

    public PresentationPartWriter(XmlFilter filter, OpenXmlPackageWriter xmlWriter, ShowDoc doc) {
        super(filter, xmlWriter, doc);
    }

    /**
     * Masters are registered and slides written first. presentation.xml and its fixed
     * relationships are written when the package does not copy it from the source, or when flag
     * 1 or 64 is set. Otherwise only the collected
     * relations are written and the part is finished.
     */
    @Override
    public final void writeParts() {
        MasterWriter masterWriter = new MasterWriter(packageWriter, this, doc);
        masterWriter.registerMasterRelations();

        ((PartWriter) new SlidePartWriter(packageWriter, this, doc)).writeSlides();
        // masters and layouts are parts of the model, which the package writer does not copy
        masterWriter.writeContent();

        if (!packageWriter.copiesPart(PartUris.PRESENTATION) || doc.getChangeTracker().isSet(1)
                || doc.getChangeTracker().isSet(64)) {
            // presentation.xml
            byte[] contents = new PresentationXmlWriter(doc).withNotesMaster().toXml(true);
            packageWriter.writePart(PartUris.PRESENTATION, contents, packageWriter.getContentType());
            addRelation(NOTES_MASTER, ContentTypes.NOTES_MASTER_RELATIONSHIP.toString());

            // Relationships
            addRelation(PartUris.PRES_PROPS, ContentTypes.PRES_PROPS_RELATIONSHIP.toString());
            addRelation(PartUris.VIEW_PROPS, ContentTypes.VIEW_PROPS_RELATIONSHIP.toString());
            addRelation(PartUris.create("ppt/theme", "theme1"), ContentTypes.THEME_RELATIONSHIP.toString());
            addRelation(PartUris.TABLE_STYLES, ContentTypes.TABLE_STYLES_RELATIONSHIP.toString());
            writeRelations();
            complete();
        } else {
            writeRelations();
            packageWriter.finishPart();
        }
    }
}
