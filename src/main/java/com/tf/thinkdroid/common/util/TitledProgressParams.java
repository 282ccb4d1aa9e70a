/*
 * Progress values and texts applied to the titled dialog on update.
 */
package com.tf.thinkdroid.common.util;

public final class TitledProgressParams extends DialogParams {
    public int progress;
    public int max;
    public String message2;
    public String text;    
}
