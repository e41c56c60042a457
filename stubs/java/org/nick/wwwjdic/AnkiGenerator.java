// Stands in for the WWWJDIC export helpers' Anki writer (org.nick.wwwjdic.AnkiGenerator): it
// writes an Anki 2.0 package (.apkg) following Anki's open collection format.
package org.nick.wwwjdic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes one deck with one note type (fields Japanese, Reading, Meaning; one card showing the
 * Japanese with the reading and meaning on the back) and one new card per entry.
 */
public class AnkiGenerator {
	private static final String[] SCHEMA = {
		"CREATE TABLE col (id integer primary key, crt integer not null, mod integer not null,"
			+ " scm integer not null, ver integer not null, dty integer not null, usn integer not null,"
			+ " ls integer not null, conf text not null, models text not null, decks text not null,"
			+ " dconf text not null, tags text not null)",
		"CREATE TABLE notes (id integer primary key, guid text not null, mid integer not null,"
			+ " mod integer not null, usn integer not null, tags text not null, flds text not null,"
			+ " sfld integer not null, csum integer not null, flags integer not null, data text not null)",
		"CREATE TABLE cards (id integer primary key, nid integer not null, did integer not null,"
			+ " ord integer not null, mod integer not null, usn integer not null, type integer not null,"
			+ " queue integer not null, due integer not null, ivl integer not null, factor integer not null,"
			+ " reps integer not null, lapses integer not null, left integer not null, odue integer not null,"
			+ " odid integer not null, flags integer not null, data text not null)",
		"CREATE TABLE revlog (id integer primary key, cid integer not null, usn integer not null,"
			+ " ease integer not null, ivl integer not null, lastIvl integer not null,"
			+ " factor integer not null, time integer not null, type integer not null)",
		"CREATE TABLE graves (usn integer not null, oid integer not null, type integer not null)",
		"CREATE INDEX ix_notes_usn on notes (usn)",
		"CREATE INDEX ix_cards_usn on cards (usn)",
		"CREATE INDEX ix_revlog_usn on revlog (usn)",
		"CREATE INDEX ix_cards_nid on cards (nid)",
		"CREATE INDEX ix_cards_sched on cards (did, queue, due)",
		"CREATE INDEX ix_revlog_cid on revlog (cid)",
		"CREATE INDEX ix_notes_csum on notes (csum)"
	};
	private static final String GUID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
		+ "0123456789!#$%&()*+,-./:;<=>?@[]^_`{|}~";
	private static final String DECK = "{\"id\": %d, \"name\": \"%s\", \"desc\": \"\", \"mod\": %d,"
		+ " \"usn\": -1, \"collapsed\": false, \"newToday\": [0, 0], \"revToday\": [0, 0],"
		+ " \"lrnToday\": [0, 0], \"timeToday\": [0, 0], \"dyn\": 0, \"conf\": 1,"
		+ " \"extendNew\": 10, \"extendRev\": 50}";
	private static final String FIELD = "{\"name\": \"%s\", \"ord\": %d, \"sticky\": false,"
		+ " \"rtl\": false, \"font\": \"Arial\", \"size\": 20, \"media\": []}";
	private static final String DCONF = "{\"1\": {\"id\": 1, \"name\": \"Default\", \"mod\": 0,"
		+ " \"usn\": 0, \"maxTaken\": 60, \"autoplay\": true, \"timer\": 0, \"replayq\": true,"
		+ " \"dyn\": false, \"new\": {\"delays\": [1, 10], \"ints\": [1, 4, 7],"
		+ " \"initialFactor\": 2500, \"separate\": true, \"order\": 1, \"perDay\": 20, \"bury\": true},"
		+ " \"lapse\": {\"delays\": [10], \"mult\": 0, \"minInt\": 1, \"leechFails\": 8,"
		+ " \"leechAction\": 0}, \"rev\": {\"perDay\": 100, \"ease4\": 1.3, \"fuzz\": 0.05,"
		+ " \"minSpace\": 1, \"ivlFct\": 1, \"maxIvl\": 36500, \"bury\": true}}}";

	private final Context context;
	private final SecureRandom random = new SecureRandom();

	public AnkiGenerator(Context context) {
		this.context = context;
	}

	/** Writes the package to path: collection.anki2 and an empty media map, zipped. */
	public void createAnkiFile(String path, List<WwwjdicEntry> entries) throws IOException {
		File collection = new File(context.getCacheDir(), "collection.anki2");
		collection.delete();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(collection.getPath(), null,
				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		long now = System.currentTimeMillis();
		long secs = now / 1000;
		long mid = now;
		long did = now + 1;
		db.beginTransaction();
		try {
			for (String sql : SCHEMA) {
				db.execSQL(sql);
			}
			db.execSQL("INSERT INTO col VALUES(1, ?, ?, ?, 11, 0, 0, 0, ?, ?, ?, ?, '{}')", new Object[] {
					secs - secs % 86400, now, now, conf(entries.size(), mid, did), models(mid, did, secs),
					"{\"1\": " + String.format(DECK, 1L, "Default", secs) + ", \"" + did + "\": "
							+ String.format(DECK, did, "Japanese", secs) + "}", DCONF });
			for (int i = 0; i < entries.size(); i++) {
				WwwjdicEntry entry = entries.get(i);
				long id = now + i;
				db.execSQL("INSERT INTO notes VALUES(?, ?, ?, ?, -1, '', ?, ?, ?, 0, '')", new Object[] {
						id, guid(), mid, secs, entry.japanese + "\u001f" + entry.reading + "\u001f" + entry.meaning,
						entry.japanese, checksum(entry.japanese) });
				db.execSQL("INSERT INTO cards VALUES(?, ?, ?, 0, ?, -1, 0, 0, ?, 0, 0, 0, 0, 0, 0, 0, 0, '')",
						new Object[] { id, id, did, secs, i + 1 });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path));
		try {
			zip.putNextEntry(new ZipEntry("collection.anki2"));
			InputStream in = new FileInputStream(collection);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				zip.write(buffer, 0, n);
			}
			in.close();
			zip.putNextEntry(new ZipEntry("media"));
			zip.write("{}".getBytes(StandardCharsets.UTF_8));
		} finally {
			zip.close();
			collection.delete();
		}
	}

	private static String conf(int count, long mid, long did) {
		return "{\"nextPos\": " + (count + 1) + ", \"estTimes\": true, \"activeDecks\": [" + did + "],"
			+ " \"sortType\": \"noteFld\", \"timeLim\": 0, \"sortBackwards\": false, \"addToCur\": true,"
			+ " \"curDeck\": " + did + ", \"newSpread\": 0, \"dueCounts\": true, \"curModel\": \"" + mid + "\","
			+ " \"collapseTime\": 1200}";
	}

	private static String models(long mid, long did, long secs) {
		return "{\"" + mid + "\": {\"id\": " + mid + ", \"name\": \"Japanese\", \"type\": 0, \"mod\": " + secs
			+ ", \"usn\": -1, \"sortf\": 0, \"did\": " + did + ", \"tmpls\": [{\"name\": \"Card 1\","
			+ " \"ord\": 0, \"qfmt\": \"{{Japanese}}\","
			+ " \"afmt\": \"{{FrontSide}}<hr id=answer>{{Reading}}<br>{{Meaning}}\", \"did\": null,"
			+ " \"bqfmt\": \"\", \"bafmt\": \"\"}], \"flds\": [" + String.format(FIELD, "Japanese", 0) + ", "
			+ String.format(FIELD, "Reading", 1) + ", " + String.format(FIELD, "Meaning", 2) + "],"
			+ " \"css\": \".card {font-family: arial; font-size: 20px; text-align: center;"
			+ " color: black; background-color: white;}\","
			+ " \"latexPre\": \"\\\\documentclass[12pt]{article}\\n\\\\special{papersize=3in,5in}\\n"
			+ "\\\\usepackage[utf8]{inputenc}\\n\\\\usepackage{amssymb,amsmath}\\n\\\\pagestyle{empty}\\n"
			+ "\\\\setlength{\\\\parindent}{0in}\\n\\\\begin{document}\\n\","
			+ " \"latexPost\": \"\\\\end{document}\", \"tags\": [], \"vers\": [],"
			+ " \"req\": [[0, \"all\", [0]]]}}";
	}

	/** A random 64-bit number in base 91. */
	private String guid() {
		StringBuilder guid = new StringBuilder();
		long value = random.nextLong();
		do {
			guid.append(GUID_CHARS.charAt((int) Long.remainderUnsigned(value, 91)));
			value = Long.divideUnsigned(value, 91);
		} while (value != 0);
		return guid.toString();
	}

	/** The first 8 hex digits of the SHA1 of the field, as a number. */
	private static long checksum(String field) {
		try {
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(field.getBytes(StandardCharsets.UTF_8));
			return ((sha1[0] & 0xffL) << 24) | ((sha1[1] & 0xff) << 16) | ((sha1[2] & 0xff) << 8) | (sha1[3] & 0xff);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
