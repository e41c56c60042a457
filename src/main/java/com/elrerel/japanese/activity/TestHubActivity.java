/*
 * Builds a vertical column of buttons, one per activity class in a fixed array, and each click
 * launches that activity. WordActivity gets a fixed word's japanese, reading, meaning and _id
 * extras, and StrokeOrderDiagramActivity gets stroke data fetched from JapaneseDatabase. The
 * options menu replaces the action bar title with an inflated search_bar custom view and inflates
 * the test menu.
 */
package com.elrerel.japanese.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.R;

/**
 * Debug hub with one button per activity in the array. Each button starts its activity with an
 * empty intent, except WordActivity and StrokeOrderDiagramActivity.
 */
public class TestHubActivity extends JActivity
{
	LinearLayout root;

	@Override protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// Held in a final local so the anonymous click listeners below can pass the activity as
    	// the Intent context, since `this` inside them is the listener.
    	final TestHubActivity activity = this;
    	
    	root = new LinearLayout(this);
    	root.setOrientation(LinearLayout.VERTICAL);
    	
    	setContentView(root);
    	
		Class<?>[] classes = {
			ComponentActivity.class,
			SkipActivity.class,
			WordActivity.class,
			KanjiActivity.class,
			TestActivity.class,
			StrokeOrderDiagramActivity.class,	
		};
    	for (final Class<?> c : classes)
    	{
    		Button b = new Button(this);
    		// Class.toString() gives "class " followed by the fully qualified name, so each label
    		// spells out the full class path.
    		b.setText(c.toString());
    		b.setOnClickListener(new View.OnClickListener()
			{
				
				@Override public void onClick(View v)
				{
					Intent intent = new Intent(activity, c);
					if (c == WordActivity.class)
					{
						intent.putExtra("japanese", "運ぶ");
						intent.putExtra("reading", "はこぶ");
						intent.putExtra("meaning", "to carry,to transport,to move,to convey;to come,to go;to wield (a tool, etc.),to use;to go (well, etc.),to proceed,to progress");
						intent.putExtra("_id", 1172660);
					}
					// StrokeOrderDiagramActivity needs its stroke data; 日 has it.
					if (c == StrokeOrderDiagramActivity.class)
						intent.putExtra(H.S_SOD, new JapaneseDatabase(activity).getStrokeOrderDiagram(26085));
					// Any class other than the two handled above starts with an intent that
					// carries no extras.
					startActivity(intent);
				}
			});
    		root.addView(b);
    		
    	}
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
    	ActionBar bar = getActionBar();
    	
    	View view;
    	bar.setTitle("");
    	Log.d("Action Bar:", "Height: " + bar.getHeight());
    	bar.setDisplayShowTitleEnabled(false);
    	
    	
    	// Inflated without a parent view, then set as the custom view, which is only shown because
    	// custom display is enabled next.
    	view=getLayoutInflater().inflate(R.layout.search_bar, null);
    	bar.setCustomView(view);
    	bar.setDisplayShowCustomEnabled(true);
    	
    	getMenuInflater().inflate(R.menu.test, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// No cases are handled here, so every menu item goes to the superclass handler.
		switch(item.getItemId())
		{
		}
		return super.onOptionsItemSelected(item);
	}

	
}
