/*
 * Gathers device facts for discovery and config requests. It builds an identifier prefixed by the
 * device type, tells Fire TV from other Android models, checks whether the active network is Wi-Fi
 * or Ethernet, and validates IP strings and labelled values. Both validators first skip leading
 * whitespace code points, treat null or all-whitespace input as a failure, and log the outcome
 * under tag "c". All members are static and read global state from ConfigManager and
 * AppConfigHolder.
 */
package app.ssdp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import app.config.ConfigManager;
import appinfo.AppConfigHolder;
import logging.Logger2;

import java.util.UUID;

public abstract class DeviceInfo {
    public static final AppConfigHolder appInfo = new AppConfigHolder(27);

    static {
        "0123456789ABCDEF".toCharArray();
    }

    /**
     * Returns "deviceType:id", for example "android:<android_id>". Without a context, a fresh
     * random UUID is used, so the id differs on every call.
     */
    public static String deviceId() {
        String device;
        // The context is used only once the config manager's configDb has been set; until then the
        // UUID branch runs.
        Context context = ConfigManager.getInstance().configDb != null ? AppConfigHolder.context : null;
        if (context != null) {
            device = Settings.Secure.getString(context.getContentResolver(), "android_id");
            Logger2.debug("c", "Android ID = " + device);
        } else {
            device = UUID.randomUUID().toString();
        }
        return deviceType() + ":" + device;
    }

    public static String deviceType() {
        // Any model name starting with "AFT" counts as Fire TV; every other model reports
        // "android".
        return Build.MODEL.matches("AFT.*") ? "firetv" : "android";
    }

    /** True when the active network is Wi-Fi (type 1) or Ethernet (type 9). */
    public static boolean isOnLocalNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppConfigHolder.context.getSystemService("connectivity");
        // With no connectivity service, or no connected active network, the result is false.
        if (cm != null) {
            NetworkInfo net = cm.getActiveNetworkInfo();
            return net != null && net.isConnected() && (net.getType() == 1 || net.getType() == 9);
        }
        return false;
    }

    public static boolean isValidIp(String address) {
        if (address != null) {
            int length = address.length();
            int codePointAt;
            // The loop only looks for the first non-whitespace code point. Once it finds one, the
            // method decides and returns in that same iteration.
            for (int i = 0; i < length; i += Character.charCount(codePointAt)) {
                codePointAt = address.codePointAt(i);
                if (!Character.isWhitespace(codePointAt)) {
                    if (!Patterns.IP_ADDRESS.matcher(address).matches()) {
                        Logger2.warn("c", "IP validation failed: not IPv4 format [" + address + "]");
                        return false;
                    }
                    if ("0.0.0.0".equals(address)) {
                        Logger2.warn("c", "IP validation failed: unassigned address");
                        return false;
                    }
                    if ("127.0.0.1".equals(address)) {
                        Logger2.warn("c", "IP validation failed: loopback address");
                        return false;
                    }
                    Logger2.verbose("c", "IP validation passed [" + address + "]");
                    return true;
                }
            }
        }
        Logger2.warn("c", "IP validation failed: null or blank");
        return false;
    }

    /**
     * Rejects null, blank and the whole-string sentinels "NONE" and "UNKNOWN", ignoring case.
     * "none" fails, but " none" passes because the leading space defeats equalsIgnoreCase.
     */
    public static boolean isValidValue(String value, String label) {
        if (value != null) {
            int length = value.length();
            int codePointAt;
            for (int i = 0; i < length; i += Character.charCount(codePointAt)) {
                codePointAt = value.codePointAt(i);
                if (!Character.isWhitespace(codePointAt)) {
                    if (!"NONE".equalsIgnoreCase(value) && !"UNKNOWN".equalsIgnoreCase(value)) {
                        Logger2.verbose("c", label + " validation passed [" + value + "]");
                        return true;
                    }
                    Logger2.warn("c", label + " validation failed: sentinel value [" + value + "]");
                    return false;
                }
            }
        }
        Logger2.warn("c", label.concat(" validation failed: null or blank"));
        return false;
    }
}
