/*
 * Keeps the slide text list in step with document edits so searches see current text. Document
 * event types 1, 2, 4 and 9 are handled: a slide insert adds an entry at the slide's position, a
 * delete removes the entry by slide id, a move reorders entries by position, and shape changes of
 * types 4 and 5 re-read the slide's text. Other events are ignored.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;

import java.util.LinkedList;

public final class SlideTextSyncListener
  implements DocumentChangeListener
{
  FindReplaceController replacer;

  public SlideTextSyncListener(FindReplaceController replacer)
  {
    this.replacer = replacer;
  }

  @Override
  public final void onDocumentChanged(DocumentChangeEvent event)
  {
    int type = event.getType();
    int idx;
    if (type == 1)
    {
      Slide slide = event.getSlide();
      idx = slide.slideId;
      FindReplaceController replacer = this.replacer;
      int from = event.getFromIndex();
      SlideTextCollector collector = replacer.collector;
      StringBuffer text = collector.getSlideText(idx);
      // The new entry is keyed by slide id but placed by position: fromIndex decides where it
      // goes, and an index at or past the end appends it.
      com.tf.show.extra.simple.SlideTextEntry element = new com.tf.show.extra.simple.SlideTextEntry(idx);
      element.text = text;

      com.tf.show.extra.simple.SlideTextList slideTextList = collector.textList;
      if (from < slideTextList.entries.size())
        slideTextList.entries.add(from, element);
      else
        slideTextList.entries.add(element);
    }
    else if (type == 2)
    {
      int slideIndex = event.getSlide().slideId;
      com.tf.show.extra.simple.SlideTextList textList = this.replacer.collector.textList;
      // Removal goes by slide id, not by the event's position.
      textList.removeSlide(slideIndex);
    }
    else if (type == 4)
    {
      FindReplaceController replacer = this.replacer;
      int from = event.getFromIndex();
      int to = event.getToIndex();
      com.tf.show.extra.simple.SlideTextList textList = replacer.collector.textList;
      // Rebuild the list with the entry at 'from' placed in front of the entry at 'to'
      LinkedList newList = new LinkedList();
      int i;
      // Forward move, e.g. entries A B C D with from 0 and to 2: A is held back and then added in
      // front of C, giving B A C D.
      if (from < to)
      {
        com.tf.show.extra.simple.SlideTextEntry before = null;
        i = 0;
        while (i < textList.entries.size()) {
          com.tf.show.extra.simple.SlideTextEntry current = (com.tf.show.extra.simple.SlideTextEntry)textList.entries.get(i);
          if (i == from)
          {
            before = current;
          }
          else if (i == to)
          {
            newList.add(before);
            newList.add(current);
          } else {
            newList.add(current);
          }
          i++;
        }
        // a move to the end: no entry follows it
        if (to >= textList.entries.size()) {
          newList.add(before);
        }
      }
      else if (to < from)
      {
        // Backward move, e.g. from 3 and to 1 on A B C D: D is added in front of B and skipped at
        // its old place, giving A D B C.
        for (i = 0; i < textList.entries.size(); i++) {
          com.tf.show.extra.simple.SlideTextEntry current = (com.tf.show.extra.simple.SlideTextEntry)textList.entries.get(i);
          if (i == to)
          {
            newList.add(textList.entries.get(from));
            newList.add(current);
          }
          else if (i != from)
          {
            newList.add(current);
          }
        }
      }
      textList.entries = newList;
    }
    else if (type == 9)
    {
      ShapeChangeEvent changeEvent = event.getShapeChangeEvent();
      // Shape change types 4 and 5 both re-store the whole slide's text under its slide id.
      if (changeEvent.getType() == 4)
      {
        Slide slide = event.getSlide();
        this.replacer.storeSlideText(slide.slideId);
      }
      else if (changeEvent.getType() == 5) {
        this.replacer.storeSlideText(event.getSlide().slideId);
      }
    }
  }
}
