/*
 * Searches the kanji dictionary and lists the matches; every query runs in a JapaneseCursorLoader
 * whose cursor KanjiAdapter displays. Typing text and choosing a category in the action-bar list
 * both restart the loader under a fresh loader id, passing the current text and the selected
 * category index as the filter. onLoadFinished accepts only the cursor from the newest id. A kanji
 * picked from the list, or returned by the handwriting, SKIP or component screens, goes to
 * startKanjiActivity when this screen was opened normally. When another activity started this one
 * for a result, the kanji goes back to that caller instead.
 */
package com.elrerel.japanese.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.KanjiAdapter;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;
import com.elrerel.japanese.view.ProgressSearchView;

public class KanjiSearchActivity extends JActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, ActionBar.OnNavigationListener, MenuItem.OnMenuItemClickListener {

	JapaneseDatabase database;
	UserDatabase userDatabase;
	KanjiAdapter adapter;
	ProgressSearchView searchView;
	ListView listView;
	LinearLayout rootLayout;

	/**
	 * One cancellation signal, created in onCreate, is handed to every loader this activity
	 * creates.
	 */
	CancellationSignal signal;
	Cursor m_cursor;
	/**
	 * Id of the newest loader; each new query increments it and uses it as the loader id. With two
	 * quick keystrokes, loaders 1 and 2 are started; if loader 1 finishes last, its id differs
	 * from queryId 2 and its cursor is ignored.
	 */
	int queryId = 0;
	/**
	 * Latest search text with double quotes removed; it is reused when only the category changes.
	 */
	String searchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanji_search_activity);
		
		rootLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		databasestuff();
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(true);
		// The adapter starts with no cursor; rows appear when the first load finishes.
		adapter = new KanjiAdapter(this, null);
		listView.setAdapter(adapter);
		Bundle args = new Bundle();
		args.putInt("queryType", JapaneseCursorLoader.kanjiQuery);
		args.putInt("filter", 0);
		args.putString("query", searchText);
		signal = new CancellationSignal();
		// The first load uses id 0, matching the initial queryId, with empty text and filter 0.
		getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// The position in this list is the filter value sent to the loader, so "All Kanji" sends 0
		// and "Kokuji" sends 17. Reordering these entries changes which number each label sends.
		SpinnerAdapter spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				android.R.id.text1, new String[] { "All Kanji", "Frequent Kanji", "JLPT 5", "JLPT 4", "JLPT 3", "JLPT 2", "JLPT 1", "School",
						"Grade 1", "Grade 2", "Grade 3", "Grade 4", "Grade 5", "Grade 6", "Junior High", "Radicals", "Name-Use", "Kokuji" });
		bar.setListNavigationCallbacks(spinnerAdapter, this);

		getMenuInflater().inflate(R.menu.kanji_search, menu);
		final MenuItem kanjiButton = menu.findItem(R.id.kanji_button);
		if(kanjiButton != null){
			kanjiButton.setOnMenuItemClickListener(this);
		}
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (ProgressSearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(this);
		// These flags ask the keyboard not to offer suggestions for the search text.
		searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		final KanjiSearchActivity activity = this;

		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				final ActionBar bar = getActionBar();
				// Expanding the search field changes the action-bar icon to the one resolved for
				// the ic_menu_revert attribute.
				bar.setIcon(H.resolveAttribute(activity, R.attr.ic_menu_revert));
				return true;
			}
		});
		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void hideIndicator(ActionBar bar) {
		bar.setHomeAsUpIndicator(android.R.color.transparent);
	}

	private void databasestuff() {
		database = new JapaneseDatabase(this);
		userDatabase = new UserDatabase(this);
	}

	public void onHandwritingButton(View v) {
		Intent i = new Intent(this, HandwritingActivity.class);
		// The handwriting, SKIP and component pickers all use request code 1 and return their
		// choice under the same extra, handled together in onActivityResult.
		startActivityForResult(i, 1);
	}

	public void onSkipButton(View v) {
		Intent i = new Intent(this, SkipActivity.class);
		startActivityForResult(i, 1);
	}

	public void onComponentButton(View v) {
		// The soft keyboard is hidden before the component picker opens.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		Intent i = new Intent(this, ComponentActivity.class);
		startActivityForResult(i, 1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new JapaneseCursorLoader(this, args, database, signal);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// outdated call
		if (cursor == null || loader.getId() != queryId) {
			return;
		}
		// changeCursor swaps in the new cursor and closes the previous one. The loading indicator
		// set in onQueryTextSubmit is cleared only here, so it stays on while a stale result is
		// dropped.
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
		if (searchView != null) {
			searchView.setLoadingIndicator(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Double quotes are removed before searching, so typing ab"c searches abc. Every text
		// change then runs a full query through onQueryTextSubmit.
		if (query.contains("\"")) {
			query = query.replace("\"", "");
		}
		searchText = query;
		onQueryTextSubmit(query);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.setLoadingIndicator(true);
		queryId++;
		Bundle args = new Bundle();
		args.putInt("queryType", JapaneseCursorLoader.kanjiQuery);
		// The filter is read from the current action-bar selection at submit time, so typing keeps
		// the chosen category.
		args.putInt("filter", getFilter());
		args.putString("query", query);
		getLoaderManager().restartLoader(queryId, args, this);
		return true;
	}

	private int getFilter() {
		Log.e("Filter", getActionBar().getSelectedNavigationIndex()+"");
		return getActionBar().getSelectedNavigationIndex();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String japanese = data.getStringExtra("japanese");
				// The returned kanji text is looked up again to get its id, reading and meaning
				// from columns 0 to 3; if no row matches, nothing happens.
				Cursor cursor = database.queryKanjiByKanji(japanese);
				if (cursor.moveToFirst()) {
					// getCallingActivity is null when this screen was opened with startActivity
					// rather than for a result, which decides between the two calls below.
					if (getCallingActivity() == null) {
						H.startKanjiActivity(this, cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
					} else {
						H.returnSearchResult(this, cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), "kanji");
					}
				}
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's text is read from its displayed views rather than from the cursor, and the
		// adapter's row id serves as the kanji id.
		String kanji = ((TextView) view.findViewById(R.id.textView1)).getText().toString();
		String kana = ((TextView) view.findViewById(R.id.textView2)).getText().toString();
		String meaning = ((TextView) view.findViewById(R.id.textView3)).getText().toString();
		// Every pick is recorded in history before either navigating or returning the result.
		userDatabase.addHistoryItem(kanji, kana, meaning, (int) id, "kanji");
		if (getCallingActivity() == null) {
			H.startKanjiActivity(this, (int) id, kanji, kana, meaning);
		} else {
			H.returnSearchResult(this, (int) id, kanji, kana, meaning, "kanji");
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Log.e("NavSelected", " " + itemPosition + " " + itemId+" "+getFilter());
		// Runs when the category selection changes; it reruns the stored search text under a new
		// loader id with the newly selected filter.
		queryId++;
		Bundle args = new Bundle();
		args.putInt("queryType", JapaneseCursorLoader.kanjiQuery);
		args.putInt("filter", getFilter());
		args.putString("query", searchText);
		getLoaderManager().restartLoader(queryId, args, this);
		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Toggles linearLayout1, the same view held in rootLayout, between visible and gone.
		// Returning false lets the click continue to the normal menu handling.
		if (item.getItemId() == R.id.kanji_button) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);
			if (layout.getVisibility() == LinearLayout.VISIBLE) {
				layout.setVisibility(LinearLayout.GONE);
			} else {
				layout.setVisibility(LinearLayout.VISIBLE);
			}

		}
		return false;
	}


}
