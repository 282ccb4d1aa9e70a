/*
 * Downloads the new version on behalf of AppUpdater, reporting progress and the outcome through
 * its shared title and updateAvailable fields. It sets a downloading title, posts errorRunnable to
 * display it, shows the download notification and calls downloadApk. The result or the type of
 * exception then decides the final title and updateAvailable. On every path that reaches the end,
 * errorRunnable is posted again and the install notification is shown, whether or not the download
 * succeeded.
 */
package com.tf.thinkdroid.common.util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class UpdateVersionTask implements Runnable {
    private final AppUpdater owner;
    
    UpdateVersionTask(AppUpdater Owner) {
        this.owner = Owner;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void run() {
        try {
            this.owner.title = this.owner.getString(R.string.aus_downloading_new_version);
            // errorRunnable runs later on the handler and presumably reads owner.title then, so
            // this first post surfaces the downloading message before the long download call.
            this.owner.handler.post(this.owner.errorRunnable);

            this.owner.showDownloadNotification();
             if (this.owner.downloadApk()) {
                this.owner.title = this.owner.getString(R.string.aus_download_success);
                this.owner.updateAvailable = true;
            } else {
                this.owner.title = this.owner.getString(R.string.aus_update_check_fail);
                this.owner.updateAvailable = false;
            }

        } catch (SocketException e) {
            e.printStackTrace();
            this.owner.title = this.owner.getString(R.string.aus_can_not_connect_server);
            this.owner.updateAvailable = false;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            this.owner.title = this.owner.getString(R.string.aus_can_not_connect_server);
            this.owner.updateAvailable = false;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            this.owner.title = this.owner.getString(R.string.aus_can_not_connect_server);
            this.owner.updateAvailable = false;
        } catch (IOException e) {
            e.printStackTrace();
            this.owner.title = this.owner.getString(R.string.aus_update_check_fail);
            this.owner.updateAvailable = false;
        }
        // Reached after success and after every caught exception, so the install notification is
        // shown even when updateAvailable is false.
        this.owner.handler.post(this.owner.errorRunnable);
        this.owner.showInstallNotification();
    }
}
