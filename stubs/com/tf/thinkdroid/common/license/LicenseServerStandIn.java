/*
 * Stands in for the licence server that LicenseVerifier asks (outside code, no registry serves
 * it). Licence checks stay in force: this stand-in always refuses, and asks no network address.
 */
package com.tf.thinkdroid.common.license;

public class LicenseServerStandIn implements LicenseVerifier {

	@Override
	public void verify(Callback callback) {
		callback.dontAllow(NOT_LICENSED);
	}
}
