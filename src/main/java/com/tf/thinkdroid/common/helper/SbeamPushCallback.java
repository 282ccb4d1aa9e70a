package com.tf.thinkdroid.common.helper;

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

/**
 * Builds the Sbeam NDEF message from the owner's current URIs. When they cannot be sent, it shows
 * a popup and sends nothing.
 */
final class SbeamPushCallback
  implements NfcAdapter.CreateNdefMessageCallback
{
  final SbeamHelper owner;

  SbeamPushCallback(SbeamHelper paramSbeamHelper)
  {
    this.owner = paramSbeamHelper;
  }

  private byte[] buildPayload(File[] paramArrayOfFile)
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      Object localObject = (WifiManager)this.owner.context.getSystemService("wifi");
      WifiInfo localWifiInfo = ((WifiManager)localObject).getConnectionInfo();
      // The MAC string is split into its first two hex digits and the rest. Bit 0x2 is then set in
      // that first byte.
      String str1 = localWifiInfo.getMacAddress().substring(0, 2);
      String str2 = localWifiInfo.getMacAddress().substring(2, localWifiInfo.getMacAddress().length());

      // toHexString drops a leading zero, so it is put back. For example "0c" gives 0x0e, then
      // "e", then "0e", while "a4" gives "a6".
      if (str1.substring(0, 1).equals("0"))
        localObject = "0" + Integer.toHexString(0x2 | Integer.parseInt(str1, 16)) + str2;
      else
        localObject = Integer.toHexString(0x2 | Integer.parseInt(str1, 16)) + str2;

      localJSONObject.put("mac", ((String)localObject).toLowerCase());
      localJSONObject.put("mimeType", this.owner.mimeType);
      localJSONObject.put("list", buildFileList(paramArrayOfFile));
    }
    catch (JSONException localJSONException) {
      Log.e("[SampleApp]", "SbeamHelper.SbeamPushCallback.getJSONObject : " + this.owner.mimeType + "/" + localJSONException);
    }
    // A JSON error leaves the object partly filled, and whatever was added is still sent. getBytes
    // uses the platform default charset.
    return localJSONObject.toString().getBytes();
  }

  private static JSONArray buildFileList(File[] paramArrayOfFile) throws JSONException
  {
    String str1 = Environment.getExternalStorageDirectory().getAbsolutePath();
    JSONArray localJSONArray = new JSONArray();
    Object localObject;
    String str2;
    for (File arrayOfFile : paramArrayOfFile)
    {
      localObject = arrayOfFile.getAbsolutePath();
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("fileName", arrayOfFile.getName());
      localJSONObject.put("fileLen", arrayOfFile.length());
      localJSONObject.put("filepath", localObject);
      // subPath is the absolute path with the external storage root removed. For example, root
      // /sdcard and file /sdcard/Docs/a.doc give /Docs/a.doc.
      str2 = ((String)localObject).replace(str1, "");
      localJSONObject.put("subPath", str2);
      localJSONArray.put(localJSONObject);
    }
    return localJSONArray;
  }

  @Override
  public final NdefMessage createNdefMessage(NfcEvent paramNfcEvent)
  {
    Log.d("[SampleApp]", "SbeamPushCallback.createNdefMessage");
    File[] arrayOfFile = this.owner.collectFiles();
    Object localObject = null;
    NdefRecord localNdefRecord = null;

    // States 2 to 5 are SbeamHelper's STATE_NO_FILE, STATE_CLOUD_FILE, STATE_DRM_FILE and
    // STATE_NOT_SAVED. Each one shows its popup, resets state to idle and sends nothing.
    if (2 == this.owner.state) {
      localObject = new Intent("com.sec.android.directshare.DirectSharePopUp");
      ((Intent)localObject).setPackage("com.sec.android.directshare");
      ((Intent)localObject).putExtra("POPUP_MODE", "no_file_selected");
      this.owner.context.startActivity((Intent)localObject);
      this.owner.state = 0;
    }else if (3 == this.owner.state) {
        localObject = new Intent("com.sec.android.directshare.DirectSharePopUp");
        ((Intent)localObject).setPackage("com.sec.android.directshare");
        ((Intent)localObject).putExtra("POPUP_MODE", "from_cloud_file");
        this.owner.context.startActivity((Intent)localObject);
        this.owner.state = 0;
    }else if (4 == this.owner.state) {
      localObject = new Intent("com.sec.android.directshare.DirectSharePopUp");
      ((Intent)localObject).setPackage("com.sec.android.directshare");
      ((Intent)localObject).putExtra("POPUP_MODE", "from_drm_file");
      this.owner.context.startActivity((Intent)localObject);
      this.owner.state = 0;
    }else if (5 == this.owner.state) {
        localObject = new Intent("com.sec.android.directshare.DirectSharePopUp");
        ((Intent)localObject).setPackage("com.sec.android.directshare");
        ((Intent)localObject).putExtra("POPUP_MODE", "does_not_saved");
        this.owner.context.startActivity((Intent)localObject);
        this.owner.state = 0;
    } else {
    	// Sbeam Record
        localNdefRecord = new NdefRecord((short)2, this.owner.mimeType.getBytes(), new byte[0], buildPayload(arrayOfFile));
    }

    // A record exists only when collectFiles succeeded, so arrayOfFile was non-null. The record
    // uses TNF 2 (MIME media) with the owner's mime type as its type.
    if (localNdefRecord == null) {
      Log.d("[SampleApp]", "SbeamPushCallback.createNdefMessage : fail to crate[" + this.owner.state + "]");
    } else {
      // STATE_READY tells SbeamPushCompleteCallback that this push carried files.
      this.owner.state = 1;
      return new NdefMessage(new NdefRecord[] { localNdefRecord, NdefRecord.createApplicationRecord("com.sec.android.directshare") });

    }

    return null;
  }
}
