package com.valsafen.android.api.source.drm;

/**
 * One ClearKey key: its key id and the key, both Base64url-encoded as in a JSON Web Key.
 */
public class ClearkeyDecryptionKey {

    /** The key id. */
    private String id;
    /** The key. */
    private String value;

    public ClearkeyDecryptionKey(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
