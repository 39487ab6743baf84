/*
 * encrypt and the package-level cipher share a single key and IV setup, and Decryptor calls the
 * same cipher in decrypt mode. Both directions therefore produce matching keys only when the
 * passphrase, salt, iteration count and IV string are all the same.
 */
package com.evlaro.license;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128/CBC encryption with a key derived (PBKDF2) from a passphrase and salt; URL-safe Base64 out. */
public class Encryptor {

	public String encrypt(String text, String pass, String salt, int iterations, String iv16) {
		try {
			return Base64.getUrlEncoder().withoutPadding().encodeToString(
					cipher(Cipher.ENCRYPT_MODE, pass, salt, iterations, iv16).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot encrypt", e);
		}
	}

	static Cipher cipher(int mode, String pass, String salt, int iterations, String iv16) throws Exception {
		// The final 128 is the derived key length in bits, giving the 16-byte key that AES-128
		// needs; iterations is the PBKDF2 round count.
		PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterations, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is the UTF-8 bytes of iv16, and CBC needs exactly 16 of them; any other length
		// makes init throw, which encrypt reports as IllegalStateException.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv16.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
