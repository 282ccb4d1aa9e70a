/*
 * Base class for actions that insert pictures. When a result intent is present, doIt runs result
 * handling on an AsyncTask behind a loading dialog. performAction then blocks that thread until
 * the slide view reports a drawable change. Subclasses record inserted shape ids through
 * setInsertedShapes, which here only stores them. performAction passes them to ShowAction only
 * after the redraw.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The root class which handles default action for the image insertion.
 * 
 */
public class ImageInsertAction extends ShowAction {
    
    protected boolean supported = DeviceFeatures.isSupported();
    
    /**
     * Creates the action.
     * 
     * @param activity the editor activity.
     * @param requestCode the action id.
     */
    public ImageInsertAction(ShowEditorActivity activity, int requestCode) {
        super(activity, requestCode);
    }
    
    @Override
    protected ShapeContainer buildShapeRange(Intent dataIntent) {
        // By default no shapes are built; subclasses override this.
        return null;
    }

    /** Shapes inserted by this action */
    protected ArrayList insertedShapes = null;
    
    /**
     * The listener is registered before super.performAction, so a change fired during that call is
     * not missed. The wait blocks the calling thread, which doIt makes the AsyncTask thread rather
     * than the UI thread.
     */
    @Override
    protected final void performAction() {
        // Waits until the slide view reports a drawable change
        // before the inserted shapes are handed over.
    	final Object lock = new Object();
    	final boolean[] changed = new boolean[1];
    	
    	final ShowEditorActivity activity = (ShowEditorActivity)getActivity();
    	
    	final SlideViewManager slideViewManager = activity.getSlideRenderer();
    	
    	final DrawableChangeListener waiter = new DrawableChangeListener() {
			
			@Override
			public final void onDrawableChanged(DrawableChangeEvent event) {				
				// An event id of -2 also shows an out-of-memory toast; every event still releases
				// the waiting thread.
				if (event.getId() == -2) {
					activity.showToast(activity.getString(R.string.show_out_of_memory));
				}
				// notify, either in succeed or failed. 
	    		synchronized(lock) {
	    			changed[0] = true;
	    			lock.notifyAll();
	    		}
			}
		};
    	
		// register waiter object as DrawableChangeListener
    	slideViewManager.addListener(waiter);
    	
    	super.performAction();
    
    	// wait until the listener has been notified
    	synchronized (lock) {
			try {
				// The flag is rechecked in a loop, so a notify sent before the wait started, or a
				// spurious wakeup, does not leave the thread waiting wrongly.
				while (!changed[0]) {
					lock.wait();
				}
			} catch (InterruptedException e) {				
				// An interrupt ends the wait early; the listener is still removed below.
				e.printStackTrace();
			}
		}
    	
    	slideViewManager.removeListener(waiter);
    	
        // insertedShapes stays null unless a subclass called setInsertedShapes during this action.
        if (insertedShapes != null) {
        	super.setInsertedShapes(insertedShapes);
        }
    }
        
    
    @Override
    protected final void setInsertedShapes(ArrayList shapes) {
    	this.insertedShapes = shapes;
    }

    /**
     * The image (its size in points) fitted into rect with its ratio kept, and centred there:
     * 600 x 300 into 400 x 300 at (0, 0) gives 400 x 200 at (0, 50).
     */
    protected static Rectangle fitCentred(int imgWidth, int imgHeight, Rectangle rect) {
        // Whichever side is the tighter limit gets filled. For example, 300 x 600 into 400 x 300
        // at (0, 0) gives a ratio of 0.5, which is below 1.33, so the width is round(300 * 0.5) =
        // 150 and the result is 150 x 300 at (125, 0).
        double ratio = imgWidth / (double) imgHeight;
        int width = rect.width, height = rect.height;
        if (ratio >= rect.width / (double) rect.height) {
            height = (int) Math.round(rect.width / ratio);
        } else {
            width = (int) Math.round(rect.height * ratio);
        }
        return new Rectangle(Math.max((rect.width - width) / 2, 0) + rect.x,
                Math.max((rect.height - height) / 2, 0) + rect.y, width, height);
    }
    
    
    @Override
    protected void doIt(final ActionContext actionContext) {
        // The background path is used only when returning from the picker with a result intent;
        // otherwise the base doIt runs.
        boolean showSpinner = getExtraIntent(actionContext) == null ? false : true;

        if (showSpinner) {
            final AsyncTask<Integer, Object, Integer> task = new AsyncTask<Integer, Object, Integer>() {

                @Override
                protected Integer doInBackground(final Integer... objects) {
                    // Follows the result code: with no code it calls performAction(actionContext);
                    // cancel uses shouldSkip, OK uses handleResult, RESULT_FIRST_USER uses
                    // isAvailable, and any other code gives false.
                    Integer resultCode = ActionEventUtils.getExtraResultCode(actionContext);
                    if (resultCode == null) {
                        performAction(actionContext);
                    } else {
                        switch(resultCode) {
                        case Activity.RESULT_CANCELED:
                            pendingResult = shouldSkip();
                            break;
                        case Activity.RESULT_OK:
                            pendingResult = handleResult(actionContext);
                            break;
                        case Activity.RESULT_FIRST_USER:
                            pendingResult = isAvailable();
                            break;
                        default:
                            pendingResult = false;
                            break;
                        }
                    }

                    if (pendingResult) {
                        // This blocking performAction runs on the background thread, so the wait
                        // for the redraw does not freeze the UI.
                        performAction();
                    }

                    return null;
                }

                @Override
                protected final void onPostExecute(final Integer result) {
                    // onPostExecute runs on the UI thread and closes the dialog opened in
                    // onPreExecute.
                    super.onPostExecute(result);
                    ((ShowEditorActivity) getActivity()).dismissLoadingDialog();
                }

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    ((ShowEditorActivity) getActivity()).showLoadingDialog();
                }
            };
            
            // doInBackground does not read these parameters.
            task.execute(new Integer[] { null, null });
        } else {
            super.doIt(actionContext);
        }
   }	
}
