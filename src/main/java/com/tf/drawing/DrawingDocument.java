package com.tf.drawing;

/**
 * A document holding drawings; its default shape gives the formats new shapes start with.
 */
public interface DrawingDocument {

    IShape getDefaultShape();

    /** Where the pictures of the document are kept. */
    DrawingStorage getStorage();

    /** The shape ids of the document's drawings. */
    DrawingIDMap getDrawingIDMap();

    /** The pictures of the document by index: its storage if that keeps them so, else null. */
    default PictureTable getPictureTable() {
        DrawingStorage storage = getStorage();
        return storage instanceof PictureTable ? (PictureTable) storage : null;
    }

    /** Records the drawing group keeps for the program that wrote it (its client data), or null. */
    default java.util.List getClientDataList() {
        return null;
    }
}
