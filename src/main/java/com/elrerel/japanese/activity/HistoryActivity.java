/*
 * Lists the user's history and reopens the matching screen for a tapped entry. Entries come from
 * the user database through a HistoryAdapter. The entry type chooses the word, kanji or example
 * screen, and the entry's text fields and foreign key are passed along as extras.
 */
package com.elrerel.japanese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrerel.japanese.HistoryAdapter;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;

public class HistoryActivity extends JActivity implements AdapterView.OnItemClickListener {

    /**
     * The dictionary database is needed only to turn a word entry's key into a word id when an
     * entry is opened.
     */
    JapaneseDatabase database;
    UserDatabase userDatabase;
    HistoryAdapter adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDatabase = new UserDatabase(this);
        database = new JapaneseDatabase(this);
        setContentView(R.layout.history_activity);
        listView = (ListView) findViewById(R.id.listView1);
        // The history cursor is read once, when the screen is created.
        adapter = new HistoryAdapter(this, userDatabase.queryHistory());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String type = adapter.getType(position);
        Class<?> activity;
        // The type must be exactly word, kanji or example. Any other value logs an error, and the
        // tap does nothing.
        if (type.compareTo("word") == 0) {
            activity = WordActivity.class;
        } else if (type.compareTo("kanji") == 0) {
            activity = KanjiActivity.class;
        } else if (type.compareTo("example") == 0) {
            activity = ExampleActivity.class;
        } else {
            Log.e("History", "Onclick Error: id, japanese, reading, meaning, type, fk");
            return;
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra("japanese", adapter.getJapanese(position));
        intent.putExtra("reading", adapter.getReading(position));
        intent.putExtra("meaning", adapter.getMeaning(position));
        // "_id" is not the history row's id; a word's foreign key (its ent_seq) is looked up in
        // the dictionary database, other entries keep theirs.
        intent.putExtra("_id", type.compareTo("word") == 0 ? database.getWordId(adapter.getFk(position)) : adapter.getFk(position));
        startActivity(intent);
    }
}
