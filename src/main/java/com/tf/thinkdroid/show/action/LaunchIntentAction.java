/*
 * Opens the about screen: the intent from IntentUtils gets the about title resource as its title
 * extra and is started through startActivityIfAvailableChecked.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

public final class LaunchIntentAction extends ShowAction {

    public LaunchIntentAction(ShowActivity activity, int actionId) {
        // The actionId argument is not used.
        super(activity, R.id.show_action_about);
    }
    
    @Override
    protected final void performAction(ActionContext actionContext) {
        
        ShowActivity activity = getShowActivity();
        Intent intent = IntentUtils.createAboutIntent(activity);
        intent.putExtra("title", R.string.show_about_title);
        IntentUtils.startActivityIfAvailableChecked(activity, intent, true);
    }
}
