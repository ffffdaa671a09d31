package com.valsafen.android.api.player;

/**
 * Where a player renders its video.
 */
public enum RenderingTarget {
    /** A SurfaceView inside the player's view. */
    SURFACE_VIEW
}
