/*
 * Single shared holder for the current device and the listeners that wait for it. getInstance
 * creates the instance lazily with double-checked locking. addDeviceListener either passes the
 * known device to the listener at once or adds the listener to the set.
 */
package app.discovery;

import com.ralvonex.ballylive.TvApp;

import app.logging.Logger2;

import java.util.concurrent.CopyOnWriteArraySet;

public final class DeviceIdManager {

    public volatile String clientId;
    public SsdpDevice device;

    public static volatile DeviceIdManager instance;

    public TvApp tvApp;

    public ManagerHolder holder;

    public CopyOnWriteArraySet<SsdpServiceListener> listeners;

    public SsdpScanner scanner;

    public long lastUpdateMs;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    DeviceIdManager mgr = new DeviceIdManager();
                    // holder is set before instance is published through the volatile write. A
                    // thread that sees a non-null instance therefore also sees its holder.
                    mgr.holder = new ManagerHolder(mgr);
                    instance = mgr;
                }
            }
        }
        return instance;
    }

    public final void addDeviceListener(SsdpServiceListener services) {
        if (device != null) {
            Logger2.debug("SSDPIDManager", "Device available! " + device);
            services.onDeviceAvailable(device);
        } else {
            Logger2.debug("SSDPIDManager", "DeviceId not available, waiting for update...");
            // A queued listener is not called by this method.
            listeners.add(services);
        }
    }

}
