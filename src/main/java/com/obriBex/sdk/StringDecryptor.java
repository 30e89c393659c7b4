/*
 * Routes every decrypt call through StringFog's XOR implementation with one fixed key. decrypt is
 * the only public method; the encrypt and overflow helpers stay private.
 */
package com.obriBex.sdk;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecryptor {

	private static final String secretKeyString = "STRINGFOG_KEY_PLACEHOLDER";
	private static final StringFogImpl fog = new StringFogImpl();

	private static String encrypt(String data) {
		return fog.encrypt(data, secretKeyString);
	}

	public static String decrypt(String data) {
		return fog.decrypt(data, secretKeyString);
	}

	private static boolean isEncoded(String data) {
		return fog.overflow(data, secretKeyString);
	}

}
