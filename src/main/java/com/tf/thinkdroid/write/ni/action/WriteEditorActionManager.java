/*
 * Turns editor action ids into edits on the open document and into the dialogs, popups and
 * activities that support them. performAction first caches the UI, status and format-toolbar
 * managers from the activity. In viewer mode it hands every id except the mode toggle to the
 * viewer superclass. Otherwise a switch maps each id to calls on mNativeInterface, passing the
 * activity's doc type and id, and then calls updateStatus(actionId) unless the case cleared that
 * flag. Camera, gallery and shape pickers are started with their action ids as request codes, and
 * onActivityResult routes the results back by the same numbers. Pictures are inserted on worker
 * threads behind a shared progress dialog, after convertSamplingBimap has shrunk any image larger
 * than 512 pixels on a side.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ToggleButton;

import com.tf.common.i18n.CurrentLocale;
import com.tf.common.util.NumberUtils;
import com.tf.io.NormalizedPath;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.common.toolbar.FormatToolbarManager;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.common.util.ConnectionPromptUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ResizeDialogBuilder;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.ColorPickerItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.dialog.MemoDialog;
import com.tf.thinkdroid.write.ni.dialog.SplitCellsDialog;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TablePropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteEditorClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WritePrintPreviewView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import com.tf.thinkdroid.R;

public class WriteEditorActionManager extends WriteViewerActionManager {
  private static final boolean DEBUG = false;

  /**
   * Display-text limit for the hyperlink dialog: text longer than this, such as 61 characters,
   * makes initHyperlinkDialog lock the display-text field and force keepText on.
   */
  private static final int EDIT_TEXT_MAX_CHAR_NUM = 60;

  private static final String TAG = "WriteEditorActionManager";

  /**
   * Created on first use by initHyperlinkDialog and reused after that; confirmHyperlink reads its
   * keepText, editMode, address and display text, so it must have been shown at least once before
   * a confirm.
   */
  private HyperlinkDialog mHyperlinkDialog;

  /**
   * Holds the display text captured when the hyperlink dialog opened; showHyperlinkDialog empties
   * and refills it, and confirmHyperlink compares the edited text against it to tell whether the
   * user changed the text.
   */
  private StringBuilder mLinkText;

  protected ActionContext mExtras = new ActionContext();

  /**
   * store document format status
   */
  protected FormatStatus mFormatStatus = new FormatStatus();

  /**
   * Shared by both insertPicture overloads and created once as a non-cancelable dialog; the worker
   * threads dismiss it on the UI thread, and while it is showing any new insert request is
   * ignored.
   */
  ProgressDialog mProgressDialog;
  /**
   * Created on first use by initMemoDialog; its listeners are attached again each time the dialog
   * is prepared.
   */
  MemoDialog mMemoDialog;
  
  /**
   * Created on the first free-drawing insert and kept so later requests and getFreeDrawingAction
   * share the same instance.
   */
  private InsertShapeWithFreeDrawingAction mFreeDrawingAction;

  /**
   * Null until the first performAction call, which casts and caches the activity's status manager;
   * the other cached managers follow the same rule.
   */
  private WriteEditorStatusManager mWriteEditorStatusManager = null;

  private WriteEditorUIManager mWriteEditorUIManager = null;

  private FormatToolbarManager mFormatToolbarManager = null;

  public WriteEditorActionManager(AbstractWriteActivity documentViewActivity,
      WriteInterface documentView)
  {
    super(documentViewActivity, documentView);
  }
  
  /**
   * Central dispatcher: it caches the managers, may hand the id to the viewer, runs the matching
   * edit, then refreshes toolbar and popup state through updateStatus unless the case turned that
   * off.
   */
  @Override
  public void performAction(int actionId, Object extras){
    if (mWriteEditorUIManager == null) {
      this.mWriteEditorUIManager = (WriteEditorUIManager) this.mWriteActivity.getWriteUIManager();
    }
    if (mWriteEditorStatusManager == null) {
      this.mWriteEditorStatusManager = (WriteEditorStatusManager) this.mWriteActivity.getWriteStatusManager();
    }
    if (mFormatToolbarManager == null) {
      // If the activity has no format toolbar manager yet, the UI manager's getter is called and
      // its result discarded; the field is then read back from the activity, and it can still be
      // null.
      if (this.mWriteActivity.getFormatToolbarManager() == null) {
        this.mWriteEditorUIManager.getFormatToolbarManager();
      }
      this.mFormatToolbarManager = this.mWriteActivity.getFormatToolbarManager();
    }
    
    // Filled only by the page-orientation cases, which read the current orientation before
    // deciding whether to change it.
    PageInfo pageInfo = new PageInfo();
    
    // In viewer mode, when DateFormatUtil.isEnabled, every id except 8888269 goes straight to the
    // superclass with no status refresh; 8888269 is kept here because it is the case that switches
    // back to editor mode.
    if (DateFormatUtil.isEnabled((Context) mWriteActivity)
        && mWriteEditorStatusManager != null
        && mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER
        && actionId != 8888269) {
      super.performAction(actionId, extras);
      return;
    }

    // Returns the id unchanged in this class; as a protected hook it lets a subclass remap chart
    // ids before the switch runs.
    actionId = convertChartActionID(actionId);
    // Cleared by cases that start an external activity, do nothing, or delegate to the superclass,
    // so updateStatus is not called for them.
    boolean updateStatus = true;
    // Taken after the viewer-mode early return, so the cast only runs when this class handles the
    // id itself.
    WriteEditorView editorView = (WriteEditorView) mWriteActivity.getWriteView();
    
    switch (actionId) {
    // These ids do no document work here; they fall to the break, so only the updateStatus call at
    // the end runs for them.
    case 8888000:
    case 8888001:
    case 8888002:
    case 8888003:
    case 8888005:
    case 8888007:
    case 8888008:
    case 8888009:
    case 8888010:
    case 8888011:
    case 8888012:
    case 8888013:
    case 8888016:
    case 8888018:
    case 8888020:
    case 8888021:
    case 8888025:
    case 8888026:
    case 8888027:
    case 8888028:
    case 8888031:
    case 8888032:
    case 8888033:
    case 8888034:
    case 8888035:
    case 8888037:
    case 8888038:
    case 8888041:
    case 8888053:
    case 8888058:
    case 8888060:
    case 8888067:
    case 8888077:
    case 8888080:
    case 8888105:
    case 8888106:
    case 8888151:
    case 8888152:
    case 8888153:
    case 8888256:
    case 8888257:
      break;
    //insert mode
    case 8888019: {
      mWriteActivity.toggleSoftInput();
      break;
    }
    case 8888022:
      copyContents();
      break;
    case 8888023:
      cutContents();
      break;
    case 8888024:
      pasteContents();
      break;
    // Two ids share the backward delete, and deleteBackward also closes an unpinned popup.
    case 8888017:
    case 8888219:
      deleteBackward();
      break;
    case 8888029:
      undo();
      break;
    case 8888030:
      redo();
      break;
    case 8888036:
      selectWord();
      break;
    case 8888039:
    case 8888040:
      selectTable(actionId);
      break;
    case 8888042:{
      // Font size arrives as text; other extras types are ignored, and a string that is not a
      // number makes parseFloat throw.
      if(extras != null && extras instanceof String) {
        float fontSize = Float.parseFloat((String)extras);
        mNativeInterface.changeFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), fontSize);
        // The multi-shape tracker is refreshed after each size change so its handles follow the
        // resized text; the name, grow, shrink and spacing cases below do the same.
        editorView.getMultiShapeBoundsHandler().updateTracker();
      }
      break;
    }
    case 8888043:
      mNativeInterface.increaseFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 320.0F);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;
    case 8888044:
      mNativeInterface.decreaseFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 1.0F);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;
    case 8888045:{
      // Toggle pattern used by the character-format cases: refresh mFormatStatus from the
      // document, then pass false only when the flag reads 1 (on), and true for any other value.
      // For example, bold 0 gives true and bold 1 gives false.
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean bold = false;
      if (mFormatStatus.bold != 1) {
        bold = true;
      }

      mNativeInterface.changeBold(mWriteActivity.getDocType(), mWriteActivity.getDocId(), bold);
      break;
    }
    case 8888046:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean italic = false;
      if (mFormatStatus.italic != 1) {
        italic = true;
      }

      mNativeInterface.changeItalic(mWriteActivity.getDocType(), mWriteActivity.getDocId(), italic);
      break;
    }
    case 8888047:{
      // Superscript toggle: vertAlign 1 becomes 0, and any other value becomes 1. So text that is
      // currently subscript (2) switches straight to superscript.
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean supersript = false;
      if (mFormatStatus.vertAlign != 1) {
        supersript = true;
      }

      int vertAlign = 0;
      if (supersript) {
        vertAlign = 1;
      }

      mNativeInterface.changeVertAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), vertAlign);
      break;
    }

    case 8888048:{
      // Subscript mirror of the case above: vertAlign 2 becomes 0, and anything else becomes 2.
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean subscript = false;
      if (mFormatStatus.vertAlign != 2) {
        subscript = true;
      }

      int vertAlign = 0;
      if (subscript) {
        vertAlign = 2;
      }

      mNativeInterface.changeVertAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), vertAlign);
      break;
    }
    case 8888049:
      // The Integer extra is passed twice, once as the color value and once as the flag color ==
      // 1; other extras types are ignored.
      if (extras != null && extras instanceof Integer) {
        int color = ((Integer) extras).intValue();
        mNativeInterface.changeFontColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color == 1, color);
      }
      break;

    case 8888050:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean allCaps = false;
      if (mFormatStatus.allCaps != 1) {
        allCaps = true;
      }

      mNativeInterface.changeAllCaps(mWriteActivity.getDocType(), mWriteActivity.getDocId(), allCaps);
      break;
    }

    case 8888051:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean smallCaps = false;
      if (mFormatStatus.smallCaps != 1) {
        smallCaps = true;
      }

      mNativeInterface.changeSmallCaps(mWriteActivity.getDocType(), mWriteActivity.getDocId(), smallCaps);
      break;
    }

    case 8888052:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean strike = false;
      if (mFormatStatus.strike != 1) {
        strike = true;
      }

      mNativeInterface.changeStrike(mWriteActivity.getDocType(), mWriteActivity.getDocId(), strike);
      break;
    }

    case 8888054:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean outline = false;
      if (mFormatStatus.outline != 1) {
        outline = true;
      }

      mNativeInterface.changeOutline(mWriteActivity.getDocType(), mWriteActivity.getDocId(), outline);
      break;
    }

    case 8888055:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean shadow = false;
      if (mFormatStatus.shadow != 1) {
        shadow = true;
      }

      mNativeInterface.changeShadow(mWriteActivity.getDocType(), mWriteActivity.getDocId(), shadow);
      break;
    }

    case 8888056:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean emboss = false;
      if (mFormatStatus.emboss != 1) {
        emboss = true;
      }

      mNativeInterface.changeEmboss(mWriteActivity.getDocType(), mWriteActivity.getDocId(), emboss);
      break;
    }

    case 8888057:{
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      boolean imprint = false;
      if (mFormatStatus.imprint != 1) {
        imprint = true;
      }

      mNativeInterface.changeImprint(mWriteActivity.getDocType(), mWriteActivity.getDocId(), imprint);
      break;
    }

    case 8888059:
      if(null != extras && extras instanceof String) {
        String fontName = (String)extras;
        // A font name of "-" is skipped, so no font change is sent and the tracker is not
        // refreshed.
        if(!fontName.equals("-")) {
          mNativeInterface.changeFontName(mWriteActivity.getDocType(), mWriteActivity.getDocId(), fontName);
          editorView.getMultiShapeBoundsHandler().updateTracker();
        }
      }
      break;

    // Paragraph
    case 8888061:
      // Left align checks paragraph direction: for a bidi paragraph with an Arabic or Hebrew UI
      // language it passes 2 instead of 0. For example, bidi 1 with language "he" sends 2.
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      if (mFormatStatus.bidi == 1 && (CurrentLocale.getLanguage().equals("ar") || CurrentLocale.getLanguage().equals("he"))) {
        changeParagraphAlign(2);
      } else {
        changeParagraphAlign(0);
      }
      break;
    case 8888062:
      changeParagraphAlign(1);
      break;
    case 8888063:
      // Right align is the mirror of the left case: 0 under the bidi plus ar/he condition, and 2
      // otherwise.
      mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
      if (mFormatStatus.bidi == 1 && (CurrentLocale.getLanguage().equals("ar") || CurrentLocale.getLanguage().equals("he"))) {
        changeParagraphAlign(0);
      } else {
        changeParagraphAlign(2);
      }
      break;
    case 8888064:
      changeParagraphAlign(3);
      break;

    case 8888065:
      mNativeInterface.changeParagraphDirection(mWriteActivity.getDocType(), mWriteActivity.getDocId(), true);
      break;

    case 8888066:
      mNativeInterface.changeParagraphDirection(mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
      break;
    // List
    case 8888068:
      // List cases pass a fixed list code each, with no prefix or suffix; 8888068 and 8888079 send
      // the same code 0.
      mNativeInterface.applyList(mWriteActivity.getDocId(), 0, null, null);
      break;
    case 8888069:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698796, null, null);
      break;
    case 8888070:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698798, null, null);
      break;
    case 8888071:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698805, null, null);
      break;
    case 8888072:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698849, null, null);
      break;
    case 8888073:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698866, null, null);
      break;
    case 8888074:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698806, null, null);
      break;
    case 8888075:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698904, null, null);
      break;
    case 8888076:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698940, null, null);
      break;
    case 8888078:
      // Extras must be a String array with at least two entries; they become the two string
      // arguments sent with list code -16.
      mNativeInterface.applyList(mWriteActivity.getDocId(), -16, ((String[])extras)[0], ((String[])extras)[1]);
      break;
    case 8888079:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 0, null, null);
      break;
    case 8888081:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698703, null, null);
      break;
    case 8888082:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 1865863270, null, null);
      break;
    case 8888083:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698713, null, null);
      break;
    case 8888084:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 1133675916, null, null);
      break;
    case 8888085:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 1048498582, null, null);
      break;
    case 8888086:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698707, null, null);
      break;
    case 8888087:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 67698715, null, null);
      break;
    case 8888088:
      mNativeInterface.applyList(mWriteActivity.getDocId(), -3, null, null);
      break;
    case 8888089:
      mNativeInterface.applyList(mWriteActivity.getDocId(), -2, null, null);
      break;
    case 8888090:
      mNativeInterface.applyList(mWriteActivity.getDocId(), -1, null, null);
      break;

    case 8888091:
      // Grid picker results are dispatched again through the single-argument performAction using
      // the Intent's "selectedGridItem" extra, which defaults to 0.
      if (extras != null) {
        performAction(((Intent)extras).getExtras().getInt("selectedGridItem", 0));
      }
      break;
    case 8888092:
      if (extras != null) {
        performAction(((Intent)extras).getExtras().getInt("selectedGridItem", 0));
      }
      break;
    case 8888093:
      // The view's freedraw mode is switched on only for the duration of the indent call and
      // switched off right after; the outdent case wraps its call the same way.
      getWriteView().setFreedrawMode(true);
      mNativeInterface.indent(mWriteActivity.getDocType(), mWriteActivity.getDocId());
      getWriteView().setFreedrawMode(false);
      break;

    case 8888094:
      getWriteView().setFreedrawMode(true);
      mNativeInterface.outdent(mWriteActivity.getDocType(), mWriteActivity.getDocId());
      getWriteView().setFreedrawMode(false);
      break;

    case 8888095:
      // Line spacing presets each pass a fixed value with 0 as the second argument; 8888268
      // further down follows the same pattern.
      changeParagraphSpacingLine(240, 0);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;

    case 8888096:
      changeParagraphSpacingLine(360, 0);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;

    case 8888097:
      changeParagraphSpacingLine(480, 0);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;

    case 8888098:
      changeParagraphSpacingLine(720, 0);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;
    case 8888238:
      // Deliberate no-op that also skips the status refresh.
      updateStatus = false;
      break;
    case 8888099:
      if (extras != null) {
        // Extras carry the paragraph style name as a String.
        changeStyles((String) extras);
      }
      break;

    case 8888100: {
      // Column presets 1 to 5 all go through changeColumns with the same fixed extra arguments.
      changeColumns(1);
      break;
    }
    case 8888101: {
      changeColumns(2);
      break;
    }
    case 8888102: {
      changeColumns(3);
      break;
    }
    case 8888103: {
      changeColumns(4);
      break;
    }
    case 8888104: {
      changeColumns(5);
      break;
    }
    case 8888107: {
      // The keyboard is shown before the attempt even when insertFootnote then returns early
      // because the caret is outside the body or inside a table.
      mWriteActivity.showSoftKeyboard();
      insertFootnote();
      break;
    }
    case 8888108: {
      mWriteActivity.showSoftKeyboard();
      insertEndnote();
      break;
    }
    case 8888109:
      // Grid result re-dispatched in the same way as 8888091, but extras is cast without a null
      // check.
      performAction(((Intent)extras).getExtras().getInt("selectedGridItem", 0));
      break;
    case 8888159:
      // Extras is an int array whose first two entries are passed to the native table insert.
      insertTable((int[])extras);
      break;
    case 8888110:
      if (extras != null && extras instanceof Integer) {
        // Integer extras do double duty: uType == 1 becomes the first argument and uType itself
        // the second; the overload keeps the current underline type.
        int uType = ((Integer) extras).intValue();
        changeUnderline(uType == 1, uType);
      }
      break;
    case 8888111:
      doToggleUnderline();
      break;
    case 8888112:
      // Underline presets 0 to 17 change only the type and keep the current underline color.
      changeUnderline(0);
      break;
    case 8888113:
      changeUnderline(1);
      break;
    case 8888114:
      changeUnderline(2);
      break;
    case 8888115:
      changeUnderline(3);
      break;
    case 8888116:
      changeUnderline(4);
      break;
    case 8888117:
      changeUnderline(5);
      break;
    case 8888118:
      changeUnderline(6);
      break;
    case 8888119:
      changeUnderline(7);
      break;
    case 8888120:
      changeUnderline(8);
      break;
    case 8888121:
      changeUnderline(9);
      break;
    case 8888122:
      changeUnderline(10);
      break;
    case 8888123:
      changeUnderline(11);
      break;
    case 8888124:
      changeUnderline(12);
      break;
    case 8888125:
      changeUnderline(13);
      break;
    case 8888126:
      changeUnderline(14);
      break;
    case 8888127:
      changeUnderline(15);
      break;
    case 8888128:
      changeUnderline(16);
      break;
    case 8888129:
      changeUnderline(17);
      break;
    case 8888130: {
      // Each line-style preset sends a type plus two fixed values; only 8888131 differs in its
      // second value.
      changeShapeLineStyle(0, 2, 2);
      break;
    }
    case 8888131: {
      changeShapeLineStyle(5, 0, 2);
      break;
    }
    case 8888132: {
      changeShapeLineStyle(2, 2, 2);
      break;
    }
    case 8888133: {
      changeShapeLineStyle(6, 2, 2);
      break;
    }
    case 8888134: {
      changeShapeLineStyle(8, 2, 2);
      break;
    }
    case 8888135: {
      changeShapeLineStyle(7, 2, 2);
      break;
    }
    case 8888136: {
      changeShapeLineStyle(9, 2, 2);
      break;
    }
    case 8888137: {
      changeShapeLineStyle(10, 2, 2);
      break;
    }
    case 8888138:
      // Line-end presets pass a (back, front) pair; for example, 8888143 sets back type 5 and
      // front type 0.
      changeShapeLineEnd(0, 0);
      break;
    case 8888139:
      changeShapeLineEnd(0, 1);
      break;
    case 8888140:
      changeShapeLineEnd(1, 0);
      break;
    case 8888141:
      changeShapeLineEnd(1, 1);
      break;
    case 8888142:
      changeShapeLineEnd(0, 5);
      break;
    case 8888143:
      changeShapeLineEnd(5, 0);
      break;
    case 8888144:
      changeShapeLineEnd(5, 5);
      break;
    case 8888145:
      changeShapeLineEnd(3, 5);
      break;
    case 8888146:
      changeShapeLineEnd(4, 5);
      break;
    case 8888147:
      changeShapeLineEnd(3, 3);
      break;
    case 8888148:
      changeShapeLineEnd(4, 4);
      break;
    case 8888149:
      // Extras must be an Integer color here; null or another type makes the cast fail.
      changeShapeFillColor(((Integer) extras).intValue());
      break;
    case 8888150:
      changeShapeLineColor(((Integer) extras).intValue());
      break;

    case 8888154:
      // Width comes from a String extra; the two presets below send the negative values -1 and -2
      // instead of a real width.
      changeShapeLineWidth(Float.parseFloat((String) extras));
      break;

    case 8888155:
      changeShapeLineWidth(-1.0F);
      break;
    case 8888156:
      changeShapeLineWidth(-2.0F);
      break;
    case 8888157:
      // A null extra skips both the style change and the status refresh.
      if (extras == null) {
        updateStatus = false;
        break;
      }
      changeShapeStyle(extras);
      break;
    case 8888158:
      changeImageStyle(extras);
      break;
    case 8888160:
      deleteTable();
      break;
    case 8888161: {
      // Status is refreshed with id 8888206 before the table properties popup appears, and the
      // popup's action id is recorded so later presses can be compared with it.
      this.updateStatus(8888206);
      mWriteEditorUIManager.getSPopupHandler().getTablePropertiesSopUp().show();
      mWriteEditorUIManager.setShownSPopupActionId(actionId);
      break;
    }
    case 8888162:
    case 8888164:
    case 8888165:
    case 8888166:
    case 8888167:
    case 8888168:
    case 8888169:
    case 8888170:
    case 8888171:
    case 8888172:
    case 8888173:
    case 8888174:
    case 8888175:
    case 8888176:
    case 8888177:
    case 8888178:
    case 8888179:
    case 8888180:
    case 8888181:
    case 8888182:
    case 8888183:{
      // Cell shade, border color, width and style controls all go through changeCellFormat, which
      // updates popup state and only sends the shade color to the document.
      changeCellFormat(actionId, extras);
      break;
    }

    case 8888184:
    case 8888185:
    case 8888186:
    case 8888187:
    case 8888188:
    case 8888189:
    case 8888190:
    case 8888191:{
      // Border placement buttons: changeCellBorder reads the chosen style, width and color back
      // from the popup.
      changeCellBorder(actionId);
      break;
    }

    case 8888196:
    case 8888197:
    case 8888198:
    case 8888199:
    case 8888200:
    case 8888201:{
      // Each id toggles one table style option flag.
      changeTblLook(actionId);
      break;
    }
    case 8888202: {
      mergeCells();
      break;
    }
    case 8888203: {
      splitCells();
      break;
    }
    case 8888204:
    case 8888205:
    case 8888206:
    case 8888207:{
     // The four insert ids are told apart inside the helper.
     insertRowAOrColumn(actionId);
      break;
    }
    case 8888208:
    case 8888209:{
    deleteRowOrColumn(actionId);
    break;
    }
    case 8888210: {
      // true and false select the two table directions.
      mNativeInterface.changeTableDirection(mWriteActivity.getDocId(), true);
      break;
    }
    case 8888211:{
      mNativeInterface.changeTableDirection(mWriteActivity.getDocId(), false);
      break;
    }
    case 8888212:
      // Starts the camera and closes the popup; the picture is inserted later from
      // onActivityResult, so no status refresh is done now.
      runCamera();
      hideSPopUp();
      updateStatus = false;
      break;
    case 8888213:
      showGallery();
      updateStatus = false;
      break;
    case 8888214:
      // Extras must be an ActionContext holding the picker Intent under
      // "thinkdroid.action.intent"; the result is handled as a successful pick with request code
      // 8888214, which picks the "GalleryUri" list on multi-pick devices.
      insertPicturesFromGallery(8888214, Activity.RESULT_OK, (Intent)((ActionContext)extras).get("thinkdroid.action.intent"));
      updateStatus = false;
      break;
    case 8888215:
      showScribblePadActivity();
      updateStatus = false;
      break;
    case 8888216:
      insertShapeWithFreeDrawing();
      updateStatus = false;
      break;
          
    case 8888218: {
      int autoShapeType = ((Intent)extras).getExtras().getInt("selectedGridItem", 0);
      
      // Any menu-started multi-selection is ended and its option cleared before the shape is
      // inserted.
      getWriteView().getMultiShapeBoundsHandler().endMultiSelection();
      getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.FALSE);
      
      mNativeInterface.insertAutoShape(mWriteActivity.getDocType(), mWriteActivity.getDocId(), autoShapeType);
      break;
    }
    case 8888220:
      showHyperlinkDialog();
      break;
    case 8888221:
      mNativeInterface.deleteHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId());
      break;
    case 8888222:
      openHyperlink();
      break;
    case 8888223:
      drawShape();
      break;
    case 8888224:
      insertChart(null);
      break;
    case 8888225:
      if (extras != null) {
        insertChart(extras);
        hideSPopUp();
      }
      break;
    case 8888226:
      changeChartType(extras);
      break;
    case 8888227:
      changeChartStyle(extras);
      break;
    case 8888229:
      editChartData();
      break;
    
    case 8888230:
      switchChartRowColumn();
      break;
    case 8888231:
    case 8888239: {
      // A second press of the id whose popup is already showing closes it and returns without a
      // status refresh.
      PopupManager sPopupManager = mWriteEditorUIManager.getSPopupManager();
      int getShownSpopupActionId = mWriteEditorUIManager.getShownSpopupActionId();
      if (sPopupManager.isShowing() && (getShownSpopupActionId == actionId)) {
        sPopupManager.dismiss();
        return;
      }
      
      // Otherwise, pending IME composition is committed and input restarted so the editor and
      // keyboard agree on the text.
      WriteInputConnection ic = editorView.getInputConnection();
      if (ic.isComposing()) {
        ic.finishComposingText();
        mWriteActivity.getInputMethodManager().restartInput(editorView);
      }
      break;
    }
    case 8888233:
      // Two extra list codes, 2 and 1, sent the same way as the list presets above.
      mNativeInterface.applyList(mWriteActivity.getDocId(), 2, null, null);
      break;
    case 8888234:
      mNativeInterface.applyList(mWriteActivity.getDocId(), 1, null, null);
      break;
    case 8888241:
      addTextInShape();
      break;
    case 8888242:
      editTextInShape();
      break;
    case 8888243:
      insertTextbox();
      break;
    case 8888244:
      insertVerticalTextbox();
      break;
    case 8888245:
      handleRecognizeView();
      break;
    case 8888246:
      showResizeDialog();
      break;
    case 8888247:
      copyFormat();
      break;
    case 8888248:
      pasteFormat();
      break;
    case 8888249:
      showPageSetupMenu();
      // The popup's action id is recorded after the page setup menu is shown.
      mWriteEditorUIManager.setShownSPopupActionId(actionId);
      break;
    case 8888251:
      // Orientation changes only when it differs: portrait is requested only if the page is not
      // already portrait, and 8888252 does the reverse.
      mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
      if (!pageInfo.portrait) {
        mNativeInterface.changePageOrientation(mWriteActivity.getDocId(), true);
      }
      break;
    case 8888252:
      mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
      if (pageInfo.portrait) {
        mNativeInterface.changePageOrientation(mWriteActivity.getDocId(), false);
      }
      break;
    case 8888253:
      // Extras is float[] {width, height}; each value goes through NumberUtils.convertUnit with
      // unit code 2 before the size is sent.
      if (extras != null && extras instanceof float[]) {
        float height = NumberUtils.convertUnit(2, ((float[])extras)[1], 0);
        float width = NumberUtils.convertUnit(2, ((float[])extras)[0], 0);
        mNativeInterface.changePageSize(mWriteActivity.getDocId(), width, height);
      }
      break;
    case 8888254:
      // Extras is a float[] of seven values in the order top, bottom, left, right, header, footer,
      // gutter; note the native call takes left before bottom.
      if (extras != null && extras instanceof float[]) {
        float top = NumberUtils.convertUnit(3, ((float[])extras)[0], 0);
        float bottom = NumberUtils.convertUnit(3, ((float[])extras)[1], 0);
        float left = NumberUtils.convertUnit(3, ((float[])extras)[2], 0);
        float right = NumberUtils.convertUnit(3, ((float[])extras)[3], 0);
        float header = NumberUtils.convertUnit(3, ((float[])extras)[4], 0);
        float footer = NumberUtils.convertUnit(3, ((float[])extras)[5], 0);
        float gutter = NumberUtils.convertUnit(3, ((float[])extras)[6], 0);
        mNativeInterface.changePageMargin(mWriteActivity.getDocId(), top, left, bottom, right, header, footer, gutter);
      }
      break;
    case 8888255:
      // Extras is int[] {type, align}. Type -1 sends a fixed argument set with no alignment; any
      // other type sends type == 0 as the flag together with align.
      if (extras != null && extras instanceof int[]) {
        int type = ((int[])extras)[0];
        int align = ((int[])extras)[1];
        if (type == -1) {
          mNativeInterface.applyPageNumber(mWriteActivity.getDocId(), true, -1, false, 0);
        } else {
          //normal page
          mNativeInterface.applyPageNumber(mWriteActivity.getDocId(), type == 0, 7, true, align);
        }
      }
      break;
    case 8888267:
      // Falls through on purpose: 8888267 first closes the popup and then shows the memo dialog
      // just like 8888266, passing its own id.
      mWriteEditorUIManager.getSPopupManager().dismiss();
    case 8888266:
      showMemoDialog(actionId);
      break;
    case 8888265:
      runPictureCrop();
      break;
      
    case 8888268:
      
      changeParagraphSpacingLine(276, 0);
      editorView.getMultiShapeBoundsHandler().updateTracker();
      break;
          
    case 8888269: {
      // Switches between editor and viewer mode and shows a toast naming the new mode; this is the
      // one id that gets past the viewer-mode early return.
      mWriteEditorStatusManager.changeEditorViewerMode();
   
      if(mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER) {
        mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getResources().getString(R.string.write_mode_viewer));
      }else {
        mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getResources().getString(R.string.write_mode_editor));
      }
      
      break;
    }
    
    case 8888270: {
      // The menu option is set before multi-selection starts, and 8888271 clears it before ending,
      // so the handler can tell a menu-driven selection apart.
      getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.TRUE);
      getWriteView().getMultiShapeBoundsHandler().startMultiSelection();
      break;
    }
    
    case 8888271: {
      getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.FALSE);
      getWriteView().getMultiShapeBoundsHandler().endMultiSelection();
      break;
    }
    case WriteViewerActionID.write_menu_find:{
      mWriteActivity.showSoftKeyboard();
      this.showFinderViewAction();
      break;
    }
    case WriteViewerActionID.write_action_print_preview: {
        activePrintPreview(true);
      break;
    }
    
   case WriteViewerActionID.write_action_print_preview_exit: {
        activePrintPreview(false);
      break;
    }
    default:
      // Ids not handled here go to the viewer superclass, which does its own status work, so the
      // refresh here is skipped.
      super.performAction(actionId, extras);
      updateStatus = false;
      break;
    }

    if (updateStatus) {
      updateStatus(actionId);
    }
  }
  
  /**
   * Toggles the print preview view. The format toolbar is touched only when it exists, is
   * currently hidden and DateFormatUtil.isEnabled, and it is then set to the opposite of active.
   * Nothing else happens if the preview view is not in the layout.
   */
  private void activePrintPreview(boolean active) {
	  if((mFormatToolbarManager != null) && !mFormatToolbarManager.isVisible() && DateFormatUtil.isEnabled((Context) mWriteActivity)) {
	    mFormatToolbarManager.setVisible(!active);
	  }
	    
	  WritePrintPreviewView previewView = (WritePrintPreviewView) this.mWriteActivity.findViewById(R.id.write_print_preview_view);
	  if (previewView != null) {
		  if (active) {
			  // On entry the views are set up before the view is shown; the popup and keyboard are
			  // then hidden, the activity flag set, and the preview activated last.
			  previewView.initViews(mWriteActivity, true);
			  previewView.setVisibility(View.VISIBLE);
			  this.hideSPopUp();
			  mWriteActivity.hanldeSoftKeyboard(false);
			  mWriteActivity.isPrintPreviewMode = true;
			  previewView.setActive(true);
		  } else {
			  // On exit the view is hidden and the flag cleared before destory releases its
			  // contents.
			  previewView.setVisibility(View.GONE);
			  mWriteActivity.isPrintPreviewMode = false;
			  previewView.destory();
		  }
	  }
  }

  /**
   * Flips the finder bar between VISIBLE and GONE, and hides its next/previous navigation each
   * time it is called.
   */
  public void showFinderViewAction()
  {
    mWriteActivity.initSoftKeyboardListener();
    FinderView fv = mWriteActivity.getWriteUIManager().getFinderView();
    boolean showFindNexFindPrevLayout = false;
    fv.setFindNavigationVisible(showFindNexFindPrevLayout);
    if (fv.getVisibility() == View.VISIBLE) {
      fv.setVisibility(View.GONE);
    } else {
      fv.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  protected void changeZoom(float zoom) {
    // After the superclass zooms, the shape tracker is realigned so selection handles match the
    // new scale.
    super.changeZoom(zoom);
    ((WriteEditorView)mWriteActivity.getWriteView()).getMultiShapeBoundsHandler().updateTracker();
  }
  
  /**
   * Chart hooks: empty in this class, so the chart action ids that reach them do nothing here
   * unless a subclass overrides them.
   */
  protected void editChartData() {
  }

  protected int convertChartActionID(int action) {
    return action;
  }

  protected void insertChart(Object styleName) {
  }
  
  protected void changeChartStyle(Object style) {
  }

  protected void changeChartType(Object style) {
  }

  protected void switchChartRowColumn() {
  }
  
  private void insertTextbox() {
    // Inserts a textbox with orientation code 0, raises the keyboard, shows the caret handles and
    // closes an unpinned popup.
    mNativeInterface.insertTextbox(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 0);
    mWriteActivity.showSoftKeyboard();
    getWriteView().setCaretHandlerVisible(true);
    hideSPopUp();
  }
  
  private void insertVerticalTextbox() {
    // Same as insertTextbox but with code 4, and the popup is left as it is.
    mNativeInterface.insertTextbox(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 4);
    mWriteActivity.showSoftKeyboard();
    getWriteView().setCaretHandlerVisible(true);
  }
  
  /**
   * Selects the word at the caret and shows the text-selection context menu. The hyperlink menu
   * item is excluded when the selection holds a hyperlink (type not 0) that is not single. Nothing
   * else happens when there is no menu handler.
   */
  private void selectWord() {
    mNativeInterface.selectWord(mWriteActivity.getDocType(), mWriteActivity.getDocId());
    IWriteContextMenuHandler menuHandler = mWriteActivity.getWriteUIManager()
        .getContextMenuHandler();
    if (menuHandler != null) {
      HyperlinkInfo info = mNativeInterface.getHyperlinkInfo(
          mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
      if (info.type != 0 && !info.isSingle()) {
        menuHandler.setExceptHyperlinkMenuItem(true);
      } else {
        menuHandler.setExceptHyperlinkMenuItem(false);
      }
      menuHandler.showContextMenuOnTextSelection(1,
          WriteEventHandler.SelectionState.ON_LEFT);
      this.mWriteActivity.getWriteView().invalidate();
    }
  }

  private void selectTable(int actionId) {
    int docId = mWriteActivity.getDocId();
    // Both ids use the fixed arguments (0, 0, true); one selects the whole table and the other a
    // cell.
    switch (actionId) {
    case 8888039:
      mNativeInterface.selectTable(docId, 0, 0, true);
      break;
    case 8888040:
      mNativeInterface.selectCell(docId, 0, 0, true);
      break;
    }
  }
  
  private void drawShape() {
    ShapeInfo shapeInfo = new ShapeInfo();
    // Bitmap size is the shape's width and height plus their extents, truncated to int when the
    // bitmap is created.
    float width = shapeInfo.mW + shapeInfo.mExtentW;
    float height = shapeInfo.mH + shapeInfo.mExtentH;
    Bitmap bitmap = Bitmap.createBitmap((int) (width), (int) (height),
        Bitmap.Config.ARGB_8888);
    mNativeInterface.drawShape(mWriteActivity.getDocId(), bitmap, shapeInfo.mId, width, height);
  }
  
  private void addTextInShape() {
    AbstractWriteActivity activity = mWriteActivity;
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    
    // After the native call the activity is told a position was selected, then the keyboard and
    // caret handles are shown so typing can start at once; editTextInShape follows the same order.
    mNativeInterface.addTextInShape(docType, docId);
    activity.onPositionSelected();
    activity.showSoftKeyboard();
    getWriteView().setCaretHandlerVisible(true);
  }
  
  private void editTextInShape() {
    AbstractWriteActivity activity = mWriteActivity;
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    
    mNativeInterface.editTextInShape(docType, docId);
    activity.onPositionSelected();
    activity.showSoftKeyboard();
    getWriteView().setCaretHandlerVisible(true);
  }
  
  private WriteEditorView getWriteView() {
    return (WriteEditorView) mWriteActivity.getWriteView();
  }

  /**
   * Syncs the recognition view with the toggle button: checked shows it and sets the "on"
   * background, unchecked makes it INVISIBLE and sets the "off" one. It does nothing if the button
   * or view is missing, or the button is not visible.
   */
  private void handleRecognizeView() {
    ToggleButton button = (ToggleButton) mWriteActivity.findViewById(R.id.write_recognize_toggle);
    if (button != null && button.getVisibility() == View.VISIBLE) {
      View view = mWriteActivity.findViewById(R.id.write_recognize_view);
      if (view != null) {
        if (button.isChecked()) {
          view.setVisibility(View.VISIBLE);
          button.setBackgroundDrawable(mWriteActivity.getResources().getDrawable(R.drawable.write_recognize_button_on));
        } else {
          view.setVisibility(View.INVISIBLE);
          button.setBackgroundDrawable(mWriteActivity.getResources().getDrawable(R.drawable.write_recognize_button_off));
        }
      }
    }
  }

  /**
   * Result hook for request 8888229; empty here.
   */
  protected void editChartData(int resultCode, Intent extras) {
  }

  /**
   * Maps a border button id to a border type, for example 8888185 to 2 and 8888188 to 9. Style,
   * width and color are read from the object properties popup: the style gallery index is
   * converted to a model value, and the width text is parsed and converted with convertLineWidth.
   * Unknown ids leave type -1 and nothing is sent.
   */
  private void changeCellBorder(int resourceId) {
    int type = -1;
    switch (resourceId) {
    case 8888184:
      type = 0;
      break;
    case 8888185:
      type = 2;
      break;
    case 8888186:
      type = 4;
      break;
    case 8888187:
      type = 3;
      break;
    case 8888188:
      type = 9;
      break;
    case 8888189:
      type = 12;
      break;
    case 8888190:
      type = 10;
      break;
    case 8888191:
      type = 11;
      break;
    }
    if (type != -1) {
      PopupItemList itemList = this.mWriteEditorUIManager.getSPopupHandler()
          .getObjectPropertiesSopUp().getSPopUp();
      ActionItem2 width = itemList.getItem(8888165);
      ActionItem2 color = itemList.getItem(8888164);
      // The style gallery sits in a depth view, so its content is found through the depth id
      // recorded for 8888163.
      int depth = this.mWriteActivity.getWriteUIManager().getSPopupDepthViewId(8888163);
      AnimationListItem gallery = (AnimationListItem) this.mWriteEditorUIManager.getSPopupManager().getDepthContent(depth).findItem(8888163);
      mNativeInterface.changeCellBorder(this.mWriteActivity.getDocId(), 
          convertBorderStyleUiValueToModelValue(Integer.valueOf(gallery.getSelectedValue())),
          NumberUtils.convertLineWidth(Float.parseFloat(String.valueOf(width.getSelected()))), (Integer) color
              .getSelected(), type);
    }
  }

  /**
   * Keeps the table popup's controls in step; only 8888162 changes the document, by applying the
   * shade color. Colors are stored on both the item and its depth content. Width ids adjust the
   * number gallery, and any other id sets the border style gallery.
   */
  private void changeCellFormat(int resource, Object value) {
    int docId = this.mWriteActivity.getDocId();
    if (resource == 8888162) {
      mNativeInterface.changeCellShadeColor(docId, (Integer) value);
    }
    PopupManager pm = this.mWriteEditorUIManager.getSPopupManager();
    PopupItemList itemList = mWriteEditorUIManager.getSPopupHandler()
        .getObjectPropertiesSopUp().getSPopUp();
    NumberGalleryItem galleryItem = (NumberGalleryItem) itemList
        .getItem(8888165);
    int r;
    switch (resource) {
    case 8888162:
    case 8888164: {
      ColorPickerItem item = (ColorPickerItem) itemList
          .getItem(resource);
      item.setSelected(value);
      r = this.mWriteActivity.getWriteUIManager().getSPopupDepthViewId(resource);
      DepthContent content = pm.getDepthContent(r);
      if (content != null) {
        content.setItemValue(resource, value);
      }
      break;
    }
    case 8888165:
    case 8888166:
    case 8888167:{
      float width = 0.0f;
      // Step buttons add or subtract 0.25 from the gallery's shown width, and a non-null value
      // replaces that result. For example, 0.5 with 8888166 gives 0.25, which disables the
      // decrement button.
      if (resource == 8888167) {
        width = Float.valueOf(galleryItem.getValueText()).floatValue()
            + 0.25f;
      } else if (resource == 8888166) {
        width = Float.valueOf(galleryItem.getValueText()).floatValue()
            - 0.25f;
      }
      if (value != null) {
        width = Float.valueOf(String.valueOf(value)).floatValue();
      }
      // The decrement button stays enabled only above 0.25 and the increment button only below 32.
      itemList.setEnabled(8888166,
          width > 0.25f);
      itemList.setEnabled(8888167,
          width < 32.0f);
      // A width of 0 (8888165 with no value) updates only the buttons and leaves the stored width
      // as it was.
      if (width > 0) {
        itemList.setValue(8888165, Float.valueOf(width));
        r = this.mWriteActivity.getWriteUIManager().getSPopupDepthViewId(8888165);
        DepthContent content = pm.getDepthContent(r);
        if (content != null) {
          content.setItemValue(8888165, Float.valueOf(width));
        }
      }
      break;
    }
    default: {
      // Border style ids become drawable ids for the gallery; ids without a drawable (-1), such as
      // 8888170, change nothing.
      int id = convertBorderStyleActionIdToUiValue(resource);
      if(id != - 1) {
        itemList.setValue(8888163, Integer.valueOf(id));
      }
      break;
    }

    }
  }

  /**
   * Maps eight border-style action ids to their gallery drawables, and every other id to -1.
   */
  private int convertBorderStyleActionIdToUiValue(int id) {
    switch (id) {
    case 8888168:
      return R.drawable.write_cell_border_single;
    case 8888169:
      return R.drawable.write_cell_border_double;
    case 8888171:
      return R.drawable.write_cell_border_style_4;
    case 8888173:
      return R.drawable.write_cell_border_style_5;
    case 8888177:
      return R.drawable.write_cell_border_style_6;
    case 8888179:
      return R.drawable.write_cell_border_style_7;
    case 8888181:
      return R.drawable.write_cell_border_style_18;
    case 8888183:
      return R.drawable.write_cell_border_style_19;
    }
    return -1;
  }

  private void changeImageStyle(Object itemId) {
    int style;
    // Extras must be an Intent whose "selectedGridItem" holds the style index, defaulting to 0.
    style = ((Intent) itemId).getExtras().getInt("selectedGridItem", 0);
    mNativeInterface.changeImageStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), style);
  }

  /**
   * uiValue is an index into CELL_BORDER_IMAGE_IDS. The drawable found there becomes the model's
   * border number: double gives 3, and the numbered styles keep their number, for example style_18
   * gives 18. A drawable not in the list gives -1, and an index outside the array throws.
   */
  private int convertBorderStyleUiValueToModelValue(int uiValue) {
    final int value = TablePropertiesTab.CELL_BORDER_IMAGE_IDS[uiValue];
    if (R.drawable.write_cell_border_single == value) {
      return 1;
    } else if (R.drawable.write_cell_border_double == value) {
      return 3;
    } else if (R.drawable.write_cell_border_style_4 == value) {
      return 4;
    } else if (R.drawable.write_cell_border_style_5 == value) {
      return 5;
    } else if (R.drawable.write_cell_border_style_6 == value) {
      return 6;
    } else if (R.drawable.write_cell_border_style_7 == value) {
      return 7;
    } else if (R.drawable.write_cell_border_style_18 == value) {
      return 18;
    } else if (R.drawable.write_cell_border_style_19 == value) {
      return 19;
    }
    return -1;
  }

  /**
   * Each table-look id maps to one bit value from 32 up to 1024, and that bit is sent to
   * changeTableStyleOption; an unknown id leaves 0 and nothing is sent.
   */
  private void changeTblLook(int action) {
    int toggle = 0;
    switch (action) {
    case 8888196:
      toggle = 32;
      break;
    case 8888197:
      toggle = 128;
      break;
    case 8888198:
      toggle = 64;
      break;
    case 8888199:
      toggle = 256;
      break;
    case 8888200:
      toggle = 512;
      break;
    case 8888201:
      toggle = 1024;
      break;
    }

    if (toggle != 0) {
      mNativeInterface.changeTableStyleOption(mWriteActivity.getDocId(), toggle);
    }
  }

  private void deleteRowOrColumn(int action) {
    switch (action) {
    case 8888208:
      mNativeInterface.deleteRow(mWriteActivity.getDocId());
      break;
    case 8888209:
      mNativeInterface.deleteColumn(mWriteActivity.getDocId());
      break;
    }
    // After the delete, if the document reports the table can no longer be edited, the open popup
    // is dismissed so its controls do not act on a table that cannot be edited.
    if (!this.mNativeInterface.canEditTable(this.mWriteActivity.getDocId())) {
      PopupManager pm = mWriteEditorUIManager.getSPopupManager();
      if (pm != null && pm.isShowing()) {
        mWriteEditorUIManager.getSPopupManager().dismiss();
      }
    }
  }

  private void insertRowAOrColumn(int action) {

    switch (action) {
    case 8888204:
      mNativeInterface.insertRowAbove(mWriteActivity.getDocId());
      break;
    case 8888205:
      mNativeInterface.insertRowBelow(mWriteActivity.getDocId());
      break;
    case 8888206:
      mNativeInterface.insertColumnLeft(mWriteActivity.getDocId());
      break;
    case 8888207:
      mNativeInterface.insertColumnRight(mWriteActivity.getDocId());
      break;
    default:
      break;
    }
  }

  /**
   * SplitCellsAction is handed to the dialog, and the split runs only when the dialog invokes it
   * with "cols" and "rows" values.
   */
  private void splitCells() {
    SplitCellsAction sca = new SplitCellsAction(mWriteActivity.getDocId(),
        mNativeInterface);
    SplitCellsDialog.newInstance(sca).show(mWriteActivity.getFragmentManager(), "SplitCellsDialog");

  }

  private void mergeCells() {
    mNativeInterface.mergeCells(mWriteActivity.getDocId());
  }
  
  private void pasteFormat() {
    final AbstractWriteActivity activity = mWriteActivity;
    final int docType = activity.getDocType();
    final int docId = activity.getDocId();
    mNativeInterface.pasteFormat(docType, docId);
    // The caret is restarted if pasting the format left it inactive.
    validateCaret();
  }
  
  private void copyFormat() {
    final AbstractWriteActivity activity = mWriteActivity;
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    
    mNativeInterface.copyFormat(docType, docId);
  }

  /** {@inheritDoc} */
  @Override
  public void applyStyle(int pgStyle) {
    mNativeInterface.changeImageStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), pgStyle);
  }
  
  public InsertShapeWithFreeDrawingAction getFreeDrawingAction() {
    return mFreeDrawingAction;
  }

  /**
   * Creates the free-drawing action on first use with id 8888216, then runs it with a fresh empty
   * ActionContext.
   */
  private void insertShapeWithFreeDrawing() {
    if (mFreeDrawingAction == null) {
      mFreeDrawingAction = new InsertShapeWithFreeDrawingAction(mWriteActivity, 8888216);
    }
    mFreeDrawingAction.action(new ActionContext());
  }

  private void changeParagraphSpacingLine(int lineSpacing, int hright) {
    mNativeInterface.changeParagraphSpacingLine(mWriteActivity.getDocType(), mWriteActivity.getDocId(), lineSpacing,
        hright);
  }
  
  /**
   * Keeps the current underline type unless it is -1 or 0, in which case 2 is used; the second
   * parameter becomes the color argument. For example, type 5 stays 5, and no underline (0)
   * becomes 2.
   */
  private void changeUnderline(boolean toggle, int type) {
    mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
    int underlineType = mFormatStatus.underlineType != -1 && mFormatStatus.underlineType != 0
        ? mFormatStatus.underlineType : 2;
    changeUnderline(underlineType, toggle, type);
  }

  /**
   * Sets a new underline type but keeps the current color: the flag is true when
   * underlineColorFlag is nonzero, and underlineColorValue is passed unchanged.
   */
  private void changeUnderline(int type) {
    mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
    changeUnderline(type, (mFormatStatus.underlineColorFlag != 0), mFormatStatus.underlineColorValue);
  }

  private void changeUnderline(int type, boolean hasColor, int color) {
    mNativeInterface.changeUnderline(mWriteActivity.getDocType(), mWriteActivity.getDocId(), type, hasColor, color);
  }

  /**
   * Underline on (1) switches to type 0; any other state applies type 2 with the color flag set
   * and a fixed color value.
   */
  private void doToggleUnderline() {
    mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
    if (mFormatStatus.underline == 1) {
      changeUnderline(0);
    } else {
      changeUnderline(2, true, 267386880);
    }
  }

  /**
   * handleSpecificResultCode returns false here, so the switch runs on every result. Picture
   * results clear updateStatus because insertion finishes on a worker thread; unknown request
   * codes go to the superclass without a status refresh.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean updateStatus = true;
    if (!handleSpecificResultCode(requestCode, resultCode, data)) {
      switch (requestCode) {
      case 8888212:
        // A cancelled capture removes the media entry that runCamera created before starting the
        // camera.
        if (resultCode == Activity.RESULT_CANCELED) {
          if (mImageUri != null) {
            MediaScanHelper.deleteUri(mWriteActivity, mImageUri);
          }
        } else {
          insertPictureFromCamera(resultCode, data);
          updateStatus = false;
        }
        break;
      case 8888213:
        // The multi-pick path is used when the device supports it and the model string does not
        // contain the listed name; otherwise a single picked URI is inserted.
        if(DeviceFeatures.isMultiPickSupported() && !Build.MODEL.contains("Nexus")) {
          insertPicturesFromGallery(requestCode, resultCode, data);
        } else {
          insertPictureFromGallery(resultCode, data);
        }
        updateStatus = false;
        break;
      case 8888229:
        editChartData(resultCode, data);
        break;
      case 8888218:
        insertAutoShape(resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        return;
      }

      if (updateStatus) {
        updateStatus(requestCode);
      }
    }
  }

  @Override
  protected void showPrintDialog() {
    super.showPrintDialog();
  }

  /**
   * Saves the document after committing IME composition. Saving stops early when there is no
   * session manager or the path is invalid for an in-place save. An optional backup copy is made
   * first, and a ".txt" target asks for confirmation before the native save runs.
   */
  @Override
  protected void save(String path, final boolean newPath, final int saveType, boolean isOnline) {
    WriteEditorView editorView = (WriteEditorView) mWriteActivity.getWriteView();
    WriteInputConnection ic = editorView.getInputConnection();
    if (ic.isComposing()) {
      ic.finishComposingText();
      mWriteActivity.getInputMethodManager().restartInput(editorView);
    }
    DocumentSessionManager dsmgr = mWriteActivity.getDocumentSessionManager();
    if (dsmgr == null) {
      return;
    } else {
      // Saving an online file back to its own path forces an online save even if the caller passed
      // false.
      if (dsmgr.isOnlineFile() && !newPath) {
        isOnline = true;
      }
      dsmgr.setSaveOnline(isOnline);
    }

    // Only in-place saves check the path; a save to a new path skips this check.
    if (!newPath && !new NormalizedPath(path).isValid()) {
      mWriteActivity.getWriteUIManager()
      .showToastMessage(
          String.format(mWriteActivity.getString(R.string.write_save_failed_path), path));
      return;
    }

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mWriteActivity.getApplicationContext());
    // Backups are made only for in-place saves of local files that are not new or templates, and
    // only when the preference is on; a failed copy is logged and the save goes on.
    if (!newPath && !dsmgr.isNewFile() && !dsmgr.isOnlineFile() && !dsmgr.isTemplateFile()) {
      boolean createBackup = preferences.getBoolean("write_pref_key_create_backup", false);
      if (createBackup) {
        RoBinary orgBinary = null;
        try {
          orgBinary = RoBinary.open(path);
          StorageUtil.copyBinary(orgBinary, path);
          mWriteActivity.saveBackupThumbnail();
        } catch (Exception e) {
          Log.e("WriteEditorActionManager", "failed to create backup copy.", e);
        } finally {
          if(orgBinary != null) {
            orgBinary.close();
          }
        }
      }
    }
    // Upload is started from the activity's intent, with the saved path and the "selected_dir"
    // extra as destination, before the native save below runs.
    if (isOnline) {
      Intent intent = mWriteActivity.getIntent();
      intent.putExtra("savedFilePath", path);
      intent.putExtra("destFileDirForUpload",
          intent.getStringExtra("selected_dir"));
      IntentUtil.startUpload(mWriteActivity, intent);
    }
    // The extension is whatever follows the last '.'; with no dot, lastIndexOf gives -1 and the
    // whole path is compared.
    int index = path.lastIndexOf('.');
    String fileType = path.substring(index + 1);
    mWriteActivity.onPreSave(path);
    if (fileType.equals("txt")) {
      AlertDialog ad = new AlertDialog.Builder(mWriteActivity).create();
      ad.setTitle(mWriteActivity.getApplicationName());
      ad.setMessage(mWriteActivity.getString(R.string.write_save_txt_warning));

      // For text output the native save runs only from the dialog's confirm button; cancel leaves
      // the document unsaved.
      DialogInterface.OnClickListener b = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          updateAuthorInfo();
          mNativeInterface.save(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), saveType);
        }

      };
      ad.setButton(AlertDialog.BUTTON_POSITIVE,
          mWriteActivity.getString(R.string.write_dialog_confirm), b);
      ad.setButton(AlertDialog.BUTTON_NEGATIVE,
          (CharSequence) mWriteActivity.getString(R.string.dialog_cancel),
          (DialogInterface.OnClickListener) null);
      ad.show();
    } else {
      updateAuthorInfo();
      mNativeInterface.save(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), saveType);
    }
    
    // The action bar is refreshed right away, even while the text-save dialog is still waiting for
    // an answer.
    ActionBarManager actionbarManager = this.mWriteActivity.getActionbarManager();
    if(actionbarManager != null) {
    	actionbarManager.refresh();
    }
  }

  private void showSoftInput() {
    mWriteActivity.toggleSoftInput();
  }

  /**
   * Removes text through the native call and closes an unpinned popup so its state does not go
   * stale.
   */
  public void deleteBackward() {
    mNativeInterface.removeText(mWriteActivity.getDocType(), mWriteActivity.getDocId());
    hideSPopUp();
  }

  private void undo() {
    final AbstractWriteActivity activity = mWriteActivity;
    WriteEditorView html = getWriteView();
    html.stopScroll();

    int docType = activity.getDocType();
    int docId = activity.getDocId();
    // Scrolling is stopped before the undo, and the find context is reset afterwards because the
    // text it indexed may have changed.
    mNativeInterface.undo(docType, docId , -1, true);
    mNativeInterface.resetFindContext(docId);

    final WriteEditorView editorView = (WriteEditorView) mWriteActivity.getWriteView();
    // The popup is dismissed only when it is showing, not busy, not pinned, and no shape is the
    // active target, so shape popups survive an undo.
    if (mWriteEditorUIManager.getSPopupManager().isShowing() && 
        !mWriteEditorUIManager.getSPopupManager().isBusy() &&
        !mWriteEditorUIManager.getSPopupManager().isPinned() &&
        (editorView.getMultiShapeBoundsHandler().getActiveTarget() == null)) {
      mWriteEditorUIManager.getSPopupManager().dismiss();
    }

    getFindContext().clearResult();
    validateCaret();
  }

  private void redo() {
    final AbstractWriteActivity activity = mWriteActivity;
    WriteEditorView html = getWriteView();
    html.stopScroll();

    int docType = activity.getDocType();
    int docId = activity.getDocId();
    // Unlike undo, redo leaves the popup and find results alone.
    mNativeInterface.redo(docType, docId, -1, true);
    validateCaret();
  }

  /**
   * Restarts the view's caret when the native document says a caret exists but the view's caret is
   * not running, as can happen after undo, redo, cut or paste.
   */
  final void validateCaret() {
    final AbstractWriteActivity activity = mWriteActivity;
    // When there is no caret after undo or redo. we restore the caret.
    int docId = activity.getDocId();
    if (mNativeInterface.hasCaret(docId)) {
      WriteEditorView html = (WriteEditorView) activity
          .getWriteView();
      if (!html.getCaret().isActive()) {
        html.getCaret().start();
      }
    }
  }

  private void cutContents() {
    final AbstractWriteActivity activity = mWriteActivity;
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    mNativeInterface.cutContents(docType, docId);
    hideSPopUp();
    validateCaret();
    // Cut shows the same "copied" toast as copy.
    activity.showToastMessage(activity.getResources().getString(R.string.write_copied));
  }

  private void copyContents() {
    final AbstractWriteActivity activity = mWriteActivity;
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    mNativeInterface.copyContents(docType, docId);
    activity.showToastMessage(activity.getResources().getString(R.string.write_copied));
  }

  /**
   * Pastes clipboard contents into the current document at the cursor position.
   */
  private void pasteContents() {
    final AbstractWriteActivity activity = mWriteActivity;
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    ClipboardManager clipboard = (ClipboardManager) activity
        .getSystemService(Activity.CLIPBOARD_SERVICE);
    // An empty clipboard, or a clip whose label marks it as internal to this document id, is
    // pasted from the native side; any other clip is converted by WriteEditorClipboardUtils.
    if (!clipboard.hasPrimaryClip()) {
      mNativeInterface.pasteContents(docType, docId, 0, null);
    } else {
      ClipData cdata = clipboard.getPrimaryClip();
      CharSequence label = cdata.getDescription().getLabel();
        
      if (WriteEditorClipboardUtils.isInternalKey(label, docId)) {
        mNativeInterface.pasteContents(docType, docId, 0, null);
      } else {
        WriteEditorClipboardUtils.pasteFromClipboard(activity, cdata);
      }
    }
    
    // Checked for every branch, because paste can leave the view's caret stopped.
    validateCaret();
  }

  private void showPageSetupMenu() {
    final AbstractWriteActivity activity = mWriteActivity;
    WriteEditorSPopupHandler spopupHandler = mWriteEditorUIManager.getSPopupHandler();
    PopupManager pm = mWriteEditorUIManager.getSPopupManager();
    PageInfo pageInfo = new PageInfo();
    mNativeInterface.getPageInfo(activity.getDocId(), pageInfo);
    // An id of 0 means the page setup menu has not been built yet; it is built and the id read
    // again before showing.
    int id = spopupHandler.getSPopupPageSetupMenuId();
    if (id == 0) {
      spopupHandler.initPageSetupMenu();
      id = spopupHandler.getSPopupPageSetupMenuId();
    }
    pm.show(pm.getPopup(id), 1);
    activity.hanldeSoftKeyboard(false);
  }

  private void insertTable(int[] tableProperties) {
    mNativeInterface.insertTable(mWriteActivity.getDocId(), tableProperties[0], tableProperties[1]);
  }

  private void insertFootnote() {
    // Footnotes are inserted only when the caret is in the body and not inside a table; otherwise
    // the call returns silently. insertEndnote applies the same preconditions.
    if(!mNativeInterface.isCaretInBody(mWriteActivity.getDocId())) {
      return;
    }
    
    if(mNativeInterface.isCaretInTable(mWriteActivity.getDocId())){
      return;
    }
    mNativeInterface.insertFootnote(mWriteActivity.getDocId());
  }

  private void insertEndnote() {
    if(!mNativeInterface.isCaretInBody(mWriteActivity.getDocId())) {
      return;
    }
    
    if(mNativeInterface.isCaretInTable(mWriteActivity.getDocId())){
      return;
    }
    mNativeInterface.insertEndnote(mWriteActivity.getDocId());
  }

  private void changeStyles(String styleName) {

    mNativeInterface.changeParagraphStyle(mWriteActivity.getDocId(), styleName);
  }

  private void changeColumns(int columnCount) {
    // Only the column count varies; the remaining column properties are the fixed values false, 3
    // and false.
    mNativeInterface.changeColumnProperties(mWriteActivity.getDocId(), columnCount, false, 3, false);
  }

  private void deleteTable() {
    mNativeInterface.deleteTable(mWriteActivity.getDocId());
    hideSPopUp();
  }

  private boolean handleSpecificResultCode(int requestCode, int resultCode, Intent data) {
    return false;
  }

  private void changeParagraphAlign(int align) {
    mNativeInterface.changeParagraphAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), align);
  }

  private void changeShapeLineWidth(float width) {
    mNativeInterface.changeShapeLineWidth(mWriteActivity.getDocType(), mWriteActivity.getDocId(), width);

  }

  private void changeShapeLineStyle(int type, int width, int compound) {
    mNativeInterface.changeShapeLineStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), type, width, compound);
  }

  private void changeShapeLineEnd(int backType, int frontType) {
    mNativeInterface.changeShapeLineEnd(mWriteActivity.getDocType(), mWriteActivity.getDocId(), backType, frontType);
  }

  private void changeShapeStyle(Object itemId) {
    int styleIndex = ((Intent) itemId).getExtras().getInt("selectedGridItem", 0);
    mNativeInterface.changeShapeStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), styleIndex);
  }

  private void changeShapeLineColor(int color) {
    mNativeInterface.changeShapeLineColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color);
  }

  private void changeShapeFillColor(int color) {
    mNativeInterface.changeShapeFillColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color);
  }

  private void insertAutoShape(int resultCode, Intent data) {
    // Inserts the chosen shape only for RESULT_OK; the "shapeType" extra defaults to 0.
    if (resultCode == Activity.RESULT_OK) {
      int autoshape_type = data.getExtras().getInt("shapeType", 0);
      mNativeInterface.insertAutoShape(mWriteActivity.getDocType(), mWriteActivity.getDocId(), autoshape_type);
    }
  }

  /**
   * Follows the hyperlink at the caret by type. Type 0 (none) does nothing. Type 2 jumps to a
   * bookmark. Type 1 with a valid URL opens it after the WLAN prompt. A "mailto:" link opens when
   * its address is valid. Other links that fail isValid show the invalid-link message.
   */
  private void openHyperlink() { // show confirm dialog
    final int docId = mWriteActivity.getDocId();
    final int docType = mWriteActivity.getDocType();
    WriteEditorView html = this.getWriteView();

    // core
    final HyperlinkInfo info = mNativeInterface.getHyperlinkInfo(docType, docId, false);
    if (info.type == 0) {
      return;
    }
    
    if (info.type == 2) {
      mNativeInterface.goToBookmark(docId, info.data);
      html.invalidate();
    } else if (info.type == 1 && URLUtil.isValidUrl(info.data)) {
      ConnectionPromptUtils.runAfterWlanPrompt(mWriteActivity, 
          new Runnable(){
            @Override
            public void run() {
                // The link is marked visited and the view redrawn before the viewer intent starts;
                // if no app can handle it, an alert is shown instead.
                mNativeInterface.visitHyperlink(docType, docId);
                mWriteActivity.getWriteView().invalidate();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(WriteUtils.convertToURLString(info.data)));
                mWriteActivity.SetActivityHided(true);
                boolean started = IntentUtils.startActivityIfAvailableChecked(mWriteActivity, intent, true);
                if(!started) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
                  builder.setMessage(mWriteActivity.getString(R.string.no_app_for_action));
                  builder.setPositiveButton(mWriteActivity.getString(R.string.write_dialog_confirm), null);
                  AlertDialog dialog = builder.create();
                  dialog.show();
                }
            }
          });
    } else if(info.data.startsWith("mailto:")){
      if (isValidEmail(info.data.split(":", -1)[1])) {
        mNativeInterface.visitHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId());
        mWriteActivity.getWriteView().invalidate();
    
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(WriteUtils.convertToURLString(info.data)));
        mWriteActivity.SetActivityHided(true);
        
        boolean started = IntentUtils.startActivityIfAvailableChecked(mWriteActivity, intent,true);
        if(!started) {
          AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
          builder.setMessage(mWriteActivity.getString(R.string.no_app_for_action));
          builder.setPositiveButton(mWriteActivity.getString(R.string.write_dialog_confirm), null);
          AlertDialog dialog = builder.create();
          dialog.show();
        }
      } else {
        mWriteActivity.showInvalidHyperlinkMsg(info.data);
      }
    } else if (!info.isValid()) {
      // show invaild message
      mWriteActivity.showInvalidHyperlinkMsg(info.data);
    }
  }
  
  /**
   * Empty or null text fails; otherwise the whole text must match the platform's email pattern.
   */
  private boolean isValidEmail(CharSequence target) {
    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }
  
  private void toggleSPopupProperties(int actionId) {
    mWriteActivity.hideSoftKeyboard();
    WriteEditorSPopupHandler sPopupHandler = mWriteEditorUIManager.getSPopupHandler();
    PopupManager pm = mWriteEditorUIManager.getSPopupManager();
    int shownActionId = mWriteEditorUIManager.getShownSpopupActionId();
    if (pm.isShowing() && shownActionId == actionId) {
      pm.dismiss();
    } else {
      mWriteEditorStatusManager.updateEnabledObjectContents();
      sPopupHandler.getObjectPropertiesSopUp().show();
      mWriteEditorUIManager.setShownSPopupActionId(actionId);
    }
  }

  private void showGallery() {
    // The picked images return through onActivityResult under request code 8888213.
    Intent intent = IntentUtils.createMultiImagePickIntent();
    IntentUtils.startActivitySafelyForResult(mWriteActivity, intent, 8888213);
  }

  /**
   * Prepares and shows the hyperlink dialog. If the caret is not on a link, it uses the selection,
   * or else selects the word under the caret, and remembers the earlier range so it can be put
   * back on dismiss. On an existing single link it opens in edit mode with that link's address and
   * text.
   */
  private void showHyperlinkDialog() {

    HyperlinkInfo info;
    String url = null;
    boolean enabled = true;
    boolean edit = false;
    boolean keepText = true;

    // The buffer is reused between dialogs and cleared first, so confirmHyperlink compares only
    // against this session's text.
    if (mLinkText == null) {
      mLinkText = new StringBuilder();
    } else if (mLinkText.length() > 0) {
      mLinkText.delete(0, mLinkText.length());
    }

    final int docId = mWriteActivity.getDocId();

    info = mNativeInterface.getHyperlinkInfo(mWriteActivity.getDocType(), docId, true);
    // keepText is true unless the hyperlink lookup reports a complex result.
    keepText = !info.isResultComplex();

    String text = null;

    final Range startRange = new Range();
    Range endRange = new Range();

    if (info.type == 0) {
      // If no text selection, select the word under the cursor.
      text = mNativeInterface.getSelectedText(docId);
      // With no selection, the current range is saved before the word is selected, so the original
      // caret can be put back on dismiss.
      if (text == null || text.equals("")) {
        mNativeInterface.getRange(docId, startRange);
        mNativeInterface.selectWord(mWriteActivity.getDocType(), docId);
        // Check a word exist under the cursor.
        text = mNativeInterface.getSelectedText(docId);
        if (text != null && !text.equals("")) {
          mNativeInterface.getRange(docId, endRange);

          char[] chars = text.toCharArray();
          char lastChar = chars[chars.length - 1];
          // A word selection that ends in a newline or space is shortened by one, for example a
          // range of 10 to 15 becomes 10 to 14, so the link does not take in the blank.
          if (lastChar == '\n' || lastChar == ' ') {
            // drop the trailing blank picked up by the word selection
            mNativeInterface.setRange(docId, endRange.mStart, endRange.mEnd - 1);
          }
        }

        // The lookup is repeated on the new selection, and enabled stays true only if a non-empty
        // word was actually selected.
        info = mNativeInterface.getHyperlinkInfo(mWriteActivity.getDocType(), docId, true);
        keepText = !info.isResultComplex();

        text = mNativeInterface.getSelectedText(docId);
        if (text == null || text.equals("")) {
          enabled = false;
        }
      } else {
        // An existing selection was made by the user, so enabled is false and it is not restored
        // on dismiss.
        enabled = false;
      }

      text = mNativeInterface.getSelectedText(docId);
      if (text != null && text.length() > 0) {
        // trim various kinds of blank
        text = WriteUtils.trim(text, ' ');
        text = WriteUtils.trim(text, '\t');
        text = WriteUtils.trim(text, '\n');
      }
    }

    else {

      url = info.data;
      edit = true;
      // Editing needs a single hyperlink; otherwise the method returns without showing the dialog.
      if (!info.isSingle()) {
        return;
      }
      enabled = false;
      if (info.text != null) {
        text = info.text;
      }
    }

    if (text != null) {
      mLinkText.append(text);
    }
    initHyperlinkDialog(mWriteActivity, url, text, edit, keepText, info.isResultComplex());

    // The keyboard is hidden only when the write view has focus.
    View view = mWriteActivity.getWriteView();
    if (view.isFocused()) {
      InputMethodManager imm = (InputMethodManager) (mWriteActivity
          .getSystemService(Activity.INPUT_METHOD_SERVICE));
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    final boolean restoreSelection = enabled;
    // On dismiss, the saved range is put back only in the auto-selected-word case.
    mHyperlinkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface dialog) {
        // Restore the selection that was in place before the word was selected automatically.
        if (restoreSelection) {
          mNativeInterface.setRange(docId, startRange.mStart, startRange.mEnd);
        }
      }
    });
    mHyperlinkDialog.show();
  }

  /**
   * Applies the dialog's result. When the dialog does not keep the text, its display text is used,
   * but text equal to the captured original counts as unchanged and keepText becomes true. Kept
   * text sends null, and editMode decides between update and insert.
   */
  final void confirmHyperlink() {
    boolean keepText = mHyperlinkDialog.keepText;
    String text;
    if (!keepText) {
      text = mHyperlinkDialog.getDisplayText();
      if (mLinkText != null && text.equals(mLinkText.toString())) {
        keepText = true;
      }
    } else {
      text = null;
    }
    if (mHyperlinkDialog.editMode) {
      String address = mHyperlinkDialog.getAddress();
      mNativeInterface.updateHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId(), keepText, address, null, text);
    } else {
      String address = mHyperlinkDialog.getAddress();
      mNativeInterface.insertHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId(), keepText, address, null, text);
    }
  }

  /**
   * Resets the shared dialog for a new session. Display text editing is turned off, and keepText
   * forced true, when the text is longer than EDIT_TEXT_MAX_CHAR_NUM or the fifth argument is
   * false.
   */
  private void initHyperlinkDialog(Activity activity, String link, String text, boolean edit,
      boolean enabled, boolean keepText) {
    if (mHyperlinkDialog == null) {
      this.mHyperlinkDialog = new HyperlinkDialog(activity);
    }
    // Every call resets the type, text, mode and address, so nothing from an earlier session
    // carries over.
    mHyperlinkDialog.setType(0);
    mHyperlinkDialog.setDisplayText(text);
    mHyperlinkDialog.editMode = edit;
    // A null link is shown as an empty address.
    mHyperlinkDialog.setAddress(link == null ? "" : link);
    mHyperlinkDialog.setDisplayTextEnabled(true);
    mHyperlinkDialog.keepText = keepText;

    if (text != null && (text.length() > EDIT_TEXT_MAX_CHAR_NUM || !enabled)) {
      mHyperlinkDialog.setDisplayTextEnabled(false);
      mHyperlinkDialog.keepText = true;
    }
  }

  /**
   * Creates the memo dialog on first use, then attaches its listeners again; dismissing it returns
   * focus to the write view.
   */
  private void initMemoDialog(Activity activity) {
    if(mMemoDialog == null) {
      mMemoDialog = new MemoDialog(activity, mNativeInterface, mWriteActivity);
    }
    mMemoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      public void onShow(DialogInterface dialog) {
      }
    });
    mMemoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(final DialogInterface dialog) {
        mWriteActivity.getWriteView().requestFocus();
      }
    });
    mMemoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(final DialogInterface dialog) {
      }
    });
  }
  
  @Override
  protected Intent createPreferenceIntent() {
    return new Intent(this.mWriteActivity, WriteEditorPreferences.class);
  }
  
  /**
   * Dismisses the popup only when it exists, is showing, and is neither busy nor pinned.
   */
  private void hideSPopUp() {
    PopupManager pm = mWriteEditorUIManager.getSPopupManager();
    if (pm != null && pm.isShowing() && !mWriteEditorUIManager.getSPopupManager().isBusy()
        && !mWriteEditorUIManager.getSPopupManager().isPinned()) {
      pm.dismiss();
    }
  }

  /**
   * Inserts the photo captured into mImageUri after RESULT_OK. Availability is checked first, a
   * media scan is then requested for external storage, and the picture is read through the
   * document session. A stream that fails to open leaves is null and skips the insert.
   */
  private void insertPictureFromCamera(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && mWriteActivity != null
        && mImageUri != null) {
      if (!ActivityCleaner.isAvailable(mWriteActivity, mImageUri)) {
        ActivityCleaner.showMessage(mWriteActivity, 1);
        return;
      }
      
      InputStream is = null;

      try {
        is = mWriteActivity.getContentResolver().openInputStream(mImageUri);
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      }

      if (mImageUri != null) {
        // Two scan broadcasts with different action names are sent for the external storage root,
        // so the new photo is indexed.
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath());
        Intent intent = new Intent("com.samsung.MEDIA_SCAN", uri);
        mWriteActivity.sendBroadcast(intent);
        intent = new Intent("android.intent.action.MEDIA_SCAN", uri);
        mWriteActivity.sendBroadcast(intent);
      }
      
      DocumentSession session = mWriteActivity.getDocumentSessionManager().getDocumentSession();
      if (session != null && is != null) {
        try {
          // The stream is read into a RoBinary, and sampling and the native insert then run on a
          // worker thread.
          insertPicture(RoBinary.fromStream(is, session, null));
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      IoUtils.closeQuietly(is);
    }
  }

  /**
   * Handles the single-picture result: the URI from data must be available, then its stream is
   * read into a session binary and handed to the worker thread. The stream is closed in every
   * case.
   */
  private void insertPictureFromGallery(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      if (!ActivityCleaner.isAvailable(this.mWriteActivity, data.getData())) {
        ActivityCleaner.showMessage(mWriteActivity, R.string.write_picture_unavailable);
        return;
      }
      
      InputStream is = null;
      try {
        Uri uri = data.getData();
        is = mWriteActivity.getContentResolver().openInputStream(uri);
        final RoBinary binary = RoBinary.fromStream(is, mWriteActivity.getDocumentSessionManager()
            .getDocumentSession(),
            null);
        insertPicture(binary);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
  
  /**
   * Handles a multi-picture result. On devices without multi-pick support, or with the listed
   * model name, URIs come from "GalleryUri". Otherwise request 8888213 reads "selectedItems" and
   * other codes, such as 8888214, read "GalleryUri". A missing list inserts nothing.
   */
  private void insertPicturesFromGallery(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      if (!ActivityCleaner.isAvailable(this.mWriteActivity, data.getData())) {
        ActivityCleaner.showMessage(mWriteActivity, R.string.write_picture_unavailable);
        return;
      }
      
      try {
        ArrayList<Uri> uriList=null;
        if(!DeviceFeatures.isMultiPickSupported() || Build.MODEL.contains("Nexus")) {
          uriList = data.getParcelableArrayListExtra("GalleryUri");
        } else if(DeviceFeatures.isMultiPickSupported()) {
          if(requestCode == 8888213) {
            uriList = data.getParcelableArrayListExtra("selectedItems");
          } else {
            uriList = data.getParcelableArrayListExtra("GalleryUri");
          }          
        }
        if(uriList != null){
          insertPicture(uriList);      
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Starts one worker for a picture unless the progress dialog is already showing. A previous
   * worker that is still alive is stopped before the new one starts.
   */
  private void insertPicture(final RoBinary binary) {
    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
      if (mProgressDialog == null) {
        mProgressDialog = new ProgressDialog(mWriteActivity);
        mProgressDialog.setMessage(mWriteActivity.getString(R.string.write_inserting_picture));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
      }
      mProgressDialog.show();
      if (mPictureThead != null && mPictureThead.isAlive()) {
        mPictureThead.stop();
      }
      mPictureThead = new InsertPictureThread(mWriteActivity, binary);
      mPictureThead.start();
    }
  }
   
  /**
   * Same guard as the single-picture overload, but the list worker is not kept in a field.
   */
  private void insertPicture(final ArrayList<Uri> uriList) {
    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
      if (mProgressDialog == null) {
        mProgressDialog = new ProgressDialog(mWriteActivity);
        mProgressDialog.setMessage(mWriteActivity.getString(R.string.write_inserting_picture));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
      }
      mProgressDialog.show();
       new InsertPicturesThread(mWriteActivity, uriList).start();
    }
  }

  /**
   * Last single-picture worker, kept so a new insert can stop one still running.
   */
  private InsertPictureThread mPictureThead;

  /**
   * Set by runCamera to the media entry the camera writes to, and read by onActivityResult to
   * insert or delete it.
   */
  private Uri mImageUri;

  /**
   * Samples the picture and inserts it into the document off the UI thread; the finally block
   * dismisses the shared progress dialog on the UI thread even when sampling or insertion throws.
   */
  private class InsertPictureThread extends Thread {
    AbstractWriteActivity mContext;
    RoBinary mImageData;

    public InsertPictureThread(AbstractWriteActivity context, RoBinary Data) {
      this.mContext = context;
      this.mImageData = Data;
    }

    @Override
    public void run() {

      try {
        RoBinary sampledBinary = convertSamplingBimap(this.mContext, this.mImageData);
        mNativeInterface.insertPicture(mContext.getDocType(), mContext.getDocId(), sampledBinary);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        mContext.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mProgressDialog.dismiss();
          }
        });
      }
    }

  }
  
  
  /**
   * Inserts each URI in list order. Each stream is read and closed before sampling. The first
   * exception stops the remaining pictures, and the progress dialog is still dismissed on the UI
   * thread.
   */
  private class InsertPicturesThread extends Thread {

    private AbstractWriteActivity mContext;
    private ArrayList<Uri> mImageURIList;

    public InsertPicturesThread(AbstractWriteActivity context, ArrayList<Uri> imageURIList) {
      mContext = context;
      mImageURIList = imageURIList;
    }

    @Override
    public void run() {
      DocumentSession session = mContext.getDocumentSessionManager().getDocumentSession();
      RoBinary binary;

      try {
        for (int i = 0; i < mImageURIList.size(); i++) {
          Uri uri = mImageURIList.get(i);

          InputStream fis = mContext.getContentResolver().openInputStream(uri);
          try {
            binary = RoBinary.fromStream(fis, session, null);
          } finally {
            IoUtils.closeQuietly(fis);
          }
          binary = convertSamplingBimap(mContext, binary);

          mNativeInterface.insertPicture(mContext.getDocType(), mContext.getDocId(), binary);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        mContext.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mProgressDialog.dismiss();
          }
        });
      }
    }
  }
  
  /**
   * Shrinks large images before insertion. If both sides are 512 or less, the input binary is
   * returned unchanged. Otherwise it is decoded to fit 512x512, rotated upright from its EXIF
   * orientation, saved as PNG, and read back as a session binary; if reading back fails, the
   * original binary is returned.
   */
  public static RoBinary convertSamplingBimap(AbstractWriteActivity activity, RoBinary binary) {
    DocumentSessionManager dsmgr = activity.getDocumentSessionManager();
    DocumentSession modalSession = dsmgr.getDocumentSession();
    
    int[] size = new int[2];
    BitmapUtils.getBitmapSize(binary, size);
    Log.d("HWriteGallerHandler", "Bitmap size = width : " + size[0] + ", height : " + size[1]);
    
    int scaleLimit = 512;
    if (size[0] > scaleLimit || size[1] > scaleLimit) {
      String path = null;
      // ExifInterface needs a file path, so a binary that is not file-backed is first copied to a
      // session temp file.
      if (binary instanceof FileRoBinary) {
        path = ((FileRoBinary)binary).getPath();
      } else {
        File tempFile = activity.getDocumentSessionManager().getDocumentSession().getTempFile();
        path = tempFile.getAbsolutePath();
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
          bos = new BufferedOutputStream(new FileOutputStream(tempFile));
          bis = new BufferedInputStream(binary.openStream());
          
          IoUtils.copy(bis, bos);
        } catch (Throwable t) {
          t.printStackTrace();
        } finally {
          IoUtils.closeQuietly(bos);
          IoUtils.closeQuietly(bis);
        }
      }
      
      Bitmap scaledBitmap = BitmapUtils.decodeScaled(binary, scaleLimit, scaleLimit);
      
      Bitmap bitmap;
      ExifInterface exif = null;
      try {
        exif = new ExifInterface(path);
      } catch (IOException e) {
        Log.e("HwriteGalleryHandler", "cannot read exif", e);
      }
      if(exif != null){
        // A missing orientation tag reads -1 and falls to the default, which keeps the scaled
        // bitmap as it is.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_180: {
          // A 180 degree turn keeps the size. Translating by (w, h) and then rotating maps each
          // point (x, y) to (w - x, h - y), so the image stays on the canvas.
          bitmap = Bitmap.createBitmap(scaledBitmap.getWidth(),
              scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          canvas.translate(scaledBitmap.getWidth(), scaledBitmap.getHeight());
          canvas.rotate(180);
          canvas.drawBitmap(scaledBitmap, 0, 0, null);
          scaledBitmap.recycle();
          break;
        }
        case ExifInterface.ORIENTATION_ROTATE_90: {
          // For 90 degrees width and height swap. Translating by h and then rotating sends (x, y)
          // to (h - y, x), so a 400x300 image fills a 300x400 bitmap.
          bitmap = Bitmap.createBitmap(scaledBitmap.getHeight(),
              scaledBitmap.getWidth(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          canvas.translate(scaledBitmap.getHeight(), 0);
          canvas.rotate(90);
          canvas.drawBitmap(scaledBitmap, 0, 0, null);
          scaledBitmap.recycle();
          break;
        }
        case ExifInterface.ORIENTATION_ROTATE_270: {
          bitmap = Bitmap.createBitmap(scaledBitmap.getHeight(),
              scaledBitmap.getWidth(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          // For 270 degrees the sizes also swap; translating by w in y and then rotating sends (x,
          // y) to (y, w - x).
          canvas.translate(0, scaledBitmap.getWidth());
          canvas.rotate(270);
          canvas.drawBitmap(scaledBitmap, 0, 0, null);
          scaledBitmap.recycle();
          break;
        }
        default:
          bitmap = scaledBitmap;
        }
      }else{
        bitmap = scaledBitmap;
      }
      
      // The PNG goes to a fixed file name in the session directory; it is read back into a binary
      // and then deleted.
      File file = new File(modalSession.getDirectory(), "sampledBitmap");
      FileOutputStream fos = null;
      ByteArrayOutputStream bos = null;
      try {
        file.createNewFile();
        byte[] data;
        bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored by compress.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        data = bos.toByteArray();
        fos = new FileOutputStream(file);
        fos.write(data);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (fos != null) {
            fos.close();
          }
          if (bos != null) {
            bos.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      
      if (file.exists()) {
        Uri fileUri = Uri.fromFile(file);
        InputStream is = null;
        try {
          is = activity.getContentResolver().openInputStream(fileUri);
        } catch (FileNotFoundException e1) {
          e1.printStackTrace();
        }
        
        try {
          binary = RoBinary.fromStream(is, modalSession, null);
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          IoUtils.closeQuietly(is);
        }
        
        file.delete();
      }
    }
    
    return binary;
  }
  
  /**
   * Fits the size inside 800x800 in place, keeping the aspect ratio and rounding the other side.
   * For example, 1600x1200 becomes 800x600. A square such as 1000x1000 takes the height branch and
   * becomes 800x800.
   */
  public static void scale(int[] size) {
    if (size[0] > 800 || size[1] > 800) {
      if (size[0] > size[1]) {
        int oldWidth = size[0];
        size[0] = 800;
        size[1] = Math.round(size[1] * 800.0F / oldWidth);
      } else {
        int oldHeight = size[1];
        size[1] = 800;
        size[0] = Math.round(size[0] * 800.0F / oldHeight);
      }
    }
  }
  
  /**
   * Same fit, but the limit is 800 times the display density, truncated. For example, density 2
   * gives 1600, so 3200x1000 becomes 1600x500.
   */
  public static void scale(AbstractWriteActivity activity, int[] size){
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    int maxSize = (int)(metrics.density * 800.0F);
    if (size[0] > maxSize || size[1] > maxSize) {
      if (size[0] > size[1]) {
        int oldWidth = size[0];
        size[0] = maxSize;
        size[1] = Math.round((float) maxSize * size[1] / oldWidth);
      } else {
        int oldHeight = size[1];
        size[1] = maxSize;
        size[0] = Math.round((float) maxSize * size[0] / oldHeight);
      }
    }
  }
  
  /**
   * Opens a resize dialog for the active shape. Its pixel size is converted to points, divided by
   * the zoom, turned into display units and rounded; the dialog is capped at 800 by 800, and the
   * chosen size goes to changeShapeSize. Nothing is shown without an active target or document.
   */
  private void showResizeDialog() {
    AbstractWriteActivity activity = mWriteActivity;
    if (activity != null) {
      WriteEditorView editorView = (WriteEditorView) activity.getWriteView();
      if (editorView.getMultiShapeBoundsHandler() != null) {
        ShapeInfo shapeInfo = editorView.getMultiShapeBoundsHandler().getActiveTarget();
        WriteDocument doc = editorView.getDocument();
        if (doc != null && mNativeInterface != null) {
          double zoom = mNativeInterface.getZoom(doc);
          if (shapeInfo != null) {
            double w = shapeInfo.mW;
            double h = shapeInfo.mH;
            w= NumberUtils.convertToPoint(w)/zoom;
            h= NumberUtils.convertToPoint(h)/zoom;
            float fw = NumberUtils.convertToDisplayUnit((float)w);
            float fh = NumberUtils.convertToDisplayUnit((float)h);
            int tmpW = Math.round(fw);
            int tmpH = Math.round(fh);
            ResizeDialogBuilder.create(mWriteActivity, tmpW, tmpH,  800, 800, new ResizeDialogBuilder.SizeChangeResultHook() {
              
              @Override
              public void sizeSelected(int width, int height) {
                if (mNativeInterface != null) {
                  mNativeInterface.changeShapeSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), width, height);
                }
              }
            }).show();
          }
        }
      }
    }
  }

  /**
   * Deferred split: the dialog supplies an ActionContext whose "cols" and "rows" must be Integers,
   * and these are passed to the native split in cols-then-rows order.
   */
  private class SplitCellsAction extends ActionEventUtils {
    private int mDocId;
    private WriteInterface mNativeInterface;

    public SplitCellsAction(int docId, WriteInterface nativeInterface) {
      super(mWriteActivity, 0);
      mDocId = docId;
      mNativeInterface = nativeInterface;
    }

    @Override
    protected void doIt(ActionContext context) {
      int cols = ((Integer) context.get("cols")).intValue();
      int rows = ((Integer) context.get("rows")).intValue();
      mNativeInterface.splitCells(mDocId, cols, rows);
    }
  }

  
  /**
   * Puts the crop tracker on the active shape with the crop handle bitmap and eight-point resize,
   * then calls prepare last, after target, handle and mode are set.
   */
  private void runPictureCrop() {
    AbstractWriteActivity activity = mWriteActivity;
    WriteEditorView editorView = (WriteEditorView) activity.getWriteView();
    WriteCropTracker cropTracker = editorView.getCropTracker();
    Resources res = activity.getResources();

    ShapeInfo shapeInfo = editorView.getMultiShapeBoundsHandler().getActiveTarget();
    cropTracker.setTarget(shapeInfo);
    cropTracker.setHandler(BitmapFactory.decodeResource(res, R.drawable.write_crop_handle));
    cropTracker.setShapeOctangularResize(true);

    cropTracker.prepare();
  }
  
  private void showSizeDialog(RoBinary binary){
    int[] size = new int[2];
    scale(BitmapUtils.getBitmapSize(binary, size));
    ResizeDialogBuilder.create(mWriteActivity, size[0], size[1],  800, 800, new ResizeDialogBuilder.SizeChangeResultHook() {

      @Override
      public void sizeSelected(int width, int height) {
      }

    }).show();
  } 
  
  /**
   * Prepares the memo dialog, hides the keyboard if the write view has focus, and shows the dialog
   * for the given action id.
   */
  private void showMemoDialog(int actionId){
    initMemoDialog(mWriteActivity);
    View view = mWriteActivity.getWriteView();
    if (view.isFocused()) {
      InputMethodManager imm = (InputMethodManager) (mWriteActivity
          .getSystemService(Activity.INPUT_METHOD_SERVICE));
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    mMemoDialog.show(actionId);
  }
  
  /**
   * Creates a MediaStore image entry named with a yyyyMMddHHmmss timestamp and starts the camera
   * to write into it. Its URI stays in mImageUri for the result handler. If anything fails, the
   * error is logged and no camera is started.
   */
  private void runCamera() {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
      String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));
      String fileName = timeStamp + ".jpg";
      ContentValues values = new ContentValues();
      values.put("title", fileName);
      values.put("description", "Image capture by camera");
      mImageUri = mWriteActivity.getContentResolver().insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      Intent intent = IntentUtils.createImageCaptureIntent(mImageUri);
      IntentUtils.startActivitySafelyForResult(mWriteActivity, intent,
          8888212);
    } catch (Exception e) {
      Log.e("InsertPictureFromCamera", "could not create a temp file.", e);
    }
  }
  
  private void showScribblePadActivity() {
    Intent intent = IntentUtils.createInsertShapeIntent(mWriteActivity);
    // onActivityResult has no case for 8888215, so this result is handled by the superclass.
    IntentUtils.startActivitySafelyForResult(mWriteActivity, intent, 8888215);
  }
}
