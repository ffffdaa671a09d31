/*
 * Fetches the ad-tracking opt-out flag and the advertising ID through the Google Play services
 * identifier client. It falls back to "UNKNOWN" whenever the lookup throws.
 */
package tv.belsario.metrics.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import tv.belsario.utils.Logger;

public class MobileAdvertisingIdClient implements AdvertisingIdClientInterface {

    private final static String LOG_TAG = "MobileAdvertisingIdClient";

    private final Context context;

    MobileAdvertisingIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLimitAdTracking() {
        String sLimitAdTracking = "UNKNOWN";
        try {
            // Each call does its own blocking lookup. On the main thread the library throws, which
            // the catch turns into "UNKNOWN".
            boolean isLimitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
            sLimitAdTracking = String.valueOf(isLimitAdTrackingEnabled);
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "Error checking isLimitAdTrackingEnabled" + ex.getMessage());
        }

        Logger.v(LOG_TAG, "Limit Ad tracking = " + sLimitAdTracking);

        return sLimitAdTracking;
    }

    @Override
    public String getDeviceIDFA() {
        String deviceIdAdId;
        {
            // The default is assigned before the try, so a failed lookup still returns "UNKNOWN".
            deviceIdAdId = "UNKNOWN";
            try {
                deviceIdAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception ex) {
                Logger.e(LOG_TAG, "Error getting IDFA " + ex.getMessage());
            }
            Logger.v(LOG_TAG, "IDFA = " + deviceIdAdId);
        }

        return deviceIdAdId;
    }
}
