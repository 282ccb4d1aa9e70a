package com.tf.show.filter.binary.ex;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.ProgTags;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.filter.binary.util.RecordFactory;

/**
 * Makes programmable tags (ProgTags): binary tags named by a string, holding their data in a
 * BinaryTagData. Atoms added to a tag list go into its "___PPT9" tag, made on first use.
 */
public class ContainerFactory {

    private static final int PROG_TAGS = 5000;
    private static final int PROG_BINARY_TAG = 5002;
    private static final int BINARY_TAG_DATA = 5003;

    /** An empty tag list. */
    public static MContainer createProgTags() {
        return (MContainer) RecordFactory.create(PROG_TAGS);
    }

    private static MContainer createTag(String name) {
        MContainer tag = (MContainer) RecordFactory.create(PROG_BINARY_TAG);
        CString label = (CString) RecordFactory.create(CString.TYPE);
        label.text = name;
        label.setLength(name.length() * 2);
        tag.add(label);
        tag.add(RecordFactory.create(BINARY_TAG_DATA));
        return tag;
    }

    /**
     * Adds a record to the tag list: a whole tag as it is, any other record into the list's
     * "___PPT9" tag. A null record adds nothing.
     */
    public static void addTag(MContainer progTags, MRecord record) {
        if (record == null) {
            return;
        }
        if (record.getType() == PROG_BINARY_TAG) {
            progTags.add(record);
            return;
        }
        MContainer tag = null;
        for (MRecord child : progTags.getChildren()) {
            if (child.getType() == PROG_BINARY_TAG && child instanceof MContainer) {
                MRecord label = ((MContainer) child).findChild(CString.TYPE);
                if (label instanceof CString && "___PPT9".equals(((CString) label).text)) {
                    tag = (MContainer) child;
                }
            }
        }
        if (tag == null) {
            tag = createTag("___PPT9");
            progTags.add(tag);
        }
        ((MContainer) tag.findChild(BINARY_TAG_DATA)).add(record);
    }

    /** The tag of the document's programmable tags: their data in one "___PPT9" tag; null for none. */
    public MRecord createDocTag(ProgTags tags, ShowShapeWriter writer) {
        if (tags == null || tags.getCount() == 0) {
            return null;
        }
        MContainer tag = createTag("___PPT9");
        BinaryTagData data = (BinaryTagData) tag.findChild(BINARY_TAG_DATA);
        for (int i = 0; i < tags.getCount(); i++) {
            if (tags.getData(i) != null) {
                data.add(tags.getData(i));
            }
        }
        return tag;
    }
}
