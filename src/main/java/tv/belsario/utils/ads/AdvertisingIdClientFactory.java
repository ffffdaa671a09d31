package tv.belsario.utils.ads;

import android.content.Context;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.utils.Logger;

/**
 * Factory for creating the right type of AdvertisingIdClient
 * based on deviceType
 *
 */
public class AdvertisingIdClientFactory {
    private static final String LOG_TAG = AdvertisingIdClientFactory.class.getSimpleName();

    public final static String UNKNOWN = "unknown";
    public final static String ANDROID = "android";
    public final static String ANDROID_TV = "androidtv";
    public final static String FIRE_TV = "firetv";

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    /**
     * Create a suitable implementation of the advertisingIdClient based on deviceType
     *  1. android, androidtv -> AndroidCacheAdvertisingIdClient on the main thread, AndroidAdvertisingIdClient otherwise
     *  2. firetv -> FireTvAdvertisingIdClient class
     *  3. unknown -> NoOpAdvertisingIdClient
     *
     * Caller is supposed to pass one of the DeviceType values
     */

    public static AdvertisingIdClientInterface getAdvertisingIdClient(Context context, String deviceType) {

        // A null context yields a no-op client instead of an exception, so callers always get a
        // non-null client.
        if (context == null) {
            Logger.w(LOG_TAG, "Cannot get advertising id as context is null");
            return new NoOpAdvertisingIdClient();
        }

        // Matching ignores case, so "AndroidTV" selects the same client as "androidtv". Any other
        // value, including null and UNKNOWN, falls through to the no-op client.
        if (ANDROID.equalsIgnoreCase(deviceType) ||
                ANDROID_TV.equalsIgnoreCase(deviceType)) {
            // Cannot fetch adId synchronously in Main thread,
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.v(LOG_TAG, "On MainThread creating MobileCacheAdvertisingIdClient");
                // The shared caching client answers without a lookup. Its values stay "UNKNOWN"
                // until a background fetch has filled them.
                return AndroidCacheAdvertisingIdClient.getInstance();
            } else {
                return new AndroidAdvertisingIdClient(context);
            }
        } else if(FIRE_TV.equalsIgnoreCase(deviceType)){
            return new FireTvAdvertisingIdClient(context);
        } else {
            return new NoOpAdvertisingIdClient();
        }

    }
}
