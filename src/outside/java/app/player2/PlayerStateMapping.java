/*
 * Builds a table indexed by PanelState ordinal; slot 2 holds 1 and every other slot stays 0.
 */
package app.player2;

public abstract class PlayerStateMapping {
    // Maps PanelState ordinals to switch case labels
    public static final int[] $SwitchMap$app$player2$PanelState;

    static {
        int[] mapping = new int[PanelState.values().length];
        try {
            PanelState state = PanelState.CLOSED;
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$player2$PanelState = mapping;
    }
}
