package tv.belsario.screen.api.event

import tv.belsario.screen.api.messages.CustomEvent

/**
 * Implement this interface to register for receiving individual events, using
 * the [BelsarioEventManager.registerForEvent]
 * API. The [onEvent] callback lets you
 * respond to/handle the events.
 */
interface BelsarioEventHandler {
    /**
     * Callback where applications implement any custom application logic to respond to the event.
     *
     * @param event An event of CustomEvent type
     */
    fun onEvent(event: CustomEvent)
}
