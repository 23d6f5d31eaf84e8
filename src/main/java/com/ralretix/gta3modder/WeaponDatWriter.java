package com.ralretix.gta3modder;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class WeaponDatWriter {
	String fileLocation;
	private static final String LOG = "WeaponDatWriter";

	public WeaponDatWriter(String loc) {
		Log.i(LOG, "WeaponDatWriter Test");
		fileLocation = loc;
	}

	/**
	 * Copies the file line by line into a ".temp" sibling, replacing the line whose first field is
	 * the weapon id. The temp file is then renamed over the original. Returns false when nothing was
	 * stored.
	 */
	public boolean write(Weapon weapon) {
		Log.i(LOG, "WeaponDatWriter Started");
		File newFile = new File(fileLocation);
		File newTempFile = new File(fileLocation + ".temp");
		String text = null;

		try {
			FileReader fr = new FileReader(newFile);
			BufferedReader br = new BufferedReader(fr);
			FileWriter fw = new FileWriter(newTempFile);
			BufferedWriter bw = new BufferedWriter(fw);

			while ((text = br.readLine()) != null) {
				// Only the line whose first field is the id is replaced.
				if (new Weapon(text.trim()).getWeaponId().equals(weapon.getWeaponId())) {
					bw.write(weapon.toTextLine());
				} else {
					bw.write(text);
				}
				bw.newLine();
				Log.i(LOG, text);
			}
			br.close();
			bw.close();
			// The rename runs only after both streams are closed, so the temp file is complete.
			return newTempFile.renameTo(new File(fileLocation));
		} catch (FileNotFoundException e) {
			Log.i(LOG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(LOG, e.toString());
			e.printStackTrace();
		}
		return false;
	}
}
