/*
 * Adapts a cursor from UserDatabase to a list view, showing up to three text columns in a chosen
 * layout. Column 0 supplies item ids, and columns 1 to textCount fill textView1 to textView3. A
 * ViewHolder on each row caches those views together with the layout the row was built for, so
 * setLayout forces recycled rows to be rebuilt.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class UserListAdapter extends BaseAdapter{
	Cursor cursor;
	LayoutInflater inflater;
	int textCount = 0;
	int layout;
	
	public UserListAdapter(Context context,Cursor cursor,int layout,int textCount){
		this.layout = layout;
		this.textCount = textCount;
		this.inflater = LayoutInflater.from(context);
		this.cursor = cursor;
	}
	
	public int getCount(){
		return cursor == null? 0 : cursor.getCount();
	}
	
	public Object getItem(int position){
		return null;
	}
	
	public long getItemId(int position){
		// Positions past the end return 0 instead of moving the cursor.
		if(position >= getCount()) return 0;
		cursor.moveToPosition(position);
		return cursor.getLong(0);
	}
	
	public View getView(int position,View convertView,ViewGroup parent){
		if(convertView == null){
			cursor.moveToPosition(position);
			convertView = inflater.inflate(layout,parent,false);
			ViewHolder vh = new ViewHolder();
			// Cases fall through so every text view up to textCount is filled
			switch(textCount){
				case 0: break;
				// A textCount of 3 fills views 3, 2 and 1 in that order; a value above 3 matches
				// no case and fills none.
				case 3: vh.tv3 = (TextView)convertView.findViewById(R.id.textView3);
					vh.tv3.setText(cursor.getString(3));
				case 2: vh.tv2 = (TextView)convertView.findViewById(R.id.textView2);
					vh.tv2.setText(cursor.getString(2));
				case 1: vh.tv1 = (TextView)convertView.findViewById(R.id.textView1);
					vh.tv1.setText(cursor.getString(1));
			}
			vh.type = layout;
			convertView.setTag(vh);
		}else{
			ViewHolder vh = (ViewHolder)convertView.getTag();
			// A recycled row built for another layout is discarded and rebuilt by calling this
			// method with no view to reuse.
			if(vh.type != layout){
				convertView = getView(position,null,parent);
			}else{
				cursor.moveToPosition(position);
				switch(textCount){
					case 0: break;
					case 3: vh.tv3.setText(cursor.getString(3));
					case 2: vh.tv2.setText(cursor.getString(2));
					case 1: vh.tv1.setText(cursor.getString(1));
				}
			}
		}
		return convertView;
	}
	public static class ViewHolder{
		public int type;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
	}
	
	public void setLayout(int layout){
		this.layout = layout;
		notifyDataSetChanged();
	}
	
	
	public void changeCursor(Cursor c){
		// The adapter owns its cursor, so the previous one is closed when it is replaced.
		if(cursor != null) cursor.close();
		cursor = c;
	}
	
	public boolean hasStableIds(){
		return true;
	}
	
	public String getName(int pos){
		cursor.moveToPosition(pos);
		// Column 1 is the first text column, such as the list name from queryLists.
		return cursor.getString(1);
	}
}
