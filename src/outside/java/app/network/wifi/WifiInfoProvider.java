/*
 * Supplies the Wi-Fi name and BSSID for the inherited NetworkState. Live values come from Z_2 only
 * when a location permission is granted and location is enabled. Otherwise the SSID falls back to
 * the last value cached by WifiNetworkCallback and the BSSID to an empty string. onAttach must run
 * first, because it sets tvApp, fills the state and registers the callback; onRefresh then updates
 * the names while on Wi-Fi or Ethernet.
 */
package app.network.wifi;

import monitor.AppContext;

import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.lifecycle.Z_2;

import com.ralvonex.ballylive.TvApp;

public final class WifiInfoProvider extends AppContext {
    public TvApp tvApp;
    public WifiNetworkCallback networkCallback;
    /**
     * Written by WifiNetworkCallback on the connectivity callback thread and read here as a
     * fallback, hence volatile.
     */
    public volatile String ssid;

    public WifiInfoProvider(int i) {
        super(i);
    }

    /**
     * Returns "" when tvApp is unset, permission is missing, location is off, or Z_2 gives nothing
     * usable.
     */
    public final String getBssid() {
        boolean z;
        LocationManager locationManager;
        if (hasLocationPermission()) {
            TvApp tvApp = this.tvApp;
            if (tvApp == null || (locationManager = (LocationManager) tvApp.getSystemService("location")) == null) {
                z = false;
            } else {
                z = locationManager.isLocationEnabled();
            }
            if (z) {
                String r = Z_2.r();
                // An empty result or the literal text "null", in any case, counts as no value.
                if (!TextUtils.isEmpty(r) && !"null".equalsIgnoreCase(r)) {
                    return r;
                }
            }
        }
        return "";
    }

    public final String getSsid() {
        boolean z;
        LocationManager locationManager;
        // Starting from the cached value means a missing permission or disabled location yields
        // the last SSID seen by the callback, or "" after a lost network.
        String str = this.ssid;
        if (hasLocationPermission()) {
            TvApp tvApp = this.tvApp;
            if (tvApp == null || (locationManager = (LocationManager) tvApp.getSystemService("location")) == null) {
                z = false;
            } else {
                z = locationManager.isLocationEnabled();
            }
            if (z) {
                String s2 = Z_2.s();
                if (!TextUtils.isEmpty(s2) && !"null".equalsIgnoreCase(s2)) {
                    str = s2;
                }
            }
        }
        return str;
    }

    /**
     * Either fine or coarse location is enough; 0 is PERMISSION_GRANTED. Without tvApp, both
     * checks are skipped and the result is false.
     */
    public final boolean hasLocationPermission() {
        int i = 0;
        while (i < 2) {
            String str = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}[i];
            TvApp tvApp = this.tvApp;
            if (tvApp == null || u1.a_2.checkSelfPermission(tvApp, str) != 0) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override // monitor.AppContext
    public final void onAttach(TvApp tvApp) {
        // Set before the reads below, since getSsid, getBssid and the permission check all depend
        // on tvApp.
        this.tvApp = tvApp;
        // The writes into the inherited state are made while holding this object's lock.
        synchronized (this) {
            ((NetworkState) this.state).ssid = getSsid();
            ((NetworkState) this.state).bssid = getBssid();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) tvApp.getSystemService("connectivity");
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
        }
        // The superclass runs last, after the state is filled and the callback registered.
        super.onAttach(tvApp);
    }

    @Override // monitor.AppContext
    public final void onRefresh(NetworkState networkState, boolean z) {
        // Names are re-read only while connected over Wi-Fi or Ethernet; otherwise the previous
        // ones stay in the state.
        if (networkState.isWifiOrEthernetConnected()) {
            networkState.ssid = getSsid();
            networkState.bssid = getBssid();
        }
        super.onRefresh(networkState, z);
    }
}
