// Stands in for the WWWJDIC export helpers' entry (org.nick.wwwjdic.WwwjdicEntry): one exported
// list item.
package org.nick.wwwjdic;

import android.database.Cursor;

import com.elrerel.japanese.JapaneseDatabase;

/**
 * The japanese, reading and meaning of the list item row the cursor is on. The row
 * (UserDatabase.queryListItems) holds all three, so the position and the dictionary go unused.
 */
public class WwwjdicEntry {
	final String japanese;
	final String reading;
	final String meaning;

	public WwwjdicEntry(Cursor listItemRow, int pos, JapaneseDatabase database) {
		japanese = listItemRow.getString(listItemRow.getColumnIndexOrThrow("japanese"));
		reading = listItemRow.getString(listItemRow.getColumnIndexOrThrow("reading"));
		meaning = listItemRow.getString(listItemRow.getColumnIndexOrThrow("meaning"));
	}
}
