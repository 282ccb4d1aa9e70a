/*
 * Update for the dual progress dialog: primary values apply only when determinate, secondary
 * values only when hasSecondary.
 */
package com.tf.thinkdroid.common.util;

public final class ProgressParams extends DialogParams {
    public boolean determinate;
    public int progress;
    public int max;
    public boolean hasSecondary;
    public int secondaryProgress;
    public int secondaryMax;
    public String progressText;
    public String secondaryText;        
}
