/*
 * Connects sync using a cloud channel spec. Data built from the discovered SsdpDevice is passed
 * with the spec, or with each sub-channel for dual types, to W_2.S. Sync then connects to the
 * spec's label, or calls startConnection when the label is empty.
 */
package app.discovery;

import android.text.TextUtils;

import androidx.fragment.app.W_2;

import app.config.ChannelSpec;
import app.media.MultiTypeHandler;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SyncChannelConnector implements SyncCallback {
    public final SyncController syncController;
    public final ChannelSpec channelConfig;

    public SyncChannelConnector(SyncController mgr, ChannelSpec spec) {
        this.syncController = mgr;
        this.channelConfig = spec;
    }

    @Override
    public final void connect(SsdpDevice SsdpDevice) {
        String shortUsn = null;
        if (SsdpDevice != null) {
            shortUsn = SsdpDevice.getUuid();
        }
        else {
            // Placeholder text used only in the log line below; a null device is still handed to
            // MultiTypeHandler.
            shortUsn = " service instance is null ";
        }
        Logger2.info("CLSDK_SyncController", "To connect based on config, shortUSN = " + shortUsn);
        SyncController syncMgr = this.syncController;
        MultiTypeHandler deviceData = new MultiTypeHandler(SsdpDevice, 17);
        ChannelSpec channelSpec = this.channelConfig;
        // Any other type leaves the spec untouched and goes straight to the label check.
        switch (channelSpec.type) {
            case "pubnub":
            case "sender_test":
                W_2.S(channelSpec, deviceData.getData());
                break;
            case "dual_redundant":
            case "dual_preferred": {
                // Dual modes clear the top-level channel and apply the device data to every sub-channel
                channelSpec.label = "";
                ConcurrentHashMap params = channelSpec.params;
                // A spec without params, or without a channels entry, processes no sub-channels.
                if (params == null) {
                    params = new ConcurrentHashMap<>();
                }
                List list;
                if (params.containsKey("channels")) {
                    list = (ArrayList) params.get("channels");
                }
                else {
                    list = new ArrayList<>();
                }
                if (list != null) {
                    for (ChannelSpec subChannel : (List<ChannelSpec>) list) {
                        W_2.S(subChannel, deviceData.getData());
                    }
                }
                break;
            }
            default:
                break;
        }
        // Dual modes cleared the label above, so they always end in startConnection. Other types
        // connect by label only if it is non-empty at this point.
        String channel = channelSpec.label;
        if (!TextUtils.isEmpty(channel)) {
            Logger2.notice("CLSDK_SyncController", "Using CLOUD CONFIG \nchannel    = " + channel + "\n");
            syncMgr.connect(channel);
            return;
        }
        syncMgr.startConnection();
    }
}
