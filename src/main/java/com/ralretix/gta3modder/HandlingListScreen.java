/*
 * Reads handling.cfg from the game folder into a list of vehicle ids and opens HandlingEdit with
 * the tapped id as the vehicleId extra. listContent backs the adapter and also serves as the
 * lookup for clicks, so a row's position is its index in that list.
 */
package com.ralretix.gta3modder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the vehicle ids of handling.cfg: the first field of each line that is neither blank nor a
 * ";" comment.
 */
public class HandlingListScreen extends Activity {
	ListView myList;
	ArrayList<String> listContent = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handling_list);

		String gtaDir = ((Global) getApplicationContext()).getGtaDir();
		String text = null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(Environment
					.getExternalStorageDirectory().getAbsolutePath().toString()
					+ gtaDir + "handling.cfg"));
			while ((text = br.readLine()) != null) {
				text = text.trim();
				// With the test file, the ";" heading and the blank line are skipped, which leaves
				// TRAIN and AIRTRAIN.
				if (text.length() > 0 && !text.startsWith(";")) {
					listContent.add(new Weapon(text).getWeaponId());
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		myList = (ListView) findViewById(R.id.list);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listContent);

		myList.setAdapter(adapter);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),
						HandlingEdit.class);
				Bundle bundle = new Bundle();
				bundle.putString("vehicleId", listContent.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}
}
