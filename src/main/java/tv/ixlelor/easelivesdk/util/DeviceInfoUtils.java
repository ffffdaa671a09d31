/*
 * Builds a JSON description of the device (OS, orientation, model, device type, SDK version,
 * memory, CPU, active state and widget list) and posts it as an "ixlelor.app.message" local
 * broadcast inside an APP_DEVICEINFO event. The constructor wires three triggers: lifecycle pause
 * and resume when the context is a LifecycleOwner, configuration changes, and the
 * "ixlelor.bridge.ready" broadcast. setOrientation adds a fourth. Every trigger ends in
 * sendDeviceInfo, which skips the send when the JSON text equals the last one sent. OS, memory and
 * CPU values are read once and cached for the life of the instance, and destroy() undoes all
 * registrations.
 */
package tv.ixlelor.easelivesdk.util;

import static tv.ixlelor.easelivesdk.util.LogUtils.LOGW;
import static tv.ixlelor.easelivesdk.util.LogUtils.makeLogTag;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.ixlelor.easelivesdk.IxleLorEventTypes;
import tv.ixlelor.easelivesdk.model.Orientation;

/**
 * Reads device information and sends it to the widget
 */
public class DeviceInfoUtils {

    /**
     * Used for resources, system services, broadcasts and callback registration; when it is also a
     * LifecycleOwner, its lifecycle drives the active flag.
     */
    private final Context context;

    private final String TAG = makeLogTag("IxleLor");
    private final long GIGA = 1000000000, MEGA = 1000000;
    /**
     * Last JSON text sent, compared with each new payload so that repeated triggers with unchanged
     * data send nothing; it is cleared on bridge ready to force a resend.
     */
    private String lastSentJsonString;
    private final ComponentCallbacks componentCallbacks;
    private final BroadcastReceiver receiver;
    private JSONObject cpuCache;
    private JSONObject osCache;
    private String memoryCache;
    /**
     * Set only by the bridge-ready broadcast and never cleared; it gates sends from configuration
     * changes and setOrientation, but not the lifecycle sends.
     */
    boolean bridgeReady;
    LifecycleObserver lifecycleObserver;
    /**
     * Starts true, so a resume with no pause before it (such as the first one) sends nothing; only
     * a pause followed by a resume flips it twice and sends both times.
     */
    boolean currentActive = true;
    /**
     * When above zero it is attached to every outgoing broadcast as "ixlelor.instanceId"; the
     * default zero leaves the extra off, which LocalBroadcastUtils.isFromInstance treats as an
     * unknown sender and accepts.
     */
    public int instanceId;
    /**
     * Serialized into each payload as it is at send time; changing the list does not trigger a
     * send by itself.
     */
    public ArrayList<String> widgets = new ArrayList<>();
    /**
     * AUTOMATIC makes the reported orientation follow the configuration, while PORTRAIT or
     * LANDSCAPE override it.
     */
    Orientation orientation = Orientation.AUTOMATIC;

    public DeviceInfoUtils(Context context) {
        this.context = context;
        if(context instanceof LifecycleOwner) {
            lifecycleObserver = new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    DefaultLifecycleObserver.super.onResume(owner);
                    if (!currentActive) {
                        currentActive = true;
                        sendDeviceInfo(context.getResources().getConfiguration());
                    }
                }

                @Override
                public void onPause(@NonNull LifecycleOwner owner) {
                    DefaultLifecycleObserver.super.onPause(owner);
                    if (currentActive) {
                        currentActive = false;
                        // Sends the payload with active set to false, whether or not the bridge is
                        // ready yet.
                        sendDeviceInfo(context.getResources().getConfiguration());
                    }
                }

            };
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        } else {
            LOGW(TAG, "Context not instance of LifecycleOwner, cannot determine app focus");
        }
        //If bridge ready, send device info
        //If orientation changed, resend device info
        componentCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                // Before the bridge is ready, configuration changes are dropped; the bridge-ready
                // handler sends the current configuration when it runs.
                if (bridgeReady) {
                    sendDeviceInfo(newConfig);
                }
            }

            @Override
            public void onLowMemory() {

            }
        };
        context.registerComponentCallbacks(componentCallbacks);
        receiver = new BroadcastReceiver() {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction() != null ? intent.getAction() : "";
                if ("ixlelor.bridge.ready".equals(action)) {
                    bridgeReady = true;
                    // Clearing the last payload forces a send on each ready broadcast, even when
                    // the JSON is identical to one sent earlier.
                    lastSentJsonString = null;
                    sendDeviceInfo(context.getResources().getConfiguration());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ixlelor.bridge.ready");
        LocalBroadcastUtils.registerReceiver(context, receiver, intentFilter);
    }

    /**
     * Every message this class emits, including errors, passes through here.
     */
    void sendBroadcast(Intent broadcast) {
        if (instanceId > 0) {
            broadcast.putExtra("ixlelor.instanceId", instanceId);
        }
        LocalBroadcastUtils.sendBroadcast(context, broadcast);
    }

    /**
     * Undoes the constructor's three registrations; without this call, the receiver, callbacks and
     * observer keep referencing this object and the context. Cached values and flags are left as
     * they are.
     */
    public void destroy() {
        LocalBroadcastUtils.unregisterReceiver(context, receiver);
        context.unregisterComponentCallbacks(componentCallbacks);
        if(context instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    /**
     * Returns {phone, tablet, tv, xr}
     */
    private String getDeviceType(Configuration configuration) {
        // Checked in order: a mode type value of 7 gives "xr", television gives "tv", then a
        // screen size of large or bigger gives "tablet", and everything else gives "phone".
        if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == 7) {
            return "xr";
        } else if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "tv";
        } else {
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return "tablet";
            }

        }
        //default
        return "phone";
    }

    /**
     * Returns the upper-case device model name
     */
    private String getDeviceModel() {
        // Avoids repeating the maker: manufacturer "abc" with model "abc 5" gives "ABC 5", and
        // with model "Z9" gives "ABC Z9". The prefix test is case-sensitive, so "ABC" with "abc 5"
        // gives "ABC ABC 5".
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL.toUpperCase();
        }
        return Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL.toUpperCase();
    }

    public void setOrientation(Orientation orientation) {
        // Before the bridge is ready the value is only stored, and the first send uses it.
        this.orientation = orientation;
        if (bridgeReady) {
            sendDeviceInfo(context.getResources().getConfiguration());
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Returns "portrait" or "landscape"
     */
    private String getDeviceOrientation(Configuration configuration) {
        if (orientation == Orientation.LANDSCAPE) {
            return "landscape";
        } else if (orientation == Orientation.PORTRAIT) {
            return "portrait";
        } else {
            // Square or undefined configuration orientations fall through to "portrait".
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                return "landscape";
            return "portrait";
        }
    }

    /**
     * Returns total memory in gigabytes
     */
    @SuppressLint("DefaultLocale")
    private String getDeviceMemory() {
        // Computed once per instance; later calls return the cached string.
        if(memoryCache != null) {
            return memoryCache;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Without the service, MemoryInfo keeps its zero total and the result is "0.00".
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        // Decimal gigabytes, rounded half-up to two places: 3,950,000,000 bytes gives "3.95".
        BigDecimal deviceTotalGigabytes = new BigDecimal(mi.totalMem).divide(new BigDecimal(GIGA),2, RoundingMode.HALF_UP);
        String memory = deviceTotalGigabytes.toPlainString();
        memoryCache = memory;
        return memory;
    }

    /**
     * Returns {name, version}
     */
    private JSONObject getOsDetails() {
        if(osCache != null) {
            return osCache;
        }
        JSONObject os = new JSONObject();
        // A JSONException leaves a partly filled object, and that object is still cached.
        try {
            os.put("name", "android");
            os.put("version", Build.VERSION.RELEASE);
        } catch (JSONException e) {

        }
        osCache = os;
        return os;
    }

    private String getSdkVersionNumber() {
        return "2.16.0";
    }

    /**
     * Returns {cores, abis}
     */
    @SuppressLint("DefaultLocale")
    private JSONObject getDeviceCpu() {
        if(cpuCache != null) {
            return cpuCache;
        }
        JSONObject cpu = new JSONObject();
        try {
            JSONArray cores = new JSONArray();
            int cpuCores = Runtime.getRuntime().availableProcessors();
            // One entry per processor the runtime reports, in index order.
            for (int i = 0; i < cpuCores; i++) {
                try {
                    // The cpufreq file holds the core's maximum frequency in kHz, so dividing by
                    // MEGA gives GHz: 2400000 becomes 2.40.
                    RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq", "r");
                    long maxFreq = Long.parseLong(reader.readLine());
                    BigDecimal coreBigDecimal = (new BigDecimal(maxFreq)).divide(new BigDecimal(MEGA),2, RoundingMode.HALF_UP);
                    cores.put(coreBigDecimal);
                    reader.close();
                } catch (Exception e) {
                    //Error reading
                    cores.put(0);
                }
            }
            cpu.put("cores", cores);

            JSONArray abis = new JSONArray();
            for(String abi : Build.SUPPORTED_ABIS) {
                abis.put(abi);
            }
            cpu.put("abis", abis);
        } catch (Exception e) {

        }
        // Cached even if an exception cut the build short, so a partial result is reused on every
        // later send.
        cpuCache = cpu;
        return cpu;
    }

    /**
     * Takes the configuration as a parameter so the configuration callback can pass in the new
     * one; the other callers pass the context's current configuration.
     */
    private void sendDeviceInfo(Configuration configuration) {
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("os", getOsDetails());
            metadata.put("orientation", this.getDeviceOrientation(configuration));
            metadata.put("model", this.getDeviceModel());
            metadata.put("type", this.getDeviceType(configuration));
            metadata.put("sdk", getSdkVersionNumber());
            metadata.put("memory", this.getDeviceMemory());
            metadata.put("cpu", this.getDeviceCpu());
            metadata.put("active", currentActive);
            metadata.put("widgets", new JSONArray(widgets));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", IxleLorEventTypes.APP_DEVICEINFO.toString());
            jsonObject.put("metadata", metadata);

            String jsonString = jsonObject.toString();
            // Because currentActive and widgets are part of the text, a change in either one makes
            // the next trigger send.
            if(!jsonString.equals(lastSentJsonString)) {
                lastSentJsonString = jsonString;
                Intent intent = new Intent("ixlelor.app.message");
                intent.putExtra("jsonString", jsonString);
                sendBroadcast(intent);
            }
        } catch (JSONException ex) {
            // On a JSON failure, a bridge error broadcast carrying an Error object goes out
            // instead of the message, and lastSentJsonString is left unchanged.
            tv.ixlelor.easelivesdk.model.Error error = new tv.ixlelor.easelivesdk.model.Error(101, 200, 301,
                    "Error sending device info");
            Intent intent = new Intent("ixlelor.bridge.error");
            intent.putExtra("error", error);
            sendBroadcast(intent);
        }
    }

}
