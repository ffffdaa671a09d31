/*
 * Pairs a list of chat messages with their actions map, keeping both references exactly as they
 * were passed in.
 */
package app.chat;

import java.util.List;
import java.util.Map;

public final class MessagePage {
    public final List messages;
    public final Object actions;

    public MessagePage(List list, Map map) {
        this.messages = list;
        this.actions = map;
    }
}
