/*
 * Computes a 16-bit CRC bit by bit, without a lookup table.
 */
package com.crypto.util;

/**
 * 16-bit check value of the channel id in the APK trailer, which CommonUtils compares as a "crc"
 * stored low byte first: the plain CRC-16 (polynomial 0x8005 reflected, initial value 0).
 */
public class ChecksumUtil {

	public static short checksum(byte[] data) {
		int crc = 0;
		for (int i = 0; i < data.length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		// Empty input gives 0; the single byte 0x01 gives 0xC0C1, a negative short.
		return (short) crc;
	}
}
