/*
 * Filters incoming messages only. It drops HelloMessages whose sender type equals this device's
 * own type, ignoring case, and drops any message whose senderID starts with "android" or "ios".
 * Sends pass through unchanged.
 */
package tv.belsario.sync.channel.extensions;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class SenderCheckExtension
        extends BaseChannelExtension {

    private static final String LOG_TAG = "SenderCheckExtension";

    public SenderCheckExtension(BaseChannel baseChannel) {
        super(baseChannel);

    }

    protected void extent() {

    }


    @Override
    protected boolean beforeReceive(SyncMessage cmd) {

        // The local sender type is read again for each incoming message.
        String senderType = IDUtils.getMySenderType();

        if (cmd instanceof HelloMessage) {
            HelloMessage helloMsg = (HelloMessage) cmd;
            // A HelloMessage with a null sender type passes this check.
            if (helloMsg.getSenderType()!=null && helloMsg.getSenderType().equalsIgnoreCase(senderType)) {
                Logger.w(BASE_TAG, String.format("%s: FILTERING message %s", StringUtils.subString(LOG_TAG, 32), cmd));
                return false;
            }
        }

        // The prefix checks apply to every message type, including HelloMessages, and they are
        // case-sensitive. The header's senderID is assumed to be non-null.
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
