package com.tf.show.filter.binary.ex;

import com.tf.drawing.ClientData;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.filter.binary.util.RecordFactory;

/**
 * Makes the InteractiveInfoAtom of a shape's action: the action (0 none, 1 macro, 2 run,
 * 3 jump, 4 hyperlink, 5 OLE, 6 media), the id of the hyperlink it follows and the kind of that
 * hyperlink (8, a location, for a hyperlink action; 0xFF, none, for the others).
 */
final class InteractiveInfoBuilder {

    private static final int TYPE = 4083;

    private InteractiveInfoBuilder() {
    }

    /** The atom of an action and its hyperlink, null when there is neither. */
    static InteractiveInfoAtom create(ShowDoc doc, int action, int hyperlinkId) {
        if (action == 0 && hyperlinkId < 0) {
            return null;
        }
        InteractiveInfoAtom atom = (InteractiveInfoAtom) RecordFactory.create(TYPE);
        atom.setValues(0, Math.max(hyperlinkId, 0), action, 0, 0, 0, action == 4 ? 8 : 0xFF, 0, 0, 0);
        atom.setLength(16);
        return atom;
    }

    /** The atom of the click action the shape's own client data gives. */
    static InteractiveInfoAtom createForShape(ShowAutoShape shape) {
        ClientData data = shape.getClientData();
        if (!(data instanceof ShowClientData)) {
            return null;
        }
        ShowClientData showData = (ShowClientData) data;
        return create(null, showData.getClickAction(), showData.getClickHyperlinkId());
    }
}
