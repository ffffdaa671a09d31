/*
 * Wraps a snapshot of a list of qualities in a read-only view, used by media tracks for both their
 * qualities and their target qualities.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A read-only list of the qualities of a media track, in manifest order.
 */
public final class QualityList<Q extends Quality> implements Iterable<Q> {

    private final List<Q> qualities;

    public QualityList(List<? extends Q> qualities) {
        // Copying first means later changes to the caller's list do not show; the unmodifiable
        // wrapper makes asList() and iterator() reject writes with UnsupportedOperationException.
        this.qualities = Collections.unmodifiableList(new ArrayList<Q>(qualities));
    }

    public int length() {
        return qualities.size();
    }

    public Q getItem(int index) {
        return qualities.get(index);
    }

    public List<Q> asList() {
        return qualities;
    }

    @Override
    public Iterator<Q> iterator() {
        return qualities.iterator();
    }

    @Override
    public String toString() {
        return qualities.toString();
    }
}
