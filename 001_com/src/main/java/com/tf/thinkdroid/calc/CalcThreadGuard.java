package com.tf.thinkdroid.calc;

/**
 * Holds the loading thread while the screen asks the user something (a password, a charset): the
 * thread waits until the answer sets {@link #released}.
 */
final class CalcThreadGuard {

	static volatile boolean released;

	private CalcThreadGuard() {
	}

	/** Waits until released (or the thread is interrupted), then arms the guard again. */
	static void block(Thread thread) {
		while (!released && !thread.isInterrupted()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				thread.interrupt();
			}
		}
		released = false;
	}
}
