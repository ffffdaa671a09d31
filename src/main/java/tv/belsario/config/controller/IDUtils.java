package tv.belsario.config.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Logger;

/**
 * Static helpers for device identity, network state and validation of reported values.
 */
public class IDUtils
{
    private static final String LOG_TAG = IDUtils.class.getSimpleName();
    private static ConfigDB configDB = new ConfigDB();
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String getMyDeviceType()
    {
        // matches() needs a whole-string match, so "AFT.*" is a prefix test. For example, "AFTMM"
        // gives firetv, and every other model gives android.
        if(Build.MODEL.matches("AFT.*"))
            return "firetv";
        else
            return "android";
    }

    public static String getMySenderType()
    {
        // android maps to remote. Every other type maps to screen.
        return getMyDeviceType() == "android" ? "remote" : "screen";
    }

    public static boolean isTypeRemote()
    {
        return "remote".equalsIgnoreCase(getMySenderType());
    }

    public static String getMySenderSubType()
    {
        return getMyDeviceType() == "android" ? "Android" : "Fire TV";
    }

    public static String getMyDeviceID()
    {
        Context context = ConfigManager.getInstance().getContext();

        String androiId;
        if (context != null)
        {
            androiId = IDUtils.getMyAndroidID(context);
        }
        else
        {
            // Without a context a random UUID is used, so the ID changes on every call.
            androiId = UUID.randomUUID().toString();
        }

        // Format is "<deviceType>:<id>". A null ID concatenates as the text "null".
        return getMyDeviceType() + ":" + androiId;
    }

    /*****************
     * GET ANDROID ID of THIS DEVICE
     */
    public static String getMyAndroidID(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.i(LOG_TAG, "Android ID = " + androidId);
        return androidId;
    }

    public static String getMyDeviceName()
    {
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    /**************
     * Log details of all network interfaces of the device
     */
    public static void listInterfaces()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                byte[] hwAddr = intf.getHardwareAddress();

                Logger.i(LOG_TAG, "------------------");

                Logger.i(LOG_TAG, "Name = " + intf.getDisplayName() + " | " + intf.getName());
                Logger.i(LOG_TAG, "Details = " + intf.toString());
                Logger.i(LOG_TAG, "isUP = " + String.valueOf(intf.isUp()));

                Logger.i(LOG_TAG, "HWAddress = " + (hwAddr != null ? IDUtils.bytesToHex(hwAddr) : "null"));

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Logger.i(LOG_TAG, "IP = " + inetAddress.getHostAddress());
                }

                Logger.i(LOG_TAG, "------------------");
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**************
     * Read MAC address of the device
     */
    public static String getMACAddress()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();

                // The first eth0 or wlan0 that is up and has at least one address wins, in
                // enumeration order. Returns null when none qualify or anything throws.
                if ((intf.getName().equalsIgnoreCase("eth0") || intf.getName().equalsIgnoreCase("wlan0")) && intf.isUp() && intf.getInetAddresses().hasMoreElements())
                {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) continue;
                    Logger.i(LOG_TAG, bytesToHex(mac));
                    return bytesToHex(mac);
                }
            }
        }
        catch (Exception ex)
        {
        } // for now eat exceptions
        return null;
    }

    /**************
     * Check if this is connected to a lan assuming
     * lan = Wi-Fi or ETHERNET
     */
    public static boolean isConnectedToLAN()
    {
        Context context = configDB.getContext();

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null)
        {
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
            {
                // Any other active type, such as mobile, returns false.
                if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                   activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)
                    return true;
            }
        }

        return false;
    }

    /**************
     * Validate an IPv4 address using Android's built-in {@link Patterns#IP_ADDRESS}.
     * Also rejects known sentinel values.
     *
     * @param ip address string to validate (may be null)
     * @return true if the address is a valid, non-sentinel IPv4 address
     */
    public static boolean isValidIPv4(String ip)
    {
        if (ip == null || ip.isBlank())
        {
            Logger.w(LOG_TAG, "IP validation failed: null or blank");
            return false;
        }

        if (!Patterns.IP_ADDRESS.matcher(ip).matches())
        {
            Logger.w(LOG_TAG, "IP validation failed: not IPv4 format [" + ip + "]");
            return false;
        }

        if ("0.0.0.0".equals(ip))
        {
            Logger.w(LOG_TAG, "IP validation failed: unassigned address");
            return false;
        }

        if ("127.0.0.1".equals(ip))
        {
            Logger.w(LOG_TAG, "IP validation failed: loopback address");
            return false;
        }

        Logger.d(LOG_TAG, "IP validation passed [" + ip + "]");
        return true;
    }

    /**************
     * Validate a short USN value.
     * Rejects null, blank, or sentinel values like "NONE" and "UNKNOWN".
     *
     * @param usn ShortUSN string to validate
     * @return true if the USN is valid
     */
    public static boolean isValidShortUSN(String usn)
    {
        return isValidIdentifier(usn, "ShortUSN");
    }

    /**************
     * Validate a serial number value.
     * Rejects null, blank, or sentinel values like "NONE" and "UNKNOWN".
     *
     * @param value serial number string to validate
     * @return true if the serial number is valid
     */
    public static boolean isValidSerialNumber(String value)
    {
        return isValidIdentifier(value, "SerialNumber");
    }

    /**************
     * Validate a friendly name value.
     * Rejects null, blank, or sentinel values like "NONE" and "UNKNOWN".
     *
     * @param value friendly name string to validate
     * @return true if the friendly name is valid
     */
    public static boolean isValidFriendlyName(String value)
    {
        return isValidIdentifier(value, "FriendlyName");
    }

    /**************
     * Common validation for identifier values (USN, serial number, friendly name).
     * Rejects null, blank, and known sentinel values.
     *
     * @param value     the identifier to validate
     * @param fieldName name of the field for log messages
     * @return true if the value is a valid identifier
     */
    private static boolean isValidIdentifier(String value, String fieldName)
    {
        if (value == null || value.isBlank())
        {
            Logger.w(LOG_TAG, fieldName + " validation failed: null or blank");
            return false;
        }

        // Sentinels are compared ignoring case but not trimmed, so " NONE" passes.
        if ("NONE".equalsIgnoreCase(value) || "UNKNOWN".equalsIgnoreCase(value))
        {
            Logger.w(LOG_TAG, fieldName + " validation failed: sentinel value [" + value + "]");
            return false;
        }

        Logger.d(LOG_TAG, fieldName + " validation passed [" + value + "]");
        return true;
    }


    /**************
     * Create a channel ID from appID, device type and deviceID
     */
    public static String getChannelIDWithMD5Hash(String appId, String deviceType,  String rendezvousDeviceId)
    {
        // For demo mode, return "demo" as the channel
        if (ConfigManager.getInstance().mChannelDemo)
        {
            // Returns before any argument is touched. Outside demo mode, a null argument throws
            // NullPointerException at toLowerCase.
            return "demo";
        }

        // 1. Convert appId to be all lowercase
        appId = appId.toLowerCase();

        // 2. Convert device type to be lowercase.
        deviceType = deviceType.toLowerCase();

        // 3. Convert device Id to lowercase.
        rendezvousDeviceId = rendezvousDeviceId.toLowerCase();

        Logger.d(LOG_TAG, "appId=" + appId + " deviceType=" + deviceType + " deviceId=" + rendezvousDeviceId);

        // 4. Create a string with the form ("%s:%s:%s", appId, deviceType, deviceId)
        String str = String.format("%s:%s:%s", appId, deviceType, rendezvousDeviceId);
        Logger.d(LOG_TAG, "Input string to MD5 hash = " + str);

        // 5. Get MD5 hash of this string and cast it into a hex string and convert it to lowercase
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            md.update(str.getBytes());
            byte byteData[] = md.digest();

            //convert the bytes to hex format
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData)
            {
                // Masking maps the signed byte to 0–255. Padding makes 0x0a give "0a", so the
                // channel is always 32 lowercase hex characters.
                String hex = Integer.toHexString(aByteData & 0xff);
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }
            String channel = sb.toString().toLowerCase();
            Logger.d(LOG_TAG, "Output channel string = " + channel);
            return channel;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    public static String getSessionID()
    {
        Date date = new Date();
        Timestamp t = new Timestamp(date.getTime());
        // Timestamp text "yyyy-mm-dd hh:mm:ss.f" becomes colon-separated. Trailing zeros of the
        // fraction are dropped, so ".120" gives ":12". Calls within the same millisecond return
        // the same ID.
        String tstr = t.toString().replace('.', ':');
        tstr = tstr.replace(' ', ':');
        tstr = tstr.replace('-', ':');

        Logger.i(LOG_TAG, "Session id = " + tstr);
        return tstr;
    }

    public static String bytesToHex(byte[] bytes)
    {
        // Two uppercase characters per byte: {0x0A, 0xFF} gives "0AFF", and an empty array gives
        // "". A null array throws.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++)
        {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
