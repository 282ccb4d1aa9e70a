package com.tf.thinkdroid.show.animation;

/**
 * Told of the slide show's course by the animation controller: prepared, laid out at a width,
 * started, moved to another slide, paused and resumed, reset, stopped and finished.
 */
public interface ShowAnimationCallback {
    void onPrepare();

    void onInit(int width);

    void onStart();

    void onSlideChanged(int pageIndex);

    void onPause();

    void onResume();

    void onReset();

    void onStop();

    void onFinish();
}
