/*
 * Rewrites a slash-separated path so that each segment containing a digit becomes '?', while two-
 * or three-character segments of 'v' or 'V' followed only by digits are kept, and whitespace is
 * dropped unless N8.c_2.T1.J allows it. The output buffer stays null until the first change and is
 * then seeded with the untouched prefix, so input needing no change is returned as the same
 * string.
 */
package player.bundle;

public final class PathSanitizer extends L8.b_2 {
    @Override // L8.b_2
    public final String i0(String path) {
        boolean isEmpty = path == null || path.isEmpty();
        String result = "/";
        if (isEmpty) {
            return "/";
        }
        boolean keepWhitespace = N8.c_2.T1.J;
        StringBuilder sb = null;
        int start = 0;
        int countdown = 0;
        while (start < path.length()) {
            int slashIndex = path.indexOf(47, start);
            if (slashIndex != start) {
                int end = slashIndex == -1 ? path.length() : slashIndex;
                int segmentLength = end - start;
                // (c | ' ') folds 'V' into 'v', so only segments such as "v2" or "V10" reach the
                // version branch below; "v123" and "x1" are scanned here instead.
                if (segmentLength > 3 || segmentLength <= 1 || (path.charAt(start) | ' ') != 118) {
                    // While the buffer is null the output equals the input so far, so the input
                    // index can stand in for the output length.
                    int mark = sb != null ? sb.length() : start;
                    boolean hasDigit = false;
                    while (start < end && !hasDigit) {
                        char charAt = path.charAt(start);
                        boolean isDigit = countdown - 1 < 0 && charAt <= '9' && charAt >= '0';
                        if (!isDigit) {
                            // Whitespace is dropped unless it may be kept and something precedes it
                            if (Character.isWhitespace(charAt)) {
                                if (sb == null) {
                                    sb = new StringBuilder();
                                    sb.append(path, 0, start);
                                }
                                if (keepWhitespace && sb.length() > 0) {
                                    sb.append(charAt);
                                }
                            } else if (sb != null) {
                                sb.append(charAt);
                            }
                        }
                        countdown--;
                        start++;
                        hasDigit = isDigit;
                    }
                    // A segment containing a digit is replaced by '?'
                    if (hasDigit) {
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(path, 0, mark);
                        }
                        // Rewinding to mark drops letters already copied from this segment. For
                        // "/users/123/v2/ab c" without kept whitespace, "123" creates the buffer
                        // as "/users/" and adds '?', and the result is "/users/?/v2/abc".
                        sb.setLength(mark);
                        sb.append('?');
                    }
                } else {
                    // A short segment starting with 'v' is kept only when the rest is digits
                    int allDigits = 1;
                    for (int j = start + 1; j < end; j++) {
                        char c = path.charAt(j);
                        allDigits &= (c > '9' || c < '0') ? 0 : 1;
                    }
                    if (allDigits != 0) {
                        if (sb != null) {
                            sb.append(path, start, end);
                        }
                    } else {
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(path, 0, start);
                        }
                        sb.append('?');
                    }
                }
                // Jumping to end + 1 also skips any characters after the digit that stopped the
                // scan, and steps over the closing slash.
                start = end + 1;
            } else {
                start++;
            }
            if (slashIndex != -1) {
                if (sb != null) {
                    sb.append('/');
                }
            }
        }
        String sanitized = sb != null ? sb.toString() : path;
        // Input made only of whitespace, such as "  ", leaves an empty buffer and falls back to
        // "/".
        if (sanitized.length() != 0) {
            result = sanitized;
        }
        return result;
    }
}
