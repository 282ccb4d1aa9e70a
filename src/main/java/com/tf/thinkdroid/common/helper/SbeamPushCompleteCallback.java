/*
 * Runs after a custom push finishes. If the message callback left the owner ready, it starts the
 * share service in the target package; in every case it returns the state to idle, so the next
 * push starts clean.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.util.Log;

final class SbeamPushCompleteCallback
  implements NfcAdapter.OnNdefPushCompleteCallback
{
  final SbeamHelper owner;

  SbeamPushCompleteCallback(SbeamHelper owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onNdefPushComplete(NfcEvent event)
  {
    Intent intent = null;

    Log.d("[SampleApp]", "SbeamPushCompleteCallback [" + this.owner.state + "]");

    if (1 != this.owner.state)
    {
      this.owner.state = 0;
    }
    else
    {
      intent = new Intent("com.sec.android.directshare.DIRECT_SHARE_START_ACTION");
      intent.setPackage("com.sec.android.directshare");
      this.owner.context.startService(intent);
      this.owner.state = 0;
    }
  }
}
