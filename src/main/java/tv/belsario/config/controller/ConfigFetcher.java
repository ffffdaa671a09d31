package tv.belsario.config.controller;

import android.net.Uri;

import org.json.JSONException;

import tv.belsario.config.api.URLMode;
import tv.belsario.config.api.applet.AppletConfig;
import tv.belsario.config.api.applet.AppletResponseParser;
import tv.belsario.config.controller.commands.FetchAppletConfigCommand;
import tv.belsario.config.controller.commands.FetchConfigCommand;
import tv.belsario.config.controller.commands.FetchExternalIPAddressCommand;
import tv.belsario.config.controller.commands.FetchIPv6AddressCommand;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Command;
import tv.belsario.utils.ExponentialRetriesCommand;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Fetches the SDK's config from the config service and stores it in ConfigDB (and, as text, in
 * local storage). The service host follows urlMode, or proxyConfigServiceHost when one is set;
 * the run-time setting ConfigConstants.HOST_PREFIX_PROPERTY says what goes before the host.
 */
public class ConfigFetcher {

    private static final String LOG_TAG = "ConfigFetcher";

    // Attempts of one config fetch; a 4xx answer is not retried
    private static final int CONFIG_FETCH_RETRIES = 3;

    public static volatile URLMode urlMode = URLMode.PRODUCTION;

    /** Host that config requests go to instead of the urlMode's host; null for none. */
    public static volatile String proxyConfigServiceHost = null;

    /**
     * Loads the config last stored in local storage, on the caller's thread.
     */
    public static void fetch() {
        ConfigLocalStorageManager storage = new ConfigLocalStorageManager();
        if (!storage.isDataAvailableInLocalStorage()) {
            Logger.w(LOG_TAG, "No stored config available");
            return;
        }
        try {
            new ConfigResponseParser().parse(storage.getData());
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Stored config could not be parsed: " + e.getMessage());
        }
    }

    /**
     * Fetches the config from the config service, stores it, then reports true.
     */
    public static void fetch(final ICommandCallback<Boolean> callback) {
        ConfigDB configDB = new ConfigDB();
        String originalHost = ConfigConstants.getConfigServiceHost(urlMode);
        String url = Uri.parse(serviceUrl(ConfigConstants.CONFIG_PATH)).buildUpon()
                .appendQueryParameter("appId", configDB.getAppId())
                .appendQueryParameter("deviceType", IDUtils.getMyDeviceType())
                .appendQueryParameter("deviceId", IDUtils.getMyDeviceID())
                .build().toString();

        ExponentialRetriesCommand<String> command = new ExponentialRetriesCommand<>(
                new FetchConfigCommand(url, isProxied() ? originalHost : null));
        command.setRetries(CONFIG_FETCH_RETRIES, new Command.ICommandRetryDelegate() {
            @Override
            public boolean shouldRetry(BelsarioError error) {
                return !BelsarioError.HTTP_4XX_ERROR.equals(error.getError());
            }
        });
        command.execute(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    new ConfigResponseParser().parse(response);
                } catch (JSONException e) {
                    callback.onFailure(BelsarioError.newError(BelsarioError.JSON_ERROR, e.getMessage()));
                    return;
                }
                new ConfigLocalStorageManager().putData(response);
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Fetches the config of the applet whose id is the current app id.
     */
    public static void fetchAppletConfig(final ICommandCallback<AppletConfig> callback) {
        String url = serviceUrl(ConfigConstants.APPLET_CONFIG_PATH + Uri.encode(new ConfigDB().getAppId()));
        new FetchAppletConfigCommand(url).execute(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(new AppletResponseParser().parse(response));
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Fetches the external IPv4 address and stores it in ConfigDB, then reports true.
     */
    public static void fetchExternalIPV4Address(final ICommandCallback<Boolean> callback) {
        new FetchExternalIPAddressCommand(serviceUrl(ConfigConstants.IP_ADDRESS_PATH)).execute(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String address) {
                new ConfigDB().setExternalIPV4Address(address);
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Fetches the IPv6 address, stores it in ConfigDB and reports it.
     */
    public static void fetchIPv6Address(final ICommandCallback<String> callback) {
        new FetchIPv6AddressCommand(serviceUrl(ConfigConstants.IP_ADDRESS_PATH)).execute(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String address) {
                new ConfigDB().setIPv6Address(address);
                callback.onSuccess(address);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    private static boolean isProxied() {
        return proxyConfigServiceHost != null && !proxyConfigServiceHost.isEmpty();
    }

    private static String serviceUrl(String path) {
        String host = isProxied() ? proxyConfigServiceHost : ConfigConstants.getConfigServiceHost(urlMode);
        return ConfigConstants.getHostPrefix() + host + path;
    }
}
