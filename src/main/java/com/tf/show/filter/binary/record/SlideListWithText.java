package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the slides, masters or notes of a document (type 4080, instance 0 slides, 1
 * masters, 2 notes): a SlidePersistAtom for each, followed by the text records of its
 * placeholders.
 */
public class SlideListWithText extends PContainer {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4080;
    public static final int SLIDE_PERSIST_ATOM = 1011;

    public SlideListWithText(MHeader head) {
        super(head);
    }

    /** Returns the number of slides the list holds. */
    public final int getCount() {
        int n = 0;
        for (int i = 0; i < childCount; i++) {
            if (children[i].getRecordType() == SLIDE_PERSIST_ATOM) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the SlidePersistAtom of each slide, in order.
     */
    public final List<MAtom> getPersistAtoms() {
        List<MAtom> list = new ArrayList<MAtom>();
        for (int i = 0; i < childCount; i++) {
            MRecord r = children[i];
            if (r.getRecordType() == SLIDE_PERSIST_ATOM && r instanceof MAtom) {
                list.add((MAtom) r);
            }
        }
        return list;
    }

    /**
     * Returns the entry of the slide at the index, or null.
     */
    public final SlidePersistAtom getPersistAtom(int index) {
        List<MAtom> atoms = getPersistAtoms();
        return index >= 0 && index < atoms.size() ? (SlidePersistAtom) atoms.get(index) : null;
    }

    /**
     * Returns the records that follow the entry of the slide at the index (the texts of its
     * placeholders), up to the next entry.
     */
    public final List<MRecord> getTextRecords(int index) {
        List<MRecord> list = new ArrayList<MRecord>();
        int n = -1;
        for (int i = 0; i < childCount; i++) {
            MRecord r = children[i];
            if (r.getRecordType() == SLIDE_PERSIST_ATOM) {
                n++;
                if (n > index) {
                    break;
                }
            } else if (n == index) {
                list.add(r);
            }
        }
        return list;
    }

    public final void addPersistAtom(SlidePersistAtom atom) {
        addChild(atom);
    }
}
