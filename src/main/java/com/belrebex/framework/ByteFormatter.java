/*
 * Turns a byte count into a localized string. It divides by 1000 until the next step would drop
 * below 1, then puts the value, with three decimals in the activity's first locale, into the
 * placeholder of the matching unit string.
 */
package com.belrebex.framework;

import com.belrebex.napoleon_android.R;

import java.util.regex.Pattern;

public abstract class ByteFormatter {
    public static final Pattern IntegerPattern = Pattern.compile("^-?[0-9]+$");

    public static int lastIndex;

    public static String formatBytes(GameActivity activity, Long value) {
        int[] units = new int[]{R.string.Startup_Bytes, R.string.Startup_KiloBytes, R.string.Startup_MegaBytes, R.string.Startup_GigaBytes};
        String[] tokens = new String[]{"#{bytes}", "#{kilobytes}", "#{megabytes}", "#{gigabytes}"};
        double current = value;
        int index = 0;

        // The loop stops at gigabytes. So 1,500,000 gives 1.500 in the megabytes string, 5e12
        // gives 5000.000 gigabytes, and zero or negative values stay in bytes.
        while (index < tokens.length - 1) {
            double next = current / 1_000.0D;

            if (next < 1.0D) {
                break;
            }

            current = next;
            ++index;
        }

        String formatted = String.format(activity.getResources().getConfiguration().getLocales().get(0), "%.3f", current);

        return activity.getResources().getString(units[index]).replace(tokens[index], formatted);
    }
}
