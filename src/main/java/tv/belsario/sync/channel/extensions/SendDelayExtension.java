package tv.belsario.sync.channel.extensions;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class SendDelayExtension
        extends BaseChannelExtension {

    private static final String LOG_TAG = "SendDelayExtension";

    private static final int MIN_SEND_INTERVAL = 300; // msec

    private Date mLastSendTime;

    public SendDelayExtension(BaseChannel baseChannel) {
        super(baseChannel);
    }

    protected void extent() {

        Calendar calendar = Calendar.getInstance();
        // A past time makes the first send immediate.
        calendar.set(1970, 1, 1);

        mLastSendTime = calendar.getTime();
    }

    @Override
    public void send(final SyncMessage cmd, final ICommandCallback<Boolean> responseCallback) {

        if(beforeSend(cmd)) {

            Date curTime = new Date();
            if (curTime.getTime() - mLastSendTime.getTime() > MIN_SEND_INTERVAL) {

                mExtendedChannel.send(cmd, responseCallback);
                mLastSendTime = new Date();

            } else {

                Logger.w(BASE_TAG, String.format("%s: Delaying message send %s", StringUtils.subString(LOG_TAG, 32), cmd));
                // Each delayed send gets its own Timer thread, ended after the send, so
                // responseCallback may run off the caller's thread.
                final Timer timer = new Timer();
                TimerTask pendingTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            mExtendedChannel.send(cmd, responseCallback);
                        } finally {
                            timer.cancel();
                        }
                    }
                };
                long delay = mLastSendTime.getTime() + MIN_SEND_INTERVAL - curTime.getTime();
                timer.schedule(pendingTimerTask, delay);

                // Moving the mark to the scheduled send time keeps later sends in this window delayed
                // too. For example, a send at 0 ms goes now, one at 100 ms runs at 300 ms, and one
                // at 200 ms runs at 600 ms.
                mLastSendTime.setTime(curTime.getTime() + delay);
            }
        }
    }
}
