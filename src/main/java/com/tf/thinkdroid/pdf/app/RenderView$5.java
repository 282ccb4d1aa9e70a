package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.ErrorLog;

final class RenderView$5 extends Thread {

    final /* synthetic */ RenderView view;
    final /* synthetic */ String password;
    final /* synthetic */ String path;

    RenderView$5(RenderView view, String path, String password) {
        super();
        this.view = view;
        this.path = path;
        this.password = password;
    }
    
    /**
     * Opens the document off the UI thread; outcomes are reported through statusListener, not
     * thrown.
     */
    public final void run() {
        int userMsgId = -1;
        int err = -1;
        // Cleared first so the view is not left marked busy if the open fails.
        view.state.busy = false;
        
        try {
            view.state.statusListener.pdfUpdate((int) 2, 0);
            if (path != null) {
                view.state.password = password;
                view.state.document.open(path, password, view.state.statusListener);
                userMsgId = -1;
            } else {
                userMsgId = 2131165774;
            }
        } catch (BadCatalogException pe) {
            userMsgId = 2131165770;
        } catch (DamagedException pe) {
            userMsgId = 2131165547;
        } catch (EncryptedException ee) {
            // The first encryption failure reports through err and clears the flag, so later
            // failures take the branches below.
            if (ErrorLog.retryAllowed) {
                err = 2131165775;
                ErrorLog.retryAllowed = false;
            } else if (view.state.passwordPending) {
                if(password == null) {
                    RenderView.access$7200(view, true);
                    view.state.statusListener.pdfUpdate(4, 0);
                } else {
                    RenderView.access$7200(view, true);
                    view.state.statusListener.pdfUpdate(20, 0);
                }
            } else {
                userMsgId = 2131165775;
            }
        } catch (OpenFileException pe) {
            userMsgId = 2131165772;
        } catch (Exception e) {
            // If this check is false and there is no document, no message is posted at all.
            if (RenderView.access$6300(view, path)) {
                userMsgId = 2131165632;
            } else {
                if (view.state.document != null) {
                    userMsgId = 2131165773;
                }
            }
        } catch (OutOfMemoryError e) {
            userMsgId = 2131165774;
        } finally {
            // Runs on every outcome; err and userMsgId are posted independently, and -1 means
            // nothing to post.
            RenderView.access$5700(view, null);
            if (err != -1) {
                view.state.statusListener.pdfUpdate((int) 1, err);
            }
            if (userMsgId != -1) {
                view.state.statusListener.pdfUpdate((int) 1, userMsgId);
            }
            // A cancelled open keeps passwordPending so the prompt stays valid.
            if (!view.cancelled) {
                view.state.passwordPending = false;
            }
        }
    }

}
