/*
 * Drives the word, kanji, stroke-order and example-sentence pages through their real activities
 * under Robolectric, and also checks SOD's path replay directly. Most tests search from the main
 * screen through Host.start, tap a result and read the page back as text: each ListView row
 * becomes its TextViews' texts, each followed by "|", one row a line. Host.setUp runs before each
 * test to reset process-wide flags, copy the database in place and queue background work. That
 * work runs only when Host.settle is called, so every step that loads data is followed by settle.
 * Clicks that start other activities are checked through the recorded intents and answered with
 * receiveResult.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrerel.japanese.activity.ExampleActivity;
import com.elrerel.japanese.activity.KanjiActivity;
import com.elrerel.japanese.activity.NotepadActivity;
import com.elrerel.japanese.activity.StrokeOrderDiagramActivity;
import com.elrerel.japanese.activity.WordActivity;
import com.elrerel.japanese.view.SODView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The word and kanji pages, the stroke order and the example sentence. */
@RunWith(RobolectricTestRunner.class)
public class EntryPagesTest {

	/**
	 * Runs before each test: Robolectric keeps static flags between tests, and every page reads
	 * the database that Host copies.
	 */
	@Before public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * The started activity's type is inferred from the assignment, so assigning it to the wrong
	 * activity class throws ClassCastException at the caller.
	 */
	private <T extends Activity> T next() {
		return Host.next(RuntimeEnvironment.getApplication());
	}

	/** Searches q and taps the first result. */
	private WordActivity word(String q) {
		// Host.start returns the activity that MainActivity launched; its action bar holds the
		// search field.
		Activity search = Host.start();
		((TextView) search.getActionBar().getCustomView().findViewById(R.id.editText1)).setText(q);
		// Typing only queues the search's background work; settle runs it so the list is filled
		// before it is read.
		Host.settle();
		ListView list = (ListView) search.findViewById(R.id.listView1);
		// Robolectric lays out no views by itself, so populateItems is needed before the ListView
		// has any children to read or click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		// The click only records the intent; next builds and sets up the WordActivity it names.
		return next();
	}

	/** The shown row whose texts start with start. */
	private static View row(Activity a, String start) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		// Returns null when no row matches, so a caller's click then fails with
		// NullPointerException. Because each text ends in "|", a start such as "日|" matches only a
		// row whose first text is exactly 日.
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).startsWith(start)) return list.getChildAt(i);
		return null;
	}

	/** Every row's texts, one row a line. */
	private static String page(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) s += Host.texts(list.getChildAt(i)) + "\n";
		return s;
	}

	private static int count(String s, String part) {
		// Removing every occurrence shortens s by the count times part's length; for "a。|b。|" and
		// "。|" that is (6 − 2) / 2 = 2. Occurrences are counted as String.replace finds them, left
		// to right without overlap.
		return (s.length() - s.replace(part, "").length()) / part.length();
	}

	/** Adds the page's entry to a new list and reopens the page with the same intent. */
	private Activity addToNewList(Activity a) {
		// The add-to-list action opens a popup menu; its first item is taken here as the new list,
		// and the dialog's positive button confirms it.
		shadowOf(a).clickMenuItem(R.id.add_list_button);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The page shows its list membership as it is built, so a fresh activity from the same
		// intent is what shows the new My List row.
		Activity again = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup().get();
		Host.settle();
		return again;
	}

	@Test public void wordPage() {
		String url = "http://assets.languagepod101.com/dictionary/japanese/audiomp3.php?kana=はこぶ&kanji=運ぶ";
		// A preparation delay of -1 makes ShadowMediaPlayer never finish preparing this source, so
		// the first prepare stays pending until the error below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, -1));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the page creates is collected, so index 0 is the first click's player
		// and index 1 the retry's.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		WordActivity w = word("hakobu");
		String page = page(w);
		// The page is passed as the message so that a failure prints the whole page.
		assertTrue(page, page.startsWith("運ぶ\nはこぶ|\nTranslation|\n"));
		assertTrue(page.contains("|to come, to go|honorific or respectful (sonkeigo) language|\n"));
		assertTrue(page.contains("Kanji In This Word|\n運|carry,"));
		// Each example row's Japanese sentence ends with 。, so counting "。|" counts the shown
		// examples: five before More Examples and six after.
		assertEquals(5, count(page, "。|"));
		assertTrue(page.contains("More Examples...|Showing 5 out of 6 examples|"));
		assertTrue(page.contains("Verb Conjugation|\npast|運んだ|\nnegative|運ばない|"));

		View audio = row(w, "運ぶ").findViewById(R.id.audioPlayerView1);
		audio.performClick();
		// The first prepare fails, as with no network; the next click tries again.
		shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		// Delay 0 makes the next prepare complete at once, so the player can start once the looper
		// runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		audio.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two players show that the retry built a new player rather than reusing the failed one.
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());

		row(w, "More Examples").performClick();
		page = page(w);
		assertFalse(page.contains("More Examples"));
		assertEquals(6, count(page, "。|"));

		ListView list = (ListView) w.findViewById(R.id.listView1);
		// The last row is the note row; clicking it starts NotepadActivity for a result.
		list.getChildAt(list.getChildCount() - 1).performClick();
		Intent notepad = shadowOf(w).getNextStartedActivity();
		assertEquals(NotepadActivity.class.getName(), notepad.getComponent().getClassName());
		assertEquals("word", notepad.getStringExtra("type"));
		// The returned note is then shown as the page's last row.
		shadowOf(w).receiveResult(notepad, Activity.RESULT_OK, new Intent().putExtra("note", "heavy boxes"));
		assertTrue(page(w).endsWith("Note|\nheavy boxes|\n"));
	}

	@Test public void compoundsCountersAndListTags() {
		WordActivity w = word("nihon");
		// Alternate readings and spellings get their own row under Alternate.
		assertTrue(page(w).contains("Alternate|\nにっぽん|\n"));
		assertTrue(page(w).contains("Showing 5 out of 7 compounds"));
		row(w, "More Compounds").performClick();
		String page = page(w);
		assertTrue(!page.contains("More Compounds") && page.contains("日本中|") && page.contains("日本食|"));
		// 日本's entry id and ent_seq differ; list items hold the ent_seq
		assertTrue(page(addToNewList(w)).startsWith("日本\nにほん|\nMy List|\n"));

		assertTrue(page(word("iku")).contains("Alternate|\n逝く, 往く\nゆく|\n"));
		// For 本 the page lists the counted forms with their readings, sound changes such as いっぽん
		// and さんぼん included.
		assertTrue(page(word("hon")).contains("Counter Conjugation|\n一本|いっぽん|\n二本|にほん|\n三本|さんぼん|"));
	}

	@Test public void kanjiPage() {
		WordActivity w = word("nihon");
		// "日|" matches the Kanji In This Word row for 日 alone, not the header row, whose text
		// starts with 日本.
		row(w, "日|").performClick();
		KanjiActivity k = next();
		String page = page(k);
		assertTrue(page, page.startsWith("日|\nKun-Yomi|ひ, -び, -か|\nOn-Yomi|ニチ, ジツ|\nNanori|あき, か|\n"
				+ "Stroke Count|4|\nMeaning|\nday, sun, Japan, counter for days|\nComponents|\n日|"));
		assertTrue(page.contains("\nMisc|\nUnicode|65e5|\nKangxi Radical|日|sun, day|\nFrequency|1|\nGrade|1|\nJLPT Level|5|\n"));
		row(k, "More Compounds").performClick();
		page = page(k);
		assertTrue(page.contains("Showing 10 of 12 common compounds"));
		assertTrue(page.contains("日本一|") && page.contains("今日|"));

		// Tapping the Stroke Count row starts the stroke-order page with the diagram as
		// tab-separated stroke paths; 日 has 4 strokes, so there are 4 parts.
		row(k, "Stroke Count").performClick();
		Intent sod = shadowOf(k).getNextStartedActivity();
		assertEquals(StrokeOrderDiagramActivity.class.getName(), sod.getComponent().getClassName());
		assertEquals(4, sod.getStringExtra("sod").split("\t").length);
		// On a kanji page the My List row follows the kanji's own row and comes before the
		// readings.
		assertTrue(page(addToNewList(k)).startsWith("日|\nMy List|\nKun-Yomi|"));
	}

	@Test public void strokeOrder() {
		Context app = RuntimeEnvironment.getApplication();
		// 26085 is 0x65e5, the code point the kanji page shows for 日, so this loads 日's
		// four-stroke diagram.
		Intent intent = new Intent(app, StrokeOrderDiagramActivity.class)
				.putExtra("sod", new JapaneseDatabase(app).getStrokeOrderDiagram(26085));
		Activity a = Robolectric.buildActivity(StrokeOrderDiagramActivity.class, intent).setup().get();
		View sod = a.findViewById(R.id.sodView1);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar1);
		// The seek bar has one step per stroke.
		assertEquals(4, bar.getMax());
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		// each frame draws one more step; the bar follows the strokes begun
		for (int frame = 0; frame < 1000 && bar.getProgress() < 3; frame++) sod.draw(canvas);
		// The 1000-frame cap in the loop above turns an animation that never reaches progress 3
		// into a failure here rather than an endless loop.
		assertEquals(3, bar.getProgress());

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// After a touch and three seconds of idling, a draw leaves no task on the main looper, so
		// no further frame is scheduled.
		sod.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		looper.idleFor(Duration.ofSeconds(3));
		sod.draw(canvas);
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		// A second touch makes the next draw schedule a frame again.
		sod.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sod.draw(canvas);
		assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		// Each DPAD_RIGHT press moves the bar up one step, from 0 to 2.
		bar.setProgress(0);
		bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		// Clearing the history makes the path count cover only the next draw: two steps on the bar
		// give two stroke paths.
		shadow.resetCanvasHistory();
		sod.draw(canvas);
		assertEquals(2, shadow.getPathPaintHistoryCount());
	}

	/**
	 * Reduces a path to its bounding box so that paths can be compared with RectF.equals.
	 */
	private static RectF bounds(Path path) {
		RectF r = new RectF();
		path.computeBounds(r, true);
		return r;
	}

	/** Replays sod's steps to the end and returns the path drawn. */
	private static RectF replay(SOD sod) {
		Path path;
		// The do-while calls getNext at least once, so path is always assigned; the last step's
		// path is the whole stroke as drawn.
		do path = sod.getNext(); while (!sod.isEnd());
		return bounds(path);
	}

	@Test public void strokeOrderPaths() {
		// a line is replayed in pieces about 2 long, ending at its end point
		SOD sod = new SOD(new String[] {"M10,10L20,10"});
		// getStroke gives a stroke's full path without advancing the replay.
		assertEquals(new RectF(10, 10, 20, 10), bounds(sod.getStroke(0)));
		sod.getNext();
		sod.getNext();
		// The third step's path spans 10 to 12, so steps extend one path from the start point
		// rather than drawing separate pieces.
		assertEquals(new RectF(10, 10, 12, 10), bounds(sod.getNext()));
		assertEquals(new RectF(10, 10, 20, 10), replay(sod));
		// scale and translation apply to every step, and to relative ones only the scale
		sod = new SOD(new String[] {"M10,10L20,10m0,5l-10,0h5v5"});
		sod.setScale(2, 2);
		sod.setTranslate(5, 5);
		// Unscaled, the path visits (10,10) and (20,10), then moves relatively to (20,15),
		// (10,15), (15,15) and (15,20), a box from (10,10) to (20,20); doubled and moved by 5, it
		// becomes (25,25) to (45,45).
		assertEquals(new RectF(25, 25, 45, 45), replay(sod));
		// numbers with no command letter repeat the previous command
		sod = new SOD(new String[] {"M10,10H20 30V20 30S40,30 50,30 60,30 70,30L80,30 .5,30"});
		// H20 30 is read as H20 then H30, and L80,30 .5,30 as two lines, the second to x 0.5,
		// which also shows that a number with a leading dot parses; the box is therefore 0.5 to 80
		// across and 10 to 30 down.
		assertEquals(new RectF(.5f, 10, 80, 30), bounds(sod.getStroke(0)));
	}

	@Test public void strokeOrderResize() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrokeOrderDiagramActivity.class)
				.putExtra("sod", "M10,10L20,10");
		Activity a = Robolectric.buildActivity(StrokeOrderDiagramActivity.class, intent).setup().get();
		SODView view = (SODView) a.findViewById(R.id.sodView1);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		// One key press shows the first and only stroke.
		bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// a size change after another (as on rotation) scales the glyph box to the new size only
		view.layout(0, 0, 218, 218);
		view.layout(0, 0, 109, 327);
		view.draw(canvas);
		// With the view 109 wide and 327 tall, the expected path keeps the glyph's own x and
		// length and moves down 109, which is (327 − 109) / 2, so nothing of the 218 by 218 layout
		// remains in the scale.
		assertEquals(new RectF(10, 119, 20, 119), bounds(shadow.getDrawnPath(0)));
		// a glyph set after layout takes the view's size too
		view.setSod(new SOD(new String[] {"M30,30L40,30"}));
		view.draw(canvas);
		// The glyph set afterwards gets the same 109 shift; getDrawnPath(1) is the second path in
		// the canvas history, which was not reset.
		assertEquals(new RectF(30, 139, 40, 139), bounds(shadow.getDrawnPath(1)));
	}

	@Test public void exampleSentence() {
		WordActivity w = word("nomu");
		row(w, "私は毎日水を飲みます。").performClick();
		ExampleActivity e = next();
		// textView2 holds the English translation.
		assertEquals("I drink water every day.", ((TextView) e.findViewById(R.id.textView2)).getText().toString());
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
		e.findViewById(R.id.textView1).draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		// Drawing the sentence view records each drawn text in order: the first is a base word and
		// the second is its reading.
		TextHistoryEvent base = shadow.getDrawnTextEvent(0), reading = shadow.getDrawnTextEvent(1);
		assertEquals("私", base.text);
		assertEquals("わたし", reading.text);
		// A smaller y means the reading is drawn above its base text.
		assertTrue(reading.y < base.y);

		// Each word row shows base, reading and meaning; は has an empty reading.
		assertTrue(page(e).startsWith("私|わたし|I,me|\nは||indicates sentence topic|\n毎日|まいにち|every day|\n水|みず|"));
		ListView words = (ListView) e.findViewById(R.id.listView1);
		// 毎日 is the third row, at position 2, and its item id is passed as a real click would pass
		// it.
		words.performItemClick(row(e, "毎日"), 2, words.getItemIdAtPosition(2));
		Intent word = shadowOf(e).getNextStartedActivity();
		assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
		// The word page is opened by the word's database id.
		assertEquals(100134, word.getIntExtra("_id", 0));
	}
}
