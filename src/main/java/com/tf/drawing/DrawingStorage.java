package com.tf.drawing;

/**
 * Where the pictures of a drawing document are kept.
 */
public interface DrawingStorage {

    void dispose();
}
