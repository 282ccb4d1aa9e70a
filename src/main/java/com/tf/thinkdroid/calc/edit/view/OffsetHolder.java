/*
 * Holds one float offset in a mutable object that callers can update.
 */
package com.tf.thinkdroid.calc.edit.view;

final class OffsetHolder {
    float offsetValue;

    public OffsetHolder(float offsetValue) {
        this.offsetValue = offsetValue;
    }
}
