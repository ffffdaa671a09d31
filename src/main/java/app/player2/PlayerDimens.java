/*
 * Fixed player heights, 30 expanded and 20 collapsed, set at class load.
 */
package app.player2;

public abstract class PlayerDimens {
    public static final float expandedHeight;
    public static final float collapsedHeight;

    static {
        expandedHeight = 30;
        collapsedHeight = 20;
    }
}
