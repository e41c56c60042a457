/*
 * Finds kanji by SKIP code: three number pickers form a "first-second-third" string, each change
 * restarts a JapaneseCursorLoader with that string under a new queryId, and the grid shows only
 * the newest result. Tapping a kanji sets RESULT_OK with the character in the "japanese" extra and
 * finishes, which is the reply SearchActivity's onActivityResult expects.
 */
package com.elrerel.japanese.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;

public class SkipActivity extends JActivity implements
		AdapterView.OnItemClickListener, NumberPicker.OnValueChangeListener,
		LoaderManager.LoaderCallbacks<Cursor>, NumberPicker.OnScrollListener {

	GridView grid;
	JapaneseDatabase database;
	SimpleCursorAdapter adapter;
	/**
	 * Null when the adapter is built, so the grid starts empty until the first load arrives.
	 */
	Cursor cursor;
	NumberPicker num1;
	NumberPicker num2;
	NumberPicker num3;
	TextView noResult;
	/**
	 * True only while a picker is flinging, as reported by onScrollStateChange.
	 */
	boolean isFlinging = false;
	/**
	 * Loaders are numbered from 1; each picker change bumps it, and only the loader with the
	 * current id can update the grid.
	 */
	int queryId = 1;
	/**
	 * Matches the pickers' starting values, so the first load in onCreate searches for "1-1-1".
	 */
	String skip = "1-1-1";
	/**
	 * Null for the first load, because onCreate creates no signal; onValueChange makes one before
	 * each later load.
	 */
	CancellationSignal signal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.skip_activity);
		database = new JapaneseDatabase(this);

		grid = (GridView) findViewById(R.id.gridView1);
		num1 = (NumberPicker) findViewById(R.id.numberPicker1);
		num2 = (NumberPicker) findViewById(R.id.numberPicker2);
		num3 = (NumberPicker) findViewById(R.id.numberPicker3);

		// put cursors into adapter
		adapter = new SimpleCursorAdapter(this, R.layout.kanji_grid_item,
				cursor, new String[] { "japanese" }, new int[] { R.id.textView1 }, 0);
		grid.setAdapter(adapter);

		num1.setMinValue(1);
		num1.setMaxValue(4);
		num1.setValue(1);
		num1.setWrapSelectorWheel(true);
		num1.setOnValueChangedListener(this);
		num1.setOnScrollListener(this);
		num1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Values 1 to 4 are shown as these four symbols, but the query still uses the number.
		num1.setDisplayedValues(new String[]{"◧", "⬒", "□", "■"});

		num2.setValue(1);
		num2.setMinValue(1);
		num2.setMaxValue(22);
		num2.setOnValueChangedListener(this);
		num2.setOnScrollListener(this);
		num2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		num3.setValue(1);
		num3.setMinValue(1);
		num3.setMaxValue(28);
		num3.setOnValueChangedListener(this);
		num3.setOnScrollListener(this);
		num3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		noResult = (TextView)findViewById(R.id.textView1);
		noResult.setVisibility(View.INVISIBLE);

		getLoaderManager().restartLoader(queryId , getArgs(), this);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent returnIntent = new Intent();
		String result = (String) ((TextView) view.findViewById(R.id.textView1)).getText();
		returnIntent.putExtra("japanese", result);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Reads all three pickers whichever one changed; for example, values 2, 3 and 5 give
		// "2-3-5".
		skip = (new StringBuilder()).append(num1.getValue()).append("-").append(num2.getValue()).append("-").append(num3.getValue()).toString();
		++queryId;
		// Cancels the query still in progress before a new signal is made.
		if (signal != null){
			signal.cancel();
		}
		signal = new CancellationSignal();
		getLoaderManager().restartLoader(queryId,getArgs(),this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new JapaneseCursorLoader(this, args, database, signal);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Results from an older queryId are ignored, so a fast spin only shows the last position.
		if (loader.getId() == queryId) {
			if (cursor != null) {
				// An empty result shows the "no result" text instead of a blank grid.
				if (cursor.getCount() == 0) {
					noResult.setVisibility(View.VISIBLE);
				}
				else {
					noResult.setVisibility(View.INVISIBLE);
				}
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public Bundle getArgs(){
		Bundle b = new Bundle();
		// Every query here uses the skipGet type with the current SKIP string.
		b.putInt("queryType", JapaneseCursorLoader.skipGet);
		b.putString("query", skip);
		return b;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		isFlinging = (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_FLING);
	}
}
