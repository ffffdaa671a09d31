/*
 * Pairs a join or leave event with its device; both fields stay reassignable.
 */
package tv.belsario.sync.presence

data class PresenceEventResult(
    var event: PresenceEvent,
    var member: Device
) {
    override fun toString(): String {
        return "event=$event, device=$member"
    }
}
