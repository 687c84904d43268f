/*
 * Pins IdCardValidator's accept and reject rules for mobile numbers, 18-character ID numbers and
 * 15-digit old ID numbers.
 */
package com.zalnodex.witbox.common.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdCardValidatorTest {

    @Test
    public void phonesAndIdNumbersFollowTheirRules() {
        assertTrue(IdCardValidator.isValid("13800138000"));
        // This differs from the valid number only in its second digit.
        assertFalse(IdCardValidator.isValid("12800138000"));
        assertFalse(IdCardValidator.isValid("1380013800a"));

        assertTrue(IdCardValidator.isValidIdCard("110101199003074514"));
        // A lowercase x is accepted as the last character.
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002x"));
        // This changes only the final character, from 4 to 5.
        assertFalse(IdCardValidator.isValidIdCard("110101199003074515"));
        assertFalse(IdCardValidator.isValidIdCard("110101199002304517"));

        assertTrue(IdCardValidator.isValidOldIdCard("110101900307451"));
        // Only the month digits change, from 03 to 13.
        assertFalse(IdCardValidator.isValidOldIdCard("110101901307451"));
    }
}
