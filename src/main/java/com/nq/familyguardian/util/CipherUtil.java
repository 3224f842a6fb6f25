/*
 * Byte and string scrambling helpers: a one-byte XOR over arrays, a keyed RC4-style character
 * transform, and pairings of that XOR with ZlibUtil compression. Both transforms are XOR-based, so
 * running either twice with the same key gives back the input. For the same reason, deflateAndXor
 * and xorAndInflate undo each other.
 */
package com.nq.familyguardian.util;

public class CipherUtil 
{
	/**
	 * XOR byte used by xorBytes. The String parameters named key in the RC4 methods hide this
	 * field.
	 */
	static int key = 110;
	
	
	
	public static String rc4Encrypt(String key, String encoded) 
	{
		com.alvotec.Base64Codec codec=new com.alvotec.Base64Codec();
		// The decoded bytes become a String using the platform default charset before the
		// transform runs.
		byte[] decoded=codec.decode(encoded.getBytes());
		
		
		return rc4Transform(new String(decoded), key);
		
	}
	
	
	
	public static byte[] xorBytes(byte []inputs) 
	{
		// Changes the caller's array in place and returns that same array.
		for (int i = 0, length = inputs.length; i < length; i++) 
		inputs[i] ^= key;
		return inputs;
	}
	
	static char [] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	
	public static String rc4Transform(String data, String key)
	{
		int[] inputData = new int[256];
		byte[] keyData = new byte[256];

		for (int i = 0; i < 256; i++) 
			inputData[i] = i;
		// Repeats the key to fill all 256 entries. An empty key makes i % 0 throw
		// ArithmeticException.
		for (short i = 0; i < 256; i++) 
			keyData[i] = (byte) key.charAt(i % key.length());
		// key scheduling; the last entry is never swapped
		int j = 0;
		for (int i = 0; i < 255; i++)
		{
			j = (j + inputData[i] + keyData[i]) % 256;
			int temp = inputData[i];
			inputData[i] = inputData[j];
			inputData[j] = temp;
		}
		

		char[] chars=data.toCharArray();
	
		char[] list = new char[chars.length];
	
		short i;
		int z;

		// keystream generation, XORed onto each char
		j = 0;
		for(i = 0, z = 1; i < chars.length; i++, z++) 
		{
			short t;
			// Keeps z in 0..255: it starts at 1 and wraps from 256 back to 0.
			z = z % 256;
			j = (j + inputData[z]) % 256;
			t = (short) inputData[z];
			inputData[z] = inputData[j];
			inputData[j] = t;
			t = (short) (((short) inputData[z] + (short) inputData[j]) % 256);
			t = (short) inputData[t];
			// t is always below 256, so only the low 8 bits of each char change.
			list[i] = (char) ((char)t ^ chars[i]);
		}
		return new String(list);
		
	}
	
	public static byte[] deflateAndXor(byte []inputs)
	{
		return xorBytes(ZlibUtil.deflate(inputs));
	}
	
	public static byte[] xorAndInflate(byte []inputs)
	{
		return ZlibUtil.inflate(xorBytes(inputs));
	}


}
