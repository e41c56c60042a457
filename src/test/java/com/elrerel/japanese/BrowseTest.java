/*
 * Robolectric tests that start on the search screen made by Host.start and reach other screens
 * through the left drawer, where position 1 is history, 2 categories, 3 kanji search and 4 the
 * kana chart. drawer clicks a row and returns the activity that the click started. tap finds a
 * list row by its first text and clicks it with the adapter's item id, as a user's tap does. The
 * history test expects exactly the two entries it opens itself plus a disabled first row.
 */
package com.elrerel.japanese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.japanese.activity.KanjiActivity;
import com.elrerel.japanese.activity.SearchActivity;
import com.elrerel.japanese.activity.WordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History, categories and the kana chart, each opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	Application app;
	Activity search;

	@Before public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		search = Host.start();
	}

	/**
	 * populateItems lays out the list's children so that Host.texts can read the rows as one
	 * "|"-separated string.
	 */
	static String rows(ListView list) {
		shadowOf(list).populateItems();
		return Host.texts(list);
	}

	/** Taps the row of list that starts with text. */
	static void tap(ListView list, String text) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).startsWith(text + "|")) {
				// i counts visible children only; adding the first visible position turns it into
				// an adapter position.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
				return;
			}
		// Reached only when no visible row starts with text.
		fail(text + " not in " + Host.texts(list));
	}

	<T extends Activity> T drawer(int position) {
		((ListView) search.findViewById(R.id.leftDrawer1)).performItemClick(null, position, position);
		// The drawer row is clicked with a null view and an id equal to its position.
		return Host.next(app);
	}

	/** A word and a kanji reopened from History open their pages with content. */
	@Test public void history() throws Exception {
		((TextView) search.getActionBar().getCustomView().findViewById(R.id.editText1)).setText("taberu");
		// Settling lets the search run so that rows exist before tap reads them.
		Host.settle();
		tap((ListView) search.findViewById(R.id.listView1), "食べる");
		// getNextStartedActivity takes the word page's intent off the queue, so it is not left
		// waiting ahead of the drawer's own.
		assertEquals(WordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Activity kanjiSearch = drawer(3);
		Host.settle();
		tap((ListView) kanjiSearch.findViewById(R.id.listView1), "日");
		// Takes the kanji page's intent off the queue for the same reason as the word page's
		// above.
		shadowOf(app).getNextStartedActivity();

		Activity history = drawer(1);
		ListView list = history.findViewById(R.id.listView1);
		// The two entries opened above plus a first row that cannot be clicked, as isEnabled(0)
		// checks next.
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(0));
		tap(list, "食べる");
		// peek leaves the intent queued, so Host.next below can still start the word page.
		Intent word = shadowOf(app).peekNextStartedActivity();
		assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
		assertEquals(100103, word.getIntExtra("_id", 0));
		Activity page = Host.next(app);
		assertTrue(rows((ListView) page.findViewById(R.id.listView1)).contains("eat"));
		tap(list, "日");
		Intent kanji = shadowOf(app).peekNextStartedActivity();
		assertEquals(KanjiActivity.class.getName(), kanji.getComponent().getClassName());
		assertEquals(26085, kanji.getIntExtra("_id", 0));
		page = Host.next(app);
		assertTrue(rows((ListView) page.findViewById(R.id.listView1)).contains("ニチ, ジツ"));
	}

	@Test public void categories() throws Exception {
		Activity categories = drawer(2);
		ListView list = categories.findViewById(R.id.listView1);
		// Each of the five navigation items is selected, and the looper is idled so its list loads
		// before the count is checked.
		assertEquals(5, categories.getActionBar().getNavigationItemCount());
		for (int i = 0; i < 5; i++) {
			categories.getActionBar().setSelectedNavigationItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(list.getAdapter().getCount() > 0);
		}
		// After the loop the last item is selected, and it holds a single row.
		assertEquals("Kansai-ben|2|", rows(list));
		tap(list, "Kansai-ben");
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(15, intent.getIntExtra("filter", 0));
		Activity filtered = Host.next(app);
		// The filtered search lists both entries in this order, each ending in its meanings.
		assertEquals("おおきに|||thank you,thanks|あかん|||no good,useless,hopeless|", rows((ListView) filtered.findViewById(R.id.listView1)));
	}

	@Test public void kana() throws Exception {
		GridView grid = drawer(4).findViewById(R.id.gridView1);
		assertEquals(JapaneseUtils.kana.length, grid.getAdapter().getCount());
		// The grid follows the table's order, one kana and its romaji per cell.
		assertTrue(Host.texts(grid).startsWith("あ|a|い|i|う|u|え|e|お|o|か|ka|"));
	}
}
