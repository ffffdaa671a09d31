/*
 * Decides whether VideoStatusTracker keeps a status; returning false drops it.
 */
package app.discovery;

import sender.SessionInfo;

public interface SanitizerFilter {
    boolean filter(SessionInfo sessionInfo, boolean pending, boolean sanitizeFlag);
}
