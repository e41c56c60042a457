package com.elrerel.japanese;

/**
 * Scans SVG path data for SOD.doPath: pos is the index of the next character to read.
 */
public class ParserHelper {
	private String s;
	public int pos;

	public ParserHelper(String s, int pos) {
		this.s = s;
		this.pos = pos;
	}

	/** Skips spaces, commas and line breaks. */
	public void skipWhitespace() {
		while (pos < s.length() && " ,\n\r\t".indexOf(s.charAt(pos)) >= 0)
			pos++;
	}

	public void advance() {
		pos++;
	}

	/**
	 * Reads the next signed decimal, with optional fraction and exponent, after any separators;
	 * "0.5-3" is two numbers.
	 */
	public float nextFloat() {
		skipWhitespace();
		int start = pos;
		if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
			pos++;
		skipDigits();
		if (pos < s.length() && s.charAt(pos) == '.') {
			pos++;
			skipDigits();
		}
		if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
			int e = pos + 1;
			if (e < s.length() && (s.charAt(e) == '-' || s.charAt(e) == '+'))
				e++;
			// an e not followed by digits is not part of the number
			if (e < s.length() && Character.isDigit(s.charAt(e))) {
				pos = e;
				skipDigits();
			}
		}
		return Float.parseFloat(s.substring(start, pos));
	}

	private void skipDigits() {
		while (pos < s.length() && Character.isDigit(s.charAt(pos)))
			pos++;
	}
}
