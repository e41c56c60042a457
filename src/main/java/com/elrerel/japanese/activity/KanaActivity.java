/*
 * Builds one map for each index of JapaneseUtils.kana, holding that kana and the ascii entry at
 * the same index. The list goes to a SimpleAdapter on the two-line platform item, so the table
 * order is the grid order, and ぢ and づ show as ji and zu.
 */
package com.elrerel.japanese.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseUtils;
import com.elrerel.japanese.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kana chart: each kana of the romanisation table with its romaji, in a grid.
 */
public class KanaActivity extends JActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kana_activity);
		List<Map<String, String>> kana = new ArrayList<Map<String, String>>();
		// Indexing ascii with kana's index relies on both arrays having the same length and order.
		for (int i = 0; i < JapaneseUtils.kana.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("kana", JapaneseUtils.kana[i]);
			row.put("ascii", JapaneseUtils.ascii[i]);
			kana.add(row);
		}
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		// The keys and the view ids pair up by position: "kana" goes to text1 and "ascii" to
		// text2.
		gridView.setAdapter(new SimpleAdapter(this, kana, android.R.layout.simple_list_item_2,
				new String[] { "kana", "ascii" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
