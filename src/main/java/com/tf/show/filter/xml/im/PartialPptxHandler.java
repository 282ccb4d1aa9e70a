package com.tf.show.filter.xml.im;

import com.seltatec.io.Storage;
import com.tf.io.InputSource;
import com.tf.show.doc.Slide;
import com.tf.show.util.PartialLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a presentation package slide by slide: the first call reads the package, the masters
 * and layouts and puts an empty slide for each slide in the document; each slide is read into
 * its place when it is asked for.
 */
public class PartialPptxHandler extends PptxHandler {

    private final List<Slide> slides = new ArrayList<Slide>();
    private boolean[] loaded;

    public PartialPptxHandler(InputSource input, Storage storage) {
        super(input, storage);
    }

    private void start() {
        if (loaded != null) {
            return;
        }
        readPackage();
        readMasters();
        List<String> parts = presentation.getSlideParts();
        loaded = new boolean[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            Slide slide = new Slide(showDoc);
            slide.sourceIndex = i;
            slide.empty = true;
            showDoc.addSlide(slide);
            slides.add(slide);
        }
        PartialLoadHelper.setSlideCount(parts.size());
    }

    @Override
    public void parse() {
        start();
        for (int i = 0; i < slides.size(); i++) {
            loadSlide(i, ContentTypes.SLIDE_RELATIONSHIP, ContentTypes.SLIDE_CONTENT_TYPE);
        }
    }

    /**
     * Reads the masters and layouts (and sets up the slides) if that is not done yet.
     */
    public final void loadLayouts() {
        start();
    }

    /**
     * Reads the slide at the index into its place if it is not read yet.
     */
    public final void loadSlide(int index, String relationshipType, com.tf.common.openxml.types.ContentType contentType) {
        start();
        if (index < 0 || index >= slides.size() || loaded[index]) {
            return;
        }
        readSlide(presentation.getSlideParts().get(index), slides.get(index));
        slides.get(index).empty = false;
        loaded[index] = true;
    }

    public final boolean isLoaded(int index) {
        return loaded != null && index >= 0 && index < loaded.length && loaded[index];
    }
}
