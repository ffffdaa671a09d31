// Stand-in for com.google.android.gms.cast.tv.ReceiverOptionsProvider of play-services-cast-tv (not served): the members the app calls.
package com.google.android.gms.cast.tv;

import android.content.Context;

/**
 * Named in the manifest's meta-data; gives the receiver its options.
 */
public interface ReceiverOptionsProvider {
    CastReceiverOptions getOptions(Context context);
}
