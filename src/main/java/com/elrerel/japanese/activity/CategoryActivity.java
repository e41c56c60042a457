/*
 * Lists the entries of one dictionary filter category and opens a search for the entry the user
 * taps. The action bar's list navigation picks the category. Each spinner position is mapped to a
 * category key, the database returns a cursor of that category's filters, and the cursor is
 * swapped into the list adapter. Tapping a row starts SearchActivity with that row's id as the
 * filter. The list stays empty until a category is chosen, because the adapter is built with no
 * cursor.
 */
package com.elrerel.japanese.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SpinnerAdapter;

import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;

import java.util.List;

public class CategoryActivity extends JActivity implements AdapterView.OnItemClickListener {

    Context context = this;
    JapaneseDatabase database;
    List<String> list;
    ListView listView;
    SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new JapaneseDatabase(this);
        setContentView(R.layout.category_activity);
        listView = (ListView) findViewById(R.id.listView1);
        // Built with a null cursor, so nothing shows until navigation supplies one. A swapped-in
        // cursor needs an _id column, as any CursorAdapter does, plus name and count, which fill
        // the two text lines of each row.
        adapter = new SimpleCursorAdapter(
                                          this,
                                          android.R.layout.simple_list_item_2,
                                          null,
                                          new String[] { "name", "count" },
                                          new int[] { android.R.id.text1, android.R.id.text2 }, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final ActionBar bar = getActionBar();

        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(
                                                                  this,
                                                                  android.R.layout.simple_spinner_dropdown_item,
                                                                  new String[] { "Part of Speach", "Field", "Terminology",
                                                                          "Misc", "Dialect" });
        ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Positions 0 to 4 follow the spinner labels in order; for example position 1,
                // "Field", gives the key field. Any other position leaves category null, and the
                // list is left unchanged.
                String category = null;
                if (itemPosition == 0) {
                    category = "pos";
                }
                if (itemPosition == 1) {
                    category = "field";
                }
                if (itemPosition == 2) {
                    category = "term";
                }
                if (itemPosition == 3) {
                    category = "misc";
                }
                if (itemPosition == 4) {
                    category = "dial";
                }
                if (category != null) {
                    Cursor c = CategoryActivity.this.database.queryFilters(category);
                    // changeCursor closes the previous cursor, so each category switch releases
                    // the last query.
                    CategoryActivity.this.adapter.changeCursor(c);
                    CategoryActivity.this.adapter.notifyDataSetChanged();
                }
                return true;
            }
        };
        bar.setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SearchActivity.class);
        // id is the tapped row's _id value from the cursor, narrowed to int for the extra.
        intent.putExtra("filter", (int) id);
        startActivity(intent);
    }
}
