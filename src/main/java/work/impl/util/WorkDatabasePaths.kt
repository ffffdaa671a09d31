/*
 * Supplies the log tag and sidecar file suffixes used when moving the work database.
 */
package work.impl.util

import androidx.work.Logger

object WorkDatabasePaths {
    val TAG: String = Logger.tagWithPrefix("WrkDbPathHelper")
    val SIDECAR_SUFFIXES = arrayOf("-journal", "-shm", "-wal")
}
