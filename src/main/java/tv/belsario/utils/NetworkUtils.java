/*
 * Answers connectivity questions for the device. It reports whether the active network is Wi-Fi,
 * or Wi-Fi or Ethernet, with internet capability, gives the current Wi-Fi SSID and BSSID, and
 * finds the IPv4 address of the eth0 or wlan0 interface. System services are looked up on each
 * call through the context from UtilsManager. When that context is null, the service-based queries
 * return false, an empty string or null.
 */
package tv.belsario.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {

    private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    /**
     * Detects whether Wi-Fi connection is available.
     */
    public static boolean isWifiAvailable() {
        boolean isWifiAvailable = false;
        NetworkCapabilities networkCapabilities = getActiveNetworkCapabilities();
        if (networkCapabilities != null) {
            // Both conditions must hold, so a Wi-Fi link without the internet capability counts as
            // unavailable. No capabilities at all also gives false.
            isWifiAvailable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        Logger.i(LOG_TAG, "isWifiAvailable: " + isWifiAvailable);
        return isWifiAvailable;
    }

    /**
     * Detects whether a Wi-Fi or LAN connection is available.
     */
    public static boolean isConnectedToWiFiOrLAN() {
        boolean isWiFiOrLANAvailable = false;
        NetworkCapabilities networkCapabilities = getActiveNetworkCapabilities();
        if (networkCapabilities != null) {
            // Example: an Ethernet network with internet makes this true while isWifiAvailable
            // stays false. Either transport without internet gives false.
            isWiFiOrLANAvailable = (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        Logger.i(LOG_TAG, "isWiFiOrLANAvailable: " + isWiFiOrLANAvailable);
        return isWiFiOrLANAvailable;
    }

    /**
     * Retrieves the SSID of the active Wi-Fi network.
     */
    public static String getWifiSSID() {
        // An empty string means no manager could be obtained or Wi-Fi is not the usable active
        // network. "UNKNOWN" means Wi-Fi is up but the name is hidden, as the log states. A null
        // from getSSID is returned as null.
        String ssid = "";

        WifiManager wm = getWifiManager();

        // Checking isWifiAvailable first means the SSID is read only when the active network is
        // Wi-Fi with internet; otherwise the empty string is kept.
        if (null != wm && isWifiAvailable()) {
            final WifiInfo wifiInfo = wm.getConnectionInfo();
            if (null != wifiInfo) {
                ssid = wifiInfo.getSSID();
                if (null != ssid && ssid.equals("<unknown ssid>")) {
                    Logger.i(LOG_TAG, "Insufficient permissions to access SSID: " + ssid + " Setting to " + "UNKNOWN");
                    ssid = "UNKNOWN";
                }
            }
        }

        Logger.i(LOG_TAG, "SSID: " + ssid);

        return ssid;
    }

    /**
     * Retrieves the BSSID of the active Wi-Fi network.
     */
    public static String getWifiBSSID() {
        String bssid = "";

        WifiManager wm = getWifiManager();

        if (null != wm && isWifiAvailable()) {
            final WifiInfo wifiInfo = wm.getConnectionInfo();
            if (null != wifiInfo) {
                bssid = wifiInfo.getBSSID();
                // Follows the SSID pattern: this fixed address is treated as the hidden-value
                // placeholder the log describes and is replaced with "UNKNOWN".
                if (null != bssid && bssid.equals("02:00:00:00:00:00")) {
                    Logger.i(LOG_TAG, "Insufficient permissions to access BSSID: " + bssid + " Setting to " + "UNKNOWN");
                    bssid = "UNKNOWN";
                }
            }
        }

        Logger.i(LOG_TAG, "BSSID: " + bssid);

        return bssid;
    }

    /**
     * Unlike the other members this is an instance method, though it reads no fields. It returns
     * the first IPv4 address of the first interface that is up and named eth0 or wlan0 in any
     * case, in enumeration order. IPv6 addresses are skipped. With no match, or on any exception,
     * it returns the empty string.
     */
    public String getIPV4Address() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if ((intf.getName().equalsIgnoreCase("eth0") || intf.getName().equalsIgnoreCase("wlan0"))) {
                    // The hasMoreElements check skips interfaces with no addresses; the loop below
                    // asks for a fresh enumeration.
                    if (intf.isUp() && intf.getInetAddresses().hasMoreElements()) {
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                             enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (inetAddress instanceof Inet4Address) {
                                Logger.i(LOG_TAG, "IP = " + inetAddress.getHostAddress() + "| intf" + "=" + intf.getName());
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Gets the active network's info
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Gets the active network's capabilities
     */
    private static NetworkCapabilities getActiveNetworkCapabilities() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager != null) {
            // A null result, here or from the manager lookup, makes the two availability checks
            // report false.
            Network network = connectivityManager.getActiveNetwork();
            return connectivityManager.getNetworkCapabilities(network);
        }
        return null;
    }

    private static ConnectivityManager getConnectivityManager() {
        ConnectivityManager connectivityManager = null;
        Context context = UtilsManager.getContext();
        if (context != null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    private static WifiManager getWifiManager() {
        WifiManager wifiManager = null;
        Context context = UtilsManager.getContext();
        if (context != null) {
            // The WifiManager is fetched from the application context rather than from the context
            // UtilsManager returns.
            Context ac = context.getApplicationContext();
            if (ac != null) {
                wifiManager = (WifiManager) ac
                        .getSystemService(Context.WIFI_SERVICE);
            }
        }
        return wifiManager;
    }
}
