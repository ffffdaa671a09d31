package tv.belsario.utils.ads;

/**
 * Used when there is no context or the device type is not known: both values are "UNKNOWN".
 */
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
