package com.tf.thinkdroid.pdf.app;

final class RenderView$48 implements Runnable {

    final /* synthetic */ RenderView view;

    RenderView$48(RenderView view) {
        this.view = view;
    }

    /**
     * While speaking, go to the next sentence, then the next page, and stop the speech when both
     * run out.
     */
    public final void run() {
        if (view.state.speaking) {
            if (view.state.ttsEngine.getSentence(view.state.ttsIndex) != null) {
                view.scrollScreenful(true, false);
                String s1 = RenderView.access$9600(view, true);
                RenderView.access$7400(view, s1);
                return;
            }
            if (view.state.currentPage < view.getNumPages()) {
                view.scrollScreenful(true, false);
                RenderView.access$8300(view, 3);
                return;
            }
            view.cancelTTS();
            return;
        }
        // Not speaking: advance one page; the check keeps the target within getNumPages, e.g. page
        // 4 of 5 goes to 5.
        if (view.state.currentPage < view.getNumPages()) {
            RenderView.access$8300(view, 3);
            view.goToPage(view.state.currentPage + 1, true);
            return;
        } else {
            view.cancelTTS();
            return;
        }
    }

}
