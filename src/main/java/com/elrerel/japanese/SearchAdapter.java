/*
 * Shows a database search cursor as list rows of up to four text fields, reading columns 1 to 3 by
 * index and a result-type column at JapaneseDatabase.order. The query is kept in kana form, so for
 * rows of the inflected type a tag worked out from the query and the row's text can be shown in
 * the fourth field. changeCursor swaps in a new result set with its query and closes the old
 * cursor. getCount, getItemId and getView each read the current cursor directly, moving it to the
 * requested position first.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SearchAdapter extends BaseAdapter{
	private Context context; 
	// column holding the result type
	private static int order = JapaneseDatabase.order;
	private String query;
	
	private LayoutInflater inflater;
	int count = 0; // holds the number of items in the last passed in cursor
	private Cursor cursor;
	public SearchAdapter(Context c, Cursor cu, String q){
		context = c;
		cursor = cu;
		// Converted here and in changeCursor, so getDeconTag always compares row text with the
		// kana form.
		query = JapaneseUtils.romajiToKana(q);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cursor==null ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		if(cursor!=null){
			cursor.moveToPosition(position);
			// Reads the column named "_id", while getView reads column 0 for the holder id; -1
			// when there is no cursor.
			return cursor.getInt(cursor.getColumnIndex("_id"));
		}else
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// The first inflation stores the four TextViews in the view's tag, so a recycled row skips
		// the findViewById lookups.
		if(convertView == null){
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it.
			convertView = inflater.inflate(R.layout.search_list_item_taggable, parent,false);
			holder = new ViewHolder();
			holder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			holder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			holder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
			holder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
			holder.position = position;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(cursor!=null){
			cursor.moveToPosition(position);
	    	holder.id = cursor.getInt(0);
	    	
			switch(cursor.getInt(order)){
			case JapaneseDatabase.matchInflected: // deconjugated result
				// Column 1 is tried first and column 2 only when it yields an empty tag; if both
				// are empty, "Error" is shown and the row text is logged.
				String tag = JapaneseUtils.getDeconTag(cursor.getString(1), query);
				if(tag.isEmpty())
					tag = JapaneseUtils.getDeconTag(cursor.getString(2), query);
				if(!tag.isEmpty())
					holder.textView4.setText(tag);
				else {
					holder.textView4.setText("Error");
					Log.e("Decon","Couldn't get decon tag:\n"+query+"\n"+cursor.getString(1)+"\n"+cursor.getString(2));
				}
				// A recycled row may have had this field hidden by the default branch, so it is
				// made visible again each time.
				holder.textView4.setVisibility(View.VISIBLE);
				holder.textView1.setText(cursor.getString(1));
				holder.textView2.setText(cursor.getString(2));
				holder.textView3.setText(cursor.getString(3));
				break;
			default:
				holder.textView1.setText(cursor.getString(1));
				holder.textView2.setText(cursor.getString(2));
				holder.textView3.setText(cursor.getString(3));
				// INVISIBLE rather than GONE keeps the field's space, so rows keep the same
				// layout.
				holder.textView4.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public void changeCursor(Cursor cursor, String q) {
		query = JapaneseUtils.romajiToKana(q);
		// The old cursor is closed before replacement, so callers must not read it afterwards.
		if(this.cursor!=null)this.cursor.close();
		this.cursor = cursor;
		count = cursor.getCount();
	}
	static public class ViewHolder{
		int id;
		int position;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
	}
}
