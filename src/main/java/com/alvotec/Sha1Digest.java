/*
 * Computes a SHA-1 digest of a string and returns it as 40 lowercase hex characters. sha1Hex turns
 * the text into bytes, and stringToWords packs them big-endian into 32-bit words. computeSha1 pads
 * the words and runs the 80-step compression on each 512-bit block, using roundFunction,
 * roundConstant, rotateLeft and addInts. toHexString then prints the five resulting words.
 */
package com.alvotec;

import java.nio.charset.Charset;

/**
 * SHA1摘要算法
 */
public class Sha1Digest {

	private static int roundConstant(int time) {
		if (time < 20) {
			return 0x5a827999;
		} else if (time < 40) {
			return 0x6ed9eba1;
		} else if (time < 60) {
			return 0x8f1bbcdc;
		} else {
			return 0xca62c1d6;
		}
	}

	private static int rotateLeft(int input, int n) {
		return (input << n) | (input >>> (32 - n));
	}

	private static int roundFunction(int time, int b, int c, int d) {
		if (time < 20) {
			return ((b & c) | ((~b) & d));
		} else if (time < 40) {
			return (b ^ c ^ d);
		} else if (time < 60) {
			return ((b & c) | (b & d) | (c & d));
		} else {
			return (b ^ c ^ d);
		}
	}

	/**
	 * A null input is hashed as the empty string.
	 */
	public static String sha1Hex(String password) {
		if (password == null) {
			password = "";
		}
		// Latin-1 text keeps one byte a char; other text is hashed as its UTF-8 bytes.
		Charset latin1 = Charset.forName("ISO-8859-1");
		byte[] bytes = password.getBytes(latin1.newEncoder().canEncode(password) ? latin1 : Charset.forName("UTF-8"));
		return toHexString(computeSha1(stringToWords(bytes), bytes.length * 8));
	}

	private static String toHexString(int[] input) {
		String output = "";
		// Each word yields eight hex digits, most significant nibble first.
		for (int counter = 0; counter < input.length * 4; counter++) {
			char c1 = "0123456789abcdef".charAt(
					input[counter >> 2] >> ((3 - counter % 4) * 8 + 4) & 0xF);
			char c2 = "0123456789abcdef".charAt(
					input[counter >> 2] >> ((3 - counter % 4) * 8) & 0xF);
			output = output + Character.toString(c1) + Character.toString(c2);
		}
		return output;

	}

	/**
	 * length is in bits. For "abc" (24 bits), the 0x80 marker lands in the low byte of word 0 and
	 * the length goes into word ((24+64)>>9<<4)+15 = 15, making one 16-word block.
	 */
	private static int[] computeSha1(int[] x, int length) {
		x = expandArray(x, length >> 5);
		x[(length >> 5)] |= 0x80 << (24 - length % 32);
		x = expandArray(x, ((length + 64 >> 9 << 4) + 15));
		x[((length + 64 >> 9 << 4) + 15)] = length;
		int[] w = new int[80];
		// These five values are the standard SHA-1 initial hash state.
		int a = 1732584193;
		int b = -271733879;
		int c = -1732584194;
		int d = 271733878;
		int e = -1009589776;

		for (int i = 0; i < x.length; i += 16) {
			int olda = a;
			int oldb = b;
			int oldc = c;
			int oldd = d;
			int olde = e;

			for (int j = 0; j < 80; j++) {
				if (j < 16) {
					w[j] = x[(i + j)];
				} else {
					// Steps 16 to 79 derive each schedule word from earlier ones, so w is refilled
					// for every block.
					w[j] = rotateLeft(w[(j - 3)] ^ w[(j - 8)] ^ w[(j - 14)]
							^ w[(j - 16)], 1);
				}
				int t = addInts(addInts(rotateLeft(a, 5), roundFunction(j, b, c, d)),
						addInts(addInts(e, w[j]), roundConstant(j)));
				e = d;
				d = c;
				c = rotateLeft(b, 30);
				b = a;
				a = t;
			}

			a = addInts(a, olda);
			b = addInts(b, oldb);
			c = addInts(c, oldc);
			d = addInts(d, oldd);
			e = addInts(e, olde);
		}
		return new int[] { a, b, c, d, e };
	}

	/**
	 * Adds the low and high 16-bit halves separately and carries between them, giving the same
	 * wrapping 32-bit sum as x + y.
	 */
	private static int addInts(int x, int y) {
		int low = (x & 0xFFFF) + (y & 0xFFFF);
		int high = (x >> 16) + (y >> 16) + (low >> 16);
		return high << 16 | low & 0xFFFF;
	}

	private static int[] stringToWords(byte[] s) {
		// Each byte is shifted into its big-endian place in word i>>5; the oversized array is then
		// trimmed to the words before the first zero word.
		int[] words = new int[s.length * 8];
		for (int i = 0; i < s.length * 8; i += 8) {
			words[(i >> 5)] |= (s[i / 8] & 0xFF) << (24 - i % 32);
		}
		int n = 0;
		int count = 0;
		while ((n < words.length) && (words[n] != 0)) {
			n++;
			count++;
		}
		int[] newWords = new int[count];
		for (int i = 0; i < count; i++) {
			newWords[i] = words[i];
		}
		return newWords;
	}

	/**
	 * Returns x itself when it already has at least n+1 slots, otherwise a zero-filled copy of
	 * length n+1.
	 */
	private static int[] expandArray(int[] x, int n) {
		int oldLength = x.length;
		if (oldLength < n + 1) {
			int[] expanded = new int[n + 1];
			for (int i = 0; i < n; i++) {
				expanded[i] = 0;
			}
			for (int i = 0; i < oldLength; i++) {
				expanded[i] = x[i];
			}
			return expanded;
		}
		return x;
	}
}
