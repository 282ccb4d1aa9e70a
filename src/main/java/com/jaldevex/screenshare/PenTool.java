package com.jaldevex.screenshare;

/**
 * Makes the shape a touch on the shared view starts drawing, in the pen's colour and width.
 */
public interface PenTool {

	Shape2 createShape();
}
