/*
 * Extends the default network manager so that the Wi-Fi SSID and BSSID are filled in only when a
 * location permission is granted and device location is switched on. It also listens for
 * default-network callbacks and scrapes an SSID from each capabilities change into hackedSsid.
 * That value is the starting SSID whenever the Wi-Fi lookup is unavailable or empty, and it is
 * cleared when the network is lost. init has to run before any lookup can succeed, because the
 * permission and location checks need the stored context.
 */
package tv.belsario.config.environment.net;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.belsario.utils.Logger;
import tv.belsario.utils.NetworkUtils;

/**
 * Network manager which reads the SSID and BSSID only when location permission is granted
 * and location is enabled, falling back to the SSID parsed from the default network's capabilities.
 */
class AndroidPieNetworkManager extends DefaultNetworkManager {

  private Application context;
  /**
   * Written from the network callback and read wherever network info is refreshed, hence volatile.
   * "" means no SSID has been scraped since start or since the last lost network.
   */
  private volatile String hackedSsid = "";

  AndroidPieNetworkManager() {
    super();

    // SSID and BSSID start out blank until they can be read
    networkInfo.setSsid("");
    networkInfo.setBssid("");
  }

  /**
   * The Android platform specific setup.
   * <pre>
   * Capture the current SSID and BSSID
   * Register for default network callbacks
   * Register for connectivity broadcasts
   * </pre>
   */
  @Override
  public void init(Application application) {

    // Stored first because both permission and location checks return false while context is null.
    // Before this point, the lookups yield hackedSsid and "".
    context = application;

    // Proactively capture details to avoid timing issues
    synchronized (this) {
      networkInfo.setSsid(getSsidUsingLocationPermissionCheck());
      networkInfo.setBssid(getBssidUsingLocationPermissionCheck());
    }

    // Listen for default network changes to capture the SSID
    ConnectivityManager cm =
        (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

    // When no ConnectivityManager is returned, only the broadcast receiver registered by
    // super.init supplies updates, and hackedSsid stays "".
    if (cm != null) {
      cm.registerDefaultNetworkCallback(networkCallback);
    }

    super.init(application);
  }

  @Override
  protected void onNetworkInfoChange(NetworkInfo info, boolean notifyCallbacks) {

    // SSID and BSSID are replaced only for local-network connections; for other connections the
    // values set by the caller pass through to super unchanged.
    if (info.isConnectedToLocalNetwork()) {
      // Set SSID and BSSID here
      info.setSsid(getSsidUsingLocationPermissionCheck());
      info.setBssid(getBssidUsingLocationPermissionCheck());
    }

    super.onNetworkInfoChange(info, notifyCallbacks);
  }

  private String getSsidUsingLocationPermissionCheck() {
    // Starts from hackedSsid and swaps in the Wi-Fi lookup only when permission and location are
    // both on and the lookup is neither empty nor the text "null". Example: with hackedSsid
    // "HomeNet", a location-off device returns "HomeNet", and a lookup returning "null" also keeps
    // "HomeNet".
    String ssid = hackedSsid;
    if (isLocationPermissionGranted() && isLocationEnabled()) {
      // Try using WIFi Manager as a fallback
      String wifiManagerSsid = NetworkUtils.getWifiSSID();

      if (!TextUtils.isEmpty(wifiManagerSsid) && !"null".equalsIgnoreCase(wifiManagerSsid)) {
        ssid = NetworkUtils.getWifiSSID();
      }
    }
    return ssid;
  }

  private String getBssidUsingLocationPermissionCheck() {
    // There is no scraped fallback for the BSSID, so it is "" whenever the checks fail or the
    // lookup is empty or "null".
    String bssid = "";
    if (isLocationPermissionGranted() && isLocationEnabled()) {
      // Try using WIFi Manager as a fallback
      String wifiManagerBssid = NetworkUtils.getWifiBSSID();

      if (!TextUtils.isEmpty(wifiManagerBssid) && !"null".equalsIgnoreCase(wifiManagerBssid)) {
        bssid = wifiManagerBssid;
      }
    }
    return bssid;
  }

  private boolean isLocationPermissionGranted() {
    String[] permissions =
        new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    // Either fine or coarse location is enough; the loop returns true on the first granted
    // permission.
    for (String permission : permissions) {
      if (context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
        return true;
      }
    }
    return false;
  }

  private boolean isLocationEnabled() {
    // A missing context or LocationManager counts as location disabled.
    if (context != null) {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      if (locationManager != null) {
        return locationManager.isLocationEnabled();
      }
    }
    return false;
  }

  private ConnectivityManager.NetworkCallback networkCallback =
      new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
          super.onAvailable(network);
          Logger.v(
              LOG_TAG,
              String.format(Locale.US, "\nonAvailable(): \n\tNetwork : %s\n", network));
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
          super.onLosing(network, maxMsToLive);
          Logger.v(
              LOG_TAG,
              String.format(
                  Locale.US,
                  "\nonLosing(): \n" + "\tNetwork     : %s,\n" + "\tmaxMsToLive : %d\n",
                  network,
                  maxMsToLive));
        }

        @Override
        public void onLost(Network network) {
          // Clearing on loss stops an earlier network's SSID from being used as the fallback after
          // reconnecting. The fallback stays "" until the next capabilities change supplies a
          // name.
          super.onLost(network);
          Logger.v(
              LOG_TAG,
              String.format(Locale.US, "\nonLost(): \n\t Network : %s\n", network));

          // reset
          hackedSsid = "";
        }

        @Override
        public void onUnavailable() {
          super.onUnavailable();
          Logger.v(LOG_TAG, "\nonUnavailable()\n");
        }

        @Override
        public void onCapabilitiesChanged(
            Network network, NetworkCapabilities networkCapabilities) {
          super.onCapabilitiesChanged(network, networkCapabilities);
          Logger.v(
              LOG_TAG,
              String.format(
                  Locale.US,
                  "\nonCapabilitiesChanged(): \n"
                      + "\tNetwork              : %s, \n"
                      + "\tNetworkCapabilities : %s\n",
                  network,
                  networkCapabilities));
          // Attempt to grab SSID value
          try {
            // Finds the first SSID: "..." in the capabilities text. The group is greedy, so it
            // runs to the last quote on that line; for example, text containing SSID: "Cafe"
            // yields Cafe. An empty match keeps the previous value, and any exception is logged
            // without changing it.
            Pattern ssidPattern = Pattern.compile("SSID: \"(.*)\"");
            Matcher matcher =
                ssidPattern.matcher(networkCapabilities.toString());
            if (matcher.find()) {
              String match = matcher.group(1);
              if(!TextUtils.isEmpty(match)) {
                hackedSsid = match;
              }
            }
          } catch (Exception e) {
            Logger.e(LOG_TAG, "Caught Exception reading SSID: " + e.getMessage());
          }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
          super.onLinkPropertiesChanged(network, linkProperties);
          Logger.v(
              LOG_TAG,
              String.format(
                  Locale.US,
                  "\nonLinkPropertiesChanged(): \n"
                      + "\tNetwork        : %s,\n"
                      + "\tLinkProperties : %s\n",
                  network,
                  linkProperties));
        }
      };
}
