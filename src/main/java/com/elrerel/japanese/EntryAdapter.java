package com.elrerel.japanese;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.japanese.view.AudioPlayerView;

import java.util.List;

public class EntryAdapter extends BaseAdapter {
	private List<Object[]> list;
	private Context context;
	private View.OnClickListener listener;
	private LayoutInflater inflater;

	public EntryAdapter(Context context, List<Object[]> list,
			View.OnClickListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		int type = (Integer) list.get(position)[0];
		switch (type) {
		case 1:
		case 2:
			
		case 3:
		case 24:
		case 26:
			return false;
			
		default:
			return true;

		}
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list != null ? (Integer) list.get(position)[1] : -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final int type = (Integer) list.get(position)[0];
		final String col0 = (String) list.get(position)[2];
		final String col1 = (String) list.get(position)[3];
		final String col2 = (String) list.get(position)[4];
		switch (type) {

		case 1:
			view = inflater.inflate(R.layout.entry_word_title, parent, false);
			String word = col0;
			if (col1 != null)
				word += "\n" + col1;
			((TextView) view.findViewById(R.id.textView1)).setText(word);
			if(!col2.isEmpty()){
				AudioPlayerView avp = (AudioPlayerView) view.findViewById(R.id.audioPlayerView1);
				avp.setUrl(col2);
			}
			break;
		case 2:
			view = inflater.inflate(R.layout.entry_kanji_title, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			break;
		case 5:
			view = inflater.inflate(R.layout.entry_word_meaning, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			((TextView) view.findViewById(R.id.textView3)).setText(col2);
			if(col0==null) ((TextView)view.findViewById(R.id.textView1)).setVisibility(View.GONE);
			else if(col0.length()==0) ((TextView)view.findViewById(R.id.textView1)).setVisibility(View.GONE);
			if(col2==null) ((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
			else if(col2.length()==0) ((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
			break;
		case 3:
			view = inflater.inflate(R.layout.entry_subtitle, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			break;
		case 6:
			view = inflater
					.inflate(R.layout.entry_kanji_meaning, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			break;
		case 13:
			view = inflater.inflate(R.layout.entry_kanji_reading, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			break;
		case 14:
		case 15:
		case 16:
		case 18:
			view = inflater.inflate(R.layout.entry_kanji_reading, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setTag(R.id.POSITION, position);
			break;
		case 8:
			view = inflater.inflate(R.layout.entry_example, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0
					.replaceAll("\\{(.+?);.+?\\}", "$1"));
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;

		case 20:
			view = inflater.inflate(R.layout.entry_radical, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col2);
			view.setOnClickListener(listener);
			break;
		case 10:
			view = inflater.inflate(R.layout.entry_common_compounds, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			((TextView) view.findViewById(R.id.textView3)).setText(col2);
			view.setOnClickListener(listener);
			break;
		case 21:
			view = inflater.inflate(R.layout.entry_radical_disabled, parent,
					false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col2);
			break;
		case 17:
			view = inflater.inflate(R.layout.entry_strokes, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;
		case 9:
			view = inflater.inflate(R.layout.entry_more, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;
		case 11:
			view = inflater.inflate(R.layout.entry_more, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;
		case 7:
			view = inflater.inflate(R.layout.entry_kanji_in_word, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col2);
			view.setOnClickListener(listener);
			break;
		case 19:
			view = inflater.inflate(R.layout.entry_alternate, parent, false);
			// Show whichever of the two alternate forms are present, one per line
			String alt = "";
			if (!col0.isEmpty()) {
				alt = col0;
				if (!col1.isEmpty())
					alt += "\n" + col1;
			} else if (!col1.isEmpty()) {
				alt = col1;
			}
			((TextView) view.findViewById(R.id.textView1)).setText(alt);
			break;
		case 22:
			view = inflater.inflate(R.layout.entry_kangxi, parent, false);
			((TextView) view.findViewById(R.id.textView2)).setText(col0);
			((TextView) view.findViewById(R.id.textView3)).setText(col2);
			break;
		case 23:
			view = inflater
					.inflate(R.layout.entry_conjugation, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);

			break;
		case 24:
			view = inflater
					.inflate(R.layout.entry_note, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			view.setOnClickListener(listener);
			break;
		case 27:
			view = inflater
					.inflate(R.layout.entry_conjugation, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);

			break;
		case 26:
			view = new LinearLayout(context);
			String tags[] = col0.split("\t");
			for(String i:tags){
				TextView tv =  (TextView) inflater.inflate(R.layout.entry_tag, (ViewGroup)view, false);
				tv.setText(i);
				
				((LinearLayout)view).addView(tv);
			}
			break;
		default:
			view = new View(context);
			break;

		}
		
		view.setTag(R.id.POSITION, position);
		return view;
	}
	
	

}
