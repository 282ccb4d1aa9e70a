package com.tf.thinkdroid.calc.view;

import java.beans.PropertyChangeListener;

/**
 * A view of a spreadsheet book that follows the book's and the screen's changes.
 */
public interface BookEventListener extends PropertyChangeListener {
}
