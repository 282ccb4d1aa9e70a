/*
 * Lists the children of one directory in the background and passes them, optionally filtered, to a
 * FileListCallback. onPreExecute signals onStart, and doInBackground calls the FileOperations
 * listing. onPostExecute routes the list through the overridable deliverResult, while a cancelled
 * task reports null. The listener should be set before execute to receive onStart, and the filter
 * before the background step reads it.
 */
package com.tf.thinkdroid.manager.local.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.ArrayList;

/**
 * 디렉터리의 파일 목록을 불러오는 비동기 태스크
 */
public class FileListTask extends AsyncTask {
    protected Context context;
    private FileOperations operator;
    private FileListCallback listener;
    public FileAcceptor filter;

    public FileListTask(Context context, FileOperations operator) {
        this.context = context;
        this.operator = operator;
    }

    public final void setFilter(FileAcceptor filter) {
        this.filter = filter;
    }

    public final void setListener(FileListCallback listener) {
        this.listener = listener;
    }

    private ArrayList<ManagedFile> listFiles(ManagedFile... directory) {
        ManagedFile target = directory[0];
        ArrayList<? extends ManagedFile> files = null;
        try {
            files = operator.listChildren(target);
        } catch(FileException e) {
            e.printStackTrace();
        }

        ArrayList<ManagedFile> result = null;
        if(files != null) {
            if(this.filter == null) {
                // Without a filter, the list the operator returned is passed on as is.
                result = (ArrayList<ManagedFile>)files;
            } else {
                result =  new ArrayList<ManagedFile>();
                for(ManagedFile file : files) {
                    if(this.filter.accept(file)) {
                        result.add(file);
                    } else if(file instanceof VirtualLocalRootFile){
                        result.add(file);
                    }
                }
            }
        }
        return result;
    }

    protected void deliverResult(ArrayList<ManagedFile> files) {
        if(listener != null) {
            listener.onResult(files);
        }
    }

    protected Object doInBackground(Object[] params) {
        return listFiles((ManagedFile[])params);
    }

    protected void onCancelled() {
        if(listener != null) {
            listener.onResult(null);
        }
    }

    protected void onPostExecute(Object result) {
        deliverResult((ArrayList<ManagedFile>)result);
    }

    protected void onPreExecute() {
        if(listener != null) {
            listener.onStart();
        }
    }
}
