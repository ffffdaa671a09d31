package tv.belsario.sync.channel.factory;

import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.extensions.DuplicateCheckExtension;
import tv.belsario.sync.channel.extensions.SendDelayExtension;
import tv.belsario.sync.channel.extensions.SenderCheckExtension;
import tv.belsario.sync.channel.extensions.SenderTesterCheckExtension;
import tv.belsario.sync.channel.implementations.googlecast.GCCustomChannel;
import tv.belsario.sync.channel.implementations.pubnub.PubnubChannel;

public class SyncChannelFactory {

    /**
     * Holds the same value as SyncChannelConfigFactory's namespace; any other channel ID is
     * treated as a Pubnub channel.
     */
    public static final String GOOGLECAST_CUSTOM_CHANNEL_NAMESPACE = "urn:x-cast:tv.belsario.sync";

    /**
     * Entry point to creating channels
     *
     * This is the single entry point to create channels. All channels
     * that are used internally, should be created using factory method.
     * This allows us to decorate the channels as we need, and hide the
     * implementation of the decorators.
     *
     * As a result, all component that use channels, should only create
     * them through the factory.
     */
    public static BaseChannel create(String channelID) {

        // Implementation of CastChannel
        if (GOOGLECAST_CUSTOM_CHANNEL_NAMESPACE.equals(channelID)) {

            BaseChannel gcCustomChannel = new GCCustomChannel(channelID);
            BaseChannel senderCheckExtension = new SenderCheckExtension(gcCustomChannel);
            BaseChannel duplicateCheckExtension = new DuplicateCheckExtension(senderCheckExtension);
            // Each layer wraps the one built before it, so the send-delay layer is outermost and
            // the raw channel innermost.
            BaseChannel sendDelayExtension = new SendDelayExtension(duplicateCheckExtension);

            return sendDelayExtension;
        }

        // Implementation of Pubnub
        PubnubChannel pubnubChannel = SyncChannelFactory.createPubnubChannel(channelID);
        BaseChannel senderCheckExtension;
        // The full ID, suffix included, picks the tester check, while the Pubnub channel itself
        // gets the ID cut at the first underscore.
        if (channelID.endsWith("_sendertest")) {
            senderCheckExtension = new SenderTesterCheckExtension(pubnubChannel);
        } else {
            senderCheckExtension = new SenderCheckExtension(pubnubChannel);
        }

        BaseChannel duplicateCheckExtension = new DuplicateCheckExtension(senderCheckExtension);
        BaseChannel sendDelayExtension = new SendDelayExtension(duplicateCheckExtension);

        return sendDelayExtension;
    }


    private static PubnubChannel createPubnubChannel(String channelID) {
        String sanitizedChannel;
        // Keeps only the text before the first underscore, so "abc_sendertest" becomes "abc" and
        // IDs sharing that prefix name the same Pubnub channel.
        if (channelID.contains("_")) {
            sanitizedChannel = channelID.substring(0, channelID.indexOf("_"));
        } else {
            sanitizedChannel = channelID;
        }

        return new PubnubChannel(sanitizedChannel);
    }

}
