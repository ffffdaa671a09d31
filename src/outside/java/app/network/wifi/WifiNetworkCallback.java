/*
 * Default-network callback owned by a WifiInfoProvider. Most events are only logged under the
 * owner's tag. Two of them feed the owner's cached SSID: capability changes set it from the text
 * of NetworkCapabilities, and loss of the network clears it. The provider reads that cache
 * whenever it cannot read the SSID directly.
 */
package app.network.wifi;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import logging.Logger2;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final WifiInfoProvider owner;

    public WifiNetworkCallback(WifiInfoProvider wifiInfoProvider) {
        this.owner = wifiInfoProvider;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        // The owner's tag comes from its superclass and is cast to String for the logger.
        Logger2.debug((String) this.owner.tag, String.format(Locale.US, "\nonAvailable(): \n\tNetwork : %s\n", network));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        Logger2.debug((String) this.owner.tag, String.format(Locale.US, "\nonCapabilitiesChanged(): \n\tNetwork              : %s, \n\tNetworkCapabilities : %s\n", network, networkCapabilities));
        try {
            // Extracts the quoted text after SSID: from the capabilities' string form; for
            // example, a line containing SSID: "Home" yields Home. The pattern is compiled again
            // on every call.
            Matcher matcher = Pattern.compile("SSID: \"(.*)\"").matcher(networkCapabilities.toString());
            if (matcher.find()) {
                String group = matcher.group(1);
                // No match or an empty capture leaves the cached SSID unchanged.
                if (!TextUtils.isEmpty(group)) {
                    this.owner.ssid = group;
                }
            }
        } catch (Exception e) {
            Logger2.error((String) this.owner.tag, "Caught Exception reading SSID: " + e.getMessage());
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        Logger2.debug((String) this.owner.tag, String.format(Locale.US, "\nonLinkPropertiesChanged(): \n\tNetwork        : %s,\n\tLinkProperties : %s\n", network, linkProperties));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLosing(Network network, int i) {
        super.onLosing(network, i);
        // The time value is boxed to match the %d placeholder.
        Logger2.debug((String) this.owner.tag, String.format(Locale.US, "\nonLosing(): \n\tNetwork     : %s,\n\tmaxMsToLive : %d\n", network, Integer.valueOf(i)));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        super.onLost(network);
        Logger2.debug((String) this.owner.tag, String.format(Locale.US, "\nonLost(): \n\t Network : %s\n", network));
        // Clearing the cache makes getSsid return "" once the live value is unavailable, instead
        // of returning the old network's name.
        this.owner.ssid = "";
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onUnavailable() {
        super.onUnavailable();
        Logger2.debug((String) this.owner.tag, "\nonUnavailable()\n");
    }
}
