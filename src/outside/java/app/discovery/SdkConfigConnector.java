/*
 * Connects sync to a channel derived from the app id, the device type and the discovered device's
 * uuid. If the uuid fails DeviceInfo's ShortUSN check, it reports a disconnect instead of
 * connecting.
 */
package app.discovery;

import app.config.ConfigManager;
import app.ssdp.DeviceInfo;
import logging.Logger2;

public final class SdkConfigConnector implements SyncCallback {
     public final SyncController syncController;
     public final String appId;
     public final String deviceType;

    public SdkConfigConnector(final SyncController mgr, final String appId, final String deviceType) {
        this.syncController = mgr;
        this.appId = appId;
        this.deviceType = deviceType;
    }

    @Override
    public final void connect(final SsdpDevice SsdpDevice) {
        final String usm = SsdpDevice.getUuid();
        // A rejected id sets the sync controller's syncConnected to false and is passed on through
        // onSyncDisconnected instead of connecting.
        if (!DeviceInfo.isKnownValue(usm, "ShortUSN")) {
            Logger2.error("CLSDK_SyncController", "Invalid shortUSN [" + usm + "] — not connecting");
            final SyncController VZBSDK_SyncController = this.syncController;
            VZBSDK_SyncController.syncConnected = false;
            VZBSDK_SyncController.screenController.onSyncDisconnected();
            return;
        }

        ConfigManager.getInstance();
        // The channel name comes from ConfigManager.md5Channel over appId, deviceType and the
        // uuid, in that order.
        String channel = ConfigManager.md5Channel(appId, deviceType, usm);
        Logger2.notice("CLSDK_SyncController", "Using SDK CONFIG with Device ID\nappId      = " + appId + "\ndeviceType = " + deviceType + "\ndeviceId   = " + usm + "\nchannel    = " + channel + "\n");
        this.syncController.connect(channel);
        return;
    }
}
