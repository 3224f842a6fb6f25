/*
 * Converts bytes to and from standard Base64 text, held as byte arrays. A static block builds a
 * 64-entry encode table and a decode table that maps each alphabet byte back to its 6-bit value
 * and every other byte to -1. encode reads only the first table. decode strips bytes through
 * stripInvalidChars, which relies on isBase64Char, and then reads the second table. Encoding can
 * optionally insert CRLF after every 76 output bytes, and decoding drops those breaks before
 * grouping the text into 4-byte quadruples.
 */
package com.alvotec;

public class Base64Codec2 {

	/**
	 * CRLF written after each 76-byte line in chunked mode; encode sizes its output from this
	 * array's length.
	 */
	final static byte[] lineBreak = "\r\n".getBytes();

	private static byte[] decodeTable;

	private static byte[] encodeTable;

	static {

		// Every slot starts at -1 so that any byte outside the alphabet reads as invalid in
		// isBase64Char.
		decodeTable = new byte[255];
		encodeTable = new byte[64];

		for (int i = 0; i < 255; i++)
			decodeTable[i] = ((byte) -1);
		for (int i = 90; i >= 65; i--)
			decodeTable[i] = ((byte) (i - 65));
		for (int i = 122; i >= 97; i--)
			decodeTable[i] = ((byte) (i - 97 + 26));
		for (int i = 57; i >= 48; i--)
			decodeTable[i] = ((byte) (i - 48 + 52));
		decodeTable[43] = 62;
		decodeTable[47] = 63;

		for (int i = 0; i <= 25; i++)
			encodeTable[i] = ((byte) (65 + i));
		int i = 0;

		for (int j = 26; i <= 25; j++) {
			encodeTable[j] = ((byte) (97 + i));
			i++;
		}

		int i2 = 52;

		for (int j = 0; i2 <= 61; j++) {
			encodeTable[i2] = ((byte) (48 + j));
			i2++;
		}

		encodeTable[62] = 43;
		encodeTable[63] = 47;
	}
	
	/**
	 * 判断是否是base64的字符
	 */
	private static boolean isBase64Char(byte value) {
		// The value >= 0 test keeps negative bytes from indexing the table; 61 is the '=' padding,
		// accepted even though its table entry stays -1.
		return (value == 61) || (value >= 0 && decodeTable[value] != -1);
	}

	/**
	 * 把二进制比特流转换为64个可打印的字节
	 */
	public static byte[] encode(byte[] rawData) {
		return encode(rawData, false);
	}

	public static byte[] encode(byte[] rawData, boolean isChunked) {
		// Output is 4 bytes per 3 input bytes, rounded up; e.g. 5 input bytes give mod 16, one
		// full triple and 8 encoded bytes.
		int mod = rawData.length * 8 % 24;
		int numOfTriples = rawData.length * 8 / 24;
		int encodedDataLength = 0;
		int groupNum = 0;

		if (mod != 0) {
			encodedDataLength = (numOfTriples + 1) * 4;
		} else {
			encodedDataLength = numOfTriples * 4;
		}

		if (isChunked) {
			if (lineBreak.length == 0) {
				groupNum = 0;
			} else {
				// One line break per started 76-byte line: for 5 input bytes, ceil(8/76) is 1, so
				// the array grows to 10.
				groupNum = (int) Math.ceil(encodedDataLength / 76.0F);
			}
			encodedDataLength += lineBreak.length * groupNum;
		}

		byte[] encodedData = new byte[encodedDataLength];
		int charCounter = 0;
		int offset = 76;
		int chunkCount = 0;
		int currentRawIndex = 0;
		int currentRawIndexS;
		byte decoded6BitsA;
		byte decoded6BitsB;
		byte encoded6BitsA;
		byte encoded6BitsB;
		while (charCounter < numOfTriples) {
			currentRawIndexS = charCounter * 3;

			byte rawDataA = rawData[currentRawIndexS];
			byte rawDataB = rawData[(currentRawIndexS + 1)];
			byte rawDataC = rawData[(currentRawIndexS + 2)];
			decoded6BitsB = (byte) (rawDataB & 0xF);
			decoded6BitsA = (byte) (rawDataA & 0x3);
			// A negative byte sign-extends when shifted, and the XOR clears the copied sign bits;
			// e.g. 0xFF gives -1 >> 2, XOR 0xC0, cast to byte, 63. The two shifts below use masks
			// matching their shift width.
			encoded6BitsA = (rawDataA & 0xFFFFFF80) == 0 ? (byte) (rawDataA >> 2)
					: (byte) (rawDataA >> 2 ^ 0xC0);
			encoded6BitsB = (rawDataB & 0xFFFFFF80) == 0 ? (byte) (rawDataB >> 4)
					: (byte) (rawDataB >> 4 ^ 0xF0);
			byte encoded6BitsC = (rawDataC & 0xFFFFFF80) == 0 ? (byte) (rawDataC >> 6)
					: (byte) (rawDataC >> 6 ^ 0xFC);

			encodedData[currentRawIndex] = encodeTable[encoded6BitsA];
			currentRawIndex++;
			encodedData[currentRawIndex] = encodeTable[encoded6BitsB | decoded6BitsA << 4];
			currentRawIndex++;
			encodedData[currentRawIndex] = encodeTable[encoded6BitsC | decoded6BitsB << 2];
			currentRawIndex++;
			encodedData[currentRawIndex] = encodeTable[rawDataC & 0x3F];
			currentRawIndex++;
			// offset is where the next break belongs, counting breaks already written: 76 first,
			// then 2*76+2 = 154 with CRLF.
			if ((isChunked) && (currentRawIndex == offset)) {
				System.arraycopy(lineBreak, 0, encodedData, currentRawIndex,
						lineBreak.length);
				chunkCount++;
				offset = (chunkCount + 1) * 76 + lineBreak.length
						* chunkCount;
				currentRawIndex += lineBreak.length;
			}

			charCounter++;
		}

		charCounter *= 3;

		// One leftover byte gives two characters plus two pads; two leftover bytes give three
		// characters plus one pad.
		if (mod == 8) {
			currentRawIndexS = rawData[(charCounter)];
			decoded6BitsB = (byte) (currentRawIndexS & 0x3);
			decoded6BitsA = (currentRawIndexS & 0xFFFFFF80) == 0 ? (byte) (currentRawIndexS >> 2)
					: (byte) (currentRawIndexS >> 2 ^ 0xC0);
			encodedData[currentRawIndex] = encodeTable[decoded6BitsA];
			currentRawIndex++;
			encodedData[currentRawIndex] = encodeTable[(decoded6BitsB << 4)];
			currentRawIndex++;
			encodedData[currentRawIndex] = 61;
			currentRawIndex++;
			encodedData[currentRawIndex] = 61;
		} else if (mod == 16) {
			currentRawIndexS = rawData[(charCounter)];
			byte rawDataB = rawData[(charCounter + 1)];
			decoded6BitsB = (byte) (rawDataB & 0xF);
			decoded6BitsA = (byte) (currentRawIndexS & 0x3);
			encoded6BitsA = (currentRawIndexS & 0xFFFFFF80) == 0 ? (byte) (currentRawIndexS >> 2)
					: (byte) (currentRawIndexS >> 2 ^ 0xC0);
			encoded6BitsB = (rawDataB & 0xFFFFFF80) == 0 ? (byte) (rawDataB >> 4)
					: (byte) (rawDataB >> 4 ^ 0xF0);

			encodedData[currentRawIndex] = encodeTable[encoded6BitsA];
			currentRawIndex++;
			encodedData[currentRawIndex] = encodeTable[encoded6BitsB | decoded6BitsA << 4];
			currentRawIndex++;
			encodedData[currentRawIndex] = encodeTable[(decoded6BitsB << 2)];
			currentRawIndex++;
			encodedData[currentRawIndex] = 61;
		}

		// Adds the last break when the final line was shorter than 76 bytes and the loop therefore
		// wrote none; exact multiples already end with one.
		if ((isChunked) && (chunkCount < groupNum)) {
			System.arraycopy(lineBreak, 0, encodedData, encodedData.length
					- lineBreak.length, lineBreak.length);
		}

		return encodedData;
	}

	/**
	 * 将base64字节序转为原始二进制
	 */
	public static byte[] decode(byte[] encodedData) {
		int decodedDataLength = 0;
		byte[] decodedData = null;

		// Removing CRLF and other non-alphabet bytes first lets chunked output decode.
		byte[] base64Data = stripInvalidChars(encodedData);

		if (base64Data.length == 0) {
			decodedData = new byte[0];
		} else {
			int numberQuadruple = base64Data.length / 4;
			int rawDataLength = base64Data.length;

			// Walks back over trailing padding so that rawDataLength counts only data characters.
			do
				if (base64Data[(rawDataLength - 1)] != 61)
					break;
			while (--rawDataLength != 0);

			// 全部是填充字符
			if (rawDataLength == 0) {
				return new byte[0];
			}

			// Each quadruple yields one byte fewer than its data characters: "QUJD" gives 4-1=3
			// bytes, "QUI=" gives 3-1=2, "QQ==" gives 2-1=1.
			decodedData = new byte[rawDataLength - numberQuadruple];

			for (int i = 0; i < numberQuadruple; i++) {
				int dataIndexS = i * 4;
				byte marker0 = base64Data[(dataIndexS + 2)];
				byte marker1 = base64Data[(dataIndexS + 3)];

				byte b1 = decodeTable[base64Data[dataIndexS]];
				byte b2 = decodeTable[base64Data[(dataIndexS + 1)]];

				// No padding means three bytes from four 6-bit values; a pad in the third position
				// yields one byte, a pad only in the fourth yields two.
				if ((marker0 != 61) && (marker1 != 61)) {
					byte b3 = decodeTable[marker0];
					byte b4 = decodeTable[marker1];

					decodedData[decodedDataLength] = (byte) (b1 << 2 | b2 >> 4);
					decodedData[(decodedDataLength + 1)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
					decodedData[(decodedDataLength + 2)] = (byte) (b3 << 6 | b4);
				} else if (marker0 == 61) {
					decodedData[decodedDataLength] = (byte) (b2 >> 4 | b1 << 2);
				} else if (marker1 == 61) {
					byte b3 = decodeTable[marker0];

					decodedData[decodedDataLength] = (byte) (b1 << 2 | b2 >> 4);
					decodedData[(decodedDataLength + 1)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
				}
				decodedDataLength += 3;
			}
		}
		return decodedData;
	}

	/**
	 * Copies, in order, every byte isBase64Char accepts into an array of exactly that count;
	 * padding is kept wherever it appears.
	 */
	static byte[] stripInvalidChars(byte[] data) {
		byte[] temp = new byte[data.length];
		int bytesCopied = 0;

		for (int i = 0; i < data.length; i++) {
			if (isBase64Char(data[i])) {
				temp[bytesCopied] = data[i];
				bytesCopied++;
			}
		}

		byte[] newData = new byte[bytesCopied];
		System.arraycopy(temp, 0, newData, 0, bytesCopied);
		return newData;
	}
}
