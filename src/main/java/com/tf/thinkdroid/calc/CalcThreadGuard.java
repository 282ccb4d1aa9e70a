package com.tf.thinkdroid.calc;

/**
 * Holds the loading thread while the screen asks the user something (a password, a charset): the
 * thread waits until the answer sets {@link #released}.
 */
final class CalcThreadGuard {

	static volatile boolean released;

	/** Whether a thread waits in {@link #block(Thread)}. */
	private static volatile boolean waiting;

	private CalcThreadGuard() {
	}

	/** Waits until released (or the thread is interrupted), then arms the guard again. */
	static void block(Thread thread) {
		waiting = true;
		while (!released && !thread.isInterrupted()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				thread.interrupt();
			}
		}
		waiting = false;
		released = false;
	}

	/** Lets a waiting thread go on; with none waiting, the next wait is not cut short. */
	static void releaseWaiting() {
		if (waiting) {
			released = true;
		}
	}
}
