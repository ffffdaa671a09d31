/*
 * Stamps outgoing messages with this device's ID, a session string and an increasing transaction
 * number. On receive, it keeps each sender's last session and transaction number in mCache and
 * drops messages that do not move forward. The session string is fixed at the first send, so a new
 * instance produces a new session that receivers treat as a reset.
 */
package tv.belsario.sync.channel.extensions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageHeader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class DuplicateCheckExtension
        extends BaseChannelExtension {

    private static final String LOG_TAG = "DuplicateCheckExtension";

    /**
     * Keyed by senderID. Each header stored here is used only for its ss and tx values.
     */
    private HashMap<String, SyncMessageHeader> mCache;

    private String mMyID;
    private String mMySS;
    /**
     * -1 marks that no transaction number has been issued yet.
     */
    private int mMyTX = -1;

    public DuplicateCheckExtension(BaseChannel baseChannel) {
        super(baseChannel);
    }

    protected void extent() {
        mCache = new HashMap<String, SyncMessageHeader>();
    }

    @Override
    protected boolean beforeSend(SyncMessage cmd) {

        // The session is the UTC time of the first send, to the millisecond.
        if (mMySS == null) {

            // Session ID - To distinguish between new session and in the middle of session
            SimpleDateFormat formatter= new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:SSS", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            Date date = Calendar.getInstance().getTime();
            mMySS = formatter.format(date);

            // My ID - To distinguish between devices
            mMyID = IDUtils.getMyDeviceID();
        }
        // beforeSend always returns true, so every send is stamped and forwarded.
        cmd.getHeader().tx = getNextTXID();
        cmd.getHeader().ss = mMySS;
        cmd.getHeader().senderID = mMyID;

        return true;
    }

    /**
     * Issues 0, 1, 2, and so on. After MAX_VALUE-1 is returned, mMyTX holds MAX_VALUE, so the next
     * call returns 0 and stores 1. MAX_VALUE is never issued and the +1 never overflows.
     */
    private int getNextTXID() {

        // 0 is a reset value
        int myNextTX = (mMyTX==-1) ? 0 : mMyTX;
        // At rollover, reset back to 0
        myNextTX = (myNextTX==Integer.MAX_VALUE) ? 0 : myNextTX;

        mMyTX = myNextTX+1;
        return myNextTX;
    }

    @Override
    protected boolean beforeReceive(SyncMessage cmd) {

        String senderID = cmd.getHeader().senderID;
        String ss = cmd.getHeader().ss;
        int tx = cmd.getHeader().tx;

        // Messages that carry no session all compare equal under "default".
        if (ss == null)
            ss = "default";

        SyncMessageHeader info = mCache.get(senderID);

        if (info == null) { // New sender

            SyncMessageHeader newInfo = new SyncMessageHeader();
            newInfo.ss = ss;
            newInfo.tx = tx;
            mCache.put(senderID, newInfo);
            return true;

        } else if (!ss.equals(info.ss)) { // We have received a message from this sender before, but a new session
            info.ss = ss;
            info.tx = 0;
            mCache.put(senderID, info);
            return true;

        } else if (tx == 0) { // If we see 0, reset internal tx
            info.tx = 0;
            mCache.put(senderID, info);
            return true;

        } else if (tx > info.tx) { // Same sender, same session, with tx > cached tx
            info.tx = tx;
            mCache.put(senderID, info);
            return true;

        }

        // Returning false also makes BaseChannelExtension log the message as DROP.
        Logger.w(BASE_TAG, String.format("%s: FILTERING message %s", StringUtils.subString(LOG_TAG, 32), cmd));
        return false;
    }
}
