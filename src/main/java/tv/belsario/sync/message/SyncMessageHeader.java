package tv.belsario.sync.message;

import org.json.JSONObject;

/**
 * The header of a sync message: the sending device's id and type, its session, the transaction
 * number within that session, and the sender session info attached on send.
 */
public class SyncMessageHeader {
    public String senderID;
    public String ty;
    public String ss;
    public int tx;
    public JSONObject ssInfo;

    public SyncMessageHeader() {
        senderID = "";
        ty = "";
        ss = "";
        tx = 0;
    }

    @Override
    public String toString() {
        return String.format("%s/%s#%d", senderID, ss, tx);
    }
}
