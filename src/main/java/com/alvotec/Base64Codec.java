/*
 * Decodes Base64 text held as bytes. A static table maps each alphabet character to its 6-bit
 * value, stripInvalid drops every byte outside the alphabet and '=', and decodeBytes turns each
 * group of four kept characters into up to three bytes, reading trailing '=' as padding.
 */
package com.alvotec;

public class Base64Codec {
	static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

	private static byte[] DECODE_TABLE = new byte[255];// 解码表
	private static byte[] ENCODE_TABLE = new byte[64];// 编码表

	static {
		// Every entry starts at -1 so that isBase64Char can treat any character not set below as
		// outside the alphabet.
		for (int i = 0; i < 255; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}

		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}

		DECODE_TABLE['+'] = (byte) 62;
		DECODE_TABLE['/'] = (byte) 63;

		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (byte) ('A' + i);
		}

		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (byte) ('a' + j);
		}

		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (byte) ('0' + j);
		}
		ENCODE_TABLE[62] = (byte) '+';
		ENCODE_TABLE[63] = (byte) '/';
	}

	/**
	 * 判断是否是base64字符组中的字符（包括=）
	 */
	private static boolean isBase64Char(byte c) {
		// The c >= 0 check keeps bytes above 127, which are negative in Java, from indexing the
		// table.
		return c == '=' || (c >= 0 && DECODE_TABLE[c] != -1);
	}

	/**
	 * 解码
	 */
	public static byte[] decodeBytes(final byte[] encoded) {
		byte[] result = null;
		byte[] data = stripInvalid(encoded);
		if (data.length == 0) {
			result = new byte[0];
		} else {
			// 4字节一组的组数
			int groups = data.length / 4;
			// 检查最后的填充。既实际长度
			int len = data.length;
			// Counts back over trailing '=' so that len becomes the number of data characters;
			// input made only of '=' yields an empty array.
			do {
				byte last = data[len - 1];
				if (last != '=') {
					break;
				}
				len--;
			} while (len != 0);
			if (len == 0) {
				return new byte[0];
			}

			// Each group of four characters carries three bytes and each '=' removes one, so the
			// size is len minus groups: "TWE=" gives len 3 and groups 1, so two bytes.
			result = new byte[len - groups];
			int outIndex = 0;
			int first, second, octet;
			for (int i = 0; i < groups; i++) {
				int inIndex = i * 4;

				byte b3 = data[inIndex + 2];
				byte b4 = data[inIndex + 3];

				byte b1 = DECODE_TABLE[data[inIndex]];
				byte b2 = DECODE_TABLE[data[inIndex + 1]];

				if (b3 != '=' && b4 != '=') {
					byte b5 = DECODE_TABLE[b3];
					byte b6 = DECODE_TABLE[b4];

					first = (b1 << 24) >> 24;
					second = (b2 << 24) >> 24;
					octet = (byte) (first << 2 | second >> 4);

					result[outIndex] = (byte) octet;

					first = (b2 << 24) >> 24;
					second = (b5 << 24) >> 24;
					octet = (byte) ((first & 0xf) << 4 | (second >> 2) & 0xf);

					result[outIndex + 1] = (byte) octet;

					first = (b5 << 24) >> 24;
					second = (b6 << 24) >> 24;
					octet = (byte) (first << 6 | second);

					result[outIndex + 2] = (byte) octet;

				} else if (b3 == '=') {
					// 输出1个byte

					first = (b1 << 24) >> 24;
					second = (b2 << 24) >> 24;
					octet = (byte) (first << 2 | second >> 4);

					result[outIndex] = (byte) octet;

				} else if (b4 == '=') {
					// 输出2个字符
					byte b5 = DECODE_TABLE[b3];

					first = (b1 << 24) >> 24;
					second = (b2 << 24) >> 24;
					// For "TWE=", T=19 and W=22 give 19<<2 | 22>>4 = 77, and with E=4 the next
					// byte is (22&0xf)<<4 | 4>>2 = 97.
					octet = (byte) (first << 2 | second >> 4);

					result[outIndex] = (byte) octet;

					first = (b2 << 24) >> 24;
					second = (b5 << 24) >> 24;
					octet = (byte) ((first & 0xf) << 4 | (second >> 2) & 0xf);

					result[outIndex + 1] = (byte) octet;
				}

				outIndex = outIndex + 3;
			}
		}
		return result;
	}

	/**
	 * 过滤无效的base64字符
	 */
	static byte[] stripInvalid(final byte[] encoded) {
		byte[] bytes = new byte[encoded.length];

		int len = 0;
		for (int i = 0; i < encoded.length; i++) {
			byte b = encoded[i];
			if (isBase64Char(b)) {
				bytes[len] = b;
				len++;
			}
		}
		byte[] data = new byte[len];
		System.arraycopy(bytes, 0, data, 0, len);
		return data;
	}

	public byte[] decode(final byte[] encoded) {
		return decodeBytes(encoded);
	}
}
