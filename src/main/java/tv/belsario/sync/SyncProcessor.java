/*
 * Routes incoming message bodies by their command namespace to per-namespace processors and
 * delegates sending, channel membership and member listing to one SyncHeaderProcessor. connect
 * registers a processor for a namespace and hands this object to SyncHeaderProcessor.connect as
 * the body processor. The channel namespace is reserved: connect and disconnect ignore it, and
 * bodies in it are only logged.
 */
package tv.belsario.sync;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.sync.presence.Device;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

public class SyncProcessor implements ISyncBodyProcessor {
  private static final String LOG_TAG = SyncProcessor.class.getSimpleName();

  private SyncHeaderProcessor mSyncHeaderProcessor;

  /**
   * Keyed by the namespace string exactly as passed to connect; the lookup in processMessageBody
   * is case-sensitive, whereas the channel checks ignore case.
   */
  private HashMap<String, ISyncBodyProcessor> mBodyProcessors;

  private String mChannel;

  private IChannelProvider.IChannelStatusCallback mChannelCallback;

  public SyncProcessor(IChannelProvider.IPresenceCallback callback) {
    mSyncHeaderProcessor = new SyncHeaderProcessor(callback);

    mBodyProcessors = new HashMap<>();
  }

  public void connect(String channel, String nsType, ISyncBodyProcessor processor, IChannelProvider.IChannelStatusCallback callback) {
    if (nsType.equalsIgnoreCase(SyncMessages.NS_CHANNEL)) return;

    mBodyProcessors.put(nsType, processor);
    // Overwritten on every connect, so getChannelCallback returns the callback from the most
    // recent connect; disconnect does not clear it.
    mChannelCallback = callback;
    mSyncHeaderProcessor.connect(channel, this, callback);
  }

  public void disconnect(String channel, String nsType) {
    if (nsType.equalsIgnoreCase(SyncMessages.NS_CHANNEL)) return;

    mBodyProcessors.remove(nsType);
    mSyncHeaderProcessor.disconnect(channel);
  }

  public void sendMsgWithBody(boolean addCounter, JSONObject body, ICommandCallback<Boolean> callback) {
    mSyncHeaderProcessor.sendMsgWithBody(addCounter, body, callback);
  }

  public void sendMsgWithBody(JSONObject body, ICommandCallback<Boolean> callback) {
    mSyncHeaderProcessor.sendMsgWithBody(body, callback);
  }

  @Override
  public void processMessageBody(JSONObject body) {
    // body is the "b" object, whose "cmd" getCmdNS reads.
    String nsType = SyncMessages.getCmdNS(body);
    if (nsType == null) {
      Logger.d(LOG_TAG, "NS should not be null!");
      return;
    }

    if (nsType.equalsIgnoreCase(SyncMessages.NS_CHANNEL)) {
      processChannelNSBody(body);
      return;
    }

    // A namespace with no registered processor, or one differing only in case (for example "Video"
    // when "video" was connected), falls through to the log below and is dropped.
    ISyncBodyProcessor processor = mBodyProcessors.get(nsType);
    if (processor != null) {
      processor.processMessageBody(body);
      return;
    }

    Logger.d(LOG_TAG, "Shouldn't be here - unknown NS type " + nsType);
  }

  private void processChannelNSBody(JSONObject body) {
    String channelCmdName = SyncMessages.getCmdName(body);
    Logger.e(LOG_TAG, "Received command in channel namespace " + channelCmdName);
  }

  public List<Device> getMembers() {
    return mSyncHeaderProcessor.getMembers();
  }

  public IChannelProvider.IChannelStatusCallback getChannelCallback() {
    return mChannelCallback;
  }
}
