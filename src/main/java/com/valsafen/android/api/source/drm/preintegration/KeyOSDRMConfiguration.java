package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * The DRM configuration for a KeyOS licence server.
 */
public class KeyOSDRMConfiguration extends DRMConfiguration {

    public KeyOSDRMConfiguration() {
    }
}
