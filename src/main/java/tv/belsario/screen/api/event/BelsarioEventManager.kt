package tv.belsario.screen.api.event

import android.util.Log
import org.json.JSONObject
import tv.belsario.screen.api.Belsario
import tv.belsario.screen.api.adapter.IAppAdapter
import tv.belsario.screen.api.messages.CustomEvent
import tv.belsario.screen.repackaged.ScreenController
import tv.belsario.utils.Async.AsyncManager
import tv.belsario.utils.Logger

/**
 * Event manager is used to send and receive events to/from a Belsario Device or a set of one or more
 * Belsario Devices.
 */
class BelsarioEventManager {

    companion object {
        private const val TAG = "VZBSDK_EventManager"
        /**
         * The app adapter is called first, then the SDK adapter chain.
         */
        private fun dispatchToAppAndSdk(eventManager: BelsarioEventManager, event: CustomEvent) {
            eventManager.appAdapter?.onEvent(event)
            Belsario.getInstance().adapterChain.onEvent(event)
        }
    }

    private var appAdapter: IAppAdapter? = null
    private val handlersByEvent = HashMap<String?, MutableSet<BelsarioEventHandler>?>()

    /**
     * Getter for listener for events sent by Belsario
     */
    internal fun getAppAdapter(): IAppAdapter? {
        return appAdapter
    }

    /**
     * Manages event sent by Belsario using [IAppAdapter]
     *
     * @param appAdapter adapter for managing event
     */
    fun setAppAdapter(appAdapter: IAppAdapter) {
        Logger.d(TAG, "Set app adapter invoked with app adapter = $appAdapter")
        this.appAdapter = appAdapter
    }

    /**
     * Dispatches event for listeners using [BelsarioEventHandler]
     *
     * @param event event to be dispatched
     */
    internal fun dispatchEvent(event: CustomEvent) {
        Logger.d(TAG, "onEvent invoked with event = $event")
        // If the event type has an entry, only its handlers run, on the calling thread. An entry
        // emptied by unregisterForEvent is removed, so the fallback applies again.
        handlersByEvent[event.eventType]?.let { handlers ->
            handlers.toList().forEach { handler ->
                Logger.d(
                    TAG,
                    "onEvent - propagating onEvent to handler = $handler"
                )
                handler.onEvent(event)
            }
        } ?: run {
            Logger.d(
                TAG,
                "onEvent - propagating onEvent to app adapter = $appAdapter"
            )
            // The fallback to the app adapter and the SDK is posted to the UI thread, not run
            // inline.
            AsyncManager.runOnUI { dispatchToAppAndSdk(this@BelsarioEventManager, event) }
        }
    }

    /**
     * This returns the live map, not a copy.
     */
    internal fun getHandlersByEvent(): Map<String?, MutableSet<BelsarioEventHandler>?> {
        return handlersByEvent
    }

    /**
     * Register [BelsarioEventHandler] for specific events
     *
     * @param eventName    event to be handled
     * @param eventHandler handler for handling events of type `[CustomEvent]`
     */
    fun registerForEvent(eventName: String, eventHandler: BelsarioEventHandler) {
        Logger.d(TAG, "Register event handler = $eventHandler for event = $eventName")
        // An existing set is reused. Because it is a set, registering the same handler twice keeps
        // one entry.
        val handlers: MutableSet<BelsarioEventHandler>? =
            if (handlersByEvent.containsKey(eventName)) {
                handlersByEvent[eventName]
            } else {
                HashSet<BelsarioEventHandler>()
            }
        handlers?.add(eventHandler)
        handlersByEvent[eventName] = handlers
    }

    /**
     * Sends event with corresponding data to the connected devices
     *
     * @param name event name
     * @param data data for event in the form of `JSONObject`
     */
    fun sendEventWithName(name: String, data: JSONObject) {
        val screenController: ScreenController = ScreenController.getInstance()
        Logger.i(
            TAG,
            "Send event = $name with data = $data, screenController = $screenController"
        )
        // When the SDK is not ready, the event is dropped, not queued.
        if (!ScreenController.getInstance().isReady()) {
            Log.w(
                TAG,
                "Ignoring sendEventWithName API call as the SDK not ready yet or it's disabled"
            )
            return
        }
        ScreenController.getInstance().sendEvent(name, data)
    }

    /**
     * Unregisters an [BelsarioEventHandler] for specific events
     *
     * @param eventName    event to be unregistered
     * @param eventHandler handler for unregistering from receiving events of type `[CustomEvent]`
     */
    fun unregisterForEvent(eventName: String, eventHandler: BelsarioEventHandler) {
        Logger.d(
            TAG,
            "Unregister event handler = $eventHandler for event = $eventName"
        )
        // The key is removed once its set becomes empty.
        if (handlersByEvent.containsKey(eventName)) {
            val handlers: MutableSet<BelsarioEventHandler>? = handlersByEvent[eventName]
            handlers?.remove(eventHandler)
            if (handlers != null && handlers.isEmpty()) {
                handlersByEvent.remove(eventName)
            }
        }
    }
}
