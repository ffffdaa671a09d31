/*
 * Defines a publish/subscribe channel transport. Callers register one message processor and one
 * status callback per named channel, send JSON messages that report completion through a boolean
 * command callback, and deregister by channel name.
 */
package tv.belsario.sync;

import org.json.JSONObject;

import tv.belsario.sync.presence.PresenceEventResult;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public interface IChannelProvider {

    public static interface IChannelProcessor {

        public void processChannelMsg(Object msg);

    }

    public static interface IChannelStatusCallback {
        void onConnectionSuccess();
        void onConnectionFailure(BelsarioError error);
        void onDisconnection(BelsarioError error);
    }

    /**
     * Carries presence join and leave results to the layer that tracks which devices share the
     * channel.
     */
    public static interface IPresenceCallback {
        public void onPresenceChanged(PresenceEventResult presenceEventResult);
    }

    public void registerChannelHandler(String channel, IChannelProcessor channelProcessor, IChannelStatusCallback channelStatusCallback);

    public void deregisterChannelHandler(String channel);

    public void sendMsg(String channel, JSONObject jsonMsg, ICommandCallback<Boolean> callback);
}
