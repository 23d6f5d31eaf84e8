/*
 * Start screen that locates the game's data directory and either enables the weapon, handling and
 * backup buttons, or extracts weapon.dat and handling.cfg from the game's obb archives and
 * restarts itself. onCreate takes one of three branches. If the directory is "none", every button
 * is disabled and a dialog is shown. If both files exist, the buttons are wired and a backup
 * reminder may appear. Otherwise one ExtractTask is started for each obb file whose name begins
 * with "main", and extractFiles runs off the UI thread. On success each task finishes and
 * relaunches the activity, so onCreate checks the files again.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.banner_2;

public class MainActivity extends Activity {
	Global globalApp;
	Button weaponButton, handlingButton, backupButton;
	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		banner_2.showBanner(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		weaponButton = (Button) findViewById(R.id.weaponButton);
		handlingButton = (Button) findViewById(R.id.handlingButton);
		backupButton = (Button) findViewById(R.id.backupButton);
		globalApp = (Global) getApplicationContext();
		globalApp.findGtaDir();
		String gtaDir = globalApp.getGtaDir();

		// Each path is the storage root, then gtaDir, then the file name, so gtaDir has to begin
		// and end with a separator for these to resolve. Both are built before the "none" check
		// but are only read in the later branches.
		File weaponFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()
				+ gtaDir
				+ "weapon.dat");
		File handlingFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()
				+ gtaDir
				+ "handling.cfg");

		if (gtaDir.equals("none")) {
			weaponButton.setEnabled(false);
			handlingButton.setEnabled(false);
			backupButton.setEnabled(false);

			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Contact Support")
					.setMessage(
							"It seems your device uses a slightly different folder structure than expected, "
									+ "please contact support@mail.example with you problem and they will fix the issue for you. "
									+ "Don\u2019t worry about the 15 minute refund period, if support cannot fix the problem they will issue you a refund manually.")
					.setPositiveButton("Ok", null).show();
		} else if (weaponFile.exists() && handlingFile.exists()) {
			weaponButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							WeaponsListScreen.class);
					startActivity(intent);
				}
			});

			handlingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							HandlingListScreen.class);
					startActivity(intent);
				}
			});

			backupButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							Backup.class);
					startActivity(intent);
				}
			});

			// Both flags default to false, so the reminder below appears on a fresh install and
			// keeps appearing until both are stored as true.
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("myPrefs", Context.MODE_WORLD_READABLE);

			Boolean weapBackup = settings.getBoolean("weaponBackup", false);
			Boolean handlBackup = settings.getBoolean("handlingBackup", false);

			if (!weapBackup || !handlBackup) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Backup")
						.setMessage(
								"Please backup your weapons and vehicles before modding")
						.setPositiveButton("Ok", null).show();
			}
		} else {
			Log.v(TAG, "LOG: !weaponFile.exists() || !handlingFile.exists()");

			String pNameEnd = globalApp.getpNameEnd();
			// The folder name joins "com.rockstar." with the same pNameEnd that the extraction
			// target uses, so the archives and the output directory belong to the same package.
			File obbFolder = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString()
					+ "/Android/obb/com.rockstar." + pNameEnd);
			// Every file whose name starts with "main" gets its own ExtractTask. Each task
			// relaunches this activity when its extraction succeeds.
			File[] files = obbFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().startsWith("main")) {
					ExtractTask extractTask = new ExtractTask();
					extractTask.path = files[i].getAbsolutePath();
					extractTask.pNameEnd = pNameEnd;
					extractTask.execute();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Walks every entry of the zip at filename and copies only entries named exactly
	 * data/weapon.dat or data/handling.cfg. It returns false on any IOException and true
	 * otherwise, even when neither entry was found.
	 */
	private boolean extractFiles(String filename, ExtractTask task) {
		FileInputStream fin;
		try {
			fin = new FileInputStream(filename);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					fin));
			ZipEntry ze = null;
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((ze = zin.getNextEntry()) != null) {
				String fname = ze.getName();
				// Progress counts entries, not bytes: the 300th entry publishes (300 / 600) * 100
				// = 50, and the first entry publishes 0 after the float result is cast to int.
				task.updateProgress((int) (((float) ++count / 600) * 100));
				if (fname.equals("data/weapon.dat")
						|| fname.equals("data/handling.cfg")) {
					String gtaDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath().toString()
							+ "/Android/data/com.rockstar."
							+ globalApp.getpNameEnd() + "/files/GTA3/data/";
					// substring(5) drops the five characters "data/", so "data/handling.cfg" is
					// written as handling.cfg inside the game data directory.
					Log.v(TAG, "Output file: " + gtaDir + fname.substring(5));
					FileOutputStream stream = new FileOutputStream(gtaDir
							+ fname.substring(5));
					// Extract
					int len = 0;
					// ZipInputStream.read returns -1 at the end of the current entry, so this loop
					// copies only the matched entry's bytes.
					while ((len = zin.read(buffer)) != -1) {
						stream.write(buffer, 0, len);
					}
					stream.close();
				}
				// closeEntry skips any unread rest of an entry that was not copied, so
				// getNextEntry starts at the next entry's header.
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * path and pNameEnd must be set before execute(), because doInBackground reads them. The
	 * dialog is created when the task is constructed on the UI thread inside onCreate.
	 */
	private class ExtractTask extends AsyncTask<Object, Integer, Object> {
		ProgressDialog dialog = new ProgressDialog(MainActivity.this);
		String path = "";
		String pNameEnd = "";

		/**
		 * publishProgress is protected in AsyncTask, which lives in another package, so
		 * extractFiles in the outer class reports progress through this method.
		 */
		private void updateProgress(int value) {
			publishProgress(value);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// The bar first shows 50, then drops back near 0 once extractFiles publishes its first
			// per-entry value.
			updateProgress(50);
			File gtaDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString()
					+ "/Android/data/com.rockstar." + pNameEnd
					+ "/files/GTA3/data/");
			// The data directory must exist before extractFiles opens FileOutputStreams inside it.
			gtaDir.mkdirs();
			Log.v(TAG, "Filepath: " + path);
			if (!extractFiles(path, this)) {
				return false;
			}
			Log.v(TAG, "LOG: Files Extracted");
			return true;
		}

		protected void onPostExecute(Object result) {
			dialog.dismiss();
			// A failed extraction leaves the files missing, so relaunching would only extract again.
			if (!(Boolean) result) {
				Toast.makeText(getApplicationContext(), "Could not extract the game files",
						Toast.LENGTH_LONG).show();
				return;
			}

			MainActivity.this.finish();
			MainActivity.this.startActivity(MainActivity.this.getIntent());
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Setting up application. This may take a couple of minutes.");
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
		}
	}
}
