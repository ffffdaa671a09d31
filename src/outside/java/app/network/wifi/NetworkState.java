/*
 * Mutable snapshot of a network connection: names, addresses, and integer codes for connection
 * state and type. The static helpers turn an Android NetworkInfo into those codes, toString turns
 * the codes back into names, and isWifiOrEthernetConnected tests them.
 */
package app.network.wifi;

import format.FormatUtil;

import text.BuilderUtil;

import android.net.NetworkInfo;

public final class NetworkState {
    public String bssid;
    /**
     * 0 disconnected, 1 connecting, 2 connected; other values print as UNKNOWN.
     */
    public int connectionState;
    /**
     * 0 none, 1 mobile, 2 wifi, 3 ethernet; other values print as UNKNOWN.
     */
    public int connectionType;
    public String externalIp;
    public String internalIp;
    public String ssid;

    /**
     * The two codes come first: state, then type, then ssid, bssid, internal IP and external IP.
     */
    public NetworkState(int i, int i2, String str, String str2, String str3, String str4) {
        this.ssid = str;
        this.bssid = str2;
        this.internalIp = str3;
        this.externalIp = str4;
        this.connectionState = i;
        this.connectionType = i2;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) obj;
        // All six fields must match. The four strings are compared by calling equals on this
        // object's values, so they are expected to be non-null here.
        if (!this.ssid.equals(networkState.ssid) || !this.bssid.equals(networkState.bssid) || !this.internalIp.equals(networkState.internalIp) || !this.externalIp.equals(networkState.externalIp) || this.connectionState != networkState.connectionState || this.connectionType != networkState.connectionType) {
            return false;
        }
        return true;
    }

    public final String toString() {
        String str;
        String str2 = this.ssid;
        String str3 = this.bssid;
        String str4 = this.internalIp;
        String str5 = this.externalIp;
        // Stays UNKNOWN for a type code outside 0 to 3.
        String str6 = "UNKNOWN";
        int i = this.connectionState;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    str = "UNKNOWN";
                } else {
                    str = "CONNECTED";
                }
            } else {
                str = "CONNECTING";
            }
        } else {
            str = "DISCONNECTED";
        }
        int i2 = this.connectionType;
        if (i2 != 0) {
            if (i2 != 1) {
                if (i2 != 2) {
                    if (i2 == 3) {
                        str6 = "ETHERNET";
                    }
                } else {
                    str6 = "WIFI";
                }
            } else {
                str6 = "MOBILE";
            }
        } else {
            str6 = "NONE";
        }
        StringBuilder q = android.support.v4.media.c_2.q("[ssid=", str2, ", bssid=", str3, ", internal_ip=");
        BuilderUtil.appendAll(q, str4, ", external_ip=", str5, ", connectionState=");
        return FormatUtil.appendAndBuild(q, str, ", connectionType=", str6, "]");
    }

    /**
     * Maps Android's TYPE_MOBILE (0) to 1, TYPE_WIFI (1) to 2 and TYPE_ETHERNET (9) to 3. Null
     * input and any other type give 0.
     */
    public static int getConnectionTypeOf(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return 0;
        }
        int type = networkInfo.getType();
        if (type != 0) {
            if (type != 1) {
                if (type != 9) {
                    return 0;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    public static int getConnectivityState(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return 0;
        }
        // Connecting means connected-or-connecting but not yet connected (1); connected gives 2;
        // otherwise, or on null input, the result is 0.
        if (!networkInfo.isConnected() && networkInfo.isConnectedOrConnecting()) {
            return 1;
        }
        if (networkInfo.isConnected()) {
            return 2;
        }
        return 0;
    }

    /**
     * True only for state 2 with type 2 or 3; for example, connected over mobile (state 2, type 1)
     * gives false.
     */
    public final boolean isWifiOrEthernetConnected() {
        if (2 != this.connectionState) {
            return false;
        }
        if (2 == this.connectionType || 3 == this.connectionType) {
            return true;
        }
        return false;
    }

    /**
     * Disconnected with no type, with empty strings so that equals and toString never see a null
     * field.
     */
    public NetworkState() {
        this(0, 0, "", "", "", "");
    }
}
