/*
 * Looks up values in properties files stored as raw resources. getConfigValue reads the raw
 * resource named "config". getProperty loads the named file through loadProperties and returns the
 * value or an empty string.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * description: 读取 raw 目录下 properties 文件的配置
 */
public class RawPropertiesReader {

    public static String getConfigValue(Context context, String key) {
        return getProperty(context, "config", key);
    }

    /**
     * Returns "" when the key is absent or anything fails. A load failure makes loadProperties
     * return null, and the exception from calling containsKey on it is caught here.
     */
    public static String getProperty(Context context, String fileName, String name) {
        String result = "";
        try {
            Properties p = loadProperties(context, fileName);

            if (p.containsKey(name)) {
                result = p.getProperty(name);
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    private static Properties loadProperties(Context context, final String fileName) {
        Properties p = null;

        try {
            p = new Properties();

            // Resolves the resource id by name at runtime; a name with no raw resource gives 0,
            // openRawResource then throws, and the method returns null.
            final int id = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            try (InputStream is = context.getResources().openRawResource(id)) {
                p.load(is);
            }
        } catch (final Exception e) {

            p = null;
        }

        return p;
    }
}
