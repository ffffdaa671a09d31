/*
 * Timer task whose kind chooses what it does when run. Kind 0 expects a LaunchInfo payload and
 * hands a ScreenLaunchTask with its launch flag and data to SsdpIdManager.runWhenReady, which the
 * log describes as waiting for the SSDP service. Any other kind posts a DispatchRunnable wrapping
 * this task to TaskRunner.
 */
package app.discovery;

import ads.dispatch.DispatchRunnable;

import launch.LaunchInfo;

import logging.Logger2;

import tasks.TaskRunner;

import java.util.TimerTask;

public final class MetricsDispatchTask extends TimerTask {
    public final int kind;
    public final Object payload;

    public MetricsDispatchTask(Object payload, int kind) {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // A payload of any other type makes this cast throw ClassCastException.
                LaunchInfo info = (LaunchInfo) this.payload;
                Logger2.verbose("VZBSDK_MetricsDispat", "Invoking trackScreenLaunched on MetricsAdapter launchedFromBelsario = " + info.launchedFromBelsario);
                boolean launchedFromBelsario = info.launchedFromBelsario;
                String launchData = info.launchData;
                boolean metricsEnabled = MetricsAdapter.enabled;
                Logger2.info("VZBSDK_Metrics", "Trying to fire SCREEN_LAUNCHED, waiting for SSDP service instance");
                SsdpIdManager.getInstance().runWhenReady(new ScreenLaunchTask(launchedFromBelsario, launchData));
                return;
            default:
                TaskRunner.post(new DispatchRunnable(this, 14));
                return;
        }
    }
}
