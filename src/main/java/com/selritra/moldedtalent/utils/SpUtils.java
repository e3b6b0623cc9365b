/*
 * Reads and writes strings, booleans and longs in one private SharedPreferences file, fetched
 * through the application context on each call. Writes go through apply, and clear removes a given
 * list of keys in a single edit.
 */
package com.selritra.moldedtalent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selritra.moldedtalent.App;

import java.util.List;

/**
 * 说明：SharedPreferences工具类，所有数据存在同一个文件中
 */
public class SpUtils {
    /**
     * Every accessor uses this file name, so all keys share one namespace.
     */
    private static final String SP_NAME = "molded_talent_sp";

    private static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "".
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    /**
     * A missing key gives false.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return getSp().getLong(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    /**
     * Removes only the listed keys; everything else stays.
     */
    public static void clear(List<String> keys) {
        SharedPreferences.Editor editor = getSp().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // One apply covers all removals, so the keys disappear together; an empty list changes
        // nothing.
        editor.apply();
    }
}
