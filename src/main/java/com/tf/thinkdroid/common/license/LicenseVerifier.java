package com.tf.thinkdroid.common.license;

/**
 * Asks the licence server whether this installation is licensed and tells the callback the answer.
 */
public interface LicenseVerifier {

	/** The server found no licence for this installation. */
	int NOT_LICENSED = 0x0231;

	/** The server could not be reached or did not answer; the check may be retried. */
	int RETRY = 0x0123;

	void verify(Callback callback);

	/** The answer of a check; it may come on any thread. */
	interface Callback {

		void allow();

		void dontAllow(int reason);

		void applicationError(String message);
	}
}
