/*
 * Keeps the stored plain text of slides current for find and replace by re-reading one slide's
 * text through its collector and storing it in the collector's text list.
 */
package com.tf.thinkdroid.show.findreplace;

public final class FindReplaceController extends FindReplaceBase
{
  SlideTextCollector collector;
  private SlideTextSource source;

  public FindReplaceController(SlideTextCollector collector, FindResultSelector selector)
  {
    super(collector, selector);
    this.collector = collector;
    this.source = new SlideTextSource(collector);
  }

  /**
   * idx is a slide id, not a position: the text is gathered for the slide with that id and stored
   * under it, and the list is created on first use if none was given. An id that matches no slide
   * stores an empty string.
   */
  public final void storeSlideText(int idx)
  {
    SlideTextCollector textCollector = this.source.collector;
    StringBuffer text = textCollector.getSlideText(idx);
    if (textCollector.textList == null) {
      textCollector.textList = new com.tf.show.extra.simple.SlideTextList();
    }
    textCollector.textList.setSlideText(idx, text.toString());
  }

  /**
   * Keeps the stored text of the slide at the index as it is after an edit.
   */
  public final void updateSlide(int index)
  {
    // Turns the list position into the slide id; an index outside the slide list does nothing.
    java.util.List slides = this.source.collector.document.getSlides();
    if (index >= 0 && index < slides.size()) {
      storeSlideText(((com.tf.show.doc.Slide) slides.get(index)).slideId);
    }
  }
}
