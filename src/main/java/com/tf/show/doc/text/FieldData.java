package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * What a text field (a run whose text the program puts in) shows, kept on the field's run by
 * {@link TextAttributes#FIELD}. The kinds are numbered as the binary format's field atoms:
 * {@link #SLIDE_NUMBER}, {@link #DATE_TIME} (one of the date formats, {@link #dateType}),
 * {@link #GENERIC_DATE} and {@link #RTF_DATE_TIME} (a format string, {@link #data}).
 */
public final class FieldData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int SLIDE_NUMBER = 4056;
    public static final int DATE_TIME = 4087;
    public static final int GENERIC_DATE = 4088;
    public static final int RTF_DATE_TIME = 4117;

    /** The kind of field. */
    public final int type;

    /** The date format's index, from 0, of a {@link #DATE_TIME} field. */
    public final int dateType;

    /** The format string of an {@link #RTF_DATE_TIME} field, ended by a NUL. */
    public final String data;

    public FieldData(int type, int dateType, String data) {
        this.type = type;
        this.dateType = dateType;
        this.data = data;
    }
}
