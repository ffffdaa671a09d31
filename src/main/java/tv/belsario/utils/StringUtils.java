/*
 * Small string helpers for clock-style durations, two-digit padding and length-capped prefixes.
 */
package tv.belsario.utils;

public class StringUtils {
    public static String getDisplayTimeText(int milliseconds) {
        // Example: 3,725,000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, so
        // "1:02:05". 65,000 ms has no hours and gives "1:05". Hours are never padded.
        int sec = milliseconds / 1000;
        int min = sec / 60;
        sec = sec - (60 * min);
        int hours = min / 60;
        min = min - (60 * hours);

        if (hours > 0) {
            return String.valueOf(hours) + ":" + padZero(min) + ":" + padZero(sec);
        } else {
            return String.valueOf(min) + ":" + padZero(sec);

        }
    }

    public static String padZero(int num) {
        return num <= 9 ? "" + 0 + num : "" + num;
    }

    public static String subString(String string, int length) {
        if (string == null) {
            return "";
        }
        int beginIndex = 0;
        // A length beyond the string returns it whole, while a negative length makes substring
        // throw.
        int endIndex = Math.min(string.length(), length);
        return string.substring(beginIndex, endIndex);
    }
}
