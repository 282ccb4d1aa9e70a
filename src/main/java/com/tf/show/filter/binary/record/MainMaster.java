package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.util.ArrayList;

/**
 * The MainMaster record is a container for MainMaster atom and other
 * descendant records
 */
public class MainMaster extends PContainer {

    /** slide scheme information. */
    ArrayList m_schemeList = new ArrayList();

    /** master color on scheme list */
    ColorSchemeAtom m_masterColor = null;

    /**
     * Creates the MainMaster from the given header.
     *
     * @param head the MHeader
     */
    public MainMaster(MHeader head) {
        super(head);
    }

    @Override
    public final void initialize() {

        // Cleared so repeated initialize calls do not duplicate entries.
        m_schemeList.clear();

        for (int ii = 0; ii < childCount; ii++) {
            MRecord childRec = children[ii];
            if (childRec instanceof ColorSchemeAtom) {
                m_schemeList.add((ColorSchemeAtom) childRec);
            }
        }

        // The last ColorSchemeAtom child becomes the master color and is taken out of the scheme
        // list. With none, m_masterColor keeps its earlier value.
        if (m_schemeList.size() != 0) {
            // the last color scheme is the master color.
            m_masterColor = (ColorSchemeAtom) m_schemeList.get(m_schemeList.size() - 1);
            m_schemeList.remove(m_schemeList.size() - 1);
        }
    }

    public final ColorSchemeAtom getMasterColor() {
        return m_masterColor;
    }
    
    public final ArrayList getSchemeList() {
        return m_schemeList;
    }

    /**
     * Finds the atom with the given instance id in the binary tag data.
     *
     * @param id short id
     * @return MAtom
     */
    public final MAtom findAtom(int id) {
        // Path is 5000, then 5002 children whose first two children are 4026 and 5003, then the
        // first 4013 inside with a matching instance.
        MContainer exData = (MContainer) findChild(5000);
        if (exData == null) {
            return null;
        }

        MRecord[] children = exData.getChildren();
        for (int i = 0; i < exData.getChildCount(); ++i) {
            if (children[i].getType() == 5002) {
                MContainer cont = (MContainer) children[i];
                MRecord[] gggch = cont.getChildren();
                // The count check guards the access to index 1.
                if (cont.getChildCount() > 1 && gggch[0].getType() == 4026
                        && gggch[1].getType() == 5003) {
                    cont = (MContainer) gggch[1];
                    gggch = cont.getChildren();
                    for (int j = 0; j < cont.getChildCount(); ++j) {
                        if (gggch[j].getType() == 4013
                                && gggch[j].getHeader().getInstance() == id) {
                            return (MAtom) gggch[j]; //found.
                        }
                    }
                }
            }
        }
        return null;
    }
}
