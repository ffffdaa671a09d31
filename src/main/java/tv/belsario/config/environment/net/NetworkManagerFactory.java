package tv.belsario.config.environment.net;

import android.os.Build;

/**
 * Picks the network manager for the running Android version.
 */
public class NetworkManagerFactory {

    public static INetworkManager create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new AndroidPieNetworkManager();
        }
        return new DefaultNetworkManager();
    }
}
