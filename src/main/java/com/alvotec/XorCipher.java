/*
 * XORs every byte with 0x6E, overwriting and returning the caller's array; both methods do the
 * same, so applying either twice restores the input.
 */
package com.alvotec;

/**
 * 异或(XOR)加密算法
 */
public class XorCipher {

	/**
	 * XOR加密
	 */
	public static byte[] xorEncode(byte[] fileBytes) {

		 int KEY = 0x6E;
		 int len = fileBytes.length;
		 for(int i=0; i<len; i++){
			 fileBytes[i] = (byte) (fileBytes[i]^KEY);
		 }
		
		return fileBytes;
	}
	
	/**
	 * XOR解密
	 */
	public static byte[] xorDecode(byte[] encodeFileByte){
		
		 int KEY = 0x6E;
		 int len = encodeFileByte.length;
		 
		 for(int i=0; i<len; i++){
			 encodeFileByte[i] = (byte) (encodeFileByte[i]^KEY);
		 }
		
		return encodeFileByte;		
	}	

}
