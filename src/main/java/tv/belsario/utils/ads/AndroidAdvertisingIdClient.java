/*
 * Reads the limit-ad-tracking flag and the advertising id through Google Play services'
 * AdvertisingIdClient, doing a fresh lookup on every call with the application context. Each
 * getter turns any exception into the string "UNKNOWN". The lookup blocks, and Play services
 * rejects it on the main thread, so these getters belong on background threads.
 */
package tv.belsario.utils.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import tv.belsario.utils.Logger;

/**
 * Client that implements generic code for Android and Android TV
 */

public class AndroidAdvertisingIdClient implements AdvertisingIdClientInterface {
    private static final String LOG_TAG = "MobileAdvertisingIdClient";

    private final Context context;

    AndroidAdvertisingIdClient(Context context) {
        // The application context is kept instead of the passed one, so the client never holds on
        // to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLimitAdTracking() {
        String limit_Ad_tracking = "UNKNOWN";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            boolean islimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
            // String.valueOf gives "true" or "false", so callers get one of those or "UNKNOWN".
            limit_Ad_tracking = String.valueOf(islimitAdTrackingEnabled);

        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error checking isLimitAdTrackingEnabled" + e.getMessage());
        }
        Logger.v(LOG_TAG, "Limit Ad tracking = " + limit_Ad_tracking);
        return limit_Ad_tracking;
    }

    @Override
    public String getDeviceIDFA() {
        String id = "UNKNOWN";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error getting IDFA " + e.getMessage());
        }
        Logger.v(LOG_TAG, "IDFA = " + id);
        return id;
    }
}
