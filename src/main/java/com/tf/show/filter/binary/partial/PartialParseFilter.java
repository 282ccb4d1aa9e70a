package com.tf.show.filter.binary.partial;

import com.tf.show.filter.binary.im.ParseFilter;

/**
 * The filter of a parser that reads slides on demand: no slide is read in full when the
 * document opens.
 */
public class PartialParseFilter extends ParseFilter {

    public PartialParseFilter(PartialPptParser parser) {
        super(parser);
    }

    @Override
    public boolean accept(int slideIndex) {
        return false;
    }
}
