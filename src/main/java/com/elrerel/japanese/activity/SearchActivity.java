/*
 * Runs the word search screen: each edit to the action-bar text box calls onQueryTextChange, which
 * restarts a JapaneseCursorLoader under a new queryId, and onLoadFinished shows only the cursor
 * whose loader id matches the latest queryId. The handwriting, SKIP and component pickers all use
 * request code 1, and onActivityResult inserts their "japanese" result at the caret, which starts
 * a new search through the text watcher. Tapping a row records it in history, then either opens
 * the word or returns it to the calling activity. Long-pressing a row offers to copy its non-empty
 * fields to the clipboard.
 */
package com.elrerel.japanese.activity;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;
import com.elrerel.japanese.SearchAdapter;
import com.elrerel.japanese.UserDatabase;
import com.elrerel.japanese.view.JapaneseEditText;

public class SearchActivity extends JActivity implements SearchView.OnQueryTextListener,
		LoaderManager.LoaderCallbacks<Cursor>, MenuItem.OnMenuItemClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	/**
	 * Kept equal to the edit box contents by onQueryTextChange; onActivityResult inserts into it
	 * at the caret, and the external lookups send it.
	 */
	String searchText = "";
	SearchAdapter adapter;
	JapaneseDatabase database;
	UserDatabase userDatabase;
	/**
	 * Id of the newest loader; only results from the loader with this id are shown. It starts at 0
	 * to match the first load started in onCreate.
	 */
	int queryId = 0;
	/**
	 * Each new query cancels the previous signal and makes a fresh one, and onCreateLoader hands
	 * the current one to the loader it builds.
	 */
	CancellationSignal signal;
	int cursorPos = 0;
	JapaneseEditText editText;
	ListView listView;
	/**
	 * Intent extra "filter" (0 if absent); it is passed to every query, and 0 also makes the edit
	 * box take focus.
	 */
	int filter;
	ViewGroup rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before the restartLoader call below, because onCreateLoader reads it.
		signal = new CancellationSignal();
		filter = getIntent().getIntExtra("filter", 0);

		setContentView(R.layout.search_activity);
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		listView = (ListView)findViewById(R.id.listView1);
		databasestuff();
		// The adapter starts with no cursor; rows appear once the first load finishes.
		adapter = new SearchAdapter(this, null, searchText);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		this.registerForContextMenu(listView);

		//custom search bar
		ActionBar bar = getActionBar();
		bar.setCustomView(R.layout.search_bar);
		bar.setDisplayShowCustomEnabled(true);
		editText = (JapaneseEditText) bar.getCustomView().findViewById(
				R.id.editText1);
		// The visible-password variation with no suggestions keeps the keyboard from predicting or
		// changing what is typed.
		editText
				.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.addTextChangedListener(this);
		editText.setFilters(H.getSqlFilter());
		editText.showKanaHint = H.getShowSearchHint(this);
		// The spinner stays until onLoadFinished accepts a cursor.
		editText.setLoadingIndicatorVisible(true);

		Bundle b = new Bundle();
		b.putInt("queryType", JapaneseCursorLoader.wordQuery);
		b.putInt("filter", filter);
		b.putString("query", "");
		// Loader id 0 with an empty query fills the list before anything is typed; it matches the
		// initial queryId, so its result is accepted.
		getLoaderManager().restartLoader(0, b, this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_activity, menu);
		MenuItem kanjiButton = menu.findItem(R.id.kanji_button);
		if (kanjiButton != null) {
			kanjiButton.setOnMenuItemClickListener(this);
		}
		// Only an unfiltered search grabs focus.
		if (filter == 0) {
			editText.requestFocus();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		// Each external lookup appends the current search text, encoded, to the site's URL.
		// Unknown items go to super.
		switch (item.getItemId()) {
		// Look up the search text with an external dictionary
		case R.id.menu_external_alc:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://eow.alc.co.jp/search?q="+Uri.encode(searchText)));
			break;
		case R.id.menu_external_goo:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary.goo.ne.jp/srch/all/"+Uri.encode(searchText)+"/m0u"));
			break;
		case R.id.menu_external_yahoo:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dic.search.yahoo.co.jp/search?&ei=UTF-8&p="+Uri.encode(searchText)));
			break;
		case R.id.menu_external_google:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?ie=utf8&oe=utf8&lr=lang_ja&q="+Uri.encode(searchText)));
			break;
		case R.id.menu_external_wiktionary:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://en.wiktionary.org/wiki/"+Uri.encode(searchText)));
			break;
		case R.id.menu_external_wikipedia:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ja.wikipedia.org/wiki/"+Uri.encode(searchText)));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		if (intent != null){
			this.startActivity(intent);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		if (requestCode == 1) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				// A missing result (null data or extra) makes the insert throw, and that is shown
				// as a toast instead of crashing the screen.
				try {
					cursorPos = editText.getSelectionStart();
					String resultString = data.getStringExtra("japanese");
					// Example: with searchText "ab" and the caret at 1, picking "c" gives "acb"
					// and moves the caret to 2. setText also fires onTextChanged, so a new query
					// runs.
					searchText = (new StringBuilder(searchText)).insert(
							cursorPos, resultString).toString();
					editText.setText(searchText);
					cursorPos += resultString.length();
					editText.setSelection(cursorPos);

				} catch (Throwable e) {
					Toast.makeText(
							this,
							e.toString() + " " + "onActivityResult",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void onHandwritingButton(View view) {
		Intent intent = new Intent(this, HandwritingActivity.class);
		startActivityForResult(intent, 1);
	}

	public void onSkipButton(View view) {
		Intent intent = new Intent(this, SkipActivity.class);
		startActivityForResult(intent, 1);
	}

	public void onComponentButton(View view) {
		// Hides the soft keyboard first so it isn't left open over the component picker.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

		Intent intent = new Intent(this, ComponentActivity.class);
		startActivityForResult(intent, 1);
	}

	private void databasestuff() {
		// use database
		database = new JapaneseDatabase(this);
		userDatabase = new UserDatabase(this);
	}

	@Override
	public boolean onQueryTextChange(String query) {

		// Cancels the loader still using the old signal before the replacement is handed to the
		// next loader.
		signal.cancel();
		signal = new CancellationSignal();

		// Bumping the id makes any earlier loader's result stale. Example: typing "a" then "ab"
		// starts loaders 1 and 2; if loader 1 finishes last, its id 1 ≠ 2, so onLoadFinished
		// closes it.
		++queryId;
		Bundle b = new Bundle();
		b.putInt("queryType", JapaneseCursorLoader.wordQuery);
		b.putInt("filter", filter);
		b.putString("query", query);
		getLoaderManager().restartLoader(queryId, b, this);

		editText.setLoadingIndicatorVisible(true);
		// Saved so onLoadFinished and the adapter can use the text the current results were made
		// for.
		searchText = query;
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new JapaneseCursorLoader(this, args, database, signal);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (cursor != null) {
			// Closes superseded cursors here because the adapter never receives them.
			if (loader.getId() != queryId) {
				cursor.close();
			} else {
				// changeCursor also passes the search text to the adapter.
				adapter.changeCursor(cursor, searchText);
				adapter.notifyDataSetChanged();
				if (editText != null) {
					editText.setLoadingIndicatorVisible(false);
				}
			}

		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.kanji_button) {
			LinearLayout toolBar = (LinearLayout) findViewById(R.id.linearLayout1);
			if (toolBar.getVisibility() == View.VISIBLE) {
				toolBar.setVisibility(View.GONE);
			} else {
				toolBar.setVisibility(View.VISIBLE);
			}
		}
		// Returning false lets the menu system go on with its usual handling of the item after the
		// toolbar toggle.
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit, whether typed or set by onActivityResult, goes through onQueryTextChange, so
		// there is one search path.
		onQueryTextChange(s.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Takes the word's fields from the row's displayed text rather than from the cursor.
		String kanji = (String) ((TextView)view.findViewById(R.id.textView1)).getText();
		String kana = (String) ((TextView)view.findViewById(R.id.textView2)).getText();
		String meaning = (String) ((TextView)view.findViewById(R.id.textView3)).getText();
		int ent_seq = database.getWordEntSeq((int)id);
		userDatabase.addHistoryItem(kanji, kana, meaning, ent_seq, "word");

		// getCallingActivity is non-null only when this screen was started for a result, so then
		// the picked word is returned instead of opened.
		if (getCallingActivity() == null){
			H.startWordActivity(this, (int)id, kanji, kana, meaning);
		}else {
			H.returnSearchResult(this, ent_seq, kanji, kana, meaning, "word");
		}
	}

	/**
	 * Item ids for the copy menu; onContextItemSelected switches on them.
	 */
	private static final int JAPANESE = 50;
	private static final int READING = 51;
	private static final int MEANING = 4;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// v is the list; the long-pressed row is the menu info's target view.
		v = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
		TextView jText = (TextView) v.findViewById(R.id.textView1); 
		TextView rText = (TextView) v.findViewById(R.id.textView2); 
		TextView mText = (TextView) v.findViewById(R.id.textView3); 
		
		// A field is offered for copying only when it has text.
		if (jText.getText().length()> 0)
			menu.add(Menu.NONE, JAPANESE, Menu.NONE, "Copy Japanese");
		if (rText.getText().length()> 0)
			menu.add(Menu.NONE, READING, Menu.NONE, "Copy Reading");
		if (mText.getText().length()> 0)
			menu.add(Menu.NONE, MEANING, Menu.NONE, "Copy Meaning");

	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip;
		// The menu info gives the long-pressed row again, so the field is read from that row's
		// view.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String text;
		switch (item.getItemId()) {
		case JAPANESE:
			text = ((TextView)info.targetView.findViewById(R.id.textView1)).getText().toString(); 
			clip = ClipData.newPlainText("Japanese", text);
			break;
		case READING:
			text = ((TextView)info.targetView.findViewById(R.id.textView2)).getText().toString(); 
			clip = ClipData.newPlainText("Reading", text);
			break;
		case MEANING:
			text = ((TextView)info.targetView.findViewById(R.id.textView3)).getText().toString(); 
			clip = ClipData.newPlainText("Meaning", text);
			break;
		default:
			// Unknown ids copy nothing but are still reported as handled.
			return true;
		}
		clipboard.setPrimaryClip(clip);
		Toast.makeText(this, "Copied "+text, Toast.LENGTH_SHORT).show();
		return true;
	}
	
}
