/*
 * Shows one example sentence with its meaning and lists the dictionary words it contains. The
 * sentence text comes from the starting intent and is shown at once. The word list is loaded by a
 * JapaneseCursorLoader, whose arguments name the example-word query, the example's id and its
 * text. When the loader delivers a cursor the list is bound to it. Tapping a word opens
 * WordActivity with that row's text and id.
 */
package com.elrerel.japanese.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;

import ee.yutani.furiganaview.FuriganaView;

public class ExampleActivity extends JActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    JapaneseDatabase database;
    int example_id;
    String exampleKanji;
    String exampleMeaning;
    String exampleReading;
    ViewGroup rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        rootLayout = (ViewGroup) findViewById(R.id.linearLayout1);
        Intent intent = getIntent();
        // Without an "_id" extra a fixed default id is used. The kanji and meaning extras are null
        // if they are absent.
        example_id = intent.getIntExtra("_id", 4858);
        exampleKanji = intent.getStringExtra("japanese");
        exampleMeaning = intent.getStringExtra("meaning");
        database = new JapaneseDatabase(this);
        insertExample();
        Bundle bundle = new Bundle();
        bundle.putInt("queryType", JapaneseCursorLoader.exampleWordGet);
        bundle.putInt("_id", example_id);
        bundle.putString("query", exampleKanji);
        // Uses loader id 0. If a loader with that id already exists for this activity, it is
        // reused and this bundle is ignored.
        this.getLoaderManager().initLoader(0, bundle, this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void insertExample() {
        // Sets the sentence on the furigana view and the meaning below it, before any loading
        // starts.
        FuriganaView tv1 = (FuriganaView) findViewById(R.id.textView1);
        tv1.setText(exampleKanji);

        TextView tv2 = (TextView) findViewById(R.id.textView2);
        tv2.setText(exampleMeaning);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new JapaneseCursorLoader(this, args, this.database, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A new adapter is made for every delivered cursor. The columns japanese, reading and
        // meaning fill the three text views of each row.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.search_list_item,
                cursor, new String[] { "japanese", "reading", "meaning" }, new int[] {
                        R.id.textView1, R.id.textView2, R.id.textView3 }, 0);
        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExampleActivity.this.getBaseContext(), WordActivity.class);
                // The extras for WordActivity are read back from the row's views rather than from
                // the cursor, so they match exactly what the list shows.
                String kanji = (String) ((TextView) view.findViewById(R.id.textView1)).getText();
                String kana = (String) ((TextView) view.findViewById(R.id.textView2)).getText();
                String meaning = (String) ((TextView) view.findViewById(R.id.textView3)).getText();
                intent.putExtra("japanese", kanji);
                intent.putExtra("reading", kana);
                intent.putExtra("meaning", meaning);
                intent.putExtra("_id", (int) id);
                ExampleActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
