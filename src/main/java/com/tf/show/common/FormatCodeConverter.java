package com.tf.show.common;

/**
 * Marks a record whose values stand for codes of the binary format (transition methods,
 * directions and speeds) that the model converts to its own when it reads them.
 */
public interface FormatCodeConverter {
}
