/*
 * Application variant whose only override, onTerminate, defers straight to TFApplication.
 */
package com.tf.thinkdroid.common.app;

public class GooglePlayApplication extends TFApplication {
	
	
    @Override
    public void onTerminate() {
        super.onTerminate();
        
    }

}
