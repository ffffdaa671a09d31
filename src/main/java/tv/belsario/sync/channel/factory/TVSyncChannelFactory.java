package tv.belsario.sync.channel.factory;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.extensions.DuplicateCheckExtension;
import tv.belsario.sync.channel.implementations.googlecast.GCTVCustomChannel;

public class TVSyncChannelFactory {
    /**
     * Create a sync channel from the given sync channel config
     * @param syncChannelConfig config describing the channel type and id
     * @return the channel, or null if the config is missing or its type is not supported
     */
    public static BaseChannel create(SyncChannelConfig syncChannelConfig) {

        // A missing config or a missing channel type gives no channel rather than an error.
        if (syncChannelConfig != null && syncChannelConfig.getChannelType() != null) {
            // Only the "google_cast_tv" type is supported; any other type, including differently
            // cased text, returns null.
            if (!syncChannelConfig.getChannelType().equals("google_cast_tv")) {
                return null;
            }

            BaseChannel channel = createGoogleCastTVChannel(syncChannelConfig);
            // Decorate with duplication extension
            channel = new DuplicateCheckExtension(channel);
            return channel;
        }
        return null;
    }

    // private methods
    private static BaseChannel createGoogleCastTVChannel(SyncChannelConfig syncChannelConfig) {
        // The channel id from the config is used as-is, with no check for null or empty.
        BaseChannel syncChannel = new GCTVCustomChannel(syncChannelConfig.getChannelId());
        return syncChannel;
    }
}
