package com.landerex;

import android.os.Environment;

import java.io.File;

public class fileUtils {
	/**
	 * The external storage path, ending in a separator.
	 */
	public String getSDPATH() {
		// The result ends in the separator, so callers can append a bare file name.
		return Environment.getExternalStorageDirectory() + File.separator;
	}
}
