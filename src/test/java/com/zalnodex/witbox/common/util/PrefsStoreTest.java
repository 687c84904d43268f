/*
 * Writes an account and a token through AppPrefs, then reads the raw "sp.store" file. It checks
 * that neither the key names nor the values are kept in the clear, and that AppPrefs still reads
 * back the values it was given.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;

import com.zalnodex.witbox.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void loginIsStoredEncryptedAndReadBack() {
        Host.freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.setLoginAccount(context, "13800138000");
        AppPrefs.setToken(context, "secret-token");
        Map<String, ?> raw = context.getSharedPreferences("sp.store", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : raw.entrySet()) {
            // Plain key names in this app start with "PRE_", so no raw key may carry that prefix.
            assertFalse(entry.getKey().contains("PRE_"));
            assertFalse(String.valueOf(entry.getValue()).contains("13800138000"));
            assertFalse(String.valueOf(entry.getValue()).contains("secret-token"));
        }
        // There is exactly one entry for each of the two values written above; a third entry would
        // be unaccounted for.
        assertEquals(2, raw.size());
        assertEquals("13800138000", AppPrefs.getLoginAccount(context));
        assertEquals("secret-token", AppPrefs.getToken(context));
    }
}
