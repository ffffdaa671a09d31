/*
 * Sort key for PositionedError values, so the error that reached furthest into the input comes
 * first.
 */
package parse.errors;

import compare.Comparisons;

import java.util.Comparator;

/** Orders positioned errors by descending position. */
public final class PositionComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Passing second before first reverses the order: positions 3 and 7 sort as 7, then 3.
        return Comparisons.compareValues(((PositionedError) second).position, ((PositionedError) first).position);
    }
}
