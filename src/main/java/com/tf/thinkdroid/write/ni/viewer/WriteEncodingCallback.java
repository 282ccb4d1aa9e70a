/*
 * Handles the answers from the text encoding dialog for a document being opened. Both callbacks do
 * nothing when the owner has no session manager, and both reset the manager's read-only binary
 * first when one was supplied. Cancel deletes the document cache and finishes the activity. Open
 * stores the chosen encoding on the owner, opens the document through the write interface, writes
 * the document info, and records the encoding file.
 */
package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.widget.WriteTextEncodingDialog$Callback;
import com.seltatec.io.FileRoBinary;

class WriteEncodingCallback implements WriteTextEncodingDialog$Callback {
    final AbstractWriteActivity owner;
    final FileRoBinary roBinary;
    final WriteDocument document;

    WriteEncodingCallback(AbstractWriteActivity activity, FileRoBinary binary, WriteDocument writeDocument) {
        this.owner = activity;
        this.roBinary = binary;
        this.document = writeDocument;
    }

    @Override
    public void cancel() {
        if(this.owner.documentSessionManager != null) {
            if(this.roBinary != null) {
                this.owner.documentSessionManager.resetRoBinary();
            }

            this.owner.documentSessionManager.deleteDocumentCache();
            this.owner.finish();
        }

    }

    @Override
    public void open(String encoding, boolean saveChoice) {
        if(this.owner.documentSessionManager != null) {
            if(this.roBinary != null) {
                this.owner.documentSessionManager.resetRoBinary();
            }

            this.owner.encoding = encoding;
            // Uses the binary's path when one was given, otherwise the session's "rawFilePath"
            // attribute.
            String e = this.roBinary != null ? this.roBinary.getPath() : (String)this.owner.session.getAttribute("rawFilePath");
            this.owner.writeInterface.open(this.document, e, null, this.owner.documentSessionManager.getFileType(), this.owner.encoding, this.owner.session.getDirectoryPath() + "/", true);
            this.owner.documentSessionManager.writeDocumentInfo();
            // Both branches write the encoding file; when the choice is not to be kept,
            // initEncodingFile runs right after it.
            if(saveChoice) {
                WriteMaintainEncodingUtils.writeEncodingFile(this.owner.session, encoding);
            } else {
                WriteMaintainEncodingUtils.writeEncodingFile(this.owner.session, encoding);
                WriteMaintainEncodingUtils.initEncodingFile(this.owner.session);
            }
        }

    }
}
