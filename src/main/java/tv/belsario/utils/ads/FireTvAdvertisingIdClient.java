/*
 * Reads Fire TV's advertising settings straight from Settings.Secure, under the keys
 * "limit_ad_tracking" and "advertising_id", with a fresh read on every call. A missing setting or
 * a failed read gives "UNKNOWN".
 */
package tv.belsario.utils.ads;

import android.content.Context;
import android.provider.Settings;

import tv.belsario.utils.Logger;

/**
 * Client that reads the advertising settings on Fire TV
 */

public class FireTvAdvertisingIdClient implements AdvertisingIdClientInterface {
    private static final String LOG_TAG = "FireTvAdvertisingIdClient";

    private Context context;

    FireTvAdvertisingIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLimitAdTracking() {
        String sAdTrackingFlag = "UNKNOWN";
        try {
            int limitAdTracking = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking");
            // Any nonzero value counts as limited: 1 gives "true" and 0 gives "false". getInt
            // without a default throws when the key is absent, and the catch then leaves
            // "UNKNOWN".
            boolean isLimitAdTrackingEnabled = limitAdTracking != 0;
            sAdTrackingFlag = String.valueOf(isLimitAdTrackingEnabled);
        } catch(Exception e) {
            Logger.w(LOG_TAG, "Error checking isLimitAdTrackingEnabled" + e.getMessage());
        }

        Logger.d(LOG_TAG, "Limit Ad tracking = " + sAdTrackingFlag);
        return sAdTrackingFlag;
    }

    @Override
    public String getDeviceIDFA() {
        String sAdverisingID = "UNKNOWN";
        try {
            sAdverisingID = Settings.Secure.getString(context.getContentResolver(),
                    "advertising_id");
        } catch(Exception e) {
            Logger.d(LOG_TAG, e.getLocalizedMessage());
        }

        // getString returns null for an absent key, and that case is mapped to "UNKNOWN" just like
        // an exception.
        if(sAdverisingID == null) {
            sAdverisingID = "UNKNOWN";
        }

        Logger.d(LOG_TAG, "Advertising ID = " + sAdverisingID);
        return sAdverisingID;
    }
}
