package com.selritra.moldedtalent.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 说明：缓存大小统计与清除（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

    /**
     * Size of the cache dir plus the external cache dir, e.g. "0K", "12.5KB", "1.2MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside both cache dirs; the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Deletes the children of a dir, recursively. A null or missing dir does nothing.
     */
    static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Under 1 KB counts as "0K"; above, one decimal with KB, MB or GB.
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
