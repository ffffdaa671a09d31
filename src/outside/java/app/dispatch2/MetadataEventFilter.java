/*
 * Single-method callback that hands a PNEvent, together with the stored ids set, to one of two
 * metadata helpers and returns that result.
 */
package app.dispatch2;

import callback.k_2;

import com.pubnub.api.models.consumer.pubsub.PNEvent;
import com.pubnub.internal.v2.entities.ChannelMetadataImpl;
import com.pubnub.internal.v2.entities.UserMetadataImpl;

import java.util.Set;

public final class MetadataEventFilter implements k_2 {
    public final int kind;
    public final Set ids;

    public MetadataEventFilter(int i, Set set) {
        this.kind = i;
        this.ids = set;
    }

    @Override // bc.k_2
    public final Object invoke(Object obj) {
        // Kind 0 selects the channel helper and any other value selects the user helper; a
        // non-PNEvent argument fails the cast.
        switch (this.kind) {
            case 0:
                return ChannelMetadataImpl.a(this.ids, (PNEvent) obj);
            default:
                return UserMetadataImpl.a(this.ids, (PNEvent) obj);
        }
    }
}
