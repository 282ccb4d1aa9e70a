/*
 * Action that flips dual-screen presentation: the new mode is the opposite of isDualScreen(). That
 * mode goes through setDualScreenMode and showPresentation, and then the animation controller
 * refreshes. A static helper resolves a screen mode enum constant by name through reflection.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class ScreenCastToggleAction extends ShowAction {

    public ScreenCastToggleAction(final ShowActivity activity, final int commandId) {
        super(activity, R.id.show_controls_screencast);
    }

    @Override
    protected final boolean handleExtra(ActionContext actionContext) {
        boolean value = false;
        ShowActivity a = getShowActivity();
        if(a.isDualScreen())
            value = false;
        else {
            value = true;
        }
        // Called with null in both directions, before the new mode is applied.
        a.startDualScreen(null);
        a.setDualScreenMode(value);
        a.showPresentation(value);
        a.getAnimationController().refresh();
        return super.handleExtra(actionContext);
    }

    /**
     * Finds the nested ScreenMode enum of the screen-cast manager class by reflection and returns
     * its constant named desc. It returns null when the class or nested type is absent or desc
     * names no constant, and it logs each such failure.
     */
    public static Enum findScreenModeValue(String desc) {
        Class screenCastManager[];
        try {
            screenCastManager = Class.forName("com.sec.android.allshare.screen.ScreenCastManager").getDeclaredClasses();
            for(int i = 0; i < screenCastManager.length; i++)
                if(screenCastManager[i].getName().equals("com.sec.android.allshare.screen.ScreenCastManager$ScreenMode"))
                    return Enum.valueOf(screenCastManager[i], desc);

        }
        catch(Exception e) {
            e.printStackTrace();
            TFLog.logSevere(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return null;
    }
}
