/*
 * Holds one template's metadata in public mutable fields, and fixed directory paths under a shared
 * folder on external storage that the static initializer builds once.
 */
package com.tf.thinkdroid.manager.template.task;

import android.os.Environment;

import java.io.File;

public class TemplateInfo {
    public static final String CALC_TEMPLATE_DIR;
    public static final String HWORD_TEMPLATE_DIR;
    public static final String SHARED_DIR;
    public static final String SHOW_TEMPLATE_DIR;
    public static final String WRITE_THUMBNAIL_DIR;
    /**
     * DeleteTemplateTask removes this file and its parent folder; TemplateListLoader sets it to
     * the thumbnail path.
     */
    public String extractPath;
    public String localPath;
    public long size;
    /**
     * OpenTemplateTask reads 0 as a bundled resource, 1 as an asset, and 2 or 4 as a file path;
     * the list loader uses 10 for its summary header.
     */
    public int sourceType;
    public String title;
    public String type;

    static {
        // Ends with a separator so the subfolder names below can be appended directly.
        SHARED_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".Hnc" + File.separator + "HOffice9" + File.separator + "Shared" + File.separator;
        HWORD_TEMPLATE_DIR = SHARED_DIR + "HwordTemplate";
        CALC_TEMPLATE_DIR = SHARED_DIR + "TemplateLite" + File.separator + "CalcTemplate";
        SHOW_TEMPLATE_DIR = SHARED_DIR + "TemplateLite" + File.separator + "ShowTemplate";
        WRITE_THUMBNAIL_DIR = SHARED_DIR + "TemplateLite" + File.separator + "WriteThumbnail";
    }
}
