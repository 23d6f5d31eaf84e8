/*
 * Gives the user four buttons: two copy a game data file from the game's folder into a timestamped
 * file under the app's own backup folder, and two open the restore screen for one file type. Paths
 * are joined by plain concatenation of external storage and the folders Global supplies, which
 * works because those folders begin and end with a separator.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Backs weapon.dat and handling.cfg up into appDir + "backup/weapon/" and "backup/handling/", and
 * opens RestoreList for either folder.
 */
public class Backup extends Activity {
	Button backupWButton, backupVButton, restoreWButton, restoreVButton;
	String appDir, gtaDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		backupWButton = (Button) findViewById(R.id.backupWButton);
		backupVButton = (Button) findViewById(R.id.backupVButton);
		restoreWButton = (Button) findViewById(R.id.restoreWButton);
		restoreVButton = (Button) findViewById(R.id.restoreVButton);
		Global globalApp = (Global) getApplicationContext();
		appDir = globalApp.getAppDir();
		gtaDir = globalApp.getGtaDir();

		backupWButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The type argument names the backup subfolder, and it must match the word passed
				// to restore for the same file, here "weapon".
				backup("weapon.dat", "weapon", "weaponBackup");
			}
		});

		backupVButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backup("handling.cfg", "handling", "handlingBackup");
			}
		});

		restoreWButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				restore("weapon");
			}
		});

		restoreVButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				restore("handling");
			}
		});
	}

	/**
	 * Copies the game's file under a date-and-time name, so each backup is kept, and records the
	 * flag that MainActivity's reminder reads.
	 */
	public void backup(String fileName, String type, String prefKey) {
		String storage = Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString();
		// The timestamp runs down to milliseconds, so backups made in the same second still get
		// separate names, and a name repeats only within the same millisecond.
		String backupName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS")
				.format(new Date()) + "_" + fileName;
		int ret = new FileOps().copy(storage + gtaDir + fileName, storage
				+ appDir + "backup/" + type + "/", backupName);

		// FileOps.copy returns 1 only after the whole file was copied, so the flag is set only for
		// a finished backup; on 0 it keeps whatever value it had.
		if (ret == 1) {
			getApplicationContext()
					.getSharedPreferences("myPrefs", Context.MODE_WORLD_READABLE)
					.edit().putBoolean(prefKey, true).commit();
			Toast.makeText(getApplicationContext(), "Backup saved",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "Backup failed",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void restore(String restoreType) {
		Intent intent = new Intent(getApplicationContext(), RestoreList.class);
		Bundle bundle = new Bundle();
		bundle.putString("restoreType", restoreType);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
