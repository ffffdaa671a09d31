/*
 * Connects a base channel to PubNub: connect, send and disconnect each run the BaseChannel version
 * first, then hand this channel to the shared PubnubService instance. The service registers the
 * channel by its ID and delivers decoded incoming messages to it.
 */
package tv.belsario.sync.channel.implementations.pubnub;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class PubnubChannel extends BaseChannel {
    
    @Override
    public void connect(IChannelProvider.IChannelStatusCallback callback) {
        super.connect(callback);
        PubnubService.getInstance().subscribe(PubnubChannel.this, callback);
    }

    @Override
    public void send(SyncMessage msg, ICommandCallback<Boolean> callback) {
        super.send(msg, callback);
        PubnubService.getInstance().send(msg, PubnubChannel.this, callback);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        PubnubService.getInstance().disconnect(PubnubChannel.this);
    }

    public PubnubChannel(String channelID) {
        super(channelID);
    }

    /**
     * Reports a generic "Disconnected" error through mConnectionCallback, a field inherited from
     * BaseChannel.
     */
    public void onDisconnection() {
        mConnectionCallback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Disconnected"));
    }

}
