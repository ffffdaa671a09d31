package tv.belsario.utils;

import android.content.Context;

/**
 * Holds the application context for the SDK's static helpers.
 */
public class UtilsManager {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
