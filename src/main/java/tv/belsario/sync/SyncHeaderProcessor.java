/*
 * Puts a sync header layer over the channel provider. Outgoing bodies are wrapped with a
 * transaction ID and a session ID. Incoming messages are checked, ordered by TXID per sender
 * session, tagged and handed to the body processor. Sender devices are also fed into a
 * PresenceMonitor, whose connect and disconnect events become presence callbacks. Sends go out
 * only after connect succeeds, since the connected flag, channel and session ID are set in its
 * success callback; disconnect clears the body processor, so later messages are dropped.
 */
package tv.belsario.sync;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.sync.presence.Device;
import tv.belsario.sync.presence.PresenceConfig;
import tv.belsario.sync.presence.PresenceEvent;
import tv.belsario.sync.presence.PresenceEventResult;
import tv.belsario.sync.presence.PresenceMonitor;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SyncHeaderProcessor implements IChannelProvider.IChannelProcessor, PresenceMonitor.Listener {

    private static final String LOG_TAG = SyncHeaderProcessor.class.getSimpleName();

    /**
     * Read again from ConfigManager on each successful connect and stamped on every outgoing
     * header.
     */
    public String mySessionID;
    /**
     * Starts at -1 so the first send carries 0; it is reset on each successful connect and raised
     * before the connected check, so dropped sends still use up numbers.
     */
    public int myTXID;
    /**
     * Keyed by sender ID joined to sender session ID, holding the last TXID accepted from that
     * session.
     */
    public HashMap<String, Integer> mSenderTXIDs;
    private IChannelProvider mChannelProvider;
    private boolean mIsConnected = false;
    /**
     * Set only when a connect succeeds; every send targets it.
     */
    private String mChannel = "";

    protected IChannelProvider.IPresenceCallback presenceCallback;
    public ISyncBodyProcessor mSyncBodyProcessor;

    private final PresenceMonitor presenceMonitor;

    public SyncHeaderProcessor(IChannelProvider.IPresenceCallback presenceCallback) {
        myTXID = -1;
        mSenderTXIDs = new HashMap<String, Integer>();
        mChannelProvider = new PubnubChannelProvider();
        this.presenceCallback = presenceCallback;
        // This object is the monitor's listener, so the monitor's device events come back through
        // onDeviceConnected, onDeviceDisconnected and onWarningCheck.
        presenceMonitor = new PresenceMonitor(PresenceConfig.Companion.createDefault(), this);
    }

    public void connect(final String channel, final ISyncBodyProcessor syncBodyProcessor, final IChannelProvider.IChannelStatusCallback callback) {
        Logger.i(LOG_TAG, "Calling registerChannelHandler");
        // The monitor starts before the subscribe outcome is known and is stopped again on failure
        // or disconnection.
        presenceMonitor.start();
        mChannelProvider.registerChannelHandler(channel, this, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                // callback must be non-null here and in the two methods below, as it is called
                // with no check.
                mChannel = channel;
                myTXID = -1;
                mSenderTXIDs.clear();
                mySessionID = ConfigManager.getInstance().getSessionID();
                mIsConnected = true;
                callback.onConnectionSuccess();
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                presenceMonitor.stop();
                callback.onConnectionFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                presenceMonitor.stop();
                callback.onDisconnection(error);
            }
        });
        // Set after registerChannelHandler returns, so any message delivered before this line is
        // dropped by processChannelMsg's null check.
        this.mSyncBodyProcessor = syncBodyProcessor;
    }

    public void disconnect(String channel) {
        Logger.d(LOG_TAG, "Disconnecting SyncHeaderProcessor");
        mIsConnected = false;
        this.mSyncBodyProcessor = null;
        mChannelProvider.deregisterChannelHandler(channel);
        presenceMonitor.stop();
    }

    /**
     * When disconnected, this returns without calling the callback; a null header or message is
     * reported as a failure instead.
     */
    private void sendMsgWithBody(int txid, String ssid, JSONObject body, ICommandCallback<Boolean> callback) {
        if (!mIsConnected) {
            Logger.w(LOG_TAG, "Attempt to send msg when isConnected id false");
            return;
        }

        JSONObject header = SyncMessages.createHeader(txid, ssid);
        JSONObject msg = SyncMessages.createMessage(header, body);
        if ((header != null) && (msg != null)) {
            // A filtered message is not sent, and its callback is never called.
            if(shouldFilterMessage(body)){
                Logger.d(LOG_TAG, "FILTERING MESSAGE: " + body);
            }else {
                Logger.d(LOG_TAG, "[SEND] " + msg.toString());
                mChannelProvider.sendMsg(mChannel, msg, callback);
            }
        } else {
            Logger.d(LOG_TAG, "sendMsgWithBody: h=" + header + " b=" + body);
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Sync message is null"));
            }
        }
    }

    public void sendMsgWithBody(JSONObject body, ICommandCallback<Boolean> callback) {
        myTXID++;
        sendMsgWithBody(myTXID, mySessionID, body, callback);
    }

    /**
     * With sendDup, the same body goes again after 2000 ms under the same TXID and session.
     * Receivers drop the copy as stale when the first arrived (recorded 5, copy 5 is not greater),
     * but accept it when the first was lost. A copy with TXID 0 passes again as a new session.
     */
    public void sendMsgWithBody(boolean sendDup, final JSONObject body, final ICommandCallback<Boolean> callback) {

        myTXID++;

        // copy variables
        final String ssid = mySessionID;
        final int txid = myTXID;
        Logger.v(LOG_TAG, " [1] Sending first command txid=" + txid + " sessionId=" + ssid);
        sendMsgWithBody(txid, ssid, body, callback);

        if(sendDup) {
            // Each duplicate gets its own Timer thread, cancelled right after its single run.
            final Timer secondCmdTimer = new Timer();
            final ICommandCallback<Boolean> callbackCopy = callback;
            secondCmdTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Logger.v(LOG_TAG, " [2] Sending duplicate command txid=" + txid + " sessionId=" + ssid);
                    // This goes through the connected check again, so a disconnect within the 2000
                    // ms drops the copy.
                    sendMsgWithBody(txid, ssid, body, callbackCopy);
                    secondCmdTimer.cancel();
                }
            }, 2000);

        }
    }

    @Override
    public void processChannelMsg(Object msg) {

        // Null before connect finishes assigning it and after disconnect.
        if (mSyncBodyProcessor == null) {

            Logger.w(LOG_TAG, "Attempt to process msg with sync body processor is null!");
            return;
        }

        try {
            if (msg instanceof JSONObject) {

                JSONObject jo = (JSONObject) msg;

                if (!SyncMessages.isValid(jo)) {
                    Logger.v(LOG_TAG, "Ignoring invalid message");
                    return;
                }

                String senderID = SyncMessages.getSenderID(jo);
                String senderSessionID = SyncMessages.getSessionID(jo);
                String senderIDSessionID = senderID + senderSessionID;

                boolean isNewSenderSession = false;
                boolean isHelloCmd = false;

                JSONObject body = SyncMessages.getBody(jo);

                // A message with no body returns before presence is updated or its TXID is
                // recorded.
                if (body == null)
                    return;

                String cmdName = SyncMessages.getCmdName(body);

                if(cmdName != null && cmdName.equalsIgnoreCase("hello")){
                    isHelloCmd = true;
                }

                // Always update presence
                Device senderDevice = SyncMessages.getDevice(jo);
                Logger.d(LOG_TAG, "[RECV] sender = " + senderID + " : " + senderDevice);
                // An "exit" command removes the sender from presence; any other named command
                // refreshes its device entry.
                if ((senderID != null) && (senderDevice != null) && (cmdName != null)) {
                    if(cmdName.equalsIgnoreCase("exit")){
                        presenceMonitor.removeDevice(senderID);
                    } else {
                        presenceMonitor.updateDevice(senderID, senderDevice);
                    }
                }

                int senderTXID = SyncMessages.getTXID(jo);
                // New sender device session
                if ((senderTXID == 0) || (!mSenderTXIDs.containsKey(senderIDSessionID))) {
                    // Just record the TXID
                    mSenderTXIDs.put(senderIDSessionID, senderTXID);
                    isNewSenderSession = true;
                } else {
                    // Check message order unless it is a HELLO command
                    if(!isHelloCmd){
                        // Only a strictly higher TXID is kept: recorded 7, then 8 is accepted and
                        // stored, and a second 8 is dropped as stale.
                        if ((!mSenderTXIDs.containsKey(senderIDSessionID))
                                || (senderTXID > mSenderTXIDs.get(senderIDSessionID))) {
                            // keep the message
                            mSenderTXIDs.put(senderIDSessionID, senderTXID);
                        } else {
                            Logger.d(LOG_TAG, "Received stale message from sender=" + senderID + "| Expected TXID > " + mSenderTXIDs.get(senderIDSessionID) +" | Received TXID " + senderTXID);
                            return;
                        }
                    }
                }

                // Tells the body processor whether this message started or restarted a sender
                // session.
                body.put("NEW_ID_SS", isNewSenderSession);

                // Record sender info
                JSONObject senderInfo = SyncMessages.getSenderInfo(jo);
                if (senderInfo != null) {
                    body.put("remoteinfo", senderInfo);
                }

                // Forward to command processor
                mSyncBodyProcessor.processMessageBody(body);
            } else if (msg instanceof String) {
                String s = (String) msg;
                Logger.i(LOG_TAG, "Received str msg : " + s);
            } else if (msg instanceof JSONArray) {
                JSONArray arr = (JSONArray) msg;
                Logger.i(LOG_TAG, "Received json array msg : " + arr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds back "status" messages while no devices are connected, unless playback is INTERRUPTED,
     * FAILED or FINISHED. For example, st "PLAYING" is filtered and "FINISHED" is sent; a missing
     * vstatus reads as "UNKNOWN" and is filtered too.
     */
    private boolean shouldFilterMessage(JSONObject body) {
        if(body == null) return false;
        String cmd = SyncMessages.getCmdName(body);
        JSONObject vStatus = body.optJSONObject("vstatus");
        String playbackStatus = "UNKNOWN";
        if(vStatus != null)
            playbackStatus = vStatus.optString("st");

        return "status".equals(cmd)
                && !playbackStatus.equals("INTERRUPTED")
                && !playbackStatus.equals("FAILED")
                && !playbackStatus.equals("FINISHED")
                && !presenceMonitor.hasConnectedDevices();
    }

    /**
     * Asks the monitor for its connected devices twice, once to log the size and once to return.
     */
    public List<Device> getMembers() {
        Logger.d(LOG_TAG, "getMembers size = " +  presenceMonitor.getConnectedDevices().size());
        return presenceMonitor.getConnectedDevices();
    }

    @Override
    public void onDeviceConnected(Device device) {
        Logger.d(LOG_TAG, "Device connected: " + device.getFriendlyName() + " (" + device.getDeviceId() + ")");
        if (presenceCallback != null) {
            presenceCallback.onPresenceChanged(new PresenceEventResult(PresenceEvent.JOIN, device));
        }
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        Logger.d(LOG_TAG, "Device disconnected: " + device.getFriendlyName() + " (" + device.getDeviceId() + ")");
        if (presenceCallback != null) {
            presenceCallback.onPresenceChanged(new PresenceEventResult(PresenceEvent.LEAVE, device));
        }
    }

    /**
     * The HELLO body is handed to the local body processor rather than published on the channel,
     * and is skipped while no processor is set.
     */
    @Override
    public void onWarningCheck() {
        Logger.d(LOG_TAG, "Sending HELLO request to check for device presence");
        JSONObject jsonMsgBody = SyncMessages.createBodyWithCmd("video", "hello", "int", ConfigManager.getInstance().getDeviceID());
        if (mSyncBodyProcessor != null) {
            mSyncBodyProcessor.processMessageBody(jsonMsgBody);
        }
    }
}
