package com.elrerel.japanese;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Romaji to kana conversion, verb and adjective (de)conjugation and counter readings.
 */
public class JapaneseUtils {

	/**
	 * One romanisation table: kana[i] is written ascii[i] (Hepburn). ぢ and づ come after じ and ず,
	 * so "ji" and "zu" convert to じ and ず.
	 */
	public static final String[] kana = {
			"あ", "い", "う", "え", "お",
			"か", "き", "く", "け", "こ",
			"さ", "し", "す", "せ", "そ",
			"た", "ち", "つ", "て", "と",
			"な", "に", "ぬ", "ね", "の",
			"は", "ひ", "ふ", "へ", "ほ",
			"ま", "み", "む", "め", "も",
			"や", "ゆ", "よ",
			"ら", "り", "る", "れ", "ろ",
			"わ", "を", "ん",
			"が", "ぎ", "ぐ", "げ", "ご",
			"ざ", "じ", "ず", "ぜ", "ぞ",
			"だ", "ぢ", "づ", "で", "ど",
			"ば", "び", "ぶ", "べ", "ぼ",
			"ぱ", "ぴ", "ぷ", "ぺ", "ぽ",
			"きゃ", "きゅ", "きょ", "しゃ", "しゅ", "しょ",
			"ちゃ", "ちゅ", "ちょ", "にゃ", "にゅ", "にょ",
			"ひゃ", "ひゅ", "ひょ", "みゃ", "みゅ", "みょ",
			"りゃ", "りゅ", "りょ", "ぎゃ", "ぎゅ", "ぎょ",
			"じゃ", "じゅ", "じょ", "びゃ", "びゅ", "びょ",
			"ぴゃ", "ぴゅ", "ぴょ" };

	public static final String[] ascii = {
			"a", "i", "u", "e", "o",
			"ka", "ki", "ku", "ke", "ko",
			"sa", "shi", "su", "se", "so",
			"ta", "chi", "tsu", "te", "to",
			"na", "ni", "nu", "ne", "no",
			"ha", "hi", "fu", "he", "ho",
			"ma", "mi", "mu", "me", "mo",
			"ya", "yu", "yo",
			"ra", "ri", "ru", "re", "ro",
			"wa", "wo", "n",
			"ga", "gi", "gu", "ge", "go",
			"za", "ji", "zu", "ze", "zo",
			"da", "ji", "zu", "de", "do",
			"ba", "bi", "bu", "be", "bo",
			"pa", "pi", "pu", "pe", "po",
			"kya", "kyu", "kyo", "sha", "shu", "sho",
			"cha", "chu", "cho", "nya", "nyu", "nyo",
			"hya", "hyu", "hyo", "mya", "myu", "myo",
			"rya", "ryu", "ryo", "gya", "gyu", "gyo",
			"ja", "ju", "jo", "bya", "byu", "byo",
			"pya", "pyu", "pyo" };

	private static final Map<String, String> romaji = new HashMap<String, String>();
	static {
		for (int i = ascii.length - 1; i >= 0; i--)
			romaji.put(ascii[i], kana[i]);
	}

	/**
	 * Hiragana for the romaji in text, by longest match on the table. A doubled consonant (or
	 * "tch") gives っ; "nn" and "n'" give ん. Everything that does not convert is kept as it is.
	 */
	public static String romajiToKana(String text) {
		int n = text.length();
		char[] low = new char[n];
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			low[i] = c >= 'A' && c <= 'Z' ? (char) (c + 32) : c;
		}
		String lower = new String(low);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < n) {
			char c = low[i];
			char next = i + 1 < n ? low[i + 1] : 0;
			if (c == 'n' && next == '\'') {
				sb.append('ん');
				i += 2;
				continue;
			}
			if (c == 'n' && next == 'n') {
				sb.append('ん');
				// "nna" is ん + な, as in konnichiwa
				char after = i + 2 < n ? low[i + 2] : 0;
				i += after != 0 && "aiueoy".indexOf(after) >= 0 ? 1 : 2;
				continue;
			}
			if (c >= 'a' && c <= 'z' && "aeioun".indexOf(c) < 0 && (next == c || c == 't' && next == 'c')
					&& matchLength(lower, i + 1) > 0) {
				sb.append('っ');
				i++;
				continue;
			}
			int len = matchLength(lower, i);
			if (len > 0) {
				sb.append(romaji.get(lower.substring(i, i + len)));
				i += len;
			} else {
				sb.append(text.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}

	private static int matchLength(String lower, int start) {
		for (int len = 3; len > 0; len--)
			if (start + len <= lower.length() && romaji.containsKey(lower.substring(start, start + len)))
				return len;
		return 0;
	}

	/**
	 * True when text is not empty and holds only kana, kanji and Japanese marks.
	 */
	public static boolean isJapanese(String text) {
		if (text.isEmpty())
			return false;
		for (int i = 0; i < text.length();) {
			int c = text.codePointAt(i);
			if (!(c >= 0x3000 && c <= 0x30FF // marks, hiragana, katakana
					|| c >= 0x31F0 && c <= 0x31FF // small katakana
					|| c >= 0x3400 && c <= 0x4DBF || c >= 0x4E00 && c <= 0x9FFF // kanji
					|| c >= 0xF900 && c <= 0xFAFF || c >= 0x20000 && c <= 0x2FFFF
					|| c >= 0xFF61 && c <= 0xFF9F)) // half-width marks and katakana
				return false;
			i += Character.charCount(c);
		}
		return true;
	}

	/** The inflection names; column j + 1 of a rule row holds the ending named NAMES[j]. */
	private static final String[] NAMES = { "past", "negative", "past negative", "polite", "polite negative",
			"polite past", "te-form", "potential", "passive", "causative", "volitional", "imperative",
			"conditional", "-tai" };

	/**
	 * Rule rows per JMdict verb class. Row [0] is the ending of the dictionary form, [1..14] the
	 * ending that replaces it for each of NAMES (null where the class has no such form). The
	 * first row whose ending fits a word conjugates it.
	 */
	private static final Map<String, String[][]> rules = new LinkedHashMap<String, String[][]>();
	static {
		rules.put("v1", new String[][] { { "る", "た", "ない", "なかった", "ます", "ません", "ました", "て",
				"られる", "られる", "させる", "よう", "ろ", "れば", "たい" } });
		rules.put("v5u", new String[][] { godan("う", "わ", "い", "え", "お", "って", "った") });
		rules.put("v5k", new String[][] { godan("く", "か", "き", "け", "こ", "いて", "いた") });
		rules.put("v5k-s", new String[][] { godan("く", "か", "き", "け", "こ", "って", "った") });
		rules.put("v5g", new String[][] { godan("ぐ", "が", "ぎ", "げ", "ご", "いで", "いだ") });
		rules.put("v5s", new String[][] { godan("す", "さ", "し", "せ", "そ", "して", "した") });
		rules.put("v5t", new String[][] { godan("つ", "た", "ち", "て", "と", "って", "った") });
		rules.put("v5n", new String[][] { godan("ぬ", "な", "に", "ね", "の", "んで", "んだ") });
		rules.put("v5b", new String[][] { godan("ぶ", "ば", "び", "べ", "ぼ", "んで", "んだ") });
		rules.put("v5m", new String[][] { godan("む", "ま", "み", "め", "も", "んで", "んだ") });
		String[] r = godan("る", "ら", "り", "れ", "ろ", "って", "った");
		rules.put("v5r", new String[][] { r });
		// ある: the negative drops the stem, 有る and 在る included
		String[] ari = { "ある", "有る", "在る" };
		String[][] rows = new String[ari.length][];
		for (int i = 0; i < ari.length; i++) {
			rows[i] = prefix(ari[i].substring(0, 1), r);
			rows[i][2] = "ない";
			rows[i][3] = "なかった";
		}
		rules.put("v5r-i", rows);
		// ござる, なさる, くださる, いらっしゃる, おっしゃる: い instead of り before ます, imperative い
		String[] aru = { "る", "った", "らない", "らなかった", "います", "いません", "いました", "って", "れる",
				"られる", "らせる", "ろう", "い", "れば", "りたい" };
		String[] honorific = { "さる", "ざる", "ゃる", "座る", "仰る" };
		rows = new String[honorific.length][];
		for (int i = 0; i < honorific.length; i++)
			rows[i] = prefix(honorific[i].substring(0, 1), aru);
		rules.put("v5aru", rows);
		String[] kuru = { "くる", "きた", "こない", "こなかった", "きます", "きません", "きました", "きて", "こられる",
				"こられる", "こさせる", "こよう", "こい", "くれば", "きたい" };
		String[] kanjiKuru = new String[kuru.length];
		for (int i = 0; i < kuru.length; i++)
			kanjiKuru[i] = "来" + kuru[i].substring(1);
		rules.put("vk", new String[][] { kuru, kanjiKuru });
		rules.put("vs-i", new String[][] { { "する", "した", "しない", "しなかった", "します", "しません", "しました",
				"して", "できる", "される", "させる", "しよう", "しろ", "すれば", "したい" } });
		rules.put("adj-i", new String[][] { { "い", "かった", "くない", "くなかった", "いです", "くないです",
				"かったです", "くて", null, null, null, null, null, "ければ", null } });
	}

	private static String[] godan(String u, String a, String i, String e, String o, String te, String ta) {
		return new String[] { u, ta, a + "ない", a + "なかった", i + "ます", i + "ません", i + "ました", te,
				e + "る", a + "れる", a + "せる", o + "う", e, e + "ば", i + "たい" };
	}

	private static String[] prefix(String p, String[] row) {
		String[] ret = new String[row.length];
		for (int i = 0; i < row.length; i++)
			ret[i] = row[i] == null ? null : p + row[i];
		return ret;
	}

	/**
	 * The possible dictionary forms of an inflected verb or i-adjective, one per rule whose
	 * ending fits; an empty array when none does.
	 */
	public static String[] deconjugateVerb(String word) {
		LinkedHashSet<String> bases = new LinkedHashSet<String>();
		for (String[][] rows : rules.values())
			for (String[] row : rows)
				for (int j = 1; j < row.length; j++)
					if (row[j] != null && word.endsWith(row[j])) {
						String base = word.substring(0, word.length() - row[j].length()) + row[0];
						// a lone ending (る, う...) is no word
						if (base.length() > 1)
							bases.add(base);
					}
		return bases.toArray(new String[bases.size()]);
	}

	/**
	 * The names of the inflections that turn base into inflected, joined by " / " when several
	 * rules do (たべられる is potential and passive); "" when none does.
	 */
	public static String getDeconTag(String base, String inflected) {
		boolean[] hit = new boolean[NAMES.length];
		for (String[][] rows : rules.values())
			for (String[] row : rows)
				if (base.endsWith(row[0])) {
					String stem = base.substring(0, base.length() - row[0].length());
					for (int j = 1; j < row.length; j++)
						if (row[j] != null && inflected.equals(stem + row[j]))
							hit[j - 1] = true;
				}
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < NAMES.length; j++)
			if (hit[j])
				sb.append(sb.length() == 0 ? "" : " / ").append(NAMES[j]);
		return sb.toString();
	}

	/**
	 * The conjugation table of a dictionary form of the given JMdict class: row 0 the labels, row
	 * 1 the forms, column 0 a header. An unknown class gives the header column alone.
	 */
	public static String[][] conjugateVerb(String dictionaryForm, String conjugationTag) {
		List<String> labels = new ArrayList<String>();
		List<String> forms = new ArrayList<String>();
		labels.add("dictionary");
		forms.add(dictionaryForm);
		String[][] rows = rules.get(conjugationTag);
		if (rows != null)
			for (String[] row : rows)
				if (dictionaryForm.endsWith(row[0])) {
					String stem = dictionaryForm.substring(0, dictionaryForm.length() - row[0].length());
					for (int j = 1; j < row.length; j++)
						if (row[j] != null) {
							labels.add(NAMES[j - 1]);
							forms.add(stem + row[j]);
						}
					break;
				}
		return new String[][] { labels.toArray(new String[labels.size()]),
				forms.toArray(new String[forms.size()]) };
	}

	private static final String[] numbers = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "何" };

	/**
	 * Rows {label, reading} for 1 to 10 and "how many" of a counter. type is "h" (h-row sound
	 * changes as in 本), "tsu" (small tsu as in 個) or "none" (plain numbers); null for any other.
	 */
	public static String[][] conjugateCounter(String type, String kanji, String reading) {
		String[] prefixes = { "いっ", "に", "さん", "よん", "ご", "ろっ", "なな", "はっ", "きゅう", "じゅっ", "なん" };
		if ("none".equals(type))
			prefixes = new String[] { "いち", "に", "さん", "よん", "ご", "ろく", "なな", "はち", "きゅう", "じゅう", "なん" };
		else if (!"h".equals(type) && !"tsu".equals(type))
			return null;
		// h type: the reading's first kana stays (h), is voiced (b) or half-voiced (p); は ば ぱ
		// follow each other in Unicode, as do the other h-row triples
		String changes = "phbhhphphpb";
		String[][] ret = new String[11][];
		for (int i = 0; i < 11; i++) {
			String r = reading;
			if ("h".equals(type))
				r = (char) (reading.charAt(0) + "hbp".indexOf(changes.charAt(i))) + reading.substring(1);
			ret[i] = new String[] { numbers[i] + kanji, prefixes[i] + r };
		}
		return ret;
	}
}
