/*
 * Shows a kanji stroke order animation from the "sod" intent extra, split on tabs into one entry
 * per stroke and given to the SODView through a SOD object. The seek bar runs both ways: dragging
 * it pauses the animation and jumps to that stroke, while SOD reports each new stroke so the bar
 * follows the playing animation.
 */
package com.elrerel.japanese.activity;

import android.os.Bundle;
import android.widget.SeekBar;

import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.R;
import com.elrerel.japanese.SOD;
import com.elrerel.japanese.view.SODView;

public class StrokeOrderDiagramActivity extends JActivity implements
		SeekBar.OnSeekBarChangeListener, SOD.OnNewStrokeListener {

	SODView sodView;
	SeekBar seekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stroke_order_diagram_activity);
		String sod = this.getIntent().getStringExtra("sod");
		String[] sodArray = sod.split("\t");
		sodView = (SODView) findViewById(R.id.sodView1);
		SOD sodObj = new SOD(sodArray);
		sodObj.setOnNewStrokeListener(this);
		sodView.setSod(sodObj);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		// The bar runs from 0 to the stroke count; for 5 strokes its range is 0 to 5.
		seekBar.setMax(sodArray.length);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user control the view; progress set by onNewStroke arrives with
		// fromUser false, so playback is not paused.
		if (fromUser) {
			sodView.paused = true;
			sodView.showAnimation = false;
			sodView.strokeNum = progress;
			sodView.invalidate();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	
	@Override
	public void onNewStroke(int strokeNumber) {
		// Stroke numbers start at 1 and progress starts at 0, so stroke 3 moves the bar to 2.
		seekBar.setProgress(strokeNumber-1);
	}
}
