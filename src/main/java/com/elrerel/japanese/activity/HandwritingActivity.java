/*
 * Recognizes a handwritten kanji and returns the candidate the user picks. Whenever a touch ends,
 * the strokes drawn on the DrawView are fed to the Zinnia recognizer, and its candidates fill a
 * grid of text cells sized to the screen. The recognizer is asked for two pages of candidates, and
 * kanjiPos chooses which page the cells show. The four control buttons switch pages, undo and
 * clear. Tapping a cell returns its text as the "japanese" result.
 */
package com.elrerel.japanese.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.R;
import com.elrerel.japanese.view.DrawView;

import java.io.FileNotFoundException;
import java.util.List;

import org.xdump.android.zinnia.Zinnia;

public class HandwritingActivity extends JActivity implements View.OnTouchListener, View.OnClickListener {

    Zinnia zinnia;
    DrawView drawPanel;
    TextView text[];
    View buttons[];
    int kanjiPos = 0;
    /**
     * Cell size in dp, used both to size each candidate cell and to work out how many cells fit.
     */
    int buttonDp = 56;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        zinnia = new Zinnia();
        try {
            zinnia.open(H.getHandwritingModelPath(this));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            this.finish();
        }

        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;

        setContentView(R.layout.handwriting_activity);
        buttons = new View[] { findViewById(R.id.button1), findViewById(R.id.button2),
                findViewById(R.id.button3), findViewById(R.id.button4) };
        for (View button : buttons) {
            button.setEnabled(false);
        }
        FrameLayout controls = (FrameLayout) findViewById(R.id.handwritingControls1);
        int cols, rows;
        // Landscape uses two columns and portrait uses two rows, each filled with as many cells as
        // fit. For example, a portrait width of 360 dp gives 360 / 56 = 6 columns, so 12 cells. A
        // landscape height of 400 dp gives 7 - 1 = 6 rows.
        if (width > height) {
            cols = 2;
            rows = ((H.pxToDp(height, this) / buttonDp) - 1);
        } else {
            cols = (H.pxToDp(width, this) / buttonDp);
            rows = 2;
        }

        text = new TextView[cols * rows];
        int pos = 0;

        TableLayout table = new TableLayout(this);
        controls.addView(table);
        table.setGravity(Gravity.CENTER);

        for (int i = 0; i < rows; i++) {
            TableRow row = new TableRow(this);
            row.setGravity(Gravity.CENTER);
            table.addView(row);
            for (int j = 0; j < cols; j++, pos++) {
                text[pos] = new TextView(this);
                text[pos].setBackgroundResource(R.drawable.textview_selector);
                text[pos].setHeight((int) H.dpToPx(buttonDp, this));
                text[pos].setWidth((int) H.dpToPx(buttonDp, this));
                text[pos].setClickable(true);
                text[pos].setGravity(Gravity.CENTER);
                text[pos].setTextSize(22);
                text[pos].setOnClickListener(this);
                row.addView(text[pos]);
            }
        }
        this.drawPanel = (DrawView) findViewById(R.id.drawPanel1);
        drawPanel.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        zinnia.clear();
        // Only the end of a touch reclassifies, and it shows the first page. The listener returns
        // false, so the panel still receives the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.kanjiPos = 0;
            this.buttons[0].setEnabled(false);
            buttons[3].setEnabled(true);
            // The two middle buttons are enabled the first time strokes exist and stay enabled
            // until clear.
            if (!this.buttons[1].isEnabled()) {
                this.buttons[1].setEnabled(true);
                this.buttons[2].setEnabled(true);
            }
            classify();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        Log.e("Handwriting", "Onclick");
        TextView tv = (TextView) v;
        Intent returnIntent = new Intent();
        String result = tv.getText().toString();
        returnIntent.putExtra("japanese", result);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        zinnia.close();
    }

    public void classify() {
        // Next, prev and undo classify again, so the strokes are added anew and not on top.
        zinnia.clear();
        // The points are in the draw panel's pixels, so the recognizer canvas is the panel.
        zinnia.setHeight(drawPanel.getHeight());
        zinnia.setWidth(drawPanel.getWidth());
        // At most the first 40 strokes are sent. Stroke index i keeps the points of one stroke
        // together, and the x and y lists are read in step.
        for (int i = 0; i < drawPanel.xstrokes.size() && i < 40; ++i) {
            List<Integer> x = drawPanel.xstrokes.get(i);
            List<Integer> y = drawPanel.ystrokes.get(i);
            for (int j = 0; j < x.size(); ++j) {
                zinnia.addPoint(i, x.get(j), y.get(j));
            }
        }
        // Asks for twice as many results as there are cells. For example, with 12 cells the first
        // page shows results 0 to 11 and the second shows 12 to 23. A shorter result list fills
        // only as many cells as it has.
        String[] results = zinnia.classify(this.text.length * 2);
        int numResults = this.text.length;
        int resultStart = this.kanjiPos == 0 ? 0 : numResults;
        for (int i = 0; i < numResults && i + resultStart < results.length; ++i) {
            text[i].setText(results[i + resultStart]);
        }
    }

    public void next(View view) {
        // buttons[0] is enabled only while the second page shows, and buttons[3] only while the
        // first does. next and prev flip them and reclassify.
        this.buttons[0].setEnabled(true);
        buttons[3].setEnabled(false);
        kanjiPos = 1;
        classify();
    }

    public void prev(View view) {
        this.buttons[0].setEnabled(false);
        buttons[3].setEnabled(true);
        kanjiPos = 0;
        classify();
    }

    public void clear(View view) {
        this.drawPanel.clear();
        this.kanjiPos = 0;
        for (View button : buttons) {
            button.setEnabled(false);
        }
    }

    public void undo(View view) {
        // With fewer than two strokes, removing one would leave nothing, so undo clears instead.
        // Otherwise the last stroke is dropped from both coordinate lists, the panel is redrawn
        // and the first page is reclassified.
        if (this.drawPanel.xstrokes.size() < 2) {
            this.clear(view);
        } else {
            this.kanjiPos = 0;
            this.buttons[0].setEnabled(false);
            buttons[3].setEnabled(true);
            this.drawPanel.xstrokes.remove(this.drawPanel.xstrokes.size() - 1);
            this.drawPanel.ystrokes.remove(this.drawPanel.ystrokes.size() - 1);
            this.drawPanel.invalidate();
            classify();
        }
    }
}
