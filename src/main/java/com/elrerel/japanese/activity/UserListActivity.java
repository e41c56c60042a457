/*
 * Shows the user's saved lists from UserDatabase in a drag-sortable list, and tapping a list opens
 * UserSubListActivity for it. The edit button starts an action mode with multiple choice, and the
 * action menu is rebuilt from the checked count to offer rename, delete or export. Each database
 * change (add, rename, delete, reorder) is followed by re-querying all lists and swapping the new
 * cursor into the adapter. isEditMode and mode are set together when editing starts and reset when
 * the action mode is destroyed.
 */
package com.elrerel.japanese.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mobeta.android.dslv.DragSortListView;
import com.elrerel.japanese.Exporter;
import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;
import com.elrerel.japanese.UserListAdapter;

public class UserListActivity extends JActivity implements AdapterView.OnItemClickListener, DragSortListView.DropListener
{
	/**
	 * Cursor-backed adapter; after each database change its cursor is replaced through
	 * changeCursor rather than patched.
	 */
	UserListAdapter adapter;
	DragSortListView listView;
	/**
	 * Decides what a row tap does: refresh the action mode while true, open the list while false.
	 */
	boolean isEditMode = false;
	/**
	 * Only meaningful while isEditMode is true; onItemClick calls invalidate on it in that state.
	 */
	ActionMode mode;
	UserDatabase database;

	@Override protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		database = new UserDatabase(this);
		
		setContentView(R.layout.user_list_activity);
		listView = (DragSortListView) findViewById(R.id.listView1);
		adapter = new UserListAdapter(this, database.queryLists(), R.layout.user_list_item, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDropListener(this);
    }
    
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
    	getMenuInflater().inflate(R.menu.list_menu, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	switch(item.getItemId())
		{
		case R.id.add_list_button:
			// Handed to H.addList; when it runs it re-queries all lists so a newly added list
			// appears.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which)
				{
					Cursor cursor = database.queryLists();
					adapter.changeCursor(cursor);
					adapter.notifyDataSetChanged();
				}
			};
			H.addList(this, database, listener);
	    	return true;
		case R.id.edit_list_button:
	    	// mode is assigned before isEditMode is set, so any click that sees edit mode also
	    	// finds a non-null mode.
	    	mode = startActionMode(actionModeCallback);
	    	adapter.setLayout(R.layout.user_list_item_editable);
			isEditMode = true;
			listView.setChoiceMode(DragSortListView.CHOICE_MODE_MULTIPLE);
			return true;
		default: return super.onOptionsItemSelected(item);
		}
	}
    
    /**
     * Shows a dialog prefilled with the current name; the EditText gets id editText1 so the OK
     * handler can find it again through the dialog, and its input is limited by H.getSqlFilter.
     */
    private void renameList(final long list_id, String name)
	{
		EditText editText = new EditText(this);
		editText.setId(R.id.editText1);
		editText.setFilters(H.getSqlFilter());
		editText.setText(name);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rename " + name)
			.setView(editText);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				AlertDialog alert = (AlertDialog) dialog;
				// Looked up through the dialog rather than captured, so it reads the text as typed
				// when OK is pressed.
				EditText editText = (EditText) alert.findViewById(R.id.editText1);
				String name = editText.getText().toString();
				database.renameList(list_id, name);
				adapter.changeCursor(database.queryLists());
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
		//show keyboard on dialog showing
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Called after show so the field has focus once the keyboard opens.
		editText.requestFocus();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (isEditMode)
		{
			// In multiple-choice mode the tap has already toggled the row's check; invalidate
			// makes onPrepareActionMode rebuild the menu for the new count.
			mode.invalidate();
		}
		else
		{
			Intent intent = new Intent(this, UserSubListActivity.class);
			// Cast to int because UserSubListActivity reads "_id" with getIntExtra; a long extra
			// would come back as the default 0.
			intent.putExtra("_id", (int) id);
			intent.putExtra("name", adapter.getName(position));
			startActivity(intent);
		}
	}

	/**
	 * from and to are adapter positions; both are turned into row ids before the cursor changes,
	 * and then into stored positions. Dragging row 0 to row 2 moves row 0's id from its stored
	 * position to row 2's stored position.
	 */
	@Override public void drop(int from, int to)
	{
		long fromId = adapter.getItemId(from);
		long toId = adapter.getItemId(to);
		database.moveList(database.getListPos(fromId), database.getListPos(toId), fromId);
		
		adapter.changeCursor(database.queryLists());
		adapter.notifyDataSetChanged();
	}
	
	public void exportLists(long[] itemIds)
	{
		new Exporter(this, database, itemIds).show();
	}
	
	/**
	 * An empty selection returns without a dialog, and nothing is deleted until OK is pressed.
	 */
	public void deleteLists(final long[] itemIds)
	{
		if (itemIds.length == 0)
		{
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete " + itemIds.length + " lists");
		
		String message = "";
		// Every name but the last is followed by a newline, so ids for A, B, C give "A\nB\nC" with
		// no trailing break.
		for (int i=0; i<itemIds.length-1; i++)
		{
			message += database.getListName(itemIds[i]) + "\n";
		}
		message += database.getListName(itemIds[itemIds.length-1]);
		
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				database.deleteLists(itemIds);
				adapter.changeCursor(database.queryLists());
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
			mode.getMenuInflater().inflate(R.menu.list_menu_edit, menu);
			return true;
		}
		
		@Override public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// Clearing first keeps items from stacking up on repeated invalidates. Zero checked
			// leaves an empty menu and a prompt title, one checked inflates list_menu_edit, and
			// more than one inflates list_menu_edit_2.
			menu.clear();
			int count = listView.getCheckedItemCount();
			if (count == 0)
			{
				mode.setTitle("Select an item to edit");
			}
			else if (count == 1)
			{
				mode.setTitle(null);
				mode.getMenuInflater().inflate(R.menu.list_menu_edit, menu);
			}
			else
			{
				mode.setTitle(null);
				mode.getMenuInflater().inflate(R.menu.list_menu_edit_2, menu);
			}
			return true;
		}
		
		@Override public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			boolean retVal = false;
			switch (item.getItemId())
			{
				case R.id.menu_rename:
					// Rename acts on the first checked id only; with nothing checked it does
					// nothing and returns false.
					if (listView.getCheckedItemCount() != 0)
					{
						long[] ids = listView.getCheckedItemIds();
						renameList(ids[0], database.getListName(ids[0]));
						retVal = true;
					}
					break;
				case R.id.menu_delete:
					deleteLists(listView.getCheckedItemIds());
					retVal = true;
					break;
				case R.id.menu_export:
					exportLists(listView.getCheckedItemIds());
					retVal = true;
					break;
			}
			return retVal;
		}
		
		// Restores normal browsing: clears the checks, turns choice mode off and switches rows
		// back to the plain layout, so taps open lists again.
		@Override public void onDestroyActionMode(ActionMode mode)
		{
			isEditMode = false;
			listView.clearChoices();
			listView.setChoiceMode(DragSortListView.CHOICE_MODE_NONE);
			adapter.setLayout(R.layout.user_list_item);
		}
	};
}
