/*
 * Converts between focus direction names and View focus constants, and between dp and pixels using
 * the display density.
 */
package tv.ixlelor.easelivesdk.util;

import static android.view.View.FOCUS_DOWN;
import static android.view.View.FOCUS_LEFT;
import static android.view.View.FOCUS_RIGHT;
import static android.view.View.FOCUS_UP;

import android.content.Context;

public class ViewUtils {

    /**
     * Matching is case-sensitive, and unknown names return -1. A null argument throws
     * NullPointerException from the string switch.
     */
    public static int stringToFocusDirection(String direction) {
        switch (direction) {
            case "left":
                return FOCUS_LEFT;
            case "up":
                return FOCUS_UP;
            case "right":
                return FOCUS_RIGHT;
            case "down":
                return FOCUS_DOWN;
            default:
                return -1;
        }
    }

    /**
     * Inverse of stringToFocusDirection; any other constant, including FOCUS_FORWARD and
     * FOCUS_BACKWARD, gives null.
     */
    public static String focusDirectionToString(int direction) {
        switch (direction) {
            case FOCUS_LEFT:
                return "left";
            case FOCUS_UP:
                return "up";
            case FOCUS_RIGHT:
                return "right";
            case FOCUS_DOWN:
                return "down";
            default:
                return null;
        }
    }

    public static float convertDpToPixel(float dp, Context context){
        // Scales by densityDpi/160, so at 480 dpi 10 dp becomes 30 px; convertPixelsToDp divides
        // by the same factor.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context){
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
