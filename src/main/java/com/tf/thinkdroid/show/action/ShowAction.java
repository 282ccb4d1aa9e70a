package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Base Action class for Show
 * 
 */
public abstract class ShowAction extends ActionEventUtils 
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{

    /**
     * What a run changed, put into the action context ("thinkdroid.action.type") as its name; the
     * popups read it back with fromTag to refresh their items.
     */
    public enum ShowActionType {
        NOTHING, FONT_SIZE, FONT_STYLE, SHAPE_STYLE, SLIDE_SHOW_NAVIGATION;

        /** The type of the name, NOTHING for null or a name no type has. */
        public static ShowActionType fromTag(String tag) {
            if (tag != null) {
                for (ShowActionType type : values()) {
                    if (type.name().equals(tag)) {
                        return type;
                    }
                }
            }
            return NOTHING;
        }
    }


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
            activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this,
                    6, index, slide));
        }
    }

    protected void performAction(ActionContext actionContext) {
        Intent intent = createIntent();
        ShowActionType type = ShowActionType.NOTHING;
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
                getShowActivity().showMessage(errMessage, false);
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
        // The shapes the result stands for (none unless the action builds some) are put on the
        // slide.
        ShapeContainer shapes = buildShapeRange(getExtraIntent(actionContext));
        if (shapes == null || shapes.getShapeCount() == 0) {
            return false;
        }
        ArrayList<IShape> inserted = new ArrayList<IShape>();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            inserted.add(shapes.getShape(i));
        }
        setInsertedShapes(inserted);
        return true;
    }

    /**
     * Makes the shapes a result intent (a picked picture, a taken photo) stands for, on the
     * current slide; none here.
     */
    protected ShapeContainer buildShapeRange(Intent dataIntent) {
        return null;
    }

    /**
     * Selects the shapes a run put on the slide (from any thread: the selection is made on the
     * screen's thread).
     */
    protected void setInsertedShapes(ArrayList shapes) {
        final ArrayList<Long> ids = new ArrayList<Long>();
        for (Object shape : shapes) {
            ids.add(Long.valueOf(((IShape) shape).getShapeID()));
        }
        getShowActivity().getHandler().post(new Runnable() {
            @Override
            public void run() {
                getShowActivity().getSlideShowModel().selectShapes(ids, true);
            }
        });
    }

    /**
     * Shows a run's result: the slide is refreshed, which redraws it.
     */
    protected void performAction() {
        refreshSlide();
    }

    /**
     * Whether a started screen that answered with its first user code (Activity.RESULT_FIRST_USER)
     * still leaves something to show; not here.
     */
    protected boolean isAvailable() {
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
                // Value 1 is Activity.RESULT_FIRST_USER; isAvailable decides whether a refresh
                // follows. Every other code means no refresh.
                case 1:
                    pendingResult = isAvailable();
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
     * Gets the activity as ShowActivity.
     */
    @Override
    public ShowActivity getActivity() {
        return getShowActivity();
    }

    /**
     * Ends a run that changed the document outside doIt (a dialog, a chart screen, a worker):
     * the current slide is refreshed.
     */
    protected void finishAction() {
        refreshSlide();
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
        getShowActivity().getSlideShowModel().selectShapes(shapeIdList, true);
    }

    /** A click on a button bound to the action runs it with an empty context. */
    @Override
    public void onClick(View view) {
        action(new ActionContext());
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        ActionContext actionContext = new ActionContext();
        // Each toggle gets a fresh context holding only the new checked state.
        actionContext.put("thinkdroid.action.checked", isChecked);
        action(actionContext);
    }
}
