/*
 * Checks that ParserHelper reads successive floats with signs, exponents, commas and whitespace as
 * separators, and that pos lands where expected.
 */
package com.elrerel.japanese;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParserHelperTest {

	private static void assertNumbers(String d, float... expected) {
		ParserHelper ph = new ParserHelper(d, 0);
		for (float f : expected)
			assertEquals(d, f, ph.nextFloat(), 1e-6f);
		// After the listed numbers, pos must be at the end, so no input may be left unread.
		assertEquals(d, d.length(), ph.pos);
	}

	@Test
	public void nextFloat() {
		assertNumbers("0.5-3", 0.5f, -3f);
		assertNumbers("1e2", 100f);
		assertNumbers("-1.5,2 3", -1.5f, 2f, 3f);
		assertNumbers("+.5.25", 0.5f, 0.25f);
		assertNumbers("2.5E-1", 0.25f);
		assertNumbers("\n 7,\r\n8", 7f, 8f);
	}

	@Test
	public void positions() {
		// an e not followed by digits is left for the next read
		ParserHelper ph = new ParserHelper("M10 20e", 0);
		ph.advance();
		assertEquals(10f, ph.nextFloat(), 0f);
		assertEquals(3, ph.pos);
		assertEquals(20f, ph.nextFloat(), 0f);
		assertEquals(6, ph.pos);
		// Starting at 1, skipWhitespace passes spaces, the comma and the newline, and stops on L
		// at 5.
		ph = new ParserHelper("1 , \nL", 1);
		ph.skipWhitespace();
		assertEquals(5, ph.pos);
	}
}
