package br.com.belvizo.balboa.support;

import java.security.SecureRandom;

/**
 * Random alphanumeric strings of a fixed length (the developer payload of a purchase).
 */
public class ZURandomString {

    private static final String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final char[] buffer;

    public ZURandomString(int length) {
        this.buffer = new char[length];
    }

    public String nextString() {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = symbols.charAt(random.nextInt(symbols.length()));
        }
        return new String(buffer);
    }
}
