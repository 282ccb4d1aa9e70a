/*
 * Extends ViewPager with D-pad navigation over the grid cells of each page, tracking the
 * highlighted cell in selectedIndex, a position within the current page, where -1 means none. Left
 * and right first try to move the highlight to the neighbouring cell through the adapter, falling
 * back to ViewPager's arrowScroll when the move leaves the page or finds no item; center or enter
 * clicks the highlighted cell. Both constructors install this class's own focus and page-change
 * listeners on the superclass, and the overridden setters only store listeners passed later.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class RecentPreviewViewPager extends ViewPager {

  View.OnFocusChangeListener focusChangeListener;
  ViewPager.OnPageChangeListener pageChangeListener;

  int selectedIndex = -1;

  public RecentPreviewViewPager(Context context) {
    super(context);
    // Calls super directly because this class's own setter only stores the listener.
    super.setOnFocusChangeListener(new PreviewFocusChangeListener(this));
    super.setOnPageChangeListener(new PreviewPageChangeListener(this));
  }

  public RecentPreviewViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    super.setOnFocusChangeListener(new PreviewFocusChangeListener(this));
    super.setOnPageChangeListener(new PreviewPageChangeListener(this));
  }

  /**
   * Returns true only when the highlight moved within the current page. Crossing a page edge wraps
   * the index: with 3 columns and 2 rows (6 cells), moving right from index 5 targets the next
   * page at index 0. If that item exists, selectedIndex becomes 0 and the old cell is unpressed,
   * but false is returned so the caller scrolls the page.
   */
  private boolean moveSelection(int direction) {
    RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();
    int itemCount = RecentPreviewAdapter.columnCount * RecentPreviewAdapter.rowCount;
    int selectedIndex = this.selectedIndex;
    int currentPage = getCurrentItem();
    int currentSelectedIndex = selectedIndex;
    int newPage = currentPage;
    boolean selectChanged = false;
    boolean handled = false;

    switch (direction) {
      case FOCUS_LEFT:
        if (--selectedIndex < 0) {
          newPage = currentPage - 1;
          selectedIndex = itemCount - 1;
        }
        // Moving left from the first page leaves newPage at -1, so nothing changes and false is
        // returned.
        if (newPage >= 0) {
          selectChanged = adapter.hasItem(newPage, selectedIndex);
        }
        break;

      case FOCUS_RIGHT:
        if (++selectedIndex >= itemCount) {
          newPage = currentPage + 1;
          selectedIndex = 0;
        }
        selectChanged = adapter.hasItem(newPage, selectedIndex);
        break;

      default:
        break;
    }

    if (selectChanged) {
      this.selectedIndex = selectedIndex;
      if (currentPage != newPage || currentSelectedIndex != selectedIndex) {
        View oldSelectedView = adapter.getItemView(currentPage, currentSelectedIndex);
        if (oldSelectedView != null) {
          oldSelectedView.setPressed(false);
        }
      }

      if (currentPage == newPage) {
        // same page. change neighbor item.
        View newSelectedView = adapter.getItemView(newPage, selectedIndex);
        if (newSelectedView != null) {
          newSelectedView.setPressed(true);
        }
        handled = true;
      }
    }

    return handled;
  }

  @Override
  public boolean executeKeyEvent(KeyEvent event) {

    final int action = event.getAction();
    boolean handled = false;
    if (action == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          handled = moveSelection(FOCUS_LEFT);
          if (!handled) {
            handled = arrowScroll(FOCUS_LEFT);
          }
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          handled = moveSelection(FOCUS_RIGHT);
          if (!handled) {
            handled = arrowScroll(View.FOCUS_RIGHT);
          }
          break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          if (selectedIndex >= 0) {
            RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();
            View v = adapter.getItemView(getCurrentItem(), selectedIndex);
            if (v != null) {
              v.callOnClick();
              // The pressed highlight is restored in a 1 ms delayed post, looking the cell up
              // again on whichever page is current at that time.
              new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                  if (selectedIndex >= 0) {
                    RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();
                    if (adapter != null) {
                      int currentItem = getCurrentItem();
                      View newSelectedView = adapter.getItemView(currentItem, selectedIndex);
                      if (newSelectedView != null) {
                        newSelectedView.setPressed(true);
                      }
                    }
                  }
                }
              }, 1);
              handled = true;
            }
          }
          break;
      }
    }

    // Keys this class ignores, and arrow presses that neither move the highlight nor scroll, fall
    // through to ViewPager's own handling.
    if (!handled) {
      handled = super.executeKeyEvent(event);
    } else {
      return true;
    }
    return handled;
  }

  /**
   * Keeps the listener without passing it to the superclass, so the internal
   * PreviewFocusChangeListener stays installed.
   */
  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
    this.focusChangeListener = l;
  }

  /**
   * Likewise leaves PreviewPageChangeListener installed; a caller's listener is only stored.
   */
  @Override
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
    this.pageChangeListener = onPageChangeListener;
  }

}
