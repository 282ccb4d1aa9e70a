package com.tf.show.doc;

import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A slide timing for presentation.
 */
public class SlideTiming implements Serializable, Cloneable {
    private static final long serialVersionUID = -4145548031466275135L;

    /**
     * Created on the first set. While it is null, both getters return null and remapping changes
     * nothing.
     */
    public CTSlideTiming element;

    /**
     * constructor for a SlideTiming.
     */
    public SlideTiming(){
        super();
    }

    /**
     * Returns TimeNodeList list this.
     * @return a CTTimeNodeList object.
     */
    public final CTTimeNodeList getTimeNodeList() {
        return (element != null) ? element.getTimeNodeList() : null;
    }

    /**
     * Sets TimeNodeList list of this.
     * @param timeNodeList the CTTimeNodeList object.
     */
    public final void setTimeNodeList(CTTimeNodeList timeNodeList) {
        if (element == null){
            element = new CTSlideTiming("timing");
        }
        element.setTimeNodeList(timeNodeList);
    }

    /**
     * Returns build list of this.
     * @return a CTBuildList object.
     */
    public final CTBuildList getBuildList() {
        return (element != null) ? element.getBuildList() : null;
    }

    /**
     * Sets build list of this.
     * @param buildList the CTBuildList object.
     */
    public final void setBuildList(CTBuildList buildList) {
        if (element == null){
            element = new CTSlideTiming("timing");
        }
        element.setBuildList(buildList);
    }

    /**
     * Replace all copied shape ids with new ones.
     * @param remapShapeIdMap map of the replacing shape ids.
     */
    public final void remapShapeIds(Map remapShapeIdMap) {
        // Both trees may hold shape ids, so both are walked. A missing tree arrives as null and is
        // skipped by the checks below.
        remapElementShapeIds(remapShapeIdMap, getTimeNodeList());
        remapElementShapeIds(remapShapeIdMap, getBuildList());
    }

    /**
     * Replaces a shape id with a new id in the tree specified by the node.
     * A shape target element is not descended into.
     * @param remapShapeIdMap map of the replacing shape ids.
     * @param node the root node of the tree.
     */
    @SuppressWarnings("unchecked")
    private void remapElementShapeIds(Map remapShapeIdMap,
            DocElement node) {
        // A shape target is a leaf for this walk: its own id is remapped, but its children are
        // never visited.
        if (node instanceof CTTLShapeTargetElement) {
            // Ids with no entry in the map are left unchanged.
            Long newShapeId = (Long) remapShapeIdMap.get(((CTTLShapeTargetElement)node).getShapeID());
            if (newShapeId != null){
                ((CTTLShapeTargetElement)node).setShapeID(newShapeId);
            }
        } else {
            if (node instanceof CTTLBuildParagraph){
                Long newShapeId = (Long) remapShapeIdMap.get(((CTTLBuildParagraph)node).getShapeID());
                if (newShapeId != null){
                    ((CTTLBuildParagraph)node).setShapeID(newShapeId);
                }
            } else if (node instanceof CTTLGraphicalObjectBuild) {
                Long newShapeId = (Long) remapShapeIdMap.get(((CTTLGraphicalObjectBuild)node).getShapeID());
                if (newShapeId != null){
                    ((CTTLGraphicalObjectBuild)node).setShapeID(newShapeId);
                }
            }
            // Build paragraphs and graphical object builds are still descended into after their
            // own id is remapped. A null node comes from an absent tree and is skipped.
            if (node != null) {
                List children = node.getChildNodes();
                for (Iterator obj = children.iterator(); obj.hasNext();){
                    remapElementShapeIds(remapShapeIdMap, (DocElement)obj.next());
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone would share element with the original, so the copy's element is replaced
        // with element's own clone.
        SlideTiming copy = (SlideTiming)super.clone();
        copy.element = (this.element != null) ? (CTSlideTiming)this.element.clone() : null;
        return copy;
    }
}
