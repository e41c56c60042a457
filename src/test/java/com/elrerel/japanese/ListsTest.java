/*
 * Drives the user-list screens under Robolectric through the shared Host harness. The tests
 * create, reorder, rename and delete lists, fill a list through the search screen, add words and
 * kanji from their pages, and export lists to CSV and to an Anki package. They touch the UI only
 * through the static helpers at the bottom. These tap rows, fill the latest dialog, take the next
 * started activity with Host.next, and call Host.settle so queued work finishes before an
 * assertion. NotesTest reuses several of these helpers, so changing their behaviour affects both
 * classes.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elrerel.japanese.activity.UserListActivity;
import com.elrerel.japanese.activity.UserSubListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** Lists, their items, adding to a list from the pages, and export. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@Before public void setUp() throws Exception {
		Host.setUp();
	}

	@Test public void lists() throws Exception {
		UserListActivity lists = openLists();
		// The name goes through enter, which types it into the dialog field, so the refused quote
		// never reaches the list and the row reads plain Verbs.
		newList(lists, "Verbs\""); // the name field refuses the quote
		newList(lists, "Nouns");
		newList(lists, "Kanji");
		ListView lv = lists.findViewById(R.id.listView1);
		assertEquals("Verbs Nouns Kanji", names(lv));
		// What DragSortListView's drop listener gets after a drag, down and then up.
		lists.drop(0, 2);
		assertEquals("Nouns Kanji Verbs", names(lv));
		lists.drop(2, 0);
		assertEquals("Verbs Nouns Kanji", names(lv));
		// Outside edit mode a tap opens the list's own screen, whose action bar title is the list
		// name.
		tap(lv, 1);
		assertEquals("Nouns", ((Activity) Host.next(app())).getActionBar().getTitle());

		// After the edit button, a tap selects a row instead of opening it, and rename acts on the
		// selected row.
		lists.findViewById(R.id.edit_list_button).performClick();
		tap(lv, 0);
		lists.findViewById(R.id.menu_rename).performClick();
		// The quotes are dropped again, so the list is renamed Verbs 2.
		enter("Verbs \"2\"");
		assertEquals("Verbs 2 Nouns Kanji", names(lv));
		// Row 0 is still selected after the rename, so tapping row 2 makes two selected rows, and
		// the dialog title counts both of them.
		tap(lv, 2);
		lists.findViewById(R.id.menu_delete).performClick();
		assertEquals("Delete 2 lists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A null text presses OK without typing, which confirms the delete of Verbs 2 and Kanji.
		enter(null);
		assertEquals("Nouns", names(lv));
	}

	@Test public void listItems() throws Exception {
		UserListActivity lists = openLists();
		newList(lists, "Mine");
		tap((ListView) lists.findViewById(R.id.listView1), 0);
		UserSubListActivity sub = Host.next(app());
		// Item 1 adds the first word result for taberu, and item 2 then adds the first kanji
		// result with no query typed.
		addThrough(sub, 1, "taberu");
		addThrough(sub, 2, null);
		ListView sl = sub.findViewById(R.id.listView1);
		assertEquals("食べる 日", names(sl));
		tap(sl, 0);
		// A word item opens its word page, and that page's first row holds the writing and the
		// reading on two lines.
		assertEquals("食べる\nたべる", text(page(), 0, R.id.textView1));
		tap(sl, 1);
		ListView kanji = page();
		assertEquals("日", text(kanji, 0, R.id.textView1));
		// On the kanji page, row 2's second text holds the readings joined with commas.
		assertEquals("ひ, -び, -か", text(kanji, 2, R.id.textView2));

		sub.drop(1, 0);
		assertEquals("日 食べる", names(sl));
		sub.findViewById(R.id.edit_list_button).performClick();
		// In edit mode, row 0 is now 日 after the drop, so deleting it leaves only 食べる.
		tap(sl, 0);
		sub.findViewById(R.id.menu_delete).performClick();
		enter(null);
		assertEquals("食べる", names(sl));
	}

	@Test public void addToList() throws Exception {
		// The list is created straight in the database, so it is already there when the popup is
		// built.
		new UserDatabase(app()).addList("Food");
		ListView results = search("taberu");
		tap(results, 0);
		ListView word = page();
		PopupMenu popup = addToListPopup(word);
		// Item 0 is the existing Food list and item 1 creates a new list, so the popup is checked
		// before its listener is called with item 0.
		assertEquals("+ New List", popup.getMenu().getItem(1).getTitle());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		assertEquals("食べる added to Food", ShadowToast.getTextOfLatestToast());
		// The word's kanji row (食).
		int k = 0;
		while ((Integer) ((Object[]) word.getAdapter().getItem(k))[0] != H.KANJI_IN_WORD) k++;
		// Each adapter item is an Object array whose first element is its row type; the loop above
		// stops at the first H.KANJI_IN_WORD row, and clicking that row opens the kanji page.
		word.getAdapter().getView(k, null, word).performClick();
		popup = addToListPopup(page());
		// Item 1 asks for a new list name, which enter fills with Kanji before the toast reports
		// the add.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		enter("Kanji");
		assertEquals("食 added to new list", ShadowToast.getTextOfLatestToast());

		// Both pages opened anew show their list.
		tap(results, 0);
		// On a reopened page, row 1 is a group whose first text child shows the list the entry
		// belongs to. k still points at the kanji row, because the same word page is rebuilt.
		assertEquals("Food", text((ViewGroup) page().getAdapter().getView(1, null, null), 0));
		word.getAdapter().getView(k, null, word).performClick();
		assertEquals("Kanji", text((ViewGroup) page().getAdapter().getView(1, null, null), 0));
	}

	@Test public void export() throws Exception {
		UserDatabase db = new UserDatabase(app());
		int verbs = db.addList("Verbs");
		// Each item carries writing, reading, meaning, an id, the type word or kanji, and the id
		// addList returned for its list.
		db.addListItem("食べる", "たべる", "to eat", 1200103, "word", verbs);
		db.addListItem("飲む", "のむ", "to drink", 1200104, "word", verbs);
		db.addListItem("日", "ひ", "day", 26085, "kanji", db.addList("Kanji"));
		UserListActivity lists = openLists();
		ListView lv = lists.findViewById(R.id.listView1);
		// Edit mode plus two taps selects both lists, and the export then covers all three items.
		lists.findViewById(R.id.edit_list_button).performClick();
		tap(lv, 0);
		tap(lv, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		File csv = new File(Environment.getExternalStorageDirectory(), "japanese_tags.csv");
		csv.mkdirs(); // unwritable: no file, no notification
		// Choice 0 in the export dialog writes the CSV and choice 1 the apkg.
		exportAs(lists, 0);
		assertEquals("Failed to export", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// Removing the directory frees the path, so the second export can write the file.
		csv.delete();

		exportAs(lists, 0);
		// One tab-separated line per item: writing, reading, meaning, type and list name. Lines
		// are joined by \n with no trailing newline, and the Verbs items come before the Kanji
		// item.
		assertEquals("食べる\tたべる\tto eat\tword\tVerbs\n飲む\tのむ\tto drink\tword\tVerbs\n日\tひ\tday\tkanji\tKanji",
				new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
		// notice always reads the notification with id 0, so the apkg export's message is expected
		// to replace the CSV one there.
		assertEquals("Exported lists to " + csv, notice(nm));
		exportAs(lists, 1);
		File apkg = new File(Environment.getExternalStorageDirectory(), "japanese_tags.apkg");
		assertEquals("Exported lists to " + apkg, notice(nm));
		// The apkg is a zip; its collection.anki2 entry is copied out as a SQLite file and opened
		// read-only.
		File collection = new File(app().getCacheDir(), "check.anki2");
		try (ZipFile zip = new ZipFile(apkg)) {
			Files.copy(zip.getInputStream(zip.getEntry("collection.anki2")), collection.toPath());
		}
		Cursor notes = SQLiteDatabase.openDatabase(collection.getPath(), null, SQLiteDatabase.OPEN_READONLY)
				.rawQuery("SELECT flds FROM notes ORDER BY id", null);
		// One note per exported item. Ordered by id, the last note is the kanji, with its fields
		// split by the 0x1F separator.
		assertEquals(3, notes.getCount());
		notes.moveToLast();
		assertEquals("日\u001fひ\u001fday", notes.getString(0));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Row 5 of the search screen's drawer starts the Lists screen, and Host.next returns that
	 * started activity.
	 */
	static UserListActivity openLists() {
		Activity search = Host.start();
		((ListView) search.findViewById(R.id.leftDrawer1)).performItemClick(null, 5, 5);
		return Host.next(app());
	}

	/** Starts at the app's search screen and types the query; returns the filled result list. */
	static ListView search(String query) throws InterruptedException {
		Activity search = Host.start();
		((EditText) search.getActionBar().getCustomView().findViewById(R.id.editText1)).setText(query);
		ListView results = search.findViewById(R.id.listView1);
		// Settling lets the search load run, so the list has its rows when returned.
		Host.settle();
		return results;
	}

	/** Opens the word or kanji page the last tap asked for and waits for its rows. */
	static ListView page() throws InterruptedException {
		ListView rows = ((Activity) Host.next(app())).findViewById(R.id.listView1);
		return rows;
	}

	/**
	 * Settling before the tap lets the adapter finish loading. Settling after it runs whatever the
	 * click started, such as the next screen or a database write.
	 */
	static void tap(ListView lv, int pos) {
		Host.settle();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		Host.settle();
	}

	static String text(ListView lv, int pos, int id) {
		// Builds a fresh row view from the adapter, so it reads data even for rows not laid out on
		// screen.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	static String text(ViewGroup group, int child) {
		return ((TextView) group.getChildAt(child)).getText().toString();
	}

	static String names(ListView lv) {
		String names = "";
		// Joins each row's textView1 with single spaces; an empty adapter gives an empty string.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) names += (i > 0 ? " " : "") + text(lv, i, R.id.textView1);
		return names;
	}

	static void newList(Activity lists, String name) {
		lists.findViewById(R.id.add_list_button).performClick();
		enter(name);
	}

	/** Types the text key by key into the latest dialog's field (when given) and presses OK. */
	static void enter(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			EditText field = dialog.findViewById(R.id.editText1);
			// Clearing first makes the field hold only the given text, even when the dialog opened
			// with one.
			field.setText("");
			for (char c : text.toCharArray()) field.append(String.valueOf(c));
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling after OK lets the dialog's action finish before the caller asserts.
		Host.settle();
	}

	/** The list's add popup: item 1 "Add word" (searches the query) or 2 "Add kanji"; taps the first result. */
	static void addThrough(UserSubListActivity sub, int item, String query) throws InterruptedException {
		sub.findViewById(R.id.add_list_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		// The search screen was started for a result, and the request is taken from sub so the
		// result can be delivered back to it.
		Activity search = Host.next(app());
		ShadowActivity.IntentForResult request = shadowOf(sub).getNextStartedActivityForResult();
		// Marking sub as the caller makes the search screen finish with the tapped result, as
		// SearchTest checks.
		shadowOf(search).setCallingActivity(sub.getComponentName());
		if (query != null) ((EditText) search.getActionBar().getCustomView().findViewById(R.id.editText1)).setText(query);
		ListView results = search.findViewById(R.id.listView1);
		Host.settle();
		tap(results, 0);
		// Passes the search screen's result code and intent to sub, as the platform would after it
		// finished.
		shadowOf(sub).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	static PopupMenu addToListPopup(ListView page) {
		((Activity) page.getContext()).findViewById(R.id.add_list_button).performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	static String notice(NotificationManager nm) {
		return shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static void exportAs(Activity lists, int format) {
		lists.findViewById(R.id.menu_export).performClick();
		// The export button opens a list dialog, and clickOnItem picks the format by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(format);
		Host.settle();
	}
}
