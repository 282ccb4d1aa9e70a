package com.tf.show.filter.xml.im;

import com.tf.show.filter.binary.im.BinaryTxtFilter;

/**
 * The text filter of the Open XML presentations (pptx, ppsx, potx: formats 304 to 306), which find and replace loads by name
 * (ShowFilterFactory): the presentation reader tells the formats apart, so it reads as the binary one does.
 */
public final class XmlTxtFilter extends BinaryTxtFilter {
}
