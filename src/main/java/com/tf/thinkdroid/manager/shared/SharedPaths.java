/*
 * Fixed file locations for the shared install, all under a hidden directory at the root of
 * external storage. Shared content, templates, fonts and font info sit under the office directory,
 * while the cache, lock, flag and version files sit directly in the root. All paths are resolved
 * once, when the class loads.
 */
package com.tf.thinkdroid.manager.shared;

import android.os.Environment;

import java.io.File;

public final class SharedPaths {
	
    public static final File rootDir = new File(Environment.getExternalStorageDirectory(), ".Hnc");
    public static final File officeDir = new File(rootDir, "HOffice9");
    public static final File sharedDir = new File(officeDir, "Shared");
    public static final File calcTemplateDir = new File(sharedDir, "TemplateLite/CalcTemplate");
    public static final File showTemplateDir = new File(sharedDir, "TemplateLite/ShowTemplate");
    public static final File fontsDir = new File(sharedDir, "Fonts");
    public static final File fInfoDir = new File(sharedDir, "FInfo");
    public static final File cacheDir = new File(rootDir, "cache");
    public static final File lockFile = new File(rootDir, ".lock");
    public static final File sharedFlagFile = new File(rootDir, "sharedFlag");
    public static final File versionInfoFile = new File(rootDir, "versionInfo");
}
