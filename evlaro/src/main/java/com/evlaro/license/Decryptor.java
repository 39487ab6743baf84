package com.evlaro.license;

import java.util.Base64;

import javax.crypto.Cipher;

/** Reads back what Encryptor wrote with the same passphrase, salt, iterations and IV. */
public class Decryptor {

	public byte[] decrypt(String text, String pass, String salt, int iterations, String iv16) {
		try {
			return Encryptor.cipher(Cipher.DECRYPT_MODE, pass, salt, iterations, iv16).doFinal(Base64.getUrlDecoder().decode(text));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot decrypt", e);
		}
	}
}
