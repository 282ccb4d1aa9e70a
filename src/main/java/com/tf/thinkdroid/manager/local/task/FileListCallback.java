package com.tf.thinkdroid.manager.local.task;

import com.tf.thinkdroid.manager.file.ManagedFile;

import java.util.ArrayList;

public interface FileListCallback {
    /*
     * 태스크 시작 시 호출 됩니다
     */
    void onStart();

    void onResult(ArrayList<ManagedFile> result);
}
