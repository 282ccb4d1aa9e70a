package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.CompoundButton;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Base Action class for Show
 * 
 */
public abstract class ShowAction extends ActionEventUtils 
        implements CompoundButton.OnCheckedChangeListener
{

    /**
     * True when the last run changed something and the slide needs refreshing; doIt then calls
     * refreshSlide.
     */
    protected boolean pendingResult;
    
    public ShowAction(ShowActivity activity, int textResourceID) {
        super(activity, textResourceID);
    }
    
    /**
     * Static, so a subclass can only hide this method, not override it; callers get the version of
     * the class they name.
     */
    protected static boolean isSupported()
    {
        return false;
    }
    
    protected boolean shouldSkip()
    {
        return false;
    }
    
    /**
     * Fires event 6 with the slide's index in its presentation. Nothing happens when there is no
     * current slide.
     */
    protected void refreshSlide() {
        ShowActivity activity = getShowActivity();
        Slide slide = activity.getCurrentSlide();
        if (slide != null) {
            int index = slide.doc.indexOfSlide(slide);
            activity.getSlideShowModel().getEventNotifier().fireEvent(this,
                    6, index, slide);
        }
    }

    protected void performAction(ActionContext actionContext) {
        Intent intent = createIntent();
        ShowAction$ShowActionType type = ShowAction$ShowActionType.NOTHING;
        // The type is reset to NOTHING before each run; subclasses set their own type afterwards.
        setExtraActionType(actionContext, type.toString());
        if (intent != null) {
            try {
                ShowActivity activity = getShowActivity();
                int requestCode = getActionID();
                // A negative action ID means no result is expected, so the activity is started
                // without a request code.
                if (requestCode >= 0) {
                    IntentUtils.startActivitySafelyForResult(activity, intent, requestCode);
                }
                else {
                    IntentUtils.startActivityIfAvailable(activity, intent);
                }
                pendingResult = false;
            }
            catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String errMessage = e.getLocalizedMessage();
                getShowActivity().showMessage(errMessage);
                pendingResult = false;
            }
        }
        else {
            // Without an intent the action runs in place, and handleExtra decides whether a
            // refresh follows.
            pendingResult = handleExtra(actionContext);
        }
    }

    protected Intent createIntent() {
        return null;
    }

    protected boolean handleExtra(ActionContext actionContext) {
        return false;
    }

    protected boolean handleResult(ActionContext actionContext) {
        return false;
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        // No result code means a first run; a result code means a started activity has returned.
        Integer result = getExtraResultCode(actionContext);
        if (result == null) {
            performAction(actionContext);
        }
        else {
            int value = result.intValue();
            switch (value) {
                case Activity.RESULT_OK:
                    pendingResult = handleResult(actionContext);
                    break;
                case Activity.RESULT_CANCELED:
                    pendingResult = shouldSkip();
                    break;
                // Value 1 is Activity.RESULT_FIRST_USER and, like every other code, means no
                // refresh.
                case 1:
                    pendingResult = false;
                    break;
                default:
                    pendingResult = false;
                    break;

            }
        }
        if (pendingResult) {
            refreshSlide();
        }
    }

    public ShowActivity getShowActivity() {
        // Calls super.getActivity() directly; calling getActivity() here would loop through the
        // override below.
        return (ShowActivity) super.getActivity();
    }
    
    /**
     * Gets the activity as ActionFrameWorkActivity.
     */
    @Override
    public ActionFrameWorkActivity getActivity() {
        return getShowActivity();
    }

    protected final void selectAllShapes() {
        Slide slide = getShowActivity().getCurrentSlide();
        ArrayList<Long> shapeIdList = new ArrayList<Long>();
        if (slide != null) {
            ShapeContainer container = slide.getShapeContainer();

            int num = container.getShapeCount();

            for (int i = 0; i < num; i++) {
                IShape shape = container.getShape(i);

                long id = shape.getShapeID();
                shapeIdList.add(id);
            }
        }
        // With no current slide an empty ID list is still passed to selectShapes.
        getShowActivity().getSlideShowModel().selectShapes(shapeIdList);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        ActionContext actionContext = new ActionContext();
        // Each toggle gets a fresh context holding only the new checked state.
        actionContext.put("thinkdroid.action.checked", isChecked);
        action(actionContext);
    }
}
