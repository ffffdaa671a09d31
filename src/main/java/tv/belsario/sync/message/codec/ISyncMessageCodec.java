package tv.belsario.sync.message.codec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.message.SyncMessage;

/**
 * Turns sync messages into their JSON wire form and back.
 */
public interface ISyncMessageCodec {
    JSONObject encode(SyncMessage message) throws JSONException;

    SyncMessage decode(JSONObject message) throws JSONException;
}
