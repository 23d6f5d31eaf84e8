package com.ralretix.gta3modder;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOps {
	private static final String LOG = "FileOps";

	/**
	 * Copies sourcePath to destDir + destName, creating destDir when it is missing. Returns 1 on
	 * success and 0 when the copy fails.
	 */
	public int copy(String sourcePath, String destDir, String destName) {
		// The result of mkdirs is ignored. A folder that could not be made shows up as an
		// IOException when the output file is opened, so copy returns 0.
		new File(destDir).mkdirs();
		try {
			FileInputStream in = new FileInputStream(sourcePath);
			FileOutputStream out = new FileOutputStream(destDir + destName);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				// The last read may fill less than 1024 bytes, so only len bytes are written.
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Log.i(LOG, e.toString());
			return 0;
		}
		return 1;
	}
}
