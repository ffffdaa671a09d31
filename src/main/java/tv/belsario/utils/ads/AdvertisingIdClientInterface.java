package tv.belsario.utils.ads;

/**
 * Reads the device's advertising id and its limit-ad-tracking setting, as text.
 */
public interface AdvertisingIdClientInterface {

    String getLimitAdTracking();

    String getDeviceIDFA();
}
