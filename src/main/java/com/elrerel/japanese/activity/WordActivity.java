/*
 * Shows a word's details: the intent extras identify the word, and a JapaneseListLoader run
 * through LoaderManager builds a list of rows that EntryAdapter displays. Each row is an Object[]
 * whose slot 0 is a type code from H, and clicks dispatch on it to open notes, examples, kanji or
 * compound words, or to page five more examples or compounds into the list in place. A note edited
 * elsewhere comes back through onActivityResult and patches the last note row. The menu adds the
 * word to a user list.
 */
package com.elrerel.japanese.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrerel.japanese.AddListItemHelper;
import com.elrerel.japanese.EntryAdapter;
import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.JapaneseListLoader;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;

import java.util.List;

public class WordActivity extends JActivity implements View.OnClickListener, 
	LoaderManager.LoaderCallbacks<List<Object[]>>, AdapterView.OnItemClickListener
{
	String japanese;
	String reading;
	String meaning;
	String type;

	JapaneseDatabase database;
	UserDatabase userDatabase;

	LinearLayout exampleLayout;
	View exampleMoreView;

	Cursor examples;
	ListView listView;
	EntryAdapter adapter;

	/**
	 * Read from the "_id" extra; used by the loader and by both paging queries.
	 */
	int word_id;
	/**
	 * null until the first load finishes; the adapter shares this list, so inserts, removals and
	 * note edits to it change what is shown.
	 */
	List<Object[]> data;
	/**
	 * Offset of the last page of examples loaded; the first click moves it to 5, so offsets 0 to 4
	 * are taken to be loaded already.
	 */
	int examplePos = 0;
	/**
	 * Same paging offset for common compounds.
	 */
	int compoundPos = 0;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanji_activity);
		listView = (ListView) findViewById(R.id.listView1);

		Intent intent = getIntent();

		word_id = intent.getIntExtra("_id", 0);
		japanese = intent.getStringExtra("japanese");
		reading = intent.getStringExtra("reading");
		meaning = intent.getStringExtra("meaning");
		type = intent.getStringExtra("type");
		database = new JapaneseDatabase(this);
		userDatabase = new UserDatabase(this);

		if (data == null)
			Log.e("OnCreate", "data null");
		else
			Log.e("OnCreate", "data " + data.size());
		
		if (data == null)
		{
			// initLoader reuses an existing loader with id 0 if there is one, otherwise it creates
			// one through onCreateLoader; data is only set in onLoadFinished.
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.word_activity, menu);
		return true;
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
	{
		// Needs data loaded, because the new note text is written into an existing row's slot 2.
		if (requestCode == H.NOTE && resultCode == RESULT_OK && data != null)
		{
			//just find the latest note and update its text
			int notePosition = getNotePosition();
			if (notePosition != -1)
			{
				Object[] objs = data.get(notePosition);
				objs[2] = resultData.getStringExtra("note");
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Index of the last row of type H.NOTE, or -1 when there is none.
	 */
	int getNotePosition()
	{
		int last = data.size()-1;
		// The final row is checked first; the loop below scans down from the same index, so either
		// way the highest-index note wins.
		if ((Integer)data.get(last)[0] == H.NOTE)
		{
			return last;
		}
		else
		{
			for (int i=last; i>=0; i--)
			{
				if ((Integer)data.get(i)[0] == H.NOTE)
				{
					return i;
				}
			}
		}
		return -1;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retVal = false;
		switch (item.getItemId())
		{
		case R.id.add_list_button:
			View anchor = findViewById(R.id.add_list_button);
			// The word is saved under getWordEntSeq(word_id), not word_id, with type "word"; the
			// helper object is not kept.
			new AddListItemHelper(anchor, userDatabase, database.getWordEntSeq(word_id), 
					japanese, reading, meaning, "word");
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
	
		}
		return retVal;
	}

	@Override public void onClick(View view)
	{
		// Views that EntryAdapter wires to this listener carry their row position in tag
		// R.id.POSITION; passing id 0 sends them through the same dispatch as row taps.
		int pos = (Integer) view.getTag(R.id.POSITION);
		onItemClick(listView, view, pos, 0);
	}

	@Override public Loader<List<Object[]>> onCreateLoader(int id, Bundle args)
	{
		return new JapaneseListLoader(this, japanese, reading, meaning, word_id, "word");
	}

	@Override public void onLoadFinished(Loader<List<Object[]>> loader, List<Object[]> data)
	{
		// Only the first list delivered is kept, so later deliveries cannot overwrite rows that
		// paging or note edits have changed.
		if (this.data == null)
		{
			this.data = data;
			adapter = new EntryAdapter(this, data, this);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Nothing is released; the adapter keeps using the same list.
	 */
	@Override public void onLoaderReset(Loader<List<Object[]>> loader)
	{
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object[] item = data.get(position);
		// Slot 0 is the row's type code, and the meaning of slots 1 to 4 depends on it, as each
		// case below shows.
		int type = (Integer) item[0];

		switch (type)
		{
		case H.NOTE:
			H.startNoteActivity(this, (Integer) item[1], (String) item[2], H.S_WORD);
			break;
		case H.EXAMPLE:
			H.startExampleActivity(this, (Integer) item[1], (String)item[2], (String)item[3]);
			break;
		// With 12 examples, the first click sets examplePos to 5; 10 < 12, so the label becomes
		// "Showing 10 of 12 examples" and offsets 5 to 9 are inserted above the pager row. The
		// second click sets it to 10; 15 >= 12, so the pager row is removed and offsets 10 and 11
		// take its place.
		case H.EXAMPLE_MORE:
		{
			// show the next page of examples
			int count = (Integer) item[1];
			examplePos += 5;
			if (examplePos + 5 >= count)
			{
				data.remove(position);
			}
			else
			{
				item[3] = String.format("Showing %d of %d examples", examplePos + 5, count);
			}
			Cursor cursor = database.queryExampleByWord(word_id, examplePos, 5);
			while (cursor.moveToNext())
			{
				// Each row is inserted after the one before, so the page lands above the pager row in
				// cursor order.
				data.add(position + cursor.getPosition(), new Object[]
				{ H.EXAMPLE, cursor.getInt(0), cursor.getString(1), cursor.getString(2), "" });
			}
			cursor.close();
			adapter.notifyDataSetChanged();
			// Scrolls by five positions, one page, to bring the new rows into view.
			listView.smoothScrollByOffset(5);
			break;
		}
		case H.KANJI_IN_WORD:
			H.startKanjiActivity(this, (Integer) item[1], (String) item[2],
					(String) item[3], (String) item[4]);
			break;
		case H.COMMON_COMPOUND:
			H.startWordActivity(this, (Integer) item[1], (String) item[2],
								(String) item[3], (String) item[4]);
			break;
		// Pages compounds the same way as examples, but new rows are compound entries built from
		// cursor columns 0 to 3, so tapping one opens another WordActivity.
		case H.COMMON_COMPOUND_MORE:
		{
			// show the next page of common compounds
			int compCount = (Integer) item[1];
			compoundPos += 5;
			if (compoundPos + 5 >= compCount)
			{
				data.remove(position);
			}
			else
			{
				item[3] = String.format("Showing %d of %d common compounds", compoundPos
						+ 5, compCount);
			}
			Cursor comCursor = database.queryCommonCompounds(word_id, compoundPos, 
					5);
			while (comCursor.moveToNext())
			{
				data.add(position + comCursor.getPosition(), new Object[]
				{
					H.COMMON_COMPOUND, comCursor.getInt(0), comCursor.getString(1),
						comCursor.getString(2), comCursor.getString(3) });
			}
			comCursor.close();
			adapter.notifyDataSetChanged();
			listView.smoothScrollByOffset(5);
			break;
		}
		default:
			break;
		}
	}
}
