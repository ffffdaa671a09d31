/*
 * Drives the screen side of the SDK from one process-wide instance: init asks ConfigManager for
 * the config, and only an ACTIVE answer makes connect join the video sync channel and, when
 * configured, the Cast receiver channel. Commands from phones arrive in processMessageBody, are
 * parsed on the calling thread, then run against the adapter chain on the UI thread, after which
 * the new status is sent back. setSelectedVideo and reset bracket a playback session and start and
 * stop a one-second status poll that shares selectedVideo with the hello and olleh replies. Every
 * outgoing message goes through send, which drops it until a sync processor exists.
 */
package tv.belsario.screen.repackaged;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioStatusCodes;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.adapter.VZBBaseAdapter;
import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.ISyncBodyProcessor;
import tv.belsario.sync.SyncMessages;
import tv.belsario.sync.SyncProcessor;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.sync.channel.factory.TVSyncChannelFactory;
import tv.belsario.sync.message.OllehMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.presence.PresenceEventResult;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * The screen side's runtime: fetches the config, joins the sync channel of this screen once the
 * SDK is active, and turns the phones' commands into calls on the adapter chain (play, pause,
 * seek, stop) and on the app adapter (start_video, senders active or not). It answers hellos and
 * reports the player's status back on the channel.
 */
public class ScreenController implements ISyncBodyProcessor,
        IChannelProvider.IChannelStatusCallback,
        IChannelProvider.IPresenceCallback,
        SyncMessageEmitter.SyncMessageReceiver {

    private static final String LOG_TAG = "VZBSDK_ScreenController";

    /** How often the chain's status is polled and sent while a video is selected. */
    private static final long STATUS_PERIOD_MS = 1000;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still yield one
     * controller.
     */
    private static ScreenController instance;

    /**
     * Set both by setApplication and by init; init overwrites whatever setApplication stored.
     */
    private Application application;
    private String appId;
    private IAppAdapter appAdapter;

    private SyncProcessor syncProcessor;
    private String channelID;
    private BaseChannel tvChannel;

    /**
     * Volatile because it is written from the config callback and read by isReady on other
     * threads.
     */
    private volatile boolean ready = false;
    /**
     * Set only by startVideo and not cleared afterwards in this class, so it stays true once any
     * start_video has been handled.
     */
    private boolean launchedByBelsario = false;
    private VideoInfo selectedVideo;
    /**
     * Non-null exactly while a polling task is scheduled; it keeps setSelectedVideo from
     * scheduling a second task.
     */
    private Future<?> statusPolling;

    public static synchronized ScreenController getInstance() {
        if (instance == null) {
            instance = new ScreenController();
        }
        return instance;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Fetches the config for appId; the SDK becomes ready, and joins the sync channels, only when
     * the config answers ACTIVE.
     */
    void init(Application application, String appId, IAppAdapter appAdapter) {
        this.application = application;
        this.appId = appId;
        this.appAdapter = appAdapter;

        // connect runs before ready is set, so isReady turns true only after the channel join has
        // been started; a failed fetch or a non-ACTIVE mode leaves ready false.
        ConfigManager.getInstance().init(application, appId, new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode mode) {
                Logger.i(LOG_TAG, "Config fetched, SDK mode = " + mode);
                if (mode == SDKMode.ACTIVE) {
                    connect();
                    ready = true;
                } else {
                    ready = false;
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(LOG_TAG, "Config fetch failed, SDK stays inactive: " + error);
                ready = false;
            }
        });
    }

    private void connect() {
        final ConfigManager config = ConfigManager.getInstance();
        // Saved before channelID is recomputed, because the old processor must leave the channel
        // it actually joined, not the new one.
        final String previousChannelID = channelID;
        // The screen's sync channel as the SDK derives it from the config's channel id pattern
        // (e.g. "app_id:device_id"), which the phones derive the same way.
        channelID = new SyncChannelConfigFactory().getEnrichedSyncChannelConfig(config.getSyncChannelConfig(),
                new SyncChannelConfigFactory.ChannelConfigDataProvider() {
                    @Override
                    public HashMap<String, String> getData() {
                        HashMap<String, String> data = new HashMap<>();
                        data.put(SyncChannelConfigFactory.APP_ID, config.getAppID());
                        data.put(SyncChannelConfigFactory.DEVICE_ID, config.getDeviceID());
                        data.put(SyncChannelConfigFactory.DEVICE_TYPE, config.getDeviceType());
                        data.put(SyncChannelConfigFactory.SESSION_ID, config.getSessionID());
                        return data;
                    }
                }).getChannelId();
        Logger.i(LOG_TAG, "Joining sync channel " + channelID);
        // On a repeated connect the previous processor leaves its channel first, so the screen is
        // not joined twice under two processors.
        if (syncProcessor != null) {
            syncProcessor.disconnect(previousChannelID, SyncMessages.NS_VIDEO);
        }
        // This controller is the body processor, the status callback and the presence callback of
        // the new processor, so all three kinds of event come back here.
        syncProcessor = new SyncProcessor(this);
        syncProcessor.connect(channelID, SyncMessages.NS_VIDEO, this, this);

        // The Cast receiver channel, when the config names one.
        if (tvChannel != null) {
            tvChannel.removeReceiver(this);
            tvChannel.disconnect();
        }
        // The factory may return null when the config names no receiver channel; then only the
        // sync channel is used and onReceive ignores everything.
        tvChannel = TVSyncChannelFactory.create(config.getSyncChannelConfig());
        if (tvChannel != null) {
            tvChannel.addReceiver(this);
            tvChannel.connect(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean wasAppLaunchedByBelsario() {
        return launchedByBelsario;
    }

    /**
     * The video the app now plays; the phones are told its status, polled from the chain again
     * each second until {@link #reset()}.
     */
    public void setSelectedVideo(VideoInfo videoInfo) {
        // A status goes out at once so phones need not wait for the first poll tick one second
        // later.
        selectedVideo = videoInfo;
        sendStatus(null);
        // Later calls only swap the video; the running task picks it up on its next tick.
        if (statusPolling == null) {
            statusPolling = AsyncManager.scheduleTaskAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The scheduled task runs off the UI thread, so each tick is posted to the UI
                    // thread where the chain is read; the null check there skips ticks that were
                    // already queued when reset cleared the video.
                    AsyncManager.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedVideo != null) {
                                sendStatus(null);
                            }
                        }
                    });
                }
            }, STATUS_PERIOD_MS, STATUS_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The app left the video: the phones are told it was interrupted, and polling stops.
     */
    public void reset() {
        // Cleared before cancelling, so a tick already queued on the UI thread sees null and sends
        // nothing after the INTERRUPTED status.
        selectedVideo = null;
        if (statusPolling != null) {
            statusPolling.cancel(false);
            statusPolling = null;
        }
        // The override makes the message say INTERRUPTED whatever the chain reports, and also
        // leaves out the ad status.
        sendStatus(PlaybackStatus.INTERRUPTED);
    }

    /**
     * Sends a custom event to the phones on the sync channel.
     */
    public void sendEvent(String name, JSONObject data) {
        JSONObject body = SyncMessages.createBodyWithCmd(SyncMessages.NS_APP, SyncMessages.CMD_EVENT,
                SyncMessages.REQ, SyncMessages.PARAM_NONE);
        // If the event cannot be built nothing at all is sent, rather than a command without its
        // event info.
        try {
            JSONObject eventInfo = new JSONObject();
            eventInfo.put(SyncMessages.EVENT_TYPE, name);
            eventInfo.put(SyncMessages.EVENT_DATA, data);
            body.put(SyncMessages.EVENT_INFO, eventInfo);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Cannot build event " + name, e);
            return;
        }
        send(body);
    }

    private VZBBaseAdapter chain() {
        // Looked up on every call, so commands always reach the chain Belsario holds now, even if
        // it was replaced.
        return Belsario.getInstance().getAdapterChain();
    }

    private void send(JSONObject body) {
        // Before connect has run, i.e. until the config answers ACTIVE, messages are dropped
        // without notice.
        if (syncProcessor == null || body == null) {
            return;
        }
        syncProcessor.sendMsgWithBody(body, null);
    }

    /**
     * Sends the chain's video status, and its ad status while an ad plays; a given status
     * replaces the one the chain reports.
     */
    private void sendStatus(PlaybackStatus override) {
        if (syncProcessor == null) {
            return;
        }
        JSONObject body = SyncMessages.createBodyWithCmd(SyncMessages.NS_VIDEO, SyncMessages.CMD_STATUS,
                SyncMessages.UPD, SyncMessages.PARAM_NONE);
        try {
            // Read once into a local so the video info and the status in one message name the same
            // video, even if setSelectedVideo runs meanwhile.
            VideoInfo video = selectedVideo;
            VideoStatus status = chain().getVideoStatus();
            // A chain without a status still gets a message, built from a default VideoStatus.
            if (status == null) {
                status = new VideoStatus();
            }
            // With no selected video the id is sent as an empty string and live as false.
            String guid = video != null ? video.getGUID() : "";

            JSONObject vinfo = new JSONObject();
            vinfo.put(SyncMessages.VIDEO_ID, guid);
            vinfo.put(SyncMessages.VIDEO_IS_LIVE, video != null && video.isLive());
            body.put(SyncMessages.VIDEO_INFO, vinfo);

            JSONObject vstatus = new JSONObject();
            vstatus.put(SyncMessages.VIDEO_ID, guid);
            vstatus.put(SyncMessages.VIDEO_PLAYBACK_STATUS, (override != null ? override : status.mPlaybackStatus).name());
            vstatus.put(SyncMessages.VIDEO_DURATION, status.getDurationMs());
            vstatus.put(SyncMessages.VIDEO_POSITION, status.getPositionMs());
            body.put(SyncMessages.VIDEO_STATUS, vstatus);

            // Only read when no override is given; with an override such as INTERRUPTED no ad
            // status is sent.
            AdStatus adStatus = override == null ? chain().getAdStatus() : null;
            if (adStatus != null) {
                JSONObject adstatus = new JSONObject();
                adstatus.put(SyncMessages.VIDEO_ID, guid);
                adstatus.put(SyncMessages.VIDEO_PLAYBACK_STATUS, adStatus.mPlaybackStatus.name());
                adstatus.put(SyncMessages.VIDEO_DURATION, adStatus.getDurationMs());
                adstatus.put(SyncMessages.VIDEO_POSITION, adStatus.getPositionMs());
                body.put(SyncMessages.AD_STATUS, adstatus);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Cannot build status", e);
            return;
        }
        send(body);
    }

    private void sendHello(String type) {
        JSONObject body = SyncMessages.createBodyWithCmd(SyncMessages.NS_VIDEO, SyncMessages.CMD_HELLO,
                type, SyncMessages.PARAM_NONE);
        SyncMessages.HelloStatus hs = new SyncMessages.HelloStatus();
        hs.id = ConfigManager.getInstance().getDeviceID();
        hs.type = "screen";
        // Sent as the text "true" or "false", depending on whether a video is selected.
        hs.vip = String.valueOf(selectedVideo != null);
        send(SyncMessages.addHelloStatus(body, hs));
    }

    /*******************************************************
     * ISyncBodyProcessor: the phones' commands in the video namespace
     *******************************************************/

    @Override
    public void processMessageBody(JSONObject body) {
        String name = SyncMessages.getCmdName(body);
        // A body without a command name cannot be dispatched and is logged and dropped.
        if (name == null) {
            Logger.w(LOG_TAG, "Command without a name: " + body);
            return;
        }
        String type = SyncMessages.getCmdType(body);
        final String param = SyncMessages.getCmdParam(body);
        Logger.d(LOG_TAG, "Received " + name + " (" + type + ") param=" + param);

        // The name is lower-cased before matching, so "PLAY" and "play" take the same branch as
        // long as the command constants are lower case.
        switch (name.toLowerCase()) {
            case SyncMessages.CMD_HELLO:
                // "int" is the screen's own presence check, "req" a phone's hello.
                if ("int".equalsIgnoreCase(type)) {
                    sendHello(SyncMessages.REQ);
                } else if (SyncMessages.REQ.equalsIgnoreCase(type)) {
                    sendHello(SyncMessages.RSP);
                }
                return;
            case SyncMessages.CMD_START_VIDEO:
                startVideo(body, param);
                return;
            case SyncMessages.CMD_PLAY:
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        chain().play();
                    }
                });
                return;
            case SyncMessages.CMD_PAUSE:
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        chain().pause();
                    }
                });
                return;
            case SyncMessages.CMD_SEEK:
                final long positionMs;
                try {
                    // Parsed before queueing, so a position such as "abc" drops the command and
                    // nothing reaches the chain; the number is handed on with no unit conversion,
                    // unlike start_video.
                    positionMs = Long.parseLong(param);
                } catch (NumberFormatException e) {
                    Logger.w(LOG_TAG, "Ignoring seek with position " + param);
                    return;
                }
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        chain().seek(positionMs);
                    }
                });
                return;
            case SyncMessages.CMD_STOP:
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        // The param is turned into a status code by BelsarioStatusCodes.fromString
                        // and handed to the chain's stop.
                        chain().stop(BelsarioStatusCodes.fromString(param));
                    }
                });
                return;
            case SyncMessages.CMD_MUTE:
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        chain().setMute();
                    }
                });
                return;
            case SyncMessages.CMD_CC_ENABLE:
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        chain().ccOn();
                    }
                });
                return;
            case SyncMessages.CMD_CC_DISABLE:
                runOnChain(new Runnable() {
                    @Override
                    public void run() {
                        chain().ccOff();
                    }
                });
                return;
            default:
                // Unknown commands are only logged; no reply goes back to the phone.
                Logger.d(LOG_TAG, "Command not handled by the screen: " + name);
        }
    }

    /**
     * Commands reach the adapters on the UI thread, where the player lives; the phones then get
     * the new status.
     */
    private void runOnChain(final Runnable command) {
        // The status is sent in the same UI task right after the command, so it reflects the
        // chain's state just after the call.
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                command.run();
                sendStatus(null);
            }
        });
    }

    /**
     * A phone's deep link: the video it names goes to the app adapter with the start position
     * (sent in seconds, handed on in milliseconds).
     */
    private void startVideo(JSONObject body, String param) {
        // Without an app adapter there is nothing to start the video, so the command is dropped
        // and launchedByBelsario stays unchanged.
        if (appAdapter == null) {
            Logger.w(LOG_TAG, "Ignoring start_video, no app adapter");
            return;
        }
        final VideoInfo videoInfo = new VideoInfo();
        JSONObject vinfo = body.optJSONObject(SyncMessages.VIDEO_INFO);
        if (vinfo != null) {
            // Each field falls back to the VideoInfo's current value, so keys missing from the
            // message keep the defaults of a new VideoInfo.
            videoInfo.setGUID(vinfo.optString(SyncMessages.VIDEO_ID, videoInfo.getGUID()));
            videoInfo.setVideoURL(vinfo.optString(SyncMessages.VIDEO_URL, videoInfo.getVideoURL()));
            videoInfo.setLive(vinfo.optBoolean(SyncMessages.VIDEO_IS_LIVE, videoInfo.isLive()));
        }
        JSONObject vinfoext = body.optJSONObject(SyncMessages.VIDEO_INFO_EXTENSION);
        if (vinfoext != null) {
            videoInfo.setTitle(vinfoext.optString(SyncMessages.VIDEO_TITLE, videoInfo.getTitle()));
            videoInfo.setDescription(vinfoext.optString(SyncMessages.VIDEO_DESCRIPTION, videoInfo.getDescription()));
            videoInfo.setImageURL(vinfoext.optString(SyncMessages.VIDEO_IMAGE_URL, videoInfo.getImageURL()));
            videoInfo.setDVRSupported(vinfoext.optBoolean(SyncMessages.VIDEO_IS_DVR_SUPPORTED, videoInfo.isDVRSupported()));
            JSONObject customMetadata = vinfoext.optJSONObject(SyncMessages.VIDEO_CUSTOM_METADATA);
            if (customMetadata != null) {
                videoInfo.setCustomMetadata(customMetadata);
            }
        }
        // PARAM_NONE or an unparsable param both give a start at 0; e.g. "90" gives 90 seconds.
        long positionSecs = 0;
        if (!SyncMessages.PARAM_NONE.equalsIgnoreCase(param)) {
            try {
                positionSecs = Long.parseLong(param);
            } catch (NumberFormatException e) {
                positionSecs = 0;
            }
        }
        // The product is cast to int, so 90 seconds becomes 90000 ms; above 2147483 seconds the
        // product passes Integer.MAX_VALUE and the cast wraps to a negative value.
        final int positionMs = (int) (positionSecs * 1000);
        // Set before the start is posted, so wasAppLaunchedByBelsario is already true while the UI
        // task is still pending.
        launchedByBelsario = true;
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up when the UI task runs, not when the command arrived,
                // so it is the one visible at start time.
                Activity activity = AppStateMonitor.getInstance().getVisibleActivity();
                appAdapter.start(activity, videoInfo, positionMs);
            }
        });
    }

    /*******************************************************
     * IChannelStatusCallback
     *******************************************************/

    @Override
    public void onConnectionSuccess() {
        // The connection callbacks only log; no reconnect is started from here.
        Logger.i(LOG_TAG, "Sync channel connected: " + channelID);
    }

    @Override
    public void onConnectionFailure(BelsarioError error) {
        Logger.w(LOG_TAG, "Sync channel connection failed: " + error);
    }

    @Override
    public void onDisconnection(BelsarioError error) {
        Logger.w(LOG_TAG, "Sync channel disconnected: " + error);
    }

    /*******************************************************
     * IPresenceCallback: senders joining and leaving
     *******************************************************/

    @Override
    public void onPresenceChanged(PresenceEventResult presenceEventResult) {
        if (appAdapter == null || syncProcessor == null) {
            return;
        }
        // Worked out on the callback thread from the processor's member list at that moment; any
        // member present counts as active, an empty list as inactive.
        final boolean active = !syncProcessor.getMembers().isEmpty();
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    appAdapter.onSendersActive();
                } else {
                    appAdapter.onSendersInactive();
                }
            }
        });
    }

    /*******************************************************
     * SyncMessageReceiver: messages of the Cast receiver channel
     *******************************************************/

    @Override
    public void onReceive(SyncMessage message) {
        // Only hellos on the receiver channel get a reply; other messages, or any message when no
        // receiver channel is set up, are ignored.
        if (tvChannel == null || !SyncMessages.CMD_HELLO.equals(message.getName())) {
            return;
        }
        // A sender's hello is answered with an olleh carrying the current video status.
        OllehMessage olleh = new OllehMessage();
        // Read once so the olleh describes a single video even if setSelectedVideo or reset runs
        // meanwhile.
        VideoInfo video = selectedVideo;
        olleh.setVideoInProgress(video != null);
        if (video != null) {
            olleh.setGUID(video.getGUID());
            olleh.setIsLive(video.isLive());
            olleh.setTitle(video.getTitle());
            olleh.setSubTitle(video.getSubtitle());
            olleh.setVideoDescription(video.getDescription());
            olleh.setImageURL(video.getImageURL());
            olleh.setDVRSupported(video.isDVRSupported());
            // When the chain has no status the olleh still carries the video's details but no
            // playback state, duration or position.
            VideoStatus status = chain().getVideoStatus();
            if (status != null) {
                olleh.setVideoStatus(status.mPlaybackStatus.name());
                olleh.setVideoDuration(status.getDurationMs());
                olleh.setVideoPosition(status.getPositionMs());
            }
        }
        // Without a selected video the olleh says only that no video is in progress.
        tvChannel.send(olleh, null);
    }
}
