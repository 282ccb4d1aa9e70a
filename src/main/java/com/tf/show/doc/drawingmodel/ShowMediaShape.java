package com.tf.show.doc.drawingmodel;

/**
 * A sound or movie on a slide, with its play options: where it starts and stops, its volume and
 * how it shows while it plays and after.
 */
public class ShowMediaShape extends ShowAutoShape {
    private static final long serialVersionUID = 1L;

    /** Where playing starts: -1 plays from the start, otherwise the second it starts at. */
    public int startOption;

    /** When playing stops: -1 on the next click, 0 at the end of the slide, else after that many slides. */
    public int stopOption;

    private boolean video;
    private boolean fullScreen;
    private boolean hideWhenStopped;
    private boolean loop;
    private boolean rewind;
    private int volume = 50;
    private int externalObjectId = -1;
    private String mediaName;

    public ShowMediaShape(boolean video) {
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isHideWhenStopped() {
        return hideWhenStopped;
    }

    public void setHideWhenStopped(boolean hideWhenStopped) {
        this.hideWhenStopped = hideWhenStopped;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isRewind() {
        return rewind;
    }

    public void setRewind(boolean rewind) {
        this.rewind = rewind;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** Returns the key of the media in the document's external objects, or -1. */
    public int getExternalObjectId() {
        return externalObjectId;
    }

    public void setExternalObjectId(int externalObjectId) {
        this.externalObjectId = externalObjectId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }
}
