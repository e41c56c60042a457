/*
 * Lets the user pick a three-part skip code on three number pickers and shows the matching kanji
 * in a grid. Tapping a kanji sets it as the activity's result under "japanese" and finishes the
 * activity. Each picker change rebuilds the code, cancels the previous signal, destroys the old
 * loader and starts a JapaneseCursorLoader under a new id, and onLoadFinished accepts only the
 * loader with the latest id. The constructor starts the first query, but the callbacks use the
 * adapter, pickers and label made in onCreateView, so that method must run before a result arrives
 * or a picker moves.
 */
package com.elrerel.japanese.test;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;

public class SkipDialog implements AdapterView.OnItemClickListener, NumberPicker.OnValueChangeListener, LoaderManager.LoaderCallbacks<Cursor>, NumberPicker.OnScrollListener {

    boolean isFlinging = false;
    /**
     * Only ever grows; it is both the next loader id and the marker of the newest query.
     */
    int queryId = 1;
    SimpleCursorAdapter adapter;
    /**
     * Matches the pickers' starting values, so the first query is 1-1-1.
     */
    String skip = "1-1-1";
    JapaneseDatabase database;
    GridView grid;
    NumberPicker num1;
    NumberPicker num2;
    NumberPicker num3;
    /**
     * Null until the first picker change, so the first loader gets no signal.
     */
    CancellationSignal signal;
    TextView noResult;
    Cursor cursor;
    Activity activity;

    public SkipDialog(Activity activity, ViewGroup container) 
    {
        this.activity = activity;
        database = new JapaneseDatabase(activity);
        // restartLoader replaces any loader already under this id with one built from the current
        // arguments.
        activity.getLoaderManager().restartLoader(queryId, getArgs(), this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent returnIntent = new Intent();
        // Reads the kanji from the cell's text view, which the adapter fills from the japanese
        // column.
        String result = (String) ((TextView) view.findViewById(R.id.textView1)).getText();
        returnIntent.putExtra("japanese", result);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }    

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // For example, pickers at 2, 5 and 13 give "2-5-13".
        skip = num1.getValue() + "-" + num2.getValue() + "-" + num3.getValue();
        // Each change gets a new loader id, so onLoadFinished can drop results from older queries.
        // The loader of the previous id is destroyed first.
        activity.getLoaderManager().destroyLoader(queryId);
        this.queryId++;
        if (signal != null)
            signal.cancel();
        // Set before restartLoader, because onCreateLoader hands the current signal to the new
        // loader.
        signal = new CancellationSignal();
        activity.getLoaderManager().restartLoader(queryId, getArgs(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new JapaneseCursorLoader(activity, args, database, signal);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only results of the latest query are shown
        if (loader.getId() == queryId && cursor != null) {
            // An empty cursor still replaces the old one, so the grid empties while the label
            // shows.
            if (cursor.getCount() == 0)
                noResult.setVisibility(View.VISIBLE);
            else
                noResult.setVisibility(View.INVISIBLE);
            // changeCursor also closes the cursor it replaces.
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Nothing to do about this
    }

    public Bundle getArgs() {
        Bundle bundle = new Bundle();
        // The loader reads the query type and the skip text under these two keys.
        bundle.putInt("queryType", JapaneseCursorLoader.skipGet);
        bundle.putString("query", skip);
        return bundle;
    }
    
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        isFlinging = scrollState == SCROLL_STATE_FLING;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.skip_fragment, container, false);
        root.setBackgroundColor(0xff77ffff);

        // The cursor field is still null here, so the grid stays empty until the first load
        // finishes.
        adapter = new SimpleCursorAdapter(root.getContext(), R.layout.kanji_grid_item, cursor, new String[] { "japanese" },
                new int[] { R.id.textView1 }, 0);
        grid = (GridView) root.findViewById(R.id.gridView1);
        num1 = (NumberPicker) root.findViewById(R.id.numberPicker1);
        num2 = (NumberPicker) root.findViewById(R.id.numberPicker2);
        num3 = (NumberPicker) root.findViewById(R.id.numberPicker3);
        grid.setAdapter(adapter);
        
        num1.setMinValue(1);
        num1.setMaxValue(4);
        num1.setValue(1);
        num1.setWrapSelectorWheel(true);
        num1.setOnValueChangedListener(this);
        num1.setOnScrollListener(this);
        num1.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Shows four labels in place of the values 1 to 4, one per position.
        num1.setDisplayedValues(new String[]{"\u25e7", "\u2b12", "\u25a1", "\u25a0"});

        num2.setValue(1);
        num2.setMinValue(1);
        num2.setMaxValue(22);
        num2.setOnValueChangedListener(this);
        num2.setOnScrollListener(this);
        num2.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        num3.setValue(1);
        num3.setMinValue(1);
        num3.setMaxValue(28);

        num3.setOnValueChangedListener(this);
        num3.setOnScrollListener(this);
        num3.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        noResult = (TextView) root.findViewById(R.id.textView1);
        noResult.setVisibility(View.INVISIBLE);

        grid.setOnItemClickListener(this);
        return root;
    }
}
