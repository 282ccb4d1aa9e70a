package com.tf.thinkdroid.common.util.samsung;

/**
 * The update server's answer about one app: its latest version and where to get it.
 */
public class ResponseAppsInfo {

	public final String appId;
	public final String versionCode;
	public final String versionName;
	public final String resultMessage;
	public final String downloadUri;
	public final String productId;
	public final String productName;
	public final String contentSize;
	/** The server's result code; 0 when there was no answer. */
	public final int resultCode;

	public ResponseAppsInfo(String appId, String versionCode, String versionName, String resultMessage,
			String downloadUri, String productId, String productName, String contentSize, int resultCode) {
		this.appId = appId;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.resultMessage = resultMessage;
		this.downloadUri = downloadUri;
		this.productId = productId;
		this.productName = productName;
		this.contentSize = contentSize;
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getDownloadURI() {
		return downloadUri;
	}
}
