/*
 * Video info request named "cc_enable" or "cc_disable" depending on the flag.
 */
package tv.belsario.sync.message;

public class ClosedCaptionedMessage extends VideoInfoMessage {

    public ClosedCaptionedMessage(boolean enable) {
        mName = (enable) ? "cc_enable" : "cc_disable";
    }
}
