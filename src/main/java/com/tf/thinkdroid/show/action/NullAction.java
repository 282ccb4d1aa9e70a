package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Null Action, which does nothing.
 */
public final class NullAction extends ShowAction {

  /**
   * @param activity the show activity
   * @param actionNameId not used
   */
  public NullAction(ShowActivity activity,
      int actionNameId) {
    // Registered under a fixed id; handleExtra returns false without touching the activity.
    super(activity, R.id.show_action_none);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean handleExtra(ActionContext context) {

    // do nothing
    return false;
  }
}
