package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.TaggedPayload;
import com.tf.thinkdroid.common.app.PayloadHandler;

/**
 * Listener that returns false from both handlePayload and postHandlePayload for every payload, including null.
 */
final class CalcEditorActivity$25 implements PayloadHandler {
  final CalcEditorActivity activity;
  
  @Override public final boolean handlePayload(TaggedPayload payload){
      return false;
  }
  @Override public final boolean postHandlePayload(TaggedPayload payload){
      return false;
  }
  CalcEditorActivity$25(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
