/*
 * Marks whether a presence change is a device joining or leaving.
 */
package tv.belsario.sync.presence

enum class PresenceEvent {
    JOIN,
    LEAVE
}
