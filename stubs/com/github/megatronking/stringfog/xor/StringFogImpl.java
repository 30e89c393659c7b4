// Stand-in for StringFog's older String API (only the 5.x API is served): it decodes nothing and hands its input back.
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {
    public String encrypt(String data, String key) {
        return data;
    }

    /**
     * Hands back its input, decoding nothing.
     */
    public String decrypt(String data, String key) {
        return data;
    }

    public boolean overflow(String data, String key) {
        return false;
    }
}
