package com.xm.mingservice.view;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Lookups in a properties file of the assets (area.properties: area code = district name), read
 * as UTF-8.
 */
public class PropertiesUtil {

    public static Properties load(Context context, String file) {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(context.getAssets().open(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /** The value stored under key, or null. */
    public static String getValueForPrperties(Context context, String file, String key) {
        if (key == null) {
            return null;
        }
        return load(context, file).getProperty(key);
    }

    /** The first key whose value equals value, or null. */
    public static String getKeyForPrperties(Context context, String file, String value) {
        Properties properties = load(context, file);
        for (String key : properties.stringPropertyNames()) {
            if (properties.getProperty(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}
