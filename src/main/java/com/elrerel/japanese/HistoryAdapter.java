/*
 * Flattens a history cursor into list rows: each entry becomes an array of its id, four strings
 * and an int taken from cursor columns 0 to 5. A header array {0, date} is inserted whenever
 * column 6 differs from the previous row's value. An id of 0 therefore marks a header, which
 * isEnabled reports as unclickable and which the getters answer with an empty string or 0. The
 * cursor must be ordered by that date column, or the same date shows up as several headers.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends BaseAdapter {
	@Override public boolean areAllItemsEnabled() {
		return false;
	}

	@Override public boolean isEnabled(int position) {
		return (Integer)data.get(position)[0] != 0;
	}

	List<Object[]> data;

	@Override public int getCount() {
		return data.size();
	}

	@Override public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Headers report id 0, so entry rows depend on a non-zero column 0 to be told apart from them.
	 */
	@Override public long getItemId(int position) {
		return (Integer)data.get(position)[0];
	}

	LayoutInflater inflater;
	Context context;

	public HistoryAdapter(Context context, Cursor cursor) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new ArrayList<Object[]>();
		String lastDate = "";
		// Dates stored as yyyy-MM-dd are parsed with a fixed US locale and shown in the device's
		// long date style; a value that does not parse is shown as stored.
		DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		while (cursor.moveToNext()) {
			if (!cursor.getString(6).equals(lastDate)) {
				lastDate = cursor.getString(6);
				String humanDate;
				try {
					humanDate = df.format(dateFormat.parse(lastDate));
				} catch (ParseException e) {
					humanDate = lastDate;
					e.printStackTrace();
				}
				data.add(new Object[] { 0, humanDate });
			}
			data.add(new Object[] { cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4),
					cursor.getInt(5) });
		}
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		Object[] item = data.get(position);
		if ((Integer)item[0] == 0) {
			row = inflater.inflate(R.layout.history_subtitle, parent, false);
			TextView textView = (TextView)row.findViewById(R.id.textView1);
			String text = (String)item[1];
			textView.setText(text);
		} else {
			// Entry rows show only the first three strings; the type and fk values are kept for
			// the getters.
			row = inflater.inflate(R.layout.search_list_item, parent, false);
			TextView textView = (TextView)row.findViewById(R.id.textView1);
			String text = (String)item[1];
			textView.setText(text);
			textView = (TextView)row.findViewById(R.id.textView2);
			text = (String)item[2];
			textView.setText(text);
			textView = (TextView)row.findViewById(R.id.textView3);
			text = (String)item[3];
			textView.setText(text);

		}
		return row;
	}

	public String getJapanese(int position) {
		String ret = "";
		if ((Integer)data.get(position)[0] != 0) {
			ret = (String)data.get(position)[1];
		}
		return ret;
	}

	public String getReading(int position) {
		String ret = "";
		if ((Integer)data.get(position)[0] != 0) {
			ret = (String)data.get(position)[2];
		}
		return ret;
	}

	public String getMeaning(int position) {
		String ret = "";
		if ((Integer)data.get(position)[0] != 0) {
			ret = (String)data.get(position)[3];
		}
		return ret;
	}

	public String getType(int position) {
		String ret = "";
		if ((Integer)data.get(position)[0] != 0) {
			ret = (String)data.get(position)[4];
		}
		return ret;
	}

	public int getFk(int position) {
		int ret = 0;
		if ((Integer)data.get(position)[0] != 0) {
			ret = (Integer)data.get(position)[5];
		}
		return ret;
	}
}
