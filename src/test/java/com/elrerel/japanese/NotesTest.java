package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Notes on word and kanji pages, on pages reopened from History. Uses ListsTest's small screen helpers. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	@Before public void setUp() throws Exception {
		Host.setUp();
	}

	@Test public void wordNote() throws Exception {
		ListView results = ListsTest.search("taberu");
		ListsTest.tap(results, 0);
		ListView word = fromHistory(results);
		assertEquals("食べる\nたべる", ListsTest.text(word, 0, R.id.textView1));
		assertEquals("", note(word, "eats a lot", true));
		assertEquals("eats a lot", ListsTest.text(word, last(word), R.id.textView1));
		assertEquals("eats a lot", note(word, "never saved", false));
		assertEquals("eats a lot", ListsTest.text(word, last(word), R.id.textView1));
		assertEquals("eats a lot", ListsTest.text(word = fromHistory(results), last(word), R.id.textView1));
	}

	@Test public void kanjiNote() throws Exception {
		Activity search = Host.start();
		((ListView) search.findViewById(R.id.leftDrawer1)).performItemClick(null, 3, 3);
		ListView kanji = ((Activity) Host.next(ListsTest.app())).findViewById(R.id.listView1);
		ListsTest.tap(kanji, 0);
		ListView page = fromHistory(kanji);
		assertEquals("日", ListsTest.text(page, 0, R.id.textView1));
		assertEquals("ひ, -び, -か", ListsTest.text(page, 1, R.id.textView2));
		note(page, "sun", true);
		assertEquals("sun", ListsTest.text(page, last(page), R.id.textView1));
		assertEquals("sun", ListsTest.text(page = fromHistory(kanji), last(page), R.id.textView1));
	}

	/** Opens History from the drawer of the list's screen and taps the newest entry. */
	static ListView fromHistory(ListView from) throws InterruptedException {
		((ListView) ((Activity) from.getContext()).findViewById(R.id.leftDrawer1)).performItemClick(null, 1, 1);
		ListView history = ((Activity) Host.next(ListsTest.app())).findViewById(R.id.listView1);
		ListsTest.tap(history, 1);
		return ListsTest.page();
	}

	static int last(ListView page) {
		return page.getAdapter().getCount() - 1;
	}

	/**
	 * Taps the page's note row (its last), types the text on the note screen, saves it or presses Back,
	 * and hands the result back to the page. Returns the note the screen opened with.
	 */
	static String note(ListView page, String text, boolean save) {
		Activity activity = (Activity) page.getContext();
		page.getAdapter().getView(last(page), null, page).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Activity pad = Host.next(ListsTest.app());
		EditText field = pad.findViewById(R.id.editText1);
		String old = field.getText().toString();
		field.setText(text);
		if (save) pad.findViewById(R.id.menu_save).performClick();
		else pad.onBackPressed();
		assertTrue(pad.isFinishing());
		shadowOf(activity).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
		return old;
	}
}
