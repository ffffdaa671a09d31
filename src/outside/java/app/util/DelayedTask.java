/*
 * Runnable that performs one of seven fixed actions, chosen by the integer id given at
 * construction, and does nothing for any other id. Id 0 resolves a host name, id 1 runs a traced
 * load, and ids 2 to 6 act on the player held by AppContext.
 */
package app.util;

import A1.AuthRepositoryImpl;

import Lc.AppContext;

import M0.PlayerAdapter;

import V1.CoroutineContext;

import android.os.Trace;

import java.net.InetAddress;

public final class DelayedTask implements Runnable {
    public final int taskId;

    public DelayedTask(int i) {
        this.taskId = i;
    }

    public final void run() {
        switch (this.taskId) {
            case 0: {
                try {
                    InetAddress byName = InetAddress.getByName("api.mixpanel.com");
                    // Tracking counts as blocked when the host resolves to a loopback or wildcard
                    // address, and a failed lookup leaves the flag untouched.
                    d4.StreamProperties.trackingBlocked = byName.isLoopbackAddress() || byName.isAnyLocalAddress();
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            case 1: {
                try {
                    int i = AuthRepositoryImpl.marker;
                    // Trace.endSection in the finally block pairs with this begin, even when the
                    // load throws.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (CoroutineContext.isConfigured()) {
                        CoroutineContext.getInstance().load();
                    }
                } finally {
                    Trace.endSection();
                }
                return;
            }
            case 2: {
                ((PlayerAdapter) AppContext.getInstance().player).setMuted();
                return;
            }
            case 3: {
                ((PlayerAdapter) AppContext.getInstance().player).play();
                return;
            }
            case 4: {
                ((PlayerAdapter) AppContext.getInstance().player).pause();
                return;
            }
            // Raises the volume by 0.1, capped at 1.0, so 0.95 becomes 1.0.
            case 5: {
                ((PlayerAdapter) AppContext.getInstance().player).setVolume(Math.min(((PlayerAdapter) AppContext.getInstance().player).getVolume() + 0.1f, 1.0f));
                return;
            }
            // Lowers the volume by 0.1, floored at 0.0, so 0.05 becomes 0.0.
            case 6: {
                ((PlayerAdapter) AppContext.getInstance().player).setVolume(Math.max(((PlayerAdapter) AppContext.getInstance().player).getVolume() - 0.1f, 0.0f));
                return;
            }
            default: {
                return;
            }
        }
    }

    private final void noop() {
    }
}
