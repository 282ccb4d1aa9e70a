package com.tf.show.filter.binary.partial;

/**
 * What a written document counts: its hidden slides, its non-empty paragraphs and its words.
 */
final class SlideStatistics {

    int hiddenSlideCount;

    int paragraphCount;

    int wordCount;
}
