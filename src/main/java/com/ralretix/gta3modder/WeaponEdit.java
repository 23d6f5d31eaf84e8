/*
 * Edit screen for one weapon's line in weapon.dat. readData finds the line containing the weaponId
 * extra and fills nine text boxes with fields 2 to 10. On Apply, saveFields copies the boxes back
 * into those same fields, and WeaponDatWriter rewrites the file. The screen closes whether or not
 * the write succeeded.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class WeaponEdit extends Activity {
	Button applyButton, cancelButton;
	/**
	 * Only indices 2 to 10 are filled, so box i always edits stats[i] and the loops in saveFields
	 * and updateFields can share one index.
	 */
	EditText[] textBoxes = new EditText[25];
	Weapon currentWeapon;
	String weaponId, fileLocation;
	private static final String LOG = "WeaponEdit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weapon_screen);

		textBoxes[2] = (EditText) findViewById(R.id.text_range);
		textBoxes[3] = (EditText) findViewById(R.id.text_rate);
		textBoxes[4] = (EditText) findViewById(R.id.text_reload);
		textBoxes[5] = (EditText) findViewById(R.id.text_ammo);
		textBoxes[6] = (EditText) findViewById(R.id.text_damage);
		textBoxes[7] = (EditText) findViewById(R.id.text_speed);
		textBoxes[8] = (EditText) findViewById(R.id.text_radius);
		textBoxes[9] = (EditText) findViewById(R.id.text_life);
		textBoxes[10] = (EditText) findViewById(R.id.text_spread);
		applyButton = (Button) findViewById(R.id.apply_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		String gtaDir = ((Global) getApplicationContext()).getGtaDir();
		fileLocation = Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()
				+ gtaDir
				+ "weapon.dat";

		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveFields();
				WeaponDatWriter writer = new WeaponDatWriter(fileLocation);
				boolean saved = writer.write(currentWeapon);
				Toast.makeText(getApplicationContext(), saved ? "Saved" : "Not saved",
						Toast.LENGTH_SHORT).show();
				WeaponEdit.this.finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WeaponEdit.this.finish();
			}
		});
		// readData matches lines against this id, so it must be read before the file check below
		// calls readData.
		weaponId = getIntent().getExtras().getString("weaponId");

		File file = new File(fileLocation);
		// If the file is missing or has no line for the weapon, currentWeapon stays null and Apply
		// is disabled.
		if (file.exists()) {
			readData();
		}
		applyButton.setEnabled(currentWeapon != null);
	}

	public void readData() {
		File newFile = new File(fileLocation);
		String text = null;

		try {
			FileReader fr = new FileReader(newFile);
			BufferedReader br = new BufferedReader(fr);
			while ((text = br.readLine()) != null) {
				// This is a substring test on the whole line, and the loop keeps going after a
				// hit. When several lines contain the id, the last one overwrites currentWeapon
				// and the fields.
				if (text.contains(weaponId)) {
					currentWeapon = new Weapon(text);
					Log.i(LOG, currentWeapon.toTextLine());
					updateFields(currentWeapon);
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveFields() {
		// This needs a non-null currentWeapon. The only caller is Apply, which onCreate disables
		// when no line matched.
		for (int i = 2; i < 11; i++) {
			currentWeapon.setStat(i, textBoxes[i].getText().toString());
		}
	}

	public void updateFields(Weapon weapon) {
		String[] stats = weapon.getStats();
		for (int i = 2; i < 11; i++) {
			// A matched line needs at least 11 fields, or stats[10] is out of range.
			textBoxes[i].setText(stats[i]);
		}
	}
}
