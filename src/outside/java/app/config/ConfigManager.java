/*
 * Process-wide configuration gate for the SDK. getInstance lazily builds one ConfigManager that
 * starts inactive, not initialising and with no configDb. The readers take their values from
 * static AppConfigHolder fields, with configDb serving only as a non-null check, and getApiKey and
 * getConfigString refuse with ConfigException while initialising is set. isActiveMode requires
 * sdkMode other than INACTIVE and initialising false, and getMetricsConfig requires it to pass.
 * md5Channel derives a channel name from app id, device type and device id.
 */
package app.config;

import app.configstore.AppConfigHolder;
import app.json.JsonMapParser;
import app.logging.Logger2;
import app.monitoring.TaggedWrapper;
import app.ssdp.DeviceInfo;
import app.text.EventUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.PatternSyntaxException;

public final class ConfigManager
{

    public static volatile ConfigManager instance;
    /**
     * Values 1 to 4 are named by logState; the initial 0 and anything else log as "null".
     */
    public volatile int configMode;
    public volatile SdkMode sdkMode;
    public CopyOnWriteArrayList listeners;
    public boolean active;
    public boolean initialising;
    public AppConfigHolder configDb;

    // The channel name is the lowercase MD5 hex of "appId:deviceType:deviceId".
    public static String md5Channel(String appId, String devicetype, String deviceId)
    {
        AppConfigHolder appinfo = DeviceInfo.appInfo;
        getInstance();
        // Lowercasing first means "ABC" and "abc" give the same channel; a null argument throws
        // NullPointerException here.
        String s = appId.toLowerCase();
        String s1 = devicetype.toLowerCase();
        String s2 = deviceId.toLowerCase();
        StringBuilder stringbuilder = new StringBuilder("appId=");
        stringbuilder.append(s);
        stringbuilder.append(" deviceType=");
        stringbuilder.append(s1);
        stringbuilder.append(" deviceId=");
        stringbuilder.append(s2);
        Logger2.debug("c", stringbuilder.toString());
        StringBuilder obj = new StringBuilder();
        obj.append(s);
        obj.append(":");
        String input = EventUtils.appendAndBuild(obj, s1, ":", s2);
        Logger2.debug("c", (new StringBuilder("Input string to MD5 hash = ")).append(input).toString());
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messagedigest.update(input.getBytes());
            byte abyte0[] = messagedigest.digest();
            StringBuilder stringbuilder1 = new StringBuilder();
            int j = abyte0.length;
            for (int i = 0; i < j; i++)
            {
                String s3;
                // Masking with 0xff turns a signed byte into 0 to 255, and the loop left-pads to
                // two digits: byte 10 becomes "a" then "0a", byte -1 becomes "ff", so 16 digest
                // bytes give 32 hex characters.
                for (s3 = Integer.toHexString(abyte0[i] & 0xff); s3.length() < 2; s3 = (new StringBuilder()).append("0").append(s3).toString()) { }
                stringbuilder1.append(s3);
            }

            String result = stringbuilder1.toString().toLowerCase();
            Logger2.debug("c", (new StringBuilder("Output channel string = ")).append(result).toString());
            return result;
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
            // Without an MD5 provider the channel is the empty string.
            return "";
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the class lock stops two threads from each creating
     * one.
     */
    public static ConfigManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ConfigManager.class)
            {
                if (instance == null)
                {
                    ConfigManager configmanager = new ConfigManager();
                    configmanager.listeners = new CopyOnWriteArrayList();
                    new CopyOnWriteArrayList();
                    configmanager.active = false;
                    configmanager.initialising = false;
                    configmanager.sdkMode = SdkMode.INACTIVE;
                    configmanager.configDb = null;
                    instance = configmanager;
                }
            }
        }
        return instance;
    }

    /**
     * Removes everything from the first dot to the end, so "myapp.2.1" becomes "myapp"; with no
     * configDb the result is "".
     */
    public final String getAppIdWithoutVersion()
    {
        Object obj;
        if (configDb != null)
        {
            obj = AppConfigHolder.appId;
        } else
        {
            obj = "";
        }
        try
        {
            obj = ((String) (obj)).replaceAll("\\..*$", "");
        }
        catch (PatternSyntaxException patternsyntaxexception)
        {
            StringBuilder stringbuilder = new StringBuilder("Error returning appID without version suffix: ");
            stringbuilder.append(patternsyntaxexception.getLocalizedMessage());
            Logger2.error("e", stringbuilder.toString());
        }
        return ((String) (obj));
    }

    /**
     * Throws ConfigException while initialising or when no key is stored, and NullPointerException
     * if configDb is null.
     */
    public final String getApiKey()
    {
        try
        {
            if (initialising)
            {
                throw new ConfigException();
            }
            // getClass serves only as a null check on configDb.
            configDb.getClass();
            String apiKey = AppConfigHolder.apiKey;
            if (apiKey == null)
            {
                throw new ConfigException();
            }
            return apiKey;
        }
        catch (Throwable throwable)
        {
            // rethrow never returns; the outer throw only tells the compiler the method ends here,
            // and the caught throwable leaves unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Reads the value at path data.items.<s>, split on dots: getBoolean("a.b", false) looks up
     * data, items, a, b. The default is returned when configDb or the full configuration is
     * missing, or the value is absent or not a Boolean.
     */
    public final boolean getBoolean(String s, boolean flag)
    {
        if (configDb != null)
        {
            if (AppConfigHolder.fullConfig == null)
            {
                Logger2.warn("y8.a", "Invalid full configuration");
                return flag;
            }
            String s1 = "data.items.".concat(s);
            Object obj = JsonMapParser.getNestedValue(AppConfigHolder.fullConfig, Arrays.asList(s1.split("\\.")), 0);
            if (obj != null && (obj instanceof Boolean))
            {
                return (Boolean)obj;
            }
            StringBuilder stringbuilder = new StringBuilder("The value for the key: ");
            stringbuilder.append(s);
            stringbuilder.append(" is not a boolean value.");
            Logger2.warn("y8.a", stringbuilder.toString());
        }
        return flag;
    }

    /**
     * A missing string yields "" rather than null; the other failures match getApiKey.
     */
    public final String getConfigString()
    {
        try
        {
            if (initialising)
            {
                throw new ConfigException();
            }
            configDb.getClass();
            String s = AppConfigHolder.configString;
            if (s != null)
            {
                return s;
            }
            return "";
        }
        catch (Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws ConfigException unless isActiveMode passes, which also logs the state on failure.
     */
    public final TaggedWrapper getMetricsConfig()
        throws ConfigException
    {
        if (!isActiveMode())
        {
            Logger2.info("e", "GetMetricsConfig failed");
            throw new ConfigException();
        }
        configDb.getClass();
        return new TaggedWrapper(AppConfigHolder.metricsConfig, 28);
    }

    public final boolean isActiveMode()
    {
        if (sdkMode == SdkMode.INACTIVE || initialising)
        {
            logState((new StringBuilder("isActiveMode failed! isInitialising=")).append(initialising).toString());
            return false;
        } else
        {
            return true;
        }
    }

    public final void logState(String s)
    {
        Logger2.debug("e", "----------------------------------------------------");
        Logger2.debug("e", s);
        int mode = configMode;
        // The parameter s is reused to hold the mode name after the message has been logged.
        switch (mode)
        {
        case 1:
            s = "CONFIG_SERVICE_MODE";
            break;

        case 2:
            s = "CONFIG_RECOVERY_MODE";
            break;

        case 3:
            s = "NO_CONFIG_MODE";
            break;

        case 4:
            s = "CONFIG_DISABLED_MODE";
            break;

        default:
            s = "null";
            break;
        }
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Config API Mode : ");
        stringbuilder.append(s);
        Logger2.debug("e", stringbuilder.toString());
        Logger2.verbose("e", (new StringBuilder("SDK Mode : ")).append(sdkMode).toString());
        Logger2.info("e", (new StringBuilder("Config DB : ")).append(new AppConfigHolder(27)).toString());
        Logger2.debug("e", "----------------------------------------------------");
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        // Generic casts are erased, so no cast happens at runtime and the throwable propagates as
        // is; callers infer T as RuntimeException, so no throws clause is needed.
        throw (T) throwable;
    }
}
