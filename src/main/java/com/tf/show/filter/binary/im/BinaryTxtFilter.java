package com.tf.show.filter.binary.im;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.SlideTextEntry;
import com.tf.show.extra.simple.SlideTextList;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.TextFilter;

/**
 * The text filter of the binary presentations (ppt, pps, pot: formats 301 to 303), which find
 * and replace loads by name (ShowFilterFactory): the session's file is read by the presentation reader, and each slide
 * gives its text under its id. The Open XML one reads the same way (XmlTxtFilter).
 */
public class BinaryTxtFilter implements TextFilter {

    @Override
    public SlideTextList filter(DocumentSession session) {
        ShowDoc doc = new ShowDoc();
        RoBinary ro = session.getBinary();
        ShowReaderFactory.createReader(ro, session).read(ro, doc);
        SlideTextList texts = new SlideTextList();
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            texts.add(new SlideTextEntry(slide.slideId, slide.getTextContent()));
        }
        return texts;
    }
}
