/*
 * Base activity that applies the stored theme and wraps each screen in a navigation drawer layout,
 * with or without an ad banner. Both setContentView overloads are redirected into that layout's
 * base container. Subclasses must call super.onCreate before their own setContentView, since
 * contentLayout is only set there. The action bar home button toggles the drawer, and the drawer
 * is closed again whenever the activity resumes.
 */
package com.elrerel.japanese;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.util.Random;

@SuppressLint("Registered")
public class JActivity extends Activity {
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	AdView adView;
	/* Container that setContentView places the activity's content into */
	private ViewGroup contentLayout;

	@Override protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so that views inflated afterwards use it.
		setTheme(H.getTheme(this));
		super.onCreate(savedInstanceState);
		/* Disable the menu button */
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Clearing this private framework field makes the device count as having no hardware
			// menu key; if the field is absent or cannot be set, the exception is ignored and
			// nothing changes.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			// Ignore
		}

		/* setContentView must occur before referencing "contentLayout" */
		if (H.areAdsEnabled()) {
			super.setContentView(R.layout.drawer_ad_layout);
			adView = (AdView) findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest();
			Random r = new Random();
			// About half of the ad requests carry these keywords.
			if (r.nextInt(2) == 1) {
				adRequest.addKeyword("Japanese");
				adRequest.addKeyword("Dictionary");
				adRequest.addKeyword("Learn Japanese");
				adRequest.addKeyword("Japan");
			}
			adView.loadAd(adRequest);
		} else {
			super.setContentView(R.layout.drawer_layout);
		}
		this.contentLayout = (ViewGroup)findViewById(R.id.baseLayout);
		/* The Drawer */
		this.drawerList = (ListView)findViewById(R.id.leftDrawer1);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		NavigationAdapter navigationAdapter = new NavigationAdapter(this);

		if (H.getTheme(this) == R.style.ThemeDark) {
			// The darker scrim is used only with the dark theme.
			drawerLayout.setScrimColor(0x773C3C3C);
		}

		drawerList.setAdapter(navigationAdapter);
		drawerList.setOnItemClickListener(navigationAdapter);
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
		}

		TypedValue outValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.ic_menu_navigation, outValue, true);
		if (actionBar != null) {
			actionBar.setLogo(outValue.resourceId);
		}
	}

	/**
	 * Replaces only the inner content, keeping the drawer and any ad banner around it.
	 */
	@Override public void setContentView(int layoutResId) {
		this.contentLayout.removeAllViews();
		this.contentLayout.addView(getLayoutInflater().inflate(layoutResId, this.contentLayout, false));
	}

	@Override public void setContentView(View view) {
		this.contentLayout.removeAllViews();
		this.contentLayout.addView(view);
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();

		// A drawer left open when another screen was launched is closed on return.
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawer(drawerList);
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == android.R.id.home) {
			toggleDrawer();
			ret = true;
		}
		return ret;
	}

	public void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawer(drawerList);
		} else {
			drawerLayout.openDrawer(drawerList);
		}
	}

	/**
	 * Size of the whole window decor view, which is 0 until the first layout pass.
	 */
	public int getContentHeight() {
		return getWindow().getDecorView().getHeight();
	}

	public int getContentWidth() {
		return getWindow().getDecorView().getWidth();
	}
}
