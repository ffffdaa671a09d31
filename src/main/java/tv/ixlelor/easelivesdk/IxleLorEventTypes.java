/*
 * Lists each event exchanged with the web app together with its dotted wire name, such as
 * player.time. toString returns the wire name for building outgoing JSON, as KeepAliveTimer does
 * for app.keepalive. A table filled once at class load lets forEventName turn an incoming name
 * back into a constant.
 */
package tv.ixlelor.easelivesdk;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum IxleLorEventTypes {
    STAGE_CLICKED("stage.clicked"),
    STAGE_SWIPED("stage.swipe"),
    STAGE_TOUCH_START("stage.touchstart"),
    STAGE_TOUCH_MOVE("stage.touchmove"),
    STAGE_TOUCH_END("stage.touchend"),
    STAGE_TOUCH_CANCEL("stage.touchcancel"),
    STAGE_INTERSECT("stage.intersect"),

    PLAYER_METADATA("player.metadata"),
    PLAYER_TIME("player.time"),
    PLAYER_SPEED("player.speed"),
    PLAYER_STATE("player.state"),
    PLAYER_TRACKS("player.tracks"),
    PLAYER_VOLUME("player.volume"),
    PLAYER_MUTE("player.mute"),
    PLAYER_VIDEO_SCALE("player.videoscale"),

    BRIDGE_READY("bridge.ready"),

    APP_LOADING("app.loading"),
    APP_READY("app.ready"),
    APP_ERROR("app.error"),
    APP_STATUS("app.status"),
    APP_KEEPALIVE("app.keepalive"),

    APP_DEVICEINFO("app.deviceinfo"),
    APP_DEEPLINK("app.deeplink"),
    APP_LANGUAGE("app.language"),
    APP_CONFIG("app.config"),

    APP_KEY_EVENT("app.keyevent"),
    APP_FOCUS("app.focus"),
    APP_UNFOCUS("app.unfocus"),
    APP_UPDATE("app.update"),
    APP_HAPTICS("app.haptics"),
    APP_EMBED_LAYER("app.embedlayer"),
    APP_EMBED_LAYER_FOCUS("app.embedlayerfocus");

    private final String event;

    IxleLorEventTypes(final String event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return event;
    }

    private static final Map<String, IxleLorEventTypes> eventNameToEnumMap = new HashMap<>();

    static {
        // Runs after all constants exist, so every one is registered; the wire names are all
        // distinct, so no entry overwrites another.
        for (IxleLorEventTypes event : EnumSet.allOf(IxleLorEventTypes.class)) {
            IxleLorEventTypes.eventNameToEnumMap.put(event.event, event);
        }
    }

    /**
     * Exact, case-sensitive match; an unknown name or null returns null rather than throwing, so
     * callers must check the result.
     */
    public static IxleLorEventTypes forEventName(String event) {
        return IxleLorEventTypes.eventNameToEnumMap.get(event);
    }

}
