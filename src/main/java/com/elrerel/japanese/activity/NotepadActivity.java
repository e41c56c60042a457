/*
 * onCreate takes the type, id and current text of the note from the starting intent. The save item
 * writes the edited text through UserDatabase.addNote under that type and id, returns it as a
 * RESULT_OK extra, and finishes. Every other item goes to the superclass, so leaving any other way
 * sets no result and the caller gets RESULT_CANCELED.
 */
package com.elrerel.japanese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;

/**
 * Edits the note of a word or kanji. Save stores it and returns it to the page under "note"; Back
 * returns without saving.
 */
public class NotepadActivity extends JActivity {
	EditText editText;
	String type;
	int id;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notepad_activity);
		editText = (EditText) findViewById(R.id.editText1);
		Intent intent = getIntent();
		type = intent.getStringExtra(H.S_TYPE);
		// A missing id extra gives 0, and a save then stores the note under id 0.
		id = intent.getIntExtra(H.S_ID, 0);
		editText.setText(intent.getStringExtra(H.S_NOTE));
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notepad_activity, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_save) {
			String note = editText.getText().toString();
			// The note is written before setResult and finish, so it is stored even if the caller
			// ignores the result.
			new UserDatabase(this).addNote(note, type, id);
			// The caller gets the text back under H.S_NOTE and can show it without querying the
			// database again.
			setResult(RESULT_OK, new Intent().putExtra(H.S_NOTE, note));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
