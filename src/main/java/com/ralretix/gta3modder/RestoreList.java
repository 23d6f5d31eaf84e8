/*
 * Lists the backup files stored under appDir + "backup/" + restoreType and, after a Yes
 * confirmation, copies the chosen file into the game directory under the live name. "weapon" maps
 * to weapon.dat and any other restoreType maps to handling.cfg. FileOps.copy receives the backup's
 * full path, the game directory and that name, and a return of 1 counts as success.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

public class RestoreList extends Activity {
	ListView myList;
	/**
	 * Starts as an empty array, so the adapter still gets a non-null list, and shows nothing, when
	 * the backup folder does not exist.
	 */
	String[] listContent = {};
	String filename, appDir, gtaDir, restoreName, restoreType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handling_list);

		restoreType = getIntent().getExtras().getString("restoreType");

		if (restoreType.equals("weapon")) {
			restoreName = "weapon.dat";
		} else {
			restoreName = "handling.cfg";
		}

		Global globalApp = (Global) getApplicationContext();
		appDir = globalApp.getAppDir();
		gtaDir = globalApp.getGtaDir();
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()
				+ appDir + "backup/" + restoreType);
		if (dir.exists()) {
			listContent = dir.list();
		} else {
			Toast.makeText(getApplicationContext(), "No restore points!",
					Toast.LENGTH_SHORT).show();
		}

		myList = (ListView) findViewById(R.id.list);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listContent);

		myList.setAdapter(adapter);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen name is kept in a field because the dialog's Yes callback reads it
				// later.
				filename = listContent[position];

				new AlertDialog.Builder(RestoreList.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Restore")
						.setMessage(
								"Are you sure you wish to restore " + filename)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										int ret = new FileOps().copy(
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														.toString()
														+ appDir
														+ "backup/"
														+ restoreType
														+ "/" + filename,
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														.toString() + gtaDir,
												restoreName);

										// Only the value 1 is reported as restored; any other
										// return value shows the failure toast.
										if (ret == 1) {
											Toast.makeText(
													getApplicationContext(),
													"Restored",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"Restore failed",
													Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton("No", null).show();
			}
		});
	}
}
