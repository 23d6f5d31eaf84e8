package com.ralretix.gta3modder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: mvn -B test -Dtest=StartApp -Dstorage=DIR. Robolectric is the
 * phone and DIR its external storage. MainActivity starts from the launcher intent, a first-run
 * setup runs to its relaunch, and the main screen's buttons, dialog and toast are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dstorage, Robolectric's default external storage is used.
		String storage = System.getProperty("storage");
		if (storage != null) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
		}
		System.out.println(describe(launch()));
	}

	/** Starts MainActivity as the launcher does; a first-run setup is run until it relaunches, if it does. */
	static Activity launch() throws Exception {
		// Resetting here keeps describe from reporting a dialog left by an earlier launch.
		ShadowAlertDialog.reset();
		PausedExecutorService executor = new PausedExecutorService();
		// AsyncTasks are held back, so a first-run setup runs only at runAll, after the activity
		// is fully set up.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// runAll returns how many tasks ran. 0 means no first-run setup was started.
		if (executor.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
			// If the setup finished MainActivity, the relaunch it started is built. If not, for
			// example when extraction fails, the same screen is returned.
			main = main.isFinishing() ? next(main) : main;
		}
		return main;
	}

	/** Opens the screen that the given one started last, from the intent it started. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns. A second call without a new start
		// gives null and fails here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String describe(Activity main) {
		String out = "";
		for (int id : new int[] { R.id.weaponButton, R.id.handlingButton, R.id.backupButton }) {
			Button button = (Button) main.findViewById(id);
			out += button.getText() + (button.isEnabled() ? ": enabled\n" : ": disabled\n");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is reported, so a dismissed reminder is left out.
		if (dialog != null && dialog.isShowing()) {
			out += "Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage() + "\n";
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out += "Toast: " + ShadowToast.getTextOfLatestToast() + "\n";
		}
		return out;
	}
}
