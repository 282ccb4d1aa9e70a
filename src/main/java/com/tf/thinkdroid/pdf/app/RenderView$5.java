/*
 * Background thread that opens the PDF at path with the given password and maps each kind of
 * failure to a message id reported through the status listener. The try block does the open; the
 * catch blocks only choose what to report; the finally block removes the progress display, sends
 * any chosen id as pdfUpdate(1, id) and clears passwordPending unless the open was marked
 * cancelled.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.ErrorLog;

final class RenderView$5 extends Thread {

    final RenderView view;
    final String password;
    final String path;

    RenderView$5(RenderView view, String path, String password) {
        super();
        this.view = view;
        this.path = path;
        this.password = password;
    }
    
    public final void run() {
        // A value of -1 in either variable means nothing to report; err is set only by an
        // encrypted failure while ErrorLog.retryAllowed is true.
        int userMsgId = -1;
        int err = -1;
        view.state.busy = false;
        
        try {
            view.state.statusListener.pdfUpdate(2, 0);
            // A null path opens nothing and is reported with the out-of-memory message.
            if (path != null) {
                view.state.password = password;
                view.state.document.open(path, password, view.state.statusListener);
                userMsgId = -1;
            } else {
                userMsgId = R.string.pdf_out_of_memory;
            }
        } catch (BadCatalogException pe) {
            userMsgId = R.string.pdf_bad_catalog;
        } catch (DamagedException pe) {
            userMsgId = R.string.show_load_error_unsupported;
        } catch (EncryptedException ee) {
            // Clearing the retry flag here means a second encrypted failure takes one of the other
            // branches.
            if (ErrorLog.retryAllowed) {
                err = R.string.pdf_encrypted;
                ErrorLog.retryAllowed = false;
            } else if (view.state.passwordPending) {
                if(password == null) {
                    view.cancelled = true;
                    view.state.statusListener.pdfUpdate(4, 0);
                } else {
                    view.cancelled = true;
                    view.state.statusListener.pdfUpdate(20, 0);
                }
            } else {
                userMsgId = R.string.pdf_encrypted;
            }
        } catch (OpenFileException pe) {
            userMsgId = R.string.pdf_cannot_open;
        } catch (Exception e) {
            // Other failures report not-PDF when isNotPdf says so; otherwise an open error is
            // reported only if a document object exists, and nothing is shown when it is null.
            if (RenderView.isNotPdf(path)) {
                userMsgId = R.string.pdf_not_pdf;
            } else {
                if (view.state.document != null) {
                    userMsgId = R.string.pdf_open_error;
                }
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so the catch above does not take it
            // and it needs its own clause.
            userMsgId = R.string.pdf_out_of_memory;
        } finally {
            view.postDeleteProgress(null);
            if (err != -1) {
                view.state.statusListener.pdfUpdate(1, err);
            }
            if (userMsgId != -1) {
                view.state.statusListener.pdfUpdate(1, userMsgId);
            }
            // When cancelled by the password branches, passwordPending is left set instead of
            // cleared.
            if (!view.cancelled) {
                view.state.passwordPending = false;
            }
        }
    }

}
