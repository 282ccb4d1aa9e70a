package com.tf.thinkdroid.write.ni.widget;

/**
 * What is done with the choice made in the text encoding dialog: the text is opened in the chosen
 * encoding (saveChoice: the encoding is kept for the next time the file is opened), or the
 * opening is given up.
 */
public interface WriteTextEncodingDialog$Callback {

	void open(String encoding, boolean saveChoice);

	void cancel();
}
