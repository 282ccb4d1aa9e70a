/*
 * Maps a stored join code to a bevel, miter or round line join element.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class DrawingMLExportEGLineJoinProperties extends DrawingMLEGLineJoinProperties {

    /**
     * An int field defaults to 0, so a bevel join results if setLineJoinType is never called.
     */
    private int lineJoinType;

    protected DrawingMLExportContext context = null;

    public DrawingMLExportEGLineJoinProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    final public void setLineJoinType(int type) {
		this.lineJoinType = type;
	}

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties#getObject()
     */
    @Override
    final public Object getObject() {
        DrawingMLObject join = null;
        
        // 0 = bevel, 1 = miter, 2 = round
        switch (this.lineJoinType) {
            case 0:
                join = new DrawingMLCTLineJoinBevel();
                break;
            case 1:
                join = new DrawingMLCTLineJoinMiterProperties();
                break;
            case 2:
                join = new DrawingMLCTLineJoinRound();
                break;
        }
        
        // Codes other than 0, 1 and 2 match no case and return null.
        return join;
    }
}
