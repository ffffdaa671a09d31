package com.valsafen.android.api.source.drm;

import java.util.List;

/**
 * The ClearKey configuration: either a licence server, or the keys themselves.
 */
public class ClearkeyKeySystemConfiguration extends KeySystemConfiguration {

    /** The decryption keys, or null to request them from the licence server. */
    private List<ClearkeyDecryptionKey> keys;

    public ClearkeyKeySystemConfiguration() {
    }

    public ClearkeyKeySystemConfiguration(List<ClearkeyDecryptionKey> keys) {
        this.keys = keys;
    }

    public List<ClearkeyDecryptionKey> getKeys() {
        return keys;
    }

    public void setKeys(List<ClearkeyDecryptionKey> keys) {
        this.keys = keys;
    }
}
