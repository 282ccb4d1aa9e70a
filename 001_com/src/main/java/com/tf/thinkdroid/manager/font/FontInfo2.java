package com.tf.thinkdroid.manager.font;

public class FontInfo2 {
}
