/*
 * Checks the plain string functions of JapaneseUtils without Android: romaji to kana, whether a
 * string is all Japanese, undoing inflections and naming them, building conjugation tables by
 * part-of-speech tag, and reading counters. conjugationRoundTrip ties the three verb functions
 * together: every form that conjugateVerb produces must deconjugate back to its dictionary form,
 * and getDeconTag must name it with the table's own label.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JapaneseUtilsTest {

	@Test
	public void romajiToKana() {
		// romajiToKana reads the two arrays as parallel columns, so they must stay the same
		// length.
		assertEquals(JapaneseUtils.kana.length, JapaneseUtils.ascii.length);
		// The cases cover mixed case, doubled consonants as a small っ (kippu, matcha), the
		// apostrophe that keeps n from joining ya, a doubled final n, and text that is not romaji
		// (wildcards, digits, kana, kanji, "xl") passing through unchanged; konnichiwa gives わ,
		// not は.
		String[][] cases = { { "taberu", "たべる" }, { "TaBeRu", "たべる" }, { "kippu", "きっぷ" },
				{ "matcha", "まっちゃ" }, { "kon'ya", "こんや" }, { "konnichiwa", "こんにちわ" }, { "honn", "ほん" },
				{ "hon", "ほん" }, { "shinbun", "しんぶん" }, { "kyoushitsu", "きょうしつ" }, { "jisho", "じしょ" },
				{ "tabe*", "たべ*" }, { "ta?e & 1", "た?え & 1" }, { "たべる", "たべる" }, { "食べru", "食べる" },
				{ "xl", "xl" }, { "", "" } };
		// Each case's input is used as the failure message.
		for (String[] c : cases)
			assertEquals(c[0], c[1], JapaneseUtils.romajiToKana(c[0]));
	}

	@Test
	public void isJapanese() {
		// Kana, the long-vowel mark, kanji, 々 and Japanese punctuation all count; an empty string,
		// any Latin letter, a trailing ASCII space or a digit makes the result false.
		for (String s : new String[] { "たべる", "カタカナ", "ラーメン", "日本語", "人々", "はい、そう。" })
			assertTrue(s, JapaneseUtils.isJapanese(s));
		for (String s : new String[] { "", "taberu", "たべr", "たべる ", "1本" })
			assertFalse(s, JapaneseUtils.isJapanese(s));
	}

	@Test
	public void deconjugateVerb() {
		// deconjugateVerb returns every candidate it finds, so only membership is checked; the
		// cases include irregular stems such as きた from くる and ない from ある.
		String[][] cases = { { "たべた", "たべる" }, { "のみました", "のむ" }, { "たかくない", "たかい" },
				{ "食べた", "食べる" }, { "行った", "行く" }, { "きた", "くる" }, { "来なかった", "来る" },
				{ "勉強しません", "勉強する" }, { "ない", "ある" }, { "ください", "くださる" }, { "泳いで", "泳ぐ" } };
		for (String[] c : cases)
			assertTrue(c[0], Arrays.asList(JapaneseUtils.deconjugateVerb(c[0])).contains(c[1]));
		// A word with no known ending and the empty string both give an empty array rather than
		// null.
		assertEquals(0, JapaneseUtils.deconjugateVerb("ねこ").length);
		assertEquals(0, JapaneseUtils.deconjugateVerb("").length);
		// た alone would give the lone ending る
		assertEquals(0, JapaneseUtils.deconjugateVerb("た").length);
	}

	@Test
	public void getDeconTag() {
		// getDeconTag returns "" when the form is no inflection of the word, is the word itself,
		// or only shares its stem; an ambiguous form gets its labels joined by " / ".
		assertEquals("past", JapaneseUtils.getDeconTag("たべる", "たべた"));
		assertEquals("polite past", JapaneseUtils.getDeconTag("のむ", "のみました"));
		assertEquals("negative", JapaneseUtils.getDeconTag("高い", "高くない"));
		assertEquals("potential / passive", JapaneseUtils.getDeconTag("食べる", "食べられる"));
		assertEquals("", JapaneseUtils.getDeconTag("たべる", "のんだ"));
		assertEquals("", JapaneseUtils.getDeconTag("たべる", "たべる"));
		assertEquals("", JapaneseUtils.getDeconTag("たべる", "たべいた"));
	}

	/**
	 * Pairs of part-of-speech tag and dictionary form, one or more per class, including the
	 * irregular classes and both the kanji and kana spellings of 来る.
	 */
	static final String[][] VERBS = { { "v1", "食べる" }, { "v1", "みる" }, { "v5u", "買う" }, { "v5k", "書く" },
			{ "v5k-s", "行く" }, { "v5g", "泳ぐ" }, { "v5s", "話す" }, { "v5t", "待つ" }, { "v5n", "死ぬ" },
			{ "v5b", "遊ぶ" }, { "v5m", "読む" }, { "v5r", "取る" }, { "v5r-i", "ある" }, { "v5r-i", "有る" },
			{ "v5aru", "ござる" }, { "v5aru", "くださる" }, { "v5aru", "いらっしゃる" }, { "vk", "来る" }, { "vk", "くる" },
			{ "vs-i", "する" }, { "vs-i", "勉強する" }, { "adj-i", "たかい" } };

	/** Every form of every table deconjugates back, and getDeconTag names it as its label. */
	@Test
	public void conjugationRoundTrip() {
		for (String[] v : VERBS) {
			String[][] table = JapaneseUtils.conjugateVerb(v[1], v[0]);
			// Row 0 holds the labels and row 1 the forms at the same index.
			assertEquals(2, table.length);
			assertEquals(table[0].length, table[1].length);
			assertTrue(v[1], table[0].length > 8);
			// Index 0 is left out of the round trip; every later form must come back to the
			// dictionary form.
			for (int i = 1; i < table[0].length; i++) {
				String form = table[1][i];
				assertTrue(form, Arrays.asList(JapaneseUtils.deconjugateVerb(form)).contains(v[1]));
				// Splitting on " / " lets an ambiguous label such as "potential / passive" match
				// either of its parts.
				List<String> tags = Arrays.asList(JapaneseUtils.getDeconTag(v[1], form).split(" / "));
				assertTrue(v[1] + " " + form + " " + table[0][i], tags.contains(table[0][i]));
			}
		}
	}

	private static String form(String dictionaryForm, String tag, String label) {
		String[][] table = JapaneseUtils.conjugateVerb(dictionaryForm, tag);
		// A label missing from the table gives index -1, so the lookup throws and the case fails.
		return table[1][Arrays.asList(table[0]).indexOf(label)];
	}

	@Test
	public void conjugationTables() {
		String[][] cases = { { "v1", "食べる", "negative", "食べない" }, { "v1", "食べる", "volitional", "食べよう" },
				{ "v5k", "書く", "polite", "書きます" }, { "v5k", "書く", "past", "書いた" }, { "v5k", "書く", "te-form", "書いて" },
				{ "v5k", "書く", "potential", "書ける" }, { "v5k-s", "行く", "past", "行った" },
				{ "v5k-s", "行く", "te-form", "行って" }, { "v5u", "買う", "negative", "買わない" },
				{ "v5g", "泳ぐ", "past", "泳いだ" }, { "v5s", "話す", "te-form", "話して" },
				{ "v5t", "待つ", "past", "待った" }, { "v5n", "死ぬ", "te-form", "死んで" },
				{ "v5b", "遊ぶ", "volitional", "遊ぼう" }, { "v5m", "読む", "conditional", "読めば" },
				{ "v5r", "取る", "passive", "取られる" }, { "v5r-i", "ある", "negative", "ない" },
				{ "v5r-i", "ある", "past", "あった" }, { "v5aru", "ござる", "polite", "ございます" },
				{ "v5aru", "なさる", "imperative", "なさい" }, { "vk", "来る", "past", "来た" },
				{ "vk", "くる", "negative", "こない" }, { "vk", "くる", "polite", "きます" },
				{ "vs-i", "する", "past", "した" }, { "vs-i", "勉強する", "potential", "勉強できる" },
				{ "adj-i", "たかい", "negative", "たかくない" }, { "adj-i", "たかい", "past", "たかかった" },
				{ "adj-i", "たかい", "conditional", "たかければ" } };
		for (String[] c : cases)
			assertEquals(c[1] + " " + c[2], c[3], form(c[1], c[0], c[2]));
		// An unknown tag such as bare "vs" gives a table of one column.
		String[][] unknown = JapaneseUtils.conjugateVerb("勉強", "vs");
		assertEquals(1, unknown[0].length);
		assertEquals(1, unknown[1].length);
	}

	@Test
	public void counters() {
		String[][] hon = JapaneseUtils.conjugateCounter("h", "本", "ほん");
		// Rows run from one to ten, then 何, eleven in all; index 5 is 六 and index 9 is 十.
		assertEquals(11, hon.length);
		assertArrayEquals(new String[] { "一本", "いっぽん" }, hon[0]);
		assertEquals("さんぼん", hon[2][1]);
		assertEquals("ろっぽん", hon[5][1]);
		assertEquals("はっぽん", hon[7][1]);
		assertEquals("じゅっぽん", hon[9][1]);
		assertArrayEquals(new String[] { "何本", "なんぼん" }, hon[10]);
		// Under "tsu", 一 and 六 take the small っ while 二 stays にこ; "none" keeps every number's
		// plain reading.
		String[][] ko = JapaneseUtils.conjugateCounter("tsu", "個", "こ");
		assertEquals("いっこ", ko[0][1]);
		assertEquals("にこ", ko[1][1]);
		assertEquals("ろっこ", ko[5][1]);
		assertEquals("なんこ", ko[10][1]);
		String[][] mai = JapaneseUtils.conjugateCounter("none", "枚", "まい");
		assertEquals("いちまい", mai[0][1]);
		assertEquals("ろくまい", mai[5][1]);
		assertEquals("じゅうまい", mai[9][1]);
		// An unknown sound-change class gives null.
		assertNull(JapaneseUtils.conjugateCounter("other", "本", "ほん"));
	}
}
