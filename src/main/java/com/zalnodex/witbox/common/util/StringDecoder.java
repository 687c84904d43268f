/*
 * Turns an int-coded char array into text by shifting each element right by two bits. The input
 * array is overwritten in place, so callers cannot reuse its original contents.
 */
package com.zalnodex.witbox.common.util;

public class StringDecoder {

    private static char decodeChar(int ch) {
        // Drops the two low bits, so every value from 4n to 4n+3 maps to the same char n.
        return (char) (ch >> 2);
    }

    public static final String decode(char[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = decodeChar(data[i]);
        }
        return String.valueOf(data);
    }

}
