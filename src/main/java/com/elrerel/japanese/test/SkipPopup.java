/*
 * Shows a popup grid of entries looked up by a three-part code that is built from three number
 * pickers, and hands the tapped entry back to the hosting activity. The constructor starts the
 * first lookup for 1-1-1 through the activity's LoaderManager and then builds the view. Each
 * picker change rebuilds the code in skip, raises queryId, cancels the previous CancellationSignal
 * and restarts the loader. onLoadFinished puts a cursor into the grid's adapter only if it comes
 * from the current queryId. show() displays the window centred over the parent.
 */
package com.elrerel.japanese.test;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;

public class SkipPopup implements AdapterView.OnItemClickListener, NumberPicker.OnValueChangeListener,
		LoaderManager.LoaderCallbacks<Cursor>, NumberPicker.OnScrollListener {

	SimpleCursorAdapter adapter;
	Cursor cursor;
	GridView grid;
	NumberPicker num1, num2, num3;
	TextView noResult;
	PopupWindow window;
	View parent;
	Activity context;
	/**
	 * Passed to each new loader by onCreateLoader; it is null for the first query and is replaced
	 * on every picker change once the previous one is cancelled.
	 */
	CancellationSignal signal;
	JapaneseDatabase database;
	/**
	 * True while the picker that last reported a scroll state is flinging.
	 */
	boolean isFlinging = false;
	/**
	 * Loader id of the current query; it starts at 1 and rises by one per picker change, so
	 * results from older queries carry a lower id.
	 */
	int queryId = 1;
	/**
	 * Query code in the form first-second-third picker value; it starts as 1-1-1, matching the
	 * pickers' initial values.
	 */
	String skip = "1-1-1";
	
	public SkipPopup(Activity context, ViewGroup parent) {
		this.context = context;
		this.database = new JapaneseDatabase(context);
		// Starts the first query with the initial code, using queryId 1 and a null signal in
		// onCreateLoader.
		context.getLoaderManager().restartLoader(queryId, getArgs(), this);
		// The popup is a fixed 600 by 600 pixel window around the inflated layout.
		this.window = new PopupWindow(onCreateView(context.getLayoutInflater(), parent, null), 600, 600);
		this.parent = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent returnIntent = new Intent();
		// The grid item's textView1 holds the entry text, which the adapter binds from the
		// cursor's japanese column.
		String result = (String) ((TextView) view.findViewById(R.id.textView1)).getText();
		returnIntent.putExtra("japanese", result);
		// Only the popup closes here; the activity gets its result but is not finished by this
		// method.
		context.setResult(Activity.RESULT_OK, returnIntent);
		window.dismiss();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Example: pickers at 2, 5 and 11 give the code 2-5-11.
		this.skip = num1.getValue() + "-" + num2.getValue() + "-" + num3.getValue();
		// Each change gets a fresh loader id so onLoadFinished can drop results from earlier
		// values that arrive late. The loader of the previous id is destroyed.
		context.getLoaderManager().destroyLoader(queryId);
		this.queryId++;
		// The old signal is cancelled before a new one is made, so the loader created for the new
		// id receives a fresh, uncancelled signal.
		if (signal != null) signal.cancel();
		signal = new CancellationSignal();
		context.getLoaderManager().restartLoader(queryId, getArgs(), this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new JapaneseCursorLoader(context, args, database, signal);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Drops null cursors and results from any earlier id. Example: when queryId is 3, a late
		// cursor from loader 2 is ignored.
		if (loader.getId() != queryId || data == null) return;
		if (data.getCount() == 0) noResult.setVisibility(View.VISIBLE);
		else noResult.setVisibility(View.INVISIBLE);
		// changeCursor closes the cursor it replaces.
		this.adapter.changeCursor(data);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public Bundle getArgs() {
		Bundle bundle = new Bundle();
		// The loader reads queryType to select the skip lookup and reads query for the code.
		bundle.putInt("queryType", JapaneseCursorLoader.skipGet);
		bundle.putString("query", this.skip);
		return bundle;
	}
	
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// True only during a fling; idle or touch scrolling sets it false.
		this.isFlinging = (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_FLING);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.skip_fragment, container, false);
		// The theme attribute resolves to a colour resource id, which is then looked up for the
		// background.
		int background = H.resolveAttribute(context, R.attr.color_background);
		root.setBackgroundColor(context.getResources().getColor(background));
		// ADAPTER
		// ---------------------------------------------------------------------
		this.adapter = new SimpleCursorAdapter(root.getContext(), R.layout.kanji_grid_item, this.cursor,
				new String[] { "japanese" }, new int[] { R.id.textView1 }, 0);
		// WIDGETS
		// ---------------------------------------------------------------------
		this.grid = (GridView) root.findViewById(R.id.gridView1);
		this.num1 = (NumberPicker) root.findViewById(R.id.numberPicker1);
		this.num2 = (NumberPicker) root.findViewById(R.id.numberPicker2);
		this.num3 = (NumberPicker) root.findViewById(R.id.numberPicker3);

		this.grid.setAdapter(adapter);

		// The first picker shows four labels in place of the values 1 to 4 and wraps around.
		this.num1.setMinValue(1);
		this.num1.setMaxValue(4);
		this.num1.setValue(1);
		this.num1.setWrapSelectorWheel(true);
		this.num1.setOnValueChangedListener(this);
		this.num1.setOnScrollListener(this);
		// Blocking descendant focus keeps the picker's text field from taking focus and opening
		// the soft keyboard.
		this.num1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		this.num1.setDisplayedValues(new String[] { "\u25e7", "\u2b12", "\u25a1",
				"\u25a0" });

		this.num2.setValue(1);
		this.num2.setMinValue(1);
		// The second part ranges from 1 to 22, and the third from 1 to 28 below.
		this.num2.setMaxValue(22);
		this.num2.setOnValueChangedListener(this);
		this.num2.setOnScrollListener(this);
		this.num2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		this.num3.setValue(1);
		this.num3.setMinValue(1);
		this.num3.setMaxValue(28);
		this.num3.setOnValueChangedListener(this);
		this.num3.setOnScrollListener(this);
		this.num3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Stays hidden until a finished query returns zero rows.
		this.noResult = (TextView) root.findViewById(R.id.textView1);
		this.noResult.setVisibility(View.INVISIBLE);

		this.grid.setOnItemClickListener(this);
		return root;
	}
	
	/**
	 * Centres the popup over the parent given to the constructor, which also created window.
	 */
	public void show() {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
}
