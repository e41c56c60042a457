/*
 * Finds a kanji by its components and hands it back to the calling screen. The paged radical
 * keyboard sends taps to onClick. onClick records the radical in the RadicalHelper and asks the
 * database which radicals can still combine with the selection. It then redraws the keyboard,
 * echoes the selection in the search bar and fills the grid with the matching kanji. Backspace and
 * the search bar's clear action undo the selection through the same steps. Picking a kanji in the
 * grid returns its text as the "japanese" result and closes the screen.
 */
package com.elrerel.japanese.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.KanjiPageAdapter;
import com.elrerel.japanese.KanjiViewPager;
import com.elrerel.japanese.R;
import com.elrerel.japanese.RadicalHelper;
import com.elrerel.japanese.view.JapaneseEditText;
import com.viewpagerindicator.LinePageIndicator;

public class ComponentActivity extends JActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        JapaneseEditText.OnClearListener {

    JapaneseDatabase database;
    boolean comKbShown = true;
    KanjiPageAdapter pageAdapter = null;
    KanjiViewPager viewPager;
    LinePageIndicator indicator;
    JapaneseEditText editText;
    RadicalHelper helper;
    SimpleCursorAdapter adapter;
    LinearLayout comKb;
    final Context context = this;
    int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new JapaneseDatabase(this);
        setContentView(R.layout.component_activity);
        GridView gridView = (GridView) findViewById(R.id.gridView1);
        adapter = new SimpleCursorAdapter(context, R.layout.kanji_grid_item, null,
                new String[] { "japanese" }, new int[] { R.id.textView1 }, 0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        comKb = (LinearLayout) findViewById(R.id.linearLayout2);
        viewPager = (KanjiViewPager) findViewById(R.id.viewPager1);
        Log.e("ComponentActivity", "onCreate");
        // The helper starts from the radical list read from the database. The pager adapter draws
        // its keys from this same helper, so selection changes appear once the adapter is
        // notified.
        helper = new RadicalHelper(database.queryRadicals());
        pageAdapter = new KanjiPageAdapter(this, viewPager.getHeight(), viewPager.getWidth(), 1,
                helper);
        // context is this activity, so a click on any radical key arrives in onClick below.
        pageAdapter.setOnClickListener((View.OnClickListener) context);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        indicator = (LinePageIndicator) findViewById(R.id.pageIndicator);
        indicator.setViewPager(viewPager);
        float density = getResources().getDisplayMetrics().density;
        // The colors are ARGB, so the leading byte sets transparency. The widths are dp scaled by
        // density; for example, density 2 gives an 8 px stroke and 60 px lines.
        indicator.setSelectedColor(0x8833B5E5);
        indicator.setUnselectedColor(0x4C333333);
        indicator.setStrokeWidth(4 * density);
        indicator.setLineWidth(30 * density);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The grid's last kanji cursor and the database go with the screen.
        adapter.changeCursor(null);
        database.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        final ActionBar bar = getActionBar();

        inflater.inflate(R.menu.component_activity, menu);

        bar.setCustomView(R.layout.search_bar);
        bar.setDisplayShowCustomEnabled(true);
        View view = bar.getCustomView();
        this.editText = (JapaneseEditText) view.findViewById(R.id.editText1);
        editText.showKanaHint = JapaneseEditText.SHOW_HINT_NEVER;
        // With no key listener the field can't be typed into. Its text only mirrors the selected
        // radicals, and its clear action calls didClearText.
        editText.setKeyListener(null);
        editText.setOnClearListener(this);
        editText.setHint("Component Search");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_backspace) {
            backspace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent returnIntent = new Intent();
        // The result is read from the tapped cell's text view, which shows the cursor's japanese
        // column.
        String result = ((TextView) view.findViewById(R.id.textView1)).getText().toString();
        returnIntent.putExtra("japanese", result);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tapped key must carry an Integer tag naming the radical, or the cast throws.
        helper.radicalSelected((Integer) v.getTag());
        // Valid radicals are recomputed from the whole selection before the pager redraws, so the
        // keys reflect the new state. The grid then gets a fresh kanji cursor, and changeCursor
        // closes the old one.
        helper.setValidRadicals(database.getValidRadicals(helper.getSelectedId()));
        pageAdapter.notifyDataSetChanged();
        editText.setText(helper.getSelectedAsString());
        adapter.changeCursor(database.queryKanjiByRadicals(helper.getSelectedId()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void didClearText() {
        helper.clear();
        pageAdapter.notifyDataSetChanged();
        // A null cursor empties the grid and closes the previous kanji cursor.
        adapter.changeCursor(null);
        adapter.notifyDataSetChanged();
    }

    private void backspace() {
        // Runs the same refresh as onClick after the helper drops a radical, so the keys, the text
        // and the grid follow the shorter selection.
        helper.backspace();
        helper.setValidRadicals(database.getValidRadicals(helper.getSelectedId()));
        pageAdapter.notifyDataSetChanged();
        editText.setText(helper.getSelectedAsString());
        adapter.changeCursor(database.queryKanjiByRadicals(helper.getSelectedId()));
        adapter.notifyDataSetChanged();
    }

    public void setStrokeCount(View v) {
        // Maps the pressed button to a stroke count of 1 to 8; any id not listed keeps 1. The
        // pager adapter is given the count, and the indicator is then told to redraw.
        int s = 1;
        switch (v.getId()) {
            case (R.id.button1): {
                s = 1;
                break;
            }
            case (R.id.button2): {
                s = 2;
                break;
            }
            case (R.id.button3): {
                s = 3;
                break;
            }
            case (R.id.button4): {
                s = 4;
                break;
            }
            case (R.id.button5): {
                s = 5;
                break;
            }
            case (R.id.button6): {
                s = 6;
                break;
            }
            case (R.id.button7): {
                s = 7;
                break;
            }
            case (R.id.button8): {
                s = 8;
                break;
            }
            default:
                break;
        }
        pageAdapter.setStrokeCount(s);
        indicator.notifyDataSetChanged();
    }

}
