/*
 * Exercises the word search screen under Robolectric. show captures the activity, its action-bar
 * search box and its result list into fields, and search and rows type a query, let Host.settle
 * run the loads, then read the laid-out rows. The tests cover result order and the hint drawn in
 * the box, long-press copying, and opening a word, which is recorded in history. They also cover
 * query syntax, the category filter extra, the kanji toolbar tools, the external dictionary links,
 * and returning a word when the screen is started for a result.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.japanese.activity.ComponentActivity;
import com.elrerel.japanese.activity.HandwritingActivity;
import com.elrerel.japanese.activity.SearchActivity;
import com.elrerel.japanese.activity.SkipActivity;
import com.elrerel.japanese.activity.UserSubListActivity;
import com.elrerel.japanese.activity.WordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Word search: SearchActivity with its box, loader, rows, menus and kanji toolbar. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Set by show; every test calls show before touching these.
	 */
	Activity a;
	EditText box;
	ListView list;

	@Before public void setUp() throws Exception {
		Host.setUp();
	}

	private void show(Activity activity) {
		a = activity;
		box = (EditText) a.getActionBar().getCustomView().findViewById(R.id.editText1);
		list = (ListView) a.findViewById(R.id.listView1);
	}

	private List<String> search(String q) {
		box.setText(q);
		return rows();
	}

	/** The rows once loaded: Japanese, and the tag when one shows. */
	private List<String> rows() {
		Host.settle();
		// populateItems lays out the list's children, so the loop below sees the loaded rows as
		// children.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// textView4 is the tag, added after a space only when it is visible.
			TextView tag = (TextView) row.findViewById(R.id.textView4);
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText()
					+ (tag.getVisibility() == View.VISIBLE ? " " + tag.getText() : ""));
		}
		return rows;
	}

	private boolean hintDrawn(String hint) {
		// Draws the box onto a 400 by 100 bitmap and scans the shadow canvas's text history. The
		// result is true only if some drawn text equals the hint exactly.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		box.draw(canvas);
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			if (shadowOf(canvas).getDrawnTextEvent(i).text.equals(hint)) return true;
		return false;
	}

	@Test public void searchOpenAndCopy() {
		show(Host.start());
		// exact, then prefix (by id), then English prefix matches
		assertEquals(Arrays.asList("は", "話す", "働く", "話", "運ぶ", "遊ぶ"), search("ha").subList(0, 6));
		assertTrue(hintDrawn("は"));

		// a long press on 話す (the row above it has no reading) offers its reading
		list.getChildAt(1).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Copy Reading", menu.getListView().getAdapter().getItem(1).toString());
		// Position 1 is Copy Reading, which puts the row's reading on the clipboard.
		menu.getListView().performItemClick(null, 1, 0);
		ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
		assertEquals("はなす", clipboard.getPrimaryClip().getItemAt(0).getText());

		// Opening row 1 starts WordActivity with the word's _id and adds a history row, whose
		// column 4 holds the type and column 5 an id.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		Intent word = shadowOf(a).getNextStartedActivity();
		assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
		assertEquals(100106, word.getIntExtra("_id", 0));
		Cursor history = new UserDatabase(a).queryHistory();
		assertTrue(history.moveToFirst());
		assertEquals("word", history.getString(4));
		assertEquals(1200106, history.getInt(5));
	}

	@Test public void searchRules() {
		// only the newest query's result shows, whatever order the loads end in
		show(Host.start());
		box.setText("taberu");
		box.setText("dog");
		// Host.tasks holds the queued loads. Reversing it runs the dog load first, so the older
		// taberu load ends last and still must not replace the dog rows.
		Collections.reverse(Host.tasks);
		assertEquals(Arrays.asList("犬", "犬小屋"), rows());
		assertFalse(hintDrawn("どg"));

		// A row's visible tag follows its Japanese after a space, as 買う shows potential.
		assertEquals(Arrays.asList("帰る", "買う potential"), search("kaeru"));
		// The id, wildcard and & queries each return exactly the rows listed, in that order.
		assertEquals(Arrays.asList("食べる"), search("100103"));
		assertEquals(Arrays.asList("食べ物", "食べる"), search("tabe*"));
		assertEquals(Arrays.asList("ご飯"), search("?ha?"));
		assertEquals(Arrays.asList("犬小屋"), search("*dog* & *house*"));
	}

	@Test public void categoryFilter() {
		// The filter extra limits every query to one category. An empty box lists its two words,
		// inu finds nothing, and * gives both.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("filter", 15);
		show(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
		assertEquals(Arrays.asList("おおきに", "あかん"), rows());
		assertEquals(Arrays.asList("あかん"), search("akan"));
		assertEquals(Collections.emptyList(), search("inu"));
		assertEquals(2, search("*").size());
	}

	@Test public void kanjiToolbarAndExternalDictionaries() {
		show(Host.start());
		search("hon");
		a.findViewById(R.id.kanji_button).performClick();
		ViewGroup toolbar = (ViewGroup) a.findViewById(R.id.linearLayout1);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		Class<?>[] tools = { HandwritingActivity.class, SkipActivity.class, ComponentActivity.class };
		// The toolbar's first three children start handwriting, SKIP and component search for a
		// result; only the first gets a result delivered.
		for (int i = 0; i < 3; i++) {
			toolbar.getChildAt(i).performClick();
			IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
			if (i == 0) {
				// With the cursor at 0, the returned 日 is inserted before hon and the cursor ends
				// just after it, at 1.
				box.setSelection(0);
				shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("japanese", "日"));
			}
		}
		assertEquals("日hon", box.getText().toString());
		assertEquals(1, box.getSelectionStart());

		int[] sites = { R.id.menu_external_alc, R.id.menu_external_goo, R.id.menu_external_yahoo,
				R.id.menu_external_google, R.id.menu_external_wiktionary, R.id.menu_external_wikipedia };
		// Each external-site menu item starts ACTION_VIEW with a URI that, once decoded, contains
		// the box text.
		for (int site : sites) {
			a.onOptionsItemSelected(new RoboMenuItem(site));
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString(), Uri.decode(view.getDataString()).contains("日hon"));
		}
	}

	@Test public void returnsTheWordWhenStartedForAResult() {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class);
		// The calling activity is set before setup, so a tap finishes the screen with RESULT_OK
		// and the word's type and id.
		shadowOf(c.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), UserSubListActivity.class));
		show(c.setup().get());
		search("nihon");
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("word", result.getStringExtra("type"));
		assertEquals(1200126, result.getIntExtra("_id", 0));
	}
}
