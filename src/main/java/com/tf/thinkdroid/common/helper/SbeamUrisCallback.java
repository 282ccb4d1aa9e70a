/*
 * Supplies URIs for the platform Beam path and applies the same file checks as the custom path. A
 * failure state launches the platform Beam popup with the reason and returns null; otherwise the
 * owner's URIs are returned.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.util.Log;

final class SbeamUrisCallback
  implements NfcAdapter.CreateBeamUrisCallback
{
  final SbeamHelper owner;

  SbeamUrisCallback(SbeamHelper owner)
  {
    this.owner = owner;
  }

  @Override
  public final Uri[] createBeamUris(NfcEvent event)
  {
	  
  // The result is ignored; the call matters for the state it sets and for beamUris, which it may
  // fill from the document creator.
  owner.collectFiles();
	  
	    Uri[] uris = null;
	  
	    Log.d("[SampleApp]", "SbeamUrisCallback [" + this.owner.state + "]");
	    if (2 == this.owner.state)
	    {
	      Intent intent = new Intent("com.android.nfc.AndroidBeamPopUp");
	      intent.putExtra("POPUP_MODE", "no_file_selected");
	      this.owner.context.startActivity(intent);
	      this.owner.state = 0;
	    }
	    else if (3 == this.owner.state)
	    {
	      Intent intent = new Intent("com.android.nfc.AndroidBeamPopUp");
	      intent.putExtra("POPUP_MODE", "from_cloud_file");
	      this.owner.context.startActivity(intent);
	      this.owner.state = 0;
	    }
	    else if (4 == this.owner.state)
	    {
	      Intent intent = new Intent("com.android.nfc.AndroidBeamPopUp");
	      intent.putExtra("POPUP_MODE", "from_drm_file");
	      this.owner.context.startActivity(intent);
	      this.owner.state = 0;
	    }
	    else if (5 == this.owner.state)
	    {
	      Intent intent = new Intent("com.android.nfc.AndroidBeamPopUp");
	      intent.putExtra("POPUP_MODE", "does_not_saved");
	      this.owner.context.startActivity(intent);
	      this.owner.state = 0;
	    }
	    else
	    {
	      // Success resets to idle, since this path registers no completion callback that would
	      // read a ready state.
	      this.owner.state = 0;
	      
	      uris = this.owner.beamUris;
	    }

	    return uris;
  }
}
