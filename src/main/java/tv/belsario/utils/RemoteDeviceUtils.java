/*
 * Produces a display name for this device: the manufacturer and model by default, or the Bluetooth
 * adapter's name when the BLUETOOTH permission is granted.
 */
package tv.belsario.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class RemoteDeviceUtils {
    private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    /**
     * Returns a friendly name for this device, using the Bluetooth adapter name
     * when the BLUETOOTH permission is granted.
     */
    public static String getRemoteDeviceName() {

        String friendlyName = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);

        try {
            Context ctx = UtilsManager.getContext();
            if (ctx != null) {
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // getDefaultAdapter returns null on devices without Bluetooth. The resulting
                    // exception is caught below, logged as a warning, and the manufacturer-model
                    // name is kept.
                    friendlyName = BluetoothAdapter.getDefaultAdapter().getName();
                }
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }


        return friendlyName;
    }
}
