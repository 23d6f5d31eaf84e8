package com.ralretix.gta3modder;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Holds the game's folders. gtaDir and appDir are relative to external storage and start and end
 * with a separator; gtaDir is "none" when the game's OBB folder is not found.
 */
public class Global extends Application {
	/**
	 * gtaDir stays "none" until findGtaDir runs. Callers append file names to it directly.
	 */
	String gtaDir = "none", pNameEnd = "";

	public void findGtaDir() {
		File obbFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()
				+ "/Android/obb/com.rockstar.gta3");
		// Only the OBB folder is checked. The data folder under /Android/data is assumed to exist.
		if (obbFolder.isDirectory()) {
			pNameEnd = "gta3";
			gtaDir = "/Android/data/com.rockstar." + pNameEnd + "/files/GTA3/data/";
		} else {
			gtaDir = "none";
		}
	}

	public String getGtaDir() {
		return gtaDir;
	}

	public String getpNameEnd() {
		return pNameEnd;
	}

	public String getAppDir() {
		// For this app this gives "/Android/data/com.ralretix.gta3modder/files/".
		return "/Android/data/" + getPackageName() + "/files/";
	}
}
