/*
 * Builds a navigation list in which each row pairs a title string with a theme-resolved icon, and
 * opens the matching activity when a row is tapped. The arrays imgattr, text and activites are
 * parallel: position n picks the n-th icon attribute, title and activity class. The constructor
 * resolves the icon attributes once, and getView and onItemClick then read all three arrays by
 * position. When H.DEBUG_MODE is set, one extra row after the last title opens TestActivity.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrerel.japanese.activity.CategoryActivity;
import com.elrerel.japanese.activity.HelpActivity;
import com.elrerel.japanese.activity.HistoryActivity;
import com.elrerel.japanese.activity.KanaActivity;
import com.elrerel.japanese.activity.KanjiSearchActivity;
import com.elrerel.japanese.activity.SearchActivity;
import com.elrerel.japanese.activity.SettingsActivity;
import com.elrerel.japanese.activity.TestActivity;
import com.elrerel.japanese.activity.UserListActivity;

public class NavigationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	/**
	 * Theme attributes for the row icons, in the same order as text and activites; the constructor
	 * turns them into drawable ids in img.
	 */
	int[] imgattr = {R.attr.ic_menu_search,R.attr.ic_menu_history,R.attr.ic_menu_categories,R.attr.ic_menu_kanji,R.attr.ic_menu_kana,R.attr.ic_menu_tags,R.attr.ic_menu_settings,R.attr.ic_menu_help};
	/**
	 * img stays null until the constructor fills it; text holds string resource ids, not strings.
	 */
	int[] img,text = {
			R.string.search_activity_title,
			R.string.history_activity_title,
			R.string.category_activity_title,
			R.string.kanji_activity_title,
			R.string.kana_activity_title,
			R.string.list_activity_title,
			R.string.settings_activity_title,
			R.string.help_activity_title};
    /**
     * Activity opened for each position, kept in the same order as text.
     */
    Class<?>[] activites = {
    		SearchActivity.class,
    		HistoryActivity.class,
    		CategoryActivity.class,
    		KanjiSearchActivity.class,
    		KanaActivity.class,
    		UserListActivity.class,
    		SettingsActivity.class,
    		HelpActivity.class,
    };
	LayoutInflater inflater;
	NavigationAdapter(Context c){
		inflater = LayoutInflater.from(c);
		// Each attribute is looked up in the context's theme; getResourceId gives 0 when it is
		// unset, and a 0 drawable id leaves that row without an icon.
		TypedArray _img = c.obtainStyledAttributes(imgattr);
		img = new int[_img.length()];
		for(int i=0;i<img.length;i++)
			img[i] = _img.getResourceId(i, 0);
		// Returns the TypedArray for reuse, so it must not be read after this line.
		_img.recycle();
	}
	
	public int getCount() {
		// Eight titles give eight rows, or nine with debug mode on, the ninth being position 8,
		// the debug row.
		return H.DEBUG_MODE ? text.length+1 : text.length;
	}
	public Object getItem(int position) {
		return text[position];
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(H.DEBUG_MODE && position==text.length){
			// Debug item
			view = inflater.inflate(android.R.layout.simple_list_item_1, null);
			TextView title = (TextView)view.findViewById(android.R.id.text1);
			title.setText("test");
			title.setCompoundDrawablePadding((int) H.dpToPx(4, inflater.getContext()));
			title.setCompoundDrawablesWithIntrinsicBounds(img[0], 0, 0, 0);
		}else{
			view = inflater.inflate(android.R.layout.simple_list_item_1, null);
			TextView title = (TextView)view.findViewById(android.R.id.text1);
			title.setText(text[position]);
			title.setCompoundDrawablePadding((int) H.dpToPx(4, inflater.getContext()));
			title.setCompoundDrawablesWithIntrinsicBounds(img[position], 0, 0, 0);
		}
		return view;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same numbering as getView, so position text.length is the debug row there too.
		if(H.DEBUG_MODE && position==text.length){
			Context c = parent.getContext();
			Intent intent = new Intent(c,TestActivity.class);
			c.startActivity(intent);
		}else{
			Context c = parent.getContext();
			Intent intent = new Intent(c,activites[position]);
			c.startActivity(intent);
		}
	}
}
