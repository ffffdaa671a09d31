package com.valsafen.android.internal.util;

/**
 * Joins the parts of an event's toString: the event's own prefix, the superclass string and the
 * closing suffix. A prefix that ends in a field value is separated from the superclass string by
 * ", "; a prefix that ends in "{ " or a space is followed by it directly.
 */
public final class EventStringBuilder {

    private EventStringBuilder() {
    }

    public static String build(StringBuilder prefix, String superString, String suffix) {
        int length = prefix.length();
        if (length > 0 && prefix.charAt(length - 1) != ' ' && prefix.charAt(length - 1) != '{') {
            prefix.append(", ");
        }
        return prefix.append(superString).append(suffix).toString();
    }
}
