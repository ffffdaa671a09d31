/*
 * Filters incoming messages only, reversing the Hello check in SenderCheckExtension. It drops
 * HelloMessages whose sender type is present and is not "sendertesttool", ignoring case. It also
 * drops any message whose senderID starts with "android" or "ios".
 */
package tv.belsario.sync.channel.extensions;

import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class SenderTesterCheckExtension
        extends BaseChannelExtension {

    private static final String LOG_TAG = "SenderTesterCheckExtension";

    public SenderTesterCheckExtension(BaseChannel baseChannel) {
        super(baseChannel);

    }

    protected void extent() {

    }


    @Override
    protected boolean beforeReceive(SyncMessage cmd) {

        if (cmd instanceof HelloMessage) {
            HelloMessage helloMsg = (HelloMessage) cmd;
            // A HelloMessage with a null sender type passes, so only a present and different type
            // is filtered.
            if (helloMsg.getSenderType()!=null && !helloMsg.getSenderType().equalsIgnoreCase("sendertesttool")) {
                Logger.w(BASE_TAG, String.format("%s: FILTERING message %s", StringUtils.subString(LOG_TAG, 32), cmd));
                return false;
            }
        }

        // As in SenderCheckExtension, these prefix checks are case-sensitive and apply to every
        // message, and senderID must be non-null.
        if (cmd.getHeader().senderID.startsWith("android")) {
            Logger.w(BASE_TAG, String.format("%s: FILTERING message from Android %s", StringUtils.subString(LOG_TAG, 32), cmd));
            return false;
        }

        if (cmd.getHeader().senderID.startsWith("ios")) {
            Logger.w(BASE_TAG, String.format("%s: FILTERING message from iOS %s", StringUtils.subString(LOG_TAG, 32), cmd));
            return false;
        }
        return true;
    }
}
