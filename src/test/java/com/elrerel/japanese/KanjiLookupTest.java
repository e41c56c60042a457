/*
 * Exercises kanji search under Robolectric: filtering the kanji list by action-bar category and
 * typed query, opening a kanji or handing it back to a caller, and the three pickers it starts for
 * a result, which are handwriting recognition, SKIP codes and components. Each picker is built
 * from the intent the search recorded, driven with synthetic touches and clicks, and its result is
 * fed back by assertOpens, which checks that a KanjiActivity for that kanji was started. The
 * static controller keeps the latest picker's lifecycle controller so that a test can pause and
 * resume it. Host.setUp puts the database and the handwriting model in place before each test.
 */
package com.elrerel.japanese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import com.elrerel.japanese.activity.KanjiActivity;
import com.elrerel.japanese.activity.KanjiSearchActivity;
import com.elrerel.japanese.activity.UserSubListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** Kanji search and its three pickers: handwriting, SKIP and components. */
@RunWith(RobolectricTestRunner.class)
public class KanjiLookupTest {
	/**
	 * Set in setUp; used to build intents and to read activities started through the application.
	 */
	Application app;

	@Before public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/** The first view under v that shows text, or (text null) that is a SearchView. */
	static View find(View v, String text) {
		// With text null, any SearchView matches; otherwise only a TextView whose text equals text
		// exactly. The search is depth first, so the first match in child order wins.
		if (text == null ? v instanceof SearchView : v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same moment, and the event carries no meta state.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	KanjiSearchActivity openKanjiSearch() throws Exception {
		Activity search = Host.start();
		((ListView) search.findViewById(R.id.leftDrawer1)).performItemClick(null, 3, 3);
		KanjiSearchActivity k = Host.next(app);
		return k;
	}

	static String rows(ListView list) {
		shadowOf(list).populateItems();
		StringBuilder b = new StringBuilder();
		// Only each row's textView1 is read, with no separator, so three rows show as "働込峠".
		for (int i = 0; i < list.getChildCount(); i++) b.append(((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText());
		return b.toString();
	}

	static void type(Activity k, String query) throws Exception {
		View bar = k.getWindow().getDecorView();
		// The SearchView lives in a collapsible action item; when none is in the decor view yet,
		// clicking action_search expands it.
		if (find(bar, null) == null) bar.findViewById(R.id.action_search).performClick();
		((SearchView) find(bar, null)).setQuery(query, false);
		Host.settle();
	}

	/** The last picker's controller. */
	static ActivityController<Activity> controller;

	/** Opens a picker from the kanji toolbar: button 0 Handwriting, 1 SKIP, 2 Components. */
	static Activity pick(KanjiSearchActivity k, int button, IntentForResult[] request) {
		((ViewGroup) k.findViewById(R.id.linearLayout1)).getChildAt(button).performClick();
		// The recorded request keeps the request code, which receiveResult needs to route the
		// picker's result back.
		request[0] = shadowOf(k).getNextStartedActivityForResult();
		controller = Robolectric.buildActivity(classOf(request[0].intent), request[0].intent).setup();
		Activity picker = controller.get();
		// The 50 ms lets messages that the picker posts after setup run before the test touches
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return picker;
	}

	@SuppressWarnings("unchecked")
	static Class<Activity> classOf(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the picker's result back to the kanji search and checks it opened that kanji. */
	static void assertOpens(KanjiSearchActivity k, IntentForResult request, Activity picker, String kanji) {
		// A picker ends by finishing with RESULT_OK and the kanji in the "japanese" extra.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(kanji, shadowOf(picker).getResultIntent().getStringExtra("japanese"));
		shadowOf(k).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Intent opened = shadowOf(k).getNextStartedActivity();
		assertEquals(KanjiActivity.class.getName(), opened.getComponent().getClassName());
		// The opened kanji's _id is its code point.
		assertEquals(kanji.codePointAt(0), opened.getIntExtra("_id", 0));
	}

	@Test public void kanjiSearch() throws Exception {
		KanjiSearchActivity k = openKanjiSearch();
		ListView list = k.findViewById(R.id.listView1);
		// Unfiltered, the list holds 48 kanji; the action bar offers 18 categories, and the last
		// two are checked below.
		assertEquals(48, list.getAdapter().getCount());
		assertEquals(18, k.getActionBar().getNavigationItemCount());
		k.getActionBar().setSelectedNavigationItem(17);
		Host.settle();
		// Category 17 holds three kanji and category 16 holds one.
		assertEquals("働込峠", rows(list));
		k.getActionBar().setSelectedNavigationItem(16);
		Host.settle();
		assertEquals("翔", rows(list));
		// typed text keeps the Name-Use filter: 翔 (tobu), not the kokuji 峠 (touge)
		type(k, "to");
		assertEquals("翔", rows(list));
		k.getActionBar().setSelectedNavigationItem(0);
		type(k, "ni");
		// Typed romaji matches readings, giving 日, 人 and 二 for ni; an English word such as dog
		// matches meanings.
		assertEquals("日人二", rows(list));
		type(k, "dog");
		assertEquals("犬", rows(list));
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent opened = shadowOf(k).getNextStartedActivity();
		assertEquals(KanjiActivity.class.getName(), opened.getComponent().getClassName());
		// 29356 is U+72AC, the code point of 犬.
		assertEquals(29356, opened.getIntExtra("_id", 0));
		assertEquals("犬", opened.getStringExtra("japanese"));
		// Opening the kanji also records it in history, with its text in column 1, the type in
		// column 4 and its id in column 5.
		android.database.Cursor history = new UserDatabase(k).queryHistory();
		assertTrue(history.moveToFirst());
		assertEquals("犬", history.getString(1));
		assertEquals("kanji", history.getString(4));
		assertEquals(29356, history.getInt(5));
	}

	/** Started for a result, both a tapped row and a picker's kanji go back to the caller. */
	@Test public void kanjiSearchForResult() throws Exception {
		ActivityController<KanjiSearchActivity> c = Robolectric.buildActivity(KanjiSearchActivity.class,
				new Intent(app, KanjiSearchActivity.class));
		// The calling activity is set before setup, so it is already in place when the activity is
		// created.
		shadowOf(c.get()).setCallingActivity(new ComponentName(app, UserSubListActivity.class));
		KanjiSearchActivity k = c.setup().get();
		Host.settle();
		((ViewGroup) k.findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
		// The picker's start is read as a plain started intent; receiveResult matches it to the
		// request.
		Intent handwriting = shadowOf(k).getNextStartedActivity();
		// A cancelled picker sets no result on the search.
		shadowOf(k).receiveResult(handwriting, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(k).getResultIntent());
		shadowOf(k).receiveResult(handwriting, Activity.RESULT_OK, new Intent().putExtra("japanese", "二"));
		// With a caller waiting, the picked kanji is returned instead of opened: no activity
		// starts, and the result holds 二's code point, 20108.
		assertNull(shadowOf(k).getNextStartedActivity());
		assertEquals(20108, shadowOf(k).getResultIntent().getIntExtra("_id", 0));
		type(k, "water");
		ListView list = k.findViewById(R.id.listView1);
		assertEquals("水", rows(list));
		// A tapped row is likewise returned, with its type, code point 27700 and text.
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent result = shadowOf(k).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(k).getResultCode());
		assertEquals("kanji", result.getStringExtra("type"));
		assertEquals(27700, result.getIntExtra("_id", 0));
		assertEquals("水", result.getStringExtra("japanese"));
		assertNull(shadowOf(k).getNextStartedActivity());
	}

	static void stroke(View panel, float y, float x0, float x1) {
		// A straight horizontal stroke: down at x0, ten evenly spaced moves to x1, then up, all at
		// height y.
		touch(panel, MotionEvent.ACTION_DOWN, x0, y);
		for (int i = 1; i <= 10; i++) touch(panel, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
		touch(panel, MotionEvent.ACTION_UP, x1, y);
	}

	@Test public void handwriting() throws Exception {
		KanjiSearchActivity k = openKanjiSearch();
		IntentForResult[] request = new IntentForResult[1];
		Activity hw = pick(k, 0, request);
		View panel = hw.findViewById(R.id.drawPanel1);
		ViewGroup candidates = hw.findViewById(R.id.handwritingControls1);
		View prev = hw.findViewById(R.id.button1), undo = hw.findViewById(R.id.button2),
				clear = hw.findViewById(R.id.button3), next = hw.findViewById(R.id.button4);
		assertFalse(undo.isEnabled());
		// Positions are fractions of the panel, so the strokes do not depend on its size.
		float w = panel.getWidth(), h = panel.getHeight();
		// One horizontal stroke in the upper middle ranks 一 first.
		stroke(panel, h * 0.3f, w * 0.3f, w * 0.7f);
		String one = Host.texts(candidates);
		assertTrue(one, one.startsWith("一|"));
		// After a stroke, undo, clear and next are enabled, and prev is disabled on the first page
		// of candidates.
		assertTrue(undo.isEnabled() && clear.isEnabled() && next.isEnabled() && !prev.isEnabled());
		// A longer stroke lower down ranks 二 first.
		stroke(panel, h * 0.85f, w * 0.1f, w * 0.9f);
		String two = Host.texts(candidates);
		assertTrue(two, two.startsWith("二|"));
		next.performClick();
		String page2 = Host.texts(candidates);
		assertNotEquals(two, page2);
		assertFalse(page2.contains("二|"));
		// next shows another page of candidates; with next now disabled, there is no third page.
		assertTrue(prev.isEnabled() && !next.isEnabled());
		prev.performClick();
		assertEquals(two, Host.texts(candidates));
		undo.performClick();
		// undo removes the last stroke and restores the one-stroke candidates.
		assertEquals(one, Host.texts(candidates));
		clear.performClick();
		// With no strokes left, undo, clear and next are all disabled again.
		assertFalse(undo.isEnabled() || clear.isEnabled() || next.isEnabled());
		// A bent stroke, down and then right, keeps its candidates through next, prev and undo.
		touch(panel, MotionEvent.ACTION_DOWN, w * 0.3f, h * 0.2f);
		// Ten moves down from 20% to 80% of the height, then ten to the right from 30% to 70% of
		// the width.
		for (int i = 1; i <= 10; i++) touch(panel, MotionEvent.ACTION_MOVE, w * 0.3f, h * (0.2f + 0.06f * i));
		for (int i = 1; i <= 10; i++) touch(panel, MotionEvent.ACTION_MOVE, w * (0.3f + 0.04f * i), h * 0.8f);
		touch(panel, MotionEvent.ACTION_UP, w * 0.7f, h * 0.8f);
		String bent = Host.texts(candidates);
		next.performClick();
		prev.performClick();
		assertEquals(bent, Host.texts(candidates));
		// A second stroke followed by undo must give back the bent stroke's candidates.
		stroke(panel, h * 0.5f, w * 0.1f, w * 0.9f);
		undo.performClick();
		assertEquals(bent, Host.texts(candidates));
		// Left for another app and back: the recognizer still classifies.
		controller.pause().stop().restart().resume();
		clear.performClick();
		stroke(panel, h * 0.3f, w * 0.3f, w * 0.7f);
		assertTrue(Host.texts(candidates).startsWith("一|"));
		// Tapping a candidate finishes the picker with that kanji.
		find(candidates, "一").performClick();
		assertOpens(k, request[0], hw, "一");
	}

	static void tap(GridView grid, String kanji) {
		// Clicks every cell that contains kanji, not only the first, passing its position and item
		// id.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (find(grid.getChildAt(i), kanji) != null) grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
	}

	/** Taps the lower part of a picker; the fling that follows runs as frames are drawn. */
	static void up(NumberPicker p) {
		// Touching just above the bottom edge hits the lower part of the wheel.
		touch(p, MotionEvent.ACTION_DOWN, p.getWidth() / 2, p.getHeight() - 5);
		touch(p, MotionEvent.ACTION_UP, p.getWidth() / 2, p.getHeight() - 5);
		// Robolectric draws no frames, so the fling is advanced by hand: 20 steps of 20 ms, 400 ms
		// in all, each followed by computeScroll.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			p.computeScroll();
		}
	}

	@Test public void skip() throws Exception {
		KanjiSearchActivity k = openKanjiSearch();
		IntentForResult[] request = new IntentForResult[1];
		Activity skip = pick(k, 1, request);
		Host.settle();
		GridView grid = skip.findViewById(R.id.gridView1);
		View noResult = skip.findViewById(R.id.textView1);
		// Before any SKIP code is picked, the grid is empty and the no-result text shows.
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, noResult.getVisibility());
		// Each picker moves up one value; settle then runs the lookup for the new code, which
		// yields only 今.
		up(skip.findViewById(R.id.numberPicker1));
		up(skip.findViewById(R.id.numberPicker2));
		up(skip.findViewById(R.id.numberPicker3));
		Host.settle();
		// A non-empty result hides the no-result text.
		assertEquals(View.INVISIBLE, noResult.getVisibility());
		assertEquals("今|", Host.texts(grid));
		tap(grid, "今");
		assertOpens(k, request[0], skip, "今");
	}

	@Test public void components() throws Exception {
		KanjiSearchActivity k = openKanjiSearch();
		IntentForResult[] request = new IntentForResult[1];
		Activity co = pick(k, 2, request);
		ViewGroup pager = co.findViewById(R.id.viewPager1);
		GridView grid = co.findViewById(R.id.gridView1);
		TextView text = co.getActionBar().getCustomView().findViewById(R.id.editText1);
		// The first page of components starts with 一, 丨, 丿 and 丶.
		assertTrue(Host.texts(pager).startsWith("一|丨|丿|丶|"));
		// button8 switches the pager to another page; idling the main looper runs the posted page
		// change.
		co.findViewById(R.id.button8).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.texts(pager).startsWith("雨|食|"));
		co.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a component filters the grid to kanji containing it and writes it, followed by a
		// space, into the search field.
		find(pager, "力").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("力|男|働|勉|", Host.texts(grid));
		assertEquals("力 ", text.getText().toString());
		co.findViewById(R.id.button3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After 力 is picked, the page marks which components can still be added: here 口 stays
		// clickable and 大 does not.
		assertTrue(find(pager, "口").isClickable() && !find(pager, "大").isClickable());
		co.findViewById(R.id.button5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(pager, "田").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second component narrows the grid to kanji that have both, here only 男.
		assertEquals("男|", Host.texts(grid));
		// Backspace removes the last component and restores the grid for 力 alone.
		co.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backspace));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("力|男|働|勉|", Host.texts(grid));
		// An ACTION_UP two pixels from the field's right edge clears both the query and the grid.
		touch(text, MotionEvent.ACTION_UP, text.getWidth() - 2, text.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Host.texts(grid));
		assertEquals("", text.getText().toString());
		assertTrue(Host.texts(pager).startsWith("田|目|禾|立|"));
		find(pager, "田").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each rebuild of the pages reuses the cells of the pages it dropped.
		assertTrue(((KanjiViewPager) pager).adapter.views.size() <= 3);
		tap(grid, "男");
		assertOpens(k, request[0], co, "男");
	}
}
