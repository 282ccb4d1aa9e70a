/*
 * Holds the selected tab index, starting at 0, and tells its listener only when select receives a
 * different index, so repeated selects of the current index do nothing.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

public final class ColorSelection {
    TabSelectListener listener;
    int selectedIndex = 0;

    // the argument is not used
    public ColorSelection(int i) {
    }

    public final void select(int index) {
        if (this.selectedIndex != index) {
            this.selectedIndex = index;

            if (this.listener != null) {
                this.listener.selectTab(this.selectedIndex);
            }
        }
    }

}
