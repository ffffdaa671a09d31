package tv.belsario.config.environment.net;

import android.app.Application;

/**
 * Keeps the current network details and tells registered callbacks when they change.
 */
public interface INetworkManager {

    interface NetworkChangeCallback {
        void onNetworkInfoChange(NetworkInfo networkInfo);
    }

    void init(Application application);

    NetworkInfo getNetworkInfo();

    boolean isConnectedToLocalNetwork();

    boolean isConnectedToCellularNetwork();

    void addNetworkChangeCallback(NetworkChangeCallback callback);

    void removeNetworkChangeCallback(NetworkChangeCallback callback);
}
