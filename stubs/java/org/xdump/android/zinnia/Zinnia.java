// Stands in for the Zinnia handwriting recognizer binding (org.xdump.android.zinnia.Zinnia):
// it hands on to the system's libzinnia (Debian libzinnia0/libzinnia-dev) through JNA.
package org.xdump.android.zinnia;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.FileNotFoundException;
import java.lang.ref.Cleaner;

/**
 * One recognizer with one character: points are added per stroke, then classify gives the best
 * candidates first.
 */
public class Zinnia {

	/** The C API of zinnia.h that is used here; size_t is 64 bits wide. */
	interface ZinniaLibrary extends Library {
		ZinniaLibrary INSTANCE = Native.load("zinnia", ZinniaLibrary.class);

		Pointer zinnia_recognizer_new();
		int zinnia_recognizer_open(Pointer recognizer, String filename);
		int zinnia_recognizer_close(Pointer recognizer);
		void zinnia_recognizer_destroy(Pointer recognizer);
		Pointer zinnia_recognizer_classify(Pointer recognizer, Pointer character, long nbest);

		Pointer zinnia_character_new();
		void zinnia_character_destroy(Pointer character);
		void zinnia_character_clear(Pointer character);
		void zinnia_character_set_width(Pointer character, long width);
		void zinnia_character_set_height(Pointer character, long height);
		int zinnia_character_add(Pointer character, long id, int x, int y);

		Pointer zinnia_result_value(Pointer result, long i);
		long zinnia_result_size(Pointer result);
		void zinnia_result_destroy(Pointer result);
	}

	private static final ZinniaLibrary lib = ZinniaLibrary.INSTANCE;
	private static final Cleaner cleaner = Cleaner.create();
	private final Pointer recognizer = lib.zinnia_recognizer_new();
	private final Pointer character = lib.zinnia_character_new();

	public Zinnia() {
		// Both native objects are freed once this object is unreachable.
		final Pointer r = recognizer, c = character;
		cleaner.register(this, () -> {
			lib.zinnia_recognizer_destroy(r);
			lib.zinnia_character_destroy(c);
		});
	}

	/** Loads the model file. */
	public void open(String modelPath) throws FileNotFoundException {
		if (lib.zinnia_recognizer_open(recognizer, modelPath) == 0) {
			throw new FileNotFoundException(modelPath);
		}
	}

	public void setWidth(int width) {
		lib.zinnia_character_set_width(character, width);
	}

	public void setHeight(int height) {
		lib.zinnia_character_set_height(character, height);
	}

	/** Removes every stroke; width and height stay. */
	public void clear() {
		lib.zinnia_character_clear(character);
	}

	public void addPoint(int stroke, int x, int y) {
		lib.zinnia_character_add(character, stroke, x, y);
	}

	/** Gives at most n candidates, best first; none when the recognizer gives no result. */
	public String[] classify(int n) {
		Pointer result = lib.zinnia_recognizer_classify(recognizer, character, n);
		if (result == null) {
			return new String[0];
		}
		String[] values = new String[(int) lib.zinnia_result_size(result)];
		for (int i = 0; i < values.length; i++) {
			values[i] = lib.zinnia_result_value(result, i).getString(0, "UTF-8");
		}
		lib.zinnia_result_destroy(result);
		return values;
	}

	/** Unloads the model; the recognizer can be opened again. */
	public void close() {
		lib.zinnia_recognizer_close(recognizer);
	}
}
