/*
 * Maps each Thread.State ordinal to a fixed case number from 1 to 6, so a switch over thread state
 * does not depend on the enum's ordering.
 */
package app.window;

public abstract class ThreadStateMap {
    public static final int[] $SwitchMap$java$lang$Thread$State;

    static {
        // The array is sized to the runtime enum, so any state not listed keeps 0, and each store
        // is guarded so an absent constant is skipped rather than failing class loading.
        int[] map = new int[Thread.State.values().length];
        try {
            map[Thread.State.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Thread.State.BLOCKED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Thread.State.RUNNABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[Thread.State.TERMINATED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[Thread.State.TIMED_WAITING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[Thread.State.WAITING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$lang$Thread$State = map;
    }
}
