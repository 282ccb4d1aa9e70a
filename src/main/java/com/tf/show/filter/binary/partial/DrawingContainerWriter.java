/*
 * Builds the drawing container record for a drawing document by creating it through the shape
 * writer's session and filling it with the dgg atom, OPT record, split menu colors and, when
 * present, client data made by inherited helpers.
 */
package com.tf.show.filter.binary.partial;

import com.tf.drawing.DrawingDocument;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.show.filter.binary.ex.ShowShapeFilter;
import com.seltatec.io.DocumentSession;

public final class DrawingContainerWriter extends ShowShapeFilter {

    public DrawingContainerWriter (ShapeWriter writer, DocumentSession output) {
    	super(writer, output);
    }

    @Override
    public final MContainer createDrawingContainer (DrawingDocument shape) {
        MContainer dgContainer = null;
        
        // Child order is fixed: the dgg atom, then client data only when the list is non-empty,
        // then OPT, then split menu colors. The container is completed last.
        dgContainer = (MContainer) DrawingRecordUtil.createRecord(61440,
                shapeWriter.getDocumentSession());
        
        // All three fixed records are built before any is added, so the client data check only
        // decides whether one more child goes in between them.
        MsofbtDgg dggAtom = createDggAtom(shape);
        MsofbtOPT optRecord = createOptRecord();
        MsofbtSplitMenuColors smc = createSplitMenuColors();
        
        dgContainer.addChild(dggAtom);
        
        // A null list and an empty list are treated alike, and both skip the client data
        // container.
        if (shape.getClientDataList() != null && shape.getClientDataList().size() != 0) {
        	dgContainer.addChild(createClientDataContainer(shape));
        }
        
        dgContainer.addChild(optRecord);
        
        dgContainer.addChild(smc);

        DrawingRecordUtil.completeContainer(dgContainer);
        
        return dgContainer;
    }
}
