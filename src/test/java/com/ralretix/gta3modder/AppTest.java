/*
 * Drives the app end to end under Robolectric, with external storage pointed at a fresh temporary
 * folder for each test. installGame lays out the game's OBB folder, which Global looks for, and a
 * data folder holding known weapon.dat and handling.cfg contents. open and tap click a button or a
 * list row, then build the activity that click started through StartApp.next. Each test then
 * checks the screens, the toasts and the files on disk.
 */
package com.ralretix.gta3modder;

import static com.ralretix.gta3modder.StartApp.launch;
import static com.ralretix.gta3modder.StartApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String WEAPONS = "Colt45 INSTANT_HIT 30.0 250 500 17 25 0.0 0.0 0.0 0.0 -1\n"
			+ "Uzi INSTANT_HIT 45.0 100 1000 30 20 0.0 0.0 0.0 0.0 -1\n";
	/**
	 * Field i of each vehicle line holds the number i, so a box can be checked against its stat
	 * position; the ";" line and the blank line are there for the list to skip.
	 */
	static final String HANDLING = "; TRAIN and AIRTRAIN\n\n"
			+ "TRAIN 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24 25 26\n"
			+ "AIRTRAIN 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24 25 26\n";

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	File data;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		// This is Global's gtaDir under the temporary storage root, so the app reads and writes
		// these files.
		data = new File(storage.getRoot(), "Android/data/com.rockstar.gta3/files/GTA3/data");
	}

	void installGame() throws Exception {
		// The OBB folder is what Global checks; without it, as in startWithoutGameDisablesButtons,
		// gtaDir is "none".
		storage.newFolder("Android", "obb", "com.rockstar.gta3");
		data.mkdirs();
		write("weapon.dat", WEAPONS);
		write("handling.cfg", HANDLING);
	}

	void write(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	Activity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return next(from);
	}

	Activity tap(Activity list, int position) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.list);
		// The position also serves as the row id; HandlingListScreen's listener reads only the
		// position.
		view.performItemClick(null, position, position);
		return next(list);
	}

	@Test
	public void startWithGameShowsBackupReminderAndMenu() throws Exception {
		installGame();
		Activity main = launch();
		assertEquals("Weapons: enabled\nHandling: enabled\nBackup: enabled\n"
				+ "Dialog: Backup\nPlease backup your weapons and vehicles before modding\n",
				StartApp.describe(main));
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle());
	}

	@Test
	public void startWithoutGameDisablesButtons() throws Exception {
		Activity main = launch();
		assertTrue(StartApp.describe(main).startsWith(
				"Weapons: disabled\nHandling: disabled\nBackup: disabled\nDialog: Contact Support\n"));
	}

	@Test
	public void firstRunExtractsBothFilesFromObbOrStopsOnCutShortOne() throws Exception {
		File obb = new File(storage.newFolder("Android", "obb", "com.rockstar.gta3"),
				"main.1.com.rockstar.gta3.obb");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String[] entry : new String[][] { { "data/weapon.dat", WEAPONS },
				{ "data/handling.cfg", HANDLING }, { "data/other.txt", "no" } }) {
			zip.putNextEntry(new ZipEntry(entry[0]));
			zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
		}
		zip.close();

		// Cutting the archive to its first 60 bytes leaves a damaged OBB, so the first launch must
		// fail with a toast and keep the main screen open.
		Files.write(obb.toPath(), Arrays.copyOf(bytes.toByteArray(), 60));
		Activity main = launch();
		assertFalse(main.isFinishing());
		assertEquals("Could not extract the game files", ShadowToast.getTextOfLatestToast());

		// With the whole archive the setup relaunches the main screen, and only the two game files
		// are extracted, so other.txt never appears.
		Files.write(obb.toPath(), bytes.toByteArray());
		main = launch();
		assertTrue(StartApp.describe(main).startsWith("Weapons: enabled\nHandling: enabled\nBackup: enabled\n"));
		assertEquals(WEAPONS, read("weapon.dat"));
		assertEquals(HANDLING, read("handling.cfg"));
		assertFalse(new File(data, "other.txt").exists());
	}

	@Test
	public void weaponEditAppliesOrCancels() throws Exception {
		installGame();
		Activity list = open(launch(), R.id.weaponButton);
		assertEquals(13, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		assertFalse(tap(list, 0).findViewById(R.id.apply_button).isEnabled());

		Activity edit = tap(list, 3);
		EditText damage = (EditText) edit.findViewById(R.id.text_damage);
		assertEquals("20", damage.getText().toString());
		damage.setText("99");
		// Cancel must leave weapon.dat exactly as installed, even though a box was changed.
		edit.findViewById(R.id.cancel_button).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(WEAPONS, read("weapon.dat"));

		edit = tap(list, 3);
		((EditText) edit.findViewById(R.id.text_damage)).setText("99");
		edit.findViewById(R.id.apply_button).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// Expected text: the Uzi line's damage goes from 20 to 99 and the line gains a trailing
		// space as the writer lays it out, while the Colt45 line is unchanged.
		assertEquals(WEAPONS.replace("30 20 0.0 0.0 0.0 0.0 -1", "30 99 0.0 0.0 0.0 0.0 -1 "), read("weapon.dat"));
	}

	@Test
	public void handlingEditWritesOnlyThatVehiclesLine() throws Exception {
		installGame();
		Activity list = open(launch(), R.id.handlingButton);
		ListView view = (ListView) list.findViewById(R.id.list);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals("AIRTRAIN", view.getAdapter().getItem(1));

		Activity edit = tap(list, 0);
		assertEquals("TRAIN", ((TextView) edit.findViewById(R.id.textView1)).getText().toString());
		// Field 25 of TRAIN shows "25", which confirms that each box follows its stat position.
		assertEquals("25", ((EditText) edit.findViewById(R.id.handling_value)).getText().toString());
		((EditText) edit.findViewById(R.id.handling_mass)).setText("1700.0");
		edit.findViewById(R.id.apply_button).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// Only the TRAIN line changes: its mass goes from 1 to 1700.0 and a space comes before its
		// newline, while the comment, the blank line and AIRTRAIN stay as they were.
		assertEquals(HANDLING.replace("\nTRAIN 1 ", "\nTRAIN 1700.0 ").replace("26\nAIR", "26 \nAIR"),
				read("handling.cfg"));
	}

	@Test
	public void backupStopsReminderAndRestoreBringsFileBack() throws Exception {
		installGame();
		Activity backup = open(launch(), R.id.backupButton);
		Activity restore = open(backup, R.id.restoreVButton);
		// Before any backup the handling folder holds no restore points, so the list is empty and
		// a toast says so.
		assertEquals("No restore points!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) restore.findViewById(R.id.list)).getAdapter().getCount());

		backup.findViewById(R.id.backupWButton).performClick();
		backup.findViewById(R.id.backupVButton).performClick();
		File appDir = new File(storage.getRoot(), "Android/data/com.ralretix.gta3modder/files/backup");
		// Each click makes exactly one timestamped file in its own folder.
		assertEquals(1, new File(appDir, "weapon").list().length);
		assertEquals(1, new File(appDir, "handling").list().length);
		// After both backups, relaunching shows no reminder; launch resets dialogs first, so null
		// here means none was shown on this start.
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		write("weapon.dat", "changed\n");
		restore = open(backup, R.id.restoreWButton);
		((ListView) restore.findViewById(R.id.list)).performItemClick(null, 0, 0);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work that the confirm click queued on the main looper, so the restore is finished
		// before the toast and the file are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Restored", ShadowToast.getTextOfLatestToast());
		assertEquals(WEAPONS, read("weapon.dat"));
	}
}
