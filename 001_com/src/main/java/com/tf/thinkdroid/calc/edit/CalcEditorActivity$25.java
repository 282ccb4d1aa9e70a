package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.TaggedPayload;
import com.tf.thinkdroid.common.app.TaggedPayloadListener;

/**
 * Listener that returns false from both accept and reject for every payload, including null.
 */
final class CalcEditorActivity$25 implements TaggedPayloadListener {
  final CalcEditorActivity activity;
  
  @Override public final boolean accept(TaggedPayload taggedpayload){
      return false;
  }
  @Override public final boolean reject(TaggedPayload taggedpayload){
      return false;
  }
  CalcEditorActivity$25(CalcEditorActivity calceditoractivity){
      super();
      this.activity = calceditoractivity;
  }
}
