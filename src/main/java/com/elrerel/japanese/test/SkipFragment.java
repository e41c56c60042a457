/*
 * Dialog fragment in which three number pickers build an "a-b-c" skip code, a JapaneseCursorLoader
 * fetches the kanji for it, and a grid shows them. onCreate opens the database and starts the
 * first query through the fragment's own LoaderManager. onCreateView builds the adapter, pickers
 * and empty-result label that the callbacks rely on. Each picker change cancels the previous
 * signal, destroys the old loader and restarts under a new id, and onLoadFinished ignores any
 * loader whose id is not the latest. Tapping a cell sets the host activity's result to that cell's
 * text under "japanese" and dismisses only the dialog.
 */
package com.elrerel.japanese.test;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Context;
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

public class SkipFragment extends DialogFragment implements AdapterView.OnItemClickListener, NumberPicker.OnValueChangeListener, LoaderManager.LoaderCallbacks<Cursor>, NumberPicker.OnScrollListener {

    boolean isFlinging = false;
    /**
     * Grows by one per picker change and doubles as the loader id, so comparing ids in
     * onLoadFinished finds the newest query.
     */
    int queryId = 1;
    SimpleCursorAdapter adapter;
    /**
     * Kept in step with the pickers' initial value of 1 each.
     */
    String skip = "1-1-1";
    JapaneseDatabase database;
    GridView grid;
    NumberPicker num1;
    NumberPicker num2;
    NumberPicker num3;
    /**
     * Null for the first query; each later loader gets a fresh signal, and the one before it is
     * cancelled.
     */
    CancellationSignal signal;
    TextView noResult;
    Cursor cursor;
    Context context;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new JapaneseDatabase(getActivity());
        // The pickers do not exist yet at this point, so the query uses the default skip string.
        getLoaderManager().restartLoader(queryId, getArgs(), this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.skip_fragment, container, false);

        adapter = new SimpleCursorAdapter(root.getContext(), R.layout.kanji_grid_item, cursor, new String[] { "japanese" }, new int[] { R.id.textView1 }, 0);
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
        // Displays four labels in place of the numbers 1 to 4.
        num1.setDisplayedValues(new String[] { "\u25e7", "\u2b12", "\u25a1", "\u25a0" });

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

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent returnIntent = new Intent();
        String result = (String) ((TextView) view.findViewById(R.id.textView1)).getText();
        returnIntent.putExtra("japanese", result);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        dismiss();
    }    

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // With pickers at 4, 10 and 1, skip becomes "4-10-1".
        skip = num1.getValue() + "-" + num2.getValue() + "-" + num3.getValue();
        // Each change gets a new loader id, so late results from earlier ids are ignored; the
        // loader of the previous id is destroyed.
        getLoaderManager().destroyLoader(queryId);
        this.queryId++;
        if (signal != null)
            signal.cancel();
        // Must be created before restartLoader, since onCreateLoader reads this field.
        signal = new CancellationSignal();
        getLoaderManager().restartLoader(queryId, getArgs(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the host activity as context; args carry the query type and skip string from
        // getArgs.
        return new JapaneseCursorLoader(getActivity(), args, database, signal);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only results of the latest query are shown
        if (loader.getId() == queryId && cursor != null) {
            if (cursor.getCount() == 0)
                noResult.setVisibility(View.VISIBLE);
            else
                noResult.setVisibility(View.INVISIBLE);
            // Swapping in the new cursor closes the previous one.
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
        bundle.putInt("queryType", JapaneseCursorLoader.skipGet);
        bundle.putString("query", skip);
        return bundle;
    }
    
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // True only while the picker reports a fling.
        isFlinging = scrollState == SCROLL_STATE_FLING;
    }
}
