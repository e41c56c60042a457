/*
 * Shows a popup menu, anchored on the given view, that lists the user's word lists and adds the
 * word passed to the constructor to whichever list is picked. The constructor does all the work at
 * once: it fills the menu from the database cursor and shows it, so a caller only needs to create
 * the object. The click callback then writes the stored entry fields under the chosen list id.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

public class AddListItemHelper implements
		android.widget.PopupMenu.OnMenuItemClickListener {
	UserDatabase userDatabase;
	Context context;
	int entryId;
	String word;
	String reading;
	String meaning;
	String type;
	
	public AddListItemHelper(View v, final UserDatabase userDatabase, int entryId, String word, String reading, String meaning, String word_type){
		this.userDatabase = userDatabase;
		this.entryId = entryId;
		this.word = word;
		this.reading = reading;
		this.meaning = meaning;
		this.type = word_type;
		this.context = v.getContext();
		PopupMenu popup = new PopupMenu(v.getContext(), v);
		popup.setOnMenuItemClickListener(this);
		Cursor c = userDatabase.queryLists();
		while(c.moveToNext()){
			// Each stored list becomes a menu item whose id is the list id from column 0 and whose
			// title is column 1, so the click handler can pass the item id straight on as the list
			// id.
			popup.getMenu().add(5, c.getInt(0), 0, c.getString(1));
		}
		c.close();
		// Id 0 is held for this entry, and the click handler treats any item with id 0 as a
		// request for a new list, so a stored list with id 0 could never be picked.
		popup.getMenu().add(5, 0, 0, "+ New List");
		popup.show();
		
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
	
		if(item.getItemId() == 0){
			H.addList(context, userDatabase, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The which value this callback receives is used as the id of the list the
					// word goes into.
					userDatabase.addListItem(word, reading, meaning, entryId, type, which);
					Toast.makeText(context, word+" added to new list", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			userDatabase.addListItem(word, reading, meaning, entryId, type, item.getItemId());
			Toast.makeText(context, word+" added to "+item.getTitle(), Toast.LENGTH_SHORT).show();
		}
		return true;
	}

}
