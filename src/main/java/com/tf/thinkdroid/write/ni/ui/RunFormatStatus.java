package com.tf.thinkdroid.write.ni.ui;

/**
 * The run (character) format the engine fills in and applies.
 */
public class RunFormatStatus {
}
