/*
 * Loads a dictionary Cursor off the UI thread, choosing the query from the Bundle's "queryType"
 * int and reading its "query", "_id" and "filter" values. loadInBackground dispatches to helpers
 * that call JapaneseDatabase, passing the shared CancellationSignal to most of them; a cancelled
 * query closes any cursor and yields null.
 */
package com.elrerel.japanese;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.util.Log;

public class JapaneseCursorLoader extends AsyncTaskLoader<Cursor> {
	/**
	 * These are the values of the Bundle's "queryType". wordGet and kanjiGet have no case in
	 * loadInBackground, so they get an empty cursor.
	 */
	public static final int wordQuery = 1;
	public static final int kanjiQuery = 2;
	public static final int wordGet = 3;
	public static final int kanjiGet = 4;
	public static final int exampleWordGet = 5;
	public static final int skipGet = 6;
	Cursor cursor;
	private CancellationSignal signal;
	private JapaneseDatabase database;
	private Bundle bundle;

	
	public JapaneseCursorLoader(Context context, Bundle bundle, JapaneseDatabase database, CancellationSignal signal) {
		super(context);
		this.database = database;
		this.bundle= bundle;
		this.signal = signal;
	}
	
	/**
	 * Picks the word query by the form of the text. An empty query lists by filter alone. Exactly
	 * six characters passing H.isNumeric are parsed with H.parseInt and looked up by id. Any of *
	 * % ? _ & goes to the advanced query, and anything else goes to the plain one.
	 */
	private Cursor queryWord(String query, int filter) {
		if (query.isEmpty()) {
			return database.queryWord(filter, signal);
		}
		if (query.length() == 6 && H.isNumeric(query)) {
			int wordId = H.parseInt(query, 0);
			return database.queryWordById(wordId);
		}
		if (query.matches(".*[\\*%\\?_&].*")) {
			return database.queryWordAdvanced(query, filter, signal);
		}
		return database.queryWord(query, filter, signal);
	}
	
	private Cursor queryKanji(String query, int filter)
	{
		// An empty kanji query lists by filter and is the one path here that is not given the
		// CancellationSignal.
		if(query.isEmpty()){
			return database.queryKanji(filter);
		}
		if (filter != 0)
			return database.queryKanjiByAscii(query, filter, signal);
		return database.queryKanjiByAscii(query, signal);
	}
	
	private Cursor getExampleWord(int sentid) {
		return database.queryWordByExample(sentid);
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = null;
		try {
			if (database == null) 
			{
				return null;
			}		
			// A missing "queryType" key reads as 0 from Bundle.getInt, and that yields null.
			final int queryType = bundle.getInt("queryType");
			
			if (queryType == 0)
			{
				return null;
			}
			
			String query= bundle.getString("query");
			int id = bundle.getInt("_id");
			int filter = bundle.getInt("filter");
			
			switch (queryType) {
			case wordQuery:
				// An empty word query with no filter short-circuits to an empty cursor rather than
				// listing by filter 0.
				if (query.isEmpty() && filter == 0) {
					cursor = database.getEmptyCursor();
					break;
				}
				cursor = queryWord(query, filter);
				// Calling getCount makes the cursor run its query here on the loader thread, so a
				// cancellation raised while filling is caught below.
				cursor.getCount();
				break;
			case kanjiQuery:
				cursor = queryKanji(query, filter);
				cursor.getCount();
				break;
			case exampleWordGet:
				cursor = getExampleWord(id);
				cursor.getCount();
				break;
			case skipGet:
				cursor=getSkip(query);
				cursor.getCount();
				break;
			default:
				cursor= database.getEmptyCursor();
			}
			return cursor;
		} catch (OperationCanceledException e) {
			Log.e("CursorLoader", "Operation Canceled");
			if(cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	private Cursor getSkip(String skipid) {
		return database.queryKanjiBySkip(skipid, signal);
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (cursor != null) {
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}
	
	
}
