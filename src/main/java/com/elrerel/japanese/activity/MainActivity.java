/*
 * Launch screen that makes sure the required files are present before moving on. It copies the
 * bundled font into private storage and then calls the database and handwriting-model path
 * lookups. If either lookup throws FileNotFoundException, it starts the expansion-file downloader
 * and shows a progress dialog fed by the IDownloaderClient callbacks. When the lookups succeed, it
 * reads debug settings and connects to billing; once billing connects, it passes on the purchase
 * state and hands off to SearchActivity. A finished download, or a retry after a failure, starts
 * this activity again so the check can run anew.
 */
package com.elrerel.japanese.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.elrerel.japanese.Biller;
import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.R;
import com.elrerel.japanese.downloader.DatabaseDownloaderService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends JActivity implements IDownloaderClient {
	/**
	 * Proxy to the downloader service, set in onServiceConnected.
	 */
	private IDownloaderService mRemoteService;
	/**
	 * Exists only after checkFiles found that a download is required. onResume and onStop connect
	 * and disconnect it, so the download callbacks arrive only in that case.
	 */
	IStub downloaderStub;
	/**
	 * Created together with downloaderStub and null otherwise, which is why the callbacks check
	 * it.
	 */
	ProgressDialog progressDialog;

	int downloaderState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (H.DEBUG_MODE)
			logPreferences();

		// Nothing further happens here below API level 14, or when checkFiles reports a missing
		// file; in that case the download dialog stays on screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && checkFiles()) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			logPreferences(preferences);
			// The font preference is read only to be logged.
			String font = preferences.getString("font", "DroidSansJapanese.ttf");
			// The debug preference is honoured only when checkFiles has already set H.DEBUGABLE
			// from the DEBUG marker file, so checkFiles must run first.
			if(H.DEBUGABLE)
			H.DEBUG_MODE = "1".equals(preferences.getString("debug","0"));
			Log.d("Font", font);
			checkAdLicence();
		}
	}

	private void checkAdLicence() {
		// Navigation waits for the billing connection. The listener passes on whether a purchase
		// exists, unbinds, then opens SearchActivity with CLEAR_TOP and finishes this activity.
		final Biller biller = new Biller(this);
		final Activity activity = this;
		biller.setOnConnectedListener(new Biller.OnServiceConnectionListener() {
			@Override
			public void onServiceConnected() {
				H.setAdsEnabled(!biller.hasPurchased());
				biller.unbind();
				Intent intent = new Intent(activity, SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	private void logPreferences(SharedPreferences preferences) {
		for (Map.Entry<String, ?> pair : preferences.getAll().entrySet()) {
			Log.d("Preferences", pair.getKey() + " : " + pair.getValue());
		}
	}

	@Override
	protected void onResume() {
		// Connect to the downloader service if a download was started
		if (null != downloaderStub) {
			downloaderStub.connect(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Disconnect from the downloader service if a download was started
		if (null != downloaderStub) {
			downloaderStub.disconnect(this);
		}
		super.onStop();
	}

	/**
	 * Logs every preference at info level; it runs before checkFiles whenever debug mode is
	 * already on.
	 */
	public void logPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String, ?> map = preferences.getAll();
		Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ?> entry = iterator.next();
			Log.i("Prefences", entry.getKey() + " : " + entry.getValue().toString());
		}
	}

	public boolean checkFiles() {
		// A file named DEBUG in the app's external files directory sets H.DEBUGABLE, which
		// onCreate later checks before reading the debug preference.
		File debugFile = new File(getExternalFilesDir(null),"DEBUG");
		if(debugFile.isFile()){
			Log.d("CheckFile", "Debug file");
			H.DEBUGABLE = true;
		} else {
			Log.d("CheckFile","No Debug file\n"+debugFile.getAbsolutePath());
		}
		// The bundled font is copied to the private fonts directory on every call; a failed copy
		// is logged and does not stop the file check.
		File font = new File(getDir("fonts", MODE_PRIVATE), "DroidSansJapaneseMod.ttf");
		try {
			H.copyFile(getAssets().open("DroidSansJapaneseMod.ttf"), new BufferedOutputStream(new FileOutputStream(font)));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Main Activity", "Could not copy font");
		}
		try {
			// If either call throws FileNotFoundException, the download path below is taken and
			// false is returned.
			H.getDatabasePath(this);
			H.getHandwritingModelPath(this);
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			if (H.DEBUG_MODE)
				H.toast(this, "File Not Found Exception");
			// The pending intent given to the downloader service opens this activity again as a
			// new task with CLEAR_TOP.
			Intent launchIntent = new Intent(this, MainActivity.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, DatabaseDownloaderService.class);
				// When the service reports that a download is needed, a stub is created for the
				// callbacks and a non-cancelable horizontal progress dialog is shown. Its maximum
				// of 100 is later replaced by the totals in onDownloadProgress.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
					downloaderStub = DownloaderClientMarshaller.CreateStub(this, DatabaseDownloaderService.class);
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMax(100);
					progressDialog.setTitle("Downloading Dictionary");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// False is returned in every missing-file case, including when no download was started
			// or the service lookup threw.
			return false;
		}
		return true;
	}

	public void onSearchButton(View v) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onStudyButton(View v) {
		try {
			@SuppressWarnings("unused")
			Intent intent = new Intent();
			// getLaunchIntentForPackage returns null when that package is not installed, so the
			// next call throws and the catch opens its store listing instead. The catch tries the
			// market scheme first and falls back to the web store page if nothing handles that
			// scheme.
			Intent i = getPackageManager().getLaunchIntentForPackage("com.ichi2.anki");
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(i);
		} catch (Throwable t) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ichi2.anki")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ichi2.anki")));
			}
		}

	}

	public void importAnki() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The debug menu entries that onOptionsItemSelected handles.
		if (H.DEBUG_MODE)
			getMenuInflater().inflate(R.menu.test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Debug entries are matched by their exact title text, so the titles in the test menu must
		// equal these strings character for character.
		if (item.getTitle().toString().compareTo("Clear Prefences") == 0) {
			Toast.makeText(this, "Prefences Cleared", Toast.LENGTH_SHORT).show();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			preferences.edit().clear().apply();
		}
		if (item.getTitle().toString().compareTo("Test Hub") == 0) {
			Intent i = new Intent(this, TestHubActivity.class);
			startActivity(i);
		}
		if (item.getTitle().toString().compareTo("Test") == 0) {
			Intent i = new Intent(this, TestActivity.class);
			startActivity(i);
		}
		switch (item.getItemId()) {
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// Wraps the service's messenger in a proxy and sends it the stub's messenger, so the
		// service can deliver state and progress callbacks to this activity.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(downloaderStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		String fail = "STATE_FAILED";

		// In-progress and paused states only set the dialog text from the library's string
		// resource for that state, and log it.
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
		case IDownloaderClient.STATE_FETCHING_URL:
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_DOWNLOADING:
		case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
		case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			if (progressDialog != null) {
				progressDialog.setMessage(getResources().getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
			}
			Log.d("Downloader", getResources().getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
			break;

		case IDownloaderClient.STATE_COMPLETED:
			// On completion this activity is started again, so checkFiles can run anew and find
			// the downloaded files.
			Intent intent2 = new Intent(this, MainActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;

		case IDownloaderClient.STATE_FAILED_UNLICENSED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
			Log.e("Downloader", getResources().getString(Helpers.getDownloaderStringResourceIDFromState(newState)) + " : " + fail);
			final Activity activity = this;
			// The failure dialog offers a retry, which dismisses the progress dialog and starts
			// this activity again, or cancel, which dismisses it and finishes this activity.
			AlertDialog ad = new AlertDialog.Builder(this).setTitle("Download Failed").setMessage(Helpers.getDownloaderStringResourceIDFromState(newState))
					.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (progressDialog != null)
								progressDialog.dismiss();
							Intent intent2 = new Intent(activity, MainActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent2);
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (progressDialog != null)
								progressDialog.dismiss();
							activity.finish();
						}

					}).create();
			ad.show();
			break;
		}
	}

	public void onDownloadProgress(DownloadProgressInfo progress) {
		if (progressDialog != null) {
		// The dialog range is set to the overall total and position reported by the downloader,
		// both cast from long to int.
		progressDialog.setMax((int)progress.mOverallTotal);
		progressDialog.setProgress((int)progress.mOverallProgress);
		}
	}

}
