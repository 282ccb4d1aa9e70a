/*
 * Lists a directory in the background to send cache requests for its children, keeping at most one
 * such listing current through a static instance. start cancels a running predecessor, builds a
 * new task with a FileSortOption filter and executes it on the target. On completion the list goes
 * to ManagerUtils.sendCacheRequests rather than to a listener.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.task.FileListTask;
import com.tf.thinkdroid.manager.util.FileSortOption;

import java.util.ArrayList;

public final class LocalListTask extends FileListTask {
    private static LocalListTask instance;

    private LocalListTask(Context context, FileOperations operator) {
        super(context, operator);
    }

    public static final void start(Context context, FileOperations operator, ManagedFile target) {
        if(instance != null && instance.getStatus() == AsyncTask.Status.RUNNING) {
            instance.cancel(true);
        }
        // Replacing the reference means the cancelled predecessor's onCancelled sees instance !=
        // this and leaves the new task registered.
        instance = new LocalListTask(context, operator);
        FileSortOption filter = new FileSortOption(false);
        filter.option = 3;
        instance.filter = filter;
        instance.execute(new ManagedFile[]{target});
    }

    protected final void onPreExecute() {
        // TODO 아무것도 안함. 프로그레스 다이얼로그를 표현하지 않음
    }

    protected final void onCancelled() {
        if(instance == this) {
            instance = null;
        }
    }

    protected final void onPostExecute(Object result) {
        deliverResult((ArrayList<ManagedFile>)result);
    }

    protected final void deliverResult(ArrayList<ManagedFile> files) {
        ManagerUtils.sendCacheRequests(context, files);
        if(instance == this) {
            instance = null;
        }
    }
}
