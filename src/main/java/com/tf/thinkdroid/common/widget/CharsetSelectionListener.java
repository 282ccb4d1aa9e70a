package com.tf.thinkdroid.common.widget;

/**
 * when a detected charset result is not correct, {@link CharsetDialog} shows a dialog that
 * lets a user select a charset instead of detected charser. the dialog notifies about user's
 * selection through this listener
 */
public interface CharsetSelectionListener {

    /**
     * called when a user has selected a charset from the charset dialog
     * 
     * @param charsetName the name of a selected charset
     */
    public void onCharsetSelected(String charsetName);
    
    /**
     * called when a user has canceled a charset dialog
     */
    public void onCancel();
}
