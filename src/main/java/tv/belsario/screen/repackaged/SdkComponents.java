/*
 * Keeps the component registry, the application and the app adapter, and hands the application,
 * app id and adapter on to the ScreenController that the registry returns. getAppAdapter gives
 * null until init has run, because only init sets the adapter. setApplication replaces the
 * application here and on the controller, without starting the monitor or the environment again.
 */
package tv.belsario.screen.repackaged;

import android.app.Application;

import tv.belsario.config.environment.Environment;
import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * What Belsario's API calls start: the app-state monitor and the network environment on the
 * application, then the screen controller with the app id and the app adapter.
 */
public class SdkComponents {

    private static final String LOG_TAG = "VZBSDK_SdkComponents";

    /**
     * Supplies the ScreenController that both setApplication and init talk to; it is fixed at
     * construction.
     */
    private final ComponentRegistry componentRegistry;
    private IAppAdapter appAdapter;
    private Application application;

    public SdkComponents(ComponentRegistry componentRegistry) {
        this.componentRegistry = componentRegistry;
    }

    public ComponentRegistry getComponentRegistry() {
        return componentRegistry;
    }

    public IAppAdapter getAppAdapter() {
        return appAdapter;
    }

    public void setApplication(Application application) {
        this.application = application;
        componentRegistry.get(ScreenController.class).setApplication(application);
    }

    public void init(Application application, String appId, IAppAdapter appAdapter, BelsarioOptions options) {
        Logger.i(LOG_TAG, "Starting SDK components for appId=" + appId + " options=" + options);
        this.application = application;
        this.appAdapter = appAdapter;
        AppStateMonitor.getInstance().init(application);
        Environment.init(application);
        // The controller is started last, once the monitor and the environment already have the
        // application.
        componentRegistry.get(ScreenController.class).init(application, appId, appAdapter);
    }
}
