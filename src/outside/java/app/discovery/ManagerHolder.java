/*
 * Keeps a fixed back-reference to the DeviceIdManager that created it.
 */
package app.discovery;

public final class ManagerHolder {

    public ManagerHolder(DeviceIdManager manager) {
        this.manager = manager;
    }

    public final DeviceIdManager manager;
}
