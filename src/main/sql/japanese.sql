-- Dictionary schema and a small sample (JMdict/KANJIDIC-style facts) for japanese.db:
-- sqlite3 target/japanese.db < src/main/sql/japanese.sql
-- Word ids (entry_sum.id, six digits) differ from JMdict ent_seq (seven digits), except 運ぶ (1172660).
-- Kanji ids (character.id) and radical ids are the Unicode code points of their characters, so
-- common_compounds.fk holds a kanji id (< 65536) or a word id.
BEGIN;

-- gloss: the senses of sensefts joined by ';', the glosses of a sense by ','. pri: higher is more
-- common. audio: NULL, "t" (URL built from kanji and kana) or a URL. A kana-only word keeps its
-- kana in kanji and '' in kana.
CREATE TABLE entry_sum (id INTEGER PRIMARY KEY, ent_seq INTEGER, kanji TEXT, kana TEXT, gloss TEXT, pri INTEGER, audio TEXT);
CREATE INDEX entry_sum_ent_seq ON entry_sum (ent_seq);
CREATE INDEX entry_sum_kanji ON entry_sum (kanji);
CREATE INDEX entry_sum_kana ON entry_sum (kana);
-- Kanji and reading forms; the first row of a word is its headword, the others are alternates.
CREATE TABLE k_ele (id INTEGER PRIMARY KEY, fk INTEGER, value TEXT);
CREATE INDEX k_ele_fk ON k_ele (fk);
CREATE TABLE r_ele (id INTEGER PRIMARY KEY, fk INTEGER, value TEXT);
CREATE INDEX r_ele_fk ON r_ele (fk);
-- fk = k_ele.id / r_ele.id; value = JMdict priority code (ichi1, news1, spec1, ...).
CREATE TABLE ke_pri (fk INTEGER, value TEXT);
CREATE TABLE re_pri (fk INTEGER, value TEXT);
-- sense.fk = entry_sum.id; sensefts.rowid = sense.id, sensefts.fk = entry_sum.id.
CREATE TABLE sense (id INTEGER PRIMARY KEY, fk INTEGER);
CREATE INDEX sense_fk ON sense (fk);
CREATE VIRTUAL TABLE sensefts USING fts4 (value, fk, notindexed=fk);
-- JMdict entities. pos / term: fk = sense.id, entity = entity.id (part of speech / other tags).
CREATE TABLE entity (id INTEGER PRIMARY KEY, expansion TEXT);
CREATE TABLE pos (fk INTEGER, entity INTEGER);
CREATE INDEX pos_fk ON pos (fk);
CREATE TABLE term (fk INTEGER, entity INTEGER);
CREATE INDEX term_fk ON term (fk);
-- JMdict verb/adjective class code (v1, v5k, vk, vs-i, adj-i, ...) of the pos entity with the same id.
CREATE TABLE conjugation_tag (id INTEGER PRIMARY KEY, value TEXT);
-- id = entry_sum.id of a counter word. type is one of:
--   "h"    h-row sound changes: 本 いっぽん, さんぼん, ろっぽん
--   "tsu"  small-tsu changes: 個 いっこ, ろっこ, はっこ
--   "none" plain: 枚 いちまい, にまい
CREATE TABLE counter (id INTEGER PRIMARY KEY, type TEXT, kanji TEXT, reading TEXT);
-- japanese marks words as {base;reading}, e.g. {飲;の}みます.
CREATE TABLE example (id INTEGER PRIMARY KEY, japanese TEXT, translation TEXT);
CREATE TABLE exampleword (id INTEGER PRIMARY KEY, example INTEGER, word INTEGER);
CREATE INDEX exampleword_word ON exampleword (word);
CREATE INDEX exampleword_example ON exampleword (example);
-- fk = character.id or entry_sum.id; entry = entry_sum.id of a common word containing it.
CREATE TABLE common_compounds (fk INTEGER, entry INTEGER);
CREATE INDEX common_compounds_fk ON common_compounds (fk);
-- word_filter.filter = filter_entity.id, fk = entry_sum.id. category: pos, field, term, misc, dial.
-- Filter 1 holds the nouns and filter 4 the verbs (searched for deconjugated forms).
CREATE TABLE filter_entity (id INTEGER PRIMARY KEY, name TEXT, count INTEGER, category TEXT);
CREATE TABLE word_filter (id INTEGER PRIMARY KEY, fk INTEGER, filter INTEGER);
CREATE INDEX word_filter_filter ON word_filter (filter);
CREATE INDEX word_filter_fk ON word_filter (fk);
-- freq = 5000 - KANJIDIC frequency rank (NULL outside the top 2500); reading / meaning summarize the
-- reading / meaning rows; sod = one SVG path per stroke (109-unit box), tab-separated; jlpt = N level;
-- grade 1-6 school, 8 secondary, 9 name use; kangxi = kangxi.id (classical radical number).
CREATE TABLE character (id INTEGER PRIMARY KEY, literal TEXT, reading TEXT, meaning TEXT, freq INTEGER, stroke_count INTEGER, sod TEXT, jlpt INTEGER, grade INTEGER, kangxi INTEGER);
CREATE INDEX character_literal ON character (literal);
-- fk = character.id. reading.type: ja_on (katakana) or ja_kun (hiragana, okurigana after '.').
CREATE TABLE reading (fk INTEGER, type TEXT, value TEXT);
CREATE INDEX reading_fk ON reading (fk);
CREATE TABLE nanori (fk INTEGER, value TEXT);
CREATE TABLE meaning (fk INTEGER, value TEXT);
CREATE INDEX meaning_fk ON meaning (fk);
-- Kun readings without okurigana.
CREATE TABLE kunyomi_lookup (character_id INTEGER, reading TEXT);
-- Romaji keys of the readings.
CREATE TABLE kanji_lookup (fk INTEGER, value TEXT);
CREATE INDEX kanji_lookup_value ON kanji_lookup (value);
-- rowid = character.id; value = the meanings.
CREATE VIRTUAL TABLE kanjifts USING fts4 (value);
-- SKIP codes such as 1-4-3.
CREATE TABLE query_code (fk INTEGER, value TEXT);
CREATE INDEX query_code_value ON query_code (value);
-- Radicals of the component search, in pri order (ascending stroke_count); fk = character.id of the
-- radical, NULL for a component that is not a kanji of the dictionary.
CREATE TABLE radicals (id INTEGER PRIMARY KEY, radical TEXT, fk INTEGER, pri INTEGER, stroke_count INTEGER);
CREATE TABLE radical_lookup (kanji INTEGER, radical INTEGER);
CREATE INDEX radical_lookup_kanji ON radical_lookup (kanji);
CREATE INDEX radical_lookup_radical ON radical_lookup (radical);
-- id = classical radical number; fk = character.id of its literal, NULL if none.
CREATE TABLE kangxi (id INTEGER PRIMARY KEY, fk INTEGER, literal TEXT, reading TEXT, name TEXT);
-- type "ucs": value = hex code point.
CREATE TABLE codepoint (fk INTEGER, type TEXT, value TEXT);
-- Name-use kanji (jinmeiyou) and kanji made in Japan (kokuji); id = character.id.
CREATE TABLE nameuse (id INTEGER PRIMARY KEY);
CREATE TABLE kokuji (id INTEGER PRIMARY KEY);

INSERT INTO entity VALUES (1,'noun (common) (futsuumeishi)'),(2,'Ichidan verb'),(3,'Godan verb with ''u'' ending'),
(4,'Godan verb with ''ku'' ending'),(5,'Godan verb - Iku/Yuku special class'),(6,'Godan verb with ''gu'' ending'),
(7,'Godan verb with ''su'' ending'),(8,'Godan verb with ''tsu'' ending'),(9,'Godan verb with ''nu'' ending'),
(10,'Godan verb with ''bu'' ending'),(11,'Godan verb with ''mu'' ending'),(12,'Godan verb with ''ru'' ending'),
(13,'Godan verb with ''ru'' ending (irregular verb)'),(14,'Godan verb - -aru special class'),(15,'Kuru verb - special class'),
(16,'suru verb - included'),(17,'noun or participle which takes the aux. verb suru'),(18,'adjective (keiyoushi)'),
(19,'transitive verb'),(20,'intransitive verb'),(21,'counter'),(22,'adverb (fukushi)'),(23,'particle'),(24,'conjunction'),
(25,'expressions (phrases, clauses, etc.)'),(26,'adjectival nouns or quasi-adjectives (keiyodoshi)'),(27,'pronoun'),
(28,'adverbial noun (fukushitekimeishi)'),(29,'interjection (kandoushi)'),
(40,'word usually written using kana alone'),(41,'honorific or respectful (sonkeigo) language'),
(42,'humble (kenjougo) language'),(43,'colloquialism'),(44,'Kansai-ben'),(45,'food, cooking'),(46,'sports'),
(47,'onomatopoeic or mimetic word');
INSERT INTO conjugation_tag VALUES (2,'v1'),(3,'v5u'),(4,'v5k'),(5,'v5k-s'),(6,'v5g'),(7,'v5s'),(8,'v5t'),(9,'v5n'),
(10,'v5b'),(11,'v5m'),(12,'v5r'),(13,'v5r-i'),(14,'v5aru'),(15,'vk'),(16,'vs-i'),(18,'adj-i');
INSERT INTO filter_entity (id, name, category) VALUES (1,'Nouns','pos'),(2,'Adjectives','pos'),(3,'Adverbs','pos'),
(4,'Verbs','pos'),(5,'Counters','pos'),(6,'Particles and conjunctions','pos'),(7,'Expressions','pos'),
(8,'Food, cooking','field'),(9,'Sports','field'),(10,'Honorific language','term'),(11,'Humble language','term'),
(12,'Colloquialisms','term'),(13,'Usually written in kana','misc'),(14,'Onomatopoeia','misc'),(15,'Kansai-ben','dial');

-- Source rows of the sample, kept out of the database file (TEMP).
-- w: id, ent_seq, headword, reading, audio, priority codes, alternate kanji, alternate readings.
CREATE TEMP TABLE w (id, ent_seq, kanji, kana, audio, pri, altk, altr);
INSERT INTO w VALUES
(100101,1200101,'する','','t','ichi1,news1','',''),
(1172660,1172660,'運ぶ','はこぶ','t','ichi1,news1','',''),
(100103,1200103,'食べる','たべる','t','ichi1,news1','',''),
(100104,1200104,'飲む','のむ','t','ichi1,news1','呑む',''),
(100105,1200105,'書く','かく','t','ichi1,news1','',''),
(100106,1200106,'話す','はなす','t','ichi1,news1','',''),
(100107,1200107,'待つ','まつ','t','ichi1,news1','俟つ',''),
(100108,1200108,'帰る','かえる','t','ichi1,news1','還る,歸る',''),
(100109,1200109,'買う','かう','t','ichi1,news1','',''),
(100110,1200110,'泳ぐ','およぐ','t','ichi1','',''),
(100111,1200111,'死ぬ','しぬ','t','ichi1,news1','',''),
(100112,1200112,'遊ぶ','あそぶ','t','ichi1,news2','',''),
(100113,1200113,'来る','くる','t','ichi1,news1','來る',''),
(100114,1200114,'行く','いく','t','ichi1,news1','逝く,往く','ゆく'),
(100115,1200115,'働く','はたらく','t','ichi1,news1','',''),
(100116,1200116,'勉強','べんきょう','t','ichi1,news1','',''),
(100117,1200117,'水泳','すいえい',NULL,'ichi1,news1','',''),
(100118,1200118,'高い','たかい','t','ichi1,news1','',''),
(100119,1200119,'本','ほん','t','ichi1,news1','',''),
(100120,1200120,'個','こ',NULL,'ichi1,news1','',''),
(100121,1200121,'枚','まい',NULL,'ichi1,news2','',''),
(100122,1200122,'犬','いぬ','t','ichi1,news1','',''),
(100123,1200123,'犬小屋','いぬごや',NULL,'spec2','',''),
(100124,1200124,'猫','ねこ','t','ichi1,news1','',''),
(100125,1200125,'水','みず','t','ichi1,news1','',''),
(100126,1200126,'日本','にほん','t','ichi1,news1','','にっぽん'),
(100127,1200127,'日本語','にほんご','t','ichi1,news1','',''),
(100128,1200128,'日本人','にほんじん','t','ichi1,news1','',''),
(100129,1200129,'日本酒','にほんしゅ',NULL,'ichi1,news2','',''),
(100130,1200130,'日本海','にほんかい',NULL,'news1','',''),
(100131,1200131,'日本一','にほんいち',NULL,'news2','',''),
(100132,1200132,'日本中','にほんじゅう',NULL,'spec1','',''),
(100133,1200133,'日本食','にほんしょく',NULL,'spec2','',''),
(100134,1200134,'毎日','まいにち','t','ichi1,news1','',''),
(100135,1200135,'今日','きょう','t','ichi1,news1','','こんにち,こんじつ'),
(100136,1200136,'休日','きゅうじつ',NULL,'ichi1,news1','',''),
(100137,1200137,'一日','いちにち','t','ichi1,news1','','ついたち'),
(100138,1200138,'一人','ひとり','t','ichi1,news1','独り',''),
(100139,1200139,'一つ','ひとつ','t','ichi1,news1','',''),
(100140,1200140,'一番','いちばん','t','ichi1,news1','',''),
(100141,1200141,'一緒','いっしょ','t','ichi1,news1','',''),
(100142,1200142,'私','わたし','t','ichi1,news1','',''),
(100143,1200143,'寿司','すし','t','ichi1,news2','鮨,鮓',''),
(100144,1200144,'いらっしゃる','',NULL,'ichi1','',''),
(100145,1200145,'参る','まいる',NULL,'ichi1,news2','',''),
(100146,1200146,'有る','ある','t','ichi1,news1','在る',''),
(100147,1200147,'マジ','',NULL,'spec1','',''),
(100148,1200148,'ゆっくり','','t','ichi1','',''),
(100149,1200149,'おおきに','',NULL,'','',''),
(100150,1200150,'あかん','',NULL,'','',''),
(100151,2086640,'し','',NULL,'ichi1','',''),
(100152,1200152,'は','',NULL,'ichi1','',''),
(100153,1200153,'話','はなし','t','ichi1,news1','',''),
(100154,1200154,'男','おとこ','t','ichi1,news1','',''),
(100155,1200155,'人','ひと','t','ichi1,news1','',''),
(100156,1200156,'木','き','t','ichi1,news1','',''),
(100157,1200157,'雨','あめ','t','ichi1,news1','',''),
(100158,1200158,'飲み物','のみもの','t','ichi1,news1','飲物',''),
(100159,1200159,'食べ物','たべもの','t','ichi1,news1','食物',''),
(100160,1200160,'食事','しょくじ','t','ichi1,news1','',''),
(100161,1200161,'ご飯','ごはん','t','ichi1,news1','御飯','');
-- s: sense id, word id, glosses, pos entities, term entities.
CREATE TEMP TABLE s (id, fk, value, pos, term);
INSERT INTO s VALUES
(18401,100101,'to do, to carry out, to perform','16,19',''),
(18402,100101,'to cause to become, to make (into), to turn (into)','16,19',''),
(18403,1172660,'to carry, to transport, to move, to convey','10,19',''),
(18404,1172660,'to come, to go','10,19','41'),
(18405,1172660,'to wield (a tool, etc.), to use','10,19',''),
(18406,1172660,'to go (well, etc.), to proceed, to progress','10,20',''),
(18407,100103,'to eat','2,19',''),
(18408,100103,'to live on (e.g. a salary), to live off, to subsist on','2,19',''),
(18409,100104,'to drink, to gulp, to swallow, to take (medicine)','11,19',''),
(18410,100104,'to smoke (tobacco)','11,19',''),
(18411,100105,'to write, to compose, to pen','4,19',''),
(18412,100105,'to draw, to paint','4,19',''),
(18413,100106,'to talk, to speak, to converse, to chat','7,19',''),
(18414,100106,'to tell, to explain, to narrate, to mention, to describe, to discuss','7,19',''),
(18415,100107,'to wait, to await, to look forward to, to anticipate','8,19',''),
(18416,100107,'to depend on, to need','8,19',''),
(18417,100108,'to return, to come home, to go home, to go back','12,20',''),
(18418,100108,'to leave','12,20',''),
(18419,100109,'to buy, to purchase','3,19',''),
(18420,100110,'to swim','6,20',''),
(18421,100111,'to die, to pass away','9,20',''),
(18422,100112,'to play, to enjoy oneself, to have a good time','10,20',''),
(18423,100112,'to be idle, to do nothing, to be unused','10,20',''),
(18424,100113,'to come (spatially or temporally), to approach, to arrive','15,20',''),
(18425,100114,'to go, to move (in a direction or towards a specific location)','5,20',''),
(18426,100114,'to proceed, to take place, to happen','5,20',''),
(18427,100115,'to work, to labor, to labour','4,20',''),
(18428,100115,'to function, to operate, to be effective','4,20',''),
(18429,100116,'study','1,17',''),
(18430,100116,'diligence, working hard','1,17',''),
(18431,100117,'swimming','1,17','46'),
(18432,100118,'high, tall','18',''),
(18433,100118,'expensive, high-priced','18',''),
(18434,100119,'book, volume, script','1',''),
(18435,100119,'counter for long, cylindrical things','21',''),
(18436,100120,'counter for articles, counter for military units','21',''),
(18437,100120,'individual','1',''),
(18438,100121,'counter for flat things (e.g. sheets of paper, plates, coins)','21',''),
(18439,100122,'dog (Canis familiaris)','1',''),
(18440,100122,'snoop, spy','1',''),
(18441,100123,'kennel, doghouse','1',''),
(18442,100124,'cat (esp. the domestic cat, Felis catus)','1',''),
(18443,100125,'water (esp. cool or cold water)','1',''),
(18444,100126,'Japan','1',''),
(18445,100127,'Japanese (language)','1',''),
(18446,100128,'Japanese person, Japanese people','1',''),
(18447,100129,'sake, Japanese rice wine','1','45'),
(18448,100130,'Sea of Japan','1',''),
(18449,100131,'Japan''s best, number one in Japan','1',''),
(18450,100132,'all over Japan, throughout Japan','1',''),
(18451,100133,'Japanese food, Japanese cuisine','1','45'),
(18452,100134,'every day','1,28',''),
(18453,100135,'today, this day','1,28',''),
(18454,100135,'these days, recently, nowadays','1,28',''),
(18455,100136,'holiday, day off','1',''),
(18456,100137,'one day, all day (long), throughout the day','1',''),
(18457,100137,'first day of the month','1',''),
(18458,100138,'one person','1',''),
(18459,100138,'being alone, being by oneself','1',''),
(18460,100139,'one','1',''),
(18461,100140,'number one, first, best','1,22',''),
(18462,100140,'most, extremely','22',''),
(18463,100141,'together','1',''),
(18464,100141,'same, identical','1',''),
(18465,100142,'I, me','27',''),
(18466,100143,'sushi','1','45'),
(18467,100144,'to come, to go, to be (somewhere)','14,20','41'),
(18468,100145,'to go, to come, to call','12,20','42'),
(18469,100145,'to be defeated, to collapse, to die','12,20',''),
(18470,100146,'to be, to exist, to live','13,20','40'),
(18471,100146,'to have','13,20','40'),
(18472,100147,'serious, not joking, honest','26,1','43'),
(18473,100148,'slowly, at ease, restful','22','47'),
(18474,100149,'thank you, thanks','29','44'),
(18475,100150,'no good, useless, hopeless','25','44'),
(18476,100151,'and, besides, moreover (used to list reasons)','24,23',''),
(18477,100152,'indicates sentence topic','23',''),
(18478,100153,'talk, speech, chat, story, conversation','1',''),
(18479,100154,'man, male','1',''),
(18480,100155,'person, human','1',''),
(18481,100156,'tree, shrub, bush','1',''),
(18482,100156,'wood, timber','1',''),
(18483,100157,'rain','1',''),
(18484,100158,'drink, beverage','1',''),
(18485,100159,'food','1',''),
(18486,100160,'meal, dinner','1,17',''),
(18487,100160,'eating, dining','1,17',''),
(18488,100161,'cooked rice','1',''),
(18489,100161,'meal','1','');

INSERT INTO entry_sum (id, ent_seq, kanji, kana, audio, pri)
SELECT id, ent_seq, kanji, kana, audio, CASE pri WHEN '' THEN 0 ELSE length(pri) - length(replace(pri, ',', '')) + 1 END FROM w;
INSERT INTO k_ele (fk, value) SELECT id, kanji FROM w WHERE kana <> '' ORDER BY id;
INSERT INTO k_ele (fk, value) SELECT w.id, j.value FROM w, json_each('["' || replace(altk, ',', '","') || '"]') j WHERE altk <> '' ORDER BY w.id, j.key;
INSERT INTO r_ele (fk, value) SELECT id, CASE kana WHEN '' THEN kanji ELSE kana END FROM w ORDER BY id;
INSERT INTO r_ele (fk, value) SELECT w.id, j.value FROM w, json_each('["' || replace(altr, ',', '","') || '"]') j WHERE altr <> '' ORDER BY w.id, j.key;
INSERT INTO ke_pri SELECT k.id, j.value FROM w, k_ele k, json_each('["' || replace(pri, ',', '","') || '"]') j WHERE k.fk = w.id AND k.value = w.kanji AND w.kana <> '' AND pri <> '';
INSERT INTO re_pri SELECT r.id, j.value FROM w, r_ele r, json_each('["' || replace(pri, ',', '","') || '"]') j WHERE r.fk = w.id AND r.value = CASE w.kana WHEN '' THEN w.kanji ELSE w.kana END AND pri <> '';
INSERT INTO sense SELECT id, fk FROM s ORDER BY id;
INSERT INTO sensefts (docid, value, fk) SELECT id, value, fk FROM s ORDER BY id;
INSERT INTO pos SELECT s.id, j.value FROM s, json_each('[' || pos || ']') j WHERE pos <> '';
INSERT INTO term SELECT s.id, j.value FROM s, json_each('[' || term || ']') j WHERE term <> '';
UPDATE entry_sum SET gloss = (SELECT group_concat(replace(value, ', ', ','), ';') FROM (SELECT value FROM s WHERE s.fk = entry_sum.id ORDER BY s.id));
INSERT INTO word_filter (fk, filter) SELECT DISTINCT sense.fk, m.column1 FROM (VALUES (1,1),(2,18),(2,26),(3,22),
(4,2),(4,3),(4,4),(4,5),(4,6),(4,7),(4,8),(4,9),(4,10),(4,11),(4,12),(4,13),(4,14),(4,15),(4,16),(4,17),(5,21),(6,23),(6,24),
(7,25),(8,45),(9,46),(10,41),(11,42),(12,43),(13,40),(14,47),(15,44)) m,
(SELECT fk, entity FROM pos UNION ALL SELECT fk, entity FROM term) t, sense WHERE t.entity = m.column2 AND sense.id = t.fk
ORDER BY m.column1, sense.fk;
UPDATE filter_entity SET count = (SELECT COUNT(*) FROM word_filter WHERE filter = filter_entity.id);
INSERT INTO counter VALUES (100119,'h','本','ほん'),(100120,'tsu','個','こ'),(100121,'none','枚','まい');

INSERT INTO example VALUES
(84270,'{私;わたし}は{毎日;まいにち}{水;みず}を{飲;の}みます。','I drink water every day.'),
(84271,'この{箱;はこ}を{運;はこ}んでください。','Please carry this box.'),
(84272,'{彼;かれ}は{机;つくえ}を{一人;ひとり}で{運;はこ}んだ。','He carried the desk by himself.'),
(84273,'{水;みず}を{運;はこ}ぶのを{手伝;てつだ}ってください。','Please help me carry the water.'),
(84274,'{本;ほん}を{全部;ぜんぶ}{運;はこ}んだ。','I carried all the books.'),
(84275,'{仕事;しごと}が{順調;じゅんちょう}に{運;はこ}んでいる。','The work is going smoothly.'),
(84276,'わざわざお{運;はこ}びいただきありがとうございます。','Thank you for taking the trouble to come.'),
(84277,'{毎日;まいにち}{日本語;にほんご}を{勉強;べんきょう}します。','I study Japanese every day.'),
(84278,'{朝;あさ}ご{飯;はん}を{食;た}べました。','I ate breakfast.'),
(84279,'{日本;にほん}の{料理;りょうり}を{食;た}べたい。','I want to eat Japanese food.'),
(84280,'この{本;ほん}は{高;たか}い。','This book is expensive.'),
(84281,'{犬;いぬ}が{好;す}きです。','I like dogs.'),
(84282,'{今日;きょう}は{雨;あめ}です。','It is raining today.'),
(84283,'{友達;ともだち}が{来;き}た。','My friend came.'),
(84284,'{学校;がっこう}へ{行;い}きます。','I go to school.'),
(84285,'{手紙;てがみ}を{書;か}いた。','I wrote a letter.');
INSERT INTO exampleword (example, word) VALUES (84270,100142),(84270,100152),(84270,100134),(84270,100125),(84270,100104),
(84271,1172660),(84272,100152),(84272,100138),(84272,1172660),(84273,100125),(84273,1172660),(84274,100119),(84274,1172660),
(84275,1172660),(84276,1172660),(84277,100134),(84277,100127),(84277,100116),(84277,100101),(84278,100103),(84279,100126),
(84279,100103),(84280,100119),(84280,100152),(84280,100118),(84281,100122),(84282,100135),(84282,100152),(84282,100157),
(84283,100113),(84284,100114),(84285,100105);

-- k: literal, strokes, frequency rank, JLPT, grade, classical radical, SKIP, components, on, kun,
-- nanori, meanings, romaji keys, stroke paths (space-separated).
CREATE TEMP TABLE k (lit, strokes, rank, jlpt, grade, kangxi, skip, rad, onr, kun, nan, mean, rom, sod);
INSERT INTO k VALUES
('一',1,2,5,1,1,'4-1-4','一','イチ,イツ','ひと-,ひと.つ','かず,はじめ','one','ichi,itsu,hito,hitotsu','M15,54c26.45,2.16,52.79,1.16,79,-3'),
('二',2,9,5,1,7,'4-2-1','二','ニ,ジ','ふた,ふた.つ,ふたた.び','つぐ','two','ni,ji,futa,futatsu,futatabi','M28,32c17.41,1.41,34.75,0.75,52,-2 M14,78c27.08,2.57,54.08,1.91,81,-2'),
('十',2,8,5,1,24,'4-2-4','十','ジュウ,ジッ,ジュッ','とお,と','','ten','juu,jitsu,jutsu,too,to','M14,50c27.08,2.57,54.08,1.91,81,-2 M54,12c-3.48,29,-3.48,58,0,87'),
('人',2,5,5,1,9,'4-2-1','人','ジン,ニン','ひと,-り,-と','','person','jin,nin,hito,ri,to','M52,14c-1.91,10.25,-2.57,20.59,-2,31c-5.08,8.52,-9.08,17.52,-12,27c-9.59,6.63,-18.25,14.29,-26,23 M52,45c4.25,9.64,9.59,18.64,16,27c8.45,8.45,17.79,15.79,28,22'),
('口',3,284,5,1,30,'4-3-3','口','コウ,ク','くち','','mouth','kou,ku,kuchi','M24,30c-0.83,18.16,0.51,36.16,4,54 M26,32c18.83,0.91,37.49,-0.43,56,-4c-3.41,17.17,-4.75,34.51,-4,52 M28,78c16.75,1.33,33.41,0.67,50,-2'),
('日',4,1,5,1,72,'4-4-1','日','ニチ,ジツ','ひ,-び,-か','あき,か','day,sun,Japan,counter for days','nichi,jitsu,hi,bi,ka','M30,18c-2.45,26.08,-1.79,52.08,2,78 M32,20c15.45,0.84,30.79,-0.16,46,-3c-3.79,25.92,-4.45,51.92,-2,78 M32,56c14.41,1.05,28.75,0.39,43,-2 M32,92c14.37,1.39,28.71,1.05,43,-1'),
('月',4,23,5,1,74,'4-4-4','月','ゲツ,ガツ','つき','','month,moon','getsu,gatsu,tsuki','M34,15c-1.8,15,-1.8,30,0,45c-2.88,7.09,-4.88,14.43,-6,22c-5.31,4.77,-9.97,10.11,-14,16 M36,17c13.45,0.6,26.79,-0.4,40,-3c-3.12,26,-3.12,52,0,78c-2.87,1.35,-5.53,3.01,-8,5 M36,42c12.75,0.85,25.41,0.19,38,-2 M36,66c12.75,0.85,25.41,0.19,38,-2'),
('木',4,317,5,1,75,'4-4-3','木','ボク,モク','き,こ-','','tree,wood','boku,moku,ki,ko','M14,38c27.08,2.57,54.08,1.91,81,-2 M54,12c-3.48,29,-3.48,58,0,87 M52,38c-7.12,8.61,-13.12,17.95,-18,28c-8.13,5.79,-15.47,12.45,-22,20 M56,38c5.71,8.8,12.37,16.8,20,24c5.95,6.8,12.61,12.8,20,18'),
('本',5,10,5,1,75,'4-5-3','木一','ホン','もと','まと','book,present,main,origin,true,real,counter for long cylindrical things','hon,moto','M14,34c27.08,2.57,54.08,1.91,81,-2 M54,12c-3.48,29,-3.48,58,0,87 M52,34c-7.12,8.61,-13.12,17.95,-18,28c-8.13,5.79,-15.47,12.45,-22,20 M56,34c5.71,8.8,12.37,16.8,20,24c5.95,6.8,12.61,12.8,20,18 M36,76c12.04,1.11,24.04,0.77,36,-1'),
('水',4,223,5,1,85,'4-4-3','水','スイ','みず,みず-','','water','sui,mizu','M54,12c-3.28,27.33,-3.28,54.67,0,82c-2.51,-1.65,-5.17,-2.99,-8,-4 M18,40c8,0.96,16,0.96,24,0c-11.01,12.88,-20.35,26.88,-28,42 M86,26c-8.8,5.71,-16.8,12.37,-24,20 M58,40c4.13,10.64,9.47,20.64,16,30c6.45,8.21,13.79,15.55,22,22'),
('大',3,7,5,1,37,'4-3-1','大','ダイ,タイ','おお-,おお.きい,-おお.いに','お,ひろ,まさる','large,big','dai,tai,oo,ookii,ooini','M12,40c28.08,2.69,56.08,2.03,84,-2 M53,12c-2.6,13.21,-3.6,26.55,-3,40c-5.71,8.11,-10.37,16.77,-14,26c-8.76,5.37,-16.76,11.71,-24,19 M53,52c5.29,9.43,11.63,18.09,19,26c7.61,7,15.95,13,25,18'),
('犬',4,1326,4,1,94,'4-4-1','大犬丶','ケン','いぬ,いぬ-','','dog','ken,inu','M12,40c28.08,2.69,56.08,2.03,84,-2 M53,12c-2.6,13.21,-3.6,26.55,-3,40c-5.71,8.11,-10.37,16.77,-14,26c-8.76,5.37,-16.76,11.71,-24,19 M53,52c5.29,9.43,11.63,18.09,19,26c7.61,7,15.95,13,25,18 M74,14c2.85,4.4,6.19,8.4,10,12'),
('山',3,131,5,1,46,'4-3-2','山','サン,セン','やま','','mountain','san,sen,yama','M54,12c-3.04,25.33,-3.04,50.67,0,76 M20,38c-1.33,16.75,-0.67,33.41,2,50c22.08,1.97,44.08,1.31,66,-2 M88,32c-2.32,19.33,-2.32,38.67,0,58'),
('田',5,90,4,1,102,'4-5-3','田','デン','た','だ','rice field,rice paddy','den,ta','M22,22c-2.13,23.41,-1.47,46.75,2,70 M24,24c20.83,1.15,41.49,-0.19,62,-4c-3.47,23.25,-4.13,46.59,-2,70 M54,22c-2.64,22,-2.64,44,0,66 M26,55c18.75,1.57,37.41,0.91,56,-2 M26,88c18.71,1.91,37.37,1.57,56,-1'),
('力',2,62,4,1,19,'4-2-4','力','リョク,リキ,リイ','ちから','ちか','power,strength,strong,strain,bear up,exert','ryoku,riki,rii,chikara','M20,34c20.08,1.73,40.08,1.07,60,-2c-2.59,15.92,-3.25,31.92,-2,48c-5.31,4.77,-9.97,10.11,-14,16 M50,12c-3.17,15.17,-4.51,30.51,-4,46c-11.6,12.13,-21.6,25.47,-30,40'),
('男',7,240,5,1,102,'2-5-2','田力','ダン,ナン','おとこ,お','','male','dan,nan,otoko,o','M24,10c-1.35,14.04,-1.01,28.04,1,42 M25,11c19.75,1.69,39.41,1.03,59,-2c-2.31,13.59,-2.97,27.25,-2,41 M54,11c-1.48,12.33,-1.48,24.67,0,37 M26,30c18.04,1.83,36.04,1.49,54,-1 M26,48c18.04,1.83,36.04,1.49,54,-1 M22,64c20.08,1.73,40.08,1.07,60,-2c-1.87,9.92,-2.53,19.92,-2,30c-4.32,2.19,-8.32,4.85,-12,8 M52,54c-3.04,8.43,-5.04,17.09,-6,26c-9.47,5.63,-18.13,12.29,-26,20'),
('中',4,11,5,1,2,'4-4-3','口丨','チュウ','なか,うち,あた.る','なかば','in,inside,middle,mean,center','chuu,naka,uchi,ataru','M22,34c-1.01,14.08,-0.35,28.08,2,42 M24,36c19.49,0.99,38.83,-0.35,58,-4c-2.35,13.92,-3.01,27.92,-2,42 M26,72c18.08,1.49,36.08,0.83,54,-2 M53,10c-3.6,30,-3.6,60,0,90'),
('休',6,642,5,1,9,'1-2-4','亻木','キュウ','やす.む,やす.まる,やす.める','','rest,day off,retire,sleep','kyuu,yasumu,yasumaru,yasumeru','M34,10c-8.27,12.53,-14.93,25.87,-20,40 M26,34c-2.6,21.67,-2.6,43.33,0,65 M40,40c18.75,1.57,37.41,0.91,56,-2 M68,12c-3.48,29,-3.48,58,0,87 M66,40c-5.87,9.44,-10.53,19.44,-14,30c-4.64,4.85,-8.64,10.19,-12,16 M70,40c3.71,8.56,8.37,16.56,14,24c4.03,5.89,8.69,11.23,14,16'),
('今',4,51,5,2,9,'2-2-2','人一','コン,キン','いま','','now','kon,kin,ima','M52,10c-8.45,8.45,-15.79,17.79,-22,28c-7.31,4.53,-13.97,9.87,-20,16 M52,10c6.29,9.55,13.63,18.21,22,26c7.36,6.29,15.36,11.63,24,16 M40,50c8,0.96,16,0.96,24,0 M24,64c18.08,1.49,36.08,0.83,54,-2c-10.77,10.88,-20.11,22.88,-28,36'),
('言',7,83,5,2,149,'2-1-6','言口亠','ゲン,ゴン','い.う,こと','','say','gen,gon,iu,koto','M46,10c3.68,3.15,7.68,5.81,12,8 M14,30c26.75,2.53,53.41,1.87,80,-2 M28,46c17.37,1.75,34.71,1.41,52,-1 M28,60c17.37,1.75,34.71,1.41,52,-1 M30,74c-0.29,8.08,0.37,16.08,2,24 M32,76c14.75,1.09,29.41,0.43,44,-2c-1.55,7.25,-2.21,14.59,-2,22 M32,94c14.04,1.35,28.04,1.01,42,-1'),
('雨',8,950,5,1,173,'4-8-3','雨一丨','ウ','あめ,あま-,-さめ','','rain','u,ame,ama,same','M16,18c25.41,2.37,50.75,1.71,76,-2 M24,36c-2.32,19.33,-2.32,38.67,0,58 M26,38c19.41,1.65,38.75,0.99,58,-2c-2.91,18.59,-3.57,37.25,-2,56c-2.16,1.09,-4.16,2.43,-6,4 M54,18c-2.88,24,-2.88,48,0,72 M34,52c2.35,2.99,5.01,5.65,8,8 M34,72c2.35,2.99,5.01,5.65,8,8 M66,52c2.35,2.99,5.01,5.65,8,8 M66,72c2.35,2.99,5.01,5.65,8,8'),
('食',9,328,5,2,184,'2-2-7','食人','ショク,ジキ','く.う,く.らう,た.べる,は.む','','eat,food','shoku,jiki,kuu,kurau,taberu,hamu',NULL),
('飲',12,969,5,3,184,'1-8-4','食人欠','イン,オン','の.む,-の.み','','drink,smoke,take','in,on,nomu,nomi',NULL),
('書',10,169,5,2,73,'2-6-4','日一丨','ショ','か.く,-が.き,-がき','のぶ,ふみ','write','sho,kaku,gaki',NULL),
('行',6,20,5,2,144,'1-3-3','行彳二丨','コウ,ギョウ,アン','い.く,ゆ.く,-ゆ.き,おこな.う','ゆき','going,journey,carry out,line,row','kou,gyou,an,iku,yuku,okonau',NULL),
('話',13,134,5,2,149,'1-7-6','言口亠十丿','ワ','はな.す,はなし','','tale,talk','wa,hanasu,hanashi',NULL),
('語',14,301,5,2,149,'1-7-7','言口亠二','ゴ','かた.る,かた.らう','','word,speech,language','go,kataru,katarau',NULL),
('待',9,676,4,3,60,'1-3-6','彳土','タイ','ま.つ,-ま.ち','','wait,depend on','tai,matsu,machi',NULL),
('帰',10,547,4,2,50,'1-2-8','巾冖丨','キ','かえ.る,かえ.す,おく.る,とつ.ぐ','','homecoming,arrive at,lead to,result in','ki,kaeru,kaesu,okuru,totsugu',NULL),
('買',12,700,4,2,154,'2-5-7','貝目','バイ','か.う','','buy','bai,kau',NULL),
('来',7,102,5,2,75,'4-7-3','木一','ライ,タイ','く.る,きた.る,きた.す,き','','come,due,next,cause,become','rai,tai,kuru,kitaru,kitasu,ki',NULL),
('高',10,65,5,2,189,'2-2-8','口亠','コウ','たか.い,たか,-だか,たか.まる,たか.める','たかし','tall,high,expensive','kou,takai,taka,daka,takamaru,takameru',NULL),
('泳',8,1294,3,3,85,'1-3-5','氵水丶','エイ','およ.ぐ','','swim','ei,oyogu',NULL),
('死',6,267,4,3,78,'4-6-1','歹一','シ','し.ぬ,し.に-','','death,die','shi,shinu,shini',NULL),
('遊',12,901,4,3,162,'3-3-9','辶方子','ユウ,ユ','あそ.ぶ,あそ.ばす','なが','play','yuu,yu,asobu,asobasu',NULL),
('運',12,178,3,3,162,'3-3-9','辶車冖','ウン','はこ.ぶ','かず,ゆき','carry,luck,destiny,fate,transport,progress,advance','un,hakobu',NULL),
('意',13,132,4,3,61,'2-5-8','立日心','イ','','おき,のり,もと','idea,mind,heart,taste,thought,desire,care,liking','i',NULL),
('勉',10,1066,4,3,19,'1-8-2','力儿口','ベン','つと.める','かつ,すすむ,まさる','exertion,endeavour,encourage,strive,make effort,diligent','ben,tsutomeru',NULL),
('強',11,112,4,2,57,'1-3-8','弓口','キョウ,ゴウ','つよ.い,つよ.まる,つよ.める,し.いる','つとむ,つよし','strong','kyou,gou,tsuyoi,tsuyomaru,tsuyomeru,shiiru',NULL),
('毎',6,436,5,2,80,'2-2-4','一丿','マイ','ごと,-ごと.に','かず,つね','every','mai,goto,gotoni',NULL),
('海',9,200,4,2,85,'1-3-6','氵一丿','カイ','うみ','あま,うな,み','sea,ocean','kai,umi',NULL),
('酒',10,1006,3,3,164,'1-3-7','氵酉','シュ','さけ,さか-','','sake,alcohol','shu,sake,saka',NULL),
('個',10,517,3,5,9,'1-2-8','亻口十','コ,カ','','','individual,counter for articles','ko,ka',NULL),
('私',7,242,4,6,115,'1-5-2','禾','シ','わたくし,わたし','','private,I,me','shi,watakushi,watashi',NULL),
('働',13,817,4,4,9,'1-2-11','亻力日一土','ドウ','はたら.く','','work','dou,hataraku',NULL),
('峠',9,NULL,1,8,46,'1-3-6','山一','','とうげ','','mountain peak,mountain pass,climax,crest','touge',NULL),
('込',5,1182,2,8,162,'3-3-2','辶','','こ.む,-こ.む,こ.み,-こ.み,こ.める','','crowded,mixture,in bulk,included','komu,komi,komeru',NULL),
('翔',12,NULL,NULL,9,124,'1-6-6','羽','ショウ','かけ.る,と.ぶ','しょう,かける','soar,fly','shou,kakeru,tobu',NULL);
INSERT INTO character (id, literal, freq, stroke_count, sod, jlpt, grade, kangxi)
SELECT unicode(lit), lit, 5000 - rank, strokes, replace(sod, ' ', char(9)), jlpt, grade, kangxi FROM k;
INSERT INTO reading SELECT unicode(lit), 'ja_on', j.value FROM k, json_each('["' || replace(onr, ',', '","') || '"]') j WHERE onr <> '';
INSERT INTO reading SELECT unicode(lit), 'ja_kun', j.value FROM k, json_each('["' || replace(kun, ',', '","') || '"]') j WHERE kun <> '';
INSERT INTO nanori SELECT unicode(lit), j.value FROM k, json_each('["' || replace(nan, ',', '","') || '"]') j WHERE nan <> '';
INSERT INTO meaning SELECT unicode(lit), j.value FROM k, json_each('["' || replace(mean, ',', '","') || '"]') j;
INSERT INTO kanji_lookup SELECT unicode(lit), j.value FROM k, json_each('["' || replace(rom, ',', '","') || '"]') j;
INSERT INTO query_code SELECT unicode(lit), skip FROM k;
UPDATE character SET reading = (SELECT group_concat(value, ', ') FROM reading WHERE fk = character.id),
meaning = (SELECT group_concat(value, ', ') FROM meaning WHERE fk = character.id);
INSERT INTO kanjifts (docid, value) SELECT id, meaning FROM character;
INSERT INTO kunyomi_lookup SELECT DISTINCT fk, replace(CASE instr(value, '.') WHEN 0 THEN value ELSE substr(value, 1, instr(value, '.') - 1) END, '-', '')
FROM reading WHERE type = 'ja_kun';
INSERT INTO codepoint SELECT id, 'ucs', printf('%x', id) FROM character;
INSERT INTO nameuse SELECT unicode('翔');
INSERT INTO kokuji SELECT unicode(column1) FROM (VALUES ('働'),('峠'),('込'));

-- Radicals by stroke count (食 has 9 and joins the last group).
INSERT INTO radicals (id, radical, pri, stroke_count) SELECT unicode(column1), column1, row_number() OVER (), column2 FROM (VALUES
('一',1),('丨',1),('丿',1),('丶',1),('二',2),('亠',2),('人',2),('亻',2),('儿',2),('冖',2),('十',2),('力',2),
('口',3),('土',3),('大',3),('子',3),('山',3),('巾',3),('弓',3),('彳',3),('氵',3),('辶',3),
('心',4),('方',4),('日',4),('月',4),('木',4),('欠',4),('歹',4),('水',4),('犬',4),
('田',5),('目',5),('禾',5),('立',5),('羽',6),('行',6),('言',7),('貝',7),('車',7),('酉',7),('雨',8),('食',9));
UPDATE radicals SET fk = id WHERE id IN (SELECT id FROM character);
INSERT INTO radical_lookup WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 5)
SELECT unicode(lit), unicode(substr(rad, i, 1)) FROM k, n WHERE i <= length(rad) ORDER BY 1, i;
INSERT INTO kangxi (id, literal, reading, name) VALUES (1,'一','いち','one'),(2,'丨','ぼう, たてぼう','line'),
(7,'二','に','two'),(9,'人','ひと, にんべん','man, human'),(19,'力','ちから','power'),(24,'十','じゅう','ten'),
(30,'口','くち, くちへん','mouth'),(37,'大','だい','big'),(46,'山','やま, やまへん','mountain'),
(50,'巾','はば, はばへん','turban, cloth'),(57,'弓','ゆみ, ゆみへん','bow'),(60,'彳','ぎょうにんべん','step'),
(61,'心','こころ, りっしんべん','heart'),(72,'日','ひ, にち, ひへん','sun, day'),(73,'曰','ひらび, いわく','say'),
(74,'月','つき, つきへん','moon, month'),(75,'木','き, きへん','tree'),(78,'歹','がつへん, かばねへん','death'),
(80,'毋','なかれ','do not'),(85,'水','みず, さんずい','water'),(94,'犬','いぬ, けものへん','dog'),
(102,'田','た, たへん','field'),(115,'禾','のぎ, のぎへん','grain'),(124,'羽','はね','feather'),
(144,'行','ぎょうがまえ, ゆきがまえ','go'),(149,'言','げん, ごんべん','speech'),(154,'貝','かい, かいへん','shell'),
(162,'辵','しんにょう','walk'),(164,'酉','とりへん','wine'),(173,'雨','あめ, あめかんむり','rain'),
(184,'食','しょく, しょくへん','eat, food'),(189,'高','たかい','high');
UPDATE kangxi SET fk = unicode(literal) WHERE unicode(literal) IN (SELECT id FROM character);

-- Common words containing a kanji, and longer common words containing a word of two or more kanji.
INSERT INTO common_compounds SELECT c.id, e.id FROM character c, entry_sum e
WHERE instr(e.kanji, c.literal) AND e.kanji <> c.literal AND e.pri > 0 ORDER BY c.id, e.id;
INSERT INTO common_compounds SELECT w.id, e.id FROM entry_sum w, entry_sum e
WHERE w.kana <> '' AND length(w.kanji) > 1 AND instr(e.kanji, w.kanji) AND e.id <> w.id AND e.pri > 0 ORDER BY w.id, e.id;
COMMIT;
