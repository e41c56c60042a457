/*
 * Runs the app under each of the six theme preference values and checks that the chosen style
 * resolves every attribute in ATTRS to a loadable resource. It also checks that every layout and
 * menu file inflates in that style, and that every activity in the manifest starts and builds its
 * options menu. Each round writes the preference first, because H.getTheme and the activities
 * started afterwards read it. The themed wrapper's resolution is the reference that each running
 * activity's theme must match.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.elrerel.japanese.activity.ExampleActivity;
import com.elrerel.japanese.activity.KanjiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The six themes give every attribute the code reads; each layout, menu and screen works in each. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
	/**
	 * Index t - 1 matches preference value t, so "3" gives OldLight, as the assertion on
	 * H.getTheme requires.
	 */
	static final int[] STYLES = {R.style.ThemeLight, R.style.ThemeDark, R.style.OldLight, R.style.OldDark,
			R.style.DeviceLight, R.style.DeviceDark};
	/**
	 * All entries but the last must load as drawables; color_background must load as a colour.
	 */
	static final int[] ATTRS = {R.attr.ic_menu_navigation, R.attr.ic_menu_search, R.attr.ic_menu_history,
			R.attr.ic_menu_categories, R.attr.ic_menu_kanji, R.attr.ic_menu_kana, R.attr.ic_menu_tags,
			R.attr.ic_menu_settings, R.attr.ic_menu_help, R.attr.ic_menu_revert, R.attr.ic_menu_back, R.attr.ic_audio,
			R.attr.color_background};

	@Before public void setUp() throws Exception {
		Host.setUp();
	}

	@SuppressWarnings("unchecked")
	@Test public void everyScreenLayoutAndMenuInEachTheme() throws Exception {
		// The same row 26085 is the _id given to KanjiActivity, and its value goes to every
		// activity as the "sod" extra.
		Application app = RuntimeEnvironment.getApplication();
		String sod = new JapaneseDatabase(app).getStrokeOrderDiagram(26085);
		// GET_ACTIVITIES lists the activities the manifest declares, and each of them is started
		// once per theme.
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (int t = 1; t <= 6; t++) {
			// commit writes before returning, so the reads below see value t.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(H.PREF_KEY_THEME, "" + t).commit();
			assertEquals(STYLES[t - 1], H.getTheme(app));
			Context themed = new ContextThemeWrapper(app, STYLES[t - 1]);
			for (int attr : ATTRS) {
				// A result of 0 means the theme lacks the attribute, or it holds a literal value
				// rather than a resource reference.
				assertNotEquals("theme " + t, 0, resolve(themed, attr));
				// getColor throws if the id is not a colour resource, so this line checks the
				// colour without an assertion.
				if (attr == R.attr.color_background) themed.getColor(resolve(themed, attr));
				else assertNotNull(themed.getDrawable(resolve(themed, attr)));
			}
			// The parent only supplies layout params; attachToRoot is false, so nothing is added
			// to it.
			FrameLayout parent = new FrameLayout(themed);
			// The paths are relative to the working directory, so the test must run from the
			// module folder; list() gives null there otherwise.
			for (String name : new File("src/main/res/layout").list())
				LayoutInflater.from(themed).inflate(id("layout", name), parent, false);
			// Each menu gets a fresh PopupMenu, so items from earlier menus don't build up.
			for (String name : new File("src/main/res/menu").list())
				new MenuInflater(themed).inflate(id("menu", name), new PopupMenu(themed, parent).getMenu());
			for (ActivityInfo info : activities) {
				Class<?> c = Class.forName(info.name);
				Intent intent = new Intent(app, c).putExtra("_id", 1172660).putExtra("japanese", "運ぶ")
						.putExtra("reading", "はこぶ").putExtra("meaning", "to carry").putExtra("type", "word")
						.putExtra("note", "note").putExtra("sod", sod);
				// Kanji and example screens get their own _id, text and type over the word
				// defaults set above.
				if (c == KanjiActivity.class) intent.putExtra("_id", 26085).putExtra("japanese", "日").putExtra("type", "kanji");
				if (c == ExampleActivity.class) intent.putExtra("_id", 84270)
						.putExtra("japanese", "{私;わたし}は{毎日;まいにち}{水;みず}を{飲;の}みます。");
				Activity a = Robolectric.buildActivity((Class<Activity>) c, intent).setup().get();
				// Runs tasks the activity posted to the main looper during startup before its menu
				// and theme are checked.
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(a.onCreateOptionsMenu(new PopupMenu(a, parent).getMenu()));
				// The activity must resolve each attribute to the same resource as the wrapper for
				// theme t.
				for (int attr : ATTRS) assertEquals(c.getSimpleName(), resolve(themed, attr), resolve(a, attr));
			}
		}
	}

	private static int resolve(Context context, int attr) {
		TypedValue value = new TypedValue();
		// With resolveRefs true, chained references are followed down to the final resource.
		context.getTheme().resolveAttribute(attr, value, true);
		return value.resourceId;
	}

	private static int id(String type, String file) throws Exception {
		// A file a.xml of type layout maps to the static field R.layout.a, read with getInt(null);
		// a missing field throws NoSuchFieldException.
		return Class.forName(R.class.getName() + "$" + type).getField(file.replace(".xml", "")).getInt(null);
	}
}
