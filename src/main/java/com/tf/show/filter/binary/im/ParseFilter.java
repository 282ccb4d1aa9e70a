package com.tf.show.filter.binary.im;

/**
 * Decides which slides of a binary presentation a parser reads in full when it opens the
 * document; the others are read when they are asked for.
 */
public class ParseFilter {

    protected final PptParser parser;

    public ParseFilter(PptParser parser) {
        this.parser = parser;
    }

    /**
     * Whether the slide at the index is read when the document is opened: all slides, up to the
     * parser's limit when it has one.
     */
    public boolean accept(int slideIndex) {
        return parser.parseLimit < 0 || slideIndex < parser.parseLimit;
    }
}
