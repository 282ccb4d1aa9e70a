package com.tf.thinkdroid.show.findreplace;

/**
 * Where the search reads the text of the slides from.
 */
final class SlideTextSource {
    final SlideTextCollector collector;

    SlideTextSource(SlideTextCollector collector) {
        this.collector = collector;
    }
}
