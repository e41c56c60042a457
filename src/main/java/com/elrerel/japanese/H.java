/*
 * Static helpers shared across the app: they turn stored preferences (theme, font, search hint)
 * into style resources and values, find the dictionary database and handwriting model files, and
 * handle small file, string, array and unit conversions. They also build dialogs and toasts and
 * launch the detail, stroke order and note activities. The S_ string constants are the extra names
 * those launchers write and returnSearchResult hands back, so receivers must read the same keys.
 * The typeface and the ads flag are static state kept for the whole process; the typeface is
 * loaded on first request and then reused.
 */
package com.elrerel.japanese;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.Helpers;
import com.elrerel.japanese.activity.ExampleActivity;
import com.elrerel.japanese.activity.KanjiActivity;
import com.elrerel.japanese.activity.NotepadActivity;
import com.elrerel.japanese.activity.StrokeOrderDiagramActivity;
import com.elrerel.japanese.activity.WordActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class H {
	public static final int MEANING = 4;
	public static final int SUBTITLE = 3;
	public static final int KANJI_TITLE = 2;
	public static final int WORD_MEANING = 5;
	public static final int WORD_TITLE = 1;
	public static final int KANJI_IN_WORD = 7;
	public static final int KANJI_MEANING = 6;

	public static final int EXAMPLE_MORE = 9;
	public static final int EXAMPLE = 8;
	public static final int COMMON_COMPOUND_MORE = 11;
	public static final int COMMON_COMPOUND = 10;
	public static final int REFERENCE = 13;
	public static final int COMPONENT = 12;
	public static final int KUN_YOMI = 14;
	public static final int ON_YOMI = 15;
	public static final int NANORI = 16;
	public static final int STROKES = 17;
	public static final int STROKES_NO_DIAGRAM = 18;
	public static final int ALTERNATE_READING = 19;
	public static final int KRAD_RADICAL = 20;
	public static final int KRAD_RADICAL_NO_KANJI = 21;
	public static final int KANGXI_RADICAL = 22;
	public static final int CONJUGATION = 23;
	/**
	 * NOTE (24) is also the request code startNoteActivity passes, so a caller's onActivityResult
	 * must compare against it.
	 */
	public static final int NOTE = 24;
	public static final int AUDIO = 25;
	public static final int TAG = 26;
	public static final int JAPANESE = 50;
	public static final int READING = 51;
	public static boolean DEBUGABLE = false;
	public static boolean DEBUG_MODE = false;
	public static final int DEBUG = 27;

	/**
	 * Parses a decimal integer and falls back to defaultValue when the text is not a valid int,
	 * including null, blank or out-of-range input; for example "12" gives 12 and "1x" gives
	 * defaultValue.
	 */
	public static Integer parseInt(String in, int defaultValue) {
		Integer ret;
		try {
			ret = Integer.parseInt(in);
		} catch (NumberFormatException e) {
			ret = defaultValue;
		}
		return ret;
	}

	/**
	 * Maps the theme preference, stored as a string, to a style resource: "2" gives ThemeDark, "0"
	 * and "1" both give ThemeLight, and a missing key defaults to "1".
	 */
	public static int getTheme(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String theme = settings.getString(H.PREF_KEY_THEME, "1");
		int theme_value = H.parseInt(theme, -1);
		switch (theme_value) {
		case 0:
		case 1:
			return R.style.ThemeLight;
		case 2:
			return R.style.ThemeDark;
		case 3:
			return R.style.OldLight;
		case 4:
			return R.style.OldDark;
		case 5:
			return R.style.DeviceLight;
		case 6:
			return R.style.DeviceDark;
		// Any value parseInt cannot read becomes -1 and lands here, so an unknown preference falls
		// back to the light theme.
		default:
			return R.style.ThemeLight;
		}
	}

	public static final String PREF_KEY_SEARCH_HINT = "hint";
	public static final String PREF_KEY_FONT = "font";
	public static final String PREF_KEY_THEME = "theme";

	public static final String S_SYSTEM_FONT = "System";
	public static final String S_DEFAULT_FONT = "Default";

	public static final String S_QUERY = "query";
	public static final String S_FILTER = "filter";
	public static final String S_QUERY_TYPE = "queryType";

	/**
	 * Process-wide cache filled by getTypeface; once non-null it is returned as is, so a changed
	 * font preference takes effect only after this field is reset to null.
	 */
	public static Typeface typeface;

	/**
	 * Loads the typeface named by the font preference on first call: the Default name loads a
	 * bundled font file from the app's private fonts directory, and other names are looked up in
	 * the external directory from getFontDirectory.
	 */
	public static Typeface getTypeface(Context context) {
		if (typeface == null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			String fontName = settings.getString(H.PREF_KEY_FONT, H.S_DEFAULT_FONT);
			if (fontName.equals(H.S_SYSTEM_FONT)) {
				TextView textView = new TextView(context);
				typeface = textView.getTypeface();
			}
			if (fontName.equals(H.S_DEFAULT_FONT)) {
				File dir = context.getDir("fonts", Context.MODE_PRIVATE);
				File appFont = new File(dir, "DroidSansJapaneseMod.ttf");
				typeface = Typeface.createFromFile(appFont);
			} else {
				try {
					typeface = Typeface.createFromFile(new File(H.getFontDirectory(context), fontName));
				} catch (Throwable e) {
					Log.d("Typeface", "Can't create " + fontName);
					e.printStackTrace();
					TextView textView = new TextView(context);
					typeface = textView.getTypeface();
				}
			}
		}
		return typeface;
	}

	public static final String S_JAPANESE = "japanese";
	public static final String S_MEANING = "meaning";
	public static final String S_EXAMPLE = "example";
	public static final String S_READING = "reading";
	public static final String S_TYPE = "type";
	public static final String S_FK = "fk";
	public static final String S_COUNT = "count";
	public static final String S_SOD = "sod";
	public static final String S_NAME = "name";
	public static final String S_WORD = "word";
	public static final String S_KANJI = "kanji";
	public static final String S_NOTE = "note";
	public static final String S_KANA = "kana";
	public static final String S_DEBUG = "debug";

	/**
	 * True when the whole string parses as a number in the default locale: "12a" stops at index 2
	 * of 3 and returns false, while an empty string leaves the index at 0, equal to its length,
	 * and returns true.
	 */
	public static boolean isNumeric(String in) {
		NumberFormat formatter = NumberFormat.getInstance();
		ParsePosition pos = new ParsePosition(0);
		formatter.parse(in, pos);
		return in.length() == pos.getIndex();
	}

	public static final String S_ID = "_id";

	/**
	 * Shows a dialog asking for a list name, prefilled with "My List" and selected. On OK it adds
	 * the list to userDatabase and passes the new list id to listener as the second argument of
	 * onClick, where a button index would normally go.
	 */
	public static void addList(final Context context, final UserDatabase userDatabase, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		EditText editText = new EditText(context);
		editText.setFilters(getSqlFilter());
		// The fixed id lets the OK handler find this field again, since that handler only receives
		// the DialogInterface.
		editText.setId(R.id.editText1);
		editText.setSelectAllOnFocus(true);
		editText.setText("My List");
		builder.setTitle("Add List").setView(editText);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				AlertDialog alertDialog = (AlertDialog)dialog;
				EditText et = (EditText)alertDialog.findViewById(R.id.editText1);
				String name = et.getText().toString();
				int id = userDatabase.addList(name);
				if (listener != null) {
					listener.onClick(dialog, id);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Forces the soft keyboard open so the name can be typed straight away.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		editText.requestFocus();
	}

	/**
	 * Returns the file's lines without line terminators; any failure, such as a missing file,
	 * yields an empty array instead of an exception.
	 */
	public static String[] readLines(String filePath) {
		String[] ret;
		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader reader = new BufferedReader(fileReader);
			String line;
			List<String> lines = new ArrayList<String>();
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
			ret = lines.toArray(new String[lines.size()]);
		} catch (Throwable e) {
			e.printStackTrace();
			ret = new String[0];
		}
		return ret;
	}

	/**
	 * Reads a whole asset into a string decoded with the platform default charset, returning an
	 * empty string if opening or reading fails.
	 */
	public static String readFile(AssetManager assets, String path) {
		String ret;
		try {
			InputStream stream = assets.open(path);
			// available() and a single read need not cover the whole asset, so read to its end.
			ByteArrayOutputStream out = new ByteArrayOutputStream(stream.available());
			byte[] buffer = new byte[1024];
			for (int n; (n = stream.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			stream.close();
			ret = out.toString();
		} catch (IOException e) {
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}

	/**
	 * Converts density-independent pixels to pixels using the display metrics: 16 dp on a density
	 * 2.0 screen gives 32.0.
	 */
	public static float dpToPx(int dp, Context context) {
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}

	/**
	 * Inverse of dpToPx, rounded to the nearest int by adding 0.5 before truncation: 45 px at
	 * density 2.0 is 22.5 and becomes 23.
	 */
	public static int pxToDp(int px, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float dp = px / metrics.density;
		return (int)(dp + 0.5);
	}

	/**
	 * Concatenates arrays in order into a new array whose runtime type comes from the first, via
	 * Arrays.copyOf; lengths 2 and 3 give a length 5 result, with the second array starting at
	 * index 2. Every array argument must be non-null.
	 */
	public static <T> T[] addAll(T[] array, T[]... arrays) {
		int n = array.length;
		for (T[] a : arrays) {
			n += a.length;
		}
		T[] joined = Arrays.copyOf(array, n);
		int cursor = array.length;
		for (T[] a : arrays) {
			System.arraycopy(a, 0, joined, cursor, a.length);
			cursor += a.length;
		}
		return joined;
	}

	public static File getFontDirectory(Context context) {
		return context.getExternalFilesDir("fonts");
	}

	/**
	 * Tries the main expansion file for version code 10 in the OBB directory first, then
	 * japanese.db in the app's external files directory, and throws FileNotFoundException when
	 * neither exists.
	 */
	public static String getDatabasePath(Context context) throws FileNotFoundException {
		String result;
		File obbFile = new File(context.getObbDir(), Helpers.getExpansionAPKFileName(context, true, 10));
		if (obbFile.exists()) {
			result = obbFile.getAbsolutePath();
		} else {
			File jsonFile = new File(context.getExternalFilesDir(null), "japanese.db");
			if (jsonFile.exists()) {
				result = jsonFile.getAbsolutePath();
			} else {
				Log.e("Debug", "Could not find database at:\n" + obbFile.getAbsolutePath() + "\n" + jsonFile.getAbsolutePath());
				throw new FileNotFoundException("Database file missing");
			}
		}
		return result;
	}

	/**
	 * Same lookup order as getDatabasePath, but for the patch expansion file (second argument
	 * false) at version code 4, then handwriting-ja.model.
	 */
	public static String getHandwritingModelPath(Context context) throws FileNotFoundException {
		String result;
		File obbFile = new File(context.getObbDir(), Helpers.getExpansionAPKFileName(context, false, 4));
		if (obbFile.exists()) {
			result = obbFile.getAbsolutePath();
		} else {
			File jsonFile = new File(context.getExternalFilesDir(null), "handwriting-ja.model");
			if (jsonFile.exists()) {
				result = jsonFile.getAbsolutePath();
			} else {
				Log.e("Debug", "Could not find database at:\n" + obbFile.getAbsolutePath() + "\n" + jsonFile.getAbsolutePath());
				throw new FileNotFoundException("Handwriting model file missing");
			}
		}
		return result;
	}

	/**
	 * Writes each row of the list as one line of cursor columns 1 to 4 joined by tabs, into a file
	 * named after the list at the root of external storage. Newlines go between lines but not
	 * after the last, so an empty list gives an empty file. Returns true once written, and write
	 * errors surface as IOException.
	 */
	public static boolean exportList(Context context, String listName, int id, UserDatabase userDatabase) throws IOException {
		Cursor cursor = userDatabase.queryListItems(id);
		File f = new File(Environment.getExternalStorageDirectory(), listName + ".csv");
		FileOutputStream fOut = new FileOutputStream(f);
		OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
		int n = cursor.getCount();
		for (int i = 0; i < n; i++) {
			cursor.moveToNext();
			String line = cursor.getString(1) + '\t' + cursor.getString(2) + '\t' + cursor.getString(3) + "\t" + cursor.getString(4);
			myOutWriter.write(line);
			if (i != n - 1) {
				myOutWriter.write("\n");
			}
		}
		myOutWriter.flush();
		myOutWriter.close();
		cursor.close();
		return true;
	}

	/**
	 * Returns a half-normal random int in [0, n]: the absolute Gaussian draw is scaled so that
	 * three standard deviations reach n, which makes small values most likely. With n = 30, a draw
	 * of 1.5 gives 15, while draws above 3.0 exceed n and are drawn again. Any n below 0 returns 0
	 * at once.
	 */
	public static int getGaussianInt(int n, Random generator) {
		// Starting above n makes the loop run at least once.
		int ret = n + 1;
		if (ret < 1) {
			return 0;
		}
		/* Draw until the value falls within [0, n] */
		while (ret > n) {
			ret = (int)(Math.abs(generator.nextGaussian()) / 3.0 * n);
		}
		return ret;
	}

	/**
	 * Rejects any typed input that contains a double quote.
	 */
	public static InputFilter[] getSqlFilter() {
		// Returning an empty string drops the whole inserted chunk, so pasting text that contains
		// a quote inserts nothing; returning null keeps the input unchanged.
		InputFilter[] filters = {
				new InputFilter() {
					@Override public CharSequence filter(CharSequence source, int start, int stop, Spanned dest, int dstart, int dend) {
						for (int i = start; i < stop; i++) {
							if (source.charAt(i) == '\"') {
								return "";
							}
						}
						return null;
					}
				}
		};
		return filters;
	}

	/**
	 * Lists file names in the external fonts directory, turning the null that File.list gives for
	 * a missing or unreadable directory into an empty array.
	 */
	public static String[] getFonts(Context context) {
		File fileDirectory = H.getFontDirectory(context);
		String[] fileList = fileDirectory.list();
		if (fileList == null) {
			fileList = new String[0];
		}
		return fileList;
	}

	/** Log all information in the cursor at debug or error level. */
	public static void logCursor(Cursor c, int type) {
		// Levels other than DEBUG and ERROR print nothing.
		if (type == Log.DEBUG) {
			Log.d("cursor", DatabaseUtils.dumpCursorToString(c));
		}
		if (type == Log.ERROR) {
			Log.e("cursor", DatabaseUtils.dumpCursorToString(c));
		}
	}

	/**
	 * Copies in 1 KB chunks to end of stream, then flushes and closes both streams, so callers
	 * must not use either stream afterwards.
	 */
	public static void copyFile(InputStream assetStream, BufferedOutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		while ((length = assetStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		outputStream.close();
		assetStream.close();
	}

	/**
	 * Each launcher below stores its values under the S_ keys, which the target activity has to
	 * read back under the same names.
	 */
	public static void startSodActivity(Activity activity, String sod) {
		Intent i = new Intent(activity, StrokeOrderDiagramActivity.class);
		i.putExtra(S_SOD, sod);
		activity.startActivity(i);
	}

	public static void startWordActivity(Activity activity, int id, String japanese, String reading, String meaning) {
		Intent i = new Intent(activity, WordActivity.class);
		i.putExtra(S_TYPE, S_WORD);
		i.putExtra(S_ID, id);
		i.putExtra(S_JAPANESE, japanese);
		i.putExtra(S_READING, reading);
		i.putExtra(S_MEANING, meaning);
		activity.startActivity(i);
	}

	public static void startKanjiActivity(Activity activity, int id, String japanese, String reading, String meaning) {
		Intent i = new Intent(activity, KanjiActivity.class);
		i.putExtra(S_TYPE, S_KANJI);
		i.putExtra(S_ID, id);
		i.putExtra(S_JAPANESE, japanese);
		i.putExtra(S_READING, reading);
		i.putExtra(S_MEANING, meaning);
		activity.startActivity(i);
	}

	public static void startExampleActivity(Activity activity, int id, String japanese, String meaning) {
		Intent i = new Intent(activity, ExampleActivity.class);
		i.putExtra(S_TYPE, S_EXAMPLE);
		i.putExtra(S_ID, id);
		i.putExtra(S_JAPANESE, japanese);
		i.putExtra(S_MEANING, meaning);
		activity.startActivity(i);
	}

	/**
	 * Hands a chosen entry back to the activity that started this one, with RESULT_OK and the same
	 * extra keys as the launchers, then finishes.
	 */
	public static void returnSearchResult(Activity activity, int id, String japanese, String reading, String meaning, String type) {
		Intent i = new Intent();
		i.putExtra(S_TYPE, type);
		i.putExtra(S_ID, id);
		i.putExtra(S_JAPANESE, japanese);
		i.putExtra(S_READING, reading);
		i.putExtra(S_MEANING, meaning);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}

	/**
	 * Values of the search hint preference, which stores them as strings for getShowSearchHint to
	 * parse.
	 */
	public static final int PREF_VALUE_ALWAYS = 1;
	public static final int PREF_VALUE_WHEN_VALID = 2;
	public static final int PREF_VALUE_NEVER = 3;

	public static void startNoteActivity(Activity activity, int id, String note, String type) {
		Intent i = new Intent(activity, NotepadActivity.class);
		i.putExtra(S_TYPE, type);
		i.putExtra(S_ID, id);
		i.putExtra(S_NOTE, note);
		activity.startActivityForResult(i, NOTE);
	}

	/**
	 * Missing and unparsable values both resolve to PREF_VALUE_WHEN_VALID.
	 */
	public static int getShowSearchHint(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String showSearchHint = settings.getString(PREF_KEY_SEARCH_HINT, Integer.toString(PREF_VALUE_WHEN_VALID));
		return H.parseInt(showSearchHint, PREF_VALUE_WHEN_VALID);
	}

	/**
	 * Returns the resource id the attribute resolves to in the context's current theme, following
	 * references.
	 */
	public static int resolveAttribute(Context context, int attribute_id) {
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(attribute_id, outValue, true);
		return outValue.resourceId;
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** False by default, set to true to enable ads */
	private static boolean ads = false;

	/**
	 * JActivity reads this flag in onCreate, so it must be set before an activity is created to
	 * change that activity's layout.
	 */
	public static void setAdsEnabled(boolean enabled) {
		H.ads = enabled;
	}

	public static boolean areAdsEnabled() {
		return H.ads;
	}

	/**
	 * Calls toString on each element and puts the separator only between elements; an empty
	 * iterable gives an empty string.
	 */
	public static String join(Iterable<?> a, String separator) {
		String ret = "";
		Iterator<?> it = a.iterator();
		while (it.hasNext()) {
			ret += it.next().toString();
			if (it.hasNext()) {
				ret += separator;
			}
		}
		return ret;
	}

	/**
	 * Same as the iterable version for plain strings: {"a", "b", "c"} with ", " gives "a, b, c".
	 */
	public static String join(String[] ssArray, String separator) {
		String ret = "";
		for (int i = 0; i < ssArray.length; i++) {
			ret += ssArray[i];
			if (i < ssArray.length - 1) {
				ret += separator;
			}
		}
		return ret;
	}

	/**
	 * Builds a scrollable view of the about asset rendered from HTML, with clickable links and 16
	 * dp padding on every side except the bottom.
	 */
	public static View getAboutText(Context context) {
		ScrollView scrollView = new ScrollView(context);
		String text = H.readFile(context.getAssets(), "about_light.html");
		TextView textView = new TextView(context);
		@SuppressWarnings("deprecation") Spanned html = Html.fromHtml(text);
		textView.setText(html);
		textView.setTextSize(18);
		int padding = (int)H.dpToPx(16, context);
		textView.setPadding(padding, padding, padding, 0);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		scrollView.addView(textView);
		return scrollView;
	}
}
