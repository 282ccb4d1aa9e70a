package com.tf.thinkdroid.write.ni.util;

/**
 * The watermark of the document, as the engine fills it in.
 */
public class WaterMarkInfo {
}
