/*
 * Combines several child channels into one: it connects all of them and makes the first child that
 * delivers a message the active one, with the first constructor argument as the preferred child.
 * connect wraps each child's status events in a ChannelStatusCallback, and each wrapper calls
 * updateChannelState, which turns the per-child events into at most one success, one failure and
 * one disconnection report. Incoming messages pass through registerMessageReceiver into
 * setActiveChannel, and only messages from the active child are relayed upward. send uses the
 * active child once one exists and otherwise sends to all children.
 */
package tv.belsario.sync.channel.implementations.dual;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class DualPreferredChannel extends BaseChannel {
    private static final String LOG_TAG = DualPreferredChannel.class.getSimpleName();

    /**
     * channelList and channelStatusList are parallel lists: index i in both refers to the same
     * child, since the constructor appends to both together, and index 0 is the preferred child.
     */
    private List<BaseChannel> channelList = new ArrayList<>();
    private List<ChannelStatus> channelStatusList = new ArrayList<>();
    private BaseChannel activeChannel;
    /**
     * These flags limit each aggregate callback to one call per instance, and nothing in this
     * class resets them.
     */
    private volatile boolean didInvokeSuccess;
    private volatile boolean didInvokeFailure;
    private volatile boolean didInvokeDisconnection;

    /**
     * Argument order sets the priority, because setActiveChannel treats the channel at index 0 as
     * preferred.
     */
    public DualPreferredChannel(BaseChannel ... channels) {
        super(DualPreferredChannel.class.getSimpleName());
        for (BaseChannel c : channels) {
            channelList.add(c);
            channelStatusList.add(ChannelStatus.UNKNOWN);
        }
        logChannels();
    }

    @Override
    public String getChannelID() {
        // Until a message picks an active child, the id is the composite's own class name, as
        // passed to super.
        if (activeChannel != null) {
            return activeChannel.getChannelID();
        } else {
            return super.getChannelID();
        }
    }

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback channelStatusCallback) {
        super.connect(channelStatusCallback);
        for (BaseChannel channel : channelList) {
            // Each child gets its own wrapper so that updateChannelState can tell which child
            // reported a status.
            channel.connect(new ChannelStatusCallback(channel, channelStatusCallback));
            // Relay messages received on this channel
            registerMessageReceiver(channel);
        }
    }

    @Override
    public void send(SyncMessage m, ICommandCallback<Boolean> callback) {
        super.send(m, callback);
        Logger.d(LOG_TAG, "sendMessage:" + m.toString());
        if (activeChannel != null) {
            Logger.d(LOG_TAG, "sendMessage using active channel:" + activeChannel.getChannelID());
            activeChannel.send(m, callback);
        } else {
            Logger.d(LOG_TAG, "sendMessage using all the channels");
            // The same callback goes to every child, so with two children it can receive two
            // results for one send.
            for (BaseChannel channel : channelList) {
                channel.send(m, callback);
            }
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        Logger.d(LOG_TAG, "disconnect");
        // Disconnect every child channel, whether or not one became active.
        for (BaseChannel channel : channelList) {
            channel.disconnect();
        }
    }

    private void registerMessageReceiver(final BaseChannel channel) {
        // Add the receiver
        channel.addReceiver(new SyncMessageEmitter.SyncMessageReceiver() {
            @Override
            public void onReceive(SyncMessage m) {
                Logger.d(LOG_TAG, "onReceive: " + channel.getChannelID() + " message:" + m.toString());
                // For example, with preferred child A and child B: a message on B first makes B
                // active and is relayed; a later message on A switches to A, disconnects B, and is
                // relayed; any further message on B leaves B inactive and is dropped.
                if (!isActiveChannel(channel)) {
                    // We have received a message on an inactive channel
                    // Set this as the active channel to use
                    setActiveChannel(channel);
                }
                // This is checked again because setActiveChannel may have declined to switch, and
                // in that case the message must not be relayed.
                if (isActiveChannel(channel)) {
                    // Relay the message only if the channel is currently active
                    DualPreferredChannel.this.onReceive(m);
                }
            }
        });
    }

    /**
     * Synchronized so that two children receiving at once cannot both claim the empty active slot.
     */
    private synchronized void setActiveChannel(BaseChannel channel) {
        if (activeChannel == null) {
            Logger.d(LOG_TAG, "setActiveChannel:" + channel.getChannelID());
            activeChannel = channel;
        } else {
            BaseChannel pChannel = channelList.get(0);
            if (channel == pChannel) {
                // We have received a message on the preferred channel
                if (!(isActiveChannel(pChannel))) {
                    // Remember the originally active channel so that it can be disconnected
                    BaseChannel oldActiveChannel = activeChannel;
                    // Because the swap happens before the old child is disconnected, any
                    // DISCONNECTED report from the old child finds it inactive and does not raise
                    // onDisconnection.
                    activeChannel = channel;
                    // Disconnect the originally active channel
                    oldActiveChannel.disconnect();
                    Logger.d(LOG_TAG, "setActiveChannel using priority:" + channel.getChannelID());
                }
            } else {
                // We have received a message on a lower priority channel
                if (!(isActiveChannel(channel))) {
                    // Disconnect the lower priority channel in this case!
                    channel.disconnect();
                }
            }
        }
    }

    private boolean isActiveChannel(BaseChannel channel) {
        if (channel != null && channel == activeChannel) {
            return true;
        }
        return false;
    }

    /**
     * The status is recorded before the checks so that the all-failed scan sees the current
     * report. For example, with two children, a first FAILED gives [FAILED, UNKNOWN] and no
     * callback, and a second FAILED gives [FAILED, FAILED] and one onConnectionFailure.
     */
    private void updateChannelState(ChannelStatus status, BaseChannel channel,
                                    IChannelProvider.IChannelStatusCallback callback) {
        // Update internal state first
        for (int i = 0; i < channelList.size(); i++) {
            BaseChannel bc = channelList.get(i);
            if (bc == channel) {
                channelStatusList.set(i, status);
                break;
            }
        }

        // Then check conditions to invoke success and failure callback
        if (!didInvokeSuccess && status == ChannelStatus.CONNECTED) {
            didInvokeSuccess = true;
            // Notify success
            callback.onConnectionSuccess();
        } else if (!didInvokeFailure && status == ChannelStatus.FAILED) {
            // A single child that has not failed, including one still UNKNOWN or CONNECTED, blocks
            // the failure report.
            boolean didAllFail = true;
            for (int i = 0; i < channelStatusList.size(); i++) {
                if (channelStatusList.get(i) != ChannelStatus.FAILED) {
                    didAllFail = false;
                    break;
                }
            }
            if (didAllFail) {
                didInvokeFailure = true;
                callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "All channels failed"));
            }
        } else if (!didInvokeDisconnection && status == ChannelStatus.DISCONNECTED && isActiveChannel(channel)) {
            // Disconnection is reported only for the active child, so a disconnect before any
            // message has chosen a child is not passed on.
            didInvokeDisconnection = true;
            callback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Active channel disconnected"));
        }
    }

    private void logChannels() {
        for (int i = 0; i < channelList.size(); i++) {
            Logger.d(LOG_TAG, "Channel " + i + ":" + channelList.get(i).getChannelID());
        }
    }

    /**
     * Each child starts as UNKNOWN until its first status callback.
     */
    private enum ChannelStatus {
        CONNECTED, FAILED, DISCONNECTED, UNKNOWN
    }

    /**
     * This is an inner class rather than a static one so that it can call updateChannelState on
     * the enclosing instance.
     */
    private class ChannelStatusCallback implements IChannelProvider.IChannelStatusCallback {

        BaseChannel channel;
        IChannelProvider.IChannelStatusCallback callback;

        ChannelStatusCallback(BaseChannel channel, IChannelProvider.IChannelStatusCallback callback) {
            this.channel = channel;
            this.callback = callback;
        }

        @Override
        public void onConnectionSuccess() {
            Logger.d(LOG_TAG, "connection success, channel:" + channel.getChannelID());
            updateChannelState(ChannelStatus.CONNECTED, this.channel, this.callback);
        }

        @Override
        public void onConnectionFailure(BelsarioError error) {
            Logger.d(LOG_TAG, "connection failure, channel:" + channel.getChannelID());
            updateChannelState(ChannelStatus.FAILED, this.channel, this.callback);
        }

        @Override
        public void onDisconnection(BelsarioError error) {
            Logger.d(LOG_TAG, "onDisconnection, channel:" + channel.getChannelID());
            updateChannelState(ChannelStatus.DISCONNECTED, this.channel, this.callback);
        }
    }
}
