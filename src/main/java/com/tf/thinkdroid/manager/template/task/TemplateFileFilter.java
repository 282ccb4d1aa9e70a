/*
 * Accepts files whose lowercased name ends with one of six Word, PowerPoint or Excel extensions,
 * for use as a FileFilter when listing template files.
 */
package com.tf.thinkdroid.manager.template.task;

import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;
import java.io.FileFilter;

public final class TemplateFileFilter implements FileFilter {
    private String[] extensions = new String[]{"docx", "doc", "pptx", "ppt", "xlsx", "xls"};

    @Override
    public final boolean accept(File pathname) {
        boolean accepted = false;
        String name = StorageUtil.getFileName(pathname).toLowerCase();
        String[] strArr = this.extensions;
        int length = strArr.length;
        int i = 0;
        while (i < length) {
            // Matching is a plain suffix test without the dot: "Plan.DOCX" is accepted as
            // "plan.docx", and a name like "mydoc" also matches "doc".
            if (name.endsWith(strArr[i])) {
                accepted = true;
                break;
            }
            i++;
        }
        return accepted;
    }
}
