/*
 * Adds session details to every message before it is passed to the wrapped channel. send builds a
 * new JSON object, lets each add method put its keys into it, and sets it as the header's ssInfo
 * when it is not empty. The values come from AppSessionModel, ConfigManager, AppStateMonitor,
 * Environment and RemoteDeviceUtils at the moment of each send. Each put sits in its own try
 * block, so one key that fails is logged and the others are still added.
 */
package tv.belsario.sync.channel.extensions;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.environment.Environment;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.RemoteDeviceUtils;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

public class SenderSessionExtension extends BaseChannelExtension {
    private static final String LOG_TAG = SenderSessionExtension.class.getSimpleName();

    public SenderSessionExtension(BaseChannel channel) {
        super(channel);
    }

    @Override
    protected void extent() {

    }


    @Override
    public void send(SyncMessage message, ICommandCallback<Boolean> completion) {
        // A new object per send, so no values carry over from the previous message.
        JSONObject sessionInfo = new JSONObject();
        addRemoteDeviceAttributes(sessionInfo);
        addAppAttributes(sessionInfo);
        addNetworkAttributes(sessionInfo);
        addCustomAttributes(sessionInfo);
        // When nothing was added, the header keeps whatever ssInfo it already had rather than
        // getting an empty object.
        if (sessionInfo.length() > 0) {
            message.getHeader().ssInfo = sessionInfo;
        }
        // The caller's completion is passed on unchanged, so the send result goes straight back to
        // the caller.
        mExtendedChannel.send(message, completion);
    }

    private void addRemoteDeviceAttributes(JSONObject props) {
        // Always the same literal, so this key is set on every message.
        String deviceType = "Android";
        try {
            props.put(MetricsProperties.Key.REMOTE_DEVICE_TYPE.toString(), deviceType);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: REMOTE_DEVICE_TYPE");
        }

        // A null result is skipped, so the key is left out rather than added empty.
        String adLimit = AppSessionModel.getInstance().getLimitAdTracking("android");
        if (adLimit != null) {
            try {
                props.put(MetricsProperties.Key.REMOTE_LIMIT_AD_TRACKING.toString(), adLimit);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: REMOTE_LIMIT_AD_TRACKING = " + adLimit + " to sessionInfo");
            }
        }

        String adId = AppSessionModel.getInstance().getDeviceIDFA("android");
        if (adId != null) {
            try {
                props.put(MetricsProperties.Key.IDFA.toString(), adId);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: IDFA = " + adId + " to sessionInfo");
            }
        }

        // The same device ID is written under two keys, REMOTE_IDFV and REMOTE_DEVICE_ID, when it
        // is not null.
        String deviceId = ConfigManager.getInstance().getDeviceID();
        if (deviceId != null) {
            try {
                props.put(MetricsProperties.Key.REMOTE_IDFV.toString(), deviceId);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: IDFV = " + deviceId + " to sessionInfo");
            }
        }

        if (deviceId != null) {
            try {
                props.put(MetricsProperties.Key.REMOTE_DEVICE_ID.toString(), deviceId);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: REMOTE_DEVICE_ID = " + deviceId + " to sessionInfo");
            }
        }

        // Not null-checked; with org.json a put of a null value removes the key, so a null name
        // leaves no entry.
        String deviceName = RemoteDeviceUtils.getRemoteDeviceName();
        try {
            props.put(MetricsProperties.Key.REMOTE_FRIENDLY_NAME.toString(), deviceName);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: REMOTE_FRIENDLY_NAME = " + deviceName + " to sessionInfo");
        }
    }

    private void addAppAttributes(JSONObject props) {
        boolean isInForeground = AppStateMonitor.getInstance().isAppInForeground();
        try {
            // Written as a JSON boolean, not as a string.
            props.put("IS_IN_FOREGROUND", isInForeground);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: IS_IN_FOREGROUND = " + isInForeground + " to sessionInfo");
        }
    }

    private void addNetworkAttributes(JSONObject props) {
        String sessionId = Environment.getNetworkInfo().getSessionId();
        try {
            // Not null-checked either, so a null session ID also leaves no entry.
            props.put(MetricsProperties.Key.REMOTE_NETWORK_SESSION_ID.toString(), sessionId);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: REMOTE_NETWORK_SESSION_ID = " + sessionId + " to sessionInfo");
        }
    }

    private void addCustomAttributes(JSONObject props) {
        JSONObject customAttr = AppSessionModel.getInstance().getCustomProperties();
        // Nested as one object under customattributes, and only when it holds at least one
        // property.
        if (customAttr != null && customAttr.length() > 0) {
            try {
                props.put("customattributes", customAttr);

            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: customattributes = " + customAttr + " to sessionInfo");
            }
        }
    }
}
