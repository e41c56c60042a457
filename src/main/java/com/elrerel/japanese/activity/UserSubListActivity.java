/*
 * Shows the items of one user list, chosen by the "_id" and "name" extras, in a drag-sortable
 * list. The add button opens a popup that starts SearchActivity or KanjiSearchActivity for a
 * result, and onActivityResult saves the returned entry into this list. Tapping an item opens
 * WordActivity or KanjiActivity according to its stored type. Edit mode uses multiple choice with
 * an action mode whose only action is delete. Every change re-queries the list items and swaps the
 * cursor into the adapter.
 */
package com.elrerel.japanese.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.mobeta.android.dslv.DragSortListView;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;
import com.elrerel.japanese.UserListAdapter;

public class UserSubListActivity extends JActivity implements AdapterView.OnItemClickListener, DragSortListView.DropListener, PopupMenu.OnMenuItemClickListener
{
	UserListAdapter adapter;
	DragSortListView listView;
	boolean isEditMode = false;
	/**
	 * Read from the "_id" extra (0 when absent) and used to scope every item query and insert.
	 */
	int listId;
	ActionMode mode;
	UserDatabase database;
	JapaneseDatabase japaneseDatabase;
	String title;
	
	/**
	 * Item ids for the add popup, matched again in onMenuItemClick.
	 */
	final static int ADD_WORD = 1;
	final static int ADD_KANJI = 2;

	@Override protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	database = new UserDatabase(this);
    	japaneseDatabase = new JapaneseDatabase(this);
    	Intent intent = getIntent();
    	listId = intent.getIntExtra("_id", 0);
		title = intent.getStringExtra("name");
    	
		setContentView(R.layout.user_list_activity);
		listView = (DragSortListView) findViewById(R.id.listView1);
		
		adapter = new UserListAdapter(this, database.queryListItems(listId), R.layout.search_list_item, 3);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDropListener(this);
    }
	
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
    	getMenuInflater().inflate(R.menu.sublist_menu, menu);
    	// The action bar title comes from the "name" extra passed by UserListActivity.
    	getActionBar().setTitle(title);
        return true;
    }
    
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.add_list_button:
			// Both entries are added to the same group and anchored under the add button's action
			// bar view.
			PopupMenu popup = new PopupMenu(this, findViewById(R.id.add_list_button));
			popup.setOnMenuItemClickListener(this);
			popup.getMenu().add(5, ADD_WORD, 0, "Add word");
			popup.getMenu().add(5, ADD_KANJI, 0, "Add kanji");
			popup.show();
			break;
		case R.id.edit_list_button:
			isEditMode = true;
			adapter.setLayout(R.layout.search_list_item_editable);
			// notifyDataSetChanged makes existing rows redraw with the editable layout straight
			// away.
			adapter.notifyDataSetChanged();
			listView.setChoiceMode(DragSortListView.CHOICE_MODE_MULTIPLE);
			// Started last; its creation goes through onPrepareActionMode, which sees zero checked
			// items and shows the prompt title.
			mode = startActionMode(actionModeCallback);
			break;
		default: return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * In edit mode the tap only refreshes the action menu. Otherwise the item's fields are read by
	 * row id and its type chooses the target: "word" opens WordActivity after converting the
	 * stored key with japaneseDatabase.getWordId, "kanji" and "example" open KanjiActivity with
	 * the key unchanged, and any other type starts nothing.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (isEditMode)
		{
			mode.invalidate();
		}
		else
		{
			Class<?> c;
			int _id = (int)id;
			String type = database.getListItemType(_id);
			int fk = database.getListItemFk(_id);
			String japanese = database.getListItemJapanese(_id);
			String meaning = database.getListItemMeaning(_id);
			String reading = database.getListItemReading(_id);
			
			if (type.compareTo("word") == 0)
			{
				c = WordActivity.class;
				fk = japaneseDatabase.getWordId(fk);
			}
			else if (type.compareTo("kanji") == 0)
			{
				c = KanjiActivity.class;
			}
			else if (type.compareTo("example") == 0)
			{
				c = KanjiActivity.class;
			}
			else return;

			Intent intent = new Intent(this, c);
			intent.putExtra("japanese", japanese);
			intent.putExtra("reading", reading);
			intent.putExtra("meaning", meaning);
			intent.putExtra("_id", fk);
			startActivity(intent);
		}
	}

	/**
	 * Converts adapter positions to row ids and then to stored positions before reordering, the
	 * same way UserListActivity.drop does.
	 */
	@Override public void drop(int from, int to)
	{
		long fromId = adapter.getItemId(from);
		long toId = adapter.getItemId(to);
		
		database.moveListItem(database.getListItemPos(fromId), database.getListItemPos(toId), fromId);
		
		adapter.changeCursor(database.queryListItems(listId));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * requestCode is not checked, since both add paths use 1. A cancelled result, or one whose
	 * "_id" is missing or 0, adds nothing.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			int id = data.getIntExtra("_id", 0);
			String japanese = data.getStringExtra("japanese");
            String reading = data.getStringExtra("reading");
            String meaning = data.getStringExtra("meaning");
            String type = data.getStringExtra("type");
			
            if (id != 0)
            {
    			database.addListItem(japanese, reading, meaning, id, type, listId);
    			adapter.changeCursor(database.queryListItems(listId));
    			adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Like UserListActivity.deleteLists, but each line of the message is "japanese - reading" and
	 * deletion only happens on OK.
	 */
	protected void deleteListItems(final long[] itemIds)
	{
		if (itemIds.length == 0)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete " + itemIds.length + " lists");
		
		String message = "";
		for (int i=0; i<itemIds.length-1; i++)
		{
			message += database.getListItemJapanese(itemIds[i]) + " - " + database.getListItemReading(itemIds[i]) + "\n";
		}
		message += database.getListItemJapanese(itemIds[itemIds.length-1]) + " - " + database.getListItemReading(itemIds[itemIds.length-1]);
		
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				database.deleteListItems(itemIds);
				adapter.changeCursor(database.queryListItems(listId));
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	ActionMode.Callback actionModeCallback = new ActionMode.Callback()
	{
		@Override public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			// Delegates so the menu is built by the same count-based rule from the start.
			return onPrepareActionMode(mode, menu);
		}
		
		@Override public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// With nothing checked the menu stays empty; one or more checked items inflate
			// sublist_menu_edit.
			menu.clear();
			int count = listView.getCheckedItemCount();
			if (count == 0)
			{
				mode.setTitle("Select an item to edit");
			}
			else
			{
				mode.setTitle(null);
				mode.getMenuInflater().inflate(R.menu.sublist_menu_edit, menu);
			}
			return true;
		}
		
		@Override public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			boolean retVal = false;
			switch (item.getItemId())
			{
				// Delete is the only action handled; any other id returns false.
				case R.id.menu_delete:
					deleteListItems(listView.getCheckedItemIds());
					retVal = true;
					break;
			}
			return retVal;
		}
		
		// Undoes edit mode: clears the checks, turns choice mode off and restores the normal row
		// layout.
		@Override public void onDestroyActionMode(ActionMode mode)
		{
			isEditMode = false;
			listView.clearChoices();
			listView.setChoiceMode(DragSortListView.CHOICE_MODE_NONE);
			adapter.setLayout(R.layout.search_list_item);
		}
	};

	/**
	 * Both searches use request code 1 and are told apart only by the "type" extra they return.
	 * Unknown ids still report the click as handled.
	 */
	@Override public boolean onMenuItemClick(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
			case ADD_WORD:
				Intent intent = new Intent(this, SearchActivity.class);
				startActivityForResult(intent, 1);
				break;
			case ADD_KANJI:
				intent = new Intent(this, KanjiSearchActivity.class);
				startActivityForResult(intent, 1);
				break;
		}
		return true;
	}
}
