package com.tf.show.doc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of slides in a show document.
 */
public final class SlideList implements Serializable {
    private static final long serialVersionUID = 2412619413675516939L;


    /**
     * Holds Slide objects in display order; the list is raw, so every read casts to Slide.
     */
    private ArrayList slideList;

    // Not the number of the last slide, but the number of the last slide id.
    private int nLastSlideId;

    public SlideList() {
        super();
        slideList = new ArrayList();
        // The counter starts at 1, so the first slide added with id 0 is given id 2.
        nLastSlideId = 1;
    }

    final public void addSlide(Slide slide) {
        // An id of 0 means unassigned and takes the next counter value. An explicit id at or above
        // the counter moves the counter up to it, so later assigned ids land above it. Example:
        // with the counter at 5, adding a slide with id 9 sets it to 9, and the next unassigned
        // slide gets 10.
        if (0 == slide.slideId) {
            slide.slideId = ++nLastSlideId;
        } else if (slide.slideId >= nLastSlideId
                || (slide.slideId < 0 && nLastSlideId > 0)) {
            nLastSlideId = slide.slideId;
        }

        slideList.add(slide);
    }

    final public void insertSlide(Slide slide, int slideIndex) {
        int listSize = slideList.size();
        // An index at or past the end appends through addSlide. A negative index reaches
        // ArrayList.add and throws IndexOutOfBoundsException.
        if (slideIndex < listSize) {
            if (0 == slide.slideId) {
                slide.slideId = ++nLastSlideId;
            } else if (slide.slideId >= nLastSlideId
                    || (slide.slideId < 0 && nLastSlideId > 0)) {
                nLastSlideId = slide.slideId;
            }
            slideList.add(slideIndex, slide);
        } else {
            addSlide(slide);
        }
    }

    final public void removeSlide(Slide slide) {
        // Only the first occurrence is removed, and a slide not in the list is ignored.
        int nIndex = slideList.indexOf(slide);
        if (0 <= nIndex && nIndex < slideList.size()) {
            slideList.remove(nIndex);
        }
    }

    final public void moveSlide(Slide slide, int index) {
        int nCurIndex = slideList.indexOf(slide);

        slideList.remove(slide);

        // The index counts positions as they were before the removal; when the slide sat earlier,
        // everything after it has shifted down by one. Example: in [A,B,C,D], moving A to 3 leaves
        // [B,C,D], the index becomes 2, and the result is [B,C,A,D].
        // A slide not in the list (a deleted slide put back) goes in at the index as it is.
        if (nCurIndex >= 0 && nCurIndex < index) {
            index--;
        }

        slideList.add(index, slide);
    }

    public final void release() {
        for (int n = 0; n < slideList.size(); ++n) {
            getSlide(n).release();
        }

        // Each slide is released before the list is dropped. After this the list is null, so every
        // other method throws NullPointerException.
        slideList.clear();
        slideList = null;
    }

    final public ArrayList getSlides() {
        // Returns the live list, so changes made through it change this SlideList.
        return slideList;
    }

    final public int getSlideCount() {
        return slideList.size();
    }

    final public Slide getSlide(int index) {
        // A negative index clamps to the first slide. An index past the end, or an empty list,
        // gives null.
        if (index <= 0) {
            index = 0;
        }
        int size = slideList.size();
        Slide ret = null;
        if (size > 0 && size > index) {
            ret = (Slide) slideList.get(index);
        }
        return ret;
    }

    final public int indexOfSlide(Slide slide) {
        return slideList.indexOf(slide);
    }

    final public Slide findSlideById(int slideId) {
        Slide ret = null;

        int listSize = slideList.size();
        for (int nIndex = 0; nIndex < listSize; ++nIndex) {
            ret = getSlide(nIndex);
            if (ret.slideId == slideId) {
                break;
            }

            // The reset keeps a mismatch on the last slide from being returned. The first slide
            // with a matching id wins; with no match the result is null.
            ret = null;
        }
        return ret;
    }
}
