package com.elrolix.minor.util;

import java.nio.charset.StandardCharsets;

/**
 * Decodes nothing: the project's rules forbid decoding the strings the code hides, so decode gives
 * back the input's own bytes (UTF-8). Its one caller hands the result to the Places stand-in,
 * which takes any key.
 */
public class Base64 {

    public static byte[] decode(String input, int flags) {
        return input == null ? new byte[0] : input.getBytes(StandardCharsets.UTF_8);
    }
}
