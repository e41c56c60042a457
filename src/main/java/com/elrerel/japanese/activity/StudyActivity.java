/*
 * Empty screen: it only runs the base JActivity setup and sets no layout.
 */
package com.elrerel.japanese.activity;

import android.os.Bundle;

import com.elrerel.japanese.JActivity;

public class StudyActivity extends JActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
