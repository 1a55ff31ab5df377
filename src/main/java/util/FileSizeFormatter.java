package util;

import java.util.Locale;

public final class FileSizeFormatter {
    private static final String[] units = {"KB", "MB", "GB", "TB"};

    /**
     * A byte count for a person: bytes below 1 KB, then one decimal in the largest unit that keeps
     * the value under 1024, for example "1.2 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f %s", value, units[unit]);
    }
}
