/*
 * A final FileItem subtype that adds nothing to its parent.
 */
package com.tf.thinkdroid.manager;

public final class DefaultFileEntry extends FileItem {
}
