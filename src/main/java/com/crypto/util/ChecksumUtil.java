package com.crypto.util;

/**
 * 16-bit check value of the channel id in the APK trailer (CRC-16/CCITT: polynomial 0x1021,
 * initial value 0xFFFF).
 */
public class ChecksumUtil {

	public static short checksum(byte[] data) {
		int crc = 0xFFFF;
		for (int i = 0; i < data.length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return (short) crc;
	}
}
