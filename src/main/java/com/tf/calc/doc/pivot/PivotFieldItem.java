/*
 * One item of a pivot field. index points into the field source's ValueList, flags packs the
 * hidden, expanded, show-detail and auto-sorted bits, and customName, when set, replaces the text
 * taken from the source. PivotField reads these flags to decide visibility. It sets a transient
 * sortKey on each item only while it sorts its list, because compareTo compares those keys.
 */
package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.util.SpreadsheetUtil;

public final class PivotFieldItem implements Comparable {
    public byte itemType;
    public String customName;
    public int index;
    private byte flags;
    private transient Comparable sortKey;

    @Override
    public final Object clone() {
        return copy();
    }

    public PivotFieldItem(int i) {
        this((byte) 0, i);
    }

    public PivotFieldItem(byte b, int i) {
        itemType = b;
        index = i;
    }

    /**
     * sortKey is not copied, so a copy cannot be sorted until a key is set again.
     */
    public final PivotFieldItem copy() {
        PivotFieldItem item = new PivotFieldItem(itemType, index);
        item.flags = flags;
        item.customName = customName;
        return item;
    }

    public final boolean isHidden() {
        return SpreadsheetUtil.isFlagSet((short) flags, (short) PivotFieldItem.FLAG_HIDDEN);
    }

    public final void setHidden(boolean flag) {
        flags = (byte) SpreadsheetUtil.setFlag((short) flags, (short) PivotFieldItem.FLAG_HIDDEN, flag);
    }

    public final boolean isExpanded() {
        return SpreadsheetUtil.isFlagSet((short) flags, (short) PivotFieldItem.FLAG_EXPAND);
    }

    public final void setExpanded(boolean flag) {
        flags = (byte) SpreadsheetUtil.setFlag((short) flags, (short) PivotFieldItem.FLAG_EXPAND, flag);
    }

    public final boolean isShowDetail() {
        return SpreadsheetUtil.isFlagSet((short) flags, (short) PivotFieldItem.FLAG_SHOW_DETAIL);
    }

    public final void setShowDetail(boolean flag) {
        flags = (byte) SpreadsheetUtil.setFlag((short) flags, (short) PivotFieldItem.FLAG_SHOW_DETAIL, flag);
    }

    public final boolean isAutoSorted() {
        return SpreadsheetUtil.isFlagSet((short) flags, (short) PivotFieldItem.FLAG_AUTOSORTED);
    }

    public final void setAutoSorted(boolean flag) {
        flags = (byte) SpreadsheetUtil.setFlag((short) flags, (short) PivotFieldItem.FLAG_AUTOSORTED, flag);
    }

    /**
     * Returns customName if it is set. Otherwise it looks up the value at index in a CellSource,
     * formats numbers through the document's formatter and uses the display string for any other
     * kind of value. With no custom name and no CellSource the result is null.
     */
    public final String getDisplayText(CalcDocument document, PivotField field) {
        String text = customName;

        if (text == null) {
            PivotSource source = field.source;
            if (source instanceof CellSource) {
                PivotValue value = ((CellSource) source).values.valueAt(this.index);
                if (value instanceof DecimalValue) {
                    // The format falls through three steps: the field's numberFormatId, then the
                    // low 16 bits of the source's cacheFormat, then, for a type 7 value only, a
                    // style index derived from the number by BinarySearch.toStyleIndex.
                    int format = field.numberFormatId;
                    if (format == 0) {
                        format = source.cacheFormat & 0xFFFF;
                    }
                    if (value.getType() == 7 && format == 0) {
                        format = BinarySearch.toStyleIndex(((Double) value.getValue()).doubleValue());
                    }
                    char[] buffer = document.formatter.format(
                        document.formatTable.getFormat(format).compiled,
                        ((DecimalValue) value).getDecimal(),
                        false);

                    // 跳过格式结果中以 \uFFFF 开头的控制标记
                    StringBuilder sb = new StringBuilder(buffer.length);
                    for (int i = 0; i < buffer.length; i++) {
                        char c = buffer[i];
                        if (c == '\uFFFF') {
                            i++;
                            switch (buffer[i]) {
                            case '*':
                            case '_':
                                ++i;
                                break;
                            case 'c':
                                i += 2;
                                break;
                            }
                        } else {
                            sb.append(c);
                        }
                    }
                    text = sb.toString();
                } else {
                    text = value.getDisplayString();
                }
            }
        }
        return text;
    }

    /**
     * Same lookup as getDisplayText, but numbers come back as the DecimalValue's raw value instead
     * of formatted text. Other values still give their display string, and the result is null when
     * there is no custom name and no CellSource.
     */
    public final Object getRawValue(PivotField field) {
        Object v = customName;

        if (customName == null) {
            PivotSource source = field.source;
            if (source instanceof CellSource) {
                PivotValue value = ((CellSource) source).values.valueAt(index);
                if (value instanceof DecimalValue) {
                    int format = field.numberFormatId;
                    if (format == 0) {
                        format = source.cacheFormat & 0xFFFF;
                    }
                    v = ((DecimalValue) value).getValue();
                } else {
                    v = value.getDisplayString();
                }
            }
        }

        return v;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte f) {
        flags = f;
        // Loading a show-detail item forces it hidden; setShowDetail alone does not do this, and
        // clearing the detail bit later leaves hidden set.
        if (isShowDetail()) {
            setHidden(true);
        }
    }

    @Override
    public final int compareTo(Object other) {
        // Both items need a sort key, which PivotField sets before sorting; against any other
        // object this item returns 1, so it sorts after it.
        return other instanceof PivotFieldItem ? sortKey.compareTo(((PivotFieldItem) other).sortKey) : 1;
    }

    public final void setSortKey(Comparable key) {
        sortKey = key;
    }

    @Override
    public final String toString() {
        return "PivotFieldItem : " + index;
    }

    /**
     * Bit masks within flags, widened to short for SpreadsheetUtil.
     */
    private static final byte FLAG_HIDDEN = 1;
    private static final byte FLAG_EXPAND = (byte) (1 << 1);
    private static final byte FLAG_SHOW_DETAIL = (byte) (1 << 3);
    private static final byte FLAG_AUTOSORTED = (byte) (1 << 4);
}
