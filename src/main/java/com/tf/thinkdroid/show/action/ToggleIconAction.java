/*
 * Flips the activity's verticalPageScrolling flag and sets the action bar title to match the new
 * scrolling direction.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Toggles the page scrolling direction between vertical and horizontal.
 */
public final class ToggleIconAction extends ShowAction {

  /**
   * @param activity the show activity
   * @param actionNameId not used
   */
  public ToggleIconAction(ShowActivity activity, int actionNameId) {
    super(activity, R.id.show_action_page_scroll_direction);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doIt(ActionContext context) {

    ShowActivity showEditorActivity = getActivity();

    int actionId = getActionID();
    ActionBarManager actionbarManager = showEditorActivity.getActionbarManager();
    Drawable icon = null;
    Resources rs = showEditorActivity.getResources();

    // The title names the new direction, so turning vertical scrolling off shows the horizontal
    // title; the same icon is loaded in both branches.
    if (showEditorActivity.verticalPageScrolling) {
      showEditorActivity.verticalPageScrolling = false;

      actionbarManager.setTitle(rs.getString(R.string.show_page_scroll_horizontal));

      icon = rs.getDrawable(R.drawable.show_page_scroll_direction_icon);
    } else {
      showEditorActivity.verticalPageScrolling = true;

      icon = rs.getDrawable(R.drawable.show_page_scroll_direction_icon);

      actionbarManager.setTitle(rs.getString(R.string.show_page_scroll_vertical));

    }
    // The icon is set only below Honeycomb; on newer versions only the title changes.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      actionbarManager.setIcon(actionId, icon);
    }

  }
}
