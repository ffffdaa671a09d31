/*
 * Callbacks for a closed batch file with its metadata, or for a dropped event.
 */
package telemetry;

import java.io.File;

import common.ContextUtils;

public interface BatchListener {
    void onBatchClosed(File file, BatchClosedMetadata batchClosedMetadata);

    void onEventDropped(File file, ContextUtils closeStats, int i2);
}
