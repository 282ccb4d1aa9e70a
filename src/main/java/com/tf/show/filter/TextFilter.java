package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.tf.show.extra.simple.SlideTextList;

/**
 * Reads the texts of a presentation file's slides, without the rest of the document.
 */
public interface TextFilter {

    /** The texts of the file's slides; a file that cannot be read throws an unchecked exception. */
    SlideTextList filter(DocumentSession session);
}
