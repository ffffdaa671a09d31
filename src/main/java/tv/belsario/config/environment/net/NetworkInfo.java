/*
 * Holds one snapshot of a network connection (ssid, bssid, internal and external IP address, plus
 * an int connection state and type) and turns Android's android.net.NetworkInfo into those int
 * codes through two static helpers. Package-private constructors and setters let code in this
 * package build and update snapshots. Other code only reads them, through getters and derived
 * checks such as isConnectedToLocalNetwork and getSessionId. The ConnectionType and
 * ConnectionState annotations only mark which constant set an int belongs to; nothing checks the
 * values at runtime.
 */
package tv.belsario.config.environment.net;

import android.net.ConnectivityManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetworkInfo {
    /**
     * Type codes run from 0 to 3. NONE and DISCONNECTED are both 0, so a snapshot whose ints are
     * left at 0 reads as disconnected with no type.
     */
    public static final int NONE = 0;
    public static final int MOBILE = 1;
    public static final int WIFI = 2;
    public static final int ETHERNET = 3;
    /**
     * SOURCE retention drops the annotation from the class file, so it serves as documentation on
     * fields, parameters and return values only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionType {
    }

    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {
    }

    private String ssid;
    private String bssid;
    private String internalIpAddress;
    private String externalIpAddress;
    private int connectionState;
    private int connectionType;

    NetworkInfo() {
        // Empty strings instead of null keep equals from calling equals on a null field of a
        // default snapshot.
        this("", "","","", 0, 0);
    }

    NetworkInfo(String ssid, String bssid, String internalIp, String externalIp, @ConnectionState int connectionState, @ConnectionType int connectionType) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.internalIpAddress = internalIp;
        this.externalIpAddress = externalIp;
        this.connectionState = connectionState;
        this.connectionType = connectionType;
    }

    /**
     * Copies every field; because Strings are immutable, later setter calls on either object never
     * affect the other.
     */
    NetworkInfo(NetworkInfo networkInfo) {
        this(networkInfo.ssid, networkInfo.bssid, networkInfo.internalIpAddress,networkInfo.externalIpAddress,
                networkInfo.connectionState, networkInfo.connectionType);
    }

    public String getSsid() {
        return ssid;
    }

    void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getInternalIpAddress() {
        return internalIpAddress;
    }

    void setInternalIpAddress(String internalIpAddress) {
        this.internalIpAddress = internalIpAddress;
    }

    public String getExternalIpAddress() {
        return externalIpAddress;
    }

    void setExternalIpAddress(String externalIpAddress) {
        this.externalIpAddress = externalIpAddress;
    }

    @ConnectionState
    public int getConnectionState() {
        return connectionState;
    }

    void setConnectionState(@ConnectionState int connectionState) {
        this.connectionState = connectionState;
    }

    @ConnectionType
    public int getConnectionType() {
        return connectionType;
    }

    void setConnectionType(@ConnectionType int connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Identifies the current network connection (network and address); null while disconnected.
     */
    public String getSessionId() {
        // Returns null in every state other than CONNECTED, including CONNECTING. The external IP
        // and the connection type are left out of the hash, so they can change without changing
        // the id. Integer.toHexString prints negative hashes as unsigned, so a hash of -1 gives
        // "ffffffff".
        if (connectionState != CONNECTED) return null;
        return Integer.toHexString(java.util.Objects.hash(ssid, bssid, internalIpAddress));
    }

    public boolean isConnectedToLocalNetwork() {
        // A local network means CONNECTED over WIFI or ETHERNET; a MOBILE connection returns false
        // here even when connected.
        return CONNECTED == getConnectionState() &&
                (WIFI == getConnectionType() || ETHERNET == getConnectionType());
    }

    public boolean isConnectedToCellularNetwork() {
        return CONNECTED == getConnectionState() && MOBILE == getConnectionType();
    }

    @Override
    public boolean equals(Object obj) {

        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof NetworkInfo)) {
            return false;
        }

        NetworkInfo other = (NetworkInfo) obj;

        return  ssid.equals(other.ssid)
                && bssid.equals(other.bssid)
                && internalIpAddress.equals(other.internalIpAddress)
                && externalIpAddress.equals(other.externalIpAddress)
                && connectionState == other.connectionState
                && connectionType == other.connectionType;

    }

    /**
     * Compares only state and type, so two snapshots on different networks or addresses count as
     * equal here; a null argument gives false.
     */
    public boolean connectionStateIsEqualTo(NetworkInfo otherNetworkInfo) {

        return otherNetworkInfo != null && connectionState == otherNetworkInfo.connectionState
                && connectionType == otherNetworkInfo.connectionType;

    }

    @Override
    public String toString() {
        return String.format("[ssid=%s, bssid=%s, internal_ip=%s, external_ip=%s, connectionState=%s, connectionType=%s]"
                , ssid, bssid, internalIpAddress, externalIpAddress, getConnectionStateString(), getConnectionTypeString());
    }

    private String getConnectionStateString() {
        switch (connectionState) {
            case DISCONNECTED:
                return "DISCONNECTED";
            case CONNECTING:
                return "CONNECTING";
            case CONNECTED:
                return "CONNECTED";
            default:
                // Codes outside 0..2, for example 5 set through the int setter, print as UNKNOWN
                // rather than throwing.
                return "UNKNOWN";
        }

    }

    private String getConnectionTypeString() {
        switch (connectionType) {
            case NONE:
                return "NONE";
            case MOBILE:
                return "MOBILE";
            case WIFI:
                return "WIFI";
            case ETHERNET:
                return "ETHERNET";
            default:
                return "UNKNOWN";
        }
    }

    @ConnectionState
    static int toConnectionState(android.net.NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return DISCONNECTED;
        }
        // Checked before the CONNECTED case: connected-or-connecting but not yet connected means
        // CONNECTING. Anything neither connected nor connecting falls through to DISCONNECTED.
        if (!networkInfo.isConnected() && networkInfo.isConnectedOrConnecting()) {
            return CONNECTING;
        }
        if (networkInfo.isConnected()) {
            return CONNECTED;
        }
        else {
            return DISCONNECTED;
        }
    }

    @ConnectionType
    static int toConnectionType(android.net.NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return NONE;
        }
        // getType returns a ConnectivityManager TYPE_ constant. Any type not listed below, such as
        // TYPE_BLUETOOTH or TYPE_VPN, maps to NONE.
        int nativeType = networkInfo.getType();
        switch (nativeType) {
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            default:
                return NONE;

        }
    }

}
