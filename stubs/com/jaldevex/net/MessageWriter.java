/*
 * Stands in for the screen-sharing library's message writer (the connection to the presenting
 * device, a host that can't be had here).
 */
package com.jaldevex.net;

public class MessageWriter {
}
