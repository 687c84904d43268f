/*
 * Checks the format of a mobile number and of 18- and 15-digit identity numbers, including that
 * the birth date inside them is a real date.
 */
package com.zalnodex.witbox.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * description: 手机号及身份证号校验
 */
public class IdCardValidator {

    /**
     * Weight of each of the first 17 digits in the check sum, by position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11 to give the expected last character.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 手机号: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isValid(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证号: 17 digits with a real birth date, then the ISO 7064 MOD 11-2 check character
     * (X in either case stands for 10).
     */
    public static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        if (!isDate(idCard.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Every character here is a digit, because the regex has already matched.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 13 gives 13 % 11 = 2, so the last character must be X;
        // lowercase x also passes.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 15 位旧身份证号: 15 digits with a real birth date (yyMMdd of the 1900s) at 7 to 12.
     */
    public static boolean isValidOldIdCard(String idCard) {
        return !TextUtils.isEmpty(idCard) && idCard.matches("\\d{15}")
                && isDate("19" + idCard.substring(6, 12), "yyyyMMdd");
    }

    /**
     * Strict parsing, so the 31st of February fails instead of rolling over into March.
     */
    private static boolean isDate(String text, String pattern) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
