package com.jack.utils;

import java.io.File;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;

public class FileUtil {

	/**
	 * The folder the image loader keeps its pictures in (inside the app's cache), created when missing.
	 */
	public static String getImageFolder() {
		File folder = new File(BangMaMaTaoApplication.mContext.getCacheDir(), "images");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath();
	}

	/**
	 * Deletes everything in the folder, and the folder itself when deleteThisPath. True when
	 * nothing that should go is left.
	 */
	public static boolean deleteFileDir(String path, boolean deleteThisPath) {
		File folder = new File(path);
		if (!folder.exists()) {
			return true;
		}
		boolean ok = true;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					ok &= deleteFileDir(file.getPath(), true);
				} else {
					ok &= file.delete();
				}
			}
		}
		if (deleteThisPath) {
			ok &= folder.delete();
		}
		return ok;
	}
}
