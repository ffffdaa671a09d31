/*
 * Defines the base sync channel, which holds a channel ID and a status callback, logs traffic in
 * fixed-width columns, and relays incoming messages to its own receivers through emit. Here
 * connect only stores the callback, while disconnect and send only log, so subclasses must supply
 * the real transport. Because the class is also a SyncMessageReceiver, one channel can be
 * registered on another and pass messages upward, which is how extensions are chained.
 */
package tv.belsario.sync.channel.base;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public abstract class BaseChannel
        extends SyncMessageEmitter
        implements SyncMessageEmitter.SyncMessageReceiver {

    private final String LOG_TAG = "BaseChannel";

    protected String mChannelID;
    protected IChannelProvider.IChannelStatusCallback mConnectionCallback;

    public BaseChannel(String channelID) {
        mChannelID = channelID;
    }

    public String getChannelID() {
        return mChannelID;
    }

    public void connect(IChannelProvider.IChannelStatusCallback iChannelStatusCallback) {
        Logger.d(LOG_TAG, "Connecting to channel " + mChannelID);

        // The callback is kept for subclasses, and each call replaces the one stored before.
        mConnectionCallback = iChannelStatusCallback;
    }
    public void disconnect() {
        Logger.w(LOG_TAG, "Disconnecting...");
    }
    public void send(SyncMessage cmd, ICommandCallback<Boolean> responseCallback) {
        log("SEND", cmd);
    }

    /**
     * SyncMessageReceiver interface methods
     */
    public void onReceive(SyncMessage cmd) {
        // Messages are logged before they are delivered, so a receiver that throws still leaves a
        // RECV line in the log.
        log("RECV", cmd);
        // Every registered receiver gets the message, and a receiver that is itself a channel
        // passes it further up the chain.
        emit(cmd);
    }

    // Pad Channel ID & Class name with spaces to ensure uniform length
    protected void log(String action, SyncMessage cmd) {
        // "%-32s" left-aligns and pads the class name and the channel ID to 32 characters each so
        // log columns line up. getChannelID is virtual, and an extension reports the ID of the
        // channel it wraps.
        String logStr = String.format("%-32s %-32s", StringUtils.subString(this.getClass().getSimpleName(), 32), StringUtils.subString(getChannelID(), 32));
        // Dropped messages are logged as warnings and all other actions as verbose.
        if ("DROP".equals(action)) {
            Logger.w(LOG_TAG, String.format("[%s] %s %s", action, logStr, cmd.toString()));
        } else {
            Logger.v(LOG_TAG, String.format("[%s] %s %s", action, logStr, cmd.toString()));
        }
    }

    /**
     * Uses the same column layout as above, but logs free text at a level the caller chooses.
     */
    protected void log(String action, String info, Logger.TYPE logLevel) {
        String logStr = String.format("%-32s %-32s", StringUtils.subString(this.getClass().getSimpleName(), 32), StringUtils.subString(getChannelID(), 32));
        Logger.log(LOG_TAG, String.format("[%s] %s %s", action, logStr, info), logLevel, null);
    }
}
