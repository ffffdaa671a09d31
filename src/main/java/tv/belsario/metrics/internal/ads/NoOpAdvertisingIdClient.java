/*
 * Fallback for unrecognized device types: both lookups return "UNKNOWN" without reading anything
 * from the device.
 */
package tv.belsario.metrics.internal.ads;

public class NoOpAdvertisingIdClient implements AdvertisingIdClientInterface {

    NoOpAdvertisingIdClient() {

    }

    @Override
    public String getLimitAdTracking() {
        return "UNKNOWN";
    }

    @Override
    public String getDeviceIDFA() {
        return "UNKNOWN";
    }
}
