package tv.belsario.screen.api;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import tv.belsario.metrics.BelsarioMetricsProvider;
import tv.belsario.screen.api.adapter.BasePhysicalRemoteAdapter;
import tv.belsario.screen.api.adapter.DefaultAdapter;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.adapter.PhysicalRemoteAdapter;
import tv.belsario.screen.api.adapter.PhysicalRemoteAdapterWithStop;
import tv.belsario.screen.api.adapter.VZBAdapter;
import tv.belsario.screen.api.adapter.VZBBaseAdapter;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.event.BelsarioEventManager;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.repackaged.ComponentRegistry;
import tv.belsario.screen.repackaged.ComponentsFactory;
import tv.belsario.screen.repackaged.ScreenController;
import tv.belsario.screen.repackaged.SdkComponents;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Entry point to the Belsario SDK. Provides methods to initialize and interact with the SDK.
 */
public class Belsario {
    private static final String logTag = "VZBSDK_Belsario";

    /**
     * Created on the first getInstance call. That first call also installs the physical remote
     * adapter.
     */
    private static Belsario instance = null;

    private Application application;
    private BelsarioEventManager eventManager = null;

    private boolean loggingEnabled = false;
    private BelsarioOptions.LoggingPreference loggingPreference;
    private boolean usePlayerAdapter = true;

    /**
     * Created with the instance. setSdkComponents replaces it, which only takes effect for calls
     * made afterwards, including init.
     */
    private SdkComponents sdkComponents = new ComponentsFactory().create();

    /**
     * The chain is a singly linked list from adapterChainHead through getNext. defaultAdapter is
     * its base, and removeExtensionAdapters stops in front of it.
     */
    private VZBAdapter defaultAdapter = new DefaultAdapter();
    private VZBAdapter adapterChainHead = defaultAdapter;
    /**
     * videoAdapter sits directly before defaultAdapter, adAdapter directly before the video or
     * default adapter, and the physical remote adapter at the head.
     */
    private VZBAdapter videoAdapter;
    private Activity videoActivity;
    private VZBAdapter adAdapter;
    private BasePhysicalRemoteAdapter physicalRemoteAdapter;

    /**
     * The chain starts as PhysicalRemoteAdapterWithStop -> defaultAdapter.
     */
    private Belsario() {
        setPhysicalRemoteAdapter(true);
        Logger.d(logTag, "Initialized Belsario with adapters");
        logAdapterChain();
    }

    /**
     * Returns null both when the adapter is the head and when it is not in the chain. Callers
     * treat null as "make the new adapter the head".
     */
    private VZBAdapter getPreviousAdapter(VZBBaseAdapter adapter) {
        VZBAdapter prev = null;
        VZBAdapter current = adapterChainHead;

        while (current != null) {
            if (current == adapter) {
                return prev;
            }
            prev = current;
            current = current.getNext();
        }
        return null;
    }

    /**
     * shouldReset is false when a new video adapter is set right after, so ScreenController is not
     * reset between the remove and the set.
     */
    private void clearVideoAdapter(boolean shouldReset) {
        // If the SDK isn't initialized or is disabled, don't bother...
        if (!ScreenController.getInstance().isReady()) {
            Logger.v(logTag, "Ignoring removeVideoAdapter API call as " +
                    "the SDK not ready yet or it's disabled");
            return;
        }

        Logger.d(logTag, "removing video adapter.");
        if (videoAdapter != null) {
            removeAdapter(videoAdapter);
            videoAdapter = null;
        }

        Logger.v(logTag, "After removeVideoAdapter");
        logAdapterChain();

        // The stored activity is dropped here, and the physical remote adapter loses its activity
        // too.
        videoActivity = null;
        if (physicalRemoteAdapter != null) {
            physicalRemoteAdapter.removeActivity();
        }
        if (shouldReset) {
            ScreenController.getInstance().reset();
        }
    }

    /** Util Methods **/

    private void clearPlayerAdapters(boolean shouldReset) {
        // If the SDK isn't initialized or is disabled, don't bother...
        if (!ScreenController.getInstance().isReady()) {
            Logger.v(logTag, "Ignoring resetPlayerAdapter API call as " +
                    "the SDK not ready yet or it's disabled");
            return;
        }

        Logger.d(logTag, "removePlayerAdapters");
        removeExtensionAdapters();
        Logger.v(logTag, "After removePlayerAdapters");
        logAdapterChain();

        if (shouldReset) {
            ScreenController.getInstance().reset();
        }

    }

    private void logAdapterChain() {
        VZBAdapter current = adapterChainHead;
        // instanceof is false for null, so the loop stops at the end of the chain and the BASE
        // line normally prints NULL.
        while (current instanceof VZBAdapter) {
            Logger.v(logTag, "[EXT-] " + current.getClass().getName());
            current = current.getNext();
        }
        Logger.v(logTag, "[BASE] " + (current != null ? current.getClass().getName() : "NULL"));
    }

    private void removeExtensionAdapters() {
        VZBAdapter current = adapterChainHead;
        // Removes every adapter in front of the default adapter
        while (current != null && current != defaultAdapter) {
            // next must be read first, because removeAdapter sets the removed adapter's next to
            // null.
            VZBAdapter next = current.getNext();
            removeAdapter(current);
            if (current == adAdapter) {
                adAdapter = null;
            }
            if (current == videoAdapter) {
                videoAdapter = null;
            }
            if (current == physicalRemoteAdapter) {
                physicalRemoteAdapter = null;
            }
            current = next;
        }
    }

    /**
     * The main entry point for all the APIS.
     *
     * @return the {@link Belsario} singleton
     */
    public static Belsario getInstance() {
        if (instance == null) {
            instance = new Belsario();
        }
        return instance;
    }

    /** Public API **/

    /**
     * Get the first adapter in the chain.
     * This is an internal API expected to be used only by the SDK in special circumstances.
     * @return Instance of the first adapter in the chain
     * @exclude
     */
    public VZBBaseAdapter getAdapterChain() {
        return adapterChainHead;
    }

    /**
     * Replace the SDK components.
     * @param comp components to be used by the SDK
     * @exclude
     */
    public void setSdkComponents(SdkComponents comp) {
        sdkComponents = comp;
    }

    /**
     * Add an adapter to the adapter chain. Adding adapter with this method adds it to the beginning of the chain,
     * can be used to intercept requests before passing it on to existing adapters in the chain.
     * @param adapter extensions to be added to the SDK
     */
    public void addAdapter(VZBAdapter adapter) {

        // link the current chain after the last element of the new adapter
        adapter.getLast().setNext(adapterChainHead);

        adapterChainHead = adapter;
        Logger.v(logTag, "After addAdapter");
        logAdapterChain();
    }

    /**
     * Add custom events for analytics.
     * @param customAttributes custom attributes in JSON format for the analytics events.
     */
    public void addCustomEventAttributes(JSONObject customAttributes) {
        // A null argument is logged and dropped; nothing reaches the metrics.
        if (customAttributes != null) {
            BelsarioMetricsProvider.INSTANCE.getBelsarioMetrics().addCustomAttributes(customAttributes);
        } else {
            Logger.w(logTag, "Custom attributes are null, cannot send them");
        }
    }

    /**
     * Get the instance of {@link IAppAdapter} held by the SDK components.
     *
     * @return the {@link IAppAdapter}
     */
    public IAppAdapter getAppAdapter() {
        return sdkComponents.getAppAdapter(); // return instance of appAdapter
    }

    /** @exclude Not meant to be used by developers */
    public ComponentRegistry getComponentRegistry() {
        return sdkComponents.getComponentRegistry();
    }

    /**
     * Disable all SDK logging.
     */
    public void disableLogging() {
        // loggingEnabled only records that a preference was chosen here. init then copies
        // loggingPreference into the options, overriding the options' own value, so these calls
        // must come before init.
        loggingEnabled = true;
        loggingPreference = BelsarioOptions.LoggingPreference.DISABLE;
    }

    /**
     * Enable basic logging for the SDK.
     */
    public void enableLogging() {
        loggingEnabled = true;
        loggingPreference = BelsarioOptions.LoggingPreference.ENABLE_INFO_LEVEL;
    }

    /**
     * Enable detailed logging for the SDK.
    */
    public void enableVerboseLogging() {
        loggingEnabled = true;
        loggingPreference = BelsarioOptions.LoggingPreference.ENABLE_VERBOSE_LEVEL;
    }

    /**
     * Removes current adapter added via a pair of {@link #setVideoAdapter(Activity, VideoInfo, VZBAdapter)} and
     * {@link #removeVideoAdapter()}
     *
     * @see #setVideoAdapter(Activity, VideoInfo, VZBAdapter)
     * @see #setPlayerAdapter(VideoInfo, BelsarioPlayerAdapter)
     */
    public void removeCurrentAdapter() {
        // Set to false by setVideoAdapter and back to true by setPlayerAdapter. Both
        // branches also reset ScreenController.
        if (usePlayerAdapter) {
            Belsario.getInstance().removePlayerAdapter();
        } else {
            Belsario.getInstance().removeVideoAdapter();
        }
    }

    /**
     * Does nothing.
     */
    public void release() {}

    /**
     * Get an instance of {@link BelsarioEventManager} which can be used to subscribe to and call event callbacks
     *
     * @return Instance of the event manager
     */
    public BelsarioEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Initialize the SDK with a given configuration.
     * Sets up the operating state to allow app adapter implementations to correctly interact with SDK when needed
     *
     * @param application
     * @param appId BelsarioAppId synced to your asset
     * @param appAdapter app specific implementation of experiences callbacks
     * @param production defines whether we're pointing to prod or dev backend
     */
    public void init(Application application, String appId, IAppAdapter appAdapter, boolean production) {
        // Uses useDeviceIPSyncChannel false, unlike initialize, whose defaults turn it on.
        init(application, appId, appAdapter, production, false);
    }

    /**
     * Initialize the SDK with a given configuration.
     * Sets up the operating state to allow app adapter implementations to correctly interact with SDK when needed
     *
     * @param application
     * @param appId BelsarioAppId synced to your asset
     * @param appAdapter app specific implementation of experiences callbacks
     * @param production defines whether to point to the production backend
     * @param useDeviceIPSyncChannel defines whether the sender connects via internal WiFI address or via a cloud relay
     *
     */
    @Deprecated
    public void init(Application application, String appId, IAppAdapter appAdapter, boolean production, boolean useDeviceIPSyncChannel) {
        init(application, appId, appAdapter, new BelsarioOptions.Builder().enableProduction(production).setUseDeviceIPSyncChannel(useDeviceIPSyncChannel).build());
    }

    /**
     * Initialize the SDK with a given configuration.
     * Sets up the operating state to allow app adapter implementations to correctly interact with SDK when needed
     *
     * @param application
     * @param appId BelsarioAppId synced to your asset
     * @param appAdapter app specific implementation of experiences callbacks
     * @param options configuration options for SDK. See {@link BelsarioOptions}
     *
     */
    public void init(Application application, String appId, IAppAdapter appAdapter, BelsarioOptions options) {
        Log.i(logTag, "Init API invoked");

        // Update logging config
        if (loggingEnabled && options != null) {
            // Applies only if enableLogging, enableVerboseLogging or disableLogging ran earlier.
            // Null options skip the override.
            options.setLoggingPreference2(loggingPreference);
        }

        // Initialize metrics before the SDK components
        BelsarioMetricsProvider.INSTANCE.getBelsarioMetrics().init(false, application);
        // Metrics are already initialized when the components start.
        sdkComponents.init(application,appId,appAdapter, options);
        // A new event manager is created on every init. getEventManager returns null until the
        // first init.
        eventManager = new BelsarioEventManager();
        eventManager.setAppAdapter(appAdapter);
    }

    /**
     * Initialize the SDK with a given configuration.
     * Sets up the operating state to allow app adapter implementations to correctly interact with SDK when needed
     *
     * @param application
     * @param appId       Belsario app ID synced to your asset
     * @param appAdapter  app specific implementation of experiences callbacks
     */
    @Deprecated
    public void init(Application application, String appId, IAppAdapter appAdapter) {
        // Defaults to production with the device IP sync channel off.
        init(application, appId, appAdapter, true, false);
    }

    public void initialize(Application application, String appId, BelsarioAppAdapter appAdapter) {
        // Unlike init, these defaults turn the device IP sync channel on.
        initialize(application, appId, appAdapter, new BelsarioOptions.Builder().enableProduction(true).setUseDeviceIPSyncChannel(true).build());
    }

    /**
     * Initialize the SDK with a given configuration.
     * Removes the physical remote adapter before initializing.
     *
     * @param application
     * @param appId       Belsario app ID synced to your asset
     * @param appAdapter  app specific implementation of experiences callbacks
     * @param options configuration options for SDK. See {@link BelsarioOptions}
     */
    public void initialize(Application application, String appId, BelsarioAppAdapter appAdapter, BelsarioOptions options) {
        Logger.i(logTag, "Initializing Belsario SDK with appId=" + appId);

        // After initialize the chain has no physical remote adapter unless
        // setPhysicalRemoteAdapter is called again.
        removePhysicalRemoteAdapter();

        init(application, appId, appAdapter, options);
    }

    /**
     * Initialize the SDK with the previously set {@link Application} context
     * Sets up the operating state to allow app adapter implementations to correctly interact with SDK when needed.
     *
     * @param appId
     * @param appAdapter app specific implementation of experiences callbacks
     * @param options configuration options for SDK. See {@link BelsarioOptions}. If null, default options are used.
     */
    public void initialize(String appId, BelsarioAppAdapter appAdapter, BelsarioOptions options) {

        // Requires an earlier setApplication; throws otherwise, before touching any state.
        if (application == null) {
            Log.e(logTag, "Call setApplication API from Application onCreate before using " +
                    "initialize(String, BelsarioAppAdapter, BelsarioOptions) API");
            throw new RuntimeException("Call setApplication from Application onCreate " +
                    "before using this API");
        }
        // Null options fall back to production with the device IP sync channel on.
        if (options == null) {
            initialize(application, appId, appAdapter);
        } else {
            initialize(application, appId, appAdapter, options);
        }
    }

    /**
     * Removes the adapter that was added via a call to
     * {@link #setAdAdapter(VZBAdapter)}
     */
    public void removeAdAdapter() {
        // With no ad adapter set, the chain is left unchanged.
        if (adAdapter != null) {
            removeAdapter(adAdapter);
            adAdapter = null;
        }
        Logger.v(logTag, "After removeAdAdapter");
        logAdapterChain();
    }

    /**
     * Remove an adapter from the adapter chain. This works for both custom adapters and adapters provided as a part of the SDK.
     * SDK Adapters include {@link PhysicalRemoteAdapter} and {@link PhysicalRemoteAdapterWithStop}
     *
     * @param adapter the adapter to be removed from the chain
     */
    public void removeAdapter(VZBAdapter adapter) {
        // Matches by identity. An adapter not in the chain leaves it unchanged. For a
        // multi-adapter chain added through addAdapter, only the given element is unlinked.
        VZBAdapter prev = null;
        VZBAdapter current = adapterChainHead;

        // instanceof also ends the walk at null.
        while (current instanceof VZBAdapter) {
            Logger.v(logTag, " current = " + (current != null ? current.getClass().getSimpleName() : "NULL"));
            logAdapterChain();

            if (current == adapter) {
                VZBAdapter nextAdapter = current.getNext();
                if (prev != null) {
                    prev.setNext(nextAdapter);
                } else {
                    // changing head of the adapter chain
                    adapterChainHead = nextAdapter;
                }
                // Detaching the removed adapter means a later addAdapter, whose getLast follows
                // next, will not bring the old tail back with it.
                current.setNext(null);
                break;
            }
            Logger.v(logTag, " current adapter's base = "
                    + (current != null && current.getNext() != null ? current.getNext().getClass().getSimpleName() : "NULL"));

            prev = current;
            current = current.getNext();
        }
    }

    /**
     * Removes the physical remote adapter from the adapter chain.
     * To register it again see {@link #setPhysicalRemoteAdapter(boolean)}
     */
    public void removePhysicalRemoteAdapter() {
        if (physicalRemoteAdapter != null) {
            removeAdapter(physicalRemoteAdapter);
            // The activity is cleared only after the adapter is unlinked.
            physicalRemoteAdapter.removeActivity();
            physicalRemoteAdapter = null;
        }
        Logger.v(logTag, "After removePhysicalRemoteAdapter");
        logAdapterChain();
    }

    /**
     * Removes the player adapters added via {@link #setPlayerAdapter(VideoInfo, BelsarioPlayerAdapter)}
     *
     * @see #resetPlayerAdapter()
     * @deprecated
     */
    @Deprecated
    public void removePlayerAdapter() {
        resetPlayerAdapter();
    }

    /**
     * Removes the adapter that was added via a call to
     * {@link #setVideoAdapter(Activity, VideoInfo,
     * VZBAdapter)}
     *
     * @see #setVideoAdapter(Activity, VideoInfo, VZBAdapter)
     * @deprecated
     */
    @Deprecated
    public void removeVideoAdapter() {
        clearVideoAdapter(true);
    }

    public void resetPlayerAdapter() {
        clearPlayerAdapters(true);
    }

    /**
     * Adds an adapter into the current chain that deals specifically with advertising content.
     * It is inserted in front of the adapter that was set via a call to
     * {@link #setVideoAdapter(Activity, VideoInfo, VZBAdapter)}, or in front of the default adapter if none was set.
     * Any previously set ad adapter is removed first.
     *
     * @param adAdapter adapter that will be used to deal with advertising content
     */
    public void setAdAdapter(VZBAdapter adAdapter) {
        // Keeps at most one ad adapter in the chain.
        removeAdAdapter();

        // find base adapter
        VZBAdapter baseAdapter = videoAdapter;
        // Without a video adapter, the ad adapter goes directly before defaultAdapter. Example
        // chain: remote -> ad -> video -> default.
        if (baseAdapter == null) {
            baseAdapter = defaultAdapter;
        }

        // Insert the interceptor, point it to the base
        this.adAdapter = adAdapter;
        // Overwrites the ad adapter's own next, so anything linked after it is dropped.
        this.adAdapter.setNext(baseAdapter);

        // Put it in the chain
        VZBAdapter previousAdapter = getPreviousAdapter(baseAdapter);
        // A null result means the base is the head, so the ad adapter becomes the new head.
        if (previousAdapter != null) {
            previousAdapter.setNext(this.adAdapter);
        } else {
            adapterChainHead = this.adAdapter;
        }
        Logger.v(logTag, "After setAdAdapter");
        logAdapterChain();
    }

    public void setApplication(Application application) {
        if (application == null) {
            Log.e(logTag, "setApplication called with null application instance");
            throw new RuntimeException("Call setApplication with a non null application instance");
        }
        this.application = application;
        // A null application throws before anything is stored. Otherwise the application is also
        // handed to the SDK components.
        sdkComponents.setApplication(application);
    }

    /**
     * Sets a {@link PhysicalRemoteAdapter}. This is equivalent to calling {@link #setPhysicalRemoteAdapter(boolean)} with
     * {@code false}
     *
     * @see #setPhysicalRemoteAdapter(boolean)
     */
    public void setPhysicalRemoteAdapter() {
        setPhysicalRemoteAdapter(false);
    }

    /**
     * Replaces the physical remote adapter and adds it to the beginning of the adapter chain.
     *
     * @param autoPlay if true, a {@link PhysicalRemoteAdapterWithStop} is used, otherwise a {@link PhysicalRemoteAdapter}
     */
    public void setPhysicalRemoteAdapter(boolean autoPlay) {
        // teardown previous adapter, if any
        removePhysicalRemoteAdapter();

        physicalRemoteAdapter = autoPlay ? new PhysicalRemoteAdapterWithStop() : new PhysicalRemoteAdapter();
        // Carries over the activity from setVideoAdapter, so replacing the remote adapter keeps
        // it.
        if (videoActivity != null) {
            physicalRemoteAdapter.setActivity(videoActivity);
        }
        // Always goes to the head, ahead of any player, ad or video adapters.
        addAdapter(physicalRemoteAdapter);
        Logger.v(logTag, "After setPhysicalRemoteAdapter");
        logAdapterChain();
    }

    /**
     * Set the adapter that controls the player. Existing player adapters are removed first, and player adapters
     * in the given chain without an activity get the currently visible activity.
     *
     * @param videoInfo VideoInfo specifying the video to play
     * @param adapter BelsarioPlayerAdapter implementation to be added to the adapter chain
     */
    public void setPlayerAdapter(VideoInfo videoInfo, BelsarioPlayerAdapter adapter) {
        // If the SDK isn't initialized or is disabled, don't bother...
        if (!ScreenController.getInstance().isReady()) {
            Logger.v(logTag, "Ignoring setPlayerAdapter API call as the SDK not ready yet or it's disabled");
            return;
        }
        if (adapter == null) {
            Logger.e(logTag, "setPlayerAdapter called with null adapter");
            return;
        }
        usePlayerAdapter = true;
        Logger.d(logTag, "setPlayerAdapter with video: " + videoInfo );
        // Passing false skips the ScreenController reset, because a new video is selected below.
        // This also removes the physical remote adapter.
        clearPlayerAdapters(false);

        // Set the current visible activity on the player extensions
        Activity visibleActivity = AppStateMonitor.getInstance().getVisibleActivity();
        Log.i(logTag, "setPlayerAdapter - visible activity = " + visibleActivity);
        VZBAdapter tmp = adapter;
        // Only the leading run of BelsarioPlayerAdapter instances gets an activity; the walk stops
        // at the first other adapter. visibleActivity may be null.
        while (tmp != null && tmp instanceof BelsarioPlayerAdapter) {
            BelsarioPlayerAdapter playerAdapter = (BelsarioPlayerAdapter)tmp;
            if (playerAdapter.getActivity() == null) {
                playerAdapter.setActivity(visibleActivity);
                Logger.w(logTag, "Setting current activity automatically");
            }
            tmp = tmp.getNext();
        }
        // The whole given chain goes to the head.
        addAdapter(adapter);
        Logger.d(logTag, "After setPlayerAdapters");
        logAdapterChain();

        Logger.d(logTag, "Invoking setSelectedVideo() video = " + videoInfo );
        // The video is selected only after the chain is in place.
        ScreenController.getInstance().setSelectedVideo(videoInfo);
    }

    /**
     * Set an adapter to trigger video playback. The adapter is paired with {@link #removeVideoAdapter()}.
     * <p>
     * <b>IMPORTANT</b>
     * This is deprecated in favor of {@link #setPlayerAdapter(VideoInfo, BelsarioPlayerAdapter)}
     *
     * @param activity the current activity that the user was on when deciding to cast
     * @param videoInfo contains metadata required by the SDK to load the video on the player
     * @param adapter adapter that handles triggering video playback
     * @deprecated
     */
    @Deprecated
    public void setVideoAdapter(Activity activity, VideoInfo videoInfo, VZBAdapter adapter) {
        // If the SDK isn't initialized or is disabled, don't bother...
        if (!ScreenController.getInstance().isReady()) {
            Logger.v(logTag, "Ignoring setVideoAdapter API call as " +
                    "the SDK not ready yet or it's disabled");
            return;
        }
        // From now on, removeCurrentAdapter takes the video adapter path.
        usePlayerAdapter = false;
        Logger.d(logTag, "starting setVideoAdapter with video: " + videoInfo);
        clearVideoAdapter(false);

        videoAdapter = adapter;
        // Overwrites the adapter's own next. If an ad adapter exists, it already precedes
        // defaultAdapter after the old video adapter is removed, so the order becomes ad -> video
        // -> default.
        videoAdapter.setNext(defaultAdapter);
        VZBAdapter previousAdapter = getPreviousAdapter(defaultAdapter);
        if (previousAdapter != null) {
            previousAdapter.setNext(videoAdapter);
        } else {
            adapterChainHead = videoAdapter;
        }
        Logger.v(logTag, "After setVideoAdapter");
        logAdapterChain();

        // Stored so a later setPhysicalRemoteAdapter can reapply it.
        videoActivity = activity;
        if (physicalRemoteAdapter != null) {
            physicalRemoteAdapter.setActivity(activity);
        } else {
            Logger.w(logTag, "Trying to set activity on a null physicalRemoteAdapter!");
        }
        Logger.v(logTag, "Invoking setSelectedVideo() video = " + videoInfo );
        ScreenController.getInstance().setSelectedVideo(videoInfo);
    }

    /**
     * Whether the app was launched by the Belsario SDK
     * @return true if app was launched by Belsario
     */
    public boolean wasAppLaunchedByBelsario() {
        return ScreenController.getInstance().wasAppLaunchedByBelsario();
    }

}
