package com.elrerel.japanese;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import java.io.FileNotFoundException;

public class JapaneseDatabase {
	/**
	 * Column positions shared by getEmptyCursor and the word queries: _id, japanese, reading,
	 * meaning, then the rank column o at index 4.
	 */
	public static final int _id = 0;
	public static final int japanese = 1;
	public static final int reading = 2;
	public static final int meaning = 3;
	public static final int order = 4;

	/**
	 * Values stored in the o rank column. 1 to 5 match the exact, deconjugated, full-text meaning,
	 * partial Japanese and partial meaning branches of queryWord, and 7 is what the advanced
	 * queries emit.
	 */
	public static final int matchExactJapanese = 1;
	public static final int matchInflected = 2;
	public static final int matchExactMeaning = 3;
	public static final int matchPartialJapanese = 4;
	public static final int matchPartialMeaning = 5;
	public static final int matchAdvanced = 7;

	private SQLiteDatabase database;

	/**
	 * If the file is missing, database stays null but the object is still built. checkDataBase
	 * reports this and must be checked before any query, because every query uses database
	 * directly. NO_LOCALIZED_COLLATORS means the read-only file need not carry the locale metadata
	 * Android otherwise reads on open.
	 */
	public JapaneseDatabase(Context context) {
		try {
			database = SQLiteDatabase.openDatabase(H.getDatabasePath(context),
					null, SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean checkDataBase() {
		return database != null;
	}

	public synchronized void close() {
		if (database != null)
			database.close();
	}

	/**
	 * Execute received raw query
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return Result of sql query
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	/**
	 * Execute received raw query
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return Result of sql query
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs,
			CancellationSignal cancellationSignal) {
		return database.rawQuery(sql, selectionArgs, cancellationSignal);
	}

	/**
	 * For given sense id in sense table (database), return the associated
	 * translation
	 * 
	 * @param id
	 *            Id of associated sense
	 * 
	 * @return Translation of received sense id
	 */
	public String getWordTranslation(int id) {
		// The ROWID of sensefts is the sense id.
		Cursor cursor = database.rawQuery(
				"SELECT value FROM sensefts WHERE ROWID = ?",
				new String[] { Integer.toString(id) });

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		String translation = cursor.getString(0);
		cursor.close();
		return translation;
	}

	/**
	 * For given sense id, return all associated parts of speech
	 * 
	 * @param id
	 *            Id of sense id
	 * 
	 * @return All associated parts of speech with the specified sense id
	 */
	public String getWordPos(int id) {
		// Returns null when the sense has no part of speech. Otherwise the expansions are joined,
		// so rows "noun" and "verb" give "noun, verb".
		Cursor c = database
				.rawQuery(
						"SELECT expansion FROM entity, pos WHERE entity.id = pos.entity AND pos.fk = ?",
						new String[] { Integer.toString(id) });

		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		String r = "";

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			r += c.getString(0) + ", ";
		}
		c.close();

		if (r.length() > 2)
			r = r.substring(0, r.length() - 2);

		return r;
	}

	/**
	 * Get all auxiliary terms for a given sense id, joined by commas
	 * 
	 * @param id
	 *            Id of sense id
	 */
	public String getWordAux(int id) {
		// Unlike getWordPos, this returns "" rather than null when there are no terms.
		Cursor cursor = database
				.rawQuery(
						"SELECT expansion FROM entity, term WHERE entity.id = term.entity AND term.fk = ?",
						new String[] { Integer.toString(id) });

		if (cursor.getCount() == 0)
			return "";

		String result = "";

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			result += cursor.getString(0) + ", ";
		}

		if (result.length() > 2)
			result = result.substring(0, result.length() - 2);

		return result;
	}

	public int getExampleCountByWordId(int id) {
		// COUNT always yields one row, so moveToFirst succeeds and a word without examples gives
		// 0.
		Cursor cursor = database.rawQuery(
				"SELECT COUNT(example) FROM exampleword WHERE word = ?",
				new String[] { Integer.toString(id) });

		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Get the associated kanji for the received character id
	 * ("Literal" column in the database)
	 * 
	 * @param word_id
	 *            ID of word in the table character
	 * @return The associated kanji
	 */
	public String getKanji(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT literal FROM character WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		if (!cursor.moveToFirst())
			return "";

		return cursor.getString(0);
	}

	/**
	 * Get the JA_ON (onyomi reading) for the specified kanji id, return empty
	 * string if id has no reading.
	 * 
	 * @param word_id
	 *            Kanji id
	 * @return ja_on (onyomi reading)
	 */
	public String getKanjiOnyomi(int word_id) {
		// Rows are joined with ", ". Any non-empty result ends in ", ", so the length check always
		// holds for it and the trailing separator is cut. No rows give "".
		Cursor cursor = database.rawQuery(
				"SELECT value FROM reading WHERE type = \"ja_on\" AND fk = ?",
				new String[] { Integer.toString(word_id) });

		String r = "";
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			r += cursor.getString(0) + ", ";
		}
		cursor.close();

		if (r.length() > 1)
			r = r.substring(0, r.length() - 2);

		return r;
	}

	/**
	 * Get the stroke count for a specific kanji
	 * 
	 * @param word_id
	 *            ID of word to get stroke count
	 * @return The stroke count of a kanji
	 */
	public int getKanjiStrokeCount(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT stroke_count FROM character WHERE id = ? LIMIT 1",
				new String[] { Integer.toString(word_id) });

		if (cursor.moveToFirst())
			return cursor.getInt(0);

		return 0;
	}

	/**
	 * @return The JA_KUN (kunyomi reading) for the specified kanji id, return
	 *         empty string if id has no reading.
	 * 
	 * @param word_id
	 *            Kanji id
	 */
	public String getKanjiKunyomi(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT value FROM reading WHERE type = \"ja_kun\" AND fk = ?",
				new String[] { Integer.toString(word_id) });

		String r = "";
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			r += cursor.getString(0) + ", ";
		}
		cursor.close();

		if (r.length() > 1)
			r = r.substring(0, r.length() - 2);

		return r;
	}

	/**
	 * Get all nanori reading for the specified kanji id, return empty string if
	 * id has no reading.
	 * 
	 * @param word_id
	 *            Kanji id
	 */
	public String getKanjiNanori(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT value FROM nanori WHERE fk = ?",
				new String[] { Integer.toString(word_id) });

		String r = "";
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			r += cursor.getString(0) + ", ";
		}
		cursor.close();

		if (r.length() > 1)
			r = r.substring(0, r.length() - 2);

		return r;
	}

	/**
	 * Get all kun lookup for the specified kanji id, return empty string if id
	 * has no reading.
	 * 
	 * @param word_id
	 *            Kanji id
	 */
	public String getKanjiKunyomiLookup(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT reading FROM kunyomi_lookup WHERE character_id = ?",
				new String[] { Integer.toString(word_id) });

		String r = "";
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			r += cursor.getString(0) + ", ";
		}
		cursor.close();

		if (r.length() > 1)
			r = r.substring(0, r.length() - 2);

		return r;
	}

	/**
	 * Find those common compounds for the given kanji or word and return a
	 * range of result.
	 * 
	 * @param word_id
	 *            ID of the kanji or word
	 * @param offset
	 *            The number of results to skip
	 * @param count
	 *            The number of results to return
	 * 
	 * 
	 * @return JOIN of table common_compounds and entry_sum with this SELECT
	 *         statement: SELECT entry AS _id, entry_sum.kanji AS japanese, kana
	 *         AS reading, gloss AS meaning, entry_sum.pri AS pri".
	 */
	public Cursor queryCommonCompounds(int word_id, int offset, int count) {
		// LIMIT ?, ? takes the offset first, then the count. An offset of 20 and a count of 10
		// return the 21st to 30th compounds by descending pri.
		return database
				.rawQuery(
						"SELECT entry AS _id, entry_sum.kanji AS japanese, kana AS reading, gloss AS meaning, entry_sum.pri AS pri"
								+ " FROM entry_sum, common_compounds WHERE entry_sum.id = entry AND fk = ? "
								+ "ORDER BY pri DESC " + "LIMIT ?, ?",
						new String[] { Integer.toString(word_id),
								Integer.toString(offset),
								Integer.toString(count) });
	}

	/**
	 * Get the stroke order diagram for a kanji
	 * 
	 * @param word_id
	 *            The kanji ID
	 * 
	 * @return Stroke order diagram of the kanji, return null if none is
	 *         available
	 */
	public String getStrokeOrderDiagram(int word_id) {
		// Returns null both when the id is missing and when sod is NULL.
		Cursor cursor = database.rawQuery(
				"SELECT sod FROM character WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		if (cursor.moveToFirst())
			return cursor.getString(0);

		return null;
	}

	/**
	 * Return true of the specified kanji has stroke order diagram, false
	 * otherwise
	 * 
	 * @param word_id
	 *            This ID is the id column in the 'character' table
	 * @return True if the kanji has stroke order diagram, false otherwise
	 */
	public boolean hasStrokeOrderDiagram(int word_id) {
		// A row exists only when sod is non-null, so moveToFirst alone gives the answer.
		Cursor cursor = database.rawQuery(
				"SELECT 1 FROM character WHERE id = ? AND sod IS NOT NULL",
				new String[] { Integer.toString(word_id) });
		boolean has = cursor.moveToFirst();
		cursor.close();
		return has;
	}

	/**
	 * Return an empty cursor that contains all the required fields for query
	 */
	public Cursor getEmptyCursor() {
		// Has the same columns as the word queries, so callers can treat either cursor alike. o is
		// the rank column.
		return new MatrixCursor(new String[] { "_id", "japanese", "reading",
				"meaning", "o" });
	}

	/**
	 * Query all examples for the specified word.
	 * 
	 * @param word_id
	 *            ID of word in the dictionary
	 * @return JOIN example table and exampleword for specified word id
	 */
	public Cursor queryExampleByWord(int word_id) {
		return database
				.rawQuery(
						"SELECT example AS _id, japanese, "
								+ "'' AS reading, translation AS meaning "
								+ "FROM example, exampleword WHERE example.id = example AND word = ?",
						new String[] { Integer.toString(word_id) });
	}

	/**
	 * Query examples for the specified word using offset and count
	 * 
	 * @param word_id
	 *            ID of target word
	 * @param offset
	 *            Number of records to skip
	 * @param count
	 *            Number of records to return
	 * @return JOIN example table and exampleword for specified word id,
	 *         SELECT * FROM exampleword WHERE word = ? LIMIT ?, ? (you can
	 *         query a subset of examples)
	 */
	public Cursor queryExampleByWord(int word_id, int offset, int count) {
		// Offset then count, as in queryCommonCompounds. Unlike the single-argument overload, this
		// one has no reading column.
		return database
				.rawQuery(
						"SELECT example AS _id, japanese, "
								+ "translation AS meaning "
								+ "FROM example, exampleword WHERE example.id = example AND word = ? LIMIT ?, ?",
						new String[] { Integer.toString(word_id),
								Integer.toString(offset),
								Integer.toString(count) });

	}

	/**
	 * Query a word using its table ID
	 * 
	 * @param id
	 *            ID of word in the table
	 * 
	 * @return The row of entry_sum having the specified id
	 */
	public Cursor queryWordById(int id) {
		return database
				.rawQuery(
						"SELECT id AS _id, kanji AS japanese, kana AS reading,"
								+ " gloss AS meaning, 1 AS o FROM entry_sum WHERE id = ?",
						new String[] { Integer.toString(id) });
	}

	/**
	 * Returns an empty cursor with the matching columns of the dictionary
	 */
	public Cursor queryWord() {
		return getEmptyCursor();
	}

	/**
	 * Returns the entire list of words in the database having the tag
	 * specified. A tag of 0 returns an empty cursor.
	 * 
	 * @param tag
	 *            The tag used to filter the dictionary
	 */
	public Cursor queryWord(int tag, CancellationSignal cs) {
		Cursor r = null;
		// tag is an int concatenated into the SQL, so only a number can appear there. Tag 0 gives
		// an empty cursor instead of every entry.
		if (tag == 0)
			r = queryWord();
		else
			r = database
					.rawQuery(
							"SELECT entry_sum.id AS _id, kanji AS japanese, kana AS reading,"
									+ " gloss AS meaning, 1 as o FROM "
									+ " (SELECT fk FROM word_filter WHERE filter = "
									+ tag + "), entry_sum " + "WHERE "
									+ "entry_sum.id = fk", null, cs);
		return r;
	}

	// Doubles single quotes so the value can be placed inside a SQL string
	// literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Each deconjugated form of source_word adds one UNION ALL branch with rank 2, limited to
	 * entries in word_filter filter 4. The forms are written into the SQL text rather than bound,
	 * so each one goes through escapeSql. With no forms the result is "", and the caller's query
	 * keeps only its other branches.
	 */
	private String getDeconjugationQuery(String source_word) {
		String ret = "";

		String[] st = JapaneseUtils.deconjugateVerb(source_word);
		if (st.length != 0)
			for (String s : st)
				ret += String
						.format(" UNION ALL SELECT entry_sum.id AS _id, kanji AS japanese, kana AS reading,"
								+ " gloss AS meaning, 2 AS o FROM entry_sum, word_filter WHERE (kanji = '%s' OR kana = '%s')"
								+ " AND word_filter.fk = entry_sum.id AND word_filter.filter = 4",
								escapeSql(s), escapeSql(s));

		return ret;
	}

	public Cursor queryWord(String source_word, CancellationSignal cs) {
		// Convert the word to kana if the given word was romaji
		String japanese_word = JapaneseUtils.romajiToKana(source_word);
		return database
				.rawQuery(
						// Search result 1
						"SELECT id AS _id, kanji AS japanese, kana AS reading,"
								+ " gloss AS meaning, 1 AS o FROM entry_sum "
								+ "WHERE kanji = ? OR kana = ?"
								+

								// Search result 2
								getDeconjugationQuery(japanese_word)
								+

								// Search result 3
								" UNION ALL "
								+ "SELECT entry_sum.id AS _id, kanji AS japanese, kana AS reading,"
								+ " sensefts.value AS meaning, 3 AS o FROM entry_sum, sensefts "
								+ "WHERE sensefts.value MATCH ? "
								+ "AND sensefts.fk = entry_sum.id"
								+

								// Search result 4
								" UNION ALL "
								+ "SELECT id AS _id, kanji AS japanese, kana AS reading,"
								+ " gloss AS meaning, 4 AS o FROM entry_sum "
								+ "WHERE (kanji > ? AND kanji <= ?) OR (kana > ? AND kana <= ?)"
								+

								// Search result 5
								" UNION ALL "
								+ "SELECT entry_sum.id AS _id, kanji AS japanese, kana AS reading,"
								+ " sensefts.value AS meaning, 5 AS o FROM entry_sum, sensefts "
								+ "WHERE sensefts.value MATCH ? "
								+ "AND sensefts.fk = entry_sum.id "
								+

								// Order clause
								"ORDER BY o, id",

						new String[] {
								// Search result 1
								japanese_word, japanese_word,

								// Search result 3
								source_word,

								// Search result 4
								japanese_word, japanese_word + "\u9faf",
								japanese_word, japanese_word + "\u9faf",

								// Search result 5
								source_word + "* -" + source_word }, cs);
	}

	/**
	 * Query the word specified by query and has the specified tag
	 * 
	 * @param source_word
	 * @param tag
	 * @param cs
	 */
	public Cursor queryWord(String source_word, int tag, CancellationSignal cs) {
		Cursor c = null;
		if (tag == 0)
			c = queryWord(source_word, cs);
		else {
			// Convert the word to kana if the given word was romaji
			String japanese_word = JapaneseUtils.romajiToKana(source_word);
			// These are the same five branches as the untagged query, wrapped in a subquery and
			// joined with word_filter so that only entries carrying tag remain. tag is bound as
			// the ninth and last argument. Tag 0 skips the filter and delegates.
			c = database
					.rawQuery(
							"SELECT t._id AS _id, t.japanese AS japanese, t.reading AS reading,"
									+ " t.meaning AS meaning, t.o AS o FROM ("
									+

									// Result 1
									"SELECT id as _id, kanji AS japanese, kana AS reading, "
									+ "gloss AS meaning, "
									+ "1 as o FROM entry_sum WHERE kanji = ? OR kana = ?"
									+

									// Result 2
									getDeconjugationQuery(japanese_word)
									+

									// Result 3
									" UNION ALL " + "SELECT id as _id, "
									+ "kanji AS japanese, "
									+ "kana AS reading, "
									+ "sensefts.value AS meaning, "
									+ "3 as o "
									+ "FROM entry_sum, sensefts "
									+ "WHERE sensefts.value MATCH ? "
									+ "AND sensefts.fk = entry_sum.id"
									+

									// Result 4
									" UNION ALL " + "SELECT id as _id, "
									+ "kanji AS japanese, "
									+ "kana AS reading, " + "gloss AS meaning, "
									+ "4 as o "
									+ "FROM entry_sum WHERE (kanji > ? AND kanji <= ?) "
									+ "OR (kana > ? AND kana <= ?)" +

									// Result 5
									" UNION ALL " + "SELECT id as _id, "
									+ "kanji AS japanese, "
									+ "kana AS reading, "
									+ "sensefts.value AS meaning, "
									+ "5 as o "
									+ "FROM entry_sum, sensefts "
									+ "WHERE sensefts.value MATCH ? "
									+ "AND sensefts.fk = entry_sum.id "
									+ "ORDER BY o, id DESC"
									+ ") AS t, word_filter "
									+ "WHERE t._id = word_filter.fk "
									+ "AND filter = ?",

							new String[] {

									// Result 1
									japanese_word, japanese_word,

									// Result 3
									source_word,

									// Result 4
									japanese_word, japanese_word + "\u9faf",
									japanese_word, japanese_word + "\u9faf",

									// Result 5
									source_word + "* -" + source_word,

									// Filter
									Integer.toString(tag) }, cs);
		}

		return c;
	}

	/**
	 * Advanced query: terms separated by '&' must all match the kanji, kana or
	 * gloss of a word. '*' and '?' are used as wildcards.
	 * 
	 * @param in_word
	 * @return result as described in queryWord
	 */
	public Cursor queryWordAdvanced(String in_word, CancellationSignal cs) {
		// Null or empty input returns an empty cursor with the word columns instead of running a
		// query.
		if (in_word == null || in_word.length() == 0)
			return getEmptyCursor();

		// Replace specified character with SQLite wildcard character
		in_word = in_word.replace('*', '%').replace('?', '_');

		String[] terms = in_word.split("&");
		String[] arr_m = new String[terms.length], arr_j = new String[terms.length];

		// j counts the non-empty terms, which are packed to the front of arr_m and arr_j. Terms
		// that are blank after trimming, as in "a&&b", are dropped.
		int j = 0;
		for (int i = 0; i < terms.length; i++) {
			terms[i] = terms[i].trim();
			if (!terms[i].isEmpty()) {
				arr_m[j] = terms[i];
				// Kanji and kana are compared with the kana form of the term, and gloss with the
				// term as typed.
				arr_j[j] = JapaneseUtils.romajiToKana(terms[i]);
				j++;
			}
		}

		String query = "";
		// Terms are joined with AND, so every term must match one of kanji, kana or gloss. For
		// example, "tabe* & food" gives two LIKE groups, and the first tests the pattern "tabe%"
		// against gloss. The values are inlined and escaped because the number of patterns varies.
		for (int i = 0; i < j; i++) {
			query += String
					.format("(kanji LIKE '%s' OR kana LIKE '%s' OR gloss LIKE '%s')",
							escapeSql(arr_j[i]), escapeSql(arr_j[i]),
							escapeSql(arr_m[i]));

			if (i + 1 < j)
				query += " AND ";
		}

		return database.rawQuery(
				"SELECT id AS _id, kanji AS japanese, kana AS reading,"
						+ " gloss AS meaning,  7 AS o FROM "
						+ "entry_sum WHERE " + query + " ORDER BY id DESC",
				null, cs);
	}

	/**
	 * Same as above but filtered by tag
	 * 
	 * @param in_word
	 * @param tag
	 */
	public Cursor queryWordAdvanced(String in_word, int tag,
			CancellationSignal cs) {
		// Tag 0 means no filter and uses the unfiltered advanced query. Otherwise the same
		// conditions are wrapped and joined with word_filter, with tag as the only bound argument.
		if (tag == 0)
			return queryWordAdvanced(in_word, cs);

		if (in_word == null || in_word.length() == 0)
			return getEmptyCursor();

		// Replace specified character with SQLite wildcard character
		in_word = in_word.replace('*', '%').replace('?', '_');

		String[] terms = in_word.split("&");
		String[] arr_m = new String[terms.length], arr_j = new String[terms.length];

		int j = 0;
		for (int i = 0; i < terms.length; i++) {
			terms[i] = terms[i].trim();
			if (!terms[i].isEmpty()) {
				arr_m[j] = terms[i];
				arr_j[j] = JapaneseUtils.romajiToKana(terms[i]);
				j++;
			}
		}

		String query = "";
		for (int i = 0; i < j; i++) {
			query += String
					.format("(kanji LIKE '%s' OR kana LIKE '%s' OR gloss LIKE '%s')",
							escapeSql(arr_j[i]), escapeSql(arr_j[i]),
							escapeSql(arr_m[i]));

			if (i + 1 < j)
				query += " AND ";
		}

		return database
				.rawQuery(
						"SELECT t._id AS _id, "
								+ "t.japanese AS japanese, "
								+ "t.reading AS reading, "
								+ "t.meaning AS meaning,"
								+ "t.o AS o FROM("
								// Search query
								+ "SELECT id AS _id, kanji AS japanese, kana AS reading, gloss AS meaning, 7 AS o "
								+ "FROM entry_sum "
								+ "WHERE "
								+ query
								+ " ORDER BY id"
								// Filter query
								+ ") AS t, word_filter WHERE t._id = word_filter.fk AND filter = ?",
						new String[] { Integer.toString(tag) }, cs);
	}

	/**
	 * Returns a cursor containing all the kanji in the dictionary. Make sure
	 * the column names of the returned cursor reflect the column names in the
	 * original kanji table
	 */
	public Cursor queryKanji() {
		return database
				.rawQuery(
						"SELECT id AS _id, literal AS japanese, "
								+ "reading AS reading, meaning, freq FROM character "
								+ "ORDER BY freq DESC", null);
	}

	/**
	 * Returns all kanji satisfy a filter rule
	 * 
	 * @param tag
	 *            Applied filter, 0 for all kanji
	 */
	public Cursor queryKanji(int tag) {
		if (tag == 0)
			return queryKanji();

		// tags[tag - 1] selects the filter, so tag runs from 1 to 17. Tag 0 is handled above, and
		// any other value throws ArrayIndexOutOfBoundsException.
		String tags[] = { "FROM character WHERE freq IS NOT NULL",
				"FROM character WHERE jlpt = 5",
				"FROM character WHERE jlpt = 4",
				"FROM character WHERE jlpt = 3",
				"FROM character WHERE jlpt = 2",
				"FROM character WHERE jlpt = 1",
				"FROM character WHERE grade IS NOT NULL",
				"FROM character WHERE grade = 1",
				"FROM character WHERE grade = 2",
				"FROM character WHERE grade = 3",
				"FROM character WHERE grade = 4",
				"FROM character WHERE grade = 5",
				"FROM character WHERE grade = 6",
				"FROM character WHERE grade > 6",
				"FROM character, radicals WHERE  character.id = radicals.fk",
				"FROM character, nameuse WHERE character.id = nameuse.id",
				"FROM character, kokuji WHERE character.id = kokuji.id" };

		return database.rawQuery(
				"SELECT character.id AS _id, literal AS japanese, "
						+ "reading AS reading, meaning, freq " + tags[tag - 1]
						+ " ORDER BY freq DESC", null);

	}

	/**
	 * Query the kanji table which is associated with the kanjifts table
	 * 
	 * 
	 * @param in_word
	 *            Word to be searched (romaji, hiragana, katakana, or meaning)
	 * 
	 * @param cs
	 *            Used to cancel this task
	 * 
	 * @return (id AS _id,
	 * 
	 *         literal AS japanese,
	 * 
	 *         reading AS reading,
	 * 
	 *         meaning, freq)
	 * 
	 */
	public Cursor queryKanjiByAscii(String in_word, CancellationSignal cs) {
		if (in_word == null || in_word.length() == 0)
			return getEmptyCursor();
		// Two sources are merged. The first is ASCII keys in kanji_lookup within the range in_word
		// to in_word + "z"; for "ka" the range ends at "kaz" and so takes "kan". The second is a
		// full-text match on kanjifts. UNION removes rows that are identical in every column.
		// Column names come from the first SELECT, so the aliases in the second SELECT have no
		// effect on the cursor.
		return database
				.rawQuery(
						// Return both the matching kanji and the matching words
						"SELECT id AS _id, literal AS japanese, reading AS reading, "
								+ "meaning, freq FROM character, kanji_lookup "
								+ "WHERE character.id = kanji_lookup.fk "
								+ "AND kanji_lookup.value >= ? AND kanji_lookup.value <= ? UNION  "
								+ "SELECT id AS _id, literal AS kanji, reading AS kana, meaning AS gloss, "
								+ "freq FROM character, kanjifts "
								+ "WHERE character.id = kanjifts.rowid "
								+ "AND kanjifts MATCH ? "
								+ "ORDER BY freq DESC",
						new String[] { in_word, in_word + "z", in_word }, cs);
	}

	/**
	 * Query the kanji table which is associated with the kanjifts table
	 * 
	 * @param in_word
	 *            Word to be searched (romaji, hiragana, katakana, or meaning)
	 * 
	 * @param tag
	 *            Applied filter
	 * 
	 * @param cs
	 *            Used to cancel this task
	 * 
	 * @return (id AS _id,
	 *         literal AS japanese,
	 *         reading AS reading,
	 *         meaning, freq)
	 * 
	 */
	public Cursor queryKanjiByAscii(String in_word, int tag,
			CancellationSignal cs) {
		// Indexed by tag - 1, so this overload accepts only tags 1 to 17, and 0 throws. Each
		// fragment names character last, so the appended " AND ..." conditions continue its WHERE
		// clause.
		String tags[] = { " character WHERE freq IS NOT NULL",
				" character WHERE jlpt = 5",
				" character WHERE jlpt = 4",
				" character WHERE jlpt = 3",
				" character WHERE jlpt = 2",
				" character WHERE jlpt = 1",
				" character WHERE grade IS NOT NULL",
				" character WHERE grade = 1",
				" character WHERE grade = 2",
				" character WHERE grade = 3",
				" character WHERE grade = 4",
				" character WHERE grade = 5",
				" character WHERE grade = 6",
				" character WHERE grade > 6",
				" character, radicals WHERE  character.id = radicals.fk",
				" character, nameuse WHERE character.id = nameuse.id",
				" character, kokuji WHERE character.id = kokuji.id", };
		if (in_word == null || in_word.length() == 0)
			return getEmptyCursor();
		return database
				.rawQuery(
						// Return both the matching kanji and the matching words
						"SELECT character.id AS _id, literal AS japanese, reading AS reading, "
								+ "meaning, freq FROM kanji_lookup, "
								+ tags[tag - 1]
								+ " AND character.id = kanji_lookup.fk "
								+ "AND kanji_lookup.value >= ? AND kanji_lookup.value <= ? UNION  "
								+ "SELECT character.id AS _id, literal AS kanji, reading AS kana, meaning AS gloss, "
								+ "freq FROM kanjifts, "
								+ tags[tag - 1]
								+ " AND character.id = kanjifts.rowid "
								+ "AND kanjifts MATCH ? "
								+ "ORDER BY freq DESC",
						new String[] { in_word, in_word + "z", in_word }, cs);
	}

	/**
	 * Queries kanji that matches a kanji.
	 * 
	 * @param in_word
	 *            The keyword describing the kanji
	 * @return The matching kanji
	 */
	public Cursor queryKanjiByKanji(final String in_word) {
		return database
				.rawQuery(
						"SELECT id AS _id, literal AS japanese, reading AS reading, "
								+ "meaning AS meaning FROM character WHERE literal  = ?",
						new String[] { in_word });
	}

	/**
	 * Query the kanjis associated with the skip specified
	 * 
	 * @param in_word
	 *            The SKIP code of the kanji
	 * @param cs
	 *            CancellationSignal to cancel this task
	 * @return The matching kanji
	 */
	public Cursor queryKanjiBySkip(final String in_word, CancellationSignal cs) {
		return database
				.rawQuery(
						"SELECT character.id as _id, literal AS japanese  "
								+ "FROM query_code, character "
								+ "WHERE query_code.value = ? "
								+ "AND query_code.fk = character.id "
								+ "ORDER BY freq DESC",
						new String[] { in_word }, cs);
	}

	/**
	 * Query all the radicals of a kanji
	 * 
	 * @param word_id
	 *            ID of word in character table
	 * @return <RADICAL ID Linked to character table in the 'fk' column> <Kanji>
	 *         <Reading> <The preferred Meaning>
	 */
	public Cursor queryRadicalsByKanji(int word_id) {
		// The first branch returns radicals linked to a character row, with that row's reading and
		// meaning. The second returns radicals with a NULL fk, using _id 0 and fixed placeholder
		// text. word_id is bound once for each branch.
		return database
				.rawQuery(
						"SELECT fk AS _id, radicals.radical AS "
								+ "japanese, reading, meaning FROM radicals, "
								+ "radical_lookup, character "
								+ // This part is for query all 'legal'
								// radical(with
								// value in the fk column)
								"WHERE radical_lookup.kanji = ? AND "
								+ "radical_lookup.radical = radicals.id AND "
								+ "character.id = radicals.fk  "
								+ // Query the odd radicals(these ones won't have
								// a
								// value in the fk column)
								"UNION ALL SELECT 0 AS _id, radicals.radical AS "
								+ "japanese, 'no reading' AS reading, 'no translation' AS "
								+ "meaning FROM radicals, radical_lookup WHERE "
								+ "radical_lookup.kanji = ? AND radical_lookup.radical = "
								+ "radicals.id AND radicals.fk IS NULL",
						new String[] { Integer.toString(word_id),
								Integer.toString(word_id) });
	}

	/**
	 * Query all the kanji by the radicals composing it
	 * 
	 * @param id_radi
	 *            The radical ids linked to the fk in the character table
	 * @return <KANJI> <Frequency>
	 */
	public Cursor queryKanjiByRadicals(final int[] id_radi) {
		// Returns null, not an empty cursor, for a null or empty array. A kanji is kept only when
		// it matches as many rows as there are ids, that is, when it contains every given radical.
		// This needs distinct ids, since a repeated id raises the required count without adding
		// matches.
		if (id_radi == null || id_radi.length == 0)
			return null;

		String in_str = "";
		for (int i : id_radi)
			in_str += Integer.toString(i) + ", ";

		// Drops the trailing ", ", so {3, 7} becomes "3, 7".
		in_str = in_str.substring(0, in_str.length() - 2);

		String sql = "SELECT id AS _id, literal AS japanese, freq "
				+ "FROM radical_lookup, character " + "WHERE "
				+ "radical IN (" + in_str + ") AND "
				+ "id = kanji GROUP BY kanji HAVING " + "COUNT(kanji)  = "
				+ id_radi.length + " ORDER BY freq DESC";
		return database.rawQuery(sql, null);
	}

	/**
	 * Get all radicals that logically do not conflict with the defined radicals
	 * 
	 * @param id_radi
	 *            Id of radicals
	 * 
	 * @return All radicals that can be used with the current input radicals
	 */
	public Cursor getValidRadicals(final int[] id_radi) {
		// Returns null for null or empty input. The inner query finds the kanji containing all
		// given radicals, and its count also needs distinct ids. The outer query keeps each
		// radical found in at least id_radi.length of those kanji.
		if (id_radi == null || id_radi.length == 0)
			return null;

		String in_str = "";
		for (int i : id_radi)
			in_str += Integer.toString(i) + ", ";

		in_str = in_str.substring(0, in_str.length() - 2);

		String sql = "SELECT radical FROM radical_lookup WHERE kanji In "
				+ "(SELECT kanji FROM radical_lookup WHERE "
				+ "radical IN (" + in_str + ") GROUP BY kanji HAVING "
				+ "COUNT(kanji) = " + id_radi.length + ")"
				+ "GROUP BY radical HAVING COUNT(radical) >= " + id_radi.length;
		return database.rawQuery(sql, null);
	}

	/**
	 * Get the meaning of the received kanji id (fk in the table character)
	 * 
	 * @param kanji_id
	 */
	public String getKanjiMeaning(int kanji_id) {
		String r = "";

		Cursor rs = database.rawQuery(
				"SELECT value FROM meaning WHERE fk = ?",
				new String[] { Integer.toString(kanji_id) });

		while (rs.moveToNext())
			r += rs.getString(0) + ", ";

		if (r.length() > 2)
			r = r.substring(0, r.length() - 2);

		return r;
	}

	/**
	 * Get a kanji reading
	 * 
	 * @param kanji_id
	 *            ID in the table character
	 * 
	 * @return The reading of a kanji
	 */
	public String getKanjiReading(int kanji_id) {
		// There is no ORDER BY and no type filter, so the first reading of any type is returned,
		// in whatever order SQLite yields the rows.
		Cursor rs = database.rawQuery("SELECT value FROM reading WHERE fk = ?",
				new String[] { Integer.toString(kanji_id) });

		if (!rs.moveToFirst())
			return "";

		return rs.getString(0);
	}

	/**
	 * Return all the possible words used in an example.
	 * 
	 * @param exampleId
	 *            The id linked to the table exampleword
	 * @return All possible words used in an example
	 */
	public Cursor queryWordByExample(final int exampleId) {
		// Words come back in exampleword.id order.
		return database
				.rawQuery(
						"SELECT word AS _id, kanji AS japanese, kana AS reading, gloss AS meaning "
								+ "FROM entry_sum, exampleword "
								+ "WHERE entry_sum.id = word "
								+ "AND example = ? ORDER BY exampleword.id ",
						new String[] { Integer.toString(exampleId) });
	}

	/**
	 * Return all the alternative kanji representation for a word
	 * 
	 * Note: Do not use this to view the kanji table
	 * 
	 * @param word_id
	 *            ID of target word in the table entry_sum
	 * 
	 * @return All the alternative kanji representation for a word in the table
	 *         k_ele linked with entry_sum
	 */
	public String getWordAlternateKanji(int word_id) {
		// LIMIT 1, 100 skips the first k_ele row and returns at most the next 100, so a word with
		// a single kanji form gives "".
		Cursor rs = database.rawQuery("SELECT value FROM k_ele "
				+ "WHERE fk = ? LIMIT 1, 100",
				new String[] { Integer.toString(word_id) });

		String s = "";
		while (rs.moveToNext())
			s += rs.getString(0) + ", ";

		if (s.length() > 2)
			s = s.substring(0, s.length() - 2);

		return s;
	}

	/**
	 * Return all the alternative reading for a word
	 * 
	 * @param word_id
	 *            ID of target word in the table entry_sum
	 * 
	 * @return All the alternative reading representation fora given word
	 */
	public String getWordAlternateReading(int word_id) {
		// Works as getWordAlternateKanji does, for r_ele: the first reading is skipped.
		Cursor rs = database.rawQuery("SELECT value FROM r_ele "
				+ "WHERE fk = ? LIMIT 1, 100",

		new String[] { Integer.toString(word_id) });

		String s = "";
		while (rs.moveToNext())
			s += rs.getString(0) + ", ";

		if (s.length() > 2)
			s = s.substring(0, s.length() - 2);

		return s;
	}

	/**
	 * Get all filters from database having the specified category
	 * 
	 * @param category
	 *            Category of filters
	 * @return Cursor having this signature: query can contains column count, id
	 *         , name
	 */
	public Cursor queryFilters(final String category) {
		return database.rawQuery(
				"SELECT id AS _id, name, count "
						+ "FROM filter_entity WHERE category = ?",
				new String[] { category });
	}

	/**
	 * Returns whether or not the word is a verb. Currently always returns
	 * true.
	 * 
	 * @param id
	 *            ID of the word
	 * 
	 * @return Always true
	 */
	public boolean isVerb(int id) {
		return true;
	}

	/**
	 * Get the conjugation tag for specified word id
	 * 
	 * @param id
	 *            ID of the word (fk in the table sense)
	 * @return The conjugation tag associated with the specified word id
	 */
	public String getConjugationTag(int id) {
		// DISTINCT collapses tags repeated across senses, but only the first one is returned.
		Cursor cur = database
				.rawQuery(
						"SELECT DISTINCT value from conjugation_tag, sense, pos "
								+ "WHERE sense.fk = ? AND sense.id = pos.fk "
								+ "AND conjugation_tag.id = pos.entity",
						new String[] { Integer.toString(id) });

		if (!cur.moveToFirst())
			return "";

		return cur.getString(0);
	}

	/**
	 * Get the audio URL associated with the entry id
	 * 
	 * @param id
	 *            ID of word need to get audio url
	 * 
	 * @return Associated audio URL
	 */
	public String getAudioURL(int id) {
		String str_url = "";
		final String base_url = "http://assets.languagepod101.com/dictionary/japanese/audiomp3.php";

		Cursor cur = database.rawQuery(
				"SELECT audio FROM entry_sum WHERE id = ?",
				new String[] { Integer.toString(id) });

		if (!cur.moveToFirst()) {
			cur.close();
			return "";
		}

		// A NULL audio column gives "". The value "t" means the URL is built from the word's kanji
		// and reading, leaving reading out of the query string when it is empty. Any other value
		// is returned as stored.
		str_url = cur.getString(0);
		cur.close();
		if (str_url == null)
			return "";
		else if (str_url.compareTo("t") == 0) {
			String kanji = getWordKanji(id), reading = getWordReading(id);

			if (reading.isEmpty())
				str_url = base_url + "?kana=" + kanji;
			else
				str_url = base_url + "?kana=" + reading + "&kanji=" + kanji;

		}

		return str_url;
	}

	/**
	 * Get all of the radicals
	 * 
	 * @return All of the radicals
	 */
	public Cursor queryRadicals() {
		return database.rawQuery("SELECT * FROM radicals ORDER BY pri", null);
	}

	/**
	 * Get the kanji's UNICODE
	 * 
	 * @param word_id
	 *            ID of word in the character table
	 * @return Unicode representation of a kanji
	 */
	public String getKanjiUnicode(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT value FROM codepoint WHERE type = ? AND fk = ?",
				new String[] { "ucs", Integer.toString(word_id) });

		if (!cursor.moveToFirst())
			return "";

		return cursor.getString(0);
	}

	/**
	 * Get the kanji's word frequency
	 * 
	 * @param word_id
	 *            Kanji id
	 * @return 5000 minus the freq value of the kanji in the table character,
	 *         or 0 if it has none
	 */
	public int getKanjiFrequency(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT freq FROM character WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		if (cursor.moveToFirst()) {
			int freq = cursor.getInt(0);
			// A freq of 0, or NULL, which getInt reads as 0, gives 0. Otherwise the result is 5000
			// - freq: freq 1 gives 4999 and freq 2500 gives 2500.
			return freq == 0 ? 0 : 5000 - freq;
		}

		return 0;
	}

	/**
	 * Get the kanji's grade level in the Japanese education system
	 * 
	 * @param word_id
	 *            Kanji id
	 * @return The grade level of a kanji
	 */
	public int getKanjiGrade(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT grade FROM character WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		// A missing row gives 0, and so does a NULL grade, since getInt reads NULL as 0.
		if (cursor.moveToFirst())
			return cursor.getInt(0);

		return 0;
	}

	/**
	 * @param word_id
	 *            Kanji id
	 * @return The JLPT exam's level of this kanji
	 */
	public int getKanjiJlpt(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT jlpt FROM character WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		if (cursor.moveToFirst())
			return cursor.getInt(0);

		return 0;
	}

	/**
	 * Get the word from the received id
	 * 
	 * @param word_id
	 *            Word id
	 * @return The word meaning
	 */
	public String getWordMeaning(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT gloss FROM entry_sum WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		if (!cursor.moveToFirst())
			return "";

		return cursor.getString(0);
	}

	/**
	 * Number of common compounds for a kanji or word
	 * 
	 * @param word_id
	 *            Kanji or word id
	 */
	public int getCommonCompoundsCount(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT COUNT(entry) FROM common_compounds WHERE fk = ?",
				new String[] { Integer.toString(word_id) });

		cursor.moveToFirst();
		return cursor.getInt(0);
	}

	/**
	 * Use JapaneseUtils to get the correct pronunciation for a counter
	 * 
	 * @param word_id
	 *            Word you need to conjugated
	 * @return Array contains extra information(numbering) about the
	 *         conjugations for special counter
	 */
	public String[][] getCounter(int word_id) {
		Cursor cursor = database.rawQuery(
				"SELECT type, kanji, reading FROM counter WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		// Returns null when the word has no counter row.
		if (!cursor.moveToFirst())
			return null;

		return JapaneseUtils.conjugateCounter(cursor.getString(0),
				cursor.getString(1), cursor.getString(2));
	}

	/**
	 * Get the kangxi radical of a kanji
	 * 
	 * @param word_id
	 *            Kanji Id
	 * @return The kangxi radical associated with the kanji
	 */
	public Cursor queryKangxiRadical(int word_id) {
		return database
				.rawQuery(
						"SELECT fk AS _id, kangxi.literal, kangxi.reading AS "
								+ "reading, name AS meaning FROM character, kangxi "
								+ "WHERE character.id = ? AND character.kangxi = "
								+ "kangxi.id",
						new String[] { Integer.toString(word_id) });
	}

	/**
	 * Get entry sequence
	 * 
	 * @param word_id
	 *            ID of word to get ent_seq
	 * @return ent_seq associated with the id
	 */
	public int getWordEntSeq(int word_id) {
		Cursor cur = database.rawQuery(
				"SELECT ent_seq FROM entry_sum WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		// 0 stands for no such word.
		return cur.moveToFirst() ? cur.getInt(0) : 0;
	}

	/**
	 * Return the id associated with the specified ent_seq
	 * 
	 * @param ent_seq
	 *            ent_seq of the table
	 * @return ID of the word in the table entry_sum
	 */
	public int getWordId(int ent_seq) {
		Cursor cur = database.rawQuery(
				"SELECT id FROM entry_sum WHERE ent_seq = ?",
				new String[] { Integer.toString(ent_seq) });

		return cur.moveToFirst() ? cur.getInt(0) : 0;
	}

	/**
	 * Get the specified id priority
	 * 
	 * @param word_id
	 *            ID of target word
	 * 
	 * @return Priority of specified word
	 */
	public int getWordPri(int word_id) {
		Cursor cur = database.rawQuery(
				"SELECT pri FROM entry_sum WHERE id = ?",
				new String[] { Integer.toString(word_id) });

		return cur.moveToFirst() ? cur.getInt(0) : 0;
	}

	public Cursor debugKePri(int word_id) {
		return database
				.rawQuery(
						"SELECT k_ele.value || ' - ' || ke_pri.value AS pri "
								+ "FROM k_ele, ke_pri WHERE k_ele.fk = ? "
								+ "AND ke_pri.fk = k_ele.id",
						new String[] { Integer.toString(word_id) });
	}

	public Cursor debugRePri(int word_id) {
		return database
				.rawQuery(
						"SELECT r_ele.value || ' - ' || re_pri.value AS pri "
								+ "FROM r_ele, re_pri WHERE r_ele.fk = ? "
								+ "AND re_pri.fk = r_ele.id",
						new String[] { Integer.toString(word_id) });
	}

	public String getWordKanji(int id) {
		Cursor cur = database.rawQuery(
				"SELECT kanji FROM entry_sum WHERE id = ?",
				new String[] { Integer.toString(id) });

		String r = cur.moveToFirst() ? cur.getString(0) : "";
		cur.close();
		return r;
	}

	public String getWordReading(int id) {
		Cursor cur = database.rawQuery(
				"SELECT kana FROM entry_sum WHERE id = ?",
				new String[] { Integer.toString(id) });

		String r = cur.moveToFirst() ? cur.getString(0) : "";
		cur.close();
		return r;
	}

	/**
	 * For given word id, return all associated translation
	 * 
	 * @param id
	 *            Id of the word (fk in the table "sense")
	 * 
	 * @return List of all translation corresponding with input word id
	 */
	public String[] getWordMeanings(int id) {
		Cursor cursor = database.rawQuery("SELECT sensefts.value "
				+ "AS meaning FROM sensefts, sense WHERE sense.fk = ? "
				+ "AND sensefts.ROWID = sense.id",
				new String[] { Integer.toString(id) });

		// The array is sized from the row count and filled by stepping forward from before the
		// first row. This method closes its cursor.
		String[] meanings = new String[cursor.getCount()];
		for (int i = 0; i < meanings.length; i++) {
			cursor.moveToNext();
			meanings[i] = cursor.getString(0);
		}

		cursor.close();

		return meanings;
	}

	public int[] getSenseId(int word_id) {
		Cursor cursor = database
				.rawQuery("SELECT id FROM sense WHERE fk = ?",
						new String[] { Integer.toString(word_id) });
		int[] r = new int[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			r[i] = cursor.getInt(0);
		}

		return r;
	}
}
