/*
 * Pairs the find/replace state, built from a slide text collector, with a selector that shows a
 * found match; selectResult hands the match straight to that selector, so passing
 * FindResultSelector or FindResultSelectorDirect decides how results are shown.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;

public class FindReplaceBase
{
  public FindReplaceState state;
  public FindResultSelector selector;

  public FindReplaceBase(SlideTextCollector collector, FindResultSelector selector)
  {
    this.state = new FindReplaceState(collector);
    this.selector = selector;
  }

  public final void selectResult(ShowActivity context, SearchMatch match, DefaultStyledDocument doc)
  {
    this.selector.selectResult(context, match, doc);
  }
}
