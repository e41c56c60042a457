/*
 * Exports the items of the chosen user lists to a file in the root of external storage and posts a
 * notification that opens it. show offers the formats in a dialog, and onClick picks the file name
 * and writer. Each writer walks the cursor of every chosen list from the user database: the
 * tab-separated writer outputs item columns 1 to 4 plus the list name per line, while the Anki
 * writer turns rows into entries for the generator. The path and file fields are set before a
 * writer runs and are joined as path + file, so the file name keeps its leading slash.
 */
package com.elrerel.japanese;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.nick.wwwjdic.AnkiGenerator;
import org.nick.wwwjdic.MediaScannerWrapper;
import org.nick.wwwjdic.WwwjdicEntry;

public class Exporter implements android.content.DialogInterface.OnClickListener {
	long[] listIds;
	Context context;
	UserDatabase database;
	String path;
	String file;

	public Exporter(Context context, UserDatabase database, long[] listIds) {
		this.context = context;
		this.database = database;
		this.listIds = listIds;
		// Converted to a string so that path + file gives a full path, such as the storage root
		// followed by "/japanese_tags.csv".
		path = Environment.getExternalStorageDirectory() + "";

	}

	public void show() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		AlertDialog dialog = builder
				.setTitle("Export " + listIds.length + " items")
				.setItems(new CharSequence[] { "Tab Seperated Values",
						"Anki 2.0"}, this).create();
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean success = false;
		switch (which) {
		case 0:
			// file must be set before the writer is called, since each writer builds its path from
			// it.
			file = "/japanese_tags.csv";
			success = exportTSV();
			break;
		case 1:
			file = "/japanese_tags.apkg";
			success = exportAnki();
			break;
		case 2:
			file = "/japanese_tags.xml";
			success = exportExcel();
			break;
		}
		if (success) {
			// Build the notification.
			Notification.Builder mBuilder = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_stat_export)
					.setContentTitle("Finished Export")
					.setContentText("Exported lists to " + path + file);

			// Set the action for when the notification is pressed.
			File recFile = new File(path, file);
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			// The MIME type follows the extension: ".apkg" gives "application/zip", ".xml" gives
			// "application/xml", and anything else gives tab-separated text.
			viewIntent.setDataAndType(Uri.fromFile(recFile), file.endsWith(".apkg") ? "application/zip"
					: file.endsWith(".xml") ? "application/xml" : "text/tab-separated-values");

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(viewIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses a fixed notification id of 0, so a later export replaces the earlier notice
			// instead of adding another.
			mNotificationManager.notify(0, mBuilder.build());
		}
	}

	private boolean exportAnki() {
		boolean success = false;
		File f = new File(path + file);
		// Clears an earlier export so the generator starts with no file present.
		if (f.exists())
			f.delete();

		JapaneseDatabase db = new JapaneseDatabase(context);
		AnkiGenerator ankiGenerator = new AnkiGenerator(context);
		List<WwwjdicEntry> entries = new ArrayList<WwwjdicEntry>();
		Cursor cursor[] = new Cursor[listIds.length];
		int pos = 0;
		for (int i = 0; i < listIds.length; i++) {
			cursor[i] = database.queryListItems(listIds[i]);
			// pos counts rows within the current list only and restarts at 0 for each list.
			pos = 0;
			while (cursor[i].moveToNext()) {
				entries.add(new WwwjdicEntry(cursor[i], pos, db));
				pos++;
			}
		}

		try {
			ankiGenerator.createAnkiFile(path + file, entries);
			success = true;
		} catch (Throwable e) {
			Toast.makeText(context, "Failed to export", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
		// Every list cursor stays open until the generator has finished; then all are closed along
		// with the entry database.
		for (Cursor c : cursor)
			c.close();
		db.close();

		return success;
	}

	private boolean exportExcel() {
		OutputStreamWriter osw = null;
		try {

			File f = new File(path + file);

			FileOutputStream fOut = new FileOutputStream(f);

			osw = new OutputStreamWriter(fOut);

			String header = "<?xml version=\"1.0\"?>"
					+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
					+ " xmlns:o=\"urn:schemas-microsoft-com:office:office\""
					+ " xmlns:x=\"urn:schemas-microsoft-com:office:excel\""
					+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\""
					+ " xmlns:html=\"http://www.w3.org/TR/REC-html40\">"
					+ "<Worksheet ss:Name=\"Sheet1\">"
					+ "<Table ss:ExpandedColumnCount=\"5\" ss:ExpandedRowCount=\"%s\" "
					+ " x:FullColumns=\"1\"" + " x:FullRows=\"1\">";
			String footer = "</Table></Worksheet></Workbook>";

			Cursor[] cursors = new Cursor[listIds.length];
			String names[] = new String[listIds.length];
			int rows = 0;

			// Cursors are opened and counted before anything is written, because the header needs
			// the total row count for ExpandedRowCount; lists of 3 and 4 items give 7.
			for (int i = 0; i < listIds.length; i++) {
				cursors[i] = database.queryListItems(listIds[i]);
				names[i] = database.getListName(listIds[i]);
				rows += cursors[i].getCount();
			}
			osw.write(String.format(header, rows + ""));

			for (int i = 0; i < cursors.length; i++) {
				while (cursors[i].moveToNext()) {
					String row = "";
					row += "<Row>";
					row += "<Cell><Data ss:Type=\"String\">"
							+ cursors[i].getString(1) + "</Data></Cell>";
					row += "<Cell><Data ss:Type=\"String\">"
							+ cursors[i].getString(2) + "</Data></Cell>";
					row += "<Cell><Data ss:Type=\"String\">"
							+ cursors[i].getString(3) + "</Data></Cell>";
					row += "<Cell><Data ss:Type=\"String\">"
							+ cursors[i].getString(4) + "</Data></Cell>";
					// The list name fills the fifth cell, matching the column count of 5 in the
					// header.
					row += "<Cell><Data ss:Type=\"String\">" + names[i]
							+ "</Data></Cell>";
					row += "</Row>";
					osw.write(row);
				}
				cursors[i].close();
			}
			osw.write(footer);

			osw.flush();
			osw.close();
			return true;
		} catch (IOException e) {
			Toast.makeText(context, "Failed to export", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
			return false;
		} finally {
			// Closes the writer when an exception skipped the close above; closing an already
			// closed writer does nothing.
			try {
				if (osw != null)
					osw.close();
			} catch (IOException e) {
			}
		}
	}

	boolean exportTSV() {

		OutputStreamWriter osw = null;
		try {

			File f = new File(path + file);

			FileOutputStream fOut = new FileOutputStream(f);

			osw = new OutputStreamWriter(fOut);

			for (int i = 0; i < listIds.length; i++) {
				String name = database.getListName(listIds[i]);
				Cursor cursor = database.queryListItems(listIds[i]);
				int count = cursor.getCount();

				for (int j = 0; j < count; j++) {
					cursor.moveToNext();
					osw.write(cursor.getString(1) + "\t" + cursor.getString(2)
							+ "\t" + cursor.getString(3) + "\t"
							+ cursor.getString(4) + "\t" + name);
					// A newline separates rows, but none follows the last row of the last list, so
					// lists of 2 and 1 items give three lines joined by two newlines.
					if (!(i == listIds.length - 1 && j == count - 1))
						osw.write("\n");

				}
				cursor.close();

			}
			osw.flush();
			osw.close();
			// Runs only after the writer is closed, so the scanned file is complete.
			MediaScannerWrapper.scanFile(context, path + file);
			return true;
		} catch (IOException e) {
			Toast.makeText(context, "Failed to export", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (osw != null)
					osw.close();
			} catch (IOException e) {
			}
		}
	}

}
