/*
 * Masks the middle of a string with a repeated character, and tests whether a char lies in a CJK
 * or punctuation Unicode block.
 */
package com.zalnodex.witbox.common.util;

/**
 * description: 脱敏工具类, 将中间若干位替换为指定字符，两边各余约(总长度-屏蔽位数)二分之一的长度
 */
public class StringMasker {


    /**
     * Example: "13812345678" with maskSize 4 starts at (11 − 4)/2 = 3 and ends at 7, giving
     * "138****5678"; an odd remainder leaves the extra character on the right. When maskSize
     * reaches the length the whole string is replaced. Null, or a maskSize below 1, returns the
     * input unchanged.
     */
    public static String maskString(String string, int maskSize, char replaceChar) {
        if (string == null) {
            return string;
        }
        if (maskSize < 1) {
            return string;
        }
        char[] charArray = string.toCharArray();
        int shieldIndex;
        if (charArray.length - maskSize > 0) {
            shieldIndex = (charArray.length - maskSize) / 2;
        } else {
            shieldIndex = 0;
        }
        int maxShieldEndIndex = Math.min(shieldIndex + maskSize, charArray.length);
        for (int i = shieldIndex; i < maxShieldEndIndex; ++i) {
            charArray[i] = replaceChar;
        }
        return new String(charArray);
    }


    /**
     * Also true for general punctuation, CJK symbols and half/full-width forms, so a full-width
     * comma counts. It takes a single char, so code points outside the Basic Multilingual Plane
     * never match.
     */
    public static boolean isCjkChar(char cp) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(cp);
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }


}
