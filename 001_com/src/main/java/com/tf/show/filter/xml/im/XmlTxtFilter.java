package com.tf.show.filter.xml.im;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.SlideTextEntry;
import com.tf.show.extra.simple.SlideTextList;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.TextFilter;

/**
 * The text filter of the Open XML presentations (pptx, ppsx, potx: formats 304 to 306), which find and replace loads by name
 * (ShowFilterFactory): the session's file is read by the presentation reader, and each slide
 * gives its text under its id.
 */
public final class XmlTxtFilter implements TextFilter {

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
