/*
 * Turns the rows of a dictionary entry into list views, with one layout per row type. Each row is
 * an Object array holding an Integer type code at index 0, an Integer id at index 1 and up to
 * three strings at indexes 2 to 4, which each case puts into its layout's text views. Rows that
 * act as links get the shared click listener, and every view is tagged with its position so that
 * listener can find the row again through getItem. isEnabled and getView read the same type code,
 * so headings, notes and tags stay unclickable.
 */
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
		// A null list shows as empty instead of failing.
		return list == null ? 0 : list.size();

	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, so headings can be
		// skipped by clicks and selection.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		int type = (Integer) list.get(position)[0];
		switch (type) {
		// Both title types fall through to false along with subtitles, notes and tags.
		case H.WORD_TITLE:
		case H.KANJI_TITLE:
			
		case H.SUBTITLE:
		case H.NOTE:
		case H.TAG:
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

		// The passed-in view is never reused; each call inflates a fresh layout, since rows of
		// different types use different layouts.
		final int type = (Integer) list.get(position)[0];
		final String col0 = (String) list.get(position)[2];
		final String col1 = (String) list.get(position)[3];
		final String col2 = (String) list.get(position)[4];
		switch (type) {

		case H.WORD_TITLE:
			view = inflater.inflate(R.layout.entry_word_title, parent, false);
			String word = col0;
			// The reading, when present, goes on a second line under the word.
			if (col1 != null)
				word += "\n" + col1;
			((TextView) view.findViewById(R.id.textView1)).setText(word);
			// col2 holds the audio URL; rows of this type must carry a non-null string here, and
			// an empty one means no audio.
			if(!col2.isEmpty()){
				AudioPlayerView avp = (AudioPlayerView) view.findViewById(R.id.audioPlayerView1);
				avp.setUrl(col2);
			}
			break;
		case H.KANJI_TITLE:
			view = inflater.inflate(R.layout.entry_kanji_title, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			break;
		case H.WORD_MEANING:
			view = inflater.inflate(R.layout.entry_word_meaning, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			((TextView) view.findViewById(R.id.textView3)).setText(col2);
			// An empty or missing first or third column hides its text view, so no blank lines
			// remain in meaning rows.
			if(col0==null) view.findViewById(R.id.textView1).setVisibility(View.GONE);
			else if(col0.length()==0) view.findViewById(R.id.textView1).setVisibility(View.GONE);
			if(col2==null) view.findViewById(R.id.textView3).setVisibility(View.GONE);
			else if(col2.length()==0) view.findViewById(R.id.textView3).setVisibility(View.GONE);
			break;
		case H.SUBTITLE:
			view = inflater.inflate(R.layout.entry_subtitle, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			break;
		case H.KANJI_MEANING:
			view = inflater
					.inflate(R.layout.entry_kanji_meaning, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			break;
		case H.REFERENCE:
			view = inflater.inflate(R.layout.entry_kanji_reading, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			break;
		case H.KUN_YOMI:
		case H.ON_YOMI:
		case H.NANORI:
		case H.STROKES_NO_DIAGRAM:
			view = inflater.inflate(R.layout.entry_kanji_reading, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setTag(R.id.POSITION, position);
			break;
		case H.EXAMPLE:
			view = inflater.inflate(R.layout.entry_example, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0
					.replaceAll("\\{(.+?);.+?\\}", "$1"));
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;

		case H.KRAD_RADICAL:
			view = inflater.inflate(R.layout.entry_radical, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col2);
			view.setOnClickListener(listener);
			break;
		case H.COMMON_COMPOUND:
			view = inflater.inflate(R.layout.entry_common_compounds, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			((TextView) view.findViewById(R.id.textView3)).setText(col2);
			view.setOnClickListener(listener);
			break;
		case H.KRAD_RADICAL_NO_KANJI:
			view = inflater.inflate(R.layout.entry_radical_disabled, parent,
					false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col2);
			break;
		case H.STROKES:
			view = inflater.inflate(R.layout.entry_strokes, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;
		case H.EXAMPLE_MORE:
			view = inflater.inflate(R.layout.entry_more, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;
		case H.COMMON_COMPOUND_MORE:
			view = inflater.inflate(R.layout.entry_more, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);
			view.setOnClickListener(listener);
			break;
		case H.KANJI_IN_WORD:
			view = inflater.inflate(R.layout.entry_kanji_in_word, parent, false);
			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col2);
			view.setOnClickListener(listener);
			break;
		case H.ALTERNATE_READING:
			view = inflater.inflate(R.layout.entry_alternate, parent, false);
			// Show whichever of the two alternate forms are present, one per line
			String alt = "";
			// Both columns must be non-null here; col0 "a" with col1 "" shows just "a", while two
			// non-empty values give "a\nb".
			if (!col0.isEmpty()) {
				alt = col0;
				if (!col1.isEmpty())
					alt += "\n" + col1;
			} else if (!col1.isEmpty()) {
				alt = col1;
			}
			((TextView) view.findViewById(R.id.textView1)).setText(alt);
			break;
		case H.KANGXI_RADICAL:
			view = inflater.inflate(R.layout.entry_kangxi, parent, false);
			((TextView) view.findViewById(R.id.textView2)).setText(col0);
			((TextView) view.findViewById(R.id.textView3)).setText(col2);
			break;
		case H.CONJUGATION:
			view = inflater
					.inflate(R.layout.entry_conjugation, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);

			break;
		case H.NOTE:
			view = inflater
					.inflate(R.layout.entry_note, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			view.setOnClickListener(listener);
			break;
		case H.DEBUG:
			view = inflater
					.inflate(R.layout.entry_conjugation, parent, false);

			((TextView) view.findViewById(R.id.textView1)).setText(col0);
			((TextView) view.findViewById(R.id.textView2)).setText(col1);

			break;
		case H.TAG:
			// col0 holds tab-separated tags; each one is inflated into its own view and added side
			// by side in a fresh LinearLayout, whose default orientation is horizontal.
			view = new LinearLayout(context);
			String tags[] = col0.split("\t");
			for(String tag:tags){
				TextView tv =  (TextView) inflater.inflate(R.layout.entry_tag, (ViewGroup)view, false);
				tv.setText(tag);
				
				((LinearLayout)view).addView(tv);
			}
			break;
		default:
			// Unknown type codes get an empty view so the rest of the list still renders.
			view = new View(context);
			break;

		}
		
		// This position tag is what the click listener uses to find the row that was tapped.
		view.setTag(R.id.POSITION, position);
		return view;
	}
	
	

}
