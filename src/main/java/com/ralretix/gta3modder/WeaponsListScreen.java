/*
 * Shows a fixed list of weapon names and opens WeaponEdit with the chosen name as the "weaponId"
 * extra. WeaponEdit then searches weapon.dat for that name.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class WeaponsListScreen extends Activity {
	ListView myList;
	/**
	 * Each name is sent unchanged as the weapon id. A name that appears in no weapon.dat line
	 * leaves WeaponEdit with Apply disabled.
	 */
	String[] listContent = { "Unarmed", "BaseballBat", "Colt45", "Uzi", "Shotgun", "Grenade", "Molotov",
			"RocketLauncher", "FlameThrower", "AK47", "M16", "SniperRifle", "Detonator" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weapons_list);

		myList = (ListView) findViewById(R.id.list);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listContent);

		myList.setAdapter(adapter);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),
						WeaponEdit.class);
				Bundle bundle = new Bundle();
				// position indexes listContent directly, because the adapter shows this same array
				// in order.
				bundle.putString("weaponId", listContent[position]);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}
}
