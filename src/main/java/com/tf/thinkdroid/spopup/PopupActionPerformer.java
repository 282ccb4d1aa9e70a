package com.tf.thinkdroid.spopup;

import com.tf.thinkdroid.common.spopup.ActionPerformer;

/**
 * The action performer of the screens whose popups are built with the popup framework.
 */
public class PopupActionPerformer extends ActionPerformer {
}
