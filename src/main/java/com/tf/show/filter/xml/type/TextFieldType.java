package com.tf.show.filter.xml.type;

/**
 * The field types of DrawingML text (a:fld's type) the presentation writers name.
 */
public enum TextFieldType {
    SLIDE_NUMBER("slidenum"),
    DATETIME_FIGURE_OUT("datetimeFigureOut"),
    DATETIME1("datetime1"),
    DATETIME2("datetime2"),
    DATETIME3("datetime3"),
    DATETIME4("datetime4"),
    DATETIME5("datetime5"),
    DATETIME6("datetime6"),
    DATETIME7("datetime7"),
    DATETIME8("datetime8"),
    DATETIME9("datetime9"),
    DATETIME10("datetime10"),
    DATETIME11("datetime11"),
    DATETIME12("datetime12"),
    DATETIME13("datetime13");

    private final String value;

    private TextFieldType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The date field of a date format index (0 for datetime1); an index out of range is the
     * first format.
     */
    public static TextFieldType fromDateType(int dateType) {
        if (dateType < 0 || dateType > 12) {
            dateType = 0;
        }
        return values()[DATETIME1.ordinal() + dateType];
    }
}
