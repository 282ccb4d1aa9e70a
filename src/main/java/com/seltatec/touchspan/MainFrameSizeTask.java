/*
 * Posted by MainFrame after a size change, this task compares the frame's height with the default
 * display's height. It shows one of the two foreground/background panels and hides the other,
 * skipping any panel the layout lacks.
 */
package com.seltatec.touchspan;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

class MainFrameSizeTask implements Runnable {
  final TouchSpanActivity.MainFrame frame;
  final int height;

  MainFrameSizeTask(TouchSpanActivity.MainFrame frame, int height) {
    this.frame = frame;
    this.height = height;
  }

  @Override
  public void run() {
    WindowManager wm = (WindowManager) frame.getContext().getSystemService(
        Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    // The long panel is chosen when the frame fits in 60% of the display. With a display 1920 px
    // tall the limit is 1152, so a 1000 px frame shows the long panel and a 1200 px frame shows
    // the short one.
    boolean hasLonger = (size.y * 0.6f >= height);
    View shortVersion = frame.findViewById(R.id.foregroundBackgroundPanel);
    if (shortVersion != null) {
      shortVersion.setVisibility(hasLonger ? View.GONE : View.VISIBLE);
    }
    View longVersion = frame.findViewById(R.id.foregroundBackgroundPanelLong);
    if (longVersion != null) {
      longVersion.setVisibility(hasLonger ? View.VISIBLE : View.GONE);
    }
  }
}
