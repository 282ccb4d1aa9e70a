/*
 * Notified by FileListAdapter after checkbox clicks and listener-firing toggleItem calls.
 */
package com.tf.thinkdroid.manager;

public interface SelectionListener {

    void onSelectionChanged();
    
}
