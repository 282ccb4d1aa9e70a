package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.font.FontDownloadActivity;
import com.tf.thinkdroid.manager.template.TemplateActivity;
import com.tf.thinkdroid.manager.template.TemplateFragment;
import com.tf.thinkdroid.manager.template.task.OpenTemplateTask;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;

/**
 * Static helpers that send template and new-document menu commands to an activity, a fragment or a
 * background task.
 */
public final class TemplateManager {
    
    /** 
     * Creates a new hwp document using the external hwp opener
     * @param activity Android activity
     */
    public static void openHwpNewFile(Activity activity) {
    	// If no installed app handles the opener action, startActivity throws
    	// ActivityNotFoundException. It is caught and logged, so the tap does nothing instead of
    	// crashing.
    	try {
    		Intent intent = new Intent("com.lordedor.intent.action.OPENER");
    		intent.addCategory("com.lordedor.intent.category.HWP");
    		intent.putExtra("is_new_file", true);
    		activity.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		e.printStackTrace(); 
    	}
    }
    
    /**
     * Run OpenTemplateTask
     * @param type template module
     */
    public static void runTemplateTask(final Activity activity, String type) {
    	TemplateInfo info = new TemplateInfo();
    	info.type = type;
    	// Only type and sourceType are set here; every other TemplateInfo field keeps its default.
    	info.sourceType = 0;

        new OpenTemplateTask(activity).openTemplate(info);
    }
    
    /**
     * Decides what to do when users select a menu item
     * @param activity Android activity
     * @param menu menu holding the item, may be null
     * @param item selected menu item
     * @return true if the event was handled, false if there are more handlers
     */
    public static final boolean onMenuItemSelected(final Activity activity, Menu menu, MenuItem item) {
        boolean handled = false;
        // Only the more-options case leaves handled false, so later handlers still see that event.
        // Ids not listed here also return false.
        switch (item.getItemId()) {
        // The hwp item's visibility is rechecked each time the overflow opens. This check runs on
        // the calling thread, unlike the one in updateMenuItems.
        case R.id.more_opt: // More options button
            if (menu != null) {
                MenuItem menuItem = menu.findItem(R.id.template_hwp_menu_item);
                if (menuItem != null) {
                    menuItem.setVisible(ManagerUtils.isHwpOpenerInstalled(activity, true));
                }
            }
            break;
            
        case R.id.font_download_item: // Download fonts
            Intent intent = new Intent(activity, FontDownloadActivity.class);
            ActivityHelper.get().startActivity(activity, intent, 122);
            handled = true;
            break;
            
        case R.id.template_item: // Templates, see openTemplate
            openTemplate(activity);
            handled = true;
            break;
            
        case R.id.template_word_menu_item: // Document
            runTemplateTask(activity, "write");
            handled = true;
            break;
            
        case R.id.template_spreadsheet_menu_item: // Spreadsheet
            runTemplateTask(activity, "calc");
            handled = true;
            break;
            
        case R.id.template_presentation_menu_item: // Presentation
            runTemplateTask(activity, "show");
            handled = true;
            break;
            
        case R.id.template_hwp_menu_item: // New hwp document
            openHwpNewFile(activity);
            handled = true;
            break;
        }
        return handled;
    }
    
    /**
     * Updates the menu items; the hwp item visibility is checked in the background
     * @param activity Android activity
     * @param menu menu used for menu option items
     * @param hwpFreeMenu when true, the menu is left unchanged
     * @return always true
     */
    public static final boolean updateMenuItems(final Activity activity, Menu menu, final boolean hwpFreeMenu) {
        // When hwpFreeMenu is true nothing is touched, and true is still returned.
        if (!hwpFreeMenu) {
          MenuItem fontDownload = menu.findItem(R.id.font_download_item);
          if (fontDownload != null) {
              fontDownload.setVisible(false);
          }
          final MenuItem newFileItem = menu.findItem(R.id.template_hwp_menu_item);
          if (newFileItem != null) {
                  // The installed check runs on a worker thread, and onPostExecute applies the
                  // result on the UI thread. Until it finishes, the item keeps its current
                  // visibility.
                  AsyncTask task = new AsyncTask() {
                      @Override
                      protected Object doInBackground(Object... params) {
                          return ManagerUtils.isHwpOpenerInstalled(activity, true);
                      }
                      
                      @Override
                      protected void onPostExecute(Object isOpenerInstalled) {
                          // doInBackground always returns a Boolean, so this cast holds.
                          Boolean isInstalled = (Boolean) isOpenerInstalled;
                          newFileItem.setVisible(isInstalled);
                      }
                  };
                  
                  task.execute(new Void[0]);
          }
        } 
       return true;
    }

    /**
     * Opens the templates as an activity, or as a fragment when no activity should be launched.
     * @param activity Android activity
     */
    public static final void openTemplate(Activity activity) {
        // launchActivity decides whether templates open as a separate TemplateActivity or as a
        // fragment in this activity's container.
        if (ActivityHelper.get().launchActivity(activity)) {
            Intent intent = new Intent(activity, TemplateActivity.class);
            ActivityHelper.get().startActivity(activity, intent, 105);
            
        } else {
            FragmentManager manager = activity.getFragmentManager();
            // The lookup by tag keeps repeated taps from stacking a second fragment; when one is
            // already shown, nothing changes. The tag must match the one used in
            // openTemplateModule.
            TemplateFragment fragment = (TemplateFragment) manager.findFragmentByTag("TemplateFragment");
            if (fragment == null) {
                fragment = new TemplateFragment();
                
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_content_container, fragment, "TemplateFragment");
                transaction.commit();
            }
        }
    }

    /**
     * Opens the templates as an activity or as a fragment, with the specified module selected
     * @param activity Android activity
     * @param module chosen template module
     */
    public static final void openTemplateModule(Activity activity, String module) {
        boolean launchActivity = ActivityHelper.get().launchActivity(activity);
        
        Bundle bundle = new Bundle();
        // The module travels under "selectedModule", either in the intent extras or in the
        // fragment arguments.
        bundle.putString("selectedModule", module);
        if (launchActivity) {
            Intent intent = new Intent(activity, TemplateActivity.class);
            intent.putExtras(bundle);
            ActivityHelper.get().startActivity(activity, intent, 105);
        } else {
            FragmentManager manager = activity.getFragmentManager();
            TemplateFragment fragment = (TemplateFragment) manager.findFragmentByTag("TemplateFragment");
            // If a TemplateFragment already exists it is left as is, and this module is not passed
            // to it.
            if (fragment == null) {
                fragment = new TemplateFragment();
                fragment.setArguments(bundle);
                
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_content_container, fragment, "TemplateFragment");
                transaction.commit();
            }
        }
    }

}
