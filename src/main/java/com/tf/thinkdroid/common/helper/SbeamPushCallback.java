/*
 * Builds the NDEF message for the custom push path. On each push it asks the owner to collect
 * files. On a failure state it launches a popup activity naming the reason, resets the state to
 * idle and returns null. Otherwise it returns a MIME record holding a JSON description of the
 * files plus an application record, and marks the owner ready for the completion callback.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SbeamPushCallback
  implements NfcAdapter.CreateNdefMessageCallback
{
  final SbeamHelper owner;

  SbeamPushCallback(SbeamHelper owner)
  {
    this.owner = owner;
  }

  /**
   * The JSON holds the adjusted Wi-Fi MAC, the mime type and the file list, and is encoded with
   * the platform default charset. A JSONException is logged and the partly filled object is still
   * returned.
   */
  private byte[] buildPayload(File[] files)
  {
    JSONObject payload = new JSONObject();
    try
    {
      Object managerThenMac = (WifiManager)this.owner.context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = ((WifiManager)managerThenMac).getConnectionInfo();
      // Only the first hex pair changes: it is ORed with 0x2 and the rest is kept as it is.
      // Example: "00:1a:..." gives 0|2=2, and the zero branch restores the leading zero, giving
      // "02:1a:..."; "a4:..." gives "a6".
      String macHead = wifiInfo.getMacAddress().substring(0, 2);
      String macTail = wifiInfo.getMacAddress().substring(2, wifiInfo.getMacAddress().length());

      if (macHead.substring(0, 1).equals("0"))
        managerThenMac = "0" + Integer.toHexString(0x2 | Integer.parseInt(macHead, 16)) + macTail;
      else
        managerThenMac = Integer.toHexString(0x2 | Integer.parseInt(macHead, 16)) + macTail;

      payload.put("mac", ((String)managerThenMac).toLowerCase());
      payload.put("mimeType", this.owner.mimeType);
      payload.put("list", buildFileList(files));
    }
    catch (JSONException e) {
      Log.e("[SampleApp]", "SbeamHelper.SbeamPushCallback.getJSONObject : " + this.owner.mimeType + "/" + e);
    }
    return payload.toString().getBytes();
  }

  /**
   * subPath drops the external storage root wherever it occurs in the path; for example, root
   * /storage/x and file /storage/x/Docs/a.txt give /Docs/a.txt.
   */
  private static JSONArray buildFileList(File[] files) throws JSONException
  {
    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    JSONArray fileList = new JSONArray();
    Object path;
    String subPath;
    for (File file : files)
    {
      path = file.getAbsolutePath();
      JSONObject entry = new JSONObject();
      entry.put("fileName", file.getName());
      entry.put("fileLen", file.length());
      entry.put("filepath", path);
      subPath = ((String)path).replace(storageRoot, "");
      entry.put("subPath", subPath);
      fileList.put(entry);
    }
    return fileList;
  }

  @Override
  public final NdefMessage createNdefMessage(NfcEvent event)
  {
    Log.d("[SampleApp]", "SbeamPushCallback.createNdefMessage");
    // collectFiles sets the state on failure; on success it keeps the earlier state, normally idle
    // from setBeamUris.
    File[] files = this.owner.collectFiles();
    Object intent = null;
    NdefRecord record = null;

    // States 2 to 5 match STATE_NO_FILE, STATE_CLOUD_FILE, STATE_DRM_FILE and STATE_NOT_SAVED.
    if (2 == this.owner.state) {
      intent = new Intent("com.sec.android.directshare.DirectSharePopUp");
      ((Intent)intent).setPackage("com.sec.android.directshare");
      ((Intent)intent).putExtra("POPUP_MODE", "no_file_selected");
      this.owner.context.startActivity((Intent)intent);
      this.owner.state = 0;
    }else if (3 == this.owner.state) {
        intent = new Intent("com.sec.android.directshare.DirectSharePopUp");
        ((Intent)intent).setPackage("com.sec.android.directshare");
        ((Intent)intent).putExtra("POPUP_MODE", "from_cloud_file");
        this.owner.context.startActivity((Intent)intent);
        this.owner.state = 0;
    }else if (4 == this.owner.state) {
      intent = new Intent("com.sec.android.directshare.DirectSharePopUp");
      ((Intent)intent).setPackage("com.sec.android.directshare");
      ((Intent)intent).putExtra("POPUP_MODE", "from_drm_file");
      this.owner.context.startActivity((Intent)intent);
      this.owner.state = 0;
    }else if (5 == this.owner.state) {
        intent = new Intent("com.sec.android.directshare.DirectSharePopUp");
        ((Intent)intent).setPackage("com.sec.android.directshare");
        ((Intent)intent).putExtra("POPUP_MODE", "does_not_saved");
        this.owner.context.startActivity((Intent)intent);
        this.owner.state = 0;
    } else {
    	// Sbeam Record
        record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, this.owner.mimeType.getBytes(), new byte[0], buildPayload(files));
    }

    // A record exists only when collectFiles succeeded, so files was non-null. The record
    // uses TNF 2 (MIME media) with the owner's mime type as its type.
    if (record == null) {
      Log.d("[SampleApp]", "SbeamPushCallback.createNdefMessage : fail to crate[" + this.owner.state + "]");
    } else {
      // Ready (1) tells the completion callback to start the share service.
      this.owner.state = 1;
      return new NdefMessage(new NdefRecord[] { record, NdefRecord.createApplicationRecord("com.sec.android.directshare") });

    }

    return null;
  }
}
