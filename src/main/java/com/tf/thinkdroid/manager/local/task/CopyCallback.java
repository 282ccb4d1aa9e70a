package com.tf.thinkdroid.manager.local.task;

public interface CopyCallback {
    void onCopyFinished(boolean result);

    /*
     * 태스크가 취소되었을 때 호출 됩니다
     */
    void onTaskCancelled();
}
