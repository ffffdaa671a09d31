/*
 * One small object stands in for many different callbacks: each instance captures an int kind plus
 * two objects, payload and extra, and implements eleven listener, continuation and factory
 * interfaces. Whichever interface method a caller invokes casts payload and extra to the types
 * that path expects, and several methods then switch on kind to pick a target while the rest
 * ignore kind. The creator must pair the kind and the two objects with the interface the instance
 * is handed to, because a mismatch fails with ClassCastException only when the callback fires. The
 * Task continuations update shared config, fetch and connection state under locks on those
 * objects.
 */
package app.net;

import app.media.dispatch.MediaCallbackAdapter;

import analytics.AnalyticsCollector;
import analytics.AnalyticsListener;
import analytics.EventTime;
import analytics.Events;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Trace;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController;
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;
import androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController;
import androidx.fragment.app.g_2;
import androidx.media3.common.F_2;
import androidx.media3.common.H_2;
import androidx.media3.common.N_2;
import androidx.media3.common.O_2;
import androidx.media3.common.j0_2;
import androidx.media3.common.m;
import androidx.media3.common.n0_2;
import androidx.media3.exoplayer.source.A_2;
import androidx.media3.exoplayer.source.L_2;
import androidx.media3.exoplayer.source.M_2;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseCommonRegistrar;
import com.valsafen.android.internal.player.i_2;
import com.valsafen.android.internal.render.f_2;
import com.valsafen.android.internal.util.ResultCallback;

import components.AppContext;

import app.config.AdapterHost;

import cue.CueGroup;

import errors.FetchThrottledException;
import errors.ServerException;

import extractor.Extractor;
import extractor.ExtractorsFactory;

import fallback.FallbackExtractor;

import immutable.CueList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

import playback.Player;
import playback.Renderer;
import playback.RendererCapabilitiesListener;

import registry.Component;
import registry.ComponentFactory;

import remoteconfig.ConfigCache;
import remoteconfig.ConfigSnapshot;
import remoteconfig.FetchHandler;
import remoteconfig.FetchMetadata;
import remoteconfig.RealtimeHttpClient;

import signal.CancelListener;

import subtitle.SubtitleExtractor;
import subtitle.SubtitleParserFactory;

import support.VersionEntry;

import util.ListenerAction;
import util.ListenerEvent;
import util.ListenerNotifier;

import work.CancellableTask;

public final class CallbackDispatcher implements OnFailureListener, CancelListener, ExtractorsFactory, ListenerAction, ResultCallback, ComponentFactory, SuccessContinuation, Continuation, RendererCapabilitiesListener, ListenerEvent, ListenerNotifier {
    /**
     * Chooses the branch in the methods that switch on it, and the ranges do not overlap:
     * onFailure uses 0 and 3 to 5, onResult 9 to 11, create 12, then(Task) 14 and 15, invoke 20 to
     * 28 except 22. Each of these methods sends any other value to its default branch.
     */
    public final int kind;
    /**
     * Primary captured object; its type depends on kind and on the method invoked, for example a
     * FetchHandler for kinds 14 and 15 in then(Task).
     */
    public final Object payload;
    /**
     * Secondary captured object, cast per branch just as payload is.
     */
    public final Object extra;

    /**
     * Stores the three values as given, with no checks; a null payload or extra fails only when a
     * branch dereferences it.
     */
    public CallbackDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.extra = obj2;
    }

    @Override
    public void onResult(Object obj) {
        // Forwards payload, extra and the result cast to Void to a static method on the payload's
        // own class, chosen by kind; kinds other than 9, 10 and 11 go to the class in the
        // integration package.
        switch (this.kind) {
            case 9:
                com.valsafen.android.internal.player.g_2.a((com.valsafen.android.internal.player.g_2) this.payload, (ResultCallback) this.extra, (Void) obj);
                return;
            case 10:
                i_2.a((i_2) this.payload, (ResultCallback) this.extra, (Void) obj);
                return;
            case 11:
                com.valsafen.android.internal.player.o_2.a((com.valsafen.android.internal.player.o_2) this.payload, (ResultCallback) this.extra, (Void) obj);
                return;
            default:
                com.valsafen.android.internal.integration.c_2.a((com.valsafen.android.internal.integration.c_2) this.payload, (ResultCallback) this.extra, (Void) obj);
                return;
        }
    }

    @Override
    public void onCancel() {
        ((CancellableTask) this.payload).cancel();
        ((g_2) this.extra).run();
    }

    @Override
    public void onFailure(Exception exc) {
        // Hands the failure to the credential controller chosen by kind; every branch except kind
        // 0 passes the controller with its CancellationSignal, while kind 0 passes an Executor and
        // a CredentialManagerCallback instead.
        switch (this.kind) {
            case 0:
                SignalCredentialStateController.h(exc, (Executor) this.payload, (CredentialManagerCallback) this.extra);
                return;
            case 3:
                CredentialProviderBeginSignInController.e((CredentialProviderBeginSignInController) this.payload, (CancellationSignal) this.extra, exc);
                return;
            case 4:
                CredentialProviderCreatePasswordController.i((CredentialProviderCreatePasswordController) this.payload, (CancellationSignal) this.extra, exc);
                return;
            case 5:
                CredentialProviderCreatePublicKeyCredentialController.r((CredentialProviderCreatePublicKeyCredentialController) this.payload, (CancellationSignal) this.extra, exc);
                return;
            default:
                CredentialProviderGetSignInIntentController.s((CredentialProviderGetSignInIntentController) this.payload, (CancellationSignal) this.extra, exc);
                return;
        }
    }

    @Override
    public Task then(Object obj) {
        synchronized (((ConfigCache) this.payload)) {
            ConfigCache cache = (ConfigCache) this.payload;
            cache.cachedTask = Tasks.forResult((ConfigSnapshot) this.extra);
        }
        ConfigSnapshot snapshot = (ConfigSnapshot) this.extra;
        return Tasks.forResult(snapshot);
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (this.kind) {
            case 14:
                // Passes 0L as the second argument with the HashMap from extra, and returns
                // whatever fetchIfNeeded returns.
                return ((FetchHandler) this.payload).fetchIfNeeded(task, 0L, (HashMap) this.extra);
            case 15:
                FetchHandler handler = (FetchHandler) this.payload;
                Date date = (Date) this.extra;
                // Records the fetch outcome in the metadata preferences, each write under
                // metadata.lock: success stores status -1 plus the time from extra in
                // milliseconds, a FetchThrottledException stores 2, and any other exception stores
                // 1.
                if (task.isSuccessful()) {
                    FetchMetadata metadata = handler.fetchMetadata;
                    synchronized (metadata.lock) {
                        metadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    // A failed task whose exception is null writes nothing.
                    if (exception != null) {
                        if (exception instanceof FetchThrottledException) {
                            FetchMetadata throttledMetadata = handler.fetchMetadata;
                            synchronized (throttledMetadata.lock) {
                                throttledMetadata.preferences.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            FetchMetadata failedMetadata = handler.fetchMetadata;
                            synchronized (failedMetadata.lock) {
                                failedMetadata.preferences.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                // The incoming task is returned unchanged, so later steps in the chain see the
                // original result or failure.
                return task;
            default:
                // Any other kind treats payload as a RealtimeHttpClient and extra as the Task that
                // produced its HttpURLConnection, then reads the response and decides between
                // reporting an error and retrying.
                RealtimeHttpClient client = (RealtimeHttpClient) this.payload;
                Task connectionTask = (Task) this.extra;
                Clock clock = client.clock;
                // Stays true unless the finally block finds the client in background or a status
                // that isRetryableStatus rejects.
                boolean connectionFailed = true;
                InputStream inputStream = null;
                InputStream errorStream = null;
                // Remains null when the connection task failed or getResponseCode threw, and the
                // finally block counts that as a failure.
                Integer responseCode = null;
                try {
                    if (connectionTask.isSuccessful()) {
                        client.connection = (HttpURLConnection) connectionTask.getResult();
                        responseCode = Integer.valueOf(client.connection.getResponseCode());
                        inputStream = client.connection.getInputStream();
                        errorStream = client.connection.getErrorStream();
                        // Only a 200 response resets retriesRemaining to 8, clears the backoff and
                        // passes the open connection to startAutoFetch. The returned host's stream
                        // is fed to listen until it ends or throws IOException, and is closed
                        // afterwards either way.
                        if (responseCode.intValue() == 200) {
                            synchronized (client) {
                                client.retriesRemaining = 8;
                            }
                            client.realtimeMetadata.setBackoff(0, FetchMetadata.NO_BACKOFF_TIME);
                            AdapterHost host = client.startAutoFetch(client.connection);
                            URLConnection hostConnection = (HttpURLConnection) host.connection;
                            if (hostConnection != null) {
                                InputStream stream = null;
                                try {
                                    stream = hostConnection.getInputStream();
                                    host.listen(stream);
                                } catch (IOException ignored) {
                                } finally {
                                    if (stream != null) {
                                        try {
                                            stream.close();
                                        } catch (IOException ignored) {
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Turning a failed connection task into an IOException sends it through
                        // the same catch as a read failure.
                        throw new IOException(connectionTask.getException());
                    }
                } catch (IOException e) {
                    // After an IOException, retries are reset only when the client is in
                    // background.
                    if (client.inBackground) {
                        synchronized (client) {
                            client.retriesRemaining = 8;
                        }
                    }
                } finally {
                    // Runs on every exit and closes both streams, then clears connectionRunning
                    // under the client lock before the retry decision is made.
                    client.closeStreams(inputStream, errorStream);
                    synchronized (client) {
                        client.connectionRunning = false;
                    }
                    // Outside background, a missing status or a retryable one records a failure at
                    // the clock's current time. notifyError runs only when a non-200 status was
                    // read and the client is either in background or the status is not retryable;
                    // every other path calls retryWhenBackoffEnds. Example: outside background, a
                    // 403 that isRetryableStatus rejects skips recordFailure and reaches
                    // notifyError, with the message parsed from the error stream.
                    if (client.inBackground || (responseCode != null && !RealtimeHttpClient.isRetryableStatus(responseCode.intValue()))) {
                        connectionFailed = false;
                    }
                    if (connectionFailed) {
                        client.recordFailure(new Date(clock.currentTimeMillis()));
                    }
                    if (!connectionFailed && responseCode != null && responseCode.intValue() != 200) {
                        String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", responseCode);
                        if (responseCode.intValue() == 403) {
                            message = RealtimeHttpClient.parseErrorMessage(client.connection.getErrorStream());
                        }
                        new ServerException(responseCode.intValue(), message, 0);
                        client.notifyError();
                    } else {
                        client.retryWhenBackoffEnds();
                    }
                }
                // Reached only when nothing escaped the try block, since only IOException is
                // caught there; it clears the connection and completes with a null result.
                client.connection = null;
                return Tasks.forResult(null);
        }
    }

    @Override
    public Extractor[] createExtractors() {
        // Builds a one-element array: a SubtitleExtractor over a parser created for the format in
        // extra when the factory in the source's c field supports that format, and otherwise a
        // FallbackExtractor for it.
        androidx.media3.exoplayer.source.r_2 source = (androidx.media3.exoplayer.source.r_2) this.payload;
        SubtitleParserFactory parserFactory = source.c;
        androidx.media3.common.o_2 format = (androidx.media3.common.o_2) this.extra;
        return new Extractor[]{parserFactory.supportsFormat(format) ? new SubtitleExtractor(source.c.create(format), null) : new FallbackExtractor(format)};
    }

    @Override
    public void onEvents(Object obj, m flags) {
        // Combines the given flags with the collector's eventTimes into an Events object, then
        // passes it with the Player from extra to the listener given as obj.
        Events events = new Events(flags, ((AnalyticsCollector) this.payload).eventTimes);
        ((AnalyticsListener) obj).onEvents((Player) this.extra, events);
    }

    @Override
    public void accept(Object obj) {
        // Reads two fields from payload and passes them, together with extra, to the object given
        // as the argument.
        L_2 dispatcher = (L_2) this.payload;
        int index = dispatcher.a;
        ((M_2) obj).d(index, dispatcher.b, (A_2) this.extra);
    }

    @Override
    public void onRendererCapabilitiesChanged(Renderer renderer) {
        // Delegates to a static method on the class of extra, passing the payload listener, extra
        // and the renderer.
        f_2.a((RendererCapabilitiesListener) this.payload, (f_2) this.extra, renderer);
    }

    @Override
    public Object create(AppContext appContext) {
        switch (this.kind) {
            // Kind 12 returns a VersionEntry keyed by the payload string, with a value chosen by
            // the adapter's own kind rather than this object's; the value is empty when the needed
            // data is missing.
            case 12:
                Context context = (Context) appContext.get(Context.class);
                String value;
                switch (((MediaCallbackAdapter) this.extra).kind) {
                    case 24:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // A null ApplicationInfo gives an empty string instead of failing.
                        value = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    case 25:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        value = applicationInfo2 != null ? String.valueOf(applicationInfo2.minSdkVersion) : "";
                        break;
                    case 26:
                        int sdkInt = Build.VERSION.SDK_INT;
                        // The checks run in the order television, watch, automotive, embedded, and
                        // the first match wins, so a device reporting both television and watch
                        // features gives "tv". The embedded check is made only when SDK_INT is at
                        // least 26, and a device matching none of them gives an empty string.
                        value = context.getPackageManager().hasSystemFeature("android.hardware.type.television")
                                ? "tv"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
                                ? "watch"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")
                                ? "auto"
                                : sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")
                                ? "embedded"
                                : "";
                        break;
                    default:
                        // Looks up the installer for this app's own package; when none is reported
                        // the value is empty, otherwise the name goes through
                        // FirebaseCommonRegistrar.a.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        value = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
                        break;
                }
                return new VersionEntry((String) this.payload, value);
            default:
                // Any other kind wraps the component's own factory call in a trace section named
                // by payload; the finally block ends the section even when the factory throws, so
                // beginSection and endSection stay paired.
                String sectionName = (String) this.payload;
                Component component = (Component) this.extra;
                try {
                    Trace.beginSection(sectionName);
                    return component.factory.create(appContext);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public void invoke(Object listener) {
        // Calls the AnalyticsListener method matching kind with the EventTime in payload and the
        // value in extra. Kinds 25 and 27 both reach onCues, with a CueList and a CueGroup
        // respectively, and any unlisted kind goes to onTrackSelectionParametersChanged.
        Object eventTime = this.payload;
        switch (this.kind) {
            case 20:
                ((AnalyticsListener) listener).onPlaybackParametersChanged((EventTime) eventTime, (N_2) this.extra);
                return;
            case 21:
                ((AnalyticsListener) listener).onAvailableCommandsChanged((EventTime) eventTime, (O_2) this.extra);
                return;
            case 23:
                ((AnalyticsListener) listener).onMetadata((EventTime) eventTime, (H_2) this.extra);
                return;
            case 24:
                ((AnalyticsListener) listener).onTracksChanged((EventTime) eventTime, (j0_2) this.extra);
                return;
            case 25:
                ((AnalyticsListener) listener).onCues((EventTime) eventTime, (CueList) this.extra);
                return;
            case 26:
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                EventTime time = (EventTime) eventTime;
                n0_2 videoSize = (n0_2) this.extra;
                // Both onVideoSizeChanged overloads are called: the object form first, then the
                // numeric form built from three fields of extra, with 0 passed as the third
                // number.
                analyticsListener.onVideoSizeChanged(time, videoSize);
                analyticsListener.onVideoSizeChanged(time, videoSize.a, videoSize.b, 0, videoSize.c);
                return;
            case 27:
                ((AnalyticsListener) listener).onCues((EventTime) eventTime, (CueGroup) this.extra);
                return;
            case 28:
                ((AnalyticsListener) listener).onMediaMetadataChanged((EventTime) eventTime, (F_2) this.extra);
                return;
            default:
                ((AnalyticsListener) listener).onTrackSelectionParametersChanged((EventTime) eventTime, (com.valsafen.android.internal.trackselection.c_2.b_2) this.extra);
                return;
        }
    }
}
