/*
 * Computes an MD5 digest incrementally. update appends input to a 64-byte buffer and runs
 * processBlock on each full block, and finish appends padding and the 8-byte bit length, then
 * writes the state words into digest. The public fields are shared by all calls, so reset must run
 * before an instance is reused, and digest is meaningful only after finish. Words are held in long
 * values, but only their low 32 bits reach the output.
 */
package com.alvotec;

public class Md5Digest {
	static final byte[] PADDING = { // padding for calculation
			(byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };

	public static final byte[] SEED_B = {
			(byte) 0x80, 0, 0, 2, 0, 0, 0, 0,
			0, 0, 0, 0, '#', 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, (byte) 0x99, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };

	public static final byte[] SEED_C = {
			(byte) 0x80, 0, 0, 2, 0, 0, 0, 0,
			0, 'f', 0, 0, '#', 0, 0, 0,
			'2', 0, 'v', 0, 0, 0, 0, 0,
			0, 0, 0, 0, 'I', 0, 0, 0,
			(byte) 0x85, 0, 0, 0, 'x', 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, '3', 0, 0, 0, 0,
			0, 0, 0, 0, (byte) 0x85, 0, 0, 0 };
	/**
	 * buffer of digest is fixed in size of 4 long variable
	 */
	public long[] state = new long[4];

	/**
	 * number of bits, modulo 2^64 (LSB first)
	 */
	public long[] bitCount = new long[2];

	/**
	 * Holds the bytes of the current partial block between update calls; bitCount tells how many
	 * of them are filled.
	 */
	public byte[] buffer = new byte[64];

	/**
	 * Filled by finish with the 16 output bytes, state[0] first and each word least significant
	 * byte first.
	 */
	public byte[] digest = new byte[16];

	public static long toUnsigned(byte b) {
		// Maps a signed byte to 0..255, so -1 becomes 255, so that shifting it into a word never
		// spreads sign bits into the higher positions.
		return b < 0 ? (b & 0x000000FF) : b;
	}

	/**
	 * <p>
	 * Primary constructor.
	 * </p>
	 * It sets state and count to initial values
	 */
	public Md5Digest() {
		reset();
	}

	/**
	 * It's for hash, defined by RFC1321
	 */
	private long funcF(long x, long y, long z) {
		return ((x & y) | (~x & z));
	}

	private long funcG(long x, long y, long z) {
		return ((x & z) | (y & ~z));
	}

	private long funcH(long x, long y, long z) {
		return x ^ y ^ z;
	}

	private long funcI(long x, long y, long z) {
		return y ^ (x | ~z);
	}

	/**
	 * The step is operation which calls hash function and circular left shift.
	 * All the steps differ only in the hash function they call.
	 */
	private long stepF(long a, long b, long c, long d, long x, long s, long ac) {
		a += funcF(b, c, d) + x + ac;
		// The int casts rotate left by s within 32 bits; the int result is sign-extended back to
		// long, so a holds a 32-bit value again before b is added.
		a = (int) a << (int) s | (int) a >>> (int) (32 - s);
		a += b;
		return a;
	}

	private long stepG(long a, long b, long c, long d, long x, long s, long ac) {
		a += funcG(b, c, d) + x + ac;
		a = (int) a << (int) s | (int) a >>> (int) (32 - s);
		a += b;
		return a;
	}

	private long stepH(long a, long b, long c, long d, long x, long s, long ac) {
		a += funcH(b, c, d) + x + ac;
		a = (int) a << (int) s | (int) a >>> (int) (32 - s);
		a += b;
		return a;
	}

	private long stepI(long a, long b, long c, long d, long x, long s, long ac) {
		a += funcI(b, c, d) + x + ac;
		a = (int) a << (int) s | (int) a >>> (int) (32 - s);
		a += b;
		return a;
	}

	private void copyBytes(byte[] dest, byte[] src, int i, int offset, int length) {
		for (int j = 0; j < length; j++)
			dest[i + j] = src[offset + j];
	}

	private void longsToBytes(byte[] dest, long[] src, int length) {
		// Writes length bytes, four per source word, least significant byte first, using only the
		// low 32 bits of each long; with bitCount and length 8 it yields the low word of
		// bitCount[0], then that of bitCount[1].
		for (int i = 0, j = 0; j < length; i++, j += 4) {
			dest[j] = (byte) (src[i] & 0xff);
			dest[j + 1] = (byte) ((src[i] >>> 8) & 0xff);
			dest[j + 2] = (byte) ((src[i] >>> 16) & 0xff);
			dest[j + 3] = (byte) ((src[i] >>> 24) & 0xff);
		}
	}

	private void bytesToLongs(long[] dest, byte[] src, int length) {
		for (int i = 0, j = 0; j < length; i++, j += 4) {

			// Assembles each 32-bit word from four bytes, least significant first, turning length
			// bytes into length/4 words.
			dest[i] = (toUnsigned(src[j])) | (toUnsigned(src[j + 1])) << 8 | (toUnsigned(src[j + 2])) << 16
					| (toUnsigned(src[j + 3])) << 24;

		}
	}

	// 初始化
	public void reset() {
		bitCount[0] = bitCount[1] = 0;
		// These fixed starting words are the standard MD5 initial values, and finish depends on
		// them being set before the first update.
		state[0] = 0x67452301L;
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
	}

	// input
	public void update(byte[] input, int length) {
		int i = 0;

		byte b[] = new byte[64];

		// Byte position inside the current block, taken from the running bit count before this
		// input is added.
		int index = (int) (bitCount[0] >>> 3) & 0x3f;

		// Adds the new bits to the low counter and carries into the high one when the addition
		// wraps below the added amount.
		if ((bitCount[0] += (length << 3)) < (length << 3)) {
			bitCount[1]++;
		}
		bitCount[1] += (length >>> 29);

		int partLen = 64 - index;

		// When the input fills the rest of the buffer, the buffer is processed first, then whole
		// 64-byte blocks straight from input, and the tail goes to the buffer at index 0. For
		// example, with 10 bytes buffered and length 100, partLen is 54, no further full block
		// fits, and the last 46 bytes are buffered.
		if (length >= partLen) {
			copyBytes(buffer, input, index, 0, partLen);
			processBlock(buffer);

			for (i = partLen; i + 63 < length; i += 64) {
				copyBytes(b, input, 0, i, 64);
				processBlock(b);
			}

			index = 0;
		} else {
			i = 0;

		}

		// Otherwise i stays 0 and all input is appended at index; either way the buffer holds
		// fewer than 64 bytes afterwards.
		copyBytes(buffer, input, index, i, length - i);

	}

	/**
	 * Pads the message length to 56 mod 64 bytes, then appends the 8-byte bit count, which is
	 * captured before padding so that it counts only the message. The padding bytes come from
	 * input, which must hold at least padLen bytes (up to 64): 10 buffered bytes give padLen 46,
	 * and 60 give 60, which spills into a second block.
	 */
	public void finish(byte[] input) {
		byte[] bits = new byte[8];
		longsToBytes(bits, bitCount, 8);

		int index = (int) (bitCount[0] >>> 3) & 0x3f;

		int padLen = (index < 56) ? (56 - index) : (120 - index);
		update(input, padLen);
		update(bits, 8);
		longsToBytes(digest, state, 16);

	}

	/**
	 * MD5 basic transformation: transforms state based on one 64-byte block.
	 */
	private void processBlock(byte[] block) {
		long a = state[0], b = state[1], c = state[2], d = state[3];
		long[] x = new long[16];

		bytesToLongs(x, block, 64);

		/* Round 1 */
		a = stepF(a, b, c, d, x[0], 7, 0xd76aa478L); /* 1 */
		d = stepF(d, a, b, c, x[1], 12, 0xe8c7b756L); /* 2 */
		c = stepF(c, d, a, b, x[2], 17, 0x242070dbL); /* 3 */
		b = stepF(b, c, d, a, x[3], 22, 0xc1bdceeeL); /* 4 */
		a = stepF(a, b, c, d, x[4], 7, 0xf57c0fafL); /* 5 */
		d = stepF(d, a, b, c, x[5], 12, 0x4787c62aL); /* 6 */
		c = stepF(c, d, a, b, x[6], 17, 0xa8304613L); /* 7 */
		b = stepF(b, c, d, a, x[7], 22, 0xfd469501L); /* 8 */
		a = stepF(a, b, c, d, x[8], 7, 0x698098d8L); /* 9 */
		d = stepF(d, a, b, c, x[9], 12, 0x8b44f7afL); /* 10 */
		c = stepF(c, d, a, b, x[10], 17, 0xffff5bb1L); /* 11 */
		b = stepF(b, c, d, a, x[11], 22, 0x895cd7beL); /* 12 */
		a = stepF(a, b, c, d, x[12], 7, 0x6b901122L); /* 13 */
		d = stepF(d, a, b, c, x[13], 12, 0xfd987193L); /* 14 */
		c = stepF(c, d, a, b, x[14], 17, 0xa679438eL); /* 15 */
		b = stepF(b, c, d, a, x[15], 22, 0x49b40821L); /* 16 */

		/* Round 2 */
		a = stepG(a, b, c, d, x[1], 5, 0xf61e2562L); /* 17 */
		d = stepG(d, a, b, c, x[6], 9, 0xc040b340L); /* 18 */
		c = stepG(c, d, a, b, x[11], 14, 0x265e5a51L); /* 19 */
		b = stepG(b, c, d, a, x[0], 20, 0xe9b6c7aaL); /* 20 */
		a = stepG(a, b, c, d, x[5], 5, 0xd62f105dL); /* 21 */
		d = stepG(d, a, b, c, x[10], 9, 0x2441453L); /* 22 */
		c = stepG(c, d, a, b, x[15], 14, 0xd8a1e681L); /* 23 */
		b = stepG(b, c, d, a, x[4], 20, 0xe7d3fbc8L); /* 24 */
		a = stepG(a, b, c, d, x[9], 5, 0x21e1cde6L); /* 25 */
		d = stepG(d, a, b, c, x[14], 9, 0xc33707d6L); /* 26 */
		c = stepG(c, d, a, b, x[3], 14, 0xf4d50d87L); /* 27 */
		b = stepG(b, c, d, a, x[8], 20, 0x455a14edL); /* 28 */
		a = stepG(a, b, c, d, x[13], 5, 0xa9e3e905L); /* 29 */
		d = stepG(d, a, b, c, x[2], 9, 0xfcefa3f8L); /* 30 */
		c = stepG(c, d, a, b, x[7], 14, 0x676f02d9L); /* 31 */
		b = stepG(b, c, d, a, x[12], 20, 0x8d2a4c8aL); /* 32 */

		/* Round 3 */
		a = stepH(a, b, c, d, x[5], 4, 0xfffa3942L); /* 33 */
		d = stepH(d, a, b, c, x[8], 11, 0x8771f681L); /* 34 */
		c = stepH(c, d, a, b, x[11], 16, 0x6d9d6122L); /* 35 */
		b = stepH(b, c, d, a, x[14], 23, 0xfde5380cL); /* 36 */
		a = stepH(a, b, c, d, x[1], 4, 0xa4beea44L); /* 37 */
		d = stepH(d, a, b, c, x[4], 11, 0x4bdecfa9L); /* 38 */
		c = stepH(c, d, a, b, x[7], 16, 0xf6bb4b60L); /* 39 */
		b = stepH(b, c, d, a, x[10], 23, 0xbebfbc70L); /* 40 */
		a = stepH(a, b, c, d, x[13], 4, 0x289b7ec6L); /* 41 */
		d = stepH(d, a, b, c, x[0], 11, 0xeaa127faL); /* 42 */
		c = stepH(c, d, a, b, x[3], 16, 0xd4ef3085L); /* 43 */
		b = stepH(b, c, d, a, x[6], 23, 0x4881d05L); /* 44 */
		a = stepH(a, b, c, d, x[9], 4, 0xd9d4d039L); /* 45 */
		d = stepH(d, a, b, c, x[12], 11, 0xe6db99e5L); /* 46 */
		c = stepH(c, d, a, b, x[15], 16, 0x1fa27cf8L); /* 47 */
		b = stepH(b, c, d, a, x[2], 23, 0xc4ac5665L); /* 48 */

		/* Round 4 */
		a = stepI(a, b, c, d, x[0], 6, 0xf4292244L); /* 49 */
		d = stepI(d, a, b, c, x[7], 10, 0x432aff97L); /* 50 */
		c = stepI(c, d, a, b, x[14], 15, 0xab9423a7L); /* 51 */
		b = stepI(b, c, d, a, x[5], 21, 0xfc93a039L); /* 52 */
		a = stepI(a, b, c, d, x[12], 6, 0x655b59c3L); /* 53 */
		d = stepI(d, a, b, c, x[3], 10, 0x8f0ccc92L); /* 54 */
		c = stepI(c, d, a, b, x[10], 15, 0xffeff47dL); /* 55 */
		b = stepI(b, c, d, a, x[1], 21, 0x85845dd1L); /* 56 */
		a = stepI(a, b, c, d, x[8], 6, 0x6fa87e4fL); /* 57 */
		d = stepI(d, a, b, c, x[15], 10, 0xfe2ce6e0L); /* 58 */
		c = stepI(c, d, a, b, x[6], 15, 0xa3014314L); /* 59 */
		b = stepI(b, c, d, a, x[13], 21, 0x4e0811a1L); /* 60 */
		a = stepI(a, b, c, d, x[4], 6, 0xf7537e82L); /* 61 */
		d = stepI(d, a, b, c, x[11], 10, 0xbd3af235L); /* 62 */
		c = stepI(c, d, a, b, x[2], 15, 0x2ad7d2bbL); /* 63 */
		b = stepI(b, c, d, a, x[9], 21, 0xeb86d391L); /* 64 */

		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

}
