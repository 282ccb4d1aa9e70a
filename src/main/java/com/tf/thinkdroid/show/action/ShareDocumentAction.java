/*
 * Builds an intent that shares the open document. The file path and MIME type come from the
 * document context of the activity's callback, and the path is turned into a file URI for
 * IntentUtils.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;

/**
 * Action for share document.
 */
public final class ShareDocumentAction
    extends ShowAction {

  /**
   * @param activity the show activity
   * @param actionNameId not used
   */
  public ShareDocumentAction(ShowActivity activity, int actionNameId) {
    // The actionNameId argument is ignored; the share-document id is used.
    super(activity, R.id.show_action_share_document);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Intent createIntent() {
    ShowActivity showActivity = getActivity();
    String path = ActivityContextUtils.getDocumentContext(showActivity.getCallback()).getFilePath();
    File file = new File(path);
    String mimeType = ActivityContextUtils.getDocumentContext(showActivity.getCallback()).getMimeType();
    return IntentUtils.createViewPropertiesIntent(Uri.fromFile(file), mimeType, showActivity);
  }

}
