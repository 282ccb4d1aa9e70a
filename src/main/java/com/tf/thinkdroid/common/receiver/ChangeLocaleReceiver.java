/*
 * Responds to a broadcast by renaming the first local storage root to the localized device label,
 * so that the label follows the current language.
 */
package com.tf.thinkdroid.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

public class ChangeLocaleReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalMultiRoot localMultiRoot = (LocalMultiRoot)StorageRoots.getRoot(context);
        // Both casts assume the storage root is a LocalMultiRoot with at least one child.
        VirtualLocalRootFile localRootFile = (VirtualLocalRootFile) localMultiRoot.listFiles()[0];
        localRootFile.setDisplayName(context.getString(R.string.a3y_my_device));
    }

}
