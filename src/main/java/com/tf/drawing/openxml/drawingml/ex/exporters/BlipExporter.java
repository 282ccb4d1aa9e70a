/*
 * Writes a blip model object as an XML element: its cstate, r:embed and link values go out as
 * attributes, then each sequence choice is exported in turn through BlipSequenceChoiceExporter,
 * followed by an extLst child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;

import java.io.Writer;
import java.util.Iterator;

public class BlipExporter extends ElementExporter {
    public BlipExporter(String tagname, DrawingMLCTBlip obj, String ns){
        super(tagname, obj, ns);
    }
    
    @Override
    protected void exportAttributes(Writer writer) {
        exportAttribute(writer, "cstate", ((DrawingMLCTBlip) getObject()).getCstate());
        // The embed and link attributes are written only when set, while cstate above is passed on
        // as it is.
        if(((DrawingMLCTBlip) getObject()).getEmbed() != null)
            exportAttribute(writer, "r:embed", ((DrawingMLCTBlip) getObject()).getEmbed());
        if(((DrawingMLCTBlip) getObject()).getLink() != null)
            exportAttribute(writer, "link", ((DrawingMLCTBlip) getObject()).getLink());
    }

    @Override
    protected void exportElements(Writer writer){
        DrawingMLCTBlip obj = ((DrawingMLCTBlip) getObject());
        Iterator choices = obj.iterateBlipSequenceChoices();
        
        // A null iterator means there are no choices, so only extLst follows.
        if(choices != null){
        	while(choices.hasNext()){
                new BlipSequenceChoiceExporter((DrawingMLCTBlipSequenceChoice)choices.next(), getNamespace()).export(writer);
        	}
        }
        
        new ExtensionListExporter("extLst", obj.getExtLst(), getNamespace()).export(writer);
    }

}
