package com.tf.thinkdroid.common.app;

/**
 * Takes the tagged payloads a screen's controls send (a font or menu choice, with its value):
 * first handlePayload, then, once the screen has applied it, postHandlePayload. Each answers
 * whether it handled the payload.
 */
public interface PayloadHandler {

	boolean handlePayload(TaggedPayload taggedPayload);

	boolean postHandlePayload(TaggedPayload taggedPayload);
}
