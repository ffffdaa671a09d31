// Stand-in for com.google.android.gms.cast.tv.CastReceiverOptions of play-services-cast-tv (not served): the members the app calls.
package com.google.android.gms.cast.tv;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The receiver's options: the custom namespaces it exchanges messages on.
 */
public class CastReceiverOptions {

    private final List<String> customNamespaces;

    private CastReceiverOptions(List<String> customNamespaces) {
        this.customNamespaces = Collections.unmodifiableList(new ArrayList<>(customNamespaces));
    }

    public List<String> getCustomNamespaces() {
        return customNamespaces;
    }

    public static class Builder {
        private List<String> customNamespaces = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setCustomNamespaces(List<String> customNamespaces) {
            this.customNamespaces = new ArrayList<>(customNamespaces);
            return this;
        }

        public CastReceiverOptions build() {
            return new CastReceiverOptions(customNamespaces);
        }
    }
}
