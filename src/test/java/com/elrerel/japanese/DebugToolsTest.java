/*
 * Robolectric tests that drive the debug screens from end to end. Debug mode comes from both a
 * DEBUG file in the external files directory and a "debug" preference, set before any activity
 * starts. testActivityButtons clicks every Button that views finds in the tree and settles after
 * each click. It then checks what was left behind: toasts, started activities, spoken text,
 * unbound services, a log file and the screen text. testPackagePieces builds classes directly, and
 * testHubOpensEachScreen checks that each hub button opens the activity whose class string is its
 * label.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrerel.japanese.activity.MainActivity;
import com.elrerel.japanese.activity.SettingsActivity;
import com.elrerel.japanese.activity.StrokeOrderDiagramActivity;
import com.elrerel.japanese.activity.TestActivity;
import com.elrerel.japanese.activity.TestHubActivity;
import com.elrerel.japanese.activity.WordActivity;
import com.elrerel.japanese.test.JCursor;
import com.elrerel.japanese.test.ProgressEditText;
import com.elrerel.japanese.test.SkipDialog;
import com.elrerel.japanese.view.AudioPlayerView;
import com.elrerel.japanese.view.JapaneseEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The debug tools: TestActivity (every button) and TestHubActivity (every screen it opens). */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before public void setUp() throws Exception {
		Host.setUp();
	}

	/** The drawer's debug row opens TestActivity; each of its buttons runs and shows what it says. */
	@Test public void testActivityButtons() throws Exception {
		// Both markers are written before Host.start, so the screens read debug mode as they are
		// created.
		new File(app.getExternalFilesDir(null), "DEBUG").createNewFile();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("debug", "1").commit();
		ListView drawer = Host.start().findViewById(R.id.leftDrawer1);
		drawer.performItemClick(null, 8, 8);
		TestActivity test = Host.next(app);
		// Robolectric's engine takes a language before it is bound; a device's drops it and binds with its own.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// US is set before init; the check below shows that the activity's listener replaced it
		// with Japanese.
		tts.setLanguage(Locale.US);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.JAPANESE, shadowOf(tts).getCurrentLanguage());
		View root = test.findViewById(R.id.baseLayout);
		// Counted before the loop, so the Disconnect button's unbinding shows as exactly one more
		// at the end.
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		for (Button b : views(root, Button.class, new ArrayList<Button>())) {
			String label = b.getText().toString();
			b.performClick();
			// idle(0) settles the looper without sleeping, so each button's posted work runs
			// before the next click.
			idle(0);
			if (label.equals("Test Async Task")) { // a second run
				b.performClick();
				idle(0);
			}
			if (label.equals("Test Cursor loader")) {
				// The loader works off the main thread, so this polls up to 100 times at about 10
				// ms each for the toast; the assert reports a timeout.
				for (int i = 0; i < 100 && !"Finished Loading".equals(ShadowToast.getTextOfLatestToast()); i++) idle(10);
				assertEquals("Finished Loading", ShadowToast.getTextOfLatestToast());
			}
			if (label.equals("SkipFragmentDialog"))
				assertTrue(test.getFragmentManager().findFragmentByTag("dialog").isVisible());
			if (label.equals("ProgressDialog")) {
				Dialog progress = ShadowDialog.getLatestDialog();
				assertTrue(progress.isShowing());
				// Moves the main looper clock 11 seconds ahead so the delayed work posted by the
				// button runs, after which the dialog must be closed.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
				assertFalse(progress.isShowing());
			}
			if (label.equals("Test Preferences"))
				assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			if (label.equals("hasPurched?")) assertEquals("false", ShadowToast.getTextOfLatestToast());
			// buyLicense must start no activity.
			if (label.equals("buyLicense")) assertNull(shadowOf(app).getNextStartedActivity());
		}
		// The text is read after every button has run, so the checks below see all their output
		// together.
		String shown = Host.texts(root);
		assertTrue(shown, shown.contains("JTextView:"));               // Test Fonts
		assertTrue(shown, shown.contains("|v5b|"));                   // Test Japanese Gets: its table was built
		assertTrue(shown, shown.contains("queryHistory|query time")); // Test UserDatabase: its table was built
		// (?s) lets . match line breaks, so the two "Done - " texts may be on different lines.
		assertTrue(shown, shown.matches("(?s).*Done - .*Done - .*"));  // Test Async Task, twice
		assertTrue(new String(Files.readAllBytes(new File(app.getExternalFilesDir("log"), "JapaneseGets.txt").toPath()),
				"UTF-8").contains("運ぶ"));
		assertEquals(1, views(root, AudioPlayerView.class, new ArrayList<AudioPlayerView>()).size());
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		// Two utterances, and the second one starts with romaji.
		assertEquals(2, spoken.size());
		assertTrue(spoken.get(1).startsWith("kare wa"));
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size()); // Disconnect

		JapaneseEditText decon = null;
		// The hint picks out the decon field among the JapaneseEditTexts.
		for (JapaneseEditText e : views(root, JapaneseEditText.class, new ArrayList<JapaneseEditText>()))
			if ("Test decon tag".equals(e.getHint())) decon = e;
		decon.setText("tabeta");
		// deconjugateVerb gives たべる for たべた by swapping the v1 past ending た for る, and the result
		// label is the parent's first child.
		assertTrue(((TextView) ((ViewGroup) decon.getParent()).getChildAt(0)).getText().toString().contains("たべる : "));

		// The PopupMenu only supplies a Menu object to hand to the activity.
		Menu menu = new PopupMenu(test, root).getMenu();
		test.onCreateOptionsMenu(menu);
		// The first item clears the "debug" preference.
		test.onOptionsItemSelected(menu.getItem(0));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("debug"));
	}

	/** The test package's pieces that no button reaches: JCursor, ProgressEditText from XML, SkipDialog. */
	@Test public void testPackagePieces() throws Exception {
		// setup drives the activity through create, start and resume.
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		JapaneseDatabase db = new JapaneseDatabase(test);
		JCursor words = new JCursor(db.rawQuery("SELECT fk FROM word_filter WHERE filter = 1", null), db);
		// The cursor is left on its second row, and column 2 and column 3 must match getReading
		// and getMeaning.
		assertTrue(words.moveToNext() && words.moveToNext());
		assertEquals(words.getString(2), words.getReading());
		assertEquals(words.getString(3), words.getMeaning());
		words.close();
		// Drawing onto a 50 by 50 bitmap runs onDraw for a view built from XML attributes.
		new ProgressEditText(test, Robolectric.buildAttributeSet().build())
				.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));

		SkipDialog skip = new SkipDialog(test, null);
		test.setContentView(skip.onCreateView(test.getLayoutInflater(), null, null));
		shadowOf(Looper.getMainLooper()).idle();
		// Each picker is moved up once; the loader check below is made after the looper settles.
		for (int id : new int[] { R.id.numberPicker1, R.id.numberPicker2, R.id.numberPicker3 })
			KanjiLookupTest.up(test.findViewById(id));
		Host.settle();
		assertNull(test.getLoaderManager().getLoader(1)); // the first value's loader is gone
		// Tapping 今 in the grid must finish the activity with 今 as its result.
		KanjiLookupTest.tap(test.findViewById(R.id.gridView1), "今");
		assertTrue(test.isFinishing());
		assertEquals("今", shadowOf(test).getResultIntent().getStringExtra("japanese"));
	}

	/** MainActivity's debug menu opens TestHubActivity: its bar and each screen it offers. */
	@Test public void testHubOpensEachScreen() throws Exception {
		new File(app.getExternalFilesDir(null), "DEBUG").createNewFile();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("debug", "1").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
		main.onCreateOptionsMenu(menu);
		// The debug flags put the hub item first in MainActivity's menu.
		assertEquals("Test Hub", menu.getItem(0).getTitle());
		main.onOptionsItemSelected(menu.getItem(0));
		TestHubActivity hub = Host.next(app);
		assertTrue(hub.onCreateOptionsMenu(new PopupMenu(hub, hub.getWindow().getDecorView()).getMenu()));
		assertTrue(hub.getActionBar().getCustomView().findViewById(R.id.editText1) instanceof JapaneseEditText);
		for (Button b : views(hub.findViewById(R.id.baseLayout), Button.class, new ArrayList<Button>())) {
			b.performClick();
			Activity screen = Host.next(app);
			// Class.toString gives "class " plus the full name, so each button's label must read
			// exactly like that.
			assertEquals(b.getText(), screen.getClass().toString());
			if (screen instanceof WordActivity) assertEquals("運ぶ", screen.getIntent().getStringExtra("japanese"));
			if (screen instanceof StrokeOrderDiagramActivity)
				assertEquals(4, ((SeekBar) screen.findViewById(R.id.seekBar1)).getMax()); // 日, 4 strokes
		}
	}

	/**
	 * The real sleep gives background threads time to finish before the main looper runs what they
	 * posted.
	 */
	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		Host.settle();
	}

	/**
	 * Depth-first and pre-order, so a parent comes before its children; the same list is filled
	 * and returned.
	 */
	private static <T> List<T> views(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}
}
