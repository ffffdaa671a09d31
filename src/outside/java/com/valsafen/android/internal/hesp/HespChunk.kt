package com.valsafen.android.internal.hesp

import N2.B_2
import java.io.IOException
import t2.G_2
import t2.I_2

internal class HespChunk(dataSourceFactory: t2.g_2, dataSpec: t2.l_2, private val extractor: R2.o_2, transferListener: I_2, trackFormat: androidx.media3.common.o_2, trackSelection: androidx.media3.exoplayer.trackselection.v, dataType: Int) : B_2 {

    val dataSpec: t2.l_2
    val trackSelection: androidx.media3.exoplayer.trackselection.v
    val loadTaskId: Long
    val dataSource: G_2
    val dataType: Int
    val trackFormat: androidx.media3.common.o_2

    /**
     * Volatile so a cancelLoad call from another thread is seen by the read loop in load.
     */
    @Volatile
    private var loadCanceled: Boolean = false

    init {
        this.trackFormat = trackFormat
        this.dataSpec = dataSpec
        this.trackSelection = trackSelection
        this.dataType = dataType
        val dataSource2 = dataSourceFactory.createDataSource()
        this.dataSource = G_2(dataSource2)
        this.loadTaskId = androidx.media3.exoplayer.source.v.c.getAndIncrement()
        dataSource2.addTransferListener(transferListener)
    }

    override fun cancelLoad() {
        this.loadCanceled = true
    }

    @Throws(IOException::class)
    override fun load() {
        try {
            val defaultExtractorInput = R2.l_2(this.dataSource, this.dataSpec.f, this.dataSource.open(this.dataSpec))
            val positionHolder = R2.A_2()
            var readResult = 0
            // Reads until the extractor returns a nonzero result or the load is cancelled.
            // Cancelling only stops between reads.
            while (!this.loadCanceled && readResult == 0) {
                readResult = this.extractor.read(defaultExtractorInput, positionHolder)
            }
        } finally {
            // Runs even when opening or reading throws, so the data source is always released.
            ie.j_2.i(this.dataSource)
        }
    }
}
