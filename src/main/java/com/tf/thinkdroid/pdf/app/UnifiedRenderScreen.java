/*
 * Hosts the PDF viewer screen, adding menus, sharing, key navigation and device integrations on
 * top of RenderScreen. onCreate looks up the render view, creates an activity helper that is given
 * the motion Handler, optionally sets up beam-sharing helpers, and reads the Dropbox login state
 * from a content provider. Later lifecycle, touch, focus and result callbacks forward to that same
 * helper and observer. Preview mode offers one select item that returns the launching intent as
 * the result, while normal mode adjusts the inherited menu. Both share commands end in
 * updateDecorations2, which picks a file Uri and passes it to a share chooser or to Dropbox.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.app.DropboxBalloonHost;
import com.tf.thinkdroid.common.dialog.OnOkListener;
import com.tf.thinkdroid.common.dialog.ResolutionOptionsDialog;
import com.tf.thinkdroid.common.helper.ActivityHelperBase;
import com.tf.thinkdroid.common.helper.ActivityHelpers;
import com.tf.thinkdroid.common.helper.SBeamSettingsObserver;
import com.tf.thinkdroid.common.helper.SBeamUriUpdater;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

import java.io.File;
import java.util.List;

public class UnifiedRenderScreen extends RenderScreen implements DropboxBalloonHost, SBeamUriUpdater {
   /**
    * Set only in onCreate, when the launch action matches the preview action ignoring case; it
    * switches both menu building and item handling.
    */
   private boolean previewMode = false;
   /**
    * Once set it stays true for the life of the activity, and both menu callbacks then hide the
    * save and save-as items.
    */
   private boolean collectionMenuAdded = false;
   /**
    * Created in onCreate; every later lifecycle, result, touch and focus callback forwards to it,
    * so those callbacks rely on onCreate having run.
    */
   private ActivityHelperBase lifecycleHelper = null;
   /**
    * This and settingsObserver are created only when DeviceFeatures.isSBeamSupported() is true,
    * and onPause and onResume repeat that same check before using them.
    */
   private SbeamHelper sBeamHelper = null;
   private SBeamSettingsObserver settingsObserver = null;
   /**
    * Read once in onCreate from the Dropbox provider; it gates the Dropbox menu item and is passed
    * along whenever the balloon is rebuilt.
    */
   protected boolean dropBoxLogin = false;
   protected boolean dropBoxIntegration = false;
   public PopupWindow dropboxBalloon;
   /**
    * Looked up in onCreate; the motion handler, key navigation, menus and sharing all read page
    * and document state from it.
    */
   RenderView renderView2 = null;
   // Turns pages or closes the screen on detected motion gestures.
   private Handler motionHandler = new Handler() {
      // Pages are numbered from 1, so backward codes (1, 3) move only when the current page is
      // above 1, and forward codes (2, 4) move only while it is below getNumPages. For example, on
      // page 1 of 5 a code 1 message is ignored and a code 2 message goes to page 2. Code 12
      // closes the screen, and any other code does nothing.
      @Override
      public final void handleMessage(Message msg) {
         // Page state is read fresh on each message, so a gesture always acts on the page shown at
         // that moment.
         int curPageIndex = renderView2.getPageNum();
         int totalCount = renderView2.getNumPages();
         switch(msg.what) {
         case 1:
            if(curPageIndex > 1) {
               if(BuildFlags.isDebug()) {
                  Log.v("MotionDetection", "Handle TYPE_LEFT_TO_RIGHT");
               }

               renderView2.gotoPage(--curPageIndex, null, false, true);
            }
            break;
         case 2:
            if(curPageIndex < totalCount) {
               if(BuildFlags.isDebug()) {
                  Log.v("MotionDetection", "Handle TYPE_RIGHT_TO_LEFT");
               }

               renderView2.gotoPage(++curPageIndex, null, false, true);
            }
            break;
         case 3:
            if(curPageIndex > 1) {
               if(BuildFlags.isDebug()) {
                  Log.v("MotionDetection", "Handle TYPE_BOTTOM_TO_TOP");
               }

               renderView2.gotoPage(--curPageIndex, null, false, true);
            }
            break;
         case 4:
            if(curPageIndex < totalCount) {
               if(BuildFlags.isDebug()) {
                  Log.v("MotionDetection", "Handle TYPE_TOP_TO_BOTTOM");
               }

               renderView2.gotoPage(++curPageIndex, null, false, true);
            }
            break;
         case 12:
            if(BuildFlags.isDebug()) {
               Log.v("MotionDetection", "Handle TYPE_Z_COVER_LONG");
            }

            UnifiedRenderScreen.this.finish();
         }

      }
   };

   @TargetApi(11)
   private void addCollectionMenuItem(Menu menu, int id, int pos, Intent intent) {
      if(intent != null) {
         String action = intent.getAction();
         Intent simIntent = new Intent(action);
         simIntent.setPackage(this.getPackageName());
         PackageManager pm = this.getPackageManager();
         List infoList = pm.queryIntentActivities(simIntent, 0);
         if(infoList.size() > 0) {
            ResolveInfo info = (ResolveInfo)infoList.get(0);
            Drawable icon = info.activityInfo.loadIcon(pm);
            String label = (String)info.activityInfo.loadLabel(pm);
            MenuItem button = menu.add(0, R.id.collection_menu, 0, label);
            button.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            button.setIcon(icon);
            button.setIntent(intent);
         }
      }

   }

   /**
    * Picks the Uri to send. For a DRM document, annotations are written into a temporary copy on
    * mounted external storage and that copy's Uri is used. A document with restricted permissions
    * only shows a message. Any other document sends its original file. When the Uri stays null
    * after a failure, missing storage or a restriction, nothing is launched. The flag chooses the
    * share chooser or the Dropbox landing page.
    */
   final void updateDecorations2(boolean isDropbox) {
      RenderState state = this.renderView2.getRenderState();
      // With no render state there is nothing to send, so the method returns without any message.
      if(state != null) {
         Uri uri = null;
         Uri srcUri = Uri.fromFile(new File(state.filePath));
         File tmp;
         if(state.drmInfo != null) {
            String storageState = Environment.getExternalStorageState();
            // "mounted" is the value of Environment.MEDIA_MOUNTED; any other storage state only
            // shows the no-storage message.
            if("mounted".equals(storageState)) {
               try {
                  // Any exception from copying or saving annotations is caught and shown as a save
                  // failure, leaving the Uri null.
                  tmp = this.saveUriToTempFile(srcUri, state.fileName);
                  String tmpPath = tmp.getPath();
                  this.renderView2.saveModifiedAnnots(tmpPath, true, false);
                  uri = Uri.fromFile(tmp);
               } catch (Exception e) {
                  MessageHelper.showMessage(this, R.string.pdf_save_failed, false, false);
               }
            } else {
               MessageHelper.showMessage(this, R.string.pdf_no_storage, false, false);
            }
         } else if(state.document.getPermissions() != null && state.document.getPermissions().isRestricted()) {
            MessageHelper.showMessage(this, R.string.pdf_send_restricted, false, false);
         } else {
            uri = srcUri;
         }

         if(uri != null) {
            String fileName = state.fileName;
            if(!isDropbox) {
               Intent shareIntent = IntentUtils.createShareIntent(this, uri, fileName);
               IntentUtils.startActivityIfAvailable(this, shareIntent);
            } else {
               Intent dropboxIntent = new Intent("com.dropbox.android.intent.action.DOCS_LANDING_PAGE");
               dropboxIntent.putExtra("android.intent.extra.STREAM", uri);

               try {
                  // If no activity handles the Dropbox action, the Dropbox website is opened
                  // through a VIEW intent instead.
                  this.startActivity(dropboxIntent);
               } catch (ActivityNotFoundException e) {
                  this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.dropbox.com")));
               }
            }
         }

      }
   }

   /**
    * After the superclass finish, clears the balloon flag in the private preference file. This
    * runs on every close path, including the preview select and the motion close code. commit
    * writes synchronously.
    */
   public void finish() {
      if(BuildFlags.isDebug()) {
         Log.d("UnifiedRenderScreen", "finish");
      }

      super.finish();
      SharedPreferences.Editor dropboxSharedPreferencesEdit = this.getSharedPreferences("dropbox_balloon_preference", Context.MODE_PRIVATE).edit();
      dropboxSharedPreferencesEdit.putBoolean("is_show_dropbox_balloon", false);
      dropboxSharedPreferencesEdit.commit();
   }

   public PopupWindow getDropboxBalloon() {
      return this.dropboxBalloon;
   }

   public boolean isDropBoxIntegration() {
      return this.dropBoxIntegration;
   }

   public boolean isDropBoxLogin() {
      return this.dropBoxLogin;
   }

   /**
    * The superclass handles the result first, then the helper sees the same request and result
    * codes.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.lifecycleHelper.onActivityResult(requestCode, resultCode, data);
   }

   public void onBackPressed() {
      if(BuildFlags.isDebug()) {
         Log.d("UnifiedRenderScreen", "onBackPressed");
      }

      super.onBackPressed();
   }

   /**
    * A balloon shown during a configuration change is dismissed and shown again. Posting the
    * rebuild to the handler defers it until this callback has returned.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if(this.dropboxBalloon != null && this.dropboxBalloon.isShowing()) {
         this.getHandler().post(new Runnable() {
            public final void run() {
               if(UnifiedRenderScreen.this.dropboxBalloon != null) {
                  UnifiedRenderScreen.this.dropboxBalloon.dismiss();
               }

               SamsungUtils.showDropboxBalloon(UnifiedRenderScreen.this, UnifiedRenderScreen.this.dropBoxLogin, 7, UnifiedRenderScreen.this.fullScreenController, true);
            }
         });
      }

   }

   /**
    * Setup order matters here: the render view is looked up before anything reads its state, and
    * the helper gets motionHandler so its gesture messages reach the handler above.
    */
   @TargetApi(14)
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = this.getIntent();
      this.renderView2 = (RenderView)this.findViewById(R.id.render_view);
      String action = intent.getAction();
      // Matching ignores case, so any capitalisation of the preview action turns preview mode on.
      if("com.tf.intent.action.PREVIEW".equalsIgnoreCase(action)) {
         this.previewMode = true;
      }

      // The action bar shows the title only, with no home icon, up arrow or clickable home button.
      this.getActionBar().setDisplayShowTitleEnabled(true);
      this.getActionBar().setDisplayHomeAsUpEnabled(false);
      this.getActionBar().setDisplayShowHomeEnabled(false);
      this.getActionBar().setHomeButtonEnabled(false);
      this.lifecycleHelper = ActivityHelpers.create(this, this.motionHandler);
      this.lifecycleHelper.onCreate(savedInstanceState);
      Cursor loginCursor;
      if(DeviceFeatures.isSBeamSupported()) {
         this.sBeamHelper = new SbeamHelper(this, "text/DirectSharePolarisViewer");
         this.settingsObserver = new SBeamSettingsObserver(new Handler(), this);
      }

      // The fullscreen extra defaults to false, so gallery views are shown unless the caller asks
      // for full screen.
      if(!intent.getBooleanExtra("fullscreen", false)) {
         this.showGalleryViews(true);
      } else {
         this.showGalleryViews(false);
      }

      // setSBeamUris reads the render view's state, so it must come after the view lookup.
      if(DeviceFeatures.isSBeamSupported()) {
         this.setSBeamUris();
      }

      // ContentResolver.query returns null when no provider serves this authority, which leaves
      // dropBoxLogin false.
      loginCursor = this.getContentResolver().query(Uri.parse("content://com.dropbox.android.provider.SDK/is_any_user_logged_in"), (String[])null, (String)null, (String[])null, (String)null);
      if(loginCursor != null) {
         if(loginCursor.moveToPosition(0)) {
            // Only the first row's logged_in column is read, and any nonzero value counts as
            // logged in.
            int idx = loginCursor.getColumnIndex("logged_in");
            this.dropBoxLogin = loginCursor.getInt(idx) != 0;
         }

         loginCursor.close();
      }
      this.dropBoxIntegration = SamsungUtils.checkDropboxIntegration(this);
      // Runs only above API level 19, replacing the action bar icon with an empty BitmapDrawable.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
         ActionBar actionBar = this.getActionBar();
         actionBar.setIcon(new BitmapDrawable());
      }

   }

   @TargetApi(11)
   public boolean onCreateOptionsMenu(Menu menu) {
      if(this.previewMode) {
         MenuItem searchItem = menu.add(0, 1, 0, R.string.pdf_preview_select);
         searchItem.setIcon(R.drawable.pdf_select_icon);
         searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      } else {
         super.onCreateOptionsMenu(menu);
         if(this.getIntent().getBooleanExtra("add_collection_menu", false)) {
            this.collectionMenuAdded = true;
            // The intent to launch comes from the collection_menu_intent extra of the launching
            // intent.
            this.addCollectionMenuItem(menu, R.id.collection_menu, 2, (Intent)this.getIntent().getExtras().get("collection_menu_intent"));
         }

         if(this.collectionMenuAdded) {
            // When a collection item is present, the save and save-as items are hidden.
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_save_as).setVisible(false);
         }

         if(menu.findItem(R.id.action_about_product) != null) {
            menu.findItem(R.id.action_about_product).setVisible(false);
         }

         if(menu.findItem(R.id.action_view_bookmarks) != null) {
            menu.findItem(R.id.action_view_bookmarks).setVisible(true);
         }

         // The action_pdf item is hidden below API level 19.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && menu.findItem(R.id.action_pdf) != null) {
            menu.findItem(R.id.action_pdf).setVisible(false);
         }

         // Requires Dropbox integration, an existing action_send_dropbox item and a logged-in
         // user. It then adds a second always-shown item with the same id, and order 100 places it
         // after items with lower order values.
         if(SamsungUtils.checkDropboxIntegration(this) && menu.findItem(R.id.action_send_dropbox) != null && this.dropBoxLogin) {
            MenuItem logo = menu.add(0, R.id.action_send_dropbox, 100, R.string.calc_edit_editor_001a_label);
            logo.setIcon(R.drawable.calc_edit_editor_001a_icon);
            logo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         }
      }

      // Returning true lets the menu be displayed in both modes.
      return true;
   }

   protected void onDestroy() {
      if(BuildFlags.isDebug()) {
         Log.d("UnifiedRenderScreen", "onDestory");
      }

      super.onDestroy();
      // The helper's teardown runs only after the superclass has finished destroying.
      this.lifecycleHelper.onDestory();
   }

   /**
    * Tab shows a hidden full-screen controller with auto-hide off, but the key is not consumed and
    * goes on to the checks below.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_TAB && this.fullScreenController != null && !this.fullScreenController.isShown()) {
         this.fullScreenController.setAutoHide(false);
         this.fullScreenController.show();
      }

      int pageNum;
      // D-pad left or up goes back one page, and right or down goes forward, staying within
      // 1..getNumPages. The key is consumed even at a boundary: on page 1, left computes 0, no
      // move happens, and true is still returned.
      if(this.renderView2 != null) {
         if((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) && this.renderView2 != null) {
            pageNum = this.renderView2.getPageNum() - 1;
            if(pageNum > 0) {
               this.renderView2.moveToPage(pageNum, true);
            }

            return true;
         }

         if((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && this.renderView2 != null) {
            pageNum = this.renderView2.getPageNum() + 1;
            if(pageNum <= this.renderView2.getNumPages()) {
               this.renderView2.moveToPage(pageNum, true);
            }

            return true;
         }
      }

      // Any Alt chord shows the controller. Alt+A then moves focus to the view of the first
      // visible, enabled options-menu item.
      if(event.isAltPressed()) {
         if(this.fullScreenController != null) {
            this.fullScreenController.setAutoHide(false);
            this.fullScreenController.show();
         }

         if(event.getKeyCode() == KeyEvent.KEYCODE_A) {
            // pageNum is reused here to hold a menu item id, and it stays -1 when no item
            // qualifies.
            pageNum = -1;
            View focusView = null;
            if(this.optionsMenu != null) {
               int direKey = 0;

               while(true) {
                  if(direKey >= this.optionsMenu.size()) {
                     break;
                  }

                  MenuItem menuItem = this.optionsMenu.getItem(direKey);
                  if(menuItem.isVisible() && menuItem.isEnabled()) {
                     pageNum = menuItem.getItemId();
                     break;
                  }

                  ++direKey;
               }

               focusView = this.findViewById(pageNum);
               if(focusView != null) {
                  // When the item's view sits in a FrameLayout whose parent is a LinearLayout,
                  // that LinearLayout gets focus. Otherwise the FrameLayout gets focus, or the
                  // view itself when its parent is not a FrameLayout.
                  ViewParent parentView = focusView.getParent();
                  if(parentView instanceof FrameLayout) {
                     ViewGroup frameParent = (ViewGroup)parentView.getParent();
                     if(frameParent instanceof LinearLayout) {
                        parentView = frameParent;
                     }
                  } else {
                     parentView = null;
                  }

                  View targetView = parentView != null ? (View)parentView : focusView;
                  // The target is made focusable, including in touch mode, so that requestFocus
                  // can take effect.
                  targetView.setFocusable(true);
                  targetView.setFocusableInTouchMode(true);
                  focusView = targetView;
               }
            }

            if(focusView != null) {
               focusView.requestFocus();
               return true;
            }
         }
      }

      // Keys not consumed above go to the superclass.
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Returns true for items handled here. Ids not matched are delegated to the superclass, and its
    * result is returned.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      int itemId = item.getItemId();
      // The preview select item passes the launching intent back as the RESULT_OK data and closes
      // the screen.
      if(this.previewMode && itemId == 1) {
         this.setResult(RESULT_OK, this.getIntent());
         this.finish();
      } else {
         // The home item is swallowed and reported as handled.
         if(item.getItemId() == android.R.id.home) {
            return result;
         }

         if(itemId == R.id.collection_menu) {
            IntentUtils.startActivityIfAvailable(this, item.getIntent());
         } else if(itemId == R.id.collection_menu_other) {
            IntentUtils.startActivityIfAvailable(this, item.getIntent());
         } else if(itemId == R.id.action_send) {
            // Sharing offers two choices: choice 0 sends the PDF through
            // updateDecorations2(false), and choice 1 opens a resolution dialog that then runs
            // CopyTask.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.share_title);
            String[] items = new String[]{this.getString(R.string.pdf_send_pdf), this.getString(R.string.pdf_send_images)};
            DialogInterface.OnClickListener lnr = new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialog, int which) {
                  if(which == 0) {
                     updateDecorations2(false);
                  } else if(which == 1) {
                     ResolutionOptionsDialog dialog2 = new ResolutionOptionsDialog(UnifiedRenderScreen.this);
                     dialog2.setOnOkListener(new OnOkListener() {
                        public final void onOk(DialogInterface dialog, int whichRes, int whichDpi) {
                           // isHighRes is true only when whichRes is 1. whichDpi 0 gives 72,
                           // whichDpi 1 gives 150, and any other value keeps 72.
                           boolean isHighRes = whichRes == 0?false:whichRes == 1;
                           int dpi = 72;
                           if(whichDpi == 0) {
                              dpi = 72;
                           } else if(whichDpi == 1) {
                              dpi = 150;
                           }

                           RenderState state = renderView2.getRenderState();
                           if(state != null) {
                              // The task gets the document's file path and password from the
                              // current render state.
                              String fileName = state.filePath;
                              CopyTask copyTask = new CopyTask(UnifiedRenderScreen.this, fileName, state.password, isHighRes, dpi);
                              // From API level 11 the task runs on the thread-pool executor, so it
                              // does not wait behind other tasks on the default serial executor.
                              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                 copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                              } else {
                                 copyTask.execute(new Void[0]);
                              }
                           }
                        }
                     });
                     dialog2.show();
                  }

               }
            };
            builder.setItems(items, lnr);
            AlertDialog dialog = builder.create();
            dialog.getListView().setSelector(R.drawable.exit_dialog_button_background);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
         } else if(itemId == R.id.action_send_dropbox) {
            this.updateDecorations2(true);
         } else if(itemId == R.id.action_help) {
            this.startActivity(IntentUtils.createHelpIntent(this, 6));
         } else if(itemId != R.id.action_about_product && itemId != R.id.action_about) {
            result = super.onOptionsItemSelected(item);
         } else {
            Intent intentAbout = IntentUtils.createAboutIntent(this);
            intentAbout.putExtra("title", R.string.pdf_about_title);
            IntentUtils.startActivityIfAvailable(this, intentAbout);
         }
      }

      return result;
   }

   /**
    * Hides the soft keyboard tied to the render view's window, then pauses the helper and
    * unregisters the settings observer.
    */
   protected void onPause() {
      if(BuildFlags.isDebug()) {
         Log.d("UnifiedRenderScreen", "onPause");
      }

      super.onPause();
      InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.renderView2.getWindowToken(), 0);
      this.lifecycleHelper.onPause();
      if(DeviceFeatures.isSBeamSupported()) {
         this.settingsObserver.unregister();
      }

   }

   /**
    * When the launch extras carry a nested Intent under EXTRA_INTENT and prepareReplyIntent
    * accepts it, that intent is started 500 ms later from a Handler on the main thread.
    */
   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      Bundle bundle = this.getIntent().getExtras();
      if(bundle != null) {
         Object object = bundle.get("android.intent.extra.INTENT");
         if(object instanceof Intent && this.prepareReplyIntent((Intent)object)) {
            final Intent replyIntent = (Intent)object;
            Handler handler = new Handler();
            Runnable replyRunnable = new Runnable() {
               public final void run() {
                  UnifiedRenderScreen.this.startActivity(replyIntent);
               }
            };
            handler.postDelayed(replyRunnable, 500L);
         }

      }
   }

   /**
    * Changes the given intent in place, clearing all four URI-grant flags, so the intent the
    * caller later starts carries no URI permission grants. It then accepts the intent only if an
    * activity resolves for it and that activity is exported or belongs to another package.
    */
   private boolean prepareReplyIntent(Intent replyIntent) {
      replyIntent.setFlags(replyIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
      ResolveInfo info = this.getPackageManager().resolveActivity(replyIntent, 0);
      if(info == null || info.activityInfo == null) {
         return false;
      }

      // For example, a non-exported activity in this package yields false, while any activity in
      // another package yields true.
      return info.activityInfo.exported || !this.getPackageName().equals(info.activityInfo.packageName);
   }

   /**
    * Runs before each display and repeats the normal-mode visibility changes. The collection item
    * is added only if it is not already there, so repeated calls do not duplicate it. Preview mode
    * leaves the menu untouched.
    */
   public boolean onPrepareOptionsMenu(Menu menu) {
      if(!this.previewMode) {
         super.onPrepareOptionsMenu(menu);
         if(this.getIntent().getBooleanExtra("add_collection_menu", false)) {
            this.collectionMenuAdded = true;
            if(menu.findItem(R.id.collection_menu) == null) {
               this.addCollectionMenuItem(menu, R.id.collection_menu, 2, (Intent)this.getIntent().getExtras().get("collection_menu_intent"));
            }
         }

         if(this.collectionMenuAdded) {
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_save_as).setVisible(false);
         }

         if(menu.findItem(R.id.action_about_product) != null) {
            menu.findItem(R.id.action_about_product).setVisible(false);
         }

         if(menu.findItem(R.id.action_view_bookmarks) != null) {
            menu.findItem(R.id.action_view_bookmarks).setVisible(true);
         }

         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && menu.findItem(R.id.action_pdf) != null) {
            menu.findItem(R.id.action_pdf).setVisible(false);
         }

         // While the search action view is expanded, the superclass reduces the menu to the search
         // item alone.
         if(menu.findItem(R.id.action_search).isActionViewExpanded()) {
            super.showOnlySearchMenuItem();
         }
      }

      return true;
   }

   protected void onResume() {
      if(BuildFlags.isDebug()) {
         Log.d("UnifiedRenderScreen", "onResume");
      }

      super.onResume();
      this.lifecycleHelper.onResume();
      if(DeviceFeatures.isSBeamSupported()) {
         // The observer is unregistered while paused, so a setting change that happened meanwhile
         // is missed. When the helper's cached sbeamOn differs from the live setting,
         // onChange(true) brings it back in sync.
         this.settingsObserver.register();
         if(this.sBeamHelper.sbeamOn != this.sBeamHelper.isSbeamEnabled()) {
            this.settingsObserver.onChange(true);
         }
      }

      // A showing balloon is dismissed and rebuilt 200 ms after resuming.
      if(this.dropboxBalloon != null && this.dropboxBalloon.isShowing()) {
         this.getHandler().postDelayed(new Runnable() {
            public final void run() {
               if(UnifiedRenderScreen.this.dropboxBalloon != null) {
                  UnifiedRenderScreen.this.dropboxBalloon.dismiss();
               }

               SamsungUtils.showDropboxBalloon(UnifiedRenderScreen.this, UnifiedRenderScreen.this.dropBoxLogin, 7, UnifiedRenderScreen.this.fullScreenController, true);
            }
         }, 200L);
      }

   }

   protected void onStop() {
      if(BuildFlags.isDebug()) {
         Log.d("UnifiedRenderScreen", "onStop");
      }

      super.onStop();
      this.lifecycleHelper.onStop();
   }

   public boolean onTouchEvent(MotionEvent event) {
      // The helper sees the touch first, and the superclass gets it only when the helper returns
      // false.
      return this.lifecycleHelper.onTouchEvent(event)?true:super.onTouchEvent(event);
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      this.lifecycleHelper.onWindowFocusChanged(hasFocus);
   }

   public void setDropboxBalloon(PopupWindow dropboxBalloon) {
      this.dropboxBalloon = dropboxBalloon;
   }

   /**
    * Offers the open file as the single beam Uri, or a null array when the file is not on disk. It
    * does nothing on devices without the helper.
    */
   public void setSBeamUris() {
      if(this.sBeamHelper != null) {
         Uri[] uris = null;
         File file = new File(this.renderView2.getRenderState().filePath);
         if(file.exists()) {
            uris = new Uri[]{Uri.fromFile(file)};
         }

         if(BuildFlags.isDebug()) {
            Log.d("UnifiedRenderScreen", "setBeamUris before");
         }

         this.sBeamHelper.setBeamUris(uris, this);
         if(BuildFlags.isDebug()) {
            Log.d("UnifiedRenderScreen", "setBeamUris after");
         }
      }

   }

   /**
    * Save-as intents receive this screen's launch extras, which overwrite same-named keys already
    * present. An intent is launched only if an activity resolves it, except that the Dropbox
    * landing-page action is launched regardless. Otherwise a no-app toast is shown and nothing
    * starts.
    */
   public void startActivityForResult(Intent intent, int requestCode) {
      if("com.tf.intent.action.SAVE_AS".equals(intent.getAction())) {
         Intent thisIntent = this.getIntent();
         if(thisIntent != null) {
            Bundle intentBundle = thisIntent.getExtras();
            if(intentBundle != null) {
               intent.putExtras(intentBundle);
            }
         }
      }

      if(intent.resolveActivity(this.getPackageManager()) != null) {
         super.startActivityForResult(intent, requestCode);
      } else if("com.dropbox.android.intent.action.DOCS_LANDING_PAGE".equals(intent.getAction())) {
         super.startActivityForResult(intent, requestCode);
      } else {
         Toast.makeText(this, R.string.pdf_no_app, Toast.LENGTH_SHORT).show();
      }

   }
}
