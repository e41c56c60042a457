/*
 * Builds a scrolling screen of manual checks, each section a bold title and divider followed by
 * buttons or views that exercise one part of the app: fonts and furigana, romaji input, speech,
 * audio playback, the word and user databases, loaders, dialogs, custom views, ads, settings and
 * billing. onCreate opens the shared JapaneseDatabase, puts a vertical root layout inside a
 * ScrollView, then calls the addTest* builders in a fixed order, each appending to root. Click
 * handlers run the checks and append their output as TextViews through addText, or red error lines
 * through logError. The database checks look up methods by reflection from tables of label, Method
 * and arguments, time each call with System.nanoTime, and write timing lines plus device details
 * through logMetadata to files in the app's external "log" directory.
 */
package com.elrerel.japanese.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.OperationCanceledException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.elrerel.japanese.Biller;
import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.JapaneseDatabase;
import com.elrerel.japanese.JapaneseUtils;
import com.elrerel.japanese.R;
import com.elrerel.japanese.UserDatabase;
import com.elrerel.japanese.test.JCursor;
import com.elrerel.japanese.test.ProgressSearchView;
import com.elrerel.japanese.test.SkipFragment;
import com.elrerel.japanese.test.SkipPopup;
import com.elrerel.japanese.view.AudioPlayerView;
import com.elrerel.japanese.view.JTextView;
import com.elrerel.japanese.view.JapaneseEditText;

import ee.yutani.furiganaview.FuriganaView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class TestActivity extends JActivity {
	/**
	 * Kept as a field so anonymous listeners can reach the activity for toasts, the SkipPopup cast
	 * and the external file directories read in logMetadata.
	 */
	final Context context = this;
	/**
	 * Vertical layout inside the ScrollView; addTitle and addDiv always append here, so it must be
	 * assigned before any addTest* method runs.
	 */
	LinearLayout root;
	/**
	 * Opened once in onCreate and shared by every query check, including AsyncTest's background
	 * thread and the reflective calls in testJapaneseGets and testJapaneseQuery.
	 */
	JapaneseDatabase database;

	/**
	 * Bit flags for logCursor's flags argument, combined with |; for example LOG_PARSE_ALL_COLUMNS
	 * | LOG_PARSE_ALL_ROWS is 3 and reads every column of every row, while 0 reads only the first
	 * column of at most 10 rows and puts nothing on screen.
	 */
	static int LOG_NO_FLAGS = 0;
	static int LOG_PARSE_ALL_COLUMNS = 1;
	static int LOG_PARSE_ALL_ROWS = 2;
	static int LOG_SHOW_TEXT = 4;
	static int LOG_SHOW_CURSOR_CONTENTS = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			database = new JapaneseDatabase(this);
			// Checks that the two conversion tables have matching lengths; a mismatch only shows a
			// toast and the screen is still built.
			if (JapaneseUtils.kana.length != JapaneseUtils.ascii.length)
				Toast.makeText(this, "Helper arrays different length",
						Toast.LENGTH_LONG).show();

			root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(root);

			// The ScrollView becomes the content so root can grow past the screen height as
			// sections and results are appended.
			setContentView(scrollView);

			// Sections appear in the order of these calls, because each builder appends its title
			// and views to the end of root.
			addTestFontStuff();
			addTestRomajiToKana();
			addTestTTS();
			addTestAudio();
			addTestJapaneseDatabase();
			addTestUserDatabase();
			addTestCursorLoader();
			addTestMediaPlayerView();
			addTestFragments();
			addTestViews();
			addTestAd();
			addTestPreferences();
			addTestIAP();

		} catch (Throwable e) {
			// Catching Throwable keeps the activity open when a builder fails; sections added
			// before the failure stay on screen and the error is appended below them in red.
			logError(root, e);
		}

	}

	private void addTestIAP() {
		addTitle("Test IAP");
		final Activity activity = this;
		// A one-element array lets the anonymous listeners share one Biller: Connect stores a new
		// instance here and the other buttons act on whatever instance is stored at the time of
		// the click.
		final Biller[] biller = new Biller[1];
		addButton(root, "Connect", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				biller[0] = new Biller(activity);
			}
		});

		addButton(root, "hasPurched?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H.toast(activity, biller[0].hasPurchased()?"true":"false");
			}
		});

		addButton(root, "buyLicense", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				biller[0].buyLicense();
			}
		});

		addButton(root, "querySKU", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				biller[0].querySKU();
			}
		});

		addButton(root, "Disconnect", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				biller[0].unbind();
			}
		});



	}

	private void addTestPreferences() {

		// No addTitle call is made, so this button appears under the preceding section's views
		// rather than under its own heading.
		addButton(root, "Test Preferences", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context=v.getContext();
				Intent intent=new Intent(context, SettingsActivity.class);
				context.startActivity(intent);
			}
		});

	}

	private void addTestAd() {
		addTitle("Test Ads");
		LinearLayout ll=new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		// The banner's ad unit id is read from string resources; the request carries one keyword
		// before loading starts.
		AdView adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.admob_id));
		ll.addView(adView);

		AdRequest adRequest = new AdRequest();
		adRequest.addKeyword("Japanese");
		adView.loadAd(adRequest);

		// Placed after the AdView so the marker text sits directly under the space where the
		// banner loads.
		addText(ll, "^^ad^^");


		root.addView(ll);

	}

	private void addTestViews() {
		addTitle("Custom Views");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Kept final so the text watcher below can overwrite it with the tag for each new input.
		final TextView deconTag = addText(ll, "Test Decon Tags : ");


		JapaneseEditText pet = new JapaneseEditText(this);
		pet.setLoadingIndicatorVisible(true);
		pet.setHint("Test decon tag");
		pet.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each change converts the whole field from romaji to kana, then writes one "base
				// : tag" line per candidate base form; two bases give "b1 : t1\nb2 : t2" with no
				// trailing newline, because the separator is added only while i < bases.length -
				// 1, and no bases leave tag empty so the fallback text is shown.
				String japanese=JapaneseUtils.romajiToKana(s.toString());
				String tag = "";
				String[] bases = JapaneseUtils.deconjugateVerb(japanese);
				for(int i=0;i<bases.length;i++){
					String base=bases[i];
					tag += base+" : "+JapaneseUtils.getDeconTag(base, japanese);
					if(i<bases.length-1)tag+="\n";
				}
				if(tag.isEmpty())
					tag = "Couldn't get tag";
				deconTag.setText(tag);


			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ll.addView(pet);

		ProgressSearchView psv = new ProgressSearchView(this);
		ll.addView(psv);

		SearchView sv=new SearchView(this);
		sv.setIconified(false);
		ll.addView(sv);

		ProgressBar pb=new ProgressBar(this);
		ll.addView(pb);

		root.addView(ll);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// The item has no id, so onOptionsItemSelected matches it by this exact title; both
		// strings must change together.
		menu.add("Clear settings");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if(item.getTitle().equals("Clear settings")){
			// Wipes every key in the default shared preferences; commit() writes synchronously
			// before the menu handler returns.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			sharedPref.edit().clear().commit();
		}
		// Returns true for every item, so all selections are treated as handled here.
		return true;
	}

	private void addTestFragments() {
		addTitle("Test Fragments");

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		EditText et = new EditText(this);
		ll.addView(et);

		addButton(ll, "SkipPopup", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is given root as its anchor view and the activity cast from the
				// context field.
				SkipPopup popup = new SkipPopup(((Activity)context), root);
				popup.show();
			}
		});

		addButton(ll, "SkipFragmentDialog", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DialogFragment.show() will take care of adding the fragment
				// in a transaction.  We also want to remove any currently showing
				// dialog, so make our own transaction and take care of that here.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				new SkipFragment().show(ft, "dialog");
			}
		});

		addButton(ll, "ProgressDialog", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Simulates a download: a Runnable on a main-thread Handler adds one to the
				// progress every 100 ms and dismisses the dialog on reaching 100, so an
				// uninterrupted run takes about 10 seconds.
				final ProgressDialog d = new ProgressDialog(v.getContext());
				d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				d.setMax(100);
				d.setTitle("Downloading!");
				d.setMessage("Message");
				d.setCancelable(false);

				//i[0] - progress, i[1] - paused flag
				final int[] i = new int[2];
				// Created on the UI thread, so the posted Runnable also runs there and may update
				// the dialog directly.
				final Handler handler = new Handler();
				final Runnable r= new Runnable() {
					public void run() {
						// While paused the Runnable neither advances nor reposts itself, which
						// ends the chain; the Pause button's resume branch starts a new one.
						if (i[1] == 0) {//NOT PAUSED
							i[0]++;
							if (i[0] == 100) {
								d.dismiss();
							} else {
								d.setProgress(i[0]);
								// Wait for 0.1 seconds
								handler.postDelayed(this, 100);
							}

						}
					}
				};
				// The neutral button exists only once the dialog is shown, so its View listener is
				// replaced here; a direct View listener replaces the dialog's own click handling,
				// which would otherwise dismiss the dialog, so Pause can toggle repeatedly.
				d.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button b = d.getButton(DialogInterface.BUTTON_NEUTRAL);
						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(i[1]==0) {//IS NOT PAUSED
									i[1] = 1;
									d.setMessage("Paused");
								}else {//IS PAUSED
									i[1] = 0;
									d.setMessage("Downloading!!");
									// A run still pending from before the pause would start a second chain.
									handler.removeCallbacks(r);
									handler.postDelayed(r, 100);
								}
							}
						});

					}
				});
				// Declaring the neutral button here creates it; the empty listener is never the
				// real handler because the onShow listener replaces the button's click handling.
				d.setButton(DialogInterface.BUTTON_NEUTRAL, "Pause", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting the paused flag makes the next tick return without reposting, so
						// no progress updates run after the dialog is dismissed.
						i[1] = 1;
						dialog.dismiss();
					}
				});
				d.show();

				// The first tick is posted only after show(), so progress starts from an already
				// visible dialog.
				handler.postDelayed(r, 100);

			}

		});
		root.addView(ll);
	}

	private void addTestFontStuff() {
		addTitle("Test Fonts");

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		root.addView(ll);

		addButton(ll, "Test Fonts", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click appends a fresh set of font samples to ll, so repeated clicks add
				// duplicates below the earlier ones.
				testFontStuff(ll);
			}
		});
	}

	private void addTestMediaPlayerView() {
		addTitle("TestMediaPlayerView");
		Button b = new Button(this);
		b.setText("Test it");
		final Context activity = this;
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click appends another player view to the end of root, below all the
				// sections.
				root.addView(new AudioPlayerView(activity));
			}
		});
		root.addView(b);
	}

	@SuppressLint("NewApi")
	private void addTestCursorLoader() {
		addTitle("Test Cursor Loader");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		Button b = new Button(this);
		b.setText("Test Cursor loader");

		final Activity activity = this;
		final LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public AsyncTaskLoader<Cursor> onCreateLoader(int id, Bundle args) {
				// A loader whose background work is a 3 second sleep that then returns null;
				// onStopLoading and onCancelLoad only set flags, which are checked after the sleep
				// so the log shows whether either happened meanwhile.
				AsyncTaskLoader<Cursor> taskLoader = new AsyncTaskLoader<Cursor>(activity) {
					boolean canceled = false;
					boolean stoped = false;

					@Override
					public Cursor loadInBackground() {
						SystemClock.sleep(3000);
						if (canceled)
							Log.d("CursorLoader", "Canceled");
						if (stoped)
							Log.d("CursorLoader", "Stoped");
						return null;

					}


					@Override
					protected void onStopLoading() {
						stoped = true;
						Log.d("Cursor Loader", "onStopLoading");
					}

					@Override
					protected boolean onCancelLoad() {
						canceled = true;
						Log.d("Cursor Loader", "onCancelLoad");
						// Returning true reports that the cancel request was accepted.
						return true;
					}


				};
				return taskLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				// Called on the UI thread after the background sleep, with the null cursor; it
				// only shows a toast.
				Toast.makeText(activity,
						"Finished Loading",
						Toast.LENGTH_SHORT
				).show();
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}
		};
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// restartLoader with id 0 discards any earlier loader of that id and creates a new
				// one through onCreateLoader; forceLoad is what starts loadInBackground, since
				// this loader does not override onStartLoading.
				getLoaderManager().restartLoader(
						0,
						null,
						callbacks).forceLoad();
			}
		});
		ll.addView(b);

		b = new Button(this);
		b.setText("Test Async Task");
		// onProgressUpdate runs on the UI thread, so views are added there; doInBackground only
		// publishes text. A task runs once, so each click executes a new one.
		class AsyncTest extends AsyncTask<CancellationSignal, String, Cursor> {
			/**
			 * Runs a filtered word query with the CancellationSignal passed to execute, publishing
			 * each stage to the screen; it returns the open cursor for onPostExecute to close, or
			 * null if the query was cancelled.
			 */
			@Override
			protected Cursor doInBackground(CancellationSignal... signal) {

				try {
					String query = "SELECT DISTINCT entry_sum.id, kanji, kana, gloss FROM entry_sum, word_filter " +
							"WHERE entry_sum.id = word_filter.fk and filter = 1 ";
					query += "ORDER BY word_filter.id";
					publishProgress("Query");
					Log.e("Async", "Query");
					// Cancellation can surface here or in getCount, because an Android SQLite
					// cursor runs its query when the count is first needed; either case lands in
					// the OperationCanceledException handler.
					Cursor cursor = database.rawQuery(query, null, signal[0]);

					publishProgress("GetCount");
					Log.e("Async", "GetCount");
					int count = cursor.getCount();

					publishProgress("Iterating - " + count);
					Log.e("Async", "Iterating - " + count);
					int n = 0;
					// Only the first row is read, so n is that row's id, or 0 when the result is
					// empty.
					if (cursor.moveToFirst()) {
						n += cursor.getInt(0);
					}

					publishProgress("Done - " + n);
					Log.e("Async", "Done - " + n);

					return cursor;
				} catch (OperationCanceledException e) {
					publishProgress("Cancelled");
					Log.e("Async", "Canceelled");

					return null;
				}
			}

			@Override
			protected void onProgressUpdate(String... progress) {
				addText(ll, progress[0]);
			}

			@Override
			protected void onPostExecute(Cursor cursor) {
				// Closing happens on the UI thread once the background work has returned.
				if (cursor != null) cursor.close();
			}
		};

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// A new signal for each click, cancelled one second later; a query still running
				// at that moment is aborted and "Cancelled" is published instead of the count.
				final CancellationSignal signal = new CancellationSignal();
				new AsyncTest().execute(signal);

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						signal.cancel();
					}
				}, 1000);
			}
		});
		ll.addView(b);
		root.addView(ll);
	}

	private void addTestAudio() {
		addTitle("Test Audio");
		final LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Each click makes its own player, released when it ends or fails.
		final MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing on completion frees the player's native resources, since no reference
				// to it is kept after the click handler returns.
				mp.release();
			}
		};

		Button remote = new Button(this);
		remote.setText("Remote Audio");
		remote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayer mediaPlayer = new MediaPlayer();

				try {
					mediaPlayer.setOnCompletionListener(release);
					mediaPlayer.setDataSource("http://assets2.smart.fm/assets/legacy/JLL/audio/JS04258A.mp3");
					// prepare() is synchronous, so the click handler waits here while the remote
					// source is opened and buffered.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Throwable e) {
					// On any failure during setup or playback start the player is released and the
					// message is shown in a toast.
					mediaPlayer.release();
					Toast.makeText(context, e.toString(),
							Toast.LENGTH_SHORT
					).show();
					logError(ll, e);
				}

			}
		});
		root.addView(remote);

		Button local = new Button(this);
		local.setText("Local Audio");
		local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayer mediaPlayer = new MediaPlayer();
				String path = "file://" + Environment.getExternalStorageDirectory() + "/data/japanese/JS04258A.mp3";
				try {
					mediaPlayer.setOnCompletionListener(release);
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Throwable e) {
					mediaPlayer.release();
					Toast.makeText(context, e.toString(),
							Toast.LENGTH_SHORT
					).show();
					logError(ll,  e);
				}
			}
		});
		root.addView(local);
	}

	/**
	 * Created in addTestTTS and shut down in onDestroy; shared by both speech buttons.
	 */
	TextToSpeech tts;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that failed before addTestTTS assigned the engine.
		if (tts != null) tts.shutdown();
	}

	private void addTestTTS() {
		TextToSpeech.OnInitListener ttsInit = new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// The engine takes a language only once it is bound, which is when this is called.
				tts.setLanguage(Locale.JAPANESE);
			}
		};

		// The constructor returns before the engine is ready; onInit runs later, so the language
		// is set only then and a click before it may produce no Japanese speech.
		tts = new TextToSpeech(this, ttsInit);

		addTitle("Test TTS");
		Button b = new Button(this);
		b.setText("Kanji TTS");

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = "彼は常時彼の才能をねたむ人々から中傷されることにうんざりしていた。";
				// QUEUE_FLUSH drops anything still being spoken, so each click starts its sentence
				// over.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			}
		});
		root.addView(b);

		b = new Button(this);
		b.setText("romaji TTS");

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = "kare wa  jouji kare nosainou  o netamu hitobito kara chuushou sarerukotoniunzarishiteita.";
				// Same sentence in romaji, spoken with the same Japanese locale for comparison.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			}
		});
		root.addView(b);
	}

	private void addTestUserDatabase() {
		addTitle("Test User Database");
		final LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		Button b = new Button(this);
		b.setText("Test UserDatabase");
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false checks the user database as opened; the second button passes true so
				// setTestMode is called first.
				testUserDatabase(ll, false);
			}
		});
		ll.addView(b);

		b = new Button(this);
		b.setText("Test Test User Database ");
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testUserDatabase(ll, true);
			}
		});
		ll.addView(b);

		root.addView(ll);
	}

	/**
	 * Every line is also written to the log at warn level, so results can be read from logcat; the
	 * TextView is returned so callers such as addTestViews can rewrite it later.
	 */
	public TextView addText(ViewGroup layout, String text) {
		Log.w("Test",text);
		TextView tv = new TextView(this);
		tv.setTextSize(15);
		tv.setText(text);
		layout.addView(tv);
		return tv;
	}

	private void addTestJapaneseDatabase() {
		addTitle("Test Query");

		final LinearLayout dataLayout = new LinearLayout(this);
		dataLayout.setOrientation(LinearLayout.VERTICAL);
		// The layout is attached before the buttons are added, so results appended by the three
		// tests appear under all three buttons.
		root.addView(dataLayout);
		addButton(dataLayout, "Test Japanese Queries", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testJapaneseQuery(dataLayout);
			}
		});
		addButton(dataLayout, "Test Japanese Gets", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testJapaneseGets(dataLayout);
			}
		});
		addButton(dataLayout, "Test Custom Query", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testCustomJapaneseQuery(dataLayout);
			}
		});
	}

	private void addTestRomajiToKana() {
		addTitle("Test Romaji To Kana");

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		EditText edit = new JapaneseEditText(this);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}


			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ll.addView(edit);

		root.addView(ll);
	}

	/**
	 * Titles always go into root itself; each builder calls this before attaching its own child
	 * layout so the heading lands above that section's content.
	 */
	private void addTitle(String string) {
		TextView tv = new TextView(this);
		tv.setText(string);
		tv.setTextSize(20);
		tv.setTypeface(null, Typeface.BOLD);
		root.addView(tv);
		addDiv();
	}

	private void addDiv() {
		View div = new View(this);
		// A full-width divider 2 pixels high; the height is raw pixels, not dp.
		div.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				2
		));
		div.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
		root.addView(div);
	}

	/**
	 * Renders the same sample text with a default TextView, JTextView, every font file in the font
	 * directory, FuriganaView with two different Paints, and an HTML span; any Throwable is caught
	 * and ignored, so views added before a failure remain.
	 */
	void testFontStuff(LinearLayout ll) {
		String sampleText = "The quick brown fox\n" +
				"JUMPED OVER THE LAZY DOG\n" +
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\n" +
				"初めての奴隷制度禁止令は１９世紀半ばに行われた。" +
				"\uD842\uDD9D\uD857\uDF5C\u342E\u2E85\uFA66" +
				"\u2ED6\u2ECF\u2EBE\u2E8C\u2EB9\uD840\uDC0D\uD840\uDDA2";
		// Braced pairs are {base;reading} for FuriganaView.text_set; the last pairs have readings
		// far longer than their base text, to show how long readings are laid out.
		String furiganaText = "{初;は}めての{奴隷;どれい}{制度;せいど}{禁止;きんし}{令;れい}は１９{世紀;せいき}{半;なか}ばに{行;おこな}われた。." +
				" \uD842\uDD9D\uD857\uDF5C\u342E\u2E85\uFA66" +
				"\u2ED6\u2ECF\u2EBE\u2E8C\u2EB9" +
				"\n\n" +
				"{i am;trying to overlap}{text;like walking into a dream}";
		// 8 dp converted to pixels and truncated to an int, because setPadding takes whole pixels.
		float padding = H.dpToPx(8,this);
		try {

			int pd = (int)padding;
			//view text
			TextView defaultView = new TextView(this);
			defaultView.setPadding(pd, 0, pd, 0);
			defaultView.setTextSize(20);
			defaultView.setText("Default:\n" + sampleText);
			ll.addView(defaultView);

			{
				TextView tv = new JTextView(this);
				tv.setPadding(pd, 0, pd, 0);
				tv.setTextSize(20);
				tv.setText("JTextView:\n" + sampleText);
				ll.addView(tv);
			}

			//One sample per font file in the font directory
			File fontDirectory = H.getFontDirectory(this);
			File[] filenames = fontDirectory.listFiles();
			// Each file becomes its own TextView, titled with the file name, whose typeface is
			// loaded from that file with Typeface.createFromFile.
			for (File font : filenames) {
				TextView tv = new TextView(this);
				tv.setPadding(pd, 0, pd, 0);
				tv.setTextSize(20);
				tv.setText(font.getName() + "\n" + sampleText);
				tv.setTypeface(Typeface.createFromFile(font));
				ll.addView(tv);
			}

			JTextView jtv = new JTextView(this);
			jtv.setTextSize(20);
			jtv.setText("JTextView:\n " + sampleText);
			jtv.setPadding(pd, 0, pd, 0);
			ll.addView(jtv);

			{//Tests Furigana
				FuriganaView fv = new FuriganaView(this);
				// The furigana view takes its text size and typeface from the Paint of an already
				// configured view; the first block uses the default TextView's Paint, the second
				// uses the JTextView's.
				fv.text_set(defaultView.getPaint(),
						"{furigana default; this is furigana}: " + furiganaText, 0, 0);
				fv.setPadding(pd, 0, pd, 0);
				ll.addView(fv);
			}

			{//Tests Furigana with JTextView
				FuriganaView fv = new FuriganaView(this);
				fv.text_set(jtv.getPaint(),
						"{furigana Jtext; this is furigana}: " + furiganaText, 0, 0);
				fv.setPadding(pd, 0, pd, 0);
				ll.addView(fv);
			}

			{//Tests HTML

				TextView tv = new TextView(this);
				tv.setTextSize(20);
				// Html.fromHtml turns the font tag into a color span, and the SPANNABLE buffer
				// type keeps the spans on the text.
				tv.setText(Html.fromHtml("HTML:  <font color='red'>COLOR</font>"), TextView.BufferType.SPANNABLE);
				tv.setPadding(pd, 0, pd, 0);
				ll.addView(tv);
			}

		} catch (Throwable e) {
		}
	}

	public void testKana(View view) {

	}

	/**
	 * Times three phases for each query wrapped in a JCursor: creation, getCount and a full
	 * moveToNext pass, appending each time in milliseconds; for example 2,500,000 ns divided by
	 * 1000000f shows as 2.5.
	 */
	public void testJCursor(LinearLayout ll) {
		String[] title = new String[]{
				"Select all nouns"
		};

		String[] query = new String[]{
				"SELECT fk FROM word_filter WHERE filter = 1"
		};

		long start, end;
		for (int i = 0; i < query.length; i++) {
			addText(ll, title[i]);
			float total = 0;
			start = System.nanoTime();

			JCursor cursor = new JCursor(database.rawQuery(query[i], null), database);
			end = System.nanoTime();
			float duration = (end - start) / 1000000f;
			total += duration;
			addText(ll, "Query Time " + duration);

			start = System.nanoTime();
			int count = cursor.getCount();
			duration = (System.nanoTime() - start) / 1000000f;
			total += duration;
			addText(ll, "Get Count Time " + duration);

			addText(ll, "Count " + count);

			int n = 0;
			start = System.nanoTime();
			while (cursor.moveToNext()) {
				String s = cursor.getString(0);
				n += s.length();
				n += cursor.getString(1).length();
				n += cursor.getString(2).length();
				n += cursor.getString(3).length();
			}

			duration = (System.nanoTime() - start) / 1000000f;
			total += duration;
			addText(ll, "Iteration time: " + duration);

			addText(ll, "Total time: " + total + " n:  " + n);
			addText(ll, " ");
			cursor.close();
		}
	}

	/**
	 * Calls a table of UserDatabase methods reflectively, timing each; Cursor results also get a
	 * timed getCount and a timed read of at most 1000 rows, while other results are printed with
	 * toString.
	 */
	private void testUserDatabase(LinearLayout ll, boolean testDatabase) {
		try {
			UserDatabase database;
			database = new UserDatabase(this);
			if (testDatabase) database.setTestMode();

			//label, method, optional argument (or argument array)
			Object[][] args = new Object[][]{
					{"queryHistory", database.getClass().getMethod("queryHistory")},
					{"queryListItems", database.getClass().getMethod("queryListItems", long.class), 2},
					{"queryLists", database.getClass().getMethod("queryLists")},
					{"queryListsById", database.getClass().getMethod("queryListsById", int.class, String.class),
							new Object[]{1172660, "word"}},
					{"getListsById", database.getClass().getMethod("getListsById", int.class, String.class),
							new Object[]{1172660, "word"}},
					{"getNote", database.getClass().getMethod("getNote", String.class, int.class),
							new Object[]{"word", 1172660}},

					{"getListCount", database.getClass().getMethod("getListCount", int.class), 2},
					{"getListItemFk", database.getClass().getMethod("getListItemFk", int.class), 1250},
					{"getListItemJapanese", database.getClass().getMethod("getListItemJapanese", long.class), 1250},
					{"getListItemMeaning", database.getClass().getMethod("getListItemMeaning", int.class), 1250},
					{"getListItemReading", database.getClass().getMethod("getListItemReading", long.class), 1250},
					{"getListItemType", database.getClass().getMethod("getListItemType", int.class), 1250},
					{"getListPos", database.getClass().getMethod("getListPos", long.class), 2},
			};

			for (Object[] arg : args) {
				try {
					int n = 0;
					long start = System.nanoTime();
					Object result;
					// Rows are dispatched by shape: a 2-element row calls with no arguments, an
					// Object[] third element is spread as the argument list (getNote receives
					// "word" and 1172660 as two parameters), and any other third element is passed
					// as the single argument.
					if (arg.length == 2) result = ((Method) arg[1]).invoke(database);
					else if (arg[2] instanceof Object[])
						result = ((Method) arg[1]).invoke(database, (Object[]) arg[2]);
					else result = ((Method) arg[1]).invoke(database, arg[2]);

					long end = System.nanoTime();
					float queryTime = (end - start) / 1000000f;

					addText(ll, (String) arg[0]);
					addText(ll, "query time: " + queryTime);
					if (result instanceof Cursor) {
						Cursor cursor = (Cursor) result;
						start = System.nanoTime();
						int count = cursor.getCount();
						float countTime = (System.nanoTime() - start) / 1000000f;
						start = System.nanoTime();
						// Capped at 1000 rows, so n is the sum of the first column over at most
						// that many rows, while count still reports the full row count.
						for (int i = 0; i < 1000; i++) {
							if (cursor.moveToNext())
								n += cursor.getInt(0);
							else break;
						}
						float iterationTime = (System.nanoTime() - start) / 1000000f;
						cursor.close();
						addText(ll, "Count Time: " + countTime);
						addText(ll, "Iteration Time: " + iterationTime);
						addText(ll, "Count: " + count + " n: " + n);
						addText(ll, "");
					} else {
						// A null result is shown as text so the line is never blank.
						if (result == null) result = "NULL RESULT";
						addText(ll, result.toString());
						addText(ll, "");
					}
				} catch (Throwable e) {
					// The per-row catch lets the remaining methods run after one fails; a method
					// missing from the class instead throws during the table's getMethod lookups
					// and is reported once by the outer catch.
					logError(ll, e);
					e.printStackTrace();
				}
			}


		} catch (Throwable e) {
			logError(ll, e);
			e.printStackTrace();
		}
	}

	/**
	 * Calls a table of JapaneseDatabase getters reflectively, showing each label, elapsed
	 * milliseconds and result on screen, then writes the metadata file and the collected
	 * "value\ttime" text to JapaneseGets.txt.
	 */
	public void testJapaneseGets(LinearLayout ll) {
		try {

			//label, method, optional argument
			Object[][] args = new Object[][]{
					//SQL entry: hakobu
					{"getAudioUrl", database.getClass().getMethod("getAudioURL", int.class), database.getWordId(1172660)},
					{"getConjugationTag ", database.getClass().getMethod("getConjugationTag", int.class), database.getWordId(1172660)},
					{"getCounter", database.getClass().getMethod("getCounter", int.class), database.getWordId(1172660)},
					{"getEmptyCursor", database.getClass().getMethod("getEmptyCursor")},
					{"getExampleCountByWordId", database.getClass().getMethod("getExampleCountByWordId", int.class), database.getWordId(1172660)},
					{"getKanji", database.getClass().getMethod("getKanji", int.class), 26085},
					{"getKanjiFrequency", database.getClass().getMethod("getKanjiFrequency", int.class), 26085},
					{"getKanjiGrade", database.getClass().getMethod("getKanjiGrade", int.class), 26085},
					{"getKanjiJlpt", database.getClass().getMethod("getKanjiJlpt", int.class), 26085},
					{"getKanjiKunyomi", database.getClass().getMethod("getKanjiKunyomi", int.class), 26085},
					{"getKanjiKunyomi", database.getClass().getMethod("getKanjiKunyomiLookup", int.class), 26085},
					{"getKanjiMeaning", database.getClass().getMethod("getKanjiMeaning", int.class), 26085},
					{"getKanjiNanori", database.getClass().getMethod("getKanjiNanori", int.class), 26085},
					{"getKanjiOnyomi", database.getClass().getMethod("getKanjiOnyomi", int.class), 26085},
					{"getKanjiRadical", database.getClass().getMethod("queryKangxiRadical", int.class), 26085},
					{"getKanjiReading", database.getClass().getMethod("getKanjiReading", int.class), 26085},
					{"getKanjiStrokeCount", database.getClass().getMethod("getKanjiStrokeCount", int.class), 26085},
					{"getKanjiUnicode", database.getClass().getMethod("getKanjiUnicode", int.class), 26085},
					{"getSenseId", database.getClass().getMethod("getSenseId", int.class), 1172660},
					{"getStrokeOrderDiagram", database.getClass().getMethod("getStrokeOrderDiagram", int.class), 26085},
					{"getValidRadicals", database.getClass().getMethod("getValidRadicals", int[].class), new int[]{21147, 20886, 21313}},
					{"getWordAlternateKanji", database.getClass().getMethod("getWordAlternateKanji", int.class), 1172660},
					{"getWordAlternateReading", database.getClass().getMethod("getWordAlternateReading", int.class), 1172660},
					{"getWordAux", database.getClass().getMethod("getWordAux", int.class), 18404},
					{"getWordKanji", database.getClass().getMethod("getWordKanji", int.class), 1172660},
					{"getWordMeaning", database.getClass().getMethod("getWordMeaning", int.class), 1172660},
					{"getWordPos", database.getClass().getMethod("getWordPos", int.class), 18404},
					{"getWordReading", database.getClass().getMethod("getWordReading", int.class), 1172660},
					{"getWordTranslation", database.getClass().getMethod("getWordTranslation", int.class), 18404},
					{"hasStrokeOrderDiagram", database.getClass().getMethod("hasStrokeOrderDiagram", int.class), 26085},
					{"isVerb", database.getClass().getMethod("isVerb", int.class), 1172660},
			};

			String result = "";
			for (Object[] arg : args) {
				try {
					addText(ll, (String) arg[0]);
					long start = System.nanoTime();
					Object o = new Object();
					// Every row here has one argument or none; passing arg[2], typed as Object, to
					// invoke wraps it as the only argument, so the int[] for getValidRadicals
					// reaches the method whole.
					if (arg.length == 3) o = ((Method) arg[1]).invoke(database, arg[2]);
					if (arg.length == 2) o = ((Method) arg[1]).invoke(database);

					long end = System.nanoTime();
					float duration = (end - start) / 1000000f;
					addText(ll, "Time: " + duration);
					addText(ll, o.toString());
					addText(ll, " ");
					result += o.toString() + "\t" + duration;
				} catch (Throwable e) {
					logError(ll, e);
				}
			}
			// Both writes run only if the table was built; an IOException from either goes to the
			// outer catch and is shown in red.
			logMetadata();
			logToFile("JapaneseGets.txt", result);
		} catch (Throwable e) {
			logError(ll, e);
		}
	}

	public void testJapaneseQuery(LinearLayout ll) {
		try {
			// Each of the 27 entries holds {label}, {Method} and {argument array}; the loop runs
			// over the full length, so every slot up to this size must be filled.
			Object[][][] query = new Object[27][][];
			query[0] = new Object[][]{
					new Object[]{"queryCommonCompounds (し)"},
					new Object[]{database.getClass().getMethod("queryCommonCompounds", int.class, int.class, int.class)},
					new Object[]{database.getWordId(2086640), 5, 5}
			};
			query[1] = new Object[][]{
					new Object[]{"queryCommonCompounds (一)"},
					new Object[]{database.getClass().getMethod("queryCommonCompounds", int.class, int.class, int.class)},
					new Object[]{19968, 5, 5}
			};
			query[2] = new Object[][]{
					new Object[]{"query Example by word (hakobu)"},
					new Object[]{database.getClass().getMethod("queryExampleByWord", int.class)},
					new Object[]{database.getWordId(1172660)}
			};
			query[3] = new Object[][]{
					new Object[]{"query Example By Word (hakobu, offset 10, count 5)"},
					new Object[]{database.getClass().getMethod("queryExampleByWord", int.class, int.class, int.class)},
					new Object[]{database.getWordId(1172660), 10, 5}
			};
			query[4] = new Object[][]{
					new Object[]{"queryFilters"},
					new Object[]{database.getClass().getMethod("queryFilters", String.class)},
					new Object[]{"pos"}
			};
			query[5] = new Object[][]{
					new Object[]{"queryKangxiRadical ()"},
					new Object[]{database.getClass().getMethod("queryKangxiRadical", int.class)},
					new Object[]{0}
			};
			query[6] = new Object[][]{
					new Object[]{"queryKanji (all)"},
					new Object[]{database.getClass().getMethod("queryKanji")},
					new Object[]{}
			};
			query[7] = new Object[][]{
					new Object[]{"queryKanji (2500 frequent)"},
					new Object[]{database.getClass().getMethod("queryKanji", int.class)},
					new Object[]{1}
			};
			query[8] = new Object[][]{
					new Object[]{"queryKanjiByAscii (ni)"},
					new Object[]{database.getClass().getMethod("queryKanjiByAscii", String.class, CancellationSignal.class)},
					new Object[]{"ni", null}
			};

			query[9] = new Object[][]{
					new Object[]{"queryKanjiByAscii (dog)"},
					new Object[]{database.getClass().getMethod("queryKanjiByAscii", String.class, CancellationSignal.class)},
					new Object[]{"dog", null}
			};

			query[10] = new Object[][]{
					new Object[]{"queryKanjiByAscii (dog, 2500 frequent)"},
					new Object[]{database.getClass().getMethod("queryKanjiByAscii", String.class, int.class, CancellationSignal.class)},
					new Object[]{"dog", 1, null}
			};
			query[11] = new Object[][]{
					new Object[]{"queryKanjiByKanji (犬)"},
					new Object[]{database.getClass().getMethod("queryKanjiByKanji", String.class)},
					new Object[]{"犬"}
			};
			query[12] = new Object[][]{
					new Object[]{"queryKanjiByRadicals (力, 冖, 十)"},
					new Object[]{database.getClass().getMethod("queryKanjiByRadicals", int[].class)},
					new Object[]{new int[]{21147, 20886, 21313}}
			};
			query[13] = new Object[][]{
					new Object[]{"queryKanjiBySkip (2-2-2)"},
					new Object[]{database.getClass().getMethod("queryKanjiBySkip", String.class, CancellationSignal.class)},
					new Object[]{"2-2-2", null}
			};
			query[14] = new Object[][]{
					new Object[]{"queryRadicals"},
					new Object[]{database.getClass().getMethod("queryRadicals")},
					new Object[]{}
			};
			query[15] = new Object[][]{
					new Object[]{"queryRadicalsByKanji (意 (imi kanji))"},
					new Object[]{database.getClass().getMethod("queryRadicalsByKanji", int.class)},
					new Object[]{24847}
			};
			query[16] = new Object[][]{
					new Object[]{"queryWord (All?)"},
					new Object[]{database.getClass().getMethod("queryWord")},
					new Object[]{}
			};
			query[17] = new Object[][]{
					new Object[]{"queryWord (Nouns)"},
					new Object[]{database.getClass().getMethod("queryWord", int.class, CancellationSignal.class)},
					new Object[]{1, null}
			};
			query[18] = new Object[][]{
					new Object[]{"queryWord (ha)"},
					new Object[]{database.getClass().getMethod("queryWord", String.class, CancellationSignal.class)},
					new Object[]{"ha", null}
			};
			query[19] = new Object[][]{
					new Object[]{"queryWord (ha, Nouns)"},
					new Object[]{database.getClass().getMethod("queryWord", String.class, int.class, CancellationSignal.class)},
					new Object[]{"ha", 1, null}
			};
			query[20] = new Object[][]{
					new Object[]{"queryWord (dog)"},
					new Object[]{database.getClass().getMethod("queryWord", String.class, CancellationSignal.class)},
					new Object[]{"dog", null}
			};
			query[21] = new Object[][]{
					new Object[]{"queryWord (dog, Nouns)"},
					new Object[]{database.getClass().getMethod("queryWord", String.class, int.class, CancellationSignal.class)},
					new Object[]{"dog", 1, null}
			};
			query[22] = new Object[][]{
					new Object[]{"queryWord (運 (hako kanji))"},
					new Object[]{database.getClass().getMethod("queryWord", String.class, int.class, CancellationSignal.class)},
					new Object[]{"運", 0, null}
			};
			query[23] = new Object[][]{
					new Object[]{"queryWordAdvanced (?ha?&*bu)"},
					new Object[]{database.getClass().getMethod("queryWordAdvanced", String.class, CancellationSignal.class)},
					new Object[]{"?ha?&*bu", null}
			};
			query[24] = new Object[][]{
					new Object[]{"queryWordAdvanced (?ha?&*bu, nouns)"},
					new Object[]{database.getClass().getMethod("queryWordAdvanced", String.class, int.class, CancellationSignal.class)},
					new Object[]{"?ha?&*bu", 1, null}
			};
			query[25] = new Object[][]{
					new Object[]{"queryWordByExample"},
					new Object[]{database.getClass().getMethod("queryWordByExample", int.class)},
					new Object[]{84270}
			};
			query[26] = new Object[][]{
					new Object[]{"queryWordById"},
					new Object[]{database.getClass().getMethod("queryWordById", int.class)},
					new Object[]{database.getWordId(1172660)}
			};
			addText(ll, "Time in miliseconds");
			String results = "";
			for (int i = 0; i < query.length; i++) {
				addText(ll, (String) query[i][0][0]);

				// The argument array is spread into the method's parameters by logCursor;
				// LOG_NO_FLAGS reads only the first column of at most 10 rows and puts no timings
				// on screen, and the returned tab-separated line goes to JapaneseQueries.txt.
				results += logCursor(ll, (Method) query[i][1][0], database, query[i][2], LOG_NO_FLAGS) + "\n";
			}
			logToFile("JapaneseQueries.txt", results);
			logMetadata();
		} catch (Throwable e) {
			e.printStackTrace();
			logError(ll, e);
		}
	}

	public void testCustomJapaneseQuery(LinearLayout ll) {

		try {

			String[] query = new String[]{
					//0
					"SELECT entry_sum.id, kanji, kana, gloss FROM entry_sum WHERE (kanji >= 'はこ' AND kanji <= 'はこ￥') OR (kana >= 'はこ' " +
							"AND kana <= 'はこ￥') ORDER BY id",
					//1
					"SELECT entry_sum.id, kanji, kana, gloss FROM entry_sum WHERE (kanji >= 'はこ' AND kanji <= 'はこ￥') OR (kana >= " +
							"'はこ' " +
							"AND kana <= 'はこ￥')",

					//2
					"SELECT entry_sum.id, kanji, kana, gloss FROM entry_sum, sensefts, sense " +
							"WHERE sensefts.value MATCH 'dog' AND sensefts.rowid = sense.id AND sense.fk = entry_sum.id " +
							"ORDER BY entry_sum.id",
					//3
					"SELECT entry_sum.id, kanji, kana, gloss FROM entry_sum, sensefts, sense " +
							"WHERE sensefts.value MATCH 'dog' AND sensefts.rowid = sense.id AND sense.fk = entry_sum.id " +
							"ORDER BY entry_sum.id",

					//4
					"SELECT id, kanji, kana, gloss FROM entry_sum, sensefts " +
							"WHERE sensefts.fk = id AND sensefts.value MATCH 'cat*' " +
							"ORDER BY id",
					//5
					"SELECT id, kanji, kana, sensefts.value FROM entry_sum, sensefts " +
							"WHERE sensefts.fk = id AND sensefts.value MATCH 'cat*' " +
							"ORDER BY id",
					//6
					"SELECT entry_sum.id, kanji, kana, gloss FROM entry_sum, sensefts, sense " +
							"WHERE sensefts.rowid = sense.id AND sense.fk = entry_sum.id AND sensefts.value MATCH 'cat*' " +
							"ORDER BY entry_sum.id",
					//7
					"SELECT entry_sum.id, kanji, kana, sensefts.value FROM entry_sum, sensefts, sense " +
							"WHERE sensefts.rowid = sense.id AND sense.fk = entry_sum.id AND sensefts.value MATCH 'cat*' " +
							"ORDER BY entry_sum.id",

					//8
					"SELECT id AS _id, kanji AS japanese, kana AS reading, gloss AS meaning, pri, 1 AS o FROM entry_sum WHERE " +
							"kanji = 'はこ'" +
							" OR kana = 'はこ'" +
							" UNION ALL " +
							"SELECT entry_sum.id AS _id, kanji AS japanese, kana AS" +
							" reading, gloss AS meaning, pri, 2 AS o FROM entry_sum, word_filter WHERE " +
							"(kanji = 'はこぶ' OR kana = 'はこぶ') AND word_filter.fk = entry_sum.id AND word_filter.filter = 4 " +
							"UNION ALL " +
							"SELECT entry_sum.id AS _id, kanji AS japanese, kana AS reading, sensefts.value AS meaning, " +
							"pri, 3 AS " +
							"o FROM entry_sum, sensefts WHERE sensefts.value MATCH 'dog' AND sensefts.fk = entry_sum.id " +
							"UNION ALL " +
							"SELECT id AS _id, kanji AS japanese, kana AS reading, gloss AS meaning, pri, 4 AS o FROM entry_sum " +
							"WHERE (kanji > 'はこ' AND kanji <= 'はこ￥') OR (kana > 'はこ' AND kana <= 'はこ￥') " +
							"UNION ALL " +
							"SELECT entry_sum.id AS _id, kanji AS japanese, kana AS reading, sensefts.value AS meaning, pri, " +
							"5 AS o FROM entry_sum, sensefts WHERE sensefts.value MATCH 'dog* -dog' AND sensefts.fk = entry_sum.id " +
							"ORDER BY o, id"

			};

			// i is incremented before use, so queries are numbered from 1 in both output files.
			int i = 0;
			String results = "";
			String queries = "";
			for (String text : query) {
				i++;

				// Each query runs ten times, giving ten timing lines tagged with its number;
				// CustomJapaneseQuries.txt maps each number back to its SQL.
				for (int j = 0; j < 10; j++)
					results += i + "\t" + logCursor(ll, JapaneseDatabase.class.getMethod("rawQuery", String.class, String[].class),
							database, new Object[]{text, null}, LOG_PARSE_ALL_COLUMNS) + "\n";
				queries += i + "\t" + text + "\n";
			}
			logToFile("CustomJapaneseQuries.txt", queries);
			logToFile("CustomJapaneseResults.txt", results);
			logMetadata();
		} catch (Throwable e) {
			logError(ll, e);
		}
	}

	/**
	 * Collects build, package, storage path, SIM country, locale, screen size and density into one
	 * text block and writes it to Metadata.txt, replacing the file from the previous run.
	 */
	private void logMetadata() throws IOException, PackageManager.NameNotFoundException {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		@SuppressWarnings("deprecation")
		String countryCode = tm.getSimCountryIso();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getSize fills the Point with the display's width and height in pixels, printed as "WxH".
		display.getSize(size);
		String meta =
				"Manufactuerer: " + Build.MANUFACTURER + "\n" +
						"Model: " + Build.MODEL + "\n" +
						"Brand: " + Build.BRAND + "\n" +
						"CPU_ABI: " + Build.CPU_ABI + "\n" +
						"CPU_ABI2: " + Build.CPU_ABI2 + "\n" +
						"Device: " + Build.DEVICE + "\n" +
						"Display: " + Build.DISPLAY + "\n" +
						"Hardware: " + Build.HARDWARE + "\n" +
						"Product: " + Build.PRODUCT + "\n" +
						"Board: " + Build.BOARD + "\n" +
						"SDK: " + Build.VERSION.SDK_INT + "\n" +
						"Release: " + Build.VERSION.RELEASE + "\n" +
						"VersionName: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\n" +
						"VersionCode: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "\n" +
						"File Directory: " + context.getExternalFilesDir(null) + "\n" +
						"Obb Directory: " + context.getObbDir() + "\n" +
						"Country Code: " + countryCode + "\n"

				+

				"Locale: " + context.getResources().getConfiguration().locale.getCountry() + "\n" +
						"Size: " + size.x + "x" + size.y + "\n" +
						"Desity: " + this.getResources().getDisplayMetrics().density + "";
		logToFile("Metadata.txt", meta);
	}

	/**
	 * Writes the text to the named file in the app's external "log" directory; FileWriter without
	 * an append flag truncates, so each call replaces the previous contents.
	 */
	private void logToFile(String name, String text) throws IOException {

		final File out = new File(getExternalFilesDir("log"), name);
		FileWriter filewriter = new FileWriter(out);
		filewriter.write(text);
		filewriter.close();
	}

	private void logError(LinearLayout ll, Throwable e) {
		// Reflective calls wrap the called method's exception in InvocationTargetException;
		// unwrapping shows the underlying error in the log and on screen.
		if (e instanceof InvocationTargetException) e = e.getCause();
		e.printStackTrace();
		TextView tv = new TextView(this);
		tv.setTextSize(15);
		tv.setTextColor(Color.RED);
		tv.setText(e.toString());
		ll.addView(tv);
	}

	/**
	 * Appends the button to the given layout and returns it, in case the caller needs to change it
	 * later.
	 */
	public Button addButton(LinearLayout ll, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		ll.addView(button);
		return button;
	}

	/**
	 * Invokes a method expected to return a Cursor and times the query, getCount and row reading
	 * in milliseconds, returning e.g. "QT:2.5\tGCT:1.0\tIT:0.5\tTT:4.0\tC:3\tN:12"; on any
	 * Throwable it closes the cursor, shows the error and returns the exception text instead.
	 */
	public String logCursor(LinearLayout ll, Method method,
							Object database, Object[] args, int flags) {

		Cursor cursor = null;
		try {
			// Each flag is a single bit, so masking with flags and comparing to the flag tests
			// whether that bit is set.
			boolean showText = ((LOG_SHOW_TEXT & flags) == LOG_SHOW_TEXT);
			String result = "";

			float total = 0;
			long start = System.nanoTime();
			// args is passed as the varargs array itself, so its elements become the parameters;
			// an empty array calls a no-argument method.
			cursor = (Cursor) method.invoke(database, args);
			long end = System.nanoTime();
			float duration = (end - start) / 1000000f;
			total += duration;

			if (showText) addText(ll, "Query Time " + duration);
			result += "QT:" + duration;

			start = System.nanoTime();
			int count = cursor.getCount();
			duration = (System.nanoTime() - start) / 1000000f;
			total += duration;
			result += "\tGCT:" + duration;

			if (showText) addText(ll, "Get Count Time " + duration);
			if (showText) addText(ll, "Count " + count);

			int n = 0;
			start = System.nanoTime();

			if ((LOG_PARSE_ALL_COLUMNS & flags) != LOG_PARSE_ALL_COLUMNS) {
				// Without LOG_PARSE_ALL_ROWS at most 10 rows are read: a count of 3 stops after
				// three moves, while a count of 500 stops at 10.
				int max = (LOG_PARSE_ALL_ROWS & flags) == LOG_PARSE_ALL_ROWS ? count : 10;
				for (int i = 0; i < max; i++) {
					if (!cursor.moveToNext()) break;
					String s = cursor.getString(0);
					// n totals the lengths of the strings read and is reported as N.
					n += s.length();
				}
			}

			//Parse all columns
			if ((LOG_PARSE_ALL_COLUMNS & flags) == LOG_PARSE_ALL_COLUMNS) {

				int columnCount = cursor.getColumnCount();

				int max = (LOG_PARSE_ALL_ROWS & flags) == LOG_PARSE_ALL_ROWS ? count : 10;
				for (int i = 0; i < max; i++) {
					if (!cursor.moveToNext()) break;
					String s = "";
					for (int j = 0; j < columnCount; j++) {
						// Columns are joined with " : ", so three columns read as "a : b : c"; the
						// row's full joined length is added to n.
						s += cursor.getString(j);
						if (j < columnCount - 1) s += " : ";
					}
					if ((LOG_SHOW_CURSOR_CONTENTS & flags) == LOG_SHOW_CURSOR_CONTENTS)
						Log.w("LogCursor", s);

					n += s.length();
				}
			}

			// The end time is taken before close, so closing the cursor is not counted in the
			// iteration time.
			end = System.nanoTime();
			cursor.close();
			duration = (end - start) / 1000000f;
			total += duration;
			result += "\tIT:" + duration + "\tTT:" + total + "\tC:" + count + "\tN:" + n;

			if (showText) addText(ll, "Iteration time: " + duration);
			if (showText) addText(ll, "Total time: " + total + " n:  " + n);
			if (showText) addText(ll, " ");

			return result;
		} catch (Throwable e) {
			// Closes a cursor left open by a failure during counting or reading; cursor is still
			// null if the invoke itself failed.
			if (cursor != null) cursor.close();
			logError(ll, e);
			return e.toString();
		}
	}

}
