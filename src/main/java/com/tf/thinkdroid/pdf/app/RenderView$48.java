/*
 * Runnable that advances text-to-speech reading: while speaking it scrolls a screenful and moves
 * on to the next sentence or the next page, otherwise it reads the current page and turns to the
 * next one, and it cancels TTS once no pages remain.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$48 implements Runnable {

    final RenderView view;

    RenderView$48(RenderView view) {
        this.view = view;
    }

    public final void run() {
        // A non-null sentence at ttsIndex means there is still text to speak, so speech continues
        // without reading a new page.
        if (view.state.speaking) {
            if (view.state.ttsEngine.getSentence(view.state.ttsIndex) != null) {
                view.scrollScreenful(true, false);
                view.speak(view.nextSentence(true));
                return;
            }
            if (view.state.currentPage < view.getNumPages()) {
                view.scrollScreenful(true, false);
                view.readPage(3);
                return;
            }
            view.cancelTTS();
            return;
        }
        // On the last page, for example currentPage 10 of 10, this check fails and TTS is
        // cancelled.
        if (view.state.currentPage < view.getNumPages()) {
            view.readPage(3);
            view.goToPage(view.state.currentPage + 1, true);
            return;
        } else {
            view.cancelTTS();
            return;
        }
    }

}
