/*
 * Shows the details of one kanji. The kanji's fields arrive as intent extras, a JapaneseListLoader
 * builds a list of typed rows from them, and EntryAdapter renders those rows in the list view.
 * Each row is an Object array whose first element is a type code matched against the constants in
 * H, and onItemClick dispatches on that code. For the common-compounds pager row, the dispatch
 * inserts the next page of compounds into the held list. Clicks on views inside a row reach the
 * same dispatch through onClick, and a note edited elsewhere comes back through onActivityResult
 * and is written into the held list.
 */
package com.elrerel.japanese.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrerel.japanese.AddListItemHelper;
import com.elrerel.japanese.EntryAdapter;
import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseCursorLoader;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.JapaneseListLoader;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;

import java.util.List;

public class KanjiActivity extends JActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<Object[]>>, View.OnClickListener {
	int kanji_id;
	String japanese;
	String reading;
	String meaning;
	String type;
	ListView listView;
	JapaneseDatabase database;
	UserDatabase userDatabase;
	EntryAdapter adapter;
	/**
	 * Rows as delivered by the loader and then edited in place. The adapter is built over this
	 * same list, so insertions, removals and note edits appear after notifyDataSetChanged.
	 */
	List<Object[]> data;
	/**
	 * Offset of the last compound page requested; it starts at 0 and the first pager click moves
	 * it to 5.
	 */
	int compoundPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		kanji_id = intent.getIntExtra("_id",927);
		japanese = intent.getStringExtra("japanese");
		reading = intent.getStringExtra("reading");
		meaning = intent.getStringExtra("meaning");
		type = intent.getStringExtra("type");
		setContentView(R.layout.kanji_activity);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setClickable(true);
		databasestuff();
		// These arguments are passed to initLoader, but onCreateLoader builds its loader from the
		// fields read above and does not read them; the loader is started only while no row list
		// is held.
		Bundle args = new Bundle();
		args.putInt("queryType", JapaneseCursorLoader.kanjiGet);
		args.putString("query",japanese);
		args.putInt("_id", kanji_id);
		//Create loader
		if(data==null)
		getLoaderManager().initLoader(0, args, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return for request code H.NOTE is handled. The returned note text
		// replaces element 2 of the note row, the same element passed as text when the note screen
		// is opened.
		if(requestCode == H.NOTE && resultCode == RESULT_OK){
			if(this.data!=null){
			int i = getNotePosition();
			if(i != -1){
			this.data.get(i)[2] = data.getStringExtra("note");
			adapter.notifyDataSetChanged();
			}
			}
		}
	}
	
	// Position of the note entry, searched from the end of the list; -1 if there is none
	int getNotePosition(){
		int last = this.data.size()-1;
		if((Integer)this.data.get(last)[0] == H.NOTE){
			return last;
		}
		for(int i = last ; i >= 0 ; i--){
			if((Integer)this.data.get(i)[0] == H.NOTE){
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kanji_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_list_button:
			View view = findViewById(R.id.add_list_button);
			new AddListItemHelper(view, userDatabase, kanji_id, japanese, reading, meaning, "kanji");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void databasestuff() {
		userDatabase = new UserDatabase(this);
		database = new JapaneseDatabase(this);
	}

	@Override
	public Loader<List<Object[]>> onCreateLoader(int id, Bundle args) {
		// The loader is built from the kanji fields held by the activity; the id and args given
		// here are not used.
		return new JapaneseListLoader(this, japanese, reading, meaning, kanji_id, "kanji");
	}

	@Override
	public void onLoadFinished(Loader<List<Object[]>> loader, List<Object[]> rows) {
		// Only the first delivery is taken, so a later delivery cannot replace a list that already
		// holds inserted compound pages or an updated note.
		if(data==null){
		data = rows;
		adapter = new EntryAdapter(this, rows, this);
		listView.setAdapter(adapter);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Object[]>> loader) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object[] item = data.get(position);
		int type = (Integer)item[0];
		switch(type){
		case H.COMMON_COMPOUND: //WORD
			H.startWordActivity(this, (Integer)item[1], (String)item[2], (String)item[3], (String)item[4]);
			break;
		case H.COMMON_COMPOUND_MORE: //COMMON COMPOUNDS
			// Element 1 of the pager row is the total compound count. With 12 compounds, the first
			// click sets compoundPos to 5; 10 is below 12, so the label becomes "Showing 10 of 12
			// common compounds". The second click sets it to 10; 15 reaches 12, so the pager row
			// is removed and the new rows fill its former position.
			int compoundCount = (Integer)item[1];
			compoundPos = compoundPos+5;
			if(compoundPos+5 >= compoundCount){
			data.remove(position);
			} else {
			item[3] = String.format("Showing %d of %d common compounds", compoundPos+5,compoundCount);
			}
			// Queried with compoundPos and 5 for this kanji; the cursor is closed once its rows
			// have been copied into the list.
			Cursor cursor = database.queryCommonCompounds(this.kanji_id, compoundPos, 5);
			while(cursor.moveToNext()){
				// Each row is inserted after the one before, so a page appears above the pager row in
				// cursor order.
				data.add(position + cursor.getPosition(), new Object[]{H.COMMON_COMPOUND,cursor.getInt(0),cursor.getString(1),cursor.getString(2), cursor.getString(3)});
			}
			cursor.close();
			adapter.notifyDataSetChanged();
			listView.smoothScrollByOffset(5);
			break;
		case H.STROKES: //STROKE ORDER
			// The stroke-order screen is opened only when the database reports a diagram for this
			// kanji.
			if(database.hasStrokeOrderDiagram(kanji_id)){
				H.startSodActivity(this, database.getStrokeOrderDiagram(kanji_id));
			}
			break;
		case H.KRAD_RADICAL: //KANJI
			// Rows whose id element is 0 do nothing when clicked.
			if(((Integer)item[1]) != 0)
			H.startKanjiActivity(this, (Integer)item[1], (String)item[2], (String)item[3], (String)item[4]);
			break;
		case H.NOTE: //NOTE
			H.startNoteActivity(this, (Integer)item[1], (String)item[2], H.S_KANJI);
			break;
		default:
			Toast.makeText(this, "Unknown Clicked "+type, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Row views carry their list position under the R.id.POSITION tag. Because EntryAdapter
		// was given this activity as its click listener, clicks on views inside a row take the
		// same path as whole-row clicks.
		int pos = (Integer)v.getTag(R.id.POSITION); 
		onItemClick(listView, v, pos, 0);
	}
	

}
