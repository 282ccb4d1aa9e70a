package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * An item shown in the file list
 */
public class FileItem {
    public int type;
    public String title = "";
    /**
     * 0 means the title string is shown instead of a resource.
     */
    public int titleResId = 0;
    public ManagedFile file;
    /**
     * -1 means no icon in the plain layout.
     */
    public int iconRes;
    public long size;
    public long modifiedTime;
    public String description;

    /**
     * @return the title
     */
    @Override
    public String toString() {
        return title;
    }
}
