package com.tf.thinkdroid.common.spopup;

/**
 * A screen whose popups run their items through its action performer.
 */
public interface ActionPerformerProvider {

	ActionPerformer getActionPerformer();
}
