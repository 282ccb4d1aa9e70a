package com.tf.thinkdroid.common.widget;

/**
 * Represents a class for handling check box value change event.
 */
public interface OnChangeCheckedListener extends OnOptionsListener {


    /**
     * Called on check box is checked.
     *
     * @param viewId A checked view id.
     * @param flag The checked state.
     */
     public abstract void onChangeChecked(int viewId, boolean flag);
}
