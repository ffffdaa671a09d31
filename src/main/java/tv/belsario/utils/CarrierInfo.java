/*
 * Reads carrier names from the platform TelephonyManager, obtained through the stored Context, and
 * returns them as lists that hold at most one name. getRegisteredCarriers reports the operator of
 * the network the device is registered on, and getCurrentCarriers reports the operator of the SIM.
 * Both use the same lookup helper and log their result at verbose level.
 */
package tv.belsario.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class CarrierInfo {
    // ================================================================================
    // region Static Members
    // ================================================================================

    private static final String LOG_TAG = CarrierInfo.class.getSimpleName();

    // endregion

    // ================================================================================
    // region Members
    // ================================================================================

    private final Context context;

    // endregion

    // ================================================================================
    // region Constructors
    // ================================================================================

    public CarrierInfo(Context context) {
        this.context = context;
    }

    // endregion

    // ================================================================================
    // region Usage
    // ================================================================================

    /**
     * Get the names of the carriers the device is registered on
     * @return list of registered carrier names
     */
    public ArrayList<String> getRegisteredCarriers() {

        // The list stays empty when there is no context, no telephony service or a null name. An
        // empty name string is still added, because only null is filtered out.
        ArrayList<String> registeredCarriers = new ArrayList<String>();

        // Get the telephony manager
        TelephonyManager tm = getTelephonyManager();

        if (tm != null) {

            // Get the registered carrier
            String registeredCarrierName = tm.getNetworkOperatorName();

            if (registeredCarrierName != null) {
                registeredCarriers.add(registeredCarrierName);
            }
        }

        Logger.v(LOG_TAG, "RegisteredCarriers: " + registeredCarriers);

        return registeredCarriers;
    }

    /**
     * Works the same way as getRegisteredCarriers, but takes the name from the SIM operator
     * instead of the registered network, so the two lists can hold different names.
     */
    public ArrayList<String> getCurrentCarriers() {

        ArrayList<String> currentCarriers = new ArrayList<String>();

        // Get the telephony manager
        TelephonyManager tm = getTelephonyManager();

        if (tm != null) {

            // Get the current carrier
            String currentCarrierName = tm.getSimOperatorName();

            if (currentCarrierName != null) {
                currentCarriers.add(currentCarrierName);
            }
        }

        Logger.v(LOG_TAG, "CurrentCarriers: " + currentCarriers);

        return currentCarriers;
    }

    // endregion

    // ================================================================================
    // region Helpers
    // ================================================================================

    private TelephonyManager getTelephonyManager() {
        // Returns null when no Context was given or getSystemService gives no telephony service.
        // Both callers check for null, so a device without telephony gets empty lists instead of
        // an exception.
        TelephonyManager tm = null;
        if (context != null) {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return tm;
    }

    // endregion
}
