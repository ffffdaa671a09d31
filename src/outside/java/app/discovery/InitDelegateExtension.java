/*
 * Base for wrappers in the init delegate chain: each keeps the next delegate and forwards
 * getAppAdapter, onAppInit and onInit to it unless a subclass overrides them. Subclasses do their
 * own work, then call super to continue down the chain. initExtensionChain logs each extension's
 * class name recursively until it reaches a delegate that is not an extension, which it logs as
 * the core.
 */
package app.discovery;

import delegate.AutoplayInfo;

import com.ralvonex.ballylive.TvApp;

import logging.Logger2;

import adapter.EventAdapter;

import options.InitOptions;

public abstract class InitDelegateExtension extends AutoplayInfo {
    public final AutoplayInfo delegate;

    public InitDelegateExtension(AutoplayInfo delegate, InitDelegateState delegateState) {
        super(delegateState);
        this.delegate = delegate;
    }

    public final void initExtensionChain() {
        Logger2.debug("VZBSDK_BelsarioInitDelegate", "[Init Delegate Extension] " + getClass().getSimpleName());
        if (this.delegate instanceof InitDelegateExtension) {
            ((InitDelegateExtension) this.delegate).initExtensionChain();
        } else {
            Logger2.debug("VZBSDK_BelsarioInitDelegate", "[Init Delegate Core Impl] " + this.delegate.getClass().getSimpleName());
        }
    }

    @Override
    public final EventAdapter getAppAdapter() {
        return this.delegate.getAppAdapter();
    }

    @Override
    public void onAppInit(TvApp tvApp) {
        this.delegate.onAppInit(tvApp);
    }

    @Override
    public void onInit(TvApp tvApp, EventAdapter appAdapter, InitOptions options) {
        this.delegate.onInit(tvApp, appAdapter, options);
    }
}
