/*
 * Maps a presentation record type to a new record object, using a specific class for each known
 * type and a generic container or atom otherwise. create(int) builds a blank header and hands it
 * to create(MHeader), except for types from 0xF000 up, which go to the drawing package's own
 * factory. create(MHeader) is used when reading, with the header taken from the file. Its default
 * branch chooses a container when the header reports one or the type is in CONTAINERS.
 */
package com.tf.show.filter.binary.util;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.OEExInfoAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;

/**
 * Makes the records of a presentation by record type: the classes the model knows for their
 * types, plain containers and atoms for the rest.
 */
public final class RecordFactory {

    /**
     * The class is never instantiated; it is used only through its static methods.
     */
    private RecordFactory() {
    }

    /** Container record types of the presentation format. */
    private static final int[] CONTAINERS = {
        1000, 1006, 1008, 1010, 1016, 1033, 1035, 1036, 2000, 4082, 2005, 4041, 4044, 4055, 4057, 4080, 4084,
        4101, 4103, 4116, 5000, 5002, 5003, 12000, 12004, 1018, 1031, 1040, 1041, 2020, 2022, 4040,
        4068, 4109, 4111, 0xF000, 0xF001, 0xF002, 0xF003, 0xF004, 0xF005,
    };

    /**
     * This is a linear scan of CONTAINERS, so a duplicated entry has no effect.
     */
    public static boolean isContainerType(int type) {
        for (int t : CONTAINERS) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new, empty record of the given type (a drawing record from 0xF000 on).
     */
    public static MRecord create(int type) {
        // Types at or above 0xF000 never reach the switch through this overload.
        if (type >= 0xF000) {
            // the drawing's records, of the drawing's classes
            return com.tf.drawing.filter.MsoRecordUtils.createRecord(type);
        }
        // The first header argument 0xF marks a container and 0 marks an atom, the same convention
        // as in TimeRecords. The body length starts at 0. For example, 1000 is in CONTAINERS, so
        // it gets 0xF and becomes a Document, while 1001 gets 0 and becomes a DocumentAtom.
        MHeader header = new MHeader(isContainerType(type) ? 0xF : 0, 0, type, 0L);
        return create(header);
    }

    /**
     * Returns a record for a header read from a file.
     */
    public static MRecord create(MHeader header) {
        // An explicit case wins over the default. Types such as 1033 or 4080, which are also in
        // CONTAINERS, get their own class here rather than a plain container.
        switch (header.getType()) {
        case 1000: return new Document(header);
        case 1001: return new DocumentAtom(header);
        case 1007: return new SlideAtom(header);
        case 1011: return new SlidePersistAtom(header);
        case 3011: return new OEPlaceholderAtom(header);
        case 3999: return new TextHeaderAtom(header);
        // Both types share one class because TextCharsAtom chooses its charset from the header
        // type.
        case 4000: case 4008: return new TextCharsAtom(header);
        case 4002: return new com.tf.show.filter.binary.record.BaseTextPropAtom(header);
        case 1021: return new com.tf.show.filter.binary.record.ViewInfoAtom(header);
        case 1022: return new com.tf.show.filter.binary.record.SlideViewInfoAtom(header);
        case 1033: return new com.tf.show.filter.binary.record.ExObjList(header);
        case 1034: return new com.tf.show.filter.binary.record.ExObjListAtom(header);
        case 1042: return new com.tf.show.filter.binary.record.NamedShowSlides(header);
        case 2021: return new com.tf.show.filter.binary.record.SoundCollAtom(header);
        case 2023: return new com.tf.show.filter.binary.record.SoundData(header);
        case 3009: return new com.tf.show.doc.binaryrecord.ExObjRefAtom(header);
        case 4035: return new com.tf.show.filter.binary.record.ExOleObjAtom(header);
        case 4051: return new com.tf.show.filter.binary.record.ExHyperlinkAtom(header);
        case 4100: return new com.tf.show.filter.binary.record.ExMediaAtom(header);
        case 4115: return new com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom(header);
        case 4120: return new com.tf.show.filter.binary.record.ExHyperlinkFlags(header);
        case 4085: return new UserEditAtom(header);
        case 4086: return new CurrentUserAtom(header);
        case 1016: return new MainMaster(header);
        case 1017: return new SSlideInfoAtom(header);
        case 1025: return new SSDocInfoAtom(header);
        case 2005: return new FontCollection(header);
        case 2032: return new ColorSchemeAtom(header);
        case 4015: return new OEExInfoAtom(header);
        case 4026: return new CString(header);
        case 4058: return new HeadersFootersAtom(header);
        case 4080: return new SlideListWithText(header);
        case 4081: return new AnimationInfoAtom(header);
        case 4083: return new InteractiveInfoAtom(header);
        case 4113: return new ExOleObjStg(header);
        case 5002: return new ProgBinaryTag(header);
        case 5003: return new BinaryTagData(header);
        case 12001: return new CommentAtom(header);
        case 12005: return new CommentIndexAtom(header);
        default:
            // A container from 0xF000 up that arrives through this overload becomes a plain
            // MContainer, not a class from the drawing factory. A container below 0xF000 becomes a
            // PContainer.
            if (header.isContainer() || isContainerType(header.getType())) {
                return header.getType() < 0xF000 ? new PContainer(header) : new MContainer(header);
            }
            // Any other type becomes a generic atom, whatever its body holds.
            return new MAtom(header);
        }
    }
}
