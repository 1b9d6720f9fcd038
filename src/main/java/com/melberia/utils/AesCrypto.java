/*
 * Decodes Base64 input and decrypts it with AES/CBC/PKCS5Padding, returning UTF-8 text, or null
 * after printing the error when any step fails.
 */
package com.melberia.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
	public static String key = "";

	public static String decryptAes(String str, String key) {
		String result = null;

		try {
			final byte[] temp1 = Base64.decode(str, Base64.DEFAULT);

			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key string's bytes must be 16, 24 or 32 long, otherwise init throws and null is
			// returned.
			final SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			final IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

			final byte[] temp2 = cipher.doFinal(temp1);
			result = new String(temp2, "utf-8");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
