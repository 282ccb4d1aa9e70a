/*
 * Holds one spinner entry, a charset name with its display name; entries sort and print by the
 * display name.
 */
package com.tf.thinkdroid.common.widget;

final class CharsetItem implements Comparable {
    public String charsetName;
    public String displayName;
    CharsetItem(){}

    @Override
    public int compareTo(Object another) {
        CharsetItem ci = (CharsetItem) another;
        return displayName.compareTo(ci.displayName);
    }
    
    @Override
    public String toString() {
        return displayName;
    }
}
