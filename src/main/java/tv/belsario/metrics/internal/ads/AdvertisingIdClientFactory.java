/*
 * Chooses an advertising-ID client for a device type string. Matching ignores case, so "FireTV"
 * selects the Fire TV client, and any other value, including null, gets the no-op client.
 */
package tv.belsario.metrics.internal.ads;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdvertisingIdClientFactory {

    public static final String ANDROID = "android";
    public static final String FIRE_TV = "firetv";
    public static final String UNKNOWN = "unknown";

    public static AdvertisingIdClientInterface getAdvertisingIdClient(Context context, @DeviceType String deviceType) {
        if (ANDROID.equalsIgnoreCase(deviceType)) {
            return new MobileAdvertisingIdClient(context);
        } else if (FIRE_TV.equalsIgnoreCase(deviceType)) {
            return new FireTvAdvertisingIdClient(context);
        } else {
            return new NoOpAdvertisingIdClient();
        }
    }

    /**
     * Kept only in source, so this marker annotation is never checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

}
