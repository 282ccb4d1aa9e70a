/*
 * TFApplication variant that registers an IdleTimer as a timeout listener at startup.
 */
package com.tf.thinkdroid.common.app;

public class IdleTimerTFApplication extends TFApplication {

    public IdleTimerTFApplication() {
        super();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Must follow super.onCreate, because TFApplication creates the listener list only at the
        // end of its onCreate; adding earlier would hit a null list.
        addListener(new IdleTimer(this));
    }

}
