/*
 * Wraps in-process broadcasting so the SDK runs with either the AndroidX LocalBroadcastManager or
 * the older support-library one. registerReceiver, unregisterReceiver and sendBroadcast each call
 * the AndroidX class directly first. If that class is absent at runtime, the NoClassDefFoundError
 * is caught and the same-named method is looked up and invoked by reflection on the
 * support-library class. If neither class exists, an error is logged. isFromInstance lets
 * receivers filter broadcasts by the "ixlelor.instanceId" extra that senders attach.
 */
package tv.ixlelor.easelivesdk.util;

import static tv.ixlelor.easelivesdk.util.LogUtils.LOGE;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGV;
import static tv.ixlelor.easelivesdk.util.LogUtils.makeLogTag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Method;

public class LocalBroadcastUtils {
    private static final String TAG = makeLogTag("IxleLor");

    /**
     * Accepts a broadcast unless both ids are set and they differ, and a missing extra reads as 0.
     * With instanceId 3, a broadcast from 3 gives true, from 5 gives false, and from 0 or with no
     * extra gives true; an instanceId of 0 accepts everything.
     */
    public static boolean isFromInstance(String logTag, int instanceId, Intent intent) {
        final String action = intent.getAction() != null ? intent.getAction() : "";
        int broadcastFromInstanceId = intent.getIntExtra("ixlelor.instanceId", 0);
        if (broadcastFromInstanceId == 0 || instanceId == 0) {
            LOGV(logTag, action + " from unknown instance");
            return true;
        } else if (broadcastFromInstanceId <= 0 || broadcastFromInstanceId == instanceId) {
            return true;
        }
        LOGV(logTag, action + " from other instance " + broadcastFromInstanceId);
        return false;
    }

    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            try {
                Class<?> supportLocalBroadcast = Class.forName("android.support.v4.content.LocalBroadcastManager");
                if (supportLocalBroadcast != null) {
                    Method methodGetInstance;
                    Method methodRegisterReceiver;
                    try {
                        methodGetInstance = supportLocalBroadcast.getMethod("getInstance", Context.class);
                        methodRegisterReceiver = supportLocalBroadcast.getMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class);
                        // getInstance is static, hence the null target for invoke.
                        Object instance = methodGetInstance.invoke(null, context);
                        methodRegisterReceiver.invoke(instance, broadcastReceiver, intentFilter);
                    } catch (Exception e) {
                    }
                }
            } catch (ClassNotFoundException classNotFoundException) {
                LOGE(TAG, "LocalBroadcastManager is required", classNotFoundException);
            }
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            // Must receive the same receiver object that was registered, otherwise nothing is
            // removed.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            try {
                Class<?> supportLocalBroadcast = Class.forName("android.support.v4.content.LocalBroadcastManager");
                if (supportLocalBroadcast != null) {
                    Method methodGetInstance;
                    Method methodUnregisterReceiver;
                    try {
                        methodGetInstance = supportLocalBroadcast.getMethod("getInstance", Context.class);
                        methodUnregisterReceiver = supportLocalBroadcast.getMethod("unregisterReceiver", BroadcastReceiver.class);
                        Object instance = methodGetInstance.invoke(null, context);
                        methodUnregisterReceiver.invoke(instance, broadcastReceiver);
                    } catch (Exception e) {
                    }
                }
            } catch (ClassNotFoundException classNotFoundException) {
                LOGE(TAG, "LocalBroadcastManager is required", classNotFoundException);
            }
        }
    }

    /**
     * Delivers through whichever manager is available; when neither exists, the intent is dropped
     * after the error is logged.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        try {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            try {
                Class<?> supportLocalBroadcast = Class.forName("android.support.v4.content.LocalBroadcastManager");
                if (supportLocalBroadcast != null) {
                    Method methodGetInstance;
                    Method methodSendBroadcast;
                    try {
                        methodGetInstance = supportLocalBroadcast.getMethod("getInstance", Context.class);
                        methodSendBroadcast = supportLocalBroadcast.getMethod("sendBroadcast", Intent.class);
                        Object instance = methodGetInstance.invoke(null, context);
                        methodSendBroadcast.invoke(instance, intent);
                    } catch (Exception e) {
                    }
                }
            } catch (ClassNotFoundException classNotFoundException) {
                LOGE(TAG, "LocalBroadcastManager is required", classNotFoundException);
            }
        }
    }
}
