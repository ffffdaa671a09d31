/*
 * Wraps the next init delegate and runs one of two pre-steps before forwarding onInit, chosen by
 * mode. Mode 0 sets the global Logger2 level from the options and always forwards. Any other mode
 * rejects a null adapter and forwards only the first accepted call, after setting the initialized
 * flag. Repeat calls are counted and dropped.
 */
package app.discovery;

import delegate.AutoplayInfo;

import android.text.TextUtils;
import android.util.Log;

import com.ralvonex.ballylive.TvApp;

import enums.MajorType;

import logging.Logger2;

import messaging.MessagePort;

import adapter.EventAdapter;

import options.InitOptions;

public final class InitDelegateModeWrapper extends InitDelegateExtension {
    public final int mode;

    public InitDelegateModeWrapper(AutoplayInfo delegate, InitDelegateState delegateState, int mode) {
        super(delegate, delegateState);
        this.mode = mode;
    }

    @Override
    public final void onInit(TvApp app, EventAdapter adapter, InitOptions options) {
        switch (this.mode) {
            case 0:
                int logLevel = options.logLevel;
                // The ordinal of options.logLevel indexes InitDelegateSwitchMap: ordinal 1 gives
                // case 1 and level 3, ordinal 2 gives case 2 and level 1, and ordinal 0 gives 3,
                // which falls to default and level 6.
                switch (InitDelegateSwitchMap.map[MajorType.ordinal(logLevel)]) {
                    case 1:
                        Logger2.level = 3;
                        break;
                    case 2:
                        Logger2.level = 1;
                        break;
                    default:
                        Logger2.level = 6;
                        break;
                }
                super.onInit(app, adapter, options);
                return;
            default:
                if (TextUtils.isEmpty("BELSARIO_APP_ID")) {
                    Log.e("VZBSDK_BelsarioInitDelegate", "API USAGE ERROR - Init API must not be called with an empty app Id.");
                    return;
                }
                if (null == adapter) {
                    Log.e("VZBSDK_BelsarioInitDelegate", "API USAGE ERROR - Init API must not be called with a null IAppAdapter reference.");
                    return;
                }
                InitDelegateState state = (InitDelegateState) this.initState;
                MessagePort lifecycleTracker = state.lifecycleTracker;
                // The flag is set before forwarding, so any later call that reaches this point is
                // counted in initDuplicateCount and ignored.
                if (state.isBelsarioInitialized) {
                    Log.w("VZBSDK_BelsarioInitDelegate", "Ignoring duplicate Belsario SDK initialization API call");
                    ((InitDelegateState) lifecycleTracker.owner).initDuplicateCount++;
                    return;
                } else {
                    ((InitDelegateState) lifecycleTracker.owner).isBelsarioInitialized = true;
                    super.onInit(app, adapter, options);
                    return;
                }
        }
    }
}
