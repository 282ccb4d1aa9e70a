package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the templates of a module (write, calc or show) on the device: first the blank document,
 * then the downloaded templates (each in a folder of its own under the template folder, beside its
 * thumbnail.png), then those of the shared template pack, or, when the pack is not installed, the
 * entry that installs it.
 */
public class TemplateListTask extends AsyncTask {

	protected final Activity activity;

	public TemplateListTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String module = (String) params[0];
		ArrayList<TemplateInfo> list = new ArrayList<TemplateInfo>();
		TemplateInfo blank = new TemplateInfo();
		blank.type = module;
		blank.sourceType = 0;
		list.add(blank);

		TemplateFileFilter filter = new TemplateFileFilter();
		File[] dirs = new File(StorageUtil.getTemplateRootDir(), module).listFiles();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				File[] files = dir.isDirectory() ? dir.listFiles(filter) : null;
				if (files == null || files.length == 0) {
					continue;
				}
				list.add(create(module, files[0], 2, new File(dir, "thumbnail.png")));
			}
		}

		File shared = new File(getSharedDir(module));
		File[] sharedFiles = shared.listFiles(filter);
		if (sharedFiles != null && sharedFiles.length > 0) {
			Arrays.sort(sharedFiles);
			for (File f : sharedFiles) {
				list.add(create(module, f, 4, new File(shared, f.getName() + ".png")));
			}
		} else {
			TemplateInfo install = new TemplateInfo();
			install.type = module;
			install.sourceType = 3;
			list.add(install);
		}
		return list;
	}

	/** The folder of the module's templates in the shared template pack. */
	public static String getSharedDir(String module) {
		if ("calc".equalsIgnoreCase(module)) {
			return TemplateInfo.CALC_TEMPLATE_DIR;
		} else if ("show".equalsIgnoreCase(module)) {
			return TemplateInfo.SHOW_TEMPLATE_DIR;
		}
		return TemplateInfo.HWORD_TEMPLATE_DIR;
	}

	private static TemplateInfo create(String module, File file, int sourceType, File thumbnail) {
		TemplateInfo info = new TemplateInfo();
		info.type = module;
		info.sourceType = sourceType;
		info.title = file.getName();
		info.localPath = file.getPath();
		info.extractPath = thumbnail.getPath();
		info.size = file.length();
		return info;
	}
}
