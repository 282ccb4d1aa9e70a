package com.jaldevex.screenshare;

/**
 * Where the shared pages go: the screen that opened them (the client's page sync, which tells the
 * presenter what the client shows).
 */
public interface ScreenSink {
}
