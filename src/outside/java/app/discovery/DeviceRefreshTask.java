/*
 * Runnable that restarts trick play at a stored index on the app's player. It stops trick play and
 * then starts it again, and both calls cast the player to PlayerAdapter.
 */
package app.discovery;

import app.core.AppContext;
import app.player3.PlayerAdapter;

public final class DeviceRefreshTask implements Runnable {

    public DeviceRefreshTask(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void run() {
        PlayerAdapter player = (PlayerAdapter) AppContext.getInstance().player;
        int index = this.selectedIndex;
        player.stopTrick(index);
        ((PlayerAdapter) AppContext.getInstance().player).trick(index);
    }

    public final int selectedIndex;
}
