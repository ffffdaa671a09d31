/*
 * Keeps a NetworkInfo snapshot current from connectivity broadcasts and from configuration-fetch
 * results. Each broadcast rebuilds the snapshot from the intent's network info, or from the active
 * network when the intent lacks it. It then stamps the snapshot with the last known external IPv4
 * address before publishing it. That address is held in externalIpAddress and refreshed only by
 * configCallback when a config fetch reports ACTIVE mode. Leaving the local network or a failed
 * fetch clears it to "".
 */
package tv.belsario.config.environment.net;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.NetworkUtils;
import tv.belsario.utils.BelsarioError;

class DefaultNetworkManager extends NetworkManager {

  private String externalIpAddress = "";

  DefaultNetworkManager() {
    // Field initializers have already run, so externalIpAddress is "" in this first snapshot and
    // configCallback is non-null when it is registered just below.
    networkInfo =
        new NetworkInfo(
            NetworkUtils.getWifiSSID(),
            NetworkUtils.getWifiBSSID(),
            ConfigManager.getInstance().getInternalIPV4Address(),
            externalIpAddress,
            NetworkInfo.toConnectionState(NetworkUtils.getActiveNetworkInfo()),
            NetworkInfo.toConnectionType(NetworkUtils.getActiveNetworkInfo()));

    // Register for external IP updates on config fetch
    ConfigManager.getInstance().addConfigFetchCallback(configCallback);
  }

  private ICommandCallback<SDKMode> configCallback = new ICommandCallback<SDKMode>() {
    @Override
    public void onSuccess(SDKMode sdkMode) {
      // Other modes leave both the field and the published info untouched. In ACTIVE mode the
      // address is read (or "" on a database error) and a copy differing only in that field is
      // passed on with notifyCallbacks set to false.
      if (SDKMode.ACTIVE == sdkMode) {
        // Expecting the valid external IPv4 address
        DefaultNetworkManager.this.externalIpAddress = getExternalIpAddress();
        // A copy is made so the current snapshot object is not altered before onNetworkInfoChange
        // receives the new one.
        NetworkInfo updatedNetworkInfo = new NetworkInfo(DefaultNetworkManager.this.getNetworkInfo());
        updatedNetworkInfo.setExternalIpAddress(DefaultNetworkManager.this.externalIpAddress);
        DefaultNetworkManager.this.onNetworkInfoChange(updatedNetworkInfo, false);
      }
    }

    @Override
    public void onFailure(BelsarioError error) {
      // The address is cleared but nothing is republished, so the published info keeps its old
      // external IP until the next broadcast.
      DefaultNetworkManager.this.externalIpAddress = "";
    }
  };

  /**
   * The Android platform specific setup.
   *
   * <pre>
   * Register for runtime connectivity broadcast
   * Capture network info from
   * broadcast messages
   * </pre>
   */
  @Override
  public void init(Application application) {

    // Register for connectivity change
    application.registerReceiver(
        new WifiConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  private class WifiConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context iContext, Intent iIntent) {
      log(iIntent);

      NetworkInfo updatedNetworkInfo = null;
      // The broadcast's own NetworkInfo extra is preferred. SSID, BSSID and internal IP are filled
      // only for TYPE_WIFI, so a mobile event leaves them as the no-argument constructor set them.
      if (iIntent != null && iIntent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO)) {
        android.net.NetworkInfo netInfo =
            iIntent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (netInfo != null) {
          updatedNetworkInfo = new NetworkInfo();
          updatedNetworkInfo.setConnectionState(NetworkInfo.toConnectionState(netInfo));
          updatedNetworkInfo.setConnectionType(NetworkInfo.toConnectionType(netInfo));
          if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            updatedNetworkInfo.setSsid(NetworkUtils.getWifiSSID());
            updatedNetworkInfo.setBssid(NetworkUtils.getWifiBSSID());
            updatedNetworkInfo.setInternalIpAddress(ConfigManager.getInstance().getInternalIPV4Address());
          }
        }
      }

      // Network Intent either not available or does not have the right data
      if (updatedNetworkInfo == null) {
        // Here the active network is queried instead, and the Wi-Fi fields depend on
        // isConnectedToLocalNetwork rather than on the Wi-Fi type.
        updatedNetworkInfo = new NetworkInfo();
        updatedNetworkInfo.setConnectionState(NetworkInfo.toConnectionState(NetworkUtils.getActiveNetworkInfo()));
        updatedNetworkInfo.setConnectionType(NetworkInfo.toConnectionType(NetworkUtils.getActiveNetworkInfo()));
        if (updatedNetworkInfo.isConnectedToLocalNetwork()) {
          updatedNetworkInfo.setSsid(NetworkUtils.getWifiSSID());
          updatedNetworkInfo.setBssid(NetworkUtils.getWifiBSSID());
          updatedNetworkInfo.setInternalIpAddress(ConfigManager.getInstance().getInternalIPV4Address());
        }
      }

      // Registering again on each local-network broadcast lets the next config fetch refresh the
      // external IP. Off the local network the address is cleared so an old public IP is not
      // published.
      if (updatedNetworkInfo.isConnectedToLocalNetwork()) {
        ConfigManager.getInstance().addConfigFetchCallback(configCallback);
      } else {
        DefaultNetworkManager.this.externalIpAddress = "";
      }

      // The broadcast path has no other source for the external address, so each published
      // snapshot carries the cached value.
      updatedNetworkInfo.setExternalIpAddress(DefaultNetworkManager.this.externalIpAddress);
      onNetworkInfoChange(updatedNetworkInfo);
    }
  }

  private String getExternalIpAddress() {
    // A ConfigDBException is logged and yields "", the same value used when the address is not
    // known.
    String externalIpAddress = "";
    try {
      externalIpAddress = ConfigManager.getInstance().getExternalIPV4Address();
    } catch (ConfigDBException e) {
      Logger.e(LOG_TAG, "Error obtaining external IP address");
    }
    return externalIpAddress;
  }

  private void log(Intent iIntent) {
    StringBuilder sb = new StringBuilder();
    String s = "";

    // The extras are dumped as key : value lines for logging only; with no intent or no extras,
    // that part of the log is empty.
    if (iIntent != null && iIntent.getExtras() != null) {
      Bundle b = iIntent.getExtras();
      for (String key : b.keySet()) {
        sb.append(String.format("%s : %s\n", key, b.get(key)));
      }
      s = sb.toString();
    }

    Logger.d(
        LOG_TAG,
        "\nCurrent BSSID           : "
            + getNetworkInfo().getBssid()
            + "\nNew BSSID                : "
            + NetworkUtils.getWifiBSSID()
            + "\nNew NetworkInfo          : "
            + NetworkUtils.getActiveNetworkInfo()
            + "\nNetwork Broadcast intent : "
            + s);
  }
}
