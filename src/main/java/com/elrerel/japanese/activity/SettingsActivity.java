/*
 * Builds the settings screen in code as list preferences for font, theme, search hint and (only in
 * debuggable builds) debug mode, plus an optional ads-removal purchase and an About dialog. One
 * shared change listener stores each list choice itself and updates its summary to the chosen
 * label. Leaving the screen, by Back or by the home button, resets H.typeface and opens a new main
 * screen, so the chosen settings are applied from the start.
 */
package com.elrerel.japanese.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.view.MenuItem;

import com.elrerel.japanese.Biller;
import com.elrerel.japanese.H;
import com.elrerel.japanese.R;

public class SettingsActivity extends PreferenceActivity {
	/**
	 * Lets the anonymous listeners below reach the activity as a Context.
	 */
	final SettingsActivity activity = this;

	int initialTheme;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The stored theme must be set before super.onCreate so the views are built with it.
		initialTheme = H.getTheme(this);
		this.setTheme(initialTheme);
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getActionBar();
		
		TypedValue typedValue = new TypedValue();
		// The back icon comes from a theme attribute, so each theme can supply its own drawable.
		getTheme().resolveAttribute(R.attr.ic_menu_back, typedValue, true);
		int logo = typedValue.resourceId;
		actionBar.setLogo(logo);
		// Makes the logo clickable; onOptionsItemSelected turns the home press into onBackPressed.
		actionBar.setHomeButtonEnabled(true);
		setPreferenceScreen(createPreferenceHierarchy());
	}

	Preference.OnPreferenceChangeListener changeLisenter = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			ListPreference listPreference = (ListPreference) preference;
			// setValue stores the choice itself. Returning false stops the framework from applying
			// the same change a second time.
			listPreference.setValue((String) newValue);
			// Shows the label, not the stored value; for theme value "2" the summary reads "Dark".
			listPreference.setSummary(listPreference.getEntry());
			return false;
		}
	};

	public void addCategory(PreferenceScreen root, String name) {
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(name);
		root.addPreference(inlinePrefCat);

	}

	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		{
			/*
			 * GENERAL
			 */
			this.addCategory(root, "General");

			// Installed font names are added after the two built-in choices.
			String[] fonts = H.getFonts(this);
			// Labels and stored values are parallel. H.addAll appends fonts to both, keeping
			// entries and values aligned by index.
			String[] displayexampleFonts = {"System", "Default"};
			String[] fontNames = { "System", "Default" }; // Settings database
			final ListPreference listPref = new ListPreference(this);
			listPref.setTitle("Font");
			listPref.setDefaultValue("Default");
			listPref.setEntries(H.addAll(displayexampleFonts, fonts));
			listPref.setKey("font");
			listPref.setEntryValues(H.addAll(fontNames, fonts));
			listPref.setOnPreferenceChangeListener(changeLisenter);
			root.addPreference(listPref);
			// Each summary is set after addPreference, because the stored value is loaded when the
			// preference is attached, so getEntry then gives the saved choice.
			listPref.setSummary(listPref.getEntry());

			// Choose theme
			final ListPreference theme = new ListPreference(this);
			theme.setTitle("Theme");
			theme.setKey("theme");
			theme.setEntries(new String[] { "Light", "Dark" });
			// Stored as strings "1" and "2", since a ListPreference keeps its values as strings.
			theme.setEntryValues(new String[] { "1", "2" });
			theme.setDefaultValue("1");
			theme.setOnPreferenceChangeListener(changeLisenter);
			root.addPreference(theme);
			theme.setSummary(theme.getEntry());

			// Choose when to show the search hint
			final ListPreference hints = new ListPreference(this);
			hints.setTitle("Show search hint");
			hints.setKey("hint");
			hints.setEntries(new String[] { "Always", "When valid", "Never" });
			// Three stored codes in the order of the labels above; the default "2" means "When
			// valid".
			hints.setEntryValues(new String[] {
					Integer.toString(1),
					Integer.toString(2),
					Integer.toString(3) });
			hints.setDefaultValue(Integer.toString(2));
			hints.setOnPreferenceChangeListener(changeLisenter);
			root.addPreference(hints);
			hints.setSummary(hints.getEntry());

			if (H.DEBUGABLE) {
				// Choose debug mode
				final ListPreference debug = new ListPreference(this);
				debug.setTitle("Debug Mode");
				debug.setKey("debug");
				debug.setEntries(new String[] { "Off", "On" });
				debug.setEntryValues(new String[] { Integer.toString(0), Integer.toString(1) });
				debug.setDefaultValue(Integer.toString(0));
				debug.setOnPreferenceChangeListener(changeLisenter);
				root.addPreference(debug);
				debug.setSummary(debug.getEntry());
			}

			/*
			 * 
			 * UPGRADE
			 */
			if (H.areAdsEnabled()){
				addCategory(root, "Upgrade");
				Preference removeAds = new Preference(this);
				removeAds.setTitle("Remove Ads");
				removeAds.setSummary("Purchase to permanently remove ads.");
				removeAds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Each click makes a new Biller; the purchase is started only when its
						// service connects, and it is unbound right after.
						final Biller biller = new Biller(activity);
						biller.setOnConnectedListener(new Biller.OnServiceConnectionListener(){
							@Override
							public void onServiceConnected() {
								biller.buyLicense();
								biller.unbind();
							}
						});
						return false;
					}});
				root.addPreference(removeAds);


			}

			/*
			 * 
			 * ABOUT
			 */
			addCategory(root, "About");
			Preference acknowledgements = new Preference(this);
			acknowledgements.setTitle("Acknowledgements");
			acknowledgements.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){



				@Override
				public boolean onPreferenceClick(Preference preference) {
					// H.getAboutText builds the dialog body.
					new AlertDialog.Builder(activity)
					.setTitle("About")
					.setView(H.getAboutText(activity))
					.setPositiveButton("Dismiss", null)
					.create()
					.show();
					return false;
				}});
			root.addPreference(acknowledgements);

		}

		return root;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Reset before the main screen is created again so the next use does not rely on the old
		// value.
		H.typeface = null;
		// Starts the main screen anew and closes this one, so it is rebuilt with the new theme and
		// font.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
