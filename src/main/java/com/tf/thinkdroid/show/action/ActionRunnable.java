/*
 * Runnable that passes the owning dialog action's stored actionResult to its action method.
 */
package com.tf.thinkdroid.show.action;

final class ActionRunnable implements Runnable {
	final DialogAction owner;
	ActionRunnable(DialogAction owner){
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.action(owner.actionResult);
	}

}
