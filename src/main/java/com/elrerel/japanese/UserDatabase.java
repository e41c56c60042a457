/*
 * Stores word lists, list entries, lookup history and notes in a SQLite file in the app's external
 * files directory, building the schema the first time the file is created. The constructor must
 * run first: it opens or creates the file and sets the single database handle that every other
 * method shares. Lists and list items each carry a pos column: new rows take the current maximum
 * plus one, and moveList and moveListItem shift it to reorder them. Query methods return cursors
 * with the id aliased as _id, and the caller must close them.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class UserDatabase{
	private SQLiteDatabase database;
	private static final int DB_VERSION = 1;
	private static String DB_PATH = Environment.getExternalStorageDirectory().getPath() + 
		"/Android/data/com.elrerel.japanese/";
	private static String DB_NAME = "UserDatabase.db";
	
	/** The database is kept in the app's external files directory and is created there if missing.
	 * Switch to test mode to use a separate test database instead.
	 */
	public UserDatabase(Context context){
		// Whether the file exists decides whether the schema is built: an existing file is opened
		// as it is, and a missing one is created and then given all tables, so createDatabase runs
		// once per file.
		File f = new File(context.getExternalFilesDir(null),"user.db");
		if(f.exists()){
			database = SQLiteDatabase.openDatabase(f.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		}else{
			Log.d("UserDatabase", "Can't open database : " + DB_PATH + DB_NAME);            
            // Create new database 
            database = SQLiteDatabase.openOrCreateDatabase(f,null);
            createDatabase();
		}
	}
	
	/**
	 * Closes the current handle and reopens a different file under DB_PATH without creating it or
	 * its schema; every later call on this object then acts on that file.
	 */
	public void setTestMode(){
		database.close();
		database= SQLiteDatabase.openDatabase(
			DB_PATH + "TestUser.db",
			null,
			SQLiteDatabase.OPEN_READWRITE);	
	}

	/**
	 * Builds every table, index and trigger and records DB_VERSION in meta; on a database that
	 * already has these tables, the first CREATE fails.
	 */
	public void createDatabase(){
		database.execSQL("CREATE TABLE lists(id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, pos INTEGER)");
		// The UNIQUE clause with ON CONFLICT REPLACE means adding the same type and fk to the same
		// list again deletes the old row and inserts a new one, so the entry gets a new id and pos
		// instead of a duplicate.
		database.execSQL("CREATE TABLE list_items(" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"japanese TEXT, " +
			"reading TEXT, " +
			"meaning TEXT, " +
			"type TEXT, " +
			"list_id INTEGER, " +
			"fk INTEGER, " +
			"pos INTEGER," +
			"UNIQUE (type, fk, list_id) " + "ON CONFLICT REPLACE)");
		// History keeps one row per type and fk; looking up the same entry again replaces its row,
		// which gives it the newest id and today's date.
		database.execSQL("CREATE TABLE history("+
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" japanese TEXT, reading TEXT, meaning TEXT, "
			+" type TEXT, fk INTEGER, date DATE," +
			" UNIQUE(type, fk) ON CONFLICT REPLACE)");
			
		// With no timing keyword SQLite runs this trigger before each insert: once the table holds
		// more than 1000 rows, every row except the five with the highest ids is deleted, then the
		// new row is added, leaving six.
		database.execSQL("CREATE TRIGGER limit_history INSERT ON history"+
				" WHEN (SELECT count() FROM history) > 1000"+
				" BEGIN"+			
				" DELETE FROM history WHERE "+
				"id NOT IN (SELECT id FROM history ORDER BY id "+
				"DESC LIMIT 5);"+
				" END");    


		database.execSQL("CREATE INDEX list_items_fk ON list_items(fk)");
		database.execSQL("CREATE INDEX list_items_type ON list_items(type)");
		database.execSQL("CREATE INDEX list_items_list_id ON list_items(list_id)");
			
		// One note per type and fk; addNote relies on the REPLACE conflict rule to overwrite an
		// existing note instead of updating it.
		database.execSQL("CREATE TABLE notes(id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, type TEXT, fk INTEGER, UNIQUE(type, fk) ON CONFLICT REPLACE)");
		database.execSQL("CREATE INDEX notes_fk ON notes(fk)");
		database.execSQL("CREATE INDEX notes_type ON notes(type)");
			
		database.execSQL("CREATE TABLE meta(key TEXT PRIMARY KEY, value TEXT)");
		database.execSQL("INSERT INTO meta(key, value) VALUES(?, ?)", new String[] {"version", Integer.toString(DB_VERSION)});
	}
	
	public int addList(String value){
		// The new list's pos is one past the largest existing pos, or 1 when there are no lists;
		// with AUTOINCREMENT, MAX(id) then returns the id just assigned by this insert.
		database.execSQL("INSERT INTO lists(value, pos) VALUES(?, (SELECT COALESCE(MAX(pos)+1, 1) FROM lists))", new String[] {value});
		Cursor c = database.rawQuery("SELECT MAX(id) FROM lists", null);
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;	
	}
	
	public void addListItem(String japanese, String reading, String meaning, int fk, String type, int listId){
		// Null text is stored as empty strings, so the read-back methods return "" rather than
		// null for these columns.
		if(japanese == null) japanese = "";
		if(reading == null) reading = "";
		if(meaning == null) meaning = "";
		// pos comes from the maximum over all of list_items, not only the rows of listId, so
		// positions are unique across every list and queryListItems orders by them.
		database.execSQL("INSERT INTO list_items(" +
			"japanese, " +
			"reading, " +
			"meaning, " +
			"type, " +
			"list_id, " +
			"fk," +
			" pos) VALUES(?, ?, ?, ?, ?, ?, (SELECT COALESCE(MAX(pos)+1, 1) FROM list_items))",new String[] {
			japanese,
			reading,
			meaning,
			type,
			Integer.toString(listId),
			Integer.toString(fk)
		});
	}
	
	public void addHistoryItem(String japanese,String reading,String meaning,int fk,String type){		
		// date('now') stores the current UTC date; queryHistory sorts by it and then by id, so
		// entries from the same day appear newest first.
		database.execSQL("INSERT INTO history(japanese, reading, meaning, type, fk, date)"+
		" values(?, ?, ?, ?, ?, date('now'))",
		new String[]{ 
			japanese,
			reading,
			meaning,
			type,
			Integer.toString(fk)});
	}
	
	public int getListItemFk(int listItemId){
		Cursor c = database.rawQuery("SELECT fk FROM list_items WHERE id = ?", new String[] {Integer.toString(listItemId)});
		// Returns 0 when no row has this id.
		int fk = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return fk;
	}	
	public String getListItemJapanese(long listItemId){
		Cursor c = database.rawQuery("SELECT japanese FROM list_items WHERE id = ?", new String[] {Long.toString(listItemId)});
		// This getter and getListItemReading read the first row without checking that it exists,
		// so they need a valid id; the type and meaning getters fall back to an empty string
		// instead.
		c.moveToFirst();	
		String japanese = c.getString(0);
		c.close();
		return japanese;
	}	
	public String getListItemReading(long listItemId){
		Cursor c = database.rawQuery("SELECT reading FROM list_items WHERE id = ?", new String[] {Long.toString(listItemId)});
		c.moveToFirst();	
		String reading = c.getString(0);
		c.close();
		return reading;
	}	
	public String getListItemType(int listItemId){
		Cursor c = database.rawQuery("SELECT type FROM list_items WHERE id = ?", new String[] {Integer.toString(listItemId)});
		String type = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return type;
	}
	public String getListItemMeaning(int listItemId){
		Cursor c = database.rawQuery("SELECT meaning FROM list_items WHERE id = ?", new String[] {Integer.toString(listItemId)});
		String meaning = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return meaning;
	}

	
	public void deleteListItems(long[] itemIds){
		// All deletes run in one transaction that is committed only if the loop finishes, so an
		// exception leaves every item in place.
		database.beginTransaction();
		try{
			for(long id: itemIds)
				database.execSQL("DELETE FROM list_items WHERE id = ?", new String[] {Long.toString(id)});
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	public Cursor queryLists(){
		// The id is aliased _id and placed first because UserListAdapter takes column 0 as the
		// item id and the columns after it as display text.
		return database.rawQuery("SELECT id AS _id, value FROM lists ORDER BY pos", null);
	}
	public Cursor queryListItems(long id){
		return database.rawQuery("SELECT id AS _id, japanese, reading, meaning, type, fk FROM list_items WHERE list_id = ? ORDER BY pos",
			new String[] { Long.toString(id) });
	}
    public Cursor queryHistory(){
        return database.rawQuery("SELECT id AS _id,  japanese, reading, meaning, type, fk, date FROM history "+
			"ORDER BY date DESC, id DESC", null);
    }
	public int getListPos(long listId){
		Cursor c = database.rawQuery("SELECT pos FROM lists WHERE id = ?", new String[] {Long.toString(listId)});
		c.moveToFirst();
		int pos = c.getInt(0);
		c.close();
		return pos;
	}
	
	public int getListCount(int noUse){
		Cursor c = database.rawQuery("SELECT Count(id) FROM lists", null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}
		
	public void renameList(long listId,String value){
		database.execSQL("UPDATE lists SET value = ? WHERE id = ?", new String[] {
			value,
			Long.toString(listId)
		});
	}

	public String getNote(String type,int fk){
		Cursor c = database.rawQuery("SELECT value FROM notes WHERE type = ? AND fk = ?", new String[] {
			type,
			Integer.toString(fk)
		});
		String note = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return note;
	}
	public void addNote(String value,String type,int fk){
		database.execSQL("INSERT INTO notes(value, type, fk) values(?, ?, ?)",new String[] {value, type, Integer.toString(fk)});
	}
	
	/**
	 * Returns at most five names of lists that contain the entry with this type and fk, in list
	 * order.
	 */
	public Cursor queryListsById(int fk, String type){
               return database.rawQuery("SELECT value FROM lists, list_items " + 
			"WHERE list_id = lists.id " + 
			"AND type = ? " +
			"AND fk = ? " +
			"ORDER BY lists.pos " +
			"LIMIT 5", new String[] { type, Integer.toString(fk) });
	}
	
	/**
	 * Gives the same result as queryListsById as one string: names are joined with tabs and the
	 * trailing tab is cut, so lists "Verbs" and "N5" give "Verbs\tN5", and no match gives "".
	 */
	public String getListsById(int fk, String type){
		Cursor c = database.rawQuery("SELECT value FROM lists, list_items " + 
			"WHERE list_id = lists.id " + 
			"AND type = ? " +
			"AND fk = ? " +
			"ORDER BY lists.pos " +
			"LIMIT 5", new String[] { type, Integer.toString(fk) });
		String out = "";
		while(c.moveToNext()) out += c.getString(0) + "\t";
		c.close();
		if(!out.isEmpty()) out = out.substring(0, out.length() - 1);
		return out;
	}
	
	public Cursor rawQuery(String sql, String[] selectionArgs){
		return database.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * Expects from to be the list's current pos. Moving up (from 5 to 2) adds 1 to positions 2 to
	 * 4, and moving down (from 2 to 5) subtracts 1 from positions 3 to 5; either way the moved
	 * list then fills the gap at to, keeping positions contiguous.
	 */
	public void moveList(int from, int to, long listId){
		if(from > to)
			database.execSQL("UPDATE lists SET pos = pos+1 WHERE pos >= ? AND pos < ?",
				new String[] {Integer.toString(to), Integer.toString(from)});
		else
			database.execSQL("UPDATE lists SET pos = pos-1 WHERE pos <= ? AND pos > ?",
				new String[] {Integer.toString(to), Integer.toString(from)});
		database.execSQL("UPDATE lists SET pos = ? WHERE id = ?", new String[] {
			Integer.toString(to),
			Long.toString(listId)
		});
	}
	
	/**
	 * Uses the same shifting as moveList, but over the positions of all list_items because pos is
	 * shared across lists; the full-table cursors before and after the move are passed to
	 * H.logCursor and closed at once.
	 */
	public void moveListItem(int from, int to, long listItemId){
		Cursor c = database.rawQuery("SELECT id, japanese, pos FROM list_items", null);
		H.logCursor(c, 3);
		c.close();
		if(from > to)
			database.execSQL("UPDATE list_items SET pos = pos+1 WHERE pos >= ? AND pos < ?",
				new String[] {Integer.toString(to), Integer.toString(from)});
		else
			database.execSQL("UPDATE list_items SET pos = pos-1 WHERE pos <= ? AND pos > ?",
				new String[] {Integer.toString(to), Integer.toString(from)});
		database.execSQL("UPDATE list_items SET pos = ? WHERE id = ?", new String[] {
			Integer.toString(to),
			Long.toString(listItemId)
		});
		c = database.rawQuery("SELECT id, japanese, pos FROM list_items", null);
		H.logCursor(c, 3);
		c.close();
	}
	
	public void deleteLists(long[] listIds){
		database.beginTransaction();
		try{
			// Each list's items are deleted with it inside one transaction, so either the whole
			// batch is removed or, if it fails, nothing is.
			for(long id: listIds){
				database.execSQL("DELETE FROM lists WHERE id = ?", new String[] {Long.toString(id)});
				database.execSQL("DELETE FROM list_items WHERE list_id = ?", new String[] {Long.toString(id)});
			}
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	public String getListName(long listId){
		Cursor c = database.rawQuery("SELECT value FROM lists WHERE id = ?", new String[] {Long.toString(listId)});
		String name = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return name;
	}
	
	/**
	 * Returns 0 for an unknown id; real positions start at 1.
	 */
	public int getListItemPos(long itemId){
		Cursor c = database.rawQuery("SELECT pos FROM list_items WHERE id = ?", new String[] {Long.toString(itemId)});
		int pos = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return pos;
	}
}
