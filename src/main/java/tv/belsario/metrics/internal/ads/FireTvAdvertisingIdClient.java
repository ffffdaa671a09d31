/*
 * Reads the ad-tracking opt-out flag and the advertising ID from the device's secure settings.
 * Each method reports "UNKNOWN" when the read fails.
 */
package tv.belsario.metrics.internal.ads;

import android.content.Context;
import android.provider.Settings;

import tv.belsario.utils.Logger;

public class FireTvAdvertisingIdClient implements AdvertisingIdClientInterface {

    private final static String LOG_TAG = "FireTvAdvertisingIdClient";

    private Context context;

    FireTvAdvertisingIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLimitAdTracking() {
        String sLimitAdTracking = "UNKNOWN";
        try {
            // Any nonzero stored value counts as enabled, so 1 gives "true" and 0 gives "false". A
            // missing setting throws, which leaves "UNKNOWN".
            boolean isLimitAdTrackingEnabled =
                    (android.provider.Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0);
            sLimitAdTracking = String.valueOf(isLimitAdTrackingEnabled);
        } catch (Exception ex) {
            Logger.w(LOG_TAG, "Error checking isLimitAdTrackingEnabled" + ex.getMessage());
        }

        Logger.d(LOG_TAG, "Limit Ad tracking = " + sLimitAdTracking);

        return sLimitAdTracking;
    }

    @Override
    public String getDeviceIDFA()  {
        String sAdvertisingID = "UNKNOWN";
        try {
            sAdvertisingID = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        } catch (Exception e) {
            Logger.d(LOG_TAG, e.getLocalizedMessage());
        }
        // getString returns null when the setting is absent, so null becomes the same "UNKNOWN" as
        // a failed read.
        if (sAdvertisingID == null) {
            sAdvertisingID = "UNKNOWN";
        }
        Logger.d(LOG_TAG, "Advertising ID = " + sAdvertisingID);

        return sAdvertisingID;
    }
}
