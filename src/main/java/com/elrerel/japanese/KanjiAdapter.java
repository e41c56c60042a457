/*
 * Binds cursor rows to recycled list views. newView inflates the row layout and stores its three
 * TextViews in a ViewHolder set as the view's tag. bindView runs for every row shown and takes the
 * views back from the tag, so it never searches the view tree again. Flag 0 in the constructor
 * turns off CursorAdapter's automatic requery and its content observer, so new data appears only
 * when a new cursor is swapped in.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Kanji search rows: the cursor's japanese, reading and meaning columns in textView1 to
 * textView3; item ids come from _id. changeCursor closes the previous cursor.
 */
public class KanjiAdapter extends CursorAdapter {
	private LayoutInflater inflater;

	public KanjiAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		// Fetched once here so that newView does not look up the service for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list adds the row itself; the parent is passed only so
		// the layout's params are resolved against it.
		View view = inflater.inflate(R.layout.search_list_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.textView1 = (TextView) view.findViewById(R.id.textView1);
		holder.textView2 = (TextView) view.findViewById(R.id.textView2);
		holder.textView3 = (TextView) view.findViewById(R.id.textView3);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
		// so every cursor given here must select japanese, reading and meaning.
		holder.textView1.setText(cursor.getString(cursor.getColumnIndexOrThrow("japanese")));
		holder.textView2.setText(cursor.getString(cursor.getColumnIndexOrThrow("reading")));
		holder.textView3.setText(cursor.getString(cursor.getColumnIndexOrThrow("meaning")));
	}

	static class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}
}
