/*
 * Finds the handling.cfg line whose id matches the vehicleId extra, shows its stats 1 to 25 in
 * edit boxes, and on Apply hands them to WeaponDatWriter before closing. The file is read once in
 * onCreate, after both listeners are set. currentVehicle is shared by the reading code and the
 * Apply listener, and stays null when no line matches.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Edits one vehicle line of handling.cfg: stat positions 1 (mass) to 25 (value).
 */
public class HandlingEdit extends Activity {
	Button applyButton, cancelButton;
	/**
	 * Sized 26 so a box's index equals its stat position; index 0 has no box and stays null.
	 */
	EditText[] textBoxes = new EditText[26];
	Weapon currentVehicle;
	String vehicleId, fileLocation;
	static final int[] FIELD_IDS = { R.id.handling_mass, R.id.handling_dimx,
			R.id.handling_dimy, R.id.handling_dimz, R.id.handling_comassx,
			R.id.handling_comassy, R.id.handling_comassz, R.id.handling_sub,
			R.id.handling_tractionmul, R.id.handling_tractionloss,
			R.id.handling_tractionbias, R.id.handling_gears, R.id.handling_maxv,
			R.id.handling_maxa, R.id.handling_drive, R.id.handling_engine,
			R.id.handling_brake, R.id.handling_brakebias, R.id.handling_abs,
			R.id.handling_slock, R.id.handling_suspensionforce,
			R.id.handling_suspensiondamping, R.id.handling_offset,
			R.id.handling_damage, R.id.handling_value };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handling_screen);

		// FIELD_IDS is zero-based, so stat i takes entry i - 1: mass at 1 uses FIELD_IDS[0] and
		// value at 25 uses FIELD_IDS[24].
		for (int i = 1; i < 26; i++) {
			textBoxes[i] = (EditText) findViewById(FIELD_IDS[i - 1]);
		}
		applyButton = (Button) findViewById(R.id.apply_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		vehicleId = getIntent().getExtras().getString("vehicleId");
		((TextView) findViewById(R.id.textView1)).setText(vehicleId);
		fileLocation = Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()
				+ ((Global) getApplicationContext()).getGtaDir()
				+ "handling.cfg";

		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only positions 1 to 25 are overwritten, so any other stats on the line keep the
				// values that were read.
				for (int i = 1; i < 26; i++) {
					currentVehicle.setStat(i, textBoxes[i].getText().toString());
				}
				boolean saved = new WeaponDatWriter(fileLocation).write(currentVehicle);
				Toast.makeText(getApplicationContext(), saved ? "Saved" : "Not saved",
						Toast.LENGTH_SHORT).show();
				HandlingEdit.this.finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HandlingEdit.this.finish();
			}
		});

		String text = null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(fileLocation));
			while ((text = br.readLine()) != null) {
				Weapon vehicle = new Weapon(text.trim());
				// Every line is checked, so when an id appears more than once the last matching
				// line fills the boxes.
				if (vehicle.getWeaponId().equals(vehicleId)) {
					currentVehicle = vehicle;
					String[] stats = vehicle.getStats();
					for (int i = 1; i < 26; i++) {
						textBoxes[i].setText(stats[i]);
					}
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Apply is enabled only when a line matched, because its listener calls setStat on
		// currentVehicle and would fail on null.
		applyButton.setEnabled(currentVehicle != null);
	}
}
