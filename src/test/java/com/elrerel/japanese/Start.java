/*
 * Runs the app's start once, with files installed and the billing stub registered. It prints the
 * reached screen's class and title, then each visible text that is not empty. It renders the
 * window's decor view into start.png under Host.BUILD. The assertions come after the output, so
 * the print and the image are written even when the start does not land on SearchActivity with an
 * ad view.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.japanese.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (README): the host's part, then the app's own start through MainActivity.
 * Prints the screen it reached with its visible texts and saves start.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test public void start() throws Exception {
		Host.reset();
		Host.installFiles();
		Host.registerBilling();
		Activity screen = Host.start();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		View root = screen.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
		// produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(Host.BUILD + "/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(SearchActivity.class, screen.getClass());
		assertNotNull(screen.findViewById(R.id.ad));
	}

	static void print(View view) {
		// An invisible view is skipped together with all its children, so only what shows is
		// printed, depth first.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
