/*
 * Opens the ShowPreferences screen, reloading the activity's configuration before each launch.
 * createIntent chooses ACTION_EDIT when the document context's drm_edit_permission flag is true or
 * absent, and ACTION_VIEW otherwise.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowState;

/**
 * The action of showing setting menu.
 */
public final class PreferencesAction extends ShowAction {

  /**
   * @param activity the show activity
   * @param actionNameId not used
   */
  public PreferencesAction(ShowActivity activity, int actionNameId) {
    super(activity, R.id.show_action_preferences);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean shouldSkip() {

    // Used for its side effect: the configuration is reloaded and the action is never skipped.
    ShowActivity showActivity = getActivity();
    showActivity.reloadConfiguration();
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Intent createIntent() {

    ShowActivity showActivity = getActivity();

    ShowState m = showActivity.getSlideShowModel();

    String editAction;

    // A missing flag defaults to true, so preferences open for editing unless the flag is set to
    // false.
    boolean edit = ActivityContextUtils.getContext(m.getDocumentRef().holder.showDoc).getBoolean("drm_edit_permission",
        true);

    if (edit) {
      editAction = Intent.ACTION_EDIT;

    } else {
      editAction = Intent.ACTION_VIEW;
    }

    Context context = showActivity.getApplicationContext();
    Intent intent = new Intent(context, ShowPreferences.class);

    intent.setAction(editAction);

    return intent;
  }

}
