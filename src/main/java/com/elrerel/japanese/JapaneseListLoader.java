/*
 * Builds, off the UI thread, the row list for a kanji or word detail screen from JapaneseDatabase
 * facts and UserDatabase tags and notes. loadInBackground chooses loadKanji or loadWord by the
 * type string and passes the stored id. Each builder appends rows in display order, opens each
 * section with an H.SUBTITLE row, and leaves several sections out when their data is empty or
 * zero. Every cursor a builder opens is closed before it returns.
 */
package com.elrerel.japanese;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is Object[5]: a row-kind code, an int (an id or a count), then three strings. Rows of
 * kind H.SUBTITLE carry section titles.
 */
public class JapaneseListLoader extends AsyncTaskLoader<List<Object[]>> {
	List<Object[]> list;
	String japanese;
	String reading;
	String meaning;
	int id;
	String type;
	
	JapaneseDatabase database;
	UserDatabase userDatabase;
	/**
	 * Opens its own JapaneseDatabase and UserDatabase; id and type choose what loadInBackground
	 * builds.
	 */
	public JapaneseListLoader(Context context,String japanese, String reading, String meaning, int id, String type) {
		super(context);
		database = new JapaneseDatabase(context);
		userDatabase = new UserDatabase(context);
		this.japanese=japanese;
		this.reading=reading;
		this.meaning = meaning;
		this.type= type;
		this.id=id;
	}

	
	/**
	 * Rows come out in display order: title, optional tags, the three readings, stroke count,
	 * meaning, components, up to five common compounds, Misc references, debug data when enabled,
	 * and the note.
	 */
	public List<Object[]> loadKanji(int id) {
		List<Object[]> list = new ArrayList<Object[]>();
		
		
		String kanji = database.getKanji(id);
		list.add(new Object[] { H.KANJI_TITLE, 0, kanji, "", "" });
		{
			// A tag row is added only when getListsById returns a non-empty string.
			String kanjitags= userDatabase.getListsById(id, "kanji");
			if(!kanjitags.isEmpty())
				list.add(new Object[]{H.TAG, 0, kanjitags, "", ""});
		}
		list.add(new Object[] { H.KUN_YOMI, 0, "Kun-Yomi",
				database.getKanjiKunyomi(id), "" });
		list.add(new Object[] { H.ON_YOMI, 0, "On-Yomi",
				database.getKanjiOnyomi(id), "" });
		list.add(new Object[] { H.NANORI, 0, "Nanori",
				database.getKanjiNanori(id), "" });
		String sod="";
		// With a stroke-order diagram the row is kind H.STROKES with flag 1 and the diagram in the
		// last slot; otherwise it is kind H.STROKES_NO_DIAGRAM with an empty string there.
		if (database.hasStrokeOrderDiagram(id)) {
			sod = database.getStrokeOrderDiagram(id);
			list.add(new Object[] { H.STROKES, 1,
					"Stroke Count", Integer.toString(database.getKanjiStrokeCount(id)), sod });
		}
		else
			list.add(new Object[] { H.STROKES_NO_DIAGRAM, 0,
					"Stroke Count", Integer.toString(database.getKanjiStrokeCount(id)), sod });
		
		list.add(new Object[] { H.SUBTITLE, 0, "Meaning", "", "" });
		database.getKanjiMeaning(id);
		list.add(new Object[] { H.KANJI_MEANING, 0,
				database.getKanjiMeaning(id), "", "" });
		list.add(new Object[] { H.SUBTITLE, 0, "Components", "", "" });
		

		Cursor cursor = database.queryRadicalsByKanji(id);
		while (cursor.moveToNext()) {
			int radicalId = cursor.getInt(0);
			// A radical id of 0 gives an H.KRAD_RADICAL_NO_KANJI row; any other id gives
			// H.KRAD_RADICAL and carries the id.
			if (radicalId == 0) {
				list.add(new Object[] { H.KRAD_RADICAL_NO_KANJI, 0,
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3) });
			} else {
				list.add(new Object[] { H.KRAD_RADICAL,
						radicalId, cursor.getString(1), cursor.getString(2),
						cursor.getString(3) });
			}
		}
		cursor.close();
		
		// The total count comes from a separate query, and at most five compound rows are read.
		// The subtitle appears only once the first row exists. With 12 compounds the list gets 5
		// rows plus a COMMON_COMPOUND_MORE row holding 12 and "Showing 5 out of 12 common
		// compounds"; with exactly 5 there is no extra row.
		int kanjicount = database.getCommonCompoundsCount(id);
		cursor = database.queryCommonCompounds(id, 0, 5);
		for (int i = 0; i < 5; i++) {
			if (!cursor.moveToNext())
				break;
			if (i == 0) {
				list.add(new Object[] { H.SUBTITLE, 0, "Common Compounds",
						"", "" });
			}

			list.add(new Object[] { H.COMMON_COMPOUND, cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3) });
		}
		cursor.close();
		if (kanjicount > 5)
			list.add(new Object[] { H.COMMON_COMPOUND_MORE, kanjicount,
					"More Compounds...", String.format("Showing 5 out of %d common compounds", kanjicount), "" });
		
		
		list.add(new Object[] { H.SUBTITLE, 0, "Misc", "", "" });
		list.add(new Object[] { H.REFERENCE, 0, "Unicode",
				database.getKanjiUnicode(id), "" });
		
		// The Kangxi radical row is added only when the query returns a row, and its column 0 goes
		// in the int slot.
		cursor = database.queryKangxiRadical(id);
		if (cursor.moveToFirst()) {
			list.add(new Object[] { H.KANGXI_RADICAL,
					cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3) });

		}
		cursor.close();
		
		
		
		// A frequency, grade or JLPT value of 0 is treated as absent, and its row is left out.
		int frequency = database.getKanjiFrequency(id);
		if (frequency != 0)
			list.add(new Object[] { H.REFERENCE, 0, "Frequency",
					Integer.toString(frequency), "" });
		int grade = database.getKanjiGrade(id);
		if (grade != 0)
			list.add(new Object[] { H.REFERENCE, 0, "Grade",
					Integer.toString(grade), "" });
		int jlpt = database.getKanjiJlpt(id);
		if (jlpt != 0)
			list.add(new Object[] { H.REFERENCE, 0, "JLPT Level",
					Integer.toString(jlpt), "" });
		
		list.add(new Object[] { H.SUBTITLE, 0, "Notes", "", "" });
		// The note row carries the kanji id in its int slot, with the text UserDatabase holds
		// under type "kanji".
		list.add(new Object[] { H.NOTE, id,
				userDatabase.getNote("kanji", id), "",
				"" });
		
		if(H.DEBUG_MODE)
		{
			list.add(new Object[] { H.SUBTITLE, 0, "Debug", "", "" });
			list.add(new Object[] { H.DEBUG, 0, "Id",
					Integer.toString(id), "" });
		}
		return list;
	}

	/**
	 * Builds word rows in order: title with reading and audio URL, tags, alternates, senses, kanji
	 * in the word, examples, compounds, verb and counter conjugations, debug data, and the note.
	 */
	public List<Object[]> loadWord(int id) {
		List<Object[]> list = new ArrayList<Object[]>();
		String japanese = database.getWordKanji(id);
		String reading = database.getWordReading(id);
		list.add(new Object[] { H.WORD_TITLE, 0, japanese, reading,
				database.getAudioURL(id) });


		// Word tags are looked up by the value from getWordEntSeq, not by the row id used for the
		// other lookups here.
		String wordtags= userDatabase.getListsById(database.getWordEntSeq(id), "word");
		if(!wordtags.isEmpty())
				list.add(new Object[]{H.TAG, 0, wordtags, "", ""});
		String alt_kanji = database.getWordAlternateKanji(id);
		String alt_reading = database.getWordAlternateReading(id);
		// The Alternate section appears if either the alternate kanji or the alternate reading is
		// non-empty.
		if (alt_kanji.length() > 0 || alt_reading.length() > 0) {
			list.add(new Object[] { H.SUBTITLE, 0, "Alternate", "",
					"" });
			list.add(new Object[] { H.ALTERNATE_READING, 0, alt_kanji,
					alt_reading, "" });
		}
		list.add(new Object[] { H.SUBTITLE, 0, "Translation", "", "" });

		// Each sense id gives one WORD_MEANING row, carrying that id with its getWordPos,
		// getWordTranslation and getWordAux strings.
		for (int sense_id : database.getSenseId(id)) {
			list.add(new Object[] { H.WORD_MEANING, sense_id,
					database.getWordPos(sense_id),
					database.getWordTranslation(sense_id),
					database.getWordAux(sense_id) });
		}

		// kts records whether the "Kanji In This Word" subtitle was added. This keeps it to one,
		// placed before the first character that queryKanjiByKanji finds.
		int kts = 0;
		// blank out repeated characters so each kanji is listed once
		char[] keb = japanese.toCharArray();
		// For "人人間" the inner loop zeroes index 1, leaving 人, char 0, 間, so 人 is looked up only
		// once.
		for (int i = 0; i < keb.length; i++) {
			char kan = keb[i];
			for (int j = i + 1; j < keb.length; j++) {
				if (kan == keb[j] && kan != 0) {
					keb[j] = 0;
				}
			}
		}
		for (char kan : keb) {
			Cursor cursor = database.queryKanjiByKanji(String.valueOf(kan));
			if (cursor.moveToFirst()) {
				if (kts == 0) {
					list.add(new Object[] { H.SUBTITLE, 0,
							"Kanji In This Word", "", "" });
					kts = 1;
				}
				list.add(new Object[] { H.KANJI_IN_WORD,
						cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3) });
			}
			cursor.close();
		}
		
		// Examples get a subtitle when the count is above 0 and up to five EXAMPLE rows. When the
		// count exceeds five, an EXAMPLE_MORE row carrying the count follows.
		int examplecount= database.getExampleCountByWordId(id);
		if(examplecount>0)
			list.add(new Object[] { H.SUBTITLE, 0, "Examples",
					"", "" });
		Cursor cursor = database.queryExampleByWord(id, 0, 5);
		for (int i = 0; i < 5; i++) {
			if (!cursor.moveToNext())
				break;
			list.add(new Object[] { H.EXAMPLE, cursor.getInt(0),
					cursor.getString(1), cursor.getString(2), "" });
		}
		cursor.close();
		if(examplecount>5)
			list.add(new Object[] { H.EXAMPLE_MORE, database.getExampleCountByWordId(id),
					"More Examples...", String.format("Showing 5 out of %d examples", examplecount), ""});
		
		// Unlike loadKanji, the compound subtitle here depends on the count being positive, not on
		// the cursor returning a row.
		int compoundcount = database.getCommonCompoundsCount(id);
		cursor = database.queryCommonCompounds(id, 0, 5);
		if(compoundcount>0)
			list.add(new Object[] { H.SUBTITLE, 0, "Common Compounds", "", "" });
		for (int i = 0; i < 5; i++) {
			if (!cursor.moveToNext())
				break;
			list.add(new Object[] { H.COMMON_COMPOUND, cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3) });
		}
		cursor.close();
		if(compoundcount>5)
			list.add(new Object[] { H.COMMON_COMPOUND_MORE, compoundcount, "More Compounds...",
					String.format("Showing 5 out of %d compounds", compoundcount), "" });
		
		
			
		String con_tag = database.getConjugationTag(id);
		if (!con_tag.isEmpty()) {
			list.add(new Object[] { H.SUBTITLE, 0, "Verb Conjugation", "",
					"" });
			// table[0] and table[1] are read in parallel. Index 0 of each is skipped, and every
			// later pair becomes one CONJUGATION row.
			String[][] table = JapaneseUtils.conjugateVerb(japanese, con_tag);

			for (int i = 1; i < table[0].length; i++) {
				list.add(new Object[] { H.CONJUGATION, 0, table[0][i],
						table[1][i], "" });
			}
		}
		
		String[][] counter = database.getCounter(id);
		// A null or empty counter table skips the section; otherwise each entry's first two
		// strings form one row.
		if (counter != null && counter.length != 0) {
			list.add(new Object[] { H.SUBTITLE, 0, "Counter Conjugation",
					"", "" });
			for (String[] e : counter) {
				list.add(new Object[] { H.CONJUGATION, 0, e[0], e[1], "" });
			}
		}
		
		if(H.DEBUG_MODE)
		{
			list.add(new Object[] { H.SUBTITLE, 0, "Debug", "", "" });
			list.add(new Object[] { H.DEBUG, 0, "Id",
					Integer.toString(id), "" });
			list.add(new Object[] { H.DEBUG, 0, "Entseq",
					Integer.toString(database.getWordEntSeq(id)), "" });
			list.add(new Object[] { H.DEBUG, 0, "Pri",
					Integer.toString(database.getWordPri(id)), "" });
			cursor = database.debugKePri(id);
			while(cursor.moveToNext())
			{
				list.add(new Object[] { H.DEBUG, 0, "ke_pri", cursor.getString(0), "" });
			}
			cursor.close();
			cursor  = database.debugRePri(id);
			while(cursor.moveToNext())
			{
				list.add(new Object[] { H.DEBUG, 0, "re_pri", cursor.getString(0), "" });
			}
			cursor.close();
		}
		
		
		list.add(new Object[] { H.SUBTITLE, 0, "Note",
				"", "" });
		list.add(new Object[] { H.NOTE, id,
				userDatabase.getNote("word", id), "",
				"" });
		return list;
	}

	@Override
	public List<Object[]> loadInBackground()
	{
		// Any type other than "kanji" or "word" gives an empty list.
		if(type.equals("kanji"))
		{
			return loadKanji(id);
		}
		else if(type.equals("word")) {
			return loadWord(id);
		}
		return new ArrayList<Object[]>();
	}
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (list!= null) {
			deliverResult(list);
		}
		if (takeContentChanged() || list == null) {
			forceLoad();
		}
	}

	
}
