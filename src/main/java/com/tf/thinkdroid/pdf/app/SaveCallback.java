package com.tf.thinkdroid.pdf.app;

import java.io.File;

/**
 * Told of the file a document is to be saved as.
 */
public interface SaveCallback
{
    void onFileSaved(File file);
}
