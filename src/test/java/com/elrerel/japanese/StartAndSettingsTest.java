/*
 * Covers the path from app start to settings. It checks MainActivity's download path when a file
 * is missing, the search screen with ads, a found purchase turning ads off, the drawer and its
 * home toggle, and the debug file gate. It also checks the font, theme and Remove Ads settings,
 * help, and Biller used directly. setUp resets Host and registers an UnpaidBillingService stub
 * whose owned items tests can set, and most tests install files and start through Host.start. The
 * helpers below open drawer rows, find preferences and menu items by title, and step frames.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.elrerel.japanese.activity.*;
import com.elrerel.japanese.downloader.DatabaseDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Start, drawer, ads, billing, settings and help. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsTest {
	Application app;
	UnpaidBillingService billing;

	@Before public void setUp() {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		// The stub is kept so tests can mark remove_ads as owned before or after start.
		billing = Host.registerBilling();
	}

	@Test public void missingFilesStartTheDownloadWhichFails() throws Exception {
		Host.installFiles();
		// Deleting the handwriting model leaves one required file missing, which sends the start
		// into the download path.
		new File(app.getExternalFilesDir(null), "handwriting-ja.model").delete();
		DatabaseDownloaderService service = Robolectric.setupService(DatabaseDownloaderService.class);
		// Binding the downloader intent hands back the real service's binder, so MainActivity's
		// bind reaches the service set up above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DatabaseDownloaderService.class),
				new ComponentName(app, DatabaseDownloaderService.class), service.onBind(null));
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.settle();
		assertEquals(DatabaseDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download Failed", shadowOf(failed).getTitle());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The positive button retries; the new MainActivity fails again and shows its own dialog.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		// Try again: MainActivity starts anew and fails the same way; Cancel closes it.
		MainActivity again = Host.next(app);
		AlertDialog failedAgain = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed != failedAgain && failedAgain.isShowing());
		failedAgain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(again.isFinishing());
		// Ads stay off when the start never reached the search screen.
		assertFalse(H.areAdsEnabled());
	}

	@Test public void startWithFilesOpensSearchWithAds() throws Exception {
		Host.installFiles();
		Activity search = Host.start();
		assertEquals(SearchActivity.class, search.getClass());
		File font = new File(app.getDir("fonts", 0), "DroidSansJapaneseMod.ttf");
		// The bundled font is copied into the app's fonts directory at the asset's full length.
		assertEquals(app.getAssets().open("DroidSansJapaneseMod.ttf").readAllBytes().length, font.length());
		assertTrue(H.areAdsEnabled());
		assertEquals("Ad", ((TextView) ((ViewGroup) search.findViewById(R.id.ad)).getChildAt(0)).getText());
	}

	@Test public void purchaseFoundGivesNoAds() throws Exception {
		Host.installFiles();
		billing.setOwned("remove_ads");
		Activity search = Host.start();
		assertEquals(SearchActivity.class, search.getClass());
		assertFalse(H.areAdsEnabled());
		assertNull(search.findViewById(R.id.ad));
		// Drawer row 6 is Settings, and it offers no Remove Ads entry once the purchase is found.
		PreferenceActivity settings = openFromDrawer(search, 6);
		assertEquals(-1, position(settings, "Remove Ads"));
	}

	@Test public void drawerOpensEachScreenAndHomeTogglesIt() throws Exception {
		Host.installFiles();
		Activity search = Host.start();
		ListView list = search.findViewById(R.id.leftDrawer1);
		String[] titles = {"Search", "History", "Categories", "Kanji", "Kana", "Lists", "Settings", "Help"};
		Class<?>[] screens = {SearchActivity.class, HistoryActivity.class, CategoryActivity.class, KanjiSearchActivity.class,
				KanaActivity.class, UserListActivity.class, SettingsActivity.class, HelpActivity.class};
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], row.getText().toString());
			assertNotNull(row.getCompoundDrawables()[0]);
			// Each row is clicked in turn, and the next started activity must be the matching
			// screen.
			list.performItemClick(row, i, i);
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		DrawerLayout drawer = search.findViewById(R.id.drawer_layout);
		MenuItem home = new RoboMenuItem(android.R.id.home);
		// The home item toggles the drawer; settle runs the slide, so the first call opens it and
		// the second closes it.
		assertTrue(search.onOptionsItemSelected(home));
		settle(search);
		assertTrue(drawer.isDrawerOpen(list));
		search.onOptionsItemSelected(home);
		settle(search);
		assertFalse(drawer.isDrawerOpen(list));
	}

	@Test public void debugSettingNeedsTheDebugFile() throws Exception {
		Host.installFiles();
		// The debug preference alone leaves debug mode off; a DEBUG file in the external files
		// directory is also needed, read on the next start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("debug", "1").commit();
		Activity search = Host.start();
		assertFalse(H.DEBUG_MODE);
		assertNull(((PreferenceActivity) openFromDrawer(search, 6)).findPreference("debug"));

		new File(app.getExternalFilesDir(null), "DEBUG").createNewFile();
		search = Host.start();
		// With the file present, the settings show the debug preference and the drawer gains a
		// ninth row that opens TestActivity.
		assertTrue(H.DEBUGABLE && H.DEBUG_MODE);
		assertNotNull(((PreferenceActivity) openFromDrawer(search, 6)).findPreference("debug"));
		ListView list = search.findViewById(R.id.leftDrawer1);
		assertEquals(9, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
		assertEquals(TestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void settingsChangeTheThemeBuyNothingAndRestart() throws Exception {
		Host.installFiles();
		// An empty .ttf in the external fonts directory shows up as a third font choice, after
		// System and Default.
		new File(app.getExternalFilesDir("fonts"), "Extra.ttf").createNewFile();
		PreferenceActivity settings = openFromDrawer(Host.start(), 6);
		for (String key : new String[] {"font", "theme", "hint"}) assertNotNull(settings.findPreference(key));
		ListPreference font = (ListPreference) settings.findPreference("font");
		assertEquals("[System, Default, Extra.ttf]", java.util.Arrays.toString(font.getEntryValues()));
		click(settings, position(settings, "Theme"));
		// Choice 1 in the theme dialog stores "2", and the preference's summary becomes Dark.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Host.settle();
		ListPreference theme = (ListPreference) settings.findPreference("theme");
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("theme", null));
		assertEquals("Dark", theme.getSummary());

		// The count is taken first; Remove Ads must bind and unbind billing once, start no
		// purchase intent and leave ads on.
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		click(settings, position(settings, "Remove Ads"));
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
		assertNull(shadowOf(settings).getLastIntentSenderRequest());
		assertTrue(H.areAdsEnabled());

		click(settings, position(settings, "Acknowledgements"));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle());
		assertTrue(about.isShowing());

		// Back from settings restarts through MainActivity into search, which now resolves the
		// dark search icon.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals(MainActivity.class, Host.next(app).getClass());
		Activity search = Host.next(app);
		assertEquals(SearchActivity.class, search.getClass());
		assertEquals(R.drawable.ic_menu_search_dark, H.resolveAttribute(search, R.attr.ic_menu_search));
	}

	@Test public void helpTogglesTextAndShowsAbout() throws Exception {
		Host.installFiles();
		HelpActivity help = openFromDrawer(Host.start(), 7);
		WebView web = help.findViewById(R.id.webView1);
		// Help loads about.html and registers itself as the Android JavaScript interface,
		// reporting the light web theme.
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("light", ((HelpActivity) shadowOf(web).getJavascriptInterface("Android")).getWebTheme());
		// Toggle swaps the web view for a scrolling text view with content, and a second toggle
		// brings the web view back.
		help.onOptionsItemSelected(menuItem(help, "Toggle"));
		assertNull(help.findViewById(R.id.webView1));
		ViewGroup content = help.findViewById(R.id.baseLayout);
		TextView text = (TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().length() > 0);
		help.onOptionsItemSelected(menuItem(help, "Toggle"));
		assertNotNull(help.findViewById(R.id.webView1));
		help.onOptionsItemSelected(menuItem(help, "About"));
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test public void billerReportsPurchaseAndPriceAndFailsToBuyCleanly() throws Exception {
		Host.installFiles();
		Activity search = Host.start();
		// An array element lets the anonymous listener record the callback, since a captured local
		// must stay effectively final.
		final boolean[] connected = {false};
		Biller biller = new Biller(search);
		biller.setOnConnectedListener(new Biller.OnServiceConnectionListener() {
			@Override public void onServiceConnected() {
				connected[0] = true;
			}
		});
		assertFalse(biller.hasPurchased());
		Host.settle();
		assertTrue(connected[0]);
		assertFalse(biller.hasPurchased());
		billing.setOwned("remove_ads");
		// Marking the item owned after connecting makes the next hasPurchased call report it.
		assertTrue(biller.hasPurchased());

		ShadowLog.clear();
		biller.querySKU();
		assertTrue(ShadowLog.getLogsForTag("Biller").toString().contains("price: " + UnpaidBillingService.REMOVE_ADS_PRICE));
		biller.buyLicense();
		assertNull(shadowOf(search).getLastIntentSenderRequest());
		// A result carrying purchase data that is not JSON must return without throwing.
		biller.onResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
		biller.unbind();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T openFromDrawer(Activity from, int row) {
		ListView list = from.findViewById(R.id.leftDrawer1);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The cast is unchecked; the caller's declared type must match the screen that row starts.
		return (T) Host.next(app);
	}

	static int position(PreferenceActivity a, String title) {
		ListAdapter adapter = a.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (title.equals(((Preference) adapter.getItem(i)).getTitle())) return i;
		return -1;
	}

	static void click(PreferenceActivity a, int position) {
		// Clicks the preference row, and settling lets any dialog or binding it starts run.
		a.getListView().performItemClick(null, position, position);
		Host.settle();
	}

	static MenuItem menuItem(Activity a, String title) {
		RoboMenu menu = new RoboMenu(a);
		// Builds a fresh menu through onCreateOptionsMenu on each call, and returns null when no
		// item has the title.
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(menu.getItem(i).getTitle())) return menu.getItem(i);
		return null;
	}

	/** Draws frames, as the device does, so that the drawer's slide runs to its end. */
	static void settle(Activity a) {
		// Fifty frames at 20 ms each advance the main looper by one second of animation time.
		for (int i = 0; i < 50; i++) {
			a.getWindow().getDecorView().draw(new Canvas());
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}
}
