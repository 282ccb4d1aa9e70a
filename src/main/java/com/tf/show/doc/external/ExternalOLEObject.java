package com.tf.show.doc.external;

import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.binaryrecord.ExOleObjStg;

/**
 * An OLE object embedded in the presentation: the record container describing it in the list of
 * external objects (an ExOleEmbed container with its ExOleObjAtom) and the storage holding its
 * data (ExOleObjStg), both as read from a ppt file. Slides refer to it by its id.
 */
public class ExternalOLEObject extends ExternalObject {
    private static final long serialVersionUID = 1L;

    private transient MContainer objectContainer;

    private transient ExOleObjStg storage;

    public ExternalOLEObject(int id, MContainer objectContainer, ExOleObjStg storage) {
        super(id);
        this.objectContainer = objectContainer;
        this.storage = storage;
    }

    /** The object's container in the list of external objects. */
    public final MContainer getObjectContainer() {
        return objectContainer;
    }

    /** The storage of the object's data. */
    public final ExOleObjStg getStorageContainer() {
        return storage;
    }
}
