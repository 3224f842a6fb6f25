/*
 * Packs AES-encrypted data together with a freshly generated key. encrypt puts the key, passed
 * through XorCipher, in front of the ciphertext, and decrypt splits the two apart again. Both
 * methods print and swallow exceptions, returning null when the step inside the try fails.
 */
package com.nq.familyguardian.util;

import com.alvotec.AesCrypto;
import com.alvotec.XorCipher;

public class KeyedCodec {

	// Output layout: encoded key followed by the encrypted data.
	public static byte[] encrypt(byte[] data) {
		byte[] ret = null;
		try {
			byte[] key = AesCrypto.generateKey();
			data = AesCrypto.encrypt(data, key);
			ret = new byte[data.length + key.length];
			System.arraycopy(XorCipher.xorDecode(key), 0, ret, 0, key.length);
			System.arraycopy(data, 0, ret, key.length, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// The first 16 bytes hold the encoded key.
	public static byte[] decrypt(byte[] data) {
		byte[] result = null;
		byte[] key = new byte[16];
		// Input shorter than 16 bytes throws here, outside the try, so the caller sees that
		// exception.
		System.arraycopy(data, 0, key, 0, key.length);
		key = XorCipher.xorEncode(key);
		byte[] newData = new byte[data.length - key.length];
		System.arraycopy(data, key.length, newData, 0, newData.length);
		try {
			result = AesCrypto.decrypt(newData, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
