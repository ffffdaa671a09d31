/*
 * Video request named "launch_applet" whose param holds the target app ID.
 */
package tv.belsario.sync.message;

public class LaunchAppletMessage extends SyncMessage {

    public LaunchAppletMessage(String targetAppID) {
        mNamespace = "video";
        mName = "launch_applet";
        mType = "req";
        mParam = targetAppID;
    }
}
