package com.elrerel.japanese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.elrerel.japanese.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for tests and the start example: the files a device that downloaded them
 * holds, the store's billing service, and MainActivity's launch.
 */
public class Host {
	public static final String MODEL = "/usr/share/tegaki/models/zinnia/handwriting-ja.model";
	/** The build directory, where the build makes japanese.db from src/main/sql/japanese.sql. */
	public static final String BUILD = System.getProperty("build.dir", "target");

	/** Background work of loaders and AsyncTasks, queued from reset() on and run by settle(). */
	public static final List<Runnable> tasks = new ArrayList<Runnable>();

	/**
	 * Clears the app's process-wide flags, which outlive a test in Robolectric's sandbox, and
	 * queues background work in tasks.
	 */
	public static void reset() {
		H.setAdsEnabled(false);
		H.DEBUGABLE = false;
		H.DEBUG_MODE = false;
		tasks.clear();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	/** Runs the queued background work in order on this thread, each delivered on the main looper. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The host's part for a test: reset, the files in place and the billing stand-in registered. */
	public static void setUp() throws IOException {
		reset();
		installFiles();
		registerBilling();
	}

	/** Puts japanese.db (built from src/main/sql/japanese.sql) and the handwriting model in place. */
	public static void installFiles() throws IOException {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		Files.copy(Paths.get(BUILD, "japanese.db"),
				new File(dir, "japanese.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get(MODEL), new File(dir, "handwriting-ja.model").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Registers the billing stand-in for the Play billing intent, as the device's store does. */
	public static UnpaidBillingService registerBilling() {
		Application app = RuntimeEnvironment.getApplication();
		UnpaidBillingService billing = new UnpaidBillingService();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		return billing;
	}

	/** Launches MainActivity, lets the main looper settle and starts the activity it asked for. */
	public static Activity start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return next(RuntimeEnvironment.getApplication());
	}

	/** The texts of the TextViews under v, in order, each followed by "|". */
	public static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Starts the activity that the last startActivity asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Application app) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(c, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
