/*
 * Wraps one process-wide Google Cast connection, built from a GoogleApiClient and a
 * RemoteMediaPlayer, so callers can connect to a cast device, exchange custom-namespace messages,
 * control playback and volume, and follow status changes through a single object. connect builds
 * or reuses the client and stores the caller's callback, which onConnected or onConnectionFailed
 * later completes once and then clears. Cast events and media-player status updates reach two
 * private listeners, which pass each event to every listener in a matching registered set.
 * Playback commands return without sending while the client or the player is missing.
 * registerRemoteMediaPlayer creates that player, and onConnected re-runs it only after a
 * suspension.
 */
package tv.belsario.sync.channel.implementations.googlecast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * The instance is its own connection listener: connect passes this to the client builder, so
 * connection results come back to onConnected and onConnectionFailed below.
 */
public class GoogleCastFacade implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private static final String LOG_TAG = "GoogleCastFacade";

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully
     * constructed instance to threads that skip the synchronized block.
     */
    private static volatile GoogleCastFacade sGoogleCastFacade = null;
    private static Object lock = new Object();

    private GoogleApiClient mGoogleApiClient;

    /**
     * Set by onConnectionSuspended and read and reset by onConnected, which uses it to rebuild the
     * media player after the connection returns.
     */
    private boolean mIsSuspended = false;
    /**
     * Holds at most one pending connect callback. Each connect call overwrites it, so if connect
     * runs twice before the connection completes, only the latest caller is notified.
     */
    private ICommandCallback mConnectionCallback;

    private RemoteMediaPlayer mRemoteMediaPlayer;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private String mSessionID;

    private GoogleCastFacade() {
        super();
    }

    /**
     * The first null check avoids taking the lock on every call. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GoogleCastFacade getInstance() {
        if (sGoogleCastFacade == null) {
            synchronized (lock) {
                if (sGoogleCastFacade == null) {
                    sGoogleCastFacade = new GoogleCastFacade();
                }
            }
        }

        return sGoogleCastFacade;
    }

    public GoogleApiClient getGoogleApiClient()
    {
        return mGoogleApiClient;
    }

    public void setSessionID(String sessionID)
    {
        mSessionID = sessionID;
    }

    public String getSessionID()
    {
        return mSessionID;
    }

    /**
     * Drops the reference without calling disconnect, unlike disconnect(). The next connect
     * therefore builds a fresh client for whatever device it is given.
     */
    public void clearGoogleAPIClient()
    {
        mGoogleApiClient = null;
    }

    /**
     * connect passes this listener into the CastOptions of each client it builds, so it receives
     * that client's application and volume events and forwards each one to every registered cast
     * listener.
     */
    private Cast.Listener mCastListener = new Cast.Listener() {

        @Override
        public void onApplicationDisconnected(int errorCode) {
            Logger.d(LOG_TAG, "Application disconnected with status=" + errorCode);

            for (Cast.Listener castStatusListener : mCastStatusListeners) {
                castStatusListener.onApplicationDisconnected(errorCode);
            }
        }

        @Override
        public void onApplicationStatusChanged() {
            Logger.d(LOG_TAG, "Application status changed");

            for (Cast.Listener castStatusListener : mCastStatusListeners) {
                castStatusListener.onApplicationStatusChanged();
            }

        }

        @Override
        public void onVolumeChanged() {
            Logger.d(LOG_TAG, "CastListener onVolumeChanged");

            for (Cast.Listener castStatusListener : mCastStatusListeners) {
                castStatusListener.onVolumeChanged();
            }
        }
    };

    /**
     * Iteration works on a snapshot, so a listener may register or unregister during dispatch
     * without a ConcurrentModificationException. Adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<Cast.Listener> mCastStatusListeners =
            new CopyOnWriteArraySet<Cast.Listener>();

    /**
     * Chooses one of three paths. With no client, it builds and connects one. With an idle client,
     * it reconnects that client. With a connected client, it reports success at once. If the
     * client is still connecting, no branch runs, and the stored callback waits for onConnected.
     */
    public void connect(CastDevice castDevice, Context context, ICommandCallback<Boolean> callback) {
        Logger.d(LOG_TAG, "Connecting to Google Play Services...");

        // setup callback
        mConnectionCallback = callback;

        if (mGoogleApiClient == null) {
            Logger.d(LOG_TAG, "Acquiring a new connection to Google Play services for " + castDevice.getFriendlyName());
            // The device is fixed when the client is built. A later call with a different device
            // reuses the old client until disconnect or clearGoogleAPIClient nulls it.
            Cast.CastOptions.Builder apiOptionsBuilder = new Cast.CastOptions.Builder(castDevice, mCastListener).setVerboseLoggingEnabled(true);

            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Cast.API, apiOptionsBuilder.build())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            // Connecting is asynchronous; the outcome arrives later through onConnected or
            // onConnectionFailed.
            mGoogleApiClient.connect();
        }
        else if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()){
            Logger.d(LOG_TAG, "Connecting with previous GoogleApiClient...");
            mGoogleApiClient.connect();
        }
        else if (mGoogleApiClient.isConnected()) {
            Logger.d(LOG_TAG, "GoogleApiClient is already connected to Google Play Services");

            // invoke success callback here
            if (mConnectionCallback != null) {
                mConnectionCallback.onSuccess(true);
                // Cleared so a later onConnected for the same client does not report success a
                // second time.
                mConnectionCallback = null;
            }
        }
    }

    public boolean isConnected()
    {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public boolean isConnecting()
    {
        return mGoogleApiClient != null && mGoogleApiClient.isConnecting();
    }

    /**
     * Any exception while reading the application metadata is logged, and the method then returns
     * null.
     */
    public String getRunningApplicationId() {
        String applicationId = null;
        try {
            applicationId = Cast.CastApi.getApplicationMetadata(mGoogleApiClient).getApplicationId();
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return applicationId;
    }

    /**
     * Counts playing, paused and buffering as an active video, so a paused stream still returns
     * true. Idle or unknown states, or no status at all, return false.
     */
    public boolean isVideoPlaying() {
        return (mRemoteMediaPlayer != null &&
                mRemoteMediaPlayer.getMediaStatus() != null &&
                (MediaStatus.PLAYER_STATE_PLAYING == mRemoteMediaPlayer.getMediaStatus().getPlayerState() ||
                        MediaStatus.PLAYER_STATE_PAUSED == mRemoteMediaPlayer.getMediaStatus().getPlayerState() ||
                        MediaStatus.PLAYER_STATE_BUFFERING == mRemoteMediaPlayer.getMediaStatus().getPlayerState()));
    }

    /**
     * Nulling the client makes the next connect build a new one. The media player reference is
     * kept until registerRemoteMediaPlayer replaces it.
     */
    public void disconnect() {
        Logger.d(LOG_TAG, "Disconnecting from GoogleApiClient...");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    /**
     * Returns true only when a client exists and the callback registration did not throw. With no
     * client it returns false without trying.
     */
    public boolean addCustomChannel(String namespace, Cast.MessageReceivedCallback messageReceivedCallback) {
            boolean didAddCustomChannel = false;

            if (mGoogleApiClient != null) {
                try {
                    Cast.CastApi.setMessageReceivedCallbacks(mGoogleApiClient, namespace, messageReceivedCallback);
                    didAddCustomChannel = true;
                } catch (Exception e) {
                    Logger.e(LOG_TAG, "Error adding custom channel : " + e.getLocalizedMessage());
                    didAddCustomChannel = false;
                }
            }

            return  didAddCustomChannel;
    }

    public void removeCustomChannel(String namespace) {
        if (mGoogleApiClient != null) {
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(mGoogleApiClient, namespace);
            } catch (Exception e) {
                Logger.e(LOG_TAG, "Error removing custom channel : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * The callback gets exactly one answer. When sending starts, the return after attaching the
     * result callback skips the failure call at the end. That failure call runs only when there is
     * no client or sendMessage throws.
     */
    public void sendMessage(final String namespace, final String message, final ICommandCallback<Boolean> callback) {
        if (mGoogleApiClient != null) {
            try {
                Cast.CastApi.sendMessage(mGoogleApiClient, namespace, message)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status result) {
                                if (result.isSuccess()) {
                                    if (callback != null) {
                                        callback.onSuccess(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED"));
                                    }
                                }
                            }
                        });
                return;
            } catch (Exception e) {
                Logger.e(LOG_TAG, "Error sending message on custom channel : " + e.getLocalizedMessage());
            }
        }

        if (callback != null) {
            callback.onFailure(BelsarioError.newError("COMMAND_FAILED"));
        }
    }

    // GoogleApiClient.ConnectionCallbacks Override methods
    @Override
    public void onConnected(Bundle bundle) {
        Logger.d(LOG_TAG, "GoogleApiClient onConnected() [CONNECTED]");

        // Ignores a connection callback for a client that is no longer connected, leaving the
        // pending callback in place.
        if (!isConnected()) {
            return;
        }

        // A suspension can leave the media channel unusable, so the player is recreated and its
        // channel is registered again. On a first connection this branch does not run, and the
        // caller must call registerRemoteMediaPlayer itself.
        if (mIsSuspended) {
            mIsSuspended = false;
            registerRemoteMediaPlayer();
        }

        // invoke success callback here
        if (mConnectionCallback != null) {
            mConnectionCallback.onSuccess(true);
            mConnectionCallback = null;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.d(LOG_TAG, "GoogleApiClient onConnectionSuspended() [SUSPENDED]");

        // Only records the suspension. Recovery happens when onConnected fires again.
        mIsSuspended = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.d(LOG_TAG, "GoogleApiClient onConnectionSuspended() [FAILED] error = " + connectionResult.getErrorMessage());

        // invoke failure callback here
        if (mConnectionCallback != null) {
            // Passes the connection result's message into the error and clears the callback, so a
            // later success cannot also call it.
            mConnectionCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", connectionResult.getErrorMessage()));
            mConnectionCallback = null;
        }
    }

    /**
     * Listeners added here receive every event that mCastListener forwards until they are removed.
     */
    public void registerCastListener(Cast.Listener castListener) {
        mCastStatusListeners.add(castListener);
    }

    public void unregisterCastListener(Cast.Listener castListener) {
        mCastStatusListeners.remove(castListener);
    }

    /**
     * Starts playback of the given media at the given position. The result is only logged and
     * never reported to the caller.
     */
    public void load(final MediaInfo mediaInfo, final long position) {
        Logger.d(LOG_TAG, String.format("command: load %s", mediaInfo.getContentId()));
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                Logger.w(LOG_TAG, String.format("Unable to send load command - %s %s", mGoogleApiClient != null, mRemoteMediaPlayer != null));
                return;
            }
            // The true argument starts playback automatically from position. The two nulls leave
            // active track IDs and custom data unset.
            PendingResult<RemoteMediaPlayer.MediaChannelResult> mediaChannelResultPendingResult =
                    mRemoteMediaPlayer.load(mGoogleApiClient, mediaInfo, true, position, null, null);

            mediaChannelResultPendingResult.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                    if (mediaChannelResult != null) {
                        Status status = mediaChannelResult.getStatus();
                        if (status != null) {
                            Logger.d(LOG_TAG, "command: load - success = " + status.isSuccess());


                            Logger.d(LOG_TAG, "command: load - " + mediaChannelResult.getStatus().toString());
                        } else {
                            Logger.d(LOG_TAG, "command: load - result status is null");
                        }
                    } else {
                        Logger.d(LOG_TAG, "command: load - result is null");
                    }
                }
            });
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Sends without attaching a result callback, so failures on the receiver side go unnoticed
     * here.
     */
    public void play() {
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                return;
            }
            Logger.d(LOG_TAG, "command: play");
            mRemoteMediaPlayer.play(mGoogleApiClient);
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    public void pause() {
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                return;
            }
            Logger.d(LOG_TAG, "command: pause");
            PendingResult<RemoteMediaPlayer.MediaChannelResult> mediaChannelResultPendingResult =
                    mRemoteMediaPlayer.pause(mGoogleApiClient);

            // Only logs the outcome, with the status code on failure.
            mediaChannelResultPendingResult.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                    if (mediaChannelResult.getStatus().isSuccess()) {
                        Logger.v(LOG_TAG, "Pause command sent successfully");
                    } else {
                        Logger.e(LOG_TAG, "Error sending Pause command: " + mediaChannelResult.getStatus().getStatusCode());
                    }
                }
            });
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    public void stop() {
        Logger.d(LOG_TAG, "command: stop");
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                return;
            }
            mRemoteMediaPlayer.stop(mGoogleApiClient);
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The position is passed to RemoteMediaPlayer.seek unchanged, in milliseconds as that API
     * expects.
     */
    public void seek(long position) {
        Logger.d(LOG_TAG, "command: seek to position " + position);
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                return;
            }
            mRemoteMediaPlayer.seek(mGoogleApiClient, position);
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Replaces the set of active tracks with the given IDs. The IDs must match track IDs in the
     * loaded MediaInfo.
     */
    public void setActiveTracks(long[] activeTrackIDs) {
        Logger.d(LOG_TAG, "command: set active tracks");
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                return;
            }
            mRemoteMediaPlayer.setActiveMediaTracks(mGoogleApiClient, activeTrackIDs);
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The refreshed status arrives asynchronously through mRemoteMediaPlayerStatusUpdatedListener,
     * which notifies the registered status listeners.
     */
    public void requestStatus() {
        Logger.d(LOG_TAG, "command: request status");
        try {
            if (mGoogleApiClient == null || mRemoteMediaPlayer == null) {
                return;
            }
            mRemoteMediaPlayer.requestStatus(mGoogleApiClient);
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns the player's last known status without contacting the receiver. It returns null when
     * there is no player or reading the status throws.
     */
    public MediaStatus getMediaStatus() {
        Logger.v(LOG_TAG, "command: get media status");
        try {
            if (mRemoteMediaPlayer != null) {
                return mRemoteMediaPlayer.getMediaStatus();
            }
            return null;
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Acts only on a connected client. Raising the volume clears a mute first: muted with volume
     * 0.5 calls muteStreamVolume(false) and then sets 0.5, while volume 0 leaves the mute on.
     */
    public void setStreamVolume(float volume) {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                if (isStreamMute() && volume > 0) {
                    muteStreamVolume(false);
                }
                Cast.CastApi.setVolume(mGoogleApiClient, volume);
            }
        } catch (IOException e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns 0f when there is no client or the read fails, the same value as a real zero volume.
     */
    public float getStreamVolume() {
        try {
            if (mGoogleApiClient != null) {
                return (float) Cast.CastApi.getVolume(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return 0f;
    }

    public void muteStreamVolume(boolean mute) {
        try {
            if (mGoogleApiClient != null) {
                Cast.CastApi.setMute(mGoogleApiClient, mute);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns false when there is no client or the read fails, so callers cannot tell an error
     * apart from an unmuted stream.
     */
    public boolean isStreamMute() {
        try {
            if (mGoogleApiClient != null) {
                return Cast.CastApi.isMute(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Always replaces the player, even without a client. In that case it returns before
     * registering the media channel, leaving a player that the playback commands will call but
     * that has no channel on the client.
     */
    public void registerRemoteMediaPlayer() {
        Logger.d(LOG_TAG, "Registering messaged received");
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        // The status listener is attached before the channel is registered and status is
        // requested, so the first status update is not missed.
        mRemoteMediaPlayer.setOnStatusUpdatedListener(mRemoteMediaPlayerStatusUpdatedListener);
        if (mGoogleApiClient == null) {
            return;
        }
        try {
            // Routes messages on the player's media namespace to the player, which parses them
            // into the MediaStatus that getMediaStatus and isVideoPlaying read.
            Cast.CastApi.setMessageReceivedCallbacks(mGoogleApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while creating media channel"
                    + e.getLocalizedMessage());
        }
        try {
            // Asks the receiver for its current state, so a session already in progress is
            // reflected right after registration.
            mRemoteMediaPlayer.requestStatus(mGoogleApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                    if (!mediaChannelResult.getStatus().isSuccess()) {
                        Logger.e(LOG_TAG, "Failed to request status.");
                    } else {
                        Logger.e(LOG_TAG, "Received requested status.");
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Given to every player that registerRemoteMediaPlayer creates, so status listeners registered
     * here stay attached when the player is replaced.
     */
    private RemoteMediaPlayer.OnStatusUpdatedListener mRemoteMediaPlayerStatusUpdatedListener = new RemoteMediaPlayer.OnStatusUpdatedListener() {

        @Override
        public void onStatusUpdated() {
            Logger.v(LOG_TAG, "RemoteMediaPlayer onStatusUpdated");
            for (RemoteMediaPlayer.OnStatusUpdatedListener listener : mRemoteMediaPlayerStatusListeners) {
                listener.onStatusUpdated();
            }
        }
    };

    /**
     * A copy-on-write set, like the cast listener set, so registering or unregistering during
     * dispatch is allowed and duplicate listeners are ignored.
     */
    private CopyOnWriteArraySet<RemoteMediaPlayer.OnStatusUpdatedListener> mRemoteMediaPlayerStatusListeners =
            new CopyOnWriteArraySet<>();

    public void registerRemoteMediaPlayerStatusListener(RemoteMediaPlayer.OnStatusUpdatedListener remoteMediaPlayerStatusListener) {
        mRemoteMediaPlayerStatusListeners.add(remoteMediaPlayerStatusListener);
    }

    public void unRegisterRemoteMediaPlayerStatusListener(RemoteMediaPlayer.OnStatusUpdatedListener remoteMediaPlayerStatusListener) {
        mRemoteMediaPlayerStatusListeners.remove(remoteMediaPlayerStatusListener);
    }
}
