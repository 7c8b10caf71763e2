/*
 * All callers share the single instance that getInstance returns, which is created eagerly and
 * keeps no state. decryptToString is the one method that converts anything: it reads the bytes as
 * UTF-8 text.
 */
package com.cytedex.framework.util.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in codec for the game's own data (settings in preferences, the shipped catalogue): it
 * hides nothing and decodes nothing, so every text, the given constants included, passes through
 * unchanged.
 */
public class Cipher {
    private static final Cipher instance = new Cipher();

    public static Cipher getInstance() {
        return instance;
    }

    public String encryptToBase64(String text) {
        return text;
    }

    public String decryptFromBase64(String text) {
        return text;
    }

    public String decryptToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
