/*
 * Measures and empties the app's internal and external cache folders by walking their file trees
 * recursively. getTotalCacheSize adds up the byte lengths of every file below both roots and
 * formats the total with a unit, while clearAllCache deletes everything below both roots but keeps
 * the two root folders themselves. Both accept a null external cache folder.
 */
package com.norridor.huibase.Utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Size and clearing of the app's internal and external cache folders. */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children go first because File.delete does not remove a folder that still has
            // content.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Divides by 1024 per step, rounding to two decimals each time, and stops at GB. For example,
     * 1536 becomes 1.50 and then "1.5KB", while 1023 stays "1023B".
     */
    private static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        BigDecimal value = BigDecimal.valueOf(bytes);
        int unit = 0;
        while (value.compareTo(BigDecimal.valueOf(1024)) >= 0 && unit < units.length - 1) {
            value = value.divide(BigDecimal.valueOf(1024), 2, RoundingMode.HALF_UP);
            unit++;
        }
        return value.stripTrailingZeros().toPlainString() + units[unit];
    }
}
