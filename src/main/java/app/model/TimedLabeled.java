/*
 * Contract for objects that expose a millisecond timestamp and a text label.
 */
package app.model;

public interface TimedLabeled {
    long getTimeMillis();

    String getLabel();
}
